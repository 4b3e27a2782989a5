/*
 * Wraps the about-screen layout so its views are reached through typed fields. The constructor
 * finds every view once with ViewDataBinding.mapBindings, using the id-to-slot table from the
 * static block. The layout has no variables, so executeBindings only clears mDirtyFlags.
 * invalidateAll and hasPendingBindings share that flag under the instance lock, so a rebind is
 * pending from construction until the first executeBindings.
 */
package garteto.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinotix.cardmaker.R;

public class AboutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is reserved for
     * the root, so the ids start at 1; for example R.id.tv_douban goes to slot 10, which is then
     * read into tvDouban.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView ivIcon;
    public final LinearLayout llContent;
    /**
     * Starts with every bit set. The constructor sets it to 1 through invalidateAll, and
     * executeBindings sets it back to 0.
     */
    private long mDirtyFlags = -1L;
    public final RelativeLayout rootLayout;
    public final TextView tvAboutStar;
    public final TextView tvDouban;
    public final TextView tvDownloadUrl;
    public final TextView tvFunction;
    public final TextView tvGankio;
    public final TextView tvNewVersion;
    public final TextView tvVersionName;
    public final TextView tvWanandroid;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_content, 1);
        sViewsWithIds.put(R.id.iv_icon, 2);
        sViewsWithIds.put(R.id.tv_version_name, 3);
        sViewsWithIds.put(R.id.tv_new_version, 4);
        sViewsWithIds.put(R.id.tv_download_url, 5);
        sViewsWithIds.put(R.id.tv_function, 6);
        sViewsWithIds.put(R.id.tv_about_star, 7);
        sViewsWithIds.put(R.id.tv_wanandroid, 8);
        sViewsWithIds.put(R.id.tv_gankio, 9);
        sViewsWithIds.put(R.id.tv_douban, 10);
    }

    public AboutBinding(final DataBindingComponent bindingComponent, final View view) {
        super(bindingComponent, view, 0);
        // The size of 11 is the root plus the ten ids in sViewsWithIds; a smaller size would leave
        // no slot for index 10.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 11, AboutBinding.sIncludes, AboutBinding.sViewsWithIds);
        this.rootLayout = (RelativeLayout)bindings[0];
        // Clears the root's tag so the marker used to locate bound views is not left behind on it.
        this.rootLayout.setTag(null);
        this.ivIcon = (ImageView)bindings[2];
        this.llContent = (LinearLayout)bindings[1];
        this.tvAboutStar = (TextView)bindings[7];
        this.tvDouban = (TextView)bindings[10];
        this.tvDownloadUrl = (TextView)bindings[5];
        this.tvFunction = (TextView)bindings[6];
        this.tvGankio = (TextView)bindings[9];
        this.tvNewVersion = (TextView)bindings[4];
        this.tvVersionName = (TextView)bindings[3];
        this.tvWanandroid = (TextView)bindings[8];
        // Stores this binding on the root view so the data binding library can find it from the
        // view later.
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
            this.mDirtyFlags = 1L;
        }
        // Only schedules executeBindings; it does not run it here.
        this.requestRebind();
    }
}
