/*
 * Row holder that keeps the inflated root view and caches child views by id, so binding a row
 * again does not search the view tree again.
 */
package garteto.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    SparseArray<View> views;

    /**
     * Inflates without attaching, because the RecyclerView attaches the row itself. The object
     * created is always a plain BaseViewHolder, so the cast succeeds only when T is
     * BaseViewHolder.
     */
    public static <T extends BaseViewHolder> T inflate(Context context, ViewGroup viewGroup, int layoutId) {
        return (T) new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, viewGroup, false));
    }

    public BaseViewHolder(View view) {
        super(view);
        this.rootView = view;
        this.views = new SparseArray<>();
    }

    public BaseViewHolder setClickListener(int id, View.OnClickListener onClickListener) {
        findView(id).setOnClickListener(onClickListener);
        // Returns the holder so that calls can be chained.
        return this;
    }

    // Looks the view up once and caches it by id
    public <T extends View> T findView(int id) {
        // A null entry, including one cached for an id that found nothing, leads to a fresh
        // search.
        T view = (T) this.views.get(id);
        if (view == null) {
            T found = this.rootView.findViewById(id);
            this.views.put(id, found);
            return found;
        }
        return view;
    }
}
