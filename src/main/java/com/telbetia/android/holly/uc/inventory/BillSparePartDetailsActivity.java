/*
 * Shows one spare part attached to a bill, read-only. onCreate parses the JSON string extra
 * "billsSparePart" into the field, then initViews copies the part's name, model, spec, store,
 * price, quantity and remark into the layout and hides optional rows whose value is empty. The
 * part's batch list feeds the inner adapter, which renders one row per SparePartBatch with
 * labelled unit price and quantity. The batch section is hidden when that list has no entries. The
 * title's back area is the only interactive element, and it closes the screen.
 */
package com.telbetia.android.holly.uc.inventory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.SparePartBatch;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.List;

/**
 * 工单配件详情
 */

public class BillSparePartDetailsActivity extends UcBaseActivity {

    /**
     * Set once in onCreate and read by initViews, so it must be non-null before initViews runs.
     */
    private BillsSparePart billSparePart;//配件单据

    private void initViews() {

        // The shared title bar is reused: its heading becomes the product details string, and its
        // back area is made visible and finishes this activity.
        View title_layout = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) title_layout.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.product_details));
        LinearLayout img_back = (LinearLayout) title_layout.findViewById(R.id.img_pb_title_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv_sparePart = (TextView) findViewById(R.id.tv_sparePart_billSparePartDetailsActivity);
        LinearLayout ll_sparePartNo = (LinearLayout) findViewById(R.id.ll_sparePartNo_billSparePartDetailsActivity);
        TextView tv_sparePartNo = (TextView) findViewById(R.id.tv_sparePartNo_billSparePartDetailsActivity);
        LinearLayout ll_sparePartSpec = (LinearLayout) findViewById(R.id.ll_sparePartSpec_billSparePartDetailsActivity);
        TextView tv_sparePartSpec = (TextView) findViewById(R.id.tv_sparePartSpec_billSparePartDetailsActivity);
        LinearLayout ll_sparePartStore = (LinearLayout) findViewById(R.id.ll_sparePartStore_billSparePartDetailsActivity);
        TextView tv_sparePartStore = (TextView) findViewById(R.id.tv_sparePartStore_billSparePartDetailsActivity);
        TextView tv_price = (TextView) findViewById(R.id.tv_price_billSparePartDetailsActivity);
        TextView tv_num = (TextView) findViewById(R.id.tv_num_billSparePartDetailsActivity);
        TextView tv_remark = (TextView) findViewById(R.id.tv_remark_billSparePartDetailsActivity);
        LinearLayout ll_bacth = (LinearLayout) findViewById(R.id.ll_bacth_billSparePartDetailsActivity);
        MyListView mListView_bacth = (MyListView) findViewById(R.id.mListView_bacth_billSparePartDetailsActivity);

        tv_sparePart.setText(billSparePart.getPartName());
        // Each optional row is set to GONE so it takes no space when its value is null or empty,
        // since TextUtils.isEmpty treats both alike.
        ll_sparePartNo.setVisibility(TextUtils.isEmpty(billSparePart.getPartModel()) ? View.GONE : View.VISIBLE);
        tv_sparePartNo.setText(billSparePart.getPartModel());
        ll_sparePartSpec.setVisibility(TextUtils.isEmpty(billSparePart.getPartSpec()) ? View.GONE : View.VISIBLE);
        tv_sparePartSpec.setText(billSparePart.getPartSpec());
        // Visibility follows the store id while the text shows the store name, so an entry with an
        // id but no name shows an empty store row.
        ll_sparePartStore.setVisibility(TextUtils.isEmpty(billSparePart.getStoreId()) ? View.GONE : View.VISIBLE);
        tv_sparePartStore.setText(billSparePart.getStoreName());
        // Concatenating with an empty string turns the number into text, because a bare int passed
        // to setText is taken as a string resource id.
        tv_price.setText("" + billSparePart.getPrice());
        tv_num.setText("" + billSparePart.getNum());
        tv_remark.setText(billSparePart.getRemark());
        // The batch list must be non-null here and on the next line, where its size decides
        // whether the batch section is shown at all.
        mListView_bacth.setAdapter(new SparePartBatchAdapter(getApplicationContext(), billSparePart.getPiCiList(), R.layout.item_sparepartbatch));
        ll_bacth.setVisibility(billSparePart.getPiCiList().size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before initViews so its findViewById lookups resolve.
        setContentView(R.layout.activity_bill_spare_part_details);

        // Parsing must come before initViews, which reads every displayed value from this object.
        billSparePart = JSON.parseObject(getIntent().getStringExtra("billsSparePart"), BillsSparePart.class);
        initViews();
    }


    /**
     * List adapter over the bill's batches; each item uses the layout id passed in and is filled
     * by bindView.
     */
    private class SparePartBatchAdapter extends ViewHolderAdapter<SparePartBatch> {
        public SparePartBatchAdapter(Context context, List<SparePartBatch> list, int resource) {
            super(context, list, resource);
        }

        /**
         * Fills one batch row: the batch number as-is, with price and quantity each appended to
         * their label strings. For example, price 12.5 shows the unit-price label directly
         * followed by 12.5.
         */
        @Override
        public void bindView(ViewHolder holder, int position, SparePartBatch item) {
            TextView tv_no_sparePartBatch = (TextView) holder.findView(R.id.tv_no_item_sparePartBatch);
            TextView tv_price_sparePartBatch = (TextView) holder.findView(R.id.tv_price_sparePartBatch);
            TextView tv_num_sparePartBatch = (TextView) holder.findView(R.id.tv_num_sparePartBatch);
            tv_no_sparePartBatch.setText(item.getPiCi());
            tv_price_sparePartBatch.setText(getResources().getString(R.string.unit_price_) + item.getPrice());
            tv_num_sparePartBatch.setText(getResources().getString(R.string.quantity_) + item.getNum());
        }
    }
}
