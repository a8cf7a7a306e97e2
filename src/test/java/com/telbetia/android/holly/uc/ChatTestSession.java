package com.telbetia.android.holly.uc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.callback.IndexedCallback;
import app.database.ChatDatabaseHelper;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import standin.StandIn;

/** The chat tests' start: the server stand-in, a user logged in and synced as the login screen does it. */
public final class ChatTestSession {

    private ChatTestSession() {
    }

    /** Starts the stand-in with its seed data only and logs in "alice", "bob" or "carol" (password name+"123") of company demo. */
    public static StandIn login(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandIn server = StandIn.startFor(app);
        server.reset();
        // the database helper is a static of the app: a helper of another name drops the last
        // test's one, so that this login opens the user's database afresh in this test's files
        ChatDatabaseHelper.getInstance(app, "test" + System.nanoTime());
        ServerConfig.loadServerConfig();
        final String[] failure = {null};
        final CountDownLatch done = new CountDownLatch(1);
        WorkOrderApi.getInstance().login("demo", name + "@demo", name + "123", "", false, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String value) {
                done.countDown();
            }

            @Override
            public void onFailure(int index, String reason) {
                failure[0] = reason;
                done.countDown();
            }
        });
        if (!done.await(20, TimeUnit.SECONDS) || failure[0] != null) {
            throw new AssertionError("login of " + name + " failed: " + failure[0]);
        }
        sync();
        return server;
    }

    /** The members, departments and groups changed since the last sync, as LoginActivity's loadDataRunnable fetches them. */
    public static void sync() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject update = JSON.parseObject(CommonUtils.requestLastUpdate(app,
                ((UCApplication) UCApplication.getAppContext()).getLastUpdateTime()));
        ServerDataSync.applyServerUpdate(update, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), app);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps, closes the screen while the loads that the tap started run, lets them end, then runs what they posted. */
    public static void leaveWhileLoading(ActivityController<?> screen, Runnable tap) throws InterruptedException {
        leaveWhileLoading(screen, tap, () -> { });
    }

    /** As above, running {@code left} (a server's held answer let go, say) once the screen is closed. */
    public static void leaveWhileLoading(ActivityController<?> screen, Runnable tap, Runnable left) throws InterruptedException {
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        tap.run();
        Set<Thread> loads = new HashSet<>(Thread.getAllStackTraces().keySet());
        loads.removeAll(running);
        screen.pause().stop().destroy();
        left.run();
        for (Thread load : loads) {
            load.join(20_000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** For each registered receiver that hears the action, whether it hears this app only (Context.RECEIVER_NOT_EXPORTED) or 0. */
    public static List<Integer> notExported(String action) {
        List<Integer> flags = new ArrayList<>();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(action)) {
                flags.add(receiver.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
        return flags;
    }
}
