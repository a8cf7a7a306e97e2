/*
 * Applies a company picked in the bottom-list popup to one logistics row and its info, then
 * notifies the adapter's listener so the field value is rewritten.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.view.View;

import com.telbetia.android.holly.uc.view.autofield.LinkageSource;

import app.callback.IntListCallback;

import java.util.List;

class CompanyPickCallback implements IntListCallback {
    final CompanyPickClickListener clickListener;

    CompanyPickCallback(CompanyPickClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onIds(List<Integer> idList) {
        // Only the first selected index is used; it indexes getLinkageSources() in the same order
        // the click listener used to build the display list.
        LinkageSource source = clickListener.adapter.fieldView.customField.getLinkageSources().get(idList.get(0));
        clickListener.tv_logistics_name.setText(source.getName());
        clickListener.info.setLogistics_company_name(source.getName());
        clickListener.info.setCompanyCode(source.get_id());
        clickListener.del_logistics_name.setVisibility(View.VISIBLE);
        clickListener.adapter.listener.onInfoChanged(clickListener.info);
    }
}
