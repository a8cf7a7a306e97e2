/*
 * Displays a custom form field as a title above a plain text value taken from CustomFieldData's
 * content. It takes no input and, unlike the text-area view, never falls back to the field value.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;

public class CustomTextView extends LinearLayout {
    private CustomFieldData fieldData;

    public CustomTextView(Context context, CustomFieldData fieldData) {
        super(context);
        this.fieldData = fieldData;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_text, this);
        TextView tv_mustTitle = view.findViewById(R.id.tv_mustTitle_customText);
        TextView tv_title = view.findViewById(R.id.tv_title_customText);
        TextView tv_content = view.findViewById(R.id.tv_content_customText);

        view.setPadding(fieldData.getPaddingLeft(),fieldData.getPaddingTop(),fieldData.getPaddingRight(),fieldData.getPaddingBottom());

        // INVISIBLE keeps the required-marker's width even when the field is optional.
        tv_mustTitle.setVisibility(fieldData.getIsNeed()?VISIBLE:INVISIBLE);
        tv_title.setText(fieldData.getFieldName());
        tv_content.setText(fieldData.getContent());

        // A non-editable field gets a disabled frame and grey text; editable fields keep the
        // layout's own styling.
        if (!fieldData.getIsEdit()){
            tv_content.setBackgroundResource(R.drawable.frame_unenable_holly);
            tv_content.setTextColor(Color.parseColor("#c0c4cc"));
        }
    }

}
