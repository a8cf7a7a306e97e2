/*
 * Shows the approval records of one work sheet, whose id comes from the launching intent. The
 * records are fetched through WorkSheetService into a list, which the adapter renders with the
 * creator's avatar, name, time and a state line. Tapping a record opens its approval detail page
 * in WebActivity. A broadcast receiver lives from onCreate to onDestroy and reloads the list when
 * a refresh broadcast tagged "worksheet" arrives.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetApprovalInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkSheetService;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkSheetApprovalActivity extends UcBaseActivity {
    private UserInfo userInfo;
    private String workSheetId;
    private List<WorkSheetApprovalInfo> approvals;
    private ApprovalAdapter adapter;
    /**
     * Registered in onCreate, then unregistered and set to null in onDestroy. The null check keeps
     * it from being unregistered twice.
     */
    private RefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_approval);
        initData();
        refreshReceiver = new RefreshReceiver();
        // Only broadcasts with this action reach the receiver, and onReceive filters them further
        // by tagId.
        IntentFilter refreshIntentFilter = new IntentFilter("refresh_html_activity");
        registerReceiver(refreshReceiver, refreshIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    private void initData(){
        UCApplication ucApplication = (UCApplication) UCApplication.getAppContext();
        userInfo = ucApplication.getUserInfo();
        // The work sheet id is read once and sent with every query, including reloads started by
        // the receiver.
        workSheetId = getIntent().getStringExtra("workSheetId");
        approvals = new ArrayList<>();
        initViews();
        loadApprovals();
    }

    private void loadApprovals() {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        // A success replaces the whole list. A failure keeps the list shown before and displays
        // the server message as a toast.
        WorkSheetService.getInstance().queryApprovalSheets(userInfo.getAccount(), userInfo.getId(), workSheetId, new IndexedCallback<List<WorkSheetApprovalInfo>>() {
            @Override
            public void onItem(int i_nIndex, final List<WorkSheetApprovalInfo> the_t_object) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The list is cleared and refilled in place because the adapter was built
                        // on this same list instance.
                        approvals.clear();
                        approvals.addAll(the_t_object);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int i_errorCode, final String errString) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(errString);
                    }
                });
            }
        });
    }

    private void initViews(){
        // Applies the watermark drawable to the root layout of the screen.
        WatermarkDrawable.applyWatermark((LinearLayoutCompat) findViewById(R.id.ll_worksheet_approval));
        View titleV = findViewById(R.id.publicTitle);
        TextView titleTv = (TextView)titleV.findViewById(R.id.tv_title);
        LinearLayout backBtn = (LinearLayout) titleV.findViewById(R.id.img_pb_title_back);
        titleTv.setText(getResources().getString(R.string.Work_Order_Approval));
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView mListView = (ListView) findViewById(R.id.mListView_WorkSheetApprovalActivity);
        adapter = new ApprovalAdapter(this, approvals, R.layout.item_crm_approve);
        mListView.setAdapter(adapter);
        // The empty view tells the user that no approval records exist yet.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView, false);
        TextView emptyTv = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyTv.setText(getResources().getString(R.string.No_Current_Data));
        CommonUtils.addEmptyView(mListView, emptyView, 2);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: a record with id X opens the H5 index URL followed by
                // "HCApproval_Detail.html?sid=X&hideJump='true'", with the single quotes kept in
                // the parameter value.
                WorkSheetApprovalInfo approvalInfo = approvals.get(i);
                startActivity(new Intent(WorkSheetApprovalActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Detail.html?sid=" + approvalInfo.get_id() + "&hideJump='true'"));
            }
        });
    }

    private class ApprovalAdapter extends ViewHolderAdapter<WorkSheetApprovalInfo> {

        public ApprovalAdapter(Context context, List<WorkSheetApprovalInfo> data, int resourceId) {
            super(context, data, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int i, WorkSheetApprovalInfo workSheetApprovalInfo) {
            UserImageView icon = (UserImageView) holder.findView(R.id.img_picture_itemCrmApproveInfo);
            TextView name = (TextView) holder.findView(R.id.tv_member_itemCrmApproveInfo);
            TextView time = (TextView)holder.findView(R.id.tv_time_itemCrmApproveInfo);
            TextView process = (TextView)holder.findView(R.id.tv_approveName_itemCrmApproveInfo);

            // The avatar URL is built by FileTransferManager from the creator's picture field with
            // type 1 and loaded with a thumbnail.
            Uri uri = Uri.parse(FileTransferManager.getInstance().getImageUrl(1, workSheetApprovalInfo.getCreateMember().getPicture()));
            icon.loadWithThumbnail(WorkSheetApprovalActivity.this, uri, null);
            name.setText(workSheetApprovalInfo.getCreateMember().getDisplayname());
            time.setText(workSheetApprovalInfo.getCreateTime());
            // Maps state codes to labels. State 3 picks between the not-passed and closed labels
            // by close_state, and states 4 and 6 share one label. Any other code, such as 5,
            // leaves the string empty, so the line then starts with the separator.
            String stateString = "";
            if (workSheetApprovalInfo.getState() == 0){
                //待审批
                stateString = getResources().getString(R.string.Pending_Review);
            }else if (workSheetApprovalInfo.getState() == 1){
                //审批中
                stateString = getResources().getString(R.string.Under_Review_Mark);
            }else if (workSheetApprovalInfo.getState() == 2){
                //已退回
                stateString = getResources().getString(R.string.Returned);
            }else if (workSheetApprovalInfo.getState() == 3){
                //已完成/不通过
                stateString = workSheetApprovalInfo.getClose_state() == 1 ? getResources().getString(R.string.Closed_Not_Passed) : getResources().getString(R.string.Closed_Mark);
            }else if (workSheetApprovalInfo.getState() == 4 || workSheetApprovalInfo.getState() == 6){
                //待提交
                stateString = getResources().getString(R.string.Pending_Submission);
            }
            // The parts are joined with ideographic spaces. Example: state 2 and sheet number N
            // give the returned label, then N, then the approval title.
            process.setText(stateString + "　" + workSheetApprovalInfo.getSheetNo() + "　" + getResources().getString(R.string.Work_Order_Approval));
        }
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other tagId are ignored, so only refreshes meant for work sheets
            // trigger a new query.
            if ("refresh_html_activity".equals(intent.getAction())) {
                String tagId = intent.getStringExtra("tagId");
                if ("worksheet".equals(tagId)) {
                    //重新加载审批列表
                    loadApprovals();
                }
            }
        }
    }
}
