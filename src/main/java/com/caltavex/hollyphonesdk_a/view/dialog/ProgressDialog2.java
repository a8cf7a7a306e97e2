/*
 * Shows a loading dialog with an optional message that the user cannot dismiss. onCreate inflates
 * the layout and sets the text, hiding it when the message is null or empty. It then shrinks the
 * window to wrap its content.
 */
package com.caltavex.hollyphonesdk_a.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltavex.hollyphonesdk_a.R;

public class ProgressDialog2 extends Dialog {

    public String message;//content

    public ProgressDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ProgressDialog2(Context context, String message) {
        // Delegates with the no-title, no-background style; message is set before show, so
        // onCreate can read it.
        this(context, R.style.CaltaVex_NoTitleAndBackgroundDialog);
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_progress_dialog);
        setupViews();
    }

    public final void setupViews() {

        TextView messageView = findViewById(R.id.tv_progressDialog);
        messageView.setText(message);

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        }

        // Back presses and outside taps cannot close it, so the owner must call dismiss.
        setCancelable(false);

        // Changed after setContentView so the window takes only the size of its content.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
