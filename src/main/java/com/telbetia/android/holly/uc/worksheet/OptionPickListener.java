/*
 * Acts on the option picked in the contact popup by comparing its label with the Call and Copy
 * strings. Call hands the field content and the span's settings to the activity. Copy puts the
 * content on the clipboard and shows a confirmation toast.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Context;
import android.text.ClipboardManager;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

final class OptionPickListener implements BottomFunctionPopup.ItemSelectListener {

    final ContactClickableSpan span;
    final List options;

    OptionPickListener(ContactClickableSpan span, List options) {
        this.span = span;
        this.options = options;
    }

    @Override
    public void onItemSelected(int position) {
        // The pick is matched by label, not position, so this works whichever options the span
        // included. A label that matches neither does nothing.
        if (span.applier.callback.activity.getResources().getString(R.string.Call)
                .equals(options.get(position))) {
            // Forwards the raw field content with checkFlag, extra and label unchanged.
            span.applier.callback.activity.callCustomer(
                    span.customField.getContent(), span.checkFlag, span.extra, span.label);
        } else if (span.applier.callback.activity.getResources().getString(R.string.Copy)
                .equals(options.get(position))) {
            ((ClipboardManager) CommonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                    .setText(span.customField.getContent());
            // The toast is shown only after the text has been set on the clipboard.
            span.applier.callback.activity.showToast(
                    span.applier.callback.activity.getResources().getString(R.string.Copy_Successful));
        }
    }
}
