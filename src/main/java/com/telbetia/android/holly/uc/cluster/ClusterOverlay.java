/*
 * Groups map points whose positions lie within a distance threshold and draws one numbered marker
 * per group on an AMap. Two HandlerThreads share the work. The calculation thread owns the item
 * and cluster lists and runs both full and single-item clustering. The marker thread adds, removes
 * and re-icons markers from the messages the calculation thread sends it. The threshold is the
 * map's scale per pixel times the grid size, and it is recomputed each time a camera move
 * finishes, which also restarts a full calculation. The constructor starts both threads before the
 * first calculation; after clear() the threads have quit and queued work is dropped.
 */
package com.telbetia.android.holly.uc.cluster;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ClusterOverlay implements AMap.OnCameraChangeListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {
    private Context context;
    private AMap map;
    /**
     * Map scale per pixel, read at construction and after each camera move.
     */
    private float scalePerPixel;
    /**
     * Pixel radius of a cluster; converted to map distance through scalePerPixel.
     */
    private int gridSize;
    /**
     * A non-null list passed to the constructor is used directly as the backing list; after
     * construction it is changed only on the calculation thread.
     */
    private List<ClusterItem> items;
    /**
     * Rebuilt by calculateClusters and extended by calculateSingle, both on the calculation
     * thread.
     */
    private List<Cluster> clusters;
    /**
     * Shared between the marker thread and clear(), so every access synchronizes on the list
     * itself.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Threshold in AMapUtils.calculateLineDistance units, e.g. scale 2.0 per pixel and gridSize
     * 100 give 200, so a point 150 away joins a cluster and one 250 away starts its own.
     */
    private double clusterDistance;
    private Handler addMarkerHandler;
    private Handler calculateHandler;
    private HandlerThread addMarkerThread = new HandlerThread("addMarker");
    private HandlerThread calculateThread = new HandlerThread("calculateCluster");
    /**
     * Volatile so that a flag set by restartCalculation or clear on another thread is seen by the
     * loop in calculateClusters.
     */
    private volatile boolean cancelled = false;
    /**
     * Inflated on first use and reused for every marker's info window.
     */
    private View infoWindowView = null;
    private ClusterIconProvider iconProvider;

    private ClusterClickListener clickListener;
    /**
     * Icons are keyed by item count, with at most 80 kept; whenever an entry leaves the cache
     * through eviction, replacement or evictAll, its bitmap is recycled.
     */
    private LruCache<Integer, BitmapDescriptor> iconCache = new LruCache<Integer, BitmapDescriptor>(80) {
        @Override
        protected void entryRemoved(boolean evicted, Integer key,
                                    BitmapDescriptor oldValue, BitmapDescriptor newValue) {
            oldValue.getBitmap().recycle();
        }
    };

    /**
     * A null item list becomes an empty list in the main constructor.
     */
    public ClusterOverlay(AMap amap, int clusterSize, Context context) {
        this(amap, null, clusterSize, context);
    }

    public ClusterOverlay(AMap amap, List<ClusterItem> items, int clusterSize, Context context) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        this.context = context;
        clusters = new ArrayList<>();
        this.map = amap;
        gridSize = clusterSize;
        scalePerPixel = amap.getScalePerPixel();
        clusterDistance = scalePerPixel * gridSize;
        amap.setOnCameraChangeListener(this);
        amap.setOnMarkerClickListener(this);
        amap.setInfoWindowAdapter(this);
        // The threads must start before restartCalculation, because it posts to calculateHandler,
        // which startThreads creates.
        startThreads();
        restartCalculation();
    }

    /**
     * Takes a snapshot of the current markers and clears the list under the lock, removes those
     * markers outside it, then draws one marker per cluster; addMarker takes the lock again for
     * each marker it adds.
     */
    private void addMarkers(List<Cluster> clusters) {
        ArrayList<Marker> removedMarker = new ArrayList<>();
        synchronized (markers) {
            removedMarker.addAll(markers);
            markers.clear();
        }
        for (Marker marker : removedMarker) {
            marker.remove();
        }
        for (Cluster cluster : clusters) {
            addMarker(cluster);
        }
    }

    private void addMarker(Cluster cluster) {
        String title = null;
        String snippet = null;
        // Both places that create a cluster add an item straight away, so the else branch runs
        // only for exactly one item. A group of 3 gets the count prefix, "3" and the suffix as its
        // title and an empty snippet; a single item uses its own title and snippet.
        if (cluster.getItems().size() > 1) {
            title = CommonUtils.getContext().getResources().getString(R.string.work_order_count_prefix)
                    +cluster.getItems().size()+
                    CommonUtils.getContext().getResources().getString(R.string.work_order_count_suffix);
            snippet = "";
        } else {
            title = cluster.getItems().get(0).getTitle();
            snippet = cluster.getItems().get(0).getSnippet();
        }
        LatLng position = cluster.getCenter();
        MarkerOptions markerOptions = new MarkerOptions();
        // Centered anchor puts the icon on the cluster center.
        markerOptions.anchor(0.5f, 0.5f)
                .title(title)
                .snippet(snippet)
                .icon(getClusterBitmap(cluster.getItemCount()))
                .position(position);
        Marker marker = map.addMarker(markerOptions);
        // The cluster is stored on the marker so onMarkerClick can recover its items; the marker
        // is stored on the cluster so updateIcon can reach it.
        marker.setObject(cluster);
        cluster.setMarker(marker);
        synchronized (markers) {
            markers.add(marker);
        }
    }

    /**
     * Setting cancelled makes a running calculateClusters stop at its next item check, and
     * removing queued requests keeps at most one full calculation pending; the new run clears the
     * flag when it starts.
     */
    private void restartCalculation() {
        cancelled = true;
        calculateHandler.removeMessages(CalculateHandler.MSG_CALCULATE);
        calculateHandler.sendEmptyMessage(CalculateHandler.MSG_CALCULATE);
    }

    /**
     * A greedy single pass: each item joins the first cluster whose center is within
     * clusterDistance, or else starts a new cluster. The result depends on item order: with a
     * threshold of 200 and items at 0, 150 and 300 along a line, the first two share one cluster
     * and the third is 300 from that center, so it starts its own.
     */
    private void calculateClusters() {
        cancelled = false;
        clusters.clear();
        for (ClusterItem clusterItem : items) {
            if (cancelled) {
                return;
            }
            LatLng position = clusterItem.getPosition();
            Cluster cluster = findNearbyCluster(position, clusters);
            if (cluster != null) {
                cluster.addItem(clusterItem);
            } else {
                cluster = new Cluster(position);
                clusters.add(cluster);
                cluster.addItem(clusterItem);
            }
        }
        // The marker thread gets a copy, so the next run's clusters.clear() cannot change the list
        // it is drawing.
        List<Cluster> lastClusters = new ArrayList<>();
        lastClusters.addAll(clusters);
        Message msg = Message.obtain();
        msg.what = AddMarkerHandler.MSG_ADD_MARKERS;
        msg.obj = lastClusters;
        // A run cancelled at any point posts nothing, leaving the current markers until a later
        // run finishes.
        if (cancelled) {
            return;
        }
        addMarkerHandler.sendMessage(msg);
    }

    /**
     * 计算单个聚合元素
     */
    private void calculateSingle(ClusterItem clusterItem) {
        // Items outside the visible region are only stored in items; they are placed on the next
        // full calculation.
        LatLngBounds visibleLatLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
        LatLng position = clusterItem.getPosition();
        if (!visibleLatLngBounds.contains(position))
            return;
        Cluster cluster = findNearbyCluster(position, clusters);
        if (cluster != null) {
            cluster.addItem(clusterItem);
            Message msg = Message.obtain();
            msg.what = AddMarkerHandler.MSG_UPDATE_ICON;
            msg.obj = cluster;
            // Icon updates are delayed 5 ms, and any update still pending for this cluster is
            // replaced by this one.
            addMarkerHandler.removeMessages(AddMarkerHandler.MSG_UPDATE_ICON, cluster);
            addMarkerHandler.sendMessageDelayed(msg, 5);
        } else {
            cluster = new Cluster(position);
            clusters.add(cluster);
            cluster.addItem(clusterItem);
            Message msg = Message.obtain();
            msg.what = AddMarkerHandler.MSG_ADD_MARKER;
            msg.obj = cluster;
            addMarkerHandler.sendMessage(msg);
        }
    }

    /**
     * Icons are cached per count. Text is set only for counts above 1, so single items show the
     * bare background. The provider's drawable is used when it returns one, and the default
     * drawable otherwise.
     */
    private BitmapDescriptor getClusterBitmap(int number) {
        BitmapDescriptor clusterBitmap = iconCache.get(number);
        if (clusterBitmap == null) {
            View view = new TextView(context);
            if (number > 1) {
                ((TextView) view).setText(String.valueOf(number));
            }
            TextView textView = (TextView) view;
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            if (iconProvider != null && iconProvider.getClusterIcon(number) != null) {
                textView.setBackgroundDrawable(iconProvider.getClusterIcon(number));
            } else {
                textView.setBackgroundResource(R.drawable.defaultcluster);
            }

            clusterBitmap = BitmapDescriptorFactory.fromView(view);
            iconCache.put(number, clusterBitmap);
        }
        return clusterBitmap;
    }

    /**
     * Returns the first cluster in list order within the threshold, not the nearest one; a
     * distance exactly equal to clusterDistance does not match.
     */
    private Cluster findNearbyCluster(LatLng position, List<Cluster> mClusterList) {
        for (Cluster cluster : mClusterList) {
            LatLng center = cluster.getCenter();
            double distance = AMapUtils.calculateLineDistance(position, center);
            if (distance < clusterDistance) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * getLooper is called after start, since a HandlerThread's looper exists only once the thread
     * runs; getLooper waits for it.
     */
    private void startThreads() {
        addMarkerThread.start();
        calculateThread.start();
        addMarkerHandler = new AddMarkerHandler(addMarkerThread.getLooper());
        calculateHandler = new CalculateHandler(calculateThread.getLooper());
    }

    /**
     * Posted rather than applied here, so the item list changes only on the calculation thread.
     */
    public void addItem(ClusterItem item) {
        Message msg = Message.obtain();
        msg.what = CalculateHandler.MSG_ADD_ITEM;
        msg.obj = item;
        calculateHandler.sendMessage(msg);
    }

    /**
     * Clears every item and recalculates; the empty cluster list then reaches addMarkers, which
     * removes all existing markers and adds none.
     */
    public void refreshClusters() {
        Message msg = Message.obtain();
        msg.what = CalculateHandler.MSG_RESET;
        calculateHandler.sendMessage(msg);
    }

    /**
     * A cluster whose MSG_ADD_MARKER has not run yet has no marker, so it is skipped; addMarker
     * then builds the icon from the count at that time.
     */
    private void updateIcon(Cluster cluster) {
        Marker marker = cluster.getMarker();
        if (marker != null) {
            marker.setIcon(getClusterBitmap(cluster.getItemCount()));
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Zooming out raises the scale per pixel; doubling it doubles clusterDistance, so the
        // restarted calculation produces fewer, larger clusters.
        scalePerPixel = map.getScalePerPixel();
        clusterDistance = scalePerPixel * gridSize;
        restartCalculation();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Returns true, consuming the tap, when there is no listener or when the marker carries a
     * cluster; returns false only for a marker without a cluster object, which leaves the tap to
     * the map's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (clickListener == null)
            return true;
        Cluster cluster = (Cluster) marker.getObject();
        if (cluster != null) {
            clickListener.onClusterClick(marker, cluster.getItems());
            return true;
        }
        return false;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        if (infoWindowView == null) {
            infoWindowView =  LayoutInflater.from(context).inflate(R.layout.infowindowlayout, null);
        }
        TextView titleView = (TextView) infoWindowView.findViewById(R.id.info_title);
        TextView contentView = (TextView) infoWindowView.findViewById(R.id.info_content);
        ImageView detailView = (ImageView) infoWindowView.findViewById(R.id.sheet_detail);
        titleView.setText(marker.getTitle());
        if (!TextUtils.isEmpty(marker.getSnippet())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(marker.getSnippet());
        } else {
            contentView.setVisibility(View.GONE);
        }

        // The listener is set again on each call, so it refers to the marker currently shown.
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(marker.getSnippet())) {
                    clickListener.onInfoWindowClick(1);
                } else {
                    clickListener.onInfoWindowClick(0);
                }
            }
        });
        return infoWindowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves the whole window to getInfoWindow.
        return null;
    }

    /**
     * Cancels any running calculation, drops queued work on both threads and quits their loopers,
     * then removes every marker under the lock and evicts the icons, which recycles their bitmaps.
     * Messages sent afterwards are not delivered.
     */
    public void clear() {
        cancelled = true;
        calculateHandler.removeCallbacksAndMessages(null);
        addMarkerHandler.removeCallbacksAndMessages(null);
        calculateThread.quit();
        addMarkerThread.quit();
        synchronized (markers) {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
        iconCache.evictAll();
    }

    public void setIconProvider(ClusterIconProvider iconProvider) {
        this.iconProvider = iconProvider;
    }

    public void setClickListener(ClusterClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Runs on the calculation thread, handling one message at a time, so item and cluster changes
     * never overlap.
     */
    class CalculateHandler extends Handler {
        static final int MSG_CALCULATE = 0;
        static final int MSG_ADD_ITEM = 1;
        static final int MSG_RESET = 2;

        CalculateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CALCULATE:
                    calculateClusters();
                    break;
                case MSG_ADD_ITEM:
                    ClusterItem item = (ClusterItem) msg.obj;
                    // Kept in items so that later full calculations include the item, then placed
                    // incrementally.
                    items.add(item);
                    Log.i("alex.doe", "calculate single cluster");
                    calculateSingle(item);
                    break;
                case MSG_RESET:
                    items.clear();
                    calculateClusters();
                    break;
            }
        }
    }

    /**
     * Runs on the marker thread and applies the results the calculation thread posts.
     */
    class AddMarkerHandler extends Handler {
        static final int MSG_ADD_MARKERS = 0;
        static final int MSG_ADD_MARKER = 1;
        static final int MSG_UPDATE_ICON = 2;

        AddMarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_MARKERS:
                    // The object is the cluster list copied in calculateClusters.
                    List<Cluster> clusters = (List<Cluster>) msg.obj;
                    addMarkers(clusters);
                    break;
                case MSG_ADD_MARKER:
                    Cluster addCluster = (Cluster) msg.obj;
                    addMarker(addCluster);
                    break;
                case MSG_UPDATE_ICON:
                    Cluster updateCluster = (Cluster) msg.obj;
                    updateIcon(updateCluster);
                    break;
            }
        }
    }
}
