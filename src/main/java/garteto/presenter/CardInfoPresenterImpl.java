/*
 * Matches stored card items against the text items of cards loaded from a folder and passes the
 * results to a listener. loadCards reads the stored card items from the CardItemManager singleton
 * and loads cards with a DefaultCardLoader. It pairs each card item with the first text item whose
 * lowercased name contains its English or plain name, then hands the matched items and the cards
 * to the view. saveCardItems writes a list through the same manager. matchCardItems is a
 * synchronous pass on English names only that tags item beans with card item ids and keeps the
 * cards in a field.
 */
package garteto.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prinotix.jsonBean.CardBean;
import com.prinotix.jsonBean.CardItem;
import com.prinotix.jsonBean.ItemBean;
import com.prinotix.view.CardsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import garteto.contract.CardInfoPresenter;
import garteto.card.CardItemManager;
import garteto.card.DefaultCardLoader;
import io.reactivex.disposables.Disposable;
import garteto.loader.CardLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

/**
 * Matching runs on the IO scheduler and results reach the view on the main thread. Each load holds
 * its own cards, written on the IO thread and read in its onNext, so another load cannot swap them.
 */
public class CardInfoPresenterImpl implements CardInfoPresenter {
    /**
     * Written only by matchCardItems; loadCards keeps its cards in a local reference instead.
     */
    private List<CardBean> cards = null;
    private CardsListener view;

    public CardInfoPresenterImpl(CardsListener view) {
        this.view = view;
    }

    @Override
    public void loadCards(final Context context, final String folder) {
        final AtomicReference<List<CardBean>> loaded = new AtomicReference<>();
        Observable.create(new ObservableOnSubscribe<List<CardItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CardItem>> emitter) {
                List<CardItem> cardItems = CardItemManager.getInstance(context).getCardItems();
                List<CardItem> matchedItems = new ArrayList<>();
                // With a null folder nothing is loaded, so the view receives an empty match list
                // and null cards.
                if (folder != null) {
                    CardLoader cardLoader = new DefaultCardLoader();
                    loaded.set(cardLoader.loadCards(context, folder));
                    List<ItemBean> textItems = new ArrayList<>();
                    if (loaded.get() != null) {
                        for (CardBean cardBean : loaded.get()) {
                            for (ItemBean itemBean : cardBean.getItemDatas()) {
                                if (itemBean != null && itemBean.isText() && !TextUtils.isEmpty(itemBean.name)) {
                                    textItems.add(itemBean);
                                }
                            }
                        }
                    }
                    // Each text item is matched to at most one card item
                    for (int i = 0; i < cardItems.size(); i++) {
                        CardItem cardItem = cardItems.get(i);
                        int matchIndex = 0;
                        while (true) {
                            if (matchIndex < textItems.size()) {
                                // Only the item name is lowercased and the card item names are
                                // compared as stored; e.g. "f/title_2" matches an English name
                                // "title" but not "Title".
                                String itemName = textItems.get(matchIndex).name.toLowerCase();
                                if (itemName.toLowerCase().contains(cardItem.getEnName()) || itemName.toLowerCase().contains(cardItem.getName())) {
                                    break;
                                }
                                matchIndex++;
                            } else {
                                matchIndex = -1;
                                break;
                            }
                        }
                        if (matchIndex != -1) {
                            matchedItems.add(cardItem);
                            // Removing the text item keeps later card items from taking it; e.g.
                            // if two card items both match only "f/name", the first gets it and
                            // the second scans on and finds none.
                            textItems.remove(matchIndex);
                        }
                    }
                }
                // Matched card items come out in the order of the stored list; unmatched ones are
                // dropped.
                emitter.onNext(matchedItems);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<CardItem>>() {
            @Override
            public void onError(Throwable throwable) {
                // Errors are only logged; the view gets no callback for them.
                Log.e("CardInfoPresenterImpl", "onError: ", throwable);
            }

            // The Disposable is not kept, so a load started here cannot be cancelled from this
            // class and runs to its end.
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(List<CardItem> list) {
                CardInfoPresenterImpl.this.view.onCardsChanged(list, loaded.get());
            }

            @Override
            public void onComplete() {
                Log.e("CardInfoPresenterImpl", "onComplete: ");
            }
        });
    }

    @Override
    public void saveCardItems(Context context, List<CardItem> cardItems) {
        // Delegates to the manager singleton on the calling thread.
        CardItemManager.getInstance(context).saveCardItems(context, cardItems);
    }

    /**
     * Runs on the calling thread and loads the cards itself. Unlike loadCards, it compares only
     * the English name, checks every item and not only text items, and does not consume matches.
     * So when several card items match one item, the last of them in the stored list leaves its id
     * there.
     */
    public List<CardBean> matchCardItems(Context context, String folder) {
        List<CardItem> cardItems = CardItemManager.getInstance(context).getCardItems();
        List matchedItems = new ArrayList();
        // With a null folder the field is left as it is, so the cards of an earlier call, or null,
        // are returned.
        if (folder != null) {
            this.cards = new DefaultCardLoader().loadCards(context, folder);
            if (this.cards != null) {
                for (CardItem cardItem : cardItems) {
                    for (CardBean cardBean : this.cards) {
                        for (ItemBean itemBean : cardBean.getItemDatas()) {
                            String itemName = itemBean != null && itemBean.getName() != null ? itemBean.getName().toLowerCase() : null;
                            if (itemName != null && itemName.contains(cardItem.getEnName())) {
                                Log.i("CardInfoPresenterImpl", "subscribe: name =" + itemName);
                                Log.i("CardInfoPresenterImpl", "subscribe: cardItem.getEnName() =" + cardItem.getEnName());
                                matchedItems.add(cardItem);
                                itemBean.cardItemId = cardItem.id;
                            }
                        }
                    }
                }
            }
        }
        return this.cards;
    }
}
