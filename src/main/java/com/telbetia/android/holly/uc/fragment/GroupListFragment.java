/*
 * Shows the user's departments and chat groups as one list, built on a worker thread from the
 * local member and group stores and rebuilt when any of three broadcasts arrives. onInitView
 * creates groupItems, then initViews binds it to GroupAdapter, then loadGroups fills it; the
 * main-thread step of a load writes into that same list and notifies the adapter. Each row carries
 * a type code: 3 for the department whose account equals its own id, 2 for other departments, and
 * the group's own type otherwise. That code picks both the row's label in GroupAdapter and the
 * chat type sent on tap, and rows whose ids are stored as pinned move to the top.
 */
package com.telbetia.android.holly.uc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.ChatAndTaskActivity;
import com.telbetia.android.holly.uc.FindDeleteGroupActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.GroupItem;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.Staff;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.ImageLoader;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends BaseFragment {
    private UserInfo user;
    /**
     * Holds the worker of the latest load; a live worker blocks a new one from starting.
     */
    private Thread loadThread;
    private GroupAdapter adapter;
    /**
     * Backing list of GroupAdapter; it is only cleared and refilled in place, so the adapter's
     * reference stays valid.
     */
    private List<GroupItem> groupItems;
    private GroupReceiver receiver;
    /**
     * Shows the loading text until the first load finishes, then the no-groups text.
     */
    private TextView emptyText;

    private void loadGroups() {
        // A call that arrives while a load is still running is dropped, not queued, so a broadcast
        // received mid-load does not trigger a second pass.
        if (loadThread == null || !loadThread.isAlive()) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Department> departmentList = new ArrayList<>();
                    List<Group> groupList = new ArrayList<>();
                    GroupDao groupDao = new GroupDao(CommonUtils.getContext());
                    List<GroupItem> list = new ArrayList<>();

                    MemberDao memberDao = new MemberDao(CommonUtils.getContext());
                    // Reads user, so onInitView must set it before calling loadGroups.
                    Member member = memberDao.getMemberById(user.getId());
                    // At level 2 no department rows are built; only groups are listed.
                    if (member.getLevel() == 2) {
                        groupList.addAll(groupDao.findAll());
                    } else {
                        departmentList.addAll(CommonUtils.getDepartmentList(user.getAccount(), user.getId()));
                        groupList.addAll(groupDao.findAll());
                    }
                    for (Department department : departmentList) {
                        // The department whose account equals its own id is counted from every
                        // enabled visible member, not from its own member ids, and becomes a type
                        // 3 row.
                        if (department.getAccount().equals(department.get_id())) {
                            ArrayList<Member> enabledVisibleMembers = new MemberDao(CommonUtils.getContext()).getEnabledVisibleMembers();
                            Staff staffInfo = CommonUtils.getStaffInfo();
                            List<Member> sortedMembers = CommonUtils.sortMembers(enabledVisibleMembers, staffInfo.getCreator(), staffInfo.getAdmins());
                            // Only the first four sorted members feed the avatar, while the count
                            // uses the full list; with 10 members the row shows 4 avatar members
                            // and the count "10".
                            if (sortedMembers.size() > 4) {
                                sortedMembers = sortedMembers.subList(0, 4);
                            }
                            department.setHeaderMembers(sortedMembers);
                            department.setMember_count(enabledVisibleMembers.size());
                            list.add(new GroupItem(3, department.get_id(), department.getName(), department.getMember_count() + "", department.getHeaderMembers()));
                            continue;
                        }
                        List<String> memberIds = CommonUtils.getDepartmentMemberIds(department.get_id());
                        // removeAll then addAll moves the leader ids to the end without
                        // duplicating them; ids [a,b,c] with leader [b] become [a,c,b].
                        memberIds.removeAll(department.getLeader());
                        memberIds.addAll(department.getLeader());
                        List<Member> members = new MemberDao(CommonUtils.getContext()).getEnabledMembersIn(memberIds);
                        // Admins are stored as a JSON string array and are parsed before sorting.
                        List<Member> sortedMembers = CommonUtils.sortMembers(members, department.getCreate_user(), JSON.parseArray(department.getAdmins(), String.class));
                        department.setHeaderMembers(sortedMembers.size() > 4 ? sortedMembers.subList(0, 4) : sortedMembers);
                        department.setMember_count(sortedMembers.size());
                        list.add(new GroupItem(2, department.get_id(), department.getName(), department.getMember_count() + "", department.getHeaderMembers()));
                    }
                    for (Group group : groupList) {
                        List<String> memberIds = JSON.parseArray(group.getMember(), String.class);
                        ArrayList<Member> members = new MemberDao(CommonUtils.getContext()).getEnabledMembersIn(memberIds);
                        // An empty admin string is replaced by "[]" so parseArray gets a valid
                        // JSON array.
                        List<Member> sortedMembers = CommonUtils.sortMembers(members, group.getCreator(), JSON.parseArray(TextUtils.isEmpty(group.getAdmin()) ? "[]" : group.getAdmin(), String.class));
                        group.setHeaderMembers(sortedMembers.size() > 4 ? sortedMembers.subList(0, 4) : sortedMembers);
                        // The count covers only members returned as enabled, not every id in the
                        // group's member list.
                        group.setMember_count(sortedMembers.size() + "");
                        list.add(new GroupItem(group.getType(), group.getGroupId(), group.getTitle(), group.getMember_count() + "", group.getHeaderMembers()));
                    }
                    // pinned items are moved to the top of the list
                    String stickyMsg = CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), "stick_message", "[]");
                    // Pinned ids are read in their stored order; each one is matched to the first
                    // row with that id and flagged with stick 1, and ids with no row are skipped.
                    List<String> sticks = JSON.parseArray(stickyMsg, String.class);
                    List<GroupItem> sticks2 = new ArrayList<>();
                    for (String _id : sticks) {
                        for (GroupItem item : list) {
                            if (item.get_id().equals(_id)) {
                                item.setStick(1);
                                sticks2.add(item);
                                break;
                            }
                        }
                    }
                    list.removeAll(sticks2);
                    // Pinned rows are taken out and put back at the front in pinned order; rows
                    // [A,B,C] with pinned [C,A] become [C,A,B].
                    list.addAll(0, sticks2);
                    // Views and the adapter's list are touched only on the main thread; the worker
                    // hands over its finished list here.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            GroupListFragment.this.emptyText.setText(emptyText.getResources().getString(R.string.no_groups));
                            // Clear and refill in place keep the list instance the adapter was
                            // built with.
                            groupItems.clear();
                            groupItems.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            loadThread.start();
        }
    }

    private void initViews() {
        View headerView = findView(R.id.publicTitle);
        TextView tv_title = headerView.findViewById(R.id.tv_title);
        ImageView img_other = headerView.findViewById(R.id.img_other);
        tv_title.setText(getResources().getString(R.string.group));
        img_other.setImageResource(R.drawable.tianjia);
        img_other.setVisibility(View.GONE);
        ListView listView = (ListView) findView(R.id.contact_main_list);
        View emptyView = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.empty_tv_center, listView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_center);
        emptyText.setText(getResources().getString(R.string.loading_in_progress_short));
        // The empty view replaces the list while there are no rows and shows emptyText.
        CommonUtils.addEmptyView(listView, emptyView, 2);
        // The footer reuses the contact list row with its image, selector and description hidden,
        // leaving only the archived-group label.
        View foot = View.inflate(CommonUtils.getContext(), R.layout.contact_common_listitem, null);
        ImageView selectImg = foot.findViewById(R.id.select_img);
        RelativeLayout lin1 = foot.findViewById(R.id.rl_user_img);
        TextView headerTv = (TextView) foot.findViewById(R.id.headerTv);
        TextView desc = (TextView) foot.findViewById(R.id.descTv);
        desc.setVisibility(View.GONE);
        selectImg.setVisibility(View.GONE);
        lin1.setVisibility(View.GONE);
        headerTv.setText(getResources().getString(R.string.archived_group));
        listView.addFooterView(foot);
        // groupItems must already exist here, which is why onInitView creates it before calling
        // initViews.
        adapter = new GroupAdapter(CommonUtils.getContext(), groupItems, R.layout.item_groupfragment);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the footer sits at position groupItems.size();
                // with 5 rows a tap at position 5 opens the archived groups screen.
                if (position == groupItems.size()) {
                    startActivity(new Intent(getActivity(), FindDeleteGroupActivity.class));
                } else {
                    GroupItem msg = groupItems.get(position);
                    // Any type other than 3 or 2, including group types, opens as a "Group" chat.
                    if (msg.getType() == 3) {
                        openChat("Staff", msg.getTitle(), msg.get_id());
                    } else if (msg.getType() == 2) {
                        openChat("Department", msg.getTitle(), msg.get_id());
                    } else {
                        openChat("Group", msg.getTitle(), msg.get_id());
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // A long press on the footer is ignored, but the event is still consumed by
                // returning true.
                if (pos < groupItems.size()) {
                    final GroupItem msg = groupItems.get(pos);
                    // Shows the full group name with one acknowledge button; confirming does
                    // nothing more.
                    showChoiceDialog(getResources().getString(R.string.group_name), msg.getTitle(), getResources().getString(R.string.got_it), "", 1, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Starts the chat screen with the chat type, title and target id as the extras "type", "title"
     * and "messageto".
     */
    private void openChat(String type, String title, String messageto) {
        Intent intent = new Intent(getActivity(), ChatAndTaskActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("messageto", messageto);
        startActivity(intent);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        initView(R.layout.fragment_contact);
        user = ((UCApplication) (UCApplication.getAppContext())).getUserInfo();
        groupItems = new ArrayList<>();
        //view init
        initViews();
        //data load
        loadGroups();
        // All three actions lead to the same full reload.
        IntentFilter filter = new IntentFilter();
        filter.addAction("basicdata_broadcast");
        filter.addAction(BroadcastConstant.OUTOF_GROUP);
        filter.addAction(BroadcastConstant.SETGROUP);
        receiver = new GroupReceiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver.
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a second call from unregistering the same receiver twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class GroupAdapter extends ViewHolderAdapter<GroupItem> {
        public GroupAdapter(Context context, List<GroupItem> dataSource, int layoutId) {
            super(context, dataSource, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, GroupItem msg) {
            LinearLayout item = (LinearLayout) holder.findView(R.id.ll_item_groupFragment);
            final ImageView image = (ImageView) holder.findView(R.id.img_picture_item_groupFragment);
            TextView title = (TextView) holder.findView(R.id.tv_name_item_groupFragment);
            final TextView desc = (TextView) holder.findView(R.id.tv_desc_item_groupFragment);
            // Rows are recycled, so the label is hidden first and then shown only for types 1, 2
            // and 3.
            desc.setVisibility(View.GONE);
            // Pinned rows get a light blue background, all others white.
            item.setBackgroundColor(msg.getStick() == 1 ? CommonUtils.getColor(R.color.xxxlightBlue) : CommonUtils.getColor(R.color.white));
            // The tag records which item the row shows; the avatar callback sets the bitmap only
            // if the tag still matches, so a recycled row now showing another item ignores a late
            // result.
            image.setTag(msg.get_id());
            ImageLoader.getInstance().loadAvatar(msg.get_id(), msg.getPictureMembers(), 120, 120,
                    new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoaded(String text, Bitmap bitmap) {
                            if (image.getTag() != null && text.equals(image.getTag())) {
                                image.setImageBitmap(bitmap);
                            }
                        }
                    });
            // Builds the title from the name, an opening parenthesis, the member count and the
            // count-unit string.
            title.setText(msg.getTitle() + "(" + msg.getMemberNum() + getResources().getString(R.string.person_count));
            // Type 1 is labelled as a project, 2 as a department and 3 as all members; any other
            // type keeps the label hidden.
            if (msg.getType() == 1) {
                desc.setVisibility(View.VISIBLE);
                desc.setBackgroundResource(R.drawable.solid_blue_padding_10_0);
                desc.setTextColor(CommonUtils.getColor(R.color.white));
                desc.setText(getResources().getString(R.string.project));
            }
            if (msg.getType() == 2) {
                desc.setVisibility(View.VISIBLE);
                desc.setBackgroundResource(R.drawable.solid_blue_padding_10_0);
                desc.setTextColor(CommonUtils.getColor(R.color.white));
                desc.setText(getResources().getString(R.string.department));
            }
            if (msg.getType() == 3) {
                desc.setVisibility(View.VISIBLE);
                desc.setBackgroundResource(R.drawable.solid_blue_padding_10_0);
                desc.setTextColor(CommonUtils.getColor(R.color.white));
                desc.setText(getResources().getString(R.string.all_members));
            }
        }
    }

    private class GroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each registered action reloads the list, unless a load is already running.
            loadGroups();
        }
    }
}
