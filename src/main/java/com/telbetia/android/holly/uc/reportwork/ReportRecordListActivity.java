/*
 * Shows a filterable, paged list of work-hour reports fetched through WorkOrderApi inside an
 * XRefreshView, and lets the user retract their own reports or reject other people's within a day
 * window that the server sets. A pull-down refresh replaces the list with the first page and
 * stores totalNum and workDay; a load-more appends the records that follow the last loaded item's
 * id. The filter criteria live in fields that the filter screen sends back through
 * onActivityResult, which then starts a refresh. Retracting and rejecting send a
 * "delete_projectwork" broadcast that RefreshReceiver listens for, and each network callback
 * switches to the main thread before it touches views or the list.
 */
package com.telbetia.android.holly.uc.reportwork;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.RenderDetailsActivity;
import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 作业报工列表页面
 */

public class ReportRecordListActivity extends UcBaseActivity {

    /**
     * Filter criteria are kept non-null, as empty strings or an empty list, because every query
     * sends them and the filter screen is opened with them.
     */
    private String startTime = "";
    private String endTime = "";
    private String workType = "";
    private String creator = "";
    private ArrayList<String> departmentIds = new ArrayList<>();
    private String userDepartmentId = "";
    private String keyword = "";

    private XRefreshView refreshView;
    private ReportRecordAdapter adapter;
    private UserInfo userInfo;
    /**
     * Backing list for the adapter; after the adapter is built on it, it is only cleared,
     * refilled, appended to or trimmed, and never replaced.
     */
    private List<ProjectWorksInfo> projectWorks;
    private TextView countView;
    private RefreshReceiver refreshReceiver;
    /**
     * Total number of matching records as reported by the last refresh; a local retract decrements
     * it, and it is the denominator of the "visible/total" counter.
     */
    private int totalNum;
    /**
     * Number of days after a report's day during which its action button is shown; it is 0 when
     * the server sends an empty value.
     */
    private int workDay;


