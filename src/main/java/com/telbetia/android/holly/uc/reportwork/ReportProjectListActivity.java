/*
 * Lets the user pick projects for a work report and returns them to the caller. On start it loads
 * the user's own projects and the full project list from WorkOrderApi, then shows the own ones.
 * Typing a keyword runs a server search on a three-thread pool, and a shared sequence number lets
 * only the newest search fill the list; an empty keyword restores the own list. A ticked Project
 * goes into selectedProjects and stays in myProjects. The commit button returns the selection and
 * the loaded work types.
 */
package com.telbetia.android.holly.uc.reportwork;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.ProjectBaseInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 报工选择项目
 */
public class ReportProjectListActivity extends UcBaseActivity implements View.OnClickListener {
    private ProjectListAdapter adapter;
    /**
     * Backing list handed to the adapter; it is only cleared and refilled in place, never
     * reassigned, and notifyDataSetChanged then redraws it.
     */
    private List<Project> displayedProjects; // 已显示结果
    /**
     * Project objects the user ticked, in tick order; the commit button sends them back.
     */
    private List<Project> selectedProjects;
    /**
     * Filled at load time with the projects not among the user's own, followed by all the own
     * ones.
     */
    private List<Project> allProjects;
    /**
     * The user's own projects plus any ticked from search results, newest ticked first; an empty
     * search shows this list, and indexOfProject matches against it by _id.
     */
    private List<Project> myProjects;
    /**
     * Runs SearchProjectTask instances; shutdownNow in onDestroy drops queued searches and tries
     * to interrupt running ones.
     */
    private ExecutorService executor;
    private UserInfo user;//当前登录用户信息
    /**
     * Set only when the initial load succeeds, so it is null in the result if the load failed or
     * has not returned yet.
     */
    private List<String> workTypes;
    /**
     * Bumped on the main thread for every text change. A search task keeps the value it was
     * created with and shows its results only while that value still matches, so a slower, older
     * reply cannot overwrite a newer one. Being static, it is shared by all instances of this
     * screen.
     */
    private static volatile int searchSequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_project_list);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    private void initData() {
        this.user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        executor = Executors.newFixedThreadPool(3);
        displayedProjects = new ArrayList<>();
        allProjects = new ArrayList<>();
        myProjects = new ArrayList<>();
        selectedProjects = new ArrayList<>();
        // The lists are built before initViews because the adapter is given displayedProjects, and
        // initViews runs before loadProjects because the load callback calls
        // adapter.notifyDataSetChanged.
        initViews();
        loadProjects();
    }

    private void loadProjects(){
        showProgress(getResources().getString(R.string.please_wait),false);
        WorkOrderApi.getInstance().getProjectConfigData(user.getId(), user.getAccount(), "", 10L, "init", new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, final Map<String, Object> data) {
                // Results are applied on the main thread because they change the adapter's list
                // and the views.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        workTypes = (List<String>) data.get("workTypeList");
                        List<ProjectBaseInfo> list1 = (List<ProjectBaseInfo>) data.get("projectList");
                        displayedProjects.clear();
                        Project p;
                        // Own projects come from projectList, using the title as name and pgCode
                        // as project ID, and are marked as the user's own. headChar is the
                        // uppercased pinyin abbreviation of the name, so a name abbreviating to
                        // xmgl stores XMGL.
                        for (ProjectBaseInfo projectBaseInfo : list1) {
                            p = new Project();
                            p.setProjectName(projectBaseInfo.getTitle());
                            String firstChar = PinyinUtil.toPinyinAbbreviation(p.getProjectName()).toUpperCase();
                            p.setHeadChar(firstChar);
                            p.setProjectID(projectBaseInfo.getPgCode());
                            p.set_id(projectBaseInfo.get_id());
                            p.setOnlyTask(projectBaseInfo.getOnlyTask());
                            p.setIsMyProject(true);
                            p.setProjectProcessList(projectBaseInfo.getProcessList());
                            p.setCurrentProcessId(projectBaseInfo.getCurrentProcessId());
                            p.setCurrentProcessName(projectBaseInfo.getCurrentProcessName());
                            displayedProjects.add(p);
                        }
                        // myProjects keeps its own copy, since displayedProjects is cleared and
                        // refilled by every search.
                        myProjects.clear();
                        myProjects.addAll(displayedProjects);
                        adapter.notifyDataSetChanged();
                        List<ProjectBaseInfo> list2 = (List<ProjectBaseInfo>) data.get("allProjectList");
                        allProjects.clear();
                        // Entries from allProjectList are skipped when their _id matches an own
                        // project, found by a linear scan of myProjects. The rest use projectName
                        // and projectID and are marked not own. Own projects are appended last, so
                        // each own _id appears once.
                        for (ProjectBaseInfo info : list2) {
                            boolean exists = false;
                            for (int i = 0; i < myProjects.size(); i++) {
                                Project myProject = myProjects.get(i);
                                if (myProject.get_id().equals(info.get_id())) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                p = new Project();
                                p.setProjectName(info.getProjectName());
                                String firstChar = PinyinUtil.toPinyinAbbreviation(p.getProjectName()).toUpperCase();
                                p.setHeadChar(firstChar);
                                p.setProjectID(info.getProjectID());
                                p.set_id(info.get_id());
                                p.setOnlyTask(info.getOnlyTask());
                                p.setIsMyProject(false);
                                p.setProjectProcessList(info.getProcessList());
                                p.setCurrentProcessId(info.getCurrentProcessId());
                                p.setCurrentProcessName(info.getCurrentProcessName());
                                allProjects.add(p);
                            }
                        }
                        allProjects.addAll(myProjects);
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String message) {
                // On failure the progress dialog closes and a query-failed toast shows, and the
                // list stays empty.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(getResources().getString(R.string.query_failed));
                    }
                });
            }
        });
    }

    private void initViews() {
        MyTitleHeadeView myTitleHeadeView = (MyTitleHeadeView) findViewById(R.id.publicTitle);
        myTitleHeadeView.setTitle(getResources().getString(R.string.select_project));
        myTitleHeadeView.showBackButton(new MyTitleHeadeView.CloseListener() {
            @Override
            public void close() {
                finish();
            }
        });
        final EditText projectSearch = (EditText) findViewById(R.id.et_search_projectActivity);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_search);
        // setCompoundDrawables needs explicit bounds: the search icon is drawn from x 10 to 50 and
        // y 5 to 40, a 40 by 35 pixel box.
        drawable.setBounds(10, 5, 50, 40);
        projectSearch.setCompoundDrawables(drawable, null, null, null);

        // Every edit, including deleting the last character, triggers search with the full current
        // text.
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                search(s.toString());
            }
        });
        ListView myListView = (ListView) findViewById(R.id.mListView_projectActivity);
        adapter = new ProjectListAdapter(this, displayedProjects, R.layout.item_reports);
        myListView.setAdapter(adapter);
        TextView tv_Empty_top = (TextView) findViewById(R.id.tv_empty_top);
        tv_Empty_top.setText(getResources().getString(R.string.no_available_projects));
        // The empty-state text shows whenever the adapter has no rows, such as before the load
        // returns or after a search with no matches.
        myListView.setEmptyView(tv_Empty_top);

        TextView select_commit = (TextView) findViewById(R.id.select_commit);
        select_commit.setOnClickListener(this);

    }


    /**
     * Linear search of myProjects by _id, returning the position or -1. Search results are matched
     * this way because they arrive from the server as new objects.
     */
    private int indexOfProject(Project project) {
        for (int i = 0; i < myProjects.size(); i++) {
            Project p = myProjects.get(i);
            if (project.get_id().equals(p.get_id())) {
                return i;
            }
        }
        return -1;
    }

    private List<Project> filterByName(String name, List<Project> list) {
        List<Project> results = new ArrayList<>();
        for (Project p : list) {
            if (p.getProjectName().contains(name)) {
                results.add(p);
            }
        }
        return results;
    }

    /**
     * 从给定列表中筛选
     *
     * @param keyword 筛选关键词
     * @param list    筛选原始列表
     * @return 筛选后列表
     */
    private List<Project> filterByKeyword(String keyword, List<Project> list) {
        List<Project> results = new ArrayList<>();
        for (Project project : list) {
            if (project.getHeadChar().contains(keyword.toUpperCase())
                    || project.getProjectName().toUpperCase().contains(keyword.toUpperCase())
                    || project.getProjectID().toUpperCase().contains(keyword.toUpperCase())) {
                results.add(project);
            }
        }
        return results;
    }

    private void search(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The pre-increment stores the new sequence value both in the field and in the task,
            // so the task can later compare itself with the latest search.
            int mySearchSequence = ++searchSequence;
            executor.execute(new SearchProjectTask(mySearchSequence, keyword));
        } else {
            // a search still under way must not replace the restored list
            ++searchSequence;
            // Clearing the keyword shows myProjects, which by now also holds projects ticked
            // during earlier searches.
            displayedProjects.clear();
            displayedProjects.addAll(myProjects);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_commit:
                Intent mIntent = new Intent();
                // Both lists go out as Serializable extras; a caller getting RESULT_OK reads
                // selectProjects and workType.
                mIntent.putExtra("selectProjects", (Serializable) selectedProjects);
                mIntent.putExtra("workType", (Serializable) workTypes);
                // 设置结果，并进行传送
                ReportProjectListActivity.this.setResult(RESULT_OK, mIntent);
                ReportProjectListActivity.this.finish();
                break;
        }
    }

    private class ProjectListAdapter extends ViewHolderAdapter<Project> {


        public ProjectListAdapter(Context context, List<Project> list, int resId) {
            super(context, list, resId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final Project p) {
            LinearLayout item = (LinearLayout) holder.findView(R.id.pa_ll);
            final RadioButton rb_selectProject = (RadioButton) holder.findView(R.id.select_rb);
            TextView tv_projectName = (TextView) holder.findView(R.id.tv_item_name);
            TextView tv_projectID = (TextView) holder.findView(R.id.tv_item_no);

            tv_projectName.setText(p.getProjectName());
            tv_projectID.setText(getResources().getString(R.string.label_id) + p.getProjectID());

            if (p.getChecked()) {
                rb_selectProject.setChecked(true);
            } else {
                rb_selectProject.setChecked(false);
            }
            // Tapping the radio button toggles the Project's checked flag and its place in
            // selectedProjects. Unticking also removes it from myProjects when it is not one of
            // the user's own, so it drops out of the cleared-search list. Ticking puts it at the
            // front of myProjects if its _id is not there yet.
            rb_selectProject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (p.getChecked()) {
                        p.setChecked(false);
                        rb_selectProject.setChecked(false);
                        selectedProjects.remove(p);
                        if (indexOfProject(p) != -1 && !p.isMyProject())
                            myProjects.remove(indexOfProject(p));
                    } else {
                        p.setChecked(true);
                        rb_selectProject.setChecked(true);
                        selectedProjects.add(p);
                        if (indexOfProject(p) == -1)
                            myProjects.add(0, p);
                    }
                    // notifyDataSetChanged redraws all rows so every radio button matches its
                    // Project's flag.
                    adapter.notifyDataSetChanged();
                }
            });
            // A tap anywhere on the row toggles the selection like the radio button does. On
            // ticking, it adds to myProjects only a project that is not already there and not
            // marked as own.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (p.getChecked()) {
                        p.setChecked(false);
                        rb_selectProject.setChecked(false);
                        selectedProjects.remove(p);
                        if (indexOfProject(p) != -1 && !p.isMyProject())
                            myProjects.remove(indexOfProject(p));
                    } else {
                        p.setChecked(true);
                        rb_selectProject.setChecked(true);
                        selectedProjects.add(p);
                        if (indexOfProject(p) == -1 && !p.isMyProject())
                            myProjects.add(0, p);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 搜索项目任务
     */
    private class SearchProjectTask implements Runnable {
        // 请求标记，用于对搜索结果去重
        private int requestId;
        // 搜索关键词
        private String keyword;

        public SearchProjectTask(int requestId, String keyword) {
            this.requestId = requestId;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // 从服务器搜索符合关键词要求的项目
            RequestParams params = new RequestParams("");
            // The request carries the action name, the user's ID and account, and the keyword.
            // sendRequest blocks, which is why this runs on the executor.
            params.put(ApiKeys.ACTION, "search_project_list");
            params.put("User", user.getId());
            params.put("Account", user.getAccount());
            params.put(ApiKeys.KEYWORD, keyword);
            String result;
            try {
                result = ServerConfig.getInstance().sendRequest(params, ServerConfig.API_KEY_PARAMS);
                // 转换搜索结果（JSON）
                JSONObject obj = JSON.parseObject(result);
                String succeed = obj.getString("Succeed");
                // Any Succeed value other than the string true leaves the displayed list
                // unchanged, with no message.
                if ("true".equals(succeed)) {
                    JSONObject resultObj = obj.getJSONObject("Result");
                    final List<Project> results = JSON.parseArray(resultObj.getString("result_list"), Project.class);
                    // 跟最后一次搜索请求的标记相同的，则为最后一次请求，刷新列表
                    if (requestId == searchSequence) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread because a keystroke may have
                                // bumped searchSequence after the post; a stale task then exits
                                // without touching the list.
                                if (requestId != searchSequence) {
                                    return;
                                }
                                // a project already listed (picked ones among them) shows as that same object
                                for (int i = 0; i < results.size(); i++) {
                                    // Swapping in the myProjects instance keeps its checked flag
                                    // and lets the tick handlers and selectedProjects act on the
                                    // object already selected. For example, if result 2 has the
                                    // same _id as myProjects entry 0, result 2 becomes that entry.
                                    int index = indexOfProject(results.get(i));
                                    if (index != -1) {
                                        results.set(i, myProjects.get(index));
                                    }
                                }
                                displayedProjects.clear();
                                displayedProjects.addAll(results);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            } catch (XMException e) {
                // An XMException from the request shows a no-network toast; any other failure,
                // such as JSON that cannot be parsed, shows query failed.
                e.printStackTrace();
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getResources().getString(R.string.no_network));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getResources().getString(R.string.query_failed));
                    }
                });
            }
        }
    }
}
