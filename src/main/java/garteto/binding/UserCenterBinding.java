/*
 * Wraps the user-center layout, a scroll view with a header (avatar, username, level) and a list
 * of navigation rows, in typed fields. The constructor finds all views once through mapBindings
 * and the id-to-slot table. The layout has no variables, so the only state is mDirtyFlags.
 * invalidateAll sets that flag, executeBindings clears it, and hasPendingBindings reads it, each
 * under the instance lock.
 */
package garteto.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinotix.cardmaker.R;

public class UserCenterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView ivAvatar;
    /**
     * Held as a plain View, since the constructor only casts its slot to View.
     */
    public final View line;
    private long mDirtyFlags = -1L;
    public final RelativeLayout llHeaderBg;
    public final LinearLayout llNavAbout;
    public final LinearLayout llNavCollect;
    public final LinearLayout llNavDeedback;
    public final LinearLayout llNavExit;
    public final LinearLayout llNavHomepage;
    public final LinearLayout llNavLogin;
    public final LinearLayout llNavScanDownload;
    public final LinearLayout llNavSupport;
    /**
     * The root is private and is reached only through the binding's root view.
     */
    private final NestedScrollView scrollView;
    public final TextView tvLevel;
    public final TextView tvUsername;

    static {
        // Thirteen ids take slots 1 to 13, and slot 0 is left for the root. For example,
        // R.id.ll_nav_exit maps to 13 and is read into llNavExit.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_header_bg, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.tv_username, 3);
        sViewsWithIds.put(R.id.tv_level, 4);
        sViewsWithIds.put(R.id.ll_nav_homepage, 5);
        sViewsWithIds.put(R.id.ll_nav_scan_download, 6);
        sViewsWithIds.put(R.id.ll_nav_deedback, 7);
        sViewsWithIds.put(R.id.ll_nav_about, 8);
        sViewsWithIds.put(R.id.line, 9);
        sViewsWithIds.put(R.id.ll_nav_login, 10);
        sViewsWithIds.put(R.id.ll_nav_support, 11);
        sViewsWithIds.put(R.id.ll_nav_collect, 12);
        sViewsWithIds.put(R.id.ll_nav_exit, 13);
    }

    public UserCenterBinding(final DataBindingComponent bindingComponent, final View view) {
        super(bindingComponent, view, 0);
        // Fourteen slots: the root plus the thirteen ids. This count must grow whenever an id with
        // a higher slot is added.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 14, UserCenterBinding.sIncludes, UserCenterBinding.sViewsWithIds);
        this.ivAvatar = (ImageView)bindings[2];
        this.line = (View)bindings[9];
        this.llHeaderBg = (RelativeLayout)bindings[1];
        this.llNavAbout = (LinearLayout)bindings[8];
        this.llNavCollect = (LinearLayout)bindings[12];
        this.llNavDeedback = (LinearLayout)bindings[7];
        this.llNavExit = (LinearLayout)bindings[13];
        this.llNavHomepage = (LinearLayout)bindings[5];
        this.llNavLogin = (LinearLayout)bindings[10];
        this.llNavScanDownload = (LinearLayout)bindings[6];
        this.llNavSupport = (LinearLayout)bindings[11];
        this.scrollView = (NestedScrollView)bindings[0];
        // Clears the root's tag so it no longer carries the marker used to locate bound views.
        this.scrollView.setTag(null);
        this.tvLevel = (TextView)bindings[4];
        this.tvUsername = (TextView)bindings[3];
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
            // This value is 2 rather than 1. hasPendingBindings only tests for nonzero, and
            // executeBindings resets the flag to 0, so any nonzero value means a rebind is
            // pending.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
}
