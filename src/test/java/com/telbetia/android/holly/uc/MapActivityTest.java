package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.telbetia.android.resource.AttendanceLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** MapActivity puts the place it is given, and a second one when given, as markers on the AMap 2D map. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    private static AttendanceLocation place(String name, double lat, double lng, int iconType) {
        AttendanceLocation location = new AttendanceLocation();
        location.setLocationName(name);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setIconType(iconType);
        return location;
    }

    @Test
    public void bothPlacesAreMarkedAndTheFirstIsCentred() {
        MapActivity screen = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                        .putExtra("Location", place("Office", 31.2304, 121.4737, 0))
                        .putExtra("Location1", place("Customer site", 31.2306, 121.4739, 1))).setup().visible().get();
        AMap map = ((MapView) screen.findViewById(R.id.mapView_mapActivity)).getMap();
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            titles.add(marker.getTitle());
        }
        assertTrue(titles.contains("Office"));
        assertTrue(titles.contains("Customer site"));
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 0.001);
    }
}
