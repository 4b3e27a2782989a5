/*
 * Lets a screen read materials filtered by a style string as LiveData, fetch one material by id,
 * and save edits. Each request goes straight to the MaterialRepository singleton built on the
 * database's material DAO.
 */
package com.prinotix.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Material;

import java.util.List;

import garteto.repository.MaterialRepository;

public class MaterialViewModel extends AndroidViewModel {
    private final MaterialRepository repository;

    public MaterialViewModel(Application application) {
        super(application);
        repository = MaterialRepository.getInstance(AppDataBase.getInstance(application).materialDao());
    }

    public LiveData<List<Material>> getMaterials(String style) {
        return repository.getMaterials(style);
    }

    /**
     * Returns the material itself rather than LiveData, so the caller gets the repository's answer
     * at once.
     */
    public Material getMaterialById(long id) {
        return repository.getMaterial(id);
    }

    public void updateMaterial(Material material) {
        repository.saveMaterial(material);
    }
}
