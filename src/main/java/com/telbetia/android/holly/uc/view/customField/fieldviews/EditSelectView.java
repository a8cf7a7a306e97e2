/*
 * Shows a text custom field with an optional trailing icon. editType chooses the keyboard class,
 * and getEditInputDrawable chooses the icon, with -1 meaning none. Typing writes the field value
 * through a TextWatcher, and a tap on the icon hands the field to the CustomFieldAdapter through
 * onEditInputDrawableChanged. A SelectObserver registered on fieldData lets outside code replace
 * the text or swap the icon. It is registered in the constructor and on each attach to the window,
 * and removed on detach.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.utils.CommonUtils;

public class EditSelectView extends LinearLayout {
    private EditText editText;
    private ImageView selectIcon;
    private CustomFieldData fieldData;
    /**
     * Receives onEditInputDrawableChanged when the trailing icon is tapped.
     */
    private CustomFieldAdapter listener;

    public EditSelectView(Context context,CustomFieldData data, CustomFieldAdapter listener) {
        super(context);
        this.fieldData = data;
        this.listener = listener;
        data.registObserver(new SelectObserver());
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_eidt_select, this);
        TextView mustTitle = view.findViewById(R.id.tv_mustTitle_customEditSelect);
        TextView title = view.findViewById(R.id.tv_title_customEditSelect);
        LinearLayout contentLayout = view.findViewById(R.id.ll_content_customEditSelect);
        editText = view.findViewById(R.id.et_content_customEditSelect);
        selectIcon = view.findViewById(R.id.img_select_customEditSelect);

        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        mustTitle.setVisibility(fieldData.getIsNeed() ? VISIBLE : INVISIBLE);
        title.setText(fieldData.getFieldName());

        // editType values other than 0, 1 and 2 leave the input type defined by the layout.
        if (fieldData.getEditType() == 0) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (fieldData.getEditType() == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (fieldData.getEditType() == 2) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        editText.setHint(fieldData.getFieldTip());
        // The text is set before the watcher is added below, so the initial content does not
        // trigger setFieldValue.
        editText.setText(fieldData.getContent());
        editText.setSelection(fieldData.getContent().length());
        // -1 means no icon; any other value is used directly as a drawable resource.
        if (fieldData.getEditInputDrawable() == -1) {
            selectIcon.setVisibility(GONE);
        } else {
            selectIcon.setBackgroundResource(fieldData.getEditInputDrawable());
            selectIcon.setVisibility(VISIBLE);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("Meet15", editable.toString());
                // Only the field value is updated; content is not touched by typing.
                fieldData.setFieldValue(editable.toString());
            }
        });
        selectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(view);
                // There is no getIsEdit check here; on a read-only field the icon is hidden at
                // setup and in onDrawableChanged.
                listener.onEditInputDrawableChanged(fieldData);
            }
        });

        if (!fieldData.getIsEdit()){
            contentLayout.setBackgroundResource(R.drawable.frame_unenable_holly);
            editText.setEnabled(false);
            editText.setTextColor(Color.parseColor("#c0c4cc"));
            // This runs after the drawable setup, so it overrides the VISIBLE set above for a
            // read-only field.
            selectIcon.setVisibility(GONE);
        }
    }

    private class SelectObserver extends CustomFieldObserver {
        @Override
        public void onValueSet(String s) {
            // setText runs the TextWatcher, so the field value follows an externally set text.
            editText.setText(s);
            editText.setSelection(s.length());
        }

        @Override
        public void onDrawableChanged(int drawable){
            if (drawable == -1) {
                selectIcon.setVisibility(GONE);
            } else {
                // A real drawable is shown only on an editable field, matching the hiding done at
                // setup.
                selectIcon.setVisibility(fieldData.getIsEdit() ? VISIBLE : GONE);
                selectIcon.setBackgroundResource(drawable);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This mirrors the registration in the constructor, so the observer is in place again
        // after the view is reattached.
        if (fieldData != null) fieldData.registObserver(new SelectObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fieldData != null) {
            Log.i("Meet15","CustomEditTextSelectView");
            // Pairs with the registObserver calls in the constructor and onAttachedToWindow.
            fieldData.unregistObserver();
        }
    }
}
