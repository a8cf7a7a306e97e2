/*
 * Holds one group of map items for ClusterOverlay. Its center is the position of the item that
 * created the group and never moves. The marker is attached after the group is drawn. getItems
 * returns the live list rather than a copy.
 */
package com.telbetia.android.holly.uc.cluster;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class Cluster {
    private LatLng center;
    private List<ClusterItem> items;
    private Marker marker;

    Cluster(LatLng mCenterLatLng) {
        center = mCenterLatLng;
        items = new ArrayList<>();
    }

    void addItem(ClusterItem clusterItem) {
        items.add(clusterItem);
    }

    LatLng getCenter() {
        return center;
    }

    int getItemCount() {
        return items.size();
    }

    List<ClusterItem> getItems() {
        return items;
    }

    Marker getMarker() {
        return marker;
    }

    void setMarker(Marker marker) {
        this.marker = marker;
    }
}
