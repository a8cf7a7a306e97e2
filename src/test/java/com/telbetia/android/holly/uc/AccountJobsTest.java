package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.StartJobsTest.started;
import static com.telbetia.android.holly.uc.StartJobsTest.waitFor;
import static com.telbetia.android.holly.uc.StartJobsTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.telbetia.android.holly.uc.service.PushService;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import app.database.ChatDatabaseHelper;
import app.remote.api.ProgressRequestBody;
import okhttp3.RequestBody;
import okio.Buffer;
import standin.Data;
import standin.StandIn;
import standin.StartHandlers;

/**
 * The account jobs after the login: choosing among the companies a user belongs to and
 * switching company from the "me" tab, confirming a web/PC login asked for by the long
 * poll or by a scanned code, the "me" tab's personal information: bind a phone, upload a
 * cropped avatar, edit the signature, cancel the account, set the team leaders, switch the invite
 * setting, check for an update.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private Context app;
    private StandIn server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandIn.startFor(app);
    }

    @After
    public void tearDown() {
        server.reset();
        // the file service's account is kept by a static of the app until a logout: a login to another company leaves it
        com.telbetia.android.utils.FileTransferManager.cancelAll();
    }

    private SharedPreferences userinfo() {
        return app.getSharedPreferences("userinfo", 0);
    }

    /** Taps company {@code index} of a CompanySelectActivity started by {@code intent}; returns the next screen. */
    private Intent pickCompany(Intent intent, int index) throws Exception {
        CompanySelectActivity select = Robolectric.buildActivity(CompanySelectActivity.class, intent).setup().get();
        ListView list = select.findViewById(R.id.lv_companySelect);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(index, null, list).findViewById(R.id.company_item_bt).performClick();
        waitFor(() -> started(select) != null);
        return shadowOf(select).getNextStartedActivity();
    }

    @Test
    public void aUserOfTwoCompaniesPicksOneAtLoginThenSwitchesFromTheMeTab() throws Exception {
        LoginActivity login = Screens.logIn("bob");
        Intent next = pickCompany(shadowOf(login).getNextStartedActivity(), 0);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", userinfo().getString("account", ""));
        String demoSession = userinfo().getString("mepsessionid", "");

        // the switch logs in to the portal again with the stored password (the company password the
        // app XOR-decodes; its key is blanked, so it is stored here as the real key would give it)
        userinfo().edit().putString("pwd", "wrong").commit();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_changeCompany_mineFragment).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(main));

        userinfo().edit().putString("pwd", "bob123").commit();
        main.findViewById(R.id.ll_changeCompany_mineFragment).performClick();
        waitFor(() -> started(main) != null);
        Intent switchTo = shadowOf(main).getNextStartedActivity();
        next = pickCompany(switchTo, 1);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lab", userinfo().getString("account", ""));
        assertEquals("u2001", userinfo().getString("id", ""));
        assertEquals("Lab Company", app.getSharedPreferences("companyInfo", 0).getString("companyname", ""));
        assertNull(server.data.sessionUser(demoSession));
    }

    @Test
    public void aWebLoginAskedByTheLongPollIsConfirmedOnThePhone() throws Exception {
        Screens.logIn("alice");
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        String id = StartHandlers.askWebLogin(server, "u1001");
        Intent ask = waitForStart(WebXMLoginActivity.class);
        WebXMLoginActivity confirm = Robolectric.buildActivity(WebXMLoginActivity.class, ask).setup().get();
        confirm.findViewById(R.id.tv_login_webOnLineState).performClick();
        waitFor(confirm::isFinishing);
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, StartHandlers.webLoginState(id).getIntValue("status"));
        // the request is answered: a second confirmation is refused
        WebXMLoginActivity again = Robolectric.buildActivity(WebXMLoginActivity.class, ask).setup().get();
        again.findViewById(R.id.tv_login_webOnLineState).performClick();
        waitFor(() -> app.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aScannedLoginCodeIsConfirmedAndAStaleOneRefused() throws Exception {
        ChatTestSession.login("alice");
        app.getSharedPreferences("config", 0).edit().putString("autoLoginUserNo", "alice").commit();
        String code = StartHandlers.showLoginCode();
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        ((CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .getAnalyzeCallback().onAnalyzeSuccess(null, code);
        waitFor(() -> started(scan) != null);
        assertEquals(2, StartHandlers.webLoginState(code).getIntValue("status"));
        WebXMLoginActivity confirm = Robolectric.buildActivity(WebXMLoginActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.tv_login_webOnLineState).performClick();
        waitFor(confirm::isFinishing);
        assertEquals(app.getString(R.string.scan_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(3, StartHandlers.webLoginState(code).getIntValue("status"));
        assertEquals("alice", StartHandlers.webLoginState(code).getString("user"));

        ScanCodeActivity stale = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        ((CaptureFragment) stale.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .getAnalyzeCallback().onAnalyzeSuccess(null, code);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("二维码已过期",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertNull(started(stale));
    }

    @Test
    public void personalInfoChangesTheBoundPhoneWithTheCodeSentToIt() throws Exception {
        ChatTestSession.login("alice");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        waitFor(() -> settings.findViewById(R.id.ll_bindPhone_mySettingActivity).isClickable());
        settings.findViewById(R.id.ll_bindPhone_mySettingActivity).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals("13800000001", change.getStringExtra("mobile"));
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, change).setup().get();
        EditText input = bind.findViewById(R.id.ed_input);
        bind.findViewById(R.id.bt_commpany).performClick();
        input.setText("1390000");
        bind.findViewById(R.id.bt_commpany).performClick();
        assertEquals(app.getString(R.string.enter_valid_phone), ShadowToast.getTextOfLatestToast());
        input.setText("13900000009");
        bind.findViewById(R.id.bt_commpany).performClick();
        waitFor(() -> app.getString(R.string.enter_verification_code).equals(String.valueOf(input.getHint())));
        input.setText("wrong");
        bind.findViewById(R.id.bt_commpany).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        input.setText(server.data.codes.get("13900000009"));
        bind.findViewById(R.id.bt_commpany).performClick();
        waitFor(bind::isFinishing);
        assertEquals(app.getString(R.string.bind_phone_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", server.data.members.get("u1001").getString("mobile"));
        assertEquals("13900000009", ((TextView) settings.findViewById(R.id.tv_bindPhone_mySettingActivity)).getText().toString());
    }

    @Test
    public void aCroppedPictureIsUploadedAsTheAvatar() throws Exception {
        ChatTestSession.login("alice");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        java.io.File picked = new java.io.File(app.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AvatarChooseActivity crop = Robolectric.buildActivity(AvatarChooseActivity.class,
                new Intent(app, AvatarChooseActivity.class).putExtra("result", picked.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.sure).performClick();
        waitFor(crop::isFinishing);
        assertEquals(app.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        String picture = server.data.members.get("u1001").getString("picture");
        assertNotNull(server.data.files.get("/demo/" + picture));
    }

    @Test
    public void anUploadWrittenAgainGoesWholeToTheNewConnectionAndCountsAfresh() throws Exception {
        final long[] last = new long[3];
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(null, "avatar"), (written, total, done) -> {
            last[0] = written;
            last[1] = total;
            last[2] = done ? 1 : 0;
        });
        body.writeTo(new Buffer());
        Buffer retry = new Buffer(); // a retry writes the same body to a new connection
        body.writeTo(retry);
        assertEquals("avatar", retry.readUtf8());
        assertEquals(6, last[0]);
        assertEquals(6, last[1]);
        assertEquals(1, last[2]); // done
    }

    @Test
    public void theSignatureIsSavedOnTheServerAndShown() throws Exception {
        ChatTestSession.login("alice");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_signature_mySettingActivity).performClick();
        ModifyPersonInfoActivity edit = Robolectric.buildActivity(ModifyPersonInfoActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.ed_mofidy)).setText("Out of office");
        edit.findViewById(R.id.tv_modify).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Out of office", server.data.members.get("u1001").getString("signature"));
        assertEquals("Out of office", ((TextView) settings.findViewById(R.id.tv_signature_mySettingActivity)).getText().toString());
    }

    @Test
    public void cancellingTheAccountNeedsTheAgreementThenDisablesIt() throws Exception {
        ChatTestSession.login("carol");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.ll_account_info).performClick();
        CancellationActivity cancel = Robolectric.buildActivity(CancellationActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        cancel.findViewById(R.id.ll_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("true", server.data.members.get("u1003").getString("enable"));

        ((CheckBox) cancel.findViewById(R.id.checkbox_logout)).setChecked(true);
        cancel.findViewById(R.id.ll_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> app.getString(R.string.logout_success2).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("false", server.data.members.get("u1003").getString("enable"));
    }

    @Test
    public void theAdminSetsTheTeamLeaders() throws Exception {
        ChatTestSession.login("alice");
        MamagerSettingActivity leaders;
        synchronized (ChatDatabaseHelper.class) { // the member load opens the database once the list is up
            leaders = Robolectric.buildActivity(MamagerSettingActivity.class).setup().get();
        }
        ListView list = leaders.findViewById(R.id.mListView_managerSettingActivity);
        waitFor(() -> { // the loaded members reach the rows only with the list told, on the main thread
            assertEquals(list.getCount(), list.getAdapter().getCount());
            return list.getCount() > 0;
        });
        leaders.findViewById(R.id.tv_modify).performClick();
        Intent pick = shadowOf(leaders).getNextStartedActivity();
        assertEquals(MemberSelectCallbackActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(leaders).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("multiple_select", new java.util.ArrayList<>(java.util.Arrays.asList("u1002"))));
        waitFor(() -> app.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.data.members.get("u1002").getString("level"));
        assertEquals("0", server.data.members.get("u1001").getString("level"));
    }

    /** The admin of the company MineFragment names opens 管理员设置 from the "me" tab; of the members it lists, picked, two are taken off and the rest are the team leaders. */
    @Test
    public void theHeadCompanysAdminSetsTheTeamLeadersFromTheMeTab() throws Exception {
        MainTabActivity main = Screens.home("frank");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.ll_level_mineFragment).getVisibility());
        main.findViewById(R.id.ll_level_mineFragment).performClick();
        MamagerSettingActivity leaders = Robolectric.buildActivity(MamagerSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        leaders.findViewById(R.id.tv_modify).performClick();
        Intent pick = shadowOf(leaders).getNextStartedActivityForResult().intent;
        MemberSelectCallbackActivity select = Robolectric.buildActivity(MemberSelectCallbackActivity.class, pick).setup().get();
        android.widget.ExpandableListView list = select.findViewById(R.id.epListView_memberSelectCallbackActivity);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        android.widget.ExpandableListAdapter members = list.getExpandableListAdapter();
        for (int g = 0; g < members.getGroupCount(); g++) {
            list.expandGroup(g);
        }
        for (int g = 0; g < members.getGroupCount(); g++) {
            for (int c = 0; c < members.getChildrenCount(g); c++) {
                String id = ((com.telbetia.android.resource.Member) members.getChild(g, c)).getUserid();
                if ("u3002".equals(id) || id.contains("helper")) { // all come picked: two are taken off
                    list.performItemClick(null, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        select.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        shadowOf(leaders).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> app.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        Data head = server.others.get("N000000000001");
        assertEquals("1", head.members.get("u3001").getString("level"));
        assertEquals("1", head.members.get("u3003").getString("level"));
        assertEquals("0", head.members.get("u3002").getString("level"));
    }

    @Test
    public void theInviteSettingIsSwitchedOnTheServer() throws Exception {
        ChatTestSession.login("alice");
        JoinMemberSettingActivity invite = Robolectric.buildActivity(JoinMemberSettingActivity.class).setup().get();
        android.view.View image = invite.findViewById(R.id.img_opeart_join_setting);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.kaiqi, shadowOf(image.getBackground()).getCreatedFromResId());
        invite.findViewById(R.id.ll_opeart_join_setting).performClick();
        waitFor(() -> shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.guanbi);
        JoinMemberSettingActivity again = Robolectric.buildActivity(JoinMemberSettingActivity.class).setup().get();
        waitFor(() -> shadowOf(again.findViewById(R.id.img_opeart_join_setting).getBackground()).getCreatedFromResId() == R.drawable.guanbi);
    }

    @Test
    public void theMeTabChecksForAnUpdate() throws Exception {
        ChatTestSession.login("alice");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_checkVersion_mineFragment).performClick();
        waitFor(() -> app.getString(R.string.already_latest_version).equals(ShadowToast.getTextOfLatestToast()));
    }
}
