/*
 * Records a stock-in or stock-out movement for one spare part in one store. initData reads the
 * current user from the application, the "type" extra and the JSON "sparePartStore" extra, builds
 * the form, then asks the server for the movement types allowed for that direction. One click
 * listener serves the type picker, the member picker and the confirm button; the pickers fill
 * inventoryTypeId and recipientId, which confirm validates before calling addPartRecord. On
 * success it broadcasts ADD_SPAREPART_RECORD with the type, entry id and quantity, then closes.
 */
package com.telbetia.android.holly.uc.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.InventoryType;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新增出入库记录
 */

public class CreateSparePartRecordActivity extends UcBaseActivity {

    /**
     * Read from the "type" extra with 0 as the default, and passed to both server calls and the
     * result broadcast.
     */
    private int recordType;//0入库1出库
    /**
     * Parsed from the "sparePartStore" extra. It supplies the model, name and spec shown, the part
     * and store ids sent with the record, and its own _id for the broadcast.
     */
    private SparePartStore sparePartStore;

    private TextView storeTypeView;
    private EditText numEdit;
    private TextView assignView;
    private EditText remarkEdit;

    private UserInfo userInfo;
    /**
     * Filled asynchronously by loadInventoryTypes and read by the type picker each time it opens,
     * so a picker opened before loading ends shows no options.
     */
    private List<InventoryType> inventoryTypes;//出入库类型
    /**
     * Starts as "" rather than null so the TextUtils check and the request both see an empty value
     * until a member is chosen. It stays empty for stock-in.
     */
    private String recipientId = "";//领用人id
    /**
     * Set only by the type picker; confirm refuses to submit while it is empty.
     */
    private String inventoryTypeId = "";//出入库类型id

    /**
     * Order matters: user, type and store must be read before initViews, which uses the type for
     * titles and the store for part fields. The list must exist before loading, which appends to
     * it.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        recordType = getIntent().getIntExtra("type", 0);
        sparePartStore = JSON.parseObject(getIntent().getStringExtra("sparePartStore"), SparePartStore.class);
        inventoryTypes = new ArrayList<>();
        initViews();
        loadInventoryTypes();
    }

    /**
     * Progress is shown until either callback runs. Both callbacks post to the main thread because
     * they touch views and the list the picker reads there.
     */
    private void loadInventoryTypes() {
        showProgress(getResources().getString(R.string.please_wait_short), false);
        WorkOrderApi.getInstance().queryPartConfig(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), recordType, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The value under "inventoryTypes" is cast unchecked to a list of
                        // InventoryType and appended to the existing list rather than replacing
                        // it.
                        inventoryTypes.addAll((List<InventoryType>) data.get("inventoryTypes"));
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Without types no record can pass confirm, so confirming this dialog
                        // closes the screen.
                        showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.init_failed), getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    private void initViews() {
        View title_layout = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) title_layout.findViewById(R.id.tv_title);
        // This generic heading is replaced below for type 0 or 1. For any other type it remains,
        // the operation label stays blank, and the recipient row keeps its layout visibility.
        tv_title.setText(getResources().getString(R.string.product_details));
        // The title bar's modify text is reused as the confirm button, labelled with the OK
        // string.
        TextView tv_modify = (TextView) title_layout.findViewById(R.id.tv_modify);
        tv_modify.setText(getResources().getString(R.string.ok_));
        tv_modify.setVisibility(View.VISIBLE);
        LinearLayout img_back = (LinearLayout) title_layout.findViewById(R.id.img_pb_title_back);
        img_back.setVisibility(View.VISIBLE);

        TextView tv_partNo = (TextView) findViewById(R.id.tv_no_createSparePartRecordActivity);
        TextView tv_partName = (TextView) findViewById(R.id.tv_name_createSparePartRecordActivity);
        TextView tv_partSpec = (TextView) findViewById(R.id.tv_spec_createSparePartRecordActivity);
        TextView tv_opeType = (TextView) findViewById(R.id.tv_type_createSparePartRecordActivity);
        storeTypeView = (TextView) findViewById(R.id.tv_storeType_createSparePartRecordActivity);
        numEdit = (EditText) findViewById(R.id.et_num_createSparePartRecordActivity);
        LinearLayout ll_assgine = (LinearLayout) findViewById(R.id.ll_assgine_createSparePartRecordActivity);
        assignView = (TextView) findViewById(R.id.tv_assgine_createSparePartRecordActivity);
        remarkEdit = (EditText) findViewById(R.id.et_remark_createSparePartRecordActivity);

        // Stock-in hides the recipient row, since only stock-out demands a recipient at confirm
        // time.
        if (recordType == 0) {
            tv_title.setText(getResources().getString(R.string.warehousing));
            tv_opeType.setText(getResources().getString(R.string.warehousing));
            ll_assgine.setVisibility(View.GONE);
        } else if (recordType == 1) {
            tv_title.setText(getResources().getString(R.string.stock_out));
            tv_opeType.setText(getResources().getString(R.string.stock_out));
            ll_assgine.setVisibility(View.VISIBLE);
        }
        tv_partNo.setText(sparePartStore.getPartModel());
        tv_partName.setText(sparePartStore.getPartName());
        tv_partSpec.setText(sparePartStore.getPartSpec());

