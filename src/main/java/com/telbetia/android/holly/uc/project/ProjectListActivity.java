/*
 * Shows a searchable list of projects and returns the tapped one to the caller as result extras.
 * The "type" extra picks one of four remote queries in loadProjects. Each query's callback fills
 * both projects (the full set) and filteredProjects (the rows the adapter shows) on the main
 * thread. Every edit of the search box calls search, which stamps a ProjectSearchTask with a new
 * sequence number and runs it on a small thread pool. The task filters a copy of projects and
 * publishes its result only if its number is still the newest. onDestroy zeroes the counter and
 * shuts the pool down.
 */
package com.telbetia.android.holly.uc.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.ProjectBaseInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.android.utils.TextValidator;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProjectListActivity extends UcBaseActivity {
    private UserInfo userInfo;
    /**
     * Full set from the server; only added to, always on the main thread, and read by search tasks
     * through a copy.
     */
    private List<Project> projects;
    /**
     * Same list object the adapter holds and the click handler indexes by position, so it is
     * changed only on the main thread and followed by notifyDataSetChanged.
     */
    private List<Project> filteredProjects;

    private ProjectListAdapter projectAdapter;

    private ExecutorService executor;
    /**
     * Each instance keeps its own counter; it increases once per keystroke so a search task can
     * tell whether it is still the newest one.
     */
    private volatile int searchSequence = 0;

    /**
     * Selects the query in loadProjects (0 to 3); read from the "type" extra with default 0, and
     * any other value starts no query.
     */
    private int type;

    /**
     * The lists and executor must exist before initViews, because the adapter wraps
     * filteredProjects and the text watcher submits to the executor; loadProjects runs last so its
     * callbacks find projectAdapter set.
     */
    private void init() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // Several search tasks may run at once; the sequence check in ProjectSearchTask keeps only
        // the newest result.
        executor = Executors.newFixedThreadPool(3);
        projects = new ArrayList<>();
        filteredProjects = new ArrayList<>();
        initViews();
        loadProjects();
    }

    /**
     * Shows a progress dialog, then issues the query chosen by type; every success and failure
     * path dismisses the dialog on the main thread before touching the lists or showing a message.
     */
    private void loadProjects() {
        showProgress(getResources().getString(R.string.please_wait), false);
        if (type == 0) {
            WorkOrderApi.getInstance().queryFormProject(userInfo.getAccount(), userInfo.getId(), new IndexedCallback<List<Project>>() {
                @Override
                public void onItem(int index, final List<Project> projectList) {
                    // Builds the upper-cased pinyin abbreviation that filterByKeyword matches
                    // against, here in the callback before posting to the main thread.
                    for (Project project : projectList) {
                        String headChar = PinyinUtil.toPinyinAbbreviation(project.getProjectName());
                        project.setHeadChar(headChar.toUpperCase());
                    }
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // Appends rather than replaces, since loadProjects runs once from init
                            // and both lists start empty.
                            projects.addAll(projectList);
                            filteredProjects.addAll(projectList);
                            projectAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(int index, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(message);
                        }
                    });
                }
            });
        } else if (type == 1) {
            // These three extras from the caller are passed straight through to the relation
            // query.
            final String classType = getIntent().getStringExtra("classType");
            final int hasReimburse = getIntent().getIntExtra("hasReimburse", 0);
            final String templateId = getIntent().getStringExtra("templateId");
            WorkOrderApi.getInstance().queryRelationData(userInfo.getAccount(), userInfo.getId(), classType, hasReimburse, 0, templateId, new ArrayList<>(), new IndexedCallback<String>() {
                @Override
                public void onItem(int index, String response) {
                    // This query delivers raw JSON text, parsed here into Project objects.
                    final List<Project> resultList = JSON.parseArray(response, Project.class);
                    for (Project project : resultList) {
                        String headChar = PinyinUtil.toPinyinAbbreviation(project.getProjectName());
                        project.setHeadChar(headChar.toUpperCase());
                    }
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            projects.addAll(resultList);
                            filteredProjects.addAll(resultList);
                            projectAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(int index, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(message);
                        }
                    });
                }
            });
        } else if (type == 2) {
            WorkOrderApi.getInstance().getProjectConfigData(userInfo.getId(), userInfo.getAccount(), "", (long) 10, "init", new IndexedCallback<Map<String, Object>>() {
                @Override
                public void onItem(int index, final Map<String, Object> result) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // The "projectlist" entry is written back to JSON and parsed as
                            // ProjectBaseInfo, then each item is mapped to a Project: title
                            // becomes the name, pgCode the project ID, and _id is kept.
                            List<ProjectBaseInfo> projectList = JSON.parseArray(JSON.toJSONString(result.get("projectlist")), ProjectBaseInfo.class);
                            for (ProjectBaseInfo projectBaseInfo : projectList) {
                                Project project = new Project();
                                project.setProjectName(projectBaseInfo.getTitle());
                                String headChar = PinyinUtil.toPinyinAbbreviation(project.getProjectName());
                                project.setHeadChar(headChar.toUpperCase());
                                project.setProjectID(projectBaseInfo.getPgCode());
                                project.set_id(projectBaseInfo.get_id());
                                projects.add(project);
                            }
                            // Rebuilt from the full list rather than appended, so filteredProjects
                            // mirrors projects exactly after this load.
                            filteredProjects.clear();
                            filteredProjects.addAll(projects);
                            projectAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(int index, String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // The server's message is replaced by a generic query-failed string
                            // for this source.
                            showToast(getResources().getString(R.string.query_failed));
                        }
                    });
                }
            });
        } else if (type == 3) {
            WorkOrderApi.getInstance().getAllProject(userInfo.getAccount(), userInfo.getId(), new IndexedCallback<List<Project>>() {
                @Override
                public void onItem(int index, final List<Project> projectList) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            projects.addAll(projectList);
                            filteredProjects.addAll(projectList);
                            projectAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(int index, final String message) {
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
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        View titleBar = findViewById(R.id.publicTitle);
        LinearLayout imgPbTitleBack = (LinearLayout) titleBar.findViewById(R.id.img_pb_title_back);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.select_project));
        imgPbTitleBack.setVisibility(View.VISIBLE);
        imgPbTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EditText editText = (EditText) findViewById(R.id.et_search_projectActivity);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_search);
        // setCompoundDrawables draws nothing unless bounds are set; these give a 40 by 35 pixel
        // icon (50 − 10 wide, 40 − 5 high).
        drawable.setBounds(10, 5, 50, 40);
        editText.setCompoundDrawables(drawable, null, null, null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the box, which yields an empty keyword
                // and restores the full list.
                String keyword = s.toString();
                search(keyword);
            }
        });

        ListView listView = (ListView) findViewById(R.id.mListView_projectActivity);
        // The adapter reads filteredProjects directly, so refilling that list and notifying is
        // enough to refresh the view.
        projectAdapter = new ProjectListAdapter(getApplicationContext(), filteredProjects, R.layout.item_contract);
        listView.setAdapter(projectAdapter);
        View emptyContainer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView textView = (TextView) emptyContainer.findViewById(R.id.tv_empty_top);
        textView.setText(getResources().getString(R.string.no_available_projects));
        CommonUtils.addEmptyView(listView, emptyContainer, 2);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to filteredProjects, the list the adapter shows, not to
                // projects.
                Project project = filteredProjects.get(position);
                // The caller reads these keys exactly as spelled, including "projecctManager";
                // "target" is echoed back unchanged from the incoming intent.
                Intent intent = new Intent()
                        .putExtra("projectId", project.get_id())
                        .putExtra("projectName", project.getProjectName())
                        .putExtra("projectNo", project.getProjectID())
                        .putExtra("baoXiaoKuan", project.getBaoXiaoKuan())
                        .putExtra("budget", project.getBudget())
                        .putExtra("projecctManager", project.getProjectManager())
                        .putExtra("isOverspend", project.isOverspend())
                        .putExtra("target", getIntent().getStringExtra("target"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Case-sensitive substring match on the project name only; used when the keyword contains
     * Chinese.
     */
    private List<Project> filterByName(String input, List<Project> list) {
        List<Project> select = new ArrayList<>();
        for (Project data : list) {
            if (data.getProjectName().contains(input)) {
                select.add(data);
            }
        }
        return select;
    }

    /**
     * Case-insensitive match on pinyin head letters, name or project ID; for example keyword "ab"
     * becomes "AB" and matches a project ID "xab-1" through its upper-cased form "XAB-1".
     */
    private List<Project> filterByKeyword(String keyword, List<Project> list) {
        List<Project> selectList = new ArrayList<>();
        for (Project data : list) {
            if (data.getHeadChar().contains(keyword.toUpperCase())
                    || data.getProjectName().toUpperCase().contains(keyword.toUpperCase())
                    || data.getProjectID().toUpperCase().contains(keyword.toUpperCase())) {
                selectList.add(data);
            }
        }
        return selectList;
    }

    private void search(String keyword) {
        // Incremented on the main thread before the task is built, so the first task gets 1 and
        // each later one a higher number; typing "a" then "ab" makes tasks 1 and 2, and task 1
        // drops its result if it finishes after the counter reached 2.
        searchSequence++;
        executor.execute(new ProjectSearchTask(searchSequence, keyword));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        // Must be read before init, since loadProjects branches on it.
        type = getIntent().getIntExtra("type", 0);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so that a search still running publishes nothing, and release the search threads.
        searchSequence = 0;
        executor.shutdownNow();
    }

    /**
     * One filtering run for a single keyword, tagged with the sequence number current when it was
     * created.
     */
    private class ProjectSearchTask implements Runnable {

        private int sequence;
        private String keyword;
        private List<Project> snapshot;

        public ProjectSearchTask(int sequence, String keyword) {
            this.sequence = sequence;
            this.keyword = keyword;
            // Copied on the main thread, where the load callbacks change projects.
            this.snapshot = new ArrayList<>(projects);
        }

        @Override
        public void run() {
            final List<Project> results = new ArrayList<>();
            // An empty keyword shows everything.
            if (TextUtils.isEmpty(keyword)) {
                results.addAll(snapshot);
            } else {
                // Chinese input is matched against names as typed; anything else goes through the
                // case-insensitive match that also covers head letters and IDs.
                if (TextValidator.containsChinese(keyword)) {
                    results.addAll(filterByName(keyword, snapshot));
                } else {
                    results.addAll(filterByKeyword(keyword, snapshot));
                }
            }
            // Compared with the volatile counter after filtering, so a task overtaken by a newer
            // keystroke, or finishing after onDestroy reset the counter to 0, publishes nothing.
            if (sequence == searchSequence) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and refilled in place on the main thread because the adapter
                        // holds this same list.
                        filteredProjects.clear();
                        filteredProjects.addAll(results);
                        projectAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private class ProjectListAdapter extends ViewHolderAdapter<Project> {
        public ProjectListAdapter(Context context, List<Project> list, int resource) {
            super(context, list, resource);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Project data) {
            TextView nameTextView = (TextView) holder.findView(R.id.tv_item_name);
            TextView idTextView = (TextView) holder.findView(R.id.tv_item_no);
            nameTextView.setText(data.getProjectName());
            // Shows the ID after a localized label prefix.
            idTextView.setText(getResources().getString(R.string.label_id) + data.getProjectID());
        }
    }

}
