/*
 * Lists work sheets returned by WorkOrderApi.queryAppSheetAllList in a paged, pull-to-refresh
 * list, narrowed by a horizontal row of state chips, a search box and a large filter panel. All
 * criteria live in one WorkSheetFiltrate held in filterParams: pickers, date dialogs and the
 * member, attendee and asset screens write into it, refreshFilterViews copies it back onto the
 * panel, and each query turns its yyyy-MM-dd strings into millisecond bounds before sending it.
 * Full loads replace workSheets together with the template, level and satisfaction lookups that
 * the pickers read, while load-more appends a page. initViews has to run before the first query,
 * because the result callbacks use the adapter and refresh view it creates. An "update_worksheet"
 * broadcast reloads the list and scrolls back to the row last opened.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.property.AssetsSelectActivity;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.linkage.LinkagePopup;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AttendItem;
import com.telbetia.android.resource.Item;
import com.telbetia.android.resource.LabelInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetClass;
import com.telbetia.android.resource.WorkSheetFiltrate;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.resource.WorkSheetTemplateClass;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有工单
 */

public class TotalWorkSheetActivity extends UcBaseActivity {
    /**
     * Read once in initData from the application object; its account and id are the first two
     * arguments of every query in this class.
     */
    private UserInfo currentUser;
    /**
     * Also acts as a button: tapping it runs a counting query and shows "loaded/total", and full
     * loads put the plain label back.
     */
    private TextView totalNumText;//总数
    private EditText searchInput;//搜索输入框
    private LinearLayout filterLayout;
    private RecyclerView stateRecyclerView;//工单状态筛选布局
    private XRefreshView refreshView;
    private ListView workSheetListView;
    private View filterPanel;//筛选面板布局
    private ScrollView filterScrollView;
    private TextView updateTimeText;//排序按钮
    private EditText clientInput;//客户名称输入
    private EditText contactNameInput;//联系人输入
    private EditText phoneInput;//电话输入
    private TextView sheetModelText;//工单模版
    private TextView stateText;//状态筛选
    private TextView serverClassText;//服务性质筛选
    private TextView serverTypeText;//服务类别筛选
    private TextView patOverTimeText;//是否超预约时间
    private TextView slaOverTimeText;//是否超SLA
    private TextView slaProcessText;//是否超SLA过程阶段限定时效
    private TextView receiptText;//是否填写回执单
    private TextView settleStateText;//结算状态
    private TextView visitStateText;//随访状态
    /**
     * Visible only while the visit filter is set to visited; both refreshFilterViews and the
     * visit-state picker show or hide it.
     */
    private LinearLayout visitTypeLayout; // 回访方式ll
    private TextView visitTypeText;
    private TextView approvalStateText;//审核状态
    private TextView refuseText;//是否被拒绝
    private TextView satisfactionText;//客户满意度
    private TextView levelText; // 工单等级
    /**
     * Hidden part of the filter panel, toggled by the advanced text; opening it scrolls the panel
     * to its bottom.
     */
    private LinearLayout advancedLayout; // 高级设置LineLayout
    private TextView reopenText; // 是否重开
    private TextView storageText; // 回执单是否存档
    private TextView productText; // 产品
    private View filterShadowView;//筛选面板底部阴影布局
    private TextView createStartTimeText;//创建开始时间
    private TextView createEndTimeText;//创建结束时间
    private TextView arriveStartTimeText;//预约开始时间
    private TextView arriveEndTimeText;//预约结束时间
    private TextView completeStartTimeText;//完成开始时间
    private TextView completeEndTimeText;//完成结束时间
    private TextView receiptStartText; // 回执开始
    private TextView receiptEndText; // 回执结束
    private TextView creatorText;//创建人
    private TextView sendMemberText;//执行人
    private TextView dealMemberText;//负责人
    private TextView attendText;//同事参与
    private TextView visitorText;// 查阅
    private TextView labelText; // 工单标签
    private EditText remarkInput; // 备注
    private EditText locationInput; // 地点或地址

    /**
     * Shared with WorkSheetListAdapter, so it is cleared and refilled in place and the adapter is
     * then told to redraw.
     */
    private List<WorkSheet> workSheets;//工单列表数据源
    private WorkSheetListAdapter workSheetAdapter;//工单列表适配器
    /**
     * Chips in display order; each value is the state code as text, with "-1" for all, so a chip's
     * index is its code plus one for codes -1 to 7, while the paused chip (code 9) sits at index
     * 9.
     */
    private List<Item> filterItems;//工单状态筛选条目数据源
    private FilterItemAdapter filterItemAdapter;//工单状态筛选条目适配器
    /**
     * The one holder of the current criteria; a chip tap and the restore button replace the whole
     * object, so it has to be read through this field at the time of use rather than kept in a
     * local.
     */
    private WorkSheetFiltrate filterParams;//工单筛选条件对象
    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to the
     * "update_worksheet" action.
     */
    private WorkSheetUpdateReceiver updateReceiver;//工单变更的广播接收器
    /**
     * Taken from the "workbench_mode" extra, -1 when absent, and passed unchanged to every query.
     */
    private int workbenchMode = -1;//工作台模式
    /**
     * Zero for every full load; onLoadMore derives it from the number of rows already loaded.
     */
    private int pageOffset = 0;//加载数据的分页偏移
    /**
     * Template classes used to group templates in the template picker; it is filled only by the
     * pull-to-refresh result, so it stays empty until that path has run once.
     */
    private List<WorkSheetTemplateClass> templateClasses = new ArrayList<>();
    /**
     * Templates from the latest full load, looked up by the template id stored in filterParams to
     * show the chosen template's name and to build the template picker.
     */
    private Map<String, WorkSheetModel> workSheetModels = new HashMap<>();//工单模板Map
    /**
     * Service classes of the chosen template, parsed from its serviceClassId field source; while
     * empty, the service class picker refuses to open.
     */
    private List<WorkSheetClass> serviceClasses = new ArrayList<>();//服务性质数据源
    /**
     * Labels of the chosen template, parsed from its labelList field source; while empty, the
     * label picker refuses to open.
     */
    private List<LabelInfo> serviceLabels = new ArrayList<>(); // 工单标签
    /**
     * Satisfaction id to display name from the latest full load; the satisfaction picker lists its
     * entries and refreshFilterViews resolves the chosen id through it.
     */
    private Map<String, String> callVisitLevelMap = new HashMap<>();//客户满意度Map
    /**
     * Level options from the latest full load, listed after a leading "please select" entry in the
     * level picker and matched by id in refreshFilterViews.
     */
    private List<LabelInfo> levels = new ArrayList<>(); // 工单等级;
    /**
     * Set by tapping the total text; while true, load-more keeps the "loaded/total" text current.
     * Pull-to-refresh results and chip taps reset it to false.
     */
    private boolean showTotalCount = false;//是否显示完整总条数
    /**
     * Last total returned under the "totalNum" key by the counting query, reused by load-more
     * while showTotalCount is set.
     */
    private int totalCount = 0;
    /**
     * Assets chosen on the asset screen; sent back to it as JSON so they appear preselected, and
     * cleared by the restore button.
     */
    private List<Asset> selectedAssets = new ArrayList<>();
    /**
     * Position of the row last opened in the detail screen, copied into refreshPosition when an
     * update broadcast arrives.
     */
    private int clickedPosition = 0;
    /**
     * Row to scroll back to after a broadcast-driven refresh; while non-zero, full loads ask for
     * enough rows to include it, and it returns to zero once the list has been scrolled there.
     */
    private int refreshPosition = 0;

