package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One "name: value" line of a CRM client card, built in code.
 */
public class CrmClientItemView extends LinearLayout {
    private final TextView tv_title;
    private final TextView tv_desc;

    public CrmClientItemView(Context context) {
        this(context, null);
    }

    public CrmClientItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tv_title = new TextView(context);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv_title.setTextColor(0xFF999999);
        addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_desc = new TextView(context);
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv_desc.setTextColor(0xFF333333);
        addView(tv_desc, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTv_title(String title) {
        tv_title.setText(title);
    }

    public void setTv_desc(String desc) {
        tv_desc.setText(desc);
    }
}
