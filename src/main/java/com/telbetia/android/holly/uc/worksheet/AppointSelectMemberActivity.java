/*
 * Screen where the user picks who takes a work order: the work-order pool, a service team, or a
 * single engineer. The choice is returned through setResult. onCreate reads the request extras,
 * then initData creates the lists and the search executor, wires the list to the adapter, and
 * loads the candidates from the server into allItems. Search text queues a SearchTask on the
 * executor; a shared version counter lets only the newest search update the list. Tapping a team's
 * select control shows that team's members (inTeamLevel 1), and back returns to the full list
 * before leaving.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.WorkOrderApi;
import app.remote.api.WorkSheetService;
import app.callback.IndexedCallback;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppointSelectMemberActivity extends UcBaseActivity {

    private UserInfo account;
    /**
     * Full top-level list: the optional pool entry, then teams, then engineers who are in no team.
     */
    private List<ListItem> allItems;
    /**
     * Every non-excluded engineer as a member item; team children are picked from here.
     */
    private List<ListItem> memberItems;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place,
     * never reassigned.
     */
    private List<ListItem> displayItems;
    private ItemAdapter adapter;
    private ExecutorService executor;
    /**
     * Bumped on the main thread for each text change. Tasks and callbacks compare their captured
     * id with it so that only the latest search updates the list.
     */
    private volatile int searchVersion;
    private EditText searchEdit;
    private String title;
    private boolean showPool;
    private List<String> excludeMemberIds = new ArrayList<>();
    /**
     * 0 while the top-level or search list is shown, 1 while a team's members are shown;
     * onBackPressed uses it to step out of a team.
     */
    private int inTeamLevel = 0;
    private String workTemplateId;
    /**
     * When it is 1, the server's canGetSheet flag decides whether the pool entry appears;
     * otherwise the isShowPool extra decides.
     */
    private int range = 0;
    private List<String> sheetIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_select_member);

        // 从Intent中获取参数
        title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? getResources().getString(R.string.Select_Responsible_Person) : getIntent().getStringExtra("title");
        workTemplateId = TextUtils.isEmpty(getIntent().getStringExtra("workTemplateId")) ? "" : getIntent().getStringExtra("workTemplateId");
        showPool = getIntent().getBooleanExtra("isShowPool", false);
        range = getIntent().getIntExtra("range", 0);
        if (getIntent().getStringArrayListExtra("sheetIds") != null) {
            sheetIds.addAll(getIntent().getStringArrayListExtra("sheetIds"));
        }
        if (getIntent().getStringArrayListExtra("excludeMemberIds") != null) {
            // Ids listed here are dropped both from the initial lists and from search results.
            excludeMemberIds.addAll(getIntent().getStringArrayListExtra("excludeMemberIds"));
        }

        // 初始化数据
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts queued or running searches. executor is created in initData, so this expects
        // onCreate to have run.
        executor.shutdownNow();
    }

    private void initData() {
        account = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        allItems = new ArrayList<>();
        memberItems = new ArrayList<>();
        displayItems = new ArrayList<>();
        executor = Executors.newFixedThreadPool(3);

        // 初始化视图
        initViews();

        // 加载数据
        loadMembers();
    }

    private void loadMembers() {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().queryAppointMapInfo(account.getAccount(), account.getId(), account.getMepSessionID(), 0, workTemplateId, range, sheetIds, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String json) {
                // The new lists are built in locals and copied into the fields inside one
                // main-thread runnable, so the adapter never sees a half-built list.
                JSONObject result = JSON.parseObject(json);
                List<ListItem> allList = new ArrayList<>();
                List<String> engineers = new ArrayList<>();
                // Shadows the field of the same name, which is why the main-thread block below
                // qualifies the field with the outer instance.
                List<ListItem> memberItems = new ArrayList<>();

                boolean canGet = result.getBoolean("canGetSheet");
                // Decides whether the pool entry is shown. For example, range 1 with isShowPool
                // true but canGetSheet false shows no pool.
                if ((range != 1 && showPool) || (range == 1 && canGet)) {
                    // The id "gdc" marks the pool; the click handler maps it to result type 0.
                    ListItem listItem = new ListItem(0, "gdc", getResources().getString(R.string.Work_Order_Pool), PinyinUtil.toPinyinAbbreviation(getResources().getString(R.string.Work_Order_Pool)), PinyinUtil.toPinyin(getResources().getString(R.string.Work_Order_Pool)), null, null);
                    allList.add(listItem);
                }

                if (!TextUtils.isEmpty(result.getString("engineerIds"))) {
                    engineers.addAll(JSON.parseArray(result.getString("engineerIds"), String.class));
                    // 过滤掉需要排除的人员
                    engineers.removeAll(excludeMemberIds);
                    List<Member> filteredMembers = CommonUtils.getDepartmentMembers(engineers, true);
                    for (Member member : filteredMembers) {
                        memberItems.add(new ListItem(1, member.getUserid(), member.getDisplayname(), member.getPicture(), member.getHeader_char(), member.getSort_char(), null));
                    }
                }

                if (!TextUtils.isEmpty(result.getString("serviceTeamList"))) {
                    JSONArray teams = JSON.parseArray(result.getString("serviceTeamList"));

                    for (int i = 0; i < teams.size(); i++) {
                        JSONObject team = teams.getJSONObject(i);
                        if (!TextUtils.isEmpty(team.getString("members"))) {
                            List<String> members = JSON.parseArray(team.getString("members"), String.class);
                            // 过滤掉需要排除的人员
                            members.removeAll(excludeMemberIds);
                            List<ListItem> children = new ArrayList<>();
                            // Children come from memberItems. A team member who is not among
                            // engineerIds, or who is excluded, is left out of the team.
                            for (ListItem memberItem : memberItems) {
                                if (members.contains(memberItem.id)) {
                                    children.add(memberItem);
                                }
                            }
                            ListItem listItem = new ListItem(0, team.getString("_id"), team.getString("name"), PinyinUtil.toPinyinAbbreviation(team.getString("name")), PinyinUtil.toPinyin(team.getString("name")), null, children);
                            allList.add(listItem);
                            // Engineers who belong to this team are taken out so that the trailing
                            // list holds only engineers in no team.
                            engineers.removeAll(members);
                        } else {
                            // A team without members gets no children, so the adapter hides its
                            // select control.
                            ListItem listItem = new ListItem(0, team.getString("_id"), team.getString("name"), null, PinyinUtil.toPinyinAbbreviation(team.getString("name")), PinyinUtil.toPinyin(team.getString("name")), null);
                            allList.add(listItem);
                        }
                    }
                }

                // Whatever is left in engineers is added as individual top-level rows after the
                // teams.
                List<Member> filteredMembers = CommonUtils.getDepartmentMembers(engineers, true);
                for (Member member : filteredMembers) {
                    allList.add(new ListItem(1, member.getUserid(), member.getDisplayname(), member.getPicture(), member.getHeader_char(), member.getSort_char(), null));
                }

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        allItems.clear();
                        displayItems.clear();
                        AppointSelectMemberActivity.this.memberItems.clear();
                        allItems.addAll(allList);
                        displayItems.addAll(allItems);
                        AppointSelectMemberActivity.this.memberItems.addAll(memberItems);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            @Override
            public void onFailure(int errorCode, String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The only button closes the screen, because without the data nothing can
                        // be chosen.
                        showChoiceDialog(getResources().getString(R.string.Prompt), getResources().getString(R.string.Query_Data_Failed), getResources().getString(R.string.Got_It), "", 1, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        final TextView two_title = (TextView) publicTitle.findViewById(R.id.tv_title);
        two_title.setText(title);
        two_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout two_img_pb_title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        two_img_pb_title_back.setVisibility(View.VISIBLE);

        searchEdit = (EditText) findViewById(R.id.et_search_AppointSelectMemberActivity);
        TextView mTvSearch = (TextView) findViewById(R.id.tv_search_AppointSelectMemberActivity);
        // The search button is hidden; searching runs on every text change instead.
        mTvSearch.setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.mListView_AppointSelectMemberActivity);

        adapter = new ItemAdapter(displayItems);
        listView.setAdapter(adapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                performSearch(s.toString());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result type is 0 for the pool, 2 for a team and 1 for an engineer; the row's
                // id and name go back as _id and title.
                ListItem itemObject = displayItems.get(position);
                int type;
                if (itemObject.getKind() == 0) {
                    if (itemObject.getId().equals("gdc")) {
                        type = 0;
                    } else {
                        type = 2;
                    }
                } else {
                    type = 1;
                }
                setResult(RESULT_OK, new Intent().putExtra("type", type).putExtra("_id", itemObject.getId()).putExtra("title", itemObject.getName()));
                finish();
            }
        });
        two_img_pb_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button goes through onBackPressed, so inside a team it first
                // returns to the full list.
                onBackPressed();
            }
        });
    }

    private void performSearch(String query) {
        // Increment and capture happen together on the main thread. Typing "a" then "ab" queues
        // versions 1 and 2, and a late reply for version 1 is dropped because 1 no longer matches.
        searchVersion++;
        executor.execute(new SearchTask(query, searchVersion));
    }

    private class SearchTask implements Runnable {
        private String keyword;
        private int requestId;

        public SearchTask(String keyword, int requestId) {
            this.keyword = keyword;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            // Uses keyword, the text captured when this task was queued. An empty keyword
            // restores the full list, which is copied on the main thread.
            String query = keyword;
            final List<ListItem> searchResults = new ArrayList<>();
            if (TextUtils.isEmpty(query)) {
                inTeamLevel = 0;
                // Checked once before posting and again on the main thread, because another
                // keystroke can arrive in between.
                if (requestId == searchVersion) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestId != searchVersion) {
                                return;
                            }
                            // allItems is read on the main thread, where the load callback also
                            // writes it.
                            searchResults.addAll(allItems);
                            inTeamLevel = 0;
                            displayItems.clear();
                            displayItems.addAll(searchResults);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                WorkSheetService.getInstance().searchEngineerAndTeam(account.getAccount(), account.getId(), account.getMepSessionID(), keyword, "all", new IndexedCallback<Map<String, String>>() {
                    @Override
                    public void onItem(int index, Map<String, String> map) {

                        String teamList = map.get("team_list");
                        String memberList = map.get("user_list");
                        JSONArray teams = JSON.parseArray(teamList);
                        JSONArray members = JSON.parseArray(memberList);
                        // Search results are a flat list. Each team gets an empty child list, so
                        // its select control stays hidden and a tap selects the team directly.
                        final List<ListItem> searchResults = new ArrayList<>();

                        for (int i = 0; i < teams.size(); i++) {
                            JSONObject team = teams.getJSONObject(i);
                            ListItem listItem = new ListItem(0, team.getString("_id"), team.getString("name"), "", "", "", new ArrayList<ListItem>());
                            searchResults.add(listItem);
                        }

                        for (int i = 0; i < members.size(); i++) {
                            JSONObject jsonObject = members.getJSONObject(i);
                            // Only excludeMemberIds filters search results; no engineer-list
                            // restriction is applied here.
                            if (excludeMemberIds.contains(jsonObject.getString("id"))) {
                                continue;
                            }
                            // Members found by search carry an empty picture, so their rows show
                            // the placeholder avatar.
                            ListItem listItem = new ListItem(1, jsonObject.getString("id"), jsonObject.getString("name"), "", "", "", new ArrayList<ListItem>());
                            searchResults.add(listItem);
                        }

                        if (requestId == searchVersion) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (requestId != searchVersion) {
                                        return;
                                    }
                                    inTeamLevel = 0;
                                    displayItems.clear();
                                    displayItems.addAll(searchResults);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (requestId == searchVersion) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (requestId != searchVersion) {
                                        return;
                                    }
                                    inTeamLevel = 0;
                                    // A failed search leaves the list empty rather than showing
                                    // stale results.
                                    displayItems.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Row model. Kind 0 is the pool or a team and kind 1 is an engineer; the kind doubles as the
     * adapter's view type.
     */
    private class ListItem {
        private int kind;
        private String id;
        private String name;
        private String picture;
        private String headerChar;
        private String sortChar;
        private List<ListItem> children;

        public ListItem(int kind, String id, String name, String picture, String headerChar, String sortChar, List<ListItem> children) {
            this.kind = kind;
            this.id = id;
            this.name = name;
            this.picture = picture;
            this.headerChar = headerChar;
            this.sortChar = sortChar;
            this.children = children;
        }

        public String getHeaderChar() {
            // The getters replace null with an empty string or list and store it, so getView and
            // the "gdc" comparison need no null checks.
            if (headerChar == null) {
                headerChar = "";
            }
            return headerChar;
        }

        public List<ListItem> getChildren() {
            if (children == null) {
                children = new ArrayList<ListItem>();
            }
            return children;
        }

        public String getPicture() {
            if (picture == null) {
                picture = "";
            }
            return picture;
        }

        public String getSortChar() {
            if (sortChar == null) {
                sortChar = "";
            }
            return sortChar;
        }

        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public int getKind() {
            return kind;
        }

        public String getId() {
            if (id == null) {
                id = "";
            }
            return id;
        }

        public void setHeaderChar(String headerChar) {
            this.headerChar = headerChar;
        }

        public void setChildren(List<ListItem> children) {
            this.children = children;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setSortChar(String sortChar) {
            this.sortChar = sortChar;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    @Override
    public void onBackPressed() {
        // Inside a team, back restores the top-level list instead of closing the screen.
        if (inTeamLevel == 0) {
            super.onBackPressed();
        } else {
            inTeamLevel = 0;
            displayItems.clear();
            displayItems.addAll(allItems);
            adapter.notifyDataSetChanged();
        }
    }

    private class ItemAdapter extends BaseAdapter {
        private List<ListItem> items;

        public ItemAdapter(List<ListItem> items) {
            this.items = items;
        }
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }
        @Override
        public int getViewTypeCount() {
            // Must match the two kind values, because getItemViewType returns the kind and has to
            // lie in the range 0 to 1.
            return 2;
        }
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getKind();
        }
        @Override
        public ListItem getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ListItem item = getItem(position);
            if (getItemViewType(position) == 0) {
                ViewHolder viewHolder = ViewHolder.obtain(AppointSelectMemberActivity.this, convertView, parent, R.layout.item_appoint_member_team);
                TextView tvTitle = (TextView) viewHolder.findView(R.id.tv_title_item_appoint_member_team);
                TextView tvSelect = (TextView) viewHolder.findView(R.id.tv_select_item_appoint_member_team);

                tvTitle.setText(item.getName());
                if (item.getChildren().size() == 0) {
                    tvSelect.setVisibility(View.GONE);
                } else {
                    tvSelect.setVisibility(View.VISIBLE);
                }
                // The listener is set again on every bind so that a recycled row refers to the
                // item it now shows.
                tvSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inTeamLevel = 1;
                        displayItems.clear();
                        // Drilling in replaces the visible list with the team's children; back
                        // restores allItems.
                        displayItems.addAll(item.getChildren());
                        adapter.notifyDataSetChanged();
                    }
                });
                return viewHolder.getRootView();
            } else {
                ViewHolder viewHolder = ViewHolder.obtain(AppointSelectMemberActivity.this, convertView, parent, R.layout.item_member);
                ImageView imgIcon = (ImageView) viewHolder.findView(R.id.img_picture_item_member);
                TextView tvTitle = (TextView) viewHolder.findView(R.id.tv_title_item_member);

                // The avatar URL is built from the picture field, shown circle-cropped, with a
                // default user image while loading.
                new GlideImageLoader().setPlaceholder(R.drawable.user_1).applyTransform("circleCrop")
                        .loadWithThumbnail(AppointSelectMemberActivity.this, FileTransferManager.getInstance().getImageUrl(1, item.getPicture()), imgIcon, null);
                tvTitle.setText(item.getName());

                return viewHolder.getRootView();
            }
        }
    }
}
