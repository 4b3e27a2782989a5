/*
 * Declares one operation that receives a context and a list of card beans.
 */
package garteto.contract;

import android.content.Context;

import com.prinotix.jsonBean.CardBean;

import java.util.List;

public interface CardDataPresenter {
    void saveCardData(Context context, List<CardBean> cards);
}
