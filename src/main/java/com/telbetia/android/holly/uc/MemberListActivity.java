/*
 * Shows one member list picked by the integer "type" extra and acts on it. Depending on the type,
 * it browses a department or group, returns one chosen member to the caller, transfers group,
 * department or staff ownership, or adds and removes members and admins. loadMembers reads
 * Department and Member rows from the DAOs on UCApplication.threadPool, then swaps them into
 * entries on the main thread so the ContactListAdapter redraws. Types 0, 1 and 6 may also refetch
 * from the server when the cached list is stale, and replies come back through the handler. Role
 * changes go through RoleManager; on success the local record is saved and loadMembers runs again,
 * and a "basicdata_broadcast" receiver reloads too.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.view.MenuItem;
import com.telbetia.android.holly.uc.view.PopupMenu;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.Staff;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ContactListAdapter;
import adapter.ContactSelection;
import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import app.remote.api.RoleManager;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends UcBaseActivity{
    /**
     * Mode taken from the "type" intent extra in onCreate. Loading, titles, menus and clicks all
     * branch on it, and the default -1 matches none of them, so the list stays empty and no menu
     * or click action exists.
     */
    private int listType;
    /**
     * Logged-in user from UCApplication. Its id is left out of several lists and decides menu
     * rights, and its account and id go with every server request.
     */
    private UserInfo currentUser;
    /**
     * Backing data of the adapter, holding departments first and then members. It is changed only
     * in the main-thread step of loadMembers, so the adapter's lists are never edited from a pool
     * thread.
     */
    private ContactSelection entries;
    private TextView titleView;
    private ImageView moreButton;
    private ContactListAdapter adapter;
    /**
     * Built by setupTitleAndMenu only for modes that offer role changes. That method makes the
     * more button visible only where it also builds this menu.
     */
    private PopupMenu popupMenu;
    /**
     * Group or department id from the "groupOrDepartmentId" extra. Loading for types 5, 7 and 9
     * does not use it.
     */
    private String targetId;
    /**
     * Reloads the list on "basicdata_broadcast". It is registered at the end of onCreate and
     * released in onDestroy.
     */
    private BroadcastReceiver refreshReceiver;

    /**
     * Request codes for the picker screens. onActivityResult compares against them to learn which
     * role change the returned selection is for, so each value must stay distinct.
     */
    private static int requestAddMembers = 0;
    private static int requestRemoveMembers = 1;
    private static int requestAddGroupAdmins = 2;
    private static int requestRemoveGroupAdmins = 3;
    private static int requestAddDepartmentAdmins = 4;
    private static int requestRemoveDepartmentAdmins = 5;
    private static int requestAddStaffAdmins = 6;
    private static int requestRemoveStaffAdmins = 7;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A finished server refresh reloads the list from the local DAOs, which now hold
                // the fetched data.
                case HandlerConstant.GET_LINE_STATE_SUCCESSED:
                    loadMembers();
                    break;
                case HandlerConstant.GROUP_CREATOR_TO_SUCCESS://转让群主成功
                    // msg.obj is the Member chosen in type 2, attached by TransferOwnershipTask.
                    // The group is read again and only its creator is changed before it is saved.
                    Member member = (Member) msg.obj;
                    GroupDao groupDao = new GroupDao(getApplicationContext());
                    Group group = groupDao.findById(targetId);
                    group.setCreator(member.getUserid());
                    ArrayList<Group> groups = new ArrayList<Group>();
                    groups.add(group);
                    groupDao.saveAll(groups);
                    // Everything listening for "basicdata_broadcast" reloads, including this
                    // activity's own refreshReceiver. The progress dialog is then closed and the
                    // screen ends.
                    Intent intent = new Intent("basicdata_broadcast");
                    sendBroadcast(intent);
                    dismissProgress();
                    finish();
                    break;
                case HandlerConstant.GROUP_CREATOR_TO_FAILURE://转让群主失败
                    dismissProgress();
                    showToast(R.string.change_creator_false);
                    break;
            }
        }
    };

    /**
     * Builds the list for the current listType off the main thread and then publishes it. Rows are
     * gathered into local lists first and copied into entries only on the main thread, because
     * entries is the adapter's data. It is called from onCreate, refreshReceiver, the handler and
     * after every successful role change.
     */
    final void loadMembers() {
        UCApplication.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final List<Department> departments = new ArrayList<>();
                final List<Member> members = new ArrayList<>();
                // Type 0: the direct contents of one department, its sub-departments and members,
                // as returned by loadContents for the department's _id.
                if (listType == 0) {
                    DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                    Department department = departmentDao.findById(targetId);
                    ContactSelection selection = departmentDao.loadContents(department.get_id());
                    Department departmentTemp;
                    // Gives each sub-department a member_count from countMembers before display.
                    // departmentTemp is the same object as dept, so the count lands in the
                    // selection's own list.
                    for (Department dept : selection.getDepartments()) {
                        departmentTemp = dept;
                        departmentTemp.setMember_count(departmentDao.countMembers(dept));
                    }
                    departments.addAll(selection.getDepartments());
                    members.addAll(selection.getMembers());
                } else if (listType == 1) {
                    GroupDao groupDao = new GroupDao(getApplicationContext());
                    Group group = groupDao.findById(targetId);
                    // A group whose groupId is empty counts as one the user has left. A one-button
                    // dialog is posted to the main thread, and the return skips the publish step,
                    // so the old rows stay until the user confirms and goes to MainTabActivity.
                    if(TextUtils.isEmpty(group.getGroupId())) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showChoiceDialog(getResources().getString(R.string.group_logout),getResources().getString(R.string.removed_by_group_owner),getResources().getString(R.string.ok_),"",1, new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(MemberListActivity.this, MainTabActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        });
                        return;
                    }
                    // The member field holds the ids as a JSON array string. Only enabled members
                    // among them are loaded, then they are ordered by sortMembers using the
                    // creator id and the parsed admin id array.
                    List<String> member_ids = JSON.parseArray(group.getMember(), String.class);
                    MemberDao memberDao = new MemberDao(getApplicationContext());
                    List<Member> temp = memberDao.getEnabledMembersIn(member_ids);
                    temp = CommonUtils.sortMembers(temp,group.getCreator(),JSON.parseArray(group.getAdmin(),String.class));
                    members.addAll(temp);
                } else if (listType == 2 || listType == 3) {
                    GroupDao groupDao = new GroupDao(getApplicationContext());
                    Group group = groupDao.findById(targetId);
                    if(TextUtils.isEmpty(group.getGroupId())) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showChoiceDialog(getResources().getString(R.string.group_logout),getResources().getString(R.string.removed_by_group_owner),getResources().getString(R.string.ok_),"",1, new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(MemberListActivity.this, MainTabActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        });
                        return;
                    }
                    List<String> userIds = JSON.parseArray(group.getMember(), String.class);
                    MemberDao memberDao = new MemberDao(getApplicationContext());
                    List<Member> membersTemp = memberDao.getEnabledMembersIn(userIds);
                    // Drops the current user's row. The break right after remove is required,
                    // because a for-each must not go on after its list changes; java.util lists
                    // then throw ConcurrentModificationException.
                    for(Member member:membersTemp){
                        if (currentUser.getId().equals(member.getUserid())){
                            membersTemp.remove(member);
                            break;
                        }
                    }
                    members.addAll(membersTemp);
                } else if (listType == 4) {
                    DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                    Department department = departmentDao.findById(targetId);
                    List<String> userIds = CommonUtils.getDepartmentMemberIds(targetId);
                    // Leader ids are removed and then appended, so they come last, appear once and
                    // are included even when missing from the member ids. For ids [a,b,c] and
                    // leaders [b,d] the list becomes [a,c,b,d], and the next line drops the
                    // current user.
                    userIds.removeAll(department.getLeader());
                    userIds.addAll(department.getLeader());
                    userIds.remove(currentUser.getId());
                    MemberDao memberDao = new MemberDao(getApplicationContext());
                    List<Member> membersTemp = memberDao.getEnabledMembersIn(userIds);
                    members.addAll(membersTemp);
                } else if (listType == 5) {
                    // Type 5: every enabled visible member, ordered by sortMembers using the staff
                    // creator and admin ids.
                    Staff staffInfo = CommonUtils.getStaffInfo();
                    MemberDao memberDao = new MemberDao(getApplicationContext());
                    List<Member> member = memberDao.getEnabledVisibleMembers();
                    List<Member> memberTemp = CommonUtils.sortMembers(member,staffInfo.getCreator(),staffInfo.getAdmins());
                    members.addAll(memberTemp);
                } else if (listType == 6) {
                    // Type 6 builds ids like type 4 but keeps the current user. It then orders
                    // them by sortMembers using the department creator and the admins parsed from
                    // its JSON string.
                    DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                    Department department = departmentDao.findById(targetId);
                    List<String> userIds = CommonUtils.getDepartmentMemberIds(targetId);
                    userIds.removeAll(department.getLeader());
                    userIds.addAll(department.getLeader());
                    MemberDao memberDao = new MemberDao(getApplicationContext());
                    List<Member> membersTemp = memberDao.getEnabledMembersIn(userIds);
                    List<Member> membersTemp1 = CommonUtils.sortMembers(membersTemp,department.getCreate_user(),JSON.parseArray(department.getAdmins(),String.class));
                    members.addAll(membersTemp1);
                } else if (listType == 7) {
                    // Types 7 and 9 both load every enabled member except the current user. Only
                    // their title and click action differ.
                    MemberDao memberDao = new MemberDao(getApplicationContext());
                    List<Member> membersTemp = memberDao.getEnabledMembersExcluding(currentUser.getId());
                    members.addAll(membersTemp);
                } else if(listType == 8) {
                    // Type 8: the department's member ids minus the current user, with no leader
                    // handling.
                    List<String> userIds = CommonUtils.getDepartmentMemberIds(targetId);
                    userIds.remove(currentUser.getId());
                    MemberDao memberDao = new MemberDao(getApplicationContext());
                    List<Member> membersTemp = memberDao.getEnabledMembersIn(userIds);
                    members.addAll(membersTemp);
                } else if(listType == 9) {
                    MemberDao memberDao = new MemberDao(getApplicationContext());
                    List<Member> membersTemp = memberDao.getEnabledMembersExcluding(currentUser.getId());
                    members.addAll(membersTemp);
                }
                // On the main thread both adapter lists are cleared, refilled from the locals and
                // redrawn, so a reload replaces rows rather than appending.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        entries.getDepartments().clear();
                        entries.getMembers().clear();
                        entries.getDepartments().addAll(departments);
                        entries.getMembers().addAll(members);
                        adapter.notifyDataSetChanged();
                        // Only types 0, 1 and 6 have a server query in queryMembers, so only they
                        // check whether the cached list is stale.
                        if (listType == 0 || 1 == listType || 6 == listType) {
                            UCApplication.threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The last-update time sits in the "config" preferences under
                                    // the department id, or under "Group" plus the id for a group.
                                    // It reads as -1 when it was never stored.
                                    Long updateTime = -1L;
                                    if (listType == 0) {
                                        updateTime = CommonUtils.getLongPref(getApplicationContext(), "config", "" + targetId, -1L);
                                    } else if (1 == listType) {
                                        updateTime = CommonUtils.getLongPref(getApplicationContext(), "config", "Group" + targetId, -1L);
                                    } else if (listType == 6) {
                                        updateTime = CommonUtils.getLongPref(getApplicationContext(), "config", "" + targetId, -1L);
                                    }
                                    long nowTimeStr = System.currentTimeMillis();
                                    // With -1 the gap to now is far above 300000 ms, so a first
                                    // visit always fetches. A time stored two minutes ago gives
                                    // about 120000, so no fetch happens. Because of abs, a stored
                                    // time more than five minutes ahead also triggers a fetch.
                                    long between = Math.abs(updateTime - nowTimeStr);
                                    if (between > 300000L) {//与记录的时间相差超过5分钟时重新获取成员
                                        cacheMemberList(targetId);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on a pool thread. It fetches the list with queryMembers and hands the raw reply to
     * ServerDataSync.handleConfigResponse, together with the handler and the same key loadMembers
     * reads the timestamp under. The parameter shadows the field: the query uses the parameter and
     * the key uses the field, and the only caller passes the field, so they match.
     */
    private void cacheMemberList(String targetId) {
        try {
            String result = queryMembers(targetId);
            if (listType == 0) {
                ServerDataSync.handleConfigResponse(result, getApplicationContext(), handler, "" + this.targetId);
            } else if (1 == listType) {
                ServerDataSync.handleConfigResponse(result, getApplicationContext(), handler, "Group" + this.targetId);
            } else if (6 == listType) {
                ServerDataSync.handleConfigResponse(result, getApplicationContext(), handler, "" + this.targetId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed request is printed and sent as GET_LINE_STATE_FAILED. The handler's switch
            // has no case for it, so no reload follows.
            handler.sendEmptyMessage(HandlerConstant.GET_LINE_STATE_FAILED);
        }
    }

    /**
     * Binds the shared title bar, sets the title and menu for the mode, then links the list to an
     * adapter over entries. It must run after entries exists and before loadMembers publishes,
     * because that step calls adapter.
     */
    private void initViews() {
        View titleBar = findViewById(R.id.publicTitle);
        titleView = (TextView)titleBar.findViewById(R.id.tv_title);
        LinearLayout backButton = (LinearLayout)titleBar.findViewById(R.id.img_pb_title_back);
        moreButton = (ImageView)titleBar.findViewById(R.id.img_other);
        backButton.setVisibility(View.VISIBLE);
        setupTitleAndMenu();
        ListView listView = (ListView)findViewById(R.id.member_listview);
        // Picker modes 3, 4 and 7 get a header row at list position 0. ItemClickListener treats
        // that position as the everyone choice and shifts member indexes by one.
        if (listType == 3 || listType == 4 || listType == 7) {
            View headView = View.inflate(getApplicationContext(), R.layout.contact_headview, null);
            TextView head = (TextView) headView.findViewById(R.id.contact_head_tv);
            head.setText("");
            listView.addHeaderView(headView);
        }
        adapter = new ContactListAdapter(getApplicationContext(), entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        // One listener serves both title buttons and tells them apart by view id.
        TitleClickListener titleClickListener= new TitleClickListener();
        backButton.setOnClickListener(titleClickListener);
        moreButton.setOnClickListener(titleClickListener);
    }

    /**
     * Sets the title and, for modes that allow role changes, shows the more button and builds
     * popupMenu. The click listeners act on the item position, so the order items are added here
     * fixes what each position does.
     */
    private void setupTitleAndMenu() {
        if (listType == 0) {
            Department targetDepartment = new DepartmentDao(getApplicationContext()).findById(targetId);
            titleView.setText(targetDepartment.getName());
        } else if (listType == 1) {
            Group targetGroup = new GroupDao(getApplicationContext()).findById(targetId);
            titleView.setText(targetGroup.getTitle());
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setBackgroundResource(R.drawable.menu);
            ArrayList<MenuItem> menuItems = new ArrayList<>();
            // For group type 0, the creator gets add and remove members plus add and remove admin,
            // an admin gets add and remove members, and anyone else gets only add members. For
            // other group types, the creator or an admin gets add and remove members, and everyone
            // else loses the button.
            if (targetGroup.getType() == 0) {
                if (currentUser.getId().equals(targetGroup.getCreator())) {
                    menuItems.add(new MenuItem(getResources().getString(R.string.add_group_members)));
                    menuItems.add(new MenuItem(getResources().getString(R.string.remove_group_members)));
                    menuItems.add(new MenuItem(getResources().getString(R.string.add_admin)));
                    menuItems.add(new MenuItem(getResources().getString(R.string.remove_admin)));
                } else {
                    // containsId checks the current user's id against the group's admin JSON
                    // string.
                    if (CommonUtils.containsId(targetGroup.getAdmin(), currentUser.getId())) {
                        menuItems.add(new MenuItem(getResources().getString(R.string.add_group_members)));
                        menuItems.add(new MenuItem(getResources().getString(R.string.remove_group_members)));
                    } else {
                        menuItems.add(new MenuItem(getResources().getString(R.string.add_group_members)));
                    }
                }
            } else {
                if(currentUser.getId().equals(targetGroup.getCreator())||CommonUtils.containsId(targetGroup.getAdmin(), currentUser.getId())){
                    menuItems.add(new MenuItem(getResources().getString(R.string.add_group_members)));
                    menuItems.add(new MenuItem(getResources().getString(R.string.remove_group_members)));
                }else {
                    moreButton.setVisibility(View.GONE);
                }
            }
            popupMenu = new PopupMenu(getApplicationContext(), menuItems);
            popupMenu.setOnItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public void onItemClick(int position,MenuItem item) {
                    // The group is read again on each click, so the id lists include saves from
                    // earlier changes rather than the copy read when the menu was built.
                    GroupDao groupDao = new GroupDao(getApplicationContext());
                    final Group targetGroup = groupDao.findById(targetId);
                    if (position == 0) {//添加成员
                        popupMenu.dismiss();
                        Intent intent = new Intent(MemberListActivity.this, MemberSelectCallbackActivity.class);
                        intent.putExtra("selectType", 0x1);
                        // Current member ids go to the picker as excludeMemberIds, in an ArrayList
                        // because putExtra needs a Serializable list.
                        List<String> excludeMemberIds = JSON.parseArray(targetGroup.getMember(), String.class);
                        intent.putExtra("excludeMemberIds",new ArrayList<>(excludeMemberIds));
                        startActivityForResult(intent, requestAddMembers);
                    } else if (position == 1) {//移除成员
                        popupMenu.dismiss();
                        Intent intent = new Intent(MemberListActivity.this, MemberSelectCallbackActivity.class);
                        intent.putExtra("selectType", 0x1);
                        // Remove members: the candidates are all member ids except the current
                        // user's.
                        List<String> members = JSON.parseArray(targetGroup.getMember(), String.class);
                        ArrayList<String> memberIds = new ArrayList<>(members);
                        memberIds.remove(currentUser.getId());
                        intent.putExtra("totalMemberIds", memberIds);
                        startActivityForResult(intent, requestRemoveMembers);
                    } else if(position == 2){//添加管理员
                        popupMenu.dismiss();
                        Intent intent = new Intent(MemberListActivity.this, MemberSelectCallbackActivity.class);
                        intent.putExtra("selectType", 0x1);
                        List<String> members = JSON.parseArray(targetGroup.getMember(), String.class);
                        // Add admin: the candidates are members minus the creator and the existing
                        // admins. For example, members [c,a,x,y] with creator c and admins [a]
                        // gives [x,y].
                        ArrayList<String> membersExcludeCreator = new ArrayList<>(members);
                        membersExcludeCreator.remove(targetGroup.getCreator());
                        List<String> admins = JSON.parseArray(targetGroup.getAdmin(), String.class);
                        membersExcludeCreator.removeAll(admins);
                        intent.putExtra("totalMemberIds",membersExcludeCreator);
                        startActivityForResult(intent, requestAddGroupAdmins);

                    } else if(position == 3){//移除管理员
                        popupMenu.dismiss();
                        Intent intent = new Intent(MemberListActivity.this, MemberSelectCallbackActivity.class);
                        intent.putExtra("selectType", 0x1);
                        // Remove admin: the candidates are the current admins except the current
                        // user.
                        List<String> admins = JSON.parseArray(targetGroup.getAdmin(), String.class);
                        ArrayList<String> adminsExcludeSelf = new ArrayList<>(admins);
                        adminsExcludeSelf.remove(currentUser.getId());
                        intent.putExtra("totalMemberIds",adminsExcludeSelf);
                        startActivityForResult(intent, requestRemoveGroupAdmins);
                    }
                }
            });
        } else if (listType == 2 || listType == 8 || listType == 9){
            // Types 2, 8 and 9 share the transfer-ownership title, and none of them gets a menu.
            titleView.setText(getResources().getString(R.string.transfer_group_ownership));
        } else if (listType == 3 || listType == 4 || listType == 7) {
            titleView.setText("");
        } else if (listType == 5) {
            titleView.setText(getResources().getString(R.string.all_staff_group));
            Staff staffInfo = CommonUtils.getStaffInfo();
            // Only the staff creator gets the admin menu. Otherwise no menu is built and the
            // button is not made visible.
            if(staffInfo.getCreator().equals(currentUser.getId())){
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setBackgroundResource(R.drawable.menu);
                ArrayList<MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new MenuItem(getResources().getString(R.string.add_admin)));
                menuItems.add(new MenuItem(getResources().getString(R.string.remove_admin)));
                popupMenu = new PopupMenu(getApplicationContext(), menuItems);
                popupMenu.setOnItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position,MenuItem item) {
                        // Staff info is read per click. For add, the creator id is appended to the
                        // admin ids and the combined list is passed as excludeMemberIds. For
                        // remove, the current admins are the candidates.
                        Staff staffInfo = CommonUtils.getStaffInfo();
                        List<String> admins = staffInfo.getAdmins();
                        if(position == 0){
                            popupMenu.dismiss();
                            admins.add(staffInfo.getCreator());
                            Intent intent = new Intent(MemberListActivity.this, MemberSelectCallbackActivity.class);
                            intent.putExtra("selectType", 0x1);
                            intent.putExtra("excludeMemberIds", new ArrayList<>(admins));
                            startActivityForResult(intent, requestAddStaffAdmins);
                        }else if(position == 1){
                            popupMenu.dismiss();
                            Intent intent = new Intent(MemberListActivity.this, MemberSelectCallbackActivity.class);
                            intent.putExtra("selectType", 0x1);
                            intent.putExtra("totalMemberIds",new ArrayList<>(admins));
                            startActivityForResult(intent, requestRemoveStaffAdmins);
                        }
                    }
                });
            }
        } else if (listType == 6) {
            DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
            final Department targetDepartment = departmentDao.findById(targetId);
            titleView.setText(targetDepartment.getName());
            // Only the department's create_user gets the admin menu.
            if(targetDepartment.getCreate_user().equals(currentUser.getId())){
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setBackgroundResource(R.drawable.menu);
                ArrayList<MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new MenuItem(getResources().getString(R.string.add_admin)));
                menuItems.add(new MenuItem(getResources().getString(R.string.remove_admin)));
                popupMenu = new PopupMenu(getApplicationContext(), menuItems);
                popupMenu.setOnItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position,MenuItem item) {
                        // The department and its member ids are read again per click. For add, the
                        // candidates are members minus admins and the creator. For remove, they
                        // are the admins parsed from the department's JSON string.
                        DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                        Department targetDepartment = departmentDao.findById(targetId);
                        List<String> userIds = CommonUtils.getDepartmentMemberIds(targetId);
                        List<String> admins = JSON.parseArray(targetDepartment.getAdmins(),String.class);
                        if(position == 0){
                            popupMenu.dismiss();
                            userIds.removeAll(admins);
                            userIds.remove(targetDepartment.getCreate_user());
                            Intent intent = new Intent(MemberListActivity.this, MemberSelectCallbackActivity.class);
                            intent.putExtra("selectType", 0x1);
                            intent.putExtra("totalMemberIds",new ArrayList<>(userIds));
                            startActivityForResult(intent, requestAddDepartmentAdmins);
                        }else if(position == 1){
                            popupMenu.dismiss();
                            Intent intent = new Intent(MemberListActivity.this, MemberSelectCallbackActivity.class);
                            intent.putExtra("selectType", 0x1);
                            intent.putExtra("totalMemberIds",new ArrayList<>(admins));
                            startActivityForResult(intent, requestRemoveDepartmentAdmins);
                        }
                    }
                });
            }
        }
    }

    /**
     * Interprets a tapped row by listType. It opens member details, starts an ownership transfer,
     * or returns a choice to the caller.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listType == 0) {
                // Rows list departments first and then members. With 2 departments, position 1 is
                // the second department and position 3 is member index 1.
                if (position < entries.getDepartments().size()) {
                    Department department = entries.getDepartments().get(position);
                    // A sub-department is passed to openMemberList with type 0 and its _id.
                    openMemberList(0, department.get_id());
                } else {
                    Member member = entries.getMembers().get(position - entries.getDepartments().size());
                    Intent intent = new Intent(MemberListActivity.this, MemberDetailActivity.class);
                    intent.putExtra("memberId", member.getUserid());
                    startActivity(intent);
                }
            } else if (listType == 1 || listType == 5 || listType == 6) {
                // These modes load no departments and add no header, so the position indexes
                // members directly.
                Member member = entries.getMembers().get(position);
                Intent intent = new Intent(MemberListActivity.this, MemberDetailActivity.class);
                intent.putExtra("memberId", member.getUserid());
                startActivity(intent);
            } else if (listType == 2) {
                final Member member = entries.getMembers().get(position);
                showChoiceDialog(getResources().getString(R.string.transfer_ownership),getResources().getString(R.string.confirm_transfer_ownership)+"\""+member.getDisplayname()+"\""+getResources().getString(R.string.question_mark),getResources().getString(R.string.ok_),getResources().getString(R.string.cancel),0, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgress(getResources().getString(R.string.transferring), false);
                        new Thread(new TransferOwnershipTask(member)).start();
                    }
                });
            } else if (listType == 3 || listType == 4 || listType == 7) {
                // Position 0 is the header row, which returns the value "All" with the all_people
                // label. Every other row is one past its member index because of the header.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("displayName", getResources().getString(R.string.all_people) + "");
                    intent.putExtra("", "All");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Member member = entries.getMembers().get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("displayName", member.getDisplayname() + "");
                    intent.putExtra("", member.getUserid());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if(listType == 8) {
                final Member member = entries.getMembers().get(position);
                showChoiceDialog(getResources().getString(R.string.transfer_ownership),getResources().getString(R.string.confirm_transfer_ownership)+"\""+member.getDisplayname()+"\""+getResources().getString(R.string.question_mark),getResources().getString(R.string.ok_),getResources().getString(R.string.cancel),0, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgress(getResources().getString(R.string.transferring), false);
                        WorkOrderApi.getInstance().transferDeptOwner(currentUser.getAccount(), currentUser.getId(), targetId, member.getUserid(), new IndexedCallback<String>() {
                            @Override
                            public void onItem(int index, String object) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                                        Department targetDepartment = departmentDao.findById(targetId);
                                        // Only the local department's create_user changes, then it
                                        // is saved, the data broadcast is sent and the screen
                                        // closes.
                                        targetDepartment.setCreate_user(member.getUserid());
                                        ArrayList<Department> departments = new ArrayList<>();
                                        departments.add(targetDepartment);
                                        departmentDao.saveAll(departments);
                                        dismissProgress();
                                        Intent intent = new Intent("basicdata_broadcast");
                                        sendBroadcast(intent);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, final String errMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(errMsg);
                                    }
                                });

                            }
                        });
                    }
                });
            } else if(listType == 9){
                final Member member = entries.getMembers().get(position);
                showChoiceDialog(getResources().getString(R.string.transfer_ownership),getResources().getString(R.string.confirm_transfer_ownership)+"\""+member.getDisplayname()+"\""+getResources().getString(R.string.question_mark),getResources().getString(R.string.ok_),getResources().getString(R.string.cancel),0, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgress(getResources().getString(R.string.transferring), false);
                        WorkOrderApi.getInstance().transferStaffOwner(currentUser.getAccount(), currentUser.getId(), member.getUserid(), new IndexedCallback<String>() {
                            @Override
                            public void onItem(int index, String object) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Staff staff = CommonUtils.getStaffInfo();
                                        staff.setCreator(member.getUserid());
                                        // The new creator is written into the StaffInfo JSON
                                        // preference stored under the user id followed by the
                                        // account.
                                        CommonUtils.putStringPreference(getApplicationContext(),currentUser.getId()+currentUser.getAccount(),"StaffInfo",JSON.toJSONString(staff));
                                        dismissProgress();
                                        Intent intent = new Intent("basicdata_broadcast");
                                        sendBroadcast(intent);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, final String errMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(errMsg);
                                    }
                                });

                            }
                        });
                    }
                });
            }
        }
    }

    private class TitleClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.img_other) {
                // Clicks on the more button only show the menu it is paired with in
                // setupTitleAndMenu.
                popupMenu.show(moreButton);
            }
        }
    }

    /**
     * Background job for type 2. It sends the blocking transfer request and turns the reply into a
     * handler message, so all follow-up work happens on the main thread.
     */
    private class TransferOwnershipTask implements Runnable {
        private Member member;

        public TransferOwnershipTask(Member member) {
            this.member = member;
        }

        @Override
        public void run() {
            try {
                String result = requestTransferOwnership(member);
                JSONObject response = JSON.parseObject(result);
                String status = response.getString("Succeed");
                // The transfer counts as a success only when the reply's "Succeed" field is the
                // string "true". Any other value, a missing field, or an exception from the
                // request or the parsing becomes GROUP_CREATOR_TO_FAILURE.
                if ("true".equals(status)) {
                    Message msg2 = handler.obtainMessage(HandlerConstant.GROUP_CREATOR_TO_SUCCESS, member);
                    handler.sendMessage(msg2);
                } else {
                    handler.sendEmptyMessage(HandlerConstant.GROUP_CREATOR_TO_FAILURE);//change ownership fail
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(HandlerConstant.GROUP_CREATOR_TO_FAILURE);//change ownership fail
            }
        }
    }

    /**
     * Blocking request that sends the group id, the current account and user id, and the receiving
     * member's id. It is called from TransferOwnershipTask's own thread.
     */
    private String requestTransferOwnership(Member member) throws Exception {
        RequestParams params = new RequestParams("");
        params.put("Group", targetId);
        params.put("Account", currentUser.getAccount());
        params.put("User", currentUser.getId());
        params.put("ReceiveUser", member.getUserid());
        return ServerConfig.getInstance().sendRequest(params, ServerConfig.serverUrl);
    }

    /**
     * Builds the list query by department for types 6 and 0 or by group for type 1, adds the
     * account and sends it synchronously. Only cacheMemberList calls it, and only for those three
     * types.
     */
    private String queryMembers(String targetId) throws XMException, IOException {
        RequestParams params = null;
        if (6 == listType) {
            params = new RequestParams("");
            params.put("Department", targetId);
        } else if (1 == listType) {
            params = new RequestParams("");
            params.put("Group", targetId);
        } else if(listType == 0){
            params = new RequestParams("");
            params.put("Department", targetId);
            params.put("UserList", null);
        }
        params.put("Account", currentUser.getAccount());
        return ServerConfig.getInstance().sendRequest(params, ServerConfig.serverUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestAddMembers && resultCode == RESULT_OK && data != null) {//添加群成员
            ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
            if (ids.size() == 0) {
                return;
            }
            GroupDao groupDao = new GroupDao(getApplicationContext());
            final Group group = groupDao.findById(targetId);
            final List<String> members = JSON.parseArray(group.getMember(),String.class);
            // The group must stay under 1000 members after the add. For example, 990 existing plus
            // 9 selected (999) goes through, while 990 plus 10 (1000) is refused with a toast.
            if (members.size() + ids.size() < 1000) {
                showProgress(getResources().getString(R.string.adding_members), false);
                // The current ids and the selection go to MemberListAddMembersCallback, which
                // appends them to the group and saves it on success.
                RoleManager.getInstance().addGroupMember(currentUser.getAccount(), currentUser.getId(), targetId, ids, new MemberListAddMembersCallback(MemberListActivity.this, members, ids, group));
            } else {
                showToast(getResources().getString(R.string.group_size_limit_1));
            }
        }else if (requestCode == requestRemoveMembers && resultCode == RESULT_OK && data != null) {//移除群成员
            ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
            if (ids.size() == 0) {
                return;
            }
            GroupDao groupDao = new GroupDao(getApplicationContext());
            final Group group = groupDao.findById(targetId);
            final List<String> members = JSON.parseArray(group.getMember(),String.class);
            showProgress(getResources().getString(R.string.adding_members), false);
            // MemberListRemoveMembersCallback drops the selected ids from the group and saves it
            // on success.
            RoleManager.getInstance().removeGroupMember(currentUser.getAccount(), currentUser.getId(), targetId, ids, new MemberListRemoveMembersCallback(MemberListActivity.this, members, ids, group));
        }else if (requestCode == requestAddGroupAdmins && resultCode == RESULT_OK && data != null) {//添加群组管理员
            final ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
            if (ids.size() == 0) {
                return;
            }
            GroupDao groupDao = new GroupDao(getApplicationContext());
            final Group group = groupDao.findById(targetId);
            showProgress(getResources().getString(R.string.please_wait), false);
            RoleManager.getInstance().addGroupAdmin(currentUser.getAccount(), currentUser.getId(), targetId, ids, new IndexedCallback<String>() {
                @Override
                public void onItem(int index, String object) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // The group read before the request is updated: selected ids are
                            // appended without a duplicate check, since the add-admin picker
                            // offered only non-admins. admin_count is stored as text of the new
                            // size, so 2 admins plus 1 gives "3".
                            List<String> admins = JSON.parseArray(group.getAdmin(),String.class);
                            admins.addAll(ids);
                            group.setAdmin(JSON.toJSONString(admins));
                            group.setAdmin_count(admins.size() + "");
                            ArrayList<Group> groups = new ArrayList<>();
                            groups.add(group);
                            new GroupDao(MemberListActivity.this.getApplicationContext()).saveAll(groups);
                            loadMembers();
                        }
                    });
                }

                @Override
                public void onFailure(int index, final String errMsg) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(errMsg);
                        }
                    });
                }
            });
        }else if (requestCode == requestRemoveGroupAdmins && resultCode == RESULT_OK && data != null) {//移除群组管理员
            final ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
            if (ids.size() == 0) {
                return;
            }
            GroupDao groupDao = new GroupDao(getApplicationContext());
            final Group group = groupDao.findById(targetId);
            showProgress(getResources().getString(R.string.please_wait), false);
            RoleManager.getInstance().removeGroupAdmin(currentUser.getAccount(), currentUser.getId(), targetId, ids, new IndexedCallback<String>() {
                @Override
                public void onItem(int index, String object) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            List<String> admins = JSON.parseArray(group.getAdmin(),String.class);
                            // Every occurrence of each selected id is removed, and admin_count is
                            // recomputed from what is left.
                            admins.removeAll(ids);
                            group.setAdmin(JSON.toJSONString(admins));
                            group.setAdmin_count(admins.size() + "");
                            ArrayList<Group> groups = new ArrayList<>();
                            groups.add(group);
                            new GroupDao(MemberListActivity.this.getApplicationContext()).saveAll(groups);
                            loadMembers();
                        }
                    });
                }

                @Override
                public void onFailure(int index, final String errMsg) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(errMsg);
                        }
                    });
                }
            });
        }else if (requestCode == requestAddDepartmentAdmins && resultCode == RESULT_OK && data != null) {//添加部门管理员
            final ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
            if (ids.size() == 0) {
                return;
            }
            final DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
            final Department department = departmentDao.findById(targetId);
            showProgress(getResources().getString(R.string.please_wait), false);
            RoleManager.getInstance().addDeptAdmin(currentUser.getAccount(), currentUser.getId(), targetId, ids, new IndexedCallback<String>() {
                @Override
                public void onItem(int index, String object) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            List<String> admins = JSON.parseArray(department.getAdmins(),String.class);
                            // Calling removeAll before addAll keeps each id once: admins [a,b]
                            // with selection [b,c] become [a,b,c].
                            admins.removeAll(ids);
                            admins.addAll(ids);
                            department.setAdmins(JSON.toJSONString(admins));
                            ArrayList<Department> departments = new ArrayList<>();
                            departments.add(department);
                            departmentDao.saveAll(departments);
                            dismissProgress();
                            loadMembers();
                        }
                    });
                }

                @Override
                public void onFailure(int index, final String errMsg) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(errMsg);
                        }
                    });
                }
            });
        }else if (requestCode == requestRemoveDepartmentAdmins && resultCode == RESULT_OK && data != null) {//移除部门管理员
            final ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
            if (ids.size() == 0) {
                return;
            }
            final DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
            final Department department = departmentDao.findById(targetId);
            showProgress(getResources().getString(R.string.please_wait), false);
            RoleManager.getInstance().removeDeptAdmin(currentUser.getAccount(), currentUser.getId(), targetId, ids, new IndexedCallback<String>() {
                @Override
                public void onItem(int index, String object) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            List<String> admins = JSON.parseArray(department.getAdmins(),String.class);
                            // The department read before the request is edited and saved whole
                            // through departmentDao.
                            admins.removeAll(ids);
                            department.setAdmins(JSON.toJSONString(admins));
                            ArrayList<Department> departments = new ArrayList<>();
                            departments.add(department);
                            departmentDao.saveAll(departments);
                            dismissProgress();
                            loadMembers();
                        }
                    });
                }

                @Override
                public void onFailure(int index, final String errMsg) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(errMsg);
                        }
                    });
                }
            });
        } else if (requestCode == requestAddStaffAdmins && resultCode == RESULT_OK && data != null) {//添加企业管理员
            final ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
            if (ids.size() == 0) {
                return;
            }
            showProgress(getResources().getString(R.string.please_wait), false);
            RoleManager.getInstance().addStaffAdmin(currentUser.getAccount(), currentUser.getId(), targetId, ids, new IndexedCallback<String>() {
                @Override
                public void onItem(int index, String object) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Staff info is read again at success time. Its admin list is
                            // deduplicated like the department one, and the whole staff object is
                            // written back as JSON to the StaffInfo preference for this user and
                            // account.
                            Staff staff = CommonUtils.getStaffInfo();
                            List<String> admins = staff.getAdmins();
                            admins.removeAll(ids);
                            admins.addAll(ids);
                            CommonUtils.putStringPreference(getApplicationContext(),currentUser.getId()+currentUser.getAccount(),"StaffInfo",JSON.toJSONString(staff));
                            dismissProgress();
                            loadMembers();
                        }
                    });
                }

                @Override
                public void onFailure(int index, final String errMsg) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(errMsg);
                        }
                    });
                }
            });
        }else if (requestCode == requestRemoveStaffAdmins && resultCode == RESULT_OK && data != null) {//移除企业管理员
            final ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");
            if (ids.size() == 0) {
                return;
            }
            showProgress(getResources().getString(R.string.please_wait), false);
            RoleManager.getInstance().removeStaffAdmin(currentUser.getAccount(), currentUser.getId(), targetId, ids, new IndexedCallback<String>() {
                @Override
                public void onItem(int index, String object) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Staff staff = CommonUtils.getStaffInfo();
                            List<String> admins = staff.getAdmins();
                            // Every occurrence of each selected id leaves the staff admin list
                            // before the staff object is stored again.
                            admins.removeAll(ids);
                            CommonUtils.putStringPreference(getApplicationContext(),currentUser.getId()+currentUser.getAccount(),"StaffInfo",JSON.toJSONString(staff));
                            dismissProgress();
                            loadMembers();
                        }
                    });
                }

                @Override
                public void onFailure(int index, final String errMsg) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(errMsg);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.member_list_layout);
        listType = getIntent().getIntExtra("type",-1);
        targetId = getIntent().getStringExtra("groupOrDepartmentId");
        currentUser = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        entries = new ContactSelection(3);
        initViews();
        loadMembers();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("basicdata_broadcast");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadMembers();
            }
        };
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering keeps the receiver from being unregistered a
        // second time.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }
}
