/*
 * Shows the settings screen for one chat session, which the "type" extra marks as a group, a
 * department or the all-staff session. onCreate reads the session id and user, binds the views,
 * then calls refreshDetails. That method loads the session from local storage on a pool thread,
 * sets the role and state fields, and posts back to the main thread to choose which rows and
 * buttons show and to refill the member grid. Add and remove cells start a picker whose result
 * goes through onActivityResult to the server, and the callback classes save the new member list
 * and refresh again.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.Staff;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.telbetia.phone.ui.widget.MGridView;

import app.remote.api.RoleManager;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.chat.dao.RecentChatDao;
import app.callback.IndexedCallback;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class GroupDetailsActivity extends UcBaseActivity {

    /**
     * Request codes for the add and remove pickers; onActivityResult tells the two results apart
     * by these values.
     */
    private static int addMembersRequestCode = 0;
    private static int removeMembersRequestCode = 1;
    /**
     * Set only from the Group record in refreshDetails, so department and staff sessions keep 0; 0
     * allows renaming by the creator, the add cell for non-admins and the archive, delete and
     * transfer buttons.
     */
    private int groupType = 0;        //群组的类型
    /**
     * One of "Group", "Department" or "Staff"; every branch compares against these literals, so
     * any other value matches none and leaves the member list empty.
     */
    private String chatType;        //当前数据的类型
    private String sessionId;        //当前数据id
    private UserInfo currentUser;        //当前用户
    /**
     * Backing list of the grid adapter; refreshDetails clears and refills it in place and the
     * click handler indexes into it, so it must stay the instance the adapter was built with.
     */
    private ArrayList<Member> memberList;
    private MemberGridAdapter memberAdapter;
    private String groupTitle;    //群名称
    /**
     * 1 when the session is in the no-bother list, else 0; set in onCreate and flipped before the
     * request when the do-not-disturb switch is tapped.
     */
    private int muteFlag;
    private boolean isCreator;        //当前用户是否是群主
    private boolean isAdmin;        //当前用户是否是管理员
    private int speakState;         //当前群组的禁言状态

    private MyTitleHeadeView titleHeader;

    private LinearLayout groupNameLayout;   //群名布局
    private TextView groupNameDesc;         //群名名称

    private LinearLayout groupNoticeLayout;     //群公告布局
    private TextView groupNoticeDesc;           //群公告名称


    private LinearLayout msgNoticeLayout;       //消息免打扰布局
    private ImageView msgNoticeSwitch;      //消息免打扰Switch


    private LinearLayout muteNoticeLayout;      //全员禁言布局
    private ImageView muteNoticeSwitch;     //全员禁言Switch

    private LinearLayout msgOutOfLayout;
    private TextView msgOutOfDesc;

    private LinearLayout voteLayout;        //投票布局
    private TextView voteDesc;


    private LinearLayout registerLayout;        //签到布局
    private TextView registerDesc;

    private LinearLayout customLayout;  //自定义栏位
    private TextView customDesc;


    private LinearLayout outGroupLayout;        //外部成员布局
    private TextView outGroupDesc;

    private LinearLayout msgLogLayout;      //消息日志布局
    private TextView msgLogDesc;


    private RelativeLayout memberLayout;        //成员列表布局
    private TextView memberLabel;           //成员列表标题
    private TextView memberCountText;           //成员个数

    private LinearLayout reportLogLayout;       //统计日志布局
    private TextView reportLogDesc;

    private Button detailButton1;            //群详情按钮1
    private Button detailButton2;            //群详情按钮2
    private Button detailButton3;            //群详情按钮3


    /**
     * Builds a placeholder grid cell: addOrRemove 1 marks it as the add cell for the click handler
     * and getView, and the picture field holds the drawable id as a string.
     */
    private Member createAddMemberItem() {
        Member member = new Member();
        member.setAddOrRemove(1);
        member.setPicture(String.valueOf(R.drawable.member_add));
        return member;
    }

    /**
     * Same as the add cell but with addOrRemove 2, which the click handler maps to
     * openRemoveMemberPicker.
     */
    private Member createRemoveMemberItem() {
        Member member = new Member();
        member.setAddOrRemove(2);
        member.setPicture(String.valueOf(R.drawable.member_remove));
        return member;
    }

    /**
     * Opens the member picker for adding and passes the group's current member ids, parsed from
     * its stored JSON array, under excludeMemberIds; the result returns to onActivityResult with
     * addMembersRequestCode.
     */
    private void openAddMemberPicker() {
        Group group = new GroupDao(getApplicationContext()).findById(sessionId);

        Intent intent = new Intent(this, MemberSelectCallbackActivity.class);
        intent.putExtra("selectType", 1);

        intent.putExtra("excludeMemberIds", new ArrayList<>(
                JSON.parseArray(group.getMember(), String.class)
        ) );

        startActivityForResult(intent, addMembersRequestCode);
    }

    /**
     * Opens the member picker for removal with the group's member ids under totalMemberIds; the
     * result returns with removeMembersRequestCode.
     */
    private void openRemoveMemberPicker() {
        Group group = new GroupDao(getApplicationContext()).findById(sessionId);

        Intent intent = new Intent(this, MemberSelectCallbackActivity.class);
        intent.putExtra("selectType", 1);

        ArrayList<String> memberIds = new ArrayList<>(JSON.parseArray(group.getMember(), String.class));
        memberIds.remove(currentUser.getId());  //不能删除自己

        intent.putExtra("totalMemberIds", memberIds);
        startActivityForResult(intent, removeMembersRequestCode);
    }

    private void openMemberDetail(String memberId) {
        Intent intent = new Intent(this, MemberDetailActivity.class);
        intent.putExtra("memberId", memberId);
        startActivity(intent);
    }

    /**
     * Drops the session from the local group and recent-chat stores, passing the id wrapped in
     * double quotes. It broadcasts that the user left and that the chat list should reload, then
     * opens the main tab screen and closes this one; it runs after a successful archive, delete or
     * quit.
     */
    private void leaveAndGoHome() {
        new GroupDao(getApplicationContext()).deleteByIds("\"" + sessionId + "\"");
        new RecentChatDao(getApplicationContext()).deleteBySessionIds("\"" + sessionId + "\"");
        sendBroadcast(new Intent(BroadcastConstant.OUTOF_GROUP));
        sendBroadcast(new Intent(BroadcastConstant.REFRESH_LISTFRAGMENT));
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent does nothing.
        if (requestCode == addMembersRequestCode && resultCode == RESULT_OK && data != null) {
            ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");

            // The picker returns the chosen ids under multiple_select; an empty selection sends no
            // request.
            if (ids.size() != 0) {
                Group group = new GroupDao(getApplicationContext()).findById(sessionId);
                // Reads the full member id list from the stored group, because the grid list is
                // capped and also holds placeholder cells.
                List members = JSON.parseArray(group.getMember(), String.class);

                // Checks the combined size: 990 members plus 9 picked gives 999 and proceeds,
                // while 990 plus 10 gives 1000 and shows the size-limit toast instead. An id in
                // both lists is counted twice.
                if (members.size() + ids.size() < 1000) {
                    showProgress(getResources().getString(R.string.adding_members), false);
                    // The callback receives this parsed members list and the picked ids; on
                    // success AddMembersSuccessTask appends the ids to that same list, saves it
                    // into this group object and refreshes.
                    RoleManager.getInstance().addGroupMember(currentUser.getAccount(), currentUser.getId(), sessionId, ids,
                            new AddMembersCallback(this, members, ids, group)
                    );
                } else {
                    showToast(getResources().getString(R.string.group_size_limit_1));
                }
            }
        } else if (requestCode == removeMembersRequestCode && resultCode == RESULT_OK && data != null) {
            ArrayList<String> ids = data.getStringArrayListExtra("multiple_select");

            if (ids.size() != 0) {
                Group group = new GroupDao(getApplicationContext()).findById(sessionId);
                List members = JSON.parseArray(group.getMember(), String.class);

                // Removal has no size check; on success RemoveMembersSuccessTask strips the picked
                // ids from members and saves the group.
                showProgress(getResources().getString(R.string.adding_members), false);
                RoleManager.getInstance().removeGroupMember(currentUser.getAccount(), currentUser.getId(), sessionId, ids,
                        new RemoveMembersCallback(this, members, ids, group)
                );
            }
        }
    }

    /**
     * Caps the grid at 40 cells. In groups, a creator or admin sees at most 38 members plus add
     * and remove cells, and others see at most 39 plus an add cell only when groupType is 0.
     * Departments and staff show up to 40 members and no action cells. Example: a 50-member group
     * viewed by an admin gives members 0 to 37, then the add cell, then the remove cell.
     */
    private List<Member> limitDisplayedMembers(ArrayList<Member> members) {
        if ("Group".equals(chatType)) {
            List<Member> canvas = new ArrayList<>();
            if (isCreator || isAdmin) {
                int maxMembers = 38;

                if (members.size() > maxMembers) {
                    // subList is a view, so adding the action cells below inserts them into the
                    // caller's list at index 38; when the list is short, canvas is the caller's
                    // list itself. Either way the caller's members list grows by these cells,
                    // after refreshDetails has already shown the member count.
                    canvas = members.subList(0, maxMembers);
                } else {
                    canvas = members;
                }

                canvas.add(createAddMemberItem());
                canvas.add(createRemoveMemberItem());
            } else {
                int maxMembers = 39;

                // Unlike the > above, this uses >=, so exactly 39 members take the subList path,
                // which yields the same 39 entries.
                if (members.size() >= maxMembers) {
                    canvas = members.subList(0, maxMembers);
                } else {
                    canvas = members;
                }

                // Non-admins get the add cell only in type-0 groups and never get the remove cell.
                if (groupType == 0) {
                    canvas.add(createAddMemberItem());
                }
            }

            return canvas;
        } else {
            int maxMembers = 40;
            if (members.size() > maxMembers) {
                return members.subList(0, maxMembers);
            } else {
                return members;
            }
        }
    }

    /**
     * Loads the session on UCApplication.threadPool and applies it on the main thread. The worker
     * writes groupType, groupTitle, isCreator, isAdmin and speakState, and the posted runnable
     * reads them, so views change only inside that runnable. It is called from onCreate and after
     * member changes.
     */
    @SuppressLint("SetTextI18n")
    final void refreshDetails() {
        showProgress(getResources().getString(R.string.please_wait), false);

        UCApplication.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker and read by the main-thread runnable; final so both inner
                // classes can capture it.
                final ArrayList<Member> members = new ArrayList<>();

                if ("Group".equals(chatType)) {
                    Group group = new GroupDao(getApplicationContext()).findById(sessionId);
                    // Only this branch sets groupType.
                    groupType = group.getType();

                    // Admin ids come from a JSON array, and an empty admin string is replaced with
                    // "[]" so parsing gets a valid empty array. Only enabled members among the
                    // stored ids are kept, then sorted with the creator id and admin ids.
                    members.addAll(CommonUtils.sortMembers(
                            new MemberDao(CommonUtils.getContext()).getEnabledMembersIn(
                                    JSON.parseArray(group.getMember(), String.class)),
                            group.getCreator(),
                            JSON.parseArray(TextUtils.isEmpty(group.getAdmin()) ? "[]" : group.getAdmin(), String.class))
                    );

                    groupTitle = group.getTitle();
                    // isCreator compares the stored creator id with the current user's id; isAdmin
                    // searches the raw admin string through CommonUtils.containsId.
                    isCreator = group.getCreator().equals(currentUser.getId());
                    isAdmin = CommonUtils.containsId(group.getAdmin(), currentUser.getId());
                    speakState = group.getSpeakState();
                } else if ("Department".equals(chatType)) {
                    Department department = new DepartmentDao(getApplicationContext()).findById(sessionId);

                    groupTitle = department.getName();

                    List<String> memberIds = CommonUtils.getDepartmentMemberIds(sessionId);
                    memberIds.removeAll(department.getLeader());        //去除掉可能存在的负责人
                    memberIds.addAll(department.getLeader());   //把负责人放到列表末尾

                    members.addAll(CommonUtils.sortMembers(
                            new MemberDao(getApplicationContext()).getEnabledMembersIn(memberIds), department.getCreate_user(),
                            JSON.parseArray(department.getAdmins(), String.class))
                    );

                    isCreator = department.getCreate_user().equals(currentUser.getId());
                    isAdmin = CommonUtils.containsId(department.getAdmins(), currentUser.getId());
                    speakState = department.getSpeakState();
                } else if ("Staff".equals(chatType)) {
                    groupTitle = getResources().getString(R.string.all_staff_group);

                    // Every enabled visible member belongs to the staff session; the creator and
                    // admins come from the saved Staff info, and isAdmin is a plain contains on
                    // its admin list.
                    final ArrayList<Member> allMembers = new MemberDao(UCApplication.getAppContext()).getEnabledVisibleMembers();
                    Staff staff = CommonUtils.getStaffInfo();

                    members.addAll(CommonUtils.sortMembers(allMembers, staff.getCreator(), staff.getAdmins()));
                    isCreator = staff.getCreator().equals(currentUser.getId());
                    isAdmin = staff.getAdmins().contains(currentUser.getId());
                    speakState = staff.getSpeakState();
                }

                // Back on the main thread: closes the progress dialog, sets row and button
                // visibility from the role fields, then refills the grid.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();

                        // Only the creator or an admin sees the all-member mute row.
                        muteNoticeLayout.setVisibility( (isCreator || isAdmin) ? View.VISIBLE : View.GONE );
                        // All three buttons start hidden, so a repeat refresh after a role change
                        // leaves no stale button showing.
                        detailButton1.setVisibility(View.GONE);
                        detailButton2.setVisibility(View.GONE);
                        detailButton3.setVisibility(View.GONE);


                        if ("Group".equals(chatType)) {
                            // In a type-0 group the creator gets archive, delete and transfer on
                            // buttons 1 to 3, and anyone else gets leave on button 1. In other
                            // group types non-creators get leave and the creator gets no button.
                            if (groupType == 0) {
                                if (isCreator) {
                                    detailButton1.setVisibility(View.VISIBLE);
                                    detailButton2.setVisibility(View.VISIBLE);
                                    detailButton3.setVisibility(View.VISIBLE);

                                    detailButton1.setText(getResources().getString(R.string.group_archive));
                                    detailButton2.setText(getResources().getString(R.string.delete_group));
                                    detailButton3.setText(getResources().getString(R.string.transfer_group));
                                } else {
                                    detailButton1.setVisibility(View.VISIBLE);
                                    detailButton1.setText(getResources().getString(R.string.group_logout));
                                }
                            } else {
                                if (!isCreator) {
                                    detailButton1.setText(getResources().getString(R.string.group_logout));
                                    detailButton1.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if ("Department".equals(chatType)) {
                            // Department and staff sessions hide the rename row; only their
                            // creator gets the transfer button, and in departments also the
                            // external-members row.
                            if (isCreator) {
                                outGroupLayout.setVisibility(View.VISIBLE);
                                detailButton3.setVisibility(View.VISIBLE);
                                detailButton3.setText(getResources().getString(R.string.transfer_ownership));
                            }
                            groupNameLayout.setVisibility(View.GONE);
                        } else if ("Staff".equals(chatType)) {
                            if (isCreator) {
                                detailButton3.setVisibility(View.VISIBLE);
                                detailButton3.setText(getResources().getString(R.string.transfer_ownership));
                            }
                            groupNameLayout.setVisibility(View.GONE);
                        }

                        titleHeader.setTitle(groupTitle);
                        groupNameDesc.setText(groupTitle);

                        // The no-bother switch reads the application's list directly, not
                        // muteFlag.
                        msgNoticeSwitch.setBackgroundResource(UCApplication.getNoBotherList().contains(sessionId) ? R.drawable.switch_open : R.drawable.switch_close);
                        // speakState 0 shows the switch closed; any other value shows it open.
                        muteNoticeSwitch.setBackgroundResource(speakState == 0 ? R.drawable.switch_close : R.drawable.switch_open);

                        // The sign-in row shows for creators and admins, except on the one account
                        // compared here; the custom-field row stays hidden in both branches.
                        if (!currentUser.getAccount().equals("N000000011694") && (isCreator || isAdmin)) {
                            registerLayout.setVisibility(View.VISIBLE);
                            customLayout.setVisibility(View.GONE);
                        } else {
                            registerLayout.setVisibility(View.GONE);
                            customLayout.setVisibility(View.GONE);
                        }

                        memberLabel.setText((isCreator || isAdmin) ? getResources().getString(R.string.manage_members) : getResources().getString(R.string.view_group_members));
                        // Counts the full loaded list, before limitDisplayedMembers caps it or
                        // adds the action cells.
                        memberCountText.setText(members.size() + "");

                        // An empty list, such as when no stored id matches an enabled member,
                        // shows the removed-from-group dialog with a single button that closes the
                        // screen; the grid is still refilled below.
                        if (members.size() == 0) {
                            showChoiceDialog(
                                    getResources().getString(R.string.tip),
                                    getResources().getString(R.string.kicked_from_group),
                                    getResources().getString(R.string.acknowledged),
                                    "",
                                    1,
                                    new DialogHelper.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }
                            );
                        }

                        // Refilled in place because the adapter holds this same list instance.
                        memberList.clear();
                        memberList.addAll(limitDisplayedMembers(members));

                        memberAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Binds every row, switch and button and routes their clicks to one ButtonClickListener that
     * switches on the view id; it must run before refreshDetails, which writes to these views.
     */
    private void initViews() {

        titleHeader = findViewById(R.id.publicTitle);
        titleHeader.showBackButton(new MyTitleHeadeView.CloseListener() {
            @Override
            public void close() {
                finish();
            }
        });

        MGridView memberGrid = findViewById(R.id.group_detail);        //群成员中显示的GridView
        // The adapter wraps memberList itself, so refills appear after notifyDataSetChanged.
        memberGrid.setAdapter(memberAdapter = new MemberGridAdapter(memberList));
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // addOrRemove 0 is a real member and opens its detail; 1 and 2 are the action
                // cells built by createAddMemberItem and createRemoveMemberItem.
                Member item = memberList.get(i);

                if (item.getAddOrRemove() == 0) {
                    openMemberDetail(item.getUserid());
                } else {
                    if (item.getAddOrRemove() == 1) {
                        openAddMemberPicker();
                    }else if (item.getAddOrRemove() == 2) {
                        openRemoveMemberPicker();
                    }
                }
            }
        });

        groupNameLayout = findViewById(R.id.ll_group_name);
        groupNameDesc = findViewById(R.id.desc_group_name);

        groupNoticeLayout = findViewById(R.id.ll_group_notice);
        groupNoticeDesc = findViewById(R.id.desc_group_notice);

        msgNoticeLayout = findViewById(R.id.ll_msg_notice);
        msgNoticeSwitch = findViewById(R.id.switch_img_msg_notice);

        muteNoticeLayout = findViewById(R.id.ll_mute_notice);
        muteNoticeSwitch = findViewById(R.id.switch_img_mute_notice);

        msgOutOfLayout = findViewById(R.id.ll_msg_outof);
        msgOutOfDesc = findViewById(R.id.desc_msg_outof);

        voteLayout = findViewById(R.id.ll_vote);
        voteDesc = findViewById(R.id.desc_vote);

        registerLayout = findViewById(R.id.ll_register);
        registerDesc = findViewById(R.id.desc_register);

        customLayout = findViewById(R.id.ll_custom);
        customDesc = findViewById(R.id.desc_custom);
        customLayout.setVisibility(View.GONE);

        outGroupLayout = findViewById(R.id.ll_out_group);
        outGroupDesc = findViewById(R.id.desc_out_group);

        msgLogLayout = findViewById(R.id.ll_msg_log);
        msgLogDesc = findViewById(R.id.desc_msg_log);

        memberLayout = findViewById(R.id.rl_member);
        memberLabel = findViewById(R.id.tv_rl_membe);
        memberCountText = findViewById(R.id.memberNun);

        reportLogLayout = findViewById(R.id.ll_report_log);
        reportLogDesc = findViewById(R.id.desc_report_log);

        detailButton1 = findViewById(R.id.bt_details_1);
        detailButton2 = findViewById(R.id.bt_details_2);
        detailButton3 = findViewById(R.id.bt_details_3);

        ButtonClickListener buttonClickListener = new ButtonClickListener();
        groupNameDesc.setOnClickListener(buttonClickListener);
        groupNoticeDesc.setOnClickListener(buttonClickListener);
        msgNoticeSwitch.setOnClickListener(buttonClickListener);
        muteNoticeSwitch.setOnClickListener(buttonClickListener);
        msgOutOfDesc.setOnClickListener(buttonClickListener);
        voteDesc.setOnClickListener(buttonClickListener);
        registerDesc.setOnClickListener(buttonClickListener);
        customDesc.setOnClickListener(buttonClickListener);
        outGroupDesc.setOnClickListener(buttonClickListener);
        msgLogDesc.setOnClickListener(buttonClickListener);
        memberLayout.setOnClickListener(buttonClickListener);
        detailButton1.setOnClickListener(buttonClickListener);
        detailButton2.setOnClickListener(buttonClickListener);
        detailButton3.setOnClickListener(buttonClickListener);
        reportLogDesc.setOnClickListener(buttonClickListener);
    }

    /**
     * Grid adapter over the list passed in, which is the activity's memberList; item ids are the
     * positions.
     */
    private class MemberGridAdapter extends BaseAdapter {
        private List<Member> memberList;


        public MemberGridAdapter(List<Member> memberList) {
            this.memberList = memberList;
        }

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int i) {
            return memberList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;

            // On first use, inflates the cell and caches its three views in a ViewHolder stored as
            // the tag; recycled cells reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(GroupDetailsActivity.this, R.layout.group_grid_item, null);
                holder.avatar = convertView.findViewById(R.id.image);
                holder.nameText = convertView.findViewById(R.id.text);
                holder.leaderTag = convertView.findViewById(R.id.tv_leader);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset first because a recycled cell may still show the tag of its previous member.
            holder.leaderTag.setVisibility(View.GONE);
            Member member = memberList.get(i);

            // In staff sessions the owner and admin tags come from the saved Staff info by user
            // id; other sessions read identityType, where 1 marks the owner and 2 an admin.
            if ("Staff".equals(chatType)) {
                Staff staff = CommonUtils.getStaffInfo();

                if (staff.getCreator().equals(member.getUserid())) {
                    holder.leaderTag.setVisibility(View.VISIBLE);
                    holder.leaderTag.setText(getResources().getString(R.string.group_owner_1));
                    holder.leaderTag.setBackgroundResource(R.drawable.solid_orange_conners_2);
                } else if (staff.getAdmins().contains(member.getUserid())) {
                    holder.leaderTag.setVisibility(View.VISIBLE);
                    holder.leaderTag.setText(getResources().getString(R.string.administrator));
                    holder.leaderTag.setBackgroundResource(R.drawable.solide_blue_conners_2);
                }
            } else {
                if (member.getIdentityType() == 1) {
                    holder.leaderTag.setVisibility(View.VISIBLE);
                    holder.leaderTag.setText(getResources().getString(R.string.group_owner_1));
                    holder.leaderTag.setBackgroundResource(R.drawable.solid_orange_conners_2);
                } else if (member.getIdentityType() == 2) {
                    holder.leaderTag.setVisibility(View.VISIBLE);
                    holder.leaderTag.setText(getResources().getString(R.string.administrator));
                    holder.leaderTag.setBackgroundResource(R.drawable.solide_blue_conners_2);
                }
            }

            // Real members load their avatar from the URL that FileTransferManager builds from the
            // picture field; action cells load their drawable and show no name.
            if (member.getAddOrRemove() == 0) {
                String url = FileTransferManager.getInstance().getImageUrl(1, member.getPicture());
                holder.avatar.applyUserDefaults().loadWithThumbnail(GroupDetailsActivity.this, Uri.parse(url), null);
                holder.nameText.setText(member.getDisplayname());
            } else if (member.getAddOrRemove() == 1) {
                holder.avatar.setPlaceholder(R.drawable.member_add);
                holder.avatar.setSize(R.drawable.member_add);
                holder.avatar.setTransform("fitCenter");
                holder.avatar.loadWithThumbnail(GroupDetailsActivity.this, R.drawable.member_add, null);
                holder.nameText.setText("");
            } else if (member.getAddOrRemove() == 2) {
                holder.avatar.setPlaceholder(R.drawable.member_remove);
                holder.avatar.setSize(R.drawable.member_remove);
                holder.avatar.setTransform("fitCenter");
                holder.avatar.applyUserDefaults().loadWithThumbnail(GroupDetailsActivity.this, R.drawable.member_remove, null);
                holder.nameText.setText("");
            }

            return convertView;
        }

        private class ViewHolder {
            UserImageView avatar;
            TextView nameText;
            TextView leaderTag;
        }
    }


    /**
     * Handles each row, switch and button click by view id; most cases start another screen with
     * the session id and, where needed, the chat type.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent;

            switch (view.getId()) {
                case R.id.desc_group_name:      //群名
                    // Renaming is open only to the creator of a type-0 group; other taps do
                    // nothing.
                    if (isCreator && groupType == 0) {
                        intent = new Intent(GroupDetailsActivity.this, ModifyPersonInfoActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("groupId", sessionId);
                        intent.putExtra("content", groupNameDesc.getText());
                        startActivity(intent);
                    }
                    break;
                case R.id.desc_group_notice:
                    //群公告
                    intent = new Intent(GroupDetailsActivity.this, NoticeDetailsActivity.class);
                    intent.putExtra("sessionId", sessionId);
                    intent.putExtra("chatType", chatType);
                    startActivity(intent);
                    break;
                // Flips muteFlag before the request so the request carries the new value. On
                // success the switch image follows it and the chat list is asked to reload; on
                // failure it is flipped back. Example: 0 becomes 1, the request fails, the toast
                // reports that muting failed, and muteFlag returns to 0 with the switch closed.
                case R.id.switch_img_msg_notice:
                    showProgress(getResources().getString(R.string.please_wait), false);
                    muteFlag = (muteFlag == 1 ? 0 : 1);

                    WorkOrderApi.getInstance().updateRecordState(currentUser.getId(),
                            currentUser.getAccount(), sessionId, chatType, muteFlag, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            sendBroadcast(new Intent(BroadcastConstant.REFRESH_LISTFRAGMENT));

                                            showToast( muteFlag == 1 ?  getResources().getString(R.string.mute_success) : getResources().getString(R.string.unmute_success));
                                            msgNoticeSwitch.setBackgroundResource(muteFlag == 1 ? R.drawable.switch_open : R.drawable.switch_close);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();

                                            // The toast reads muteFlag before it is flipped back,
                                            // so it names the attempted action.
                                            showToast( muteFlag == 1 ?   getResources().getString(R.string.mute_failed) : getResources().getString(R.string.unmute_failed));
                                            muteFlag = (muteFlag == 1 ? 0 : 1);
                                            msgNoticeSwitch.setBackgroundResource(muteFlag == 1 ? R.drawable.switch_open : R.drawable.switch_close);
                                        }
                                    });
                                }
                    });
                    break;
                // Unlike the no-bother switch, speakState changes only after success: the request
                // sends the opposite of the current value, and success flips the field and stores
                // it. Failure leaves the field as it was and shows the server message.
                case R.id.switch_img_mute_notice:
                    showProgress(getResources().getString(R.string.please_wait), false);

                    WorkOrderApi.getInstance().setRecordType(currentUser.getAccount(), currentUser.getId(), sessionId, chatType,
                            (speakState == 0 ? 1 : 0), new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            speakState = (speakState == 0 ? 1 : 0);
                                            muteNoticeSwitch.setBackgroundResource(speakState == 0 ?R.drawable.switch_close : R.drawable.switch_open );

                                            // Each session type keeps its speak state in its own
                                            // store, so the next refreshDetails reads the new
                                            // value: staff as JSON through CommonUtils,
                                            // departments and groups through their DAOs.
                                            if ("Staff".equals(chatType)) {
                                                Staff staff = CommonUtils.getStaffInfo();
                                                staff.setSpeakState(speakState);
                                                CommonUtils.saveStaffInfo(JSON.toJSONString(staff));
                                            } else if ("Department".equals(chatType)) {
                                                new DepartmentDao(GroupDetailsActivity.this).updateSpeakState(sessionId, speakState);
                                            } else if ("Group".equals(chatType)) {
                                                new GroupDao(GroupDetailsActivity.this).updateSpeakState(sessionId, speakState);
                                            }
                                            showToast(s);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(s);
                                        }
                                    });
                                }
                    });
                    break;
                case R.id.desc_msg_outof:
                    startActivity(new Intent(GroupDetailsActivity.this, GroupMessgeSettingActivity.class).putExtra("tagId", sessionId).putExtra("type", chatType).putExtra("isGroupCreator", isCreator));
                    break;
                case R.id.desc_vote://投票
                    intent = new Intent(GroupDetailsActivity.this, WebActivity.class);
                    // The vote page URL appends groupID with the session id to the configured H5
                    // base.
                    intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCVote_List.html?groupID=" + sessionId);
                    startActivity(intent);
                    break;
                case R.id.desc_register://签到
                    startActivity(new Intent(GroupDetailsActivity.this, SignListActivity.class).putExtra("sessionId", sessionId).putExtra("sessionName", groupTitle));
                    break;
                case R.id.desc_custom://自定义栏位
                    startActivity(new Intent(GroupDetailsActivity.this, TaskCustomFieldsActivity.class).putExtra("sessionId", sessionId));
                    break;
                case R.id.desc_out_group://外部成员
                    startActivity(new Intent(GroupDetailsActivity.this, DepartmentExternalMemberActivity.class).putExtra("sessionId", sessionId));
                    break;
                case R.id.desc_msg_log://消息日志
                    startActivity(new Intent(GroupDetailsActivity.this, ChatHistoryActivity.class).putExtra("sessionId", sessionId).putExtra("sessionType", chatType));
                    break;
                case R.id.desc_report_log://统计日志
                    intent = new Intent(GroupDetailsActivity.this, WebActivity.class);
                    intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCChartReport.html");
                    startActivity(intent);
                    break;
                // The member list type depends on the session: 1 for groups, 5 for staff with no
                // id, 6 for departments.
                case R.id.rl_member://成员管理
                    if ("Group".equals(chatType)) {
                        intent = new Intent(GroupDetailsActivity.this, MemberListActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("groupOrDepartmentId", sessionId);
                        startActivity(intent);
                    } else if ("Staff".equals(chatType)) {
                        startActivity(new Intent(GroupDetailsActivity.this, MemberListActivity.class)
                                .putExtra("type", 5));
                    } else if ("Department".equals(chatType)) {
                        intent = new Intent(GroupDetailsActivity.this, MemberListActivity.class);
                        intent.putExtra("type", 6);
                        intent.putExtra("groupOrDepartmentId", sessionId);
                        startActivity(intent);
                    }
                    break;
                // Button 1 means archive for the creator and leave for others, matching the label
                // set in refreshDetails; the dialog text is chosen the same way.
                case R.id.bt_details_1:
                    int resId;
                    resId = isCreator ? R.string.group_archive_true : R.string.group_logout_true;

                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(resId),
                            getResources().getString(R.string.ok_), getResources().getString(R.string.cancel),
                            0, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (isCreator) {
                                        showProgress(getResources().getString(R.string.archiving_group), false);
                                        // Mode 0 archives, and the delete button sends 1; success
                                        // runs leaveAndGoHome, which closes this screen, then
                                        // shows the toast.
                                        WorkOrderApi.getInstance().archiveOrDeleteGroup(currentUser, 0, sessionId, new IndexedCallback<String>() {
                                            @Override
                                            public void onItem(int i, String s) {

                                                dismissProgress();
                                                leaveAndGoHome();
                                                showToast(R.string.group_archive_success);
                                            }

                                            @Override
                                            public void onFailure(int i, String s) {
                                                dismissProgress();
                                                showToast(R.string.group_archive_failed);
                                            }
                                        });

                                    } else {
                                        showProgress(getResources().getString(R.string.leaving_group), false);
                                        // Leaving uses quitGroup, and success also clears local
                                        // data through leaveAndGoHome.
                                        WorkOrderApi.getInstance().quitGroup(currentUser, sessionId, new IndexedCallback<String>() {
                                            @Override
                                            public void onItem(int i, String s) {
                                                dismissProgress();
                                                leaveAndGoHome();
                                                showToast(R.string.group_logout_success);
                                            }

                                            @Override
                                            public void onFailure(int i, String s) {
                                                dismissProgress();
                                                showToast(R.string.group_logout_failed);
                                            }
                                        });
                                    }
                                }
                            });
                    break;
                case R.id.bt_details_2:
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.confirm_delete_group),
                            getResources().getString(R.string.ok_), getResources().getString(R.string.cancel),
                            0, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showProgress(getResources().getString(R.string.deleting_group_1), false);
                                    // Mode 1 deletes the group; success clears local data through
                                    // leaveAndGoHome, as archiving does.
                                    WorkOrderApi.getInstance().archiveOrDeleteGroup(currentUser, 1, sessionId, new IndexedCallback<String>() {
                                        @Override
                                        public void onItem(int i, String s) {

                                            dismissProgress();
                                            leaveAndGoHome();
                                            showToast(R.string.group_delete_success);
                                        }

                                        @Override
                                        public void onFailure(int i, String s) {
                                            dismissProgress();
                                            showToast(R.string.group_delete_failed);
                                        }
                                    });
                                }
                            }
                    );
                    break;
                case R.id.bt_details_3:
                    // Transfer opens the member list with type 2, 8 or 9 according to the session
                    // type, then closes this screen whether or not a type matched.
                    if ("Group".equals(chatType)) {
                        openMemberList(2, sessionId);
                    } else if ("Department".equals(chatType)) {
                        openMemberList(8, sessionId);
                    } else if ("Staff".equals(chatType)) {
                        openMemberList(9, sessionId);
                    }

                    finish();
                    break;
            }
        }
    }

    /**
     * Reads the type and sessionId extras and the user from the application, and creates
     * memberList, before initViews and refreshDetails, which both depend on these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_detail);
        chatType = getIntent().getStringExtra("type");
        sessionId = getIntent().getStringExtra("sessionId");
        currentUser = ((UCApplication) getApplication()).getUserInfo();
        memberList = new ArrayList<>();
        // Starts from the same no-bother list the switch image reads: 1 if the session is in it.
        muteFlag = UCApplication.getNoBotherList().contains(sessionId)
                   ? 1
                   : 0;

        initViews();
        refreshDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
