/*
 * Wraps the error layout's toolbar, container, error image, refresh row and a loading ViewStub in
 * typed fields. The layout has no variables, and a dirty flag guarded by the instance lock tracks
 * whether a rebind is pending. The stub is held in a ViewStubProxy, so that once it is inflated
 * its own binding runs in the same pass as this one.
 */
package garteto.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinotix.cardmaker.R;

public class ErrorLayoutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final RelativeLayout container;
    public final ImageView imgErr;
    public final LinearLayout llErrorRefresh;
    private long mDirtyFlags = -1L;
    public final LinearLayout rootLayout;
    public final Toolbar toolBar;
    public final ViewStubProxy vsLoading;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.ll_error_refresh, 3);
        sViewsWithIds.put(R.id.img_err, 4);
        sViewsWithIds.put(R.id.vs_loading, 5);
    }

    public ErrorLayoutBinding(final DataBindingComponent bindingComponent, final View view) {
        super(bindingComponent, view, 0);
        // Six slots: the root at 0 plus the five mapped ids.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 6, ErrorLayoutBinding.sIncludes, ErrorLayoutBinding.sViewsWithIds);
        this.container = (RelativeLayout)bindings[2];
        this.imgErr = (ImageView)bindings[4];
        this.llErrorRefresh = (LinearLayout)bindings[3];
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.toolBar = (Toolbar)bindings[1];
        // The stub has no real view until it is inflated. The proxy tracks it and afterwards holds
        // the binding of the inflated layout, if that layout has one.
        this.vsLoading = new ViewStubProxy((ViewStub)bindings[5]);
        // Links the stub's later binding to this one so that it is rebound together with it.
        this.vsLoading.setContainingBinding(this);
        this.setRootTag(view);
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
        // getBinding is null until the stub has been inflated with a bound layout, so this guard
        // skips the nested pass until then.
        if (this.vsLoading.getBinding() != null) {
            executeBindingsOn(this.vsLoading.getBinding());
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
