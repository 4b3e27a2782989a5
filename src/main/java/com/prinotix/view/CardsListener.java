/*
 * Callback that is handed a list of CardItem entries together with a list of CardBean entries.
 */
package com.prinotix.view;

import com.prinotix.jsonBean.CardBean;
import com.prinotix.jsonBean.CardItem;

import java.util.List;

/**
 * 模板数据改变监听器
 */
public interface CardsListener {
    void onCardsChanged(List<CardItem> items, List<CardBean> cards);
}
