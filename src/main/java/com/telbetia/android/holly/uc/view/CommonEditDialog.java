/*
 * A titleless dialog with one text field and cancel and confirm buttons. Its title, initial text,
 * hint, button texts and optional length limit come from the constructor. When an empty-message is
 * given, confirm refuses blank input with a toast. Otherwise it passes the raw text to the
 * callback and dismisses. Cancel dismisses first and then notifies the callback.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

public class CommonEditDialog extends Dialog {

    private EditDialogCallback callback;

    private String title;

    private String content;

    private String hint;

    /**
     * If this is null or empty, the blank-input check is off; otherwise it is the toast text shown
     * for blank input.
     */
    private final String emptyMessage;

    /**
     * 0 means no length limit is installed.
     */
    private int maxLength;


    private String cancelText;
    private String confirmText;

    public CommonEditDialog(@NonNull Context context,
                            String title, String content,
                            String hint, String emptyMessage,
                            String cancelText, String confirmText,
                            int maxLength, EditDialogCallback callback) {
        super(context, R.style.Dialog_NoTitle);
        this.title = title;
        this.content = content;
        this.hint = hint;
        this.emptyMessage = emptyMessage;
        this.cancelText = cancelText;
        this.confirmText = confirmText;

        this.maxLength = maxLength;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_editview);

        TextView titleTV = (TextView) findViewById(R.id.tv_title_CommonEditTextViewDialog);
        final EditText contentET = (EditText) findViewById(R.id.et_content_CommonEditTextViewDialog);
        Button cancelB = (Button) findViewById(R.id.bt_cancel_CommonEditTextViewDialog);
        Button confirmB = (Button) findViewById(R.id.bt_comfirm_CommonEditTextViewDialog);
        LinearLayout ll_assignee = (LinearLayout) findViewById(R.id.common_ll_assignee);
        LinearLayout ll_collaborator = (LinearLayout) findViewById(R.id.common_ll_collaborator);
        TextView tv_assignee = (TextView) findViewById(R.id.common_tv_assignee);
        TextView tv_collaborator = (TextView) findViewById(R.id.common_tv_collaborator);

        titleTV.setText(title);
        contentET.setText(content);
        contentET.setHint(hint);
        // setFilters replaces any filters the layout defined with this one length limit.
        if (maxLength != 0) {
            contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        cancelB.setText(cancelText);
        confirmB.setText(confirmText);

        cancelB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
                // callback may be null; the dialog still closes.
                if (null != callback)
                    callback.onCancel();
            }
        });
        confirmB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Blank means nothing is left after trimming: "  " is rejected, while " a " is
                // accepted and passed on untrimmed.
                if (!TextUtils.isEmpty(emptyMessage) && contentET.getText().toString().trim().length() == 0) {
                    CommonUtils.showShortToast(emptyMessage);
                    return;
                }

                if (null != callback)
                    callback.onConfirm(contentET.getText().toString());
                dismiss();
            }
        });

        // touching outside does not cancel the dialog
        this.setCanceledOnTouchOutside(false);
    }

    public interface EditDialogCallback {
        public void onConfirm(String result);

        public void onCancel();
    }

}
