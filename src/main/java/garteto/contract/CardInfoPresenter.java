/*
 * Declares loading cards from a folder and storing a list of card items, both given a context.
 */
package garteto.contract;

import android.content.Context;

import com.prinotix.jsonBean.CardItem;

import java.util.List;

public interface CardInfoPresenter {
    void loadCards(Context context, String folder);

    void saveCardItems(Context context, List<CardItem> cardItems);
}
