package app.remote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbetia.android.holly.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.callback.IndexedCallback;
import standin.StandIn;

/** The wire layer at work: WorkOrderApi calls go to the server stand-in and their answers come back parsed. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderApiTest {
    private Context context;
    private StandIn server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = StandIn.startFor(context);
        ServerConfig.loadServerConfig();
    }

    /** Waits for the one answer an IndexedCallback gets. */
    private static class Answer<T> implements IndexedCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        int index;
        Object value;
        boolean failed;

        @Override
        public void onItem(int index, T value) {
            this.index = index;
            this.value = value;
            done.countDown();
        }

        @Override
        public void onFailure(int index, String message) {
            this.index = index;
            this.value = message;
            failed = true;
            done.countDown();
        }

        Answer<T> await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void loginReachesTheServerAndSavesTheParsedUser() throws Exception {
        Answer<String> answer = new Answer<>();
        WorkOrderApi.getInstance().login("demo", "alice", "alice123", null, false, answer);
        answer.await();

        assertEquals(false, answer.failed);
        assertEquals(106, answer.index);
        assertEquals(context.getString(R.string.login_success), answer.value);
        SharedPreferences user = context.getSharedPreferences("userinfo", 0);
        assertEquals("u1001", user.getString("id", ""));
        assertEquals(server.data.sessionUser(user.getString("mepsessionid", "")), "u1001");
        assertEquals(server.webServiceUrl(), ServerConfig.API_KEY_PARAMS);
    }

    @Test
    public void refusedLoginReportsTheReasonCodeText() throws Exception {
        Answer<String> answer = new Answer<>();
        WorkOrderApi.getInstance().login("demo", "alice", "not-her-password", null, false, answer);
        answer.await();

        assertTrue(answer.failed);
        assertEquals(3, answer.index);
        assertEquals(context.getString(R.string.wrong_password), answer.value);
    }

    @Test
    public void encodedWorkSheetRequestGetsTheReasonCodeText() throws Exception {
        Answer<String> answer = new Answer<>();
        WorkOrderApi.getInstance().closeSheet("demo", "u1001", "", "Alice Chen", "no-such-sheet", "done", answer);
        answer.await();

        assertTrue(answer.failed);
        assertEquals(107, answer.index);
        assertEquals(context.getString(R.string.ticket_not_exist), answer.value);
    }
}
