/*
 * Shows a single-choice custom field as a bordered text line with an optional clear icon. For type
 * 1 fields, except view type 20, a tap opens a bottom-list popup of the linkage source labels, and
 * the pick sets the field's content to the label and its value to the id. Every other case goes to
 * the CustomFieldAdapter through onValueChanged, and the clear icon calls its onVisibilityChanged.
 * A PullObserver, registered in the constructor and on each attach and unregistered on detach,
 * applies border, text color and content changes to the views.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.BottomListSelectPopup;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IntListCallback;

import java.util.ArrayList;
import java.util.List;

public class PullFieldView extends LinearLayout {
    private CustomFieldAdapter listener;
    private CustomFieldData customField;

    private LinearLayout ll_content;
    private TextView tv_content;
    private ImageView img_delete;

    public PullFieldView(Context context, CustomFieldData customField, CustomFieldAdapter listener) {

        super(context);
        this.customField = customField;
        this.listener = listener;
        customField.registObserver(new PullObserver());
        initView(context);
    }

    private class PullObserver extends CustomFieldObserver {
        @Override
        public void onBorderColorChanged(int nBorderColor) {
            // A border color of 0 selects the default frame drawable; any other value is passed to
            // setBackgroundResource, so it must be a drawable resource id.
            ll_content.setBackgroundResource(customField.getBorderColor() == 0
                    ? R.drawable.frame_grey_transpant_5_holly : customField.getBorderColor());
        }
        @Override
        public void onTextColorChanged(int color) {
            tv_content.setTextColor(color);
        }
        @Override
        public void onContentChanged(String content) {
            tv_content.setText(content);
            // The field whose id is "productId" never shows the clear icon.
            if(customField.get_id().equals("productId")){
                img_delete.setVisibility(GONE);
            }else{
                // After a content change the clear icon appears only for editable type 1 fields
                // with non-empty content; e.g. content set to "" hides it.
                img_delete.setVisibility(customField.getType() == 1 && customField.getIsEdit() && !TextUtils.isEmpty(content) ? VISIBLE : GONE);
            }
        }
    }

    private void initView(final Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.custom_pull, this);

        TextView mustTitle = (TextView) view.findViewById(R.id.tv_mustTitle_customPull);
        TextView title = (TextView) view.findViewById(R.id.tv_title_customPull);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content_pull_customPull);
        tv_content = (TextView) view.findViewById(R.id.tv_content_customPull);
        img_delete = (ImageView) view.findViewById(R.id.img_delete_customPull);

        view.setPadding(customField.getPaddingLeft(), customField.getPaddingTop(), customField.getPaddingRight(), customField.getPaddingBottom());
        mustTitle.setVisibility(customField.getIsNeed() ? VISIBLE : View.INVISIBLE);
        title.setText(customField.getFieldName());
        ll_content.setBackgroundResource(customField.getBorderColor() == 0
                ? R.drawable.frame_grey_transpant_5_holly : customField.getBorderColor());
        tv_content.setHint(customField.getFieldTip());
        tv_content.setText(customField.getContent());
        tv_content.setTextColor(customField.getColor());

        if(customField.get_id().equals("productId")){
            img_delete.setVisibility(GONE);
        }else{
            // This initial check does not test getIsEdit(); read-only fields hide the icon again
            // at the end of initView.
            img_delete.setVisibility(customField.getType() == 1 && !TextUtils.isEmpty(customField.getContent()) ? VISIBLE : GONE);
        }

        ll_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                CommonUtils.hideKeyboard(v);
                if(!customField.getIsEdit())return;
                // View type 20 is passed to the listener even when the field is type 1.
                if (customField.getType() == 1 && customField.getViewType()!=20) {
                    List<String> displayList = new ArrayList<>();
                    for(LinkageSource item : customField.getLinkageSources()) {
                        displayList.add(item.getLabel());
                    }
                    // The popup lists the labels and is shown at the bottom of the window that
                    // holds the tapped row.
                    new BottomListSelectPopup(context,0, customField.getFieldName(), displayList, new ArrayList<Integer>()
                            , new IntListCallback() {
                        @Override
                        public void onIds(List<Integer> idList) {
                            // Only the first selected index is used; it indexes
                            // getLinkageSources() in the same order as displayList.
                            LinkageSource linkageSource = customField.getLinkageSources().get(idList.get(0));
                            customField.setContent(linkageSource.getLabel());
                            customField.setFieldValue(linkageSource.get_id());
                        }
                    }).showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    listener.onValueChanged(customField);
                }
            }
        });
        img_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVisibilityChanged(customField);
            }
        });
        // The read-only settings come last, so they replace the border, text color and icon
        // visibility set above.
        if (!customField.getIsEdit()){
            ll_content.setBackgroundResource(R.drawable.frame_unenable_holly);
            tv_content.setTextColor(Color.parseColor("#c0c4cc"));
            img_delete.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers a fresh observer on each attach so updates resume after the view is
        // reattached.
        if (customField != null) customField.registObserver(new PullObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (customField != null) {
            Log.i("Meet15", "CustomPullView");
            customField.unregistObserver();
        }
    }



}
