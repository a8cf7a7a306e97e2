package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ContactListAdapter;
import adapter.ContactSelection;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ToFindActivity extends UcBaseActivity {
    private ContactListAdapter memberAdapter;
    private ContactSelection memberHolder;
    private String groupType;
    private String sessionId;
    private List<Member> allMembers;
    private ExecutorService executor;
    private UserInfo userInfo;
    private volatile int searchSeq;


    private void loadMembers() {
        showProgress(getResources().getString(R.string.please_wait),false);
        new Thread(new MemberLoader()).start();
    }

    private class MemberLoader implements Runnable {

        @Override
        public void run() {
            final List<Member> members = new ArrayList<Member>();

            if ("Group".equals(groupType)) {
                Group group = new GroupDao(getApplicationContext()).findById(sessionId);
                List<String> memberIds = JSON.parseArray(group.getMember(), String.class);
                members.addAll(new MemberDao(getApplicationContext()).getEnabledMembersIn(memberIds));
            } else if ("Department".equals(groupType)) {
                Department department = new DepartmentDao(getApplicationContext()).findById(sessionId);
                List<String> memberIds = CommonUtils.getDepartmentMemberIds(sessionId);
                memberIds.removeAll(department.getLeader());
                memberIds.addAll(department.getLeader());
                memberIds.remove(userInfo.getId());
                members.addAll(new MemberDao(getApplicationContext()).getEnabledMembersIn(memberIds));
            } else if ("Staff".equals(groupType)) {
                members.addAll(new MemberDao(getApplicationContext()).getEnabledMembersExcluding(userInfo.getId()));
            }


            CommonUtils.runOnMainThread(new Runnable() {
                public void run() {
                    dismissProgress();
                    allMembers.addAll(members);
                    memberHolder.getMembers().addAll(allMembers);
                    memberAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private class SearchTask implements Runnable {
        private int requestId;
        private String keyword;
        // Copy taken on the main thread, where the load fills the activity's list.
        private final List<Member> allMembers = new ArrayList<Member>(ToFindActivity.this.allMembers);

        public SearchTask(int requestId, String keyword) {
            this.requestId = requestId;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            final ArrayList<Member> matches = CommonUtils.searchMembers(keyword, allMembers);
            // only the latest search may update the list
            if (requestId == searchSeq) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != searchSeq) {
                            return;
                        }
                        memberHolder.getMembers().clear();
                        memberHolder.getMembers().addAll(matches);
                        memberAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.publicTitle).findViewById(R.id.tv_title)).setText(getResources().getString(R.string.select_reminder_members));
        LinearLayout LeftButton = ((LinearLayout) findViewById(R.id.publicTitle).findViewById(R.id.img_pb_title_back));
        LeftButton.setVisibility(View.VISIBLE);
        LeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        EditText search = (EditText) findViewById(R.id.et_toFind_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               filterMembers(s.toString());
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_toFind_list);
        View header = View.inflate(getApplicationContext(), R.layout.item_common_50, null);
        TextView all = (TextView) header.findViewById(R.id.tv_item_common_50_name);
        View left = header.findViewById(R.id.img_item_common_50_arrow);
        left.setVisibility(View.GONE);
        all.setText("@所有人");
        list.addHeaderView(header);
        list.setAdapter(memberAdapter = new ContactListAdapter(getApplicationContext(), memberHolder,
                false));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 == 0) {
                    setResult(RESULT_OK, new Intent().putExtra("displayName", getResources().getString(R.string.all_people)).putExtra("id", "All"));
                } else {
                    Member member = memberHolder.getMembers().get(arg2 - 1);
                    setResult(RESULT_OK, new Intent().putExtra("displayName", member.getDisplayname()).putExtra("id", member.getUserid()));
                }
                finish();
            }
        });
    }

    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        groupType = getIntent().getStringExtra("groupType");
        sessionId = getIntent().getStringExtra("sessionId");
        executor = Executors.newFixedThreadPool(3);
        allMembers = new ArrayList<>();
        memberHolder = new ContactSelection(2);
        initViews();
        loadMembers();
    }

    private void filterMembers(String keyword) {
        int requestId= ++ searchSeq;
        if (TextUtils.isEmpty(keyword)) {
            memberHolder.getMembers().clear();
            memberHolder.getMembers().addAll(allMembers);
            memberAdapter.notifyDataSetChanged();
        } else {
            executor.execute(new SearchTask(requestId, keyword));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_find);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.shutdownNow();
        }
        super.onDestroy();
    }

}
