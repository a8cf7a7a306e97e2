/*
 * Lists the projects the signed-in user has not joined, filters them by text typed in a search
 * box, and sends a join request for a tapped project after the user confirms. initData creates the
 * lists and a three-thread pool, builds the views and starts loading. Each keystroke builds a
 * numbered SearchTask that filters a copy of the master list on the pool. The task posts its
 * matches to the main thread, where the result is kept only if its number is still the latest.
 * filteredProjects is the list the adapter displays, and it is refilled only on the main thread.
 */
package com.telbetia.android.holly.uc.project;

import android.content.Context;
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

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Project;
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplyForJoinProjectActivity extends UcBaseActivity {
    private UserInfo userInfo;
    /**
     * Master list of projects that are not yet joined, refilled only by loadProjects; search tasks
     * copy it instead of reading it live.
     */
    private List<Project> projects;
    /**
     * The same list object is handed to ProjectAdapter, so it is refilled in place with clear and
     * addAll rather than replaced.
     */
    private List<Project> filteredProjects;
    private EditText searchInput;
    private ProjectAdapter adapter;
    /**
     * With three threads, consecutive searches can run at the same time and finish in any order,
     * which is why each task carries a sequence number.
     */
    private ExecutorService executor;
    /**
     * Number of the latest search request; because it is static, it is shared by every instance of
     * this activity, and onDestroy resets it to 0.
     */
    private static int searchSeq = 0;

    /**
     * The lists must exist before initViews hands filteredProjects to the adapter, and the adapter
     * must exist before the load callback notifies it.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        projects = new ArrayList<>();
        filteredProjects = new ArrayList<>();
        executor = Executors.newFixedThreadPool(3);
        initViews();
        loadProjects();
    }

    private void loadProjects(){
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryNotInProjects(userInfo.getAccount(), userInfo.getId(),
                new IndexedCallback<List<Project>>() {
                    @Override
                    public void onItem(int index, List<Project> result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // A successful load replaces the master list and shows all of it,
                                // whatever text the search box already holds.
                                projects.clear();
                                projects.addAll(result);
                                filteredProjects.clear();
                                filteredProjects.addAll(projects);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(error);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        View projectMessagePublicTitle = findViewById(R.id.publicTitle);
        LinearLayout img_pb_title_back = projectMessagePublicTitle.findViewById(R.id.img_pb_title_back);
        TextView tv_title = projectMessagePublicTitle.findViewById(R.id.tv_title);
        img_pb_title_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.apply_to_join_project));
        searchInput = (EditText) findViewById(R.id.et_search_applyForJoinProjectActivity);
        ListView mListView = (ListView) findViewById(R.id.mListView_applyForJoinProjectActivity);
        adapter = new ProjectAdapter(getApplicationContext(), filteredProjects, R.layout.item_project);
        mListView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView, false);
        TextView tv_empty_top = emptyView.findViewById(R.id.tv_empty_top);
        tv_empty_top.setText(getResources().getString(R.string.no_search_results_project));
        CommonUtils.addEmptyView(mListView, emptyView, 3);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes filteredProjects, the list the adapter shows, not the master
                // list; p is final so the dialog and request callbacks can use it.
                final Project p = filteredProjects.get(position);
                showChoiceDialog(getResources().getString(R.string.tip),
                        getResources().getString(R.string.confirm_apply_join) + p.getProjectName() +
                                getResources().getString(R.string.project),
                        getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0,
                        new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showProgress(getResources().getString(R.string.please_wait), false);
                                // The request sends the user's account and id with the chosen
                                // project's _id; on success the server's reply string itself
                                // becomes the toast.
                                WorkOrderApi.getInstance().applyForProject(userInfo.getAccount(), userInfo.getId(),
                                        p.get_id(), new IndexedCallback<String>() {
                                            @Override
                                            public void onItem(int index, String result) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(result);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int index, String error) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(error);
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search, including clearing the box, and an empty keyword
                // brings back the whole list.
                filterProjects(s.toString());
            }
        });
        img_pb_title_back.setOnClickListener(new BackClickListener());
    }

    /**
     * This runs on the main thread, and the counter is bumped before the task is built, so each
     * task keeps its own number; e.g. typing "a" and then "ab" creates tasks 1 and 2.
     */
    private void filterProjects(String keyword) {
        searchSeq++;
        executor.execute(new SearchTask(keyword, searchSeq));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_join_project);
        initData();
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
            }
        }
    }

    /**
     * Filters a snapshot of the master list off the main thread; a search started before the load
     * returns copies the list as it is at that moment, which may be empty.
     */
    private class SearchTask implements Runnable {
        private String keyword;
        private int seq;
        // Copy of the master list taken on the main thread when the task is created.
        private final List<Project> source = new ArrayList<>(projects);

        private SearchTask(String keyword, int seq) {
            this.keyword = keyword;
            this.seq = seq;
        }

        @Override
        public void run() {
            final List<Project> matches = new ArrayList<>();

            // A null or empty keyword matches every project in the snapshot.
            if (TextUtils.isEmpty(keyword)) {
                matches.addAll(source);
            } else {
                // The name test is a case-sensitive substring check, while the project ID must
                // equal the keyword exactly; e.g. "Road" matches the name "Road Works" but not the
                // ID "Road-7".
                for (Project project : source) {
                    if (project.getProjectName().contains(keyword)
                            || project.getProjectID().equals(keyword))
                        matches.add(project);
                }
            }

            // only the most recent search publishes its results
            // filteredProjects is changed only on the main thread, where the adapter reads it.
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // If tasks 1 and 2 run on separate threads and task 1 finishes last, its post
                    // compares seq 1 with searchSeq 2 and returns, so the older result never
                    // overwrites the newer one.
                    if (seq != searchSeq) {
                        return;
                    }
                    filteredProjects.clear();
                    filteredProjects.addAll(matches);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the reset, any result that was already posted compares a seq of at least 1 with 0
        // and is dropped; shutdownNow then interrupts running searches and discards the queued
        // ones.
        searchSeq = 0;
        executor.shutdownNow();
    }

    /**
     * Binds one row: the project name, the project ID, and the manager's display name after the
     * project_manager label.
     */
    private class ProjectAdapter extends ViewHolderAdapter<Project> {

        public ProjectAdapter(Context context, List<Project> list, int itemLayoutId) {
            super(context, list, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, Project item) {
            TextView tv_projectName_item_project = (TextView) holder.findView(R.id.tv_projectName_item_project);
            TextView tv_projectNo_item_project = (TextView) holder.findView(R.id.tv_projectNo_item_project);
            TextView tv_projectManager_item_project = (TextView) holder.findView(R.id.tv_projectManager_item_project);
            tv_projectName_item_project.setText(item.getProjectName());
            tv_projectNo_item_project.setText(item.getProjectID());
            // getManagerMember() must be non-null for every listed project, because its display
            // name is read without a check.
            tv_projectManager_item_project.setText(
                    getResources().getString(R.string.project_manager) + item.getManagerMember().getDisplayname());

        }
    }
}
