/*
 * A point that ClusterOverlay groups by position and labels with title and snippet.
 */
package com.telbetia.android.holly.uc.cluster;

import com.amap.api.maps2d.model.LatLng;

public interface ClusterItem {
    public LatLng getPosition();
    public String getTitle();
    public String getSnippet();
    public String getDetail();
}
