/*
 * Exposes the stored cases as LiveData to a screen, through the shared CasesRepository built on
 * the cases DAO of the app database singleton.
 */
package com.prinotix.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Cases;

import java.util.List;

import garteto.repository.CasesRepository;

public class CasesViewModel extends AndroidViewModel {
    private final CasesRepository repository;

    public CasesViewModel(Application application) {
        super(application);
        // Built from the Application rather than an activity, so the repository and DAO hold no
        // screen that a configuration change would replace.
        repository = CasesRepository.getInstance(AppDataBase.getInstance(application).casesDao());
    }

    public LiveData<List<Cases>> getCases() {
        return repository.getCases();
    }
}
