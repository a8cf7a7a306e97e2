/*
 * Shows the user's task groups for a session, filters them as the user types, and returns the
 * chosen group as a JSON string in the activity result. loadGroups fills allGroups and
 * filteredGroups from WorkOrderApi, and GroupAdapter displays filteredGroups. Each text change in
 * searchEdit queues a SearchRunnable on a three-thread pool. That runnable filters a copy of
 * allGroups off the main thread and posts the matches back. A shared counter, searchSequence,
 * numbers each search so that only the newest one may overwrite filteredGroups.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.TaskSectionsInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskGroupSelectActivity extends UcBaseActivity {
    private UserInfo user;

    private GroupAdapter groupAdapter;

    private EditText searchEdit;
    /**
     * Holds the full list returned by the server; searches read a copy of it and never change it.
     */
    private List<TaskSectionsInfo> allGroups;
    /**
     * The list the adapter shows, and the one that item clicks index into.
     */
    private List<TaskSectionsInfo> filteredGroups;

    /**
     * A fixed pool of three threads, so up to three searches may run at once and finish in any
     * order; it is shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Numbers the searches. It is incremented on the main thread in filterGroups and read by
     * worker threads, hence volatile; because it is static, one counter is shared by every
     * instance of this activity.
     */
    private static volatile int searchSequence;

    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_group_select);

        initData(); // 初始化数据并加载
    }

    private void initData() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sessionId = getIntent().getStringExtra("sessionId");
        allGroups = new ArrayList<>();
        filteredGroups = new ArrayList<>();
        executor = Executors.newFixedThreadPool(3);
        initViews(); // 初始化视图

        loadGroups();
    }

    /**
     * On success both lists are reset to the full server list, so every group is shown. On failure
     * the lists are left as they were and the server message is shown as a toast.
     */
    private void loadGroups() {
        showProgress(getResources().getString(R.string.please_wait), false);

        WorkOrderApi.getInstance().queryTaskSectionList(
                user.getAccount(),
                user.getId(),
                sessionId,
                new IndexedCallback<List<TaskSectionsInfo>>() {
                    @Override
                    public void onItem(int i, List<TaskSectionsInfo> list) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();

                                allGroups.clear();
                                filteredGroups.clear();
                                allGroups.addAll(list);
                                filteredGroups.addAll(list);

                                groupAdapter.notifyDataSetChanged();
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

    private void initViews() {
        // 初始化顶部标题
        View header = findViewById(R.id.publicTitle);
        TextView titleTextView = header.findViewById(R.id.tv_title);
        String titleText = getResources().getString(R.string.select_task_group);
        titleTextView.setText(titleText); // 为标题文本设置值

        // 初始化顶部返回按钮
        LinearLayout backButton = findViewById(R.id.img_pb_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }); // 绑定点击事件

        // 初始化搜索输入框
        searchEdit = findViewById(R.id.et_search_taskGroupSelectActivity);

        // 初始化 ListView
        ListView listView = findViewById(R.id.mListView_taskGroupSelectActivity);

        // 设置文本变化监听器（用于实时搜索）
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 文本改变时调用 filterGroups 方法
                filterGroups(s.toString());
            }
        });

        // 设置 ListView 的空视图
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_top);
        emptyText.setText(getResources().getString(R.string.no_task_groups_found));
        CommonUtils.addEmptyView(listView, emptyView, 3);

        // 初始化适配器
        groupAdapter = new GroupAdapter(this, filteredGroups, R.layout.item_tv_50);
        listView.setAdapter(groupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes filteredGroups because that is the list the adapter shows. The
                // group is serialized with fastjson under the key "taskGroup", so the caller must
                // parse it back from JSON.
                setResult(Activity.RESULT_OK, new Intent().putExtra("taskGroup", JSON.toJSONString(filteredGroups.get(position))));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running searches and drops any that are still queued.
        executor.shutdownNow();
    }

    /**
     * Takes the next sequence number on the main thread before queuing, so a later keystroke
     * always gets a larger id. For example, typing "a" then "ab" queues ids 1 and 2; if search 1
     * finishes last, searchSequence is already 2, so its result is dropped.
     */
    private void filterGroups(String query) {
        final int requestId = ++searchSequence;
        executor.execute(new SearchRunnable(requestId, query));
    }

    private class SearchRunnable implements Runnable {
        private int requestId;
        private String query;
        private List<TaskSectionsInfo> groups;

        public SearchRunnable(int requestId, String query) {
            this.requestId = requestId;
            this.query = query;
            // Copies allGroups here, on the main thread, so the worker scans a fixed snapshot
            // while loadGroups may clear and refill the original list.
            this.groups = new ArrayList<>(allGroups);
        }

        @Override
        public void run() {
            final List<TaskSectionsInfo> matches = new ArrayList<>();
            // An empty query brings back every group. Otherwise a group matches only when its
            // whole title equals the query, case included, so "Sales" matches "Sales" but not
            // "sales" or "Sal".
            if (TextUtils.isEmpty(query)) {
                matches.addAll(groups);
            } else {
                for (TaskSectionsInfo group : groups) {
                    if (group.getTilte().equals(query)) {
                        matches.add(group);
                    }
                }
            }
            // Checked after the scan, and again on the main thread, so that a result overtaken
            // by a newer keystroke is never applied.
            if (requestId != searchSequence) {
                return;
            }
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (requestId != searchSequence) {
                        return;
                    }
                    // Refilled in place so that the list object given to GroupAdapter is the one
                    // that changes.
                    filteredGroups.clear();
                    filteredGroups.addAll(matches);
                    groupAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private class GroupAdapter extends ViewHolderAdapter<TaskSectionsInfo> {
        public GroupAdapter(Context context, List<TaskSectionsInfo> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TaskSectionsInfo item) {
            // Each row shows only the group's title.
            TextView textView = (TextView) holder.findView(R.id.tv_item_tv);
            textView.setText(item.getTilte());
        }
    }
}
