package com.telbetia.android.holly.uc.linphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.media.AudioManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.MainTabActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.call.ContactSearchFragment;
import com.telbetia.android.holly.uc.call.ContactsFragment;
import com.telbetia.android.holly.uc.call.SipMembersFragment;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.callback.IndexedCallback;
import app.remote.api.CallCenter;

/**
 * SIP phone with its audio routing: the account is fetched and registers, the tabs
 * list the members and the phone's contacts (number without +86), a cloud address book entry is dialled, the PBX calls back and the call is answered; in the call the mic
 * is muted, the speaker is refused while a wired headset is plugged and taken when it is out, a
 * Bluetooth headset leaving unmutes, hang-up returns to the dial pad and the call is in the recent
 * calls; the state went out to the main tabs; the in-call keypad sends DTMF. A failed registration
 * offers the "Local" callback; once the settings turn it off, a dial is only refused. A call shows
 * the main tabs' return bar, which reopens the phone, until it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class LinphoneMainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (SipManager.instance != null) {
            SipManager.instance.destroy();
        }
        ChatTestSession.login("alice");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        if (SipManager.instance != null) {
            SipManager.instance.destroy();
        }
    }

    private static <T extends Fragment> T tab(LinphoneMainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static int listed(Fragment tab) {
        if (tab == null || tab.getView() == null) {
            return -1;
        }
        ListView list = tab.getView().findViewById(R.id.mListView_xmAddresFragment);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private LinphoneMainActivity open() throws Exception {
        LinphoneMainActivity activity = Robolectric.buildActivity(LinphoneMainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager_linphoneMainActivity)).setCurrentItem(3);
        return activity;
    }

    @Test
    public void cloudContactIsCalledBackAnsweredRoutedAndHungUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MatrixCursor phoneBook = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID});
        phoneBook.addRow(new Object[]{1, "Dave Zhou", "+86 139 0000 0004", 0});
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() { // the phone's contacts
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return phoneBook;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        LinphoneMainActivity activity = open();
        TextView regState = activity.findViewById(R.id.tv_regist_state_linphoneMainActivity);
        ChatTestSession.waitUntil(() -> activity.getString(R.string.normal_).equals(regState.getText().toString()));
        ChatTestSession.waitUntil(() -> listed(tab(activity, ContactSearchFragment.class)) == 4);
        ChatTestSession.waitUntil(() -> listed(tab(activity, SipMembersFragment.class)) == 3); // the group helper is left out
        ChatTestSession.waitUntil(() -> listed(tab(activity, ContactsFragment.class)) == 1);
        ListView phone = tab(activity, ContactsFragment.class).getView().findViewById(R.id.mListView_xmAddresFragment);
        assertEquals("13900000004", ((Member) phone.getAdapter().getItem(0)).getMobile());

        ListView cloud = tab(activity, ContactSearchFragment.class).getView().findViewById(R.id.mListView_xmAddresFragment);
        cloud.performItemClick(null, 1, 1); // Bob Li, 13800000002
        View inCall = activity.findViewById(R.id.ll_onTheLine_linphoneMainActivity);
        ChatTestSession.waitUntil(() -> inCall.getVisibility() == View.VISIBLE);
        SipManager sip = SipManager.getInstance(app);
        RecyclerView keys = activity.findViewById(R.id.recyclerView_onTheLine_linphoneMainActivity);
        keys.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        keys.layout(0, 0, 720, 960);
        keys.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("5", ((TextView) activity.findViewById(R.id.et_onTheLine_linphoneMainActivity)).getText().toString());
        assertEquals("5", sip.getCurrentCall().getDtmfSent());

        activity.findViewById(R.id.ll_mute_onTheLine_linphoneMainActivity).performClick();
        assertTrue(sip.isHelperIdle());
        AudioManager audio = (AudioManager) CommonUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        activity.findViewById(R.id.ll_speak_onTheLine_linphoneMainActivity).performClick();
        assertEquals(activity.getString(R.string.headphone_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(sip.isHelperActive());
        audio.setWiredHeadsetOn(false);
        activity.findViewById(R.id.ll_speak_onTheLine_linphoneMainActivity).performClick();
        assertTrue(sip.isHelperActive());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        ChatTestSession.waitUntil(() -> !sip.isHelperIdle());

        activity.findViewById(R.id.ll_hangup_onTheLine_linphoneMainActivity).performClick();
        ChatTestSession.waitUntil(() -> activity.findViewById(R.id.ll_callTelegram_linphoneMainActivity).getVisibility() == View.VISIBLE);
        assertTrue(CommonUtils.getSharedPrefString(app, CommonUtils.getUserKey(), "call_sipmember", "").contains("13800000002"));
        int[] states = shadowOf(app).getBroadcastIntents().stream().filter(i -> "sip_call_state".equals(i.getAction()))
                .mapToInt(i -> i.getIntExtra("type", -1)).toArray();
        assertEquals(1, states[0]);
        assertEquals(0, states[states.length - 1]);
    }

    @Test
    public void aCallShowsTheMainTabsReturnBarWhichReopensThePhone() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View bar = main.findViewById(R.id.main_sip_tv);
        SipManager sip = SipManager.getInstance(app);
        sip.registerAccount("8001", "sip8001", "phonesdk.example");
        ChatTestSession.waitUntil(() -> sip.getRegistrationStatus() == 2);
        CallCenter.getInstance().directDial("demo", "8001", "13800000002", "sip", new IndexedCallback<String>() { // the PBX calls the extension back
            @Override
            public void onItem(int index, String value) {
            }

            @Override
            public void onFailure(int index, String reason) {
            }
        });
        ChatTestSession.waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        assertEquals(LinphoneMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        sip.hangUp();
        ChatTestSession.waitUntil(() -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void failedRegistrationOffersTheLocalCallback() throws Exception {
        SipManager.getInstance(app).getCore().setNetworkReachable(false);
        LinphoneMainActivity activity = open();
        TextView regState = activity.findViewById(R.id.tv_regist_state_linphoneMainActivity);
        ChatTestSession.waitUntil(() -> listed(tab(activity, ContactSearchFragment.class)) == 4);
        assertEquals(activity.getString(R.string.invalid_1), regState.getText().toString());

        ListView cloud = tab(activity, ContactSearchFragment.class).getView().findViewById(R.id.mListView_xmAddresFragment);
        cloud.performItemClick(null, 1, 1);
        ChatTestSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(R.id.message);
            return message != null && message.getText().toString().contains("13800000002");
        });
        assertEquals(1, CommonUtils.getSharedPrefInt(app, CommonUtils.getUserKey(), "sip_is_linearcalltype", -1));

        activity.findViewById(R.id.tv_setting_linphoneMainActivity).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        LinphoneSettingActivity settingScreen = Robolectric.buildActivity(LinphoneSettingActivity.class, settings).setup().get();
        settingScreen.findViewById(R.id.img_switch_linearCall_LinphoneSettingActivity).performClick();
        cloud.performItemClick(null, 1, 1);
        ChatTestSession.waitUntil(() -> activity.getString(R.string.registration_failed_retry).equals(ShadowToast.getTextOfLatestToast()));
    }
}
