/*
 * Hosts a pull-down panel of mini-program shortcuts above a scrollable child: the header is added
 * with a negative top margin equal to its height, so it stays off-screen until this layout's own
 * scroll offset goes negative. Construction builds the header grids and fills them from stored
 * per-user JSON, with the "all" grid listing fixed, phone, enabled core-service and third-party
 * entries and the "recent" grid showing up to four of them in last-click order. Touch handling
 * intercepts a vertical drag only when the child is at its top or the header bar is held, follows
 * the finger with scrollBy, then settles open or closed, animated by a Scroller driven from
 * computeScroll. Opening and closing through setScrollTo also update currentPage and send a
 * "pull_small_routine" broadcast.
 */
package com.telbetia.android.holly.uc.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.remote.api.ServerConfig;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.AttendanceActivity;
import com.telbetia.android.holly.uc.LogMainActivity;
import com.telbetia.android.holly.uc.MeetingRoomShowActivity;
import com.telbetia.android.holly.uc.NewGroupChatActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.ScanCodeActivity;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.contract.ContractMainTabActivity;
import com.telbetia.android.holly.uc.crm.CrmMainActivity;
import com.telbetia.android.holly.uc.linphone.ui.LinphoneMainActivity;
import com.telbetia.android.holly.uc.project.MyProjectListActivity;
import com.telbetia.android.holly.uc.property.PropertyActivity;
import com.telbetia.android.holly.uc.reportwork.ConcentrationWorkActivity;
import com.telbetia.android.holly.uc.store.InventoryMainActivity;
import com.telbetia.android.holly.uc.worksheet.TotalWorkSheetActivity;
import com.telbetia.android.holly.uc.worksheet.WorkOrderMainActivity;
import com.telbetia.android.resource.AppMenu;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.MuneFuctionItem;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉空间小程序选择
 */
public class PullSmallRoutineView extends LinearLayout {
    /**
     * 1 while the panel is closed (target scroll 0) and 0 once setScrollTo targets any other
     * offset; read by getCurrentPage.
     */
    private int currentPage = 1;
    /**
     * Scroll offset captured at ACTION_DOWN; on release, comparing the current offset with it
     * tells a pull-down from a push-up.
     */
    private int downScrollY;
    /**
     * Raw screen Y of the last processed touch; set at ACTION_DOWN in onInterceptTouchEvent and
     * advanced on each ACTION_MOVE in onTouchEvent.
     */
    private int lastTouchY;
    /**
     * Header height in pixels; the fully open panel corresponds to scrollY == -healderHeight.
     */
    private int healderHeight;
    /**
     * Minimum raw travel since ACTION_DOWN before a vertical drag may be intercepted.
     */
    private int touchSLop;
    /**
     * Set by the bar's touch listener; lets an upward drag be intercepted even when the child
     * could still scroll.
     */
    private boolean isTouchHeader;//是否按住头部
    /**
     * Subset of allMenuItems holding the same objects, chosen by refreshRecentItems; it backs
     * recentAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<MuneFuctionItem> recentMenuItems;//常用小程序
    /**
     * Backs allAdapter and is rebuilt in place by loadMenuItems.
     */
    private List<MuneFuctionItem> allMenuItems;//全部小程序
    /**
     * Set by findScrollableChild; canIntercept consults whichever of these three fields is
     * non-null.
     */
    private AdapterView mChildView;//可滑动的viewGroup
    private RecyclerView mRecyclerView;
    private ScrollView mScrollView;
    private MenuItemAdapter recentAdapter;
    private MenuItemAdapter allAdapter;
    /**
     * Animates settle moves; its positions are applied frame by frame in computeScroll.
     */
    private Scroller scroller;
    /**
     * Inflated header panel, added as a child with a negative top margin so it sits above this
     * layout's visible area.
     */
    private View headView;
    /**
     * Scrolled back to its top whenever the panel is closed through setScrollTo(0).
     */
    private ScrollView headScrollView;

    /**
     * Ten fill colors for the round icon backgrounds, indexed by item position modulo the array
     * length.
     */
    private int[] color = {Color.rgb(255, 148, 148), Color.rgb(237, 190, 138), Color.rgb(165, 232, 155), Color.rgb(128, 221, 211), Color.rgb(142, 195, 255), Color.rgb(175, 155, 244), Color.rgb(244, 155, 245), Color.rgb(135, 232, 244), Color.rgb(212, 237, 134), Color.rgb(197, 165, 244)};

