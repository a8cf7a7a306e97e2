/*
 * Lets the user choose a conversation or contact to share an item with; the item is named by the
 * "targetId" and "range" extras the activity was started with. initData reads those extras, builds
 * the list through initViews, then starts RecentChatLoader on a worker thread. The loader puts
 * pinned conversations first and hands the result to the main thread, which refills recentChats,
 * the list the adapter renders. Tapping a row, or a result returned from the search screen, goes
 * through confirmAndShare, which asks for confirmation and then sends the share request; success
 * closes the screen, failure only shows the message.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.view.avatarLabelView.LabelView;
import com.telbetia.android.resource.RecentChat;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.ImageLoader;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareActivity extends UcBaseActivity {

    /**
     * Id of the item being shared; passed unchanged, with range, to every share request.
     */
    private String targetId;
    /**
     * Read from the "range" extra, 0 when the extra is absent.
     */
    private int range;
    /**
     * The adapter renders this very list, so it is only cleared and refilled on the main thread;
     * the worker builds a separate list.
     */
    private List<RecentChat> recentChats;
    private ShareChatAdapter adapter;
    private UserInfo userInfo;
    /**
     * Ids of pinned sessions. The worker replaces this list, and bindView reads it to pick each
     * row's background.
     */
    private List<String> stickySessionIds;

    private void initData() {
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        range = getIntent().getIntExtra("range", 0);
        targetId= getIntent().getStringExtra("targetId");
        recentChats = new ArrayList<>();
        stickySessionIds = new ArrayList<>();
        // initViews must run before loadRecentChats, because the loader's main-thread step calls
        // adapter.notifyDataSetChanged and adapter is created in initViews.
        initViews();
        loadRecentChats();
    }

    private void loadRecentChats(){
        // Closed by the loader's main-thread step once the list is ready.
        showProgress(getResources().getString(R.string.please_wait),false);
        new Thread(new RecentChatLoader()).start();
    }

    private class RecentChatLoader implements Runnable{
        @Override
        public void run() {
            // Pinned ids are stored under the current user's key as a JSON array of session ids;
            // "[]" is used when nothing is pinned, giving an empty list.
            String jsonResult = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
                    CommonUtils.getUserKey(),"stick_message","[]");
            stickySessionIds = JSON.parseArray(jsonResult,String.class);
            final List<RecentChat> unstickList = CommonUtils.getSpeakableRecentChats(userInfo.getAccount(),userInfo.getId());
            final List<RecentChat> stickList = new ArrayList<>();
            // Walks the pinned ids in stored order and takes the first chat with each session id,
            // so pinned rows keep the pinned order and ids with no recent chat are skipped; for
            // example, pinned [b, a] over chats [a, b, c] gives stickList [b, a].
            for (String sessionId:stickySessionIds){
                for (RecentChat rc:unstickList){
                    if (sessionId.equals(rc.getSessionid())){
                        stickList.add(rc);
                        break;
                    }
                }
            }
            // Then moves those chats to the front: continuing the example, [a, b, c] becomes [b,
            // a, c].
            unstickList.removeAll(stickList);
            unstickList.addAll(0,stickList);
            // Only the copy into recentChats and the refresh run on the main thread, because the
            // adapter reads that list while drawing.
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    recentChats.clear();
                    recentChats.addAll(unstickList);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Draws one recent chat per row: name, time, content line, avatar, pinned background and the
     * unread, do-not-disturb and type markers.
     */
    private class ShareChatAdapter extends ViewHolderAdapter<RecentChat>{
        public ShareChatAdapter(Context context, List<RecentChat> mList, int resId) {
            super(context, mList, resId);
        }

        @Override
        public void bindView(ViewHolder holder, int index, RecentChat recentChat) {
            RelativeLayout rl = (RelativeLayout) holder.findView(R.id.rl_item_recentChat);
            LabelView labelView = (LabelView) holder.findView(R.id.largeLabel_item_recentChat_picture);
            final ImageView avatar = (ImageView) holder.findView(R.id.chatting_content_iv);
            TextView tvName = (TextView) holder.findView(R.id.fragment_msglist_listitem_username);
            TextView tvTime = (TextView) holder.findView(R.id.fragment_msglist_listitem_time);
            TextView tvContent = (TextView) holder.findView(R.id.fragment_msglist_listitem_content);
            TextView tvUnRead = (TextView) holder.findView(R.id.fragment_msglistitem_unread);
            TextView tvNoDisturbing = (TextView) holder.findView(R.id.fragment_msglistitem_noDisturbing);

            //先默认隐藏 未读和 免打扰提示
            labelView.setVisibility(View.GONE);
            // The optional markers are reset first because list views can be reused for another
            // chat; the branches below only turn on what applies to this chat.
            tvUnRead.setVisibility(View.GONE);
            tvNoDisturbing.setVisibility(View.GONE);

            boolean isSticked = stickySessionIds.contains(recentChat.getSessionid());
            rl.setBackgroundResource(isSticked ? R.drawable.item_press_backgroup_white_blue : R.drawable.item_backgroup_white_grey);

            tvName.setText(recentChat.getDisplayname());
            // Default content line, which later branches may overwrite; for chats that are not
            // User, a mention beats a draft, which beats the sender-name prefix.
            tvContent.setText(recentChat.getTypeTitle() + recentChat.getMessage());
            tvTime.setText(CommonUtils.formatDisplayTime(recentChat.getChattime()));
            // The session id is saved as the view's tag so the asynchronous avatar callback paints
            // the bitmap only if this view still shows the same chat.
            avatar.setTag(recentChat.getSessionid());
            ImageLoader.getInstance().loadAvatar(recentChat.getSessionid(), recentChat.getHeaderMembers(),
                    120, 120, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoaded(String sessionId, Bitmap bitmap) {
                            if (avatar.getTag()!=null && sessionId.equals(avatar.getTag())){
                                avatar.setImageBitmap(bitmap);
                            }
                        }
                    });

            // A null, empty or "0" count shows no badge; above 99 it is capped, so 150 shows 99+
            // while 12 shows 12.
            if (!TextUtils.isEmpty(recentChat.getUnread()) && !"0".equals(recentChat.getUnread())){
                tvUnRead.setVisibility(View.VISIBLE);
                tvNoDisturbing.setVisibility(View.GONE);
                if (Integer.parseInt(recentChat.getUnread()) > 99) {
                    tvUnRead.setText("99+");
                } else {
                    tvUnRead.setText(recentChat.getUnread());
                }
            }

            // One-to-one User chats only check for a draft; every other type also gets the
            // do-not-disturb marker, a type label, the sender's name and mention highlighting.
            if ("User".equals(recentChat.getType())) {
                //草稿
                if (!TextUtils.isEmpty(recentChat.getUnsend())) {
                    tvContent.setText(CommonUtils.buildColoredText(getResources().getString(R.string.draft) + recentChat.getUnsend(), CommonUtils.getColor(R.color.red), 0, 4));
                }
            } else {
                //免打扰
                if (recentChat.getDistrub() == 1) {
                    // Do-not-disturb replaces the unread badge even when the count is non-zero.
                    tvUnRead.setVisibility(View.GONE);
                    tvNoDisturbing.setVisibility(View.VISIBLE);
                }
                //会话类型标签
                //全员会话
                if (recentChat.getType().equals("Staff")) {
                    // Only Staff, Department and project groups (groupType 1) get the blue label;
                    // other groups keep it hidden.
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setTextContent(getResources().getString(R.string.all_members));
                    labelView.setLabelBackGroundColor(CommonUtils.getColor(R.color.blue));
                }
                //部门会话
                else if (recentChat.getType().equals("Department")) {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setTextContent(getResources().getString(R.string.department));
                    labelView.setLabelBackGroundColor(CommonUtils.getColor(R.color.blue));
                }
                //项目群组
                else if (recentChat.getType().equals("Group") && recentChat.getGroupType() == 1) {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setTextContent(getResources().getString(R.string.project));
                    labelView.setLabelBackGroundColor(CommonUtils.getColor(R.color.blue));
                }

                //如果最后一条会话消息是群聊里面的其他人发的，显示消息的同时应显示这个人的名字
                //且非撤回消息
                if (!TextUtils.isEmpty(recentChat.getSendName()) && !recentChat.getChatfrom().equals(userInfo.getId()) && !recentChat.getMessagetype().equals("revoke")) {
                    // Adds the sender's name only when someone else sent the last message and it
                    // was not a revoked message.
                    tvContent.setText(recentChat.getTypeTitle() + recentChat.getSendName() + ":" + recentChat.getMessage());
                }

                //草稿
                if (!TextUtils.isEmpty(recentChat.getUnsend())) {
                    tvContent.setText(CommonUtils.buildColoredText(getResources().getString(R.string.draft) + recentChat.getUnsend(), CommonUtils.getColor(R.color.red), 0, 4));
                }

                //如有人@我，优先显示
                String toFindResult = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "toFind1",recentChat.getSessionid() , "");
                // A pending mention is stored per session in the "toFind1" store as a JSON map
                // with ids, disPlayName and message; an empty value means there is none.
                if (!TextUtils.isEmpty(toFindResult)) {
                    Map<String, String> map = JSON.parseObject(toFindResult, new TypeReference<Map<String, String>>() {});
                    String ids = map.get("ids");
                    String disPlayName = map.get("disPlayName") ;
                    String message = map.get("message");
                    // ids is matched as a substring, first against this user's id, then against
                    // "All"; an "All" mention is not highlighted when this user sent the latest
                    // message.
                    if (ids.contains(userInfo.getId())) {
                        CommonUtils.setRedText(tvContent,getResources().getString(R.string.mention_me)+disPlayName + ": " + message,0,6);
                    } else if (ids.contains("All")) {
                        //@所有人的消息由自己发出时不提示
                        if(!recentChat.getChatfrom().equals(userInfo.getId())){
                            CommonUtils.setRedText(tvContent,getResources().getString(R.string.mention_all_tag)+disPlayName + ": " + message,0,8);
                        }
                    }
                }

            }
        }
    }

    private void initViews() {
        // 顶部
        View publicTitle = findViewById(R.id.publicTitle);
        LinearLayout mBackLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        TextView tvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.action_share));
        mBackLayout.setVisibility(View.VISIBLE);

        View searchLayout = findViewById(R.id.view_search_shareActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_shareActivity);
        // The adapter is built on recentChats itself, so refilling that list and notifying the
        // adapter is how the rows change.
        adapter = new ShareChatAdapter(getApplicationContext(),recentChats,R.layout.fragment_listitem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target id is the session id with this user's id removed; for example,
                // session "u1u2" for user "u1" gives "u2".
                final RecentChat recentChat = recentChats.get(position);
                confirmAndShare(recentChat.getDisplayname(),recentChat.getType(),
                        recentChat.getSessionid().replace(userInfo.getId(),""));
            }
        });
        // 注册点击事件
        ShareClickListener clickListener = new ShareClickListener();
        mBackLayout.setOnClickListener(clickListener);
        searchLayout.setOnClickListener(clickListener);
    }

    private void confirmAndShare(final  String displayName,
                                 final String targetType, final String targetSessionId){
        // Nothing is sent until the user confirms; cancelling leaves the list as it is.
        showChoiceDialog(getResources().getString(R.string.share_with)+ displayName, "",
                getString(R.string.send), getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgress(getResources().getString(R.string.please_wait), false);
                        // Both callbacks post to the main thread before closing the dialog or
                        // showing the toast.
                        WorkOrderApi.getInstance().sendShareMessage(userInfo.getAccount(), userInfo.getId(),
                                userInfo.getMepSessionID(), targetId, range, targetType,targetSessionId, new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int what, final String message) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(message);
                                                // Only success closes the activity; on failure the
                                                // user stays on the list and can pick another
                                                // target.
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int what, final String message) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(message);
                                            }
                                        });
                                    }
                                });
                    }
                });
    }
    /**
     * 处理搜索页返回的选择结果
     * @param requestCode 请求状态代码
     * @param resultCode 返回的resultCode
     * @param data 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 73 is the request code ShareClickListener uses to open the search screen; other codes,
        // cancelled results and a null intent are ignored.
        if (requestCode == 73 && resultCode == Activity.RESULT_OK && null!=data) {
            // type decides how id is resolved: 0 a member, 1 a group, 2 a department, or the
            // all-staff chat when id equals the user's account.
            int clickType = data.getIntExtra("type", 0);
            //点击单个成员
            if (clickType ==0) {
                String id = data.getStringExtra("id");
                MemberDao memberDao = new MemberDao(getApplicationContext());
                // The lookup only supplies the dialog's display name; the raw id is what gets sent
                // as the target.
                confirmAndShare(memberDao.getMemberById(id).getDisplayname(), "User", id);
            }
            //点击单个群组
            else if (clickType ==1) {
                String id = data.getStringExtra("id");
                GroupDao groupDao = new GroupDao(getApplicationContext());
                confirmAndShare(groupDao.findById(id).getTitle(), "Group", id);
            }
            //点击部门或者部门下面的成员
            else if (clickType ==2) {
                String id = data.getStringExtra("id");
                // An id equal to the user's account stands for the all-staff conversation, which
                // has no department record.
                if (userInfo.getAccount().equals(id)){
                    confirmAndShare(getResources().getString(R.string.all_staff_group), "Staff",id);
                }else {
                    DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                    confirmAndShare(departmentDao.findById(id).getName(), "Department",id);
                }
            }
        }
    }

    /**
     * 标题返回与搜索点击
     */
    private class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Ids other than these two are ignored.
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    onBackPressed();
                    break;
                case R.id.view_search_shareActivity:
                    // Request code 73 ties this launch to onActivityResult; the three integer
                    // extras are read by SearchActivity.
                    startActivityForResult(new Intent(ShareActivity.this, SearchActivity.class)
                            .putExtra("searchType", 1).putExtra("clickType", 1).putExtra("memberDataType", 1), 73);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // initData reads the extras, builds the views and starts loading the list, in that order.
        initData();
    }
}
