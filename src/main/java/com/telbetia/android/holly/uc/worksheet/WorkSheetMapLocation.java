/*
 * Lets the user pick a point on a 2D AMap and returns it to the calling activity as double extras
 * "latitude" and "longitude" with RESULT_OK. The choice is held in selectedLocation, which is
 * overwritten by a successful location fix, a map tap, a marker tap or the first result of a
 * keyword POI search, and read only by the confirm bar at the bottom. onCreate sets up the MapView
 * and map, starts locationClient with locationListener, then builds the views; the lifecycle
 * overrides forward each activity state change to mapView. Paths that start a new selection clear
 * all markers before adding their own.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 工单-地图选点定位
 */
public class WorkSheetMapLocation extends UcBaseActivity implements LocationSource, AMap.OnMapClickListener, AMap.OnMarkerClickListener{
    /**
     * Must receive the activity's lifecycle calls; the overrides below forward onCreate, onResume,
     * onPause, onSaveInstanceState and onDestroy to it.
     */
    private MapView mapView;//地图控件
    /**
     * Map controller taken from mapView in onCreate; all markers, clears and camera moves go
     * through it.
     */
    private AMap aMap;
    private EditText searchInput;//地址搜索输入框
    private OnLocationChangedListener locationChangedListener;
    /**
     * Null until a fix, map tap, marker tap or search result sets it; the bottom bar will not
     * finish while it is null.
     */
    private LatLng selectedLocation;// 选中的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_location);
        mapView = (MapView) findViewById(R.id.map);
        // mapView.onCreate gets the saved state before getMap is called, so the map view is set up
        // before any map call.
        mapView.onCreate(savedInstanceState);

        // 初始化地图视图
        aMap = mapView.getMap();
        // 地图类型
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // 交通
        aMap.setTrafficEnabled(false);

        // 设置定位的监听
        aMap.setLocationSource(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);

