package com.prinotix.material;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.prinotix.service.database.entities.Material;

import java.util.List;

/**
 * Compares materials by id, and describes content changes as Bundle payloads keyed by the strings
 * the adapter reads.
 */
public class MaterialDiffCallback extends DiffUtil.Callback {
    private List<Material> newList;
    private List<Material> oldList;

    public MaterialDiffCallback(List<Material> list, List<Material> list2) {
        this.oldList = list;
        this.newList = list2;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing against null reports only insertions or
        // removals.
        return this.oldList != null ? this.oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return this.newList != null ? this.newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int i, int i2) {
        // Identity is the material id alone, so an item whose URLs change is updated rather than
        // replaced.
        return this.oldList.get(i).getId() == this.newList.get(i2).getId();
    }

    @Override
    public boolean areContentsTheSame(int i, int i2) {
        Material material = this.oldList.get(i);
        Material material2 = this.newList.get(i2);
        // The URL checks run only when the old value is non-empty. For example, an old thumb of ""
        // and a new one of "a.png" still counts as unchanged here.
        if (!TextUtils.isEmpty(material.getThumbUrl()) && !material.getThumbUrl().equals(material2.getThumbUrl())) {
            return false;
        }
        if (!TextUtils.isEmpty(material.getOrgUrl()) && !material.getOrgUrl().equals(material2.getOrgUrl())) {
            return false;
        }
        // The local path must be empty on both sides, or equal on both sides; any other mix is a
        // change.
        if (!TextUtils.isEmpty(material.getOrgPath()) != !TextUtils.isEmpty(material2.getOrgPath()) || (!TextUtils.isEmpty(material.getOrgPath()) && !material.getOrgPath().equals(material2.getOrgPath()))) {
            return false;
        }
        return true;
    }

    @Override
    public Object getChangePayload(int i, int i2) {
        Material material = this.oldList.get(i);
        Material material2 = this.newList.get(i2);
        Bundle bundle = new Bundle();
        boolean isEmpty = TextUtils.isEmpty(material.getOrgUrl());
        if (isEmpty || !material.getOrgUrl().equals(material2.getOrgUrl())) {
            bundle.putString("KEY_ORG_URL", material2.getOrgUrl());
        }
        boolean isEmpty2 = TextUtils.isEmpty(material.getThumbUrl());
        if (isEmpty2 || !material.getThumbUrl().equals(material2.getThumbUrl())) {
            bundle.putString("KEY_THUMB_URL", material2.getThumbUrl());
        }
        boolean isEmpty3 = TextUtils.isEmpty(material.getOrgPath());
        if (isEmpty3 || !material.getOrgPath().equals(material2.getOrgPath())) {
            bundle.putString("KEY_ORG_PATH", material2.getOrgPath());
        }
        // Returning null makes the adapter receive an empty payload list and do a full bind.
        if (bundle.size() == 0) {
            return null;
        }
        return bundle;
    }
}
