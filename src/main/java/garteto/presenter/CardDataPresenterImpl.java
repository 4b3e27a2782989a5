/*
 * Links the text item beans of a given card list to the stored card items, then hands the same
 * list to a listener. The matching runs on the IO scheduler and reads the card items from the
 * CardItemManager singleton. Each card item takes the first text item whose lowercased name
 * contains its English or plain name. It stamps its id on that item and, if it has a stored value,
 * writes that value in as the item's contents. The updated list goes to the view's
 * onCardBeansLoaded on the main thread.
 */
package garteto.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prinotix.jsonBean.CardBean;
import com.prinotix.jsonBean.CardItem;
import com.prinotix.jsonBean.ItemBean;
import com.prinotix.view.CardBeanListener;

import java.util.ArrayList;
import java.util.List;

import garteto.contract.CardDataPresenter;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import garteto.card.CardItemManager;

public class CardDataPresenterImpl implements CardDataPresenter {
    private CardBeanListener view;

    public CardDataPresenterImpl(CardBeanListener view) {
        this.view = view;
    }

    @Override
    public void saveCardData(final Context context, final List<CardBean> list) {
        Observable.create(new ObservableOnSubscribe<List<CardBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CardBean>> emitter) {
                List<CardItem> cardItems = CardItemManager.getInstance(context).getCardItems();
                List matchedItems = new ArrayList();
                if (list != null) {
                    List<ItemBean> textItems = new ArrayList<>();
                    if (list != null) {
                        for (CardBean cardBean : list) {
                            // Text items from all cards are pooled into one list, in card order
                            // and then item order, so an item in an earlier card wins a name
                            // match.
                            for (ItemBean itemBean : cardBean.getItemDatas()) {
                                if (itemBean != null && itemBean.isText() && !TextUtils.isEmpty(itemBean.name)) {
                                    textItems.add(itemBean);
                                }
                            }
                        }
                    }
                    // Link the first matching text item to each card item and fill in its stored value
                    for (int i = 0; i < cardItems.size(); i++) {
                        CardItem cardItem = cardItems.get(i);
                        int matchIndex = 0;
                        while (true) {
                            if (matchIndex < textItems.size()) {
                                String itemName = textItems.get(matchIndex).name.toLowerCase();
                                // Only the item name is lowercased and the card item names are
                                // compared as stored; e.g. "f/phone_1" matches a card item whose
                                // English name is "phone" but not one whose English name is
                                // "Phone".
                                if (itemName.toLowerCase().contains(cardItem.getEnName()) || itemName.toLowerCase().contains(cardItem.getName())) {
                                    break;
                                }
                                matchIndex++;
                            } else {
                                matchIndex = -1;
                                break;
                            }
                        }
                        // Matched items stay in the pool, so two card items can land on the same
                        // text item; the later one in the stored list then leaves its id and value
                        // there.
                        if (matchIndex != -1) {
                            matchedItems.add(cardItem);
                            textItems.get(matchIndex).cardItemId = cardItem.id;
                            String value = cardItem.getValue();
                            // An empty stored value keeps whatever contents the item already had.
                            if (!TextUtils.isEmpty(value) && textItems.get(matchIndex).isText()) {
                                textItems.get(matchIndex).setContents(value);
                            }
                        }
                    }
                }
                // Emits the caller's own list, changed in place.
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<CardBean>>() {
            @Override
            public void onError(Throwable throwable) {
                // Errors are only logged; the view gets no callback for them.
                Log.e("ModelDataPresenterImpl", "onError: ", throwable);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(List<CardBean> cards) {
                // Runs on the main thread because of observeOn, so the view may update its widgets
                // here.
                CardDataPresenterImpl.this.view.onCardBeansLoaded(cards);
            }

            @Override
            public void onComplete() {
                Log.e("ModelDataPresenterImpl", "onComplete: ");
            }
        });
    }
}
