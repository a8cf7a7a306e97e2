/*
 * A compound row that inflates a three-text layout into itself. Callers set all three texts at
 * once and can set the inner container's background colour.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;

public class SplitTextItemView extends LinearLayout {

    private LinearLayout container;
    private TextView tv0;
    private TextView tv1;
    private TextView tv2;

    public SplitTextItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views under this view, so the lookups
        // below find them through the returned view.
        View mainView = LayoutInflater.from(context).inflate(R.layout.item_split_tv, this);
        container = (LinearLayout) mainView.findViewById(R.id.ll_main_item_split_tv);
        tv0 = (TextView) mainView.findViewById(R.id.tv0_item_split_tv);
        tv1 = (TextView) mainView.findViewById(R.id.tv1_item_split_tv);
        tv2 = (TextView) mainView.findViewById(R.id.tv2_item_split_tv);
    }

    public void setTexts(String text0, String text1, String text2) {
        tv0.setText(text0);
        tv1.setText(text1);
        tv2.setText(text2);
    }

    /**
     * Takes a colour value, not a resource id, and paints the inner container rather than this
     * view; it overloads the framework's Drawable-taking setBackground.
     */
    public void setBackground(int color) {
        container.setBackgroundColor(color);
    }

}
