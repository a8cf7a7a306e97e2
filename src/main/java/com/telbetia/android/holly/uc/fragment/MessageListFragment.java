package com.telbetia.android.holly.uc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telbetia.android.holly.uc.ChatAndTaskActivity;
import com.telbetia.android.holly.uc.PCOnlineActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.PullSmallRoutineView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.RecentChat;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ImageLoader;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.chat.dao.RecentChatDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Main tab 0: the recent chats, under the pull-down app launcher (PullSmallRoutineView). It reloads
 * on the chat broadcasts, marks everything read on "set_chatmessage_unreadcount" and reports the
 * unread total to MainTabActivity with "set_unreadcount".
 */
public class MessageListFragment extends BaseFragment {
    private UserInfo user;
    private Thread loadThread;
    private final List<RecentChat> recentChats = new ArrayList<>();
    private RecentChatAdapter adapter;
    private PullSmallRoutineView pullView;
    private TextView pcOnlineView;
    private ListReceiver receiver;

    private void loadRecentChats() {
        // As in GroupListFragment: a reload asked for while one runs is dropped.
        if (loadThread != null && loadThread.isAlive())
            return;
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<RecentChat> list = CommonUtils.getRecentChats(user.getId());
                int unread = 0;
                for (RecentChat chat : list) {
                    if (chat.getDistrub() != 1 && !TextUtils.isEmpty(chat.getUnread()))
                        unread += Integer.parseInt(chat.getUnread());
                }
                final int unReadCount = unread;
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        recentChats.clear();
                        recentChats.addAll(list);
                        adapter.notifyDataSetChanged();
                        CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.SET_UNREADCOUNT)
                                .putExtra("unReadCount", unReadCount));
                    }
                });
            }
        });
        loadThread.start();
    }

    private void updatePcOnline() {
        String pcOnline = CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), "pcOnline", "false");
        pcOnlineView.setVisibility("true".equals(pcOnline) ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        TextView title = (TextView) findView(R.id.publicTitle).findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.message));
        pcOnlineView = (TextView) findView(R.id.tv_pcOnline_messageList);
        pcOnlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PCOnlineActivity.class));
            }
        });
        pullView = (PullSmallRoutineView) findView(R.id.pull_messageList);
        ListView listView = (ListView) findView(R.id.lv_messageList);
        adapter = new RecentChatAdapter(getActivity(), recentChats, R.layout.fragment_listitem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecentChat item = recentChats.get(position);
                Intent intent = new Intent(getActivity(), ChatAndTaskActivity.class);
                intent.putExtra("type", item.getType());
                intent.putExtra("title", item.getDisplayname());
                intent.putExtra("messageto", item.getChatto());
                intent.putExtra("unReadCount", item.getUnread());
                startActivity(intent);
            }
        });
        updatePcOnline();
    }

    /**
     * Back while the launcher panel is open closes the panel (closePanel scrolls it shut).
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (pullView != null && pullView.getCurrentPage() == 0) {
            pullView.closePanel();
            return true;
        }
        return false;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        initView(R.layout.fragment_messagelist);
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initViews();
        loadRecentChats();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstant.REFRESH_LISTFRAGMENT);
        filter.addAction("com.telbetia.android.chat_received");
        filter.addAction("com.telbetia.android.chat_send");
        filter.addAction(BroadcastConstant.SET_CHATMESSAGE_UNREADCOUNT);
        filter.addAction(BroadcastConstant.PC_ONLINE);
        filter.addAction(BroadcastConstant.PC_OFFLINE);
        filter.addAction(BroadcastConstant.EXTRA_URL_CHANGE);
        filter.addAction("doormune_change");
        filter.addAction("basicdata_broadcast");
        receiver = new ListReceiver();
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class RecentChatAdapter extends ViewHolderAdapter<RecentChat> {

        public RecentChatAdapter(Context context, List<RecentChat> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, RecentChat item) {
            final ImageView img = (ImageView) holder.findView(R.id.chatting_content_iv);
            TextView name = (TextView) holder.findView(R.id.fragment_msglist_listitem_username);
            TextView time = (TextView) holder.findView(R.id.fragment_msglist_listitem_time);
            TextView content = (TextView) holder.findView(R.id.fragment_msglist_listitem_content);
            TextView unRead = (TextView) holder.findView(R.id.fragment_msglistitem_unread);
            TextView disturb = (TextView) holder.findView(R.id.fragment_msglistitem_noDisturbing);
            holder.findView(R.id.largeLabel_item_recentChat_picture).setVisibility(View.GONE);
            name.setText(item.getDisplayname());
            time.setText(CommonUtils.formatDisplayTime(item.getChattime()));
            if (!TextUtils.isEmpty(item.getSendName()) && !item.getChatfrom().equals(user.getId()))
                content.setText(item.getTypeTitle() + item.getSendName() + ":" + item.getMessage());
            else
                content.setText(item.getTypeTitle() + item.getMessage());
            if (!TextUtils.isEmpty(item.getUnsend()))
                content.setText(CommonUtils.buildColoredText(getResources().getString(R.string.draft) + item.getUnsend(), CommonUtils.getColor(R.color.red), 0, 4));
            boolean hasUnread = !TextUtils.isEmpty(item.getUnread()) && !"0".equals(item.getUnread());
            unRead.setVisibility(hasUnread && item.getDistrub() != 1 ? View.VISIBLE : View.GONE);
            disturb.setVisibility(hasUnread && item.getDistrub() == 1 ? View.VISIBLE : View.GONE);
            unRead.setText(hasUnread && Integer.parseInt(item.getUnread()) > 99 ? "99+" : item.getUnread());
            img.setTag(item.getSessionid());
            ImageLoader.getInstance().loadAvatar(item.getSessionid(), item.getHeaderMembers(), 120, 120,
                    new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoaded(String text, Bitmap bitmap) {
                            if (img.getTag() != null && text.equals(img.getTag()))
                                img.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    private class ListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastConstant.SET_CHATMESSAGE_UNREADCOUNT.equals(action)) {
                List<String> sessionIds = new ArrayList<>();
                for (RecentChat chat : recentChats)
                    sessionIds.add(chat.getSessionid());
                new RecentChatDao(CommonUtils.getContext()).markRead(sessionIds);
                loadRecentChats();
            } else if (BroadcastConstant.PC_ONLINE.equals(action) || BroadcastConstant.PC_OFFLINE.equals(action)) {
                updatePcOnline();
            } else if (BroadcastConstant.EXTRA_URL_CHANGE.equals(action) || "doormune_change".equals(action)) {
                pullView.reloadMenu();
            } else {
                loadRecentChats();
            }
        }
    }
}
