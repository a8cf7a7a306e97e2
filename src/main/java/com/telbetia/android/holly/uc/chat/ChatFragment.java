/*
 * Runs one chat session screen: it loads stored and server history, shows the list, takes text,
 * mention, image and file input, and routes taps on message rows to other screens.
 * onFragmentCreate calls initViews before initData, because loadSessionArguments writes to views
 * and sets sessionId and chatType, which initMenuItems, the history tasks and the notice logic all
 * read. History pages are loaded on background threads by LocalHistoryTask and later
 * RemoteHistoryTask, and are handed to the main-thread handler, which puts them at the front of
 * the shared messages list. New messages arrive through ChatBroadcastReceiver and are merged and
 * re-sorted into that same list. Every send path saves to chatStore first, then adds to messages,
 * refreshes chatAdapter and broadcasts a chat-send intent.
 */
package com.telbetia.android.holly.uc.chat;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.AttendanceStatisticsActivity;
import com.telbetia.android.holly.uc.ChatPictureSetShowActivity;
import com.telbetia.android.holly.uc.GroupDetailsActivity;
import com.telbetia.android.holly.uc.MeetingRoomShowActivity;
import com.telbetia.android.holly.uc.MemberDetailActivity;
import com.telbetia.android.holly.uc.MemberListActivity;
import com.telbetia.android.holly.uc.MsgCopyActivity;
import com.telbetia.android.holly.uc.NoticeDetailsActivity;
import com.telbetia.android.holly.uc.PictureSelectActivity;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.RenderActivity;
import com.telbetia.android.holly.uc.RenderListActivity;
import com.telbetia.android.holly.uc.SignDetailActivity;
import com.telbetia.android.holly.uc.SignInActivity;
import com.telbetia.android.holly.uc.StaffNoticeActivity;
import com.telbetia.android.holly.uc.ToFindActivity;
import com.telbetia.android.holly.uc.TransmitActivity;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.contract.PayPlanContractActivity;
import com.telbetia.android.holly.uc.contract.ReceiptPlanContractActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.fileselect.FileHomeActivity;
import com.telbetia.android.holly.uc.inventory.SparePartRecordDetailsActivity;
import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.holly.uc.log.LogDetailActivity;
import com.telbetia.android.holly.uc.log.LogModelListActivity;
import com.telbetia.android.holly.uc.property.CustomerPropertyActivity;
import com.telbetia.android.holly.uc.property.ProductInventoryActivity;
import com.telbetia.android.holly.uc.property.PropertyDetailNewActivity;
import com.telbetia.android.holly.uc.store.InventoryBillsDetailsActivity;
import com.telbetia.android.holly.uc.store.PersonInventoryMainActivity;
import com.telbetia.android.holly.uc.trtc.TRTCRoomInfo;
import com.telbetia.android.holly.uc.trtc.TrtcUserSig;
import com.telbetia.android.holly.uc.trtc.manager.TrtcCallManager;
import com.telbetia.android.holly.uc.trtc.ui.TrtcCallOpeartActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.EmoteInputView;
import com.telbetia.android.holly.uc.view.EmoticonsEditText;
import com.telbetia.android.holly.uc.view.ReplyDialog;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.ChatMessageDataComparator;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Externalurl;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Notice;
import com.telbetia.android.resource.ProductInfoQuest;
import com.telbetia.android.resource.Staff;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.ChatMessageDateComparator;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.MessageSender;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.android.utils.UpdateChecker;
import com.telbetia.android.utils.UriFileUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.widget.PullToRefreshView;

import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.chat.dao.RecentChatDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import adapter.ChatMessageAdapter;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.callback.MessageListener;
import app.callback.StringCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the item click listener for both the message ListView and the function-menu GridView.
 * onItemClick tells the two apart by comparing the clicked view's adapter with chatAdapter and
 * emoteAdapter.
 */
