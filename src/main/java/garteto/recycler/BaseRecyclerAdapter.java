/*
 * Base list adapter that inflates one layout for every row and hands each row's BaseViewHolder and
 * item to the subclass's bindItem. Subclasses may override createHolder to supply another holder,
 * and may read selectedPosition when binding to mark a row.
 */
package garteto.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Extends the raw adapter type, so onBindViewHolder casts each holder; this works because
 * createHolder is typed to return a BaseViewHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> items;
    int layoutId;
    /**
     * -1 means that no row is selected.
     */
    protected int selectedPosition = -1;

    public abstract void bindItem(BaseViewHolder holder, T item, int position);

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return BaseViewHolder.inflate(this.context, viewGroup, this.layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Does not notify the view; call notifyDataSetChanged or a similar method after it.
     */
    public void setItems(List<T> list) {
        this.items = list;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, this.items.get(position), position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row, so both the old and the new selected rows redraw.
        notifyDataSetChanged();
    }
}
