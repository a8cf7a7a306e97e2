package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.Screens.find;
import static com.telbetia.android.holly.uc.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.telbetia.android.holly.uc.property.PropertyActivity;
import com.telbetia.android.holly.uc.store.InventoryMainActivity;
import com.telbetia.android.resource.MuneFuctionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app-centre landing entry (DoorActivity, from the "me" tab): the entry picked from the
 * server's list is saved, shown, broadcast, and the main tabs' third slot follows it while the
 * message tab's app panel keeps every tile; restoring
 * broadcasts its request. The launcher's tiles open the store, the assets and the meeting rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.startAs("u1001", "Alice Chen");
    }

    private static void logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNo)).setText("alice");
        ((EditText) login.findViewById(R.id.passWord)).setText("alice123");
        login.findViewById(R.id.cb_xy).performClick();
        login.findViewById(R.id.bt_login).performClick();
        StartJobsTest.waitFor(() -> StartJobsTest.started(login) != null);
    }

    @Test
    public void thePickedEntryIsSavedShownAndTheMainTabsFollowItKeepingThePanelsTiles() throws Exception {
        MainTabActivity main = Screens.home("alice");
        assertNull(find(main.getWindow().getDecorView(), TextView.class, "客户"));
        GridView tiles = main.findViewById(R.id.gridView_view_headSmallRoutine);
        int count = tiles.getAdapter().getCount();
        assertTrue(count > 3);

        main.findViewById(R.id.ll_door_mineFragment).performClick(); // the "me" tab's landing entry
        DoorActivity door = Screens.next(main, DoorActivity.class);
        TextView label = door.findViewById(R.id.tv_doorName_doorActivity);
        assertEquals(app.getString(R.string.task), label.getText().toString());
        door.findViewById(R.id.ll_change_doorActivity).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class, null) != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView entries = (WheelView) find(picker, WheelView.class, null);
        assertEquals("CRM", entries.getItemText(1)); // the entry's one name, as the label and the menu show it
        entries.setCurrentItem(1);
        find(picker, Button.class, app.getString(R.string.ok_)).performClick();
        waitFor(() -> "CRM".equals(label.getText().toString()));
        assertEquals(app.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "doormune_change".equals(i.getAction())));
        waitFor(() -> find(main.getWindow().getDecorView(), TextView.class, "客户") != null);
        assertEquals(count, ((GridView) main.findViewById(R.id.gridView_view_headSmallRoutine)).getAdapter().getCount());

        door.findViewById(R.id.ll_restore_doorActivity).performClick();
        assertNotNull(shadowOf(app).getBroadcastIntents().stream().filter(i -> "restore_door".equals(i.getAction()))
                .findFirst().orElse(null));
        assertEquals(app.getString(R.string.exception_fixed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLaunchersTilesOpenTheStoreTheAssetsAndTheMeetingRooms() throws Exception {
        logIn();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView tiles = main.findViewById(R.id.gridView_view_headSmallRoutine);
        List<String> opened = new ArrayList<>();
        for (String name : new String[]{app.getString(R.string.inventory), app.getString(R.string.Asset), "会议室"}) {
            for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
                if (name.equals(((MuneFuctionItem) tiles.getAdapter().getItem(i)).getMuneName())) {
                    tiles.performItemClick(null, i, i);
                    opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                }
            }
        }
        assertEquals(Arrays.asList(InventoryMainActivity.class.getName(), PropertyActivity.class.getName(),
                MeetingRoomShowActivity.class.getName()), opened);
    }
}
