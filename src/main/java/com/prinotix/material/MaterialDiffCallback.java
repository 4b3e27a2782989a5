/*
 * Tells DiffUtil how the material list changed when MaterialActivity receives a new one. Items
 * match by id, and their contents are compared by thumbnail URL, original URL and local path. The
 * change payload names the changed fields under keys that MaterialAdapter's partial bind reads. A
 * null list counts as empty.
 */
package com.prinotix.material;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.prinotix.service.database.entities.Material;

import java.util.List;

public class MaterialDiffCallback extends DiffUtil.Callback {
    private List<Material> newList;
    private List<Material> oldList;

    public MaterialDiffCallback(List<Material> oldList, List<Material> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return this.oldList != null ? this.oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return this.newList != null ? this.newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return this.oldList.get(oldItemPosition).getId() == this.newList.get(newItemPosition).getId();
    }

    /**
     * An empty old URL matches any new one, but the local path must agree in both presence and
     * value, e.g. an empty old path and a new "/x/42.png" give false, so the row rebinds after a
     * download.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Material oldMaterial = this.oldList.get(oldItemPosition);
        Material newMaterial = this.newList.get(newItemPosition);
        if (!TextUtils.isEmpty(oldMaterial.getThumbUrl()) && !oldMaterial.getThumbUrl().equals(newMaterial.getThumbUrl())) {
            return false;
        }
        if (!TextUtils.isEmpty(oldMaterial.getOrgUrl()) && !oldMaterial.getOrgUrl().equals(newMaterial.getOrgUrl())) {
            return false;
        }
        if (!TextUtils.isEmpty(oldMaterial.getOrgPath()) != !TextUtils.isEmpty(newMaterial.getOrgPath()) || (!TextUtils.isEmpty(oldMaterial.getOrgPath()) && !oldMaterial.getOrgPath().equals(newMaterial.getOrgPath()))) {
            return false;
        }
        return true;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Material oldMaterial = this.oldList.get(oldItemPosition);
        Material newMaterial = this.newList.get(newItemPosition);
        Bundle bundle = new Bundle();
        // A key is written when the old value is empty or differs from the new one, e.g. equal
        // URLs and a new local path after a download yield KEY_ORG_PATH only.
        if (TextUtils.isEmpty(oldMaterial.getOrgUrl()) || !oldMaterial.getOrgUrl().equals(newMaterial.getOrgUrl())) {
            bundle.putString("KEY_ORG_URL", newMaterial.getOrgUrl());
        }
        if (TextUtils.isEmpty(oldMaterial.getThumbUrl()) || !oldMaterial.getThumbUrl().equals(newMaterial.getThumbUrl())) {
            bundle.putString("KEY_THUMB_URL", newMaterial.getThumbUrl());
        }
        if (TextUtils.isEmpty(oldMaterial.getOrgPath()) || !oldMaterial.getOrgPath().equals(newMaterial.getOrgPath())) {
            bundle.putString("KEY_ORG_PATH", newMaterial.getOrgPath());
        }
        // No keys gives null, which leaves the adapter an empty payload list and therefore a full
        // bind.
        if (bundle.size() == 0) {
            return null;
        }
        return bundle;
    }
}
