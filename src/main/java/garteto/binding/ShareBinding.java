/*
 * Wraps the share layout, a root with one image and one text view, in typed fields that are looked
 * up once in the constructor. The layout has no variables, so rebinding only sets and clears a
 * dirty flag under the instance lock.
 */
package garteto.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotix.cardmaker.R;

public class ShareBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView ivErweima;
    private long mDirtyFlags = -1L;
    public final LinearLayout rootLayout;
    public final TextView tvShare;

    static {
        // Slot 0 is the root, so the image goes to slot 1 and the text to slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_erweima, 1);
        sViewsWithIds.put(R.id.tv_share, 2);
    }

    public ShareBinding(final DataBindingComponent bindingComponent, final View view) {
        super(bindingComponent, view, 0);
        // Three slots: the root plus the two mapped ids. The casts below rely on each slot holding
        // the view type declared for its field.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 3, ShareBinding.sIncludes, ShareBinding.sViewsWithIds);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.ivErweima = (ImageView)bindings[1];
        this.tvShare = (TextView)bindings[2];
        this.setRootTag(view);
        // After this call, hasPendingBindings returns true until executeBindings resets the flag.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
}
