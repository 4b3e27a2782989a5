/*
 * Feeds DiffUtil when a list of Preview templates changes. Items match by id, and matched items
 * are compared on face URL, back URL, resource zip path and shared flag. For changed items it
 * builds a Bundle of new values under the public KEY_ constants, which CardAdapter's payload bind
 * writes back into its model item. The size methods treat a null list as empty.
 */
package garteto.preview;

import android.os.Bundle;
import android.text.TextUtils;

import com.prinotix.service.database.entities.Preview;

import java.util.List;

import garteto.recycler.diff.DiffCallbackBase;

public class PreviewDiffCallback extends DiffCallbackBase {
    public static final String KEY_FACE_URL = "KEY_FACE_URL";
    public static final String KEY_BACK_URL = "KEY_BACK_URL";
    public static final String KEY_RES_ZIP_PATH = "KEY_RES_ZIP_PATH";
    public static final String KEY_IS_SHARE = "KEY_IS_SHARE";

    private List<Preview> newList;
    private List<Preview> oldList;

    public PreviewDiffCallback(List<Preview> oldList, List<Preview> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        if (oldList != null) {
            return oldList.size();
        } else {
            return 0;
        }

    }

    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        // Identity rests on the id alone; the content checks then decide whether the matched row
        // is rebound.
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public int getNewListSize() {
        if (newList != null) {
            return newList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        Preview old = oldList.get(oldItemPosition);
        Preview current = newList.get(newItemPosition);
        // Face and back are compared null-safely, so an empty old value that gets a URL counts as
        // changed.
        if (!TextUtils.equals(old.getFaceUrl(), current.getFaceUrl())) {
            return false;
        }

        if (!TextUtils.equals(old.getBackUrl(), current.getBackUrl())) {
            return false;
        }

        // Null and empty zip paths count as equal, so only a path appearing or disappearing, or a
        // different path, counts as a change.
        if (TextUtils.isEmpty(old.getResZipPath()) != TextUtils.isEmpty(current.getResZipPath())) {
            return false;
        }

        if (!TextUtils.isEmpty(old.getResZipPath()) && !old.getResZipPath().equals(current.getResZipPath())) {
            return false;
        }

        if ((old.isShared() != current.isShared())) {
            return false;
        }


        return true;
    }

    @Override
    public Object getChangePayload(final int oldItemPosition, final int newItemPosition) {
        Preview old = oldList.get(oldItemPosition);
        Preview current = newList.get(newItemPosition);
        Bundle diffBundle = new Bundle();

        // An empty old face URL always adds the key, even when the new URL is unchanged, so a
        // payload can repeat a value; the back URL and zip path checks below work the same way.
        if (TextUtils.isEmpty(old.getFaceUrl()) || !old.getFaceUrl().equals(current.getFaceUrl())) {
            diffBundle.putString(KEY_FACE_URL, current.getFaceUrl());
        }

        if (TextUtils.isEmpty(old.getBackUrl()) || !old.getBackUrl().equals(current.getBackUrl())) {
            diffBundle.putString(KEY_BACK_URL, current.getBackUrl());
        }

        if (TextUtils.isEmpty(old.getResZipPath())
                || !old.getResZipPath().equals(current.getResZipPath())) {
            diffBundle.putString(KEY_RES_ZIP_PATH, current.getResZipPath());
        }

        if ((old.isShared() != current.isShared())) {
            diffBundle.putBoolean(KEY_IS_SHARE, current.isShared());
        }

        // Returning null leaves the adapter with an empty payload list, so CardAdapter falls back
        // to a full bind.
        if (diffBundle.size() == 0) {
            return null;
        }
        return diffBundle;
    }
}
