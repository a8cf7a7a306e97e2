/*
 * Hosts one conversation as a title bar plus tabbed pages: chat, tasks, files and, for some
 * groups, project. initData reads the "type" and "messageto" extras and derives the session id,
 * member count, title and tab list from local DAOs. initView then builds the title bar and a
 * ViewPager whose adapter creates one fragment per tab title. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, updates the online subtitle and the call banner. Permission
 * results are forwarded to every attached fragment.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.chat.ChatFragment;
import com.telbetia.android.holly.uc.chat.ChatProjectFragment;
import com.telbetia.android.holly.uc.chat.ChatTaskFragment;
import com.telbetia.android.holly.uc.chat.FileChatFragment;
import com.telbetia.android.holly.uc.chat.TaskListFragment;
import com.telbetia.android.holly.uc.trtc.ui.TrtcCallOpeartActivity;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseFragmentActivity;
import com.telbetia.phone.ui.base.UCApplication;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;

import adapter.ViewHolder;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天内容及工作记录显示
 */
public class ChatAndTaskActivity extends BaseFragmentActivity {

    /**
     * 用户单聊：User;分组群聊：Group；
     */
    private String chatType;
    /**
     * 用户ID
     */
    private String messageTo;

    /**
     * Shown in the title and passed to ChatFragment; it stays 0 for one-to-one chats, which makes
     * the title omit the count.
     */
    private int membersNum;
    /**
     * 会话Id
     */
    private String sessionId;

    private UserInfo userInfo;

    /**
     * 接收右上角用户是否在线状态消息
     */
    private ChatAndTaskActivity.MessageStateReceiver stateReceiver2;

    /**
     * Online-state line under the title; it stays hidden until a matching member_online_state
     * broadcast arrives.
     */
    private TextView subTitleView;
    /**
     * Starts empty, so a chat type other than the four handled ones shows an empty title.
     */
    private String title = "";
    /**
     * Localized tab names in page order; the adapter picks each page's fragment by comparing
     * against these same strings.
     */
    private List<String> tabTitles;
    /**
     * Banner whose visibility follows my_trtc_call_state broadcasts; tapping it opens
     * TrtcCallOpeartActivity.
     */
    private TextView trtcCallView;

    private void initData() {
        userInfo = ((UCApplication) getApplication()).getUserInfo();
        chatType = getIntent().getStringExtra("type");
        messageTo = getIntent().getStringExtra("messageto");
        if ("User".equals(chatType)) {
            // For a one-to-one chat the session id is built from both user ids by concatSorted;
            // every other type uses the target id directly as the session id.
            sessionId = CommonUtils.concatSorted(userInfo.getId(), messageTo);
        } else {
            sessionId = messageTo;
        }
        tabTitles = new ArrayList<>();
        if ("User".equals(chatType)) {
            tabTitles.add(getResources().getString(R.string.chat));
            tabTitles.add(getResources().getString(R.string.task));
            tabTitles.add(getResources().getString(R.string.file));
            // The title is the peer's display name from the local member table.
            title = new MemberDao(CommonUtils.getContext()).getMemberById(messageTo).getDisplayname();
        } else if ("Group".equals(chatType)) {
            Group group = new GroupDao(getApplicationContext()).findById(sessionId);
            // The group's member field is a JSON array of ids, and its length is the member count;
            // for example, ["a","b","c"] gives 3.
            List<String> value = JSON.parseArray(group.getMember(), String.class);
            membersNum = value.size();
            // With 1000 or more members the task tab is left out, leaving chat and file; at 999
            // members all three tabs appear.
            if (membersNum < 1000) {
                tabTitles.add(getResources().getString(R.string.chat));
                tabTitles.add(getResources().getString(R.string.task));
                tabTitles.add(getResources().getString(R.string.file));
            } else {
                tabTitles.add(getResources().getString(R.string.chat));
                tabTitles.add(getResources().getString(R.string.file));
            }
            // Groups of type 1 also get a project tab, appended last.
            if (group.getType() == 1) {
                tabTitles.add(getResources().getString(R.string.project));
            }
            title = group.getTitle();
        } else if ("Department".equals(chatType)) {
            Department department = new DepartmentDao(getApplicationContext()).findById(sessionId);
            List<String> departmentsVal = CommonUtils.getDepartmentMemberIds(department.get_id());
            // Removing the leader ids and adding them back counts each leader exactly once. For
            // example, 5 member ids that already include the single leader still give 5, not 6.
            departmentsVal.removeAll(department.getLeader());
            departmentsVal.addAll(department.getLeader());
            membersNum = departmentsVal.size();
            if (membersNum < 1000) {
                tabTitles.add(getResources().getString(R.string.chat));
                tabTitles.add(getResources().getString(R.string.task));
                tabTitles.add(getResources().getString(R.string.file));
            } else {
                tabTitles.add(getResources().getString(R.string.chat));
                tabTitles.add(getResources().getString(R.string.file));
            }
            title = department.getName();
        } else if ("Staff".equals(chatType)) {
            // The all-staff chat counts every visible member in the local member table.
            membersNum = new MemberDao(getApplicationContext()).countVisibleMembers();
            if (membersNum < 1000) {
                tabTitles.add(getResources().getString(R.string.chat));
                tabTitles.add(getResources().getString(R.string.task));
                tabTitles.add(getResources().getString(R.string.file));
            } else {
                tabTitles.add(getResources().getString(R.string.chat));
                tabTitles.add(getResources().getString(R.string.file));
            }
            title = getResources().getString(R.string.all_staff_group);
        }
    }

