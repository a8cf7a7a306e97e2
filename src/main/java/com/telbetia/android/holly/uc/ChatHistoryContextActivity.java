/*
 * Shows one chat session's history around a single message and lets the user page to older and
 * newer messages and open what each message card points to. On create it reads the signed-in user
 * and the session id, type and message id from the launching intent, loads the messages around
 * that message and scrolls to the middle of the result. Pulling down prepends older pages and
 * pulling up appends newer ones; each load is anchored on the id of the current first or last
 * message. All loads rewrite the one `messages` list given to the adapter, recompute which rows
 * show a time label, and then call notifyDataSetChanged. Taps on cards reach the inner
 * `ChatMessageActions`, which picks a target screen or server call from the message's type and its
 * fileId, linkId, prepare1, fileName or text.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.andview.refreshview.XRefreshView;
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
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Externalurl;
import com.telbetia.android.resource.ProductInfoQuest;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.UpdateChecker;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ChatMessageAdapter;

import app.callback.IndexedCallback;
import app.callback.MessageListener;
import app.callback.StringCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatHistoryContextActivity extends UcBaseActivity {
    /**
     * Backing list handed to the adapter in initData. Every load and every card action mutates
     * this list or its items and then calls notifyDataSetChanged so the rows are redrawn.
     */
    private List<ChatMessage> messages;
    ChatMessageAdapter adapter;
    private XRefreshView refreshView;
    private ListView listView;
    UserInfo userInfo;
    /**
     * Overwritten in initData from the intent extras; getStringExtra returns null when an extra is
     * absent. It is sent with every history query and is also passed on by onImageClick.
     */
    private String sessionId = "";
    private String sessionType = "";

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" chat time to epoch milliseconds in the device's default
     * time zone. On a ParseException it prints the trace and returns 0, so markTimeVisibility
     * treats that message as if it were sent at time 0.
     */
    private long parseChatTime(String chatTime) {
        long time = 0;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(chatTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Order matters here: the adapter must exist before initViews attaches it to the list, and
     * loadChatHistory must run after initViews because its callbacks use listView and refreshView.
     */
    private void initData() {
        // The signed-in user supplies the account and id used by every server call on this screen.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sessionId = getIntent().getStringExtra("sessionId");
        sessionType = getIntent().getStringExtra("sessionType");
        messages = new ArrayList<>();
        adapter = new ChatMessageAdapter(this, 0, messages, new ChatMessageActions());
        initViews();
        loadChatHistory();
    }

    private void loadChatHistory() {
        // The blocking progress dialog is dismissed in both the success and the failure callback.
        showProgress(getResources().getString(R.string.please_wait), false);
        // Loads the messages around the message whose id came in the "messageId" extra, using the
        // user's account and id and the session id. The result replaces the list rather than
        // adding to it.
        WorkOrderApi.getInstance().queryUpDownHistory(
                userInfo.getAccount(),
                userInfo.getId(),
                sessionId,
                getIntent().getStringExtra("messageId"),
                new IndexedCallback<List<ChatMessage>>() {
                    @Override
                    public void onItem(int position, final List<ChatMessage> items) {
                        // Both the list and the views are touched in this block, so the work is
                        // posted through CommonUtils.runOnMainThread.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // Clear then addAll replaces the whole contents of the same list
                                // object, so the adapter keeps the reference it was built with.
                                messages.clear();
                                messages.addAll(items);
                                // Time labels depend on neighbouring messages, so they are
                                // recomputed over the full list after every change.
                                markTimeVisibility(messages);
                                adapter.notifyDataSetChanged();
                                // A Handler built here is bound to the current thread's looper;
                                // posting defers the scroll until the list has taken in the data
                                // change, otherwise setSelection could act on the old row count.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Scrolls to the middle row of the loaded window: for 40
                                        // messages the selection is position 20; for 1 message it
                                        // is position 0.
                                        listView.setSelection(adapter.getCount()/2);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(int error, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(msg);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        View mViewByTitle = findViewById(R.id.publicTitle);
        TextView mTvTitle = mViewByTitle.findViewById(R.id.tv_title);
        mTvTitle.setText(getResources().getString(R.string.chat_records));
        LinearLayout mImgPbTitleBack = mViewByTitle.findViewById(R.id.img_pb_title_back);
        mImgPbTitleBack.setVisibility(View.VISIBLE);
        mImgPbTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshView = findViewById(R.id.xRefreshView_chatHistoryContextActivity);
        // Turns on pull-up loading, which triggers onLoadMore for newer messages.
        refreshView.setPullLoadEnable(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Pull-down asks for older messages: the anchor is the id of the first loaded
                // message (an empty string when the list is empty) and the direction is "up". The
                // five empty strings leave the other query fields unset.
                WorkOrderApi.getInstance().queryChatHistory(
                        userInfo.getAccount(),
                        sessionId,
                        "",
                        "",
                        "",
                        "",
                        "",
                        messages.size() == 0 ? "" : messages.get(0).getId(),
                        "up",
                        new IndexedCallback<List<ChatMessage>>() {
                            @Override
                            public void onItem(int position, final List<ChatMessage> items) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Row count and first visible position are captured before
                                        // the insert so the user's view can be kept in place once
                                        // the older rows are prepended.
                                        final int oldCount = adapter.getCount();
                                        final int firstVisible = listView.getFirstVisiblePosition();
                                        // Older messages go at index 0, ahead of what is already
                                        // shown.
                                        messages.addAll(0, items);
                                        markTimeVisibility(messages);
                                        adapter.notifyDataSetChanged();
                                        final int newCount = adapter.getCount();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Keeps the same row on screen after the prepend:
                                                // with 30 old rows, 20 new ones and first visible
                                                // row 3, the selection becomes 20 - 0 ... that is 50
                                                // - 30 + 3 = 23, the row that was at position 3
                                                // before.
                                                listView.setSelection(newCount - oldCount + firstVisible);
                                            }
                                        });
                                        // Ends the pull-down animation whether or not any rows
                                        // came back.
                                        refreshView.stopRefresh();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int error, final String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(msg);
                                        // The refresh state is also ended on failure so the header
                                        // does not stay in its loading state.
                                        refreshView.stopRefresh();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Pull-up asks for newer messages: the anchor is the id of the last loaded message
                // (empty when the list is empty) and the direction is "down".
                WorkOrderApi.getInstance().queryChatHistory(
                        userInfo.getAccount(),
                        sessionId,
                        "",
                        "",
                        "",
                        "",
                        "",
                        messages.size() == 0 ? "" : messages.get(messages.size() - 1).getId(),
                        "down",
                        new IndexedCallback<List<ChatMessage>>() {
                            @Override
                            public void onItem(int position, final List<ChatMessage> items) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Newer messages are appended at the end, so no scroll
                                        // adjustment is needed here.
                                        messages.addAll(items);
                                        markTimeVisibility(messages);
                                        adapter.notifyDataSetChanged();
                                        // A page with fewer than 20 items is treated as the last
                                        // one: 12 items gives setLoadComplete(true), while exactly
                                        // 20 gives false and leaves further loading on.
                                        refreshView.setLoadComplete(items.size() < 20);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int error, final String msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(msg);
                                        // Ends the load-more state on failure so the footer can be
                                        // pulled again.
                                        refreshView.stopLoadMore();
                                    }
                                });
                            }
                        });
            }
        });
        // listView is only assigned here, which is why every callback that calls setSelection must
        // run after initViews.
        listView = findViewById(R.id.mListView_chatHistoryContextActivity);
        listView.setAdapter(adapter);
    }

    /**
     * Handles taps on message cards. Each override opens a screen chosen from the message's type
     * and its fileId, linkId or prepare1 fields.
     */
    class ChatMessageActions extends MessageListener {

        /**
         * Only the outer activity creates this listener, in initData.
         */
        private ChatMessageActions() {
        }

        @Override
        public void onProjectApplyReply(final ChatMessage message, final String status) {
            // prepare1 holds a JSON object of string values; the "projectId" and "applyUser" keys
            // are read from it for the reply call.
            Map<String, String> prepare1 = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
            });
            showProgress(getResources().getString(R.string.please_wait), false);
            WorkOrderApi.getInstance().replyOrNoProject(
                    userInfo.getAccount(),
                    userInfo.getId(),
                    message.getId(),
                    prepare1.get("projectId"),
                    prepare1.get("applyUser"),
                    status,
                    new IndexedCallback<String>() {
                        @Override
                        public void onItem(int position, final String result) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(result);
                                    // After a successful reply the card's fileId is rewritten so
                                    // the adapter redraws it in its answered state: status "0"
                                    // stores "3", any other status stores "2".
                                    message.setFileId(status.equals("0") ? "3" : "2");
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int error, final String msg) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(msg);
                                }
                            });
                        }
                    });
        }

        @Override
        public void onProjectOpen(final ChatMessage message) {
            startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                    .putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + message.getFileId()));
        }

        @Override
        public void onProjectLinkOpen(final ChatMessage message) {
            // A fileId joined with the "^|^" separator carries the project id in its second
            // segment; the regex escapes ^ and |. For "abc^|^123" the page opens with
            // projectId=123, and a plain fileId is used whole.
            if (message.getFileId().contains("^|^")) {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + message.getFileId().split("\\^\\|\\^")[1]));
            } else {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + message.getFileId()));
            }
        }

        @Override
        public void onReedit(final ChatMessage message) {

        }

        @Override
        public void onRemindClick(final ChatMessage message) {
            // Dispatches on the message type; a type that matches no branch here does nothing on
            // tap.
            if ("contract5".equals(message.getMessagetype())) {
                // contract5 opens the receipt plan list with today's date as the end date and
                // range 1.
                startActivity(new Intent(ChatHistoryContextActivity.this, ReceiptPlanContractActivity.class)
                        .putExtra("endTime", CommonUtils.formatDate(new Date(), "yyyy-MM-dd"))
                        .putExtra("range", 1));
            } else if ("contract6".equals(message.getMessagetype())) {
                // fileId has the form "tab=N#date=D". The prefixes are stripped to give the tab and
                // the end date; a missing date segment gives an empty date.
                String[] split = message.getFileId().split("#");
                String tab = TextUtils.isEmpty(split[0]) ? "" : split[0].replace("tab=", "");
                String date = split.length < 2 || TextUtils.isEmpty(split[1]) ? "" : split[1].replace("date=", "");
                // Tabs "1" and "2" open receipt plans and tabs "3" and "4" open payment plans; any
                // other tab opens nothing. For fileId "tab=3" with no date segment, the payment
                // plan screen opens with an empty endTime.
                if ("1".equals(tab) || "2".equals(tab)) {
                    startActivity(new Intent(ChatHistoryContextActivity.this, ReceiptPlanContractActivity.class)
                            .putExtra("endTime", date)
                            .putExtra("range", 1));
                } else if ("3".equals(tab) || "4".equals(tab)) {
                    startActivity(new Intent(ChatHistoryContextActivity.this, PayPlanContractActivity.class)
                            .putExtra("endTime", date)
                            .putExtra("range", 1));
                }
            } else if ("contract7".equals(message.getMessagetype())) {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId()));
            } else if ("contract8".equals(message.getMessagetype())) {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId()));
            } else if ("taskWarn".equals(message.getMessagetype())) {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "MyTaskTab.html"));
            } else if ("employee".equals(message.getMessagetype())) {
                // Employee messages whose text contains the birthday reminder string open nothing;
                // all others open the employee file page read-only.
                if (message.getMessage().contains(getResources().getString(R.string.birthday_reminder))) {
                    return;
                }
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "employeeFile.html?memberId=" + message.getFileId() + "&canEdit=false"));
            } else if ("product".equals(message.getMessagetype())) {
                startActivity(new Intent(ChatHistoryContextActivity.this, PropertyDetailNewActivity.class)
                        .putExtra("id", message.getLinkId()));
            } else if ("product2".equals(message.getMessagetype())) {//确认资产
                // The asset is only confirmed after the user accepts the dialog; cancel makes no
                // server call.
                new DialogHelper().showOptionDialog(ChatHistoryContextActivity.this,
                        getResources().getString(R.string.tip),
                        getResources().getString(R.string.confirm_asset),
                        getResources().getString(R.string.confirm_),
                        getResources().getString(R.string.cancel),
                        0,
                        new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showProgress(getResources().getString(R.string.please_wait), false);
                                // Sends the fileId as the asset to confirm. Success and failure
                                // both show the returned text as a toast and change no local
                                // state.
                                WorkOrderApi.getInstance().confirmProduct(
                                        userInfo.getAccount(),
                                        userInfo.getId(),
                                        message.getFileId(),
                                        new IndexedCallback<String>() {
                                            @Override
                                            public void onItem(int position, final String msg) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(msg);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int error, final String msg) {
                                                CommonUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgress();
                                                        showToast(msg);
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
            } else if ("product3".equals(message.getMessagetype())) {
                ProductInfoQuest data = new ProductInfoQuest();
                // The query object carries only today's date as its service-over time; it is
                // passed as a whole in the "productInfo" extra together with type 1.
                data.setServiceOverTime(CommonUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
                startActivity(new Intent(ChatHistoryContextActivity.this, CustomerPropertyActivity.class)
                        .putExtra("type", 1)
                        .putExtra("productInfo", data));
            } else if ("product4".equals(message.getMessagetype())) {
                // For product4 messages the prepare1 field is used as the inventory id and fileId
                // as the product id.
                String houseId = message.getPrepare1();
                String productId = message.getFileId();
                startActivity(new Intent(ChatHistoryContextActivity.this, ProductInventoryActivity.class)
                        .putExtra("productId", productId)
                        .putExtra("inventoryId", houseId)
                        .putExtra("type", 1));
            } else if ("taskRemind".equals(message.getMessagetype())) {
                Intent intent = new Intent(ChatHistoryContextActivity.this, WebActivity.class);
                intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + message.getFileId());
                startActivity(intent);
            } else if ("project4".equals(message.getMessagetype())) {
                Intent in = new Intent(ChatHistoryContextActivity.this, WebActivity.class);
                in.putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + message.getFileId());
                startActivity(in);
            } else if ("part2".equals(message.getMessagetype())) {//备件单详情
                startActivity(new Intent(ChatHistoryContextActivity.this, InventoryBillsDetailsActivity.class)
                        .putExtra("sparePartBillsId", message.getFileId()));
            }
        }

        @Override
        public void onStaffNoticeConfirm(final ChatMessage message) {

        }

        @Override
        public void onRoomBookingClick(final ChatMessage message) {
            // Uses the segment after the first "^|^" in fileId as the spare part bill id; for
            // "x^|^B7" that is "B7".
            startActivity(new Intent(ChatHistoryContextActivity.this, InventoryBillsDetailsActivity.class)
                    .putExtra("sparePartBillsId", message.getFileId().split("\\^\\|\\^")[1]));
        }

        @Override
        public void onShareClick(final ChatMessage message) {
            // fileId is expected as "id#tab=N#time=T#token=K"; the prefixes are stripped from
            // segments 1 to 3. For "P1#tab=2#time=T#token=K" the contract page opens with
            // contractId=P1&CurrentTime=T&Token=K. A tab other than 1, 2 or 3 opens nothing.
            String[] strings = message.getFileId().split("#");
            String id = strings[0];
            int tab = Integer.parseInt(strings[1].replace("tab=", ""));
            String currentTime = strings[2].replace("time=", "");
            String token = strings[3].replace("token=", "");
            if (tab == 1) {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + id + "&CurrentTime=" + currentTime + "&Token=" + token));
            } else if (tab == 2) {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + id + "&CurrentTime=" + currentTime + "&Token=" + token));
            } else if (tab == 3) {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Detail.html?donetype=1&sid=" + id + "&CurrentTime=" + currentTime + "&Token=" + token));
            }
        }

        @Override
        public void onSignDetailOpen(final ChatMessage message) {
            startActivity(new Intent(ChatHistoryContextActivity.this, SignDetailActivity.class)
                    .putExtra("signId", message.getFileId()));
        }

        @Override
        public void onCommentOpen(final ChatMessage chatMessage) {
            // fileComment messages open the file details using ossId, fileId and the message text;
            // task7 messages open the task page. Other types do nothing.
            if ("fileComment".equals(chatMessage.getMessagetype())) {
                CommonUtils.openFileDetails(chatMessage.getOssId(),
                        chatMessage.getFileId(),
                        chatMessage.getMessage());
            } else if ("task7".equals(chatMessage.getMessagetype())) {
                // When the sender field contains "helper", "&from=helper" is appended to the task
                // URL.
                if (chatMessage.getChatfrom().contains("helper")) {
                    Intent intent = new Intent(ChatHistoryContextActivity.this, WebActivity.class);
                    intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + chatMessage.getFileId() + "&from=helper");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                            .putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + chatMessage.getFileId()));
                }
            }
        }

        @Override
        public void onTaskOpen(final ChatMessage message) {
            // Same routing as the task7 case in onCommentOpen: a sender containing "helper" adds
            // "&from=helper" to the URL.
            if (message.getChatfrom().contains("helper")) {
                Intent intent = new Intent(ChatHistoryContextActivity.this, WebActivity.class);
                intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + message.getFileId() + "&from=helper");
                startActivity(intent);
            } else {
                Intent intent = new Intent(ChatHistoryContextActivity.this, WebActivity.class);
                intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + message.getFileId());
                startActivity(intent);
            }
        }

        @Override
        public void onCheckUpdate() {
            showProgress(getResources().getString(R.string.please_wait), false);
            // The progress dialog is dismissed on both outcomes; only a failure shows a toast.
            UpdateChecker.getInstance().checkUpdateWithCallback(ChatHistoryContextActivity.this, new StringCallback() {
                @Override
                public void onFailure(String msg) {
                    dismissProgress();
                    showToast(msg);
                }

                @Override
                public void onSuccess(String msg) {
                    dismissProgress();
                }
            });
        }

        @Override
        public void onVoteOpen(final ChatMessage message) {
            Intent in = new Intent(ChatHistoryContextActivity.this, WebActivity.class);
            in.putExtra("url", ServerConfig.getH5IndexUrl() + "HCVote_Data.html?id=" + message.getFileId());
            startActivity(in);
        }

        @Override
        public void onWorkSheetClick(final ChatMessage message) {
            // The text has "=" replaced by ":" and is split on "#"; only the first segment is
            // compared with the new-ticket string. On a match the detail screen also receives
            // from=newSheet.
            String[] split = message.getMessage().replaceAll("=", ":").split("#");
            if (getResources().getString(R.string.new_ticket_arrived).equals(split[0])) {
                startActivity(new Intent(ChatHistoryContextActivity.this, WorkSheetDetailActivity.class)
                        .putExtra("workSheetId", message.getFileId())
                        .putExtra("from", "newSheet"));
            } else {
                startActivity(new Intent(ChatHistoryContextActivity.this, WorkSheetDetailActivity.class)
                        .putExtra("workSheetId", message.getFileId()));
            }
        }

        @Override
        public void onApprovalClick(final ChatMessage message) {
            final String fileName = message.getFileName();
            // A fileName holding "state：" (with a full-width colon) marks a join request. Only
            // "state：1" shows the agree dialog; other states do nothing on tap.
            if (fileName.contains("state：")) {//加入申请
                if (fileName.contains("state：1")) {
                    new DialogHelper().showOptionDialog(ChatHistoryContextActivity.this,
                            getResources().getString(R.string.agree_join),
                            "",
                            getResources().getString(R.string.agree),
                            getResources().getString(R.string.cancel),
                            0,
                            new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showProgress(getResources().getString(R.string.please_wait), false);
                                    WorkOrderApi.getInstance().passJoinApply(
                                            userInfo.getId(),
                                            userInfo.getAccount(),
                                            message.getId(), new IndexedCallback<String>() {
                                                @Override
                                                public void onItem(int position, String msg) {
                                                    CommonUtils.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgress();
                                                            // Rewriting "state：1" to "state：2" in fileName is
                                                            // what makes the redrawn card no longer offer the
                                                            // agree action.
                                                            message.setFileName(fileName.replace("state：1", "state：2"));
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(int error, final String msg) {
                                                    CommonUtils.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgress();
                                                            // A failure message of "403" is handled like
                                                            // success: it shows the already-approved toast and
                                                            // marks the card as state 2. "404" shows the
                                                            // terminal-missing toast, and any other message is
                                                            // shown as it is.
                                                            if (msg.equals("403")) {
                                                                showToast(getResources().getString(R.string.request_approved));
                                                                message.setFileName(fileName.replace("state：1", "state：2"));
                                                                adapter.notifyDataSetChanged();
                                                            } else if (msg.equals("404")) {
                                                                showToast(getResources().getString(R.string.terminal_not_exist));
                                                            } else {
                                                                showToast(msg);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                }
                            });
                }
            } else {
                String fileId = message.getFileId();
                if (fileId.contains("tab=")) {
                    // fileId here has the form "<sid>tab=<type>": for "S9tab=1" the sid is "S9"
                    // and the type "1", which opens that approval's detail page. Type "3" opens
                    // the approvals-for-me list instead.
                    String[] split = fileId.split("tab=");
                    String sid = split[0];
                    String type = split[1];
                    if ("3".equals(type)) {
                        startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                                .putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_ForMe.html?forme=0"));
                    } else {
                        startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                                .putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Detail.html?donetype=1&sid=" + sid));
                    }
                } else {
                    String message1 = message.getMessage();
                    // Without a tab marker the choice rests on the message text: text containing
                    // the approval or process string opens the for-me list; any other text opens
                    // the user's own requests with a reload script passed in "isReload".
                    if (message1.contains(getResources().getString(R.string.approval)) || message1.contains(getResources().getString(R.string.process))) {
                        startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                                .putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_ForMe.html?forme=0"));
                    } else {
                        startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                                .putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_MineReq.html")
                                .putExtra("isReload", "reqMyApproval()"));
                    }
                }
            }
        }

        @Override
        public void onAtMember(final String title, final String s) {

        }

        @Override
        public void onApprovalFileOpen(final String type, final String automsgFileId, final String groupId, final String messagId, final String messageType) {
            // Only the file id, group id and message id are passed on; type and messageType are
            // not used.
            CommonUtils.openFileDetails(automsgFileId, groupId, messagId);
        }

        @Override
        public void onAttendanceOpen(final ChatMessage message) {
            String fileName = message.getFileName();
            String attendanceFrom = "1";
            // The attendance source is the text after the last "=" in fileName and defaults to
            // "1". For "from=a=2" it is "2".
            if (fileName.contains("=")) {
                attendanceFrom = fileName.substring(fileName.lastIndexOf("=") + 1);
            }
            startActivity(new Intent(ChatHistoryContextActivity.this, AttendanceStatisticsActivity.class)
                    .putExtra("attendanceFrom", attendanceFrom));
        }

        @Override
        public void onDelegationReply(ChatMessage message, String s) {
        }

        @Override
        public void onFileCommentOpen(final ChatMessage message) {
            CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getFileName());
        }

        @Override
        public void onContractOpen(final ChatMessage message) {//合同
            startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                    .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId()));
        }

        @Override
        public void onContractLinkOpen(final ChatMessage message) {
            if (message.getFileId().contains("^|^")) {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId().split("\\^\\|\\^")[1]));
            } else {
                startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + message.getFileId()));
            }
        }

        @Override
        public void onCrmClientOpen(final ChatMessage message) {
            startActivity(new Intent(ChatHistoryContextActivity.this, CrmClientDetailsActivity.class)
                    .putExtra("clientId", message.getFileId()));
        }

        @Override
        public void onTextDoubleClick(final ChatMessage message) {
            Intent intent = new Intent(ChatHistoryContextActivity.this, MsgCopyActivity.class);
            intent.putExtra("chatmessage", message);
            startActivity(intent);
        }

        @Override
        public void onWebLinkOpen(final ChatMessage message) {
            String link = message.getFileId();
            // Only an http or https link with a host is opened; any other fileId is ignored
            // without feedback.
            if (!isWebUrl(link)) {
                return;
            }
            startActivity(new Intent(ChatHistoryContextActivity.this, WebActivity.class)
                    .putExtra("url", link));
        }

        @Override
        public void onMessageLongClick(final ChatMessage message) {

        }

        @Override
        public void onFileOpen(final ChatMessage message) {
            CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getMessage());
        }

        @Override
        public void onDeleteMessage(final ChatMessage message) {

        }

        @Override
        public void onImageClick(final ChatMessage message) {
            PermissionHelper helper = new PermissionHelper(ChatHistoryContextActivity.this);
            // The picture set opens only when the permission helper returns 0; any other value
            // returns without opening it.
            if (helper.requestWriteStoragePermission() != 0)
                return;
            startActivity(new Intent(ChatHistoryContextActivity.this, ChatPictureSetShowActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("chatType", sessionType)
                    .putExtra("chatMessageId", message.getId()));
        }

        @Override
        public void onImagePreviewOpen(final ChatMessage message) {
            startActivity(new Intent(ChatHistoryContextActivity.this, PreviewActivity.class)
                    .putExtra("mypic", 5)
                    .putExtra("url", FileTransferManager.getInstance().getImageUrl(0, message.getOssId())));
        }

        @Override
        public void onLogOpen(final ChatMessage message) {
            startActivity(new Intent(ChatHistoryContextActivity.this, LogDetailActivity.class)
                    .putExtra("logId", message.getFileId()));
        }

        @Override
        public void onLogCommentOpen(final ChatMessage message) {
            startActivity(new Intent(ChatHistoryContextActivity.this, LogDetailActivity.class)
                    .putExtra("logId", message.getFileId()));
        }

        @Override
        public void onLogShareOpen(final ChatMessage message) {
            // Opens log creation from the shared log template id, with type 1 and the message's
            // creation date as "MessageTime".
            startActivity(new Intent(ChatHistoryContextActivity.this, LogCreateActivity.class)
                    .putExtra("logModelId", message.getFileId())
                    .putExtra("type", 1)
                    .putExtra("MessageTime", message.getCreationDate()));
        }

        @Override
        public void onMeetingRoomMessage(final ChatMessage message) {
            // Scans the "#"-separated parts of fileId for one containing "areaId" and takes the
            // text after its first "="; a later match overwrites an earlier one. For
            // "x=1#areaId=7" the area id is "7", and with no match it stays empty.
            String[] parts = message.getFileId().split("#");
            String areaId = "";
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].contains("areaId")) {
                    areaId = parts[i].split("=")[1];
                }
            }
            startActivity(new Intent(ChatHistoryContextActivity.this, MeetingRoomShowActivity.class)
                    .putExtra("areaId", areaId));
        }

        @Override
        public void onExternalUrlClick(final ChatMessage message, final List<Externalurl> allUrls, final Externalurl myUrl) {//访问外部链接
            showProgress(getResources().getString(R.string.please_wait), false);
            WorkOrderApi.getInstance().fetchPage(myUrl.getLink(), new IndexedCallback<String>() {
                @Override
                public void onItem(int position, final String error) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // On success the clicked link is marked with click state 1 and the
                            // whole link list is serialised back into the message's fileName, so
                            // the redrawn card reflects the click.
                            myUrl.setClickState(1);
                            message.setFileName(JSON.toJSONString(allUrls));
                            adapter.notifyDataSetChanged();
                            // The string returned on success is shown only when it is not empty.
                            if (!TextUtils.isEmpty(error)) {
                                showToast(error);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int error, final String msg) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onGroupNoticeOpen(final ChatMessage message) {//跳转公告详情
            // The notice id passed on is the message's own id, together with its session id and
            // type.
            startActivity(new Intent(ChatHistoryContextActivity.this, NoticeDetailsActivity.class)
                    .putExtra("sessionId", message.getSessionid())
                    .putExtra("chatType", message.getType())
                    .putExtra("noticeId", message.getId()));
        }

        @Override
        public void onSparePartRecordOpen(final ChatMessage message) {
            // Checked in this order: fileId "0" opens the personal inventory screen on item 1;
            // otherwise a linkId of "1" takes the record id from the "personalPartID" key of the
            // prepare1 JSON; any other message uses fileId as the record id.
            if ("0".equals(message.getFileId())) {
                startActivity(new Intent(ChatHistoryContextActivity.this, PersonInventoryMainActivity.class)
                        .putExtra("selectItem", 1));
            } else if ("1".equals(message.getLinkId())) {
                Map<String, String> prepare1 = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
                });
                startActivity(new Intent(ChatHistoryContextActivity.this, SparePartRecordDetailsActivity.class)
                        .putExtra("partRecordId", prepare1.get("personalPartID")));
            } else {
                startActivity(new Intent(ChatHistoryContextActivity.this, SparePartRecordDetailsActivity.class)
                        .putExtra("partRecordId", message.getFileId()));
            }
        }

        @Override
        public void onWorkHourReportsOpen(final ChatMessage message) {
            // Opens the report list with no extras; nothing from the message is used.
            startActivity(new Intent(ChatHistoryContextActivity.this, RenderListActivity.class));
        }

        @Override
        public void onArchived(final ChatMessage message) {

        }

    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * Walks the list in display order and sets which messages show a time label. Every other
     * message has its isshow flag cleared.
     */
    private void markTimeVisibility(List<ChatMessage> messages) {
        // before holds the time of the last message that was given a label; each gap is measured
        // from that message, not from the message just above.
        String before = null;
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            message.setIsshow(false);
            if (i == 0) {//第一条
                before = message.getChattime();
                message.setIsshow(true);
            }
            // A label is shown when more than 60,000 ms have passed since the last labelled
            // message. For 10:00:00, 10:00:30 and 10:01:10 the first and third get labels; a gap
            // of exactly 60 s gets none. For the first message the difference is 0, so only the i
            // == 0 branch labels it.
            if (parseChatTime(message.getChattime()) - parseChatTime(before) > 60 * 1000) {
                message.setIsshow(true);
                before = message.getChattime();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initData, because initViews looks up the title bar,
        // refresh view and list by id.
        setContentView(R.layout.activity_chat_history_context);
        initData();
    }
}
