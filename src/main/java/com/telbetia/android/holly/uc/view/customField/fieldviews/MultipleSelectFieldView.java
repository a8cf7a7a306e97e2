/*
 * Shows a multi-select custom field as one line of text and edits it on tap. For type 1 fields the
 * choices come from the field's linkage sources and are picked in a MultiSelectDialog; the chosen
 * labels become the content and their ids fill the field value list. Other types are handed to the
 * CustomFieldAdapter through onMemberUpdated. An observer registered in the constructor and on
 * each attach copies content changes into the text, and is unregistered on detach.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MultipleSelectFieldView extends LinearLayout {
    private CustomFieldAdapter listener;
    private CustomFieldData customField;

    private TextView tv_content;
    public MultipleSelectFieldView(Context context, CustomFieldData customField, CustomFieldAdapter listener) {
        super(context);
        this.customField = customField;
        this.listener = listener;
        customField.registObserver(new MultipleSelectObserver());
        initView(context);
    }

    /**
     * Handles only content changes, showing the new content as given.
     */
    private class MultipleSelectObserver extends CustomFieldObserver {
        @Override
        public void onContentChanged(String content) {
            tv_content.setText(content);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view;
        view = inflate.inflate(R.layout.custom_multiple_select, this);

        TextView mustTitle = (TextView) view.findViewById(R.id.tv_mustTitle_customMultipleSelect);
        TextView title = (TextView) view.findViewById(R.id.tv_title_customMultipleSelect);
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content_customMultipleSelect);
        tv_content = (TextView) view.findViewById(R.id.tv_content_customMultipleSelect);

        view.setPadding(customField.getPaddingLeft(), customField.getPaddingTop(), customField.getPaddingRight(), customField.getPaddingBottom());
        // INVISIBLE keeps the required marker's space when the field is optional.
        mustTitle.setVisibility(customField.getIsNeed() ? VISIBLE : View.INVISIBLE);
        title.setText(customField.getFieldName());
        tv_content.setHint(customField.getFieldTip());
        tv_content.setText(customField.getContent());

        ll_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                CommonUtils.hideKeyboard(v);
                // The keyboard is hidden even for read-only fields; the edit check returns only
                // after that.
                if(!customField.getIsEdit())return;
                if(customField.getType()== 1){
                    List<String> items = new ArrayList();
                    List<String> selects = new ArrayList();
                    // Items and preselection are both labels: a source is preselected when its id
                    // is in the field value list.
                    for(LinkageSource item : customField.getLinkageSources()) {
                        items.add(item.getLabel());
                        if(customField.getFieldValueList().contains(item.get_id())) {
                            selects.add(item.getLabel());
                        }
                    }
                    MultiSelectDialog.Builder builder = new MultiSelectDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.multiple_select)).setItems(items).setSelectedItems(selects)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selects) {
                                    // State is rebuilt from labels: content becomes the chosen
                                    // labels joined by joinWithComma, and the value list gets the
                                    // id of every source whose label was chosen. For example,
                                    // sources A (id "1") and B (id "2") with B chosen give content
                                    // "B" and value list ["2"]; two sources sharing a chosen label
                                    // both add their ids.
                                    customField.setContent(CommonUtils.joinWithComma(selects));
                                    customField.getFieldValueList().clear();
                                    for(LinkageSource item : customField.getLinkageSources()) {
                                        if(selects.contains(item.getLabel())) {
                                            customField.getFieldValueList().add(item.get_id());
                                        }
                                    }
                                    tv_content.setText(customField.getContent());
                                }
                            })
                            .create().show();
                } else {
                    listener.onMemberUpdated(customField);
                }
            }
        });
        // Read-only fields get the disabled frame and a fixed disabled text color; taps on them
        // already return early.
        if (!customField.getIsEdit()){
            ll_content.setBackgroundResource(R.drawable.frame_unenable_holly);
            tv_content.setTextColor(Color.parseColor("#c0c4cc"));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new observer on each attach keeps content updates coming after the view is reattached.
        if (customField != null) customField.registObserver(new MultipleSelectObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (customField != null) {
            Log.i("Meet15", "CustomMultipleSelectView");
            customField.unregistObserver();
        }
    }


}
