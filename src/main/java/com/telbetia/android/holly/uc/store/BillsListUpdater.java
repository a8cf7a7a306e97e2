/*
 * On the main thread, replaces the activity's bill list with a fetched result and redraws the
 * list. It then shows the count in the pending title, toggles the empty view and ends the
 * pull-to-refresh.
 */
package com.telbetia.android.holly.uc.store;

import com.telbetia.android.holly.uc.R;

import java.util.List;

class BillsListUpdater implements Runnable {
    final BillsResultCallback callback;
    final List list;

    BillsListUpdater(BillsResultCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        // Clears and refills the same list object because the adapter holds that reference;
        // assigning a new list would leave the adapter showing the old data.
        callback.listener.activity.bills.clear();
        callback.listener.activity.bills.addAll(list);
        callback.listener.activity.adapter.notifyDataSetChanged();
        // The pending_documents string is followed by the count and a closing parenthesis, so 4
        // bills ends the title in "4)".
        callback.listener.activity.pendingTitle.setText(
                callback.listener.activity.getResources().getString(R.string.pending_documents) + callback.listener.activity.bills.size() + ")");
        callback.listener.activity.refreshView.enableEmptyView(callback.listener.activity.bills.size() == 0);
        callback.listener.activity.refreshView.stopRefresh();
    }
}
