package com.tallania.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Description : A SuperViewHolder as built-in viewHolder can use for multi layout
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    /**
     * a sparse array
     */
    private SparseArray<View> views = new SparseArray<>();

    /**
     * Constructor
     *
     * @param view view
     */
    public SuperViewHolder(View view) {
        super(view);
    }

    /**
     * return a certain view by id
     *
     * @param viewId id
     * @return the view with that id
     */
    public <T extends View> T getView(int viewId) {

        // Each child is looked up once per id and cached. SparseArray cannot tell a cached null
        // from absence, so a missing id is searched on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong T fails with ClassCastException at the caller.
        return (T) view;
    }
}
