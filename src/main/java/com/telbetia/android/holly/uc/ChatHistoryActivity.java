/*
 * Shows the chat history of one session, filtered by keyword, date range, message type and sender,
 * and opens any tapped message in its context. initData reads the session id and type from the
 * launching intent, sets a default range covering the last 30 days, builds the views and then
 * starts the refresh view. Its pull-down callback calls WorkOrderApi.queryChatHistory with the
 * first held message's id and "up", then inserts the results at the front. Each filter control
 * updates one filter field and calls loadMessages, which replaces the whole list with a fresh
 * query. Both paths share the messages list behind the adapter and rerun markTimeVisible on it
 * before notifying, and item taps go through MessageItemListener.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Externalurl;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ChatMessageAdapter;
import app.callback.IndexedCallback;
import app.callback.MessageListener;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * showToast, showProgress and dismissProgress are called here without being defined in this class,
 * so they are inherited through UcBaseActivity.
 */
public class ChatHistoryActivity extends UcBaseActivity {
    private EditText searchEdit;
    private TextView startTimeTV;
    private TextView endTimeTV;
    private TextView messageTypeTV;
    private TextView sendMemberTV;
    private XRefreshView refreshView;
    private ListView listView;
    /**
     * Taken from the application in initData; its account is the first argument of every history
     * query and also goes into the extra member id built for the sender picker.
     */
    private UserInfo userInfo;
    private ChatMessageAdapter adapter;
    /**
     * The adapter is built over this same list object, so every update clears or adds in place
     * rather than assigning a new list; assigning one would leave the adapter showing the old
     * contents.
     */
    private List<ChatMessage> messages;
    /**
     * Read from the "sessionId" intent extra; it is passed to every query, to the department and
     * group member lookups, and to each context screen opened from a message.
     */
    private String sessionId;
    /**
     * Read from the "sessionType" intent extra and compared against "User", "Staff", "Department"
     * and "Group"; initViews calls equals on it, so it must be present in the intent.
     */
    private String sessionType;
    /**
     * Taken trimmed from the search box when the search button is pressed; the empty string is the
     * value that restore puts back.
     */
    private String keyword = "";//搜索框输入 搜索的关键字
    /**
     * Set from the message type picker, where index 0 maps back to the empty string.
     */
    private String type = "";//消息类型数据库的type
    /**
     * Held as a "yyyy-MM-dd" date string, both by default and after a picker choice.
     */
    private String startTime = "";//开始时间
    /**
     * Same date-only format as startTime; initData and restore set it to the current day.
     */
    private String endTime = "";//结束时间
    /**
     * Member id returned by the sender picker under request code 31; restore clears it back to the
     * empty string.
     */
    private String sendID = "";//发消息的人id


    /**
     * 将时间转成时间戳
     *
     * @param chatTime 需要转换的时间
     * @return long类型的时间转成的int类型时间戳
     */
    private int timeToTimestamp(String chatTime) {
        // Stays 0 when parsing fails, so an unparsable time counts as second 0 and any later
        // parsable time differs from it by far more than 60.
        int dateLong = 0;
        // The pattern includes hours, minutes and seconds, so a date-only string such as the
        // filter values would not parse here; only full chat times are passed in.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = sdr.parse(chatTime);
            // getTime gives milliseconds; integer division by 1000 drops the sub-second part
            // before the cast, so two times in the same second compare as equal.
            dateLong = (int) (date.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateLong;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // User info is loaded first because both the refresh callback and the sender picker read
        // its account.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sessionId = this.getIntent().getStringExtra("sessionId");
        // Must be read before initViews runs, since initViews calls sessionType.equals.
        sessionType = this.getIntent().getStringExtra("sessionType");
        // Created before initViews because the adapter is constructed over this list and the
        // refresh callback reads its size.
        messages = new ArrayList<ChatMessage>();
        Date date = new Date();
        // Both ends of the default window are formatted as dates only, so the range is whole days:
        // today back to the same day 30 days earlier.
        endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
        startTime = CommonUtils.formatDate(CommonUtils.addDays(date, -30), "yyyy-MM-dd");
        // Views must exist before startRefresh, because refreshView is only assigned inside
        // initViews.
        initViews();
        startRefresh();
    }

    /**
     * 刷新
     */
    private void startRefresh() {
        // Starting the refresh from code fires the same onRefresh callback as a pull-down, so the
        // first page comes through that path while the list is still empty and fileId is "".
        refreshView.startRefresh();
    }


    /**
     * 初始化一些控件
     */
    private void initViews() {

        // The title text and back button are looked up inside the included title bar view rather
        // than in the whole layout.
        View publicTitle = this.findViewById(R.id.publicTitle);
        TextView titleView = (TextView) publicTitle.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.chat_records));
        LinearLayout backBtn = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        backBtn.setVisibility(View.VISIBLE);
        searchEdit = (EditText) findViewById(R.id.et_search_chatHistoryActivity);
        Button searchBtn = (Button) findViewById(R.id.bt_search_chatHistoryActivity);
        Button restoreBtn = (Button) findViewById(R.id.bt_restore_chatHistoryActivity);

