/*
 * Callback that is handed a list of CardBean entries once they have loaded.
 */
package com.prinotix.view;

import com.prinotix.jsonBean.CardBean;

import java.util.List;

/**
 * 模板数据加载完成监听器，当模板数据加载完成时调用
 */
public interface CardBeanListener {
    void onCardBeansLoaded(List<CardBean> cardBeans);
}