    private void initView() {
        View viewTitle = findViewById(R.id.publicTitle);
        LinearLayout imgBack = viewTitle.findViewById(R.id.img_pb_title_back);
        TextView tvTitle = viewTitle.findViewById(R.id.tv_title);
        subTitleView = viewTitle.findViewById(R.id.tv_sub_title);
        ImageView imgOther = viewTitle.findViewById(R.id.img_other);
        imgBack.setVisibility(View.VISIBLE);
        // The count is appended only when non-zero; for example, the title Sales with 12 members
        // shows Sales(12).
        tvTitle.setText((membersNum == 0) ? title : title + "(" + membersNum + ")");
        subTitleView.setVisibility(View.GONE);
        imgOther.setVisibility(View.VISIBLE);
        if ("User".equals(chatType)) {
            // A target id that starts with the user's own account followed by "helper" marks a
            // helper conversation, which gets the filter icon instead of the member icon.
            if (messageTo.startsWith(userInfo.getAccount() + "helper")) {
                imgOther.setBackgroundResource(R.drawable.filtrate);

            } else {
                imgOther.setBackgroundResource(R.drawable.woicon);
            }
        } else {
            imgOther.setBackgroundResource(R.drawable.qunicon);
            imgOther.setVisibility(View.VISIBLE);
        }

        FixedIndicatorView mIndicatorView = findViewById(R.id.indicator);
        ViewPager vpChatTask = findViewById(R.id.vp_chat_task);
        IndicatorViewPager pagerHelper = new IndicatorViewPager(mIndicatorView, vpChatTask);
        pagerHelper.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
        mIndicatorView.setScrollBar(new TextWidthColorBar(getApplicationContext(),
                mIndicatorView, CommonUtils.getColor(R.color.blue), CommonUtils.dpToPx(getApplicationContext(), 2)));
        // Keeps up to 3 pages off-screen, so with at most four tabs the fragments are retained
        // while the user switches between them.
        pagerHelper.setPageOffscreenLimit(3);
        pagerHelper.setIndicatorOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener()
                .setColor(CommonUtils.getColor(R.color.blue), CommonUtils.getColor(R.color.XXXDeepGrey)));

