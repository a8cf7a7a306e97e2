/*
 * Builds a row from a layout holding a title, a required-mark icon and a description text, styled
 * from XML attributes or from the field defaults. The attribute constructor fills the fields
 * first, and initView then copies them into the inflated views, so the fields matter only during
 * construction. After that, the public setters and getDesc work on the views directly and leave
 * the fields unchanged.
 */
package com.telbetia.android.holly.uc.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telbetia.android.holly.uc.R;

public class CommonSelectItem extends LinearLayout {

    private TextView titleView;
    private ImageView mustIcon;
    private TextView descView;
    private String title = "";
    private String desc = "";
    private String descHint = "";
    private boolean mustShow;
    private int titleColor = Color.parseColor("#999999");
    private int descColor = Color.parseColor("#333333");
    private float textSize = 15;

    public CommonSelectItem(Context context) {
        super(context);
        initView(context);
    }

    public CommonSelectItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each string attribute is kept only when present, so an absent one leaves the "" default
        // and setText never receives null. Index 5 feeds the title, 0 the description and 2 the
        // hint.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSelectItem);
        if (typedArray.getString(5) != null) {
            title = typedArray.getString(5);
        }
        if (typedArray.getString(0) != null) {
            desc = typedArray.getString(0);
        }
        if (typedArray.getString(2) != null) {
            descHint = typedArray.getString(2);
        }
        mustShow = typedArray.getBoolean(3, false);
        titleColor = typedArray.getColor(6, Color.parseColor("#999999"));
        descColor = typedArray.getColor(1, Color.parseColor("#333333"));
        // Read as a plain float and applied later in sp units, so the default 15 gives 15sp on
        // both the title and the description.
        textSize = typedArray.getFloat(4, 15);
        typedArray.recycle();

        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout to this row and returns the row itself,
        // so the lookups below search the whole row.
        View view = inflate(context, R.layout.view_item_common_select, this);
        titleView = view.findViewById(R.id.tv_title_CommonSelectItem);
        mustIcon = view.findViewById(R.id.img_must_CommonSelectItem);
        descView = view.findViewById(R.id.tv_desc_CommonSelectItem);

        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mustIcon.setVisibility(mustShow ? VISIBLE : GONE);
        descView.setText(desc);
        descView.setHint(descHint);
        descView.setTextColor(descColor);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setDescUnlimitedLines() {
        // A limit of 10000 lines means long descriptions effectively wrap without being cut by a
        // line limit.
        descView.setMaxLines(10000);
    }

    public void setMustShow(boolean mustShow) {
        // Only toggles the icon; the mustShow field keeps the value it had at construction.
        mustIcon.setVisibility(mustShow ? VISIBLE : GONE);
    }

    public String getDesc() {
        // Returns the shown text, which is "" while only the hint is visible.
        return descView.getText().toString();
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setDescHint(String descHint) {
        descView.setHint(descHint);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
