/*
 * Shows the label of the active app-centre entry and lets the user pick another gate from a server
 * list, or broadcast a restore request. The label comes from a JSON array in shared preferences
 * under the user's key. updateTaskLabel maps the first entry's fieldName to a string resource,
 * falling back to the entry's name. The change button calls loadGateList, whose
 * DoorGateListCallback shows a picker; the chosen gate comes back to selectGate, which saves it
 * and re-reads the label. A receiver registered in onCreate and removed in onDestroy refreshes the
 * label on each "doormune_change" broadcast.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.List;

public class DoorActivity extends UcBaseActivity {
    /**
     * Written by updateTaskLabel and by selectGate's success path. It must be found in initViews
     * before either runs.
     */
    private TextView taskLabel;
    private DoorStateReceiver stateReceiver;
    /**
     * Taken from the application in onCreate before initViews. Its account and id are sent with
     * both server calls.
     */
    private UserInfo currentUser;

    private void initViews(){
        View titleView = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
        LinearLayout baseTitleBack = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        tv_title.setText(getResources().getString(R.string.south_gate));
        baseTitleBack.setVisibility(View.VISIBLE);
        LinearLayout llChangeDoorActivity = (LinearLayout) findViewById(R.id.ll_change_doorActivity);
        taskLabel = (TextView) findViewById(R.id.tv_doorName_doorActivity);
        LinearLayout llRestoreDoor = (LinearLayout) findViewById(R.id.ll_restore_doorActivity);
        //显示当前大门名称，未设置时显示"任务"
        updateTaskLabel();
        //绑定监听
        DoorClickListener clickListener = new DoorClickListener();
        baseTitleBack.setOnClickListener(clickListener);
        llChangeDoorActivity.setOnClickListener(clickListener);
        llRestoreDoor.setOnClickListener(clickListener);
    }

    private void loadGateList(){
        showProgress(getResources().getString(R.string.please_wait),false);
        // Only opens the progress dialog. DoorGateListCallback closes it on both outcomes, through
        // ShowGatePickerTask or ShowErrorTask.
        WorkOrderApi.getInstance().queryAppCenterLinks(currentUser.getAccount(),currentUser.getId(),new DoorGateListCallback(this));
    }

    /**
     * Package-private so GatePickerSelectListener can call it. Only the gate's _id is sent, with
     * the user's account and id.
     */
    final void selectGate(ExtraUrlInfo gate){
        showProgress(getResources().getString(R.string.please_wait),false);
        WorkOrderApi.getInstance().saveAppCenterInte(currentUser.getAccount(), currentUser.getId(),gate.get_id(),new IndexedCallback<String>() {
            @Override
            public void onItem(int i, String s) {
                // The reply is handled on the main thread because it touches the dialog, toast and
                // label.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The server's reply string is shown as it is, here and on failure.
                        showToast(s);
                        // The label is re-read from shared preferences, not taken from gate. It
                        // shows whatever the stored array holds now, using the same mapping as
                        // updateTaskLabel.
                        String extraUrlTaskJson = CommonUtils.getSharedPrefString(getApplicationContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_TASK, "[]");
                        //更新显示
                        if ("[]".equals(extraUrlTaskJson)){
                            taskLabel.setText(getResources().getString(R.string.task));
                        }else{
                            List<ExtraUrlInfo> extraUrlTasks = JSON.parseArray(extraUrlTaskJson, ExtraUrlInfo.class);
                            //显示激活的任务名称
                            ExtraUrlInfo extraUrlTask = extraUrlTasks.get(0);
                            if (extraUrlTask.getFieldName().equals("crm")){taskLabel.setText("CRM");}
                            else if(extraUrlTask.getFieldName().equals("task")){taskLabel.setText(getResources().getString(R.string.task));}
                            else if(extraUrlTask.getFieldName().equals("workTable")){taskLabel.setText(getResources().getString(R.string.portal));}
                            else if(extraUrlTask.getFieldName().equals("workSheet")){taskLabel.setText(getResources().getString(R.string.micro_work_order));}
                            else if (extraUrlTask.getFieldName().equals("project")){taskLabel.setText(getResources().getString(R.string.project));}
                            else if (extraUrlTask.getFieldName().equals("contract")){taskLabel.setText(getResources().getString(R.string.contract));}
                            else if (extraUrlTask.getFieldName().equals("form")){taskLabel.setText(getResources().getString(R.string.form));}
                            else{taskLabel.setText(extraUrlTask.getName());}
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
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

    /*修改广播接收器*/
    private class DoorStateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, although the filter registered in onCreate already
            // limits the receiver to it.
            if ("doormune_change".equals(intent.getAction())){
                updateTaskLabel();
            }
        }
    }

    private void updateTaskLabel(){
        // The default "[]" stands for nothing stored; it and a stored empty array both show the
        // task string. Otherwise only the first element decides the text. Known fieldName values
        // map to fixed labels, for example "workTable" shows the portal string; any other value
        // shows the entry's own name.
        String extraUrlTaskJson = CommonUtils.getSharedPrefString(getApplicationContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_TASK, "[]");
        //更新显示
        if ("[]".equals(extraUrlTaskJson)){
            taskLabel.setText(getResources().getString(R.string.task));
        }else{
            List<ExtraUrlInfo> extraUrlTasks = JSON.parseArray(extraUrlTaskJson, ExtraUrlInfo.class);
            //显示激活的任务名称
            ExtraUrlInfo extraUrlTask = extraUrlTasks.get(0);
            if (extraUrlTask.getFieldName().equals("crm")){taskLabel.setText("CRM");}
            else if(extraUrlTask.getFieldName().equals("task")){taskLabel.setText(getResources().getString(R.string.task));}
            else if(extraUrlTask.getFieldName().equals("workTable")){taskLabel.setText(getResources().getString(R.string.portal));}
            else if(extraUrlTask.getFieldName().equals("workSheet")){taskLabel.setText(getResources().getString(R.string.micro_work_order));}
            else if (extraUrlTask.getFieldName().equals("project")){taskLabel.setText(getResources().getString(R.string.project));}
            else if (extraUrlTask.getFieldName().equals("contract")){taskLabel.setText(getResources().getString(R.string.contract));}
            else if (extraUrlTask.getFieldName().equals("form")){taskLabel.setText(getResources().getString(R.string.form));}
            else{taskLabel.setText(extraUrlTask.getName());}
        }
    }

    /*按钮点击监听*/
    private class DoorClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();
            //返回按钮
            if (id == R.id.img_pb_title_back){
                DoorActivity.this.finish();
            }
            //修改大门
            else if (id == R.id.ll_change_doorActivity){
                loadGateList();
            }
            //恢复大门
            else if (id == R.id.ll_restore_doorActivity){
                //发送广播恢复大门设置
                sendBroadcast(new Intent("restore_door"));
                //提示
                showToast(getResources().getString(R.string.exception_fixed));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door);
        // Must be read before initViews and before any button can start a server call.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initViews();
        //广播接收器
        stateReceiver = new DoorStateReceiver();
        //过滤器(需要监听的条件)
        IntentFilter filter = new IntentFilter("doormune_change");
        //注册
        registerReceiver(stateReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a second onDestroy path from unregistering the same
        // receiver again, which would throw.
        if (null != stateReceiver){
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }
}
