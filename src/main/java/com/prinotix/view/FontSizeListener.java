/*
 * Callback that is handed a list of integer font sizes to display.
 */
package com.prinotix.view;

import java.util.List;

/**
 * 字体大小列表监听器，当字体大小列表改变时调用
 */
public interface FontSizeListener {
    void setFontSizeDatas(List<Integer> datas);
}
