/*
 * Wraps one RecyclerView row. getView finds a child by id once and caches it in a SparseArray, and
 * setText uses that to fill a text view. Clicks and long clicks go to the adapter's listeners with
 * getAdapterPosition, which counts header rows.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.publics.base.BaseListAdapter;

/**
 * Row holder of BaseListAdapter: caches the row's views by id and reports clicks with the
 * adapter position (header rows included).
 */
public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * An id that was found stays cached; an id that is not found stores null and is looked up
     * again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private BaseListAdapter.OnItemClickListener clickListener;
    private BaseListAdapter.OnItemLongClickListener longClickListener;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public ViewHolder(View itemView, BaseListAdapter.OnItemClickListener clickListener,
                      BaseListAdapter.OnItemLongClickListener longClickListener, int headerCount) {
        super(itemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // Handlers are attached only when a listener is given, so onClick and onLongClick never
        // see a null listener. The one-argument constructor leaves the row unclickable.
        if (clickListener != null) {
            itemView.setOnClickListener(this);
        }
        if (longClickListener != null) {
            itemView.setOnLongClickListener(this);
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: asking for the wrong view type fails with a ClassCastException in the
        // caller.
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns NO_POSITION (-1) while a layout change is pending.
        clickListener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener's return value decides whether the long click is consumed.
        return longClickListener.onItemLongClick(v, getAdapterPosition());
    }
}
