/*
 * Lists the messages that the server returns from queryAtmeHistory for the signed-in user, and
 * turns a tap on any message into the matching detail screen. onCreate builds five type filter
 * chips, wires the views and then loads. Each chip toggle or time-range pick updates selectedTypes
 * or timeRange and calls loadMessages again. loadMessages replaces the contents of the shared
 * messages list in place, so the adapter created in initViews keeps showing current data.
 * MessageClickListener maps each message kind to an Intent, often pulling ids out of the fileId,
 * linkId or prepare1 strings, and server callbacks move back to the main thread before they touch
 * views.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.contract.PayPlanContractActivity;
import com.telbetia.android.holly.uc.contract.ReceiptPlanContractActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.inventory.SparePartRecordDetailsActivity;
import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.holly.uc.log.LogDetailActivity;
import com.telbetia.android.holly.uc.property.CustomerPropertyActivity;
import com.telbetia.android.holly.uc.property.ProductInventoryActivity;
import com.telbetia.android.holly.uc.property.PropertyDetailNewActivity;
import com.telbetia.android.holly.uc.store.InventoryBillsDetailsActivity;
import com.telbetia.android.holly.uc.store.PersonInventoryMainActivity;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.ItemDividerDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Externalurl;
import com.telbetia.android.resource.ProductInfoQuest;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.UpdateChecker;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ChatMessageAdapter;
import app.callback.IndexedCallback;
import app.callback.MessageListener;
import app.callback.StringCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 类描述：全部@我的消息记录
 */
public class AllOfMineMessageActivity extends UcBaseActivity {

    /**
     * Message list; after each successful load it is scrolled to the last row.
     */
    private ListView historyListView;
    /**
     * Backing list handed to messageAdapter in initViews; loadMessages only clears and refills it,
     * because the adapter keeps this same reference.
     */
    private List<ChatMessage> messages;

    /**
     * Time filter label; its text is replaced with the picked entry's name.
     */
    private TextView timeTextView;
    /**
     * Starts at 0 because it is an int field, so the first load uses the first range; later values
     * are the picker index assigned as is.
     */
    private int timeRange;//0、最近3天；1、最近7天；2、本月；3、上月

    /**
     * Filter chips in display order; the adapter renders this same list, so flipping a chip's flag
     * and notifying the adapter repaints it.
     */
    private List<TypeItem> typeItems;
    private TypeAdapter typeAdapter;
    /**
     * Codes of the checked chips, rebuilt from scratch on every chip tap; it is empty on the first
     * load and whenever no chip is checked, and it is passed to the query as it stands.
     */
    private List<String> selectedTypes;

    private ChatMessageAdapter messageAdapter;

    /**
     * Read once in onCreate; its account and id go into every server call on this screen.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minemsg_chatting);

        // The cast requires the application context to be a UCApplication.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        // Both lists must exist before initViews hands messages to the adapter and before
        // loadMessages uses selectedTypes.
        messages = new ArrayList<>();
        selectedTypes = new ArrayList<>();

        typeItems = new ArrayList<>();
        // Every chip starts unchecked, which is why the first query sends an empty type list.
        typeItems.add(new TypeItem(getResources().getString(R.string.announcement), "notice", false));
        typeItems.add(new TypeItem(getResources().getString(R.string.task), "task", false));
        typeItems.add(new TypeItem(getResources().getString(R.string.file), "file", false));
        typeItems.add(new TypeItem(getResources().getString(R.string.form), "form", false));
        typeItems.add(new TypeItem(getResources().getString(R.string.text), "sms", false));

        // initViews must run first, because the load callback uses messageAdapter and
        // historyListView.
        initViews();
        loadMessages();
    }

    /**
     * Shows a non-cancelable progress dialog and queries with the current type and time filters.
     * On success it flags each item, replaces the list contents and scrolls to the end. It is
     * called from onCreate, from each chip toggle and from each time pick; every reply replaces
     * the whole list.
     */
    private void loadMessages() {

        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryAtmeHistory(userInfo.getAccount(), userInfo.getId(), selectedTypes, timeRange, new IndexedCallback<List<ChatMessage>>() {
            @Override
            public void onItem(int tag, final List<ChatMessage> items) {

                // The callback is not assumed to run on the UI thread, so the view and dialog work
                // is posted to the main thread.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissProgress();
                        for (ChatMessage chatMessage : items) {
                            // The flag is set on every returned item before the adapter sees it.
                            chatMessage.setIsshow(true);
                        }
                        messages.clear();
                        messages.addAll(items);
                        messageAdapter.notifyDataSetChanged();
                        // Jumps to the newest row at the bottom; for 20 loaded items this selects
                        // index 19.
                        historyListView.setSelection(messages.size() - 1);
                    }
                });

            }

