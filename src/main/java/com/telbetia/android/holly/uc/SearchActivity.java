/*
 * Searches members, groups and departments loaded from the local DAOs and, on a tap, opens a chat
 * or detail screen, returns the chosen id to the caller, or forwards a chat message, depending on
 * the "clickType" extra. onCreate sets the layout and calls initData, which reads the extras,
 * builds empty lists and the adapter, then starts loadData, whose background thread fills the
 * candidate lists and hands them to the main thread. Each text change calls search, which bumps
 * the static searchSequence and submits a SearchTask to a three-thread pool. Only the task whose
 * number is still current writes into the SearchResults that ResultAdapter and the child-click
 * listener both read by section title. onDestroy resets the sequence and stops the pool.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.MessageSender;
import com.telbetia.android.utils.TextValidator;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类名 搜索
 */
public class SearchActivity extends UcBaseActivity {
    //搜索序列号
    private static volatile int searchSequence;

    // 搜索类型，可以搜索联系人、群组、部门
    private int searchType;
    // 当前执行的操作，在转发消息时需要执行发送操作
    private int clickType;

    /**
     * The logged-in user, read once in initData; its id and account drive speak-state filtering,
     * session ids, the helper-account prefix and the level check in loadData.
     */
    private UserInfo currentUser;

    /**
     * Shows one section per title in results.getGroupTitles(), kept expanded after each search and
     * protected from collapsing by the group-click listener.
     */
    private ExpandableListView resultList;

    // 所有部门
    private List<Department> allDepartments;
    // 部门分类中显示的部门
    private List<Department> boundDepartments;
    // 群组分类中显示的部门
    private List<Department> departments;
    /**
     * Candidate groups; with members and the department lists above, these lists are filled only
     * on the main thread at the end of loadData, and each SearchTask copies them when it is
     * constructed.
     */
    private List<Group> groups;
    /**
     * Candidate members, already narrowed by searchType, the range extras and the current user's
     * level.
     */
    private List<Member> members;

    /**
     * Created once and never reassigned, because ResultAdapter keeps this same reference; searches
     * replace its lists' contents in place.
     */
    private SearchResults results;
    /**
     * Fixed pool of three threads, so several searches can run at once; the sequence number, not
     * completion order, decides which result is shown.
     */
    private ExecutorService searchExecutor;
    private ResultAdapter adapter;