        // Markers are only ever added, never removed one by one, so restore, search and map tap
        // each clear the map before drawing.
        aMap.clear();// 清除地图上的标记

        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false);// 设置是否显示定位按钮
        // The built-in location layer stays off; the device position comes from locationClient and
        // is drawn as an ordinary marker by locationListener.
        aMap.setMyLocationEnabled(false);// 设置是否可触发定位并显示定位层

        initLocation();// 初始化定位客户端
        // The listener is set before startLocation so the first fix reaches locationListener.
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();// 开始定位

        // Runs last because its listeners use aMap and locationClient, which exist by this point.
        initViews();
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 定位监听器
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location is ignored.
            if (null != amapLocation) {
                // Three outcomes are handled: success, missing location permission, and no Wi-Fi
                // or access point; any other error code does nothing.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // 定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();// 获取定位类型
                    double latitude = amapLocation.getLatitude();// 获取纬度
                    double longitude = amapLocation.getLongitude();// 获取经度
                    amapLocation.getAccuracy();// 获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);// 定位时间
                    String address = null;
                    String city = amapLocation.getCity();// 城市
                    String district = amapLocation.getDistrict();// 城区
                    String street = amapLocation.getStreet();// 街道
                    String streetNumber = amapLocation.getStreetNum();// 门牌号
                    // Missing parts are written as empty text so the marker title never shows
                    // the word "null".
                    address = ((streetNumber == null ? "" : streetNumber) + " " + (street == null ? "" : street) + " "
                            + (district == null ? "" : district) + " " + (city == null ? "" : city)).trim();

                    // A fix zooms to level 17, closer than the 15 used for map taps and search
                    // results.
                    selectedLocation = new LatLng(latitude, longitude);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(selectedLocation, 17);
                    aMap.moveCamera(cameraUpdate);// 移动地图视图
                    // The title keeps inner double spaces when a middle part is missing, e.g. a
                    // null street gives "8  District City", since trim removes only the ends; the
                    // fix's marker is added without clearing the map.
                    addMarker(latitude, longitude, address);
                } else if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    // 没有定位权限，提示去设置权限
                    showConfirmDialog(getResources().getString(R.string.Prompt),
                            getResources().getString(R.string.No_Location_Permission_Setting),
                            getResources().getString(R.string.Settings), getResources().getString(R.string.close), new DialogHelper.UpdateListener() {
                        @Override
                        public void onPositive() {
                            Intent intent = new Intent();
                            // Opens this app's system settings page by package URI so the user can
                            // grant location permission; this activity stays open underneath.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", WorkSheetMapLocation.this.getPackageName(), null));
                            startActivity(intent);
                        }

                        @Override
                        public void onNegative() {
                            // Finishing without setResult leaves the caller with RESULT_CANCELED.
                            WorkSheetMapLocation.this.finish();
                        }
                    });
                } else if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {
                    // 定位失败，请检查网络后重试
                    showToast(getResources().getString(R.string.Check_Network_Connection));
                }
            }
        }
    };

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // LocationSource hook from the map: keeps the listener it is given and starts
        // locationClient again, creating it first if it is still null.
        this.locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            initLocation();
        }
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap replaces every marker with one at the tapped point, titled with the
        // Select_Location string, and zooms to 15.
        aMap.clear();
        selectedLocation = latLng;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
        aMap.moveCamera(cameraUpdate);// 移动地图视图
        addMarker(latLng.latitude, latLng.longitude, getResources().getString(R.string.Select_Location));
    }

    /**
     * 以给定的经度和纬度在地图上添加一个标记
     */
    private void addMarker(double latitude, double longitude, String address) {
        LatLng latLng = new LatLng(latitude, longitude);

        // Markers are draggable; a dragged marker's new position becomes selectedLocation only
        // when the marker is then tapped, through onMarkerClick.
        MarkerOptions options = new MarkerOptions()
                .position(latLng) // 设置位置
                .title(address) // 设置标题
                .icon(BitmapDescriptorFactory.defaultMarker(0)) // 设置图标, 色相0为红色
                .visible(true) // 设置可见
                .draggable(true); // 设置可拖拽

        // 地图上添加此标识
        aMap.addMarker(options);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        selectedLocation = marker.getPosition();
        // Returning true consumes the click, so the map's default marker-click handling is
        // skipped; the info window is opened here instead.
        return true;
    }

    /**
     * 初始化View
     */
    private void initViews() {

        MyTitleHeadeView title = (MyTitleHeadeView) findViewById(R.id.publicTitle);
        title.setTitle(getResources().getString(R.string.Relocate));// 重新定位
        title.showBackButton(new MyTitleHeadeView.CloseListener() {
            @Override
            public void close() {
                finish();
            }
        });
        title.setImg_other(R.drawable.punch);
        title.setTv_modify(getResources().getString(R.string.Restore_Location));// 原始位置
        title.setModifyListener(new MyTitleHeadeView.ModifyClickListener() {
            @Override
            public void onModifyClick() {
                aMap.clear();
                // The next fix in locationListener resets selectedLocation and redraws its marker;
                // until it arrives the previous selection is kept.
                locationClient.startLocation();
            }
        });
        View ll_search = findViewById(R.id.search_worksheet);
        searchInput = (EditText) ll_search.findViewById(R.id.worksheet_search);

        final LinearLayout ll_search_content = (LinearLayout) ll_search.findViewById(R.id.ll_search);
        // The search row and the keyboard's search action run the same steps: hide the keyboard,
        // clear markers, search the trimmed text.
        ll_search_content.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(searchInput);
                aMap.clear();
                searchPlace(searchInput.getText().toString().trim());
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves
                // them to the EditText's default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:// 按了搜索按钮
                        CommonUtils.hideKeyboard(searchInput);
                        aMap.clear();
                        searchPlace(searchInput.getText().toString().trim());
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected only a toast appears; otherwise both coordinates go back
                // as double extras and the picker closes.
                if (selectedLocation == null) {
                    showToast(getResources().getString(R.string.Please_Select_Location));// 请选择位置
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("latitude", selectedLocation.latitude).putExtra("longitude", selectedLocation.longitude));
                    finish();
                }
            }
        });
    }

    /**
     * 根据输入的关键字搜索位置
     */
    private void searchPlace(String keyWord) {
        try {
            final PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
            PoiSearch poiSearch = new PoiSearch(this, query);

            // Only page 0 with up to 20 POIs is requested; no later page is fetched.
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(0);// 设置查第一页

            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int resultCode) {// POI搜索结果
                    // Result codes other than CODE_AMAP_SUCCESS give the user no feedback.
                    if (resultCode == AMapException.CODE_AMAP_SUCCESS) {// 检索成功
                        if (poiResult != null && poiResult.getQuery() != null) {
                            // Compares the returned query with the one captured for this search
                            // before drawing anything.
                            if (poiResult.getQuery().equals(query)) {// 是否是同一条
                                ArrayList<PoiItem> poiItems = poiResult.getPois();
                                List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();

                                if (poiItems != null && poiItems.size() > 0) {
                                    // 在地图上添加标记
                                    for (PoiItem item : poiItems) {
                                        // Every returned POI gets a marker titled with its name,
                                        // on a map the caller already cleared.
                                        addMarker(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), item.getTitle());
                                    }

                                    // 移动地图到第一个结果的位置并且放大
                                    selectedLocation = new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(), poiItems.get(0).getLatLonPoint().getLongitude());
                                    // The first POI becomes the selection and the camera zooms to
                                    // it at level 15; other results can be chosen by tapping their
                                    // markers.
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(selectedLocation, 15);
                                    aMap.moveCamera(cameraUpdate);
                                } else if (suggestionCities != null && suggestionCities.size() > 0) {
                                    // 仅返回了建议城市
                                    showToast(getResources().getString(R.string.No_Matching_Address_Found));// 未搜索到匹配地址
                                } else {
                                    // Suggestion-only results, a mismatched query and a null
                                    // result all show the same no-match toast.
                                    showToast(getResources().getString(R.string.No_Matching_Address_Found));// 未搜索到匹配地址
                                }
                            } else {
                                showToast(getResources().getString(R.string.No_Matching_Address_Found));// 未搜索到匹配地址
                            }
                        } else {
                            showToast(getResources().getString(R.string.No_Matching_Address_Found));// 未搜索到匹配地址
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            // searchPOIAsyn returns at once; markers appear later through onPoiSearched.
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            // An exception while building or starting the search is only printed; the user gets no
            // message and the cleared map stays empty.
            e.printStackTrace();
        }
    }
}
