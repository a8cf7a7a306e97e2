/*
 * Builds a row from a layout with a title and a description text, styled from XML attributes or
 * from the field defaults, with an optional fixed title width and a choice of description
 * alignment. Attributes are read into the fields before initView applies them to the views. After
 * construction, the setters and getDesc act only on the views.
 */
package com.telbetia.android.holly.uc.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telbetia.android.holly.uc.R;

public class CommonTextItem extends LinearLayout {

    private TextView titleView;
    private TextView descView;
    private String title = "";
    private String desc = "";
    private String descHint = "";
    private int titleWidth = -1;
    private int descAlign = 0;
    private int titleColor = Color.parseColor("#999999");
    private int descColor = Color.parseColor("#333333");
    private float textSize = 15;

    public CommonTextItem(Context context) {
        super(context);
        initView(context);
    }

    public CommonTextItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTextItem);
        if (typedArray.getString(5) != null) {
            title = typedArray.getString(5);
        }
        if (typedArray.getString(0) != null) {
            desc = typedArray.getString(0);
        }
        descAlign = typedArray.getInt(2, 0);
        if (typedArray.getString(3) != null) {
            descHint = typedArray.getString(3);
        }
        // Returns -1 when the attribute is missing, and initView treats -1 as a signal to leave
        // the layout's own width.
        titleWidth = typedArray.getDimensionPixelSize(7, -1);
        titleColor = typedArray.getColor(6, Color.parseColor("#999999"));
        descColor = typedArray.getColor(1, Color.parseColor("#333333"));
        textSize = typedArray.getFloat(4, 15);
        typedArray.recycle();

        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_item_common_text, this);
        titleView = view.findViewById(R.id.tv_title_CommonTextItem);
        descView = view.findViewById(R.id.tv_desc_CommonTextItem);

        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // -1 marks an unset width; a 240px attribute, for example, makes setWidth(240) fix the
        // title to exactly that width.
        if (titleWidth != -1) {
            titleView.setWidth(titleWidth);
        }
        descView.setText(desc);
        descView.setHint(descHint);
        // Only 0 picks END; a descAlign of 1, 2 or any other nonzero value puts the text at START.
        // Because the default is 0, descriptions align to the end unless an attribute says
        // otherwise.
        descView.setGravity(descAlign == 0 ? Gravity.END : Gravity.START);
        descView.setTextColor(descColor);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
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
