/*
 * A RecyclerView that swaps itself with an empty view. Whenever the adapter reports a change, and
 * also on adapter set or attach, it shows emptyView and hides itself if there are no items, or the
 * reverse otherwise. One observer is kept on at most one adapter. observerRegistered tracks this,
 * so attach, detach and adapter swaps never register it twice or unregister it when it is absent.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;
    /**
     * True while dataObserver is registered on the current adapter.
     */
    private boolean observerRegistered;
    /**
     * Only full changes, inserts and removes are handled; item changes and moves leave the count
     * unchanged.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerViewEmptySupport(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until both an adapter and an empty view exist. setEmptyView does not refresh by
     * itself, so it must come before setAdapter or a data change for the first state to show.
     */
    private void updateEmptyView() {
        Adapter<?> adapter = getAdapter();
        if (adapter != null && emptyView != null) {
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The observer is removed from the old adapter first, so a replaced adapter no longer
        // drives visibility.
        Adapter<?> oldAdapter = getAdapter();
        if (oldAdapter != null && observerRegistered) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
            observerRegistered = false;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
        }
        // Refreshes visibility at once for the new adapter; with a null adapter this has no
        // effect.
        dataObserver.onChanged();

    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Adapter<?> adapter = getAdapter();
        // Registers again after a detach removed the observer, then refreshes in case the data
        // changed while the view was detached.
        if (adapter != null && !observerRegistered) {
            adapter.registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
            dataObserver.onChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters while detached, so the adapter stops notifying this view; onAttachedToWindow
        // registers it again.
        Adapter<?> adapter = getAdapter();
        if (adapter != null && observerRegistered) {
            adapter.unregisterAdapterDataObserver(dataObserver);
            observerRegistered = false;
        }
        super.onDetachedFromWindow();
    }
}
