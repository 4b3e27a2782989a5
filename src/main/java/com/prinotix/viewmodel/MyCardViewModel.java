/*
 * Holds the LiveData list of saved cards, queried once from the card DAO when the view model is
 * created, and a MutableLiveData for the card picked in the list.
 */
package com.prinotix.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.MyCard;

import java.util.List;

public class MyCardViewModel extends AndroidViewModel {
    private final LiveData<List<MyCard>> cards;
    private final MutableLiveData<MyCard> selected = new MutableLiveData<>();

    public MyCardViewModel(Application application) {
        super(application);
        cards = AppDataBase.getInstance(application).myCardDao().findAll();
    }

    public LiveData<List<MyCard>> getCards() {
        return cards;
    }

    public void selectCard(MyCard card) {
        // setValue must be called on the main thread.
        selected.setValue(card);
    }
}
