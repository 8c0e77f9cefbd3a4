/*
 * Keeps a list, an empty view and a loading view in step, showing only one of them at a time. The
 * visibility is recalculated whenever the adapter, the empty view or the loading view changes, and
 * whenever the adapter reports a change through the observer. The loading flag is the only state
 * the class adds: reset() sets it, and setting any adapter clears it.
 */
package com.bizartravel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its loading view from reset() until the next adapter is set, else its
 * empty view while it has no adapter or the adapter has no rows, else the list.
 */
public class AdvancedRecyclerView extends RecyclerView {

    private View emptyView;
    private View loadingView;
    private boolean loading;

    /**
     * Only onChanged is handled, so visibility follows notifyDataSetChanged-style updates of the
     * adapter.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }
    };

    public AdvancedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is taken off the old adapter first, so that later changes there can't flip
        // the views of this list.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        // Any adapter, even null, ends loading. This is why reset() sets the flag only after its
        // setAdapter(null).
        loading = false;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateViews();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateViews();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        updateViews();
    }

    /**
     * The empty view must already be set and must be a TextView, or this call throws.
     */
    public void setEmptyText(String text) {
        ((TextView) emptyView).setText(text);
    }

    /** Clears the list and shows the loading view until the next adapter is set. */
    public void reset() {
        setAdapter(null);
        loading = true;
        updateViews();
    }

    private void updateViews() {
        Adapter adapter = getAdapter();
        // Loading wins: while loading, empty is false whatever the adapter holds. When not
        // loading, a null adapter or zero rows counts as empty.
        boolean empty = !loading && (adapter == null || adapter.getItemCount() == 0);
        if (loadingView != null) loadingView.setVisibility(loading ? VISIBLE : GONE);
        if (emptyView != null) emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list is made INVISIBLE rather than GONE, so it keeps its place in the layout.
        setVisibility(loading || empty ? INVISIBLE : VISIBLE);
    }
}