            @Override
            public void onFailure(int tag, final String reason) {

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissProgress();
                        showToast(reason);
                    }
                });

            }
        });

    }

    private void initViews() {

        View publicToolbar = findViewById(R.id.publicTitle);
        TextView toptitle = publicToolbar.findViewById(R.id.tv_title);
        // The title is "@" followed by the my_feed string.
        toptitle.setText("@" + getResources().getString(R.string.my_feed));
        TextView rightBtn = publicToolbar.findViewById(R.id.tv_modify);
        LinearLayout backLayout = publicToolbar.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);

        timeTextView = findViewById(R.id.tv_time_toFindChatActivity);

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        // The chips scroll horizontally, with a 10dp transparent divider spacing them apart.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new ItemDividerDecoration(getApplicationContext(), LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 10), CommonUtils.getColor(R.color.transparent)));//添加分割线
        typeAdapter = new TypeAdapter(getApplicationContext(), R.layout.item_tofind_type, typeItems);
        mRecyclerView.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Toggles the tapped chip, then collects the codes of all checked chips in list
                // order. For example, checking task and then file yields ["task","file"], and
                // unchecking both yields an empty list. It then reloads.
                TypeItem typeItem = typeItems.get(position);
                typeItem.setChecked(!typeItem.isChecked());//取反
                typeAdapter.notifyDataSetChanged();

                selectedTypes.clear();
                for (TypeItem type : typeItems) {
                    if (type.isChecked()) {
                        selectedTypes.add(type.getCode());
                    }
                }
                loadMessages();
            }
        });

        historyListView = findViewById(R.id.mine_chatting_history_lv);
        // Taps on message content come back through the MessageClickListener passed here.
        messageAdapter = new ChatMessageAdapter(this, 1, messages, new MessageClickListener());
        historyListView.setAdapter(messageAdapter);

        // One listener instance serves all three views and chooses an action by view id.
        ToolbarClickListener toolbarClickListener = new ToolbarClickListener();
        backLayout.setOnClickListener(toolbarClickListener);
        rightBtn.setOnClickListener(toolbarClickListener);
        timeTextView.setOnClickListener(toolbarClickListener);

    }

    /**
     * Callbacks that ChatMessageAdapter invokes for each kind of message; most of them build an
     * Intent whose extras come from fields of the tapped ChatMessage.
     */
    private class MessageClickListener extends MessageListener {

        @Override
        public void onCheckUpdate() {

            // The progress dialog stays up until the update checker answers; only a failure shows
            // a toast.
            showProgress(getResources().getString(R.string.please_wait), false);
            UpdateChecker.getInstance().checkUpdateWithCallback(AllOfMineMessageActivity.this, new StringCallback() {
                @Override
                public void onSuccess(String tag) {

                    dismissProgress();
                }

                @Override
                public void onFailure(String error) {

                    dismissProgress();
                    showToast(error);
                }
            });

        }

        @Override
        public void onLogCommentOpen(final ChatMessage chatMessage) {

            // A log comment and a log itself both open the same detail screen, keyed by the
            // message's fileId.
            Intent intent = new Intent(AllOfMineMessageActivity.this, LogDetailActivity.class);
            intent.putExtra("logId", chatMessage.getFileId());
            startActivity(intent);

        }

        @Override
        public void onLogOpen(final ChatMessage chatMessage) {

            Intent intent = new Intent(AllOfMineMessageActivity.this, LogDetailActivity.class);
            intent.putExtra("logId", chatMessage.getFileId());
            startActivity(intent);

        }

        @Override
        public void onFileCommentOpen(final ChatMessage chatMessage) {

            // Unlike onFileOpen, a file comment passes the stored fileName rather than the message
            // text as the third argument.
            CommonUtils.openFileDetails(chatMessage.getOssId(), chatMessage.getFileId(), chatMessage.getFileName());

        }

        @Override
        public void onWorkSheetClick(final ChatMessage chatMessage) {

            // Turns every "=" into ":" and splits the result on "#". Only the first segment is
            // compared with the new_ticket_arrived text, and only an exact match adds
            // from=newSheet. For example, "T#id=5" becomes ["T","id:5"], and "T" is what gets
            // compared.
            final String[] split = (chatMessage.getMessage().replaceAll("=", ":")).split("#");
            if (getResources().getString(R.string.new_ticket_arrived).equals(split[0])) {
                startActivity(new Intent(AllOfMineMessageActivity.this, WorkSheetDetailActivity.class)
                        .putExtra("workSheetId", chatMessage.getFileId())
                        .putExtra("from", "newSheet")
                );
            } else {
                startActivity(new Intent(AllOfMineMessageActivity.this, WorkSheetDetailActivity.class)
                        .putExtra("workSheetId", chatMessage.getFileId())
                );
            }

        }

        @Override
        public void onOkrCommentOpen(final ChatMessage chatMessage) {

        }

        /**
         * Handles three cases in order. A fileId of "0" opens the personal inventory screen with
         * selectItem 1. Otherwise a linkId of "1" means prepare1 holds a JSON object of strings,
         * so {"personalPartID":"88"} opens record 88. Any other linkId is itself the record id.
         */
        @Override
        public void onSparePartRecordOpen(final ChatMessage chatMessage) {

            if ("0".equals(chatMessage.getFileId())) {

                Intent intent = new Intent(AllOfMineMessageActivity.this, PersonInventoryMainActivity.class);
                intent.putExtra("selectItem", 1);
                startActivity(intent);

            } else if ("1".equals(chatMessage.getLinkId())) {

                final Map<String, String> urlMap = JSON.parseObject(chatMessage.getPrepare1(), new TypeReference<Map<String, String>>() {
                });

                Intent intent = new Intent(AllOfMineMessageActivity.this, SparePartRecordDetailsActivity.class);
                intent.putExtra("partRecordId", urlMap.get("personalPartID"));
                startActivity(intent);

            } else {

                Intent intent = new Intent(AllOfMineMessageActivity.this, SparePartRecordDetailsActivity.class);
                intent.putExtra("partRecordId", chatMessage.getLinkId());
                startActivity(intent);

            }

        }

        @Override
        public void onGroupNoticeOpen(final ChatMessage chatMessage) {

            // The message's own id is passed as noticeId, together with its session id and chat
            // type.
            startActivity(new Intent(AllOfMineMessageActivity.this, NoticeDetailsActivity.class)
                    .putExtra("sessionId", chatMessage.getSessionid())
                    .putExtra("chatType", chatMessage.getType())
                    .putExtra("noticeId", chatMessage.getId())
            );

        }

        @Override
        public void onRoomBookingClick(final ChatMessage chatMessage) {

            // Splits fileId on "#" and, for each segment containing "areaId", takes the text after
            // its first "=". A later match overwrites an earlier one, and no match leaves an empty
            // id. For example, "roomId=3#areaId=12" gives "12".
            String[] split = chatMessage.getFileId().split("#");
            String areaId = "";
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("areaId")) {
                    areaId = split[i].split("=")[1];
                }
            }

            startActivity(new Intent(AllOfMineMessageActivity.this, MeetingRoomShowActivity.class)
                    .putExtra("areaId", areaId));

        }

        @Override
        public void onLogShareOpen(final ChatMessage chatMessage) {

            // Opens log creation from the shared model with type 1, passing the message's creation
            // date as MessageTime.
            startActivity(new Intent(AllOfMineMessageActivity.this, LogCreateActivity.class)
                    .putExtra("logModelId", chatMessage.getFileId())
                    .putExtra("type", 1)
                    .putExtra("MessageTime", chatMessage.getCreationDate())
            );

        }

        @Override
        public void onImagePreviewOpen(final ChatMessage chatMessage) {

            // The preview URL is built by FileTransferManager from the message's ossId.
            startActivity(new Intent(AllOfMineMessageActivity.this, PreviewActivity.class)
                    .putExtra("mypic", 5)
                    .putExtra("url", FileTransferManager.getInstance().getImageUrl(0, chatMessage.getOssId()))
            );

        }

        @Override
        public void onImageClick(final ChatMessage chatMessage) {

            // Opens the session's picture set and passes the tapped message's id with it.
            startActivity(new Intent(AllOfMineMessageActivity.this, ChatPictureSetShowActivity.class)
                    .putExtra("sessionId", chatMessage.getSessionid())
                    .putExtra("chatType", chatMessage.getType())
                    .putExtra("chatMessageId", chatMessage.getId())
            );

        }

        @Override
        public void onFileOpen(final ChatMessage chatMessage) {

            // Plain file messages pass the message text as the third argument to openFileDetails.
            CommonUtils.openFileDetails(chatMessage.getOssId(), chatMessage.getFileId(), chatMessage.getMessage());

        }

        @Override
        public void onWebLinkOpen(final ChatMessage chatMessage) {

            // For web links, fileId holds the URL itself.
            startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                    .putExtra("url", chatMessage.getFileId())
            );

        }

        @Override
        public void onCrmClientOpen(final ChatMessage chatMessage) {

            startActivity(new Intent(AllOfMineMessageActivity.this, CrmClientDetailsActivity.class)
                    .putExtra("clientId", chatMessage.getFileId())
            );

        }

        @Override
        public void onContractLinkOpen(final ChatMessage chatMessage) {

            // fileId may have the form "prefix^|^id", and the split pattern escapes both ^ and |.
            // For example, "abc^|^42" opens contractId=42, while a fileId without the marker is
            // used whole.
            if (chatMessage.getFileId().contains("^|^")) {
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + chatMessage.getFileId().split("\\^\\|\\^")[1])
                );
            } else {
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + chatMessage.getFileId())
                );
            }

        }

        @Override
        public void onContractOpen(final ChatMessage chatMessage) {

            // Unlike onContractLinkOpen, this always uses the whole fileId as the contract id.
            startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                    .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + chatMessage.getFileId())
            );

        }

        @Override
        public void onSessionOpen(final ChatMessage chatMessage) {

            startActivity(new Intent(AllOfMineMessageActivity.this, ChatAndTaskActivity.class)
                    .putExtra("type", chatMessage.getType())
                    .putExtra("title", chatMessage.getChatName())
                    .putExtra("messageto", chatMessage.getMessageto())
            );

        }

        @Override
        public void onAttendanceOpen(final ChatMessage chatMessage) {

            // Defaults to source "1". If fileName contains "=", the text after the last "=" is
            // used instead, so "stat?from=2" gives "2".
            String type = "1";//考勤统计来源，默认为1

            String cloudLocation = chatMessage.getFileName();
            if (cloudLocation.contains("=")) {
                type = cloudLocation.substring(cloudLocation.lastIndexOf("=") + 1);
            }

            startActivity(new Intent(AllOfMineMessageActivity.this, AttendanceStatisticsActivity.class)
                    .putExtra("attendanceFrom", type)
            );

        }

        @Override
        public void onApprovalFileOpen(final String randomKey, final String userId, final String documentId, final String fileType, final String readPassword) {

            // Only userId, documentId and fileType are forwarded to openFileDetails.
            CommonUtils.openFileDetails(userId, documentId, fileType);

        }

        @Override
        public void onDelegationReply(final ChatMessage chatMessage, final String reason) {

        }

        @Override
        public void onVoteOpen(final ChatMessage chatMessage) {

            startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                    .putExtra("url", ServerConfig.getH5IndexUrl() + "HCVote_Data.html?id=" + chatMessage.getFileId())
            );

        }

        @Override
        public void onRevoke(final ChatMessage chatMessage) {

            // Opens the group task description page with fileId as tid; taskRemind and task7 open
            // the same page.
            startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                    .putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + chatMessage.getFileId())
            );

        }

        @Override
        public void onWorkHourReportsOpen(final ChatMessage chatMessage) {

            startActivity(new Intent(AllOfMineMessageActivity.this, RenderListActivity.class));

        }

        @Override
        public void onExternalUrlClick(ChatMessage chatMessage, List<Externalurl> externalurls, Externalurl selected) {

        }

        @Override
        public void onProjectOpen(ChatMessage chatMessage) {

            // Uses the whole fileId as the project id; onProjectLinkOpen also accepts the "^|^"
            // form.
            startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                    .putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + chatMessage.getFileId())
            );

        }

        @Override
        public void onProjectLinkOpen(ChatMessage chatMessage) {

            // Same marker rule as onContractLinkOpen: "p^|^9" opens projectId=9, and otherwise the
            // whole fileId is used.
            if (chatMessage.getFileId().contains("^|^")) {
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + chatMessage.getFileId().split("\\^\\|\\^")[1])
                );
            } else {
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + chatMessage.getFileId())
                );
            }

        }

        /**
         * Dispatches on messagetype; a type that none of the branches names does nothing.
         */
        @Override
        public void onRemindClick(final ChatMessage chatMessage) {

            // Both types reach a contract plan screen filtered by an end date with range 1.
            // contract5 always uses tab 1 and today's date. contract6 parses fileId as
            // "tab=X#date=Y", so "tab=3#date=D" gives tab "3" and opens the pay plan. Tabs 1 and 2
            // go to receipt plans, 3 and 4 to pay plans, and any other tab opens nothing.
            if ("contract5".equals(chatMessage.getMessagetype()) || "contract6".equals(chatMessage.getMessagetype())) {

                String tab = "";
                String date = "";
                if ("contract5".equals(chatMessage.getMessagetype())) {
                    tab = "1";
                    date = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
                } else {
                    String[] fileIds = chatMessage.getFileId().split("#");
                    // An empty first segment leaves tab empty, which opens no screen below; the
                    // date is read only when a second segment exists and is non-empty.
                    if (!TextUtils.isEmpty(fileIds[0])) {
                        tab = fileIds[0].replace("tab=", "");
                    }
                    if (fileIds.length > 1 && !TextUtils.isEmpty(fileIds[1])) {
                        date = fileIds[1].replace("date=", "");
                    }
                }

                if ("1".equals(tab) || "2".equals(tab)) {
                    startActivity(new Intent(AllOfMineMessageActivity.this, ReceiptPlanContractActivity.class)
                            .putExtra("endTime", date)
                            .putExtra("range", 1)
                    );
                } else if ("3".equals(tab) || "4".equals(tab)) {
                    startActivity(new Intent(AllOfMineMessageActivity.this, PayPlanContractActivity.class)
                            .putExtra("endTime", date)
                            .putExtra("range", 1)
                    );
                }

            } else if ("contract7".equals(chatMessage.getMessagetype())) {
                // contract7 and contract8 open the same contract detail page, keyed by fileId.
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + chatMessage.getFileId())
                );
            } else if ("contract8".equals(chatMessage.getMessagetype())) {
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + chatMessage.getFileId())
                );
            } else if ("taskWarn".equals(chatMessage.getMessagetype())) {
                // Opens the task tab page without any id.
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "MyTaskTab.html")
                );
            } else if ("employee".equals(chatMessage.getMessagetype())) {

                // Messages whose text contains the birthday reminder string open nothing; any
                // other employee message opens that member's file as read-only.
                if (chatMessage.getMessage().contains(getResources().getString(R.string.birthday_reminder))) {
                    return;
                }
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "employeeFile.html?memberId=" + chatMessage.getFileId() + "&canEdit=false")
                );

            } else if ("ygdata".equals(chatMessage.getMessagetype())) {

                // fileId holds the invite's creation time in milliseconds and prepare1 holds its
                // validity in hours. With prepare1 "24", the link works for up to 86,400,000 ms
                // after creation. When valid, it opens the current user's own file as editable;
                // when fileId is empty or the time has passed, it only shows the expired toast.
                String createTime = chatMessage.getFileId();
                if (!TextUtils.isEmpty(createTime)
                        && new Date().getTime() - Long.parseLong(createTime) <= (Integer.parseInt(chatMessage.getPrepare1()) * 60 * 60 * 1000)) {
                    startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                            .putExtra("url", ServerConfig.getH5IndexUrl() + "employeeFile.html?memberId=" + userInfo.getId() + "&canEdit=true")
                    );
                } else {
                    showToast(getResources().getString(R.string.invite_link_expired));
                }

            } else if ("product".equals(chatMessage.getMessagetype())) {

                // Product details are keyed by linkId, not fileId.
                startActivity(new Intent(AllOfMineMessageActivity.this, PropertyDetailNewActivity.class)
                        .putExtra("id", chatMessage.getLinkId())
                );

            } else if ("product2".equals(chatMessage.getMessagetype())) {
                // Asks for confirmation first; only the confirm path is handled here. It sends
                // fileId to confirmProduct and shows the server's text on both success and
                // failure.
                new DialogHelper().showOptionDialog(AllOfMineMessageActivity.this, getResources().getString(R.string.tip),
                        getResources().getString(R.string.confirm_asset),
                        getResources().getString(R.string.confirm_), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {

                                showProgress(getResources().getString(R.string.please_wait), false);
                                WorkOrderApi.getInstance().confirmProduct(userInfo.getAccount(), userInfo.getId(), chatMessage.getFileId(), new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int tag, final String result) {

                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                dismissProgress();
                                                showToast(result);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(int tag, final String result) {

                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                dismissProgress();
                                                showToast(result);
                                            }
                                        });

                                    }
                                });

                            }
                        });

            } else if ("product3".equals(chatMessage.getMessagetype())) {

                // Opens the customer property screen with type 1 and a query whose service end
                // time is today, formatted as yyyy-MM-dd.
                ProductInfoQuest productInfoQuest = new ProductInfoQuest();
                productInfoQuest.setServiceOverTime(CommonUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
                startActivity(new Intent(AllOfMineMessageActivity.this, CustomerPropertyActivity.class)
                        .putExtra("type", 1)
                        .putExtra("productInfo", productInfoQuest)
                );

            } else if ("product4".equals(chatMessage.getMessagetype())) {

                // Despite the local names, prepare1 becomes the inventoryId and fileId becomes the
                // productId.
                String status = chatMessage.getPrepare1();
                String msg = chatMessage.getFileId();
                startActivity(new Intent(AllOfMineMessageActivity.this, ProductInventoryActivity.class)
                        .putExtra("productId", msg)
                        .putExtra("inventoryId", status)
                        .putExtra("type", 1)
                );

            } else if ("taskRemind".equals(chatMessage.getMessagetype())) {
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + chatMessage.getFileId())
                );
            } else if ("project4".equals(chatMessage.getMessagetype())) {
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + chatMessage.getFileId())
                );
            } else if ("part2".equals(chatMessage.getMessagetype())) {
                // Here the whole fileId is the bill id, whereas onInventoryBillOpen takes only the
                // part after "^|^".
                startActivity(new Intent(AllOfMineMessageActivity.this, InventoryBillsDetailsActivity.class)
                        .putExtra("sparePartBillsId", chatMessage.getFileId())
                );
            } else if ("employee2".equals(chatMessage.getMessagetype())) {
                // Same confirm-then-call flow as product2, sending fileId to disableUser and
                // showing whatever text comes back.
                new DialogHelper().showOptionDialog(AllOfMineMessageActivity.this, getResources().getString(R.string.tip),
                        getResources().getString(R.string.confirm_disable_account),
                        getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {

                                showProgress(getResources().getString(R.string.please_wait), false);
                                WorkOrderApi.getInstance().disableUser(userInfo.getAccount(), userInfo.getId(), chatMessage.getFileId(), new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int tag, final String result) {

                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                dismissProgress();
                                                showToast(result);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(int tag, final String result) {

                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                dismissProgress();
                                                showToast(result);
                                            }
                                        });

                                    }
                                });

                            }
                        });
            }

        }

        @Override
        public void onInventoryBillOpen(ChatMessage chatMessage) {

            // Requires fileId to contain the "^|^" marker; "x^|^77" opens bill 77.
            startActivity(new Intent(AllOfMineMessageActivity.this, InventoryBillsDetailsActivity.class)
                    .putExtra("sparePartBillsId", chatMessage.getFileId().split("\\^\\|\\^")[1]));

        }

        @Override
        public void onSignDetailOpen(ChatMessage chatMessage) {

            // Opens sign details keyed by the message's fileId.
            startActivity(new Intent(AllOfMineMessageActivity.this, SignDetailActivity.class)
                    .putExtra("signId", chatMessage.getFileId())
            );

        }

        @Override
        public void onCommentOpen(ChatMessage chatMessage) {


            // Only two comment types are handled: file comments open file details using the
            // message text, and task7 opens the group task page. Any other type is ignored.
            final String messageType = chatMessage.getMessagetype();
            if ("fileComment".equals(messageType)) {//文件评论
                CommonUtils.openFileDetails(chatMessage.getOssId(), chatMessage.getFileId(), chatMessage.getMessage());
            } else if ("task7".equals(messageType)) {
                startActivity(new Intent(AllOfMineMessageActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + chatMessage.getFileId())
                );
            }

        }

    }

    /**
     * One filter chip: a display name, the code sent to the server, and a checked flag that the
     * chip click handler flips in place.
     */
    private class TypeItem {

        private String name;
        private String code;
        private boolean checked;

        public TypeItem(String name, String code, boolean checked) {
            this.name = name;
            this.code = code;
            this.checked = checked;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Draws each chip from its checked field, in white on blue when checked and blue on white when
     * not; the chip click handler calls notifyDataSetChanged to redraw them.
     */
    private class TypeAdapter extends SingleTypeAdapter<TypeItem> {

        public TypeAdapter(Context mContext, int mLayoutId, List<TypeItem> mDatas) {
            super(mContext, mLayoutId, mDatas);
        }

        @Override
        public void convert(CommonViewHolder2 holder, TypeItem o, int position) {

            TextView TextView = (TextView) holder.getView(R.id.tv_item_toFind_type);

            TextView.setText(o.getName());
            if (o.checked) {
                TextView.setTextColor(CommonUtils.getColor(R.color.white));
                TextView.setBackgroundResource(R.color.blue);
            } else {
                TextView.setTextColor(CommonUtils.getColor(R.color.blue));
                TextView.setBackgroundResource(R.color.white);
            }

        }

    }

    /**
     * Chooses an action by the clicked view's id: back finishes the screen, and the time label
     * opens the range picker.
     */
    private class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.tv_time_toFindChatActivity) {

                // The order of these entries defines timeRange, because the picked index is stored
                // directly: 0 is the last 3 days, 1 the last 7 days, 2 this month and 3 last
                // month.
                final List<String> items = new ArrayList<>();
                items.add(getResources().getString(R.string.recent_3_days));
                items.add(getResources().getString(R.string.last_7_days));
                items.add(getResources().getString(R.string.this_month));
                items.add(getResources().getString(R.string.last_month));

                final OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(AllOfMineMessageActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(final int options1, final int options2, final int options3, final View v) {

                        //返回的分别是三个级别的选中位置
                        timeRange = options1;
                        // The label text comes from the same list as the index, so the shown name
                        // and the stored code stay in step before the reload.
                        timeTextView.setText(items.get(options1));
                        loadMessages();

                    }
                })
                        .setSubmitText(getResources().getString(R.string.ok_))//确定按钮文字
                        .setCancelText(getResources().getString(R.string.cancel))//取消按钮文字
                        .setCyclic(false, false, false)
                        .build();
                // A single list gives a one-column picker, so only options1 carries a selection.
                pvCustomOptions.setPicker(items);
                pvCustomOptions.show();

            }
        }

    }

}
