/*
 * Shows a text custom field in one of two modes chosen by inputType. Mode 0 is a free-text
 * EditText. Other values show a read-only TextView, and a tap on it asks the CustomFieldAdapter,
 * through onContentChanged, to supply a value. Every text change passes through the EditText: its
 * watcher writes the field value, mirrors the text into the TextView and toggles the delete icon.
 * Values pushed from outside arrive through an InputObserver registered on fieldData, which sets
 * the EditText text and so runs the same watcher.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.utils.CommonUtils;

public class EditInputView extends LinearLayout {
    private EditText contentEdit;
    private LinearLayout selectLayout;
    private TextView contentText;
    private ImageView deleteIcon;
    private CustomFieldData fieldData;
    /**
     * Receives onContentChanged when the read-only TextView of the select mode is tapped.
     */
    private CustomFieldAdapter listener;

    public EditInputView(Context context,CustomFieldData data,CustomFieldAdapter listener) {
        super(context);
        this.fieldData = data;
        this.listener = listener;
        // The observer is registered before the views exist and again on each attach to the window.
        data.registObserver(new InputObserver());
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_eidt_input, this);
        TextView mustTitle = view.findViewById(R.id.tv_mustTitle_customEditInput);
        TextView title = view.findViewById(R.id.tv_title_customEditInput);
        FrameLayout contentLayout = view.findViewById(R.id.fl_content_customEditInput);
        contentEdit = view.findViewById(R.id.et_content_customEditInput);
        selectLayout = view.findViewById(R.id.ll_content_customEditInput);
        contentText = view.findViewById(R.id.tv_content_customEditInput);
        deleteIcon = view.findViewById(R.id.img_delete_customEditInput);

        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        mustTitle.setVisibility(fieldData.getIsNeed() ? VISIBLE : INVISIBLE);
        title.setText(fieldData.getFieldName());

        contentEdit.setHint(fieldData.getFieldTip());
        contentText.setHint(fieldData.getFieldTip());
        // The text is set before the watcher is added below, so the initial content is not written
        // back into the field value.
        contentEdit.setText(fieldData.getContent());
        // Puts the cursor after the existing text; getContent must be non-null here.
        contentEdit.setSelection(fieldData.getContent().length());
        contentText.setText(fieldData.getContent());
        // At setup any inputType other than 0 selects the TextView mode, whereas
        // onInputTypeChanged acts only on 0 and 1.
        if (fieldData.getInputType() == 0) {
            contentEdit.setVisibility(VISIBLE);
            selectLayout.setVisibility(GONE);
        } else {
            contentEdit.setVisibility(GONE);
            selectLayout.setVisibility(VISIBLE);
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("Meet15", editable.toString());
                // Only the field value follows the typing; content keeps whatever it held at setup
                // or was last given through setContent.
                fieldData.setFieldValue(editable.toString());
                contentText.setText(editable.toString());
                deleteIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? GONE : VISIBLE);
            }
        });

        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fieldData.getIsEdit()) return;
                CommonUtils.hideKeyboard(view);
                listener.onContentChanged(fieldData);
            }
        });
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fieldData.getIsEdit()) return;
                // Clearing the EditText runs the watcher, which empties the field value and the
                // TextView and hides the icon. This also works in the select mode, where the
                // EditText is hidden but still holds the text.
                contentEdit.setText("");
            }
        });

        if (!fieldData.getIsEdit()){
            contentLayout.setBackgroundResource(R.drawable.frame_unenable_holly);
            // The EditText is disabled here, while the TextView and delete icon stay clickable and
            // rely on their own getIsEdit checks.
            contentEdit.setEnabled(false);
            contentEdit.setTextColor(Color.parseColor("#c0c4cc"));
            contentText.setTextColor(Color.parseColor("#c0c4cc"));
        }

    }

    /**
     * As an inner class it updates this view's own EditText and layouts when the shared field data
     * notifies it.
     */
    private class InputObserver extends CustomFieldObserver {
        @Override
        public void onValueSet(String s) {
            // setText triggers the TextWatcher, so an externally set value also reaches the field
            // value, the TextView and the delete icon.
            contentEdit.setText(s);
            contentEdit.setSelection(s.length());
        }

        @Override
        public void onInputTypeChanged(int type){
            // Type values other than 0 and 1 leave the current mode unchanged.
            if (type == 0){
                contentEdit.setVisibility(VISIBLE);
                selectLayout.setVisibility(GONE);
            } else if (type == 1){
                contentEdit.setVisibility(GONE);
                selectLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fieldData != null) fieldData.registObserver(new InputObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registObserver calls in the constructor and onAttachedToWindow.
        if (fieldData != null) fieldData.unregistObserver();
    }
}
