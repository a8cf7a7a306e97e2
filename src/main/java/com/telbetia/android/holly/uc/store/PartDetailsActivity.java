/*
 * Shows the details of one spare part. The fixed attributes come from a SparePartStore passed as
 * JSON in the intent, the custom fields come from the server, and the batch list appears when the
 * part has batches. readIntentData parses the extras, then calls setupViews before
 * loadPartDetails, because the network callback notifies fieldAdapter and setupViews is what
 * creates it. loadPartDetails fetches field definitions, a server copy of the store record and the
 * unit list. It fills each field's displayed value, adds quantity and warehouse rows, and swaps
 * the result into the shared fields list on the main thread.
 */
package com.telbetia.android.holly.uc.store;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.common.CommonTextItem;
import com.telbetia.android.resource.SparePartBatch;
import com.telbetia.android.resource.SparePartField;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.Unit;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单品详情界面
 */
public class PartDetailsActivity extends UcBaseActivity {
    private UserInfo userInfo;
    /**
     * Stays empty when the intent carries no partId, so the detail request is then sent with an
     * empty id.
     */
    private String partId = "";
    private SparePartStore store;
    /**
     * Backing list shared with FieldAdapter. It is only changed in place, so the adapter keeps
     * seeing the same instance.
     */
    private List<SparePartField> fields = new ArrayList<>();
    private FieldAdapter fieldAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_details);
        readIntentData();
    }

    //读取数据
    private void readIntentData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // A missing or empty extra falls back to a new SparePartStore, so store is never null for
        // the code below.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("sparePartStore"))) {
            store = JSON.parseObject(getIntent().getStringExtra("sparePartStore"), SparePartStore.class);
        } else {
            store = new SparePartStore();
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("partId"))) {
            partId = getIntent().getStringExtra("partId");
        }
        // Views come first, so fieldAdapter exists before any response can call
        // notifyDataSetChanged.
        setupViews();
        loadPartDetails();
    }

    //加载配件详情数据
    private void loadPartDetails() {
        // Both onItem and onFailure close this progress indicator on the main thread.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().initInventoryInfo(userInfo.getAccount(), userInfo.getId(), partId, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, Map<String, Object> map) {
                // These unchecked casts depend on the API storing these types under the keys
                // spareFields, sparePartStore and units.
                List<SparePartField> spareFields = (List<SparePartField>) map.get("spareFields");
                SparePartStore sparePartStore = (SparePartStore) map.get("sparePartStore");
                List<Unit> units = (List<Unit>) map.get("units");
                // This local list shadows the activity field. It is built inside the callback and
                // only copied into the adapter's list on the main thread.
                List<SparePartField> fields = new ArrayList<>();
                for (SparePartField sparePartField : spareFields) {
                    // Built-in field ids take their value from the intent's store, not from the
                    // server record. setValue(getValue()) leaves the label as it came.
                    if (sparePartField.get_id().equals("partModel")) {
                        sparePartField.setValue(sparePartField.getValue());
                        sparePartField.setFields_value(store.getPartModel() + "");
                    } else if (sparePartField.get_id().equals("partName")) {
                        sparePartField.setValue(sparePartField.getValue());
                        sparePartField.setFields_value(store.getPartName());
                    } else if (sparePartField.get_id().equals("partSpec")) {
                        sparePartField.setValue(sparePartField.getValue());
                        sparePartField.setFields_value(store.getPartSpec());
                    } else if (sparePartField.get_id().equals("unitId")) {
                        // The unit id is looked up in the unit list and the last match wins. If
                        // nothing matches, the row shows an empty value.
                        String fieldValue = "";
                        for (Unit unit : units) {
                            if (unit.get_id().equals(store.getUnitId())) {
                                fieldValue = unit.getName();
                            }
                        }
                        sparePartField.setValue(sparePartField.getValue());
                        sparePartField.setFields_value(fieldValue);
                    } else if (sparePartField.get_id().equals("price")) {
                        sparePartField.setValue(sparePartField.getValue());
                        // When hidePrice is true the price shows as "****". Otherwise the number
                        // is turned into text, so 12.5 becomes "12.5".
                        sparePartField.setFields_value(store.getHidePrice() ? "****" : store.getPrice() + "");
                    } else if (sparePartField.get_id().equals("classId")) {
                        sparePartField.setValue(sparePartField.getValue());
                        sparePartField.setFields_value(store.getClassName());
                    } else {
                        // Any other id is a custom field, looked up by id in the server record's
                        // fields map. A missing or empty entry keeps whatever fields_value the
                        // definition already had.
                        if (sparePartStore != null && sparePartStore.getFields() != null) {
                            String fieldValue = sparePartStore.getFields().get(sparePartField.get_id());
                            if (!TextUtils.isEmpty(fieldValue)) {
                                sparePartField.setFields_value(fieldValue);
                            }
                        }
                    }
                    fields.add(sparePartField);
                }
                // Two extra rows always follow the defined fields: quantity, then warehouse. Their
                // labels come from resources, and their values come from the server record, or
                // stay empty when that record is null.
                SparePartField numField = new SparePartField();
                numField.setValue(getResources().getString(R.string.quantity));
                numField.setFields_value(sparePartStore != null ? sparePartStore.getNum() + "" : "");
                fields.add(numField);
                SparePartField storeField = new SparePartField();
                storeField.setValue(getResources().getString(R.string.warehouse));
                storeField.setFields_value(sparePartStore != null ? sparePartStore.getStoreName() : "");
                fields.add(storeField);

                // Adapter data and views must be changed on the UI thread, while this callback may
                // run elsewhere.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and then refilling keeps the list instance that fieldAdapter
                        // was built with, so the notify call shows the new rows.
                        PartDetailsActivity.this.fields.clear();
                        PartDetailsActivity.this.fields.addAll(fields);
                        fieldAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int i, final String s) {
                // On failure the progress indicator is closed and the message from the callback is
                // shown as a toast.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }

    //加载数据适配器等UI界面
    private void setupViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView mTvTitle = publicTitle.findViewById(R.id.tv_title);
        LinearLayout backLayout = publicTitle.findViewById(R.id.img_pb_title_back);

        mTvTitle.setText(getResources().getString(R.string.product_details));
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout mPiCiGroup = findViewById(R.id.ll_pichi_PartDetailsActivity);
        ListView mListView = findViewById(R.id.mListView_PartDetailsActivity);
        MyListView partList = findViewById(R.id.part_list);
        // The adapter starts on the empty fields list, so no field rows show until loadPartDetails
        // delivers data.
        fieldAdapter = new FieldAdapter(getApplicationContext(),fields,R.layout.item_part_zdy);
        partList.setAdapter(fieldAdapter);

        // Batches come only from the intent's store. With none, both the batch header and its list
        // are hidden.
        if (store.getPiCiList().size() == 0) {
            mPiCiGroup.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {
            mPiCiGroup.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setAdapter(new BatchAdapter(this, store.getPiCiList(), R.layout.item_sparepartbatch));
        }
    }

    /**
     * 配件批次的适配器
     */
    private class BatchAdapter extends ViewHolderAdapter<SparePartBatch> {

        public BatchAdapter(Context context, List<SparePartBatch> datas, int layoutRes) {
            super(context, datas, layoutRes);
        }

        @Override
        public void bindView(ViewHolder viewHolder, int position, SparePartBatch sparePartBatch) {
            TextView numView = viewHolder.findView(R.id.tv_no_item_sparePartBatch);
            TextView classView = viewHolder.findView(R.id.tv_class_item_sparePartBatch);
            TextView specView = viewHolder.findView(R.id.tv_spec_item_sparePartBatch);
            TextView numCountView = viewHolder.findView(R.id.tv_num_sparePartBatch);
            TextView priceView = viewHolder.findView(R.id.tv_price_sparePartBatch);
            TextView createTimeView = viewHolder.findView(R.id.tv_opeartTime_sparePartBatch);

            numView.setText(sparePartBatch.getPiCi());
            // Class and spec belong to the part, so every batch row repeats them. Only the batch
            // number, quantity, price and creation time differ between rows.
            classView.setText(store.getClassName());
            specView.setText(store.getPartSpec());
            // The batch quantity is shown with two decimal places.
            numCountView.setText(CommonUtils.formatTwoDecimals(sparePartBatch.getNum()));
            if (store.getHidePrice()) {
                priceView.setText("****");
            } else {
                priceView.setText(sparePartBatch.getPrice() + "");
            }
            // The creation time is formatted with the pattern yyyy-MM-dd HH:mm:ss.
            createTimeView.setText((CommonUtils.formatTime(sparePartBatch.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
        }
    }

    /**
     * 配件字段的适配器
     */
    private class FieldAdapter extends ViewHolderAdapter<SparePartField> {

        public FieldAdapter(Context context, List<SparePartField> datas, int layoutRes) {
            super(context, datas, layoutRes);
        }

        @Override
        public void bindView(ViewHolder viewHolder, int position, SparePartField sparePartField) {
            CommonTextItem partItem = viewHolder.findView(R.id.ll_part_item);
            // An empty or null label or value is shown as an empty string, so the two synthetic
            // rows with no value still lay out.
            partItem.setTitle(!TextUtils.isEmpty(sparePartField.getValue()) ? sparePartField.getValue() : "");
            partItem.setDesc(!TextUtils.isEmpty(sparePartField.getFields_value()) ? sparePartField.getFields_value() : "");
        }
    }

}
