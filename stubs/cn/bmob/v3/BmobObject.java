/*
 * Stand-in for the Bmob SDK's BmobObject: a row of the table named after the class, in the
 * local data folder (see Bmob).
 */
package cn.bmob.v3;

import com.google.gson.JsonObject;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

public class BmobObject {
    public String objectId;
    public String createdAt;
    public String updatedAt;

    public BmobObject() {
    }

    public BmobObject(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void save(final SaveListener<String> listener) {
        String id = null;
        BmobException error = null;
        try {
            id = Bmob.addRow(getClass().getSimpleName(), Bmob.GSON.toJsonTree(this).getAsJsonObject());
            objectId = id;
        } catch (Exception e) {
            error = new BmobException(-1, e.toString());
        }
        final String resultId = id;
        final BmobException resultError = error;
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(resultId, resultError);
            }
        });
    }
}
