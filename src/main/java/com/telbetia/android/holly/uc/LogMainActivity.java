/*
 * Shows a screen of log forms in two parts: a three-column grid built from usedLogs and a list
 * built from viewedLogs, both filled by one server query in loadLogs. The two list fields are
 * created once and then only cleared and refilled in place, both by the query callback and by
 * LogTemplateReceiver, which reacts to template create, delete and edit broadcasts. Tapping a grid
 * cell opens the create screen for that form and tapping a list row opens its report screen. The
 * title bar offers back, a template manager screen and a dialog of three sent or received views.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.holly.uc.log.LogMySendActivity;
import com.telbetia.android.holly.uc.log.LogReportActivity;
import com.telbetia.android.holly.uc.log.LogTemplateManagerActivity;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.holly.uc.view.recycleview.CommonEmptyRecyclerView;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.GridDividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogMainActivity extends UcBaseActivity {
    private UserInfo userInfo;
    private LogModelAdapter logAdapter;
    private TemplateAdapter templateAdapter;
    /**
     * Forms shown in the grid; the same list object is given to logAdapter, and grid click
     * positions index into it.
     */
    private List<LogModel> usedLogs;
    /**
     * Forms shown in the list under the grid; given to templateAdapter, and its size decides
     * whether emptyContainer is shown.
     */
    private List<LogModel> viewedLogs;
    private LinearLayout emptyContainer;
    private LogTemplateReceiver receiver;

    /**
     * The lists must exist before initViews hands them to the adapters, and loadLogs runs last
     * because its callback uses the adapters and emptyContainer that initViews assigns.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        usedLogs = new ArrayList<>();
        viewedLogs = new ArrayList<>();
        initViews();
        loadLogs();
    }

    /**
     * Fetches both form lists for the current user and replaces the contents of usedLogs and
     * viewedLogs with the server's "useList" and "viewList" entries.
     */
    private void loadLogs() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The query covers the user's department ids plus the literal "All". For example,
        // departments [d1, d2] become [d1, d2, All].
        List<String> ids = CommonUtils.getDepartmentIds(userInfo.getId());
        ids.add("All");
        WorkOrderApi.getInstance().queryUseAndViewModel(
                userInfo.getAccount(),
                userInfo.getId(),
                userInfo.getId(),
                ids, 0, new IndexedCallback<Map<String, ArrayList<LogModel>>>() {
                    @Override
                    public void onItem(int taskId, final Map<String, ArrayList<LogModel>> data) {
                        // The callback's thread is not fixed by this code, so every list and view
                        // change is moved onto the main thread.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<LogModel> useList = data.get("useList");
                                ArrayList<LogModel> viewList = data.get("viewList");
                                // The lists are cleared and refilled rather than reassigned, so
                                // the objects passed to the adapters in initViews stay the ones
                                // being shown.
                                usedLogs.clear();
                                viewedLogs.clear();
                                usedLogs.addAll(useList);
                                viewedLogs.addAll(viewList);
                                templateAdapter.notifyDataSetChanged();
                                // Refresh the grid slightly later so the list update is laid out first
                                CommonUtils.getAppHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        logAdapter.notifyDataChanged();
                                    }
                                }, 100);

                                // The container is hidden when there are no viewable forms and
                                // shown when there is at least one.
                                if (viewedLogs.size() == 0) {
                                    emptyContainer.setVisibility(View.GONE);
                                } else {
                                    emptyContainer.setVisibility(View.VISIBLE);
                                }
                                dismissProgress();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int taskId, final String message) {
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
        View title = findViewById(R.id.publicTitle);
        TextView tvTitle = title.findViewById(R.id.tv_title);
        LinearLayout imgTitleBack = title.findViewById(R.id.img_pb_title_back);
        TextView tvModify = title.findViewById(R.id.tv_modify);
        // The screen title comes from the "title" extra of the launching intent.
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvModify.setText(getResources().getString(R.string.more));
        tvModify.setVisibility(View.VISIBLE);
        imgTitleBack.setVisibility(View.VISIBLE);

        CommonEmptyRecyclerView logRecycler = findViewById(R.id.mRecycler_tempLogActivity);
        emptyContainer = findViewById(R.id.ll_view_tempLogActivity);
        MyListView templateListView = findViewById(R.id.mListView_tempLogActivity);
        // Three columns, with a 1dp divider in both directions, so six forms fill two rows.
        logRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, RecyclerView.VERTICAL, false));
        logRecycler.addDivider(new GridDividerItemDecoration(CommonUtils.getColor(R.color.XXDeepGrey), CommonUtils.dpToPx(getApplicationContext(), 1), CommonUtils.dpToPx(getApplicationContext(), 1)));
        logAdapter = new LogModelAdapter(getApplicationContext(), R.layout.item_logmodel_vertical, usedLogs);
        logRecycler.setAdapter(logAdapter);
        // The layout is inflated without attaching it to the recycler, and it is then set as the
        // recycler's empty view with the no_forms_available text.
        View emptyLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, logRecycler, false);
        TextView tvEmpty = emptyLayout.findViewById(R.id.tv_empty_top);
        tvEmpty.setText(getResources().getString(R.string.no_forms_available));
        logRecycler.setEmptyView(emptyLayout);
        logAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes usedLogs directly. Only the form id is sent as
                // "logModelId", not the whole model.
                startActivity(new Intent(LogMainActivity.this, LogCreateActivity.class).putExtra("logModelId", usedLogs.get(position).get_id()));
            }
        });

        templateAdapter = new TemplateAdapter(getApplicationContext(), viewedLogs, R.layout.item_logtemplate_standard);
        templateListView.setAdapter(templateAdapter);
        templateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the grid, the whole LogModel is passed as a Serializable "logModel"
                // extra.
                startActivity(new Intent(LogMainActivity.this, LogReportActivity.class).putExtra("logModel", (Serializable) viewedLogs.get(position)));
            }
        });

        TextView managerTv = findViewById(R.id.tv_manager_tempLogActivity);
        managerTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // One listener serves all three clickable views and tells them apart by view id.
        ToolbarClickListener toolbarClickListener = new ToolbarClickListener();
        imgTitleBack.setOnClickListener(toolbarClickListener);
        tvModify.setOnClickListener(toolbarClickListener);
        managerTv.setOnClickListener(toolbarClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initViews looks up its views with
        // findViewById.
        setContentView(R.layout.activity_temp_log);
        initData();

        // These three action strings must match the ones LogTemplateReceiver.onReceive compares
        // against. Registering with RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
        // within this app.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("log_template_delete");
        intentFilter.addAction("log_template_create");
        intentFilter.addAction("log_template_edit");
        receiver = new LogTemplateReceiver();
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is cleared after unregistering, so it is unregistered at most once.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Binds each grid cell from usedLogs by writing only the form's log name.
     */
    private class LogModelAdapter extends SingleTypeAdapter<LogModel> {

        public LogModelAdapter(Context context, int layoutId, List<LogModel> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(CommonViewHolder2 holder, LogModel data, int position) {
            TextView nameTv = (TextView) holder.getView(R.id.tv_name_item_logmodel);
            nameTv.setText(data.getLogName());
        }
    }

    /**
     * Binds each list row from viewedLogs by writing only the form's log name.
     */
    private class TemplateAdapter extends ViewHolderAdapter<LogModel> {

        public TemplateAdapter(Context context, List<LogModel> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, LogModel data) {
            TextView nameTv = (TextView) holder.findView(R.id.tv_name_item_logTemplate);
            nameTv.setText(data.getLogName());
        }
    }

    private class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    LogMainActivity.this.finish();
                    break;
                case R.id.tv_manager_tempLogActivity:
                    startActivity(new Intent(LogMainActivity.this, LogTemplateManagerActivity.class));
                    break;
                // Opens a dialog of three entries. The tapped index plus one is passed as "type",
                // so the first entry sends 1, the second 2 and the third 3.
                case R.id.tv_modify:
                    List<String> items = new ArrayList<>();
                    items.add(getResources().getString(R.string.my_submitted_forms));
                    items.add(getResources().getString(R.string.received_by_me));
                    items.add(getResources().getString(R.string.related_to_me));

                    ListDialog sendDialog = new ListDialog.ListDialogBuilder(LogMainActivity.this)
                            .setTitle(getResources().getString(R.string.function))
                            .setItems(items)
                            .setItemClickListener(new ListDialog.ItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    startActivity(new Intent(LogMainActivity.this, LogMySendActivity.class).putExtra("type", pos + 1));
                                }
                            }).create();
                    sendDialog.show();
                    break;
            }
        }
    }

    /**
     * Keeps both lists in step with template changes made on other screens. Create reloads
     * everything from the server, while delete and edit patch the local lists by matching _id.
     */
    private class LogTemplateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("log_template_create".equals(intent.getAction())) {
                // A new template's place in either list is decided by the server, so the full
                // query runs again with its progress dialog.
                loadLogs();
            } else if ("log_template_delete".equals(intent.getAction())) {
                // Works on copies, removing only the first entry whose _id matches the deleted
                // model from each copy, and then refills the real lists from the copies. For
                // example, used [A,B,C] with B deleted becomes [A,C].
                LogModel logModel = (LogModel) intent.getSerializableExtra("logModel");
                List<LogModel> usedListCopy = new ArrayList<>();
                List<LogModel> viewListCopy = new ArrayList<>();
                usedListCopy.addAll(usedLogs);
                viewListCopy.addAll(viewedLogs);
                for (LogModel model : usedListCopy) {
                    if (model.get_id().equals(logModel.get_id())) {
                        // The loop breaks right after the removal, so the for-each loop does not
                        // continue over a list that has just changed.
                        usedListCopy.remove(model);
                        break;
                    }
                }
                for (LogModel model : viewListCopy) {
                    if (model.get_id().equals(logModel.get_id())) {
                        viewListCopy.remove(model);
                        break;
                    }
                }
                usedLogs.clear();
                viewedLogs.clear();
                usedLogs.addAll(usedListCopy);
                viewedLogs.addAll(viewListCopy);
                templateAdapter.notifyDataSetChanged();
                // Unlike loadLogs, the grid is refreshed at once here, without the 100ms delay.
                logAdapter.notifyDataChanged();

                // Same visibility rule as in loadLogs, applied again because the delete may have
                // emptied viewedLogs.
                if (viewedLogs.size() == 0) {
                    emptyContainer.setVisibility(View.GONE);
                } else {
                    emptyContainer.setVisibility(View.VISIBLE);
                }
            } else if ("log_template_edit".equals(intent.getAction())) {
                // The edited model replaces the first entry with the same _id at the same index,
                // so the order of each list is kept. For example, used [A,B,C] with B edited
                // becomes [A,B',C].
                LogModel logModel = (LogModel) intent.getSerializableExtra("logModel");
                for (int i = 0; i < usedLogs.size(); i++) {
                    LogModel model = usedLogs.get(i);
                    if (logModel.get_id().equals(model.get_id())) {
                        usedLogs.remove(i);
                        usedLogs.add(i, logModel);
                        // Each adapter is notified only when a match is found in its own list, so
                        // an edit that touches neither list triggers no refresh.
                        logAdapter.notifyDataChanged();
                        break;
                    }
                }
                for (int i = 0; i < viewedLogs.size(); i++) {
                    LogModel model = viewedLogs.get(i);
                    if (logModel.get_id().equals(model.get_id())) {
                        viewedLogs.remove(i);
                        viewedLogs.add(i, logModel);
                        templateAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
