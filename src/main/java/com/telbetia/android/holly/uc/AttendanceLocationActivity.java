/*
 * Lets the user pick one attendance location on an AMap 2D map, either from a nearby or keyword
 * list of points of interest, from a tapped map point turned into an address, or from the device's
 * own location fix. A location fix or a keyword search fills the parallel lists poiItems and
 * selectedFlags, and the list adapter, row taps and the save button all read those two lists. Map
 * taps go through reverse geocoding and only move the single red marker. On save, rule mode sends
 * the chosen point to the server through a name dialog and resultHandler, while the other mode
 * returns it to the calling screen as an activity result.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the map's LocationSource, so the map calls activate and deactivate to start and stop the
 * device location feed, and as the listener for map taps, list row taps and reverse geocoding
 * results.
 */
public class AttendanceLocationActivity extends UcBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LocationSource, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private ListView poiListView;
    /**
     * Holds at most 20 items per search, because searchPoi asks for page 0 with a page size of 20;
     * each search replaces the whole list.
     */
    List<PoiItem> poiItems = new ArrayList<>();
    private PoiAdapter adapter;
    /**
     * Kept the same length as poiItems, with one flag per row; onItemClick sets exactly one flag
     * true, and the save button uses the first true flag it finds.
     */
    List<Boolean> selectedFlags = new ArrayList<>();
    private GeocodeSearch geocodeSearch;
    private NearbySearch nearbySearch;
    /**
     * Remembered in onMapClick so that onRegeocodeSearched can place the marker at the tapped
     * point once the asynchronous answer arrives.
     */
    private LatLonPoint lastTappedPoint;
    private com.amap.api.maps2d.MapView mapView;
    private AMap aMap;
    private Circle accuracyCircle;
    private Marker locationMarker;
    private EditText searchEditText;
    // 位置管理相关的
    private OnLocationChangedListener locationChangedListener;
    // 传入的已保存考勤地点
    private AttendanceLocation savedLocation;

    /**
     * Service used only in rule mode to upload the chosen location together with the user's id and
     * account.
     */
    private WorkOrderApi attendanceService;
    private UserInfo userInfo;
    /**
     * Read from the "attendanceRule" intent extra, false by default; when true the save button
     * uploads to the server, otherwise it hands the location back with setResult.
     */
    private boolean attendanceRuleMode = false;

    /**
     * Optional "_id" intent extra, returned unchanged in the result intent only when it is
     * non-empty, so the caller can tell which record the location belongs to.
     */
    private String recordId;

    /**
     * The Handler is built with no Looper while the activity is constructed, so handleMessage runs
     * on that thread's queue, and the network callbacks post here rather than touching dialogs and
     * toasts themselves.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.what is the requestNum given back by the IndexedCallback.
                // SAVE_ATTENDANCE_WIFIANDLOCATION_SUCCESS shows the toast and closes the screen;
                // SAVE_ATTENDANCE_WIFIANDLOCATION_FAILURE shows it and keeps the screen open for
                // another try.
                case HandlerConstant.SAVE_ATTENDANCE_WIFIANDLOCATION_SUCCESS:
                    // Both branches dismiss the progress dialog opened in onConfirm before showing
                    // msg.obj, the message text chosen by the callback.
                    dismissProgress();
                    showToast((String) msg.obj);
                    finish();
                    break;

                case HandlerConstant.SAVE_ATTENDANCE_WIFIANDLOCATION_FAILURE:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Reads the intent extras, sets up the map, then chooses between showing a saved location and
     * starting a live fix; the search objects and views are created after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_manager);
        attendanceService = WorkOrderApi.getInstance();
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // A saved location with a non-empty name switches the screen into review mode further
        // down; otherwise the device position is used.
        this.savedLocation = (AttendanceLocation) getIntent().getSerializableExtra("attendanceLocation");
        this.attendanceRuleMode = getIntent().getBooleanExtra("attendanceRule",false);
        this.recordId = getIntent().getStringExtra("_id");
        mapView = findViewById(R.id.map);
        // MapView must get onCreate with the saved state before getMap is called, and the
        // lifecycle overrides below forward the rest of its lifecycle events.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setTrafficEnabled(false);//关闭交通路况设置
        aMap.setLocationSource(this);//定位方法
        aMap.setOnMapClickListener(this);//点击
        aMap.clear();
        // Review mode: the my-location button and blue dot are turned off, so the map should not
        // ask for a live fix, and the saved coordinates are shown instead.
        if(savedLocation != null && !TextUtils.isEmpty(savedLocation.getLocationName())){
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(false);
            LatLng latLng = new LatLng(Double.valueOf(savedLocation.getLatitude()),Double.valueOf(savedLocation.getLongitude()));
            // Zoom 20 is closer than the level 17 that every other camera move in this class uses.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 20);
            aMap.moveCamera(cameraUpdate);
            locationMarker = aMap.addMarker(
                    new MarkerOptions().position(latLng).title(savedLocation.getLocationName()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).draggable(true));
            locationMarker.showInfoWindow();// 设置默认显示一个infowinfow
            // Searching by the saved name fills the list with candidates; if the search succeeds
            // with results, its listener replaces this marker with one on the first result, titled
            // with the saved name.
            searchPoi(null, savedLocation.getLocationName(), "");
        }else {
            //使用自带的定位蓝点
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Turning on the blue dot makes the map use this activity as its LocationSource;
            // activate only creates a client when none exists, so the client started here is
            // reused.
            aMap.setMyLocationEnabled(true);
            initLocation();
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        }
        // Any exception while creating the search objects is only printed, which would leave
        // geocodeSearch null for later map taps.
        try {
            // 初始化nearbySearch
            nearbySearch = NearbySearch.getInstance(getApplicationContext());
            // 初始化component
            geocodeSearch = new GeocodeSearch(this);
            // 添加监听
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Views are wired last, after the map and search objects exist, because their listeners
        // call into both.
        initViews();
    }

    /**
     * Sets up the title bar with a back button and an OK button, binds the POI list to its
     * adapter, and connects the search box and search button to a keyword search.
     */
    public void initViews(){
        View view = findViewById(R.id.publicTitle);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.Settings));
        LinearLayout backReturn = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        backReturn.setVisibility(View.VISIBLE);
        TextView saveSettingsTv = (TextView) view.findViewById(R.id.tv_modify);
        saveSettingsTv.setVisibility(View.VISIBLE);
        saveSettingsTv.setText(getResources().getString(R.string.ok_));

        poiListView = (ListView) findViewById(R.id.map_area_lv);
        adapter = new PoiAdapter();
        poiListView.setAdapter(adapter);

        searchEditText = (EditText) findViewById(R.id.search_et_attendance);
        Button searchButton = (Button) findViewById(R.id.search_bt);
        // The enter key on the search box runs the same trimmed keyword search as the search
        // button; blank input only shows a prompt.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {// 搜索键
                // Only IME_NULL, which is what the enter key sends, starts a search; other editor
                // actions do nothing.
                switch (actionId) {
                    case EditorInfo.IME_NULL:
                        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                            searchPoi(null, searchEditText.getText().toString().trim(), "");
                        } else {
                            showToast(getResources().getString(R.string.enter_search_address));
                        }
                        break;
                }
                // Returning true for every action consumes it, so the keyboard's default action
                // never runs.
                return true;
            }
        });



        backReturn.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        saveSettingsTv.setOnClickListener(this);

        poiListView.setOnItemClickListener(this);
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class PoiViewHolder {
        TextView titleView;
        TextView detailView;
        ImageView selectedIcon;
        LinearLayout itemContainer;
    }

    /**
     * Renders poiItems as rows, showing each row's tick icon from the flag at the same index in
     * selectedFlags.
     */
    private class PoiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return poiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing in this class uses item ids, as selection works by
            // position.
            return 0;
        }

        /**
         * Reuses convertView when the list recycles a row; every call sets title, snippet and tick
         * visibility again, so no recycled row keeps old content.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PoiViewHolder holder;
            if (null == convertView) {
                holder = new PoiViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.attendancemanager_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.am_item_title);
                holder.detailView = (TextView) convertView.findViewById(R.id.am_item_detail);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.img_selected);
                holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.attendance_manager_ll);
                convertView.setTag(holder);
            } else {
                holder = (PoiViewHolder) convertView.getTag();
            }
            holder.titleView.setText(poiItems.get(position).getTitle());
            holder.detailView.setText(poiItems.get(position).getSnippet());
            // Depends on selectedFlags being at least as long as poiItems; searchPoi keeps them
            // equal by adding one false flag per POI.
            if (selectedFlags.get(position)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

    }



    /**
     * Forwards destruction to the map, releases the shared NearbySearch instance and destroys the
     * location client if deactivate has not already cleared it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        NearbySearch.destroy();
        //销毁定位客户端，同时销毁本地定位服务。
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * MapView keeps its own camera and state in the bundle, so it must be saved alongside the
     * activity's state.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 展示覆盖物
     */
    private void showMarker(double latitude, double longitude, String title) {

        // Removing the previous marker and circle first keeps at most one marker from this method
        // on the map, so locationMarker always points at the one the save button reads.
        if (null != locationMarker) {
            locationMarker.remove();
        }
        if (null != accuracyCircle) {
            accuracyCircle.remove();
        }
        locationMarker = aMap.addMarker(new MarkerOptions().
                position(new LatLng(latitude, longitude)).title(title)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).draggable(true));
        locationMarker.showInfoWindow();// 设置默认显示一个infowinfow


    }

    // 定位成功后搜索附近的poi，或按关键字搜索poi
    private void searchPoi(AMapLocation location, String searchText, String locationText) {

        // With a location, searches POIs within 1000 metres of the fix; without one, searches the
        // keyword across all cities. Results arrive asynchronously on the listener, which rebuilds
        // poiItems and selectedFlags and moves the marker.
        try {
            PoiSearch.Query query = null;
            PoiSearch poiSearch = null;
            if (null != location) {
                // The query keyword is the fix's district and the city limit is its city, so
                // results are district matches inside the 1000 metre circle around the fix.
                query = new PoiSearch.Query(location.getDistrict(), "", location.getCity());
                // 设置附近的pios
                poiSearch = new PoiSearch(AttendanceLocationActivity.this, query);
                PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 1000);
                // 设置搜索区域
                poiSearch.setBound(searchBound);
            } else {
                // A keyword search gets an empty category and an empty city, so it is not limited
                // to any one city.
                if (!TextUtils.isEmpty(searchText)) {
                    query = new PoiSearch.Query(searchText, "", "");
                    poiSearch = new PoiSearch(AttendanceLocationActivity.this, query);
                }
            }
            // Page 0 with a page size of 20 means one search returns at most 20 items; no later
            // pages are fetched.
            query.setPageSize(20);
            // 设置页码
            query.setPageNum(0);
            // Captured as final so the listener below can compare each result's query with the one
            // this call sent.
            final PoiSearch.Query searchQuery = query;
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

                @Override
                public void onPoiItemSearched(PoiItem arg0, int arg1) {
                }

                @Override
                public void onPoiSearched(PoiResult result, int rCode) {

                    // For any code other than success nothing is shown and the list keeps its old
                    // contents, but the adapter is still refreshed at the end.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null && result.getQuery() != null) {// 搜索poi的结果
                            // A result whose query does not equal this call's query is dropped
                            // without changing the list or the marker.
                            if (result.getQuery().equals(searchQuery)) {// 是否是同一条
                                if (null != accuracyCircle) {
                                    accuracyCircle.remove();
                                }
                                if (null != locationMarker) {
                                    locationMarker.remove();
                                }
                                // Clearing both lists together keeps them the same length and
                                // drops any earlier selection, so every new search starts with no
                                // row ticked.
                                poiItems.clear();
                                selectedFlags.clear();
                                ArrayList<PoiItem> pois = result.getPois();
                                List<SuggestionCity> cities = result.getSearchSuggestionCitys();
                                // Each POI gets a false flag at the same index, e.g. 20 POIs give
                                // flags 0 to 19, all false, so the adapter and the save button see
                                // matching sizes.
                                if (null != pois && pois.size() > 0) {
                                    poiItems.addAll(pois);
                                    for (int i = 0; i < poiItems.size(); i++) {
                                        selectedFlags.add(i, false);

                                    }

                                    // A keyword search centres on the first result and titles the
                                    // marker with the typed text; a location search instead puts
                                    // the marker on the fix, titled with the address built in
                                    // locationListener.
                                    if (!TextUtils.isEmpty(searchText)) {
                                        LatLonPoint startPoint = pois.get(0).getLatLonPoint();
                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()), 17);
                                        aMap.moveCamera(cameraUpdate);
                                        showMarker(startPoint.getLatitude(), startPoint.getLongitude(), searchText);


                                    } else {
                                        if (null != location) {

                                            showMarker(location.getLatitude(), location.getLongitude(), locationText);
                                        }

                                    }
                                } else if (null != cities && cities.size() > 0) {
                                    showToast(getResources().getString(R.string.No_Matching_Address_Found));
                                } else {
                                    showToast(getResources().getString(R.string.No_Matching_Address_Found));
                                }
                            }
                        } else {
                            showToast(getResources().getString(R.string.No_Matching_Address_Found));
                        }
                    }
                    // Refreshes the list even when nothing changed, so a cleared list after an
                    // empty result is drawn at once.
                    adapter.notifyDataSetChanged();
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one toast text from a header and, for each suggested city, its name, city code and ad
     * code between label strings, one line per city.
     */
    private void showSuggestedCities(List<SuggestionCity> cities) {
        String infomation = getResources().getString(R.string.recommended_cities);
        for (int i = 0; i < cities.size(); i++) {
            infomation += getResources().getString(R.string.city_name) + cities.get(i).getCityName() + getResources().getString(R.string.city_code)
                    + cities.get(i).getCityCode() + getResources().getString(R.string.city_number) + cities.get(i).getAdCode() + "\n";
        }
        showToast(infomation);
    }

    /**
     * Dispatches the title bar back button, the search button and the OK button that saves the
     * chosen location.
     */
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.img_pb_title_back:
                finish();
                break;
            // Runs the same trimmed keyword search as the enter key; an empty box only shows a
            // prompt.
            case R.id.search_bt:

                if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    searchPoi(null, searchEditText.getText().toString().trim(), "");
                } else {
                    showToast(getResources().getString(R.string.enter_search_address));
                }
                break;
            // Picks the location to save in the same order in both modes: the first ticked row,
            // otherwise the current marker.
            case R.id.tv_modify://保存设置信息
                Intent intent = new Intent();
                // 考勤规则模式下，将选中的地点提交到服务器
                if (attendanceRuleMode) {
                    final AttendanceLocation attendanceLocation = new AttendanceLocation();
                    // In rule mode nothing happens when the list is empty, so at least one search
                    // must have returned results before saving.
                    if (selectedFlags.size() > 0) {
                        for (int i = 0; i < selectedFlags.size(); i++) {
                            if (selectedFlags.get(i)) {
                                PoiItem poiItem = poiItems.get(i);
                                attendanceLocation.setLocationName(poiItem.getTitle());
                                attendanceLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                                attendanceLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                                break;
                            } else {
                                continue;
                            }

                        }
                        // No row ticked, so the marker position is used under the default "your
                        // location" name, which the user can change in the dialog.
                        if (TextUtils.isEmpty(attendanceLocation.getLocationName())) {
                            attendanceLocation.setLocationName(getResources().getString(R.string.your_location));
                            attendanceLocation.setLatitude(locationMarker.getPosition().latitude);
                            attendanceLocation.setLongitude(locationMarker.getPosition().longitude);
                        }
                        // The dialog starts with the chosen name filled in; the upload only starts
                        // from onConfirm, so cancelling sends nothing.
                        EditTextDialog editTextDialog = new EditTextDialog(AttendanceLocationActivity.this, getResources().getString(R.string.set_attendance_location_name), attendanceLocation.getLocationName(), getResources().getString(R.string.enter_location_name), getResources().getString(R.string.ok_),
                                getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {

                            @Override
                            public void onConfirm(String text) {
                                // The server takes a list of locations; here it always holds one
                                // entry whose name is URL-encoded and whose coordinates are sent
                                // as decimal strings.
                                ArrayList<Map<String, String>> locationsList = new ArrayList<Map<String, String>>();
                                Map<String, String> singleLocation = new HashMap<String, String>();
                                singleLocation.put("locationName", CommonUtils.urlEncode(text));
                                singleLocation.put("longitude", attendanceLocation.getLongitude() + "");
                                singleLocation.put("latitude", attendanceLocation.getLatitude() + "");
                                locationsList.add(singleLocation);
                                showProgress(getResources().getString(R.string.please_wait_short), false);
                                // Shows a non-cancellable progress dialog first; resultHandler
                                // dismisses it when either callback posts its message.
                                attendanceService.saveWifiAndLocation(
                                        userInfo.getId(),
                                        userInfo.getAccount(),
                                        0,
                                        null,
                                        locationsList,
                                        new IndexedCallback<String>() {

                                            @Override
                                            public void onItem(int requestNum, String response) {
                                                // Both callbacks post with what set to requestNum
                                                // and a fixed message text; the handler then picks
                                                // success or failure from what.
                                                Message message = resultHandler.obtainMessage(requestNum, getResources().getString(R.string.set_attendance_address_success));
                                                resultHandler.sendMessage(message);
                                            }

                                            @Override
                                            public void onFailure(int requestNum, String errorMessage) {
                                                Message message = resultHandler.obtainMessage(requestNum, getResources().getString(R.string.set_attendance_address_failed));
                                                resultHandler.sendMessage(message);
                                            }
                                        }
                                );

                            }
                        });
                        editTextDialog.show();
                    }
                } else {
                    //手机上本地配置的规则，不用向服务器发送新的规则
                    if (null != locationMarker) {
                        // Outside rule mode a marker must exist; the ticked row wins, and with no
                        // list or no tick the marker's title and position are returned.
                        if (selectedFlags.size() != 0) {
                            AttendanceLocation myAttendanceLocation = new AttendanceLocation();
                            for (int i = 0; i < selectedFlags.size(); i++) {
                                if (selectedFlags.get(i)) {
                                    PoiItem poiItem = poiItems.get(i);
                                    myAttendanceLocation.setLocationName(poiItem.getTitle());
                                    myAttendanceLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                                    myAttendanceLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                                    break;
                                } else {
                                    continue;
                                }

                            }
                            // The marker's title is used as the name here, which is the typed
                            // text, the fix address, the reverse-geocoded address or the POI's
                            // text, depending on what last moved the marker.
                            if (TextUtils.isEmpty(myAttendanceLocation.getLocationName())) {
                                myAttendanceLocation.setLocationName(locationMarker.getTitle());
                                myAttendanceLocation.setLatitude(locationMarker.getPosition().latitude);
                                myAttendanceLocation.setLongitude(locationMarker.getPosition().longitude);
                            }
                            // The caller reads the chosen AttendanceLocation from the "location"
                            // extra of the RESULT_OK intent.
                            intent.putExtra("location", myAttendanceLocation);
                            if(!TextUtils.isEmpty(recordId)) {
                                intent.putExtra("_id", recordId);
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // With an empty list the marker alone becomes the result, e.g. after
                            // only map taps, or after a search that found nothing and so left the
                            // marker where it was.
                            AttendanceLocation temp = new AttendanceLocation();
                            temp.setLocationName(locationMarker.getTitle());
                            temp.setLatitude(locationMarker.getPosition().latitude);
                            temp.setLongitude(locationMarker.getPosition().longitude);
                            intent.putExtra("location", temp);
                            if(!TextUtils.isEmpty(recordId)) {
                                intent.putExtra("_id", recordId);
                            }
                            setResult(RESULT_OK, intent);

                            finish();
                        }

                    } else {
                        // Only reached before anything has placed a marker, such as before the
                        // first fix, search or map tap.
                        showToast(getResources().getString(R.string.select_address_prompt));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Called by the map when the blue dot is enabled; the listener it passes is stored so
     * locationListener can feed fixes into the map's blue dot.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        try {
            // A client destroyed and nulled by deactivate is rebuilt here, so activate after
            // deactivate still starts a fresh feed.
            if (locationClient == null) {
                initLocation();
            }
            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
            //启动定位
            locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops and destroys the location client and clears it and its options, so onDestroy skips it
     * and the next activate builds new ones.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
    }

    /**
     * Ticks only the tapped row, moves the single marker to that POI titled with the POI's text,
     * zooms to it and redraws the list to update the ticks.
     */
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                            int paramInt, long paramLong) {
        // Setting every other flag false keeps at most one row ticked, so the save button's
        // first-true loop finds exactly this row.
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (paramInt == i) {
                selectedFlags.set(i, true);
            } else {
                selectedFlags.set(i, false);
            }

        }
        if (null != locationMarker) {
            locationMarker.remove();
        }
        showMarker(poiItems.get(paramInt).getLatLonPoint().getLatitude(), poiItems.get(paramInt).getLatLonPoint().getLongitude(), poiItems.get(paramInt).toString());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(poiItems.get(paramInt).getLatLonPoint().getLatitude(), poiItems.get(paramInt).getLatLonPoint().getLongitude()), 17);
        aMap.moveCamera(cameraUpdate);
        // Without this refresh the tick icons would still show the previous selection.
        adapter.notifyDataSetChanged();

    }

    /**
     * Starts an asynchronous reverse geocode of the tapped point within a 500 metre radius using
     * AMap coordinates; the marker only moves when onRegeocodeSearched answers.
     */
    @Override
    public void onMapClick(LatLng arg0) {
        lastTappedPoint = new LatLonPoint(arg0.latitude, arg0.longitude);
        RegeocodeQuery query = new RegeocodeQuery(lastTappedPoint, 500, GeocodeSearch.AMAP);
        // 开始异步请求
        geocodeSearch.getFromLocationAsyn(query);

    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    /**
     * Moves the marker to the last tapped point, titled with the formatted address; rCode is not
     * checked, only that an address came back. The list and any ticked row stay unchanged, so a
     * ticked row still wins on save.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (null != regeocodeResult && null != regeocodeResult.getRegeocodeAddress()) {
            String formatted = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            // The whole formatted address becomes the marker title.
            String result = formatted;

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lastTappedPoint.getLatitude(), lastTappedPoint.getLongitude()), 17);
            aMap.moveCamera(cameraUpdate);
            showMarker(lastTappedPoint.getLatitude(), lastTappedPoint.getLongitude(), result);

        }
    }

    @Override
    public void finish() {
        super.finish();
    }




    /**
     * 定位侦听
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {

        // Handles each fix from the location client: a success feeds the map's blue dot and starts
        // a nearby POI search; two known failures get their own prompts, and any other error is
        // ignored.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Each successful fix starts a new search, and when that search returns it
                // replaces the list and clears any row the user had ticked.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // locationChangedListener is null outside activate and after deactivate, so
                    // fixes then do not move the blue dot but still search.
                    if (null != locationChangedListener) {
                        locationChangedListener.onLocationChanged(aMapLocation);
                    }
                    int locationType = aMapLocation.getLocationType();
                    double lat = aMapLocation.getLatitude();
                    double lon = aMapLocation.getLongitude();
                    float accuracy = aMapLocation.getAccuracy();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);// 定位时间
                    // Used as the marker title after the nearby search; parts missing from the fix
                    // appear as whatever the getters return, joined by spaces.
                    String locationName = aMapLocation.getCity() + " " + aMapLocation.getDistrict() + " " + aMapLocation.getStreet() + " " + aMapLocation.getStreetNum();
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 17);
                    aMap.moveCamera(cameraUpdate);
                    searchPoi(aMapLocation, null, locationName);

                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    // Without location permission the user can open this app's system settings
                    // page or close the screen.
                    showConfirmDialog(getResources().getString(R.string.tip), getResources().getString(R.string.No_Location_Permission_Setting), getResources().getString(R.string.Settings), getResources().getString(R.string.closed), new DialogHelper.UpdateListener() {

                        @Override
                        public void onPositive() {
                            // Opens the system app details screen for this package, where location
                            // permission can be granted.
                            startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", getPackageName(), null)));
                        }

                        @Override
                        public void onNegative() {
                            // Choosing close ends this screen without returning a result.
                            finish();
                        }

                    });


                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {
                    // This error only shows a toast to check the network; the screen stays open
                    // with no marker from a fix.
                    showToast(getResources().getString(R.string.Check_Network_Connection));


                }

            }

        }
    };

}
