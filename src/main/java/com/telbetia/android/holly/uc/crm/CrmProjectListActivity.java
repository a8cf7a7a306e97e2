/*
 * Lists the projects linked to the client whose id arrives in the "clientId" extra, and opens a
 * web page for the one tapped. onCreate sets the layout, then initData reads the user and client
 * id, builds the list view over the projects list and calls queryTagInfo. On success the
 * "projectList" value of the returned map is appended to that list and the adapter refreshed. Each
 * row shows the manager's avatar and name, the creation time, and the project's status, id and
 * name.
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
import com.telbetia.android.resource.Project;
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
 * 相关项目列表
 */
public class CrmProjectListActivity extends UcBaseActivity {
    private UserInfo           user;
    private String             clientId;
    /**
     * Backing list shared with the adapter; rows are added to it in place so the adapter sees them
     * without being rebuilt.
     */
    private List<Project>      projects;
    private ProjectAdapter     adapter;

    private void initData() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // The client id is passed to the query exactly as received, including null when the extra
        // is absent.
        clientId = getIntent().getStringExtra("clientId");
        projects = new ArrayList<Project>();
        // Views come before the fetch because the success callback notifies the adapter created in
        // initViews.
        initViews();
        fetchProjects();
    }


    private void fetchProjects() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryTagInfo(user.getAccount(), user.getId(), clientId,
                7, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, final Map<String, Object> data) {
                        // The list and adapter are changed only on the main thread.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The map value is cast unchecked, so the remote layer must put a
                                // List of Project under "projectList"; new rows are appended to
                                // any already present.
                                projects.addAll((List<Project>) data.get("projectList"));
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, final String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the dialog closes and the error is shown. The
                                // list keeps whatever it already held.
                                dismissProgress();
                                showToast(error);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        TextView title = (TextView) publicTitle.findViewById(R.id.tv_title);
        back.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.project));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView mListView = (ListView) findViewById(R.id.mListView_crmProjectListActivity);
        // The adapter is built over the same projects list that fetchProjects fills later.
        mListView.setAdapter(adapter = new ProjectAdapter(getApplicationContext(), projects,
                R.layout.item_crm_project));

        // 空view
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv,
                mListView, false);
        TextView empty_top_tv = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        empty_top_tv.setText(getResources().getString(R.string.no_projects));
        // The empty view, reading no_projects, shows while the list has no rows, including after a
        // failed fetch.
        CommonUtils.addEmptyView(mListView, emptyView, 2);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail page is a web page, not a native screen: for a project id "p1" the
                // url is the H5 index url followed by "projectDetail.html?projectId=p1".
                startActivity(new Intent(CrmProjectListActivity.this, WebActivity.class).putExtra(
                        "url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId="
                                + projects.get(position).get_id()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_project_list);
        initData();
    }

    private class ProjectAdapter extends ViewHolderAdapter<Project> {
        public ProjectAdapter(Context context, List<Project> source, int resourceId) {
            super(context, source, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int index, Project t) {
            UserImageView head = (UserImageView) holder.findView(R.id.img_picture_itemCrmProject);
            TextView name = (TextView) holder.findView(R.id.tv_member_itemCrmProject);
            TextView time = (TextView) holder.findView(R.id.tv_time_itemCrmProject);
            TextView projectName = (TextView) holder.findView(R.id.tv_projectName_itemCrmProject);

            String headString = FileTransferManager.getInstance().getImageUrl(
                    1, t.getManagerMember().getPicture());
            head.load(CrmProjectListActivity.this, Uri.parse(headString));

            name.setText(t.getManagerMember().getDisplayname());
            // The creation time is shown as year-month-day and 24-hour time to the second.
            time.setText(CommonUtils.formatTime(t.getCreateTime(),
                    "yyyy-MM-dd HH:mm:ss"));
            // Status, id and name are joined as, for status "open", id "P01" and name "Site", the
            // text "[open]P01/Site".
            projectName.setText("[" + t.getStatus() + "]" + t.getProjectID() + "/"
                    + t.getProjectName());
        }
    }

}
