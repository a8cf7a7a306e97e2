/*
 * Shows a department's no-punch rules in a list and lets the user add, view or delete them.
 * onCreate calls initData, which reads the department id from the launching intent, builds the
 * list and adapter, then queries the rules through WorkOrderApi. The results are posted to the
 * main thread, filtered and shown. Tapping a row or the add button opens the details screen with
 * request code 100, and a RESULT_OK return triggers a fresh query. Deleting asks for confirmation,
 * calls the remove API and drops the row locally on success.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.DepartmentUnAttendanceInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.WorkOrderApi;
import app.callback.IndexedCallback;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 部门免打卡时间设置列表
 */
public class AttendanceDepartmentAttendanceTimeSettingActivity extends UcBaseActivity {

    /**
     * Created in initViews; the load and delete callbacks call notifyDataSetChanged on it, so it
     * must exist before any request is sent.
     */
    private DepartmentAdapter adapter;
    /**
     * Rows shown by the adapter; loadUnAttendanceList refills it in place, deleteUnAttendance
     * shrinks it, and it is never reassigned after initData.
     */
    private List<DepartmentUnAttendanceInfo> unAttendanceList;

    private UserInfo userInfo;
    /**
     * Department whose rules are listed; read from the "departmentId" extra and passed both to the
     * query and to the details screen.
     */
    private String departmentId;

