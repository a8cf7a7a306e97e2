/*
 * Turns each refresh of the activity's XRefreshView into a pending-bills query for the activity's
 * user and keyword, and sends the result to a new BillsResultCallback.
 */
package com.telbetia.android.holly.uc.store;

import com.andview.refreshview.XRefreshView;

import app.remote.api.WorkOrderApi;

class RefreshListener extends XRefreshView.SimpleXRefreshListener {
    final InventoryMainActivity activity;

    RefreshListener(InventoryMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        super.onRefresh(isPullDown);
        // Every argument except the user's account, id, session id and the keyword is a constant,
        // so only the search text varies between refreshes.
        WorkOrderApi.getInstance().queryPendingProcess(activity.user.getAccount(), activity.user.getId(), activity.user.getMepSessionID(),
                activity.keyword, "", 5, "", "", "", "", 500, new BillsResultCallback(this));
    }
}
