/*
 * Runs the worksheet home screen: a header with SLA-timeout and pool count badges, a search box, a
 * workbench-mode selector, a delegation banner and a paged list of worksheets. Every reload goes
 * through the XRefreshView: startRefresh fires onRefresh, which calls loadData to fetch page 0
 * with the current keyword and workbenchMode, while onLoadMore fetches the next page and appends
 * it. Server callbacks are posted to the main thread before any view is touched. The adapter reads
 * displayedSheets directly, and the chosen mode is stored per user under the "workbench_mode"
 * preference. Broadcasts, mode picks and searches all trigger a reload, and a Timer counts down an
 * active delegation and hides its banner when the end time passes.
 */
package com.telbetia.android.holly.uc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.holly.uc.worksheet.TotalWorkSheetActivity;
import com.telbetia.android.holly.uc.worksheet.WorkBenchActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetCreateActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetEntrustActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetMineActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetSlaTimeOutActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetTimeOutAndPool;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;

import app.remote.api.WorkOrderApi;
import app.chat.dao.MemberDao;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 工单主页
 */

public class WorkSheetMainFragment extends BaseFragment implements View.OnClickListener {

    private TextView shadowText;
    /**
     * Shown only when no delegation is active and the user is an engineer; tapping it opens
     * WorkSheetEntrustActivity with type 0 under request code 99.
     */
    private LinearLayout entrustStartLayout;
    /**
     * Banner for an active delegation; its last four characters are a clickable span that reopens
     * the entrust screen with type 1.
     */
    private TextView entrustingText;
    /**
     * The same list instance is handed to the adapter in initViews, so it is only ever cleared and
     * refilled, followed by notifyDataSetChanged; assigning a new list here would leave the
     * adapter showing stale data.
     */
    private List<WorkSheet> displayedSheets = new ArrayList<>();
    private RelativeLayout selectLayout;
    /**
     * Every sheet loaded so far across all pages; search copies it back into displayedSheets when
     * the keyword is emptied.
     */
    private List<WorkSheet> allSheets = new ArrayList<>();
    private ListView listView;
    private TextView todayTodoText;
    private WorkSheetListAdapter adapter;
    private View titleView;
    /**
     * Registered in onInitView and unregistered in onDestroyView.
     */
    private WorkSheetChangeReceiver worksheetReceiver;
    /**
     * Set from the application in onInitView; its account, id and session id go into every page
     * query.
     */
    private UserInfo userInfo;
    /**
     * Badge texts are hidden at zero and capped at "99+".
     */
    private TextView slaTimeoutCountText;
    private TextView poolCountText;
    /**
     * Shows the "my tickets" label in mode 0 and "all tickets" in any other mode.
     */
    private TextView myOrAllText;

