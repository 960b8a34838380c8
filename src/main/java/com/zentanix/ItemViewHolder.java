/*
 * Per-cell view holder for list adapters: it inflates a layout once, stores itself as the root
 * view's tag, and caches child lookups by id in a SparseArray. get builds a new holder only when
 * no recycled view is given. Otherwise it reads the holder back from that view's tag, so recycled
 * views must come from this class.
 */
package com.zentanix;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemViewHolder {
    private final SparseArray<View> views;
    private View itemView;

    private ItemViewHolder(Context context, ViewGroup parent, int layoutId,
                           int position) {
        this.views = new SparseArray<View>();
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false the parent supplies layout params, but the adapter, not the
        // inflater, adds the view.
        itemView = layoutInflater.inflate(layoutId, parent, false);
        itemView.setTag(this);
    }

    public static ItemViewHolder get(Context context, View convertView,
                                     ViewGroup parent, int layoutId, int position) {
        final ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        return holder;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A failed lookup stores null, which reads back as a miss, so a missing id is searched
        // again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong expected type surfaces as a ClassCastException at the
        // caller.
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    // The adapters call the same three operations by these names too.
    public static ItemViewHolder create(Context context, View convertView,
                                        ViewGroup parent, int layoutId, int position) {
        return get(context, convertView, parent, layoutId, position);
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public <T extends View> T findViewById(int viewId) {
        return findView(viewId);
    }

    public View getView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    public View getRootView() {
        return itemView;
    }
}