        // A single listener serves all four clickable views and tells them apart by view id.
        ButtonClickListener clickListener = new ButtonClickListener();
        img_back.setOnClickListener(clickListener);
        tv_modify.setOnClickListener(clickListener);
        storeTypeView.setOnClickListener(clickListener);
        assignView.setOnClickListener(clickListener);
    }

    /**
     * Request code 31 is the one used when launching member selection. The "single_select" extra
     * is taken as a member id, and its display name is looked up in the local member store. A
     * result that is not OK, or arrives without data, leaves the previous choice untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 31:
                if (resultCode == RESULT_OK && data != null) {
                    recipientId = data.getStringExtra("single_select");
                    assignView.setText(new MemberDao(getApplicationContext()).getMemberById(recipientId).getDisplayname());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before initData, whose initViews call looks up views in it.
        setContentView(R.layout.activity_create_spare_part_record);

        initData();
    }


    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent;
            // Dispatches on view id: back, confirm, type picker and recipient picker.
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_modify:
                    // Confirm checks run in order: type chosen, quantity entered, then recipient
                    // for stock-out. The first failed check shows a toast and nothing is sent.
                    if (TextUtils.isEmpty(inventoryTypeId)) {
                        showToast(getResources().getString(R.string.please_select_type));
                        return;
                    }
                    String num = numEdit.getText().toString().trim();
                    // Only the exact text "0" is refused. The quantity is sent as the trimmed
                    // text, for example "5", and the same string goes into the broadcast.
                    if (TextUtils.isEmpty(num) || "0".equals(num)) {
                        showToast(getResources().getString(R.string.Please_Enter_Quantity));
                        return;
                    }
                    if (recordType == 1 && TextUtils.isEmpty(recipientId)) {
                        showToast(getResources().getString(R.string.please_select_recipient));
                        return;
                    }
                    String remark = remarkEdit.getText().toString().trim();

                    showProgress(getResources().getString(R.string.please_wait), false);
                    // The part id and store id come from the parsed store entry. recipientId is ""
                    // for stock-in, and the progress shown just before stays up until a callback
                    // dismisses it.
                    WorkOrderApi.getInstance().addPartRecord(userInfo.getAccount(), userInfo.getId(), sparePartStore.getPartId(),
                            recordType, sparePartStore.getStoreId(), inventoryTypeId, recipientId, num, remark, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int index, String item) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            if (recordType == 0) {
                                                showToast(getResources().getString(R.string.stock_in_success));
                                            } else if (recordType == 1) {
                                                showToast(getResources().getString(R.string.stock_out_success));
                                            }
                                            // Sent before finish, with the type as an int, the
                                            // store entry's _id (not the part id used in the
                                            // request) and the quantity string.
                                            sendBroadcast(new Intent("ADD_SPAREPART_RECORD")
                                                    .putExtra("type", recordType)
                                                    .putExtra("sparePartId", sparePartStore.get_id())
                                                    .putExtra("num", num));
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(final int errorCode, final String errorMsg) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // The form stays filled after a failure, so the user
                                            // can correct the input and confirm again.
                                            showToast(errorMsg);
                                        }
                                    });
                                }
                            });
                    break;
                case R.id.tv_storeType_createSparePartRecordActivity:
                    // Names are built in list order, so the picker's first-column index maps
                    // straight back into inventoryTypes.
                    List<String> names = new ArrayList<>();
                    for (InventoryType type : inventoryTypes) {
                        names.add(type.getName());
                    }
                    OptionsPickerView pickerView = new OptionsPickerBuilder(CreateSparePartRecordActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 indexes inventoryTypes, and both the shown name and the id
                            // that confirm checks are updated from that entry.
                            InventoryType type = inventoryTypes.get(options1);
                            storeTypeView.setText(type.getName());
                            inventoryTypeId = type.get_id();
                        }
                    })
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setCyclic(false, false, false)
                            .build();
                    // Only the first column is filled, so only options1 carries a selection.
                    pickerView.setPicker(names);
                    pickerView.show();
                    break;
                case R.id.tv_assgine_createSparePartRecordActivity:
                    // Empty id lists are passed. The chosen member comes back through
                    // onActivityResult under request code 31.
                    intent = new Intent(CreateSparePartRecordActivity.this, MemberSelectCallbackActivity.class)
                            .putExtra("selectType", 0)
                            .putExtra("isShowDimissionMembers", false)
                            .putExtra("totalMemberIds", new ArrayList<String>())
                            .putExtra("excludeMemberIds", new ArrayList<String>())
                            .putExtra("exitsMemberIds", new ArrayList<String>());
                    startActivityForResult(intent, 31);
                    break;
            }
        }
    }
}