    /**
     * Programmatic constructor: no XML inflation happens, so onFinishInflate and
     * findScrollableChild never run and canIntercept finds no scrollable child.
     */
    public PullSmallRoutineView(Context context) {
        super(context);
        init();
    }

    /**
     * XML constructor; the header is added here, before the XML children are inflated, and
     * onFinishInflate later locates the scrollable child.
     */
    public PullSmallRoutineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();


    }

    /**
     * The header must be built before loadMenuItems runs, since loadMenuItems notifies allAdapter
     * and refreshRecentItems notifies recentAdapter, both created in initHeaderViews.
     */
    private void init() {
        allMenuItems = new ArrayList<>();
        recentMenuItems = new ArrayList<>();
        scroller = new Scroller(CommonUtils.getContext());
        // Scaled slop in pixels from the platform configuration, compared against raw drag
        // distance in onInterceptTouchEvent.
        touchSLop = ViewConfiguration.get(CommonUtils.getContext()).getScaledTouchSlop();
        //初始化头部
        initHeaderViews();
        //刷新小程序 分页
        loadMenuItems();
    }


    /**
     * 找到可以滑动的child、即AdapterView或者RecyclerView或者ScrollView
     */
    private void findScrollableChild() {
        // Scans direct children only; if several children of one kind exist, the last one scanned
        // is kept.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof AdapterView) {
                mChildView = (AdapterView) childAt;
            }
            if (childAt instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) childAt;
            }

            if (childAt instanceof ScrollView) {
                mScrollView = (ScrollView) childAt;
            }
        }
        // At least one scrollable child is required; otherwise inflation fails with this
        // exception.
        if (mChildView == null && mRecyclerView == null && mScrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or RecyclerView or ScrollView in this layout!");
        }
    }


    /**
     * 刷新小程序
     */
    private void loadMenuItems() {
        // Rebuilds in place so allAdapter keeps the same list instance; reloadMenu relies on this
        // to refresh the grid.
        allMenuItems.clear();

        /*固定功能*/
        allMenuItems.add(new MuneFuctionItem(0, "0", getResources().getString(R.string.start_group_chat), R.drawable.qunliao, 1, ""));
        // Fixed entries are type 0 with click codes 1 (group chat) and 2 (scan); their ids "0" and
        // "1" are what the recent list stores for them.
        allMenuItems.add(new MuneFuctionItem(0, "1", getResources().getString(R.string.scan_qr_code), R.drawable.scan_code, 2, ""));
        /*手机功能*/
        if (!TextUtils.isEmpty(ServerConfig.getCcDomainUrl())) {
            // Added only when a CC domain URL is configured; click code 3 under type 0 opens the
            // phone screen, unlike code 3 under type 1.
            allMenuItems.add(new MuneFuctionItem(0, "2", getResources().getString(R.string.assistant_phone), R.drawable.sip_call, 3, ""));
        }

        /*核心功能*/
        String services = CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_APPMUNE, "[]");
        // The stored default "[]" or an empty string skips parsing, leaving only the fixed entries
        // and third-party apps.
        if (!TextUtils.isEmpty(services) && !"[]".equals(services)) {
            List<AppMenu> coreServices = JSON.parseArray(services, AppMenu.class);
            for (AppMenu coreService : coreServices) {

                // Disabled services are dropped; among enabled ones, the switch maps each
                // fieldName to an icon and a click code used by the item click handlers, and
                // unmatched names add nothing.
                if (coreService.isEnable()) {
                    switch (coreService.getFieldName()) {
                        case "approval":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.approval, 3, ""));
                            break;
                        case "task":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.task_icon, 5, ""));
                            break;
                        case "assets":
                            // For assets, workSheet and inventory the label comes from local
                            // string resources rather than the server-provided description.
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), CommonUtils.getContext().getResources().getString(R.string.Asset), R.drawable.asset_white, 12, ""));
                            break;
                        case "workSheet":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), CommonUtils.getContext().getResources().getString(R.string.micro_work_order), R.drawable.worksheet_white, 11, ""));
                            break;
                        case "baogong":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.reportwork_white, 14, ""));
                            break;
                        case "yunkefu":
                            // The only core entry here that carries a URL, built from the service
                            // record; click code 15 opens it in WebActivity.
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.cloud_service_white, 15, CommonUtils.buildMenuUrl(coreService)));
                            break;
                        case "crm":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.crm, 9, ""));
                            break;
                        case "workTable":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.home_icon, 10, ""));
                            break;
                        case "inventory":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), CommonUtils.getContext().getResources().getString(R.string.inventory), R.drawable.inventory_white, 13, ""));
                            break;

                        case "project":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.project, 7, ""));
                            break;
                        case "contract":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.contract, 8, ""));
                            break;
                        // Enabled meeting services produce no grid entry.
                        case "meeting":
                            break;
                        case "bookRoom":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.meetting_room, 2, ""));
                            break;
                        case "attendance":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.punch, 4, ""));
                            break;
                        case "okr":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.icon_okr, 16, ""));
                            break;
                        case "form":
                            allMenuItems.add(new MuneFuctionItem(1, coreService.get_id(), coreService.getFieldDes(), R.drawable.log, 6, ""));
                            break;

                    }
                }
            }
        }

        /*第三方应用*/
        List<ExtraUrlInfo> extras = JSON.parseArray(CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_ADD, "[]"), ExtraUrlInfo.class);
        // Third-party apps become type 2 entries with click code 0, whose clicks open their login
        // URL or the work-sheet list.
        for (int i = 0; i < extras.size(); i++) {
            ExtraUrlInfo urlInfo = extras.get(i);
            // URLs containing this fixed prefix get the cloud_service_0 icon; all others get the
            // generic external icon.
            if (urlInfo.getUrl().contains("http://203.0.113.10/")) {
                allMenuItems.add(
                        new MuneFuctionItem(
                                2, urlInfo.get_id(), urlInfo.getName(), R.drawable.cloud_service_0, 0, CommonUtils.buildLoginUrl(urlInfo)));
            } else {
                allMenuItems.add(
                        new MuneFuctionItem(
                                2, urlInfo.get_id(), urlInfo.getName(), R.drawable.external, 0, CommonUtils.buildLoginUrl(urlInfo)));
            }
        }

        allAdapter.notifyDataSetChanged();

        // Numbers items from 0 in list order; bindView uses this number to pick the circle color.
        for (int i = 0; i < allMenuItems.size(); i++) {
            allMenuItems.get(i).setPosition(i);
        }

        // Recent entries are resolved against the rebuilt list, so stored ids with no matching
        // entry drop out of the recent row.
        refreshRecentItems();
    }

    /**
     * 初始化头部视图
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initHeaderViews() {
        // Inflated with attachToRoot false so it can be added later with explicit LayoutParams
        // carrying the negative top margin.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.head_smallroutine_view, this, false);
        headScrollView = headView.findViewById(R.id.scrollView_view_headSmallRoutine);
        MyGridView recentManuGridView = headView.findViewById(R.id.gridView_recent_view_headSmallRoutine);
        MyGridView allMuneGridView = headView.findViewById(R.id.gridView_view_headSmallRoutine);
        LinearLayout barLayout = headView.findViewById(R.id.ll_bar_view_headSmallRoutine);

        //常用
        recentAdapter = new MenuItemAdapter(CommonUtils.getContext(), recentMenuItems, R.layout.item_mune_fuction);
        // Both grids share MenuItemAdapter and the same item layout; recent items are the same
        // objects as in the full list, so an item keeps its color in both grids.
        recentManuGridView.setAdapter(recentAdapter);
        recentManuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's type picks the family (0 fixed, 1 core service, 2 third-party) and
                // its click code picks the screen within it; the same code can mean different
                // screens across types.
                MuneFuctionItem itemInfo = recentMenuItems.get(position);
                if (itemInfo.getType() == 0) {
                    switch (itemInfo.getClick()) {
                        case 1:  //发起群聊
                            getContext().startActivity(new Intent(getContext(), NewGroupChatActivity.class));
                            break;
                        case 2:  //扫一扫
                            /**判断摄像头权限*/
                            PermissionHelper permissionHelper = new PermissionHelper(getContext());
                            // A result of 0 opens the scanner; any other result leaves the scanner
                            // closed, but the click is still recorded below.
                            int code = permissionHelper.requestCameraPermission();
                            if (code == 0)
                                getContext().startActivity(new Intent(getContext(), ScanCodeActivity.class));

                            break;
                        case 3:   //手机功能
                            getContext().startActivity(new Intent(getContext(), LinphoneMainActivity.class));
                            break;
                    }

                } else if (itemInfo.getType() == 1) {

                    switch (itemInfo.getClick()) {
                        case 2://智能会议室
                            getContext().startActivity(new Intent(getContext(), MeetingRoomShowActivity.class).putExtra("title", itemInfo.getMuneName()));
                            break;
                        case 3://审批
                            // Approval opens the H5 approval page and passes a script name in the
                            // isReload extra for WebActivity.
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Main.html").putExtra("isReload", "reqMyApproval()"));

                            break;
                        case 4://考勤
                            getContext().startActivity(new Intent(getContext(), AttendanceActivity.class));
                            break;
                        case 5://任务
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "MyTaskTab.html"));

                            break;
                        case 6://日志
                            getContext().startActivity(new Intent(getContext(), LogMainActivity.class).putExtra("title", itemInfo.getMuneName()));
                            break;
                        case 7://项目
                            getContext().startActivity(new Intent(getContext(), MyProjectListActivity.class).putExtra("title", itemInfo.getMuneName()));
                            break;
                        case 8://合同
                            getContext().startActivity(new Intent(getContext(), ContractMainTabActivity.class).putExtra("title", itemInfo.getMuneName()));

                            break;
                        case 9://CRM
                            getContext().startActivity(new Intent(getContext(), CrmMainActivity.class).putExtra("title", itemInfo.getMuneName()));

                            break;
                        case 10:
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", ServerConfig.getWebServiceH5BaseUrl() + "HCPortal.html"));

                            break;
                        case 11://微工单
                            getContext().startActivity(new Intent(getContext(), WorkOrderMainActivity.class));
                            break;
                        case 12://企业资产
                            getContext().startActivity(new Intent(getContext(), PropertyActivity.class));
                            break;
                        case 13://库存
                            getContext().startActivity(new Intent(getContext(), InventoryMainActivity.class));
                            break;
                        case 14://报工
                            getContext().startActivity(new Intent(getContext(), ConcentrationWorkActivity.class));
                            break;
                        case 15://云客服
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", itemInfo.getUrl()));

                            break;
                        case 16://okr
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", ServerConfig.getWebServiceH5BaseUrl() + "okr"));
                            break;
                    }
                } else if (itemInfo.getType() == 2) {
                    /***云客服--跳转到微工单*/
                    if (itemInfo.getUrl().contains("searchSheet.html") && itemInfo.getUrl().contains("label=")) {
                        Intent intent = new Intent(getContext(), TotalWorkSheetActivity.class);
                        // Takes the text after the first "label=" up to any later "label="; e.g.
                        // ".../searchSheet.html?label=abc&x=1" gives "abc&x=1".
                        intent.putExtra("labelId", itemInfo.getUrl().split("label=")[1]);
                        getContext().startActivity(intent);
                    } else {
                        getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", itemInfo.getUrl()));
                    }
                }

                // Moves the clicked id to the front of the stored list: e.g. ["1","0","2"] after
                // clicking "2" becomes ["2","1","0"]; List.remove(Object) drops the earlier
                // occurrence so each id appears once.
                List<String> selectItem = JSON.parseArray(CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), "select_muneitem", "[]"), String.class);
                selectItem.remove(itemInfo.getMuneFuctionId());
                selectItem.add(0, itemInfo.getMuneFuctionId());
                CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "select_muneitem", JSON.toJSONString(selectItem));

                // Rebuilds the recent row at once, so the clicked item moves to its first cell.
                refreshRecentItems();
            }

        });

        //全部小程序
        allAdapter = new MenuItemAdapter(getContext(), allMenuItems, R.layout.item_mune_fuction);
        allMuneGridView.setAdapter(allAdapter);
        allMuneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MuneFuctionItem itemInfo = allMenuItems.get(position);
                if (itemInfo.getType() == 0) {
                    switch (itemInfo.getClick()) {
                        case 1:  //发起群聊
                            getContext().startActivity(new Intent(getContext(), NewGroupChatActivity.class));
                            break;
                        case 2:  //扫一扫
                            // Unlike the recent grid, this path checks the camera permission
                            // without requesting it and returns before the click is recorded, so a
                            // refused scan does not enter the recent list.
                            if (!CommonUtils.hasPermission(Manifest.permission.CAMERA)) {
                                CommonUtils.showShortToast(getResources().getString(R.string.enable_camera_permission));
                                return;
                            }
                            getContext().startActivity(new Intent(getContext(), ScanCodeActivity.class));
                            break;
                        case 3:   //手机功能
                            getContext().startActivity(new Intent(getContext(), LinphoneMainActivity.class));
                            break;
                    }

                } else if (itemInfo.getType() == 1) {
                    switch (itemInfo.getClick()) {
                        case 2://智能会议室
                            getContext().startActivity(new Intent(getContext(), MeetingRoomShowActivity.class).putExtra("title", itemInfo.getMuneName()));
                            break;
                        case 3://审批
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Main.html").putExtra("isReload", "reqMyApproval()"));

                            break;
                        case 4://考勤
                            getContext().startActivity(new Intent(getContext(), AttendanceActivity.class));
                            break;
                        case 5://任务
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "MyTaskTab.html"));

                            break;
                        case 6://日志
                            getContext().startActivity(new Intent(getContext(), LogMainActivity.class).putExtra("title", itemInfo.getMuneName()));
                            break;
                        case 7://项目
                            getContext().startActivity(new Intent(getContext(), MyProjectListActivity.class).putExtra("title", itemInfo.getMuneName()));
                            break;
                        case 8://合同
                            getContext().startActivity(new Intent(getContext(), ContractMainTabActivity.class).putExtra("title", itemInfo.getMuneName()));

                            break;
                        case 9://CRM
                            getContext().startActivity(new Intent(getContext(), CrmMainActivity.class).putExtra("title", itemInfo.getMuneName()));

                            break;
                        case 10:
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", ServerConfig.getWebServiceH5BaseUrl() + "HCPortal.html"));

                            break;
                        case 11://微工单
                            getContext().startActivity(new Intent(getContext(), WorkOrderMainActivity.class));
                            break;
                        case 12://企业资产
                            getContext().startActivity(new Intent(getContext(), PropertyActivity.class));
                            break;
                        case 13://库存
                            getContext().startActivity(new Intent(getContext(), InventoryMainActivity.class));
                            break;
                        case 14://报工
                            getContext().startActivity(new Intent(getContext(), ConcentrationWorkActivity.class));
                            break;
                        case 15://云客服
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", itemInfo.getUrl()));

                            break;
                        case 16://okr
                            getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", ServerConfig.getWebServiceH5BaseUrl() + "okr"));
                            break;
                    }
                } else if (itemInfo.getType() == 2) {
                    /***云客服--跳转到微工单*/
                    if (itemInfo.getUrl().contains("searchSheet.html") && itemInfo.getUrl().contains("label=")) {
                        Intent intent = new Intent(getContext(), TotalWorkSheetActivity.class);
                        intent.putExtra("labelId", itemInfo.getUrl().split("label=")[1]);
                        getContext().startActivity(intent);
                    } else {
                        getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", itemInfo.getUrl()));
                    }
                }

                // Same move-to-front bookkeeping as the recent grid's handler.
                List<String> selectItem = JSON.parseArray(CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), "select_muneitem", "[]"), String.class);
                selectItem.remove(itemInfo.getMuneFuctionId());
                selectItem.add(0, itemInfo.getMuneFuctionId());
                CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(), "select_muneitem", JSON.toJSONString(selectItem));
                refreshRecentItems();
            }
        });

        // Header fills the screen below the status bar except for a 50dp strip; e.g. a 1920 px
        // screen, 150 px for 50dp and a 60 px status bar give 1710 px.
        healderHeight = UCApplication.screenHeight - CommonUtils.dpToPx(CommonUtils.getContext(), 50) - CommonUtils.getStatusBarHeight(CommonUtils.getContext());
        LayoutParams headLp = new LayoutParams(LayoutParams.MATCH_PARENT, healderHeight);
        // A negative top margin equal to the height places the header just above the visible area;
        // scrolling to -healderHeight reveals it fully.
        headLp.topMargin = -healderHeight;
        addView(headView, headLp);

        //按住
        barLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing the bar arms isTouchHeader so an upward drag can be intercepted by this
                // layout; if that happens the bar receives ACTION_CANCEL and the flag clears.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouchHeader = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouchHeader = false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isTouchHeader = false;
                    // A release on the bar itself, without an intercepted drag, closes the panel.
                    setScrollTo(0);
                }
                // Returning true keeps the bar receiving the rest of the gesture, which the UP and
                // CANCEL branches rely on.
                return true;
            }
        });


    }

    /**
     * 是否拦截事件
     *
     * @param dy
     * @return boolean
     */
    private boolean canIntercept(int dy) {
        // AdapterView check: a pull-down needs this layout unscrolled and the list either empty or
        // showing item 0 flush with its top; if it fails, the RecyclerView and ScrollView checks
        // below still run.
        if (mChildView != null) {
            if (dy > 0 && getScrollY() == 0) {//下拉去展开隐藏面板，如果隐藏面板的上一层收起在屏幕外

                View childView1 = mChildView.getChildAt(0);
                if (childView1 == null) {
                    return true;
                } else {
                    if (mChildView.getFirstVisiblePosition() == 0 && childView1.getTop() == 0) {//是否为第一个item
                        return true;

                    }
                }
            }

            if (dy < 0 && isTouchHeader) {//上拉收起隐藏面板，如果点击了隐藏面板的头部
                return true;

            }
        }
        // For a RecyclerView or ScrollView child, a downward pull is taken only while this view is
        // at scrollY 0 and that child cannot scroll further up; an upward push only while the
        // header bar is held.
        if (mRecyclerView != null && ((dy > 0 && getScrollY() == 0 && !mRecyclerView.canScrollVertically(-1)) || (dy < 0 && isTouchHeader))) {
            return true;
        }
        if (mScrollView != null && ((dy > 0 && getScrollY() == 0 && !mScrollView.canScrollVertically(-1)) || (dy < 0 && isTouchHeader))) {
            return true;
        }
        return false;
    }


    /**
     * 刷新常用小程序
     */
    private void refreshRecentItems() {
        // Cleared in place because recentAdapter holds this list.
        recentMenuItems.clear();
        List<String> selectItem = JSON.parseArray(CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), "select_muneitem", "[]"), String.class);
        // Looks at the first four stored ids at most; e.g. stored ["5","x","0","1","2"] with no
        // item "x" yields three recent items, since ids past the fourth are not consulted.
        for (int i = 0; i < (selectItem.size() < 4 ? selectItem.size() : 4); i++) {
            String selectItemId = selectItem.get(i);
            for (MuneFuctionItem item : allMenuItems) {
                // Linear search per id; break keeps only the first match.
                if (item.getMuneFuctionId().equals(selectItemId)) {
                    recentMenuItems.add(item);
                    break;
                }
            }
        }
        recentAdapter.notifyDataSetChanged();
    }


    /**
     * 移动面板到指定滚动位置
     *
     * @param scrollY
     */
    private void setScrollTo(int scrollY) {
        // Target 0 is the closed state: currentPage becomes 1 and the header grid resets to its
        // top for the next opening; any other target sets currentPage to 0.
        if (scrollY == 0) {
            currentPage = 1;
            headScrollView.scrollTo(0, 0);
        } else {
            currentPage = 0;
        }
        // Broadcast type 0 means closing and 1 means opening to the full height; other targets
        // send nothing.
        if (scrollY == 0 || scrollY == -healderHeight) {
            //发送面板位置变化的广播
            getContext().sendBroadcast(new Intent("pull_small_routine").putExtra("type", scrollY == 0 ? 0 : 1));
        }

        // Animates over 500 ms from the current offset by the difference to the target, e.g. from
        // -300 to -1710 a dy of -1410; invalidate starts the computeScroll loop.
        scroller.startScroll(getScrollX(), getScrollY(), 0, scrollY - getScrollY(), 500);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and requests another draw until
        // computeScrollOffset reports the animation finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 滚动回初始位置，收起小程序面板
     */
    public void closePanel() {
        setScrollTo(0);
    }

    /**
     * 滚动到头部，展开小程序面板
     */
    public void openPanel() {
        // Fully open is the negative header height because the header sits above the top edge.
        setScrollTo(-healderHeight);
    }

    /**
     * 获取显示的页卡 0显示小程序 1显示工作台
     *
     * @return int
     */
    public int getCurrentPage() {
        return currentPage;
    }


    /**
     * 更新小程序
     */
    public void reloadMenu() {
        // Rebuilds the full and recent lists from the current preferences and notifies both
        // adapters.
        loadMenuItems();
    }

    /**
     * Binds one grid cell: icon, name and a round background colored by the item's list position.
     */
    private class MenuItemAdapter extends ViewHolderAdapter<MuneFuctionItem> {

        public MenuItemAdapter(Context context, List<MuneFuctionItem> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, MuneFuctionItem itemInfo) {
            RelativeLayout layout = (RelativeLayout) holder.findView(R.id.rl_item_mune_fuction);
            ImageView iconView = (ImageView) holder.findView(R.id.img_item_mune_fuction);
            TextView nameView = (TextView) holder.findView(R.id.tv_item_mune_fuction);
            iconView.setBackgroundResource(itemInfo.getMenuIcon());
            nameView.setText(itemInfo.getMuneName());

            ShapeDrawable drawable = new ShapeDrawable();
            drawable.setShape(new OvalShape());
            // Position is assigned in loadMenuItems; e.g. position 12 with ten colors gives
            // color[2], and recent cells show the same color since they hold the same items.
            drawable.getPaint().setColor(color[itemInfo.getPosition() % color.length]);
            layout.setBackground(drawable);

        }


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added, so the scrollable child can be found; the header
        // added in the constructor is already a child by then.
        findScrollableChild();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Raw screen Y is compared across events, so only finger travel on screen counts.
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                // Recorded here because onTouchEvent ignores ACTION_DOWN; the release logic
                // compares against this value.
                downScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE://判断是否有能力拦截
                // lastTouchY is not advanced here, so dy is the total travel since ACTION_DOWN and
                // must exceed the slop, e.g. a 24 px slop needs more than 24 px down or up.
                int dy = y - lastTouchY;//上滑dy<0
                Log.i("Meet", "deltaY=" + dy);
                Log.i("Meet", "touchSlop=" + touchSLop);
                // Once true, later events go to onTouchEvent and the child receives ACTION_CANCEL.
                if (dy > touchSLop && canIntercept(dy)) {
                    intercept = true;
                    break;
                }
                if (dy < -touchSLop && canIntercept(dy)) {
                    intercept = true;
                    break;
                }
                Log.i("Meet", getResources().getString(R.string.no_swipe));
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int y = (int) event.getRawY();
        switch (event.getAction()) {


            case MotionEvent.ACTION_MOVE://处理拉动移动隐藏面板
                // The first move after interception includes all travel since ACTION_DOWN, so the
                // panel catches up with the finger.
                int deltaY = y - lastTouchY;
                // Sign flipped: a finger moving down 40 px scrolls by -40, drawing the header into
                // view.
                int realY = -deltaY;
                scrollBy(0, realY);
                Log.i("Meet", "scrollBy" + realY);
                lastTouchY = y;
                return super.onTouchEvent(event);


            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://处理移动结束，隐藏面板还原或者收起
                // Scroll decreased since the press, so the gesture pulled the panel further open.
                if (getScrollY() < downScrollY) {//pull down
                    // Opens fully when more than 20% is revealed, e.g. height 1710 and scrollY
                    // -400 gives 0.23; otherwise it jumps straight to 0 without animation,
                    // broadcast or a currentPage change.
                    if (Math.abs(getScrollY()) * 1.0 / healderHeight > 0.2) {
                        setScrollTo(-healderHeight);
                    } else {
                        scrollTo(0, 0);
                    }
                } else {//push up
                    // Stays open if more than 80% is still revealed, e.g. -1500 of 1710 gives 0.88
                    // and snaps to fully open without animation or broadcast; otherwise it
                    // animates closed through setScrollTo(0).
                    if (-getScrollY() * 1.0 / healderHeight > 0.8) {
                        scrollTo(0, -healderHeight);
                    } else {
                        setScrollTo(0);
                    }
                }
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the computed height and re-applies the matching negative margin; the current scroll
     * offset is left as it is, and later open and settle moves use the new value.
     */
    public void setHeaderViewHeight(int headerViewHeight) {
        this.healderHeight = headerViewHeight;
        LayoutParams headLp = new LayoutParams(LayoutParams.MATCH_PARENT, headerViewHeight);
        headLp.topMargin = -headerViewHeight;
        headView.setLayoutParams(headLp);
    }
}
