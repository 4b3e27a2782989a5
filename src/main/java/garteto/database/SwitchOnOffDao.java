/*
 * Declares SwitchOnOff reads by name, either observable or direct, an observable full list, and an
 * insert.
 */
package garteto.database;

import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.entities.SwitchOnOff;

import java.util.List;

public interface SwitchOnOffDao {
    LiveData<SwitchOnOff> getSwitch(String name);

    SwitchOnOff findSwitch(String name);

    LiveData<List<SwitchOnOff>> getAllSwitches();

    void insert(SwitchOnOff switchOnOff);
}
