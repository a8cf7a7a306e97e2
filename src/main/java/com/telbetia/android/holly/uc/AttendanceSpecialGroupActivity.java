/*
 * Lists the current user's special attendance groups along with the default work hours, loaded in
 * one querySpecial call. The callback replaces the group list and the combined member names on the
 * UI thread, then calls the handler directly to refresh the view. Tapping a group or the add
 * button opens the group editor and passes it every member name. The work-hours row opens a time
 * setting screen for a result, and a returned result updates only the fields and label held here.
 * A REFRESH_SPECIAL_GROUP_ACTIVITY broadcast reloads everything while the activity exists.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.AttendanceSpecialGroup;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.HandlerConstant;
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
 * @Description:特殊人员分组页面
 */
public class AttendanceSpecialGroupActivity extends UcBaseActivity {

    private SpecialGroupAdapter groupAdapter;
    /**
     * The adapter's own data list; it is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private ArrayList<AttendanceSpecialGroup> groups = new ArrayList<>();
    /**
     * Members of all groups combined, with any duplicates kept. Both editor entry points receive
     * this list.
     */
    private ArrayList<String> memberNames = new ArrayList<>();

    private String startTime;
    private String endTime;
    /**
     * Set from the query result or from the time setting screen's result, and sent back out when
     * that screen is opened again.
     */
    private String flexTime;

    private TextView workHoursText;

    private UserInfo userInfo;

    private RefreshReceiver refreshReceiver;

