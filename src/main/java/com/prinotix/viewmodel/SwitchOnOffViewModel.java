/*
 * Gives screens LiveData of the locally stored cloud switches, either one looked up by name or the
 * whole list, both from the SwitchOnOffRepository singleton over the database's switch DAO.
 */
package com.prinotix.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.SwitchOnOff;

import java.util.List;

import garteto.repository.SwitchOnOffRepository;

public class SwitchOnOffViewModel extends AndroidViewModel {
    private final SwitchOnOffRepository repository;

    public SwitchOnOffViewModel(Application application) {
        super(application);
        repository = SwitchOnOffRepository.getInstance(AppDataBase.getInstance(application).switchOnOffDao());
    }

    public LiveData<SwitchOnOff> getSwitch(String name) {
        // The name is the key the switch is stored under; observers can call isOn on each value
        // they receive.
        return repository.getSwitch(name);
    }

    public LiveData<List<SwitchOnOff>> getSwitchList() {
        return repository.getSwitches();
    }
}
