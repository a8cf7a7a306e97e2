/*
 * Shows a read-only titled text whose content comes from fieldData.getRichContent(). The field tip
 * is the hint shown when that content is empty, and the field padding is applied to the inflated
 * layout.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;

public class RichTextField extends LinearLayout {

    private TextView contentView;
    private CustomFieldData fieldData;

    public RichTextField(Context context, CustomFieldData fieldData){
        super(context);
        this.fieldData = fieldData;
        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.custom_horizontal_richtext, this);
        TextView title = (TextView) view.findViewById(R.id.tv_title_customHorizontalRiceTextView);
        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        contentView = (TextView) view.findViewById(R.id.tv_content_customHorizontalRiceTextView);
        title.setText(fieldData.getFieldName());
        contentView.setHint(fieldData.getFieldTip());
        // If getRichContent returns a Spanned, its styles and link spans are shown as they are,
        // and the movement method below lets those links react to taps.
        contentView.setText(fieldData.getRichContent());
        contentView.setMovementMethod(LinkMovementMethod.getInstance());    //使文本中的链接可点击
    }
}
