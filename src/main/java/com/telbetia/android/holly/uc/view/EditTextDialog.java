/*
 * Reusable input dialog with a title, one or two text fields, and positive and negative buttons.
 * Every public constructor first runs the private one, which inflates dialog_edittext, finds the
 * views and hides the second field, then fills in the texts and wires the buttons. The
 * constructors differ mainly in how the positive button validates and who dismisses the dialog.
 * Several reject trimmed empty input with a toast and call the listener only on success, one
 * leaves validation and closing to its listener, and the two-field variant requires both values.
 * The four nested interfaces are the callback shapes those constructors accept.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetia.android.holly.uc.R;

public class EditTextDialog extends Dialog {
    private TextView titleView;
    private EditText messageView, secondMessageView;
    private Button positiveButton, negativeButton;

    /**
     * Private so that every dialog gets the same layout setup; the second field starts GONE and
     * only the two-field constructor makes it visible.
     */
    private EditTextDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_edittext);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (EditText) findViewById(R.id.message1);
        secondMessageView = (EditText) findViewById(R.id.message2);

        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);

        secondMessageView.setVisibility(View.GONE);
    }

    /**
     * With a non-empty emptyMessage, blank input shows that message as a toast and keeps the
     * dialog open. With emptyMessage null or empty, blank input goes to onConfirm; for example, "
     * " arrives as "".
     */
    public EditTextDialog(final Context context, String title, String content, final String hint, final String emptyMessage, String positiveButtonText,
                          String negativeButtonText, final InputListener listener) {
        this(context, R.style.Dialog);
        this.titleView.setText(title);
        this.messageView.setText(content);
        this.messageView.setHint(hint);
        this.positiveButton.setText(positiveButtonText);
        this.negativeButton.setText(negativeButtonText);

        this.positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty.
                String newName = EditTextDialog.this.messageView.getText().toString().trim();

                if (!TextUtils.isEmpty(emptyMessage) && TextUtils.isEmpty(newName)) {
                    Toast.makeText(context, emptyMessage, Toast.LENGTH_SHORT).show();
                } else {
                    listener.onConfirm(newName);
                    EditTextDialog.this.dismiss();
                }
            }

        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditTextDialog.this.dismiss();
            }
        });

    }

    /**
     * Blank input shows the hint itself as the toast and the dialog stays open; valid input
     * reaches onConfirm before the dialog is dismissed.
     */
    public EditTextDialog(final Context context, String title, String content, final String hint, String positiveButtonText, String negativeButtonText,
                          final InputListener listener) {
        this(context, R.style.Dialog);
        this.titleView.setText(title);
        this.messageView.setText(content);
        this.messageView.setHint(hint);
        this.positiveButton.setText(positiveButtonText);
        this.negativeButton.setText(negativeButtonText);

        this.positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = EditTextDialog.this.messageView.getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    listener.onConfirm(newName);
                    EditTextDialog.this.dismiss();
                } else {
                    Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
                }
            }

        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditTextDialog.this.dismiss();
            }
        });

    }

    /**
     * Validation matches the InputListener variant, but the negative button calls onCancel before
     * dismissing. Closing the dialog any other way, such as with the back key, does not call
     * onCancel.
     */
    public EditTextDialog(final Context context, String title, String content, final String hint, String positiveButtonText, String negativeButtonText,
                          final InputWithCancelListener listener) {
        this(context, R.style.Dialog);
        this.titleView.setText(title);
        this.messageView.setText(content);
        this.messageView.setHint(hint);
        this.positiveButton.setText(positiveButtonText);
        this.negativeButton.setText(negativeButtonText);

        this.positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = EditTextDialog.this.messageView.getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    listener.onConfirm(newName);
                    EditTextDialog.this.dismiss();
                } else {
                    Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
                }
            }

        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
                EditTextDialog.this.dismiss();
            }
        });

    }

    /**
     * Like the InputListener variant, but it also applies inputType to the first field, which
     * changes what the keyboard offers for it.
     */
    public EditTextDialog(final Context context, String title, String content, final String hint, int inputType, String positiveButtonText,
                          String negativeButtonText, final InputListener listener) {
        this(context, R.style.Dialog);
        this.titleView.setText(title);
        this.messageView.setText(content);
        this.messageView.setHint(hint);

        this.messageView.setInputType(inputType);

        this.positiveButton.setText(positiveButtonText);
        this.negativeButton.setText(negativeButtonText);
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = EditTextDialog.this.messageView.getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    listener.onConfirm(newName);
                    EditTextDialog.this.dismiss();
                } else {
                    Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
                }
            }

        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditTextDialog.this.dismiss();
            }
        });

    }

    /**
     * The positive button neither validates nor dismisses: onConfirm gets this dialog and the
     * trimmed text, possibly empty, and must call dismiss itself to close it.
     */
    public EditTextDialog(final Context context, String title, String content, final String hint, int inputType, String positiveButtonText, String negativeButtonText,
                          final DialogInputListener listener) {
        this(context, R.style.Dialog);
        this.titleView.setText(title);
        this.messageView.setText(content);
        this.messageView.setHint(hint);

        this.messageView.setInputType(inputType);

        this.positiveButton.setText(positiveButtonText);
        this.negativeButton.setText(negativeButtonText);
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = EditTextDialog.this.messageView.getText().toString().trim();
                listener.onConfirm(EditTextDialog.this, newName);
            }

        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditTextDialog.this.dismiss();
            }
        });

    }

    /**
     * Two-field variant: shows the second field and only confirms when both trimmed values are
     * non-empty.
     */
    public EditTextDialog(final Context context, String title, String content1, String content2, final String hint1, final String hint2, String positiveButtonText,
                          String negativeButtonText, final TwoInputCallback callback) {
        this(context, R.style.Dialog);
        this.titleView.setText(title);
        this.messageView.setText(content1);
        this.messageView.setHint(hint1);

        this.secondMessageView.setVisibility(View.VISIBLE);
        this.secondMessageView.setText(content2);
        this.secondMessageView.setHint(hint2);


        this.positiveButton.setText(positiveButtonText);
        this.negativeButton.setText(negativeButtonText);
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = EditTextDialog.this.messageView.getText().toString().trim();
                String value2 = EditTextDialog.this.secondMessageView.getText().toString().trim();

                if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2)) {
                    callback.onConfirm(value1, value2);
                    EditTextDialog.this.dismiss();
                } else {
                    // The toast joins both hints with the or string, so hints "Name" and "Phone"
                    // give "Name", then the or text, then "Phone".
                    Toast.makeText(context, hint1 + context.getResources().getString(R.string.or) + hint2, Toast.LENGTH_SHORT).show();
                }
            }

        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextDialog.this.dismiss();
            }
        });
    }

    /**
     * Receives both trimmed values in field order.
     */
    public interface TwoInputCallback {
        public void onConfirm(String text1, String text2);
    }

    public interface InputListener {
        public void onConfirm(String text);

    }

    public interface InputWithCancelListener {
        public void onConfirm(String text);

        public void onCancel();
    }

    /**
     * Receives the dialog itself so the callback decides whether and when to close it.
     */
    public interface DialogInputListener {
        public void onConfirm(Dialog dialog, String text);
    }
}