    /**
     * Binds one report row and decides whether its action button retracts or rejects, and whether
     * the button is shown at all.
     */
    class ReportRecordAdapter extends ViewHolderAdapter<ProjectWorksInfo> {
        public ReportRecordAdapter(Context context, List<ProjectWorksInfo> list, int itemLayoutId) {
            super(context, list, itemLayoutId);
        }
        @Override
        public void bindView(ViewHolder holder, final int position, final ProjectWorksInfo info) {
            final TextView tv_title = (TextView) holder.findView(R.id.tv_title_item_report);
            final TextView tv_time = (TextView) holder.findView(R.id.tv_time_item_report);
            final TextView tv_workTime = (TextView) holder.findView(R.id.tv_workTime_item_report);
            final TextView tv_content = (TextView) holder.findView(R.id.tv_content_item_report);
            final TextView tv_createTime = (TextView) holder.findView(R.id.tv_createTime_item_report);
            final TextView actionView = (TextView) holder.findView(R.id.tv_opeart_item_report);
            tv_title.setText(info.getProjectName());
            tv_time.setText(info.getDay());
            tv_workTime.setText(getResources().getString(R.string.work_hours_prefix) + info.getTime() + getResources().getString(R.string.work_reporter_prefix) + info.getCreator());
            tv_createTime.setText(getResources().getString(R.string.submission_time_prefix) + CommonUtils.formatTime(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            tv_content.setText(getResources().getString(R.string.work_content_prefix) + info.getWorkInfo());
            // A report whose creator id equals the signed-in user's id gets the retract label, and
            // any other report gets the reject label.
            if (info.getCreater().equals(userInfo.getId())) {
                actionView.setText(getResources().getString(R.string.retract));
            } else {
                actionView.setText(getResources().getString(R.string.reject_));
            }

            // Both times are taken at the start of their day, so the difference is in whole days:
            // with workDay 3, a report dated three days ago gives 259200000 ms, which equals 3 *
            // 86400000, so the button shows; four days ago it is hidden. The 24L keeps the product
            // in long arithmetic.
            long nowGolbalTime = CommonUtils.startOfDayMillis(new Date());
            long oldGolbalTime = CommonUtils.startOfDayMillis(CommonUtils.parseDate(info.getDay(), "yyyy-MM-dd"));
            // 今日 - 上报日期 <= 系统设置的上报天数(workDay)；按钮显示
            if (nowGolbalTime - oldGolbalTime <= workDay * 24L * 60 * 60 * 1000) {
                actionView.setVisibility(View.VISIBLE);
            } else {
                actionView.setVisibility(View.GONE);
            }
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click dispatches on the button's current label, which bindView has just
                    // set, so the action always matches the text shown.
                    String actionName = actionView.getText().toString();
                    if (actionName.equals(getResources().getString(R.string.retract))) {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showAlertDialog(ReportRecordListActivity.this, "", getResources().getString(R.string.confirm_withdraw), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                recallProjectWork(info);
                            }
                        });

                    } else if (actionName.equals(getResources().getString(R.string.reject_))) {
                        // The reject dialog is three quarters of the screen width and holds a
                        // reason field with commit and cancel buttons.
                        final Dialog dialog = new DialogHelper().createDialog(ReportRecordListActivity.this, R.layout.dialog_reject, false, true, UCApplication.screenWidth * 3 / 4);
                        final EditText et = (EditText) dialog.findViewById(R.id.et_reject_reason);
                        TextView tv_commit = (TextView) dialog.findViewById(R.id.tv_commit);
                        TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);

                        tv_commit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String reson = et.getText().toString();
                                // An empty reason only shows a toast and leaves the dialog open,
                                // so no request is sent.
                                if (TextUtils.isEmpty(reson)) {
                                    showToast(getResources().getString(R.string.enter_reason));
                                } else {
                                    dialog.dismiss();
                                    rejectProjectWork(info, reson);
                                }
                            }
                        });

                        tv_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    }
                }
            });

        }
    }

    /**
     * 撤回作业报工
     */
    final void recallProjectWork(final ProjectWorksInfo info) {
        showProgress(getResources().getString(R.string.please_wait_short), false);
        // Retract sends only the account and the report id; the index and id in the success
        // callback are not used.
        WorkOrderApi.getInstance().returnReportWork(userInfo.getAccount(), info.get_id(), new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String id) {

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(getResources().getString(R.string.recall_success));
                        // On success the item is removed locally and the total is decremented
                        // instead of refetching. The broadcast carries isRefresh false, which
                        // RefreshReceiver checks, so this list does not reload and undo the local
                        // update.
                        projectWorks.remove(info);
                        totalNum--;
                        adapter.notifyDataSetChanged();
                        Intent intentq = new Intent("delete_projectwork").putExtra("isRefresh", false);
                        sendBroadcast(intentq);
                    }
                });

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // On failure the list is left unchanged and only the progress dialog and a
                        // toast are handled.
                        showToast(getResources().getString(R.string.recall_failed));
                    }
                });

            }
        });
    }

    /**
     * 驳回作业报工（接口）
     */
    final void rejectProjectWork(final ProjectWorksInfo info, String progress) {
        showProgress(getResources().getString(R.string.please_wait_short), false);
        // Reject sends the creator, the typed reason, the record id, the project name, the hours
        // as a string and the report day.
        WorkOrderApi.getInstance().returnReportWork(userInfo.getAccount(), info.getCreator(), progress, info.get_id(), 
                info.getProjectName(), info.getTime() + "", info.getDay(), 
                new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String id) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(getResources().getString(R.string.reject_success));
                        // This broadcast has no isRefresh extra, so RefreshReceiver treats it as
                        // true; the screen then closes with finish.
                        Intent intent = new Intent("delete_projectwork");
                        sendBroadcast(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(getResources().getString(R.string.reject_failure));
                    }
                });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0x56 is the request code used when the filter screen is opened, so other results and
        // cancelled results are ignored; null data leaves the current filters as they are.
        if (requestCode == 0x56 && resultCode == RESULT_OK) {
            if (data != null) {
                // Each missing or empty extra becomes "", and missing departmentIds become a new
                // empty list, which keeps the non-null rule of the filter fields.
                keyword = TextUtils.isEmpty(data.getStringExtra("inputVal")) ? "" : data.getStringExtra("inputVal");
                startTime = TextUtils.isEmpty(data.getStringExtra("startTime")) ? "" : data.getStringExtra("startTime");
                endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime");
                workType = TextUtils.isEmpty(data.getStringExtra("workType")) ? "" : data.getStringExtra("workType");
                creator = TextUtils.isEmpty(data.getStringExtra("creator")) ? "" : data.getStringExtra("creator");
                departmentIds = data.getStringArrayListExtra("departmentIds") == null ? new ArrayList<String>() : data.getStringArrayListExtra("departmentIds");
                userDepartmentId = TextUtils.isEmpty(data.getStringExtra("userDepartmentId")) ? "" : data.getStringExtra("userDepartmentId");
                // Starting a refresh runs onRefresh, which queries page one with the new filters.
                refreshView.startRefresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_record_list);
        // initData must run after setContentView because initViews looks up views from this
        // layout.
        initData();

        // The receiver is registered here and unregistered in onDestroy; clearing the field there
        // keeps a second onDestroy from unregistering it twice.
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter("delete_projectwork");
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // userInfo and projectWorks are set before initViews, because the adapter is built on
        // projectWorks, and bindView and the queries read userInfo.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        projectWorks = new ArrayList<ProjectWorksInfo>();
        initViews();
        refreshList();
    }

    /**
     * 下拉刷新
     */
    private void refreshList() {
        // Starts the XRefreshView refresh, which calls onRefresh and loads the first page.
        refreshView.startRefresh();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        View ll_toolbar = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) ll_toolbar.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.work_report_info));
        LinearLayout ll_back = (LinearLayout) ll_toolbar.findViewById(R.id.img_pb_title_back);
        ll_back.setVisibility(View.VISIBLE);//工具栏返回按钮设置

        refreshView = (XRefreshView) findViewById(R.id.mXRefreshView_reportRecordListActivity);
        ListView lv = (ListView) findViewById(R.id.mListView_reportRecordListActivity);
        TextView tv_filter = (TextView) findViewById(R.id.tv_filter_reportRecordListActivity);
        countView = (TextView) findViewById(R.id.tv_num_reportRecordListActivity);

        // Pull-to-load is enabled here; setLoadComplete later turns it off once a page comes back
        // short.
        refreshView.setPullLoadEnable(true);
        // Shown by the refresh view when enableEmptyView is given true after a load.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView empty_tv = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        empty_tv.setText(getResources().getString(R.string.no_matching_work_reports));
        refreshView.setEmptyView(emptyView);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A refresh always asks for page one and passes "" as the last-item id, so it
                // starts from the first record.
                int pageNum = 1;
                WorkOrderApi.getInstance().queryWorkTimeByFilter(userInfo.getAccount(), userInfo.getId(),
                        "", startTime, endTime, pageNum, workType, creator, departmentIds,
                        userDepartmentId, keyword, "", new IndexedCallback<Map<String, Object>>() {

                            @Override
                            public void onItem(int index, final Map<String, Object> item) {

                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The response map carries "list", an Integer "totalNum"
                                        // and a String "workDay".
                                        List<ProjectWorksInfo> projectWorksIs = (List<ProjectWorksInfo>)item.get("list");
                                        totalNum = (Integer) item.get("totalNum");
                                        String workDayStr = (String) item.get("workDay");
                                        workDay = TextUtils.isEmpty(workDayStr) ? 0 : Integer.parseInt(workDayStr);

                                        // Clearing and then refilling the list replaces the old
                                        // results with the new first page.
                                        projectWorks.clear();
                                        projectWorks.addAll(projectWorksIs);
                                        adapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();

                                        refreshView.enableEmptyView(projectWorks.size() == 0);//是否显示空布局
                                        // A page with fewer than 10 items marks loading as
                                        // complete: 7 items stop pull-to-load, while 10 items
                                        // leave it on.
                                        refreshView.setLoadComplete(projectWorksIs.size() < 10);//是否可以上拉加载
                                        // The counter starts at "0/total" and the scroll listener
                                        // updates it later.
                                        countView.setText("0/" + totalNum);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {

                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshView.stopRefresh();
                                        // On failure the old list stays on screen, and the empty
                                        // view appears only if nothing was loaded before.
                                        refreshView.enableEmptyView(projectWorks.size() == 0);//是否显示空布局
                                        showToast(errorMessage);
                                    }
                                });

                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Load-more sends the id of the last loaded record as the final argument so the
                // next records follow it; with an empty list it sends "", just as a refresh does.
                int pageNum = 1;
                WorkOrderApi.getInstance().queryWorkTimeByFilter(userInfo.getAccount(), userInfo.getId(),
                        "", startTime, endTime, pageNum, workType, creator, departmentIds, 
                        userDepartmentId, keyword, 
                        projectWorks.isEmpty() ? "" : projectWorks.get(projectWorks.size() - 1).get_id(), new IndexedCallback<Map<String, Object>>() {

                            @Override
                            public void onItem(int index, final Map<String, Object> item) {

                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<ProjectWorksInfo> projectWorksIs = (List<ProjectWorksInfo>)item.get("list");

                                        // New records are appended, so earlier pages stay in
                                        // place.
                                        projectWorks.addAll(projectWorksIs);
                                        adapter.notifyDataSetChanged();
                                        refreshView.setLoadComplete(projectWorksIs.size() < 10);//是否可以上拉加载
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {

                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the load indicator is stopped and the list
                                        // keeps its current items.
                                        refreshView.stopLoadMore();
                                        showToast(errorMessage);
                                    }
                                });

                            }
                        });
            }
        });

        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The first visible position plus the number of visible rows gives how far the
                // user has scrolled: first 5, 8 visible and 40 total shows "13/40".
                countView.setText((i + i1) + "/" + totalNum);
            }
        });
        adapter = new ReportRecordAdapter(this, projectWorks, R.layout.item_report);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes projectWorks directly; the detail screen gets the
                // record id and this list's workDay.
                ProjectWorksInfo info = projectWorks.get(i);
                Intent intent = new Intent(ReportRecordListActivity.this, RenderDetailsActivity.class);
                intent.putExtra("projectWorkId", info.get_id()).putExtra("workDay", workDay);
                startActivity(intent);
            }
        });

        // One listener serves both the back button and the filter button and tells them apart by
        // view id.
        ToolbarClickListener listener = new ToolbarClickListener();
        ll_back.setOnClickListener(listener);
        tv_filter.setOnClickListener(listener);
    }

    /**
     * 工具栏点击事件监听
     */
    private class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.img_pb_title_back:// 工具栏返回按钮
                    finish();
                    break;
                case R.id.tv_filter_reportRecordListActivity://筛选按钮
                    // The current filters are passed in so the filter screen can fill in its
                    // fields; its result comes back to onActivityResult under request code 0x56.
                    startActivityForResult(new Intent(ReportRecordListActivity.this, ReportRecordFilterActivity.class)
                            .putExtra("inputVal", keyword)
                            .putExtra("startTime", startTime)
                            .putExtra("endTime", endTime)
                            .putExtra("creator", creator)
                            .putExtra("workType", workType)
                            .putStringArrayListExtra("departmentIds", departmentIds)
                            .putExtra("userDepartmentId", userDepartmentId)
                            , 0x56);
                    break;
            }
        }
    }


    /**
     * Reloads the list on "delete_projectwork" unless the intent sets isRefresh to false, which
     * the retract path does because it has already updated the list.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("delete_projectwork".equals(intent.getAction()) && intent.getBooleanExtra("isRefresh", true)) {
                refreshView.startRefresh();
            }
        }

    }

}
