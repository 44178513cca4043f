package com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.element;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter with an optional header row at position 0; items follow it. Subclasses give the item
 * count and bind the items by their own positions (without the header).
 */
public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    public interface RecyclerHeader {
        Object onCreateHeaderHolder(ViewGroup parent, int viewType);

        void onBindHeaderHolder(Object holder, int position);
    }

    private RecyclerHeader recyclerHeader;

    protected abstract int getCount();

    protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    /**
     * Null removes the header.
     */
    public void setRecyclerHeader(RecyclerHeader recyclerHeader) {
        this.recyclerHeader = recyclerHeader;
    }

    public boolean isHeaderPosition(int position) {
        return recyclerHeader != null && position == 0;
    }

    private int headerCount() {
        return recyclerHeader != null ? 1 : 0;
    }

    /**
     * Item view type; override for several kinds of items.
     */
    protected int getViewTypeOfItem(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        return getViewTypeOfItem(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER && recyclerHeader != null) {
            return (RecyclerView.ViewHolder) recyclerHeader.onCreateHeaderHolder(parent, viewType);
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            recyclerHeader.onBindHeaderHolder(holder, position);
        } else {
            onBindItemHolder(holder, position - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        return getCount() + headerCount();
    }
}
