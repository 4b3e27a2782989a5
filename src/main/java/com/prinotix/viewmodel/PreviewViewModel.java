/*
 * Lets a screen observe all previews, fetch one by id and save changes, passing each request to
 * the PreviewRepository singleton over the database's preview DAO.
 */
package com.prinotix.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Preview;

import java.util.List;

import garteto.repository.PreviewRepository;

public class PreviewViewModel extends AndroidViewModel {
    private final PreviewRepository repository;

    public PreviewViewModel(Application application) {
        super(application);
        repository = PreviewRepository.getInstance(AppDataBase.getInstance(application).previewDao());
    }

    public LiveData<List<Preview>> getPreviews() {
        return repository.getPreviews();
    }

    /**
     * Unlike getPreviews, this returns a plain object rather than LiveData, straight from the
     * repository.
     */
    public Preview getPreview(long id) {
        return repository.getPreview(id);
    }

    public void updatePreview(Preview preview) {
        repository.savePreview(preview);
    }
}