        trtcCallView = (TextView) findViewById(R.id.trtc_tv_chatActivity);
        HeaderClickListener headerClickListener = new HeaderClickListener();
        imgBack.setOnClickListener(headerClickListener);
        imgOther.setOnClickListener(headerClickListener);
        trtcCallView.setOnClickListener(headerClickListener);
        // The toString() tag passed here is the value MessageStateReceiver compares with the tagId
        // extra, so only state broadcasts carrying this instance's tag update the subtitle.
        if ("User".equals(chatType) && !messageTo.startsWith(userInfo.getAccount() + "helper")) {
            CommonUtils.dispatchResult(toString(), 0, userInfo.getAccount(), messageTo, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatandtask);
        // initData must run first because the title, icons and tabs built in initView depend on
        // chatType, membersNum and tabTitles.
        initData();
        initView();
        // Registered only after initView, since onReceive writes to subTitleView and trtcCallView.
        stateReceiver2 = new ChatAndTaskActivity.MessageStateReceiver();
        IntentFilter intentFilter = new IntentFilter("member_online_state");
        intentFilter.addAction("my_trtc_call_state");
        ChatAndTaskActivity.this.registerReceiver(stateReceiver2, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; clearing the field prevents a repeated
        // unregister.
        if (stateReceiver2 != null) {
            this.unregisterReceiver(stateReceiver2);
            stateReceiver2 = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String messageTo1 = intent.getStringExtra("messageto");
        // An intent for the same target goes to the default handling. One for a different target
        // closes this screen and starts a new one, because all state was derived once from the
        // original extras in initData.
        if (messageTo.equals(messageTo1)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each non-null fragment receives the result, so the tab that asked for a permission sees
        // it; the request code is not filtered here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager fm = this.getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private class MessageStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The online state applies only to one-to-one chats and only when the broadcast's
            // tagId equals this instance's toString().
            if ("member_online_state".equals(intent.getAction())) {
                if ("User".equals(chatType)
                        && intent.getStringExtra("tagId").equals(ChatAndTaskActivity.this.toString())) {
                    subTitleView.setText(intent.getStringExtra("state"));
                    subTitleView.setVisibility(View.VISIBLE);
                }
            } else if ("my_trtc_call_state".equals(intent.getAction())) {
                // Type 1 shows the call banner and type 2 hides it; any other value, including the
                // default 0 when the extra is absent, leaves it unchanged.
                int type = intent.getIntExtra("type", 0);
                if (type == 1) {
                    trtcCallView.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    trtcCallView.setVisibility(View.GONE);
                }
            }
        }
    }

    private class HeaderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.img_pb_title_back:
                    ChatAndTaskActivity.this.finish();
                    break;
                // Helper chats open the filter screen, other one-to-one chats open member details,
                // and every other chat type opens group details with the target id passed as
                // sessionId.
                case R.id.img_other:
                    if ("User".equals(chatType)) {
                        if (messageTo.startsWith(userInfo.getAccount() + "helper")) {
                            Intent xmHelperIntent = new Intent(ChatAndTaskActivity.this, XmHelperChatFiltrateActivity.class);
                            xmHelperIntent.putExtra("chatType", chatType);
                            xmHelperIntent.putExtra("sessionId", sessionId);
                            startActivity(xmHelperIntent);
                        } else {
                            Intent intent = new Intent(ChatAndTaskActivity.this, MemberDetailActivity.class);
                            intent.putExtra("memberId", messageTo);
                            ChatAndTaskActivity.this.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(ChatAndTaskActivity.this, GroupDetailsActivity.class);
                        intent.putExtra("sessionId", messageTo);
                        intent.putExtra("type", chatType);
                        startActivity(intent);
                    }
                    break;
                case R.id.trtc_tv_chatActivity:
                    Intent intent = new Intent(ChatAndTaskActivity.this, TrtcCallOpeartActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private List<String> titles;

        private TabPagerAdapter(FragmentManager fragmentManager, List<String> tabTitles) {
            super(fragmentManager);
            titles = tabTitles;
        }

        @Override
        public int getCount() {
            // A null title list yields no pages.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment = null;
            // Fragments are chosen by matching the tab's text against the localized strings, so
            // each page's type follows the order built in initData.
            if (titles.get(position).equals(ChatAndTaskActivity.this.getResources().getString(R.string.chat))) {
                // The chat page receives the target, chat type, title and member count.
                fragment = new ChatFragment();
                Bundle args = new Bundle();
                args.putString("messageto", messageTo);
                args.putString("type", chatType);
                args.putString("title", title);
                args.putInt("membersnum", membersNum);
                fragment.setArguments(args);
            } else if (titles.get(position).equals(ChatAndTaskActivity.this.getResources().getString(R.string.task))) {
                // One-to-one chats use TaskListFragment keyed by session id; the other types use
                // ChatTaskFragment, which also receives the chat type.
                if ("User".equals(chatType)) {
                    fragment = new TaskListFragment();
                    Bundle args = new Bundle();
                    args.putString("sessionId", sessionId);
                    fragment.setArguments(args);
                } else {
                    fragment = new ChatTaskFragment();
                    Bundle args = new Bundle();
                    args.putString("sessionId", sessionId);
                    args.putString("chatType", chatType);
                    fragment.setArguments(args);
                }
            } else if (titles.get(position).equals(ChatAndTaskActivity.this.getResources().getString(R.string.file))) {
                // The file page receives the session id, chat type and the conversation title as
                // sessionTitle.
                fragment = new FileChatFragment();
                Bundle args = new Bundle();
                args.putString("sessionId", sessionId);
                args.putString("chatType", chatType);
                args.putString("sessionTitle", title);
                fragment.setArguments(args);
            } else if (titles.get(position).equals(ChatAndTaskActivity.this.getResources().getString(R.string.project))) {
                fragment = new ChatProjectFragment();
                Bundle args = new Bundle();
                args.putString("sessionId", sessionId);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            ViewHolder holder = ViewHolder.obtain(ChatAndTaskActivity.this.getApplicationContext(), convertView, container, R.layout.item_chattabhost);
            TextView textView = (TextView) holder.findView(R.id.tv_tabNames);
            // The name is padded on both sides with a full-width space to widen the tab's text.
            textView.setText("　" + titles.get(position) + "　");
            return holder.getRootView();
        }

    }

}
