/*
 * Shows the groups of an extend field read-only: one block per list in fieldData.getFieldList(),
 * each with a numbered header and child views built by CustomFieldFactory. There is no add or
 * delete control, and children get a null listener, so nothing here reports changes.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;
import java.util.UUID;

public class ExtendDetailsField extends LinearLayout {

    private CustomFieldData fieldData;

    public ExtendDetailsField(Context context, CustomFieldData fieldData){
        super(context);
        this.fieldData = fieldData;
        initView(context);
    }

    private void initView(Context context){
        View itemView = LayoutInflater.from(context).inflate(R.layout.custom_extend_details, this);
        LinearLayout ll_container = itemView.findViewById(R.id.ll_contain_extend_customExtendDetials);
        buildGroups(context, ll_container);
    }

    private void buildGroups(Context context, LinearLayout ll_container){
        // buildGroups has one caller, initView, so this runs once per view.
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
            ll_tag.setPadding(fieldData.getPaddingLeft(), CommonUtils.dpToPx(context, 5), fieldData.getPaddingRight() , CommonUtils.dpToPx(context, 5));
            ll_tag.setGravity(Gravity.CENTER_VERTICAL);
            TextView tv_tag = new TextView(context);
            LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tv_tag.setLayoutParams(params1);
            // Group numbers start at 1, so the second group of a field named 'Item' is labelled
            // 'Item2'.
            tv_tag.setText(fieldData.getFieldName() + (i + 1));
            tv_tag.setTextColor(CommonUtils.getColor(R.color.normalGrey));
            tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ll_tag.addView(tv_tag);
            linearLayout.addView(ll_tag);
            // If creating any child view throws, the exception is logged and this group's block is
            // never added, which drops its header and earlier children. The loop then goes on to
            // the next group.
            try {
                for (CustomFieldData temp : fields){
                    temp.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
                    // Children get the parent's padding and a functionType built from 'extend##',
                    // the parent id and a new UUID, the same form ExtendAddField uses.
                    temp.setFunctionType("extend" + "##" + fieldData.get_id() + "##" + UUID.randomUUID().toString());
                    View view = CustomFieldFactory.createDecoratedFieldView(context, temp, null);
                    linearLayout.addView(view);
                }
                ll_container.addView(linearLayout);
            }catch (Exception e){
                Log.i("YYtest", e.toString());
            }
        }
    }
}
