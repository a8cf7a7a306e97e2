package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.RecentChat;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.ImageLoader;
import com.telbetia.android.utils.MessageSender;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransmitActivity extends UcBaseActivity {
    private RecentChatAdapter chatAdapter;
    private ListView listView;
    private UserInfo userInfo;
    private boolean shareFromOtherApp;
    private ArrayList<RecentChat> recentChats = new ArrayList<>();
    private MessageSender senderHandler;
    private ChatMessage chatMessage;

    private void init() {
        initViews();
        prepareShareData();
    }

    private void prepareShareData() {
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            final String action = getIntent().getType();
            shareFromOtherApp = true;
            if (action.equals("text/plain")) {
                Uri uri1 = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri1 == null) {
                    CharSequence text = getIntent().getCharSequenceExtra(Intent.EXTRA_TEXT);
                    String message = text == null ? null : text.toString();
                    chatMessage = senderHandler.createMessage(message, "", "", "", "", "sms");
                } else {
                    String path = CommonUtils.getPathFromUri(getApplicationContext(), uri1);
                    chatMessage = senderHandler.createMessage(new File(path).getName(), path, "", "", "", "file");
                    chatMessage.setOssId(chatMessage.getId() + CommonUtils.getFileExtension(chatMessage.getMessage()));
                }
            } else if (action.startsWith("image/")) {
                Uri uri1 = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                String path = CommonUtils.getPathFromUri(getApplicationContext(), uri1);
                chatMessage = senderHandler.createMessage(getResources().getString(R.string.image), path, "", "", "", "img");
            } else {
                Uri uri1 = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                String path = CommonUtils.getPathFromUri(getApplicationContext(), uri1);
                chatMessage = senderHandler.createMessage(new File(path).getName(), path, "", "", "", "file");
                chatMessage.setOssId(chatMessage.getId() + CommonUtils.getFileExtension(chatMessage.getMessage()));
            }
        } else {
            ChatMessage message = (ChatMessage) getIntent().getSerializableExtra("Message");
            chatMessage = senderHandler.createMessage(message.getMessage(), message.getImagepath(), "", "", "", message.getMessagetype());
            if (message.getMessagetype().equals("img")) {
                chatMessage.setImageurl(message.getImageurl());
                chatMessage.setOssId(message.getOssId());
            } else if (message.getMessagetype().equals("file")) {
                chatMessage.setOssId(message.getOssId());
            } else if (message.getMessagetype().equals("logShare")) {
                chatMessage.setFileId(message.getFileId());
            } else if (message.getMessagetype().equals("log")) {
                chatMessage.setFileId(message.getFileId());
            } else if (message.getMessagetype().equals("smtp") || message.getMessagetype().equals("http")) {
                chatMessage.setFileId(message.getFileId());
            }

        }
        showProgress(getResources().getString(R.string.please_wait), false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String string = CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), "stick_message", "[]");
                List stickList = JSON.parseArray(string, String.class);
                final List<RecentChat> allRecentChats = CommonUtils.getSpeakableRecentChats(userInfo.getAccount(), userInfo.getId());
                final List<RecentChat> stickChats = new ArrayList<>();
                for (Object stickId : stickList) {

                    for (RecentChat recentChat : allRecentChats) {
                        if (stickId.equals(recentChat.getSessionid())) {
                            stickChats.add(recentChat);
                            break;
                        }
                    }
                }
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        recentChats.clear();
                        recentChats.addAll(allRecentChats);
                        recentChats.removeAll(stickChats);
                        recentChats.addAll(0, stickChats);
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void initViews() {
        LinearLayout left = (LinearLayout) findViewById(R.id.publicTitle).findViewById(R.id.img_pb_title_back);
        TextView title = (TextView) findViewById(R.id.publicTitle).findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.forward));
        left.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.lv_transmit);
        listView.setAdapter(chatAdapter = new RecentChatAdapter(this, recentChats, R.layout.fragment_listitem));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                showChoiceDialog(getResources().getString(R.string.forward_to) + recentChats.get(arg2).getDisplayname(), "", getResources().getString(R.string.send), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        forwardChat(recentChats, arg2);
                    }
                });
            }
        });
        View forward = findViewById(R.id.transmit_search);
        ActionClickListener clickListener = new ActionClickListener();
        left.setOnClickListener(clickListener);
        forward.setOnClickListener(clickListener);
    }

    private class RecentChatAdapter extends ViewHolderAdapter<RecentChat> {

        public RecentChatAdapter(Context context, List<RecentChat> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, RecentChat item) {
            RelativeLayout layout = (RelativeLayout) holder.findView(R.id.rl_item_recentChat);
            LabelView label = (LabelView) holder.findView(R.id.largeLabel_item_recentChat_picture);
            final ImageView img = (ImageView) holder.findView(R.id.chatting_content_iv);
            TextView name = (TextView) holder.findView(R.id.fragment_msglist_listitem_username);
            TextView time = (TextView) holder.findView(R.id.fragment_msglist_listitem_time);
            TextView content = (TextView) holder.findView(R.id.fragment_msglist_listitem_content);
            TextView unRead = (TextView) holder.findView(R.id.fragment_msglistitem_unread);
            TextView disturb = (TextView) holder.findView(R.id.fragment_msglistitem_noDisturbing);
            label.setVisibility(View.GONE);
            unRead.setVisibility(View.GONE);
            disturb.setVisibility(View.GONE);
            name.setText(item.getDisplayname());
            content.setText(item.getTypeTitle() + item.getMessage());
            time.setText(CommonUtils.formatDisplayTime(item.getChattime()));
            final String sessionId = item.getSessionid();
            img.setTag(sessionId);
            ImageLoader.getInstance().loadAvatar(
                    sessionId, item.getHeaderMembers(), 120, 120,
                    new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoaded(String url, Bitmap bmp) {
                            if (img.getTag() != null
                                    && url.equals(img.getTag())) {
                                img.setImageBitmap(bmp);
                            }
                        }
                    });
            if (!TextUtils.isEmpty(item.getUnread()) && !"0".equals(item.getUnread())) {
                unRead.setVisibility(View.VISIBLE);
                disturb.setVisibility(View.GONE);
                if (Integer.parseInt(item.getUnread()) > 99) {
                    unRead.setText("99+");
                } else {
                    unRead.setText(item.getUnread());
                }

            }
            if ("User".equals(item.getType())) {
                if (!TextUtils.isEmpty(item.getUnsend())) {
                    content.setText(CommonUtils.buildColoredText(getResources().getString(R.string.draft) + item.getUnsend(), CommonUtils.getColor(R.color.red), 0, 4));
                }

            } else {
                if (item.getDistrub() == 1) {
                    unRead.setVisibility(View.GONE);
                    disturb.setVisibility(View.VISIBLE);
                }

                if (item.getType().equals("Staff")) {
                    label.setVisibility(View.VISIBLE);
                    label.setTextContent(getResources().getString(R.string.all_members));
                    label.setLabelBackGroundColor(CommonUtils.getColor(R.color.blue));
                } else if (item.getType().equals("Department")) {
                    label.setVisibility(View.VISIBLE);
                    label.setTextContent(getResources().getString(R.string.department));
                    label.setLabelBackGroundColor(CommonUtils.getColor(R.color.blue));
                } else if (item.getType().equals("Group") && item.getGroupType() == 1) {
                    label.setVisibility(View.VISIBLE);
                    label.setTextContent(getResources().getString(R.string.project));
                    label.setLabelBackGroundColor(CommonUtils.getColor(R.color.blue));
                }

                if (!TextUtils.isEmpty(item.getSendName())
                        && !item.getChatfrom().equals(userInfo.getId())
                        && !item.getMessagetype().equals("revoke")) {
                    content.setText(item.getTypeTitle() + item.getSendName() + ":" + item.getMessage());
                }

                if (!TextUtils.isEmpty(item.getUnsend())) {
                    content.setText(CommonUtils.buildColoredText(getResources().getString(R.string.draft) + item.getUnsend(), CommonUtils.getColor(R.color.red), 0, 4));
                }

                String value = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "toFind1", item.getSessionid(), "");
                if (!TextUtils.isEmpty(value)) {
                    Map<String, String> map = JSON.parseObject(value, new TypeReference<Map<String, String>>() {
                    });
                    String ids = map.get("ids");
                    String displayName = map.get("disPlayName");
                    String message = map.get("message");
                    if (ids.contains(userInfo.getId())) {
                        CommonUtils.setRedText(content, getResources().getString(R.string.mention_me) + displayName + ": " + message, 0, 6);
                    } else if (ids.contains("All") && !item.getChatfrom().equals(userInfo.getId())) {
                        CommonUtils.setRedText(content, getResources().getString(R.string.mention_all_tag) + displayName + ": " + message, 0, 8);
                    }
                }
            }
        }
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmit);
        senderHandler = new MessageSender();
        userInfo = ((UCApplication) getApplication()).getUserInfo();
        if (TextUtils.isEmpty(userInfo.getPassword())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        init();
    }

    private void forwardChat(List<RecentChat> recentChats, int position) {
        RecentChat item = recentChats.get(position);

        Intent intent = new Intent(this, ChatAndTaskActivity.class);
        String title = item.getDisplayname();

        if ("Staff".equals(item.getType())) {
            chatMessage.setType("Staff");
        } else if ("Department".equals(item.getType())) {
            chatMessage.setType("Department");
        } else if ("Group".equals(item.getType())) {
            chatMessage.setType("Group");
        } else if ("User".equals(item.getType())) {
            chatMessage.setType("User");
        }
        intent.putExtra("type", item.getType());
        intent.putExtra("title", title);
        intent.putExtra("messageto", item.getChatto());
        intent.putExtra("unReadCount", item.getUnread());
        chatMessage.setSessionid(item.getSessionid());
        chatMessage.setMessageto(item.getChatto());
        senderHandler.send(getApplicationContext(), shareFromOtherApp, chatMessage);
        startActivity(intent);
        finish();
    }

    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.transmit_search) {
                startActivity(new Intent(TransmitActivity.this, SearchActivity.class).putExtra("searchType", 1).putExtra("clickType", 2)
                        .putExtra("isTransmitLocation", shareFromOtherApp).putExtra("ChatMessage", chatMessage));
                finish();
            } else if (id == R.id.Rl) {
                Intent intent = new Intent(TransmitActivity.this, GroupActivity.class);
                intent.putExtra("isTransmitLocation", shareFromOtherApp);
                intent.putExtra("chatMessage", chatMessage);
                intent.putExtra("type", 0);
                startActivity(intent);
                finish();
            }
        }
    }
}
