/*
 * Shows a title and message in a dialog pinned to the top of the screen, full width and without
 * dimming, that leaves the rest of the screen usable. The text given to the constructor is what
 * onCreate puts into the views.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.R;

public class PermissionRemarkDialog extends Dialog {

    private String title;
    private String content;

    private TextView titleView;
    private TextView contentView;

    public PermissionRemarkDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    public PermissionRemarkDialog(@NonNull Context context, String title, String content) {
        super(context, R.style.Dialog);
        this.title = title;
        this.content = content;
    }

    /**
     * Only has an effect after onCreate has bound the views, and the value is not stored, so calls
     * made earlier are lost.
     */
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_top_remark);
        titleView = findViewById(R.id.tv_title_PermissionTopRemark);
        contentView = findViewById(R.id.tv_content_PermissionTopRemark);

        titleView.setText(title);
        contentView.setText(content);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Assigning flags replaces every flag the theme set; FLAG_NOT_TOUCH_MODAL lets touches
        // outside the window reach windows behind it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.TOP);
        window.setDimAmount(0);

        setCanceledOnTouchOutside(false);
    }
}
