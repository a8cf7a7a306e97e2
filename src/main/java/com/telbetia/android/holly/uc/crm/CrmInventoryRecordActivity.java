/*
 * Lists the spare-part inventory records of one client and opens the details of a tapped record.
 * onCreate calls initState. initState takes the current user, creates the shared records list,
 * builds the views so the adapter exists, and then starts loadRecords. loadRecords queries the
 * remote API for the client named in the "clientId" extra. On success it replaces the list
 * contents on the main thread and refreshes the adapter, and on failure it dismisses the progress
 * dialog and shows the error text.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.store.InventoryRecordDetailsActivity;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrmInventoryRecordActivity extends UcBaseActivity {

    private UserInfo user;

    /**
     * The adapter, the success callback and the item click handler all share this one list; its
     * contents are replaced but the object itself is never swapped.
     */
    private List<SparePartRecord> records;

    private SparePartRecordAdapter adapter;

    /**
     * initViews must run before loadRecords, so that the adapter exists before any callback calls
     * notifyDataSetChanged.
     */
    private void initState() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        records = new ArrayList<>();
        initViews();
        loadRecords();
    }

    private void loadRecords() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The result list is read from the "sparePartRecords" key of the returned map.
        WorkOrderApi.getInstance().queryTagInfo(user.getAccount(), user.getId(), getIntent().getStringExtra("clientId"), 11, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, final Map<String, Object> map) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        List<SparePartRecord> dataList = (List<SparePartRecord>) map.get("sparePartRecords");
                        // Clearing and refilling the same list keeps the adapter's reference
                        // valid, so the notify call is enough to redraw the rows.
                        records.clear();
                        records.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int i, final String s) {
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

    private void initViews() {
        View viewTitle = findViewById(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) viewTitle.findViewById(R.id.img_pb_title_back);
        TextView titleTv = (TextView) viewTitle.findViewById(R.id.tv_title);
        backLayout.setVisibility(View.VISIBLE);
        titleTv.setText(getResources().getString(R.string.inventory_records));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView mListView = (ListView) findViewById(R.id.mListView_crmInventoryRecordActivity);
        adapter = new SparePartRecordAdapter(getApplicationContext(), records, R.layout.item_sparepart_record);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the shared list directly, and the chosen record is
                // passed to the details screen as JSON.
                SparePartRecord record = records.get(position);
                startActivity(new Intent(CrmInventoryRecordActivity.this, InventoryRecordDetailsActivity.class)
                        .putExtra("sparePartRecord", JSON.toJSONString(record)));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_inventory_record);
        initState();
    }

    private class SparePartRecordAdapter extends ViewHolderAdapter<SparePartRecord> {

        public SparePartRecordAdapter(Context context, List<SparePartRecord> dataList, int resource) {
            super(context, dataList, resource);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SparePartRecord item) {
            TextView tv_title = (TextView) holder.findView(R.id.tv_sparePartTitle_item_sparePartRecord);
            TextView tv_recordTitle = (TextView) holder.findView(R.id.tv_recordTitle_item_sparePartRecord);
            TextView tv_store = (TextView) holder.findView(R.id.tv_store_item_sparePartRecord);
            TextView tv_change = (TextView) holder.findView(R.id.tv_change_item_sparePartRecord);
            TextView tv_num = (TextView) holder.findView(R.id.tv_num_item_sparePartRecord);
            TextView tv_time = (TextView) holder.findView(R.id.tv_time_item_sparePartRecord);
            // The title is shown as "name(model)".
            tv_title.setText(item.getPartName() + "(" + item.getPartModel() + ")");
            // Type 0 is shown as inbound with a "+" before the quantity, and any other type as
            // outbound with "-". Example: type 1 and num 3 show the change label followed by "-3".
            tv_recordTitle.setText(new StringBuilder().append(item.getType() == 0 ?
                    getResources().getString(R.string.inbound_label) : getResources().getString(R.string.outbound_label)).append(item.getStoreTypeName()).toString());
            tv_store.setText(new StringBuilder().append(getResources().getString(R.string.warehouse_label)).append(item.getStoreName()).toString());
            tv_change.setText(new StringBuilder()
                    .append(getResources().getString(R.string.change_label))
                    .append(item.getType() == 0 ? "+" : "-").append(item.getNum()).toString());
            tv_num.setText(new StringBuilder().append(getResources().getString(R.string.balance_label)).append(item.getBalance()).toString());
            // The creation time is formatted as year-month-day hour:minute:second.
            tv_time.setText(new StringBuilder().append(getResources().getString(R.string.operation_time_)).append(CommonUtils.formatTime(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss")).toString());
        }

    }

}
