/*
 * Lets the user pick conference participants from their own entry, recent contacts, two grouped
 * member lists and a search box, then writes the choice back into the shared MeetingManager.
 * onCreate calls initData, which loads the user and manager, builds allMembers from invited plus
 * selected members, fills the lists, and then wires up three views: the base frame, a grouped
 * expandable list and a search list, with pageState recording which one shows so onBackPressed can
 * step back. Selection lives on each Member's isSelect flag, mirrored in the bottom selectedBar
 * and in selectedMembers; toggleSelect keeps these in step, and the click handlers then refresh
 * every adapter that may show the member. The letter index is shown and hidden through a
 * main-thread Handler, with a background thread that posts the hide after a delay.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.ConferenceContacts;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.LetterIndexFinder;
import com.telbetia.android.utils.MeetingManager;
import com.telbetia.android.utils.MyHorizontalScrollView;
import com.telbetia.android.utils.MyLetterListView;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.TextValidator;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.GroupMemberAdapter;
import adapter.MemberSelectorAdapter;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 在电话联系人中选择参会人
 */
public class TelMeetActivity extends UcBaseActivity {
    private TextView indexTextView;   		//字母索引框
    private UserInfo userInfo;				//用户信息
    /**
     * Holds the user's own entry first, when the contact map keyed by mobile has it, followed by
     * the recent contacts; this is the list behind contactAdapter.
     */
    private List<Member> contacts;			//通讯录和最近联系人
    private ListView searchListView;		//搜索结果显示
    /**
     * Refilled in place by filterContacts on every text change; the same instance is bound to
     * searchAdapter.
     */
    private List<Member> searchResults;   	//搜索结果
    private ExpandableListView groupListView; 	//分组显示
    private MemberListAdapter contactAdapter;  //联系人显示adapter
    private MemberListAdapter searchAdapter;   //搜索结果adapter
    /**
     * Only members selected or deselected on this screen, not the ones already in the conference
     * when it opened. On confirm during a meeting, only these numbers are called out.
     */
    private List<Member> selectedMembers;      //选中列表

    private MyHorizontalScrollView selectedBar; //选中列表视图
    private MemberSelectorAdapter selectedAdapter; //选中列表adapter
    private ConferenceContacts conferenceContacts; //所有会议联系人
    /**
     * Built once in initData from invited then selected members; it is the pool that
     * filterContacts searches.
     */
    private List<Member> allMembers;		//列表中所有成员

    private MeetingManager conference;		//会议管理

    private EditText searchEdit;

    private boolean indexVisible = false;   //索引框是否可见
    private List<String> groupTitles;       //分组列表

    /**
     * Parallel to groupTitles: entry i holds the members under title i. Both are cleared and
     * refilled in showGroups because expandAdapter holds these instances.
     */
    private List<ArrayList<Member>> groupMembers; //分组成员列表
    /**
     * volatile because HideIndexTask writes it on its own thread while the letter listener reads
     * it on the main thread.
     */
    private volatile boolean indexTaskRunning = false;

    private View baseFrame, memberFrame;
    private int pageState = 0;//0：基本显示界面，1：分组显示界面，2：搜索结果界面
    private GroupMemberAdapter expandAdapter;  //分组成员对adapter

    private final int msgHideIndex = 4352; //隐藏index视图
    private final int msgShowIndex = 4353; //显示index视图
    private final int msgSelectLetter = 4354; //索引框字母选中消息
    private final int msgNotifyAdapter = 4355;
    /**
     * The hide delay counts from the touch that started HideIndexTask, not from the last touch.
     * Letters touched during that second do not extend it.
     */
    private final int hideDelayMs = 1000; //索引框字母选中后隐藏延时时间

