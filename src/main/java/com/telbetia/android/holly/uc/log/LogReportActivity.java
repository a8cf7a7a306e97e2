/*
 * Shows the logs filed against one template as a report table: a fixed left column of submitter
 * names beside a right block with the number, the submit time, one column per template field and,
 * when the template enables them, project, contract and location. initData builds the column
 * headers from the template, sets a default window from a month back to the end of today, wires
 * the views and starts loadLogs. The query callback reshapes each log's field list to match the
 * header order, then layoutColumns sizes the columns and fillLogList fills both lists. The two
 * lists are backed by the parallel lists submitterNames and logInfos, and bindScrollSync mirrors
 * their scrolling. The filter screen is opened with request code 93; its result replaces the
 * filters and reloads, and the loading flag keeps a configuration change from laying out the
 * columns during a query.
 */
package com.telbetia.android.holly.uc.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.MapActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.SyncScrollView;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.Member;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogReportActivity extends UcBaseActivity {

    // 报表第一列(提交人)的宽度
    private final static int LEFT_COLUMN_WIDTH = CommonUtils.dpToPx(CommonUtils.getContext(), 120);
    // 报表, 第一列之外的各列的默认宽度
    private final static int COLUMN_WIDTH = CommonUtils.dpToPx(CommonUtils.getContext(), 120);

    // 模板
    private LogModel logModel;
    // 开始时间
    private long startTime;
    // 结束时间
    private long endTime;
    // 日志编号
    private String logNo;
    // 部门id
    private String departmentId = "";
    // 选择的人员的id
    private String selectMemberId = "";
    // 项目id
    private String projectId = "";
    // 项目名称
    private String projectName = "";
    // 合同id
    private String contractId = "";
    // 合同名称
    private String contractName = "";
    // CRM 客户 名称
    private String crmName = "";
    // 自定义字段的查询列表
    private List<Map<String, Object>> customFieldFilters = new ArrayList<Map<String, Object>>();

    // 是否正在加载
    private boolean loading = false;

    // 查询到的日志列表
    private ArrayList<LogInfo> shownLogInfos;
    // 当前显示的 日志列表
    private ArrayList<LogInfo> logInfos;
    /**
     * Display names for the left column, kept parallel to logInfos by fillLogList; the left
     * adapter reads this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<String> submitterNames;

    // 报表列, 提交人 + 编号 + 提交时间 + 模板字段 + 项目(如果不开启项目则不显示) + 合同(如果不开启合同则不显示) + 定位(如果不开启定位则不显示)
    private List<LogTitleView> titleViews;
    // 筛选中需要显示的自定义字段
    private List<MyCustomField> customFields = new ArrayList<MyCustomField>();

    /**
     * The left header layout holds only the submitter title and the right one holds the remaining
     * titles separated by 1px dividers; layoutColumns rebuilds both.
     */
    private LinearLayout leftTitleLayout;
    private LinearLayout rightTitleLayout;

    // 待设置的列宽
    private int columnWidth;
    /**
     * contentLayout holds the table and promptLayout the empty-result message; after a successful
     * query loadLogs shows exactly one of them.
     */
    private RelativeLayout contentLayout;
    private LinearLayout promptLayout;
    private TextView promptText;
    private FrameLayout frameLayout;

    /**
     * Replaced by layoutColumns each time column widths are recomputed, because row cells take
     * their width when they are first built.
     */
    private LogRowAdapter rightAdapter;
    private ListView contentRightList;
    private LogNameAdapter leftAdapter;

    /**
     * Reads a numeric cell for the column totals: null or empty text and anything
     * Double.parseDouble rejects count as 0, so "12.5" adds 12.5 while "abc" or "" add nothing.
     */
    private double parseDoubleOrZero(String value) {
        if(TextUtils.isEmpty(value)) return 0;
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    // 隐藏软键盘
    private void hideKeyboard() {
        // peekDecorView returns null until the window's decor view exists, in which case there is
        // no window token and nothing to hide.
        View v = getWindow().peekDecorView(); // 一个window的顶级视图
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) CommonUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the filter screen's result, started with request code 93 in LogClickListener, is
        // handled; a cancelled or data-less result keeps the current filters and does not reload.
        if(requestCode == 93 && resultCode == Activity.RESULT_OK && data!= null){

            // A missing time extra falls back to 0, and the query then uses 0 as that bound.
            startTime = data.getLongExtra("startTime", 0);
            endTime = data.getLongExtra("endTime", 0);
            // Each text filter is normalized to "" when absent or empty, so neither the query nor
            // the next filter launch carries null.
            logNo = TextUtils.isEmpty(data.getStringExtra("logNo")) ? "" : data.getStringExtra("logNo");
            selectMemberId = TextUtils.isEmpty(data.getStringExtra("selectMemberId")) ? "" : data.getStringExtra("selectMemberId");
            departmentId = TextUtils.isEmpty(data.getStringExtra("departmentId")) ? "" : data.getStringExtra("departmentId");
            projectId = TextUtils.isEmpty(data.getStringExtra("projectId")) ? "" : data.getStringExtra("projectId");
            projectName = TextUtils.isEmpty(data.getStringExtra("projectName")) ? "" : data.getStringExtra("projectName");
            contractId = TextUtils.isEmpty(data.getStringExtra("contractId")) ? "" : data.getStringExtra("contractId");
            contractName = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName");
            crmName = TextUtils.isEmpty(data.getStringExtra("crmName")) ? "" : data.getStringExtra("crmName");

            // Both lists are cleared before rebuilding so no filter from the previous round
            // lingers; if the filter screen returns no fields, customFields stays empty and the
            // next query callback refills it from the server's queryable fields.
            customFields.clear();
            customFieldFilters.clear();
            if(!TextUtils.isEmpty(data.getStringExtra("myCustomFields"))){
                customFields.addAll(JSON.parseArray(data.getStringExtra("myCustomFields"), MyCustomField.class));
                // 按字段类型转换成查询条件
                for (MyCustomField customField : customFields) {
                    // One filter map is built per field that has a value; fields with empty text,
                    // an empty value list or no members are skipped. Types 0, 1, 2, 6 and 7 keep
                    // their number as fieldType, while type 3 is sent as 4, type 4 as 5 and type 5
                    // as 3.
                    Map<String, Object> customFieldInfo = new HashMap<>();
                    if(customField.getType() == 0 && !TextUtils.isEmpty(customField.getFieldValue())){
                        customFieldInfo.put("fieldid", customField.get_id());
                        customFieldInfo.put("fieldType", 0);
                        customFieldInfo.put("fieldVal", customField.getFieldValue());
                        customFieldFilters.add(customFieldInfo);
                    } else if(customField.getType() == 1 && !TextUtils.isEmpty(customField.getFieldValue())){
                        customFieldInfo.put("fieldid", customField.get_id());
                        customFieldInfo.put("fieldType", 1);
                        customFieldInfo.put("fieldVal", customField.getFieldValue());
                        customFieldFilters.add(customFieldInfo);
                    } else if(customField.getType() == 2 && !TextUtils.isEmpty(customField.getFieldValue())){
                        customFieldInfo.put("fieldid", customField.get_id());
                        customFieldInfo.put("fieldType", 2);
                        customFieldInfo.put("fieldVal", customField.getFieldValue());
                        customFieldFilters.add(customFieldInfo);
                    } else if(customField.getType() == 3 && !TextUtils.isEmpty(customField.getFieldValue())){
                        customFieldInfo.put("fieldid", customField.get_id());
                        customFieldInfo.put("fieldType", 4);
                        customFieldInfo.put("fieldVal", customField.getFieldValue());
                        customFieldFilters.add(customFieldInfo);
                    } else if(customField.getType() == 4 && customField.getFieldListValue().size() != 0){
                        customFieldInfo.put("fieldid", customField.get_id());
                        customFieldInfo.put("fieldType", 5);
                        customFieldInfo.put("fieldVal", CommonUtils.joinWithComma(customField.getFieldListValue()));
                        customFieldFilters.add(customFieldInfo);
                    } else if(customField.getType() == 5 && !TextUtils.isEmpty(customField.getFieldValue())){
                        customFieldInfo.put("fieldid", customField.get_id());
                        customFieldInfo.put("fieldType", 3);
                        customFieldInfo.put("fieldVal", customField.getFieldValue());
                        customFieldFilters.add(customFieldInfo);
                    } else if(customField.getType() == 6 && customField.getMembers().size() != 0){//成员
                        // Member fields filter by the members' user ids, joined into one string
                        // the same way.
                        List<String> ids = new ArrayList<>();
                        for (Member member : customField.getMembers()) {
                            ids.add(member.getUserid());
                        }
                        customFieldInfo.put("fieldid", customField.get_id());
                        customFieldInfo.put("fieldType", 6);
                        customFieldInfo.put("fieldVal", CommonUtils.joinWithComma(ids));
                        customFieldFilters.add(customFieldInfo);
                    } else if(customField.getType() == 7 && !TextUtils.isEmpty(customField.getFieldValue())){
                        customFieldInfo.put("fieldid", customField.get_id());
                        customFieldInfo.put("fieldType", 7);
                        customFieldInfo.put("fieldVal", customField.getFieldValue());
                        customFieldFilters.add(customFieldInfo);
                    }
                }
            }
            // Reloads with the new filters even when none of them changed.
            loadLogs();
        }
    }

    // 屏幕旋转时重新布局报表列
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While a query is running the columns are left alone, because a non-empty result calls
        // layoutColumns anyway when it arrives.
        if(!loading){
            layoutColumns();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_report);
        // initData ends by calling initViews and loadLogs, so the content view must be set before
        // it runs.
        initData();
    }

    private void initData() {
        logApi = WorkOrderApi.getInstance();
        // 取出账户信息
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // 取出模板信息
        logModel = (LogModel) getIntent().getSerializableExtra("logModel");
        // 查询到的 日志列表
        shownLogInfos = new ArrayList<>();
        // 当前显示的 日志列表
        logInfos = new ArrayList<>();
        submitterNames = new ArrayList<>();
        // 提交人
        titleViews = new ArrayList<>();
        // Header order is fixed: submitter, number and submit time take indexes 0 to 2, template
        // fields follow from index 3 in template order, then project, contract and location when
        // enabled. loadLogs builds each log's field list in the same order, and fillLogList and
        // LogRowAdapter rely on field i sitting under header i + 3.
        titleViews.add(new LogTitleView(getApplicationContext(), 0, null));
        // 编号
        titleViews.add(new LogTitleView(getApplicationContext(), 1, null));
        // 提交时间
        titleViews.add(new LogTitleView(getApplicationContext(), 2, null));
        // 模板字段
        for (LogEditableFields logInfo : logModel.getInfoList()) {
            titleViews.add(new LogTitleView(getApplicationContext(), 3, logInfo));
        }
        // 项目
        if (logModel.getOpenProject() == 1) {
            titleViews.add(new LogTitleView(getApplicationContext(), 4, null));
        }
        // 合同
        if (logModel.getOpenContract() == 1) {
            titleViews.add(new LogTitleView(getApplicationContext(), 5, null));
        }
        // 定位
        if (logModel.getOpenLocal() == 1) {
            titleViews.add(new LogTitleView(getApplicationContext(), 6, null));
        }
        // 结束时间 为当天结束
        endTime = CommonUtils.addDays(new Date(CommonUtils.startOfDayMillis(new Date())), 1).getTime() - 1;
        // 开始时间 结束时间往前一个月
        startTime = CommonUtils.addMonths(new Date(endTime), -1).getTime() + 1;
        // Views and adapters must exist before loadLogs, whose callback writes into them.
        initViews();
        loadLogs();
    }

    /**
     * Assigned in initData from the API singleton and the logged-in account; loadLogs and the
     * export action read them.
     */
    private WorkOrderApi logApi;
    private UserInfo userInfo;

    private void loadLogs() {
        // The progress dialog and the loading flag stay on until the callback clears them on the
        // main thread, on success or failure.
        showProgress(getResources().getString(R.string.please_wait), false);
        loading = true;
        // Sends the current filter state; startTime and endTime bound the window and the template
        // id limits results to this template.
        logApi.queryLogsList(selectMemberId, departmentId, userInfo.getAccount(),userInfo.getId(), null, startTime,
                endTime, logModel.get_id(), logNo, projectId, contractId, crmName, customFieldFilters, 0, null, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, Map<String, Object> resultMap) {
                        // The template's field list defines the column order for every row.
                        ArrayList<LogEditableFields> logTemplateInfos = logModel.getInfoList();
                        List<LogInfo> logInfos = (List<LogInfo>) resultMap.get("logInfos");
                        List<LogEditableFields> logInfoList = (List<LogEditableFields>) resultMap.get("logInfoList");

                        List<LogEditableFields> querys = new ArrayList<LogEditableFields>();
                        // Each returned field is marked not required, and those flagged as
                        // queryable are collected as filter candidates.
                        for (LogEditableFields logEditableField : logInfoList) {
                            logEditableField.setMustFill(false);

                            if(logEditableField.getIsQuery()){//筛选可以用到的自定义字段
                                querys.add(logEditableField);
                            }
                        }

                        // Seeding happens only when customFields is empty, so filter values the
                        // user already set survive later reloads; member fields start with
                        // selectMemberType 0.
                        if(customFields.size() == 0){//如果自定义字段的筛选项为0，将后台给到的自定义字段放进去
                            customFields.addAll(CommonUtils.toLogEditableFieldList(querys, 0, true));
                            for (MyCustomField myCustomField : customFields) {
                                if(myCustomField.getType() == 6){//成员字段
                                    myCustomField.setSelectMemberType(0);
                                }
                            }
                        }

                        // Each log's own field list is replaced by one built from the template, so
                        // every row has the same cells in the same order even when a log lacks
                        // some fields or holds them in another order.
                        for (LogInfo logInfo : logInfos) {
                            List<LogEditableFields> logEditableFields = new ArrayList<LogEditableFields>();
                            List<LogEditableFields> logInfo_InfoList =  logInfo.getInfoList();
                            for (LogEditableFields logFieldInfo : logTemplateInfos) {
                                // 复制模板字段
                                LogEditableFields logFieldI = new LogEditableFields();
                                logFieldI.set_id(logFieldInfo.get_id());
                                logFieldI.setInfoName(logFieldInfo.getInfoName());
                                logFieldI.setInfoContent(logFieldInfo.getInfoContent());
                                logFieldI.setInfoType(logFieldInfo.getInfoType());
                                logFieldI.setAccountId(logFieldInfo.getAccountId());
                                logFieldI.setDateType(logFieldInfo.getDateType());
                                logFieldI.setDownPushDatas(logFieldInfo.getDownPushDatas());
                                logFieldI.setLogModelId(logFieldInfo.getLogModelId());
                                logFieldI.setMustFill(logFieldInfo.isMustFill());

                                // 将日志字段能匹配上的值填入新的字段
                                for(LogEditableFields logFieldInfoT : logInfo_InfoList) {
                                    if (logFieldInfoT.get_id().equals(logFieldInfo.get_id())) {
                                        logFieldI.setInfoContent(logFieldInfoT.getInfoContent());
                                        break;
                                    }
                                }
                                logEditableFields.add(logFieldI);
                            }

                            // Extra columns are appended as plain text fields (infoType 0) in the
                            // same order as their headers, so they are never summed as numbers.
                            if (logModel.getOpenProject() == 1) { // 开启项目才拼接项目名称
                                LogEditableFields projectField = new LogEditableFields();
                                projectField.setInfoType(0);
                                projectField.setInfoContent(logInfo.getProjectName());
                                logEditableFields.add(projectField);
                            }

                            if (logModel.getOpenContract() == 1) { // 开启合同才拼接合同名称
                                LogEditableFields contractField = new LogEditableFields();
                                contractField.setInfoType(0);
                                contractField.setInfoContent(logInfo.getContractName());
                                logEditableFields.add(contractField);
                            }

                            if (logModel.getOpenLocal() == 1) { // 定位信息开启才拼接定位信息
                                LogEditableFields localField = new LogEditableFields();
                                localField.setInfoType(0);
                                localField.setLocal(true);
                                // An empty location name is shown as the none string;
                                // LogRowAdapter compares against that same string to decide
                                // whether a tap opens the map.
                                localField.setInfoContent(!TextUtils.isEmpty(logInfo.getLocation().getLocationName()) ? logInfo.getLocation().getLocationName() : getResources().getString(R.string.none));
                                logEditableFields.add(localField);
                            }

                            // The list is refilled in place, so the log object now carries the
                            // reshaped fields that fillLogList and LogRowAdapter read.
                            logInfo.getInfoList().clear();
                            logInfo.getInfoList().addAll(logEditableFields);
                        }
                        // View work is posted to the main thread; inside the Runnable, logInfos is
                        // the callback's local result list, not the field of the same name.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (logInfos.size() == 0) { // 没有日志
                                    contentLayout.setVisibility(View.GONE);
                                    promptLayout.setVisibility(View.VISIBLE);
                                } else {
                                    contentLayout.setVisibility(View.VISIBLE);
                                    promptLayout.setVisibility(View.GONE);
                                    // layoutColumns runs before fillLogList so columnWidth is set
                                    // and a fresh row adapter is attached before the rows are
                                    // filled.
                                    shownLogInfos.clear();
                                    shownLogInfos.addAll(logInfos);
                                    layoutColumns();
                                    fillLogList(shownLogInfos);
                                }
                                loading = false;
                                dismissProgress();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String msg) {
                        // A failure keeps the rows already shown and only reports the error;
                        // loading is reset so a later configuration change can lay out the columns
                        // again.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(getResources().getString(R.string.query_failed));
                                loading = false;
                            }
                        });
                    }
                });
    }

    /**
     * Every header total is reset first, so totals reflect only the given logs and do not pile up
     * across reloads. The input is copied before logInfos is cleared, so the method still works if
     * handed logInfos itself.
     */
    private void fillLogList(List<LogInfo> logListTemp) {
        for (LogTitleView titleView : titleViews) {
            titleView.setCount(0.0D);
        }

        List<LogInfo> logTempList = new ArrayList<>();
        logTempList.addAll(logListTemp);
        // An empty input clears both lists and refreshes both adapters, leaving an empty table.
        if (logTempList.size() == 0) {
            logInfos.clear();
            submitterNames.clear();
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
        } else {
            List<String> fillUserListTemp = new ArrayList<>();
            for (LogInfo logInfo : logTempList) {
                // A non-empty fill user is shown with the external-personnel suffix; otherwise the
                // member's display name is used.
                if (!TextUtils.isEmpty(logInfo.getFillUser())) {
                    fillUserListTemp.add(logInfo.getFillUser() + getResources().getString(R.string.external_personnel));
                } else {
                    fillUserListTemp.add(logInfo.getMember().getDisplayname());
                }

                // Numeric cells (infoType 1) add to their header's running total, which is written
                // into the header's description line. Example: three logs holding "2", "3.5" and
                // "" in the first template field give header 3 a total of 5.5.
                for (int index = 0; index < logInfo.getInfoList().size(); index++) {
                    if (logInfo.getInfoList().get(index).getInfoType() == 1) {
                        LogTitleView titleView = titleViews.get(index + 3);
                        titleView.setCount(titleView.getCount() + parseDoubleOrZero(logInfo.getInfoList().get(index).getInfoContent()));
                        titleView.setTv_desc(getResources().getString(R.string.total_count) + titleView.getCount() + ")");
                    }
                }
            }

            // Both lists are refilled in the same order, keeping submitter name i paired with log
            // i for the two adapters and for the left list's click handler.
            logInfos.clear();
            submitterNames.clear();
            logInfos.addAll(logTempList);
            submitterNames.addAll(fillUserListTemp);
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Left-column adapter: each row shows one name from submitterNames.
     */
    private class LogNameAdapter extends ViewHolderAdapter<String> {
        public LogNameAdapter(Context mContext, List<String> mModels, int mResId) {
            super(mContext, mModels, mResId);
        }

        @Override
        public void bindView(final ViewHolder holder, int position, final String name) {
            TextView tv_center = (TextView) holder.findView(R.id.tv_center);
            tv_center.setText(name);
        }
    }

    /**
     * Handles the back, export and filter buttons wired up in initViews.
     */
    private class LogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {// 返回
                finish();
            } else if (id == R.id.tv_export_logReport) {// 导出
                showProgress(getResources().getString(R.string.please_wait), false);
                // The export request carries the template id, the time window and logNo; the other
                // filter values are passed as empty strings instead.
                logApi.exportAppLog(userInfo.getAccount(), userInfo.getId(), logModel.get_id(), startTime, endTime, logNo, "", "", "", new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String requestId) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // On success only a one-button notice is shown; its confirm
                                // listener does nothing.
                                showChoiceDialog(getResources().getString(R.string.friendly_reminder), getResources().getString(R.string.report_generation_notice), getResources().getString(R.string.ok_1), "", 1, new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(getResources().getString(R.string.export_failed));
                            }
                        });
                    }
                });
            } else if(v.getId() == R.id.tv_filter_logReportActvity){//筛选
                // Passes every current filter to the filter screen, with the template and the
                // custom fields as JSON strings; the result comes back through onActivityResult
                // with request code 93.
                startActivityForResult(new Intent(LogReportActivity.this, LogReportFilterActivity.class)
                        .putExtra("logModel", JSON.toJSONString(logModel))
                        .putExtra("startTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("logNo", logNo)
                        .putExtra("selectMemberId", selectMemberId)
                        .putExtra("departmentId", departmentId)
                        .putExtra("projectId", projectId)
                        .putExtra("projectName", projectName)
                        .putExtra("contractId", contractId)
                        .putExtra("contractName", contractName)
                        .putExtra("crmName", crmName)
                        .putExtra("myCustomFields", JSON.toJSONString(customFields)), 93);
            }
        }
    }

    // 报表列标题
    public class LogTitleView extends LinearLayout {

        /**
         * fields is read only for widgetType 3, which takes its title from the field name;
         * initData sets widgetType from 0 to 6.
         */
        private LogEditableFields fields;
        private int widgetType;
        /**
         * Running total of this column's numeric cells, reset and refilled by fillLogList.
         */
        private double count;
        private TextView descView;

        /**
         * The header layout is inflated at once, so descView exists before fillLogList calls
         * setTv_desc.
         */
        public LogTitleView(Context context, int widgetType, LogEditableFields fields) {
            super(context);
            this.widgetType = widgetType;
            this.fields = fields;
            setupView(context);
        }

        private void setupView(Context context) {
            final View view = inflate(context, R.layout.view_title_logreport, this);
            TextView titleView = (TextView) view.findViewById(R.id.tv_view_titleLogReport);
            descView = (TextView) view.findViewById(R.id.tv_desc_titleLogReport);
            setBackgroundResource(R.drawable.select_xxlightgrey_lightgrey_select);
            // A widgetType outside 0 to 6 leaves the title text untouched.
            if (widgetType == 0) { // 提交人
                titleView.setText(getResources().getString(R.string.submitter));
            } else if (widgetType == 1) { // 编号
                titleView.setText(getResources().getString(R.string.Number));
            } else if (widgetType == 2) { // 提交时间
                titleView.setText(getResources().getString(R.string.submission_time));
            } else if (widgetType == 3) { // 模板字段
                titleView.setText(fields.getInfoName());
            } else if (widgetType == 4) { // 所属项目
                titleView.setText(getResources().getString(R.string.associated_project));
            } else if (widgetType == 5) { // 所属合同
                titleView.setText(getResources().getString(R.string.associated_contract));
            } else if (widgetType == 6) { // 定位信息
                titleView.setText(getResources().getString(R.string.location));
            }
        }

        public int getWidgetType() {
            return widgetType;
        }

        public LogEditableFields getFields() {
            return fields;
        }

        public void setCount(double count) {
            this.count = count;
        }

        public double getCount() {
            return count;
        }

        /**
         * Makes the description line visible on first use; fillLogList calls this only for columns
         * that have numeric cells.
         */
        public void setTv_desc(String desc) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
    }

    /**
     * Right-side adapter: one row per log, made of one text cell per header after the first, with
     * 1px dividers between cells.
     */
    private class LogRowAdapter extends ViewHolderAdapter<LogInfo> {
        public LogRowAdapter(Context mContext, List<LogInfo> mModels, int mResId) {
            super(mContext, mModels, mResId);
        }

        @Override
        public void bindView(ViewHolder holder, final int pos, final LogInfo info) {
            LinearLayout ll_item_ll_contain_40 = (LinearLayout) holder.findView(R.id.ll_item_ll_contain_40);

            // Cells are built only the first time a row view is bound; a recycled row already
            // holds them and keeps the width it was built with. Example: 5 headers give 4 cells
            // and 4 dividers, then the last divider is removed, leaving 7 children with cells at
            // 0, 2, 4 and 6.
            if (ll_item_ll_contain_40.getChildCount() == 0) {// 首次绑定时创建各列
                for (int index = 1; index < titleViews.size(); index++) {// 第一列之外的每个标题对应一个文本列
                    TextView contentTextView = new TextView(getApplicationContext());
                    contentTextView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                    contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixel(R.dimen.SmallSize));
                    contentTextView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                    contentTextView.setGravity(Gravity.CENTER);
                    contentTextView.setMaxLines(1);
                    contentTextView.setEllipsize(TextUtils.TruncateAt.END);
                    ll_item_ll_contain_40.addView(contentTextView);

                    View lineView = new View(getApplicationContext());
                    lineView.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                    lineView.setBackgroundResource(R.color.XXDeepGrey);
                    ll_item_ll_contain_40.addView(lineView);
                }
                // Dropping the trailing divider leaves dividers only between cells, matching the
                // header row.
                ll_item_ll_contain_40.removeViewAt(ll_item_ll_contain_40.getChildCount() - 1);
            }

            // Cells sit at even child indexes: 0 is the number, 2 the submit time, and field i of
            // the log at (i + 2) * 2, so field 0 lands at 4 under header 3.
            TextView logNoView = (TextView) ll_item_ll_contain_40.getChildAt(0);
            logNoView.setText(info.getBiaoDanNO());
            // Listeners are set on every bind, so a recycled cell opens the log it now shows.
            logNoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LogReportActivity.this, LogDetailActivity.class)
                            .putExtra("logId", info.get_id()));
                }
            });

            TextView submitView = (TextView) ll_item_ll_contain_40.getChildAt(2);
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LogReportActivity.this, LogDetailActivity.class)
                            .putExtra("logId", info.get_id()));
                }
            });
            // A createTime of 0 shows an empty cell rather than a formatted date.
            String fillTimeTemp = info.getCreateTime() == 0 ? "" : CommonUtils.formatTime(
                    info.getCreateTime(), "yyyy-MM-dd");
            submitView.setText(fillTimeTemp);

            for (int index = 0; index < info.getInfoList().size(); index++) {
                final LogEditableFields fields = info.getInfoList().get(index);

                final TextView contentTextView = (TextView) ll_item_ll_contain_40.getChildAt((index + 2) * 2);
                contentTextView.setText(fields.getInfoContent());
                contentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the location cell with a real name opens the map; the none
                        // placeholder and every other cell open the log detail.
                        if (fields.getIsLocal() && !fields.getInfoContent().equals(getResources().getString(R.string.none))) {
                            startActivity(new Intent(LogReportActivity.this, MapActivity.class)
                                    .putExtra("Location", info.getLocation()));
                        } else {
                            startActivity(new Intent(LogReportActivity.this, LogDetailActivity.class)
                                    .putExtra("logId", info.get_id()));
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up the table parts and wires adapters, scroll syncing and buttons; it runs once from
     * initData before the first query.
     */
    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView title = (TextView) publicTitle.findViewById(R.id.tv_title);
        title.setText(logModel.getLogName());
        LinearLayout backTextView = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        backTextView.setVisibility(View.VISIBLE);
        TextView screenTextView = (TextView) findViewById(R.id.tv_filter_logReportActvity);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content_logReportActivity);
        promptLayout = (LinearLayout) findViewById(R.id.ll_prompty_logReportActivity);
        promptText = (TextView) findViewById(R.id.tv_prompty_logReportActivity);
        frameLayout = (FrameLayout) findViewById(R.id.mFrameLayout_logReportActvity);
        TextView exportTextView = (TextView) findViewById(R.id.tv_export_logReport);

        leftTitleLayout = (LinearLayout) findViewById(R.id.ll_title_left_logReportActivity);
        SyncScrollView titleRightSsv = (SyncScrollView) findViewById(R.id.syncScrollView_title_right_logReportActivity);
        rightTitleLayout = (LinearLayout) findViewById(R.id.ll_title_right_logReportActivity);

        ListView leftListView = (ListView) findViewById(R.id.mListView_content_left_logReprotActivity);
        ViewGroup.LayoutParams lp = leftListView.getLayoutParams();
        // The left list gets the same fixed width as the first header cell, so its rows line up
        // under it.
        lp.width = LEFT_COLUMN_WIDTH;
        leftListView.setLayoutParams(lp);

        SyncScrollView contentRightSsv = (SyncScrollView) findViewById(R.id.syncScrollView_content_right_logReprotActivity);
        contentRightList = (ListView) findViewById(R.id.mListView_content_right_logReprotActivity);
        // Both adapters hold the list objects that fillLogList clears and refills, so
        // notifyDataSetChanged is enough to refresh them.
        leftListView.setAdapter(leftAdapter = new LogNameAdapter(getApplicationContext(), submitterNames, R.layout.item_tv_center_40_smallxxxdeepgrey));
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {// ListView的点击监听
                // The position indexes logInfos directly, relying on it running parallel to
                // submitterNames; a log without an id does nothing when tapped.
                LogInfo info = logInfos.get(position);//获取用户选择点击的数据
                if(!TextUtils.isEmpty(info.get_id())){
                    startActivity(new Intent(LogReportActivity.this, LogDetailActivity.class).putExtra("logId", info.get_id()));
                }
            }
        });
        rightAdapter = new LogRowAdapter(getApplicationContext(), logInfos, R.layout.item_ll_contain_40);
        contentRightList.setAdapter(rightAdapter);

        // The two lists mirror each other's vertical scrolling, and the two SyncScrollViews are
        // each given the other, linking the right header and the right body both ways.
        bindScrollSync(leftListView, contentRightList);
        titleRightSsv.setScrollView(contentRightSsv);
        contentRightSsv.setScrollView(titleRightSsv);

        LogClickListener clickListener = new LogClickListener();
        backTextView.setOnClickListener(clickListener);
        screenTextView.setOnClickListener(clickListener);
        exportTextView.setOnClickListener(clickListener);
    }

    // 左右两个列表同步滚动
    private void bindScrollSync(final ListView leftListView, final ListView rightListView) {
        // Both lists are moved to the same first position and pixel offset with
        // setSelectionFromTop. Example: if the left list's first visible item is 7 with its top at
        // -18, both lists show item 7 placed 18px above their top edge.
        leftListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle and touch-scroll states resync here; other states return early.
                if (scrollState != SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                    return;
                }

                View leftChildTop = view.getChildAt(0);
                View rightChildTop = rightListView.getChildAt(0);
                if (leftChildTop == null || rightChildTop == null) {
                    return;
                }
                int top = leftChildTop.getTop();
                int index = view.getFirstVisiblePosition();
                // Nothing is done when the tops already match, which avoids a needless relayout.
                if (top == rightChildTop.getTop()) {
                    return;
                }
                leftListView.setSelectionFromTop(index, top);
                rightListView.setSelectionFromTop(index, top);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View leftChildTop = view.getChildAt(0);
                View rightChildTop = rightListView.getChildAt(0);
                if (leftChildTop == null || rightChildTop == null) {
                    return;
                }
                int leftTop = leftChildTop.getTop();
                int rightTop = rightChildTop.getTop();
                // Offsets under 5px are left alone, so the scroll caused by a setSelectionFromTop
                // call does not keep resetting the lists.
                if (Math.abs(leftTop - rightTop) < 5) {
                    return;
                }
                leftListView.setSelectionFromTop(firstVisibleItem, leftTop);
                rightListView.setSelectionFromTop(firstVisibleItem, leftTop);
            }
        });
        // The right list drives both lists the same way, but its onScroll applies its position on
        // every callback with no threshold.
        rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                    return;
                }
                View rightChildTop = view.getChildAt(0);
                if (rightChildTop == null) {
                    return;
                }
                int top = rightChildTop.getTop();
                int leftTop = leftListView.getChildAt(0).getTop();
                int index = view.getFirstVisiblePosition();
                if (top == leftTop) {
                    return;
                }
                leftListView.setSelectionFromTop(index, top);
                rightListView.setSelectionFromTop(index, top);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View rightChildTop = view.getChildAt(0);
                if (rightChildTop == null) {
                    return;
                }
                int top = rightChildTop.getTop();
                leftListView.setSelectionFromTop(firstVisibleItem, top);
                rightListView.setSelectionFromTop(firstVisibleItem, top);
            }
        });
    }

    // 设置报表内容的布局
    private void layoutColumns() {
        // The same LogTitleView objects are added again on each call, and a view can have only one
        // parent, so both header layouts are emptied first.
        leftTitleLayout.removeAllViews();
        rightTitleLayout.removeAllViews();

        LinearLayout.LayoutParams layoutParams = null;
        // 设置第一列的宽度
        LogTitleView firstLogTitleView = titleViews.get(0);
        // The first header keeps the fixed LEFT_COLUMN_WIDTH, matching the left list set up in
        // initViews.
        layoutParams = new LinearLayout.LayoutParams(LEFT_COLUMN_WIDTH,
                ViewGroup.LayoutParams.MATCH_PARENT);
        firstLogTitleView.setLayoutParams(layoutParams);
        leftTitleLayout.addView(firstLogTitleView);

        /*设置其他列的宽度*/
        int fieldSize = COLUMN_WIDTH;
        // 屏幕方向: 竖直方向
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 按屏幕宽度计算
            fieldSize = COLUMN_WIDTH;
            // In portrait, with n right-hand columns (every title but the first), the n columns
            // plus n - 1 1px dividers are compared with the width left beside the fixed first
            // column and its 1px divider. If they fit, the columns are stretched to fill that
            // space. For example, with screenWidth 1440, LEFT_COLUMN_WIDTH 360 and n = 2,
            // 721 < 1079 gives (1440 - 360 - 1 - 1) / 2 = 539.
            if (((titleViews.size() - 1) * COLUMN_WIDTH + titleViews.size() - 2) < UCApplication.screenWidth - LEFT_COLUMN_WIDTH - 1) {// 总列宽小于UI宽度
                // Integer division drops the remainder, so up to n - 1 px can stay unfilled.
                // Otherwise fieldSize stays at COLUMN_WIDTH and the table scrolls horizontally.
                fieldSize = (UCApplication.screenWidth - LEFT_COLUMN_WIDTH - 1 - (titleViews.size() - 2)) / (titleViews.size() - 1);
            }
            // promptText is shown in portrait and hidden in landscape.
            promptText.setVisibility(View.VISIBLE);
            // 水平方向
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 按屏幕高度计算
            fieldSize = COLUMN_WIDTH;
            // Landscape uses UCApplication.screenHeight as the space to fill, with the same
            // formula; titleViews always holds at least three headers, so the divisor is at least
            // 2. Example: screenHeight 1440 and LEFT_COLUMN_WIDTH 360 with 4 right columns of 360
            // need 1443 px, which is not under 1079, so fieldSize stays COLUMN_WIDTH.
            if (((titleViews.size() - 1) * COLUMN_WIDTH + titleViews.size() - 2) < UCApplication.screenHeight - LEFT_COLUMN_WIDTH - 1) {// 总列宽小于UI宽度
                fieldSize = (UCApplication.screenHeight - LEFT_COLUMN_WIDTH - 1 - (titleViews.size() - 2)) / (titleViews.size() - 1);
            }
            promptText.setVisibility(View.GONE);
        }
        // For any other orientation value, fieldSize stays COLUMN_WIDTH and promptText keeps its
        // state. LogRowAdapter reads the chosen width when it builds cells.
        columnWidth = fieldSize; // 宽度
        LogTitleView secondLogTitleView = titleViews.get(1);
        layoutParams = new LinearLayout.LayoutParams(columnWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        secondLogTitleView.setLayoutParams(layoutParams);
        rightTitleLayout.addView(secondLogTitleView);

        // 设置右边的列标题
        for (int index = 2; index < titleViews.size(); index++) {
            // Each header from index 2 on is preceded by a 1px divider, so the header children
            // alternate title and divider just like a row's cells.
            View view = new View(getApplicationContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.color.XXDeepGrey);
            rightTitleLayout.addView(view);

            LogTitleView logTitleView = titleViews.get(index);
            layoutParams = new LinearLayout.LayoutParams(columnWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            logTitleView.setLayoutParams(layoutParams);
            rightTitleLayout.addView(logTitleView);
        }
        // ListView drops its recycled rows when given a new adapter, so rows are rebuilt with the
        // current columnWidth instead of the width they were created with.
        rightAdapter = new LogRowAdapter(getApplicationContext(), logInfos, R.layout.item_ll_contain_40);
        contentRightList.setAdapter(rightAdapter);
    }
}
