/*
 * Shows the approvals linked to one client, taken from the "clientId" extra. On create the
 * activity reads the signed-in user and builds the title bar and the list, and only then asks
 * WorkOrderApi for the approvals. The result is posted to the main thread, where the rows replace
 * the contents of the shared approvals list and the adapter is told to redraw. Tapping a row opens
 * WebActivity on an H5 detail page for that approval's _id.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.Approval;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in four fields that are filled in loadData; the adapter and the request
 * callback both read the same approvals list object.
 */
public class CrmApproveListActivity extends UcBaseActivity {

    private UserInfo userInfo;
    private String clientId;
    /**
     * This list object is shared with the adapter, so its contents are changed in place and the
     * field itself is never reassigned after loadData.
     */
    private List<Approval> approvals;
    private ApproveAdapter adapter;

    /**
     * The order matters: approvals must exist before initViews hands it to the adapter, and the
     * adapter must exist before requestApprovalList, because its callback calls
     * adapter.notifyDataSetChanged.
     */
    private void loadData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        clientId = getIntent().getStringExtra("clientId");

        approvals = new ArrayList<>();

        initViews();
        requestApprovalList();
    }

    private void requestApprovalList() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The query sends the user's account and id, the client id from the intent and the fixed
        // value 8; the callback answers either onItem or onFailure.
        WorkOrderApi.getInstance().queryTagInfo(userInfo.getAccount(),
                userInfo.getId(),
                clientId,
                8,
                new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int statusCode, final Map<String, Object> data) {
                        // The dialog, the list and the adapter are view objects, so the work is
                        // posted through CommonUtils.runOnMainThread rather than done in the
                        // callback itself.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();

                                // The rows are read from the "approvalList" key of the returned
                                // map.
                                List<Approval> approvalList = (List<Approval>) data.get("approvalList");
                                // Clearing and refilling keeps the adapter's reference valid;
                                // assigning a new list to approvals would leave the adapter
                                // drawing the old one.
                                approvals.clear();
                                approvals.addAll(approvalList);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, final String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the dialog closes and the error is shown; rows
                                // already shown stay as they were.
                                dismissProgress();
                                showToast(error);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        LinearLayout img_pb_title_back = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
        img_pb_title_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.approval));

        img_pb_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView mListView_crmApproveListActivity = (ListView) findViewById(R.id.mListView_crmApproveListActivity);
        // The adapter field is assigned inline here, which is what lets the request callback
        // notify it later.
        mListView_crmApproveListActivity.setAdapter(adapter = new ApproveAdapter(getApplicationContext(),
                approvals,
                R.layout.item_crm_approve));

        // The empty view is inflated against the list for its layout params but is not attached
        // here; CommonUtils.addEmptyView takes care of placing it.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView_crmApproveListActivity, false);
        ((TextView) emptyView.findViewById(R.id.tv_empty_top)).setText(getResources().getString(R.string.no_approvals));
        CommonUtils.addEmptyView(mListView_crmApproveListActivity, emptyView, 2);

        mListView_crmApproveListActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes approvals directly, so an _id of "abc" gives the H5
                // index URL followed by "HCApproval_Detail.html?donetype=1&sid=abc".
                startActivity(new Intent(CrmApproveListActivity.this, WebActivity.class)
                        .putExtra("url",
                                ServerConfig.getH5IndexUrl() + "HCApproval_Detail.html?donetype=1&sid=" + approvals.get(i).get_id()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_approve_list);
        // loadData runs after setContentView because initViews looks up views in that layout.
        loadData();
    }

    /**
     * Binds one Approval to the item_crm_approve row: the member's picture and display name, the
     * creation time and the template name.
     */
    private class ApproveAdapter extends ViewHolderAdapter<Approval> {

        public ApproveAdapter(Context context, List<Approval> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Approval item) {
            UserImageView img_picture_itemCrmApproveInfo = (UserImageView) holder.findView(R.id.img_picture_itemCrmApproveInfo);
            TextView tv_member_itemCrmApproveInfo = (TextView) holder.findView(R.id.tv_member_itemCrmApproveInfo);
            TextView tv_time_itemCrmApproveInfo = (TextView) holder.findView(R.id.tv_time_itemCrmApproveInfo);
            TextView tv_approveName_itemCrmApproveInfo = (TextView) holder.findView(R.id.tv_approveName_itemCrmApproveInfo);

            // The picture URL comes from FileTransferManager, built from the type argument 1 and
            // the member's picture value, and the image view loads it with this activity as its
            // context.
            img_picture_itemCrmApproveInfo.load(CrmApproveListActivity.this,
                    Uri.parse(FileTransferManager.getInstance().getImageUrl(1, item.getMember().getPicture())));

            tv_member_itemCrmApproveInfo.setText(item.getMember().getDisplayname());
            tv_time_itemCrmApproveInfo.setText(item.getCreateTime());

            tv_approveName_itemCrmApproveInfo.setText(item.getTemplateName());
        }
    }
}
