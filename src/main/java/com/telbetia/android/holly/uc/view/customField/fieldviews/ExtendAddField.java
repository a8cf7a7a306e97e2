/*
 * Shows a repeatable group of sub-fields that the user can add and delete.
 * fieldData.getFieldList() holds one list of CustomFieldData per group. refreshGroups rebuilds
 * every group view from that list, and the add and delete buttons change the list and then call
 * refreshGroups again. New groups are copies of fieldData.getTemplate() tagged with a fresh group
 * id. Each child view is made by CustomFieldFactory with the same listener as this field.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;
import java.util.UUID;

public class ExtendAddField extends LinearLayout {

    private TextView bt_add;
    private CustomFieldData fieldData;
    private CustomFieldAdapter listener;

    public ExtendAddField(Context context, CustomFieldData fieldData, CustomFieldAdapter listener){
        super(context);
        this.fieldData = fieldData;
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context){
        View itemView = LayoutInflater.from(context).inflate(R.layout.custom_extend, this);
        LinearLayout ll_container = itemView.findViewById(R.id.ll_contain_extend_customExtend);
        bt_add = itemView.findViewById(R.id.bt_add_extend_customExtend);
        // The button's layout params are changed in place, so the cast needs the button's parent
        // in custom_extend to be a LinearLayout. The field's padding values become the button's
        // margins.
        LayoutParams params = (LayoutParams) bt_add.getLayoutParams();
        params.setMargins(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        refreshGroups(context, ll_container);
        bt_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The JSON round trip creates new CustomFieldData objects, so a new group never
                // shares instances with the template or with earlier groups. The template must
                // serialize to a JSON array.
                String json = JSON.toJSONString(fieldData.getTemplate());
                List<CustomFieldData> list = JSON.parseArray(json, CustomFieldData.class);
                // One UUID is shared by all fields of the new group, which marks them as belonging
                // together.
                String extendGroupId = UUID.randomUUID().toString();
                for (CustomFieldData temp : list){
                    temp.setExtendGroupId(extendGroupId);
                }
                fieldData.getFieldList().add(list);
                refreshGroups(context, ll_container);
            }
        });
        // The button is shown only for editable data with fewer than 10 groups, so adding stops
        // once there are 10.
        bt_add.setVisibility(fieldData.getIsEdit() && fieldData.getFieldList().size() < 10 ? VISIBLE : GONE);
    }

    private void refreshGroups(Context context, LinearLayout ll_container){
        // The add button's visibility is checked again here because both add and delete change the
        // group count.
        bt_add.setVisibility(fieldData.getIsEdit() && fieldData.getFieldList().size() < 10 ? VISIBLE : GONE);
        ll_container.removeAllViews();
        for (int i = 0; i < fieldData.getFieldList().size(); i++){
            List<CustomFieldData> fields = fieldData.getFieldList().get(i);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setPadding(0, fieldData.getPaddingTop(), 0, fieldData.getPaddingBottom());
            linearLayout.setLayoutParams(params);
            LinearLayout ll_tag = new LinearLayout(context);
            ll_tag.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams params0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ll_tag.setLayoutParams(params0);
            ll_tag.setBackgroundColor(CommonUtils.getColor(R.color.XLightGrey));
            ll_tag.setPadding(fieldData.getPaddingLeft() , CommonUtils.dpToPx(context, 5), fieldData.getPaddingRight(), CommonUtils.dpToPx(context, 5));
            ll_tag.setGravity(Gravity.CENTER_VERTICAL);
            TextView tv_tag = new TextView(context);
            // Zero width with weight 1 lets the label take the free space and pushes the delete
            // text to the end of the row.
            LayoutParams params1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            tv_tag.setLayoutParams(params1);
            // Groups are numbered from 1, so a field named 'Item' gives 'Item1', 'Item2' and so
            // on. Numbers shift after a delete because every group is rebuilt.
            tv_tag.setText(fieldData.getFieldName() + (i + 1));
            tv_tag.setTextColor(CommonUtils.getColor(R.color.normalGrey));
            tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            TextView bt_delete = new TextView(context);
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            bt_delete.setLayoutParams(params2);
            // Delete is shown only for editable data with more than one group, so these buttons
            // never remove the last group.
            bt_delete.setVisibility(fieldData.getIsEdit() && fieldData.getFieldList().size() > 1 ? VISIBLE : GONE);
            bt_delete.setText(getResources().getString(R.string.delete));
            bt_delete.setTextColor(CommonUtils.getColor(R.color.normalBlue));
            bt_delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            bt_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fields is the list captured for this group when its views were built.
                    fieldData.getFieldList().remove(fields);
                    refreshGroups(context, ll_container);
                }
            });
            ll_tag.addView(tv_tag);
            ll_tag.addView(bt_delete);
            linearLayout.addView(ll_tag);
            for (CustomFieldData temp : fields){
                temp.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
                // Every rebuild gives each child the parent's padding and a new functionType made
                // of 'extend##', this field's id and a fresh UUID.
                temp.setFunctionType("extend" + "##" + fieldData.get_id() + "##" + UUID.randomUUID().toString());
                View view = CustomFieldFactory.createDecoratedFieldView(context, temp, listener);
                linearLayout.addView(view);
            }
            ll_container.addView(linearLayout);
        }
    }
}
