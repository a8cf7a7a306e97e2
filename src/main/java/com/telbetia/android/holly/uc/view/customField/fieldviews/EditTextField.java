/*
 * Builds one form field from a CustomFieldData: a title with a required marker, an optional
 * tappable assist text and an EditText whose input type follows the data's edit type. Text typed
 * by the user is filtered in afterTextChanged, written back with setFieldValue and reported to the
 * CustomFieldAdapter listener. Taps on the assist text are also passed to that listener. In the
 * other direction, an EditFieldObserver registered on the data pushes assist text and content
 * changes into the views. Read-only data disables the EditText.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;

public class EditTextField extends LinearLayout {

    private TextView assistView;
    private EditText contentView;

    private int layoutType;

    private CustomFieldData fieldData;
    private CustomFieldAdapter listener;

    public EditTextField(Context context, int layoutType, CustomFieldData fieldData, CustomFieldAdapter listener){
        super(context);
        this.layoutType = layoutType;
        this.fieldData = fieldData;
        this.listener = listener;
        // The observer lets later changes to the data (assist text, content) refresh this view. It
        // is released in onDetachedFromWindow and registered again in onAttachedToWindow.
        fieldData.registObserver(new EditFieldObserver());
        initView(context);
    }

    private void initView(Context context){
        View view;
        // A layoutType of 1 inflates custom_edittext_horizontal, and any other value inflates
        // custom_edittext. Both inflate into this layout, so the returned view is this layout
        // itself, and the padding below lands on it.
        if (layoutType == 1){
            view = LayoutInflater.from(context).inflate(R.layout.custom_edittext_horizontal, this);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.custom_edittext, this, true);
        }
        TextView mustTitle = (TextView) view.findViewById(R.id.tv_mustTitle_customEditText);
        TextView title = (TextView) view.findViewById(R.id.tv_title_customEditText);
        assistView = (TextView) view.findViewById(R.id.tv_assist_customEditText);
        contentView = (EditText) view.findViewById(R.id.et_content_customEditText);
        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        // INVISIBLE rather than GONE keeps the marker's space whether or not the field is
        // required.
        mustTitle.setVisibility(fieldData.getIsNeed() ? View.VISIBLE : View.INVISIBLE);
        title.setText(fieldData.getFieldName());
        assistView.setText(fieldData.getAssistText());
        assistView.setVisibility(TextUtils.isEmpty(fieldData.getAssistText()) ? GONE : VISIBLE);
        contentView.setHint(fieldData.getFieldTip());
        // Edit type 0 is plain text, 1 a signed decimal, 2 an unsigned whole number and 3 an
        // unsigned decimal. Any other value leaves the EditText's default input type.
        if (fieldData.getEditType() == 0){
            contentView.setInputType(InputType.TYPE_CLASS_TEXT);           //文本
        }else if (fieldData.getEditType() == 1){
            contentView.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);   //数值
        }else if (fieldData.getEditType() == 2){
            contentView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if (fieldData.getEditType() == 3){
            contentView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
        contentView.setText(fieldData.getContent());
        // getContent must not be null, because its length is used to place the cursor after the
        // existing text.
        contentView.setSelection(fieldData.getContent().length());

        assistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onAssistTextChanged(fieldData);
                }
            }
        });

        contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each correction below calls setText and returns. setText runs this watcher again
                // with the corrected text, and that second pass is the one that stores the value
                // and notifies the listener.
                if(fieldData.getEditType() == 1){
                    // Type 1 rejects a lone sign or point: '+' or '.' becomes empty, and '-.'
                    // becomes '-' with the cursor after the sign.
                    if ("+".equals(editable.toString()) || ".".equals(editable.toString())){
                        contentView.setText("");
                        return;
                    }
                    if ("-.".equals(editable.toString())){
                        contentView.setText("-");
                        contentView.setSelection(1);
                        return;
                    }
                    // Doubled zeros collapse: '-00' becomes '-0' and '00' becomes '0'.
                    if ("-00".equals(editable.toString())){
                        contentView.setText("-0");
                        contentView.setSelection(2);
                        return;
                    }
                    if ("00".equals(editable.toString())) {
                        contentView.setText("0");
                        contentView.setSelection(1);
                        return;
                    } else if (editable.toString().length() > 1 && editable.toString().startsWith("0")) {
                        if (!(editable.toString().charAt(1) + "").equals(".")) {
                            contentView.setText(editable.toString().substring(1));
                            contentView.setSelection(editable.toString().substring(1).length());
                            return;
                        }
                    }
                }else if (fieldData.getEditType() == 3){
                    String temp = editable.toString();
                    if (".".equals(temp)){
                        contentView.setText("");
                        return;
                    }
                    // Type 3 cuts the fraction to getDigits places. With 2 digits, '3.14159' has 5
                    // digits after the point, so it is cut to substring(0, 1 + 2 + 1), which is
                    // '3.14'.
                    if (temp.contains(".") && temp.length() - 1 - temp.indexOf(".") >  fieldData.getDigits()){
                        temp = temp.subSequence(0, temp.indexOf(".") + fieldData.getDigits() + 1).toString();
                        contentView.setText(temp);
                        contentView.setSelection(temp.length());
                        return;
                    }
                }
                // This is reached only when no correction applied, so only text that passed the
                // filters above is stored.
                fieldData.setFieldValue(editable.toString());
                // 通知监听器
                if (listener != null){
                    listener.onColorChanged(fieldData);
                }
            }
        });

        // For read-only data, the EditText gets a disabled background and text colour and stops
        // taking input. The assist click listener stays attached.
        if (!fieldData.getIsEdit()){
            contentView.setBackgroundResource(R.drawable.frame_unenable_holly);
            contentView.setTextColor(Color.parseColor("#c0c4cc"));
            contentView.setEnabled(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fieldData != null) fieldData.registObserver(new EditFieldObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fieldData != null){
            fieldData.unregistObserver();
        }
    }

    /**
     * 自定义字段视图的数据变化观察者，用于刷新视图
     */
    private class EditFieldObserver extends CustomFieldObserver{

        @Override
        public void onAssistTextChanged(String assistText) {
            // Empty or null assist text hides the view with GONE, which frees its space, unlike
            // the INVISIBLE required marker.
            if (!TextUtils.isEmpty(assistText)){
                assistView.setText(assistText);
                assistView.setVisibility(VISIBLE);
            }else {
                assistView.setText("");
                assistView.setVisibility(GONE);
            }
        }

        @Override
        public void onContentChanged(String content) {
            // setText fires the text watcher, so content pushed from the data is filtered, stored
            // through setFieldValue and reported to the listener just like typed text.
            contentView.setText(content);
        }
    }
}
