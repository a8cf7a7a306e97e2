/*
 * Shows one task group's child groups and tasks in a pull-to-refresh list, and lets the user
 * rename the group, add a child group, or open web pages to create or view a task. Intent extras
 * supply the group as JSON, the session, the chat type and the state and type filters. onCreate
 * reads them, builds the views, then starts a refresh that fetches the group's sections and tasks
 * into listData, which the adapter reads. Sections come first in the list and tasks follow, so
 * click positions are split at the section count. A receiver, registered in onCreate and removed
 * in onDestroy, reloads the list when a task is created from this page and patches one task in
 * place when a task is updated.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.TaskSectionsInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.TaskData;
import adapter.TaskListAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class TaskLevelActivity extends UcBaseActivity {

    private XRefreshView refreshView;
    private TaskListAdapter adapter;
    /**
     * Shared model of sections followed by tasks; the adapter holds this same instance, so changes
     * to its lists show after notifyDataSetChanged.
     */
    private TaskData listData;
    /**
     * The group this screen shows, parsed from the "taskSectionsInfo" extra; its id scopes every
     * API call here and its title is replaced after a successful rename.
     */
    private TaskSectionsInfo taskSectionsInfo;
    private UserInfo user;
    private String sessionId;
    private String chatType;
    /**
     * Filters read from the intent (defaults 0 and 1), sent with each load and passed unchanged to
     * child group screens.
     */
    private int taskState;
    private int taskType;
    /**
     * Non-null only while registered, between onCreate and onDestroy.
     */
    private TaskLevelReceiver receiver;

    private TextView titleView;//标题

    /**
     * Dispatches on view id: back closes the screen, the title's modify view renames the group,
     * and the two bottom buttons add a child group or a task.
     */
    private class TaskLevelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back://左上角返回按钮
                    TaskLevelActivity.this.finish();
                    break;
                case R.id.tv_modify:
                    // Rename dialog prefilled with the current title; on confirm it calls
                    // updateSection with the group id and the typed name.
                    new EditTextDialog(TaskLevelActivity.this, getResources().getString(R.string.modify_task_group_name), taskSectionsInfo.getTilte(), getResources().getString(R.string.enter_task_group_name),
                            getResources().getString(R.string.enter_task_group_name), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                        @Override
                        public void onConfirm(final String name) {
                            showProgress(getResources().getString(R.string.please_wait), false);
                            WorkOrderApi.getInstance().updateSection(user.getAccount(), user.getId(), taskSectionsInfo.get_id(), name, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int index, String sectionId) {
                                    // The callback may run off the main thread, so the UI work is
                                    // posted there; the local title and header change only on
                                    // success, and a failure just shows the server message.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            taskSectionsInfo.setTilte(name);
                                            titleView.setText(name);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int code, final String msg) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(msg);
                                        }
                                    });
                                }
                            });
                        }
                    }).show();
                    break;
                case R.id.bt_newTaskGroup_taskLevelActivity:
                    // Child group dialog starts empty; createSection gets the session id and this
                    // group's id as the parent.
                    new EditTextDialog(TaskLevelActivity.this, getResources().getString(R.string.create_subtask_group), "", getResources().getString(R.string.enter_subgroup_name),
                            getResources().getString(R.string.enter_subgroup_name), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                        @Override
                        public void onConfirm(final String name) {
                            showProgress(getResources().getString(R.string.please_wait), false);
                            WorkOrderApi.getInstance().createSection(user.getAccount(), user.getId(), sessionId, name, taskSectionsInfo.get_id(), new IndexedCallback<String>() {
                                @Override
                                public void onItem(int index, String sectionId) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            TaskSectionsInfo sectionsInfo = new TaskSectionsInfo();
                                            sectionsInfo.setTilte(name);
                                            sectionsInfo.set_id(sectionId);
                                            // With an empty list a full refresh runs, which also
                                            // recomputes the empty view; otherwise the new section
                                            // is inserted at index 0 of the sections so it shows
                                            // at the top without a reload.
                                            if (adapter.getCount() == 0) {
                                                refreshView.startRefresh();
                                            } else {
                                                listData.getSections().add(0, sectionsInfo);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int code, final String msg) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(msg);
                                        }
                                    });
                                }
                            });

                        }
                    }).show();
                    break;
                case R.id.bt_newTask_taskLevelActivity:
                    // Opens the web page for creating a task, passing the session, chat type,
                    // group id, URL-encoded group name and this instance's toString as pageFlag;
                    // the receiver later compares that flag to know the task came from this
                    // screen.
                    startActivity(new Intent(TaskLevelActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Create.html?sid=" + sessionId + "&stype=" + chatType + "&tgId=" + taskSectionsInfo.get_id() + "&tgName=" + URLEncoder.encode(taskSectionsInfo.getTilte()) + "&pageFlag=" + TaskLevelActivity.this.toString()));
                    break;
            }
        }
    }

    /**
     * 接收任务创建与更新的广播并刷新列表
     */
    private class TaskLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reloads only when the decoded flag equals this instance's toString, so other open
            // instances, such as parent or child group screens, ignore it.
            if ("create_task".equals(intent.getAction())) {//创建子任务
                if (TaskLevelActivity.this.toString().equals(URLDecoder.decode(intent.getStringExtra("flag")))) {
                    refreshView.startRefresh();
                }
            } else if ("refresh_task".equals(intent.getAction())) {
                // Finds the loaded task with the broadcast id, parses taskUpdateMap as a string
                // map and lets fillTaskInfo copy it into that object, then redraws; it stops at
                // the first match, and with no match nothing changes.
                String taskId = intent.getStringExtra("taskId");
                for (TaskInfo taskInfo : listData.getTasks()) {
                    if (taskInfo.get_id().equals(taskId)) {
                        Map<String, String> taskMap = JSON.parseObject(intent.getStringExtra("taskUpdateMap"), new TypeReference<Map<String, String>>() {
                        });
                        CommonUtils.fillTaskInfo(taskMap, taskInfo);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Order matters: the fields must be read before initViews, which shows the group title and
     * builds the refresh listener that uses user and the ids, and the refresh must come last
     * because refreshView and the adapter are created in initViews.
     */
    private void initData() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        taskSectionsInfo = JSON.parseObject(getIntent().getStringExtra("taskSectionsInfo"), TaskSectionsInfo.class);
        sessionId = getIntent().getStringExtra("sessionId");
        chatType = getIntent().getStringExtra("chatType");
        taskState = getIntent().getIntExtra("taskState", 0);//任务完成状态
        taskType = getIntent().getIntExtra("taskType", 1);//任务类型
        listData = new TaskData();
        initViews();
        startRefresh();
    }

    private void startRefresh() {
        refreshView.startRefresh();
    }

    private void initViews() {
        View titleView1 = findViewById(R.id.publicTitle);
        titleView = (TextView) titleView1.findViewById(R.id.tv_title);
        TextView rightView = (TextView) titleView1.findViewById(R.id.tv_modify);
        LinearLayout backView = (LinearLayout) titleView1.findViewById(R.id.img_pb_title_back);
        titleView.setText(taskSectionsInfo.getTilte());
        rightView.setText(getResources().getString(R.string.modify_name));
        rightView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_taskLevelActivity);
        ListView mListView = (ListView) findViewById(R.id.mListView_taskLevelActivity);
        Button newTaskGroupBt = (Button) findViewById(R.id.bt_newTaskGroup_taskLevelActivity);
        Button newTaskBt = (Button) findViewById(R.id.bt_newTask_taskLevelActivity);

        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refreshView.setPullLoadEnable(false);
        // This hint view is shown or hidden through enableEmptyView after each load rather than by
        // the list itself.
        View emptyTopView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView emptyHint = (TextView) emptyTopView.findViewById(R.id.tv_empty_top);
        emptyHint.setText(getResources().getString(R.string.no_task_information));
        refreshView.setEmptyView(emptyTopView);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean refreshing) {
                super.onRefresh(refreshing);
                // Each pull fetches the group's content; the result map carries
                // "taskSectionsInfos" and "taskInfos", cast to lists on the main thread.
                WorkOrderApi.getInstance().getDataBySectionId(user.getAccount(), user.getId(), sessionId, taskState, taskType, taskSectionsInfo.get_id(), new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, final Map<String, Object> result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                List<TaskSectionsInfo> taskSectionsInfos = (List<TaskSectionsInfo>) result.get("taskSectionsInfos");
                                List<TaskInfo> taskInfos = (List<TaskInfo>) result.get("taskInfos");

                                // The lists are cleared and refilled rather than replaced, because
                                // the adapter keeps references to these same list objects.
                                listData.getSections().clear();
                                listData.getTasks().clear();
                                listData.getSections().addAll(taskSectionsInfos);
                                listData.getTasks().addAll(taskInfos);
                                adapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                // The empty view shows only when both lists are empty, for example
                                // 0 sections and 3 tasks keeps it hidden.
                                refreshView.enableEmptyView(listData.getSections().size() + listData.getTasks().size() == 0);
                            }
                        });

                    }

                    @Override
                    public void onFailure(int code, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                refreshView.stopRefresh();
                                // On failure the previous data stays, and the empty view reflects
                                // whatever was already loaded.
                                refreshView.enableEmptyView(listData.getSections().size() + listData.getTasks().size() == 0);
                            }
                        });
                    }
                });
            }
        });

        adapter = new TaskListAdapter(getApplicationContext(), listData);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows split at the section count; with 2 sections, positions 0 and 1 open child
                // groups and position 3 opens task index 1.
                if (position < listData.getSections().size()) {
                    TaskSectionsInfo sectionsInfo = listData.getSections().get(position);
                    // Opens a nested instance of this screen for the child group, carrying the
                    // same session, chat type and filters.
                    startActivity(new Intent(TaskLevelActivity.this, TaskLevelActivity.class).putExtra("taskSectionsInfo", JSON.toJSONString(sectionsInfo)).putExtra("sessionId", sessionId).putExtra("chatType", chatType).putExtra("taskState", taskState).putExtra("taskType", taskType));
                } else {
                    TaskInfo taskInfo = listData.getTasks().get(position - listData.getSections().size());
                    // Opens the task detail web page, again tagged with this instance's toString
                    // as pageFlag.
                    startActivity(new Intent(TaskLevelActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + taskInfo.get_id() + "&pageFlag=" + TaskLevelActivity.this.toString()));
                }

            }
        });

        // One listener instance serves all four clickable views, told apart by id.
        TaskLevelClickListener taskLevelClickListener = new TaskLevelClickListener();
        backView.setOnClickListener(taskLevelClickListener);
        rightView.setOnClickListener(taskLevelClickListener);
        newTaskGroupBt.setOnClickListener(taskLevelClickListener);
        newTaskBt.setOnClickListener(taskLevelClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_level);
        // initData runs before the receiver is registered, so listData and refreshView exist by
        // the time a broadcast can arrive.
        initData();
        //注册创建任务的广播
        receiver = new TaskLevelReceiver();
        IntentFilter intentFilter = new IntentFilter("create_task");
        intentFilter.addAction("refresh_task");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Cleared so the null check skips unregistering a second time.
            receiver = null;
        }
    }
}