        startTimeTV = (TextView) findViewById(R.id.tv_startTime_chatHistoryActivity);
        endTimeTV = (TextView) findViewById(R.id.tv_endTime_chatHistoryActivity);
        messageTypeTV = (TextView) findViewById(R.id.tv_messageType_chatHistoryActivity);
        sendMemberTV = (TextView) findViewById(R.id.tv_sendMember_chatHistoryActivity);
        // One-to-one sessions hide the sender filter; the sender picker itself only has branches
        // for Staff, Department and Group.
        if(sessionType.equals("User")){
            sendMemberTV.setVisibility(View.GONE);
        }else{
            sendMemberTV.setVisibility(View.VISIBLE);
        }

        // Shows the default range that initData set just before this call.
        startTimeTV.setText(startTime);
        endTimeTV.setText(endTime);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_chatHistoryActivity);
        listView = (ListView) findViewById(R.id.mListView_chatHistoryActivity);
        // Only pull-down is used; loading more at the bottom stays off, so older pages arrive only
        // through onRefresh.
        refreshView.setPullLoadEnable(false);//设置上拉加载是否可用

        // Inflated with refreshView as parent for layout parameters but not attached (false),
        // because setEmptyView takes ownership of it.
        View emptytopLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView emptytopTV = (TextView) emptytopLayout.findViewById(R.id.tv_empty_top);
        emptytopTV.setText(getResources().getString(R.string.no_filtered_messages));
        refreshView.setEmptyView(emptytopLayout);
        refreshView.enableEmptyView(true);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Anchors the query on the topmost message held; with nothing held the anchor is
                // "", which is also the case on the first automatic refresh.
                String fileId = messages.size() == 0 ? "" : messages.get(0).getId();
                // Uses the same filter fields as loadMessages, but with the anchor id and the "up"
                // direction instead of "" and "".
                WorkOrderApi.getInstance().queryChatHistory(userInfo.getAccount(), sessionId, keyword, type, startTime, endTime, sendID, fileId, "up", new IndexedCallback<List<ChatMessage>>() {

                    @Override
                    public void onItem(int count, final List<ChatMessage> item) {
                        // The callback may run off the UI thread, so every change to the list,
                        // adapter and views is posted to the main thread.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //拉取更多消息
                                final int oldCount = adapter.getCount();
                                final int position = listView.getFirstVisiblePosition();
                                // Results go in front of the current messages in the order
                                // returned, so the top message and the time labels change.
                                messages.addAll(0, item);
                                // Recomputed over the whole list because the old first message,
                                // which always had a label, may now fall inside a newer message's
                                // minute.
                                markTimeVisible(messages);//标记是不是需要显示的时间
                                adapter.notifyDataSetChanged();
                                final int currentCount = adapter.getCount();
                                // Example: oldCount 20, position 3, 15 new items gives
                                // currentCount 35 and selection 35 - 20 + 3 = 18, which is where
                                // the previously visible message now sits; posting defers this
                                // until after the current main-thread run.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setSelection(currentCount - oldCount + position);
                                    }
                                });
                                // The empty view is shown only when nothing is held after the
                                // merge, so an empty page on top of existing messages keeps the
                                // list visible.
                                refreshView.enableEmptyView(messages.size() == 0);
                                // Stopped on both success and failure so the refresh indicator
                                // never stays open.
                                refreshView.stopRefresh();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int resultCode, final String errorMsg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the list is left as it was; only the error text is
                                // shown and the refresh ends.
                                showToast(errorMsg);
                                refreshView.stopRefresh();
                            }
                        });
                    }
                });
            }
        });

        // Resource id 0 is passed and MessageItemListener receives every item action from the
        // adapter.
        adapter = new ChatMessageAdapter(this, 0, messages, new MessageItemListener());
        listView.setAdapter(adapter);

        // A single listener serves the back button, search, restore and all four filter fields,
        // and tells them apart by view id.
        FilterClickListener listener = new FilterClickListener();
        backBtn.setOnClickListener(listener);
        searchBtn.setOnClickListener(listener);
        restoreBtn.setOnClickListener(listener);

        startTimeTV.setOnClickListener(listener);
        endTimeTV.setOnClickListener(listener);
        messageTypeTV.setOnClickListener(listener);
        sendMemberTV.setOnClickListener(listener);
    }


    /**
     * 按当前筛选条件加载消息
     */
    private void loadMessages(String queryTime) {
        // Progress is dismissed in both the success and failure callbacks, so each call to this
        // method closes its own dialog.
        showProgress(getResources().getString(R.string.please_wait), false);
        // No anchor id is sent, so the query covers the whole filtered range; queryTime fills the
        // slot where onRefresh passes "up", and every caller in this class passes "".
        WorkOrderApi.getInstance().queryChatHistory(userInfo.getAccount(), sessionId, keyword, type, startTime, endTime, sendID, "", queryTime, new IndexedCallback<List<ChatMessage>>() {
            @Override
            public void onItem(int count, final List<ChatMessage> item) {

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        //用查询结果替换当前消息
                        messages.clear();
                        // clear then addAll keeps the list object the adapter was built with.
                        messages.addAll(item);
                        // Flags are rebuilt because the list has been replaced and the first
                        // message may differ.
                        markTimeVisible(messages);//标记是不是需要显示的时间
                        adapter.notifyDataSetChanged();
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Passes the item count, one past the last index, after the
                                // adapter change is posted, so the list moves toward its last
                                // item.
                                listView.setSelection(adapter.getCount());
                            }
                        });
                        // The empty view follows the query result: shown for zero messages, hidden
                        // otherwise.
                        refreshView.enableEmptyView(messages.size() == 0);
                        dismissProgress();
                    }

                });
            }

            @Override
            public void onFailure(int resultCode, final String errorMsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(errorMsg);
                        // A failed query clears what was shown so no results from an older filter
                        // remain; the empty view flag is not touched here.
                        messages.clear();
                        adapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });

            }
        });
    }


    /**
     * 标记时间是不是需要显示
     */
    private void markTimeVisible(List<ChatMessage> msgs) {
        // Flags which messages show a time label. The first message always shows one. A later
        // message shows one only when it is more than 60,000 ms after the last message that showed
        // a time, not after the message just before it. Example: 10:00:00 shows, 10:00:30 does not
        // (30 s gap), and 10:01:10 shows (70 s after 10:00:00). Every other message has its flag
        // cleared. An empty list does nothing.
        String preTime = null;//上一条消息的时间
        for (int i = 0; i < msgs.size(); i++) {
            ChatMessage message = msgs.get(i);
            // Every flag is reset first, so flags from an earlier pass, before items were inserted
            // or replaced, cannot survive.
            message.setIsshow(false);
            if (i == 0) {//第一条消息总是显示
                // The first message becomes the reference time that later messages are measured
                // against.
                preTime = message.getChattime();
                message.setIsshow(true);//设置为显示
            }

            // For index 0 both times are the same, so the difference is 0 and the check below
            // leaves the flag set by the branch above.
            int messageTimeLong = this.timeToTimestamp(message.getChattime());
            int timeLong = this.timeToTimestamp(preTime);

            // The gap must be strictly greater than 60 seconds: messages at 12:00:00 and 12:01:00
            // are exactly 60 apart, so the second gets no label.
            if (messageTimeLong - timeLong > 60) {//相差超过1分钟则显示
                message.setIsshow(true);//设置为显示
                // The reference moves only when a label is shown, so a run of closely spaced
                // messages keeps being measured against the last labelled one.
                preTime = message.getChattime();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {

        // Request code 31 is the one the sender picker uses in every branch; any other request
        // code is ignored.
        switch (requestCode) {
            case 31:
                // A cancelled picker or a missing result intent leaves sendID and the label
                // unchanged and triggers no reload.
                if (resultCode == RESULT_OK && returnedIntent != null) {
                    sendID = returnedIntent.getStringExtra("single_select");//已选择的发送人
                    MemberDao memberDao = new MemberDao(getApplicationContext());
                    // The selected id is looked up in the local member table only to show its
                    // display name in the sender field.
                    Member member = memberDao.getMemberById(sendID);
                    sendMemberTV.setText(member.getDisplayname());
                    // Reloads with the new sender as a full replacement query.
                    loadMessages("");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initViews finds every view in it.
        setContentView(R.layout.activity_chat_history);
        initData();
    }

    /**
     * Each branch updates one filter or opens one picker, and each filter change ends in
     * loadMessages with the current values of all five fields.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back: {
                    ChatHistoryActivity.this.finish();
                    break;
                }
                case R.id.bt_search_chatHistoryActivity: {//搜索按钮
                    // The keyword is read only when search is pressed; typing alone changes
                    // nothing.
                    keyword = searchEdit.getText().toString().trim();
                    loadMessages("");
                    break;
                }
                case R.id.bt_restore_chatHistoryActivity: {//重置按钮
                    // Restore resets all five filters, and the dates go back to the same
                    // last-30-days window that initData builds.
                    keyword = "";
                    type = "";
                    Date date = new Date();
                    endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                    startTime = CommonUtils.formatDate(CommonUtils.addDays(date, -30), "yyyy-MM-dd");
                    sendID = "";
                    searchEdit.setText("");
                    // The four fields get their placeholder texts rather than the new default
                    // dates, even though startTime and endTime now hold those dates.
                    startTimeTV.setText(getResources().getString(R.string.start_time_));
                    endTimeTV.setText(getResources().getString(R.string.end_time_));
                    messageTypeTV.setText(getResources().getString(R.string.message_type));
                    sendMemberTV.setText(getResources().getString(R.string.sender));
                    // Reloads at once with the reset values.
                    loadMessages("");
                    break;
                }
                case R.id.tv_startTime_chatHistoryActivity: {//选择开始时间
                    // setType shows only the year, month and day wheels; all six labels are given
                    // but only the first three are visible.
                    TimePickerView pvTime = new TimePickerBuilder(ChatHistoryActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调

                            // Time of day is dropped by the date-only format, and no check is made
                            // against endTime, so a start after the end is sent as is.
                            startTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            startTimeTV.setText(startTime);
                            loadMessages("");
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    // The picker opens on the current date, not on the start date already chosen.
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                }
                case R.id.tv_endTime_chatHistoryActivity: {//选择结束时间
                    TimePickerView pvTime = new TimePickerBuilder(ChatHistoryActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调

                            // Same handling as the start date: date only, no ordering check
                            // against startTime, then an immediate reload.
                            endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            endTimeTV.setText(endTime);
                            loadMessages("");

                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                }
                case R.id.tv_sendMember_chatHistoryActivity://选择发送人。
                    // exitsMemberIds and excludeMemberIds stay empty in every branch; only
                    // totalMemberIds and memberIds1 get contents.
                    ArrayList<String> exitsMemberIds = new ArrayList<>();
                    ArrayList<String> totalMemberIds = new ArrayList<>();
                    ArrayList<String> excludeMemberIds = new ArrayList<>();
                    ArrayList<String> memberIds1 = new ArrayList<>();
                    // Built by joining the account, "helper", the account again and "0001"; for an
                    // account "a1" this gives "a1helpera10001".
                    memberIds1.add(userInfo.getAccount() + "helper" + userInfo.getAccount() + "0001");
                    // For Staff sessions totalMemberIds is passed empty, unlike the department and
                    // group branches.
                    if (sessionType.equals("Staff")) {
                        startActivityForResult(new Intent(ChatHistoryActivity.this, MemberSelectCallbackActivity.class)
                                .putExtra("selectType", 0)
                                .putExtra("totalMemberIds", totalMemberIds)
                                .putExtra("excludeMemberIds", excludeMemberIds)
                                .putExtra("exitsMemberIds", exitsMemberIds)
                                .putExtra("extraMemberIds", memberIds1), 31);
                    } else if (sessionType.equals("Department")) {
                        // For department sessions, the selectable members come from
                        // getDepartmentMemberIds for this session id.
                        List<String> memberids = CommonUtils.getDepartmentMemberIds(sessionId);
                        // Department members come from CommonUtils.getDepartmentMemberIds for this
                        // session id.
                        totalMemberIds.addAll(memberids);
                        startActivityForResult(new Intent(ChatHistoryActivity.this, MemberSelectCallbackActivity.class)
                                .putExtra("selectType", 0)
                                .putExtra("totalMemberIds", totalMemberIds)
                                .putExtra("excludeMemberIds", excludeMemberIds)
                                .putExtra("exitsMemberIds", exitsMemberIds)
                                .putExtra("extraMemberIds", memberIds1), 31);
                    } else if (sessionType.equals("Group")) {
                        //群聊
                        GroupDao groupDao = new GroupDao(getApplicationContext());
                        // The group is read from the local database and its member field is parsed
                        // as a JSON array of id strings with fastjson.
                        Group group = groupDao.findById(sessionId);
                        String groupMemebers = group.getMember();
                        totalMemberIds.addAll(JSON.parseArray(groupMemebers, String.class));
                        startActivityForResult(new Intent(ChatHistoryActivity.this, MemberSelectCallbackActivity.class)
                                .putExtra("selectType", 0)
                                .putExtra("totalMemberIds", totalMemberIds)
                                .putExtra("excludeMemberIds", excludeMemberIds)
                                .putExtra("exitsMemberIds", exitsMemberIds)
                                .putExtra("extraMemberIds", memberIds1), 31);
                    }
                    // Any other session type, including "User" whose field is hidden, reaches this
                    // break without opening a picker.
                    break;
                case R.id.tv_messageType_chatHistoryActivity: {//选择消息类型
                    // The order of these entries must match the index checks in onOptionsSelect;
                    // inserting one shifts every type code after it.
                    List<String> messageTypes = new ArrayList<String>();
                    messageTypes.add(getResources().getString(R.string.all_person));
                    messageTypes.add(getResources().getString(R.string.form));
                    messageTypes.add(getResources().getString(R.string.announcement));
                    messageTypes.add(getResources().getString(R.string.external_app_messages));
                    messageTypes.add(getResources().getString(R.string.plain_text));
                    messageTypes.add(getResources().getString(R.string.task));
                    messageTypes.add(getResources().getString(R.string.file));
                    messageTypes.add(getResources().getString(R.string.check_in));
                    messageTypes.add(getResources().getString(R.string.image));
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(ChatHistoryActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是消息类型的选中位置
                            if (options1 == 0) {
                                // Index 0 puts the type filter back to the empty string that
                                // restore also uses.
                                type = "";
                                messageTypeTV.setText(getResources().getString(R.string.all_person));
                            } else if (options1 == 1) {
                                type = "log";
                                messageTypeTV.setText(getResources().getString(R.string.form));
                            } else if (options1 == 2) {
                                type = "notice";
                                messageTypeTV.setText(getResources().getString(R.string.announcement));
                            } else if (options1 == 3) {
                                type = "external";
                                messageTypeTV.setText(getResources().getString(R.string.external_app_messages));
                            } else if (options1 == 4) {
                                type = "sms";
                                messageTypeTV.setText(getResources().getString(R.string.plain_text));
                            } else if (options1 == 5) {
                                type = "task";
                                messageTypeTV.setText(getResources().getString(R.string.task));
                            } else if (options1 == 6) {
                                type = "file";
                                messageTypeTV.setText(getResources().getString(R.string.file));
                            } else if (options1 == 7) {
                                type = "sign";
                                messageTypeTV.setText(getResources().getString(R.string.check_in));
                            } else if (options1 == 8) {
                                type = "img";
                                messageTypeTV.setText(getResources().getString(R.string.image));
                            }
                            // Reloads after every confirmed choice, even when the same type is
                            // picked again.
                            loadMessages("");
                        }

                    })

                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setCyclic(false, false, false)
                            .build();
                    // A single flat list, so the picker has just one wheel.
                    pvOptions.setPicker(messageTypes);
                    pvOptions.show();
                    break;
                }
            }
        }
    }

    //消息列表的监听,打开聊天记录上下文界面
    private class MessageItemListener extends MessageListener {
        /**
         * Nearly every action opens ChatHistoryContextActivity with the session id, session type
         * and the tapped message id; worksheet taps differ, and four callbacks do nothing.
         */
        @Override
        public void onVoteOpen(ChatMessage mes) {
            // Vote and delegation reply actions reuse onTextDoubleClick, so they open the same
            // context screen.
            onTextDoubleClick(mes);
        }

        @Override
        public void onDelegationReply(ChatMessage mes, String actionType) {
            onTextDoubleClick(mes);
        }

        @Override
        public void onTextDoubleClick(ChatMessage mes) {
            // The context screen receives the same session id and type this activity was started
            // with, plus the id of the tapped message.
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onResend(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        /**
         * Long clicks are ignored in this list.
         */
        @Override
        public void onMessageLongClick(ChatMessage mes) {

        }

        @Override
        public void onInventoryBillOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onRemindClick(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onImagePreviewOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onCommentOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onFileOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onRoomBookingClick(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onLogCommentOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        /**
         * Text actions on a message are ignored here.
         */
        @Override
        public void onMessageTextAction(ChatMessage mes, String txt) {

        }

        @Override
        public void onWorkSheetClick(ChatMessage mes) {
            // Only the first "#"-separated part is compared; after "=" becomes ":", a body "A=B#C"
            // yields "A:B" as that part. A body with no "#" is compared whole.
            String msgBody = mes.getMessage();
            msgBody = msgBody.replaceAll("=", ":");
            String[] msgBodyRawArra = msgBody.split("#");
            // If the first part equals the new_ticket_arrived string, the worksheet screen also
            // gets "from" = "newSheet"; both cases pass the message's file id as the worksheet id.
            if ((ChatHistoryActivity.this.getResources().getString(R.string.new_ticket_arrived)).equals(msgBodyRawArra[0])) {
                startActivity(new Intent(ChatHistoryActivity.this, WorkSheetDetailActivity.class).putExtra("workSheetId", mes.getFileId()).putExtra("from", "newSheet"));
            } else {
                startActivity(new Intent(ChatHistoryActivity.this, WorkSheetDetailActivity.class).putExtra("workSheetId", mes.getFileId()));
            }

        }

        @Override
        public void onProjectLinkOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onFilePathClick(ChatMessage mes, String path) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onSignDetailOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        /**
         * Log actions get no handling here.
         */
        @Override
        public void onLogAction(String logId, String pukId, String userId, String landing, String reason) {

        }

        @Override
        public void onReedit(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onFileCommentOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onStaffNoticeOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onImageClick(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onProjectOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onGroupNoticeOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onStaffNoticeConfirm(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onShareClick(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onTaskOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onLogOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onContractOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onContractLinkOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onLogShareOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onExternalUrlClick(ChatMessage mes, List<Externalurl> mExternalUrl, Externalurl externalUrl) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }


        @Override
        public void onCrmClientOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        /**
         * A single tap on text does nothing; opening the context screen for text needs a double
         * tap.
         */
        @Override
        public void onTextClick(ChatMessage mes) {
        }

        @Override
        public void onSparePartRecordOpen(ChatMessage mes) {
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }

        @Override
        public void onAttendanceOpen(ChatMessage mes) {
            // Attendance messages follow the common path and open the context screen for the
            // tapped message.
            startActivity(new Intent(ChatHistoryActivity.this, ChatHistoryContextActivity.class)
                    .putExtra("sessionId", sessionId)
                    .putExtra("sessionType", sessionType)
                    .putExtra("messageId", mes.getId()));
        }
    }
}
