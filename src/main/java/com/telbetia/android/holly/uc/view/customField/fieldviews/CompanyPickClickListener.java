/*
 * Opens a bottom-list popup of logistics companies when a row's company label is tapped. It holds
 * that row's label, info and clear icon so CompanyPickCallback can update them once a choice is
 * made.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.BottomListSelectPopup;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.resource.LogisiticsInfo;

import java.util.ArrayList;
import java.util.List;

class CompanyPickClickListener implements View.OnClickListener {
    final LogisticsFieldView.LogisticsAdapter adapter;
    final TextView tv_logistics_name;
    final LogisiticsInfo info;
    final ImageView del_logistics_name;

    CompanyPickClickListener(LogisticsFieldView.LogisticsAdapter adapter, TextView tv_logistics_name, LogisiticsInfo info, ImageView del_logistics_name) {
        this.adapter = adapter;
        this.tv_logistics_name = tv_logistics_name;
        this.info = info;
        this.del_logistics_name = del_logistics_name;
    }

    @Override
    public void onClick(View v) {
        List<String> displayList = new ArrayList<>();
        for (LinkageSource item : adapter.fieldView.customField.getLinkageSources()) {
            // Each entry shows the name followed by the id in parentheses, e.g. name "Alpha" with
            // id "7" becomes "Alpha(7)"; positions match getLinkageSources() so the callback can
            // map an index back to a source.
            displayList.add(item.getName() + "(" + item.get_id() + ")");
        }
        // The field view's context is cast to Activity to anchor the popup on its decor view, so
        // this needs an Activity context.
        new BottomListSelectPopup(adapter.fieldView.context, 0, adapter.fieldView.customField.getFieldName(), displayList, new ArrayList<>(),
                new CompanyPickCallback(this))
                .showAtLocation(((Activity) adapter.fieldView.context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