    /**
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The Handler is created as a field while the activity is constructed, which happens
            // on the main thread, so these view updates run there even when HideIndexTask sends
            // the message.
            switch (msg.what) {
                case msgHideIndex:
                    indexTextView.setVisibility(View.GONE);
                    indexVisible = false;
                    break;
                case msgShowIndex:
                    indexTextView.setVisibility(View.VISIBLE);
                    indexVisible = true;
                    break;
                case msgSelectLetter:
                    String letter = msg.obj.toString();
                    indexTextView.setText(letter);
                    // Looks up the group for the touched letter in the current titles. -1 means no
                    // group matched, and the list position is left unchanged.
                    int index = new LetterIndexFinder(groupTitles).findIndex(letter);
                    if (index != -1)
                        groupListView.setSelectedGroup(index);
                    break;
                case msgNotifyAdapter:
                    expandAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * 隐藏任务
     *
     */
    private class HideIndexTask implements Runnable {

        @Override
        public void run() {
            // The listener already sets this flag before starting the thread, so touches between
            // thread start and this line cannot start a second task.
            indexTaskRunning = true;
            try {
                // An interruption is only logged; the hide message is still sent.
                Thread.sleep(hideDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message msg = handler.obtainMessage();
            msg.what = msgHideIndex;
            handler.sendMessage(msg);
            // Cleared after the hide is posted, so the next letter touch starts a fresh task.
            indexTaskRunning = false;
        }

    }

    /**
     * Reads one serialized object from the file and casts it to a list of strings. Any exception
     * (missing file, unreadable or wrong data) is logged and yields an empty list, so callers
     * never get null.
     */
    private List<String> readStringList(File file) {

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file.getAbsolutePath());
            ObjectInputStream in = new ObjectInputStream(fileInputStream);
            List<String> temp = (List<String>) in.readObject();
            fileInputStream.close();
            in.close();
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<String>();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 获取最近联系人
     */
    private List<Member> loadRecentMembers() {
        List<Member> recentContacts = new ArrayList<Member>();
        // Each username has its own file under the app's private files directory.
        File contactFile = new File(getFilesDir().getAbsolutePath() + "/recentcontacts/" + userInfo.getUsername() + ".txt");
        // length() is 0 for a missing or empty file, so reading is skipped and the result stays
        // empty.
        if (contactFile.length() > 0) {
            List<String> moblies = readStringList(contactFile);
            for (String mobile : moblies) {
                List<Member> temps = conferenceContacts.getContactsByMobile(mobile);
                // Only the first contact found for each stored mobile is kept, and mobiles with no
                // matching contact are dropped; the stored order is preserved.
                if (temps.size() != 0)
                    recentContacts.add(temps.get(0));
            }

        }
        return recentContacts;
    }

    /**
     * 显示分组列表
     *
     */
    private void showGroups(LinkedHashMap<String, ArrayList<Member>> contactMap) {
        // Switches to the grouped page (state 1), then rebuilds both parallel lists in map order.
        // It notifies the adapter before expanding, since expandGroup needs the groups to exist.
        pageState = 1;
        baseFrame.setVisibility(View.GONE);
        memberFrame.setVisibility(View.VISIBLE);

        groupTitles.clear();
        groupMembers.clear();
        for (Map.Entry<String, ArrayList<Member>> entry : contactMap.entrySet()) {
            groupTitles.add(entry.getKey());
            groupMembers.add(entry.getValue());
        }

        expandAdapter.notifyDataSetChanged();

        // 展开所有group
        for (int i = 0; i < groupTitles.size(); i++) {
            // Every group is expanded because onGroupClick consumes group taps, so users cannot
            // open a collapsed group themselves.
            groupListView.expandGroup(i);
        }
    }


    @Override
    public void onPermission3Granted() {
        // Runs when the read-contacts permission is granted after the request made from the phone
        // button, and shows the same grouping that button shows directly.
        LinkedHashMap<String, ArrayList<Member>> conferenceMap = CommonUtils.groupMembersByHeader(conference.getSelectedMembers());
        showGroups(conferenceMap);
    }

    /**
     * 初始化数据
     *
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        conference = MeetingManager.getInstance();
        conferenceContacts = conference.getContacts();

        allMembers = new ArrayList<>();
        allMembers.addAll(conference.getInvitedMembers());
        allMembers.addAll(conference.getSelectedMembers());

        // initLists must come before initViews, because the adapters are constructed around the
        // lists it creates.
        initLists();
        //初始化界面
        initViews();

    }

    /**
     * 初始化数据
     *
     */
    private void initLists() {
        contacts = new ArrayList<Member>();
        searchResults = new ArrayList<>();
        groupTitles = new ArrayList<>();
        groupMembers = new ArrayList<>();
        selectedMembers = new ArrayList<>();

        // Your own entry is added only when the contact map has your mobile, so the list can start
        // with recents alone.
        if (conferenceContacts.getXMContacts().containsKey(userInfo.getMobile()))
            contacts.add(conferenceContacts.getXMContacts().get(userInfo.getMobile()));// 添加自己
        contacts.addAll(loadRecentMembers());
    }

    /**
     * 初始化界面
     *
     */
    private void initViews() {
        View view = findViewById(R.id.publicTitle);
        LinearLayout back = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        TextView tip = (TextView) view.findViewById(R.id.tv_title);
        TextView confirm = (TextView) view.findViewById(R.id.tv_modify);
        tip.setText(getResources().getString(R.string.select_participants));
        confirm.setText(getResources().getString(R.string.ok_));
        back.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);

        searchEdit = (EditText) findViewById(R.id.search_head);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus switches to the search page (state 2) and hides both frames.
                // Losing focus clears the text, which through the watcher empties the results.
                if (hasFocus) {
                    searchListView.setVisibility(View.VISIBLE);
                    baseFrame.setVisibility(View.GONE);
                    memberFrame.setVisibility(View.GONE);
                    pageState = 2;
                } else {
                    searchEdit.setText("");
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so an input of only spaces behaves like empty input and
                // clears the results.
                String filterStr = s.toString().trim();
                filterContacts(filterStr);
            }
        });


