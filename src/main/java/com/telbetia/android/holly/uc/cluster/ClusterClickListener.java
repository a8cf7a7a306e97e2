/*
 * Receives ClusterOverlay taps: a marker with its items, or the detail icon with 1 or 0.
 */
package com.telbetia.android.holly.uc.cluster;

import com.amap.api.maps2d.model.Marker;

import java.util.List;

public interface ClusterClickListener {
    void onInfoWindowClick(int positionSign);
    void onClusterClick(Marker marker, List<ClusterItem> clusterItemList);
}
