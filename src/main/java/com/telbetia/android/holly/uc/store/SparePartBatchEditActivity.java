/*
 * Lets the user split a spare part's quantity across the stock batches of one store and returns
 * the split to the caller. onCreate sets the layout and then runs initData, which reads storeId,
 * billsType and the part as JSON from the Intent, builds the list and its adapter, and then
 * queries the batches. Each row edits one batch's selectNum through an EditText whose TextWatcher
 * normalizes the text, with minus and plus buttons that only rewrite that text. On confirm, the
 * selected amounts must add up exactly to the part's num. The non-zero ones replace the part's
 * getPiCiList, and the part goes back as JSON under "billsSparePart" with RESULT_OK.
 */
package com.telbetia.android.holly.uc.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.SparePartBatch;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SparePartBatchEditActivity extends UcBaseActivity {

    private UserInfo userInfo;//用户信息
    private String storeId;//仓库id
    private String billsType;//工单类型
    private BillsSparePart billsSparePart;//配件
    /**
     * The adapter holds this same list object, so loadBatches refills it in place and calls
     * notifyDataSetChanged instead of making a new adapter.
     */
    private List<SparePartBatch> batches;//批次列表
    private BatchAdapter adapter;


    /**
     * The order matters: initViews reads billsSparePart for the header and wraps batches in the
     * adapter, and loadBatches needs that adapter when its results arrive.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        storeId = getIntent().getStringExtra("storeId");
        billsSparePart = JSON.parseObject(getIntent().getStringExtra("billsSparePart"), BillsSparePart.class);
        billsType = getIntent().getStringExtra("billsType");

        batches = new ArrayList<>();

        initViews();
        loadBatches();
    }


    private void loadBatches() {
        // Both query arguments depend only on whether billsType is "4". "4" sends queryOrder ""
        // and queryType "1"; any other value, null included, sends "1" and "0".
        String queryOrder = "4".equals(billsType) ? "" : "1";

        String queryType = "4".equals(billsType) ? "1" : "0";

        showProgress(getResources().getString(R.string.please_wait), false);
        // Both callbacks post their work through CommonUtils.runOnMainThread before touching views
        // or the shared batches list.
        WorkOrderApi.getInstance().queryPiCiInventory(userInfo.getAccount(), userInfo.getId(), storeId, billsSparePart.get_id(), queryOrder, queryType, new IndexedCallback<List<SparePartBatch>>() {
            @Override
            public void onItem(int index, List<SparePartBatch> item) {

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        batches.clear();
                        batches.addAll(item);

                        // Restores earlier choices. Each existing getPiCiList entry whose _id
                        // matches a fetched batch copies its num into that batch's selectNum; for
                        // example, an entry {_id A, num 3} makes batch A show 3. Entries with no
                        // matching batch are not carried over.
                        for (SparePartBatch sparePartBatch : billsSparePart.getPiCiList()) {
                            for (SparePartBatch batch : batches) {
                                if (sparePartBatch.get_id().equals(batch.get_id())) {
                                    batch.setSelectNum(sparePartBatch.getNum());
                                    break;
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // On failure, the positive answer calls loadBatches again as a new
                        // request, and the negative answer closes the screen without a result.
                        showConfirmDialog(getResources().getString(R.string.hint),
                                getResources().getString(R.string.init_data_failed),
                                getResources().getString(R.string.yes),
                                getResources().getString(R.string.no), new DialogHelper.UpdateListener() {
                                    @Override
                                    public void onPositive() {
                                        loadBatches();
                                    }

                                    @Override
                                    public void onNegative() {
                                        finish();
                                    }
                                });
                    }
                });
            }
        });

    }

    /**
     * selectedPosition remembers the row last touched so that focus can be put back on it when the
     * rows are rebuilt; as an int field it starts at 0.
     */
    private class BatchAdapter extends BaseAdapter {

        private List<SparePartBatch> batches;
        private int selectedPosition;

        @Override
        public long getItemId(int position) {
            return position;
        }

        public BatchAdapter(List<SparePartBatch> batches) {
            this.batches = batches;
        }

        @Override
        public SparePartBatch getItem(int i) {
            return this.batches.get(i);
        }

        @Override
        public int getCount() {
            return this.batches == null ? 0 : this.batches.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Passing null instead of convertView means the recycled view is not handed to obtain.
            ViewHolder viewHolder = ViewHolder.obtain(getApplicationContext(), null, parent, R.layout.item_set_sparepart_batch);
            TextView tv_title = (TextView) viewHolder.findView(R.id.tv_title_item_set_sparepart_batch);
            TextView tv_price = (TextView) viewHolder.findView(R.id.tv_price_item_set_sparepart_batch);
            TextView tv_num = (TextView) viewHolder.findView(R.id.tv_num_item_set_sparepart_batch);
            ImageView img_remove = (ImageView) viewHolder.findView(R.id.img_remove_set_sparepart_batch);
            final EditText et_num = (EditText) viewHolder.findView(R.id.et_num_set_sparepart_batch);
            ImageView img_add = (ImageView) viewHolder.findView(R.id.img_add_set_sparepart_batch);

            final SparePartBatch batch = getItem(position);
            tv_title.setText(batch.getPiCi());
            if (batch.getHidePrice()) {
                tv_price.setText(getResources().getString(R.string.cost_hidden));
            } else {
                tv_price.setText(getResources().getString(R.string.cost) + batch.getPrice());
            }
            tv_num.setText(getResources().getString(R.string.inventory_label) + CommonUtils.formatTwoDecimals(batch.getNum()));
            // The initial text is set before the watcher is attached, so filling the row does not
            // run the normalization below or write selectNum.
            et_num.setText(batch.getSelectNum() + "");


            et_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each setText here runs this watcher again, so every correcting branch
                    // returns at once and the next pass checks the corrected text. Empty text
                    // becomes "0", and a leading "0" that is not followed by "." is dropped ("05"
                    // becomes "5", while "0.5" is kept).
                    String value = editable.toString().trim();

                    if (TextUtils.isEmpty(value)) {
                        et_num.setText("0");
                        et_num.setSelection(1);
                        return;
                    }

                    if (value.startsWith("0") && value.length() > 1 && !(value.charAt(1) + "").equals(".")) {
                        et_num.setText(value.substring(1));
                        et_num.setSelection(1);
                        return;
                    }

                    // Text starting with "." is reset to "0" rather than completed to "0.x".
                    if (value.startsWith(".")) {
                        et_num.setText("0");
                        et_num.setSelection(1);
                        return;
                    }

                    // Keeps at most two decimals by cutting the text off. For "1.234",
                    // indexOf(".") is 1 and 4 - 1 - 1 = 3 > 2, so subSequence(0, 4) gives "1.23".
                    if (value.contains(".") && value.length() - 1 - value.indexOf(".") > 2) {
                        CharSequence temp = value.subSequence(0, value.indexOf(".") + 2 + 1);
                        et_num.setText(temp.toString());
                        et_num.setSelection(temp.toString().length());
                        return;
                    }

                    double currentPrice = Double.parseDouble(value);

                    // When billsType is "4", any parsed value is stored as is. Otherwise the value
                    // is capped at the batch's stock: with num 5.0, typing 7 rewrites the text to
                    // "5.0", and the watcher's next pass stores 5.0. A negative value is rewritten
                    // to "0".
                    if ("4".equals(billsType)) {
                        batch.setSelectNum(currentPrice);
                    } else {
                        if (currentPrice > batch.getNum()) {
                            et_num.setText(batch.getNum() + "");
                            et_num.setSelection(et_num.getText().length());
                        } else {
                            if (currentPrice < 0) {
                                et_num.setText("0");
                                et_num.setSelection(et_num.getText().length());
                            } else {
                                batch.setSelectNum(currentPrice);
                            }
                        }
                    }

                }
            });

            // The minus button changes only the text and leaves selectNum to the watcher. Values
            // strictly between 1 and 2 go to "1" (1.5 gives 1), values up to 1 go to "0", and
            // larger values get CommonUtils.subtractPrecise(curNum, 1).
            img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String value = et_num.getText().toString();
                    double curNum = 0.0;
                    if (TextUtils.isEmpty(value)) {
                        curNum = 0.0;
                    } else {
                        curNum = Double.parseDouble(value);
                    }
                    if (curNum < 2 && curNum > 1) {
                        et_num.setText("1");
                        et_num.setSelection(1);
                    } else {
                        if (curNum <= 1) {
                            et_num.setText("0");
                            et_num.setSelection(1);
                        } else {
                            et_num.setText((CommonUtils.subtractPrecise(curNum, 1) + ""));
                            et_num.setSelection((CommonUtils.subtractPrecise(curNum, 1) + "").length());
                        }
                    }
                }
            });

            img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds 1 and writes the double back, so "2" becomes "3.0". When billsType is
                    // not "4", the watcher then caps the new value at the stock.
                    double curNum = Double.parseDouble(TextUtils.isEmpty(et_num.getText().toString()) ? "0" : et_num.getText().toString());
                    et_num.setText((curNum + 1) + "");
                    et_num.setSelection((curNum + 1 + "").length());
                }
            });


            //记录最后触摸的输入框位置
            et_num.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //当手指松开时
                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        // Returning false lets the EditText still handle the touch itself, so it
                        // gains focus and places the cursor.
                        selectedPosition = position;
                    }
                    return false;
                }
            });

            // After notifyDataSetChanged rebuilds the rows, only the row at selectedPosition asks
            // for focus again, so typing stays in the field the user last touched.
            et_num.clearFocus();
            if (selectedPosition != -1 && selectedPosition == position) {
                //当点击为选中位置时,使EditText获取焦点,否则不获取.
                et_num.requestFocus();
            }

            et_num.setSelection(et_num.getText().length());

            return viewHolder.getRootView();
        }
    }

    /**
     * 按钮点击监听器
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back://返回
                    finish();
                    break;
                case R.id.bt_sparePartBatchEditActivity://确定
                    // The selected amounts are summed with CommonUtils.add and must equal the
                    // part's num exactly. For a part of 5, batches of 2 and 3 pass, while 2 and 2
                    // show a toast and the screen stays open.
                    double total = 0.0;
                    for (SparePartBatch batch : batches) {
                        total = CommonUtils.add(total, batch.getSelectNum());
                    }

                    if(total != billsSparePart.getNum()){
                        showToast(getResources().getString(R.string.batch_quantity_mismatch));
                        break;
                    }

                    // Only batches with a non-zero selection are copied, and each copy's num holds
                    // the selected amount. loadBatches reads that num back as selectNum the next
                    // time this screen opens.
                    List<SparePartBatch> result = new ArrayList<>();
                    for (SparePartBatch batch : batches) {
                        if (batch.getSelectNum() != 0.0) {
                            SparePartBatch item = new SparePartBatch();
                            item.set_id(batch.get_id());
                            item.setPiCi(batch.getPiCi());
                            item.setPrice(batch.getPrice());
                            item.setNum(batch.getSelectNum());
                            item.setHidePrice(batch.getHidePrice());
                            item.setCreateTime(batch.getCreateTime());
                            result.add(item);
                        }
                    }

                    // Changes the list of the part that was parsed from the Intent, and then
                    // serializes the part back under the same key it was read from.
                    billsSparePart.getPiCiList().clear();
                    billsSparePart.getPiCiList().addAll(result);

                    setResult(RESULT_OK, new Intent().putExtra("billsSparePart", JSON.toJSONString(billsSparePart)));
                    finish();
                    break;
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = publicTitle.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.select_batch));
        LinearLayout img_pb_title_back = publicTitle.findViewById(R.id.img_pb_title_back);
        img_pb_title_back.setVisibility(View.VISIBLE);

        TextView tv_title_sparePartBatchEditActivity = findViewById(R.id.tv_title_sparePartBatchEditActivity);
        // The header shows the part name, a label and the quantity the batches must add up to.
        tv_title_sparePartBatchEditActivity.setText(billsSparePart.getPartName() + getResources().getString(R.string.quantity_label_) + billsSparePart.getNum());

        //配件批次列表
        ListView mListView = findViewById(R.id.mListView_sparePartBatchEditActivity);
        adapter = new BatchAdapter(batches);
        mListView.setAdapter(adapter);

        //确定
        Button bt_sparePartBatchEditActivity = findViewById(R.id.bt_sparePartBatchEditActivity);
        ButtonClickListener listener = new ButtonClickListener();
        img_pb_title_back.setOnClickListener(listener);
        bt_sparePartBatchEditActivity.setOnClickListener(listener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_part_batch_edit);
        initData();
    }
}
