/*
 * Holds the items of a list adapter and an optional long-click listener for subclasses to use.
 */
package com.norsatra.frontier.activity.portrait;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter of the activity A, showing items of type T. */
public abstract class PortraitRecyclerViewAdapter<A, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, int viewType);
    }

    private final List<T> items = new ArrayList<>();
    protected OnItemLongClickListener itemLongClickListener;

    /**
     * Returns the list itself, not a copy, so changes made through it need RecyclerView's usual
     * notify calls.
     */
    public List<T> getItems() {
        return items;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }
}