    /**
     * Both handled actions go through startRefresh, so a created or updated worksheet reloads the
     * list from page 0 with the current keyword and mode.
     */
    private class WorkSheetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("worksheet_create".equals(intent.getAction())) {
                refreshView.startRefresh();
            } else if ("update_worksheet".equals(intent.getAction())) {
                refreshView.startRefresh();
            }
        }
    }

    /**
     * Drives all list loading: startRefresh calls the listener's onRefresh, and a pull-up calls
     * onLoadMore.
     */
    private XRefreshView refreshView;

    /**
     * Shows the label of the current workbench mode; onClick matches this text against modeLabels
     * to preselect the picker.
     */
    private TextView selectText;
    private EditText searchEdit;

    /**
     * Reloads from page 0, so a later load-more starts at page 1 and allSheets is rebuilt rather
     * than appended to.
     */
    private void loadData() {
        pageIndex = 0;
        // The keyword and workbenchMode fields are read at request time, so search and the mode
        // picker must set them before calling startRefresh.
        WorkOrderApi.getInstance().queryAppSheetHome(userInfo.getAccount(), userInfo.getId(),
                userInfo.getMepSessionID(), pageIndex, keyword, workbenchMode, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int position, final Map<String, Object> map) {
                        // The callback may arrive on a worker thread, so every view update is
                        // posted to the main thread.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                // Role codes, per the branch comments below: 0 engineer, 1 ticket
                                // admin, 2 team admin. An empty list hides the mode selector.
                                List<Integer> modeLisit = (List<Integer>) map.get("roleTypeList");

                                //判断是否有工作台
                                selectLayout.setVisibility(modeLisit.size() == 0 ? View.GONE : View.VISIBLE);

                                //modeLisit 有数据且不包含当前模式
                                if (modeLisit.size() != 0 && !modeLisit.contains(workbenchMode)) {
                                    //如果滞后改变模式 改变标题模式
                                    if (modeLisit.contains(1)) {//工单管理员
                                        // Runs only when roles exist and the saved mode is not
                                        // among them. Ticket admin wins over team admin, which
                                        // wins over engineer; for example, a saved mode of -1 with
                                        // roles [0, 2] gives mode 2. The new mode is then written
                                        // back to preferences.
                                        selectText.setText(getResources().getString(R.string.ticket_admin));
                                        workbenchMode = 1;
                                    } else if (modeLisit.contains(2)) {//团队管理员
                                        selectText.setText(getResources().getString(R.string.team_admin));
                                        workbenchMode = 2;
                                    } else { //工程师
                                        selectText.setText(getResources().getString(R.string.engineer));
                                        workbenchMode = 0;
                                    }
                                    //存入模式
                                    CommonUtils.saveIntPref(CommonUtils.getContext(), CommonUtils.getUserKey(), "workbench_mode", workbenchMode);
                                }

                                // The label is hidden together with its layout when the server
                                // returns no roles.
                                selectText.setVisibility(modeLisit.size() == 0 ? View.GONE : View.VISIBLE);

                                // Replaces the engineer-only placeholder that initArguments adds
                                // with one label per returned role.
                                modeLabels.clear();

                                // Keyed by role, so a duplicated code yields a single label, and
                                // codes other than 0, 1 and 2 are dropped.
                                Map<String, String> m = new HashMap<>();
                                for (int i = 0; i < modeLisit.size(); i++) {
                                    if (modeLisit.get(i) == 0) {//工程师
                                        m.put("gcs", getResources().getString(R.string.engineer));
                                    } else if (modeLisit.get(i) == 2) {//团队管理员
                                        m.put("td", getResources().getString(R.string.team_admin));
                                    } else if (modeLisit.get(i) == 1) {//工单管理员
                                        m.put("gd", (getResources().getString(R.string.ticket_admin)));
                                    }
                                }

                                //工作台新排序后将工程师模式置顶显示
                                if (!TextUtils.isEmpty(m.get("gcs"))) {
                                    // Labels are added in a fixed order (engineer, team admin,
                                    // ticket admin) whatever the server order, so roles [1, 0]
                                    // give [engineer, ticket admin]. The picker maps a choice back
                                    // to a mode by comparing these strings.
                                    modeLabels.add(m.get("gcs"));
                                }
                                if (!TextUtils.isEmpty(m.get("td"))) {
                                    modeLabels.add(m.get("td"));
                                }
                                if (!TextUtils.isEmpty(m.get("gd"))) {
                                    modeLabels.add(m.get("gd"));
                                }

                                myOrAllText.setText(workbenchMode == 0 ? getResources().getString(R.string.my_ticket) : getResources().getString(R.string.all_tickets));

                                // The first page of sheets plus the two badge counts.
                                List<WorkSheet> mMyList = (List<WorkSheet>) map.get("myList");
                                int timeOutNum = (int) map.get("timeOutNum");
                                int poolTotalNum = (int) map.get("poolTotalNum");
                                // Both lists are replaced rather than appended to, because this is
                                // always page 0.
                                allSheets.clear();
                                allSheets.addAll(mMyList);
                                displayedSheets.clear();
                                displayedSheets.addAll(mMyList);
                                // The string resource is followed by the count and a closing
                                // bracket; here the count covers only this first page, while
                                // onLoadMore later shows the running total.
                                todayTodoText.setText(getResources().getString(R.string.today_todo_count) + mMyList.size() + ")");


                                // A zero count hides the badge instead of showing "0".
                                if (timeOutNum == 0 || TextUtils.isEmpty(timeOutNum + "")) {
                                    slaTimeoutCountText.setVisibility(View.GONE);
                                } else {
                                    slaTimeoutCountText.setVisibility(View.VISIBLE);
                                    // For example, 150 shows as "99+" and 42 as "42".
                                    slaTimeoutCountText.setText(timeOutNum > 99 ? "99+" : (timeOutNum + ""));
                                }

                                if (poolTotalNum == 0 || TextUtils.isEmpty(poolTotalNum + "")) {
                                    poolCountText.setVisibility(View.GONE);
                                } else {
                                    poolCountText.setVisibility(View.VISIBLE);
                                    poolCountText.setText(poolTotalNum > 99 ? "99+" : (poolTotalNum + ""));
                                }

                                // The lists were changed in place, so the adapter must be told
                                // before the list redraws.
                                adapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                // Page size is treated as 10: a first page of 7 marks loading
                                // complete and disables pull-up, while a full page of 10 enables
                                // it. An empty page shows the empty view.
                                refreshView.setLoadComplete(mMyList.size() < 10);
                                refreshView.enableEmptyView(mMyList.size() == 0);
                                refreshView.setPullLoadEnable(mMyList.size() >= 10);

                                // Delegation details arrive only with engineerInfo. parseInt and
                                // parseLong expect numeric strings in delegateState and
                                // delegateEndTime.
                                if (map.containsKey("engineerInfo")) {//onEngineerMode
                                    Map<String, String> m1 = (Map<String, String>) map.get("engineerInfo");
                                    boolean isEngineer = (boolean) map.get("isEngineer");
                                    if (m1.containsKey("delegateState")) {
                                        int delegateState = Integer.parseInt(m1.get("delegateState"));
                                        String delegateAcceptUser = m1.get("delegateAcceptUser");
                                        long delegateEndTime = Long.parseLong(m1.get("delegateEndTime"));

                                        // Used only in the state-2 wording when an end time is
                                        // set.
                                        String endTime = CommonUtils.formatTime(delegateEndTime, "yyyy-MM-dd HH:mm");
                                        MemberDao memberDao = new MemberDao(CommonUtils.getContext());
                                        // The delegate's display name comes from the local member
                                        // database by user id.
                                        String username = memberDao.getMemberById(delegateAcceptUser).getDisplayname();
                                        // State 0 means no delegation: the banner is hidden and
                                        // the start entry is offered only to engineers.
                                        if (delegateState == 0) {
                                            entrustingText.setVisibility(View.GONE);
                                            entrustStartLayout.setVisibility(isEngineer ? View.VISIBLE : View.GONE);
                                        } else if (delegateState == 1) {
                                            entrustingText.setVisibility(View.VISIBLE);
                                            entrustStartLayout.setVisibility(View.GONE);
                                            String name = getResources().getString(R.string.delegating_to) + username + getResources().getString(R.string.cancel_delegation_text);
                                            SpannableStringBuilder builder = new SpannableStringBuilder(name);
                                            ClickableSpan clickableSpan = new ClickableSpan() {
                                                @Override
                                                public void onClick(@NonNull View widget) {
                                                    startActivityForResult(new Intent(getActivity(), WorkSheetEntrustActivity.class).putExtra("type", 1), 99);
                                                }

                                                @Override
                                                public void updateDrawState(@NonNull TextPaint ds) {
                                                    ds.setUnderlineText(true);
                                                }
                                            };
                                            // The span covers the last four characters of the
                                            // assembled text, so the trailing resource string has
                                            // to end with the four-character action the user taps.
                                            builder.setSpan(clickableSpan, name.length() - 4, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                            entrustingText.setText(builder);
                                            // A ClickableSpan only receives taps once the TextView
                                            // has LinkMovementMethod.
                                            entrustingText.setMovementMethod(LinkMovementMethod.getInstance());
                                        } else if (delegateState == 2) {
                                            entrustingText.setVisibility(View.VISIBLE);
                                            entrustStartLayout.setVisibility(View.GONE);
                                            String name;
                                            // An end time of 0 means no end time: the shorter
                                            // wording is used and no countdown starts.
                                            if (delegateEndTime == 0) {
                                                name = getResources().getString(R.string.delegated_to) + username + getResources().getString(R.string.cancel_delegation);
                                            } else {
                                                name = getResources().getString(R.string.delegated_to) + username + getResources().getString(R.string.estimated) + endTime + getResources().getString(R.string.end_delegation);
                                            }

                                            SpannableStringBuilder builder = new SpannableStringBuilder(name);
                                            ClickableSpan clickableSpan = new ClickableSpan() {
                                                @Override
                                                public void onClick(@NonNull View widget) {
                                                    startActivityForResult(new Intent(getActivity(), WorkSheetEntrustActivity.class).putExtra("type", 1), 99);
                                                }

                                                @Override
                                                public void updateDrawState(@NonNull TextPaint ds) {
                                                    ds.setUnderlineText(true);
                                                }
                                            };
                                            builder.setSpan(clickableSpan, name.length() - 4, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                            entrustingText.setText(builder);
                                            entrustingText.setMovementMethod(LinkMovementMethod.getInstance());
                                            if (delegateEndTime != 0) {
                                                // Remaining whole seconds. An end time 90,500 ms
                                                // ahead gives 90, because integer division
                                                // truncates; a past end time gives zero or less, and
                                                // the first countdown tick then hides the banner.
                                                long delegateSyncSecond = (delegateEndTime - new Date().getTime()) / 1000;

                                                // Replaces any running countdown, so repeated
                                                // refreshes keep a single timer.
                                                startCountdown(delegateSyncSecond, isEngineer);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!hiddenToUser)
                                    showToast(s);
                                refreshView.stopRefresh();
                            }
                        });
                    }
                });
    }

    //隐藏软键盘
    private void hideKeyboard() {
        // peekDecorView returns null when the window's decor has not been created yet; in that
        // case nothing is hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) CommonUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //加载数据
    private void initArguments() {
        // Arguments are optional; without them there is no back button.
        Bundle b = getArguments();
        if (b != null) {
            canGoBack = b.getBoolean("canGoback", false);
        }
        // Per-user saved mode; -1 means none is saved yet, which gives an empty selector label
        // until loadData picks a mode.
        workbenchMode = CommonUtils.getSharedPrefInt(CommonUtils.getContext(), CommonUtils.getUserKey(), "workbench_mode", -1);
        modeLabels.clear();
        // Seeds the picker with the engineer label so it has an option before the first load
        // replaces the list.
        modeLabels.add(getResources().getString(R.string.engineer));
        // initViews has to run first, because refresh uses refreshView, which is assigned there.
        initViews();
        refresh();
    }

    //查询 my工单数据
    private void refresh() {
        // Does not load directly; the view's listener calls loadData.
        refreshView.startRefresh();
    }

    //初始化页面
    private List<String> modeLabels = new ArrayList<>();
    /**
     * Text shown inside the empty view when a reload returns no sheets.
     */
    private TextView emptyText;
    /**
     * Starts as true, so failures before the first visibility callback are not toasted;
     * setUserVisibleHint keeps it current.
     */
    private boolean hiddenToUser = true;

    /**
     * Looks up and wires every view, then installs the adapter. It must run after the layout is
     * set and before any refresh.
     */
    private void initViews() {
        WatermarkDrawable.applyWatermark((LinearLayout) findView(R.id.ll_main_table));
        MyTitleHeadeView main_Title = (MyTitleHeadeView) findView(R.id.publicTitle);
        main_Title.setTitle(getResources().getString(R.string.ticket));
        main_Title.setTv_modify(getResources().getString(R.string.workbench));

        // The back button appears only when the "canGoback" argument is true, and it finishes the
        // hosting activity.
        if (canGoBack) {
            main_Title.showBackButton(new MyTitleHeadeView.CloseListener() {
                @Override
                public void close() {
                    getActivity().finish();
                }
            });
        }
        // The title's modify action opens the workbench screen.
        main_Title.setModifyListener(new MyTitleHeadeView.ModifyClickListener() {
            @Override
            public void onModifyClick() {
                startActivity(new Intent(getActivity(), WorkBenchActivity.class));
            }
        });
        shadowText = (TextView) findView(R.id.tv_shadow_WorkSheetMainFragment);

        selectText = (TextView) findView(R.id.tv_select);
        // Maps modes 0, 1 and 2 to their labels; any other value, including -1, gives an empty
        // label.
        String s = workbenchMode == 0 ? getResources().getString(R.string.engineer) : workbenchMode == 1 ? getResources().getString(R.string.ticket_admin) : workbenchMode == 2 ? getResources().getString(R.string.team_admin) : "";
        selectText.setText(s);

        View searchView = findView(R.id.search);
        searchEdit = (EditText) searchView.findViewById(R.id.worksheet_search);
        searchEdit.setHint(getResources().getString(R.string.search_hint_nomal));
        // The keyboard's search action runs the search and returns true to consume the event;
        // other actions pass through.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString().trim();
                    search(keyword);
                    return true;
                }
                return false;
            }
        });
        LinearLayout ll_search = (LinearLayout) searchView.findViewById(R.id.ll_search);
        // Tapping the search row runs the same search as the keyboard action.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchEdit.getText().toString().trim();
                search(keyword);
            }
        });

        selectLayout = (RelativeLayout) findView(R.id.rl_select);
        ((RelativeLayout) findView(R.id.rl_all_select)).setOnClickListener(this);
        entrustingText = (TextView) findView(R.id.tv_entrusting);
        entrustStartLayout = (LinearLayout) findView(R.id.ll_entrust_start);
        // Request code 99 routes the result to onActivityResult.
        entrustStartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), WorkSheetEntrustActivity.class).putExtra("type", 0), 99);
            }
        });

        // The four header entries all dispatch through this fragment's onClick.
        titleView = findView(R.id.title_img);
        slaTimeoutCountText = (TextView) titleView.findViewById(R.id.num_sla_timeout_sheet);
        poolCountText = (TextView) titleView.findViewById(R.id.num_pool_sheet);
        //点击事件
        titleView.findViewById(R.id.ll_timeout_sheet).setOnClickListener(this);
        titleView.findViewById(R.id.ll_sla_timeout_sheet).setOnClickListener(this);
        titleView.findViewById(R.id.ll_my_worksheet).setOnClickListener(this);
        titleView.findViewById(R.id.ll_worksheet_pool).setOnClickListener(this);
        myOrAllText = (TextView) findView(R.id.tv_myorall);
        myOrAllText.setText(workbenchMode == 0 ? getResources().getString(R.string.my_ticket) : getResources().getString(R.string.all_tickets));
        todayTodoText = (TextView) findView(R.id.tv_infosNum);

        View workinfos = findView(R.id.workinfos);
        refreshView = (XRefreshView) workinfos.findViewById(R.id.worksheet_refresh);
        // Pull-up loading stays off until a first page of at least 10 sheets enables it in
        // loadData.
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoLoadMore(false);
        refreshView.J(false);

        // Inflated with refreshView as parent only to resolve layout params; false keeps it
        // detached until setEmptyView adopts it.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_top_tv, refreshView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_top);

        emptyText.setText(getResources().getString(R.string.no_data));
        emptyText.setTextSize(18);
        refreshView.setEmptyView(emptyView);
        // Kept off until loadData finds an empty first page.
        refreshView.enableEmptyView(false);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(final boolean pullToRefresh) {
                super.onRefresh(pullToRefresh);
                // Every refresh, whether pulled or started from code, reloads page 0.
                loadData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // The page counter is advanced before the request and rolled back on failure.
                pageIndex++;
                WorkOrderApi.getInstance().queryAppSheetHome(userInfo.getAccount(), userInfo.getId(),
                        userInfo.getMepSessionID(), pageIndex, keyword, workbenchMode, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int position, final Map<String, Object> map) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void run() {
                                        // Appended to both lists. The count text uses the running
                                        // total, so a first page of 10 plus a second page of 4
                                        // shows 14.
                                        List<WorkSheet> mMyList = (List<WorkSheet>) map.get("myList");
                                        allSheets.addAll(mMyList);
                                        displayedSheets.addAll(mMyList);
                                        todayTodoText.setText(getResources().getString(R.string.today_todo_count) + allSheets.size() + ")");
                                        adapter.notifyDataSetChanged();

                                        // A short page means no more data; otherwise the load-more
                                        // indicator is only stopped, so the user can pull again.
                                        if (mMyList.size() < 10) {
                                            refreshView.setLoadComplete(true);
                                        } else {
                                            refreshView.stopLoadMore();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int position, final String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rolled back so the next pull requests the same page
                                        // again.
                                        pageIndex--;
                                        showToast(s);
                                        refreshView.stopLoadMore();
                                    }
                                });
                            }
                        });
            }
        });

        //初始化listView 控件事件
        listView = (ListView) workinfos.findViewById(R.id.workinfo_list);//找到listView控件
        // Bound to displayedSheets, so list positions index into that list.
        adapter = new WorkSheetListAdapter(getActivity(), displayedSheets, R.layout.item_worksheet_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the detail screen with the id of the tapped sheet.
                startActivity(new Intent(getActivity(), WorkSheetDetailActivity.class).putExtra("workSheetId", displayedSheets.get(position).get_id()));
            }
        });

        // The setting icon opens the create-worksheet screen through onClick.
        ImageView setting = (ImageView) findView(R.id.worksheet_setting);
        setting.setOnClickListener(this);
    }

    /**
     * Stores the trimmed keyword that both loadData and onLoadMore send. An empty keyword first
     * restores the header, the count text and the full list locally; either way startRefresh then
     * reloads page 0 with the new keyword.
     */
    private void search(@NonNull String keyword) {
        this.keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword.trim())) {
            titleView.setVisibility(View.VISIBLE);
            todayTodoText.setVisibility(View.VISIBLE);
            displayedSheets.clear();
            displayedSheets.addAll(allSheets);
        }
        refreshView.startRefresh();
    }

    //列表适配器
    private class WorkSheetListAdapter extends ViewHolderAdapter<WorkSheet> {

        /**
         * Rows use item_worksheet_list and read from the list passed in.
         */
        public WorkSheetListAdapter(Context context, List<WorkSheet> worksheets, int itemViewResourceId) {
            super(context, worksheets, itemViewResourceId);
        }

        /**
         * Row views are reused, so every optional row is hidden and every text cleared before
         * filling; otherwise a previous item's values would stay on screen.
         */
        @Override
        public void bindView(ViewHolder holder, int position, WorkSheet item) {
            TextView tagTv = (TextView) holder.findView(R.id.tv_level_workSheetList);
            TextView title = (TextView) holder.findView(R.id.tv_name_item_workSheetList);
            ImageView slaProgress = (ImageView) holder.findView(R.id.img_slaProcess_item_workSheetList);
            ImageView sla = (ImageView) holder.findView(R.id.img_sla_item_workSheetList);
            TextView state = (TextView) holder.findView(R.id.tv_status_item_workSheetList);
            LinearLayout ll_sheetList_0 = (LinearLayout) holder.findView(R.id.ll_sheet_list_0);
            LinearLayout ll_sheetList_1 = (LinearLayout) holder.findView(R.id.ll_sheet_list_1);
            LinearLayout ll_sheetList_2 = (LinearLayout) holder.findView(R.id.ll_sheet_list_2);
            LinearLayout ll_sheetList_3 = (LinearLayout) holder.findView(R.id.ll_sheet_list_3);
            TextView sheetList_0_label = (TextView) holder.findView(R.id.sheetList_0_label);
            TextView sheetList_1_label = (TextView) holder.findView(R.id.sheetList_1_label);
            TextView sheetList_2_label = (TextView) holder.findView(R.id.sheetList_2_label);
            TextView sheetList_3_label = (TextView) holder.findView(R.id.sheetList_3_label);
            ll_sheetList_0.setVisibility(View.GONE);
            ll_sheetList_1.setVisibility(View.GONE);
            ll_sheetList_2.setVisibility(View.GONE);
            ll_sheetList_3.setVisibility(View.GONE);
            TextView tagTv_0 = (TextView) holder.findView(R.id.tv_tagName_item_workSheetList);
            TextView tagTv_1 = (TextView) holder.findView(R.id.tv_time_item_workSheetList);
            TextView tagTv_2 = (TextView) holder.findView(R.id.tv_location_item_workSheetList);
            TextView tagTv_3 = (TextView) holder.findView(R.id.tv_item_workSheetList_3);

            // Server-defined label and value pairs. Only the first four fill rows 0 to 3, and any
            // further entries are ignored.
            List<WorkSheet.AppFields> app_fields = item.getApp_fields();

            if (app_fields != null) {
                sheetList_0_label.setText("");
                sheetList_1_label.setText("");
                sheetList_2_label.setText("");
                sheetList_3_label.setText("");
                tagTv_0.setText("");
                tagTv_1.setText("");
                tagTv_2.setText("");
                tagTv_3.setText("");
                // Reset because the fallback branch may have colored this text red for an earlier
                // item.
                tagTv_1.setTextColor(CommonUtils.getColor(R.color.normalGrey1));
                for (int i = 0; i < app_fields.size(); i++) {
                    WorkSheet.AppFields mAppFields = app_fields.get(i);
                    // A planArriveTime value is parsed as epoch milliseconds and replaced in the
                    // item by its formatted text. On a later rebind the value is already text,
                    // parsing fails and it is kept as is.
                    if (mAppFields.id.equals("planArriveTime")) {
                        try {
                            mAppFields.value = CommonUtils.formatDateTime(Long.parseLong(mAppFields.value));
                        } catch (Exception e) {
                            mAppFields.value = mAppFields.value != null ? mAppFields.value.toString() : null;
                        }
                    }
                    // The field's index picks the row; a row becomes visible even when its label
                    // and value are empty.
                    if (i == 0) {
                        ll_sheetList_0.setVisibility(View.VISIBLE);
                        // A ":" is appended to a non-empty label; an empty label or value leaves
                        // the cleared text.
                        if (!TextUtils.isEmpty(mAppFields.label))
                            sheetList_0_label.setText(mAppFields.label + ":");
                        if (!TextUtils.isEmpty(mAppFields.value))
                            tagTv_0.setText(mAppFields.value);
                    } else if (i == 1) {
                        ll_sheetList_1.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mAppFields.label))
                            sheetList_1_label.setText(mAppFields.label + ":");
                        if (!TextUtils.isEmpty(mAppFields.value))
                            tagTv_1.setText(mAppFields.value);
                    } else if (i == 2) {
                        ll_sheetList_2.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mAppFields.label))
                            sheetList_2_label.setText(mAppFields.label + ":");
                        if (!TextUtils.isEmpty(mAppFields.value))
                            tagTv_2.setText(mAppFields.value);
                    } else if (i == 3) {
                        ll_sheetList_3.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mAppFields.label))
                            sheetList_3_label.setText(mAppFields.label + ":");
                        if (!TextUtils.isEmpty(mAppFields.value))
                            tagTv_3.setText(mAppFields.value);
                    }
                }
            } else {
                // Without server fields, three fixed rows are shown: customer name, appointment
                // time and address.
                ll_sheetList_0.setVisibility(View.VISIBLE);
                ll_sheetList_1.setVisibility(View.VISIBLE);
                ll_sheetList_2.setVisibility(View.VISIBLE);
                sheetList_0_label.setText(getResources().getString(R.string.customer_name));
                sheetList_1_label.setText(getResources().getString(R.string.appointment_time));
                sheetList_2_label.setText(getResources().getString(R.string.address));
                // An empty tag name shows the "none" text.
                tagTv_0.setText(TextUtils.isEmpty(item.getTagName()) ? getResources().getString(R.string.none) : item.getTagName());
                // A plan time of 0 leaves the appointment row blank.
                tagTv_1.setText(item.getPlanArriveTime() != 0 ? CommonUtils.formatTime(item.getPlanArriveTime(), "yyyy-MM-dd HH:mm") : "");
                // Shown in red when the item reports getIsPatOverTime.
                tagTv_1.setTextColor(CommonUtils.getColor(item.getIsPatOverTime() ? R.color.red : R.color.normalGrey1));
                tagTv_2.setText(item.getWholeAddress());
            }

            // level_1, level_2 and level_3 map to green, yellow and red tags; any other id falls
            // back to the green "normal" tag.
            if (item.getLevelId().equals("level_1")) {
                tagTv.setBackgroundResource(R.drawable.shape_rectangle_green);
                tagTv.setText(getResources().getString(R.string.normal));
            } else if (item.getLevelId().equals("level_2")) {
                tagTv.setBackgroundResource(R.drawable.shape_rectangle_yellow);
                tagTv.setText(getResources().getString(R.string.important));
            } else if (item.getLevelId().equals("level_3")) {
                tagTv.setBackgroundResource(R.drawable.shape_rectangle_red);
                tagTv.setText(getResources().getString(R.string.urgent));
            } else {
                tagTv.setBackgroundResource(R.drawable.shape_rectangle_green);
                tagTv.setText(getResources().getString(R.string.normal));
            }


            title.setText(item.getTitle());


            // Status text and styling come from CommonUtils for the sheet's state.
            CommonUtils.applyWorksheetStatus(state, item.getState());

            // Each overtime icon is shown only when its flag equals 1.
            slaProgress.setVisibility(item.getIsProcessOverTime() == 1 ? View.VISIBLE : View.GONE);
            sla.setVisibility(item.getIsSlaOverTime() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 工作台切换模式
     */
    private int workbenchMode = -1;
    /**
     * Sent with every page request; set by search.
     */
    private String keyword = "";
    /**
     * Zero-based page number, reset by loadData and advanced by onLoadMore.
     */
    private int pageIndex = 0;

    /**
     * Single handler for the header entries, the setting icon and the mode selector.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_timeout_sheet://超时工单
                // Opens the timeout list with type 1.
                startActivity(new Intent(getActivity(), WorkSheetTimeOutAndPool.class).putExtra("type", 1));
                break;
            case R.id.ll_sla_timeout_sheet://sla超时工单
                // Opens the SLA-timeout list with type 1.
                startActivity(new Intent(getActivity(), WorkSheetSlaTimeOutActivity.class).putExtra("type", 1));
                break;
            case R.id.ll_worksheet_pool://工单池
                // Engineers see the pool list with type 3. Other modes open the full list filtered
                // to a state list containing 1, passing the current mode.
                if (workbenchMode == 0) {
                    startActivity(new Intent(getActivity(), WorkSheetTimeOutAndPool.class).putExtra("type", 3));
                } else {
                    ArrayList<Integer> tempList = new ArrayList<>();
                    tempList.add(1);
                    startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class)
                            .putExtra("workbench_mode", workbenchMode)
                            .putExtra("workSheetState", tempList)
                    );
                }
                break;
            case R.id.worksheet_setting://创建工单
                // Opens the create-worksheet screen.
                startActivity(new Intent(getActivity(), WorkSheetCreateActivity.class));
                break;
            case R.id.rl_all_select://工作台
                // The picker opens on the current label's index, or on index 0 when that label is
                // not listed.
                String sel = selectText.getText().toString().trim();
                int initP = 0;
                if (modeLabels.contains(sel)) {
                    initP = modeLabels.indexOf(sel);
                }

                CommonUtils.showOptionPicker(getActivity(), modeLabels, initP, new PickerCallback() {
                    @Override
                    public void onSelected(int option1, int option2, int option3, View v) {
                        // The chosen label is mapped back to a mode by comparing resource strings.
                        // The mode is saved for this user and the list reloads in that mode.
                        selectText.setText(modeLabels.get(option1));
                        if (modeLabels.get(option1).equals(getResources().getString(R.string.engineer))) {
                            workbenchMode = 0;
                        } else if (modeLabels.get(option1).equals(getResources().getString(R.string.team_admin))) {
                            workbenchMode = 2;
                        } else if (modeLabels.get(option1).equals(getResources().getString(R.string.ticket_admin))) {
                            workbenchMode = 1;
                        }
                        //点击修改模式之后掉接口
                        CommonUtils.saveIntPref(CommonUtils.getContext(), CommonUtils.getUserKey(), "workbench_mode", workbenchMode);
                        refreshView.startRefresh();
                    }

                    @Override
                    public void onCancel() {
                        ListenerHelper.attachListener(this);
                    }
                });
                break;
            case R.id.ll_my_worksheet:
                // Engineers see their own sheets with "from" 0; other modes open the full list
                // with the current mode.
                if (workbenchMode == 0) {
                    startActivity(new Intent(getActivity(), WorkSheetMineActivity.class).putExtra("from", 0));
                } else {
                    startActivity(new Intent(getActivity(), TotalWorkSheetActivity.class)
                            .putExtra("workbench_mode", workbenchMode)
                    );
                }
                break;
        }
    }

    /**
     * Runs on the Timer's thread once per second, counting down the remaining delegation seconds.
     * At zero it stops its timer and posts the banner change to the main thread.
     */
    private class DelegateCountdownTask extends TimerTask {
        private long delegateSyncSecond;
        private boolean isEngineer;

        public DelegateCountdownTask(long delegateSyncSecond, boolean isEngineer) {
            this.delegateSyncSecond = delegateSyncSecond;
            this.isEngineer = isEngineer;
        }

        @Override
        public void run() {
            // The first run happens with no delay, so 3 seconds left gives 2, 1 and 0 at about 0
            // s, 1 s and 2 s, and the banner hides at the third tick.
            delegateSyncSecond--;
            Log.i("XMROM11", delegateSyncSecond + "");
            if (delegateSyncSecond <= 0) {
                // Locks the fragment, like startCountdown and onDestroyView. The countdownTask ==
                // this check stops a task from a replaced timer from cancelling the new one; after
                // onDestroyView the timer is null and nothing is posted.
                synchronized (WorkSheetMainFragment.this) {
                if (countdownTimer != null && countdownTask == this) {
                    countdownTimer.cancel();
                    countdownTimer = null;

                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the delegation ends, the start entry comes back only for
                            // engineers.
                            entrustingText.setVisibility(View.GONE);
                            entrustStartLayout.setVisibility(isEngineer ? View.VISIBLE : View.GONE);
                        }
                    });
                }
                }
            }
        }
    }

    /**
     * Guarded by the fragment's lock; null when no countdown is running.
     */
    private Timer countdownTimer;
    /**
     * The task belonging to the current timer, so an old task can tell that it has been replaced.
     */
    private DelegateCountdownTask countdownTask;

    /**
     * 开始倒计时
     */
    private synchronized void startCountdown(long delegateSyncSecond, boolean isEngineer) {
        // Cancels any previous timer, so only one countdown runs at a time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        countdownTimer = new Timer();
        countdownTask = new DelegateCountdownTask(delegateSyncSecond, isEngineer);
        // The first tick runs immediately, then one every 1000 ms.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Set from the "canGoback" argument; it controls whether the title shows a back button.
     */
    private boolean canGoBack;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initArguments, because initViews looks up views in
        // it.
        initView(R.layout.activity_worksheetmain);

        // Has to be set before initArguments, whose refresh leads to loadData reading the account,
        // id and session id.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initArguments();
        worksheetReceiver = new WorkSheetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("worksheet_create");
        filter.addAction("update_worksheet");
        // Registered on the hosting activity, so onDestroyView must unregister it there.
        getActivity().registerReceiver(worksheetReceiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results from the entrust screen, started with request code 99, are handled.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    // A missing extra counts as state 0, which hides the banner and shows the
                    // start entry without checking the engineer flag.
                    int entrustState = intent.getIntExtra("entrustState", 0);
                    if (entrustState == 0) {
                        entrustingText.setVisibility(View.GONE);
                        entrustStartLayout.setVisibility(View.VISIBLE);
                    } else if (entrustState == 1) {
                        String entrustName = intent.getStringExtra("entrustName");
                        String entrustEndTime = intent.getStringExtra("entrustEndTime");
                        entrustingText.setVisibility(View.VISIBLE);
                        entrustStartLayout.setVisibility(View.GONE);
                        // Builds the same text and clickable tail as loadData's state 1, using the
                        // name returned by the entrust screen.
                        String name = getResources().getString(R.string.delegating_to) + entrustName + getResources().getString(R.string.cancel_delegation_text);
                        SpannableStringBuilder builder = new SpannableStringBuilder(name);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                startActivityForResult(new Intent(getActivity(), WorkSheetEntrustActivity.class).putExtra("type", 1), 99);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setUnderlineText(true);
                            }
                        };
                        // The span again covers the last four characters, matching loadData.
                        builder.setSpan(clickableSpan, name.length() - 4, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        entrustingText.setText(builder);
                        entrustingText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the activity it was registered on in onInitView.
        if (worksheetReceiver != null)
            getActivity().unregisterReceiver(worksheetReceiver);
        // Uses the same lock as the countdown task, so a tick cannot race this cancellation and
        // post a banner change afterwards.
        synchronized (this) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only records visibility, which loadData's failure path uses to decide whether to toast.
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("XMROM!!", isVisibleToUser + "");
        if (isVisibleToUser) {//用户可见
            hiddenToUser = false;
        } else {//用户不可见
            hiddenToUser = true;
        }
    }


}