    /**
     * Created on the main thread. ATTENDANCE_QUERY_SPECIAL_GROUP_SUCCESS shows the loaded work
     * hours and refreshes the list. ATTENDANCE_QUERY_SPECIAL_GROUP_FAILURE only hides the progress
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerConstant.ATTENDANCE_QUERY_SPECIAL_GROUP_SUCCESS:
                    dismissProgress();

                    // Runs after the callback has stored the formatted times and replaced groups.
                    workHoursText.setText(startTime + " -- " + endTime);
                    groupAdapter.notifyDataSetChanged();
                    break;
                case HandlerConstant.ATTENDANCE_QUERY_SPECIAL_GROUP_FAILURE:
                    dismissProgress();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_special_group);

        initData();

        // Registered after the first load has started; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstant.REFRESH_SPECIAL_GROUP_ACTIVITY);
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, intentFilter);
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastConstant.REFRESH_SPECIAL_GROUP_ACTIVITY.equals(action)) {
                // Runs a full reload, including the progress dialog.
                loadData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make sure the receiver is unregistered at most once.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);

            refreshReceiver = null;
        }
    }

    private void initData() {

        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        initViews();

        loadData();
    }

    private void loadData() {
        showProgress(getResources().getString(R.string.initializing), false);
        WorkOrderApi.getInstance().querySpecial(userInfo.getAccount(), new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(final int ret, Map<String, Object> item) {
                // Filled off the main thread into copies, which replace the lists on the main thread.
                final ArrayList<String> names = new ArrayList<>();

                // The "list" entry must be a list of groups; each group's member list is appended,
                // so a name in two groups appears twice.
                final List<AttendanceSpecialGroup> result = (List<AttendanceSpecialGroup>) item.get("list");
                for (AttendanceSpecialGroup attendanceSpecialGroup : result) {
                    names.addAll(attendanceSpecialGroup.getMembers());
                }

                // Both limits must be Long values; formatMillisToTime turns them into the text
                // shown in the work-hours row.
                startTime = CommonUtils.formatMillisToTime((Long) item.get("onWorkTimeLimit"));
                endTime = CommonUtils.formatMillisToTime((Long) item.get("offWorkTimeLimit"));
                // The flex value must be a Double and is stored as its string form, for example
                // 1.5 becomes "1.5".
                flexTime = "" + ((Double) item.get("flexTimeValue")).doubleValue();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberNames.clear();
                        memberNames.addAll(names);
                        groups.clear();
                        groups.addAll(result);
                        // dispatchMessage calls handleMessage right away on this UI-thread run, so
                        // the adapter is notified after the lists have been replaced.
                        handler.dispatchMessage(handler.obtainMessage(ret));
                    }
                });
            }

            @Override
            public void onFailure(int ret, String value) {
                // The ret code picks the handler case; on failure only the progress dialog is
                // hidden.
                handler.sendEmptyMessage(ret);
            }
        });
    }

    private void initViews() {
        View topView = findViewById(R.id.publicTitle);
        LinearLayout backimg = (LinearLayout) topView.findViewById(R.id.img_pb_title_back);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getResources().getString(R.string.set_work_hours));
        backimg.setVisibility(View.VISIBLE);

        View timeSetView = findViewById(R.id.view_setTime);
        TextView workTimeText = (TextView) timeSetView.findViewById(R.id.titleTv);
        workHoursText = (TextView) timeSetView.findViewById(R.id.descTv);
        timeSetView.findViewById(R.id.arrowImg).setVisibility(View.VISIBLE);
        workTimeText.setText(getResources().getString(R.string.work_hours));

        ListView lvGroupList = (ListView) findViewById(R.id.lv_attendance_special_group);
        groupAdapter = new SpecialGroupAdapter(getApplicationContext(), groups, R.layout.member_list_item);
        lvGroupList.setAdapter(groupAdapter);
        lvGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AttendanceSpecialGroup attendanceSpecialGroup = groups.get(position);

                Intent intent = new Intent(AttendanceSpecialGroupActivity.this, AttendanceCreateSpecialGroupActivity.class);
                // Type 1 is sent along with the tapped group, while the add button sends type 0
                // and no group.
                intent.putExtra("type", 1);
                intent.putExtra("attendanceSpecialGroup", attendanceSpecialGroup);
                intent.putExtra("totalSpecialGroupMembers", memberNames);
                startActivity(intent);
            }
        });
        Button addButton = (Button) findViewById(R.id.bt_add_attendance_specialGroup);

        // 按钮监听事件
        ActionClickListener actionClickListener = new ActionClickListener();
        backimg.setOnClickListener(actionClickListener);
        timeSetView.setOnClickListener(actionClickListener);
        addButton.setOnClickListener(actionClickListener);
    }

    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.view_setTime:
                    // The request code R.id.view_setTime is matched again in onActivityResult.
                    startActivityForResult(new Intent(AttendanceSpecialGroupActivity.this,
                            AttendanceWorkTiemSettingActivity.class)
                            .putExtra("type", 0)
                            .putExtra("startTime", startTime)
                            .putExtra("endTime", endTime)
                            .putExtra("flexTime", flexTime),
                            R.id.view_setTime);
                    break;
                case R.id.bt_add_attendance_specialGroup:
                    Intent intent = new Intent(AttendanceSpecialGroupActivity.this, AttendanceCreateSpecialGroupActivity.class);
                    intent.putExtra("type", 0);
                    intent.putStringArrayListExtra("totalSpecialGroupMembers", memberNames);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 设置当前用户的工作时间
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, a result without data, or a result from another request changes
        // nothing.
        if (requestCode == R.id.view_setTime && resultCode == RESULT_OK && data != null) {
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            // The returned flex value is read from "elasticTime", not the "flexTime" key that was
            // sent.
            flexTime = data.getStringExtra("elasticTime");

            // Keeps all but the last two characters, so the value must be present and at least two
            // characters long; a five-character value keeps its first three.
            flexTime = flexTime.substring(0, flexTime.length()-2);

            // Only the label and the fields are updated here; nothing is sent to the server.
            workHoursText.setText(startTime + " -- " + endTime);
        }
    }

    private class SpecialGroupAdapter extends ViewHolderAdapter<AttendanceSpecialGroup> {

        public SpecialGroupAdapter(Context context, List<AttendanceSpecialGroup> data, int resource) {
            super(context, data, resource);
        }

        @Override
        public void bindView(ViewHolder holder, int du, AttendanceSpecialGroup groupBean) {
            TextView groupNameTv = (TextView) holder.findView(R.id.titleTv);// 组名
            TextView groupTimeTv = (TextView) holder.findView(R.id.descTv); //组工作时间
            ImageView arrowImg = (ImageView) holder.findView(R.id.arrowImg);

            // A group named "A" with three members shows "A(3" followed by the person_count text.
            groupNameTv.setText(groupBean.getName() + "(" + groupBean.getMembers().size() + getResources().getString(R.string.person_count));
            groupTimeTv.setText(CommonUtils.formatMillisToTime(groupBean.getOnWorkTimeLimit()) + "~" + CommonUtils.formatMillisToTime(groupBean.getOffWorkTimeLimit()));
            arrowImg.setVisibility(View.VISIBLE);

            TextView dryWork = (TextView) holder.findView(R.id.titleTv_info);    //外勤标识
            // Both branches set visibility, so a row view bound again for another group shows the
            // field-staff label only when that group has it.
            if (groupBean.getIsFieldStaff() == 1.0) {
                dryWork.setText(getResources().getString(R.string.field_staff));
                dryWork.setVisibility(View.VISIBLE);
            } else {
                //"非外勤"不显示
                dryWork.setVisibility(View.GONE);
            }
        }
    }
}
