/*
 * Loads and shows a single spare-part collection record whose id arrives in the "partRecordId"
 * extra. onCreate sets the layout and calls initData, which reads the logged-in user, binds the
 * label fields in initViews and then calls loadRecord. That order matters because the response
 * callback writes into those fields. loadRecord shows a progress dialog and asks WorkOrderApi for
 * the record using the user's account and id. Both callbacks hand their work to the main thread
 * and close the dialog there, then either fill the labels or show the error as a toast.
 */
package com.telbetia.android.holly.uc.inventory;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

public class SparePartRecordDetailsActivity extends UcBaseActivity {

    //userInfo
    private UserInfo userInfo;

    private TextView assigneeView;//领取人
    private TextView partNameView;//配件名称
    private TextView partModelView;//配件型号
    private TextView partSpecView;//配件规格
    private TextView numView;//数量
    private TextView stateView;//领取状态
    private TextView operatorView;//操作人
    private TextView timeView;//操作时间

    //初始化数据
    private void initData() {
        // The current user comes from the application object cast to UCApplication, and its
        // account and id are sent with the request.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initViews();//初始化组件
        //请求服务器获取出入库记录
        loadRecord();
    }

    //请求服务器获取出入库记录
    private void loadRecord() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The record id is read from the launching intent at request time, and no separate copy is
        // kept.
        WorkOrderApi.getInstance().queryOnePersonalRecord(
                userInfo.getAccount(),
                userInfo.getId(),
                getIntent().getStringExtra("partRecordId"),
                new IndexedCallback<SparePartRecord>() {
                    @Override
                    public void onItem(int index, SparePartRecord item) {
                        // View updates are posted through runOnMainThread because Android views
                        // may only be changed on the main thread.
                        CommonUtils.runOnMainThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();//关闭进度
                                        //数据获取成功
                                        assigneeView.setText(item.getAssigneeMember().getDisplayname());
                                        partNameView.setText(item.getPartName());
                                        partModelView.setText(item.getPartModel());
                                        partSpecView.setText(item.getPartSpec());
                                        numView.setText(item.getNum()+"");
                                        // An isConfirm of 0 shows "not collected", and any other
                                        // value shows "collected".
                                        stateView.setText(item.getIsConfirm()==0? getResources().getString(R.string.not_collected) : getResources().getString(R.string.collected));
                                        operatorView.setText(item.getCreatorMember().getDisplayname());
                                        timeView.setText(CommonUtils.formatTime(item.getUpdateTime(),"yyyy-MM-dd HH:mm:ss"));
                                    }
                                }
                        );
                    }

                    @Override
                    public void onFailure(int index, final String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is closed on failure too, so the progress indicator
                                // does not stay up after an error.
                                dismissProgress();
                                showToast(error);//error用final修饰
                            }
                        });
                    }
                }
        );
    }


    //初始化组件
    private void initViews() {
        //标题部分
        View title = findViewById(R.id.publicTitle);
        TextView titleHintText = title.findViewById(R.id.tv_title);
        LinearLayout backLayout2 = title.findViewById(R.id.img_pb_title_back);
        titleHintText.setText(getResources().getString(R.string.product_record));
        backLayout2.setVisibility(View.VISIBLE);
        // The back button in the shared title bar simply finishes this page.
        backLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //具体记录信息
        assigneeView = (TextView) findViewById(R.id.tv_assgine_sparePartRecordDetailsActivity);//领取人
        partNameView = (TextView) findViewById(R.id.tv_sparePartName_sparePartRecordDetailsActivity);//配件名称
        partModelView = (TextView) findViewById(R.id.tv_sparePartNo_sparePartRecordDetailsActivity);//配件型号
        partSpecView = (TextView) findViewById(R.id.tv_sparePartSpec_sparePartRecordDetailsActivity);//配件规格
        numView = (TextView) findViewById(R.id.tv_num_sparePartRecordDetailsActivity);//数量
        stateView = (TextView) findViewById(R.id.tv_state_sparePartRecordDetailsActivity);//领取状态
        operatorView = (TextView) findViewById(R.id.tv_opeartMember_sparePartRecordDetailsActivity);//操作人
        timeView = (TextView) findViewById(R.id.tv_time_sparePartRecordDetailsActivity);//操作时间

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_part_record_details);

        //初始化数据
        initData();
    }
}
