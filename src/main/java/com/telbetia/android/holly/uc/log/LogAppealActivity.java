/*
 * Shows the user's logs page by page, filtered by log number, template, creator and date range,
 * and returns the tapped log's id and template name to whoever started this screen. onCreate sets
 * the layout and runs initData, which reads the current user, wires the views in initView and
 * starts the first refresh. The refresh listener then queries the server ten logs at a time using
 * the filter fields. ClickHandler, showModelPicker and onActivityResult change those fields, and
 * the new values reach the server on the next refresh or load-more. The adapter, the row click and
 * both load callbacks all share the logInfos list.
 */
package com.telbetia.android.holly.uc.log;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogAppealActivity extends UcBaseActivity {
    /**
     * Signed-in user, read once in initData; its account and id go with every query, so it must be
     * set before the first refresh.
     */
    private UserInfo user;
    /**
     * Null until the template filter is first tapped; a non-null list is reused by later taps and
     * not fetched again.
     */
    private List<LogModel> logModels;
    /**
     * Same list instance the adapter holds: a refresh replaces its contents, load-more appends to
     * it, and a row click indexes into it by position.
     */
    private List<LogInfo> logInfos;
    private TextView filterToggleView, emptyView;
    //view
    private LinearLayout filterLayout;
    private EditText logNoInput;
    private TextView logModelView, creatorView, startTimeView, endTimeView;
    private LinearLayout creatorLayout;
    private XRefreshView refreshView;
    private LogInfoAdapter adapter;
    //filter
    private String logNo = "";
    private String logModelId = "";
    private String creatorId = "";
    private String startDate = "";
    private String endDate = "";

    /**
     * Order matters: logInfos must exist before initView gives it to the adapter, and refreshList
     * uses refreshView, which initView looks up.
     */
    private void initData() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        logInfos = new ArrayList<>();
        initView();
        refreshList();
    }

    private void refreshList() {
        // Starting the refresh view makes it call the listener's onRefresh, which runs the
        // first-page query.
        refreshView.startRefresh();
    }

    private void initView() {
        //标题
        View view = findViewById(R.id.publicTitle);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        title.setText(getResources().getString(R.string.my_submitted_forms));
        backLayout.setVisibility(View.VISIBLE);
        //ui
        filterToggleView = (TextView) findViewById(R.id.tv_fliter_logMySendActivity);
        filterLayout = (LinearLayout) findViewById(R.id.ll_fliter_logMySendActivity);
        logNoInput = (EditText) findViewById(R.id.et_logNo_logMySendActivity);
        logModelView = (TextView) findViewById(R.id.tv_logModel_logMySendActivity);
        creatorLayout = (LinearLayout) findViewById(R.id.ll_crator_logMySendActivity);
        creatorView = (TextView) findViewById(R.id.tv_crator_logMySendActivity);
        startTimeView = (TextView) findViewById(R.id.tv_startTime_logMySendActivity);
        endTimeView = (TextView) findViewById(R.id.tv_endTime_logMySendActivity);
        Button comfirmBt = (Button) findViewById(R.id.bt_comfirm_logMySendActivity);
        Button restoreBt = (Button) findViewById(R.id.bt_restore_logMySendActivity);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_logMySendActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_logMySendActivity);
        // Because the adapter shares the logInfos instance, changing logInfos and then calling
        // notifyDataSetChanged is how the list gets updated.
        listView.setAdapter(adapter = new LogInfoAdapter(getApplicationContext(), logInfos, R.layout.item_approvelog));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap closes this screen and returns the log's id and template name as the
                // result; the detail screen opens only from the row's own view button in the
                // adapter.
                LogInfo logInfo = logInfos.get(position);
                setResult(RESULT_OK, new Intent().putExtra("logId", logInfo.get_id()).putExtra("logName", logInfo.getLogModel()));
                finish();
            }
        });
        //autoRefresh
        refreshView.setPinnedTime(1000);
        // Load-more fires on its own when scrolling; setLoadComplete later marks the point where
        // no more pages are left.
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.setAutoLoadMore(true);
        refreshView.J(false);
        // One empty view serves two cases: onRefresh resets its text to no-data, and a failed
        // refresh switches it to the failure text.
        View emptyTopView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        emptyView = (TextView) emptyTopView.findViewById(R.id.tv_empty_top);
        emptyView.setText(getResources().getString(R.string.no_data));
        emptyView.setTextSize(18);
        refreshView.setEmptyView(emptyTopView);
        refreshView.enableEmptyView(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {
                emptyView.setText(getResources().getString(R.string.no_data));
                // An empty date string turns into 0 for that bound; otherwise the yyyy-MM-dd text
                // is parsed and sent as epoch millis.
                long startTime = TextUtils.isEmpty(startDate) ? 0 : CommonUtils.parseDate(startDate, "yyyy-MM-dd").getTime();
                long endTime = TextUtils.isEmpty(endDate) ? 0 : CommonUtils.parseDate(endDate, "yyyy-MM-dd").getTime();
                // First page: page size 10 and an empty cursor string, so the query starts from
                // the beginning.
                WorkOrderApi.getInstance().queryLogsByOwner(creatorId, user.getAccount(), user.getId(), 1, null, startTime, endTime, logModelId, logNo,
                        10,
                        "", new IndexedCallback<List<LogInfo>>() {
                            @Override
                            public void onItem(int arg0, final List<LogInfo> list) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        // Clearing before adding drops any pages loaded earlier,
                                        // so rows from an older filter never mix with the new
                                        // ones.
                                        logInfos.clear();
                                        logInfos.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        // A short page means the last page: if 7 rows come back, 7
                                        // < 10 and load-more is marked complete; exactly 10 rows
                                        // leaves it open for another page.
                                        refreshView.setLoadComplete(list.size() < 10);
                                        refreshView.enableEmptyView(logInfos.size() == 0);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        // On failure the rows already shown stay in place; only
                                        // the empty-view text and the refresh state change.
                                        emptyView.setText(getResources().getString(R.string.data_failure));
                                        refreshView.stopRefresh();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                long startTime = TextUtils.isEmpty(startDate) ? 0 : CommonUtils.parseDate(startDate, "yyyy-MM-dd").getTime();
                long endTime = TextUtils.isEmpty(endDate) ? 0 : CommonUtils.parseDate(endDate, "yyyy-MM-dd").getTime();
                // The next page is keyed by the _id of the last loaded row, used as a cursor; if
                // no rows are loaded, it falls back to the empty cursor, the same as a first page.
                WorkOrderApi.getInstance().queryLogsByOwner(creatorId, user.getAccount(), user.getId(), 1, null, startTime, endTime, logModelId, logNo,
                        10,
                        logInfos.isEmpty() ? "" : logInfos.get(logInfos.size() - 1).get_id(), new IndexedCallback<List<LogInfo>>() {
                            @Override
                            public void onItem(int arg0, final List<LogInfo> list) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        // Rows are appended, not replaced, so they keep their
                                        // order across pages.
                                        logInfos.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        // Same rule as refresh: a page with fewer than 10 rows
                                        // ends loading, otherwise the footer is reset so the next
                                        // scroll can fetch again.
                                        if (list.size() < 10)
                                            refreshView.setLoadComplete(true);
                                        else refreshView.stopLoadMore();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(getResources().getString(R.string.load_more_failure));
                                        // stopLoadMore is used here rather than marking loading
                                        // complete, so scrolling again can retry the page.
                                        refreshView.stopLoadMore();
                                    }
                                });
                            }
                        });
            }
        });
        ClickHandler clickHandler = new ClickHandler();
        backLayout.setOnClickListener(clickHandler);
        filterToggleView.setOnClickListener(clickHandler);
        logModelView.setOnClickListener(clickHandler);
        creatorView.setOnClickListener(clickHandler);
        startTimeView.setOnClickListener(clickHandler);
        endTimeView.setOnClickListener(clickHandler);
        comfirmBt.setOnClickListener(clickHandler);
        restoreBt.setOnClickListener(clickHandler);
    }

    /**
     * A single listener for the title back button and every filter control; it dispatches on the
     * clicked view's id.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            //标题栏*********************************************************************************
            if (id == R.id.img_pb_title_back) {
                finish();
                //过滤开关
            } else if (id == R.id.tv_fliter_logMySendActivity) {
                // The filter panel and the list take turns on screen: showing one hides the other,
                // and the toggle text follows the state.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterToggleView.setText(getResources().getString(R.string.filter_close));
                    filterLayout.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                } else {
                    filterToggleView.setText(getResources().getString(R.string.filter_open));
                    filterLayout.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                }
                //过滤条件*******************************************************************************
            } else if (id == R.id.tv_logModel_logMySendActivity) {
                // logModels is assigned before the reply arrives, so a second tap during loading
                // goes straight to showModelPicker instead of sending another request.
                if (logModels == null) {
                    showProgress(getResources().getString(R.string.please_wait), false);
                    logModels = new ArrayList<>();
                    List<String> deps = CommonUtils.getDepartmentIds(user.getId());
                    deps.add("All");
                    WorkOrderApi.getInstance().queryModelName(user.getAccount(), user.getId(), deps, "fill", new IndexedCallback<List<LogModel>>() {
                        @Override
                        public void onItem(int arg0, final List<LogModel> models) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    logModels.addAll(models);
                                    showModelPicker();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(getResources().getString(R.string.template_request_failure));
                                }
                            });
                        }
                    });
                } else showModelPicker();
            } else if (id == R.id.tv_crator_logMySendActivity) {
                // Opens the member picker with select type 0 and an empty id list; the chosen
                // member comes back through onActivityResult.
                startActivityForResult(new Intent(LogAppealActivity.this, MemberSelectCallbackActivity.class).
                        putExtra("selectType", 0).putExtra("totalMemberIds", new ArrayList<String>()), 31);
            } else if (id == R.id.tv_startTime_logMySendActivity) {
                // The date pickers only write to the text views; startDate and endDate keep their
                // old values until confirm copies the text in.
                CommonUtils.showTimePicker(LogAppealActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View v) {
                        startTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                    }
                });
            } else if (id == R.id.tv_endTime_logMySendActivity) {
                CommonUtils.showTimePicker(LogAppealActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View v) {
                        endTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                    }
                });
            } else if (id == R.id.bt_comfirm_logMySendActivity) {
                String startTime = startTimeView.getText().toString();
                String endTime = endTimeView.getText().toString();
                // The range is checked only when both dates are set, so a single bound always
                // passes. yyyy-MM-dd text sorts in day order, so a plain string compare is enough
                // to catch a start later than the end.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    if (startTime.compareTo(endTime) > 0) {
                        showToast(getResources().getString(R.string.invalid_time_range));
                        return;
                    }
                }
                // With a valid range, the inputs become the active filter, the panel closes and
                // the list reloads from the first page.
                logNo = logNoInput.getText().toString();
                startDate = startTime;
                endDate = endTime;
                filterToggleView.setText(getResources().getString(R.string.filter_close));
                filterLayout.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                refreshView.startRefresh();
            } else if (id == R.id.bt_restore_logMySendActivity) {
                // Restore clears both the active filter fields and the inputs but does not reload;
                // the cleared filter takes effect on the next refresh.
                logNo = "";
                creatorId = "";
                logModelId = "";
                startDate = "";
                endDate = "";
                logNoInput.setText("");
                creatorView.setText("");
                logModelView.setText("");
                startTimeView.setText("");
                endTimeView.setText("");
            }
        }
    }

    //模板筛选
    private void showModelPicker() {
        // An empty template list shows a message instead of opening an empty picker.
        if (logModels.size() == 0) {
            showToast(getResources().getString(R.string.no_filterable_templates));
            return;
        }
        ArrayList<String> modelNames = new ArrayList<String>();
        for (LogModel model : logModels)
            modelNames.add(model.getLogName());
        // An all-templates entry is put at index 0, which shifts every template down by one:
        // picker index 0 clears the filter, and index n maps to logModels.get(n - 1), so option 2
        // is the second template.
        modelNames.add(0, getResources().getString(R.string.all_templates));
        OptionsPickerView modelPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (options1 == 0) {
                    logModelId = "";
                    logModelView.setText(getResources().getString(R.string.all_templates));
                } else {
                    LogModel model = logModels.get(options1 - 1);
                    logModelView.setText(model.getLogName());
                    logModelId = model.get_id();
                }
                // Unlike the text and date filters, a template choice reloads the list right away.
                refreshList();
            }
        }).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
        modelPicker.setPicker(modelNames);
        modelPicker.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_my_send);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 31 is the creator pick; like the dates, it filters from the next confirm.
        if (requestCode == 31 && resultCode == RESULT_OK && data != null) {
            // The picked member's id becomes the creator filter, and the local member store
            // supplies the name shown for it.
            creatorId = data.getStringExtra(MemberSelectCallbackActivity.SINGLE_SELECT);
            creatorView.setText(new MemberDao(this).getMemberById(creatorId).getDisplayname());
        }
    }

    /**
     * Row adapter over the shared logInfos list; it fills each row from a LogInfo and wires that
     * row's view button.
     */
    private class LogInfoAdapter extends ViewHolderAdapter<LogInfo> {

        public LogInfoAdapter(Context context, List<LogInfo> mDatas, int layoutResId) {
            super(context, mDatas, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final LogInfo info) {
            TextView logNameView = (TextView) holder.findView(R.id.tv_name_item_mySendLog);
            TextView dateView = (TextView) holder.findView(R.id.tv_data_item_mySendLog);
            TextView contentView = (TextView) holder.findView(R.id.tv_content_item_mySendLog);
            TextView approvalView = (TextView) holder.findView(R.id.tv_look_item_mySendLog);
            approvalView.setVisibility(View.VISIBLE);
            logNameView.setText(info.getLogModel());
            dateView.setText(CommonUtils.formatTime(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            for (LogEditableFields field : info.getInfoList()) {
                SpannableStringBuilder fieldBuilder = new SpannableStringBuilder(field.getInfoName() + "：" + field.getInfoContent() + "\n");
                // The span ends at the name's length + 1 so it also covers the single full-width
                // colon; for example, a 4-character name colors indices 0 to 4.
                fieldBuilder.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.XDeepGrey)), 0, field.getInfoName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentBuilder.append(fieldBuilder);
            }
            // Removes the newline after the last field; if there are no fields the builder is
            // empty and the text is set to empty.
            contentView.setText(contentBuilder.length() == 0 ? "" : contentBuilder.delete(contentBuilder.length() - 1, contentBuilder.length()));
            // The view button opens the log's detail screen, while a tap on the row itself returns
            // the log to the caller instead.
            approvalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LogAppealActivity.this, LogDetailActivity.class).putExtra("logId", info.get_id()));
                }
            });
        }
    }
}
