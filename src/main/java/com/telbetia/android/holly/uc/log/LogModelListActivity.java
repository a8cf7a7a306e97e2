/*
 * Lists the log templates the current user can fill in and opens the creation screen for the
 * tapped one, forwarding the session type, session id and title this screen was started with.
 * initData creates the list and builds the view before loadLogModels asks the server for the
 * templates. The reply replaces the contents of the list the adapter reads, and a row click reads
 * from that same list by position.
 */
package com.telbetia.android.holly.uc.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.LogModel;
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

public class LogModelListActivity extends UcBaseActivity {
    private UserInfo user;
    /**
     * Same list instance the adapter holds; loadLogModels replaces its contents and row clicks
     * index into it.
     */
    private List<LogModel> logModels;
    private LogModelAdapter adapter;

    /**
     * Order matters: logModels must exist before initView gives it to the adapter, and the adapter
     * must exist before the load callback notifies it.
     */
    private void initData() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        logModels = new ArrayList<>();
        initView();
        loadLogModels();
    }

    private void loadLogModels() {
        showProgress(getResources().getString(R.string.please_wait), false);
        List<String> depts = CommonUtils.getDepartmentIds(user.getId());
        depts.add("All");
        // The reply is a map of lists; only the entry under useList is shown here.
        WorkOrderApi.getInstance().queryUseAndViewModel(user.getAccount(), user.getId(), user.getId(), depts, 3, new IndexedCallback<Map<String, ArrayList<LogModel>>>() {
            @Override
            public void onItem(int arg0, final Map<String, ArrayList<LogModel>> map) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        ArrayList<LogModel> models = map.get("useList");
                        // Clearing first keeps a repeated load from showing templates twice.
                        logModels.clear();
                        logModels.addAll(models);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String errorMessage) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The server's error message is shown as is, and the list keeps whatever
                        // it already held.
                        showToast(errorMessage);
                    }
                });
            }
        });
    }

    private void initView() {
        View view = findViewById(R.id.publicTitle);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        title.setText(getResources().getString(R.string.select_form));
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.mListView_logModelListActivity);
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView emptyTv = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyTv.setText(getResources().getString(R.string.no_available_forms_1));
        CommonUtils.addEmptyView(listView, emptyView, 2);
        listView.setAdapter(adapter = new LogModelAdapter(getApplicationContext(), logModels, R.layout.item_logtemplate_standard));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes type 2 and the chosen template's id, and forwards the three session
                // extras from this screen's own intent; getStringExtra gives null for any extra
                // that is missing.
                LogModel model = logModels.get(position);
                startActivity(new Intent(LogModelListActivity.this, LogCreateActivity.class)
                        .putExtra("type", 2).putExtra("logModelId", model.get_id())
                        .putExtra("sessionType", getIntent().getStringExtra("sessionType"))
                        .putExtra("sessionId", getIntent().getStringExtra("sessionId"))
                        .putExtra("title", getIntent().getStringExtra("title")));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_model_list);
        initData();
    }

    private class LogModelAdapter extends ViewHolderAdapter<LogModel> {

        public LogModelAdapter(Context context, List<LogModel> mDatas, int layoutResId) {
            super(context, mDatas, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, LogModel model) {
            TextView nameView = (TextView) holder.findView(R.id.tv_name_item_logTemplate);
            nameView.setText(model.getLogName());
        }
    }
}
