/*
 * Stand-in for the Bmob SDK's BmobQuery: findObjects reads every row of the table named after
 * the listener's bean class from the local data folder (see Bmob) and answers on the main thread.
 */
package cn.bmob.v3;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        Class<?> type = Bmob.typeOf(listener, Object.class);
        List<T> list = null;
        BmobException error = null;
        try {
            list = new ArrayList<>();
            for (JsonElement row : Bmob.readTable(type.getSimpleName())) {
                list.add((T) Bmob.GSON.fromJson(row, type));
            }
        } catch (Exception e) {
            list = null;
            error = new BmobException(-1, e.toString());
        }
        final List<T> result = list;
        final BmobException resultError = error;
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, resultError);
            }
        });
    }
}