        ActionClickListener listener = new ActionClickListener();
        baseFrame = findViewById(R.id.telmeet_base_fram);
        RelativeLayout phone = baseFrame.findViewById(R.id.telmeet_telphone);
        RelativeLayout xiaomi = baseFrame.findViewById(R.id.telmeet_xiaomi);

        ListView contactList = (ListView) baseFrame.findViewById(R.id.near_lv);
        // The last argument is the adapter mode: 1 here and 0 for search. Only mode 0 shows the
        // add or already-added label on fromPlace 2 entries.
        contactAdapter = new MemberListAdapter(TelMeetActivity.this, contacts, R.layout.contact_common_listitem, 1);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中FlowLayout中的视图
                toggleSelect(contacts.get(position));

                selectedAdapter.notifyDataSetChanged();
                contactAdapter.notifyDataSetChanged();
            }
        });
        memberFrame = findViewById(R.id.mytel_view);

        groupListView = (ExpandableListView) memberFrame.findViewById(R.id.member_select_listview);
        groupListView.setGroupIndicator(null);

        expandAdapter = new GroupMemberAdapter(getApplicationContext(), groupTitles, groupMembers, true);
        groupListView.setAdapter(expandAdapter);
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups stay expanded as showGroups left
                // them.
                return true;
            }
        });
        groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Member member = groupMembers.get(groupPosition).get(childPosition);
                // Members without a mobile cannot be selected; a toast explains this and the
                // selection is left unchanged.
                if (TextUtils.isEmpty(member.getMobile())) {
                    // 成员没有电话号码
                    showToast(getResources().getString(R.string.member_number_not_exist));
                    return false;
                }

                //选中FlowLayout中的视图
                toggleSelect(groupMembers.get(groupPosition).get(childPosition));
                expandAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                contactAdapter.notifyDataSetChanged();
                return false;
            }
        });


        // 设置索引框
        indexTextView = (TextView) memberFrame.findViewById(R.id.index_tv);
        MyLetterListView indexView = (MyLetterListView) memberFrame.findViewById(R.id.index_layout);
        indexView.setOnTouchingLetterChangedListener(new MyLetterListView.LetterTouchListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //索引框数据
                // 当索引框不显示的时候，首先显示索引框
                if (!indexVisible) {
                    Message msg = handler.obtainMessage();
                    msg.what = msgShowIndex;
                    handler.sendMessage(msg);
                }
                //更新索引
                Message msg = handler.obtainMessage();
                msg.what = msgSelectLetter;
                msg.obj = s;
                handler.sendMessage(msg);
                //开启任务隐藏索引框
                if (!indexTaskRunning) {
                    // Set here on the main thread before the thread starts, so a burst of touches
                    // launches only one hide task.
                    indexTaskRunning = true;
                    new Thread(new HideIndexTask()).start();
                }
            }
        });

        searchListView = (ListView) findViewById(R.id.search_listview);
        searchAdapter = new MemberListAdapter(TelMeetActivity.this, searchResults, R.layout.contact_common_listitem, 0);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Member member = searchResults.get(position);
                if (TextUtils.isEmpty(member.getMobile())) {
                    // 成员没有电话号码
                    showToast(getResources().getString(R.string.member_number_not_exist));
                    return;
                }

                // A typed number that matches no contact and is not yet selected is stored in the
                // external contacts by its mobile, so later searches for it list this same member.
                // It is then selected directly rather than toggled; every other case goes through
                // toggleSelect.
                if (conferenceContacts.getContactsByMobile(member.getMobile()).size() == 0 && !member.isSelect()) {
                    //将电话号码到出现联系人置入会议联系人中
                    conferenceContacts.getExternalContacts().put(member.getMobile(), member);
                    member.setSelect(true);
                    //选中
                    selectedBar.addMember(member);
                    selectedMembers.add(member);
                } else {
                    //选中FlowLayout中的视图
                    toggleSelect(searchResults.get(position));
                }

                // Clearing the text reruns filterContacts with an empty key, which empties the
                // results after each pick.
                searchEdit.setText("");

                selectedAdapter.notifyDataSetChanged();
                contactAdapter.notifyDataSetChanged();
                expandAdapter.notifyDataSetChanged();
                searchAdapter.notifyDataSetChanged();
            }
        });


        selectedBar = findViewById(R.id.bottom_telmeet_select);
        selectedAdapter = new MemberSelectorAdapter(getApplicationContext());
        selectedBar.setAdapter(selectedAdapter);
        selectedBar.setOnItemClickListener(new MyHorizontalScrollView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items in the bar are selected members, so toggleSelect here deselects them,
                // except for the host or members already in the meeting.
                Member member = (Member) selectedAdapter.getItem(position);
                toggleSelect(member);

                contactAdapter.notifyDataSetChanged();
                searchAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                expandAdapter.notifyDataSetChanged();
            }
        });

        // Members already in the conference appear in the bar but are not put in selectedMembers,
        // so confirming never calls them out again.
        for (Member m : conference.getMembers()) {
            //已选择的联系人加入选框中
            selectedBar.addMember(m);
        }

        back.setOnClickListener(listener);
        phone.setOnClickListener(listener);
        xiaomi.setOnClickListener(listener);
        confirm.setOnClickListener(listener);

    }

    /**
     * Returns false when either string is empty. Otherwise it is a substring test, since contains
     * already covers equality: target "12345" with key "234" matches.
     */
    private boolean isMatch(String target, String key) {
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(key))
            return false;

        return target.equals(key) || target.contains(key);
    }

    /**
     * 过滤关键字匹配的成员
     */
    private void filterContacts(String filterStr) {
        // Results are cleared first; an empty key leaves them empty. A leading "+86" is dropped
        // before matching, so "+8612345" is searched as "12345".
        searchResults.clear();
        String key = filterStr;
        if (key.startsWith("+86"))
            key = key.substring(3);
        if (!TextUtils.isEmpty(key)) {
            // For a phone number, a temporary member is offered first when no contact has that
            // exact number, then a stored external member for it, then every member of allMembers
            // whose mobile contains the key.
            if (TextValidator.isPhoneNumber(key)) { //按电话号码搜索
                //向联系人号码联系人中查找

                if (conferenceContacts.getContactsByMobile(key).size() == 0) {
                    Member tempMember = new Member();
                    tempMember.setMobile(key);
                    tempMember.setDisplayname(key);
                    // fromPlace 2 marks the typed-in entry so the search adapter shows the add
                    // label for it.
                    tempMember.setFromPlace(2);
                    searchResults.add(tempMember);
                }

                //将已经加入联系人添加至搜索结果
                if (conferenceContacts.getExternalContacts().containsKey(key))
                    searchResults.add(conferenceContacts.getExternalContacts().get(key));

                for (Member m : allMembers) {
                    if (isMatch(m.getMobile(), key))
                        searchResults.add(m);
                }
            } else {
                for (Member m : allMembers) {
                    // Keys containing Chinese characters are matched against display names. Any
                    // other key is uppercased and matched against sort_char, so "zs" looks for
                    // "ZS".
                    if (TextValidator.containsChinese(key)) { //按中文搜索
                        if (isMatch(m.getDisplayname(), key))
                            searchResults.add(m);
                    } else {//按拼音首字母搜索
                        if (isMatch(m.getSort_char(), key.toUpperCase()))
                            searchResults.add(m);
                    }

                }
            }

        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 在选择和取消之间切换
     */
    private void toggleSelect(Member member) {
        // The current user, matched by user id, is never toggled either way; a toast is shown
        // instead.
        if (userInfo.getId().equals(member.getUserid())) {
            // 不能移除主持人
            showToast(getResources().getString(R.string.host_cannot_remove));
            return;
        }

        if (member.isSelect()) {
            // Members already in the meeting cannot be deselected; their state is left untouched.
            if (member.isMeeting()) {
                // 不能取消会中成员
                showToast(getResources().getString(R.string.member_in_meeting));
                return;
            } else {
                member.setSelect(false);
                // Deselecting also resets meetstate to 0 and removes the member from both the bar
                // and selectedMembers.
                member.setMeetstate(0);
                selectedBar.removeMember(member);
                selectedMembers.remove(member);//从选中列表删除
            }
        } else {
            member.setSelect(true);
            selectedBar.addMember(member);
            selectedMembers.add(member);
        }
    }


    /**
     * 点击处理
     *
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    onBackPressed();
                    break;
                case R.id.tv_modify:
                    //确认
                    List<Member> members = conference.getMembers();
                    // The conference member list is replaced with the bar's contents, so
                    // deselections made here also remove members, not only additions.
                    members.clear();
                    members.addAll(selectedAdapter.getMembers());

                    List<String> mobiles = new ArrayList<String>();
                    for (Member m : selectedMembers) {
                        mobiles.add(m.getMobile());
                    }

                    // Numbers are called out only during a meeting and only when this screen
                    // selected someone; the result callbacks are empty, so outcomes are not
                    // reported.
                    if(MeetingManager.inMeeting&& mobiles.size()!=0){
                        //会中新增电话号码，自动发出呼叫
                        showToast(getResources().getString(R.string.auto_call_new_member));
                        conference.callOutNumbers(mobiles, new MeetingManager.ResultCallback() {
                            @Override
                            public void onSuccess(int resultType, String result) {

                            }

                            @Override
                            public void onFailure(int error, String msg) {

                            }
                        });
                    }

                    // The three frames are reset to the base layout and connected is set to true
                    // before the activity finishes.
                    baseFrame.setVisibility(View.VISIBLE);
                    memberFrame.setVisibility(View.GONE);
                    searchListView.setVisibility(View.GONE);
                    conference.connected = true;

                    finish();
                    break;

                case R.id.telmeet_telphone:
                    //显示电话联系人组列表
                    PermissionHelper permissionHelper = new PermissionHelper(TelMeetActivity.this);
                    int checkCallPhonePermission = permissionHelper.requestReadContactsPermission();
                    // Any non-zero result from the permission check stops here;
                    // onPermission3Granted shows the same groups.
                    if(checkCallPhonePermission != 0){
                        return;
                    }
                    // The phone button groups the manager's selected members by header letter; the
                    // button below groups the invited members the same way.
                    showGroups(CommonUtils.groupMembersByHeader(conference.getSelectedMembers()));
                    break;
                case R.id.telmeet_xiaomi:
                    //显示小米联系人组列表
                    showGroups(CommonUtils.groupMembersByHeader(conference.getInvitedMembers()));
                    break;
                default:
                    break;
            }

        }

    }


    private class MemberListAdapter extends ViewHolderAdapter<Member> {
        /**
         * 0 for the search list and 1 for the base contact list; only mode 0 shows the add or
         * already-added label.
         */
        private int mode;

        public MemberListAdapter(Context context, List<Member> lists, int resId, int mode) {
            super(context, lists, resId);
            this.mode = mode;
        }

        @Override
        public void bindView(ViewHolder holder, int position, Member item) {
            ImageView selectIndicate = (ImageView) holder.findView(R.id.select_img);
            UserImageView imgUrl = (UserImageView) holder.findView(R.id.user_img);
            TextView headerTv = (TextView) holder.findView(R.id.headerTv);
            TextView mobile = (TextView) holder.findView(R.id.descTv);
            TextView addbt = (TextView) holder.findView(R.id.addbt);
            // The label and arrow are hidden first on every bind, because recycled rows may still
            // show them from an earlier item.
            addbt.setVisibility(View.GONE);
            holder.findView(R.id.arrowImg).setVisibility(View.GONE);

            // The check icon follows isSelect. For fromPlace 2 entries in mode 0, the label reads
            // already-added when selected and add when not.
            if (item.isSelect()) {
                selectIndicate.setImageResource(R.drawable.gouhong);
                if(item.getFromPlace() == 2 && mode == 0){
                    addbt.setText(getResources().getString(R.string.already_added));
                    addbt.setVisibility(View.VISIBLE);
                }
            } else {
                selectIndicate.setImageResource(R.drawable.gouhui);
                if(item.getFromPlace() == 2 && mode == 0){
                    addbt.setText(getResources().getString(R.string.add));
                    addbt.setVisibility(View.VISIBLE);
                }
            }
            // fromPlace 1 entries use the local mobile-contact drawable; all others load a
            // thumbnail from the URL that FileTransferManager builds from the member's picture.
            if (item.getFromPlace() == 1){
                imgUrl.setPlaceholder(R.drawable.mobile_contact);
                imgUrl.loadWithThumbnail(TelMeetActivity.this, R.drawable.mobile_contact, null);
            } else {
                String url = FileTransferManager.getInstance().getImageUrl(1, item.getPicture());
                imgUrl.loadWithThumbnail(TelMeetActivity.this, Uri.parse(url), null);
            }

            headerTv.setText(item.getDisplayname());
            mobile.setText(item.getMobile());

        }
    }

    @Override
    public void onBackPressed() {
        // State 0 finishes. States 1 and 2 return to the base frame, and state 2 also clears
        // focus, which through the focus listener empties the search text.
        if (pageState == 0) {
            finish();
        } else if (pageState == 1) {
            baseFrame.setVisibility(View.VISIBLE);
            memberFrame.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            pageState = 0;
        } else if (pageState == 2) {
            baseFrame.setVisibility(View.VISIBLE);
            memberFrame.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            pageState = 0;
            searchEdit.clearFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telmeet);
        initData();
    }


}
