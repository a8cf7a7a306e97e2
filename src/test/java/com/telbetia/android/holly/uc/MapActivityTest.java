package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.telbetia.android.resource.AttendanceLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void theNearbyPickerAsksForAKeywordAndAPlace() {
        MapInchingActivity picker = Robolectric.buildActivity(MapInchingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapInchingActivity.class)
                        .putExtra("location", place("Office", 31.2304, 121.4737, 0))).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.tv_search_attendanceLocationSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picker.getString(R.string.enter_search_content), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picker.getString(R.string.Please_Select_Location), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