    /**
     * Labels for rule types, indexed directly by getType() in bindView, so every type value must
     * be a valid index into this list.
     */
    private List<String> typeNames = CommonUtils.getStringList(R.array.departmentUnAttendanceType);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_department_attendance_time_setting);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add and the view-details launches use request code 100; only a RESULT_OK return
        // reloads, so cancelling leaves the current list untouched.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loadUnAttendanceList();
        }
    }

    /**
     * Asks for confirmation first; only onConfirm sends the removal request, keyed by the user's
     * account and the rule's id.
     */
    private void deleteUnAttendance(final DepartmentUnAttendanceInfo info) {
        showChoiceDialog(getResources().getString(R.string.delete),
                getResources().getString(R.string.confirm_delete_no_punch_record),
                getResources().getString(R.string.delete),
                getResources().getString(R.string.cancel),
                0,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgress(getResources().getString(R.string.please_wait), false);
                        WorkOrderApi.getInstance().removeDeptFreeRule(userInfo.getAccount(),
                                info.get_id(), new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int position, String id) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                // On success the row is removed locally with no
                                                // reload; remove(Object) matches by equals, and info
                                                // is the object bound from this same list.
                                                unAttendanceList.remove(info);
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int error, String message) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(message);
                                            }
                                        });
                                    }
                                });
                    }
                });
    }

    /**
     * Order matters: the list must exist before initViews builds the adapter from it, and the
     * adapter must exist before loadUnAttendanceList's callback notifies it.
     */
    private void initData() {
        departmentId = getIntent().getStringExtra("departmentId");
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        unAttendanceList = new ArrayList<>();
        initViews();
        loadUnAttendanceList();
    }

    /**
     * 加载部门免打卡规则列表
     */
    private void loadUnAttendanceList() {
        // Each successful load clears and refills the list; a failure leaves the previous rows in
        // place and only shows the server message as a toast.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryDeptFreeRule(userInfo.getAccount(), departmentId,
                new IndexedCallback<List<DepartmentUnAttendanceInfo>>() {
                    @Override
                    public void onItem(int position, List<DepartmentUnAttendanceInfo> infos) {
                        // Views and the adapter may only be touched on the Android main thread, so
                        // both callback branches post their work there and dismiss the progress
                        // dialog first.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                unAttendanceList.clear();
                                // For example, a returned rule whose end day is 0 is skipped even
                                // if its begin day is set, and an empty result leaves an empty
                                // list.
                                for (int i = 0; i < infos.size(); i++) {
                                    DepartmentUnAttendanceInfo info = infos.get(i);
                                    // 只保留开始和结束日期都不为0的规则
                                    if (info.getFreeAttendanceBeginDay() != 0
                                            && info.getFreeAttendanceEndDay() != 0) {
                                        unAttendanceList.add(info);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int error, String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(message);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        ((TextView) publicTitle.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        LinearLayout img_title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        img_title_back.setVisibility(View.VISIBLE);

        ListView listView = (ListView) findViewById(R.id.mListView_departmentAttendanceTimeSetting);
        // The adapter is stored in the field as it is created so the callbacks can refresh it; it
        // is given the application context rather than the activity.
        listView.setAdapter(adapter = new DepartmentAdapter(getApplicationContext(), unAttendanceList, R.layout.item_departemnt_unattendance));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 opens the details screen for an existing rule and passes the rule itself
                // under the "DepartmentUnAttendanceInfo" key; the add path sends type 0 and no
                // rule.
                DepartmentUnAttendanceInfo info = unAttendanceList.get(position);
                startActivityForResult(new Intent(AttendanceDepartmentAttendanceTimeSettingActivity.this, AttendanceDepartmentAttendanceDetailsActivity.class)
                        .putExtra("type", 1)// 查看详情
                        .putExtra("departmentId", departmentId)
                        .putExtra("title", getIntent().getStringExtra("title"))
                        .putExtra("DepartmentUnAttendanceInfo", info), 100);
            }
        });

        Button button = (Button) findViewById(R.id.bt_departmentAttendanceTimeSetting);

        ClickListener clickLitener = new ClickListener();
        img_title_back.setOnClickListener(clickLitener);
        button.setOnClickListener(clickLitener);
    }

    /**
     * Binds one rule per row: a date range, a type label, a reason and a delete icon that starts
     * the confirm-and-remove flow for that rule.
     */
    private class DepartmentAdapter extends ViewHolderAdapter<DepartmentUnAttendanceInfo> {

        public DepartmentAdapter(Context ctx, List<DepartmentUnAttendanceInfo> datas, int layoutId) {
            super(ctx, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, final int position, final DepartmentUnAttendanceInfo info) {
            TextView data = (TextView) holder.findView(R.id.tv_data_item_departmentUnAttendance);
            TextView type = (TextView) holder.findView(R.id.tv_type_item_departmentUnAttendance);
            TextView reason = (TextView) holder.findView(R.id.tv_reason_item_departmentUnAttendance);
            ImageView delete = (ImageView) holder.findView(R.id.img_delete_item_departmentUnAttendance);
            // Begin and end values are used as millisecond timestamps, each formatted as
            // yyyy-MM-dd, then joined by a single hyphen, so a range reads as two dates separated
            // by "-".
            data.setText(CommonUtils.formatDate(new Date(info.getFreeAttendanceBeginDay()), "yyyy-MM-dd") + "-" + CommonUtils.formatDate(new Date(info.getFreeAttendanceEndDay()), "yyyy-MM-dd"));
            type.setText(typeNames.get(info.getType()));
            // A null or empty reason shows the "none" string, so the row reads as the reason
            // label, a colon, then that placeholder.
            String mReason = TextUtils.isEmpty(info.getReason()) ? getResources().getString(R.string.none) : info.getReason();
            reason.setText(getResources().getString(R.string.reason) + ":" + mReason);
            // A fresh listener is set on each bind, so a recycled row always deletes the rule it
            // currently shows.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteUnAttendance(info);
                }
            });
        }
    }

    /**
     * One listener serves both the add button and the title-bar back area, dispatching on the
     * clicked view's id.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_departmentAttendanceTimeSetting:// 添加
                    // Opens the details screen in add mode (type 0) with the same department and
                    // title; the result comes back through onActivityResult.
                    startActivityForResult(new Intent(AttendanceDepartmentAttendanceTimeSettingActivity.this, AttendanceDepartmentAttendanceDetailsActivity.class)
                            .putExtra("type", 0)//添加
                            .putExtra("departmentId", departmentId)
                            .putExtra("title", getIntent().getStringExtra("title")), 100);
                    break;
                case R.id.img_pb_title_back:// 返回
                    // Back closes the screen without setting a result.
                    finish();
                    break;
            }
        }
    }
}
