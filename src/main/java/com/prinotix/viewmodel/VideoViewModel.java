/*
 * Exposes the stored videos as LiveData for a list screen, read through the VideoRepository
 * singleton that wraps the video DAO of the app database singleton.
 */
package com.prinotix.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.Video;

import java.util.List;

import garteto.repository.VideoRepository;

public class VideoViewModel extends AndroidViewModel {
    private final VideoRepository repository;

    public VideoViewModel(Application application) {
        super(application);
        // Built from the Application, so no activity is held.
        repository = VideoRepository.getInstance(AppDataBase.getInstance(application).videoDao());
    }

    public LiveData<List<Video>> getVideos() {
        return repository.getVideos();
    }
}
