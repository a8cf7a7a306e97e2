/*
 * Shows the sign-in records of one session over a date range, and lets the user change the range,
 * reload, export a report or open one record's details. initData reads the current user and the
 * sessionId and sessionName extras. It sets a default range ending at the last millisecond of
 * today, then builds the views and runs the first query. loadSignInfos fetches records through
 * WorkOrderApi and, on the main thread, replaces the contents of the signInfos list the adapter
 * was built on before notifying it. The date pickers only change startTime and endTime, and
 * nothing reloads until the confirm button passes the range check, while export sends the current
 * range and session to the server.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.SignInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到列表
 */
public class SignListActivity extends UcBaseActivity {
    /**
     * Taken from the application object. Its account is sent with every query and export, and its
     * id is also sent with export.
     */
    private UserInfo userInfo;
    private String sessionId;
    private String sessionName;

    /**
     * This is the only list the adapter holds. It is cleared and refilled, never replaced, so
     * notifyDataSetChanged sees the new rows and item clicks index the same data.
     */
    private List<SignInfo> signInfos;
    /**
     * Range bounds in epoch milliseconds, where -1 means unset. The confirm check skips validation
     * when either bound is -1, but initData sets both before any view or query reads them.
     */
    private long startTime = -1;
    private long endTime = -1;

    // 开始时间
    private TextView startTimeView;
    // 结束时间
    private TextView endTimeView;
    //签到列表
    private SignInfoListAdapter signInfoAdapter;

