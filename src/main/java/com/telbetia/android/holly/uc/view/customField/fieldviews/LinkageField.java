/*
 * Shows a cascading-selection form field: a required marker, a title, and a content box holding
 * the chosen text with a delete icon. Tapping the box goes through LinkageClickListener to a
 * popup, and LinkageSelectListener writes the popup's result into fieldData. The delete icon
 * clears both the text content and the value list. The context must be an Activity, because it is
 * cast so the popup can be shown.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;

public class LinkageField extends LinearLayout {

    /**
     * Package-private so that LinkageClickListener and LinkageSelectListener can read and write
     * it.
     */
    CustomFieldData fieldData;

    public LinkageField(Context context, CustomFieldData fieldData) {
        super(context);
        this.fieldData = fieldData;
        // This cast throws ClassCastException if the view is built with a context that is not an
        // Activity.
        initView((Activity) context);
    }

    private void initView(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_linkage, this);
        TextView mustTitle = (TextView) view.findViewById(R.id.tv_mustTitle_customLinkage);
        TextView title = (TextView) view.findViewById(R.id.tv_title_customLinkage);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content_pull_customLinkage);
        final TextView contentView = (TextView) view.findViewById(R.id.tv_content_customLinkage);
        // Gives the same result as view.findViewById, because inflating into this returns this.
        final ImageView deleteIcon = (ImageView) findViewById(R.id.image_delete_customLinkage);

        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        mustTitle.setVisibility(fieldData.getIsNeed() ? View.VISIBLE : View.INVISIBLE);
        title.setText(fieldData.getFieldName());
        contentView.setHint(fieldData.getFieldTip());
        contentView.setText(fieldData.getContent());
        // At start the icon is shown only when there is content and the field is editable.
        deleteIcon.setVisibility(TextUtils.isEmpty(fieldData.getContent()) || !fieldData.getIsEdit() ? View.GONE : View.VISIBLE);
        contentLayout.setOnClickListener(new LinkageClickListener(this, activity, contentView, deleteIcon));
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the display content and the value list together so the two stay
                // consistent, then empties the text and hides the icon.
                fieldData.setContent("");
                fieldData.getFieldValueList().clear();
                contentView.setText("");
                deleteIcon.setVisibility(View.GONE);
            }
        });
        if(!fieldData.getIsEdit()) {
            contentLayout.setBackgroundResource(R.drawable.frame_unenable_holly);
            // Non-editable fields get a fixed muted text color along with the disabled background.
            contentView.setTextColor(Color.parseColor("#c0c4cc"));
        }
    }
}
