/*
 * Backs a dropdown of strings in which each row has a delete icon, and narrows the rows through a
 * Filter as the user types. allItems holds the full list and items the shown list. Both start as
 * the list passed to the constructor, and each published filter result replaces items with a new
 * list. The filter copies allItems under lock, and add() and row deletion change allItems under
 * the same lock. Listeners are told the shown count and each removed string.
 */
package com.prinotix.view.editview.text;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotix.cardmaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表适配器，每项带删除按钮
 */
public class SimpleDropdownAdapter extends BaseAdapter implements Filterable {

	/**
	 * Kept per instance, as each adapter's filter runs on its own thread. It is set and cleared
	 * within one item's check, so no state carries over from one item to the next.
	 */
	private boolean prefixMatched;

	/**
	 * Height in pixels of one row of the item layout, set in measureItemHeight.
	 */
	private int itemHeight;

	private List<String> items;
	private ArrayList<String> allItems;
	private ItemFilter filter;
	// 1: 包含匹配；2: 前缀匹配；4: 单词前缀匹配
	private int filterMode = 2;
	private final Object lock = new Object();
	/**
	 * Both constructors overwrite this initial value. Any value of 0 or less, such as the -1 from
	 * the two-argument constructor, means no limit.
	 */
	private int maxResults = 2147483646;
	/**
	 * When useSeparator is on, only the text after the first separator in the constraint is
	 * matched.
	 */
	private char separator = ' ';
	private boolean useSeparator = false;

	private LayoutInflater inflater;
	private OnCountChangedListener countListener;
	private OnItemRemovedListener removeListener;

	private boolean includeEmpty = false;

	public interface OnCountChangedListener{
		void onCountChanged(int count);
	}
	public interface OnItemRemovedListener{
		void onItemRemoved(String removedItem);
	}
	public SimpleDropdownAdapter(Context context, ArrayList<String> items) {
		// Passes -1, so the filter keeps every match.
		this(context, items, -1);
	}

	public SimpleDropdownAdapter(Context context, ArrayList<String> items,
			int maxResults) {
		// items and allItems are the same list object until the first filter result is published,
		// so add() and deletions change the caller's list.
		this.allItems = items;
		this.items = items;
		this.maxResults = maxResults;

		inflater = LayoutInflater.from(context);
		measureItemHeight();
	}
	private void measureItemHeight(){
		// Inflates a detached copy of the row and measures it with 0, which is
		// MeasureSpec.UNSPECIFIED, so the row takes its natural height.
		LinearLayout item = (LinearLayout)inflater.inflate(R.layout.simple_dropdown_item_1line, null).findViewById(R.id.layout_item);
		item.measure(0,0);
		// The posted runnable reads the height a second time and overwrites the first reading.
		item.post(new Runnable() {
			@Override
			public void run() {
				itemHeight = item.getMeasuredHeight();
				Log.i("greatbean", "run: simpleItemHeight = "+itemHeight);
			}
		});
		itemHeight = item.getMeasuredHeight();
		Log.i("greatbean", "run: simpleItemHeight = "+itemHeight);
	}

	public int getItemHeight(){
		return itemHeight;
	}
	/**
	 * A bit set of the modes listed at filterMode. It takes effect on the next filter pass.
	 */
	public void setFilterMode(int filterMode) {
		this.filterMode = filterMode;
	}
	public void setCountListener(OnCountChangedListener countListener) {
		this.countListener = countListener;
	}
	public void setRemoveListener(OnItemRemovedListener removeListener) {
		this.removeListener = removeListener;
	}

	/**
	 * Appends to the full list only. items shows the new entry only while it is still the same
	 * list, or after the next filter pass.
	 */
	public void add(String text){
		synchronized (lock) {
			allItems.add(text);
		}
		this.notifyDataSetChanged();
	}

	public void setEmptyAllowed(boolean allowEmpty) {
	}

