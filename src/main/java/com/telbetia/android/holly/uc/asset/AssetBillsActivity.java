/*
 * Shows one asset bill, fetched by the id passed in the intent extra "assetBillId". onCreate sets
 * the layout and calls initData, which reads the logged-in user, binds the views in initViews and
 * then starts loadBill. loadBill shows a progress dialog and queries WorkOrderApi with the user's
 * account, user id and bill id. On success the callback fills each field from the returned
 * AssetBill; on failure it shows the returned message as a toast. Either way the callback
 * dismisses the progress dialog on the main thread.
 */
package com.telbetia.android.holly.uc.asset;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.AssetBill;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

public class AssetBillsActivity extends UcBaseActivity {

    /**
     * Taken from the application object; its account and id go with every bill query.
     */
    private UserInfo userInfo;
    /**
     * Read from the "assetBillId" extra and passed to the query as it is; getStringExtra gives
     * null when the extra is absent.
     */
    private String billId;

    private TextView titleView;
    private TextView assetNoView;
    private TextView assetNameView;
    private TextView serialView;
    private TextView categoryView;
    private TextView createYearView;
    private TextView createMonthView;
    private TextView statusView;
    private TextView oldAssigneeView;
    private TextView newAssigneeView;
    private TextView modelView;
    private TextView locationView;
    private TextView valueView;
    private LinearLayout remarkLayout;
    private TextView remarkView;


    /**
     * initViews must run before loadBill, because the callback writes into the view fields that
     * initViews assigns; reversing the order could leave them null when the result arrives.
     */
    private void initData(){
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        billId = getIntent().getStringExtra("assetBillId");
        initViews();
        loadBill();
    }

    private void loadBill(){
        // The dialog stays up until one of the two callback branches dismisses it.
        showProgress(getResources().getString(R.string.please_wait),false);
        WorkOrderApi.getInstance().queryProductBillInfo(userInfo.getAccount(), userInfo.getId(),
                billId, new IndexedCallback<AssetBill>() {
            @Override
            public void onItem(int index, final AssetBill bill) {
                // Both callbacks route their view work through CommonUtils.runOnMainThread instead
                // of touching the views inside the callback itself.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // classType 1 selects the inbound title and hides the remark block below;
                        // any other value, for example 2, selects the outbound title and shows the
                        // remark.
                        titleView.setText(bill.getClassType()== 1?
                                        getResources().getString(R.string.asset_inbound_document):
                                        getResources().getString(R.string.asset_outbound_document));
                        assetNoView.setText(bill.getProductNo());
                        assetNameView.setText(bill.getProductName());
                        serialView.setText(bill.getSeriNo());
                        categoryView.setText(bill.getEquipmentCategoryName());
                        createYearView.setText(bill.getCreateYear());
                        createMonthView.setText(bill.getCreateMonth());
                        // Status codes 1 to 6 each map to a label; any other code, such as 0 or 7,
                        // leaves statusView with whatever text the layout gave it.
                        if(bill.getStatus() == 1)
                            statusView.setText(getResources().getString(R.string.idle_status));
                        else if(bill.getStatus() == 2)
                            statusView.setText(getResources().getString(R.string.in_use_status));
                        else if(bill.getStatus() == 3)
                            statusView.setText(getResources().getString(R.string.borrowed_status));
                        else if(bill.getStatus() == 4)
                            statusView.setText(getResources().getString(R.string.maintenance));
                        else if(bill.getStatus() == 5)
                            statusView.setText(getResources().getString(R.string.pending_disposal_status));
                        else if(bill.getStatus() == 6)
                            statusView.setText(getResources().getString(R.string.disposed_status));
                        oldAssigneeView.setText(bill.getOldAssgineeMember().getDisplayname());
                        newAssigneeView.setText(bill.getNewAssgineeMember().getDisplayname());
                        modelView.setText(bill.getProductModel());
                        locationView.setText(bill.getProductLocationName());
                        // Concatenating with a string gives setText the value's text form rather
                        // than the raw value.
                        valueView.setText(""+bill.getOriginalValue());
                        remarkView.setText(bill.getLegalDeclaration());
                        remarkLayout.setVisibility(bill.getClassType()== 1?View.GONE:View.VISIBLE);
                        // Dismissed only after every field is filled, so the dialog covers the
                        // whole update.
                        dismissProgress();
                    }
                });
            }
            @Override
            public void onFailure(int code, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the views keep their layout text and the generic title set in
                        // initViews.
                        dismissProgress();
                        showToast(message);
                    }
                });
            }
        });
    }


    /**
     * The title bar is a nested layout, so its title and back button are looked up inside
     * publicTitle; the local titleView shadows the field, which is why the field is assigned
     * through this.
     */
    private void initViews(){
        //title view
        View titleView = findViewById(R.id.publicTitle);
        this.titleView = (TextView) titleView.findViewById(R.id.tv_title);
        LinearLayout backView = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        // Generic title shown while loading; the success callback replaces it with the inbound or
        // outbound title.
        this.titleView.setText(getResources().getString(R.string.asset_document));
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //content view
        assetNoView = (TextView) findViewById(R.id.tv_assetNo_assetBillActivity);
        assetNameView = (TextView) findViewById(R.id.tv_assetName_assetBillActivity);
        serialView = (TextView) findViewById(R.id.tv_assetSerial_assetBillActivity);
        categoryView = (TextView) findViewById(R.id.tv_assetTypeName_assetBillActivity);
        createYearView = (TextView) findViewById(R.id.tv_assetCreateYear_assetBillActivity);
        createMonthView = (TextView) findViewById(R.id.tv_assetMonth_assetBillActivity);
        statusView = (TextView) findViewById(R.id.tv_assetState_assetBillActivity);
        oldAssigneeView = (TextView) findViewById(R.id.tv_assetOldAssginee_assetBillActivity);
        newAssigneeView = (TextView) findViewById(R.id.tv_assetNewAssginee_assetBillActivity);
        modelView = (TextView) findViewById(R.id.tv_assetType_assetBillActivity);
        locationView = (TextView) findViewById(R.id.tv_assetLocation_assetBillActivity);
        valueView = (TextView) findViewById(R.id.tv_assetOriginalValue_assetBillActivity);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_remark_assetBillActivity);
        remarkView = (TextView) findViewById(R.id.tv_remark_assetBillActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initData, since initViews finds its views in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_bills);
        initData();
    }
}
