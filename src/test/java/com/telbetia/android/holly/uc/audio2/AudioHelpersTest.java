package com.telbetia.android.holly.uc.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.webkit.WebView;

import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.audio.SipManager;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import app.callback.IndexedCallback;
import app.remote.api.CallCenter;

/**
 * Audio helpers: a SIP call the far end hangs up plays the call-end tone, one the user hangs
 * up does not; a page in the web container plays its sound effect, routes its call to the speaker and
 * mutes the microphone through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioHelpersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (SipManager.instance != null) {
            SipManager.instance.destroy();
        }
    }

    /** Registers extension 8001 and has the call centre put a call through to it (answered by SipManager). */
    private SipManager connected() throws Exception {
        SipManager sip = SipManager.getInstance(app);
        sip.registerAccount("8001", "sip8001", "phonesdk.example");
        ChatTestSession.waitUntil(() -> sip.getRegistrationStatus() == 2);
        CallCenter.getInstance().directDial("demo", "8001", "13800000002", "sip", new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String value) {
            }

            @Override
            public void onFailure(int index, String reason) {
                throw new AssertionError(reason);
            }
        });
        ChatTestSession.waitUntil(() -> sip.getCurrentCall() != null && sip.getCurrentCall().getState() == Call.State.StreamsRunning);
        return sip;
    }

    @Test
    public void theFarEndHangingUpPlaysTheCallEndTone() throws Exception {
        ChatTestSession.login("alice");
        AtomicInteger played = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        SipManager sip = connected();
        sip.hangUp();
        ChatTestSession.waitUntil(() -> sip.getCurrentCall() == null);
        assertEquals(0, played.get());

        connected();
        assertTrue(Core.hangUpRegistered("8001"));
        ChatTestSession.waitUntil(() -> sip.getCurrentCall() == null);
        assertEquals(1, played.get());
    }

    @Test
    public void aPageSoundsRoutesAndMutesThroughTheBridge() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCVote.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.mHtmlWebView_webActivity).findViewById(R.id.mWebView_htmlWebView);
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidXM");

        call(bridge, "playAudio", 1);
        ChatTestSession.waitUntil(() -> pool().wasResourcePlayed(R.raw.msgcall));
        assertFalse(pool().wasResourcePlayed(R.raw.newchat));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        call(bridge, "webrtcAudioDeviceEvent", "1");
        ChatTestSession.waitUntil(audio::isSpeakerphoneOn);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        call(bridge, "webrtcMicEvent", "1");
        ChatTestSession.waitUntil(audio::isMicrophoneMute);
        call(bridge, "webrtcMicEvent", "0");
        ChatTestSession.waitUntil(() -> !audio.isMicrophoneMute());
    }

    /** What the page's script does: window.AndroidXM.name(args). */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no bridge call " + name);
    }

    private static org.robolectric.shadows.ShadowSoundPool pool() {
        try {
            Field f = SoundEffectPlayer.class.getDeclaredField("soundPool");
            f.setAccessible(true);
            return shadowOf((SoundPool) f.get(SoundEffectPlayer.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
