/*
 * Wraps the feedback layout, a scroll view holding a navigation row and five text rows, in typed
 * fields. Every view is looked up once in the constructor through an id-to-slot table. The layout
 * has no variables, so the only state is a dirty flag that invalidateAll sets, executeBindings
 * clears and hasPendingBindings reads, all under the instance lock.
 */
package garteto.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotix.cardmaker.R;

public class FeedbackBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    public final LinearLayout navDeedBack;
    /**
     * The root is kept private; only its child views are exposed.
     */
    private final NestedScrollView scrollView;
    public final TextView tvEmail;
    public final TextView tvFaq;
    public final TextView tvIssues;
    public final TextView tvQq;
    public final TextView tvWeChat;

    static {
        sViewsWithIds = new SparseIntArray();
        // The id R.id.activity_nav_deed_back is stored in slot 1, which the constructor reads into
        // navDeedBack.
        sViewsWithIds.put(R.id.activity_nav_deed_back, 1);
        sViewsWithIds.put(R.id.tv_issues, 2);
        sViewsWithIds.put(R.id.tv_faq, 3);
        sViewsWithIds.put(R.id.tv_qq, 4);
        sViewsWithIds.put(R.id.tv_email, 5);
        sViewsWithIds.put(R.id.tv_we_chat, 6);
    }

    public FeedbackBinding(final DataBindingComponent bindingComponent, final View view) {
        super(bindingComponent, view, 0);
        // Seven slots: the root at 0 plus the six mapped ids.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 7, FeedbackBinding.sIncludes, FeedbackBinding.sViewsWithIds);
        this.navDeedBack = (LinearLayout)bindings[1];
        this.scrollView = (NestedScrollView)bindings[0];
        this.scrollView.setTag(null);
        this.tvEmail = (TextView)bindings[5];
        this.tvFaq = (TextView)bindings[3];
        this.tvIssues = (TextView)bindings[2];
        this.tvQq = (TextView)bindings[4];
        this.tvWeChat = (TextView)bindings[6];
        this.setRootTag(view);
        // Leaves a rebind pending until the first executeBindings runs.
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