	public void setUseSeparator(boolean useSeparator) {
		this.useSeparator = useSeparator;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		// The filter is created once and keeps the count listener set at that moment, so
		// setCountListener must come before the first getFilter call to reach filter results.
		if (filter == null) {
			filter = new ItemFilter(countListener);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.simple_dropdown_item_1line, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_simple_item);
			holder.deleteIcon = (ImageView)convertView.findViewById(R.id.iv_simple_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(items.get(position));
		// A new listener is set on every bind and captures that bind's position.
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes from the shown list first, so the count listener gets the size after
				// removal; allItems then drops the first string equal to it.
				String item = items.remove(position);
				if (removeListener != null){
					removeListener.onItemRemoved(item);
				}
				if(countListener != null){
					countListener.onCountChanged(items.size());
				}
				synchronized (lock) {
					allItems.remove(item);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ItemFilter extends Filter {
		private OnCountChangedListener countListener;
		public ItemFilter(OnCountChangedListener countListener){
			this.countListener = countListener;
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			if (allItems == null) {
				synchronized (lock) {
					allItems = new ArrayList<String>(items);
				}
			}

			// A blank or whitespace-only constraint becomes "@" and is then matched like any other
			// text: in prefix mode, only items starting with "@" remain.
			if (constraint == null || constraint.toString().trim().length() == 0) {

				constraint = "@";
			} else if (useSeparator) {
				// Example: with the space separator, "red bl" becomes "bl".
				int index = constraint.toString().indexOf(
						"" + separator);
				if (index != -1) { 
					constraint = constraint.toString().substring(index + 1);
				}
			}

			// Matching ignores case, because both sides are lowercased.
			String constraintString = constraint.toString().toLowerCase();

			// The filter runs on a worker thread, so it reads a copy that add() and deletions on the
			// UI thread cannot change under it.
			ArrayList<String> values;
			synchronized (lock) {
				values = new ArrayList<String>(allItems);
			}
			int count = values.size();
			ArrayList<String> newItems = new ArrayList<String>(count);

			for (int i = 0; i < count; i++) {
				String item = values.get(i);
				String itemToCompare = item.toLowerCase();

				if (includeEmpty) {

					if (!"<empty>".equals(item)) {
						newItems.add(item);
					}
				} else if ((filterMode & 1) != 0) {
					// When bit 1 is set, bits 2 and 4 are not checked.
					if (itemToCompare.contains(constraintString)) {
						newItems.add(item);
					}
				} else {
					// Example with mode 6 and constraint "bo": "boat" matches by prefix and skips
					// the word check, so it is added once; "big box" fails the prefix test, then
					// its word "box" matches.
					if ((filterMode & 2) != 0) {
						if (itemToCompare.startsWith(constraintString)) {
							newItems.add(item);
							prefixMatched = true;
						}
					}
					if (!prefixMatched) {
						if ((filterMode & 4) != 0) {
							// Words are split on runs of commas, dots and whitespace.
							String[] words = itemToCompare.split("[,.\\s]+");
							for (String word : words) {
								if (word.startsWith(constraintString)) {
									newItems.add(item);
									break;
								}
							}
						}
					}
					if (prefixMatched)
						prefixMatched = false;
				}
				// Example: maxResults 3 stops the loop once three items are collected.
				if (maxResults > 0) {
					if (newItems.size() > maxResults - 1) {
						break;
					}
				}

			}

			results.values = newItems;
			results.count = newItems.size();
			includeEmpty = false;
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			// getCount and getView read this filtered list from now on, while allItems keeps every
			// entry.
			items = (List<String>) results.values;

			// With zero results the count listener is not called, and the view is invalidated
			// rather than refreshed.
			if (results.count > 0) {
				if (countListener != null){
					countListener.onCountChanged(results.count);
				}
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * Kept in the row view's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView text;
		ImageView deleteIcon;
	}
}