    /**
     * Builds the layout and data first and only then listens for changes; initData already starts
     * the first query, so the receiver covers updates arriving after that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_work_sheet);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);//软键盘弹出时不调整布局
        initData();
        //注册工单的监听变更
        updateReceiver = new WorkSheetUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_worksheet");
        // The filter lets through only the "update_worksheet" action, which the receiver checks
        // again.
        registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * Undoes the registration made in onCreate; the null check covers a destroy reached before the
     * receiver was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销工单的监听变更
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The user info supplies the account and id of every request, so it has to be set before
        // any query below is started.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        workSheets = new ArrayList<>();
        //可供选择的工单状态条目数据
        filterItems = new ArrayList<>();
        // Chip values are the state codes the server receives; "-1" is the all marker and is
        // stripped from the state list before each request.
        filterItems.add(new Item(getResources().getString(R.string.All), String.valueOf(-1), false));
        filterItems.add(new Item(getResources().getString(R.string.Pending_Assignment), String.valueOf(0), false));
        filterItems.add(new Item(getResources().getString(R.string.Work_Order_Pool), String.valueOf(1), false));
        filterItems.add(new Item(getResources().getString(R.string.Pending_Acceptance), String.valueOf(2), false));
        filterItems.add(new Item(getResources().getString(R.string.Accepted), String.valueOf(3), false));
        filterItems.add(new Item(getResources().getString(R.string.In_Progress), String.valueOf(4), false));
        filterItems.add(new Item(getResources().getString(R.string.Completed), String.valueOf(5), false));
        filterItems.add(new Item(getResources().getString(R.string.Closed), String.valueOf(6), false));
        filterItems.add(new Item(getResources().getString(R.string.Cancelled), String.valueOf(7), false));
        // No chip has code 8; the paused state uses 9, which is why chip index and code differ for
        // this entry.
        filterItems.add(new Item(getResources().getString(R.string.status_paused), String.valueOf(9), false));
        //工单筛选条件对象
        filterParams = new WorkSheetFiltrate();
        Intent intent = getIntent();
        // -1 when the extra is missing; the value is sent unchanged as the workbench mode of every
        // query.
        workbenchMode = intent.getIntExtra("workbench_mode", -1);
        List<Integer> workSheetEntityStates = new ArrayList<>();
        workSheetEntityStates.add(-1);//全部
        // Without a state list extra the filter starts as [-1], the all marker, which initViews
        // shows as the All chip and each query strips to an empty list.
        List<Integer> workSheetStates = intent.getIntegerArrayListExtra("workSheetState") != null ? intent.getIntegerArrayListExtra("workSheetState") : workSheetEntityStates;//工单状态
        // Every date extra is turned into "" when missing, so the empty check used by the queries
        // treats it as no bound.
        String createStartTime = TextUtils.isEmpty(intent.getStringExtra("createStartTime")) ? "" : intent.getStringExtra("createStartTime");//创建工单开始时间
        String createEndTime = TextUtils.isEmpty(intent.getStringExtra("createEndTime")) ? "" : intent.getStringExtra("createEndTime");//创建工单结束时间
        String arriveStartTime = TextUtils.isEmpty(intent.getStringExtra("arriveStartTime")) ? "" : intent.getStringExtra("arriveStartTime"); //预约开始时间
        String arriveEndTime = TextUtils.isEmpty(intent.getStringExtra("arriveEndTime")) ? "" : intent.getStringExtra("arriveEndTime");//预约结束时间
        String completeStartTime = TextUtils.isEmpty(intent.getStringExtra("completeStartTime")) ? "" : intent.getStringExtra("completeStartTime");//完成时间开始
        String completeEndTime = TextUtils.isEmpty(intent.getStringExtra("completeEndTime")) ? "" : intent.getStringExtra("completeEndTime");//完成时间结束
        String labelId = !TextUtils.isEmpty(intent.getStringExtra("labelId")) ? intent.getStringExtra("labelId") : "";//标签
        // Clear and addAll fill the list object returned by filterParams instead of handing it the
        // intent's list.
        filterParams.getWorkSheetState().clear();
        filterParams.getWorkSheetState().addAll(workSheetStates);
        // When either create date is passed, the first query goes through loadWorkSheets and keeps
        // this range. Otherwise reloadWorkSheets applies the default 90-day create range. The
        // state list, arrive, complete and label extras are kept.
        filterParams.setCreateStartTime(createStartTime);
        filterParams.setCreateEndTime(createEndTime);
        filterParams.setArriveStartTime(arriveStartTime);
        filterParams.setArriveEndTime(arriveEndTime);
        filterParams.setCompleteStartTime(completeStartTime);
        filterParams.setCompleteEndTime(completeEndTime);
        filterParams.setLabelId(labelId);
        // Views are built before the first query because its callbacks touch the adapter and the
        // refresh view, and setDefaultDateRange writes into date text views created here;
        // filterParams already holds the extras at this point because initViews displays them.
        initViews();
        if (TextUtils.isEmpty(createStartTime) && TextUtils.isEmpty(createEndTime)) {
            reloadWorkSheets();
        } else {
            loadWorkSheets();
        }
    }

    /**
     * 加载数据（不重置默认创建时间）
     */
    private void loadWorkSheets() {
        //进度条显示
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        //加载的偏移位置是0
        pageOffset = 0;
        //每页加载数据量为10,如果是恢复位置需相应调整
        int count = 10;
        // One page is 10 rows; when a row must be restored, enough whole pages are requested to
        // include it. Example: refreshPosition 23 gives 23 / 10 = 2, plus one is 3 pages, so 30
        // rows and row 23 is among them. With 0 only the first page is fetched.
        if (refreshPosition != 0) {
            count = 10 * (refreshPosition / 10 + 1);
        }
        //创建开始时间
        long createStartTime = TextUtils.isEmpty(filterParams.getCreateStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCreateStartTime(), "yyyy-MM-dd").getTime();
        //创建结束时间
        long createEndTime = TextUtils.isEmpty(filterParams.getCreateEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCreateEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
        //预约开始时间
        long arriveStartTime = TextUtils.isEmpty(filterParams.getArriveStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getArriveStartTime(), "yyyy-MM-dd").getTime();
        //预约结束时间
        long arriveEndTime = TextUtils.isEmpty(filterParams.getArriveEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getArriveEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
        //完成开始时间
        long completeStartTime = TextUtils.isEmpty(filterParams.getCompleteStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCompleteStartTime(), "yyyy-MM-dd").getTime();
        //完成结束时间
        long completeEndTime = TextUtils.isEmpty(filterParams.getCompleteEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCompleteEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

        //回执开始时间
        long receiptStartTime = TextUtils.isEmpty(filterParams.getReceiptStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getReceiptStartTime(), "yyyy-MM-dd").getTime();
        //回执结束时间
        long receiptEndTime = TextUtils.isEmpty(filterParams.getReceiptEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getReceiptEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

        // Each date above became a millisecond bound: a start date is the start of that day, an
        // end date is the start of the next day minus 1 ms, so the whole end day counts, and an
        // empty string is sent as -1. Integer.valueOf makes remove take an object, so the -1 all
        // marker is dropped by value rather than the element at index -1 being removed, and All
        // reaches the server as an empty state list.
        filterParams.getWorkSheetState().remove(Integer.valueOf(-1));
        // The argument order is the same in all five calls to queryAppSheetAllList in this class,
        // so adding a criterion means changing each of them.
        WorkOrderApi.getInstance().queryAppSheetAllList(currentUser.getAccount(),
                currentUser.getId(),
                filterParams.getInputContent(),
                filterParams.getWorkSheetState(),
                filterParams.getUpdateTime(),
                filterParams.getClientName(),
                filterParams.getContactName(),
                filterParams.getContactMobile(),
                filterParams.getWorkSheetModel(),
                filterParams.getServerClass(),
                filterParams.getServerType(),
                filterParams.getIsPatOverTime(),
                filterParams.getIsSlaOverTime(),
                filterParams.getSlaProcess(),
                filterParams.getIsReceipt(),
                filterParams.getIsSettleState(),
                filterParams.getIsVisit(),
                filterParams.getApprovalState(),
                filterParams.getIs_refuse(),
                filterParams.getSatisfactionState(),
                filterParams.getLevelId(),
                createStartTime,
                createEndTime,
                arriveStartTime,
                arriveEndTime,
                completeStartTime,
                completeEndTime,
                filterParams.getCreator(),
                filterParams.getSendMember(),
                filterParams.getAssignee(),
                filterParams.getAttendMember(),
                filterParams.getVisitorMemberList(), // Visitor
                filterParams.getLabelId(),
                filterParams.getRemark(),
                filterParams.getLocation(),
                pageOffset,
                count,
                workbenchMode,
                filterParams.getIsReOpen(),
                filterParams.getReceipt_storage(),
                filterParams.getProductid(),
                receiptStartTime,
                receiptEndTime,
                false, //不统计总数=false
                filterParams.getVisitType(),
                new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int indexOfTask, Map<String, Object> results) {
                        // List, adapter and view changes are moved onto the main thread; the API
                        // callback is not assumed to arrive there.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //关闭进度条显示
                                dismissProgress();
                                //工单模板数据
                                workSheetModels.clear();
                                // All lookups are cleared and refilled from the same response so
                                // pickers and refreshFilterViews match this load; templateClasses
                                // is left as it was, unlike the pull-to-refresh path.
                                levels.clear();
                                callVisitLevelMap.clear();
                                workSheets.clear();
                                // The casts assume the result map holds these keys with these
                                // types; putAll and addAll throw NullPointerException when handed
                                // null.
                                workSheetModels.putAll((Map<String, WorkSheetModel>) results.get("workSheetModelMap"));
                                levels.addAll((List<LabelInfo>) results.get("levelList")); // 工单等级
                                callVisitLevelMap.putAll((Map<String, String>) results.get("callVisitLevelMap"));
                                workSheets.addAll((List<WorkSheet>) results.get("workSheets"));
                                workSheetAdapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                // Fewer rows than a page means nothing more to load. Example: 7
                                // rows turns load-more off; 10 rows leaves it on and the next
                                // load-more asks for page 1.
                                refreshView.setLoadComplete(workSheets.size() < 10);
                                refreshView.enableEmptyView(workSheets.size() == 0);
                                // Restores the row after a broadcast refresh; if fewer rows came
                                // back than needed, the last row is used instead, so
                                // refreshPosition 23 with 18 rows selects row 17.
                                if (refreshPosition != 0) {
                                    final int finalPosition = refreshPosition < workSheets.size() ? refreshPosition : workSheets.size() - 1;
                                    // Posted so the selection runs after the list has laid out the
                                    // new rows; both positions are reset there, so later loads
                                    // fall back to single pages.
                                    refreshView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshPosition = 0;
                                            clickedPosition = 0;
                                            workSheetListView.setSelection(finalPosition);
                                        }
                                    });
                                }
                                // Puts the plain label back, replacing any "loaded/total" text
                                // from an earlier count.
                                totalNumText.setText(getResources().getString(R.string.sheet_total_num));
                            }
                        });

                    }

                    // On failure the previous rows stay on screen; the empty view appears only
                    // when nothing had been loaded.
                    @Override
                    public void onFailure(int statusCode, String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //关闭进度条显示
                                dismissProgress();
                                // The message is shown as the API callback passed it.
                                showToast(error);
                                refreshView.stopRefresh();
                                refreshView.enableEmptyView(workSheets.size() == 0);
                            }
                        });
                    }
                });
    }

    /**
     * 刷新数据
     */
    private void reloadWorkSheets() {
        //跳转时需要默认分别赋予创建时间
        setDefaultDateRange();
        //进度条显示
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        //加载的偏移位置是0
        pageOffset = 0;
        //每页加载数据量为10,如果是恢复位置需相应调整
        int count = 10;
        // setDefaultDateRange has just replaced the create range with the last 90 days, so this
        // path discards any create dates held in filterParams. The page maths match
        // loadWorkSheets: refreshPosition 5 gives 5 / 10 + 1 = 1 page, so 10 rows.
        if (refreshPosition != 0) {
            count = 10 * (refreshPosition / 10 + 1);
        }
        //创建开始时间
        long createStartTime = TextUtils.isEmpty(filterParams.getCreateStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCreateStartTime(), "yyyy-MM-dd").getTime();
        //创建结束时间
        long createEndTime = TextUtils.isEmpty(filterParams.getCreateEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCreateEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
        //预约开始时间
        long arriveStartTime = TextUtils.isEmpty(filterParams.getArriveStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getArriveStartTime(), "yyyy-MM-dd").getTime();
        //预约结束时间
        long arriveEndTime = TextUtils.isEmpty(filterParams.getArriveEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getArriveEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
        //完成开始时间
        long completeStartTime = TextUtils.isEmpty(filterParams.getCompleteStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCompleteStartTime(), "yyyy-MM-dd").getTime();
        //完成结束时间
        long completeEndTime = TextUtils.isEmpty(filterParams.getCompleteEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCompleteEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

        //回执开始时间
        long receiptStartTime = TextUtils.isEmpty(filterParams.getReceiptStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getReceiptStartTime(), "yyyy-MM-dd").getTime();
        //回执结束时间
        long receiptEndTime = TextUtils.isEmpty(filterParams.getReceiptEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getReceiptEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

        // Strips the all marker; a tap on the All chip adds -1, and this removal turns it into an
        // empty state list.
        filterParams.getWorkSheetState().remove(Integer.valueOf(-1));
        // Same request as loadWorkSheets apart from the create range set at the top of this
        // method.
        WorkOrderApi.getInstance().queryAppSheetAllList(currentUser.getAccount(),
                currentUser.getId(),
                filterParams.getInputContent(),
                filterParams.getWorkSheetState(),
                filterParams.getUpdateTime(),
                filterParams.getClientName(),
                filterParams.getContactName(),
                filterParams.getContactMobile(),
                filterParams.getWorkSheetModel(),
                filterParams.getServerClass(),
                filterParams.getServerType(),
                filterParams.getIsPatOverTime(),
                filterParams.getIsSlaOverTime(),
                filterParams.getSlaProcess(),
                filterParams.getIsReceipt(),
                filterParams.getIsSettleState(),
                filterParams.getIsVisit(),
                filterParams.getApprovalState(),
                filterParams.getIs_refuse(),
                filterParams.getSatisfactionState(),
                filterParams.getLevelId(),
                createStartTime,
                createEndTime,
                arriveStartTime,
                arriveEndTime,
                completeStartTime,
                completeEndTime,
                filterParams.getCreator(),
                filterParams.getSendMember(),
                filterParams.getAssignee(),
                filterParams.getAttendMember(),
                filterParams.getVisitorMemberList(), // Visitor
                filterParams.getLabelId(),
                filterParams.getRemark(),
                filterParams.getLocation(),
                pageOffset,
                count,
                workbenchMode,
                filterParams.getIsReOpen(),
                filterParams.getReceipt_storage(),
                filterParams.getProductid(),
                receiptStartTime,
                receiptEndTime,
                false, //不统计总数=false
                filterParams.getVisitType(),
                new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int indexOfTask, Map<String, Object> results) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //关闭进度条显示
                                dismissProgress();
                                //工单模板数据
                                workSheetModels.clear();
                                levels.clear();
                                callVisitLevelMap.clear();
                                workSheets.clear();
                                // Response handling matches loadWorkSheets; this path starts from
                                // initData and from chip taps, behind its own progress dialog
                                // rather than the pull indicator.
                                workSheetModels.putAll((Map<String, WorkSheetModel>) results.get("workSheetModelMap"));
                                levels.addAll((List<LabelInfo>) results.get("levelList")); // 工单等级
                                callVisitLevelMap.putAll((Map<String, String>) results.get("callVisitLevelMap"));
                                workSheets.addAll((List<WorkSheet>) results.get("workSheets"));
                                workSheetAdapter.notifyDataSetChanged();
                                // Same one-page rule: fewer than 10 rows means there is no next
                                // page.
                                refreshView.setLoadComplete(workSheets.size() < 10);
                                refreshView.enableEmptyView(workSheets.size() == 0);
                                if (refreshPosition != 0) {
                                    // Clamped to the last loaded row when the list came back
                                    // shorter than the saved position.
                                    final int finalPosition = refreshPosition < workSheets.size() ? refreshPosition : workSheets.size() - 1;
                                    refreshView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshPosition = 0;
                                            clickedPosition = 0;
                                            workSheetListView.setSelection(finalPosition);
                                        }
                                    });
                                }
                                totalNumText.setText(getResources().getString(R.string.sheet_total_num));
                            }
                        });

                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //关闭进度条显示
                                dismissProgress();
                                // Previous rows stay and the empty view shows only when there are
                                // none.
                                showToast(error);
                                refreshView.enableEmptyView(workSheets.size() == 0);
                            }
                        });
                    }
                });


    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //加载Watermark
        WatermarkDrawable.applyWatermark(findViewById(R.id.rl_total_work_sheet));
        // The title text and back button are looked up inside the publicTitle view; the back
        // button's click is handled by FilterClickListener, which finishes the activity.
        View topBar = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) topBar.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.All_Work_Orders));
        LinearLayout backButton = (LinearLayout) topBar.findViewById(R.id.img_pb_title_back);
        backButton.setVisibility(View.VISIBLE);
        // totalNumText is also clickable: FilterClickListener runs the counting query when it is
        // tapped.
        totalNumText = (TextView) findViewById(R.id.sheet_num);
        filterLayout = (LinearLayout) findViewById(R.id.ll_fliter_TotalWorkSheetActivity);
        searchInput = (EditText) findViewById(R.id.et_fliter_input_TotalWorkSheetActivity);
        ImageView searchButton = (ImageView) findViewById(R.id.img_fliter_search_TotalWorkSheetActivity);//搜索按钮
        ImageView otherFilterButton = (ImageView) findViewById(R.id.img_fliter_otherFilter_TotalWorkSheetActivity);//其他筛选项按钮
        stateRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView_workSheetState_TotalWorkSheetActivity);
        refreshView = (XRefreshView) findViewById(R.id.mXRefreshView_TotalWorkSheetActivity);
        workSheetListView = (ListView) findViewById(R.id.mListView_TotalWorkSheetActivity);
        filterPanel = findViewById(R.id.view_worksheetFiltrate);
        filterScrollView = (ScrollView) findViewById(R.id.mScrollView_worksheetFiltrate);
        // Every panel control is found inside filterPanel, the view that is shown and hidden as a
        // whole.
        updateTimeText = (TextView) filterPanel.findViewById(R.id.tv_updateTime_worksheetFiltrate);
        clientInput = (EditText) filterPanel.findViewById(R.id.et_client_worksheetFiltrate);
        contactNameInput = (EditText) filterPanel.findViewById(R.id.et_contactName_worksheetFiltrate);
        phoneInput = (EditText) filterPanel.findViewById(R.id.et_phone_worksheetFiltrate);
        sheetModelText = (TextView) filterPanel.findViewById(R.id.tv_sheetModel_worksheetFiltrate);
        stateText = (TextView) filterPanel.findViewById(R.id.tv_state_worksheetFiltrate);
        serverClassText = (TextView) filterPanel.findViewById(R.id.tv_serverClass_worksheetFiltrate);
        serverTypeText = (TextView) filterPanel.findViewById(R.id.tv_serverType_worksheetFiltrate);
        patOverTimeText = (TextView) filterPanel.findViewById(R.id.tv_isTimeOut_worksheetFiltrate);
        slaOverTimeText = (TextView) filterPanel.findViewById(R.id.tv_isSlaTimeOut_worksheetFiltrate);
        slaProcessText = (TextView) filterPanel.findViewById(R.id.tv_isSlaProcessTimeOut_worksheetFiltrate);
        receiptText = (TextView) filterPanel.findViewById(R.id.tv_isReceipt_worksheetFiltrate);
        settleStateText = (TextView) filterPanel.findViewById(R.id.tv_settleState_worksheetFiltrate);
        visitStateText = (TextView) filterPanel.findViewById(R.id.tv_visitState_worksheetFiltrate);
        visitTypeLayout = (LinearLayout) filterPanel.findViewById(R.id.ll_visitType_worksheetFiltrate);
        visitTypeText = (TextView) filterPanel.findViewById(R.id.tv_visitType_worksheetFiltrate);
        approvalStateText = (TextView) filterPanel.findViewById(R.id.tv_approvalState_worksheetFiltrate);
        refuseText = (TextView) filterPanel.findViewById(R.id.tv_is_refuse_worksheetFiltrate);
        satisfactionText = (TextView) filterPanel.findViewById(R.id.tv_satisfaction_worksheetFiltrate);
        levelText = (TextView) filterPanel.findViewById(R.id.tv_level_worksheetFiltrate);
        TextView advanceText = (TextView) filterPanel.findViewById(R.id.tv_advanced_worksheetFiltrate);
        advancedLayout = (LinearLayout) filterPanel.findViewById(R.id.ll_advanced_worksheetFiltrate);
        createStartTimeText = (TextView) filterPanel.findViewById(R.id.tv_createrStartTime_worksheetFiltrate);
        createEndTimeText = (TextView) filterPanel.findViewById(R.id.tv_createrEndTime_worksheetFiltrate);
        arriveStartTimeText = (TextView) filterPanel.findViewById(R.id.tv_arriveStartTime_worksheetFiltrate);
        arriveEndTimeText = (TextView) filterPanel.findViewById(R.id.tv_arriveEndTime_worksheetFiltrate);
        completeStartTimeText = (TextView) filterPanel.findViewById(R.id.tv_completeStartTime_worksheetFiltrate);
        completeEndTimeText = (TextView) filterPanel.findViewById(R.id.tv_completeEndTime_worksheetFiltrate);
        creatorText = (TextView) filterPanel.findViewById(R.id.tv_creator_worksheetFiltrate);
        sendMemberText = (TextView) filterPanel.findViewById(R.id.tv_sendMember_worksheetFiltrate);
        dealMemberText = (TextView) filterPanel.findViewById(R.id.tv_dealMember_worksheetFiltrate);
        attendText = (TextView) filterPanel.findViewById(R.id.tv_attend_worksheetFiltrate);
        visitorText = (TextView) filterPanel.findViewById(R.id.tv_visitor_worksheetFiltrate);
        labelText = (TextView) filterPanel.findViewById(R.id.tv_label_worksheetFiltrate);
        reopenText = (TextView) filterPanel.findViewById(R.id.tv_reopen_worksheetFiltrate);
        remarkInput = (EditText) filterPanel.findViewById(R.id.et_remark_worksheetFiltrate);
        locationInput = (EditText) filterPanel.findViewById(R.id.et_location_worksheetFiltrate);
        storageText = filterPanel.findViewById(R.id.tv_storage_worksheetFiltrate);
        productText = filterPanel.findViewById(R.id.tv_product_worksheetFiltrate);
        receiptStartText = filterPanel.findViewById(R.id.tv_receipt_start_worksheetFiltrate);
        receiptEndText = filterPanel.findViewById(R.id.tv_receipt_end_worksheetFiltrate);
        Button restoreButton = (Button) filterPanel.findViewById(R.id.bt_restore_workSheetFiltrate);
        Button confirmButton = (Button) filterPanel.findViewById(R.id.bt_comfirm_workSheetFiltrate);
        filterShadowView = filterPanel.findViewById(R.id.view_shadow_workSheetFiltrate);
        // Handles the keyboard's search action; other editor actions return false so their default
        // handling still runs.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                //在文本框中点击键盘上搜索按钮时触发
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed on this path, while the search button and chip taps
                    // store it untrimmed.
                    filterParams.setInputContent(searchInput.getText().toString().trim());
                    //开始刷新数据
                    refreshView.startRefresh();
                    // Returning true consumes the action; startRefresh above leads into the
                    // onRefresh listener, which queries with the new text.
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Horizontal strip of state chips backed by filterItems.
        stateRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds a transparent 5 dp gap between neighbouring chips.
        stateRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 5), CommonUtils.getColor(R.color.transparent)));
        //工单状态过滤适配器
        filterItemAdapter = new FilterItemAdapter(getApplicationContext(), R.layout.item_tv_select_blue_bottom, filterItems);
        // The adapter shares filterItems, so selectStateFilter only flips isSelect flags and
        // notifies it.
        stateRecyclerView.setAdapter(filterItemAdapter);
        filterItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A chip tap starts from a fresh WorkSheetFiltrate, so every panel criterion,
                // including dates and members, is dropped; only the search text carries over and
                // the state list becomes the chip's single code.
                showTotalCount = false;
                //刷新筛选条件
                filterParams = new WorkSheetFiltrate();
                filterParams.setInputContent(searchInput.getText().toString());
                filterParams.getWorkSheetState().clear();
                // The chip value is parsed back into its code; for All this adds -1, which the
                // query later strips.
                filterParams.getWorkSheetState().add(Integer.parseInt(filterItems.get(position).getValue()));
                // Highlights the tapped chip by its code.
                selectStateFilter(Integer.parseInt(filterItems.get(position).getValue()));
                // Redraws the panel from the fresh filter; reloadWorkSheets then sets the default
                // 90-day create range before querying.
                refreshFilterViews();
                //刷新数据
                reloadWorkSheets();
            }
        });
        //设置XRefreshView配置
        refreshView.setPullLoadEnable(true);
        // Inflated with the refresh view as parent for layout params but not attached;
        // setEmptyView takes it over.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyText.setText(getResources().getString(R.string.No_Current_Work_Orders));
        refreshView.setEmptyView(emptyView);
        // Pull-down and load-more both run through this listener, and startRefresh calls elsewhere
        // in this class lead into its onRefresh.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A refresh restarts at page zero; the count grows only when a row has to be
                // restored, as in loadWorkSheets.
                pageOffset = 0;
                int count = 10;
                if (refreshPosition != 0) {
                    count = 10 * (refreshPosition / 10 + 1);
                }
                //创建开始时间
                long createStartTime = TextUtils.isEmpty(filterParams.getCreateStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCreateStartTime(), "yyyy-MM-dd").getTime();
                //创建结束时间
                long createEndTime = TextUtils.isEmpty(filterParams.getCreateEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCreateEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
                //预约开始时间
                long arriveStartTime = TextUtils.isEmpty(filterParams.getArriveStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getArriveStartTime(), "yyyy-MM-dd").getTime();
                //预约结束时间
                long arriveEndTime = TextUtils.isEmpty(filterParams.getArriveEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getArriveEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
                //完成开始时间
                long completeStartTime = TextUtils.isEmpty(filterParams.getCompleteStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCompleteStartTime(), "yyyy-MM-dd").getTime();
                //完成结束时间
                long completeEndTime = TextUtils.isEmpty(filterParams.getCompleteEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCompleteEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

                //回执开始时间
                long receiptStartTime = TextUtils.isEmpty(filterParams.getReceiptStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getReceiptStartTime(), "yyyy-MM-dd").getTime();
                //回执结束时间
                long receiptEndTime = TextUtils.isEmpty(filterParams.getReceiptEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getReceiptEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

                // Strips the all marker so All is sent as an empty list.
                filterParams.getWorkSheetState().remove(Integer.valueOf(-1));
                // Unlike reloadWorkSheets, the create range is whatever filterParams holds, so
                // dates set in the panel survive a pull or a search.
                WorkOrderApi.getInstance().queryAppSheetAllList(currentUser.getAccount(),
                        currentUser.getId(),
                        filterParams.getInputContent(),
                        filterParams.getWorkSheetState(),
                        filterParams.getUpdateTime(),
                        filterParams.getClientName(),
                        filterParams.getContactName(),
                        filterParams.getContactMobile(),
                        filterParams.getWorkSheetModel(),
                        filterParams.getServerClass(),
                        filterParams.getServerType(),
                        filterParams.getIsPatOverTime(),
                        filterParams.getIsSlaOverTime(),
                        filterParams.getSlaProcess(),
                        filterParams.getIsReceipt(),
                        filterParams.getIsSettleState(),
                        filterParams.getIsVisit(),
                        filterParams.getApprovalState(),
                        filterParams.getIs_refuse(),
                        filterParams.getSatisfactionState(),
                        filterParams.getLevelId(),
                        createStartTime,
                        createEndTime,
                        arriveStartTime,
                        arriveEndTime,
                        completeStartTime,
                        completeEndTime,
                        filterParams.getCreator(),
                        filterParams.getSendMember(),
                        filterParams.getAssignee(),
                        filterParams.getAttendMember(),
                        filterParams.getVisitorMemberList(),
                        filterParams.getLabelId(),
                        filterParams.getRemark(),
                        filterParams.getLocation(),
                        pageOffset,
                        count,
                        workbenchMode,
                        filterParams.getIsReOpen(),
                        filterParams.getReceipt_storage(),
                        filterParams.getProductid(),
                        receiptStartTime,
                        receiptEndTime,
                        false, //不统计总数=false
                        filterParams.getVisitType(),
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int indexOfTask, Map<String, Object> results) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The only place templateClasses is filled; it is cleared
                                        // and refilled with the other lookups so the template
                                        // picker reflects this response.
                                        templateClasses.clear();
                                        workSheetModels.clear();
                                        levels.clear();
                                        callVisitLevelMap.clear();
                                        workSheets.clear();
                                        workSheetModels.putAll((Map<String, WorkSheetModel>) results.get("workSheetModelMap"));
                                        templateClasses.addAll((List<WorkSheetTemplateClass>) results.get("templateClassList"));
                                        levels.addAll((List<LabelInfo>) results.get("levelList"));
                                        callVisitLevelMap.putAll((Map<String, String>) results.get("callVisitLevelMap"));
                                        workSheets.addAll((List<WorkSheet>) results.get("workSheets"));
                                        workSheetAdapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        // Page rule again: 9 rows ends loading, 10 rows keeps
                                        // load-more on.
                                        refreshView.setLoadComplete(workSheets.size() < 10);
                                        refreshView.enableEmptyView(workSheets.size() == 0);
                                        if (refreshPosition != 0) {
                                            final int finalPosition = refreshPosition < workSheets.size() ? refreshPosition : workSheets.size() - 1;
                                            refreshView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshPosition = 0;
                                                    clickedPosition = 0;
                                                    workSheetListView.setSelection(finalPosition);
                                                }
                                            });
                                        }
                                        // Any earlier total no longer matches the refreshed list,
                                        // so the count text returns to the label until the total
                                        // is tapped again.
                                        showTotalCount = false;
                                        totalNumText.setText(getResources().getString(R.string.sheet_total_num));
                                    }
                                });


                            }

                            @Override
                            public void onFailure(int statusCode, String error) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The refresh indicator is stopped on failure as well so
                                        // the list does not stay in the pulling state; rows
                                        // already shown stay.
                                        showToast(error);
                                        refreshView.stopRefresh();
                                        refreshView.enableEmptyView(workSheets.size() == 0);
                                    }
                                });

                            }
                        });
            }

            // Load-more keeps the current filter and appends one page; it leaves the lookups from
            // the last full load untouched.
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // pageOffset counts pages, not rows, and is taken from the rows already loaded:
                // after 10 rows the next page is 1, after a 30-row restore it is 3. This request
                // always asks for 10 rows.
                pageOffset = workSheets.size() / 10;
                //创建开始时间
                long createStartTime = TextUtils.isEmpty(filterParams.getCreateStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCreateStartTime(), "yyyy-MM-dd").getTime();
                //创建结束时间
                long createEndTime = TextUtils.isEmpty(filterParams.getCreateEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCreateEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
                //预约开始时间
                long arriveStartTime = TextUtils.isEmpty(filterParams.getArriveStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getArriveStartTime(), "yyyy-MM-dd").getTime();
                //预约结束时间
                long arriveEndTime = TextUtils.isEmpty(filterParams.getArriveEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getArriveEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
                //完成开始时间
                long completeStartTime = TextUtils.isEmpty(filterParams.getCompleteStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCompleteStartTime(), "yyyy-MM-dd").getTime();
                //完成结束时间
                long completeEndTime = TextUtils.isEmpty(filterParams.getCompleteEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCompleteEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

                //回执开始时间
                long receiptStartTime = TextUtils.isEmpty(filterParams.getReceiptStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getReceiptStartTime(), "yyyy-MM-dd").getTime();
                //回执结束时间
                long receiptEndTime = TextUtils.isEmpty(filterParams.getReceiptEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getReceiptEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

                // Same all-marker removal as the full loads.
                filterParams.getWorkSheetState().remove(Integer.valueOf(-1));
                // The fixed 10 is one page; the larger restore count applies only to full loads.
                WorkOrderApi.getInstance().queryAppSheetAllList(currentUser.getAccount(),
                        currentUser.getId(),
                        filterParams.getInputContent(),
                        filterParams.getWorkSheetState(),
                        filterParams.getUpdateTime(),
                        filterParams.getClientName(),
                        filterParams.getContactName(),
                        filterParams.getContactMobile(),
                        filterParams.getWorkSheetModel(),
                        filterParams.getServerClass(),
                        filterParams.getServerType(),
                        filterParams.getIsPatOverTime(),
                        filterParams.getIsSlaOverTime(),
                        filterParams.getSlaProcess(),
                        filterParams.getIsReceipt(),
                        filterParams.getIsSettleState(),
                        filterParams.getIsVisit(),
                        filterParams.getApprovalState(),
                        filterParams.getIs_refuse(),
                        filterParams.getSatisfactionState(),
                        filterParams.getLevelId(),
                        createStartTime,
                        createEndTime,
                        arriveStartTime,
                        arriveEndTime,
                        completeStartTime,
                        completeEndTime,
                        filterParams.getCreator(),
                        filterParams.getSendMember(),
                        filterParams.getAssignee(),
                        filterParams.getAttendMember(),
                        filterParams.getVisitorMemberList(),
                        filterParams.getLabelId(),
                        filterParams.getRemark(),
                        filterParams.getLocation(),
                        pageOffset,
                        10,
                        workbenchMode,
                        filterParams.getIsReOpen(),
                        filterParams.getReceipt_storage(),
                        filterParams.getProductid(),
                        receiptStartTime,
                        receiptEndTime,
                        false,  //不统计总数=false
                        filterParams.getVisitType(),
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int indexOfTask, Map<String, Object> results) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The new page goes after the rows already loaded.
                                        List<WorkSheet> moreworkSheets = (List<WorkSheet>) results.get("workSheets");
                                        workSheets.addAll(moreworkSheets);
                                        workSheetAdapter.notifyDataSetChanged();
                                        // Judged on this page alone: a page of 4 marks the end, a
                                        // page of 10 leaves load-more on.
                                        refreshView.setLoadComplete(moreworkSheets.size() < 10);
                                        totalNumText.setText(getResources().getString(R.string.sheet_total_num));
                                        // The label is set first and replaced by "loaded/total"
                                        // when a total was requested. Example: 20 rows with a
                                        // total of 57 shows 20/57.
                                        if (showTotalCount) {
                                            totalNumText.setText(workSheets.size() + "/" + totalCount);
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onFailure(final int statusCode, final String error) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(error);
                                        // Stops the load-more indicator so loading can be tried
                                        // again; rows already loaded stay.
                                        refreshView.stopLoadMore();
                                    }
                                });
                            }
                        });
            }
        });
        //解决ScrollView嵌套EditText事件冲突
        filterScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // With FOCUS_BEFORE_DESCENDANTS the scroll view takes focus before its children;
        // requesting focus on touch moves it off the panel's edit texts, and returning false lets
        // the ScrollView still handle the touch and scroll.
        filterScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.requestFocusFromTouch();
                return false;
            }
        });
        //工单列表适配器
        workSheetAdapter = new WorkSheetListAdapter(getApplicationContext(), workSheets, R.layout.item_worksheet_list);
        // The adapter must exist before any query result arrives, since every success callback
        // calls notifyDataSetChanged on it.
        workSheetListView.setAdapter(workSheetAdapter);
        workSheetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept so that, when an update broadcast comes back from the detail screen, the
                // receiver can return to this row.
                clickedPosition = i;
                // Only the work sheet id is passed to the detail screen.
                startActivity(new Intent(TotalWorkSheetActivity.this, WorkSheetDetailActivity.class).putExtra("workSheetId", workSheets.get(i).get_id()));
            }
        });
        //刷新筛选条件
        refreshFilterViews();
        //选中状态筛选
        final int state;
        // Picks the chip to highlight from the filter set in initData: an empty list selects All,
        // one code selects its chip, and several codes select none (-2).
        if (filterParams.getWorkSheetState().size() == 0) {
            //如果选择的是全部工单，选中“全部”筛选条件
            state = -1;
        } else {
            //多选时不选中任何条目，否则选中对应状态
            state = (filterParams.getWorkSheetState().size() > 1) ? -2 : filterParams.getWorkSheetState().get(0);
        }
        // Example: the default list [-1] highlights All through the single-code branch; [3, 5]
        // gives -2, which matches no chip value.
        selectStateFilter(state);
        //滚动到选中的状态条目
        final int position = state;
        // Scrolls only when at most one state is chosen; index is code plus one for codes -1 to 7,
        // so -1 scrolls to index 0 and 3 to index 4.
        if (filterParams.getWorkSheetState().size() <= 1) {
            stateRecyclerView.smoothScrollToPosition((position + 1));
        }
        //按钮点击事件
        FilterClickListener listener = new FilterClickListener();
        // One listener serves every button and panel field and dispatches on the view id.
        backButton.setOnClickListener(listener);
        searchButton.setOnClickListener(listener);
        otherFilterButton.setOnClickListener(listener);
        totalNumText.setOnClickListener(listener);
        updateTimeText.setOnClickListener(listener);
        sheetModelText.setOnClickListener(listener);
        stateText.setOnClickListener(listener);
        serverClassText.setOnClickListener(listener);
        serverTypeText.setOnClickListener(listener);
        patOverTimeText.setOnClickListener(listener);
        slaOverTimeText.setOnClickListener(listener);
        slaProcessText.setOnClickListener(listener);
        receiptText.setOnClickListener(listener);
        settleStateText.setOnClickListener(listener);
        visitStateText.setOnClickListener(listener);
        approvalStateText.setOnClickListener(listener);
        refuseText.setOnClickListener(listener);
        satisfactionText.setOnClickListener(listener);
        advanceText.setOnClickListener(listener);
        createStartTimeText.setOnClickListener(listener);
        createEndTimeText.setOnClickListener(listener);
        arriveStartTimeText.setOnClickListener(listener);
        arriveEndTimeText.setOnClickListener(listener);
        completeStartTimeText.setOnClickListener(listener);
        completeEndTimeText.setOnClickListener(listener);
        creatorText.setOnClickListener(listener);
        sendMemberText.setOnClickListener(listener);
        dealMemberText.setOnClickListener(listener);
        attendText.setOnClickListener(listener);
        visitorText.setOnClickListener(listener);
        labelText.setOnClickListener(listener);
        reopenText.setOnClickListener(listener);
        storageText.setOnClickListener(listener);
        productText.setOnClickListener(listener);
        levelText.setOnClickListener(listener);
        receiptStartText.setOnClickListener(listener);
        receiptEndText.setOnClickListener(listener);
        visitTypeText.setOnClickListener(listener);
        restoreButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        filterShadowView.setOnClickListener(listener);
    }

    /**
     * 设置默认时间范围（当天到90天之前）
     */
    private void setDefaultDateRange() {
        // Sets the create range to today back to 90 days earlier, both on screen and in
        // filterParams, replacing whatever create dates were there.
        long nowTime = System.currentTimeMillis();
        String nowDate = CommonUtils.formatTime(nowTime, "yyyy-MM-dd");
        createEndTimeText.setText(nowDate);
        filterParams.setCreateEndTime(nowDate);
        //90天前
        nowTime = nowTime - 90L * 24 * 60 * 60 * 1000;
        // The subtraction above uses 90L to stay in long arithmetic: 90 × 86,400,000 =
        // 7,776,000,000 ms, more than Integer.MAX_VALUE.
        String ago90DaysDate = CommonUtils.formatTime(nowTime, "yyyy-MM-dd");
        createStartTimeText.setText(ago90DaysDate);
        filterParams.setCreateStartTime(ago90DaysDate);
    }

    /**
     * 判断起始日期和结束日期之间是否在90天之内
     *
     * @param startDateByStr 开始日期 格式yyyy-MM-dd
     * @param endDateByStr   结束日期 格式yyyy-MM-dd
     * @return 两个日期相差是否在90天以内
     */
    private boolean isWithinNinetyDays(String startDateByStr, String endDateByStr) {
        // Both strings go through CommonUtils.parseDateToMillis; the order of the two dates does
        // not matter because the difference is taken as an absolute value.
        long startTime = CommonUtils.parseDateToMillis(startDateByStr);
        long endTime = CommonUtils.parseDateToMillis(endDateByStr);
        // Exactly 90 days apart still counts as within, since the test is less than or equal to
        // 7,776,000,000 ms.
        if (Math.abs(startTime - endTime) <= 90L * 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 刷新筛选的各项值（除去状态筛选)
     */
    private void refreshFilterViews() {
        //排序方式
        int updateTime = CommonUtils.getSharedPrefInt(TotalWorkSheetActivity.this, "config", "sheetFiltrateOrder", -1);
        // A sort order saved in the "config" preferences under "sheetFiltrateOrder" overrides the
        // filter's own value; -1 means nothing saved and leaves filterParams as it is, so a fresh
        // filter picks the saved order back up on every redraw.
        if (updateTime != -1) {
            filterParams.setUpdateTime(updateTime);
        }
        // Codes 0 to 2 match the sort picker positions; any other value leaves the text unchanged.
        if (filterParams.getUpdateTime() == 0) {
            updateTimeText.setText(getResources().getString(R.string.By_Update_Time));
        } else if (filterParams.getUpdateTime() == 1) {
            updateTimeText.setText(getResources().getString(R.string.By_Highest_Priority));
        } else if (filterParams.getUpdateTime() == 2) {
            updateTimeText.setText(getResources().getString(R.string.By_Appointment_Time_Descending));
        }
        //工单模板筛选
        if (!TextUtils.isEmpty(filterParams.getWorkSheetModel()) && workSheetModels.containsKey(filterParams.getWorkSheetModel())) {
            // The name is shown only if the template is known from the latest full load; otherwise
            // the text is cleared even though filterParams may still hold an id.
            sheetModelText.setText(workSheetModels.get(filterParams.getWorkSheetModel()).getTemplateName());
        } else {
            sheetModelText.setText("");
        }

        // Text inputs are overwritten from filterParams, so typing not yet saved by confirm or
        // search is replaced on each redraw.
        clientInput.setText(filterParams.getClientName());
        contactNameInput.setText(filterParams.getContactName());
        phoneInput.setText(filterParams.getContactMobile());
        //显示工单状态筛选
        List<String> stateTitleList = new ArrayList<>();
        // Codes map to names as in the chip list; -1 and codes with no branch add nothing, so the
        // all marker shows as empty text.
        for (Integer stateType : filterParams.getWorkSheetState()) {
            if (stateType == 0) {
                //待指派
                stateTitleList.add(getResources().getString(R.string.Pending_Assignment));
            } else if (stateType == 1) {
                //工单池
                stateTitleList.add(getResources().getString(R.string.Work_Order_Pool));
            } else if (stateType == 2) {
                //待接单
                stateTitleList.add(getResources().getString(R.string.Pending_Acceptance));
            } else if (stateType == 3) {
                //已接单
                stateTitleList.add(getResources().getString(R.string.Accepted));
            } else if (stateType == 4) {
                //处理中
                stateTitleList.add(getResources().getString(R.string.In_Progress));
            } else if (stateType == 5) {
                //已完成
                stateTitleList.add(getResources().getString(R.string.Completed));
            } else if (stateType == 6) {
                //已关闭
                stateTitleList.add(getResources().getString(R.string.Closed));
            } else if (stateType == 7) {
                //已取消
                stateTitleList.add(getResources().getString(R.string.Cancelled));
            } else if (stateType == 9) {
                //已暂停
                stateTitleList.add(getResources().getString(R.string.status_paused));
            }
        }
        // Several states are shown joined by commas in list order.
        stateText.setText(CommonUtils.joinWithComma(stateTitleList));
        //服务性质筛选
        if (!TextUtils.isEmpty(filterParams.getServerClass())) {
            // The id is resolved through serviceClasses; if it is not there the text keeps what it
            // showed before.
            for (WorkSheetClass workSheetClass : serviceClasses) {
                if (workSheetClass.get_id().equals(filterParams.getServerClass())) {
                    serverClassText.setText(workSheetClass.getName());
                    break;
                }
            }
        } else {
            serverClassText.setText("");
        }
        //服务类别筛选
        if (filterParams.getServerType() == 0) {
            // Codes 0 to 3 are the four warranty and charge combinations; -1 from "please select"
            // or any other code clears the text.
            serverTypeText.setText(getResources().getString(R.string.Free_Under_Warranty));
        } else if (filterParams.getServerType() == 1) {
            serverTypeText.setText(getResources().getString(R.string.Charged_Under_Warranty));
        } else if (filterParams.getServerType() == 2) {
            serverTypeText.setText(getResources().getString(R.string.Free_OutOf_Warranty));
        } else if (filterParams.getServerType() == 3) {
            serverTypeText.setText(getResources().getString(R.string.Charged_OutOf_Warranty));
        } else {
            serverTypeText.setText("");
        }
        //是否超预约时间
        if (filterParams.getIsPatOverTime() == 0) {
            // Yes/no codes: 0 is no, 1 is yes, anything else (usually -1 from "please select") is
            // blank; the following flags use the same pattern.
            patOverTimeText.setText(getResources().getString(R.string.No));
        } else if (filterParams.getIsPatOverTime() == 1) {
            patOverTimeText.setText(getResources().getString(R.string.Yes));
        } else {
            patOverTimeText.setText("");
        }

        //是否超SLA
        if (filterParams.getIsSlaOverTime() == 0) {
            slaOverTimeText.setText(getResources().getString(R.string.No));
        } else if (filterParams.getIsSlaOverTime() == 1) {
            slaOverTimeText.setText(getResources().getString(R.string.Yes));
        } else {
            slaOverTimeText.setText("");
        }

        //是否超SLA过程限定阶段时效
        if ("0".equals(filterParams.getSlaProcess())) {
            // This flag is held as the strings "0" and "1" rather than an int, so it is compared
            // as text and "" shows blank.
            slaProcessText.setText(getResources().getString(R.string.No));
        } else if ("1".equals(filterParams.getSlaProcess())) {
            slaProcessText.setText(getResources().getString(R.string.Yes));
        } else {
            slaProcessText.setText("");
        }

        //是否填写回执单
        if (filterParams.getIsReceipt() == 0) {
            receiptText.setText(getResources().getString(R.string.Receipt_Not_Filled));
        } else if (filterParams.getIsReceipt() == 1) {
            receiptText.setText(getResources().getString(R.string.Receipt_Filled));
        } else {
            receiptText.setText("");
        }
        //结算状态
        if (filterParams.getIsSettleState() == 0) {
            settleStateText.setText(getResources().getString(R.string.Unsettled));
        } else if (filterParams.getIsSettleState() == 1) {
            settleStateText.setText(getResources().getString(R.string.Settled));
        } else {
            settleStateText.setText("");
        }

        //随访状态
        if (filterParams.getIsVisit() == 0) {
            visitStateText.setText(getResources().getString(R.string.Unvisited));
        } else if (filterParams.getIsVisit() == 1) {
            visitStateText.setText(getResources().getString(R.string.Visited));
        } else {
            visitStateText.setText("");
        }

        // The visit type row shows only when the visit filter is 1; otherwise it is hidden and its
        // text cleared, while the type value in filterParams is kept.
        if (filterParams.getIsVisit() == 1) {
            visitTypeLayout.setVisibility(View.VISIBLE);
            // "dianhua" and "duanxin" are the stored visit type values, paired with the phone and
            // SMS-link labels in the visit type picker.
            if ("dianhua".equals(filterParams.getVisitType())) {
                visitTypeText.setText(getResources().getString(R.string.follow_up_phone));
            } else if ("duanxin".equals(filterParams.getVisitType())) {
                visitTypeText.setText(getResources().getString(R.string.follow_up_sms_link));
            } else {
                visitTypeText.setText("");
            }
        } else {
            visitTypeLayout.setVisibility(View.GONE);
            visitTypeText.setText("");
        }

        //审核状态
        if (filterParams.getApprovalState() == 0) {
            // Only code 0 has a label, matching the single choice offered by the approval picker.
            approvalStateText.setText(getResources().getString(R.string.Under_Review));
        } else {
            approvalStateText.setText("");
        }

        //是否被拒绝
        if (filterParams.getIs_refuse() == 0) {
            refuseText.setText(getResources().getString(R.string.No));
        } else if (filterParams.getIs_refuse() == 1) {
            refuseText.setText(getResources().getString(R.string.Yes));
        } else {
            refuseText.setText("");
        }

        //客户满意度
        if (callVisitLevelMap.containsKey(filterParams.getSatisfactionState())) {
            // The display name comes from callVisitLevelMap; an id not in it shows blank.
            satisfactionText.setText(callVisitLevelMap.get(filterParams.getSatisfactionState()));
        } else {
            satisfactionText.setText("");
        }
        // Cleared first and then set when a level with the stored id is found, so no match leaves
        // it blank.
        levelText.setText(""); // 工单等级
        for (LabelInfo info : levels)
            if (filterParams.getLevelId().equals(info.get_id())) {
                levelText.setText(info.getName());
                break;
            }

        // Same yes/no codes as the other flags.
        if (filterParams.getIsReOpen() == 0) {
            reopenText.setText(getResources().getString(R.string.No));
        } else if (filterParams.getIsReOpen() == 1) {
            reopenText.setText(getResources().getString(R.string.Yes));
        } else {
            reopenText.setText("");
        }
        // Only 1 has a label; the storage picker stores 0 or 1.
        if (filterParams.getReceipt_storage() == 1) {
            storageText.setText(getResources().getString(R.string.Yes));
        } else {
            storageText.setText("");
        }
        // The product text is only cleared here; with products chosen it keeps the names set in
        // onActivityResult.
        if (filterParams.getProductid().size() <= 0) {
            productText.setText("");
        }
        //创建开始时间
        createStartTimeText.setText(filterParams.getCreateStartTime());
        //创建结束时间
        createEndTimeText.setText(filterParams.getCreateEndTime());
        //预约开始时间
        arriveStartTimeText.setText(filterParams.getArriveStartTime());
        //预约结束时间
        arriveEndTimeText.setText(filterParams.getArriveEndTime());
        //完成开始时间
        completeStartTimeText.setText(filterParams.getCompleteStartTime());
        //完成结束时间
        completeEndTimeText.setText(filterParams.getCompleteEndTime());
        // 回执开始时间
        receiptStartText.setText(filterParams.getReceiptStartTime());
        // 回执结束时间
        receiptEndText.setText(filterParams.getReceiptEndTime());

        // The four single-member filters are named from the local member store by id.
        MemberDao memberDao = new MemberDao(getApplicationContext());
        //创建人
        creatorText.setText(memberDao.getMemberById(filterParams.getCreator()).getDisplayname());
        //执行人
        sendMemberText.setText(memberDao.getMemberById(filterParams.getSendMember()).getDisplayname());
        //负责人
        dealMemberText.setText(memberDao.getMemberById(filterParams.getAssignee()).getDisplayname());
        //同事参与
        attendText.setText(memberDao.getMemberById(filterParams.getAttendMember()).getDisplayname());
        // 查阅
        List<Member> visitorMembers = memberDao.getEnabledMembersIn(filterParams.getVisitorMemberList());
        // Visitor names come from getEnabledMembersIn, so ids it finds no enabled member for are
        // not named.
        final List<String> names = new ArrayList<>();
        for (Member visitor : visitorMembers)
            names.add(visitor.getDisplayname());
        visitorText.setText(CommonUtils.joinWithComma(names));
        // 备注
        remarkInput.setText(filterParams.getRemark());
        // 地点或地址
        locationInput.setText(filterParams.getLocation());

        // The label is resolved against serviceLabels, which holds only the current template's
        // labels.
        labelText.setText(""); // 工单标签
        for (LabelInfo label : serviceLabels)
            if (filterParams.getLabelId().equals(label.get_id())) {
                labelText.setText(label.getName());
                break;
            }

    }

    /**
     * 筛选操作按钮点击监听
     */
    private class FilterClickListener implements View.OnClickListener {
        /**
         * Handles every click registered in initViews by comparing view ids; the same ids serve as
         * request codes for the screens started from here.
         */
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before any action so pickers and dialogs open uncovered.
            CommonUtils.hideKeyboard(TotalWorkSheetActivity.this.getWindow().getDecorView()); // 隐藏键盘
            int id = v.getId();
            // Back only finishes the activity; the filter is not stored anywhere.
            if (id == R.id.img_pb_title_back) {
                //返回
                finish();
            } else if (id == R.id.sheet_num) {
                //总条数
                showTotalCount = true;
                //查询总数
                int count = 10;
                // Same page maths as the full loads, although only the total is read from the
                // reply.
                if (refreshPosition != 0) {
                    count = 10 * (refreshPosition / 10 + 1);
                }
                //创建开始时间
                long createStartTime = TextUtils.isEmpty(filterParams.getCreateStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCreateStartTime(), "yyyy-MM-dd").getTime();
                //创建结束时间
                long createEndTime = TextUtils.isEmpty(filterParams.getCreateEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCreateEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
                //预约开始时间
                long arriveStartTime = TextUtils.isEmpty(filterParams.getArriveStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getArriveStartTime(), "yyyy-MM-dd").getTime();
                //预约结束时间
                long arriveEndTime = TextUtils.isEmpty(filterParams.getArriveEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getArriveEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;
                //完成开始时间
                long completeStartTime = TextUtils.isEmpty(filterParams.getCompleteStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getCompleteStartTime(), "yyyy-MM-dd").getTime();
                //完成结束时间
                long completeEndTime = TextUtils.isEmpty(filterParams.getCompleteEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getCompleteEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

                //回执开始时间
                long receiptStartTime = TextUtils.isEmpty(filterParams.getReceiptStartTime()) ? -1 : CommonUtils.parseDate(filterParams.getReceiptStartTime(), "yyyy-MM-dd").getTime();
                //回执结束时间
                long receiptEndTime = TextUtils.isEmpty(filterParams.getReceiptEndTime()) ? -1 : CommonUtils.addDays(CommonUtils.parseDate(filterParams.getReceiptEndTime(), "yyyy-MM-dd"), 1).getTime() - 1;

                // The counting query sends the same criteria as the list, so the total matches
                // what the list is filtered by.
                filterParams.getWorkSheetState().remove(Integer.valueOf(-1));
                // The true flag requests the total; pageOffset and count are the current ones, and
                // onItem reads only "totalNum" from the reply.
                WorkOrderApi.getInstance().queryAppSheetAllList(currentUser.getAccount(), currentUser.getId(),
                        filterParams.getInputContent(), filterParams.getWorkSheetState(), filterParams.getUpdateTime(),
                        filterParams.getClientName(), filterParams.getContactName(), filterParams.getContactMobile(),
                        filterParams.getWorkSheetModel(), filterParams.getServerClass(), filterParams.getServerType(),
                        filterParams.getIsPatOverTime(), filterParams.getIsSlaOverTime(), filterParams.getSlaProcess(),
                        filterParams.getIsReceipt(), filterParams.getIsSettleState(), filterParams.getIsVisit(),
                        filterParams.getApprovalState(), filterParams.getIs_refuse(), filterParams.getSatisfactionState(),
                        filterParams.getLevelId(), createStartTime, createEndTime, arriveStartTime, arriveEndTime,
                        completeStartTime, completeEndTime, filterParams.getCreator(), filterParams.getSendMember(),
                        filterParams.getAssignee(), filterParams.getAttendMember(),
                        filterParams.getVisitorMemberList(), filterParams.getLabelId(),
                        filterParams.getRemark(), filterParams.getLocation(), pageOffset, count, workbenchMode,
                        filterParams.getIsReOpen(), filterParams.getReceipt_storage(), filterParams.getProductid(),
                        receiptStartTime, receiptEndTime,
                        true, filterParams.getVisitType(), //统计总数true
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(final int indexOfTask, final Map<String, Object> results) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The reply's "totalNum" is unboxed and kept for later
                                        // load-more updates.
                                        totalCount = (Integer) results.get("totalNum");
                                        // Example: 30 rows loaded with a total of 57 shows 30/57.
                                        totalNumText.setText(workSheets.size() + "/" + totalCount);
                                    }
                                });

                            }

                            @Override
                            public void onFailure(final int statusCode, final String error) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(error);
                                    }
                                });

                            }
                        });
            } else if (id == R.id.img_fliter_search_TotalWorkSheetActivity) {
                //搜索
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    //筛选面板显示时，保存筛选条件
                    filterParams.setClientName(clientInput.getText().toString().trim());
                    // With the panel open, its typed fields are saved before searching, as confirm
                    // does, so a search keeps them.
                    filterParams.setContactName(contactNameInput.getText().toString().trim());
                    filterParams.setContactMobile(phoneInput.getText().toString().trim());
                    filterParams.setRemark(remarkInput.getText().toString().trim());
                    filterParams.setLocation(locationInput.getText().toString().trim());

                    //隐藏筛选面板
                    filterPanel.setVisibility(View.GONE);
                }
                // The search text is stored untrimmed here; startRefresh then leads into
                // onRefresh.
                filterParams.setInputContent(searchInput.getText().toString());
                refreshView.startRefresh();
            } else if (id == R.id.img_fliter_otherFilter_TotalWorkSheetActivity) {
                //筛选面板显示或隐藏
                if (filterPanel.getVisibility() == View.GONE) {
                    // Opening scrolls the panel back to its top; tapping again hides it without
                    // applying anything.
                    filterPanel.setVisibility(View.VISIBLE);
                    filterScrollView.fullScroll(ScrollView.FOCUS_UP);
                } else {
                    filterPanel.setVisibility(View.GONE);
                }
            } else if (id == R.id.tv_updateTime_worksheetFiltrate) {
                //更新时间排序方式下拉选择
                final List<String> sorts = new ArrayList<>();
                // Positions 0, 1 and 2 are stored directly as the sort code, matching the texts in
                // refreshFilterViews.
                sorts.add(getResources().getString(R.string.By_Update_Time));
                sorts.add(getResources().getString(R.string.By_Highest_Priority));
                sorts.add(getResources().getString(R.string.By_Appointment_Time_Descending));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, sorts, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        filterParams.setUpdateTime(position);
                        updateTimeText.setText(sorts.get(position));
                        // Also saved to preferences, so refreshFilterViews restores the order on
                        // later redraws, including after a chip tap or restore.
                        CommonUtils.saveIntPref(TotalWorkSheetActivity.this, "config", "sheetFiltrateOrder", position);
                    }

                    // On cancel this callback is handed to ListenerHelper.attachListener; every
                    // picker in this listener does the same.
                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_sheetModel_worksheetFiltrate) {
                //工单模板选择
                List<LinkageSource> contents = new ArrayList<>();
                // Builds the template picker as a tree: classes holding at least one template
                // become roots, templates whose class is absent become roots themselves, and
                // classed templates become children under their class.
                List<WorkSheetModel> workSheetModelList = new ArrayList<>();
                List<WorkSheetModel> noClassList = new ArrayList<>();
                for (WorkSheetTemplateClass bean : templateClasses) {
                    List<String> tempClassIdList = new ArrayList<>();
                    List<String> tempClassNameList = new ArrayList<>();
                    tempClassIdList.add(bean.get_id());
                    tempClassNameList.add(bean.getName());
                    LinkageSource item = new LinkageSource(); // 大类
                    item.set_id(bean.get_id());
                    item.setName(bean.getName());
                    item.setPathList(tempClassIdList);
                    item.setPathNameList(tempClassNameList);
                    item.setIsRoot(true);
                    item.setFilterEnable(1);
                    // Templates are matched to the class by classId, and their ids go into
                    // memberList, which ties them to this root.
                    for (Map.Entry<String, WorkSheetModel> entry : workSheetModels.entrySet()) {
                        WorkSheetModel model = entry.getValue();
                        if (model.getClassId().equals(bean.get_id())) {
                            workSheetModelList.add(model);
                            item.getMemberList().add(model.get_id()); // 用于存放小类的id
                        }
                    }
                    // Classes with no matching template are left out of the picker.
                    if (item.getMemberList().size() != 0)
                        contents.add(item);
                }
                List<WorkSheetModel> tempNoClassList = new ArrayList<>();
                tempNoClassList.addAll(workSheetModels.values());
                // What remains after removing the classed templates are those whose classId
                // matched no class.
                tempNoClassList.removeAll(workSheetModelList);
                noClassList.addAll(tempNoClassList);

                for (WorkSheetModel model : noClassList) {
                    List<String> tempTemplateModelIdList = new ArrayList<>();
                    List<String> tempTemplateModelNameList = new ArrayList<>();
                    tempTemplateModelIdList.add(model.get_id());
                    tempTemplateModelNameList.add(model.getTemplateName());
                    LinkageSource item = new LinkageSource();
                    item.set_id(model.get_id());
                    item.setName(model.getTemplateName());
                    item.setPathList(tempTemplateModelIdList);
                    item.setPathNameList(tempTemplateModelNameList);
                    item.setIsRoot(true);
                    // Unclassed templates are roots with filter disabled, while class roots have
                    // it enabled.
                    item.setFilterEnable(0);
                    contents.add(item);
                }
                // Classed templates are added as non-root entries without path lists, unlike the
                // roots above which set theirs explicitly.
                for (WorkSheetModel model : workSheetModelList) {
                    LinkageSource item = new LinkageSource();
                    item.set_id(model.get_id());
                    item.setName(model.getTemplateName());
                    item.setIsRoot(false);
                    item.setFilterEnable(0);
                    contents.add(item);
                }
                CommonUtils.fillLinkagePaths(contents);
                // Opened with no preselected items; only the last entry of the chosen path is
                // used.
                final LinkagePopup linkagePopup = new LinkagePopup(TotalWorkSheetActivity.this, getResources().getString(R.string.Select_Work_Order_Template), contents, new ArrayList<>(), 0, true, new LinkagePopup.SelectCallback() {
                    @Override
                    public void onSelected(List<LinkageSource> selects) {
                        // An empty selection changes nothing.
                        if (selects.size() == 0)
                            return;
                        for (WorkSheetModel model : workSheetModels.values()) {
                            // The last item is the picked leaf; a class id that matches no
                            // template leaves the filter unchanged.
                            if (model.get_id().equals(selects.get(selects.size() - 1).get_id())) { // 等于点击项的id则跳出
                                // Picking the current template again does nothing, so its service
                                // class and label stay chosen.
                                if (!filterParams.getWorkSheetModel().equals(model.get_id())) {
                                    sheetModelText.setText(model.getTemplateName());
                                    filterParams.setWorkSheetModel(model.get_id());
                                    // Service class and label belong to the template, so both are
                                    // cleared when it changes.
                                    filterParams.setServerClass("");
                                    filterParams.setLabelId("");
                                    // Redrawn before the lists below are refilled; the service
                                    // class and label are already blank at this point.
                                    refreshFilterViews();
                                    serviceClasses.clear();
                                    // Service classes and labels come from the template's
                                    // fieldData entries, each holding a JSON array under
                                    // "fieldSource"; a template without them leaves the list
                                    // empty, and the matching picker then shows its not-configured
                                    // message.
                                    Map<String, Map<String, String>> fieldDatas = model.getFieldData();
                                    if (fieldDatas.containsKey("serviceClassId")) {
                                        Map<String, String> fieldData = fieldDatas.get("serviceClassId");
                                        if (fieldData.containsKey("fieldSource"))
                                            serviceClasses.addAll(JSON.parseArray(fieldData.get("fieldSource"), WorkSheetClass.class));
                                    }
                                    serviceLabels.clear(); // 工单标签
                                    if (fieldDatas.containsKey("labelList")) {
                                        Map<String, String> fieldData = fieldDatas.get("labelList");
                                        if (fieldData.containsKey("fieldSource"))
                                            serviceLabels.addAll(JSON.parseArray(fieldData.get("fieldSource"), LabelInfo.class));
                                    }
                                }
                                // Stops after the matching template.
                                break;
                            }
                        }
                    }
                });
                linkagePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else if (id == R.id.tv_state_worksheetFiltrate) {
                //工单状态，可多选
                final List<String> filterStates = new ArrayList<>();
                // Codes 0 to 7 equal their index in filterStates, so current codes can be turned
                // back into names by index.
                final List<String> suitableStates = new ArrayList<>();
                filterStates.add(getResources().getString(R.string.Pending_Assignment));
                filterStates.add(getResources().getString(R.string.Work_Order_Pool));
                filterStates.add(getResources().getString(R.string.Pending_Acceptance));
                filterStates.add(getResources().getString(R.string.Accepted));
                filterStates.add(getResources().getString(R.string.In_Progress));
                filterStates.add(getResources().getString(R.string.Completed));
                filterStates.add(getResources().getString(R.string.Closed));
                filterStates.add(getResources().getString(R.string.Cancelled));
                filterStates.add(getResources().getString(R.string.status_paused));
                List<Integer> s = filterParams.getWorkSheetState();

                // Example: the state list [2, 9] preselects the pending-acceptance name and,
                // through the else branch, the paused name.
                for (int i = 0; i < s.size(); i++) {
                    //暂停状态的值为9，不能直接作为下标
                    if (s.get(i) != 9) {
                        suitableStates.add(filterStates.get(s.get(i)));
                    } else {
                        suitableStates.add(getResources().getString(R.string.status_paused));
                    }
                }
                // The dialog lists all nine states with the current names preselected.
                MultiSelectDialog.Builder builder = new MultiSelectDialog.Builder(TotalWorkSheetActivity.this);
                builder.setTitle(getResources().getString(R.string.Work_Order_Status)).setSelectedItems(suitableStates).setItems(filterStates).setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                    @Override
                    public void onConfirm(List<String> confirmItems) {
                        // Names are mapped back to codes by comparing with the same string
                        // resources; selecting none leaves an empty list, which means all states.
                        List<Integer> selectStateList = new ArrayList<>();
                        for (String state : confirmItems) {
                            if (state.equals(getResources().getString(R.string.Pending_Assignment))) {
                                selectStateList.add(0);
                            } else if (state.equals(getResources().getString(R.string.Work_Order_Pool))) {
                                selectStateList.add(1);
                            } else if (state.equals(getResources().getString(R.string.Pending_Acceptance))) {
                                selectStateList.add(2);
                            } else if (state.equals(getResources().getString(R.string.Accepted))) {
                                selectStateList.add(3);
                            } else if (state.equals(getResources().getString(R.string.In_Progress))) {
                                selectStateList.add(4);
                            } else if (state.equals(getResources().getString(R.string.Completed))) {
                                selectStateList.add(5);
                            } else if (state.equals(getResources().getString(R.string.Closed))) {
                                selectStateList.add(6);
                            } else if (state.equals(getResources().getString(R.string.Cancelled))) {
                                selectStateList.add(7);
                            } else if (state.equals(getResources().getString(R.string.status_paused))) {
                                selectStateList.add(9);
                            }
                        }
                        // The text shows the dialog's own names; the new states apply at the next
                        // query, nothing is reloaded here.
                        stateText.setText(CommonUtils.joinWithComma(confirmItems));
                        filterParams.getWorkSheetState().clear();
                        filterParams.getWorkSheetState().addAll(selectStateList);
                        if (selectStateList.size() == 0) {
                            //如果选择的是全部工单，选中“全部”筛选条件
                            selectStateFilter(-1);
                        } else if (selectStateList.size() == 1) {
                            //只选一个状态时，选中对应条目
                            selectStateFilter(selectStateList.get(0));
                        } else {
                            //如果工单状态筛选列表中选中的状态有超过一个，什么都不选
                            selectStateFilter(-2);
                        }
                    }
                }).create().show();
            } else if (id == R.id.tv_serverClass_worksheetFiltrate) {
                //服务性质选择
                if (TextUtils.isEmpty(filterParams.getWorkSheetModel())) {
                    //如果未选择工单模板，提示先选择工单模板
                    showToast(getResources().getString(R.string.Please_Select_Work_Order_Template_First));
                    // A template is needed first because service classes come from the chosen
                    // template.
                    return;
                } else if (serviceClasses.size() == 0) {
                    //如果没有配置服务性质，提示当前工单模板未配置服务性质
                    showToast(getResources().getString(R.string.No_Service_Nature_Set_for_Current_Template));
                    return;
                }
                // Names follow serviceClasses order with no "please select" entry, so the picked
                // position indexes serviceClasses directly and this picker can replace but not
                // clear the choice.
                List<String> serviceClassNames = new ArrayList<>();
                for (WorkSheetClass workSheetClass : serviceClasses) {
                    serviceClassNames.add(workSheetClass.getName());
                }
                // The picked class's name goes on the panel and its id into the filter.
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, serviceClassNames, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        serverClassText.setText(serviceClasses.get(position).getName());
                        filterParams.setServerClass(serviceClasses.get(position).get_id());
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_serverType_worksheetFiltrate) {
                //服务类别选择
                List<String> serviceTypes = new ArrayList<>();
                // Position 0 is "please select"; subtracting one gives the stored code, so "please
                // select" stores -1 and clears the text. Example: position 3 stores code 2.
                serviceTypes.add(getResources().getString(R.string.Please_Select));
                serviceTypes.add(getResources().getString(R.string.Free_Under_Warranty));
                serviceTypes.add(getResources().getString(R.string.Charged_Under_Warranty));
                serviceTypes.add(getResources().getString(R.string.Free_OutOf_Warranty));
                serviceTypes.add(getResources().getString(R.string.Charged_OutOf_Warranty));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, serviceTypes, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        int index = position - 1;
                        if (index == 0) {
                            serverTypeText.setText(getResources().getString(R.string.Free_Under_Warranty));
                        } else if (index == 1) {
                            serverTypeText.setText(getResources().getString(R.string.Charged_Under_Warranty));
                        } else if (index == 2) {
                            serverTypeText.setText(getResources().getString(R.string.Free_OutOf_Warranty));
                        } else if (index == 3) {
                            serverTypeText.setText(getResources().getString(R.string.Charged_OutOf_Warranty));
                        } else {
                            serverTypeText.setText("");
                        }
                        // The shifted index is stored even when it is -1, which is how "please
                        // select" removes this filter.
                        filterParams.setServerType(index);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_isTimeOut_worksheetFiltrate) {
                //是否超预约时间选择
                List<String> filterTimeOuts = new ArrayList<>();
                // Same shift by one: position 0 stores -1 (no filter), 1 stores 0 (no), 2 stores 1
                // (yes).
                filterTimeOuts.add(getResources().getString(R.string.Please_Select));
                filterTimeOuts.add(getResources().getString(R.string.No));
                filterTimeOuts.add(getResources().getString(R.string.Yes));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterTimeOuts, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        int index = position - 1;
                        if (index == 0) {
                            patOverTimeText.setText(getResources().getString(R.string.No));
                        } else if (index == 1) {
                            patOverTimeText.setText(getResources().getString(R.string.Yes));
                        } else {
                            patOverTimeText.setText("");
                        }
                        filterParams.setIsPatOverTime(index);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_isSlaTimeOut_worksheetFiltrate) {
                //是否超SLA时间选择
                List<String> filterSlaTimeOuts = new ArrayList<>();
                filterSlaTimeOuts.add(getResources().getString(R.string.Please_Select));
                filterSlaTimeOuts.add(getResources().getString(R.string.No));
                filterSlaTimeOuts.add(getResources().getString(R.string.Yes));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterSlaTimeOuts, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        int index = position - 1;
                        if (index == 0) {
                            slaOverTimeText.setText(getResources().getString(R.string.No));
                        } else if (index == 1) {
                            slaOverTimeText.setText(getResources().getString(R.string.Yes));
                        } else {
                            slaOverTimeText.setText("");
                        }
                        filterParams.setIsSlaOverTime(index);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_isSlaProcessTimeOut_worksheetFiltrate) {
                //是否超过SLA过程阶段限定选择
                List<String> filter = new ArrayList<>();
                filter.add(getResources().getString(R.string.Please_Select));
                filter.add(getResources().getString(R.string.No));
                filter.add(getResources().getString(R.string.Yes));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filter, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // Stored as text: position 1 becomes "0", position 2 becomes "1", and
                        // "please select" becomes "".
                        if (position == 0) {
                            slaProcessText.setText("");
                            filterParams.setSlaProcess("");
                        } else {
                            slaProcessText.setText(filter.get(position));
                            filterParams.setSlaProcess("" + (position - 1));
                        }
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_isReceipt_worksheetFiltrate) {
                //是否填写回执单选择
                List<String> filterReceipts = new ArrayList<>();
                filterReceipts.add(getResources().getString(R.string.Please_Select));
                filterReceipts.add(getResources().getString(R.string.Receipt_Not_Filled));
                filterReceipts.add(getResources().getString(R.string.Receipt_Filled));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterReceipts, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // Position minus one: -1 no filter, 0 not filled, 1 filled.
                        int index = position - 1;
                        if (index == 0) {
                            receiptText.setText(getResources().getString(R.string.Receipt_Not_Filled));
                        } else if (index == 1) {
                            receiptText.setText(getResources().getString(R.string.Receipt_Filled));
                        } else {
                            receiptText.setText("");
                        }
                        filterParams.setIsReceipt(index);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_settleState_worksheetFiltrate) {
                //结算状态选择
                List<String> filterSettles = new ArrayList<>();
                filterSettles.add(getResources().getString(R.string.Please_Select));
                filterSettles.add(getResources().getString(R.string.Unsettled));
                filterSettles.add(getResources().getString(R.string.Settled));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterSettles, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // Same shift: -1 no filter, 0 unsettled, 1 settled.
                        int index = position - 1;
                        if (index == 0) {
                            settleStateText.setText(getResources().getString(R.string.Unsettled));
                        } else if (index == 1) {
                            settleStateText.setText(getResources().getString(R.string.Settled));
                        } else {
                            settleStateText.setText("");
                        }
                        filterParams.setIsSettleState(index);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_visitState_worksheetFiltrate) {
                //随访状态选择
                List<String> filterVisits = new ArrayList<>();
                filterVisits.add(getResources().getString(R.string.Please_Select));
                filterVisits.add(getResources().getString(R.string.Unvisited));
                filterVisits.add(getResources().getString(R.string.Visited));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterVisits, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // Choosing unvisited also hides and clears the visit type, which is
                        // offered only for visited sheets.
                        int index = position - 1;
                        if (index == 0) {
                            visitStateText.setText(getResources().getString(R.string.Unvisited));
                            visitTypeLayout.setVisibility(View.GONE);
                            visitTypeText.setText("");
                            filterParams.setVisitType("");
                        } else if (index == 1) {
                            visitStateText.setText(getResources().getString(R.string.Visited));
                            // Visited shows the visit type row and keeps any earlier type value.
                            visitTypeLayout.setVisibility(View.VISIBLE);
                        } else {
                            visitStateText.setText("");
                        }
                        // "please select" stores -1 without hiding the visit type row here;
                        // refreshFilterViews hides it on the next redraw.
                        filterParams.setIsVisit(index);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_visitType_worksheetFiltrate) {
                List<String> visitTypes = new ArrayList<>();
                visitTypes.add(getResources().getString(R.string.Please_Select));
                visitTypes.add(getResources().getString(R.string.follow_up_phone));
                visitTypes.add(getResources().getString(R.string.follow_up_sms_link));

                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, visitTypes, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // Position shifted by one: 0 is phone ("dianhua"), 1 is SMS link
                        // ("duanxin"), and -1 for "please select" stores "" and shows the
                        // please-select text.
                        position--;
                        String visitType = "";
                        if (position == 0) {
                            visitTypeText.setText(getResources().getString(R.string.follow_up_phone));
                            visitType = "dianhua";
                        } else if (position == 1) {
                            visitTypeText.setText(getResources().getString(R.string.follow_up_sms_link));
                            visitType = "duanxin";
                        } else {
                            visitTypeText.setText(getResources().getString(R.string.please_select));
                            visitType = "";
                        }
                        filterParams.setVisitType(visitType);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_approvalState_worksheetFiltrate) {
                //审核状态选择
                List<String> filterApprovals = new ArrayList<>();
                filterApprovals.add(getResources().getString(R.string.Please_Select));
                filterApprovals.add(getResources().getString(R.string.Under_Review));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterApprovals, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // One real choice: position 1 stores 0 (under review), "please select"
                        // stores -1.
                        int index = position - 1;
                        if (index == 0) {
                            approvalStateText.setText(getResources().getString(R.string.Under_Review));
                        } else {
                            approvalStateText.setText("");
                        }
                        filterParams.setApprovalState(index);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_is_refuse_worksheetFiltrate) {
                //是否被拒绝选择
                List<String> filterRefuses = new ArrayList<>();
                filterRefuses.add(getResources().getString(R.string.Please_Select));
                filterRefuses.add(getResources().getString(R.string.No));
                filterRefuses.add(getResources().getString(R.string.Yes));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterRefuses, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // Same shift: -1 no filter, 0 no, 1 yes.
                        int index = position - 1;
                        if (index == 0) {
                            refuseText.setText(getResources().getString(R.string.No));
                        } else if (index == 1) {
                            refuseText.setText(getResources().getString(R.string.Yes));
                        } else {
                            refuseText.setText("");
                        }
                        filterParams.setIs_refuse(index);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_satisfaction_worksheetFiltrate) {
                //客户满意度选择
                final List<String> callVisitLevelNames = new ArrayList<>();
                // Names and ids are filled in the same loop, so index i of both lists refers to
                // one entry; picker order follows the map's iteration order. Index 0 pairs "please
                // select" with "".
                final List<String> callVisitLevelIds = new ArrayList<>();
                callVisitLevelNames.add(getResources().getString(R.string.Please_Select));
                callVisitLevelIds.add("");
                for (Map.Entry<String, String> entry : callVisitLevelMap.entrySet()) {
                    callVisitLevelNames.add(entry.getValue());
                    callVisitLevelIds.add(entry.getKey());
                }
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, callVisitLevelNames, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // Position 0 clears; any other position stores the id at the same index.
                        if (position == 0) {
                            satisfactionText.setText("");
                            filterParams.setSatisfactionState("");
                        } else {
                            satisfactionText.setText(callVisitLevelNames.get(position));
                            filterParams.setSatisfactionState(callVisitLevelIds.get(position));
                        }
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_level_worksheetFiltrate) { // 工单等级
                // Levels follow a leading "please select", so a position maps to
                // levels.get(position - 1).
                List<String> levelNames = new ArrayList<>();
                levelNames.add(getResources().getString(R.string.Please_Select));
                for (LabelInfo level : levels)
                    levelNames.add(level.getName());
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, levelNames, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        if (position == 0) {
                            levelText.setText("");
                            filterParams.setLevelId("");
                        } else {
                            // Example: position 2 picks the second entry of levels.
                            LabelInfo level = levels.get(position - 1);
                            levelText.setText(level.getName());
                            filterParams.setLevelId(level.get_id());
                        }
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_advanced_worksheetFiltrate) {
                //高级设置
                if (advancedLayout.getVisibility() == View.GONE) {
                    // The scroll is posted so it runs after the newly shown section has been laid
                    // out and counts toward the scroll height.
                    advancedLayout.setVisibility(View.VISIBLE);
                    advancedLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            filterScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    advancedLayout.setVisibility(View.GONE);
                }
            } else if (id == R.id.tv_createrStartTime_worksheetFiltrate) {
                //选择创建开始时间
                CommonUtils.showTimePicker(TotalWorkSheetActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View displayView) {
                        // Each date picker writes the yyyy-MM-dd string to its text view and to
                        // filterParams at once; the query turns it into milliseconds later.
                        String createrStartTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        createStartTimeText.setText(createrStartTime);
                        filterParams.setCreateStartTime(createrStartTime);
                    }
                });
            } else if (id == R.id.tv_createrEndTime_worksheetFiltrate) {
                //选择创建结束时间
                CommonUtils.showTimePicker(TotalWorkSheetActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View displayView) {
                        // End dates are stored as the day itself; the queries stretch them to the
                        // last millisecond of that day.
                        String createrEndTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        createEndTimeText.setText(createrEndTime);
                        filterParams.setCreateEndTime(createrEndTime);
                    }
                });
            } else if (id == R.id.tv_arriveStartTime_worksheetFiltrate) {
                //选择预约开始时间
                CommonUtils.showTimePicker(TotalWorkSheetActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View displayView) {
                        String arriveStartTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        arriveStartTimeText.setText(arriveStartTime);
                        filterParams.setArriveStartTime(arriveStartTime);
                    }
                });
            } else if (id == R.id.tv_arriveEndTime_worksheetFiltrate) {
                //选择预约结束时间
                CommonUtils.showTimePicker(TotalWorkSheetActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View displayView) {
                        String arrivendTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        arriveEndTimeText.setText(arrivendTime);
                        filterParams.setArriveEndTime(arrivendTime);
                    }
                });
            } else if (id == R.id.tv_completeStartTime_worksheetFiltrate) {
                //选择完成开始时间
                CommonUtils.showTimePicker(TotalWorkSheetActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View displayView) {
                        String completeStartTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        completeStartTimeText.setText(completeStartTime);
                        filterParams.setCompleteStartTime(completeStartTime);
                    }
                });
            } else if (id == R.id.tv_completeEndTime_worksheetFiltrate) {
                //选择完成结束时间
                CommonUtils.showTimePicker(TotalWorkSheetActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View displayView) {
                        String completeEndTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        completeEndTimeText.setText(completeEndTime);
                        filterParams.setCompleteEndTime(completeEndTime);
                    }
                });
            } else if (id == R.id.tv_creator_worksheetFiltrate) {
                //选择创建人
                List<String> exitMemberIds = new ArrayList<>();
                // Creators are held as a comma-joined id string, so they are split back into a
                // list to preselect them on the member screen.
                if (!TextUtils.isEmpty(filterParams.getCreator())) {
                    String[] exitIds = filterParams.getCreator().split(",");
                    List<String> exitIdList = Arrays.asList(exitIds);
                    exitMemberIds.addAll(exitIdList);
                }
                // selectType 1 is sent for creators and visitors, whose results are read from the
                // "multiple_select" list in onActivityResult.
                startActivityForResult(new Intent(TotalWorkSheetActivity.this, MemberSelectCallbackActivity.class).putExtra("type", 0).putExtra("selectType", 1).putExtra("isShowDimissionMembers", false).putExtra("totalMemberIds", new ArrayList<String>()).putExtra("excludeMemberIds", new ArrayList<String>()).putExtra("exitsMemberIds", (ArrayList<String>)exitMemberIds), R.id.tv_creator_worksheetFiltrate);
            } else if (id == R.id.tv_sendMember_worksheetFiltrate) {
                //选择执行人
                startActivityForResult(new Intent(TotalWorkSheetActivity.this, MemberSelectCallbackActivity.class)
                        .putExtra("type", 0)
                        .putExtra("isShowDimissionMembers", false)
                        .putExtra("totalMemberIds", new ArrayList<String>())
                        .putExtra("excludeMemberIds", new ArrayList<String>())
                        .putExtra("exitsMemberIds", new ArrayList<String>()), R.id.tv_sendMember_worksheetFiltrate);
            } else if (id == R.id.tv_dealMember_worksheetFiltrate) {
                //选择负责人
                startActivityForResult(new Intent(TotalWorkSheetActivity.this, AppointSelectMemberActivity.class).putExtra("title", getResources().getString(R.string.Select_Responsible_Person)).putExtra("isShowPool", false), R.id.tv_dealMember_worksheetFiltrate);
            } else if (id == R.id.tv_attend_worksheetFiltrate) {
                // 同事参与
                startActivityForResult(new Intent(TotalWorkSheetActivity.this, WorkSheetAttendListSelectActivity.class)
                        .putExtra("type", 1), R.id.tv_attend_worksheetFiltrate);
            } else if (id == R.id.tv_visitor_worksheetFiltrate) {
                // 查阅
                List<String> personIds = new ArrayList<>(filterParams.getVisitorMemberList());
                // The current visitor ids are copied into an ArrayList so they go in as the
                // preselected-members list extra.
                startActivityForResult(new Intent(TotalWorkSheetActivity.this, MemberSelectCallbackActivity.class)
                        .putExtra("selectType", 1)
                        .putExtra("isShowDimissionMembers", false)
                        .putExtra("totalMemberIds", new ArrayList<String>())
                        .putExtra("excludeMemberIds", new ArrayList<String>())
                        .putExtra("exitsMemberIds", (ArrayList<String>) personIds), R.id.tv_visitor_worksheetFiltrate);
            } else if (id == R.id.tv_label_worksheetFiltrate) {
                // 标签
                if (TextUtils.isEmpty(filterParams.getWorkSheetModel())) {
                    // Labels come from the chosen template, so a template is required first.
                    showToast(getResources().getString(R.string.Please_Select_Work_Order_Template_First));
                    return;
                } else if (serviceLabels.size() == 0) {
                    showToast(getResources().getString(R.string.No_Tags_Configured_for_Current_Template));
                    return;
                }
                List<String> filterLabels = new ArrayList<>();
                filterLabels.add(getResources().getString(R.string.Please_Select));
                for (LabelInfo label : serviceLabels)
                    filterLabels.add(label.getName());
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterLabels, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        if (position == 0) {
                            labelText.setText("");
                            filterParams.setLabelId("");
                        } else {
                            // Position 0 is "please select"; other positions map to
                            // serviceLabels.get(position - 1).
                            LabelInfo label = serviceLabels.get(position - 1);
                            labelText.setText(label.getName());
                            filterParams.setLabelId(label.get_id());
                        }
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.bt_restore_workSheetFiltrate) {
                //还原筛选条件
                filterParams = new WorkSheetFiltrate();
                // Restore keeps only the search text and clears everything else, including the
                // state list; nothing is queried until confirm or search.
                filterParams.setInputContent(searchInput.getText().toString());
                // Cleared so the asset screen no longer shows the old assets preselected.
                selectedAssets.clear();
                refreshFilterViews();
                // Highlights All to match the empty state list.
                selectStateFilter(-1);
            } else if (id == R.id.bt_comfirm_workSheetFiltrate) {
                //确认筛选
                filterParams.setClientName(clientInput.getText().toString().trim());
                // Typed fields are read from their inputs only here and on search; picker fields
                // were written when chosen.
                filterParams.setContactName(contactNameInput.getText().toString().trim());
                filterParams.setContactMobile(phoneInput.getText().toString().trim());
                filterParams.setRemark(remarkInput.getText().toString().trim());
                filterParams.setLocation(locationInput.getText().toString().trim());

                // Hiding the panel and calling startRefresh leads into onRefresh with the updated
                // filter.
                filterPanel.setVisibility(View.GONE);
                //刷新数据
                refreshView.startRefresh();
            } else if (id == R.id.view_shadow_workSheetFiltrate) {
                //关闭筛选面板
                filterPanel.setVisibility(View.GONE);
            } else if (id == R.id.tv_reopen_worksheetFiltrate) {
                //是否重开
                List<String> filterReOpens = new ArrayList<>();
                filterReOpens.add(getResources().getString(R.string.Please_Select));
                filterReOpens.add(getResources().getString(R.string.No));
                filterReOpens.add(getResources().getString(R.string.Yes));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterReOpens, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // Same shift: -1 no filter, 0 no, 1 yes.
                        int index = position - 1;
                        if (index == 0) {
                            reopenText.setText(getResources().getString(R.string.No));
                        } else if (index == 1) {
                            reopenText.setText(getResources().getString(R.string.Yes));
                        } else {
                            reopenText.setText("");
                        }
                        filterParams.setIsReOpen(index);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_storage_worksheetFiltrate) {
                //回执单存档
                List<String> filterStorages = new ArrayList<>();
                filterStorages.add(getResources().getString(R.string.Please_Select));
                filterStorages.add(getResources().getString(R.string.Yes));
                CommonUtils.showOptionPicker(TotalWorkSheetActivity.this, filterStorages, 0, new PickerCallback() {
                    @Override
                    public void onSelected(int position, int position2, int position3, View v) {
                        // The position itself is stored: 0 for "please select", 1 for yes.
                        if (position == 1) {
                            storageText.setText(getResources().getString(R.string.Yes));
                        } else {
                            storageText.setText("");
                        }
                        filterParams.setReceipt_storage(position);
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
            } else if (id == R.id.tv_product_worksheetFiltrate) {
                Intent intent = new Intent(TotalWorkSheetActivity.this, AssetsSelectActivity.class);
                // The current selection is passed as JSON; the result comes back under "asset".
                intent.putExtra("selectedAssets", JSON.toJSONString(selectedAssets));
                startActivityForResult(intent, R.id.tv_product_worksheetFiltrate);
            } else if (id == R.id.tv_receipt_start_worksheetFiltrate) {
                //选择回执开始时间
                CommonUtils.showTimePicker(TotalWorkSheetActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View displayView) {
                        // The receipt range is stored like the other date ranges, and its end is
                        // stretched to the end of that day when queried.
                        String createrStartTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        receiptStartText.setText(createrStartTime);
                        filterParams.setReceiptStartTime(createrStartTime);
                    }
                });
            } else if (id == R.id.tv_receipt_end_worksheetFiltrate) {
                //选择回执结束时间
                CommonUtils.showTimePicker(TotalWorkSheetActivity.this, "yyyy-MM-dd", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View displayView) {
                        String createrEndTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        receiptEndText.setText(createrEndTime);
                        filterParams.setReceiptEndTime(createrEndTime);
                    }
                });
            }
        }
    }

    /**
     * Request codes are the view ids used to start each screen; every branch also needs RESULT_OK
     * and data, so a cancelled screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == R.id.tv_creator_worksheetFiltrate && resultCode == RESULT_OK && data != null) {
            // An empty selection clears the creator filter and its text.
            ArrayList<String> memberIds = data.getStringArrayListExtra("multiple_select");
            if (memberIds.size() == 0) {
                creatorText.setText(""); // 创建人清空
                filterParams.setCreator("");
            } else {
                List<Member> members = new MemberDao(TotalWorkSheetActivity.this).getEnabledMembersIn(memberIds);
                // Names are joined with a trailing comma that is then cut off. Example: members A
                // and B give "A,B," and then "A,B"; if none of the ids is an enabled member the
                // text is empty.
                String tempCreatorStr = "";
                for (Member member : members)
                    tempCreatorStr += member.getDisplayname() + ",";
                creatorText.setText(!TextUtils.isEmpty(tempCreatorStr) ? tempCreatorStr.substring(0, tempCreatorStr.length() - 1) : "");
                // The filter keeps all returned ids joined with commas, including those
                // getEnabledMembersIn did not name.
                filterParams.setCreator(CommonUtils.joinWithComma(memberIds));
            }
        } else if (requestCode == R.id.tv_sendMember_worksheetFiltrate && resultCode == RESULT_OK && data != null) {
            String sendMemberId = data.getStringExtra("single_select");
            // The single selected id is stored as it came and its display name looked up locally.
            sendMemberText.setText(new MemberDao(getApplicationContext()).getMemberById(sendMemberId).getDisplayname());
            filterParams.setSendMember(sendMemberId);
        } else if (requestCode == R.id.tv_dealMember_worksheetFiltrate && resultCode == RESULT_OK && data != null) {
            //选择负责人回调
            String assignId = data.getStringExtra("_id");
            // The responsible person screen returns both the id and the text to show, so no lookup
            // is done here.
            filterParams.setAssignee(assignId);
            String dealMember = data.getStringExtra("title");
            dealMemberText.setText(dealMember);
        } else if (requestCode == R.id.tv_attend_worksheetFiltrate && resultCode == RESULT_OK && data != null) {
            String attendJson = data.getStringExtra("attendItemList");
            if (!TextUtils.isEmpty(attendJson)) {
                List<AttendItem> attendItems = JSON.parseArray(attendJson, AttendItem.class);
                // Only the first returned attendee is used; an empty list or empty JSON leaves the
                // filter as it was.
                if (attendItems.size() != 0) {
                    AttendItem attendItem = attendItems.get(0);
                    attendText.setText(attendItem.getName());
                    filterParams.setAttendMember(attendItem.get_id());
                }
            }
        } else if (requestCode == R.id.tv_visitor_worksheetFiltrate && resultCode == RESULT_OK && data != null) {
            ArrayList<String> memberIds = data.getStringArrayListExtra("multiple_select");
            List<Member> members = new MemberDao(getApplicationContext()).getEnabledMembersIn(memberIds);
            final List<String> names = new ArrayList<>();
            for (Member visitor : members)
                names.add(visitor.getDisplayname());
            visitorText.setText(CommonUtils.joinWithComma(names));
            // The full id list is stored, while the text names only enabled members.
            filterParams.setVisitorMemberList(memberIds);
        } else if (requestCode == R.id.tv_product_worksheetFiltrate && resultCode == RESULT_OK && data != null) {
            List<String> ids = new ArrayList<>();
            String assetJson = data.getStringExtra("asset");
            // Empty JSON leaves the chosen assets and their text as they were, but the product
            // filter is still set to the empty id list below.
            if (!TextUtils.isEmpty(assetJson)) {
                selectedAssets.clear();
                selectedAssets.addAll(JSON.parseArray(assetJson, Asset.class));
                String assetTitle = "";
                for (int index = 0; index < selectedAssets.size(); index++) {
                    Asset asset = selectedAssets.get(index);
                    // A comma goes only between names: three assets a, b and c give "a,b,c".
                    assetTitle += asset.getProductName() + (index < selectedAssets.size() - 1 ? "," : "");
                    ids.add(asset.get_id());
                }
                productText.setText(assetTitle);
            }
            // ids holds the asset ids in the order the assets came back.
            filterParams.setProductid(ids);
        }
    }

    /**
     * 工单列表适配器
     */
    private class WorkSheetListAdapter extends ViewHolderAdapter<WorkSheet> {


        /**
         * Rows are bound from the shared workSheets list passed in by initViews.
         */
        public WorkSheetListAdapter(Context context, List<WorkSheet> data, int layoutId) {
            super(context, data, layoutId);
        }

        /**
         * Every row starts by hiding its four configurable rows and resetting texts and the time
         * colour, because a row view can be reused for another work sheet.
         */
        @Override
        public void bindView(ViewHolder holder, int position, WorkSheet item) {
            TextView levelText = (TextView) holder.findView(R.id.tv_level_workSheetList); // 等级
            TextView nameText = (TextView) holder.findView(R.id.tv_name_item_workSheetList);
            ImageView slaProcessImg = (ImageView) holder.findView(R.id.img_slaProcess_item_workSheetList);
            ImageView slaImg = (ImageView) holder.findView(R.id.img_sla_item_workSheetList);
            TextView statusText = (TextView) holder.findView(R.id.tv_status_item_workSheetList);

            LinearLayout sheetList0 = (LinearLayout) holder.findView(R.id.ll_sheet_list_0); // 动态配置sheetList
            LinearLayout sheetList1 = (LinearLayout) holder.findView(R.id.ll_sheet_list_1);
            LinearLayout sheetList2 = (LinearLayout) holder.findView(R.id.ll_sheet_list_2);
            LinearLayout sheetList3 = (LinearLayout) holder.findView(R.id.ll_sheet_list_3);
            TextView sheet0Label = (TextView) holder.findView(R.id.sheetList_0_label);
            TextView sheet1Label = (TextView) holder.findView(R.id.sheetList_1_label);
            TextView sheet2Label = (TextView) holder.findView(R.id.sheetList_2_label);
            TextView sheet3Label = (TextView) holder.findView(R.id.sheetList_3_label);
            // Each configurable row is shown again only when a field or the default layout fills
            // it.
            sheetList0.setVisibility(View.GONE);
            sheetList1.setVisibility(View.GONE);
            sheetList2.setVisibility(View.GONE);
            sheetList3.setVisibility(View.GONE);

            TextView contactNameText = (TextView) holder.findView(R.id.tv_tagName_item_workSheetList);
            TextView timeText = (TextView) holder.findView(R.id.tv_time_item_workSheetList);
            TextView addressText = (TextView) holder.findView(R.id.tv_location_item_workSheetList);
            TextView text3 = (TextView) holder.findView(R.id.tv_item_workSheetList_3);

            List<WorkSheet.AppFields> appFields = item.getApp_fields();
            // app_fields decides which fields fill the four rows, in order; without it the fixed
            // customer, appointment and address layout below is used.
            if (appFields != null) {
                sheet0Label.setText("");
                sheet1Label.setText("");
                sheet2Label.setText("");
                sheet3Label.setText("");
                contactNameText.setText("");
                timeText.setText("");
                addressText.setText("");
                text3.setText("");
                // Reset to grey because only the default layout colours the time red.
                timeText.setTextColor(CommonUtils.getColor(R.color.normalGrey1));
                // 工单列表字段配置
                for (int i = 0; i < appFields.size(); i++) {
                    WorkSheet.AppFields field = appFields.get(i);
                    // planArriveTime arrives as milliseconds in text and is formatted for display.
                    if (field.id.equals("planArriveTime")) {
                        // 时间特别格式
                        try {
                            // The formatted text is written back into the field, so a later bind
                            // of the same row fails parseLong and the catch keeps the already
                            // formatted text.
                            field.value = !TextUtils.isEmpty(field.value) ? CommonUtils.formatDateTime(Long.parseLong(field.value)) : "";
                        } catch (Exception e) {
                            // On a parse failure the current value is shown unchanged.
                            field.value = field.value.toString(); // 如果解析出错，直接显示
                        }
                    }
                    // Field i fills row i; fields after the fourth are not shown, and an empty
                    // label or value leaves that text blank.
                    if (i == 0) {
                        sheetList0.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(field.label))
                            sheet0Label.setText(field.label + ":");
                        if (!TextUtils.isEmpty(field.value))
                            contactNameText.setText(field.value);
                    } else if (i == 1) {
                        sheetList1.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(field.label))
                            sheet1Label.setText(field.label + ":");
                        if (!TextUtils.isEmpty(field.value))
                            timeText.setText(field.value);
                    } else if (i == 2) {
                        sheetList2.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(field.label))
                            sheet2Label.setText(field.label + ":");
                        if (!TextUtils.isEmpty(field.value))
                            addressText.setText(field.value);
                    } else if (i == 3) {
                        sheetList3.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(field.label))
                            sheet3Label.setText(field.label + ":");
                        if (!TextUtils.isEmpty(field.value))
                            text3.setText(field.value);
                    }
                }
            } else {
                // 默认配置
                sheetList0.setVisibility(View.VISIBLE);
                // Without app_fields three fixed rows are shown and the fourth stays hidden.
                sheetList1.setVisibility(View.VISIBLE);
                sheetList2.setVisibility(View.VISIBLE);
                sheet0Label.setText(getResources().getString(R.string.Customer_Name) + ":");
                sheet1Label.setText(getResources().getString(R.string.Appointment_Time) + ":");
                sheet2Label.setText(getResources().getString(R.string.Address) + ":");
                // A missing customer name shows the "No" string.
                contactNameText.setText(TextUtils.isEmpty(item.getTagName()) ? getResources().getString(R.string.No) : item.getTagName());
                // A planArriveTime of 0 means none and shows blank.
                timeText.setText(item.getPlanArriveTime() != 0 ? CommonUtils.formatTime(item.getPlanArriveTime(), "yyyy-MM-dd HH:mm") : "");
                // Overdue appointments are shown in red.
                timeText.setTextColor(CommonUtils.getColor(item.getIsPatOverTime() ? R.color.red : R.color.normalGrey1));
                addressText.setText(item.getWholeAddress());
            }
            // 等级规则: level_1-->普通；level_2-->重要；level_3-->紧急；其他-->普通
            if (item.getLevelId().equals("level_1")) {
                levelText.setBackgroundResource(R.drawable.shape_rectangle_green);
                levelText.setText(getResources().getString(R.string.General));
            } else if (item.getLevelId().equals("level_2")) {
                levelText.setBackgroundResource(R.drawable.shape_rectangle_yellow);
                levelText.setText(getResources().getString(R.string.Important));
            } else if (item.getLevelId().equals("level_3")) {
                levelText.setBackgroundResource(R.drawable.shape_rectangle_red);
                levelText.setText(getResources().getString(R.string.Urgent));
            } else {
                levelText.setBackgroundResource(R.drawable.shape_rectangle_green);
                levelText.setText(getResources().getString(R.string.General));
            }
            // Title, status and SLA icons are set the same way for both layouts.
            nameText.setText(item.getTitle());
            // Status text and style are left to CommonUtils.applyWorksheetStatus.
            CommonUtils.applyWorksheetStatus(statusText, item.getState());
            // Each SLA icon shows only when its flag equals 1.
            slaProcessImg.setVisibility(item.getIsProcessOverTime() == 1 ? View.VISIBLE : View.GONE);
            slaImg.setVisibility(item.getIsSlaOverTime() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 工单状态筛选条目适配器
     */
    private class FilterItemAdapter extends SingleTypeAdapter<Item> {


        /**
         * Chips read their title and isSelect flag from filterItems.
         */
        public FilterItemAdapter(Context context, int layoutResId, List<Item> data) {
            super(context, layoutResId, data);
        }

        @Override
        public void convert(CommonViewHolder2 helper, Item item, int position) {
            RelativeLayout itemLayout = (RelativeLayout) helper.getView(R.id.rl_item_tv_select_blue_bottom);
            TextView titleText = (TextView) helper.getView(R.id.tv_title_item_tv_select_blue_bottom);
            titleText.setText(item.getTitle());
            // A selected chip is blue with a bottom frame; the rest are grey on a transparent
            // background.
            if (item.getIsSelect()) {
                titleText.setTextColor(CommonUtils.getColor(R.color.normalBlue1));
                itemLayout.setBackgroundResource(R.drawable.frame_bottom_blue1_solid_transparent);
            } else {
                titleText.setTextColor(CommonUtils.getColor(R.color.normalGrey));
                itemLayout.setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * 选中状态筛选
     *
     * @param select 选中的状态值(-1:全部,-2:不选中任何条目)
     */
    private void selectStateFilter(int select) {
        // Marks the chip whose value equals select and clears the rest, so -2, or any code without
        // a chip, leaves none selected.
        for (Item item : filterItems) {
            // Values are strings, so select is turned into text before comparing: 3 matches "3".
            if (item.getValue().equals("" + select)) {
                item.setIsSelect(true);
            } else {
                item.setIsSelect(false);
            }
        }
        // Redraws all chips because several flags may have changed.
        filterItemAdapter.notifyDataSetChanged();
    }

    /**
     * 工单的数据变更广播接收器
     */
    private class WorkSheetUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the registered action is handled.
            if ("update_worksheet".equals(intent.getAction())) {
                // The row opened last becomes the row to return to; the next full load fetches
                // enough pages and scrolls there.
                refreshPosition = clickedPosition;
                // startRefresh leads into onRefresh, which keeps the current filter.
                refreshView.startRefresh();
            }
        }
    }
}
