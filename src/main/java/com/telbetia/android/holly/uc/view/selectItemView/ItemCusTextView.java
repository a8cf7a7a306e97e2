package com.telbetia.android.holly.uc.view.selectItemView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a selection tree (departments, members, areas): a check mark, the name and an
 * expand arrow, with the row's child rows indented below it. The host decides what a tap on the
 * check mark or the arrow does; this view only shows the state it is given.
 */
public class ItemCusTextView extends LinearLayout {
    private final ImageView img_radio;
    private final TextView tv_selectValue;
    private final ImageView img_expand;
    private final LinearLayout ll_child;
    private boolean expanded;

    public ItemCusTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(10);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);

        img_radio = new ImageView(context);
        row.addView(img_radio, new LayoutParams(dp(24), dp(24)));

        tv_selectValue = new TextView(context);
        tv_selectValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_selectValue.setPadding(pad, 0, pad, 0);
        row.addView(tv_selectValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        img_expand = new ImageView(context);
        img_expand.setVisibility(GONE);
        row.addView(img_expand, new LayoutParams(dp(24), dp(24)));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ll_child = new LinearLayout(context);
        ll_child.setOrientation(VERTICAL);
        ll_child.setPadding(dp(20), 0, 0, 0);
        addView(ll_child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setRadioCheckState(false);
        markCollapsed();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTv_selectValue(String value) {
        tv_selectValue.setText(value);
    }

    public void setRadioCheckState(boolean checked) {
        img_radio.setSelected(checked);
        img_radio.setImageResource(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }

    public void setRadioClick(OnClickListener listener) {
        img_radio.setOnClickListener(listener);
    }

    public void setImgOnClickListener(OnClickListener listener) {
        img_expand.setOnClickListener(listener);
    }

    public void showExpandIcon() {
        img_expand.setVisibility(VISIBLE);
    }

    public void addChildItem(ItemCusTextView child) {
        ll_child.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void clearChildItems() {
        ll_child.removeAllViews();
    }

    public void showChildItems() {
        ll_child.setVisibility(VISIBLE);
    }

    public void hideChildItems() {
        ll_child.setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void markExpanded() {
        expanded = true;
        img_expand.setImageResource(android.R.drawable.arrow_up_float);
    }

    public void markCollapsed() {
        expanded = false;
        img_expand.setImageResource(android.R.drawable.arrow_down_float);
    }
}
