/*
 * Shows one spare part's stock details, passed in as a JSON string under the "sparePartStore"
 * extra, together with its list of batches, and keeps the shown quantity current while the page is
 * open. onCreate reads the extras, builds the views and only then registers a receiver for the
 * "ADD_SPAREPART_RECORD" broadcast. That receiver adds or subtracts a broadcast quantity on the
 * same SparePartStore object the views were filled from, then rewrites the quantity label. Tapping
 * a batch row opens InventoryBillsDetailsActivity for that batch's receipt, and onDestroy
 * unregisters the receiver.
 */
package com.telbetia.android.holly.uc.inventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.store.InventoryBillsDetailsActivity;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.resource.SparePartBatch;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.List;

/**
 * 配件出入库详情
 */
public class SparePartInventoryDetailsActivity extends UcBaseActivity {

    /**
     * Created and registered in onCreate, then set back to null after it is unregistered in
     * onDestroy, so it is only unregistered once.
     */
    private SparePartInventoryDetailsActivity.AddRecordReceiver addRecordReceiver;//广播获取新增记录

    //页面类型,为0时显示仓库
    private int type;
    //配件库存信息(从上一页面传递)
    private SparePartStore sparePartStore;

    //数量
    private TextView numView;

    // 初始化组件
    private void initViews() {
        //标题部分
        View title = findViewById(R.id.publicTitle);
        TextView titleText = title.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.product_details));
        LinearLayout backLayout = title.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);
        //配件信息区域
        TextView sparePartNameTv = findViewById(R.id.tv_sparePartName_sparePartInventoryDetailsActivity);
        TextView sparePartNoTv = findViewById(R.id.tv_sparePartNo_sparePartInventoryDetailsActivity);
        TextView sparePartClassTv = findViewById(R.id.tv_sparePartClass_sparePartInventoryDetailsActivity);
        TextView sparePartSpecTv = findViewById(R.id.tv_sparePartSpec_sparePartInventoryDetailsActivity);
        TextView sparePartUnitTv = findViewById(R.id.tv_sparePartUnit_sparePartInventoryDetailsActivity);
        TextView sparePartPriceTv = findViewById(R.id.tv_sparePartPrice_sparePartInventoryDetailsActivity);
        TextView sparePartCostPriceTv = findViewById(R.id.tv_sparePartCostPrice_sparePartInventoryDetailsActivity);
        // Kept as a field, unlike the other labels, because the broadcast receiver rewrites it
        // after initViews has finished.
        numView = findViewById(R.id.tv_num_sparePartInventoryDetailsActivity);
        LinearLayout sparePartWareHouseLayout = findViewById(R.id.ll_sparePartWareHouse_sparePartInventoryDetailsActivity);
        TextView sparePartWareHouseTv = findViewById(R.id.tv_sparePartWareHouse_sparePartInventoryDetailsActivity);
        LinearLayout sparePartBatchLayout = findViewById(R.id.ll_sparePartBatch_sparePartInventoryDetailsActivity);
        //批次信息区域
        ListView mListView = (MyListView) findViewById(R.id.mListView_sparePartInventoryDetailsActivity);
        // The adapter and the row click handler both index the same getPiCiList() list, so a row
        // position maps straight to the batch drawn in that row.
        mListView.setAdapter(new SparePartBatchAdapter(getApplicationContext(), sparePartStore.getPiCiList(), R.layout.item_sparepartbatch));
        // The whole batch area is hidden when the list is empty: zero batches gives GONE, one or
        // more gives VISIBLE.
        sparePartBatchLayout.setVisibility(sparePartStore.getPiCiList().size() == 0 ? View.GONE : View.VISIBLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparePartBatch sparePartBatch = sparePartStore.getPiCiList().get(position);
                // The tapped batch's receipt id is passed as "sparePartBillsId" so the bills
                // details page can show the receipt that batch came from.
                startActivity(new Intent(SparePartInventoryDetailsActivity.this, InventoryBillsDetailsActivity.class)
                        .putExtra("sparePartBillsId", sparePartBatch.getReceiptId())
                );
            }
        });
        //配件信息的赋值
        sparePartNameTv.setText(sparePartStore.getPartName());
        sparePartNoTv.setText(sparePartStore.getPartModel());
        sparePartClassTv.setText(sparePartStore.getClassName());
        sparePartSpecTv.setText(sparePartStore.getPartSpec());
        sparePartUnitTv.setText(sparePartStore.getUnitName());
        // Price and cost are shown as the raw value followed by the currency string resource, with
        // no number formatting.
        sparePartPriceTv.setText(sparePartStore.getPrice() + getResources().getString(R.string.yuan));
        sparePartCostPriceTv.setText(sparePartStore.getPartCost() + getResources().getString(R.string.yuan));
        // Appending an empty string turns the number into text, because setText with a bare int
        // would be taken as a resource id instead.
        numView.setText(sparePartStore.getNum() + "");

        // The warehouse row appears only when type is 0, which is also the value when the caller
        // sets no "type" extra.
        sparePartWareHouseLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        sparePartWareHouseTv.setText(sparePartStore.getStoreName());
        //点击事件
        backLayout.setOnClickListener(new BackClickListener());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_part_inventory_details);

        // Read before initViews, which uses it to decide whether the warehouse row is shown.
        type = getIntent().getIntExtra("type",0);
        //配件信息数据获取
        String sparePartStoreStr = getIntent().getStringExtra("sparePartStore");
        // Must be parsed before initViews, since every label and the batch list are filled from
        // this object.
        sparePartStore = JSON.parseObject(sparePartStoreStr, SparePartStore.class);

        //初始化组件
        initViews();

        // Registered only after initViews, so numView already exists when a broadcast arrives.
        addRecordReceiver = new SparePartInventoryDetailsActivity.AddRecordReceiver();
        IntentFilter intentFilter = new IntentFilter("ADD_SPAREPART_RECORD");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, a receiver flag is required, and RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts sent from this app.
            registerReceiver(addRecordReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(addRecordReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //当前页面结束时,注销广播接收器
        if (addRecordReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, which is why the null
            // check and the reset to null go together.
            unregisterReceiver(addRecordReceiver);
            addRecordReceiver = null;
        }
    }

    private class AddRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ADD_SPAREPART_RECORD".equals(action)) {
                //配件id
                String partId = intent.getStringExtra("sparePartId");
                //0入库，1出库
                int type = intent.getIntExtra("type", 0);
                //数量
                double num = Double.parseDouble(intent.getStringExtra("num"));
                // The local type shadows the page-type field: 0 is stock-in, 1 is stock-out, and
                // any other value changes nothing. "num" arrives as the typed text, which may be
                // a decimal such as "1.5".
                if (partId.equals(sparePartStore.get_id())) {//广播中的配件id与当前配件id相同
                    // Worked example: with a current count of 10, a stock-in of "1.5" passes 11.5
                    // to setNum, and the label is then rebuilt from getNum().
                    if (type == 0) {//入库操作
                        sparePartStore.setNum(sparePartStore.getNum() + num);
                        numView.setText(sparePartStore.getNum() + "");
                    } else if (type == 1) {//出库操作
                        // Stock-out subtracts with no lower bound, so a count of 2 with a
                        // stock-out of 5 passes -3 to setNum.
                        sparePartStore.setNum(sparePartStore.getNum() - num);
                        numView.setText(sparePartStore.getNum() + "");
                    }
                }
            }
        }
    }

    //返回按钮
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Only the title back button uses this listener, and any other view id is ignored.
            if (id == R.id.img_pb_title_back) {
                finish();
            }
        }
    }

    //配件批次mListView的adpter
    private class SparePartBatchAdapter extends ViewHolderAdapter<SparePartBatch> {

        public SparePartBatchAdapter(Context context, List<SparePartBatch> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SparePartBatch item) {
            TextView noTv = (TextView) holder.findView(R.id.tv_no_item_sparePartBatch);
            TextView priceTv = (TextView) holder.findView(R.id.tv_price_sparePartBatch);
            TextView numTv = (TextView) holder.findView(R.id.tv_num_sparePartBatch);
            TextView opeartTimeTv = (TextView) holder.findView(R.id.tv_opeartTime_sparePartBatch);

            noTv.setText(item.getPiCi());
            // Each batch label is a string resource prefix with the raw value appended.
            priceTv.setText(getResources().getString(R.string.unit_price_)+item.getPrice());
            numTv.setText(getResources().getString(R.string.quantity_)+item.getNum());
            // The creation time is shown after the stock-in label as year-month-day and 24-hour
            // time.
            opeartTimeTv.setText(getResources().getString(R.string.stock_in_time)+ CommonUtils.formatTime(item.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
        }
    }


}
