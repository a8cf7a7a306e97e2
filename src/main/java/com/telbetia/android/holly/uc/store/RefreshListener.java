package com.telbetia.android.holly.uc.store;

import com.andview.refreshview.XRefreshView;

import app.remote.api.WorkOrderApi;

class RefreshListener extends XRefreshView.e_2 {
    final InventoryMainActivity activity;

    RefreshListener(InventoryMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(boolean isPullDown) {
        super.b(isPullDown);
        WorkOrderApi.getInstance().queryPendingProcess(activity.user.getAccount(), activity.user.getId(), activity.user.getMepSessionID(),
                activity.keyword, "", 5, "", "", "", "", 500, new BillsResultCallback(this));
    }
}
