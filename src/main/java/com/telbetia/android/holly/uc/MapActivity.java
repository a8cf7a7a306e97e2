/*
 * Shows one or two locations from the intent on an AMap 2D map. onCreate sets up the title bar and
 * map, then draws the "Location" extra with showLocationMarker, which clears the map and centres
 * on it. It then adds the optional "Location1" extra with addLocationMarker, which keeps existing
 * markers and leaves the camera alone. The lifecycle overrides forward each callback to the
 * MapView, which needs them to create, render, pause and release its map.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.phone.ui.base.UcBaseActivity;

/**
 * 地图模块
 */
public class MapActivity extends UcBaseActivity {

    private MapView mapView;
    private AMap aMap;
    
    /**
     * 添加标记
     * @param icon_type 为1时使用自定义标记图标
     */
    public void addLocationMarker(final String markerName,String aMapHoverText,double latitudeData,double longitudeData,final int icon_type) {
        LatLng latLng = new LatLng(latitudeData, longitudeData);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(markerName).snippet(aMapHoverText);
        // Adds to whatever is already on the map; nothing is cleared and the camera does not move.
        final Marker marker = aMap.addMarker(markerOptions);
        if (icon_type == 1) {
            View markerView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.view_marker, null);
            marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
        }
        marker.showInfoWindow();
    }
    
    /**
     * Places the same marker as addLocationMarker, but clears the map first so this marker is the
     * only one, then pans the camera to it.
     */
    public void showLocationMarker(final String markerName,String aMapHoverText,double latitudeData,double longitudeData,final int icon_type) {
        aMap.clear(); 
        LatLng latLng = new LatLng(latitudeData, longitudeData);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(markerName).snippet(aMapHoverText);
        final Marker marker = aMap.addMarker(markerOptions);
        // As in addLocationMarker, only icon_type 1 swaps in the view_marker layout as the icon.
        if (icon_type == 1) {
            View markerView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.view_marker, null);
            marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
        }
        marker.showInfoWindow();
        // changeLatLng moves only the centre, so the zoom level 17 set in onCreate is kept.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        
        View publicTitle = findViewById(R.id.publicTitle);
        TextView titleView = (TextView) publicTitle.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.map));
        LinearLayout backLayout = (LinearLayout)publicTitle.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mapView = (MapView) findViewById(R.id.mapView_mapActivity);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // 显示用户位置在地图上
        aMap.setMyLocationEnabled(true);
        // 设置地图类型
        aMap.setMapType(1);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        UiSettings uiSettings = aMap.getUiSettings();
        // 设置默认缩放按钮为关闭
        uiSettings.setZoomControlsEnabled(false);
        // 设置默认比例尺控件为开启
        uiSettings.setScaleControlsEnabled(true);
        // Overrides the earlier enable, so the location layer ends up off.
        aMap.setMyLocationEnabled(false);
        
        // Unlike "Location1", this extra is used without a null check, so the activity needs it.
        AttendanceLocation attendanceLocation = (AttendanceLocation) getIntent().getSerializableExtra("Location");
        // Drawn first because showLocationMarker clears the map; the second marker, added after
        // it, survives.
        showLocationMarker(attendanceLocation.getLocationName(), "", attendanceLocation.getLatitude(), attendanceLocation.getLongitude(), attendanceLocation.getIconType());
        
        AttendanceLocation attendanceLocation1 = (AttendanceLocation) getIntent().getSerializableExtra("Location1");
        if (attendanceLocation1 != null) {
            addLocationMarker(attendanceLocation1.getLocationName(), "", attendanceLocation1.getLatitude(), attendanceLocation1.getLongitude(), attendanceLocation1.getIconType());
        }
        
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
