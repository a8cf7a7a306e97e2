/*
 * Shows one spare-part stock movement record, passed in as JSON through the launching intent, and
 * lets permitted users edit and save its remark. onCreate sets the layout and then calls
 * loadIntentData, which reads the current user, the record type and the parsed record before
 * initViews fills the rows. initViews hides rows by type, locks the remark when needed, and
 * attaches one shared click listener. That listener closes the screen, opens the receipt or work
 * sheet detail screens by id, or sends the remark update through WorkOrderApi and reports the
 * outcome on the main thread.
 */
package com.telbetia.android.holly.uc.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.common.CommonTextItem;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

public class InventoryRecordDetailsActivity extends UcBaseActivity {
    /**
     * Every display row and the remark update read from this record, so it must be parsed before
     * initViews runs.
     */
    private SparePartRecord sparePartRecord;
    /**
     * Comes from the "type" extra and defaults to 0. Type 0 hides the work order row, type 1 hides
     * the store and balance rows and makes the remark read-only, and any other value hides
     * nothing.
     */
    private int recordType;
    /**
     * Supplies the role list for the edit check, and the account, id and session id sent with the
     * remark update.
     */
    private UserInfo userInfo;
    /**
     * Kept as a field because the confirm handler reads its text after initViews has returned.
     */
    private EditText remarkEdit;

