/*
 * Shows a form field whose value is a set of colored tags in a flow layout, along with a required
 * marker, a title, an optional select button, and a hint shown while there are no tags. The tag
 * adapter is built over the field data's label list. The delete icons remove from that list, and
 * then the delete handler and the observer both refresh the adapter and the hint. The select
 * button only hands the field to the listener. When the field is not editable, the select button
 * and the delete icons are hidden and the content box gets a disabled background.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

public class LabelListField extends LinearLayout {

    /**
     * Kept so LabelAdapter can inflate tag views, since the adapter has no context of its own.
     */
    private Context context;
    private CustomFieldData fieldData;
    private CustomFieldAdapter listener;
    private TextView hintView;
    private LabelAdapter labelAdapter;

    public LabelListField(Context context, CustomFieldData fieldData, CustomFieldAdapter listener) {
        super(context);
        this.context = context;
        this.fieldData = fieldData;
        this.listener = listener;
        fieldData.registObserver(new LabelObserver());
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers a new observer, matching the unregister call on detach.
        if (fieldData != null) fieldData.registObserver(new LabelObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(fieldData != null) {
            fieldData.unregistObserver();
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_labellist, this);
        TextView mustTitle = (TextView) view.findViewById(R.id.tv_mustTitle_customLabelList);
        TextView title = (TextView) view.findViewById(R.id.tv_title_customLabelList);
        TextView select = (TextView) view.findViewById(R.id.tv_select_customLabelList);
        RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content_customLabelList);
        TagFlowLayout mFlowLayout = (TagFlowLayout) view.findViewById(R.id.mFlowLayout_customLabelList);
        hintView = (TextView) view.findViewById(R.id.tv_hint_customLabelList);

        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        // INVISIBLE keeps the marker's space, so the title does not shift between required and
        // optional fields.
        mustTitle.setVisibility(fieldData.getIsNeed() ? View.VISIBLE : View.INVISIBLE);
        title.setText(fieldData.getFieldName());
        select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(v);
                // The listener is called without a null check, so callers must pass one whenever
                // this button can be shown. This view changes nothing itself on this tap.
                listener.onLabelListUpdated(fieldData);
            }
        });
        select.setVisibility(fieldData.getIsEdit() ? View.VISIBLE : View.GONE);
        // The adapter is built over fieldData.getLabelInfos(). The delete handler below edits that
        // list and then calls notifyDataChanged, and the observer calls it too.
        mFlowLayout.setAdapter(labelAdapter = new LabelAdapter(fieldData.getLabelInfos()));
        // The hint shows only for an empty list. The same test is repeated after each change.
        hintView.setVisibility(fieldData.getLabelInfos().size() == 0 ? View.VISIBLE : View.GONE);
        if(!fieldData.getIsEdit()) {
            contentLayout.setBackgroundResource(R.drawable.frame_unenable_holly);
        }
    }


    private class LabelObserver extends CustomFieldObserver {
        @Override
        public void onLabelsChanged() {
            // Redraws the tags from the label list and updates the hint from its new size.
            labelAdapter.notifyDataChanged();
            hintView.setVisibility(fieldData.getLabelInfos().size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private class LabelAdapter extends TagAdapter<LabelInfo> {

        public LabelAdapter(List<LabelInfo> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, final LabelInfo label) {
            // Passing the parent with attachToRoot false gives the view layout params from the
            // flow layout without adding it, so the flow layout can add it itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_tv_delete_margin_top_left_5, parent, false);
            LinearLayout labelLayout = (LinearLayout) view.findViewById(R.id.ll_item_tv_delete);
            TextView labelName = (TextView) view.findViewById(R.id.tv_title_item_tv_delete);
            ImageView delete = (ImageView) view.findViewById(R.id.img_delete_item_tv_delete);
            // 标签颜色
            labelLayout.setBackgroundColor(Color.parseColor(label.getColor()));
            // 标签文本
            labelName.setText(label.getName());
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the captured label object from the field data's list by equality,
                    // then refreshes the tags and the hint. No listener is told about the removal.
                    fieldData.getLabelInfos().remove(label);
                    labelAdapter.notifyDataChanged();
                    hintView.setVisibility(fieldData.getLabelInfos().size() == 0 ? View.VISIBLE : View.GONE);
                }
            });
            // Delete icons exist on every tag but are visible only while the field is editable.
            delete.setVisibility(fieldData.getIsEdit() ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
