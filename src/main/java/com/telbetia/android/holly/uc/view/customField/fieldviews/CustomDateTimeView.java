/*
 * Renders one date-or-time custom field from a shared CustomFieldData: it inflates the layout,
 * fills the title, required marker, hint and current content, and attaches two handlers. A tap on
 * the content area goes to DateTimeClickListener, which opens a picker. The picker's
 * DateSelectListener then writes the formatted date back into the same fieldData and into the same
 * TextView and delete icon passed here. The delete icon clears both content and field value. On a
 * non-editable field both handlers return before changing anything, and the box is greyed out.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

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

public class CustomDateTimeView extends LinearLayout {
    /**
     * Package-private so DateTimeClickListener and DateSelectListener in this package can read and
     * update the same field data.
     */
    CustomFieldData fieldData;

    public CustomDateTimeView(Context context, CustomFieldData data) {
        super(context);
        this.fieldData = data;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_time, this);
        TextView mustTitle = view.findViewById(R.id.tv_mustTitle_customDateTime);
        TextView title = view.findViewById(R.id.tv_title_customDateTime);
        LinearLayout contentLayout = view.findViewById(R.id.ll_content_pull_customDateTime);
        TextView contentText = view.findViewById(R.id.tv_content_customDateTime);
        ImageView deleteIcon = view.findViewById(R.id.img_delete_customDateTime);

        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        // INVISIBLE rather than GONE keeps the marker's space reserved even when the field is
        // optional.
        mustTitle.setVisibility(fieldData.getIsNeed() ? VISIBLE : INVISIBLE);
        title.setText(fieldData.getFieldName());
        contentText.setHint(fieldData.getFieldTip());
        contentText.setText(fieldData.getContent());
        // TextUtils.isEmpty treats both null and "" as empty, so the delete icon appears only when
        // there is a value to clear.
        deleteIcon.setVisibility(TextUtils.isEmpty(fieldData.getContent()) ? GONE : VISIBLE);

        contentLayout.setOnClickListener(new DateTimeClickListener(this, context, contentText, deleteIcon));
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fieldData.getIsEdit()) {
                    return;
                }
                // Both content and field value are cleared, mirroring DateSelectListener, which
                // sets both to the same formatted string.
                fieldData.setContent("");
                fieldData.setFieldValue("");
                contentText.setText("");
                deleteIcon.setVisibility(GONE);
            }
        });

        // The listeners stay attached on a read-only field; only the styling changes here, and
        // each handler checks getIsEdit itself.
        if (!fieldData.getIsEdit()) {
            contentLayout.setBackgroundResource(R.drawable.frame_unenable_holly);
            contentText.setTextColor(Color.parseColor("#c0c4cc"));
        }
    }
}
