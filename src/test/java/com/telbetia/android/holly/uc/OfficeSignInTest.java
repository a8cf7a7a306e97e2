package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.OfficeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;


import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Field check-in from a group chat, with a photo taken on the check-in camera, as "alice" (u1001). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OfficeSignInTest.HeadOfficeGeocoder.class)
public class OfficeSignInTest {

    /** The device's geocoder: every fix lies in the head office's street. */
    @Implements(Geocoder.class)
    public static class HeadOfficeGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Shenzhen");
            address.setThoroughfare("Shennan Road");
            address.setFeatureName("Head office");
            return Collections.singletonList(address);
        }
    }

    private Application app;

    @Before
    public void logIn() throws Exception {
        app = OfficeJobsTest.logInAs("alice", "alice123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** From the program's start: alice opens the chat of her group "Project team". */
    private static ChatAndTaskActivity projectTeam() throws Exception {
        return Screens.groupChat(Screens.home("alice"), "g200");
    }

    /** The chat's "+" menu, its check-in entry. */
    private static SignInActivity checkIn(ChatAndTaskActivity chat) {
        chat.findViewById(R.id.activity_chatting_handle_more).performClick();
        GridView menu = chat.findViewById(R.id.gv_chat_emote);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (Screens.find(menu.getAdapter().getView(i, null, menu), TextView.class, chat.getString(R.string.check_in)) != null) {
                menu.performItemClick(null, i, i);
            }
        }
        return Screens.next(chat, SignInActivity.class);
    }

    /** The group's check-ins: the chat's title button opens the group's details, and their check-in row the list. */
    private static SignListActivity checkIns(ChatAndTaskActivity chat) {
        chat.findViewById(R.id.img_other).performClick();
        GroupDetailsActivity details = Screens.next(chat, GroupDetailsActivity.class);
        details.findViewById(R.id.desc_register).performClick();
        return Screens.next(details, SignListActivity.class);
    }

    @Test
    public void aCheckInPhotoIsWatermarkedWithNameAndPlaceAndSentWithTheCheckIn() throws Exception {
        ChatAndTaskActivity chat = projectTeam();
        SignInActivity sign = checkIn(chat);
        TextView place = sign.findViewById(R.id.tv_location_SignInActivity);
        waitFor(() -> place.getText().length() > 0);

        sign.findViewById(R.id.rl_take_photo_SignInActivity).performClick();
        Intent shoot = shadowOf(sign).getNextStartedActivityForResult().intent;
        SignInCameraActivity camera = Robolectric.buildActivity(SignInCameraActivity.class, shoot).setup().get();
        assertEquals("Alice Chen", ((TextView) camera.findViewById(R.id.tv_name_waterMark_signInCameraActivity)).getText().toString());
        assertEquals(shoot.getStringExtra("location"),
                ((TextView) camera.findViewById(R.id.tv_location_waterMark_signInCameraActivity)).getText().toString());
        // the shutter can't be pressed here: Robolectric's SurfaceView has no surface, so the camera
        // doesn't open; the screen hands back a photo as it does after its preview
        java.io.File photo = new java.io.File(app.getCacheDir(), "shot.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(sign).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra("picture", photo.getAbsolutePath()));
        androidx.recyclerview.widget.RecyclerView pictures = sign.findViewById(R.id.recyclerView_SignInActivity);
        waitFor(() -> pictures.getAdapter().getItemCount() == 1);

        ((EditText) sign.findViewById(R.id.et_remark_SignInActivity)).setText("Visited");
        sign.findViewById(R.id.bt_sign_SignInActivity).performClick();
        waitFor(sign::isFinishing);

        SignListActivity signs = checkIns(chat);
        ListView list = signs.findViewById(R.id.mListView_signListActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, ((com.telbetia.android.resource.SignInfo) list.getAdapter().getItem(0)).getFile().size());
    }

    @Test
    public void aCheckInsPlaceIsChangedToOneFoundNearbyAndSentWithIt() throws Exception {
        ChatAndTaskActivity chat = projectTeam();
        SignInActivity sign = checkIn(chat);
        TextView place = sign.findViewById(R.id.tv_location_SignInActivity);
        waitFor(() -> place.getText().length() > 0);
        sign.findViewById(R.id.rl_location_SignInActivity).performClick();
        Intent adjust = shadowOf(sign).getNextStartedActivityForResult().intent;
        MapInchingActivity nearby = Robolectric.buildActivity(MapInchingActivity.class, adjust).setup().get();
        ListView found = nearby.findViewById(R.id.lv_attendanceLocationSetting);
        // the places within 500 m of the fix, nearest first
        waitFor(() -> found.getAdapter().getCount() == 3);
        found.performItemClick(null, 1, 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        nearby.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        shadowOf(sign).receiveResult(adjust, Activity.RESULT_OK, shadowOf(nearby).getResultIntent());
        assertEquals("福中三路1号", place.getText().toString());

        sign.findViewById(R.id.bt_sign_SignInActivity).performClick();
        waitFor(sign::isFinishing);
        SignListActivity signs = checkIns(chat);
        ListView list = signs.findViewById(R.id.mListView_signListActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        com.telbetia.android.resource.AttendanceLocation sent =
                ((com.telbetia.android.resource.SignInfo) list.getAdapter().getItem(0)).getLocation();
        assertEquals(22.5441, sent.getLatitude(), 1e-6);
    }

    @Test
    public void twoCheckInsListTheirDateAndTime() throws Exception {
        ChatAndTaskActivity chat = projectTeam();
        for (String remark : new String[]{"Arrived", "Left"}) {
            SignInActivity sign = checkIn(chat);
            TextView place = sign.findViewById(R.id.tv_location_SignInActivity);
            waitFor(() -> place.getText().length() > 0);
            ((EditText) sign.findViewById(R.id.et_remark_SignInActivity)).setText(remark);
            sign.findViewById(R.id.bt_sign_SignInActivity).performClick();
            waitFor(sign::isFinishing);
        }
        SignListActivity signs = checkIns(chat);
        ListView list = signs.findViewById(R.id.mListView_signListActivity);
        waitFor(() -> list.getAdapter().getCount() == 2);
        String today = com.telbetia.android.utils.CommonUtils.formatDate(new java.util.Date(), "yyyy-MM-dd");
        for (int i = 0; i < 2; i++) {
            String time = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_time_item_sign)).getText().toString();
            assertTrue(time, time.matches(today + " \\d{2}:\\d{2}"));
        }
    }
}
