/*
 * Shows a two-button confirmation dialog. The constructor stores the title, message, button labels
 * and a listener, and onCreate inflates the layout and binds them. The left button calls onCancel
 * and the right calls onConfirm, each passing the dialog itself. Neither button dismisses the
 * dialog, so closing it is up to the listener.
 */
package com.caltavex.hollyphonesdk_a.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caltavex.hollyphonesdk_a.R;
import com.caltavex.hollyphonesdk_a.listener.ConfirmListener;

public class ConfirmDialog extends Dialog {

    public String title;
    public String content;
    public String leftText;
    public String rightText;
    public ConfirmListener listener;

    public ConfirmDialog(@NonNull Context context, String title, String content, String leftText, String rightText, ConfirmListener listener) {
        super(context, R.style.CaltaVex_NoTitleDialog);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comfirm);
        bindViews();
    }

    /**
     * Must run after setContentView, because before that findViewById returns null and the setText
     * calls would fail.
     */
    public final void bindViews() {
        TextView titleTv = findViewById(R.id.tv_title_ComfirmDialog);
        TextView contentTv = findViewById(R.id.tv_content_ComfirmDialog);
        TextView leftButton = findViewById(R.id.tv_leftButton_ComfirmDialog);
        TextView rightButton = findViewById(R.id.tv_rightButton_ComfirmDialog);
        titleTv.setText(title);
        contentTv.setText(content);
        leftButton.setText(leftText);
        rightButton.setText(rightText);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button does nothing. The field is read on each click,
                // so a listener assigned later still takes effect.
                if (getListener(ConfirmDialog.this) != null) {
                    listener.onCancel(ConfirmDialog.this);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(ConfirmDialog.this) != null) {
                    listener.onConfirm(ConfirmDialog.this);
                }
            }
        });
    }

    /**
     * Static accessor that the click handlers use for the null check.
     */
    public static ConfirmListener getListener(ConfirmDialog dialog) {
        return dialog.listener;
    }
}
