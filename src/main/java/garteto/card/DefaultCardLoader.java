/*
 * Builds the card list for one folder by loading a face file and a back file through GsonUtils, so
 * the result holds zero, one or two beans, with the face before the back.
 */
package garteto.card;

import android.content.Context;

import com.prinotix.jsonBean.CardBean;

import java.util.ArrayList;
import java.util.List;

import garteto.json.GsonUtils;
import garteto.loader.CardLoader;

public class DefaultCardLoader implements CardLoader {
    @Override
    public List<CardBean> loadCards(Context context, String folder) {
        List<CardBean> datas = new ArrayList<>();
        CardBean faceCardBean = GsonUtils.loadCard(context, folder, "face.json");
        if (faceCardBean == null){
            // fall back to the front file name
            faceCardBean = GsonUtils.loadCard(context, folder, "front.json");
        }
        // A missing face never blocks the back, which then sits at index 0.
        if (faceCardBean != null) datas.add(faceCardBean);
        CardBean backCardBean = GsonUtils.loadCard(context, folder, "back.json");
        if (backCardBean != null) datas.add(backCardBean);
        return datas;
    }
}