    /**
     * The order matters: initViews reads startTime and endTime for the date labels and creates
     * signInfoAdapter, which the query callbacks started by loadSignInfos call.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sessionId = getIntent().getStringExtra("sessionId");
        sessionName = getIntent().getStringExtra("sessionName");
        signInfos = new ArrayList<>();
        startTime = CommonUtils.startOfDayMillis(CommonUtils.addMonths(new Date(), -1));
        // Adding one day in milliseconds, minus one, turns the start of today into the last
        // millisecond of today. A start S gives S + 86,399,999, so records from any time today
        // fall inside the range.
        endTime = CommonUtils.startOfDayMillis(new Date()) + 86400000 - 1;
        initViews();
        loadSignInfos();
    }

    private void loadSignInfos() {
        // The progress dialog is dismissed by both the success and the failure callback.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().querySignData(userInfo.getAccount(), sessionId, startTime, endTime, new IndexedCallback<List<SignInfo>>() {
            @Override
            public void onItem(int index, final List<SignInfo> signInfos) {
                // List and adapter changes are posted to the main thread because they touch views.
                // The index argument is ignored.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Clearing then adding all replaces the rows in place. The parameter hides
                        // the field of the same name, hence the qualified SignListActivity.this.
                        SignListActivity.this.signInfos.clear();
                        SignListActivity.this.signInfos.addAll(signInfos);
                        signInfoAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String description) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // A failed query empties the list instead of leaving records from the
                        // previous range on screen.
                        SignListActivity.this.signInfos.clear();
                        signInfoAdapter.notifyDataSetChanged();
                        showToast(getResources().getString(R.string.query_failed));
                    }
                });
            }
        });
    }

    /**
     * Reuses the shared title bar: the right-hand tv_modify text becomes the export action and the
     * back area is made visible.
     */
    private void initViews() {
        View includeLayout = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) includeLayout.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.checkin_list));
        TextView exportText = (TextView) includeLayout.findViewById(R.id.tv_modify);
        exportText.setVisibility(View.VISIBLE);
        exportText.setText(getResources().getString(R.string.export));
        LinearLayout backLayout = (LinearLayout) includeLayout.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);

        startTimeView = (TextView) findViewById(R.id.tv_startTime_signListActivity);
        endTimeView = (TextView) findViewById(R.id.tv_endTime_signListActivity);
        // Both bounds are shown as yyyy-MM-dd. The end label shows today, since endTime falls
        // within today.
        startTimeView.setText(CommonUtils.formatTime(startTime, "yyyy-MM-dd"));
        endTimeView.setText(CommonUtils.formatTime(endTime, "yyyy-MM-dd"));
        TextView comfirmText = (TextView) findViewById(R.id.tv_comfirm_signListActivity);
        ListView signListView = (ListView) findViewById(R.id.mListView_signListActivity);

        // The adapter is built on the signInfos field, which initData has just created, so the two
        // share one list.
        signListView.setAdapter(signInfoAdapter = new SignInfoListAdapter(getApplicationContext(), signInfos, R.layout.item_sign));
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, signListView, false);
        TextView defaultTipView = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        defaultTipView.setText(getResources().getString(R.string.no_checkin_data));
        CommonUtils.addEmptyView(signListView, emptyView, 3);

        signListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's _id is passed as signId to SignDetailActivity.
                SignInfo signInfo = signInfos.get(position);
                startActivity(new Intent(SignListActivity.this, SignDetailActivity.class).putExtra("signId", signInfo.get_id()));
            }
        });
        ActionClickListener actionClickListener = new ActionClickListener();
        backLayout.setOnClickListener(actionClickListener);
        exportText.setOnClickListener(actionClickListener);
        startTimeView.setOnClickListener(actionClickListener);
        endTimeView.setOnClickListener(actionClickListener);
        comfirmText.setOnClickListener(actionClickListener);

    }

    /**
     * One listener for back, export, both date fields and confirm, dispatched on the clicked
     * view's id.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_modify:
                    // Export runs only after the user confirms. It uses whatever startTime and
                    // endTime hold right now, which can differ from the listed records if the user
                    // changed a date without pressing confirm.
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.export_with_current_time), getResources().getString(R.string.export), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            showProgress(getResources().getString(R.string.please_wait), false);
                            WorkOrderApi.getInstance().exportSign(userInfo.getAccount(), userInfo.getId(), sessionId, sessionName, startTime, endTime, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, String signUrl) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showChoiceDialog(getResources().getString(R.string.friendly_reminder), getResources().getString(R.string.generating_checkin_report), getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    // A failed export only dismisses the dialog and shows a toast;
                                    // the list and range stay as they were.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(getResources().getString(R.string.export_failed));
                                        }
                                    });

                                }
                            });
                        }
                    });
                    break;
                case R.id.tv_startTime_signListActivity:
                    // The picker shows only year, month and day, and the chosen day's start
                    // becomes startTime. It opens on today's date, not on the current start value.
                    com.bigkoo.pickerview.view.TimePickerView startPickerView = new com.bigkoo.pickerview.builder.TimePickerBuilder(SignListActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            startTime = CommonUtils.startOfDayMillis(date);
                            startTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    }).isCenterLabel(false)
                            .isCyclic(false)
                            .setType(new boolean[]{true, true, true, false, false, false}).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    // setDate takes a Calendar, so Calendar.getInstance() puts the wheels on
                    // today.
                    startPickerView.setDate(Calendar.getInstance());
                    startPickerView.show();
                    break;
                case R.id.tv_endTime_signListActivity:
                    new com.bigkoo.pickerview.builder.TimePickerBuilder(SignListActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The end bound is the last millisecond of the chosen day, so picking
                            // the same day for both start and end still gives startTime < endTime.
                            endTime = CommonUtils.startOfDayMillis(date) + 86400000 - 1;
                            endTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    }).isCyclic(false).isCenterLabel(false).setType(new boolean[]{true, true, true, false, false, false}).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build().show();
                    break;
                case R.id.tv_comfirm_signListActivity:
                    // Rejects a start at or after the end. For example, start on the 10th and end
                    // on the 9th gives start equal to end + 1 ms, so the toast shows and no query
                    // runs; a valid range triggers a fresh query.
                    if (startTime != -1 && endTime != -1 && startTime >= endTime) {
                        showToast(getResources().getString(R.string.invalid_time_range_1));
                        return;
                    }
                    loadSignInfos();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        initData();
    }

    /**
     * Binds one sign record to an item_sign row: signer name, creation time, location name, then
     * an optional task title and optional tag lines.
     */
    private class SignInfoListAdapter extends ViewHolderAdapter<SignInfo> {

        public SignInfoListAdapter(Context context, List<SignInfo> dataList, int itemLayoutId) {
            super(context, dataList, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SignInfo signInfo) {
            TextView userNameText = (TextView) holder.findView(R.id.tv_name_item_sign);
            TextView signTimeText = (TextView) holder.findView(R.id.tv_time_item_sign);
            TextView signAddressText = (TextView) holder.findView(R.id.tv_location_item_sign);
            TextView taskIdText = (TextView) holder.findView(R.id.tv_task_item_sign);
            TextView labelText = (TextView) holder.findView(R.id.tv_tag_item_sign);

            userNameText.setText(signInfo.getSignName());
            signTimeText.setText(signInfo.getCreateTime());
            // The location line is the address label followed by the location's name.
            signAddressText.setText(getResources().getString(R.string.address) + signInfo.getLocation().getLocationName());

            // 设置任务编号标题
            if (!TextUtils.isEmpty(signInfo.getTaskTitle())) {
                // The task row is shown only when a title exists and hidden otherwise, so a reused
                // row never keeps an earlier record's title.
                taskIdText.setText(getResources().getString(R.string.related_task_prefix) + signInfo.getTaskTitle());
                taskIdText.setVisibility(View.VISIBLE);
            } else {
                taskIdText.setVisibility(View.GONE);
            }
            // 设置标签列表
            if (signInfo.getTagsList().size() != 0) {
                // Builds one "type：tag" line per tag. The span covers the type name plus the
                // full-width colon after it, colouring both deep grey while the tag name keeps the
                // default colour.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                for (CRMClient crmClient : signInfo.getTagsList()) {
                    SpannableStringBuilder temp = new SpannableStringBuilder(crmClient.getTypeName() + "：" + crmClient.getTagName() + "\n");
                    temp.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.XDeepGrey)), 0, crmClient.getTypeName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(temp);
                }
                // Removes the newline after the last tag line. The list is non-empty in this
                // branch, so there is always one to remove.
                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                labelText.setText(stringBuilder);
                labelText.setVisibility(View.VISIBLE);
            } else {
                // Hidden when there are no tags, so a reused row does not show an earlier record's
                // tags.
                labelText.setVisibility(View.GONE);
            }
        }
    }
}
