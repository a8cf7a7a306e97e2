package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.fragment.GroupListFragment;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.GroupItem;
import com.telbetia.android.resource.MuneFuctionItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.remote.api.ServerConfig;
import standin.StandIn;

/**
 * What the screen tests share: the server stand-in with a user logged in, waiting for answers, finding views,
 * reading a chat list, placing the device.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the server stand-in afresh and logs the user of the demo company in (see {@link #logIn}). */
    public static StandIn startAs(String id, String name) {
        Context context = RuntimeEnvironment.getApplication();
        StandIn server = StandIn.startFor(context);
        server.reset();
        ServerConfig.loadServerConfig();
        logIn(context, id, name);
        return server;
    }

    /** Stores the user in the "userinfo" prefs as a login does. */
    public static void logIn(Context context, String id, String name) {
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("account", "demo")
                .putString("id", id).putString("displayname", name).putString("mepsessionid", "test").commit();
    }

    /**
     * Logs in on the login screen (password name+"123") and waits for the screen it starts; the agreement is
     * ticked unless an earlier login left it ticked, and the screens started before this login are passed over.
     */
    public static LoginActivity logIn(String name) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) {
            // a screen started before this login
        }
        ((EditText) login.findViewById(R.id.userNo)).setText(name);
        ((EditText) login.findViewById(R.id.passWord)).setText(name + "123");
        if (!((android.widget.CheckBox) login.findViewById(R.id.cb_xy)).isChecked()) {
            login.findViewById(R.id.cb_xy).performClick();
        }
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /**
     * From the program's start: the user logs in on the login screen (password name+"123"; bob, of two
     * companies, picks the first) and the main tabs open.
     */
    public static MainTabActivity home(String name) throws InterruptedException {
        LoginActivity login = logIn(name);
        Activity from = login;
        if (CompanySelectActivity.class.getName().equals(shadowOf(login).peekNextStartedActivity().getComponent().getClassName())) {
            CompanySelectActivity company = next(login, CompanySelectActivity.class);
            ListView companies = company.findViewById(R.id.lv_companySelect);
            companies.getAdapter().getView(0, null, companies).findViewById(R.id.company_item_bt).performClick();
            waitFor(() -> shadowOf(company).peekNextStartedActivity() != null);
            from = company;
        }
        return next(from, MainTabActivity.class);
    }

    /** Taps the tile of that name on the main tabs' app panel, once the panel shows it, and opens the screen it starts. */
    public static <T extends Activity> T tile(MainTabActivity main, String name, Class<T> screen) throws InterruptedException {
        GridView apps = main.findViewById(R.id.gridView_view_headSmallRoutine);
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < apps.getAdapter().getCount(); i++) {
                if (name.equals(((MuneFuctionItem) apps.getAdapter().getItem(i)).getMuneName())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        apps.performItemClick(null, at[0], at[0]);
        return next(main, screen);
    }

    /** The chat of the group, opened from the main tabs' groups tab. */
    public static ChatAndTaskActivity groupChat(MainTabActivity main, String groupId) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.tabmain_viewPager)).setCurrentItem(1);
        ListView[] groups = {null};
        int[] at = {-1};
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GroupListFragment && f.getView() != null) {
                    groups[0] = f.getView().findViewById(R.id.contact_main_list);
                    for (int i = 0; i < groups[0].getAdapter().getCount(); i++) {
                        Object row = groups[0].getAdapter().getItem(i);
                        at[0] = row instanceof GroupItem && groupId.equals(((GroupItem) row).get_id()) ? i : at[0];
                    }
                }
            }
            return at[0] >= 0;
        });
        groups[0].performItemClick(null, at[0], at[0]);
        return next(main, ChatAndTaskActivity.class);
    }

    /** The screen the activity started last, built with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Runs the main looper until the condition holds (400 rounds of 25 ms at the most), then fails if it doesn't. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first view of the class (with the text, if given) under the root. */
    public static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The messages a chat list shows, each followed by ';'. */
    public static String texts(ListView list) {
        StringBuilder all = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            all.append(((ChatMessage) adapter.getItem(i)).getMessage()).append(';');
        }
        return all.toString();
    }

    /** Lets the app locate and puts the device's GPS fix at the place. */
    public static void placeDeviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }
}
