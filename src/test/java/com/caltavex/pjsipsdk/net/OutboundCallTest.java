package com.caltavex.pjsipsdk.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/** An outbound call the call centre refuses (its reply's success is false) is reported as a failure. */
@RunWith(RobolectricTestRunner.class)
public class OutboundCallTest {

    @Test
    public void aRefusedOutboundCallIsAFailure() throws Exception {
        StandIn server = StandIn.startFor(RuntimeEnvironment.getApplication());
        CompletableFuture<String> told = new CompletableFuture<>();
        PjSipCommonHttpRequest.getInstance().outboundCall("demo", "1", "13800000001", server.baseUrl(), new HttpResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                told.complete("success: " + result);
            }

            @Override
            public void onFailure(String msg) {
                told.complete("failure: " + msg);
            }
        });
        assertEquals("failure: 外呼失败", told.get(20, TimeUnit.SECONDS));
    }
}
