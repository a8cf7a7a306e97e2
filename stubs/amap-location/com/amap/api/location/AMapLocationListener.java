// Stand-in for the AMap location SDK (com.amap.api.location): told each position the client gets.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
