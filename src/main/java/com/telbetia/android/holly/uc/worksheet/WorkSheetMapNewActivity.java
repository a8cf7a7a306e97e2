/*
 * Shows work orders on an AMap 2D map and in a draggable bottom-sheet list, and lets the user
 * receive them. A location fix or a relocation result sets currentLat/currentLng, and resetAndLoad
 * then requests the sheet list around that point. The response refills the list, rebuilds the
 * marker clusters and applies the chosen time or distance sort. Cluster clicks and info-window
 * clicks find the matching list row by sheet id and scroll to it. The list's touch handler and the
 * bottom-sheet callback share listAtTop and ignoreSheetCallback to decide whether a drag moves the
 * sheet or scrolls the list. Receiving a sheet may first open a field-entry screen, whose result
 * comes back through onActivityResult before receiveSheet runs.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.cluster.ClusterClickListener;
import com.telbetia.android.holly.uc.cluster.ClusterIconProvider;
import com.telbetia.android.holly.uc.cluster.ClusterItem;
import com.telbetia.android.holly.uc.cluster.ClusterOverlay;
import com.telbetia.android.holly.uc.cluster.SheetClusterItem;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 工单地图界面  新  Desc
 */
public class WorkSheetMapNewActivity extends UcBaseActivity implements LocationSource, AMap.OnMapClickListener,
        ClusterIconProvider, ClusterClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener {
    private AMap aMap;
    /**
     * Passed unchanged as the distance argument of every list request made through resetAndLoad.
     */
    private int searchRadius = 10000000;
    private MapView mapView;
    private UserInfo userInfo;
    private BottomSheetBehavior<RelativeLayout> sheetBehavior;
    /**
     * Set by activate and cleared by deactivate, following the LocationSource contract.
     */
    private OnLocationChangedListener mListener;
    /**
     * Remembered from the last cluster click so that a later map touch can hide its info window.
     */
    private Marker selectedMarker;
    private EditText searchInput;
    private TextView timeText;
    private TextView rangeText;
    /**
     * Cluster icons keyed by size bucket: 1 for a single sheet, 2 for 2–4, 3 for 5–9 and 4 for 10
     * or more. Each bucket's drawable is built once and then reused.
     */
    private Map<Integer, Drawable> iconCache = new HashMap<>();
    private RelativeLayout bottomSheet;
    private ListView listView;
    private List<WorkSheet> allSheets = new ArrayList<>();
    /**
     * Rows shown in the list; this list is given to the adapter and may be reordered by sortByTime
     * or sortByDistance. Positions in it are what scrollToSheet and the item click use.
     */
    private List<WorkSheet> sheets = new ArrayList<>();
    /**
     * Copy of the latest server response in the server's order, refreshed on each successful load
     * and never sorted.
     */
    private List<WorkSheet> loadedSheets = new ArrayList<>();
    private WorkSheetListAdapter listAdapter;
    /**
     * Replaced by a new overlay on every successful load; receiveSheet relies on it having been
     * created by an earlier load.
     */
    ClusterOverlay clusterOverlay;
    /**
     * Overwritten in onCreate with the stored preference (default 0) and sent with each list
     * request.
     */
    private int workbenchMode = -1;//工作台模式
    private String extraKey = "";
    /**
     * Remains 0.0 until the first successful fix or a relocation result arrives, so a search made
     * before then is centred on 0,0.
     */
    private double currentLat;//当前定位位置纬度
    private double currentLng;
    /**
     * Inflated once on first use and reused for every marker's info window.
     */
    private View infoWindowView = null;
    /**
     * Always reset to 0 by resetAndLoad before a request.
     */
    private int pageIndex = 0;
    /**
     * This value is not used as a page length. It is only handed to ClusterOverlay, after
     * conversion by dpToPxRounded, as its clustering size. The list request itself asks for 1000 rows.
     */
    private int pageSize = 10;
    /**
     * Top position of the sheet when it is collapsed (screen height minus peek height), recomputed
     * on each state callback and used to split the settle decision in half.
     */
    private int sheetTopOffset = 0;
    /**
     * Set while searching sheets in onClusterClick and read when the info window's detail action
     * opens a sheet.
     */
    private WorkSheet selectedSheet;
    /**
     * True when the list is scrolled to its very top, which lets a downward drag move the bottom
     * sheet. False locks the sheet in the expanded state while dragging.
     */
    private boolean listAtTop = true;
    private boolean sortByTime = false;
    private boolean sortByDistance = false;
    private String searchKeyword = "";
    /**
     * Items of the last multi-item cluster that was clicked; onInfoWindowClick steps through them
     * with clusterCursor.
     */
    private List<ClusterItem> clusterItems;
    /**
     * Index of the next cluster item to jump to. It carries over when a new cluster is clicked and
     * is reset to 0 once it passes the current list's size.
     */
    private int clusterCursor = 0;
    /**
     * Set just before a programmatic setState so that the next onStateChanged call returns at
     * once, skipping the drag lock and settle logic. The first callback that arrives clears it,
     * whatever state it reports.
     */
    private boolean ignoreSheetCallback = false;
    private TextView emptyText;
    /**
     * Field values sent with a receive request. They are filled from the field-entry screen's
     * result, or cleared when no entry is needed.
     */
    private Map<String, Object> acceptInputValues = new HashMap<>();
    private List<Map<String, Object>> extendedFields = new ArrayList<>();
    /**
     * Sheet whose receive button was tapped last; onActivityResult receives it once the
     * field-entry screen returns.
     */
    private WorkSheet pendingSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksheet_map);
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView needs its host's lifecycle forwarded. It is created here before setupViews
        // calls getMap, and onResume, onPause, onSaveInstanceState and onDestroy forward the other
        // calls.
        mapView.onCreate(savedInstanceState);
        // The account, id and session taken here are sent with every request this screen makes.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        //保存当前的工作台模式
        workbenchMode = CommonUtils.getSharedPrefInt(CommonUtils.getContext(), CommonUtils.getUserKey(),
                "workbench_mode", 0);
        // Called after the stored workbench mode is read, because the location callback started
        // inside it triggers a load that sends that mode.
        initViews();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 65215 matches the Relocate title action. The map is cleared and re-centred
        // at zoom 15 on the returned point, then reloaded; a missing extra becomes 0.
        if (requestCode == 65215 && resultCode == Activity.RESULT_OK) {  //接收修改位置界面传回的位置
            aMap.clear();
            currentLat = data.getDoubleExtra("latitude", 0);
            currentLng = data.getDoubleExtra("longitude", 0);
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLat, currentLng), 15);
            aMap.moveCamera(update);
            resetAndLoad();
        } else if(requestCode==112&&resultCode==Activity.RESULT_OK){
            // Request code 112 matches the field-entry screen started from a list row's receive
            // button. The first map in acceptInputFields becomes acceptInputValues, extended_field
            // replaces extendedFields, and the saved pendingSheet is then received without force.
            Bundle bundle = data.getExtras();
            ArrayList acceptInputFields = (ArrayList) bundle.getSerializable("acceptInputFields");
            acceptInputValues.clear();
            acceptInputValues.putAll((Map<String, Object>) acceptInputFields.get(0));
            extendedFields.clear();
            extendedFields.addAll((List<Map<String, Object>>) bundle.getSerializable("extended_field"));
            //执行接单操作
            receiveSheet(pendingSheet,false);
        }
    }
    /**
     * 初始化相关视图底部单 Desc
     *
     */
    private void initViews() {
        setupViews();
    }


    /**
     * Wires the title bar, search box, map, location client, sort tabs, list and bottom sheet. Map
     * listeners and sheetBehavior are set here, and the click handlers for search and the arrow
     * read sheetBehavior, so this must run before any of those clicks can happen.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_worksheet_map);
        WatermarkDrawable.applyWatermark(linearLayout);
        MyTitleHeadeView titleText = (MyTitleHeadeView) findViewById(R.id.publicTitle);
        titleText.setTitle(getResources().getString(R.string.Receive_Work_Order_On_Map));
        titleText.showBackButton(new MyTitleHeadeView.CloseListener() {
            @Override
            public void close() {
                finish();
            }
        });
        // The Relocate action opens the location picker; its result is handled under request code
        // 65215 in onActivityResult.
        titleText.setTv_modify(getResources().getString(R.string.Relocate));
        titleText.setModifyListener(new MyTitleHeadeView.ModifyClickListener() {
            @Override
            public void onModifyClick() {
                startActivityForResult(new Intent(WorkSheetMapNewActivity.this, WorkSheetMapLocation.class), 65215);
            }
        });
        View searchView = findViewById(R.id.search_worksheet);
        searchInput = (EditText) searchView.findViewById(R.id.worksheet_search);
        searchInput.setHint(getResources().getString(R.string.search_hint_location));
        LinearLayout search = (LinearLayout) searchView.findViewById(R.id.ll_search);
        // Tapping the search area saves the trimmed keyword, reloads from page 0 and, if the sheet
        // is collapsed, expands it so the results can be seen.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(searchInput);
                searchKeyword = searchInput.getText().toString().trim();
                resetAndLoad();
                if(sheetBehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED){
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        //搜索输入框回车 监听
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    searchKeyword=searchInput.getText().toString().trim();
                    CommonUtils.hideKeyboard(searchInput);
                    if(sheetBehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED){
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    resetAndLoad();
                    return true;
                }
                return false;
            }
        });
        //初始化地图
        aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setTrafficEnabled(false);
        // The activity acts as its own location source, so the map calls activate and deactivate
        // on it.
        aMap.setLocationSource(this);
        //设置地图点击｜触摸监听器
        aMap.setOnMapClickListener(this);
        aMap.setOnMapTouchListener(this);
        aMap.setOnCameraChangeListener(this);
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        // initLocation prepares locationClient, which must exist before the listener is attached
        // and location is started on the next lines. The first successful fix centres the map and
        // makes the first load.
        initLocation();
        //初始化监听器  开始定位
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
        //列表顶部筛选栏
        View listInfo = findViewById(R.id.list_infos);
        timeText = (TextView) listInfo.findViewById(R.id.tv_time);
        rangeText = (TextView) listInfo.findViewById(R.id.tv_range);
        // One listener handles both sort tabs and tells them apart by view id.
        SortTabClickListener tabClickListener = new SortTabClickListener();
        timeText.setOnClickListener(tabClickListener);
        rangeText.setOnClickListener(tabClickListener);
        // Both sort flags start false, so neither branch of updateSortTabColors runs and the tabs
        // keep their layout colours until one is tapped.
        updateSortTabColors();
        LinearLayout orientationLayout = (LinearLayout) listInfo.findViewById(R.id.ll_arrow);
        final ImageView orientationIcon = (ImageView) listInfo.findViewById(R.id.img_arrow);
        orientationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow toggles the sheet by code, so the flag makes the resulting callback
                // skip the drag lock and settle logic. In any other state, such as dragging,
                // nothing changes but the flag stays set for the next callback.
                ignoreSheetCallback = true;
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        //初始化 列表适配器
        listView = listInfo.findViewById(R.id.workinfo_list);
        // The adapter is built on the sheets list itself, so loads and sorts change that list and
        // then call notifyDataSetChanged.
        listAdapter = new WorkSheetListAdapter(this, sheets, R.layout.item_worksheet_list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A row tap opens the detail screen for the sheet at that position in sheets,
                // which is the order shown after any sort.
                startActivity(new Intent(WorkSheetMapNewActivity.this, WorkSheetDetailActivity.class).
                        putExtra("workSheetId", sheets.get(position).get_id()));

            }
        });
        // The empty view is inflated against the list for layout parameters but not attached
        // (false), and setEmptyView shows it whenever the adapter has no rows.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyText.setText(getResources().getString(R.string.No_Current_Data));
        emptyText.setTextSize(18);
        listView.setEmptyView(emptyView);
        // Tracks a vertical drag in raw screen coordinates to decide whether the bottom sheet or
        // the list should take it. The outer parent may intercept again only when the list is at
        // its top.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) motionEvent.getRawX();
                        downY = (int) motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = (int) motionEvent.getRawX();
                        moveY = (int) motionEvent.getRawY();
                        // A move of more than 10 px sideways is treated as horizontal and changes
                        // nothing.
                        if (Math.abs(moveX - downX) > 10) {
                            break;
                        }
                        // Dragging down with the first row visible counts as "at top" only if that
                        // row's top edge is exactly 0. For example, a row partly scrolled to top =
                        // −12 keeps listAtTop false, so the sheet stays locked.
                        if (moveY - downY > 0) {
                            //向下滑动
                            if (listView.getFirstVisiblePosition() == 0) {
                                View topView = listView.getChildAt(0);
                                listAtTop = topView != null && topView.getTop() == 0;
                                requestDisallowTouch(false);
                            }
                        }
                        if (moveY - downY < 0) {
                            //向上滑动
                            if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                                listAtTop = false;
                                requestDisallowTouch(true);
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The release or cancel repeats the move checks with the final position,
                        // so a short gesture that produced no qualifying move still updates
                        // listAtTop.
                        upX = (int) motionEvent.getRawX();
                        upY = (int) motionEvent.getRawY();
                        if (Math.abs(upX - downX) > 10) {
                            break;
                        }
                        if (upY - downY > 0) {
                            //向下滑动
                            if (listView.getFirstVisiblePosition() == 0) {
                                View topView = listView.getChildAt(0);
                                listAtTop = topView != null && topView.getTop() == 0;
                                requestDisallowTouch(false);
                            }
                        }
                        if (upY - downY < 0) {
                            //向上滑动

                            if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                                listAtTop = false;
                                requestDisallowTouch(true);
                            }
                        }
                        break;
                }
                // Returning false lets the ListView process every event and scroll normally; this
                // listener only records state.
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll callback while the sheet is expanded marks the list as not at its top
                // and stops the parent from intercepting, so scrolling the list cannot drag the
                // sheet.
                if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    listAtTop = false;
                    requestDisallowTouch(true);
                }
            }
        });

        bottomSheet = (RelativeLayout) findViewById(R.id.bottom_sheet);
        bottomSheet.setVisibility(View.VISIBLE);
        //设置高度
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // The sheet height is three quarters of the screen height minus 160 dp, plus 60 dp. For
        // example, with a 2000 px screen and dpToPx returning 480 and 180, the result is (1520 / 4
        // * 3) + 180 = 1140 + 180 = 1320 px. Integer division runs before the multiplication.
        int lastHeight = ((UCApplication.screenHeight - CommonUtils.dpToPx(this, 160)) / 4 * 3);
        layoutParams.height = lastHeight+CommonUtils.dpToPx(this,60);
        layoutParams.width = UCApplication.screenWidth;
        bottomSheet.setLayoutParams(layoutParams);
        // The behavior has to be taken from the sheet after its size is set, and this field must
        // exist before the search, arrow and map click handlers run.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @SuppressLint({"WrongConstant", "SwitchIntDef"})
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // The sheet's top is read before the ignore check so that the settle decision
                // below uses the position at the time of this callback.
                int offset = view.getTop();
                if (ignoreSheetCallback) {
                    ignoreSheetCallback = false;
                    return;
                }
                // Example: a 2000 px screen with a 300 px peek height gives sheetTopOffset 1700,
                // so the halfway line is 850.
                sheetTopOffset = UCApplication.screenHeight - sheetBehavior.getPeekHeight();
                // While the list is not at its top, a drag on the sheet is turned back into
                // expanded and the parent is kept from intercepting. This keeps list scrolling
                // from collapsing the sheet.
                if (newState == BottomSheetBehavior.STATE_DRAGGING
                        && listAtTop == false) {
                    //锁定为展开状态
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    requestDisallowTouch(true);
                    return;
                }
                // A settling sheet snaps by position. With sheetTopOffset 1700, a top of 1000
                // (between 850 and 1700) collapses, and a top of 800 (at or above the halfway
                // line) expands.
                if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    //判断向上滑还是向下滑 改变状态
                    if (offset <= sheetTopOffset && offset > (sheetTopOffset / 2)) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    if (offset <= (sheetTopOffset / 2)) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    //当前箭头向上
                    orientationIcon.setImageResource(R.drawable.up);
                }
                // Once collapsed, the parent may intercept again so the next upward drag can open
                // the sheet.
                if(newState==BottomSheetBehavior.STATE_COLLAPSED){
                    //当前箭头向下
                    requestDisallowTouch(false);
                    orientationIcon.setImageResource(R.drawable.down);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {

            }
        });

    }

    /**
     * Sends the receive request with the current field values. isForce is false on the first try
     * and true only when the user confirms after a code-106 failure. Callbacks are moved to the
     * main thread before touching views.
     */
    final void receiveSheet(WorkSheet sheet, boolean isForce) {
        showProgress(getResources().getString(R.string.Please_Wait) + "...",false);
        WorkOrderApi.getInstance().querySheet(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(),
                sheet.get_id(), isForce, acceptInputValues, extendedFields, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                //地图刷新
                                clusterOverlay.refreshClusters();
                                resetAndLoad();
                                Intent updataworksheet = new Intent("get_worksheet");
                                sendBroadcast(updataworksheet);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String errorMessage) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On code 106 the server's message is shown with a Continue
                                // choice; confirming calls this method again for the same sheet
                                // with isForce true. Any other code only shows the message as a
                                // toast.
                                if (code == 106) {
                                    dismissProgress();
                                    showChoiceDialog(getResources().getString(R.string.Prompt),errorMessage,getResources().getString(R.string.Continue_Receiving), getResources().getString(R.string.Cancel), 0,
                                            new DialogHelper.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    receiveSheet(sheet, true);
                                                }
                                            });
                                } else {
                                    dismissProgress();
                                    showToast(errorMessage);
                                }
                            }
                        });
                    }
                });

    }

    /**
     * 初始或刷新数据 Desc
     *
     */
    final void resetAndLoad() {
        // Every reload starts from page 0 around the current coordinates with the fixed search
        // radius, using whatever searchKeyword and sort flags are set at that moment.
        pageIndex = 0;
        loadSheets("" + currentLng, "" + currentLat, searchRadius);
    }

    /**
     * 加载工单数据 Desc
     *
     */
    private void loadSheets(String longitude, String latitude, int distance) {
        showProgress(getResources().getString(R.string.Please_Wait),false);
        // Requests up to 1000 rows for the keyword, position, distance, workbench mode and
        // extraKey. The other arguments are fixed. The success path replaces the list, the markers
        // and the cluster overlay as a whole.
        WorkOrderApi.getInstance().queryAppSheetHomeList(userInfo.getAccount(), userInfo.getId(), 3, searchKeyword, pageIndex,
                1000, 1, longitude, latitude, distance,
                -1, -1, -1, new ArrayList<>(),
                new ArrayList<>(), 0, workbenchMode, extraKey,
                -1, -1, -1, -1, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, final Map<String, Object> result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                dismissProgress();
                                // The response map is expected to carry the sheets under "list";
                                // the cast is unchecked.
                                List<WorkSheet> workSheetList = (List<WorkSheet>) result.get("list");
                                String totalNum = (String) result.get("totalNum");
                                // Both lists are replaced, not appended to, so each load shows
                                // only the latest response.
                                loadedSheets.clear();
                                loadedSheets.addAll(workSheetList);
                                sheets.clear();
                                sheets.addAll(workSheetList);
                                //地图标点
                                List<ClusterItem> items = new ArrayList<>();
                                for (int i = 0; i < workSheetList.size(); i++) {
                                    WorkSheet sheet = workSheetList.get(i);
                                    Map<String, String> addressData = sheet.getAddressData();
                                    //坐标标注
                                    double lat = Double.parseDouble(TextUtils.isEmpty(addressData.get("latitude")) ? "0" : addressData.get("latitude"));
                                    double lng = Double.parseDouble(TextUtils.isEmpty(addressData.get("longitude")) ? "0" : addressData.get("longitude"));
                                    LatLng loc  = new LatLng(lat, lng);
                                    items.add(new SheetClusterItem(
                                            loc, sheet.getTitle(), sheet.getWholeAddress(), sheet.get_id()));
                                }
                                // clear removes every marker, including the current-location pin,
                                // so the pin is added back before the new overlay draws the
                                // clusters.
                                aMap.clear();
                                addMarker(currentLat, currentLng, "");
                                // The overlay is built from the unsorted response order, so the
                                // list and the map may differ in order; lookups between them go by
                                // sheet id.
                                clusterOverlay = new ClusterOverlay(aMap,
                                        items,
                                        CommonUtils.dpToPxRounded(pageSize),
                                        getApplicationContext());
                                clusterOverlay.setIconProvider(WorkSheetMapNewActivity.this);
                                clusterOverlay.setClickListener(WorkSheetMapNewActivity.this);
                                // Sorting happens after the markers are placed and only reorders
                                // sheets. Time wins when both flags are set, and with neither set
                                // the server order is kept.
                                if (sortByTime) {
                                    sortByTime();
                                } else if (sortByDistance) {
                                    sortByDistance();
                                }
                                // Focus is moved to the search box and the keyboard hidden after
                                // the results arrive.
                                focusSearchInput();

                                // The adapter refresh is posted to the main thread, and the list
                                // post then scrolls back to the first row after layout, so a new
                                // search or sort starts at the top.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listAdapter.notifyDataSetChanged();
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.smoothScrollToPosition(0);
                                                hideSearchKeyboard();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String errorMessage) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(errorMessage);
                            }
                        });

                    }
                });
    }

    /**
     * 滑动到指定工单位置 Desc
     *
     */
    private void scrollToSheet(final int sheetIndex) {
        // Only scrolls when the sheet is expanded; for a collapsed sheet only the focus change
        // happens. sheetIndex is a position in sheets.
        focusSearchInput();
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting lets the list finish any pending layout first. Offset 0
                            // places the target row at the very top of the list.
                            listView.setSelectionFromTop(sheetIndex, 0);
                        }
                    });
                }
            });

        }
    }

    /**
     * 让搜索框获取焦点并隐藏软键盘  Desc
     */
    private void focusSearchInput() {
        // Makes the search box focusable and focused, so the view has a window token for
        // hideSearchKeyboard, which is called right after the soft-input mode is set.
        if (searchInput != null) {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            hideSearchKeyboard();
        }
    }

    /**
     * 隐藏软键盘
     *
     */
    private void hideSearchKeyboard() {
        if (searchInput != null) {
            searchInput.requestFocus();
            // Requests focus on the search box again and hides any keyboard open on its window.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Goes exactly three parents up from the list and sets whether that view may intercept
     * touches. Changing the layout nesting changes which view receives this call.
     */
    private void requestDisallowTouch(boolean isDisallow) {
        //嵌套滚动  关闭父父类控件滑动事件
        listView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(isDisallow);
    }

    /**
     * 按距离排序 Desc
     *
     */
    public void sortByDistance() {
        // Sorts a copy of sheets by ascending distance from the current position, then writes the
        // result back into the same list object the adapter holds.
        List<WorkSheet> sheetList = new ArrayList<>();
        sheetList.addAll(sheets);
        //距离排序
        Collections.sort(sheetList, new Comparator<WorkSheet>() {
            @Override
            public int compare(WorkSheet sheet0, WorkSheet sheet1) {
                double lat0 = Double.parseDouble(TextUtils.isEmpty(sheet0.getAddressData().get("latitude")) ? "0" : sheet0.getAddressData().get("latitude"));
                double lng0 = Double.parseDouble(TextUtils.isEmpty(sheet0.getAddressData().get("longitude")) ? "0" : sheet0.getAddressData().get("longitude"));
                double lat1 = Double.parseDouble(TextUtils.isEmpty(sheet1.getAddressData().get("latitude")) ? "0" : sheet1.getAddressData().get("latitude"));
                double lng1 = Double.parseDouble(TextUtils.isEmpty(sheet1.getAddressData().get("longitude")) ? "0" : sheet1.getAddressData().get("longitude"));
                // The difference is scaled by 1000 and truncated to int. For example, results of
                // 0.4005 and 0.4001 give 400.5 − 400.1 = 0.4, which becomes 0, so the two count as
                // equal. Collections.sort is stable, so ties keep the server order.
                return Double.valueOf(CommonUtils.calculateDistance(lat0, lng0,
                        currentLat, currentLng) * 1000 - CommonUtils.calculateDistance(lat1
                        , lng1, currentLat, currentLng) * 1000).intValue();
            }
        });
        sheets.clear();
        sheets.addAll(sheetList);
    }

    /**
     * 按计划到达时间排序 Desc
     *
     */
    public void sortByTime() {
        // Same copy, sort and write-back pattern as sortByDistance, ordered by planned arrival
        // time.
        List<WorkSheet> sheetList = new ArrayList<>();
        sheetList.addAll(sheets);
        //时间排序
        Collections.sort(sheetList, new Comparator<WorkSheet>() {
            @Override
            public int compare(WorkSheet sheet0, WorkSheet sheet1) {
                // A larger planArriveTime comes first, so the order is descending: the latest
                // planned arrival is at the top and sheets with time 0 are at the bottom.
                if (sheet0.getPlanArriveTime() > sheet1.getPlanArriveTime()) {
                    return -1;
                }
                if (sheet0.getPlanArriveTime() < sheet1.getPlanArriveTime()) {
                    return 1;
                }
                return 0;
            }
        });
        sheets.clear();
        sheets.addAll(sheetList);
    }

    /**
     * Position 1 opens the detail screen for selectedSheet. Position 0 expands a collapsed sheet,
     * or, when the sheet is already expanded, jumps the list to the next item of the last
     * multi-item cluster.
     */
    @Override
    public void onInfoWindowClick(int postion) {
        if (postion == 1) {
            startActivity(new Intent(this, WorkSheetDetailActivity.class).
                    putExtra("workSheetId", selectedSheet.get_id()));

        } else if (postion == 0) {
            // Expanding by code sets the flag so the callback does not apply the drag lock.
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                ignoreSheetCallback = true;
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                //滚动到下一工单位置
                if (clusterItems != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    // Wraps the cursor. With 3 stored items, successive clicks use indices 0, 1, 2
                    // and then 0 again, because 3 is not less than 3.
                    clusterCursor = clusterCursor < clusterItems.size() ? clusterCursor : 0;
                    int position = 0;
                    // Finds the list row whose id equals the cluster item's detail; if none
                    // matches, position stays 0 and the list goes to the first row.
                    for (int i = 0; i < sheets.size(); i++) {
                        if (clusterItems.get(clusterCursor) != null &&
                          clusterItems.get(clusterCursor).getDetail().equals(sheets.get(i).get_id())) {
                            position = i;
                            break;
                        }
                    }
                    // The cursor moves on even when no row matched, so the next click tries the
                    // next item.
                    clusterCursor++;
                    scrollToSheet(position);
                }
            }
        }
        // After any info-window action the list is treated as at its top and the parent may
        // intercept again, so the next downward drag can move the sheet.
        listAtTop = true;
        requestDisallowTouch(false);
    }

    //*****************定位相关*******************//*****************定位相关*******************//*****************定位相关*******************

    /**
     * 在地图上添加位置标记 Desc
     *
     */
    private void addMarker(double latitude, double longitude, String address) {
        //      定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        //   定义Marker选项
        MarkerOptions options = new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .visible(true).draggable(true);
        //   在地图上添加Marker，并显示
        aMap.addMarker(options);

    }

    /**
     * Draws a filled disc of the given colour in a transparent square bitmap twice the radius
     * wide. drawArc over 360 degrees with useCenter true fills the whole circle. With radius 240
     * the bitmap is 480×480.
     */
    private Bitmap createCircleBitmap(int radius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        //rect为绘制图片的内切面
        RectF rect = new RectF(0, 0, radius * 2, radius * 2);
        paint.setColor(color);
        //绘制
        canvas.drawArc(rect, 0, 360, true, paint);
        return bitmap;
    }

    /**
     * Tapping empty map collapses an expanded sheet; the flag keeps that collapse from running the
     * callback's drag and settle logic.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (sheetBehavior != null &&
          sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            ignoreSheetCallback = true;
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Binds one sheet per row: level badge, distance from the current position, title, overdue
     * flags, tag, planned arrival time and address. It also handles the receive button, which
     * decides whether extra fields must be filled in first.
     */
    private class WorkSheetListAdapter extends ViewHolderAdapter<WorkSheet> {
        public WorkSheetListAdapter(Context context, List<WorkSheet> items, int itemLayoutId) {
            super(context, items, itemLayoutId);
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void bindView(ViewHolder holder, int position, final WorkSheet item) {

            TextView infoLevel = (TextView) holder.findView(R.id.tv_level_workSheetList);
            TextView infoName = (TextView) holder.findView(R.id.tv_name_item_workSheetList);
            ImageView isProcessOver = (ImageView) holder.findView(R.id.img_slaProcess_item_workSheetList);
            ImageView isTimeOver = (ImageView) holder.findView(R.id.img_sla_item_workSheetList);
            TextView getWorkSheet = (TextView) holder.findView(R.id.tv_getWorkSheet_item_workSheetList);
            TextView infoDistance = (TextView) holder.findView(R.id.tv_status_item_workSheetList);
            TextView infoStyle = (TextView) holder.findView(R.id.tv_tagName_item_workSheetList);
            TextView infoTime = (TextView) holder.findView(R.id.tv_time_item_workSheetList);
            TextView infoLocation = (TextView) holder.findView(R.id.tv_location_item_workSheetList);
            // level_1, level_2 and level_3 map to green/General, yellow/Important and red/Urgent;
            // any other id falls back to green/General.
            if (item.getLevelId().equals("level_1")) {
                infoLevel.setBackgroundResource(R.drawable.shape_rectangle_green);
                infoLevel.setText(WorkSheetMapNewActivity.this.getResources().getString(R.string.General));//普通
            } else if (item.getLevelId().equals("level_2")) {
                infoLevel.setBackgroundResource(R.drawable.shape_rectangle_yellow);
                infoLevel.setText(WorkSheetMapNewActivity.this.getResources().getString(R.string.Important));//重要
            } else if (item.getLevelId().equals("level_3")) {
                infoLevel.setBackgroundResource(R.drawable.shape_rectangle_red);
                infoLevel.setText(WorkSheetMapNewActivity.this.getResources().getString(R.string.Urgent));//紧急
            } else {
                infoLevel.setBackgroundResource(R.drawable.shape_rectangle_green);
                infoLevel.setText(WorkSheetMapNewActivity.this.getResources().getString(R.string.General));
            }
            getWorkSheet.setVisibility(View.VISIBLE);
            String unit = "m";
            // Missing coordinates count as 0. The distance result is multiplied by 1000 and shown
            // with the unit m, so the formatting below works on that scaled value.
            double distance = CommonUtils.calculateDistance(Double.parseDouble(TextUtils.isEmpty(item.getAddressData().get("latitude")) ? "0" : item.getAddressData().get("latitude")),
                    Double.parseDouble(TextUtils.isEmpty(item.getAddressData().get("longitude")) ? "0" : item.getAddressData().get("longitude")), currentLat, currentLng) * 1000;
            // Example: 0.35 scaled to 350 stays in m; 2.5 scaled to 2500 is divided back to 2.5
            // and shown in km.
            if (distance >= 1000) {
                distance = distance / 1000;
                unit = "km";
            }
            String distanceStr = CommonUtils.formatTwoDecimals(distance) + unit;
            // This check runs after the km conversion, so it applies only to values above 1000 km.
            // For example, 1500 km is shown as >1000km instead of a number.
            if (distance > 1000) {

                distanceStr = ">1000km";
            }

            infoDistance.setTextColor(CommonUtils.getColor(R.color.blue));
            infoDistance.setText(distanceStr);
            infoDistance.setVisibility(TextUtils.isEmpty(distanceStr) ? View.GONE : View.VISIBLE);
            infoName.setText(item.getTitle());
            isProcessOver.setVisibility(item.getIsProcessOverTime()==1?View.VISIBLE:View.GONE);
            isTimeOver.setVisibility(item.getIsSlaOverTime()==1?View.VISIBLE:View.GONE);
            infoStyle.setText(TextUtils.isEmpty(item.getTagName()) ? WorkSheetMapNewActivity.this.getResources().getString(R.string.None) : item.getTagName());
            // A planned arrival time of 0 leaves the time empty; otherwise it is formatted as date
            // and minutes. Its colour turns red when getIsPatOverTime is true.
            infoTime.setText(item.getPlanArriveTime() != 0 ? CommonUtils.formatTime(item.getPlanArriveTime(), "yyyy-MM-dd HH:mm") : "");
            infoTime.setTextColor(CommonUtils.getColor(item.getIsPatOverTime() ? R.color.red : R.color.normalGrey1 ));
            infoLocation.setText(item.getWholeAddress());
            // Receiving first loads the sheet's template. If any field has subShow 2, the
            // field-entry screen is opened with request code 112 and the receive continues in
            // onActivityResult. Otherwise the receive happens at once with empty field data.
            getWorkSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saved now because the field-entry path ends in onActivityResult, which only
                    // has this field to know which sheet to receive.
                    pendingSheet = item;
                    WorkOrderApi.getInstance().querySheetInfo(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(),
                            item.get_id(),"", new IndexedCallback<Map<String, Object>>() {
                        @Override
                        public void onItem(int index, Map<String, Object> result) {
                            WorkSheetModel workSheetModel = (WorkSheetModel) result.get("templateInfo");
                            WorkSheet workSheet = (WorkSheet) result.get("sheetInfo");
                            int editRange = (int) result.get("editRange");
                            ArrayList<String> canUpdateField = (ArrayList<String>) result.get("canUpdateField");
                            boolean need=false;
                            // The loop does not stop at the first match; one field with subShow 2
                            // is enough to require the entry screen.
                            for (CustomField field : workSheetModel.getSheetFields()) {
                                if (field.getSubShow() == 2) {
                                    need=true;
                                }
                            }
                            if(need){
                                Intent intent = new Intent(WorkSheetMapNewActivity.this, WorkSheetAcceptFieldsActivity.class);
                                intent.putExtra("workSheetModel", workSheetModel);
                                intent.putExtra("workSheet", workSheet);
                                intent.putStringArrayListExtra("canUpdateField", canUpdateField);
                                intent.putExtra("editRange", editRange);
                                startActivityForResult(intent,112);
                            } else {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Earlier field values are cleared so a direct receive
                                        // sends no leftovers from a previous entry screen.
                                        acceptInputValues.clear();
                                        extendedFields.clear();
                                        receiveSheet(item, false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int code, final String errorMessage) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(errorMessage);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Selecting a tab makes its sort the only active one, updates the tab colours and reloads. The
     * sort itself is applied when the new data arrives in loadSheets.
     */
    private class SortTabClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_time:
                    sortByTime = true;
                    sortByDistance = false;
                    updateSortTabColors();
                    resetAndLoad();
                    break;
                case R.id.tv_range:
                    sortByTime = false;
                    sortByDistance = true;
                    updateSortTabColors();
                    resetAndLoad();
                    break;
            }
        }
    }

    /**
     * Highlights the active sort tab and turns the other black; with neither flag set it leaves
     * both colours as they are.
     */
    public void updateSortTabColors() {
        if (sortByTime) {
            timeText.setTextColor(getResources().getColor(R.color.tab_blue));
            rangeText.setTextColor(getResources().getColor(R.color.black));
        } else if (sortByDistance) {
            rangeText.setTextColor(getResources().getColor(R.color.tab_blue));
            timeText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Raw screen coordinates of the last down, move and up events, written and read only by the
     * list's touch listener.
     */
    int downX = 0;
    int downY = 0;
    int moveX = 0;
    int moveY = 0;
    int upX = 0;
    int upY = 0;

    /**
     * 定位监听器
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A successful fix stores the position, centres the map at zoom 15, drops the location
            // pin and reloads the sheets, so every successful callback triggers a full reload. A
            // permission failure asks the user to open settings or leave, and a network failure
            // shows a toast.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //定位成功
                    //可在其中解析amapLocation获取相应内容。
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    // These coordinates become the centre for the list request, the distance shown
                    // in rows and the distance sort.
                    currentLat = aMapLocation.getLatitude();
                    currentLng = aMapLocation.getLongitude();
                    aMapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);//定位时间

                    String city = aMapLocation.getCity();//城市信息
                    String district = aMapLocation.getDistrict();
                    String street = aMapLocation.getStreet();
                    String address = aMapLocation.getStreetNum() + " " +
                            street + " " +
                            district + " " +
                            city;
                    // The pin added here is removed by the aMap.clear in loadSheets and then added
                    // again there.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(
                            currentLat, currentLng), 15);
                    aMap.moveCamera(cameraUpdate);
                    addMarker(currentLat, currentLng, "");

                    resetAndLoad();
                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    // Settings opens this app's details page; close finishes the activity, because
                    // the screen cannot load without a location.
                    showConfirmDialog(getResources().getString(R.string.Prompt),getResources().getString(R.string.No_Location_Permission_Setting),getResources().getString(R.string.Settings), getResources().getString(R.string.close), new DialogHelper.UpdateListener() {
                        @Override
                        public void onPositive() {
                            startActivity(new Intent().setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", getPackageName(), null)));
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    });
                    //定位错误信息
                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {
                    showToast(getResources().getString(R.string.Check_Network_Connection));
                    //网络异常，检查网络
                }
            }
        }
    };

    /**
     * Called by the map for the location source. The client is rebuilt if deactivate released it,
     * then location is restarted with the same listener.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (locationClient == null) {
            initLocation();
        }
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Stops and destroys the client and nulls it and its options, which is why activate checks for
     * null before use.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
    }
    //*****************定位相关*******************//*****************定位相关*******************//*****************定位相关******************

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * Shows the clicked marker's info window. For a single sheet the list scrolls to that sheet's
     * row if the sheet is expanded; for several sheets the items are stored so the info window's
     * step action can cycle through them.
     */
    @Override
    public void onClusterClick(Marker marker, List<ClusterItem> items) {
        selectedMarker = marker;
        marker.showInfoWindow();
        marker.setPosition(marker.getPosition());
        //锚点
        if (items.size() == 1) {
            // getDetail holds the sheet id, as set when SheetClusterItem was built in loadSheets.
            String workSheetId = items.get(0).getDetail();
            int position = 0;
            // selectedSheet is set on every pass, so it ends on the matching sheet, or on the last
            // sheet if none matches; position then stays 0.
            for (int i = 0; i < sheets.size(); i++) {
                selectedSheet = sheets.get(i);
                if (workSheetId.equals(sheets.get(i).get_id())) {
                    position = i;
                    break;
                }
            }
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                scrollToSheet(position);
            }
        } else if (items.size() > 1) {
            // clusterCursor is not reset here; the wrap check in onInfoWindowClick keeps it in
            // range for the new list.
            clusterItems = items;
        }
    }

    /**
     * Chooses one cached icon per size bucket: the marker drawable for a single sheet, and
     * semi-transparent discs whose colour and opacity rise with the count.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public Drawable getClusterIcon(int count) {
        // The disc radius is 80 dp, so each disc bitmap is 160 dp across.
        int size = CommonUtils.dpToPxRounded(80);
        if (count == 1) {
            Drawable clusterIcon = iconCache.get(1);
            if (clusterIcon == null) {
                clusterIcon = getApplication().getResources().getDrawable(R.drawable.icon_openmap_mark);
                iconCache.put(1, clusterIcon);
            }

            return clusterIcon;
        } else if (count < 5) {
            // Counts 2 to 4, and any count below 1, use this lighter disc.
            Drawable clusterIcon = iconCache.get(2);
            if (clusterIcon == null) {
                clusterIcon = new BitmapDrawable(null, createCircleBitmap(size, Color.argb(159, 210, 154, 6)));
                iconCache.put(2, clusterIcon);
            }
            return clusterIcon;
        } else if (count < 10) {
            // Counts 5 to 9 use the mid-tone disc.
            Drawable clusterIcon = iconCache.get(3);
            if (clusterIcon == null) {
                clusterIcon = new BitmapDrawable(null, createCircleBitmap(size, Color.argb(199, 217, 114, 0)));
                iconCache.put(3, clusterIcon);
            }
            return clusterIcon;
        } else {
            // Counts of 10 or more use the darkest, most opaque disc.
            Drawable clusterIcon = iconCache.get(4);
            if (clusterIcon == null) {
                clusterIcon = new BitmapDrawable(null, createCircleBitmap(size, Color.argb(235, 215, 66, 2)));
                iconCache.put(4, clusterIcon);
            }
            return clusterIcon;
        }
    }

    /**
     * Fills the shared info-window view with the marker's title. The snippet line is hidden when
     * the marker has no snippet, so one-line windows have no empty gap.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindowView == null) {
            infoWindowView = LayoutInflater.from(WorkSheetMapNewActivity.this).inflate(R.layout.infowindowlayout, null);
        }
        TextView title = (TextView) infoWindowView.findViewById(R.id.info_title);
        TextView content = (TextView) infoWindowView.findViewById(R.id.info_content);
        ImageView detail = (ImageView) infoWindowView.findViewById(R.id.sheet_detail);
        title.setText(marker.getTitle());
        if (!TextUtils.isEmpty(marker.getSnippet())) {
            content.setVisibility(View.VISIBLE);
            content.setText(marker.getSnippet());
        } else {
            content.setVisibility(View.GONE);
        }
        return infoWindowView;
    }

    /**
     * Returns null; the full window comes from getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Clears the cluster overlay, then destroys the map view and the location client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clusterOverlay != null) {
            clusterOverlay.clear();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * The keyboard is hidden after the current message runs and the soft-input mode is set to
     * hidden, undoing the always-visible mode set in focusSearchInput.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hideSearchKeyboard();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * The map view saves its own state into the same bundle, which onCreate passes back to it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Any touch on the map hides the open info window of the last clicked cluster.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
            selectedMarker.hideInfoWindow();
        }
    }


}