public class ChatFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    // TRTC SDKAppID
    private static final int TRTC_SDK_APP_ID = 0;

    /**
     * DAO for stored chat messages. Every send, resend and delete goes through it before the
     * in-memory list is changed, so the list and the database stay in step.
     */
    ChatMessageDao chatStore;
    UserInfo currentUser;
    String sessionId;
    /**
     * Backing list shared by reference with chatAdapter, ordered oldest first. Index 0 is the
     * oldest loaded message and serves as the cursor for the next history page. Every change must
     * be followed by chatAdapter.notifyDataSetChanged().
     */
    List<ChatMessage> messages = new ArrayList<>();
    ChatMessageAdapter chatAdapter;
    private PullToRefreshView refreshView;
    private ListView messageList;
    private LinearLayout emoteContainer;
    private LinearLayout picContainer;
    private GridView emoteGrid;
    private EmoteInputView emoteInputView;
    private EmoticonsEditText editText;
    private TextView unreadTipView;
    private TextView newMessageTipView;
    private LinearLayout handleExitLayout;
    private Button numberButton;
    private RelativeLayout muteLayout;
    /**
     * Unread count read from the recent-chat record when the session opens. Drives the unread tip,
     * the jump-to-unread load and the scroll check that hides the tip; hideUnreadTip resets it to
     * 0.
     */
    private int unreadCount = 0;
    /**
     * Running total of messages fetched by LocalHistoryTask. Compared with unreadCount to decide
     * when the unread tip can be hidden; it passing 200 stops local paging.
     */
    private int loadedCount;
    private MessageSender messageSender;
    private String lastInputText;
    /**
     * Newest message to report as read to the server in loadChatData. Starts as an empty
     * ChatMessage so the getId() emptiness check there works before anything has been loaded.
     */
    private ChatMessage lastMessage = new ChatMessage();
    /**
     * Number of incoming messages that arrived while the user was scrolled away from the bottom.
     * Shown on newMessageTipView and used to find the first of them when the tip is tapped.
     */
    private int newMessageCount = 0;
    /**
     * Thread of the running LocalHistoryTask. Checked with isAlive() so that a pull-down during a
     * load does not start a second local load against the same cursor.
     */
    private Thread loadThread;
    private String lastMessageId;
    private String messageTo;
    private EmoteMenuAdapter emoteAdapter;
    private Map<String, String> atMembers = new HashMap<>();
    private ChatBroadcastReceiver messageReceiver;
    private IntentFilter intentFilter;
    private String fileFolder = "files";
    private SimpleDateFormat dateFormat;
    private String title;
    /**
     * Once true, pull-down loads pages from the server through RemoteHistoryTask instead of from
     * the local database.
     */
    private boolean historyFinished = false;
    /**
     * Tells the LAST handler whether a short page may still be followed by another pull. The first
     * short page keeps the header pullable; later ones lock it.
     */
    private boolean firstLoad = true;
    String chatType;
    private LinearLayout noticeLayout;
    private int noticeHeight;// 通知栏高度
    private TextView noticeText;
    /**
     * True while an announcement text is on the notice bar. With noticeClosed it decides whether
     * an idle scroll slides the bar back in.
     */
    private boolean noticeShowing = false;
    /**
     * Set when the user closes or opens the announcement, so scrolling no longer brings the bar
     * back. Cleared when a new announcement is fetched or new messages arrive.
     */
    private boolean noticeClosed = false;
    private List<ChatMenuItem> menuItems = new ArrayList<>();
    private boolean pictureSetPending = false;
    /**
     * Key of the last tapped menu item. Kept so onRequestPermissionsResult can resume the photo or
     * file picker once a storage permission request returns.
     */
    private String pendingPermissionAction = "";

    /**
     * Rebuilds the function menu grid. The order of adds is the position order that onItemClick
     * reads through menuItems.get(position). Reads chatType, sessionId and currentUser, so it must
     * run after loadSessionArguments.
     */
    private void initMenuItems() {
        menuItems.clear();
        menuItems.add(new ChatMenuItem(R.drawable.chat_photo, getResources().getString(R.string.photo), ApiKeys.PHOTO));
        menuItems.add(new ChatMenuItem(R.drawable.chat_camera, getResources().getString(R.string.capture), ApiKeys.CAMERA));
        menuItems.add(new ChatMenuItem(R.drawable.chat_sendfile, getResources().getString(R.string.file), ApiKeys.FILE));
        menuItems.add(new ChatMenuItem(R.drawable.chat_task, getResources().getString(R.string.task), ApiKeys.TASK));
        // Voice and video calling is offered only in one-to-one chats, where messageTo is the
        // other user's id that startCall looks up.
        if ("User".equals(chatType)) menuItems.add(new ChatMenuItem(R.drawable.sip_call, getResources().getString(R.string.call), ApiKeys.CALL));
        // Check-in appears only when the current user has a non-empty account.
        if (!currentUser.getAccount().equals("")) {
            menuItems.add(new ChatMenuItem(R.drawable.chat_signin, getResources().getString(R.string.check_in), ApiKeys.SIGN_IN));
        }
        if (!"User".equals(chatType)) {
            // The announcement entry appears only in non-User sessions where
            // CommonUtils.hasPermission passes for this user and session with level argument 2.
            if (CommonUtils.hasPermission(currentUser.getId(), sessionId, chatType, 2)) {
                menuItems.add(new ChatMenuItem(R.drawable.notice, getResources().getString(R.string.announcement), ApiKeys.NOTICE));
            }
        }
        // Work reports are offered only in Group sessions whose stored group type is 1. This looks
        // up the group row on every rebuild.
        if ("Group".equals(chatType) && new GroupDao(getSafeContext()).findById(sessionId).getType() == 1) {
            menuItems.add(new ChatMenuItem(R.drawable.journal, getResources().getString(R.string.report_work), ApiKeys.REPORT_WORK));
        }
        menuItems.add(new ChatMenuItem(R.drawable.vote, getResources().getString(R.string.vote), ApiKeys.VOTE));
        if ("Group".equals(chatType) || "Department".equals(chatType) || "Staff".equals(chatType)) {
            menuItems.add(new ChatMenuItem(R.drawable.chat_log, getResources().getString(R.string.form), ApiKeys.FORM));
        }
    }

    /**
     * Reads the fragment arguments, derives sessionId, sets the unread tip, switches the input bar
     * for large or muted sessions, and restores an unsent draft. It writes to views found by
     * initViews, so that call must come first.
     */
    private void loadSessionArguments() {
        Bundle bundle = getArguments();
        chatType = bundle.getString("type");
        messageTo = bundle.getString("messageto");
        title = bundle.getString("title");
        int membersnum = bundle.getInt("membersnum", 0);

        if ("User".equals(chatType)) {// 单聊的sessionId由双方id生成
            // One-to-one sessions use an id built by CommonUtils.concatSorted from both user ids.
            // Group-like sessions use the target id directly. The reply path later gets the other
            // user back by removing the current user's id from this string.
            sessionId = CommonUtils.concatSorted(currentUser.getId(), messageTo);
        } else {
            sessionId = messageTo;
        }

        String unreadString = new RecentChatDao(CommonUtils.getContext()).getRecentChat(sessionId).getUnread();
        // An empty unread value counts as 0. Any other value is parsed as an int, so a non-numeric
        // value would throw here.
        unreadCount = TextUtils.isEmpty(unreadString) ? 0 : Integer.parseInt(unreadString);
        // The tip shows only above 20 unread, the size of the first local page. With 35 unread it
        // reads the unread label followed by 35; with 20 or fewer the first page already covers
        // them.
        if (unreadCount > 20) {
            unreadTipView.setText(getResources().getString(R.string.unread_message) + unreadCount);
            unreadTipView.setVisibility(View.VISIBLE);
        } else {
            unreadTipView.setVisibility(View.GONE);
        }
        newMessageTipView.setVisibility(View.GONE);
        // Sessions with 1000 or more members get no text input bar. numberButton is shown in its
        // place, and its click opens the file selector.
        if (membersnum >= 1000) {
            handleExitLayout.setVisibility(View.GONE);
            numberButton.setVisibility(View.VISIBLE);
        } else {
            handleExitLayout.setVisibility(View.VISIBLE);
            numberButton.setVisibility(View.GONE);
        }
        if ("Staff".equals(chatType)) {
            Staff staff = CommonUtils.getStaffInfo();
            // Muting hides both the input bar and numberButton and shows muteLayout. It applies
            // only when speakState is 1 and the user is neither the creator nor an admin. Staff
            // checks admins with List.contains, the other types with CommonUtils.containsId.
            if (staff.getSpeakState() == 1 && !staff.getCreator().equals(currentUser.getId())
                    && !staff.getAdmins().contains(currentUser.getId())) {
                handleExitLayout.setVisibility(View.GONE);// 禁言状态下不可输入文字
                numberButton.setVisibility(View.GONE);
                muteLayout.setVisibility(View.VISIBLE);// 禁言状态下显示禁言图片
            }
        } else if ("Department".equals(chatType)) {
            Department department = new DepartmentDao(getActivity()).findById(sessionId);
            if (department.getSpeakState() == 1 && !department.getCreate_user().equals(currentUser.getId())
                    && !CommonUtils.containsId(department.getAdmins(), currentUser.getId())) {
                handleExitLayout.setVisibility(View.GONE);
                numberButton.setVisibility(View.GONE);
                muteLayout.setVisibility(View.VISIBLE);// 禁言状态下显示禁言图片
            }
        } else if ("Group".equals(chatType)) {
            Group group = new GroupDao(getActivity()).findById(sessionId);
            if (group.getSpeakState() == 1 && !group.getCreator().equals(currentUser.getId())
                    && !CommonUtils.containsId(group.getAdmin(), currentUser.getId())) {
                handleExitLayout.setVisibility(View.GONE);// 禁言状态下不可输入文字
                numberButton.setVisibility(View.GONE);
                muteLayout.setVisibility(View.VISIBLE);// 禁言状态下显示禁言图片
            }
        }
        // A draft saved by loadChatData(1) when the screen was left is put back, and the cursor is
        // placed after its last character.
        String draftMsg = new RecentChatDao(getSafeContext()).getUnsend(sessionId);
        if (!TextUtils.isEmpty(draftMsg)) {
            editText.setText(draftMsg);
            editText.setSelection(draftMsg.length());
        }
    }

    /**
     * Looks up every view, builds the adapters and attaches the listeners. The text watcher,
     * scroll listener and pull-down listener are anonymous. Most buttons share one
     * ToolbarClickListener, while numberButton gets its own instance, which works the same since
     * the listener holds no state.
     */
    private void initViews() {
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        messageList = (ListView) findViewById(R.id.chatting_history_lv);
        unreadTipView = (TextView) findViewById(R.id.tv_unRead_Message);
        newMessageTipView = (TextView) findViewById(R.id.tv_new_Message);
        handleExitLayout = (LinearLayout) findViewById(R.id.handle_exit);
        ImageView showMore = (ImageView) findViewById(R.id.activity_chatting_handle_more);
        ImageView showEmote = (ImageView) findViewById(R.id.activity_chatting_handle_emoji);
        editText = (EmoticonsEditText) findViewById(R.id.text_editor);
        SpannableString hintText = new SpannableString("\u70b9\u51fb\u5de6\u4fa7'+'\u8fd8\u53ef\u4ee5\u521b\u5efa\u4efb\u52a1");
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(12, true);
        hintText.setSpan(textSize, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(hintText));
        Button sendMessage = (Button) findViewById(R.id.activity_chatting_handle_send);
        emoteContainer = (LinearLayout) findViewById(R.id.content_exit);
        picContainer = (LinearLayout) findViewById(R.id.chat_pic_layout);
        emoteGrid = (GridView) findViewById(R.id.gv_chat_emote);
        // The adapter wraps menuItems while the list is still empty. initData fills it later
        // through initMenuItems and then calls notifyDataSetChanged.
        emoteAdapter = new EmoteMenuAdapter(getActivity(), menuItems, R.layout.group_grid_item_chatemot);
        emoteGrid.setAdapter(emoteAdapter);
        emoteGrid.setOnItemClickListener(this);
        emoteInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);

        // 初始化通知相关内容
        noticeLayout = (LinearLayout) findViewById(R.id.notice_ll_run);
        // Posted to the layout's queue so getHeight() returns the measured height, not 0. The show
        // and hide animations slide by noticeHeight, and until it is set they move by 0.
        noticeLayout.post(new Runnable() {
            @Override
            public void run() {
                // 获取到notice的高度
                noticeHeight = noticeLayout.getHeight();
                refreshNotice();
            }
        });
        noticeText = (TextView) findViewById(R.id.notice_run);
        LinearLayout closeNotice = (LinearLayout) findViewById(R.id.ll_close_notice);

        numberButton = (Button) findViewById(R.id.bt_number);
        numberButton.setOnClickListener(new ToolbarClickListener());
        muteLayout = (RelativeLayout) findViewById(R.id.rl_mute);
        ToolbarClickListener clickListener = new ToolbarClickListener();

        emoteInputView.setEditText(editText);
        // The adapter gets the same messages list object, so later changes to messages show after
        // notifyDataSetChanged without passing a new list.
        chatAdapter = new ChatMessageAdapter(getActivity(), 0, messages, new ChatMessageActions());

        messageList.setAdapter(chatAdapter);
        // Pull-down loads older messages: local pages while historyFinished is false, otherwise a
        // server page older than the oldest loaded id. An empty string is sent when nothing is
        // loaded yet.
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                if (!historyFinished) {// 本地加载历史
                    // Starts a local load only when none is running. Remote loads below have no
                    // such guard, so each pull starts a new thread.
                    if (loadThread == null || !loadThread.isAlive()) {
                        loadThread = new Thread(new LocalHistoryTask());
                        loadThread.start();
                    }
                } else {
                    Log.i("Meet", getResources().getString(R.string.network));
                    if (messages.size() != 0) {
                        String firstMessageId = messages.get(0).getId();
                        new Thread(new RemoteHistoryTask(firstMessageId)).start();
                    } else {
                        new Thread(new RemoteHistoryTask("")).start();
                    }
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it was before the change so onTextChanged can inspect the
                // character that a deletion removed.
                lastInputText = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("Staff".equals(chatType) || "Department".equals(chatType) || "Group".equals(chatType)) {
                    // A single typed '@' in a group-like chat opens the member picker with request
                    // code 31. onActivityResult then inserts the chosen name after that '@' and
                    // stores it in atMembers.
                    if (count == 1) {// 输入'@'操作
                        if ("@".equals(String.valueOf(s.charAt(start)))) {
                            startActivityForResult(new Intent(getActivity(), ToFindActivity.class).putExtra("sessionId", sessionId).putExtra("groupType", chatType), 31);
                        }
                    }
                    // On a one-character deletion whose removed character, read from lastInputText
                    // at start, has code 31, everything from the nearest '@' at or before start up
                    // to start is also deleted. A mention is therefore removed as a whole.
                    if (before == 1 && count == 0 && !TextUtils.isEmpty(lastInputText) && lastInputText.charAt(start) == 31) {
                        int index = lastInputText.lastIndexOf("@", start);
                        if (index != -1) {
                            editText.getText().delete(index, start);// 删除完整的@内容
                        }
                    }
                }
            }
        });

        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Hides the new-message tip once the last visible row reaches the first
                        // new message or the list end. With 50 rows and 3 new ones, any last
                        // visible position of 47 or more hides it.
                        if (messageList.getLastVisiblePosition() >= (chatAdapter.getCount() - newMessageCount)
                                || messageList.getLastVisiblePosition() == chatAdapter.getCount() - 1) {
                            hideNewMessageTip();
                        }
                        // Hides the unread tip once enough history is loaded and the first unread
                        // row is on screen. With 60 rows and 25 unread, the first visible position
                        // must be 35 or less, and loadedCount must be at least 25.
                        if (loadedCount >= unreadCount && messageList.getFirstVisiblePosition() <= chatAdapter.getCount() - unreadCount) {
                            hideUnreadTip();
                        }
                        // When scrolling stops, the announcement bar slides back unless the user
                        // closed it.
                        if (noticeShowing && !noticeClosed) {
                            showNoticeBar();
                        }
                        break;
                    // Touch scrolling and flinging both collapse the emote or menu panel, hide the
                    // keyboard and slide the notice bar away.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        hideEmoteContainer();
                        hideKeyboard(view);
                        hideNoticeBar();
                        break;
                    case SCROLL_STATE_FLING:
                        hideEmoteContainer();
                        hideKeyboard(view);
                        hideNoticeBar();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        messageList.setOnItemClickListener(this);

        unreadTipView.setOnClickListener(clickListener);
        newMessageTipView.setOnClickListener(clickListener);
        showMore.setOnClickListener(clickListener);
        showEmote.setOnClickListener(clickListener);
        sendMessage.setOnClickListener(clickListener);
        closeNotice.setOnClickListener(clickListener);
        editText.setOnClickListener(clickListener);
        noticeText.setOnClickListener(clickListener);
    }

    /**
     * Rebuilds the whole input text as a SpannableString and covers every occurrence of each map
     * key with an image of that key's text, so each mention shows and is styled as one unit. Keys
     * are passed through Pattern.quote, so names with regex characters match literally. A new
     * bitmap is made for each match. The text is then reset, which leaves the cursor at the end
     * and not where the mention was inserted.
     */
    private void renderEmotes(EmoticonsEditText edittext, Map<String, String> map) {
        String text = edittext.getText().toString();
        SpannableString ss = new SpannableString(text);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String matchedKey = entry.getKey();
            Pattern pattern = Pattern.compile(Pattern.quote(matchedKey));
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                final Bitmap bitmap = createTextBitmap(matchedKey);
                ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
                    @Override
                    public Drawable getDrawable() {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        return drawable;
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        edittext.setText(ss);
        edittext.setSelection(text.length());
    }

    /**
     * Makes a blocking request of type 30 for a page of 20 messages of this session relative to
     * messageId, and returns the raw JSON. Only called from RemoteHistoryTask on a worker thread,
     * since it does network I/O.
     */
    private String fetchMessagesJson(String messageId) throws Exception {
        RequestParams params = new RequestParams("", "" + Math.random());
        params.put("SessionID", sessionId);
        params.put("MessageID", messageId);
        params.put("PageSize", "20");
        params.put("Account", currentUser.getAccount());
        return ServerConfig.getInstance().sendTypedRequest(30, params, ServerConfig.serverUrl);
    }

    /**
     * Slides the notice bar up by its own measured height over 500 ms with an ease-in-out curve. A
     * new animator is built on each call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideNoticeBar() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(noticeLayout, "translationY", -noticeHeight);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showNoticeBar() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(noticeLayout, "translationY", noticeHeight - 1);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * Reads the message's failed-send state before overwriting it, and marks it 0. It then saves
     * and refreshes so the row redraws in the new state, and picks the retry path from the old
     * value. 2 restarts the text send task, 3 re-uploads an image, 4 re-sends a file, and 5
     * restarts the file send task. Any other value is saved as 0 and nothing is sent.
     */
    private void resendMessage(ChatMessage message) {
        int s = message.getIsSend();
        message.setIsSend(0);
        List<ChatMessage> list = new ArrayList<>();
        list.add(message);
        chatStore.saveAll(list);
        chatAdapter.notifyDataSetChanged();
        if (s == 2) {
            messageSender.startSendMessageTask(message);
        } else if (s == 3) {
            messageSender.sendImage(message);
        } else if (s == 4) {
            messageSender.sendFile(message);
        } else if (s == 5) {
            messageSender.startSendFileTask(message);
        }
    }

    private void sendFileMessage(String filePath) {
        String fileName;
        if (filePath.startsWith("content://")) {
            Uri uri = Uri.parse(filePath);
            fileName = UriFileUtils.getDisplayName(getActivity(), uri);// 获取uri中的文件名
        } else {
            fileName = new File(filePath).getName();
        }
        ChatMessage message = messageSender.createMessage(fileName, filePath, sessionId, messageTo, chatType, "file");
        List<ChatMessage> list = new ArrayList<>();
        list.add(message);
        chatStore.saveAll(list);
        messages.add(message);
        chatAdapter.notifyDataSetChanged();
        // The broadcast carries a permission string, so only receivers holding that permission get
        // it.
        getActivity().sendBroadcast(new Intent("com.telbetia.android.chat_send"), "android.permission.hollyuc");
        messageSender.sendFile(message);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the selection applies after the adapter change has laid out. Selecting
                // getCount(), one past the last index, leaves the list at its end.
                messageList.setSelection(chatAdapter.getCount());
            }
        });
    }

    private void sendChatMessage(ChatMessage message) {
        message.setIsSend(2);
        List<ChatMessage> list = new ArrayList<>();
        list.add(message);
        chatStore.saveAll(list);
        messages.add(message);
        chatAdapter.notifyDataSetChanged();
        getActivity().sendBroadcast(new Intent("com.telbetia.android.chat_send"), "android.permission.hollyuc");
    }

    /**
     * Sends a typed text message. fillAtCallTo runs before the save and the send task, so the
     * mention recipients are stored with the message and go out with it.
     */
    private void sendSmsMessage(String message) {
        ChatMessage msg = messageSender.createMessage(message, "", sessionId, messageTo, chatType, "sms");

        fillAtCallTo(msg);// 附加被@的成员

        List<ChatMessage> list = new ArrayList<>();
        list.add(msg);
        chatStore.saveAll(list);
        messages.add(msg);
        chatAdapter.notifyDataSetChanged();
        getActivity().sendBroadcast(new Intent("com.telbetia.android.chat_send"), "android.permission.hollyuc");
        messageSender.startSendMessageTask(msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(chatAdapter.getCount());
            }
        });
    }

    /**
     * Sends a file already held on the server: it carries ossId and size with an empty local path,
     * so startSendFileTask is used and no local upload through sendFile takes place.
     */
    private void sendOssFileMessage(String fileName, String filePath, String ossId, long fileSize) {
        ChatMessage msg = messageSender.createMessage(fileName, filePath, sessionId, messageTo, chatType, "file");
        msg.setOssId(ossId);
        msg.setFileSize(fileSize);
        List<ChatMessage> list = new ArrayList<>();
        list.add(msg);
        chatStore.saveAll(list);
        messages.add(msg);
        chatAdapter.notifyDataSetChanged();
        getActivity().sendBroadcast(new Intent("com.telbetia.android.chat_send"), "android.permission.hollyuc");
        messageSender.startSendFileTask(msg);
    }

    /**
     * Chooses what the notice bar shows. The announcement text is cached in the "config"
     * preferences under the session id, and a flag under sessionId + "notice" is set by opening or
     * closing it. When the flag is true the bar is hidden. Otherwise cached text is shown, or
     * fetchNotice is used when nothing is cached.
     */
    private void refreshNotice() {
        String oldNotice = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "config", sessionId, "");
        if (isNoticeUnread()) {
            hideNoticeBar();// 已读
        } else {
            if (!TextUtils.isEmpty(oldNotice)) {
                showNoticeBar();
                noticeText.setText(getResources().getString(R.string.announcement_prefix) + oldNotice);
                noticeShowing = true;
            } else {// 服务器拉取公告数据
                fetchNotice();
            }
        }
    }

    /**
     * Writes the per-session flag that refreshNotice reads through isNoticeUnread. Passing true
     * keeps the bar hidden on later refreshes until fetchNotice resets it.
     */
    private void setNoticeRead(boolean read) {
        CommonUtils.saveBooleanPref(CommonUtils.getContext(), "config", sessionId + "notice", read);
    }

    private void hideNewMessageTip() {
        newMessageCount = 0;
        newMessageTipView.setVisibility(View.GONE);
    }

    /**
     * Marks which rows show a timestamp. The first row always does, and any later row does if it
     * is more than 60 s after the last row that showed one. For 10:00:00, 10:00:40, 10:01:30 the
     * first and third show (40 s and 90 s gaps). Each flag depends on earlier rows, so the whole
     * list is recomputed after every merge. Times that fail to parse count as 0.
     */
    private void computeTimeVisibility(List<ChatMessage> chatMessages) {
        String previousTime = null;
        ChatMessage msg;
        for (int i = 0; i < chatMessages.size(); i++) {
            msg = chatMessages.get(i);
            msg.setIsshow(false);
            if (i == 0) {
                previousTime = msg.getChattime();
                msg.setIsshow(true);
            }
            long interval = parseTimeMillis(msg.getChattime()) - parseTimeMillis(previousTime);
            if (interval > 60 * 1000) {
                msg.setIsshow(true);
                previousTime = msg.getChattime();
            }
        }
    }

    private void hideUnreadTip() {
        unreadCount = 0;
        unreadTipView.setVisibility(View.GONE);
    }

    private void fillAtCallTo(ChatMessage msg) {
        String content = msg.getMessage();
        // Runs only for group-like chats with pending mentions and non-empty text. It appends the
        // collected member ids to the message's callTo list, then empties atMembers so mentions do
        // not carry over into the next message.
        if (!"User".equals(chatType) && atMembers.size() != 0 && !TextUtils.isEmpty(content)) {
            List<String> at = new ArrayList<>();
            if (content.contains("")) {
                at.add(atMembers.get(""));
            } else {
                for (String s : atMembers.keySet()) {
                    if (content.contains(s)) {
                        at.add(atMembers.get(s));//得到需要发送的callTo的数组
                    }
                }
            }
            atMembers.clear();
            msg.getCallTo().addAll(at);
        }
    }

    /**
     * Shows DialogHelper's update dialog on the host activity with the given title and listener.
     */
    public void showSelector(String title, DialogHelper.UpdateListener listener) {
        new DialogHelper().showUpdateDialog(getActivity(), title, listener);
    }

    /**
     * Starts an outgoing call: callType 0 means voice and any other value video, which selects the
     * message type and labels. A progress dialog stays up while the invite is sent with a new room
     * id. On success the room info is built, the room is entered and the call screen opens. On
     * failure a toast is shown. Both callbacks switch to the main thread because they touch views.
     */
    private void startCall(final int callType) {

        showProgressDialog(getResources().getString(callType == 0 ? R.string.initiate_voice_call : R.string.send_video_call), false);
        // The generated room id is turned into a string once, so the invite and the room info
        // later entered carry the same value.
        final String roomId = TrtcCallManager.getInstance().generateRoomId() + "";
        TrtcCallManager.getInstance().sendCallInvite(currentUser.getId(), sessionId, chatType,
                callType == 0 ? "call" : "videocall",
                getResources().getString(callType == 0 ? R.string.voice_call : R.string.video_call),
                "1", roomId,
                new IndexedCallback<String>() {

                    @Override
                    public void onItem(int index, String data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                final TRTCRoomInfo roomInfo = new TRTCRoomInfo();
                                roomInfo.setStrRoomld(roomId);
                                roomInfo.setAgentId(currentUser.getId());
                                roomInfo.setUserSig(TrtcUserSig.generateUserSig(currentUser.getId()));
                                roomInfo.setSdkAppId(TRTC_SDK_APP_ID);
                                // The callee is looked up by messageTo, which in the User sessions
                                // where the call entry appears is the other user's id.
                                roomInfo.setMember(new MemberDao(CommonUtils.getContext()).getMemberById(messageTo));
                                roomInfo.setPageState(1);
                                roomInfo.setCallType(callType);
                                TrtcCallManager.getInstance().setRoomInfo(roomInfo);
                                TrtcCallManager.getInstance().enterRoom(roomInfo);
                                startActivity(new Intent(getActivity(), TrtcCallOpeartActivity.class));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {

                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();//隐藏提示框
                                CommonUtils.showShortToast(getResources().getString(R.string.call_failed));
                            }
                        });

                    }
                });
    }

    /**
     * Fetches the session announcement from the server. Non-empty text is shown, caches the text
     * under sessionId, sets the sessionId + "notice" flag to false and clears noticeClosed, so the
     * bar stays up on later refreshes. Empty text or failure hides the bar.
     */
    private void fetchNotice() {
        WorkOrderApi.getInstance().queryGroupNotice(currentUser.getAccount(), currentUser.getId(), sessionId, "",
                new IndexedCallback<Notice>() {

                    @Override
                    public void onItem(int index, final Notice notice) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void run() {
                                if (!TextUtils.isEmpty(notice.getNotice())) {
                                    showNoticeBar();
                                    noticeClosed = false;
                                    noticeText.setText(getResources().getString(R.string.announcement_prefix) + notice.getNotice());
                                    CommonUtils.saveBooleanPref(CommonUtils.getContext(), "config", sessionId + "notice", false);
                                    CommonUtils.putStringPreference(CommonUtils.getContext(), "config", sessionId, notice.getNotice());
                                    noticeShowing = true;
                                } else {
                                    hideNoticeBar();
                                    noticeShowing = false;
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                noticeShowing = false;
                                hideNoticeBar();
                            }
                        });
                    }
                });
    }

    // 将@成员名绘制成位图，用于输入框中的整体显示
    private Bitmap createTextBitmap(String text) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(CommonUtils.getColor(R.color.blue));
        paint.setTextSize(CommonUtils.getDimension(R.dimen.normalSize));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The bitmap is as wide as the measured text and as tall as its bounds. Drawing at y =
        // height - bounds.bottom places the baseline so that both the parts above and below it fit
        // inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text), bounds.height(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, bounds.left, bounds.height() - bounds.bottom, paint);
        return bitmap;
    }

    /**
     * Main-thread receiver for history pages from the background tasks. MORE is a full page, LAST
     * a short one. Both put the page at the front of messages, recompute timestamps and keep the
     * viewport on the same message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerConstant.MORE: {// 本次加载满一页
                    final int oldCount = chatAdapter.getCount();// 获取以前的数量--注意一定要在前面 后面会变化
                    final int firstVisiblePosition = messageList.getFirstVisiblePosition();// 刷新之前第一条可见数据位置

                    List<ChatMessage> latestMessages = (List<ChatMessage>) msg.obj;

                    // Older messages go in front of the existing ones, so index 0 stays the oldest
                    // and is the cursor for the next load.
                    messages.addAll(0, latestMessages);
                    computeTimeVisibility(messages);
                    chatAdapter.notifyDataSetChanged();

                    final int newCount = chatAdapter.getCount();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the row the user was looking at. With 20 old rows, first
                            // visible 0 and 20 added, selecting 20 keeps that same message at the
                            // top.
                            messageList.setSelection(newCount - oldCount + firstVisiblePosition);
                        }
                    });
                    // Re-arms the pull header so a further pull loads the next page.
                    refreshView.resetHeaderToPull();// 复位
                    refreshNotice();
                    break;
                }
                // Shows the String carried in obj as a toast.
                case 52:
                    String toast = (String) msg.obj;
                    showToast(toast);
                    break;
                // A failed or unsuccessful server page ends the refresh animation and puts the
                // current time in the header text.
                case HandlerConstant.GET_MESSAGE_FROM_NET_FAILURE:
                    refreshView.onRefreshComplete(getResources().getString(R.string.last_update_time) + CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    break;
                case HandlerConstant.LAST: {// 本次加载不足一页
                    final int oldCount = chatAdapter.getCount();// 获取以前的数量--注意一定要在前面 后面会变化
                    final int firstVisiblePosition = messageList.getFirstVisiblePosition();// 刷新之前第一条可见数据位置

                    List<ChatMessage> temps = (List<ChatMessage>) msg.obj;

                    messages.addAll(0, temps);
                    computeTimeVisibility(messages);
                    chatAdapter.notifyDataSetChanged();

                    final int newCount = chatAdapter.getCount();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            messageList.setSelection(newCount - oldCount + firstVisiblePosition);
                        }
                    });

                    if (firstLoad) {// 第一次加载，则可以继续上拉,否则就不可以上拉
                        refreshView.resetHeaderToPull();
                        firstLoad = false;
                    } else {
                        // After a later short page the header is locked, and the pull listener is
                        // replaced by one that only resets the header. No further history loads
                        // happen for this fragment instance.
                        refreshView.resetHeaderToDone();// 刷新之后不可以上拉--显示完成为止
                        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                            @Override
                            public void onHeaderRefresh(PullToRefreshView view) {
                                refreshView.resetHeaderToDone();
                            }
                        });
                    }
                    refreshNotice();
                    break;
                }
            }
        }

    };

    /**
     * Worker-thread task that loads one server page relative to messageId. It parses rows, drops
     * call entries, sorts, saves them locally, resolves mentions, and posts the list to the
     * handler as MORE or LAST. Any exception or an unsuccessful reply posts
     * GET_MESSAGE_FROM_NET_FAILURE.
     */
    @SuppressWarnings("unchecked")
    private class RemoteHistoryTask implements Runnable {

        private String messageId;

        public RemoteHistoryTask(String messageId) {
            this.messageId = messageId;
        }

        @Override
        public void run() {
            Message message;
            try {
                String responseJson = fetchMessagesJson(messageId);
                JSONObject resultJson = JSON.parseObject(responseJson);
                // Success is recognised only when the Succeed field equals the string "true".
                if ("true".equals(resultJson.getString("Succeed"))) {
                    message = handler.obtainMessage();
                    MemberDao memberStore = new MemberDao(getSafeContext());
                    JSONArray dataArray = resultJson.getJSONArray("Value");
                    List<ChatMessage> datas = new ArrayList<>();

                    for (int i = 0; i < dataArray.size(); i++) {
                        JSONObject json = dataArray.getJSONObject(i);
                        // Rows without an account are skipped, as are call and video-call messages
                        // below.
                        if (!TextUtils.isEmpty(json.getString("account"))) {
                            ChatMessage m = ServerDataSync.parseChatMessage(json, currentUser);
                            // Server history is stored as already read, since the user is looking
                            // at it.
                            m.setIsRead("1");
                            // 过滤呼叫消息
                            if (!m.getMessagetype().equals("call") && !m.getMessagetype().equals("videocall")) {
                                datas.add(0, CommonUtils.prepareChatMessage(m));
                                if ("logComment".equals(m.getMessagetype()) && !TextUtils.isEmpty(m.getOssId())) {
                                    String mOssId = m.getOssId();
                                    // For logComment messages ossId holds a member id, whose
                                    // display name becomes the chat name.
                                    m.setChatName(memberStore.getMemberById(mOssId).getDisplayname());
                                }
                            }
                        }
                    }

                    Collections.sort(datas, new ChatMessageDateComparator());// 存入数据库前做排序
                    chatStore.saveAll(datas);

                    for (ChatMessage m : datas) {// 存完表后再处理@信息
                        if (!TextUtils.isEmpty(m.getToFind())) {
                            try {
                                // toFind is a JSON array of member id strings. If parsing fails
                                // the exception is dropped and the message keeps no mention list.
                                List<String> memberIds = JSON.parseArray(m.getToFind(), String.class);
                                m.setToFindMembers(memberStore.getEnabledMembersIn(memberIds));
                            } catch (Exception e) {

                            }
                        }
                    }

                    // The full-page check uses the raw row count before filtering. For example, 20
                    // rows of which 2 are calls still post 18 messages as MORE, so another pull is
                    // allowed.
                    if (dataArray.size() == 20) {
                        message.what = HandlerConstant.MORE;
                    } else {
                        message.what = HandlerConstant.LAST;
                    }

                    message.obj = datas;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(HandlerConstant.GET_MESSAGE_FROM_NET_FAILURE);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(HandlerConstant.GET_MESSAGE_FROM_NET_FAILURE);
            }
        }

    }

    /**
     * Worker-thread task that reads up to 20 stored messages: the newest ones when the list is
     * empty, otherwise those before the oldest loaded id. It resolves mentions and log-comment
     * names, swaps in instances held in the application-wide map, and posts the page.
     */
    private class LocalHistoryTask implements Runnable {

        @Override
        public void run() {
            List<ChatMessage> latestMessages = new ArrayList<>();
            if (messages.size() == 0) {
                latestMessages.addAll(chatStore.getRecentMessages(sessionId, 20));
            } else {
                latestMessages.addAll(chatStore.getMessagesBefore(sessionId, messages.get(0).getId(), 20));
            }
            MemberDao memberStore = new MemberDao(getSafeContext());
            for (ChatMessage m : latestMessages) {
                if (!TextUtils.isEmpty(m.getToFind())) {
                    try {
                        List<String> memberIds = JSON.parseArray(m.getToFind(), String.class);
                        m.setToFindMembers(memberStore.getEnabledMembersIn(memberIds));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("logComment".equals(m.getMessagetype()) && !TextUtils.isEmpty(m.getOssId())) {
                    String mOssId = m.getOssId();
                    m.setChatName(memberStore.getMemberById(mOssId).getDisplayname());
                }
            }

            Map mChat = UCApplication.chatMessagesByKey;

            // Messages of this session also held in UCApplication.chatMessagesByKey replace the
            // database copies with the same id at the same position, so the list shows those
            // in-memory instances.
            if (mChat.containsKey(sessionId)) {
                List<ChatMessage> allMessage = new ArrayList<>();
                Log.i("Meet", "upAndLoadMessage" + ((List) mChat.get(sessionId)).size());
                allMessage.addAll((Collection) mChat.get(sessionId));
                for (ChatMessage message : allMessage) {
                    for (int x = 0; x < latestMessages.size(); x++) {
                        if (message.getId().equals(latestMessages.get(x).getId())) {
                            latestMessages.remove(x);
                            latestMessages.add(x, message);
                            break;
                        }
                    }
                }
            }

            Message msg = handler.obtainMessage();//创建消息
            int size = latestMessages.size();
            // A short page means the local store is exhausted, so the next pull goes to the
            // server.
            if (size == 20) {
                msg.what = HandlerConstant.MORE;
            } else {
                historyFinished = true;
                msg.what = HandlerConstant.LAST;
            }
            loadedCount = loadedCount + size;
            // Local paging stops at 200 messages. For example, if loadedCount was 190 and 20
            // arrive, it becomes 210 and the first 10 of this page are dropped, leaving 200.
            // loadedCount itself stays at 210.
            if (loadedCount >= 200) {
                historyFinished = true;
                firstLoad = false;
                for (int i = loadedCount - 200; i > 0; i--) {
                    latestMessages.remove(0);
                }
            }
            msg.obj = latestMessages;//把内容传递过去
            handler.sendMessage(msg);// 更新界面
        }

    }

    /**
     * Opens the member list for a group or department id and returns through onActivityResult with
     * the given request code.
     */
    public void openMemberList(int openType, String oid, int requestCode) {
        Intent intent = new Intent(getActivity(), MemberListActivity.class);
        intent.putExtra("type", openType);
        intent.putExtra("groupOrDepartmentId", oid);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends an image, then posts a scroll to the end so the new row is visible once the list has
     * updated.
     */
    public void sendImageAndScroll(String imagePath) {
        sendImageMessage(imagePath);
        handler.post(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(chatAdapter.getCount());
            }
        });
    }

    /**
     * Creates an "img" message with the image label as its text and the local path, then saves it,
     * adds it to the list, broadcasts chat_send and starts the image upload. No scrolling happens
     * here.
     */
    public void sendImageMessage(String imagePath) {
        ChatMessage msg = messageSender.createMessage(getResources().getString(R.string.image), imagePath, sessionId, messageTo, chatType, "img");
        List<ChatMessage> list = new ArrayList<>();
        list.add(msg);
        chatStore.saveAll(list);
        messages.add(msg);
        chatAdapter.notifyDataSetChanged();
        getActivity().sendBroadcast(new Intent("com.telbetia.android.chat_send"), "android.permission.hollyuc");
        messageSender.sendImage(msg);
    }

    /**
     * Setup order matters: the layout is set first, then the user, sender and date format are made
     * ready (parseTimeMillis needs the format). initViews runs before initData because loading
     * arguments writes to views. The receiver is registered last, for new messages, group removal,
     * send failures and file progress.
     */
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chattask_chatting);
        currentUser = ((UCApplication) getActivity().getApplication()).getUserInfo();
        messageSender = new MessageSender();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        chatStore = new ChatMessageDao(getSafeContext());
        initViews();
        initData();

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.telbetia.android.chat_received");
        intentFilter.addAction(BroadcastConstant.OUTOF_GROUP);
        intentFilter.addAction("send_message_failure");
        intentFilter.addAction("continue_upload_file");
        intentFilter.addAction("file_progress");// 上传下载进行时更新界面
        intentFilter.addAction("opeart_file_success");
        intentFilter.addAction("opeart_file_failure");
        messageReceiver = new ChatBroadcastReceiver();
        // Registered as not exported, so broadcasts from other apps do not reach this receiver.
        ContextCompat.registerReceiver(getActivity(), messageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        if (messageReceiver != null) {
            getActivity().unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        loadChatData(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> mSelectPathList = data.getStringArrayListExtra("selectImages");
            int isOriginal = data.getIntExtra("isOriginal", 0);
            // isOriginal 0 compresses each picked image and sends it from the compression
            // callback. Any other value sends the original files. Each image becomes its own
            // message.
            if (isOriginal == 0) {// 压缩
                for (String s : mSelectPathList) {
                    PictureUtils.compressPicture(s, new PictureUtils.OnFileCompressedListener() {
                        @Override
                        public void onCompressed(File file) {
                            sendImageAndScroll(file.getAbsolutePath());
                        }
                    });
                }
            } else {
                for (String s : mSelectPathList) {
                    sendImageAndScroll(s);
                }
            }
        } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // The camera wrote to CommonUtils.getPhotoPath(), so that path is compressed and sent.
            // This path does not scroll afterwards.
            String filePath = CommonUtils.getPhotoPath();
            PictureUtils.compressPicture(filePath, new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File file) {
                    sendImageMessage(file.getAbsolutePath());
                }
            });
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {// 选择文件发送
            List<FileBean> resultList = (ArrayList<FileBean>) data.getSerializableExtra("files");
            for (FileBean selectFile : resultList) {// OSS文件不上传
                // Only files without an ossId are uploaded from the device.
                if (TextUtils.isEmpty(selectFile.getOssId())) {
                    sendFileMessage(selectFile.getLocationPath());
                } else {
                    sendOssFileMessage(selectFile.getFileName(), "", selectFile.getOssId(), selectFile.getFileSize());
                }
            }
        } else if (requestCode == 31 && resultCode == Activity.RESULT_OK && data != null) {
            int len = 0;
            // The stored key is "@" plus the name plus a trailing space, while only the name and
            // space are inserted, because the typed '@' is already in the text. Choosing "Ann"
            // after typing '@' gives the text "@Ann ", which matches the key "@Ann ".
            String displayName = data.getStringExtra("displayName") + " ";
            String userId = data.getStringExtra("id");
            atMembers.put("@" + displayName, userId);// 存储"@名称 "格式的字符串--用于和输入内容进行比较
            len = editText.getSelectionStart();
            editText.getText().insert(len, displayName);
            renderEmotes(editText, atMembers);
        } else if (resultCode != Activity.RESULT_CANCELED && requestCode == 95) {
            // A confirmed staff notice sets state "1" in the prepare1 JSON of the message with the
            // returned id, so its row redraws as confirmed.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String msgId = data.getStringExtra("chatMessageId");
                for (ChatMessage msg : messages) {
                    if (msg.getId().equals(msgId)) {
                        Map<String, String> m = JSON.parseObject(msg.getPrepare1(), new com.alibaba.fastjson.TypeReference<Map<String, String>>() {
                        });
                        m.put("state", "1");
                        msg.setPrepare1(JSON.toJSONString(m));
                        chatAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Whatever the result, the emote or menu panel is collapsed and any progress dialog is
        // dismissed.
        hideEmoteContainer();
        dismissProgressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Tapping a message row only hides the keyboard and the panel. The row's own actions come
        // through ChatMessageActions.
        if (adapter.equals(chatAdapter)) {
            hideKeyboard(view);
            hideEmoteContainer();
        } else if (adapter.equals(emoteAdapter)) {

            PermissionHelper permissionHelper = new PermissionHelper(getActivity());
            // The tapped menu key is kept in the field so that onRequestPermissionsResult can
            // resume the same action once a permission request returns.
            pendingPermissionAction = menuItems.get(position).getKey();
            if (ApiKeys.PHOTO.equals(pendingPermissionAction)) {
                int per = permissionHelper.requestReadStoragePermission();
                // A PermissionHelper result of 0 lets the action start at once. Other results wait
                // for onRequestPermissionsResult.
                if (per == 0) {
                    startActivityForResult(new Intent(getActivity(), PictureSelectActivity.class).putExtra("type", 1).putExtra("maxSelectCount", 9), 12);
                }
            } else if (ApiKeys.FILE.equals(pendingPermissionAction)) {
                int per = permissionHelper.requestReadStoragePermission();
                if (per == 0) {
                    startActivityForResult(new Intent(getActivity(), FileHomeActivity.class).putExtra("type", 0).putExtra("maxSelectCount", 5), 5);
                }
            } else if (ApiKeys.CAMERA.equals(pendingPermissionAction)) {
                int per = permissionHelper.requestCameraPermission();
                if (per == 0) {
                    int per1 = permissionHelper.requestWriteStoragePermission();
                    if (per1 == 0) {
                        // The camera needs both camera and write-storage permission. The capture
                        // intent writes to CommonUtils.getPhotoPath(), which request code 13 reads
                        // back.
                        startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), 13);
                    }
                }
            } else if (ApiKeys.TASK.equals(pendingPermissionAction)) {
                int type = 0;
                // Group tasks pass the stored group type to the task page; other session types
                // pass 0.
                if (chatType.equals("Group")) {
                    Group myGroup = new GroupDao(getActivity()).findById(sessionId);
                    type = myGroup.getType();
                }
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Create.html?sid=" + sessionId + "&stype=" + chatType + "&groupTyle=" + type));
            } else if (ApiKeys.CALL.equals(pendingPermissionAction)) {
                List<String> datas = new ArrayList<>();
                datas.add(getResources().getString(R.string.voice_call));
                datas.add(getResources().getString(R.string.video_call));
                // Offers voice at list position 0, which needs the microphone, and video at
                // position 1, which needs camera and microphone. Each starts startCall only when
                // its permissions return 0.
                new ListDialog.ListDialogBuilder(getActivity()).setTitle(getResources().getString(R.string.please_select)).setItems(datas)
                        .setItemClickListener(new ListDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (position == 0) {//语音呼叫
                                    PermissionHelper permissionHelper = new PermissionHelper(ChatFragment.this);
                                    int per = permissionHelper.requestMicrophonePermission();
                                    if (per == 0) {
                                        startCall(0);
                                    }
                                } else if (position == 1) {//视频呼叫
                                    PermissionHelper permissionHelper = new PermissionHelper(ChatFragment.this);
                                    int per = permissionHelper.requestCameraPermission();
                                    if (per == 0) {
                                        int per1 = permissionHelper.requestMicrophonePermission();
                                        if (per1 == 0) {
                                            startCall(1);
                                        }
                                    }
                                }
                            }
                        }).create().show();
            } else if (ApiKeys.SIGN_IN.equals(pendingPermissionAction)) {
                startActivity(new Intent(getActivity(), SignInActivity.class).putExtra("sessionId", sessionId).putExtra("groupType", chatType));
            } else if (ApiKeys.NOTICE.equals(pendingPermissionAction)) {
                Intent data = new Intent(getActivity(), NoticeDetailsActivity.class);
                data.putExtra("sessionId", sessionId);
                data.putExtra("chatType", chatType);
                startActivity(data);
                // Opening the announcement marks it read and sets noticeClosed, so the bar neither
                // returns on refresh nor slides back on idle scroll.
                setNoticeRead(true);
                noticeClosed = true;
            } else if (ApiKeys.REPORT_WORK.equals(pendingPermissionAction)) {
                startActivity(new Intent(getActivity(), RenderActivity.class).putExtra("groupName", title).putExtra("sessionId", sessionId));
            } else if (ApiKeys.VOTE.equals(pendingPermissionAction)) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCVote.html?groupID=" + sessionId + "&groupType=" + chatType);
                startActivity(intent);
            } else if (ApiKeys.FORM.equals(pendingPermissionAction)) {
                startActivity(new Intent(getActivity(), LogModelListActivity.class).putExtra("sessionType", chatType).putExtra("sessionId", sessionId).putExtra("title", title));
            }
        }
    }

    /* 消息内容触发事件 */
    class ChatMessageActions extends MessageListener {
        final ChatFragment fragment = ChatFragment.this;

        private ChatMessageActions() {
        }

        /**
         * Each callback below is called by ChatMessageAdapter for an action on a message row. Most
         * build a web page URL or an activity intent from the message's fileId, linkId or prepare1
         * fields.
         */
        @Override
        public void onProjectOpen(ChatMessage message) {
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + message.getFileId()));
        }

        @Override
        public void onProjectLinkOpen(ChatMessage message) {
            // When fileId contains the "^|^" separator, the project id is the part after it.
            // "x^|^123" opens project 123, while a plain fileId is used as is.
            if (message.getFileId().contains("^|^")) {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + message.getFileId().split("\\^\\|\\^")[1]));
            } else {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + message.getFileId()));
            }
        }

        @Override
        public void onRemindClick(final ChatMessage message) {
            String type = message.getMessagetype();
            // contract5 opens the receipt plan list ending today in range 1.
            if ("contract5".equals(type)) {
                startActivity(new Intent(getActivity(), ReceiptPlanContractActivity.class)
                        .putExtra("endTime", CommonUtils.formatDate(new Date(), "yyyy-MM-dd")).putExtra("range", 1));
            } else if ("contract6".equals(type)) {
                // contract6 carries "tab=N#date=D" in fileId. Tabs 1 and 2 open the receipt plan
                // and tabs 3 and 4 the pay plan, both with endTime D. "tab=3#date=X" opens the pay
                // plan ending at X, and other tabs do nothing.
                String[] parts = message.getFileId().split("#");
                String tab = TextUtils.isEmpty(parts[0]) ? "" : parts[0].replace("tab=", "");
                String endTime = "";
                if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
                    endTime = parts[1].replace("date=", "");
                }
                if ("1".equals(tab) || "2".equals(tab)) {
                    startActivity(new Intent(getActivity(), ReceiptPlanContractActivity.class)
                            .putExtra("endTime", endTime).putExtra("range", 1));
                } else if ("3".equals(tab) || "4".equals(tab)) {
                    startActivity(new Intent(getActivity(), PayPlanContractActivity.class)
                            .putExtra("endTime", endTime).putExtra("range", 1));
                }
            } else if ("contract7".equals(type)) {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId()));
            } else if ("contract8".equals(type)) {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId()));
            } else if ("taskWarn".equals(type)) {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "MyTaskTab.html"));
            } else if ("employee".equals(type)) {
                // Employee messages containing the birthday-reminder text open nothing.
                if (message.getMessage().contains(getResources().getString(R.string.birthday_reminder))) {
                    return;
                }
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        ServerConfig.getH5IndexUrl() + "employeeFile.html?memberId=" + message.getFileId() + "&canEdit=false"));
            } else if ("ygdata".equals(type)) {
                String fileId = message.getFileId();
                // fileId为发出时间，prepare1为有效小时数
                if (!TextUtils.isEmpty(fileId) && new Date().getTime() - Long.parseLong(fileId)
                        <= Integer.parseInt(message.getPrepare1()) * 60 * 60 * 1000) {
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                            ServerConfig.getH5IndexUrl() + "employeeFile.html?memberId=" + currentUser.getId() + "&canEdit=true"));
                } else {
                    showToast(getResources().getString(R.string.invite_link_expired));
                }
            } else if ("product".equals(type)) {
                startActivity(new Intent(getActivity(), PropertyDetailNewActivity.class).putExtra("id", message.getLinkId()));
            } else if ("product2".equals(type)) {
                // Asset confirmation asks first, then calls the server with fileId and shows
                // either the returned text or the error in a toast on the main thread.
                new DialogHelper().showOptionDialog(getActivity(), getResources().getString(R.string.hint),
                        getResources().getString(R.string.confirm_asset), getResources().getString(R.string.confirm_action),
                        getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showProgressDialog(getResources().getString(R.string.please_wait), false);
                                WorkOrderApi.getInstance().confirmProduct(currentUser.getAccount(), currentUser.getId(), message.getFileId(),
                                        new IndexedCallback<String>() {
                                            @Override
                                            public void onItem(int index, final String result) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgressDialog();
                                                        showToast(result);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int errCode, final String errMsg) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgressDialog();
                                                        showToast(errMsg);
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
            } else if ("product3".equals(type)) {
                // Opens the customer property list with a query whose service-over time is today's
                // date.
                ProductInfoQuest quest = new ProductInfoQuest();
                quest.setServiceOverTime(CommonUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
                startActivity(new Intent(getActivity(), CustomerPropertyActivity.class).putExtra("type", 1).putExtra("productInfo", quest));
            } else if ("product4".equals(type)) {
                // product4 keeps the inventory id in prepare1 and the product id in fileId.
                String inventoryId = message.getPrepare1();
                String productId = message.getFileId();
                startActivity(new Intent(getActivity(), ProductInventoryActivity.class)
                        .putExtra("productId", productId).putExtra("inventoryId", inventoryId).putExtra("type", 1));
            } else if ("taskRemind".equals(type)) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + message.getFileId());
                startActivity(intent);
            } else if ("project4".equals(type)) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + message.getFileId());
                startActivity(intent);
            } else if ("part2".equals(type)) {
                startActivity(new Intent(getActivity(), InventoryBillsDetailsActivity.class).putExtra("sparePartBillsId", message.getFileId()));
            } else if ("employee2".equals(type)) {
                // Disabling an account asks for confirmation first, then sends fileId to the
                // server and shows the returned text or error.
                new DialogHelper().showOptionDialog(getActivity(), getResources().getString(R.string.hint),
                        getResources().getString(R.string.confirm_disable_account), getResources().getString(R.string.confirm),
                        getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showProgressDialog(getResources().getString(R.string.please_wait), false);
                                WorkOrderApi.getInstance().disableUser(currentUser.getAccount(), currentUser.getId(), message.getFileId(),
                                        new IndexedCallback<String>() {
                                            @Override
                                            public void onItem(int index, final String result) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgressDialog();
                                                        showToast(result);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int errCode, final String errMsg) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgressDialog();
                                                        showToast(errMsg);
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
            }
        }

        @Override
        public void onInventoryBillOpen(ChatMessage message) {
            // Inventory bill links always carry "^|^" in fileId, and the bill id is the part after
            // it.
            startActivity(new Intent(getActivity(), InventoryBillsDetailsActivity.class).putExtra("sparePartBillsId", message.getFileId().split("\\^\\|\\^")[1]));
        }

        @Override
        public void onResend(ChatMessage message) {
            resendMessage(message);
        }

        /**
         * Puts the message's fileName back into the input box with the cursor at its end, so it
         * can be edited and sent again.
         */
        @Override
        public void onReedit(ChatMessage message) {
            editText.setText(message.getFileName());
            editText.setSelection(message.getFileName().length());
        }

        @Override
        public void onShareClick(ChatMessage message) {
            // fileId has the form "id#tab=N#time=T#token=K". "42#tab=2#time=T#token=K" opens
            // contract 42 with that time and token. A tab other than 1 to 3 opens nothing, and
            // fewer than four parts throws.
            String[] parts = message.getFileId().split("#");
            String id = parts[0];
            int tab = Integer.parseInt(parts[1].replace("tab=", ""));
            String time = parts[2].replace("time=", "");
            String token = parts[3].replace("token=", "");
            if (tab == 1) {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + id + "&CurrentTime=" + time + "&Token=" + token));
            } else if (tab == 2) {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + id + "&CurrentTime=" + time + "&Token=" + token));
            } else if (tab == 3) {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        ServerConfig.getH5IndexUrl() + "HCApproval_Detail.html?donetype=1&sid=" + id + "&CurrentTime=" + time
                                + "&Token=" + token));
            }
        }

        @Override
        public void onSignDetailOpen(ChatMessage message) {
            startActivity(new Intent(getActivity(), SignDetailActivity.class).putExtra("signId", message.getFileId()));
        }

        @Override
        public void onCommentOpen(ChatMessage message) {
            if ("fileComment".equals(message.getMessagetype())) {
                CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getMessage());
            } else if ("task7".equals(message.getMessagetype())) {
                // Task comments sent from a helper session add from=helper to the task page URL.
                if (message.getChatfrom().contains("helper")) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + message.getFileId() + "&from=helper");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                            ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + message.getFileId()));
                }
            }
        }

        @Override
        public void onStaffNoticeOpen(ChatMessage message) {
            // prepare1 is parsed and written back as the data extra. Request code 95 brings the
            // confirmation back to onActivityResult, which marks the row confirmed.
            Map<String, String> pick = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
            });
            startActivityForResult(new Intent(getActivity(), StaffNoticeActivity.class)
                    .putExtra("chatMessageId", message.getId()).putExtra("data", JSON.toJSONString(pick)), 95);
        }

        @Override
        public void onTaskOpen(ChatMessage message) {
            if (message.getChatfrom().contains("helper")) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + message.getFileId() + "&from=helper");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + message.getFileId());
                startActivity(intent);
            }
        }

        @Override
        public void onAtMember(String displayName, String memberId) {
            // Unlike the picker path, this inserts the full "@name " text, since no '@' was typed,
            // and then renders all mentions as images.
            atMembers.put("@" + displayName + " ", memberId);
            int selectionStart = editText.getSelectionStart();
            editText.getText().insert(selectionStart, "@" + displayName + " ");
            renderEmotes(editText, atMembers);
        }

        @Override
        public void onCheckUpdate() {
            showProgressDialog(getResources().getString(R.string.please_wait), false);
            // The progress dialog closes on both success and failure; only a failure shows a
            // message.
            UpdateChecker.getInstance().checkUpdateWithCallback(getActivity(), new StringCallback() {
                @Override
                public void onFailure(String errorMessage) {
                    dismissProgressDialog();
                    showToast(errorMessage);
                }

                @Override
                public void onSuccess(String data) {
                    dismissProgressDialog();
                }
            });
        }

        @Override
        public void onVoteOpen(ChatMessage message) {
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCVote_Data.html?id=" + message.getFileId()));
        }

        @Override
        public void onDelegationReply(final ChatMessage message, String actionType) {
            // Delegation action "2" accepts and "3" refuses, each through its own server call and
            // callback object. Other action values do nothing.
            if ("2".equals(actionType)) {
                showProgressDialog(getResources().getString(R.string.please_wait), false);
                WorkOrderApi.getInstance().acceptDelegate(currentUser.getAccount(), currentUser.getId(),
                        currentUser.getMepSessionID(), currentUser.getDisplayname(), message.getId(),
                        new LinkIdCallback(this, message, actionType));
            } else if ("3".equals(actionType)) {
                showProgressDialog(getResources().getString(R.string.please_wait), false);
                WorkOrderApi.getInstance().refuseDelegate(currentUser.getAccount(), currentUser.getId(),
                        currentUser.getMepSessionID(), currentUser.getDisplayname(), message.getId(),
                        new FileLinkCallback(this, message, actionType));
            }
        }

        @Override
        public void onWorkSheetClick(final ChatMessage message) {
            // The message text has '=' replaced by ':' and is split on '#'. Only when the first
            // part equals the new-ticket text is the detail opened with from=newSheet.
            String[] body = message.getMessage().replaceAll("=", ":").split("#");
            if (getResources().getString(R.string.new_ticket_arrived).equals(body[0])) {
                startActivity(new Intent(getActivity(), WorkSheetDetailActivity.class).putExtra("workSheetId", message.getFileId())
                        .putExtra("from", "newSheet"));
            } else {
                startActivity(new Intent(getActivity(), WorkSheetDetailActivity.class).putExtra("workSheetId", message.getFileId()));
            }
        }

        @Override
        public void onProjectApplyReply(final ChatMessage message, String actionType) {
            // prepare1 holds the projectId and applyUser that the project apply reply sends with
            // the chosen action.
            Map<String, String> pick = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
            });
            showProgressDialog(getResources().getString(R.string.please_wait), false);
            WorkOrderApi.getInstance().replyOrNoProject(currentUser.getAccount(), currentUser.getId(),
                    message.getId(), pick.get("projectId"), pick.get("applyUser"), actionType,
                    new FileIdCallback(this, message, actionType));
        }

        @Override
        public void onApprovalClick(final ChatMessage message) {
            String msg = message.getFileName();
            // A fileName containing "state：" (with a full-width colon) is a join request. Only
            // "state：1" prompts for approval, other states do nothing.
            if (msg.contains("state：")) {
                if (msg.contains("state：1")) {
                    new DialogHelper().showOptionDialog(getActivity(), getResources().getString(R.string.agree_join), "",
                            getResources().getString(R.string.agree), getResources().getString(R.string.cancel),
                            0, new ApproveConfirmListener(this, message, msg));
                }
            } else {
                String fileId = message.getFileId();
                if (fileId.contains("tab=")) {// 审批消息跳转
                    // fileId is split on "tab=": "77tab=1" opens approval detail 77, while tab "3"
                    // opens the pending-for-me list.
                    String[] a = fileId.split("tab=");
                    String id = a[0];
                    if ("3".equals(a[1])) {
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_ForMe.html?forme=0"));
                    } else {
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Detail.html?donetype=1&sid=" + id));
                    }
                } else {
                    String mMessage = message.getMessage();
                    // Without a tab, messages that mention approval or process open the pending
                    // list. Others open the user's own requests page and ask it to reload.
                    if (mMessage.contains(getResources().getString(R.string.approval)) || mMessage.contains(getResources().getString(R.string.process))) {
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_ForMe.html?forme=0"));
                    } else {//刷新我的申请页面
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_MineReq.html").putExtra("isReload", "reqMyApproval()"));
                    }
                }
            }
        }

        @Override
        public void onApprovalFileOpen(String ossId, String fileId, String fileName, String message, String account) {
            CommonUtils.openFileDetails(fileId, fileName, message);
        }

        @Override
        public void onAttendanceOpen(final ChatMessage message) {
            String fileId = message.getFileName();
            // The attendance source is the text after the last '=' in fileName, so "x=2" gives
            // "2". Without '=' it is "1".
            String from = fileId.contains("=") ? fileId.substring(fileId.lastIndexOf("=") + 1) : "1";
            startActivity(new Intent(getActivity(), AttendanceStatisticsActivity.class).putExtra("attendanceFrom", from));
        }

        @Override
        public void onStaffNoticeConfirm(final ChatMessage message) {
            showProgressDialog(getResources().getString(R.string.please_wait), false);
            Map<String, String> pick = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
            });
            // Confirms reading with the notice id and version from prepare1. On success the stored
            // state becomes "1" so the row redraws as confirmed.
            WorkOrderApi.getInstance().confirmReadStaffNotice(currentUser.getAccount(), currentUser.getId(), message.getId(),
                    pick.get("noticeId"), pick.get("version"), "", new IndexedCallback<Map<String, String>>() {

                        @Override
                        public void onFailure(int errCode, final String errMsg) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    showToast(errMsg);
                                }
                            });
                        }

                        @Override
                        public void onItem(int index, Map<String, String> dataMap) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    showToast(getResources().getString(R.string.confirm_read_success));
                                    Map<String, String> pick = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
                                    });
                                    pick.put("state", "1");
                                    message.setPrepare1(JSON.toJSONString(pick));
                                    chatAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
        }

        @Override
        public void onFileCommentOpen(ChatMessage message) {
            CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getFileName());
        }

        @Override
        public void onContractOpen(final ChatMessage message) {
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId()));
        }

        @Override
        public void onContractLinkOpen(final ChatMessage message) {
            if (message.getFileId().contains("^|^")) {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId().split("\\^\\|\\^")[1]));
            } else {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId()));
            }
        }

        @Override
        public void onCrmClientOpen(final ChatMessage message) {
            startActivity(new Intent(getActivity(), CrmClientDetailsActivity.class).putExtra("clientId", message.getFileId()));
        }

        @Override
        public void onDeleteMessage(final ChatMessage message) {
            // The database row is deleted first. The list and adapter change only if that delete
            // reports success, otherwise a failure toast shows.
            if (chatStore.deleteById(message.getId())) {
                messages.remove(message);
                chatAdapter.notifyDataSetChanged();
                // With no messages left, the session's recent-chat row is removed. Otherwise the
                // now-last message is saved again through chatStore.saveAll. Either way the list
                // screen is told to refresh.
                if (messages.size() == 0) {// 没有消息 则直接删除消息列表中的这条数据
                    new RecentChatDao(getSafeContext()).deleteBySessionId(sessionId);
                } else {
                    List<ChatMessage> temps = new ArrayList<>();
                    temps.add(messages.get(messages.size() - 1));
                    chatStore.saveAll(temps);
                }
                CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.REFRESH_LISTFRAGMENT));
            } else {
                showToast(getResources().getString(R.string.delete_failed));
            }
        }

        @Override
        public void onTextDoubleClick(final ChatMessage message) {
            Intent intent = new Intent(getActivity(), MsgCopyActivity.class);
            intent.putExtra("chatmessage", message);
            startActivity(intent);
        }

        @Override
        public void onWebLinkOpen(final ChatMessage message) {
            // For web link messages fileId holds the URL itself.
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", message.getFileId()));
        }

        @Override
        public void onFileOpen(final ChatMessage message) {
            CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getMessage());
        }

        @Override
        public void onImageClick(final ChatMessage message) {
            // Opens the picture set of this session, starting at the tapped image.
            pictureSetPending = true;
            lastMessageId = message.getId();
            startActivity(new Intent(getActivity(), ChatPictureSetShowActivity.class).
                    putExtra("sessionId", sessionId).putExtra("chatType", chatType).putExtra("chatMessageId", message.getId()));
        }

        @Override
        public void onImagePreviewOpen(final ChatMessage message) {
            // The preview URL comes from FileTransferManager for the image's ossId with type
            // argument 0.
            String url = FileTransferManager.getInstance().getImageUrl(0, message.getOssId());
            startActivity(new Intent(getActivity(), PreviewActivity.class).putExtra("mypic", 5).putExtra("url", url));
        }

        @Override
        public void onLogOpen(ChatMessage message) {
            startActivity(new Intent(getActivity(), LogDetailActivity.class).putExtra("logId", message.getFileId()));
        }

        @Override
        public void onLogCommentOpen(ChatMessage message) {
            startActivity(new Intent(getActivity(), LogDetailActivity.class).putExtra("logId", message.getFileId()));
        }

        @Override
        public void onLogShareOpen(ChatMessage message) {
            startActivity(new Intent(getActivity(), LogCreateActivity.class).putExtra("logModelId", message.getFileId())
                    .putExtra("type", 1).putExtra("MessageTime", message.getCreationDate()));
        }

        @Override
        public void onMessageLongClick(final ChatMessage message) {
            // A long press first hides the keyboard and the panel, then builds a bottom menu whose
            // entries depend on the message type and isSend state.
            hideKeyboard(getActivity().getWindow().getDecorView());
            hideEmoteContainer();
            final List<String> actions = new ArrayList<>();
            String type = message.getMessagetype();
            if ("sms".equals(type)) {
                if (message.getIsSend() == 1) {
                    actions.add(getResources().getString(R.string.forward));
                    actions.add(getResources().getString(R.string.copy));
                    // Recall is offered only for your own messages sent less than 1000 * 60 * 2 =
                    // 120,000 ms ago.
                    if (message.getChatfrom().equals(currentUser.getId()) && (new Date().getTime() - message.getCreationDate()) < 1000 * 60 * 2) {
                        actions.add(getResources().getString(R.string.recall));
                    }
                    // Reply is offered only on others' messages and only while muteLayout is
                    // hidden, that is, when the user may post.
                    if (!message.getChatfrom().equals(currentUser.getId()) && muteLayout.getVisibility() == View.GONE) {
                        actions.add(getResources().getString(R.string.reply));
                    }
                    // TextMenuListener gets the same actions list, so it can map the selected
                    // index back to its label.
                    BottomFunctionPopup popup = new BottomFunctionPopup(getActivity(), actions, new TextMenuListener(this, actions, message));
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (message.getIsSend() == 2) {
                    actions.add(getResources().getString(R.string.forward));
                    actions.add(getResources().getString(R.string.copy));
                    actions.add(getResources().getString(R.string.delete));
                    BottomFunctionPopup popup = new BottomFunctionPopup(getActivity(), actions, new BottomFunctionPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int index) {
                            // The index is mapped to its label and compared with the string
                            // resources, because the entries are built from the same resources.
                            String action = actions.get(index);
                            if (action.equals(getResources().getString(R.string.forward))) {
                                Intent intent = new Intent(getActivity(), TransmitActivity.class);
                                intent.putExtra("Message", message);
                                startActivity(intent);
                            } else if (action.equals(getResources().getString(R.string.copy))) {
                                //得到剪贴板管理器
                                ClipboardManager cmb = (ClipboardManager) CommonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(message.getMessage());
                                showToast(getResources().getString(R.string.copy_success));
                            } else if (action.equals(getResources().getString(R.string.delete))) {
                                onDeleteMessage(message);
                            }
                        }
                    });
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if ("img".equals(type)) {
                if (message.getIsSend() == 1) {
                    actions.add(getResources().getString(R.string.forward));
                    if (message.getChatfrom().equals(currentUser.getId()) && (new Date().getTime() - message.getCreationDate()) < 1000 * 60 * 2) {
                        actions.add(getResources().getString(R.string.recall));
                    }
                    BottomFunctionPopup popup = new BottomFunctionPopup(getActivity(), actions, new MediaMenuListener(this, message));
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (message.getIsSend() == 2 || message.getIsSend() == 3
                        || message.getIsSend() == 5) {
                    actions.add(getResources().getString(R.string.delete));
                    BottomFunctionPopup popup = new BottomFunctionPopup(getActivity(), actions, new BottomFunctionPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int index) {
                            if (index == 0) {
                                onDeleteMessage(message);
                            }
                        }
                    });
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
            } else if ("file".equals(type)) {
                if (message.getIsSend() == 1) {
                    actions.add(getResources().getString(R.string.forward));
                    actions.add(getResources().getString(R.string.comment));
                    BottomFunctionPopup popup = new BottomFunctionPopup(getActivity(), actions, new BottomFunctionPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int index) {
                            if (index == 0) {
                                Intent intent = new Intent(getActivity(), TransmitActivity.class);
                                intent.putExtra("Message", message);
                                startActivity(intent);
                            } else if (index == 1) {
                                // The comment entry opens the file details page for this file.
                                CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getMessage());
                            }
                        }
                    });
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (message.getIsSend() == 2 || message.getIsSend() == 4
                        || message.getIsSend() == 5) {
                    actions.add(getResources().getString(R.string.delete));
                    BottomFunctionPopup popup = new BottomFunctionPopup(getActivity(), actions, new BottomFunctionPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int index) {
                            if (index == 0) {
                                onDeleteMessage(message);
                            }
                        }
                    });
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if ("reply".equals(type)) {
                // Replying is allowed on others' delivered reply messages while the user is not
                // muted. The reply's target is sessionId with the current user's id removed, which
                // in a one-to-one session leaves the other user's id.
                if (message.getIsSend() == 1 && !message.getChatfrom().equals(currentUser.getId()) && muteLayout.getVisibility() == View.GONE) {
                    new ReplyDialog(getActivity(), message.getDisplayname(), message.getMessage(), new ReplyDialog.ReplyListener() {
                        @Override
                        public void onReply(String title, String content, String comment) {
                            MessageSender messageSender = new MessageSender();
                            ChatMessage replyMessage = messageSender.createMessage(comment, "", sessionId, sessionId.replace(currentUser.getId(), ""), chatType, "reply");
                            Map<String, String> replyMap = new HashMap<>();
                            replyMap.put("name", title);
                            replyMap.put("content", content);
                            // The replied-to name and content are kept as JSON in prepare1, so the
                            // row can show the quote.
                            replyMessage.setPrepare1(JSON.toJSONString(replyMap));// 保存原有数据
                            replyMessage.getCallTo().add(message.getChatfrom());// 回复消息，直接@对应的人
                            List<ChatMessage> list = new ArrayList<>();
                            list.add(replyMessage);
                            chatStore.saveAll(list);
                            messages.add(replyMessage);
                            chatAdapter.notifyDataSetChanged();
                            messageSender.startSendMessageTask(replyMessage);
                        }
                    }).show();
                } else if (message.getIsSend() == 1 && message.getChatfrom().equals(currentUser.getId()) && (new Date().getTime() - message.getCreationDate()) < 1000 * 60 * 2) {
                    new DialogHelper().showOptionDialog(getActivity(), getResources().getString(R.string.hint), getResources().getString(R.string.confirm_recall),
                            getResources().getString(R.string.confirm), getResources().getString(R.string.cancel), 0, new RecallReplyConfirmListener(this, message));
                }
            } else if ("http".equals(type) || "".endsWith(type)) {
                if (message.getIsSend() == 1) {
                    actions.add(getResources().getString(R.string.forward));
                    actions.add(getResources().getString(R.string.copy));
                    BottomFunctionPopup popup = new BottomFunctionPopup(getActivity(), actions, new BottomFunctionPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int index) {
                            if (index == 0) {
                                Intent intent = new Intent(getActivity(), TransmitActivity.class);
                                intent.putExtra("Message", message);
                                startActivity(intent);
                            } else if (index == 1) {
                                //得到剪贴板管理器
                                ClipboardManager cmb = (ClipboardManager) CommonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies fileId alone when the message has no text, otherwise
                                // fileId followed by the content label and the text.
                                cmb.setText(TextUtils.isEmpty(message.getMessage()) ? message.getFileId() : message.getFileId() + getResources().getString(R.string.content) + message.getMessage());
                                showToast(getResources().getString(R.string.copy_success));
                            }
                        }
                    });
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }

        @Override
        public void onRoomBookingClick(final ChatMessage message) {
            // fileId is split on '#', and any part containing "areaId" gives the value after its
            // '='. "a=1#areaId=9" opens area 9; with no match an empty area id is passed.
            String[] array = message.getFileId().split("#");
            String areaId = "";
            for (int i = 0; i < array.length; i++) {
                if (array[i].contains("areaId")) {
                    areaId = array[i].split("=")[1];
                }
            }
            startActivity(new Intent(getActivity(), MeetingRoomShowActivity.class).putExtra("areaId", areaId));
        }

        @Override
        public void onExternalUrlClick(final ChatMessage message, final List<Externalurl> urls, final Externalurl externalurl) {
            showProgressDialog(getResources().getString(R.string.please_wait), false);
            // The link is fetched first; ExternalUrlCallback receives the result together with the
            // message and the full link list.
            WorkOrderApi.getInstance().fetchPage(externalurl.getLink(),
                    new ExternalUrlCallback(this, externalurl, message, urls));
        }

        @Override
        public void onGroupNoticeOpen(ChatMessage message) {
            // The notice's session and type come from the message itself, not from this fragment's
            // session.
            startActivity(new Intent(getActivity(), NoticeDetailsActivity.class)
                    .putExtra("sessionId", message.getSessionid()).putExtra("chatType", message.getType())
                    .putExtra("noticeId", message.getId()));
        }

        @Override
        public void onOkrCommentOpen(ChatMessage message) {
            Map<String, String> pick = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
            });
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getWebServiceH5BaseUrl() + "" + pick.get("")));
        }

        @Override
        public void onSparePartRecordOpen(ChatMessage message) {
            // fileId "0" opens the personal inventory screen on item 1. linkId "1" takes the
            // record id from prepare1's personalPartID. Anything else treats fileId as the record
            // id.
            if ("0".equals(message.getFileId())) {
                startActivity(new Intent(getActivity(), PersonInventoryMainActivity.class).putExtra("selectItem", 1));
            } else if ("1".equals(message.getLinkId())) {
                Map<String, String> pick = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
                });
                startActivity(new Intent(getActivity(), SparePartRecordDetailsActivity.class).putExtra("partRecordId", pick.get("personalPartID")));
            } else {
                startActivity(new Intent(getActivity(), SparePartRecordDetailsActivity.class).putExtra("partRecordId", message.getFileId()));
            }
        }

        @Override
        public void onWorkHourReportsOpen(ChatMessage message) {
            startActivity(new Intent(getActivity(), RenderListActivity.class));
        }

        @Override
        public void onSessionOpen(ChatMessage message) {
        }

        @Override
        public void onTextClick(ChatMessage message) {
        }
    }

    private void hideEmoteContainer() {
        // Collapses the container that holds both the emote input and the function menu.
        if (emoteContainer.isShown()) {
            emoteContainer.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window works, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 follows the camera request: it asks for write storage next and opens the camera
        // once that returns 0. Code 6 opens the camera straight away.
        if (requestCode == 1) {
            PermissionHelper permissionHelper = new PermissionHelper(getActivity());
            int per = permissionHelper.requestWriteStoragePermission();
            if (per == 0) {
                startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), 13);
            }
        } else if (requestCode == 6) {
            startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), 13);
        } else if (requestCode == 7) {
            // Code 7 resumes the picker chosen before the storage request, using
            // pendingPermissionAction. These pickers are started from the host activity.
            if (pendingPermissionAction.equals(ApiKeys.PHOTO)) {
                getActivity().startActivityForResult(new Intent(getActivity(), PictureSelectActivity.class).putExtra("type", 1).putExtra("maxSelectCount", 9), 12);
            } else if (pendingPermissionAction.equals(ApiKeys.FILE)) {
                getActivity().startActivityForResult(new Intent(getActivity(), FileHomeActivity.class).putExtra("type", 0).putExtra("maxSelectCount", 5), 5);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveBundle) {
        super.onSaveInstanceState(saveBundle);
    }

    private boolean isNoticeUnread() {
        // Returns the flag written by setNoticeRead and fetchNotice, defaulting to false when
        // nothing is stored for the session.
        return CommonUtils.getBooleanPreference(CommonUtils.getContext(), "config", sessionId + "notice", false);
    }

    // 将yyyy-MM-dd HH:mm:ss 类型的string转换成long类型的毫秒数
    private long parseTimeMillis(String datetime) {
        long millis = 0;
        try {
            // Times that cannot be parsed print the stack trace and return 0.
            Date date = dateFormat.parse(datetime);
            millis = date.getTime();
            return millis;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Runs the read-state bookkeeping on a worker thread. Type 0 (entering) loads the newest
     * unread message, marks the session read and updates the count. Type 1 (leaving) saves the
     * trimmed draft, clears the group toFind1 preference and updates the count. Both then report
     * lastMessage as read on the server when it has an id, and ask the session list to refresh.
     */
    private void loadChatData(final int type) {// 0表示进入会话  1表示离开会话
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RecentChatDao store = new RecentChatDao(getSafeContext());
                if (type == 0) {
                    // The newest unread message must be read before markAllReadInSession, or no
                    // unread message would be left to report.
                    lastMessage = chatStore.getLatestUnread(sessionId);
                    chatStore.markAllReadInSession(sessionId);
                    store.updateUnreadCount(sessionId);
                } else if (type == 1) {
                    store.updateUnsend(sessionId, editText.getText().toString().trim());
                    if (!"User".equals(chatType)) {
                        CommonUtils.putStringPreference(CommonUtils.getContext(), "toFind1", sessionId, "");
                    }
                    // 更新消息未读数量
                    store.updateUnreadCount(sessionId);
                }

                if (!TextUtils.isEmpty(lastMessage.getId())) {
                    List<String> list = new ArrayList<>();
                    // The server read marker has the form sessionId#creationDate of the newest
                    // message seen.
                    list.add(lastMessage.getSessionid() + "#" + lastMessage.getCreationDate());
                    WorkOrderApi.getInstance().markAsRead(currentUser.getId(), currentUser.getAccount(), list);
                }
                CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.REFRESH_LISTFRAGMENT));
            }
        });
        thread.start();
    }

    /**
     * loadSessionArguments must come first because it sets sessionId and chatType, which
     * initMenuItems and the loaders need. Helper sessions skip local history: historyFinished is
     * set before refreshing so that a pull fetches server pages. loadChatData(0) then marks the
     * session read.
     */
    private void initData() {
        loadSessionArguments();
        initMenuItems();
        emoteAdapter.notifyDataSetChanged();
        if (loadThread == null || !loadThread.isAlive()) {
            if (sessionId.contains("helper")) {
                historyFinished = true;
                refreshView.startRefreshing();
            } else {
                loadThread = new Thread(new LocalHistoryTask());
                loadThread.start();
            }
        }
        loadChatData(0);
        refreshNotice();
    }

    /**
     * Handles broadcasts while the screen is registered: new messages for this session, removal
     * from the group, send-state changes and file transfer progress.
     */
    private class ChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.telbetia.android.chat_received".equals(intent.getAction())) {
                // The mChat extra maps session ids to lists of new message ids. Broadcasts that do
                // not list this session are ignored.
                Map<String, List<String>> mChat = JSON.parseObject(intent.getStringExtra("mChat"), new TypeReference<Map<String, List<String>>>() {
                });
                boolean isChatReceived = mChat.containsKey(sessionId);
                if (!isChatReceived) {
                    return;
                }
                List<ChatMessage> moreMessages;
                List<String> moreChatIds = mChat.get(sessionId);
                moreMessages = chatStore.getMessagesByIds(moreChatIds);
                int moreMsgCount = moreMessages.size();
                if (moreMsgCount != 0) {
                    // The last fetched message becomes the one reported as read when the screen is
                    // left.
                    lastMessage = moreMessages.get(moreMsgCount - 1);
                }

                // Messages arriving while this session is open are stored as read.
                chatStore.markReadByIds(moreChatIds);
                MemberDao memberStore = new MemberDao(getSafeContext());
                for (ChatMessage m : moreMessages) {
                    if (m.getMessagetype().equals("system")) {
                        // A mute-lifted system message restores the input bar according to member
                        // count. A mute-enabled message hides it for non-creators and non-admins
                        // without checking speakState, unlike loadSessionArguments.
                        if (m.getMessage().equals(getResources().getString(R.string.admin_disable_mute))) {
                            muteLayout.setVisibility(View.GONE);
                            Bundle bundle = getArguments();
                            int membersnum = bundle.getInt("membersnum", 0);
                            if (membersnum >= 1000) {
                                handleExitLayout.setVisibility(View.GONE);
                                numberButton.setVisibility(View.VISIBLE);
                            } else {
                                handleExitLayout.setVisibility(View.VISIBLE);
                                numberButton.setVisibility(View.GONE);
                            }
                        } else if (m.getMessage().equals(getResources().getString(R.string.admin_enable_mute))) {
                            if ("Staff".equals(chatType)) {
                                Staff staff = CommonUtils.getStaffInfo();
                                if (!staff.getCreator().equals(currentUser.getId()) && !staff.getAdmins().contains(currentUser.getId())) {
                                    handleExitLayout.setVisibility(View.GONE);// 禁言状态下不可输入文字
                                    numberButton.setVisibility(View.GONE);
                                    muteLayout.setVisibility(View.VISIBLE);// 禁言状态下显示禁言图片
                                }
                            } else if ("Department".equals(chatType)) {
                                Department department = new DepartmentDao(getActivity()).findById(sessionId);
                                if (!department.getCreate_user().equals(currentUser.getId()) && !CommonUtils.containsId(department.getAdmins(), currentUser.getId())) {
                                    handleExitLayout.setVisibility(View.GONE);
                                    numberButton.setVisibility(View.GONE);
                                    muteLayout.setVisibility(View.VISIBLE);// 禁言状态下显示禁言图片
                                }
                            } else if ("Group".equals(chatType)) {
                                Group group = new GroupDao(getActivity()).findById(sessionId);
                                if (!group.getCreator().equals(currentUser.getId()) && !CommonUtils.containsId(group.getAdmin(), currentUser.getId())) {
                                    handleExitLayout.setVisibility(View.GONE);// 禁言状态下不可输入文字
                                    numberButton.setVisibility(View.GONE);
                                    muteLayout.setVisibility(View.VISIBLE);// 禁言状态下显示禁言图片
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(m.getToFind())) {
                        try {
                            List<String> memberIds = JSON.parseArray(m.getToFind(), String.class);
                            m.setToFindMembers(memberStore.getEnabledMembersIn(memberIds));
                        } catch (Exception e) {

                        }
                    }
                    if ("logComment".equals(m.getMessagetype()) && !TextUtils.isEmpty(m.getOssId())) {
                        String mOssId = m.getOssId();
                        m.setChatName(memberStore.getMemberById(mOssId).getDisplayname());
                    }
                }

                if (moreMessages.size() != 0) {
                    // Messages already in the list with an incoming id are collected, removed and
                    // replaced by the fresh copies. Counting them also separates updates from
                    // truly new messages.
                    List<ChatMessage> tempMessages = new ArrayList<>();
                    for (int i = 0; i < messages.size(); i++) {
                        ChatMessage curMessage = messages.get(i);
                        for (int j = 0; j < moreMessages.size(); j++) {
                            if (moreMessages.get(j).getId().equals(curMessage.getId())) {
                                tempMessages.add(curMessage);
                            }
                        }
                    }

                    int oldCount = chatAdapter.getCount();
                    final int firstVisiblePosition = messageList.getFirstVisiblePosition();

                    messages.removeAll(tempMessages);
                    messages.addAll(moreMessages);
                    // After merging, the whole list is sorted with ChatMessageDataComparator and
                    // the timestamps are recomputed, since an insertion can change neighbours'
                    // flags.
                    Collections.sort(messages, new ChatMessageDataComparator());
                    computeTimeVisibility(messages);
                    chatAdapter.notifyDataSetChanged();

                    final int newCount = chatAdapter.getCount();
                    // If the user was near the bottom (last visible position above oldCount - 4,
                    // for example 27 of 30), the list jumps to the newest row. Otherwise only new
                    // messages are counted: 5 fetched with 2 replacements adds 3 to the tip, and
                    // the position is kept.
                    if (messageList.getLastVisiblePosition() > oldCount - 4) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideNewMessageTip();
                                messageList.setSelection(newCount - 1);// 滚动到已存在的最后一条消息处
                            }
                        });
                    } else {
                        newMessageCount = newMessageCount + moreMessages.size() - tempMessages.size();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (newMessageCount > 0) {
                                    newMessageTipView.setText(newMessageCount + "");
                                    newMessageTipView.setVisibility(View.VISIBLE);// 显示
                                }
                                messageList.setSelection(firstVisiblePosition);
                            }
                        });
                    }
                }
                refreshNotice();
                // New messages re-enable the notice bar even if it was closed before.
                noticeClosed = false;
            } else if (BroadcastConstant.OUTOF_GROUP.equals(intent.getAction())) {
                ArrayList<String> removedfrom = intent.getStringArrayListExtra("outOfGroupids");
                if (removedfrom != null && removedfrom.contains(sessionId)) {
                    // A local system notice is added to the list only, not saved, and a dialog
                    // with one exit button finishes the host activity.
                    ChatMessage m = new ChatMessage();
                    m.setMessagetype("system");
                    m.setChatfrom(currentUser.getId());
                    m.setMessage(getResources().getString(R.string.removed_from_group));
                    m.setIsRead("1");
                    m.setIsSend(1);
                    m.setChattime(dateFormat.format(new Date()));
                    m.setCreationDate(new Date().getTime());
                    messages.add(m);
                    chatAdapter.notifyDataSetChanged();
                    new DialogHelper().showOptionDialog(getActivity(), getResources().getString(R.string.hint), getResources().getString(R.string.removed_from_group),
                            getResources().getString(R.string.exit), "", 1, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    getActivity().finish();
                                }
                            });
                }
            } else if ("send_message_failure".equals(intent.getAction()) || "continue_upload_file".equals(intent.getAction())) {
                if (sessionId.equals(intent.getStringExtra("sessionId"))) {
                    ChatMessage message = (ChatMessage) intent.getSerializableExtra("chatMessage");
                    // The broadcast carries its own copy of the message, so state, ossId and
                    // fileId are copied onto the list instance with the same id before the redraw.
                    for (ChatMessage msg : messages) {
                        if (message.getId().equals(msg.getId())) {
                            msg.setIsSend(message.getIsSend());
                            msg.setOssId(message.getOssId());
                            msg.setFileId(message.getFileId());
                            break;
                        }
                    }
                    computeTimeVisibility(messages);
                    chatAdapter.notifyDataSetChanged();
                }
            } else if ("opeart_file_success".equals(intent.getAction()) || "opeart_file_failure".equals(intent.getAction()) || "file_progress".equals(intent.getAction())) {
                // Only visible rows are scanned. The matching file row's isRefresh flag is
                // toggled, which changes its data so the adapter redraws that row's progress.
                synchronized (this) {
                    if (sessionId.equals(intent.getStringExtra("sessionId"))) {
                        String ossId = intent.getStringExtra("");
                        // 找到正在上传/下载的显示区域
                        int firstVisiblePosition = messageList.getFirstVisiblePosition();
                        int lastVisiblePosition = messageList.getLastVisiblePosition();
                        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                            ChatMessage m = messages.get(i);
                            if ("file".equals(m.getMessagetype()) && m.getOssId().equals(ossId)) {
                                m.setIsRefresh(m.isRefresh() ? false : true);
                                chatAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Single click handler for the toolbar and tip views, switching on view id.
     */
    private class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_chatting_handle_emoji: {
                    // The emoji button collapses the panel when emotes are showing. Otherwise it
                    // opens the panel with emotes, animates them in and hides the function menu.
                    if (emoteInputView.isShown()) {
                        emoteContainer.setVisibility(View.GONE);
                    } else {
                        emoteContainer.setVisibility(View.VISIBLE);
                        emoteInputView.setVisibility(View.VISIBLE);
                        Animation a = AnimationUtils.loadAnimation(getSafeContext(), R.anim.push_bottom_in);
                        emoteInputView.startAnimation(a);
                        picContainer.setVisibility(View.GONE);
                    }
                    hideKeyboard(view);
                    break;
                }
                case R.id.activity_chatting_handle_more: {
                    // The more button works the same way for the function menu, hiding the emote
                    // input when it opens.
                    if (picContainer.isShown()) {
                        emoteContainer.setVisibility(View.GONE);
                    } else {
                        emoteContainer.setVisibility(View.VISIBLE);
                        picContainer.setVisibility(View.VISIBLE);
                        Animation a = AnimationUtils.loadAnimation(getSafeContext(), R.anim.push_bottom_in);
                        picContainer.startAnimation(a);
                        emoteInputView.setVisibility(View.GONE);
                    }
                    hideKeyboard(view);
                    break;
                }
                case R.id.activity_chatting_handle_send: {
                    // The input is cleared before the emptiness check, so empty input only shows
                    // the not-empty toast.
                    String text = editText.getText().toString();
                    editText.setText("");
                    if (!TextUtils.isEmpty(text)) {
                        sendSmsMessage(text);
                    } else {
                        showToast(getResources().getString(R.string.chat_notnull));
                    }
                    break;
                }
                case R.id.notice_run: {
                    Intent intent = new Intent(getActivity(), NoticeDetailsActivity.class);
                    intent.putExtra("sessionId", sessionId);
                    intent.putExtra("chatType", chatType);
                    startActivity(intent);
                    setNoticeRead(true);
                    noticeClosed = true;
                    break;
                }
                case R.id.tv_unRead_Message: {
                    // Jumping to unread is capped at 200 and then stops further local paging. With
                    // 50 unread and 20 loaded, 30 more messages before the oldest are prepended
                    // and loadedCount becomes 50.
                    if (unreadCount > 200) {
                        unreadCount = 200;
                        historyFinished = true;
                        firstLoad = false;
                    }
                    List<ChatMessage> list = chatStore.getMessagesBefore(sessionId, messages.get(0).getId(), unreadCount - loadedCount);
                    messages.addAll(0, list);
                    computeTimeVisibility(messages);
                    loadedCount = unreadCount;
                    chatAdapter.notifyDataSetChanged();
                    messageList.smoothScrollToPosition(0);
                    break;
                }
                case R.id.tv_new_Message:
                    // Scrolls to the first of the new messages. With 40 rows and 3 new it selects
                    // position 37.
                    messageList.setSelection((chatAdapter.getCount() - newMessageCount));// 定位未读消息
                    hideNewMessageTip();
                    break;
                case R.id.bt_number:
                    // Opens the file selector from this fragment with arguments 5 and 11.
                    CommonUtils.openFileSelectFromFragment(ChatFragment.this, 5, 11);
                    break;
                case R.id.ll_close_notice:
                    hideNoticeBar();
                    // Closing marks the announcement read and sets noticeClosed, so neither
                    // refreshes nor idle scrolling bring it back.
                    setNoticeRead(true);// 当前公告已读
                    noticeClosed = true;
                    break;
                case R.id.img_other: {// 右上角
                    // One-to-one chats open the other member's details. Other sessions open group
                    // details with the session type.
                    if ("User".equals(chatType)) {
                        Intent i1 = new Intent(getActivity(), MemberDetailActivity.class);
                        i1.putExtra("memberId", messageTo);
                        startActivity(i1);
                    } else {
                        Intent i2 = new Intent(getActivity(), GroupDetailsActivity.class);
                        i2.putExtra("sessionId", messageTo);
                        i2.putExtra("type", chatType);
                        startActivity(i2);
                    }
                    break;
                }
                case R.id.tv_hasNet: {// 设置网络
                    Intent connectServer = new Intent("android.settings.SETTINGS");
                    startActivity(connectServer);
                    break;
                }
                case R.id.text_editor:
                    // Tapping the input box collapses the panel so the keyboard has room.
                    if (emoteContainer.isShown()) {
                        emoteContainer.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // 暂停时注销了接收器，回到聊天时重新注册
        if (messageReceiver == null) {
            messageReceiver = new ChatBroadcastReceiver();
            ContextCompat.registerReceiver(getActivity(), messageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // The notice bar is worked out again from the stored flag and cache each time the screen
        // returns.
        refreshNotice();
    }

    /**
     * One function menu entry: icon resource, label and an ApiKeys key. The key, not the position,
     * decides the action in onItemClick.
     */
    private class ChatMenuItem {

        private int iconRes;
        private String title;
        private String key;

        public ChatMenuItem(int iconRes, String title, String key) {
            super();
            this.iconRes = iconRes;
            this.title = title;
            this.key = key;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getKey() {
            return key;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Binds each menu entry to the grid cell: icon drawn with 10-unit rounded corners, label
     * below.
     */
    private class EmoteMenuAdapter extends ViewHolderAdapter<ChatMenuItem> {
        public EmoteMenuAdapter(Context context, List<ChatMenuItem> list, int itemLayoutResId) {
            super(context, list, itemLayoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final ChatMenuItem item) {
            NormalImageView iv = (NormalImageView) holder.findView(R.id.image_chat_item);
            TextView tv = (TextView) holder.findView(R.id.text_chat_item);
            iv.setRoundedCorners(10);
            iv.load(getActivity(), item.getIconRes());
            tv.setText(item.getTitle());
        }
    }
}
