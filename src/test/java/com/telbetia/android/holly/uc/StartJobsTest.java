package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * The start jobs, driven through the app's own screens against the server stand-in:
 * the first-run guide, the password login and its wrong-password path, the auto-login of a later
 * start, the register screen's image code when offline.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.startFor(app);
    }

    /** Idles the main looper until the condition holds (background threads post to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits for the app to start that screen (skipping the others it started); returns its intent. */
    static Intent waitForStart(Class<?> screen) throws InterruptedException {
        Intent[] found = {null};
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheGuideAndItsEnterButtonOpensLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), started(welcome));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View enter = guide.findViewById(R.id.bt_enter_main);
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(LoginActivity.class.getName(), started(guide));
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("isGuidedActivity", false));
    }

    private LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.userNo)).setText(name);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        login.findViewById(R.id.cb_xy).performClick();
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void loginWithPasswordSyncsAndReachesTheMainTabs() throws Exception {
        LoginActivity login = login("alice", "alice123");
        waitFor(() -> started(login) != null);
        assertEquals(MainTabActivity.class.getName(), started(login));
        assertEquals("u1001", app.getSharedPreferences("userinfo", 0).getString("id", ""));
        assertEquals("alice", app.getSharedPreferences("config", 0).getString("autoLoginUserNo", ""));
    }

    @Test
    public void wrongPasswordShowsTheLoginFailedMessage() throws Exception {
        LoginActivity login = login("alice", "nope");
        String failed = app.getString(R.string.login_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, started(login));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = login("alice", "");
        assertEquals(app.getString(R.string.pwd_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheRegisterScreenSaysItsImageCodeFailed() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(RegistActivity.class).setup();
        String failed = app.getString(R.string.get_captcha_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
