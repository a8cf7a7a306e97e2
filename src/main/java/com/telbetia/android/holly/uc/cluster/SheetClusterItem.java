package com.telbetia.android.holly.uc.cluster;

import com.amap.api.maps2d.model.LatLng;

/**
 * One work order on the pool map: its position, title, address and id.
 */
public class SheetClusterItem implements ClusterItem {
    private LatLng position;
    private String title;
    private String snippet;
    private String detail;

    public SheetClusterItem(LatLng position, String title, String snippet, String detail) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.detail = detail;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public String getDetail() {
        return detail;
    }
}
