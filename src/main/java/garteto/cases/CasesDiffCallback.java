/*
 * Tells DiffUtil how two lists of Cases differ: rows match by id, contents compare the face and
 * back URLs, and the change payload is a Bundle carrying only the new URLs a row needs to rebind.
 * A null list counts as size zero.
 */
package garteto.cases;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.prinotix.service.database.entities.Cases;

import java.util.List;

public class CasesDiffCallback extends DiffUtil.Callback {

    private List<Cases> oldCases;
    private List<Cases> newCases;

    public CasesDiffCallback(List<Cases> oldCases, List<Cases> newCases) {
        this.oldCases = oldCases;
        this.newCases = newCases;
    }

    @Override
    public int getOldListSize() {
        return oldCases == null ? 0 : oldCases.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Cases oldCases = this.oldCases.get(oldItemPosition);
        Cases newCases = this.newCases.get(newItemPosition);
        return oldCases.getId() == newCases.getId();
    }

    @Override
    public int getNewListSize() {
        return newCases == null ? 0 : newCases.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Cases oldCases = this.oldCases.get(oldItemPosition);
        Cases newCases = this.newCases.get(newItemPosition);

        // A URL counts as changed whenever it differs. For example, old face "" and new face "x"
        // compare as changed contents.
        if (!TextUtils.equals(oldCases.getFaceUrl(), newCases.getFaceUrl())) {
            return false;
        }
        // Reached only when the faces match; TextUtils.equals also treats two null back URLs as
        // equal.
        return TextUtils.equals(oldCases.getBackUrl(), newCases.getBackUrl());
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Cases oldCases = this.oldCases.get(oldItemPosition);
        Cases newCases = this.newCases.get(newItemPosition);
        Bundle diff = new Bundle();

        // An empty or null old URL always puts the new one in the payload, even when both are
        // empty; otherwise the key is added only when the strings differ.
        if (TextUtils.isEmpty(oldCases.getFaceUrl()) || !oldCases.getFaceUrl().equals(newCases.getFaceUrl())) {
            diff.putString("KEY_FACE_URL", newCases.getFaceUrl());
        }
        if (TextUtils.isEmpty(oldCases.getBackUrl()) || !oldCases.getBackUrl().equals(newCases.getBackUrl())) {
            diff.putString("KEY_BACK_URL", newCases.getBackUrl());
        }

        // Returning null when no keys were added makes the adapter rebind the row without a
        // payload.
        if (diff.size() == 0) {
            return null;
        }
        return diff;
    }
}
