// Stand-in for the AMap location SDK (com.amap.api.location), whose client needs AMap's servers: it reports what Android's LocationManager knows (and Geocoder's address), with AMap's error codes.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastLocation;
    private boolean started;
    private int request;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                deliver(success(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Throws until the privacy notice was shown and agreed to (updatePrivacyShow / updatePrivacyAgree). */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("location privacy notice not shown or not agreed");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        switch (option.getLocationMode()) {
            case Device_Sensors:
                list.add(LocationManager.GPS_PROVIDER);
                break;
            case Battery_Saving:
                list.add(LocationManager.NETWORK_PROVIDER);
                break;
            default:
                list.add(LocationManager.GPS_PROVIDER);
                list.add(LocationManager.NETWORK_PROVIDER);
                list.add(LocationManager.FUSED_PROVIDER);
                list.add(LocationManager.PASSIVE_PROVIDER);
        }
        return list;
    }

    public void startLocation() {
        stopUpdates();
        started = true;
        final int current = ++request;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "missing location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        List<String> enabled = new ArrayList<>();
        for (String provider : providers()) {
            if (!manager.getAllProviders().contains(provider) || !manager.isProviderEnabled(provider)) {
                continue;
            }
            enabled.add(provider);
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (best == null || known.getTime() > best.getTime())) {
                best = known;
            }
        }
        if (best != null) {
            deliver(success(best));
            if (option.isOnceLocation()) {
                return;
            }
        }
        if (enabled.isEmpty()) {
            fail(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "no location provider enabled");
            return;
        }
        for (String provider : enabled) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, option.getInterval(), 0f, systemListener, Looper.getMainLooper());
            }
        }
        if (option.isOnceLocation()) {
            handler.postDelayed(() -> {
                if (started && current == request) {
                    fail(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "no position within the time-out");
                }
            }, option.getHttpTimeOut());
        }
    }

    public void stopLocation() {
        started = false;
        request++;
        stopUpdates();
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void stopUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(systemListener);
    }

    private AMapLocation success(Location location) {
        AMapLocation result = new AMapLocation(location);
        result.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        result.setErrorInfo("success");
        result.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                    result.setCountry(nonNull(a.getCountryName()));
                    result.setProvince(nonNull(a.getAdminArea()));
                    result.setCity(nonNull(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea()));
                    result.setDistrict(nonNull(a.getSubLocality()));
                    result.setStreet(nonNull(a.getThoroughfare()));
                    result.setStreetNum(nonNull(a.getSubThoroughfare()));
                    result.setPoiName(nonNull(a.getFeatureName()));
                    result.setCityCode(nonNull(a.getPostalCode()));
                }
            } catch (Exception e) {
                result.setLocationDetail("no address: " + e.getMessage());
            }
        }
        return result;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void fail(int code, String info) {
        AMapLocation result = new AMapLocation("");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        result.setLocationDetail(info);
        deliver(result);
        if (option.isOnceLocation()) {
            stopLocation();
        }
    }

    private void deliver(AMapLocation location) {
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            lastLocation = location;
            if (option.isOnceLocation()) {
                started = false;
                stopUpdates();
            }
        }
        handler.post(() -> {
            for (AMapLocationListener l : new ArrayList<>(listeners)) {
                l.onLocationChanged(location);
            }
        });
    }
}
