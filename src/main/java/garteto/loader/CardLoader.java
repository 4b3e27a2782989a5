/*
 * Contract for loading a folder's card beans with an Android context.
 */
package garteto.loader;

import android.content.Context;

import com.prinotix.jsonBean.CardBean;

import java.util.List;

/**
 * 加载卡片文件
 */
public interface CardLoader {
    List<CardBean> loadCards(Context context, String path);
}