    /**
     * Called from onCreate after setContentView, because initViews looks up views in that layout.
     */
    private void loadIntentData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        recordType = getIntent().getIntExtra("type", 0);
        // initViews uses this object without a null check, so callers must always supply the
        // "sparePartRecord" extra.
        sparePartRecord = JSON.parseObject(getIntent().getStringExtra("sparePartRecord"), SparePartRecord.class);
        initViews();
    }

    private void initViews() {
        View titleLayout = findViewById(R.id.publicTitle);
        TextView tvTitle = (TextView) titleLayout.findViewById(R.id.tv_title);
        LinearLayout back = (LinearLayout) titleLayout.findViewById(R.id.img_pb_title_back);
        tvTitle.setText(getResources().getString(R.string.inventory_record_details));
        back.setVisibility(View.VISIBLE);

        CommonTextItem ci_inventory = (CommonTextItem) findViewById(R.id.mCommonTextItem_inventoryNo_InventoryRecordDetailsActivity);//编号
        CommonTextItem ci_partNo = (CommonTextItem) findViewById(R.id.mCommonTextItem_partNo_InventoryRecordDetailsActivity);//备件Item号
        CommonTextItem ci_partName = (CommonTextItem) findViewById(R.id.mCommonTextItem_partName_InventoryRecordDetailsActivity);//备件名称
        CommonTextItem ci_billsNo = (CommonTextItem) findViewById(R.id.mCommonTextItem_billsNo_InventoryRecordDetailsActivity);//单据号
        CommonTextItem ci_workNo = (CommonTextItem) findViewById(R.id.mCommonTextItem_workNo_InventoryRecordDetailsActivity);//工单号
        CommonTextItem ci_operaType = (CommonTextItem) findViewById(R.id.mCommonTextItem_opeartType_InventoryRecordDetailsActivity);//出入库类型
        CommonTextItem ci_partSpec = (CommonTextItem) findViewById(R.id.mCommonTextItem_partSpec_InventoryRecordDetailsActivity);//规格
        CommonTextItem ci_store = (CommonTextItem) findViewById(R.id.mCommonTextItem_store_InventoryRecordDetailsActivity);//仓库
        CommonTextItem ci_change = (CommonTextItem) findViewById(R.id.mCommonTextItem_change_InventoryRecordDetailsActivity);//变动
        CommonTextItem ci_number = (CommonTextItem) findViewById(R.id.mCommonTextItem_number_InventoryRecordDetailsActivity);//数量
        CommonTextItem ci_changeTime = (CommonTextItem) findViewById(R.id.mCommonTextItem_changeTime_InventoryRecordDetailsActivity);//变动时间
        CommonTextItem ci_assginee = (CommonTextItem) findViewById(R.id.mCommonTextItem_assginee_InventoryRecordDetailsActivity);//创建人
        remarkEdit = (EditText) findViewById(R.id.et_remark_InventoryRecordDetailsActivity);//备注
        Button btConfimr = (Button) findViewById(R.id.bt_comfirm_InventoryRecordDetailsActivity);//备注确认

        ci_inventory.setDesc(sparePartRecord.getRecordId());
        ci_partNo.setDesc(sparePartRecord.getPartModel());
        ci_partName.setDesc(sparePartRecord.getPartName());
        ci_billsNo.setDesc(sparePartRecord.getReceiptNo());
        ci_workNo.setDesc(sparePartRecord.getSheetNo());
        ci_operaType.setDesc(sparePartRecord.getStoreTypeName());
        ci_partSpec.setDesc(sparePartRecord.getPartSpec());
        ci_store.setDesc(sparePartRecord.getStoreName());
        // Type 0 gets a "+" prefix and every other type gets "-". For example, type 0 with num 3
        // shows "+" before the formatted 3. percent only chooses the sign and does not scale the
        // number.
        int percent = sparePartRecord.getType() == 0 ? 1 : -1;
        ci_change.setDesc((percent == 1 ? "+" : "-") + CommonUtils.formatTwoDecimals(sparePartRecord.getNum()));
        ci_number.setDesc(CommonUtils.formatTwoDecimals(sparePartRecord.getBalance()));
        ci_changeTime.setDesc(CommonUtils.formatTime(sparePartRecord.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // Assumes the record always carries a creator member.
        ci_assginee.setDesc(sparePartRecord.getCreatorMember().getDisplayname());
        remarkEdit.setText(sparePartRecord.getRemark());
        // The text is filled for all rows first, so each type only has to hide the rows it does
        // not use.
        if (recordType == 0) {
            // 不显示：工单号
            ci_workNo.setVisibility(View.GONE);
        } else if (recordType == 1) {
            // 不显示：仓库+库存
            ci_store.setVisibility(View.GONE);
            ci_number.setVisibility(View.GONE);
        }
        // The remark can only be edited when the type is not 1 and the role list contains type 14.
        // Hiding the confirm button also means no update request can be sent.
        if (recordType == 1 || (!CommonUtils.containsType(userInfo.getRolelist(), 14))) {
            // 类型为1 或者 没有更改备注的权限
            remarkEdit.setEnabled(false);
            btConfimr.setVisibility(View.GONE);
        }
        // One instance serves all four views and dispatches on the view id.
        RecordClickListener listener = new RecordClickListener();
        back.setOnClickListener(listener);
        btConfimr.setOnClickListener(listener);
        ci_billsNo.setOnClickListener(listener);
        ci_workNo.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_record_details);
        loadIntentData();
    }

    /**
     * Inner class, so it can reach the record, the user, the remark field and the activity's
     * progress and toast helpers.
     */
    private class RecordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back:// 返回
                    finish();
                    break;
                case R.id.mCommonTextItem_billsNo_InventoryRecordDetailsActivity:// 单据号
                    // The hidden receipt id is passed on, not the receipt number shown in the row.
                    // A null or empty id makes the tap do nothing.
                    if (TextUtils.isEmpty(sparePartRecord.getReceiptId()))
                        return;
                    startActivity(new Intent(InventoryRecordDetailsActivity.this, InventoryBillsDetailsActivity.class).
                            putExtra("sparePartBillsId", sparePartRecord.getReceiptId()));
                    break;
                case R.id.mCommonTextItem_workNo_InventoryRecordDetailsActivity:// 工单号
                    // Opens the work sheet by its id. For type 0 this row is hidden, so the branch
                    // is only reachable for other types.
                    if (TextUtils.isEmpty(sparePartRecord.getSheetId()))
                        return;
                    startActivity(new Intent(InventoryRecordDetailsActivity.this, WorkSheetDetailActivity.class).
                            putExtra("workSheetId", sparePartRecord.getSheetId()));
                    break;
                case R.id.bt_comfirm_InventoryRecordDetailsActivity:// 确认
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // The text is captured at tap time, so edits made while the request is running
                    // are not sent.
                    final String remark = remarkEdit.getText().toString();
                    WorkOrderApi.getInstance().updatePartRecord(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(),
                            sparePartRecord.get_id(), remark, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int index, final String result) {
                                    // The callback's thread is not assumed, so all UI work is
                                    // posted to the main thread.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // RESULT_OK tells the caller the remark changed. The
                                            // screen stays open and the server's reply string is
                                            // shown as a toast.
                                            setResult(RESULT_OK);
                                            showToast(result);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int code, final String msg) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure only the progress is dismissed and the
                                            // message shown. No result is set, so the caller keeps
                                            // its default result.
                                            dismissProgress();
                                            showToast(msg);
                                        }
                                    });
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }
}
