/*
 * Renders one custom form field as a wrapping set of selectable label chips bound to a
 * CustomFieldData instance. The chips come from the field's label list, and LabelTagAdapter draws
 * each one highlighted or plain depending on whether its id is in the field's value list. In edit
 * mode, tapping a chip toggles that id in the value list and redraws the chips. A
 * FieldDataObserver on the data also redraws them whenever the data reports a change. The observer
 * is registered in the constructor and again on attach, and unregistered on detach.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

public class CustomSelectLabelView extends LinearLayout {
    private CustomFieldData fieldData;
    private Context context;
    /**
     * Shared by the tap listener and the observer, so both redraw the same chip set.
     */
    private LabelTagAdapter adapter;

    public CustomSelectLabelView(Context context, CustomFieldData fieldData) {
        super(context);
        this.context = context;
        this.fieldData = fieldData;
        fieldData.registObserver(new FieldDataObserver());
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_select_label, this);
        LinearLayout ll_title = view.findViewById(R.id.ll_title_customSelectLabel);
        TextView tv_mustTitle = view.findViewById(R.id.tv_mustTitle_customSelectLabel);
        TextView tv_title = view.findViewById(R.id.tv_title_customSelectLabel);
        RelativeLayout rl_content = view.findViewById(R.id.rl_content_customSelectLabel);
        TagFlowLayout mFlowLayout = view.findViewById(R.id.mFlowLayout_customSelectLabel);

        // Padding is taken from the field data rather than from the layout file, so the caller
        // controls spacing for each field.
        view.setPadding(fieldData.getPaddingLeft(),fieldData.getPaddingTop(),fieldData.getPaddingRight(),fieldData.getPaddingBottom());

        // INVISIBLE keeps the required-marker's space reserved even for optional fields.
        tv_mustTitle.setVisibility(fieldData.getIsNeed()?VISIBLE:INVISIBLE);
        tv_title.setText(fieldData.getFieldName());
        // A null or empty field name hides the whole title row, marker included.
        ll_title.setVisibility(TextUtils.isEmpty(fieldData.getFieldName())?GONE:VISIBLE);

        // The tap handler indexes getLabelInfos with the adapter position, so adapter order must
        // match that list.
        adapter = new LabelTagAdapter(fieldData.getLabelInfos());
        mFlowLayout.setAdapter(adapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // In read-only mode the tap is consumed and the selection is left unchanged.
                if (!fieldData.getIsEdit())
                    return true;

                final LabelInfo labelInfo = fieldData.getLabelInfos().get(position);
                // Toggle: a selected id is removed and an unselected one is added, so this handler
                // never adds an id that is already present.
                if (fieldData.getFieldValueList().contains(labelInfo.get_id())) {
                    fieldData.getFieldValueList().remove(labelInfo.get_id());
                } else {
                    fieldData.getFieldValueList().add(labelInfo.get_id());
                }
                // Redraws every chip, so the toggled one picks up its new background and text
                // colour.
                adapter.notifyDataChanged();
                return true;
            }
        });

        // Read-only fields get the disabled frame; the chips stay visible, but the listener above
        // ignores taps.
        if (!fieldData.getIsEdit()){
            rl_content.setBackgroundResource(R.drawable.frame_unenable_holly);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again when the view is reattached after onDetachedFromWindow has unregistered.
        if (fieldData != null) fieldData.registObserver(new FieldDataObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration in onAttachedToWindow.
        if (fieldData!=null)
            fieldData.unregistObserver();
    }

    private class FieldDataObserver extends CustomFieldObserver{
        @Override
        public void onDataChanged() {
            // Rebuilds the chips from the current value list, so a selection changed elsewhere
            // shows up here.
            adapter.notifyDataChanged();
        }
    }

    private class LabelTagAdapter extends TagAdapter<LabelInfo>{

        public LabelTagAdapter(List<LabelInfo> labelInfos) {
            super(labelInfos);
        }

        @Override
        public View getView(FlowLayout parent, int position, LabelInfo labelInfo) {
            // A chip is inflated fresh on every call; attachToRoot is false because the flow
            // layout adds the view itself.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_tv_delete_margin_top_left_5, parent, false);
            LinearLayout ll_item_tv_delete = view.findViewById(R.id.ll_item_tv_delete);
            TextView tv_item_tv_delete = view.findViewById(R.id.tv_title_item_tv_delete);
            ImageView img_delete = view.findViewById(R.id.img_delete_item_tv_delete);

            // The item layout's delete icon is hidden, since chips here are only selected or
            // unselected.
            img_delete.setVisibility(GONE);
            // Selection is recomputed from the value list on each draw, so a chip keeps no state
            // of its own.
            ll_item_tv_delete.setBackgroundResource(fieldData.getFieldValueList().contains(labelInfo.get_id())?
                    R.drawable.frame_worksheet_state1:R.drawable.frame_worksheet_state6);
            tv_item_tv_delete.setText(labelInfo.getName());
            tv_item_tv_delete.setTextColor(fieldData.getFieldValueList().contains(labelInfo.get_id())?
                    Color.parseColor("#4CACFC"):CommonUtils.getColor(R.color.XXXDeepGrey));
            // 3dp of horizontal padding, converted to pixels for the current screen density.
            tv_item_tv_delete.setPadding(CommonUtils.dpToPx(CommonUtils.getContext(), 3), 0,
                    CommonUtils.dpToPx(CommonUtils.getContext(), 3), 0);
            tv_item_tv_delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            return view;
        }
    }

}
