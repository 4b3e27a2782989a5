/*
 * Stand-in for the Bmob SDK's BmobUser: accounts are rows of _User.json in the local data folder
 * (see Bmob); the signed-in user is kept in the app's SharedPreferences ("bmob", key "user").
 * Errors: 101 wrong name or password, 202 name taken.
 */
package cn.bmob.v3;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/**
 * The table is read and matched on the calling thread and only the callback is posted to the main
 * thread, whereas the SDK's login is a network request run in the background.
 */
public class BmobUser extends BmobObject {
    private static final String TABLE = "_User";

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static BmobUser getCurrentUser() {
        String json = Bmob.getContext().getSharedPreferences("bmob", Context.MODE_PRIVATE).getString("user", null);
        return json == null ? null : Bmob.GSON.fromJson(json, BmobUser.class);
    }

    public <T> void login(final SaveListener<T> listener) {
        JsonObject found = null;
        BmobException error = null;
        try {
            for (JsonElement row : Bmob.readTable(TABLE)) {
                JsonObject user = row.getAsJsonObject();
                if (user.has("username") && user.get("username").getAsString().equals(username)
                        && user.has("password") && user.get("password").getAsString().equals(password)) {
                    found = user;
                }
            }
            if (found == null) error = new BmobException(101, "username or password incorrect.");
        } catch (Exception e) {
            error = new BmobException(-1, e.toString());
        }
        answer(listener, found, error);
    }

    public <T> void signUp(final SaveListener<T> listener) {
        JsonObject row = null;
        BmobException error = null;
        try {
            for (JsonElement user : Bmob.readTable(TABLE)) {
                if (user.getAsJsonObject().has("username") && user.getAsJsonObject().get("username").getAsString().equals(username)) {
                    error = new BmobException(202, "username '" + username + "' already taken.");
                }
            }
            if (error == null) {
                row = Bmob.GSON.toJsonTree(this).getAsJsonObject();
                objectId = Bmob.addRow(TABLE, row);
            }
        } catch (Exception e) {
            error = new BmobException(-1, e.toString());
        }
        answer(listener, row, error);
    }

    /** Signs the found user in and hands it to the listener as the listener's type. */
    @SuppressWarnings("unchecked")
    private <T> void answer(final SaveListener<T> listener, JsonObject row, final BmobException error) {
        T user = null;
        if (row != null) {
            row = row.deepCopy();
            row.remove("password");
            Bmob.getContext().getSharedPreferences("bmob", Context.MODE_PRIVATE).edit().putString("user", row.toString()).apply();
            user = (T) Bmob.GSON.fromJson(row, Bmob.typeOf(listener, getClass()));
        }
        final T result = user;
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, error);
            }
        });
    }
}
