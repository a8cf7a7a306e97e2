/*
 * Inflates a fixed layout holding a title text and an icon, and exposes them through simple
 * accessors. Both constructors behave the same and ignore any XML attributes.
 */
package com.telbetia.android.holly.uc.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telbetia.android.holly.uc.R;

import org.jetbrains.annotations.NotNull;

public class CommonTabTextSelectView extends RelativeLayout {

    private TextView titleView;
    private ImageView iconView;

    public CommonTabTextSelectView(@NonNull @NotNull Context context) {
        super(context);
        initView(context);
    }

    public CommonTabTextSelectView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With this as root, the layout is attached to this view, so both lookups find its
        // children.
        View view = inflate(context, R.layout.view_common_tab_text_select, this);
        titleView = view.findViewById(R.id.tv_title_view_common_tab_text_select);
        iconView = view.findViewById(R.id.img_view_common_tab_text_select);
    }

    public String getTitle() {
        // Trims surrounding whitespace, so a title set as " All " reads back as "All".
        return titleView.getText().toString().trim();
    }

    public void setImg(int resid) {
        // The resource becomes the icon view's background rather than its image content.
        iconView.setBackgroundResource(resid);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
