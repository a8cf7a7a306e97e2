/*
 * Opens the linkage selection popup when a LinkageField's content area is tapped, if the field is
 * editable. It keeps the field, activity, text view and delete icon so the select callback it
 * creates can write the chosen path back into the field data and those views.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.customField.linkage.LinkagePopup;
import com.telbetia.android.utils.CommonUtils;

class LinkageClickListener implements View.OnClickListener {

    final LinkageField linkageField;
    final Activity activity;
    final TextView contentView;
    final ImageView deleteIcon;

    LinkageClickListener(LinkageField linkageField, Activity activity, TextView contentView, ImageView deleteIcon) {
        this.linkageField = linkageField;
        this.activity = activity;
        this.contentView = contentView;
        this.deleteIcon = deleteIcon;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideKeyboard(v);
        // For a field that is not editable, the tap hides the keyboard and opens nothing.
        if(!linkageField.fieldData.getIsEdit()) return;
        // The required level passed is 0 for an optional field, and the field's linkage must-level
        // when it is required. The popup is centered on the activity's decor view.
        LinkagePopup popup = new LinkagePopup(activity, linkageField.fieldData.getFieldName(),
                linkageField.fieldData.getLinkageSources(), linkageField.fieldData.getLinkageTitles(),
                linkageField.fieldData.getIsNeed() ? linkageField.fieldData.getLinkageLevelMust() : 0, false, new LinkageSelectListener(this));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
