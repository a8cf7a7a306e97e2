/*
 * Keeps one lazily created AMap location client, set up for a single high-accuracy fix that
 * includes an address, and caches the latest result. startLocating clears the cached values and
 * starts the client. The listener fills latitude, longitude and address when a fix succeeds, or
 * shows a toast for permission or no-Wi-Fi errors. getAddress returns whatever the listener has
 * stored so far, which is "" until a successful fix arrives.
 */
package com.telbetia.android.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telbetia.android.holly.uc.R;

/**
 * 高德地图定位类，单例
 */
public class AmapLocator {

    // 单例
    private static AmapLocator instance;

    // 高德定位
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;

    // 定位数据
    private double latitude = -1.0;
    /**
     * -1.0 marks "no fix yet"; resetLocation restores these markers and the empty address.
     */
    private double longitude = -1.0;
    private String address = "";

    // 私有构造
    private AmapLocator() {
        try {
            locationClient = new AMapLocationClient(CommonUtils.getContext());
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            // Each startLocating call asks for one fix, so the caller must start locating again to
            // refresh the cached values.
            locationOption.setOnceLocation(true);
            locationOption.setWifiActiveScan(true);
            locationOption.setMockEnable(false);
            locationOption.setInterval(2000);
            locationOption.setHttpTimeOut(20000);
            locationOption.setLocationCacheEnable(false);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(locationListener);
        } catch (Exception e) {
            // Setup exceptions become unchecked, so getInstance propagates them and leaves
            // instance null, and a later call retries construction.
            throw new RuntimeException(e);
        }
    }

    // 公开单一方法，返回类的实例
    public synchronized static AmapLocator getInstance() {
        if (instance == null) {
            instance = new AmapLocator();
        }
        return instance;
    }

    public void resetLocation() {
        latitude = -1.0;
        longitude = -1.0;
        address = "";
    }

    public String getAddress() {
        return address;
    }

    public void startLocating() {
        // Clearing first stops values from an earlier fix being returned while the new one is
        // pending, and a failed attempt leaves them cleared.
        resetLocation();
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            if (amapLocation != null) {

                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    // A null or empty address from the SDK is stored as "", so getAddress never
                    // returns null.
                    address = TextUtils.isEmpty(amapLocation.getAddress()) ?
                            "" : amapLocation.getAddress();

                } else if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    // Permission and no-Wi-Fi errors only show a toast; other error codes are
                    // ignored, and every failure leaves the cleared values in place.
                    CommonUtils.showShortToast(CommonUtils.getContext().getResources()
                            .getString(R.string.location_permission_not_set));
                } else if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {
                    CommonUtils.showShortToast(CommonUtils.getContext().getResources()
                            .getString(R.string.Check_Network_Connection));
                }
            }
        }
    };

}
