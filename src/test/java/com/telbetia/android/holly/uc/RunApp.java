package com.telbetia.android.holly.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.remote.api.ServerConfig;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIn;

/**
 * "Start the program": starts the server stand-in (stubs/standin), points the app's settings at it,
 * launches the manifest's LAUNCHER activity under Robolectric, follows the screens it goes on to and
 * prints each; on the guide and the login screen it taps through as a user would (seeded user alice).
 * Not matched by surefire's default includes, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(RunApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIn server = StandIn.startFor(context);
        System.out.println("== server stand-in at " + server.baseUrl());
        // as UCApplication.onCreate does, now that the settings point at the stand-in
        ServerConfig.loadServerConfig();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        print(activity);
        activity = follow(activity);
        if (activity instanceof GuideActivity) {
            // a first run: swipe to the guide's last page and tap its enter button
            ViewPager pages = activity.findViewById(R.id.vp);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.bt_enter_main).performClick();
            activity = follow(activity);
        }
        if (activity instanceof LoginActivity) {
            // log in as the seeded user through the login screen's own views
            ((EditText) activity.findViewById(R.id.userNo)).setText("alice");
            ((EditText) activity.findViewById(R.id.passWord)).setText("alice123");
            activity.findViewById(R.id.cb_xy).performClick();
            activity.findViewById(R.id.bt_login).performClick();
            activity = follow(activity);
        }
    }

    /**
     * Lets the app's own delayed transitions run (advancing the main looper's clock, and real time for
     * its timer and network threads), opens each screen it starts, prints it, and returns the screen
     * it stays on once nothing new starts for a few seconds.
     */
    private static Activity follow(Activity activity) throws Exception {
        long quietUntil = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(100);
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
            quietUntil = System.currentTimeMillis() + 4000;
        }
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        dump(activity.findViewById(android.R.id.content), "");
    }

    private static void dump(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
