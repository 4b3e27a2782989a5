/*
 * Gives a font screen LiveData of the stored fonts and writes font changes back, all through the
 * FontRepository singleton over the database's font DAO.
 */
package com.prinotix.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Font;

import java.util.List;

import garteto.repository.FontRepository;

public class FontViewModel extends AndroidViewModel {
    private final FontRepository repository;

    public FontViewModel(Application application) {
        super(application);
        repository = FontRepository.getInstance(AppDataBase.getInstance(application).fontDao());
    }

    public LiveData<List<Font>> getFonts() {
        return repository.getFonts();
    }

    public void saveFont(Font font) {
        repository.saveFont(font);
    }

    public void updateFont(Font font) {
        // This is the same call as saveFont, so new and edited fonts take one path into the
        // repository.
        repository.saveFont(font);
    }
}
