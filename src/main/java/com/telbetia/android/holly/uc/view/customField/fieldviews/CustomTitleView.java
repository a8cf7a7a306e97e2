/*
 * Draws a section heading in a custom form, showing the field name with an optional divider and
 * padding taken from CustomFieldData.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;

public class CustomTitleView extends LinearLayout {
    private CustomFieldData fieldData;

    public CustomTitleView(Context context, CustomFieldData fieldData) {
        super(context);
        this.fieldData = fieldData;

        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.custom_title, this);
        View view_divider = view.findViewById(R.id.view_divider_cusomTitle);
        RelativeLayout rl_title = view.findViewById(R.id.rl_cusomTitle);
        TextView tv_title = view.findViewById(R.id.tv_title_customTitleView);

        // Any titleShowDivider value other than 0 shows the divider.
        view_divider.setVisibility(fieldData.getTitleShowDivider()==0?GONE:VISIBLE);

        // Vertical padding goes on the root view and horizontal padding on the inner title row, so
        // the side inset applies only inside that row.
        view.setPadding(0,fieldData.getPaddingTop(),0,fieldData.getPaddingBottom());
        rl_title.setPadding(fieldData.getPaddingLeft(),0,fieldData.getPaddingRight(),0);
        tv_title.setText(fieldData.getFieldName());
    }
}
