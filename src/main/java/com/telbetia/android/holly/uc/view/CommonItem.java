package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: title on the left, value on the right, an optional arrow and an optional line
 * under the row. Built in code, so it works from a layout or with new.
 */
public class CommonItem extends LinearLayout {
    private final TextView tv_title;
    private final TextView tv_desc;
    private final ImageView img_arrow;
    private final View line;

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        tv_title = new TextView(context);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_title.setTextColor(0xFF333333);
        row.addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_desc = new TextView(context);
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_desc.setTextColor(0xFF999999);
        tv_desc.setGravity(Gravity.END);
        row.addView(tv_desc, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        img_arrow = new ImageView(context);
        img_arrow.setImageResource(android.R.drawable.ic_media_play);
        img_arrow.setVisibility(GONE);
        row.addView(img_arrow, new LayoutParams(dp(16), dp(16)));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        line = new View(context);
        line.setBackgroundColor(0xFFEEEEEE);
        line.setVisibility(GONE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTv_title(String title) {
        tv_title.setText(title);
    }

    public void setTv_desc(String desc) {
        tv_desc.setText(desc);
    }

    public String gettv_des() {
        return tv_desc.getText().toString();
    }

    public void setTv_descTextColor(int color) {
        tv_desc.setTextColor(color);
    }

    public void setArrowVisible(boolean visible) {
        img_arrow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLineVisible(boolean visible) {
        line.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setImgArrowClickListener(OnClickListener listener) {
        img_arrow.setOnClickListener(listener);
    }
}
