package garteto.card;

import android.content.Context;

import com.prinotix.jsonBean.CardItem;
import com.prinotix.jsonBean.CardItemUtils;

import java.util.List;

import garteto.util.PrefsHelper;

/**
 * Process-wide singleton. The item list is static and shared by every caller.
 */
public class CardItemManager {
    private static volatile CardItemManager instance;
    private static List<CardItem> cardItems;

    private CardItemManager(Context context) {
        // Called for its side effect before the static item list is read from CardItemUtils.
        CardItemUtils.getInstance(context);
        CardItemManager.cardItems = CardItemUtils.getCardItems();
    }

    /**
     * Double-checked creation. Saved values are restored from preferences only on first creation,
     * keyed by the item id as a string, with "" as the default, before the instance is published.
     */
    public static CardItemManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CardItemManager.class) {
                if (instance == null) {
                    CardItemManager manager = new CardItemManager(context);
                    for (CardItem item : cardItems){
                        item.setValue(PrefsHelper.getPref(context, item.getId() + "", "") + "");
                    }
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public List<CardItem> getCardItems() {
        return cardItems;
    }

    /**
     * Saves the list passed in, each value under its id. The in-memory list held here is left as
     * it was.
     */
    public void saveCardItems(Context context, List<CardItem> cardItems){
        for (CardItem item : cardItems){
            PrefsHelper.putPref(context, item.getId() + "", item.getValue());
        }
    }
}
