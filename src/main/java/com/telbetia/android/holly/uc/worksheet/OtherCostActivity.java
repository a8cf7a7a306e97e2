/*
 * Shows one spare-part cost record for editing or read-only viewing, and hands back the edited
 * copy as JSON. onCreate parses the record from the "otherCost" extra and then calls initViews.
 * initViews picks a field set by actionType and renders each entry of fieldList into the field
 * container. The confirm handler walks that same fieldList, checks the required values and copies
 * them into sparePart. It then returns the record under "otherCost" with RESULT_OK. fieldList and
 * sparePart are shared by initViews and the listener, so both must be set before initViews runs.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OtherCostActivity extends UcBaseActivity {

    /**
     * Read from the "type" extra, defaulting to 0. Values 0 and 1 build the same editable form and
     * 2 builds a read-only one. Any other value adds no fields and leaves the confirm button at
     * its layout visibility.
     */
    int actionType;//0,1:可编辑,2:详情

    /**
     * Filled once by initViews in the order name, no, partSpec, number, price. The confirm handler
     * validates fields in this order, so an empty name is reported before an empty quantity.
     */
    List<CustomFieldData> fieldList;
    /**
     * The setters in the confirm handler change this same object, which is then serialized whole.
     * Any fields not shown on the form go back to the caller unchanged.
     */
    SparePartStore sparePart;

    /**
     * Shared by the title-bar back button and the confirm button, and told apart by view id. Back
     * finishes with no result set.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.img_pb_title_back) {
                finish();
            } else if (viewId == R.id.bt_comfirm_OtherCostActivity) {
                // Each failed check shows a toast and returns before setResult. Setters for fields
                // earlier in the list may already have run on sparePart, but nothing is returned
                // and the screen stays open.
                for (CustomFieldData data : fieldList) {
                    if (data.getFunctionType().equals("name")) {
                        if (data.getFieldValue().equals("")) {
                            showToast(getResources().getString(R.string.Please_Enter) + data.getFieldName());
                            return;
                        } else {
                            sparePart.setPartName(data.getFieldValue());
                        }
                    } else if (data.getFunctionType().equals("no")) {
                        // Model and specification are optional, and their values, even empty ones,
                        // are copied as entered.
                        sparePart.setPartModel(data.getFieldValue());
                    } else if (data.getFunctionType().equals("partSpec")) {
                        sparePart.setPartSpec(data.getFieldValue());
                    } else if (data.getFunctionType().equals("number")) {
                        if (data.getFieldValue().equals("")) {
                            showToast(getResources().getString(R.string.Please_Enter) + data.getFieldName());
                            return;
                        } else if (Double.parseDouble(data.getFieldValue()) == 0) {
                            showToast(data.getFieldName() + getResources().getString(R.string.Cannot_Be_Zero));
                            return;
                        } else {
                            sparePart.setNumber(Double.parseDouble(data.getFieldValue()));
                        }
                    } else if (data.getFunctionType().equals("price")) {
                        if (data.getFieldValue().equals("")) {
                            showToast(getResources().getString(R.string.Please_Enter) + data.getFieldName());
                            return;
                        } else {
                            sparePart.setPrice(Double.parseDouble(data.getFieldValue()));
                        }
                    }
                }
                // The result carries the full updated record, not only the values that were
                // edited.
                setResult(RESULT_OK, new Intent().putExtra("otherCost", JSON.toJSONString(sparePart)));
                finish();
            }
        }
    }

    private void initViews() {

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_worksheet_other_cost);
        WatermarkDrawable.applyWatermark(linearLayout);

        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout img_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        tv_title.setText(getResources().getString(R.string.Other_Expenses));
        img_back.setVisibility(View.VISIBLE);

        LinearLayout field_layout = (LinearLayout) findViewById(R.id.ll_field_OtherCostActivity);
        Button bt_comfirm = (Button) findViewById(R.id.bt_comfirm_OtherCostActivity);

        // The 0 and 1 branches add identical editable text fields and both show the confirm
        // button.
        if (actionType == 0) {
            fieldList.add(CustomFieldFactory.newTextData(0, "name",
                    "name", getResources().getString(R.string.Product),
                    getResources().getString(R.string.Please_Enter_Name), sparePart.getPartName(),
                    sparePart.getPartName(), 0, 0, true, true, true));

            fieldList.add(CustomFieldFactory.newTextData(0, "no",
                    "no", getResources().getString(R.string.Number),
                    getResources().getString(R.string.Please_Enter_Number), sparePart.getPartModel(),
                    sparePart.getPartModel(), 0, 0, false, true, true));

            fieldList.add(CustomFieldFactory.newTextData(0, "partSpec",
                    "partSpec", getResources().getString(R.string.Specification),
                    getResources().getString(R.string.Please_Enter_Specification), sparePart.getPartSpec(),
                    sparePart.getPartSpec(), 0, 0, false, true, true));

            // The quantity is seeded with getNumber() + "", so a stored 2 appears as "2.0". Price
            // is formatted through CommonUtils.doubleToString instead.
            fieldList.add(CustomFieldFactory.newTextData(0, "number",
                    "number", getResources().getString(R.string.Quantity),
                    getResources().getString(R.string.Please_Enter_Quantity), sparePart.getNumber() + "",
                    sparePart.getNumber() + "", 3,
                    2, true, true, true));

            fieldList.add(CustomFieldFactory.newTextData(0, "price",
                    "price", getResources().getString(R.string.Unit_Price),
                    getResources().getString(R.string.Please_Enter_Unit_Price),
                    CommonUtils.doubleToString(sparePart.getPrice()),
                    CommonUtils.doubleToString(sparePart.getPrice()), 1, 0, true,
                    true, true));

            bt_comfirm.setVisibility(View.VISIBLE);

        } else if (actionType == 1) {

            fieldList.add(CustomFieldFactory.newTextData(0, "name",
                    "name", getResources().getString(R.string.Product),
                    getResources().getString(R.string.Please_Enter_Name), sparePart.getPartName(),
                    sparePart.getPartName(), 0, 0, true, true, true));

            fieldList.add(CustomFieldFactory.newTextData(0, "no",
                    "no", getResources().getString(R.string.Number),
                    getResources().getString(R.string.Please_Enter_Number), sparePart.getPartModel(),
                    sparePart.getPartModel(), 0, 0, false, true, true));

            fieldList.add(CustomFieldFactory.newTextData(0, "partSpec",
                    "partSpec", getResources().getString(R.string.Specification),
                    getResources().getString(R.string.Please_Enter_Specification), sparePart.getPartSpec(),
                    sparePart.getPartSpec(), 0, 0, false, true, true));

            fieldList.add(CustomFieldFactory.newTextData(0, "number",
                    "number", getResources().getString(R.string.Quantity),
                    getResources().getString(R.string.Please_Enter_Quantity), sparePart.getNumber() + "",
                    sparePart.getNumber() + "", 3,
                    2, true, true, true));

            fieldList.add(CustomFieldFactory.newTextData(0, "price",
                    "price", getResources().getString(R.string.Unit_Price),
                    getResources().getString(R.string.Please_Enter_Unit_Price),
                    CommonUtils.doubleToString(sparePart.getPrice()),
                    CommonUtils.doubleToString(sparePart.getPrice()), 1, 0, true,
                    true, true));

            bt_comfirm.setVisibility(View.VISIBLE);

        } else if (actionType == 2) {
            // Read-only mode uses compact grey title entries and hides confirm, so back is the
            // only action.
            fieldList.add(CustomFieldFactory.newCompactTitleData(0, "name",
                    "name", getResources().getString(R.string.Product), sparePart.getPartName(),
                    sparePart.getPartName(), CommonUtils.getColor(R.color.normalGrey), true));

            fieldList.add(CustomFieldFactory.newCompactTitleData(0, "no",
                    "no", getResources().getString(R.string.Number), sparePart.getPartModel(),
                    sparePart.getPartModel(), CommonUtils.getColor(R.color.normalGrey), true));

            fieldList.add(CustomFieldFactory.newCompactTitleData(0, "partSpec",
                    "partSpec", getResources().getString(R.string.Specification),
                    sparePart.getPartSpec(), sparePart.getPartSpec(), CommonUtils.getColor(R.color.normalGrey),
                    true));

            fieldList.add(CustomFieldFactory.newCompactTitleData(0, "number",
                    "number", getResources().getString(R.string.Quantity), sparePart.getNumber() + "",
                    sparePart.getNumber() + "", CommonUtils.getColor(R.color.normalGrey), true));

            fieldList.add(CustomFieldFactory.newCompactTitleData(0, "price",
                    "price", getResources().getString(R.string.Unit_Price),
                    CommonUtils.doubleToString(sparePart.getPrice()),
                    CommonUtils.doubleToString(sparePart.getPrice()), CommonUtils.getColor(R.color.normalGrey), true));

            bt_comfirm.setVisibility(View.GONE);
        }

        // Clears the container first, so the views end up exactly matching fieldList, in list
        // order.
        field_layout.removeAllViews();
        for (CustomFieldData data : fieldList) {
            // Padding is set on the data before createFieldView builds the view from it.
            data.setPadding(20, 12, 20, 0);
            field_layout.addView(CustomFieldFactory.createFieldView(this, data, null));
        }

        // 增加监听
        ActionClickListener listener = new ActionClickListener();
        img_back.setOnClickListener(listener);
        bt_comfirm.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_cost);
        actionType = getIntent().getIntExtra("type", 0);
        sparePart = JSON.parseObject(getIntent().getStringExtra("otherCost"), SparePartStore.class);
        // Must exist before initViews, which appends to it.
        fieldList = new ArrayList<>();
        initViews();

    }
}