    private void hideSoftInput() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) CommonUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds a direct-chat session id that is the same whichever side starts the chat by putting
     * the lexicographically smaller id first; for example ("u2", "u1") and ("u1", "u2") both give
     * "u1u2".
     */
    private String makeSessionId(String one, String other) {
        if (one.compareTo(other) <= 0) {
            return one + other;
        } else {
            return other + one;
        }
    }

    /**
     * Fields must be set before initViews, which reads searchType for the title and wraps results
     * in the adapter; loadData runs last so its main-thread callback finds the list fields already
     * created.
     */
    private void initData() {
        Intent intent = getIntent();
        searchType = intent.getIntExtra("searchType", 0);
        clickType = intent.getIntExtra("clickType", 0);
        // Assumes the application context is a UCApplication holding the logged-in user; every
        // later filter depends on this value.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        results = new SearchResults();
        searchExecutor = Executors.newFixedThreadPool(3);
        allDepartments = new ArrayList<>();
        boundDepartments = new ArrayList<>();
        departments = new ArrayList<>();
        groups = new ArrayList<>();
        members = new ArrayList<>();
        initViews();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The progress dialog is not cancelable and is dismissed only in the main-thread callback
        // at the end of the loading thread.
        showProgress(getResources().getString(R.string.please_wait), false);

        // The loading thread fills its own local lists and touches the activity's fields only
        // through runOnMainThread, so list changes happen on the main thread.
        new Thread(new Runnable() {
            public void run() {
                List<Department> boundDepartments = new ArrayList<>();
                List<Department> departments = new ArrayList<Department>();
                List<Group> groups = new ArrayList<Group>();
                List<Member> members = new ArrayList<Member>();
                // Every department is read for all search types, but only searchType 2 copies them
                // into the department section.
                List<Department> allDepartments = new DepartmentDao(getApplicationContext()).findAll();

                // searchType 0 searches members only: no range ids gives all enabled visible
                // members, memberDataType 0 keeps members inside the ids, 1 keeps members outside
                // them, and any other value leaves the list empty.
                if (searchType == 0) {
                    int dataType = getIntent().getIntExtra("memberDataType", 0);
                    ArrayList<String> memberRangIds = getIntent().getStringArrayListExtra("memberRangIds");

                    if (memberRangIds == null || memberRangIds.size() == 0) {
                        members.addAll(new MemberDao(getApplicationContext()).getEnabledVisibleMembers());
                    } else {
                        if (dataType == 0) {
                            members.addAll(new MemberDao(getApplicationContext()).getEnabledMembersIn(memberRangIds));
                        } else if (dataType == 1) {
                            members.addAll(new MemberDao(getApplicationContext()).getEnabledMembersNotIn(memberRangIds));
                        }
                    }
                } else if (searchType == 1) {
                    // searchType 1 offers the user's departments and all groups, minus those the
                    // user may not post to, plus members; memberDataType is read again here to
                    // choose the member set.
                    int dataType = getIntent().getIntExtra("memberDataType", 0);
                    departments.addAll(CommonUtils.getDepartmentList(currentUser.getAccount(), currentUser.getId()));
                    groups.addAll(new GroupDao(getApplicationContext()).findAll());

                    // 禁言且当前用户既非创建人也非管理员的部门
                    List<Department> listHasSpeakDepartment = new ArrayList<Department>();
                    for (Iterator<Department> iterator = departments.iterator(); iterator.hasNext(); ) {
                        Department department = iterator.next();
                        // A department is dropped only when speakState is 1 and the user is
                        // neither its creator nor among its admins; for example a muted department
                        // whose admins include the user stays.
                        if (department.getSpeakState() == 1 && !department.getCreate_user().equals(currentUser.getId())
                                && !CommonUtils.containsId(department.getAdmins(), currentUser.getId())) {
                            listHasSpeakDepartment.add(department);
                        }
                    }
                    departments.removeAll(listHasSpeakDepartment);

                    List<Group> listHasSpeakGroup = new ArrayList<Group>();
                    // 非群组创建人，群组管理员
                    for (Iterator<Group> iterator = groups.iterator(); iterator.hasNext(); ) {
                        Group group = iterator.next();
                        // Same rule for groups, using the creator and the admin list.
                        if (group.getSpeakState() == 1 && !group.getCreator().equals(currentUser.getId())
                                && !CommonUtils.containsId(group.getAdmin(), currentUser.getId())) {
                            listHasSpeakGroup.add(group);
                        }
                    }
                    groups.removeAll(listHasSpeakGroup);

                    // memberDataType 0 lists enabled members other than the current user; any
                    // other value lists the enabled visible members.
                    if (dataType == 0) {
                        members.addAll(new MemberDao(getApplicationContext()).getEnabledMembersExcluding(currentUser.getId()));
                    } else {
                        members.addAll(new MemberDao(getApplicationContext()).getEnabledVisibleMembers());
                    }
                } else if (searchType == 2) {
                    // searchType 2 fills every section with no mute filtering: all departments for
                    // the department section, the user's departments plus all groups for the group
                    // section, and all enabled members.
                    MemberDao memberDao = new MemberDao(getApplicationContext());

                    boundDepartments.addAll(allDepartments);
                    departments.addAll(CommonUtils.getDepartmentList(currentUser.getAccount(), currentUser.getId()));
                    groups.addAll(new GroupDao(getApplicationContext()).findAll());
                    members.addAll(memberDao.getEnabledMembers());
                }
                // 级别为2的用户不显示部门，只显示范围为1的成员
                Member member = new MemberDao(getApplicationContext()).getMemberById(currentUser.getId());
                // At level 2 both department lists are cleared, so those sections never appear,
                // and only members with range 1 are kept; groups are left as loaded.
                if(member.getLevel()==2){
                    boundDepartments.clear();
                    departments.clear();

                    List<Member> memberByShow=new ArrayList<Member>();
                    for(Member member2:members){
                        if(member2.getRange()==1){
                            memberByShow.add(member2);
                        }
                    }
                    members.clear();
                    members.addAll(memberByShow);
                }
                // Final aliases so the main-thread runnable below can capture the locally built
                // lists.
                final List<Department> allDepartment = allDepartments;
                final List<Department> boundDepartment = boundDepartments;
                final List<Department> department = departments;
                final List<Group> groupList = groups;
                final List<Member> memberList = members;
                CommonUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        dismissProgress();
                        // allDepartments is appended to without clearing, while the other four
                        // lists are cleared and refilled. A search typed before this callback
                        // copies empty lists and finds nothing until the text changes again.
                        SearchActivity.this.allDepartments.addAll(allDepartment);
                        SearchActivity.this.boundDepartments.clear();
                        SearchActivity.this.departments.clear();
                        SearchActivity.this.groups.clear();
                        SearchActivity.this.members.clear();
                        SearchActivity.this.boundDepartments.addAll(boundDepartment);
                        SearchActivity.this.departments.addAll(department);
                        SearchActivity.this.groups.addAll(groupList);
                        SearchActivity.this.members.addAll(memberList);
                    }
                });
            }
        }).start();
    }

    // 初始化视图
    private void initViews() {
        // The title depends only on searchType: 2 and 3 get their own strings, and every other
        // value, including 0 and 1, gets the colleague-only title.
        View headerView = findViewById(R.id.publicTitle);
        LinearLayout backButton = (LinearLayout) headerView.findViewById(R.id.img_pb_title_back);
        TextView title = (TextView) headerView.findViewById(R.id.tv_title);
        if (searchType == 2) {
            title.setText(getResources().getString(R.string.search_colleagues_groups));
        } else if(searchType==3){
            title.setText(getResources().getString(R.string.search_colleagues_groups_departments));
        }  else {
            title.setText(getResources().getString(R.string.search_colleagues));
        }
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

        EditText searchBox = (EditText) findViewById(R.id.et_searchActivity);
        searchBox.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit, including clearing the box; an empty query produces empty result
            // lists, so the list falls back to the empty view.
            public void afterTextChanged(Editable text) {
                search(text.toString());
            }
        });

        resultList = (ExpandableListView) findViewById(R.id.expandListView_searchActivity);
        // Inflated with resultList as parent but not attached, so the layout parameters match the
        // list while CommonUtils.addEmptyView places the view.
        View noResultView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, resultList, false);
        TextView noResultTextView = (TextView) noResultView.findViewById(R.id.tv_empty_top);
        noResultTextView.setText(getResources().getString(R.string.no_search_results_2));
        CommonUtils.addEmptyView(resultList, noResultView, 3);

        adapter = new ResultAdapter(results);
        resultList.setAdapter(adapter);
        // Returning true consumes group clicks, so sections cannot be collapsed; together with
        // expandAllGroups after each search, every result stays visible.
        resultList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
                return true;
            }
        });

        resultList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long id) {
                // The section is found by comparing its title with the localized string resources,
                // the same strings SearchTask added, so both must come from the same resources.
                String groupTitle = adapter.getGroup(groupPosition);
                // 搜索的操作，点击跳转到聊天
                if (clickType == 0) {
                    // 点击了成员
                    if (getResources().getString(R.string.members).equals(groupTitle)) {
                        Member member = results.getMembers().get(childPosition);
                        String messageto = member.getUserid();
                        // A member id starting with the user's account followed by "helper" opens
                        // a chat titled as the assistant; any other member opens the member detail
                        // screen.
                        if (messageto.startsWith(currentUser.getAccount() + "helper")) {
                            Intent intent = new Intent(SearchActivity.this, ChatAndTaskActivity.class);
                            intent.putExtra("type", "User");
                            intent.putExtra("title", getResources().getString(R.string.assistant_bot));
                            intent.putExtra("messageto", messageto);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SearchActivity.this, MemberDetailActivity.class);
                            intent.putExtra("memberId", messageto);
                            startActivity(intent);
                        }
                    // 点击了群组和部门
                    } else if (getResources().getString(R.string.group).equals(groupTitle)) {
                        // The group section holds departments first and groups after them; with 2
                        // departments and 3 groups, children 0 and 1 are departments and child 3
                        // maps to group index 3 - 2 = 1.
                        if (childPosition < results.getGroupDepartments().size()) {
                            Department department = results.getGroupDepartments().get(childPosition);
                            Intent intent = new Intent(SearchActivity.this, ChatAndTaskActivity.class);
                            // A department whose id equals its account id is opened as "Staff",
                            // otherwise as "Department".
                            intent.putExtra("type", !department.get_id().equals(department.getAccount()) ? "Department" : "Staff");
                            intent.putExtra("title", department.getName());
                            intent.putExtra("messageto", department.get_id());
                            startActivity(intent);
                        } else {
                            Group group = results.getGroups().get(childPosition - results.getGroupDepartments().size());
                            Intent intent = new Intent(SearchActivity.this, ChatAndTaskActivity.class);
                            intent.putExtra("type", "Group");
                            intent.putExtra("title", group.getTitle());
                            intent.putExtra("messageto", group.getGroupId());
                            startActivity(intent);
                        }
                    // 点击了部门
                    } else if (getResources().getString(R.string.department).equals(groupTitle)) {
                        Intent intent = new Intent(SearchActivity.this, MemberListActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("groupOrDepartmentId", results.getDepartments().get(childPosition).get_id());
                        startActivity(intent);
                    }
                    // In navigation mode the search screen closes after any child click, leaving
                    // the opened screen on top.
                    finish();
                // 选择操作，返回所选的成员、部门或群组
                } else if (clickType == 1) {
                    // 点击了成员
                    if (getResources().getString(R.string.members).equals(groupTitle)) {
                        Member member = results.getMembers().get(childPosition);
                        // Returned "type" codes are 0 for a member, 1 for a group and 2 for a
                        // department, each with its id under "id".
                        Intent intent = new Intent().putExtra("type", 0).putExtra("id", member.getUserid());
                        // 返回成员id
                        setResult(Activity.RESULT_OK, intent);
                    // 点击了群组和部门
                    } else if (getResources().getString(R.string.group).equals(groupTitle)) {
                        if (childPosition < results.getGroupDepartments().size()) {
                            Department department = results.getGroupDepartments().get(childPosition);
                            Intent intent = new Intent().putExtra("type", 2).putExtra("id", department.get_id());
                            // 返回部门
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            Group group = results.getGroups().get(childPosition - results.getGroupDepartments().size());
                            Intent intent = new Intent().putExtra("type", 1).putExtra("id", group.getGroupId());
                            // 返回群id
                            setResult(Activity.RESULT_OK, intent);
                        }
                    }
                    finish();
                // 转发消息
                } else if (clickType == 2) {
                    // Forward mode reads the message to forward from the "ChatMessage" extra and
                    // sets its target fields before asking; the send happens only if the dialog is
                    // confirmed, and cancelling leaves this screen open.
                    final MessageSender messageSender = new MessageSender();
                    final boolean isTransmitLocation = getIntent().getBooleanExtra("isTransmitLocation", false);
                    final ChatMessage message = (ChatMessage) getIntent().getSerializableExtra("ChatMessage");
                    // 发送成员消息
                    if (getResources().getString(R.string.members).equals(groupTitle)) {
                        final Member member = results.getMembers().get(childPosition);
                        message.setType("User");
                        message.setMessageto(member.getUserid());
                        // Direct messages use the ordered pair of user ids as session id, while
                        // department and group messages below use the target id itself.
                        message.setSessionid(makeSessionId(currentUser.getId(), member.getUserid()));
                        showChoiceDialog(getResources().getString(R.string.forward_to) + member.getDisplayname(), "", 
                                getResources().getString(R.string.send), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {

                                    public void onConfirm() {
                                        messageSender.send(SearchActivity.this, isTransmitLocation, message);
                                        // A "logShare" message only shows a toast after sending
                                        // and keeps this screen open; any other type opens the
                                        // target chat and closes the search.
                                        if (!"logShare".equals(message.getMessagetype())){
                                            startActivity(new Intent(SearchActivity.this, ChatAndTaskActivity.class).
                                                    putExtra("type", "User").
                                                    putExtra("title", member.getDisplayname()).
                                                    putExtra("messageto", member.getUserid()));
                                            finish();
                                        } else {
                                            CommonUtils.showShortToast(getResources().getString(R.string.invited));
                                        }
                                    }
                                });
                    // 发送群组消息
                    } else if (getResources().getString(R.string.group).equals(groupTitle)) {
                        if (childPosition < results.getGroupDepartments().size()) {
                            final Department department = results.getGroupDepartments().get(childPosition);
                            // The Staff/Department choice follows the same id-equals-account rule
                            // as in navigation mode, and the confirm handler repeats it for the
                            // chat it opens.
                            if (department.get_id().equals(department.getAccount())) {
                                message.setType("Staff");
                                message.setMessageto(department.get_id());
                                message.setSessionid(department.get_id());
                            } else {
                                message.setType("Department");
                                message.setMessageto(department.get_id());
                                message.setSessionid(department.get_id());
                            }
                            showChoiceDialog(getResources().getString(R.string.forward_to) + department.getName(), "", 
                                    getResources().getString(R.string.send), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {

                                        public void onConfirm() {
                                            messageSender.send(SearchActivity.this, isTransmitLocation, message);
                                            if ("logShare".equals(message.getMessagetype())) {
                                                CommonUtils.showShortToast(getResources().getString(R.string.invited));
                                            } else {
                                                startActivity(new Intent(SearchActivity.this, ChatAndTaskActivity.class).
                                                        putExtra("type", department.get_id().equals(department.getAccount())
                                                                ? "Staff" : "Department").
                                                        putExtra("title", department.getName()).putExtra("messageto", department.get_id()));
                                                finish();
                                            }
                                        }
                                    });
                        // 群组消息
                        } else {
                            // Groups follow the departments in this section, so the child index is
                            // shifted by the department count.
                            final Group group = results.getGroups().get(childPosition - results.getGroupDepartments().size());
                            message.setType("Group");
                            message.setMessageto(group.getGroupId());
                            message.setSessionid(group.getGroupId());
                            showChoiceDialog(getResources().getString(R.string.forward_to) + group.getTitle(), "", 
                                    getResources().getString(R.string.send), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {

                                        public void onConfirm() {
                                            messageSender.send(SearchActivity.this, isTransmitLocation, message);
                                            if ("logShare".equals(message.getMessagetype())) {
                                                CommonUtils.showShortToast(getResources().getString(R.string.invited));
                                            } else {
                                                startActivity(new Intent(SearchActivity.this, ChatAndTaskActivity.class).
                                                        putExtra("type", "Group").
                                                        putExtra("title", group.getTitle()).putExtra("messageto", group.getGroupId()));
                                                finish();
                                            }
                                        }
                                    });
                        }
                    }
                }
                // Returning false reports the click as not consumed in every mode.
                return false;
            }
        });
    }

    /**
     * Runs on the main thread for every edit; the task is built here, so its list snapshots come
     * from the main thread, and it carries the sequence value it was given.
     */
    private void search(String query) {
        ++searchSequence;
        searchExecutor.execute(new SearchTask(searchSequence, query));
    }

    /**
     * One search: it matches the keyword against its own snapshots of the candidate lists on a
     * pool thread and publishes only if it is still the newest search.
     */
    private class SearchTask implements Runnable {
        private int sequence;
        private String keyword;
        // Copies taken on the main thread, where the load refills the activity's lists.
        private final List<Member> members = new ArrayList<Member>(SearchActivity.this.members);
        private final List<Group> groups = new ArrayList<Group>(SearchActivity.this.groups);
        private final List<Department> departments = new ArrayList<Department>(SearchActivity.this.departments);
        private final List<Department> boundDepartments = new ArrayList<Department>(SearchActivity.this.boundDepartments);

        public SearchTask(int searchSequence, String keyword) {
            this.sequence = searchSequence;
            this.keyword = keyword;
        }

        // 执行搜索匹配
        public void run() {
            final List<String> groupTitles = new ArrayList<>();
            final List<Member> memberList = new ArrayList<Member>();
            final List<Group> groupList = new ArrayList<Group>();
            final List<Department> departmentGroupList = new ArrayList<Department>();
            final List<Department> departmentList = new ArrayList<Department>();
            // An empty keyword skips all matching, so every result list and the title list stay
            // empty and the list is cleared.
            if (!TextUtils.isEmpty(keyword)) {
                // Upper-casing lets letter queries match sort_char and pinyin, which are
                // upper-cased before each comparison; Chinese characters and digits are unchanged.
                keyword = keyword.toUpperCase();
                // 电话号码
                if (TextValidator.isPhoneNumber(keyword)) {
                    for (Member member : members) {
                        if (member.getDisplayname().contains(keyword) || member.getMobile().contains(keyword)) {
                            memberList.add(member);
                        }
                    }
                    for (Group group : groups) {
                        if (group.getTitle().contains(keyword)) {
                            groupList.add(group);
                        }
                    }
                    for (Department department : departments) {
                        if (department.getName().contains(keyword)) {
                            departmentGroupList.add(department);
                        }
                    }
                    for (Department department : boundDepartments) {
                        if (department.getName().contains(keyword)) {
                            departmentList.add(department);
                        }
                    }
                // 中文关键字
                } else if (TextValidator.containsChinese(keyword)) {
                    // A query containing Chinese matches display names, group titles and
                    // department names only, with no pinyin matching.
                    for (Member member : members) {
                        if (member.getDisplayname().contains(keyword)) {
                            memberList.add(member);
                        }
                    }
                    for (Group group : groups) {
                        if (group.getTitle().contains(keyword)) {
                            groupList.add(group);
                        }
                    }
                    for (Department department : departments) {
                        if (department.getName().contains(keyword)) {
                            departmentGroupList.add(department);
                        }
                    }
                    for (Department department : boundDepartments) {
                        if (department.getName().contains(keyword)) {
                            departmentList.add(department);
                        }
                    }
                // 字母
                } else if (TextValidator.isAlphabetic(keyword)) {
                    // Letter queries match either sort_char or pinyin, case-insensitively; for
                    // example "ZS" matches a member whose sort_char is "zs".
                    for (Member member : members) {
                        if (member.getSort_char().toUpperCase().contains(keyword) || member.getPinyin().toUpperCase().contains(keyword)) {
                            memberList.add(member);
                        }
                    }
                    for (Group group : groups) {
                        if (group.getSort_char().toUpperCase().contains(keyword) || group.getPinyin().toUpperCase().contains(keyword)) {
                            groupList.add(group);
                        }
                    }
                    for (Department department : departments) {
                        if (department.getSort_char().toUpperCase().contains(keyword) || department.getPinyin().toUpperCase().contains(keyword)) {
                            departmentGroupList.add(department);
                        }
                    }
                    for (Department department : boundDepartments) {
                        if (department.getSort_char().toUpperCase().contains(keyword) || department.getPinyin().toUpperCase().contains(keyword)) {
                            departmentList.add(department);
                        }
                    }
                // 默认为拼音
                } else {
                    // Any other non-empty query falls through to the same sort_char and pinyin
                    // matching as the letter branch.
                    for (Member member : members) {
                        if (member.getSort_char().toUpperCase().contains(keyword) || member.getPinyin().toUpperCase().contains(keyword)) {
                            memberList.add(member);
                        }
                    }
                    for (Group group : groups) {
                        if (group.getSort_char().toUpperCase().contains(keyword) || group.getPinyin().toUpperCase().contains(keyword)) {
                            groupList.add(group);
                        }
                    }
                    for (Department department : departments) {
                        if (department.getSort_char().toUpperCase().contains(keyword) || department.getPinyin().toUpperCase().contains(keyword)) {
                            departmentGroupList.add(department);
                        }
                    }
                    for (Department department : boundDepartments) {
                        if (department.getSort_char().toUpperCase().contains(keyword) || department.getPinyin().toUpperCase().contains(keyword)) {
                            departmentList.add(department);
                        }
                    }
                }
            }
            // Titles are added only for non-empty sections and always in the order members, group,
            // department, so section positions shift with the results; the adapter and click
            // listener look titles up by position.
            if (memberList.size() != 0) {
                groupTitles.add(getResources().getString(R.string.members));
            }
            // Groups and the user's departments share one section, so it appears if either list
            // matched.
            if (groupList.size() + departmentGroupList.size() != 0) {
                groupTitles.add(getResources().getString(R.string.group));
            }
            if (departmentList.size() != 0) {
                groupTitles.add(getResources().getString(R.string.department));
            }
            // 结果较少时为成员拼接所属部门路径
            if(memberList.size()<=30&&memberList.size()>0){
                for (Member member : memberList) {
                    String memberId = member.getUserid();
                    List<String> deptList = CommonUtils.getDepartmentIds(memberId);
                    String departmentPath = "";
                    // Joins the names of the member's departments with "/", no separator after the
                    // last; ids resolving to "Sales" and "East" give "Sales/East".
                    for(int i=0;i<deptList.size();i++){
                        String deptId = deptList.get(i);
                        DepartmentDao departmentDao = new DepartmentDao(SearchActivity.this);
                        Department department = departmentDao.findById(deptId);
                        String departmentName = department.getName();
                        if(i==deptList.size()-1){
                            departmentPath +=departmentName ;
                        }else{
                            departmentPath +=departmentName +"/"  ;
                        }
                    }
                    member.setDepartmentName(departmentPath);
                }
            }
            // 判断是否是最新一次搜索的结果
            if (sequence == searchSequence) {
                CommonUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        if (sequence != searchSequence) {
                            return;
                        }
                        // The lists are cleared and refilled in place rather than replaced,
                        // because the adapter reads them through the same SearchResults object.
                        results.getGroupTitles().clear();
                        results.getMembers().clear();
                        results.getGroups().clear();
                        results.getGroupDepartments().clear();
                        results.getDepartments().clear();
                        results.getGroupTitles().addAll(groupTitles);
                        results.getMembers().addAll(memberList);
                        results.getGroups().addAll(groupList);
                        results.getGroupDepartments().addAll(departmentGroupList);
                        results.getDepartments().addAll(departmentList);
                        adapter.notifyDataSetChanged();
                        // 展开所有结果树节点
                        CommonUtils.expandAllGroups(resultList, adapter);
                    }
                });
            }
        }
    }

    /**
     * Holds the five result lists the adapter renders; each getter creates its list on first call,
     * so callers never get null, and contents change only in SearchTask's main-thread callback.
     */
    private class SearchResults {
        // 成员，群组、部门的二级分类
        public final String memberLabel = getResources().getString(R.string.members);
        public final String groupLabel = getResources().getString(R.string.group);
        public final String departmentLabel = getResources().getString(R.string.department);
        private List<String> groupTitles;
        private List<Member> memberList;
        private List<Group> groupList;
        private List<Department> groupDepartmentList;
        private List<Department> departmentList;

        public List<Department> getGroupDepartments() {
            if (groupDepartmentList == null) {
                groupDepartmentList = new ArrayList<Department>();
            }
            return groupDepartmentList;
        }

        public List<Department> getDepartments() {
            if (departmentList == null) {
                departmentList = new ArrayList<Department>();
            }
            return departmentList;
        }

        public List<String> getGroupTitles() {
            if (groupTitles == null) {
                groupTitles = new ArrayList<String>();
            }
            return groupTitles;
        }

        public List<Group> getGroups() {
            if (groupList == null) {
                groupList = new ArrayList<Group>();
            }
            return groupList;
        }

        public List<Member> getMembers() {
            if (memberList == null) {
                memberList = new ArrayList<Member>();
            }
            return memberList;
        }
    }

    /**
     * Maps each section title to its backing lists; getChildrenCount, getChild and getChildView
     * must agree on the same title-to-list mapping and on the departments-first order in the group
     * section.
     */
    private class ResultAdapter extends BaseExpandableListAdapter {
        private SearchResults results;

        public ResultAdapter(SearchResults results) {
            this.results = results;
        }

        /**
         * The section title at this position, also used by the click listener to pick the branch.
         */
        public String getGroup(int groupPosition) {
            return results.getGroupTitles().get(groupPosition);
        }

        /**
         * Returns null for a title that matches none of the three resource strings.
         */
        public Object getChild(int groupPosition, int childPosition) {
            String groupTitle = results.getGroupTitles().get(groupPosition);
            if (getResources().getString(R.string.members).equals(groupTitle)) {
                return results.getMembers().get(childPosition);
            } else if (getResources().getString(R.string.group).equals(groupTitle)) {
                if (childPosition < results.getGroupDepartments().size()) {
                    return results.getGroupDepartments().get(childPosition);
                } else {
                    return results.getGroups().get(childPosition - results.getGroupDepartments().size());
                }
            } else if (getResources().getString(R.string.department).equals(groupTitle)) {
                return results.getDepartments().get(childPosition);
            }
            return null;
        }

        /**
         * Child and group ids are just positions, which shift between searches, hence hasStableIds
         * returns false.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * ViewHolder.obtain inflates contact_common_listitem or reuses the recycled view;
         * selection and arrow images are always hidden here.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            ViewHolder holder = ViewHolder.obtain(getApplicationContext(), view, viewGroup, R.layout.contact_common_listitem);
            holder.findView(R.id.select_img).setVisibility(View.GONE);
            holder.findView(R.id.arrowImg).setVisibility(View.GONE);
            UserImageView headerView = (UserImageView) holder.findView(R.id.user_img);
            TextView headerTextView = (TextView) holder.findView(R.id.headerTv);
            TextView textView = (TextView) holder.findView(R.id.descTv);
            String groupTitle = results.getGroupTitles().get(groupPosition);

            // 成员
            if (getResources().getString(R.string.members).equals(groupTitle)) {
                textView.setVisibility(View.VISIBLE);
                final Member member = results.getMembers().get(childPosition);
                String departNname=member.getDepartmentName();
                // The department path is appended in brackets only when it is non-empty; for
                // example "Li" with path "Sales/East" shows "Li(Sales/East)".
                headerTextView.setText(TextUtils.isEmpty(departNname)?member.getDisplayname():(member.getDisplayname() +"("+departNname +")"));
                textView.setText(member.getSignature());
                // The avatar URL is built by FileTransferManager from the member's picture value.
                Uri avatarUrl = Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture()));
                headerView.loadWithThumbnail(SearchActivity.this, avatarUrl, null);
            // 群组和部门
            } else if (getResources().getString(R.string.group).equals(groupTitle)) {
                textView.setVisibility(View.GONE);
                // Department rows in the group section use the department drawable; group rows
                // pick their drawable from the group type.
                if (childPosition < results.getGroupDepartments().size()) {
                    headerView.setPlaceholder(R.drawable.bumen_mo);
                    headerView.loadWithThumbnail(SearchActivity.this, R.drawable.bumen_mo, null);
                    headerTextView.setText(results.getGroupDepartments().get(childPosition).getName());
                } else {
                    Group group = results.getGroups().get(childPosition - results.getGroupDepartments().size());
                    // Only types 0 and 1 set an icon; a group of any other type gets no
                    // placeholder or image call here.
                    if (group.getType() == 0) {
                        headerView.setPlaceholder(R.drawable.group);
                        headerView.loadWithThumbnail(SearchActivity.this, R.drawable.group, null);
                    } else if (group.getType() == 1) {
                        headerView.setPlaceholder(R.drawable.pgroup);
                        headerView.loadWithThumbnail(SearchActivity.this, R.drawable.pgroup, null);
                    }
                    headerTextView.setText(group.getTitle());
                }
            // 部门
            } else if (getResources().getString(R.string.department).equals(groupTitle)) {
                textView.setVisibility(View.GONE);
                headerTextView.setText(results.getDepartments().get(childPosition).getName());
                headerView.setPlaceholder(R.drawable.bumen_mo);
                headerView.loadWithThumbnail(SearchActivity.this, R.drawable.bumen_mo, null);
            }
            return holder.getRootView();
        }

        /**
         * The group section count is groups plus group departments, matching the offset used in
         * getChild and getChildView.
         */
        public int getChildrenCount(int groupPosition) {
            String groupTitle = results.getGroupTitles().get(groupPosition);
            if (getResources().getString(R.string.members).equals(groupTitle)) {
                return results.getMembers().size();
            } else if (getResources().getString(R.string.group).equals(groupTitle)) {
                return results.getGroups().size() + results.getGroupDepartments().size();
            } else if (getResources().getString(R.string.department).equals(groupTitle)) {
                return results.getDepartments().size();
            }
            return 0;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return results.getGroupTitles().size();
        }

        /**
         * Section header rows show the title from getGroup in the grey group-item layout.
         */
        public View getGroupView(int groupPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            ViewHolder holder = ViewHolder.obtain(getApplicationContext(), view, viewGroup, R.layout.item_groupitem_grey);
            TextView textView = (TextView) holder.findView(R.id.expandble_groupitem);
            textView.setText(getGroup(groupPosition));
            return holder.getRootView();
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Every child row is selectable, so the child-click listener receives taps on all
         * sections.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * The layout must be set before initData, because initViews looks up the title bar, search box
     * and list in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_window);
        initData();
    }

    /**
     * searchSequence is static, so it is reset to 0 here for the next instance; shutdownNow
     * interrupts running tasks and drops queued ones.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchSequence = 0;
        searchExecutor.shutdownNow();
    }
}
