/*
 * Makes a contact field in the sheet text clickable. A tap opens a bottom popup listing Call, Copy
 * or both, depending on the flags given. OptionPickListener handles the pick, using the same
 * option list. The field, checkFlag, extra and label are kept so the call action can forward them
 * to the activity. The span also colours its text blue.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

final class ContactClickableSpan extends ClickableSpan {

    final SheetDataApplier applier;

    /**
     * canCall and canCopy decide which options appear; checkFlag is only forwarded to
     * callCustomer.
     */
    final boolean canCall, canCopy, checkFlag;
    final CustomFieldData customField;
    final Integer extra;
    final String label;

    ContactClickableSpan(SheetDataApplier applier,
                         boolean canCall,
                         boolean canCopy,
                         CustomFieldData customField,
                         boolean checkFlag,
                         Integer extra,
                         String label) {
        this.applier = applier;
        this.canCall = canCall;
        this.canCopy = canCopy;
        this.customField = customField;
        this.checkFlag = checkFlag;
        this.extra = extra;
        this.label = label;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Labels are added Call first, then Copy. With both flags, position 0 is Call and position
        // 1 is Copy. With neither flag, the popup opens with an empty list.
        List<String> list = new ArrayList<>();
        if (canCall) {
            list.add(applier.callback.activity.getResources().getString(R.string.Call));
        }
        if (canCopy) {
            list.add(applier.callback.activity.getResources().getString(R.string.Copy));
        }

        // The same list goes to the listener, which maps the picked position back to its label
        // text.
        BottomFunctionPopup popup = new BottomFunctionPopup(
                applier.callback.activity, list, new OptionPickListener(this, list));
        popup.showAtLocation(applier.callback.activity.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super.updateDrawState is not called, so the default link underline is not applied and
        // only the colour is set.
        ds.setColor(CommonUtils.getColor(R.color.normalBlue));
    }
}
