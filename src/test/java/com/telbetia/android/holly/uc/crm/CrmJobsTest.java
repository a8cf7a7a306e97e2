package com.telbetia.android.holly.uc.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.LoginActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.Screens;
import com.telbetia.android.resource.CRMContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.callback.IndexedCallback;
import com.telbetia.android.holly.uc.OfficeJobsTest;
import app.remote.api.CallCenter;
import app.remote.api.WorkOrderApi;
import standin.StandIn;

/**
 * The CRM part against the server stand-in, as a logged-in user taps it: the model list,
 * a client's life (create, duplicate refused, follow up, edit, delete) and a client's contact.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmJobsTest {

    private static final String CUSTOMERS = "{\"_id\":\"m1\",\"typeName\":\"客户\",\"classify\":1,\"classType\":1,"
            + "\"updateAllList\":[\"u1001\",\"u1002\",\"u1003\"],\"updateSelfList\":[]}";

    private Application app;

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.startFor(app).reset();
        logIn("alice", "alice123", "u1001");
    }

    private void logIn(String user, String password, String id) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNo)).setText(user);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_xy)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                && id.equals(((com.telbetia.phone.ui.base.UCApplication) app).getUserInfo().getId()));
    }

    /** Creates a client through the create screen and returns the id it was given. */
    private String createClient(String name) throws Exception {
        CreateCrmClientActivity create = Robolectric.buildActivity(CreateCrmClientActivity.class,
                new Intent(app, CreateCrmClientActivity.class).putExtra("crmInfo", CUSTOMERS)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) create.findViewById(R.id.et_name_createCrmClientActivity)).setText(name);
        ((EditText) create.findViewById(R.id.et_mobile_createCrmClientActivity)).setText("13912345678");
        Intent before = lastBroadcast("add_crm_client");
        create.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        waitFor(() -> lastBroadcast("add_crm_client") != before);
        Intent added = lastBroadcast("add_crm_client");
        return ((com.telbetia.android.resource.CRMClient) added.getSerializableExtra("crmClient")).get_id();
    }

    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /** The client's detail as the server has it now, or the failure text. */
    private Object detail(String clientId) throws Exception {
        return OfficeJobsTest.<Map<String, Object>>call(answer -> WorkOrderApi.getInstance().queryTagInfo("demo", "u1001", clientId, -3, answer));
    }

    /** The list the fragment of the given class shows in the screen's tabs, once it is there. */
    private static ListView tabList(androidx.fragment.app.FragmentActivity screen, Class<?> tab, int listId) throws Exception {
        ListView[] list = {null};
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                list[0] = tab.isInstance(f) && f.getView() != null ? f.getView().findViewById(listId) : list[0];
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    @Test
    public void theCrmEntryListsTheModelsWhoseClientAndContractsShowWhoChangedTheClientAndWhoSigned() throws Exception {
        // from the program's start: the app panel's CRM
        CrmMainActivity main = Screens.tile(Screens.home("alice"), "CRM", CrmMainActivity.class);
        ListView list = main.findViewById(R.id.mListView_crmMainActivity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name_item_crmInfo);
        assertEquals("客户", name.getText().toString());
        list.performItemClick(null, 0, 0);
        CrmDetailsActivity model = Screens.next(main, CrmDetailsActivity.class);
        ListView contracts = tabList(model, com.telbetia.android.holly.uc.clientlist.ContractListFragment.class,
                R.id.mListView_crmContractFragment);
        assertEquals(2, contracts.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(app.getString(R.string.customer) + "Contoso", ((TextView) contracts.getAdapter().getView(i, null, contracts)
                    .findViewById(R.id.tv_clientName_item_crmContract)).getText().toString());
        }
        ListView clients = tabList(model, com.telbetia.android.holly.uc.clientlist.ClientListFragment.class,
                R.id.mListView_clientListFragment);
        assertNotNull(withText(clients.getAdapter().getView(0, null, clients), "跟进中"));
        clients.performItemClick(null, 0, 0);
        CrmClientDetailsActivity client = Screens.next(model, CrmClientDetailsActivity.class);
        TextView changed = client.findViewById(R.id.tv_prompty_crmClientDetailsActivity);
        waitFor(() -> changed.getText().toString().endsWith("Alice Chen" + app.getString(R.string.last_modified) + "2026-11-20 15:30:00"));
    }

    @Test
    public void aClientIsCreatedFollowedUpEditedAndDeleted() throws Exception {
        String id = createClient("Acme");

        CrmClientDetailsActivity details = Robolectric.buildActivity(CrmClientDetailsActivity.class,
                new Intent(app, CrmClientDetailsActivity.class).putExtra("clientId", id)).setup().get();
        EditText name = details.findViewById(R.id.et_name_crmClientDetailsActivity);
        waitFor(() -> "Acme".equals(name.getText().toString()));

        ((EditText) details.findViewById(R.id.et_content_crmClientDetailsActivity)).setText("Called, wants a quote");
        details.findViewById(R.id.tv_send_crmClientDetailsActivity).performClick();
        ListView follows = details.findViewById(R.id.mListView_teamfollow_crmClientDetailsActivity);
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 1);

        name.setText("Acme Ltd");
        details.findViewById(R.id.publicTitle).findViewById(R.id.tv_other1).performClick();
        waitFor(details::isFinishing);
        assertEquals("Acme Ltd", ((com.telbetia.android.resource.CRMClient) ((Map<?, ?>) detail(id)).get("crmClient")).getTagName());

        CrmClientDetailsActivity again = Robolectric.buildActivity(CrmClientDetailsActivity.class,
                new Intent(app, CrmClientDetailsActivity.class).putExtra("clientId", id)).setup().get();
        waitFor(() -> "Acme Ltd".equals(((EditText) again.findViewById(R.id.et_name_crmClientDetailsActivity)).getText().toString()));
        again.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(again::isFinishing);
        assertNotNull(lastBroadcast("delete_crm_client"));
        assertTrue(detail(id) instanceof String);
    }

    @Test
    public void creatingASecondClientOfTheSameNameIsRefusedWithTheServersReason() throws Exception {
        createClient("Globex");
        CreateCrmClientActivity create = Robolectric.buildActivity(CreateCrmClientActivity.class,
                new Intent(app, CreateCrmClientActivity.class).putExtra("crmInfo", CUSTOMERS)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) create.findViewById(R.id.et_name_createCrmClientActivity)).setText("Globex");
        create.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        waitFor(() -> "客户名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!create.isFinishing());

        ((EditText) create.findViewById(R.id.et_name_createCrmClientActivity)).setText("Glob");
        create.findViewById(R.id.tv_crmName_createCrmClientActivity).performClick();
        Activity byName = rows(CrmClientHitSingleActivity.class, shadowOf(create).getNextStartedActivity(),
                R.id.mListView_crmClientHitSingleActivity, 1);
        assertNotNull(withText(byName.findViewById(R.id.mListView_crmClientHitSingleActivity), "Globex"));
        ((EditText) create.findViewById(R.id.et_mobile_createCrmClientActivity)).setText("13900000000");
        create.findViewById(R.id.tv_crmMobileCheck_createCrmClientActivity).performClick();
        rows(CrmClientHitSingleActivity.class, shadowOf(create).getNextStartedActivity(), R.id.mListView_crmClientHitSingleActivity, 0);
    }

    @Test
    public void savingAClientUnderATakenNameOrAfterItWasDeletedIsRefusedWithTheReason() throws Exception {
        createClient("Acme");
        String id = createClient("Globex");
        CrmClientDetailsActivity details = Robolectric.buildActivity(CrmClientDetailsActivity.class,
                new Intent(app, CrmClientDetailsActivity.class).putExtra("clientId", id)).setup().get();
        EditText name = details.findViewById(R.id.et_name_crmClientDetailsActivity);
        waitFor(() -> "Globex".equals(name.getText().toString()));
        name.setText("Acme");
        details.findViewById(R.id.publicTitle).findViewById(R.id.tv_other1).performClick();
        String taken = app.getString(R.string.customer_name_exists);
        waitFor(() -> taken.equals(ShadowToast.getTextOfLatestToast()));

        post("{\"Method\":\"DisableUser\",\"Account\":\"demo\",\"User\":\"u1002\",\"\":\"" + id + "\"}");
        name.setText("Globex Corp");
        details.findViewById(R.id.publicTitle).findViewById(R.id.tv_other1).performClick();
        String deleted = app.getString(R.string.customer_deleted);
        waitFor(() -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!details.isFinishing());
    }

    @Test
    public void aFollowUpIsCommentedListedInTheModelsFollowTabAndDeletedByItsAuthor() throws Exception {
        String id = createClient("Oscorp");
        CrmClientDetailsActivity details = Robolectric.buildActivity(CrmClientDetailsActivity.class,
                new Intent(app, CrmClientDetailsActivity.class).putExtra("clientId", id)).setup().get();
        waitFor(() -> "Oscorp".equals(((EditText) details.findViewById(R.id.et_name_crmClientDetailsActivity)).getText().toString()));
        ((EditText) details.findViewById(R.id.et_content_crmClientDetailsActivity)).setText("Met the buyer");
        details.findViewById(R.id.tv_send_crmClientDetailsActivity).performClick();
        ListView follows = details.findViewById(R.id.mListView_teamfollow_crmClientDetailsActivity);
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 1);

        follows.getAdapter().getView(0, null, follows).findViewById(R.id.tv_sent_comment_item_crmTeamFollowComment).performClick();
        android.app.Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.message1)).setText("Send him the brochure");
        comment.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> ((com.telbetia.android.resource.CRMTeamFollowInfo) follows.getAdapter().getItem(0)).getPlData().size() == 1);
        com.telbetia.android.resource.CRMTeamFollowInfo stored = (com.telbetia.android.resource.CRMTeamFollowInfo)
                ((java.util.List<?>) ((Map<?, ?>) detail(id)).get("followList")).get(0);
        assertEquals("Send him the brochure", stored.getPlData().get(0).getContent());

        CrmDetailsActivity model = Robolectric.buildActivity(CrmDetailsActivity.class,
                new Intent(app, CrmDetailsActivity.class).putExtra("crmModel", CUSTOMERS)).setup().get();
        waitFor(() -> {
            ListView list = model.findViewById(R.id.mListView_teamFollowFragment);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });

        follows.getAdapter().getView(0, null, follows).findViewById(R.id.img_delete_item_crmTeamFollowComment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> follows.getAdapter().getCount() == 0);
        assertTrue(((java.util.List<?>) ((Map<?, ?>) detail(id)).get("followList")).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRangePickerReturnsTheMembersTickedByDepartmentOfficeOrRegion() throws Exception {
        Activity pick = Robolectric.buildActivity(com.telbetia.android.holly.uc.SelectIItemActivity.class,
                new Intent(app, com.telbetia.android.holly.uc.SelectIItemActivity.class).putExtra("type", 0)).setup().get();
        android.widget.LinearLayout tree = pick.findViewById(R.id.ll_layout);
        assertEquals(1, tree.getChildCount());
        ((android.view.ViewGroup) ((android.view.ViewGroup) tree.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        ((android.view.ViewGroup) withText(tree, "Carol Wang").getParent()).getChildAt(0).performClick();
        pick.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        java.util.List<com.telbetia.android.resource.Member> picked = (java.util.List<com.telbetia.android.resource.Member>)
                shadowOf(pick).getResultIntent().getSerializableExtra("memberList");
        assertEquals(2, picked.size());
        assertEquals("Bob Li", picked.get(0).getDisplayname());
        assertEquals("Alice Chen", picked.get(1).getDisplayname());

        // by office: ticking the office ticks its staff as they load
        Activity byOffice = Robolectric.buildActivity(com.telbetia.android.holly.uc.SelectIItemActivity.class,
                new Intent(app, com.telbetia.android.holly.uc.SelectIItemActivity.class).putExtra("type", 2)).setup().get();
        android.widget.LinearLayout offices = byOffice.findViewById(R.id.ll_layout);
        waitFor(() -> withText(offices, "Head office") != null);
        ((android.view.ViewGroup) withText(offices, "Head office").getParent()).getChildAt(0).performClick();
        waitFor(() -> withText(offices, "carol") != null);
        ((android.view.ViewGroup) withText(offices, "carol").getParent()).getChildAt(0).performClick();
        byOffice.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        picked = (java.util.List<com.telbetia.android.resource.Member>) shadowOf(byOffice).getResultIntent().getSerializableExtra("memberList");
        assertEquals(2, picked.size());

        // by region: ticking a province ticks its cities and the staff of the offices there
        Activity byPlace = Robolectric.buildActivity(com.telbetia.android.holly.uc.SelectIItemActivity.class,
                new Intent(app, com.telbetia.android.holly.uc.SelectIItemActivity.class).putExtra("type", 1)).setup().get();
        android.widget.LinearLayout places = byPlace.findViewById(R.id.ll_layout);
        ((android.view.ViewGroup) withText(places, "广东省").getParent()).getChildAt(0).performClick();
        waitFor(() -> withText(places, "carol") != null);
        byPlace.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        picked = (java.util.List<com.telbetia.android.resource.Member>) shadowOf(byPlace).getResultIntent().getSerializableExtra("memberList");
        assertEquals(3, picked.size());
    }

    @Test
    public void theMainScreensConfigurableTabShowsTheCrmModelsMyProjectsOrTheContractMenu() throws Exception {
        // the CRM tab lists the customer models (classify 1) first
        Object[][] tabs = {{"crm", R.id.mListView_crmFragment, 1}, {"project", R.id.myAutoListView_projectFragment, 1},
                {"contract", R.id.expandableList_contractFragment, 13}};
        Activity main = null;
        for (Object[] tab : tabs) {
            app.getSharedPreferences(com.telbetia.android.utils.CommonUtils.getUserKey(), 0).edit().putString(
                    com.telbetia.android.resource.BroadcastConstant.SPKEY_EXTRAURL_TASK,
                    "[{\"fieldName\":\"" + tab[0] + "\",\"name\":\"Tab\",\"fieldDes\":\"Tab\"}]").commit();
            main = Robolectric.buildActivity(com.telbetia.android.holly.uc.MainTabActivity.class).setup().get();
            Activity shown = main;
            waitFor(() -> {
                android.widget.AdapterView<?> list = shown.findViewById((Integer) tab[1]);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == (Integer) tab[2];
            });
        }
        android.widget.ExpandableListView menu = main.findViewById(R.id.expandableList_contractFragment);
        menu.performItemClick(null, 1, 0);
        assertEquals(com.telbetia.android.holly.uc.contract.ReceiptContractActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingTheCrmTabAgainListsEachModelOnce() throws Exception {
        app.getSharedPreferences(com.telbetia.android.utils.CommonUtils.getUserKey(), 0).edit().putString(
                com.telbetia.android.resource.BroadcastConstant.SPKEY_EXTRAURL_TASK,
                "[{\"fieldName\":\"crm\",\"name\":\"Tab\",\"fieldDes\":\"Tab\"}]").commit();
        Activity main = Robolectric.buildActivity(com.telbetia.android.holly.uc.MainTabActivity.class).setup().get();
        waitFor(() -> {
            ListView list = main.findViewById(R.id.mListView_crmFragment);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        com.andview.refreshview.XRefreshView pull = main.findViewById(R.id.xRefreshView_crmFragment);
        pull.startRefresh();
        waitFor(() -> !pull.g);
        assertEquals(1, ((ListView) main.findViewById(R.id.mListView_crmFragment)).getAdapter().getCount());
    }

    @Test
    public void eachTabOfAModelFiltersItsListByClientName() throws Exception {
        post("{\"Method\":\"AddTagFlow\",\"Account\":\"demo\",\"User\":\"u1002\",\"TAG_NAME\":\"c0\",\"Content\":\"Called\"}");
        post("{\"Method\":\"SaveTagFollowPlan\",\"Account\":\"demo\",\"User\":\"u1002\",\"Ue\":\"c0\","
                + "\"Hf\":\"2027-01-05 10:00\",\"If\":0,\"Jf\":0,\"il\":\"Renewal\"}");
        menu("contract");
        CrmDetailsActivity model = Robolectric.buildActivity(CrmDetailsActivity.class, new Intent(app, CrmDetailsActivity.class)
                .putExtra("crmModel", CUSTOMERS.replace("}", ",\"modelList\":[5,6]}"))).setup().get();
        // per tab: its list, filter button, filter screen, the screen's client-name field and the rows before
        Object[][] tabs = {
                {R.id.mListView_clientListFragment, R.id.tv_filter_clientListFragment, CrmClientFilterActivity.class,
                        R.id.et_clientName_crmClientFilterActivity, 1},
                {R.id.mListView_teamFollowFragment, R.id.tv_filter_teamFollowFragment, CrmTeamFollowUpFilterActivity.class,
                        R.id.et_clientName_crmTeamFollowUpFilterActivity, 1},
                {R.id.mListView_communicationPlanFragment, R.id.tv_filter_communicationPlanFragment,
                        CrmCommunicationPlanFilterActivity.class, R.id.et_clientName_crmCommunicationPlanFilterActivity, 1},
                {R.id.mListView_crmContractFragment, R.id.tv_filter_crmContractFragment, CrmContractFilterActivity.class,
                        R.id.et_clientName_crmContractFilterActivity, 2}};
        for (Object[] tab : tabs) {
            waitFor(() -> {
                ListView list = model.findViewById((Integer) tab[0]);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == (Integer) tab[4];
            });
            model.findViewById((Integer) tab[1]).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult toFilter = shadowOf(model).getNextStartedActivityForResult();
            @SuppressWarnings("unchecked")
            Activity filter = Robolectric.buildActivity((Class<Activity>) tab[2], toFilter.intent).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            if (tab[2] == CrmContractFilterActivity.class) {
                assertEquals(android.view.View.VISIBLE, filter.findViewById(R.id.ll_clientStatus_crmContractFilterActivity).getVisibility());
                filter.findViewById(R.id.tv_clientStatus_crmContractFilterActivity).performClick();
                assertEquals(java.util.Set.of("无状态", "新客户", "跟进中", "已签约", "已流失"), statuses());
            }
            ((EditText) filter.findViewById((Integer) tab[3])).setText("Nobody");
            filter.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
            shadowOf(model).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
            ListView list = model.findViewById((Integer) tab[0]);
            waitFor(() -> list.getAdapter().getCount() == 0);
        }
    }

    /** The choices of the 选择状态 dialog showing last, which is then confirmed. */
    private static java.util.Set<Object> statuses() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.mListView_dialog_multe_select);
        java.util.Set<Object> names = new java.util.HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i));
        }
        dialog.findViewById(R.id.tv_comfirm_dialog_multe_select).performClick();
        return names;
    }

    /** The intent as another activity gets it: through a parcel, so its lists are copies. */
    private static Intent parceled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** A request straight to the stand-in, as another client (a web page, another user) sends it. */
    private static com.alibaba.fastjson.JSONObject post(String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StandIn.start().webServiceUrl())
                .openConnection(java.net.Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return com.alibaba.fastjson.JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void contactsAreAddedToClientsAndTheModelsContactTabFiltersThemByClient() throws Exception {
        String id = createClient("Initech");
        addContact(id, "Initech", "Peter");
        CRMContact added = (CRMContact) lastBroadcast("add_crm_contact").getSerializableExtra("crmContact");
        assertEquals("Peter", added.getName());
        java.util.List<?> contacts = (java.util.List<?>) ((Map<?, ?>) detail(id)).get("contactList");
        assertEquals(1, contacts.size());
        // opened from the client's detail, the contact is renamed, then deleted
        CrmClientDetailsActivity details = Robolectric.buildActivity(CrmClientDetailsActivity.class,
                new Intent(app, CrmClientDetailsActivity.class).putExtra("clientId", id)).setup().get();
        ListView people = details.findViewById(R.id.mListView_mainContact_crmClientDetailsActivity);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        people.performItemClick(null, 0, 0);
        Activity edit = Robolectric.buildActivity(CreateCrmContactActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_name_createCrmContactActivity)).setText("Pete");
        edit.findViewById(R.id.bt_save_createCrmContactActivity).performClick();
        waitFor(edit::isFinishing);
        waitFor(() -> withText(people.getAdapter().getView(0, null, people), "Pete") != null);
        people.performItemClick(null, 0, 0);
        Activity again = Robolectric.buildActivity(CreateCrmContactActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.bt_delete_createCrmContactActivity).performClick();
        waitFor(again::isFinishing);
        assertNotNull(lastBroadcast("delete_crm_contact"));
        assertTrue(((java.util.List<?>) ((Map<?, ?>) detail(id)).get("contactList")).isEmpty());
        addContact(id, "Initech", "Peter");
        addContact(createClient("Soylent"), "Soylent", "Sol");

        CrmDetailsActivity model = Robolectric.buildActivity(CrmDetailsActivity.class,
                new Intent(app, CrmDetailsActivity.class).putExtra("crmModel", CUSTOMERS)).setup().get();
        waitFor(() -> {
            ListView list = model.findViewById(R.id.mListView_contactListFragment);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
        model.findViewById(R.id.tv_filter_contactListFragment).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toFilter = shadowOf(model).getNextStartedActivityForResult();
        Activity filter = Robolectric.buildActivity(CrmContactsFilterActivity.class, toFilter.intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) filter.findViewById(R.id.et_clientName_crmContactsFilterActivity)).setText("Soylent");
        filter.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        shadowOf(model).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        ListView list = model.findViewById(R.id.mListView_contactListFragment);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Sol", ((CRMContact) list.getAdapter().getItem(0)).getName());
    }

    private void addContact(String clientId, String clientName, String name) throws Exception {
        Activity screen = Robolectric.buildActivity(CreateCrmContactActivity.class,
                new Intent(app, CreateCrmContactActivity.class).putExtra("type", 0).putExtra("crmModelId", "m1")
                        .putExtra("clientId", clientId).putExtra("clientName", clientName)).setup().get();
        ((EditText) screen.findViewById(R.id.et_name_createCrmContactActivity)).setText(name);
        ((EditText) screen.findViewById(R.id.et_mobile_createCrmContactActivity)).setText("13900000000");
        screen.findViewById(R.id.bt_save_createCrmContactActivity).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void newClientsAreFoundInTheirModelsClientListPageByPage() throws Exception {
        for (int i = 1; i <= 11; i++) {
            createClient("Umbrella " + i);
        }
        CrmDetailsActivity model = Robolectric.buildActivity(CrmDetailsActivity.class,
                new Intent(app, CrmDetailsActivity.class).putExtra("crmModel", CUSTOMERS)).setup().get();
        waitFor(() -> {
            ListView list = model.findViewById(R.id.mListView_clientListFragment);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 10;
        });
        ListView list = model.findViewById(R.id.mListView_clientListFragment);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name_item_crmClient);
        assertEquals("Umbrella 11", name.getText().toString());
        ((com.andview.refreshview.XRefreshView) model.findViewById(R.id.xRefreshView_clientListFragment)).startLoadMore();
        waitFor(() -> list.getAdapter().getCount() == 12);
        name = list.getAdapter().getView(10, null, list).findViewById(R.id.tv_name_item_crmClient);
        assertEquals("Umbrella 1", name.getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = NamedPlaceGeocoder.class)
    public void aCheckInIsRefusedWithoutALocationFixAndWithOneLeavesAFollowUpOnTheClient() throws Exception {
        com.telbetia.android.resource.CRMClient client = new com.telbetia.android.resource.CRMClient();
        client.set_id(createClient("Hooli"));
        client.setTagName("Hooli");
        Intent open = new Intent(app, CrmSignActivity.class).putExtra("crmModelName", "客户").putExtra("crmClient", client);
        CrmSignActivity sign = Robolectric.buildActivity(CrmSignActivity.class, open).setup().get();
        sign.findViewById(R.id.bt_sign_crmSignActivity).performClick();
        assertEquals(app.getString(R.string.location_failed_), ShadowToast.getTextOfLatestToast());
        assertTrue(!sign.isFinishing());

        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        CrmSignActivity located = Robolectric.buildActivity(CrmSignActivity.class, open).setup().get();
        waitFor(() -> !((TextView) located.findViewById(R.id.tv_location_crmSignActivity)).getText().toString().isEmpty());
        located.findViewById(R.id.ll_task_crmSignActivity).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toTasks = shadowOf(located).getNextStartedActivityForResult();
        // the tasks Alice is responsible for: the client's two and the project's three
        Activity tasks = rows(CrmSignTaskListActivity.class, toTasks.intent, R.id.mListView_crmSignTaskListActivity, 5);
        ((ListView) tasks.findViewById(R.id.mListView_crmSignTaskListActivity)).performItemClick(null, 0, 0);
        shadowOf(located).receiveResult(toTasks.intent, Activity.RESULT_OK, shadowOf(tasks).getResultIntent());
        assertEquals("Prepare the offer", shadowOf(tasks).getResultIntent().getStringExtra("taskName"));
        // a photo from the camera screen is uploaded and joins the check-in's attachments
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File photo = java.io.File.createTempFile("shopfront", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        located.findViewById(R.id.rl_take_photo_crmSignActivity).performClick();
        shadowOf(located).receiveResult(shadowOf(located).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("picture", photo.getPath()));
        androidx.recyclerview.widget.RecyclerView photos = located.findViewById(R.id.recyclerView_crmSignActivity);
        waitFor(() -> photos.getAdapter().getItemCount() == 1);
        located.findViewById(R.id.bt_sign_crmSignActivity).performClick();
        waitFor(located::isFinishing);
        com.telbetia.android.resource.CRMTeamFollowInfo signed = com.alibaba.fastjson.JSON.parseObject(
                shadowOf(located).getResultIntent().getStringExtra("crmSign"), com.telbetia.android.resource.CRMTeamFollowInfo.class);
        java.util.List<?> follows = (java.util.List<?>) ((Map<?, ?>) detail(client.get_id())).get("followList");
        assertEquals(signed.get_id(), ((com.telbetia.android.resource.CRMTeamFollowInfo) follows.get(0)).get_id());
        rows(CrmSignListActivity.class, new Intent(app, CrmSignListActivity.class).putExtra("clientId", client.get_id()),
                R.id.mListView_crmSignListActivity, 1);
    }

    /** A geocoder that names every point (Robolectric's gives no address unless told on its own instance). */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class NamedPlaceGeocoder {
        @org.robolectric.annotation.Implementation
        protected static boolean isPresent() {
            return true;
        }

        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            android.location.Address place = new android.location.Address(java.util.Locale.US);
            place.setLocality("Shenzhen");
            place.setThoroughfare("Demo Road");
            place.setFeatureName("Tower A");
            return java.util.Collections.singletonList(place);
        }
    }

    @Test
    public void theContractMenuOpensTheReceivableContractList() throws Exception {
        com.telbetia.android.holly.uc.contract.ContractMainTabActivity menu = Robolectric.buildActivity(
                com.telbetia.android.holly.uc.contract.ContractMainTabActivity.class).setup().get();
        android.widget.ExpandableListView list = menu.findViewById(R.id.expandableList_contractMainTabActivity);
        list.performItemClick(null, 1, 0);
        assertEquals(com.telbetia.android.holly.uc.contract.ReceiptContractActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyingToJoinAProjectIsSentOnceAndRefusedTheSecondTime() throws Exception {
        com.telbetia.android.holly.uc.project.ApplyForJoinProjectActivity join = Robolectric.buildActivity(
                com.telbetia.android.holly.uc.project.ApplyForJoinProjectActivity.class).setup().get();
        ListView list = join.findViewById(R.id.mListView_applyForJoinProjectActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        String sent = app.getString(R.string.application_sent);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "已申请过".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAdminAddsTwoItemsOnTheCompanysOtherInfoTabAndDeletesOne() throws Exception {
        // from the program's start: the "me" tab's company info
        com.telbetia.android.holly.uc.MainTabActivity main = Screens.home("alice");
        main.findViewById(R.id.ll_companyInfo_mineFragment).performClick();
        Activity company = Screens.next(main, com.telbetia.android.holly.uc.CompanyDetailsActivity.class);
        waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView items = company.findViewById(R.id.mRecycleView_companyOtherFragment);
            return items != null && items.getAdapter() != null && items.getAdapter().getItemCount() == 1;
        });
        for (String[] item : new String[][]{{"Bank", "Account 1234 & co"}, {"Parking", "Level B2"}}) {
            company.findViewById(R.id.bt_add_companyOtherFragment).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult toAdd = shadowOf(company).getNextStartedActivityForResult();
            Activity add = Robolectric.buildActivity(com.telbetia.android.holly.uc.CompanyInfoCreateActivity.class, parceled(toAdd.intent))
                    .setup().get();
            ((EditText) add.findViewById(R.id.edit_title_companyInfoCreateActivity)).setText(item[0]);
            ((EditText) add.findViewById(R.id.edit_desc_companyInfoCreateActivity)).setText(item[1]);
            add.findViewById(R.id.bt_save_companyInfoCreateActivity).performClick();
            waitFor(add::isFinishing);
            shadowOf(company).receiveResult(toAdd.intent, Activity.RESULT_OK, parceled(shadowOf(add).getResultIntent()));
        }
        androidx.recyclerview.widget.RecyclerView items = company.findViewById(R.id.mRecycleView_companyOtherFragment);
        assertEquals(3, items.getAdapter().getItemCount());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        items.getChildAt(2).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toShow = shadowOf(company).getNextStartedActivityForResult();
        Activity show = Robolectric.buildActivity(com.telbetia.android.holly.uc.CompanyInfoShowActivity.class, parceled(toShow.intent))
                .setup().get();
        show.findViewById(R.id.bt_delete_companyInfoDetails).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(show::isFinishing);
        shadowOf(company).receiveResult(toShow.intent, Activity.RESULT_OK, parceled(shadowOf(show).getResultIntent()));
        assertEquals(2, items.getAdapter().getItemCount());
        Map<?, ?> info = (Map<?, ?>) OfficeJobsTest.<Map<String, Object>>call(answer -> WorkOrderApi.getInstance().queryCompanyInfo("demo", "u1001", answer));
        assertEquals("{Business hours=Mon-Fri 9:00-18:00, Bank=Account 1234 & co}", String.valueOf(info.get("formData")));
    }

    @Test
    public void onlyTheAdminRoleEditsOrDeletesACompanyInfoItemAndATakenTitleIsRefused() throws Exception {
        java.util.ArrayList<String> titles = new java.util.ArrayList<>(java.util.Arrays.asList("Business hours", "Bank"));
        java.util.HashMap<String, String> texts = new java.util.HashMap<>();
        texts.put("Business hours", "Mon-Fri 9:00-18:00");
        texts.put("Bank", "Account 1234");
        Intent open = new Intent(app, com.telbetia.android.holly.uc.CompanyInfoShowActivity.class)
                .putExtra("companyName", "Demo Company").putExtra("titleNames", titles)
                .putExtra("descContentMap", texts).putExtra("position", 0);
        logIn("carol", "carol123", "u1003");
        Activity plain = Robolectric.buildActivity(com.telbetia.android.holly.uc.CompanyInfoShowActivity.class, open)
                .setup().get();
        assertEquals(android.view.View.GONE, plain.findViewById(R.id.bt_delete_companyInfoDetails).getVisibility());

        logIn("alice", "alice123", "u1001");
        Activity show = Robolectric.buildActivity(com.telbetia.android.holly.uc.CompanyInfoShowActivity.class, open)
                .setup().get();
        assertEquals(android.view.View.VISIBLE, show.findViewById(R.id.bt_modify_companyInfoDetails).getVisibility());
        show.findViewById(R.id.bt_modify_companyInfoDetails).performClick();
        Activity edit = Robolectric.buildActivity(com.telbetia.android.holly.uc.CompanyInfoCreateActivity.class,
                shadowOf(show).getNextStartedActivity()).setup().get();
        EditText title = edit.findViewById(R.id.edit_title_companyInfoCreateActivity);
        assertEquals("Business hours", title.getText().toString());
        title.setText("Bank");
        edit.findViewById(R.id.bt_save_companyInfoCreateActivity).performClick();
        assertEquals(app.getString(R.string.option_title_exists), ShadowToast.getTextOfLatestToast());
        title.setText(" ");
        edit.findViewById(R.id.bt_save_companyInfoCreateActivity).performClick();
        assertEquals(app.getString(R.string.enter_title), ShadowToast.getTextOfLatestToast());

        show.findViewById(R.id.bt_delete_companyInfoDetails).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(show::isFinishing);
        assertEquals(java.util.Collections.singletonList("Bank"),
                shadowOf(show).getResultIntent().getStringArrayListExtra("titleNames"));
        Map<?, ?> info = (Map<?, ?>) OfficeJobsTest.<Map<String, Object>>call(answer -> WorkOrderApi.getInstance().queryCompanyInfo("demo", "u1001", answer));
        assertEquals("{Bank=Account 1234}", String.valueOf(info.get("formData")));
    }

    /** Opens a list screen and waits until its list shows the given number of rows. */
    private <T extends Activity> T rows(Class<T> screen, int listId, int count) throws Exception {
        return rows(screen, new Intent(app, screen), listId, count);
    }

    private <T extends Activity> T rows(Class<T> screen, Intent intent, int listId, int count) throws Exception {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = a.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == count);
        return a;
    }

    @Test
    public void contractsAndTheirMoneyRowsAreListedAndFiltered() throws Exception {
        Activity receivable = rows(com.telbetia.android.holly.uc.contract.ReceiptContractActivity.class,
                R.id.mListView_receiptContractActivity, 2);
        receivable.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        Intent toFilter = shadowOf(receivable).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(
                com.telbetia.android.holly.uc.contract.ReceiptContractFiltrateActivity.class, toFilter).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) filter.findViewById(R.id.et_contractStartMoney_myRecepitContractFiltrate)).setText("500");
        ((EditText) filter.findViewById(R.id.et_contractEndMoney_myRecepitContractFiltrate)).setText("100");
        filter.findViewById(R.id.bt_comfirm_myRecepitContractFiltrate).performClick();
        assertEquals(app.getString(R.string.error_invalid_amount_range), ShadowToast.getTextOfLatestToast());
        ((EditText) filter.findViewById(R.id.et_contractEndMoney_myRecepitContractFiltrate)).setText("");
        ((EditText) filter.findViewById(R.id.et_contractName_myRecepitContractFiltrate)).setText("Globex");
        filter.findViewById(R.id.bt_comfirm_myRecepitContractFiltrate).performClick();
        shadowOf(receivable).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        ListView list = receivable.findViewById(R.id.mListView_receiptContractActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Maintenance for Globex", ((com.telbetia.android.resource.Contract) list.getAdapter().getItem(0)).getContractName());

        // each list (a report: with a totals line above its rows), then its filter screen with a contract name none of its rows has
        Object[][] screens = {
                {"PayContractActivity", R.id.mListView_payContractActivity, 1, "PayContractFiltrateActivity",
                        R.id.et_contractName_payContractFiltrateActivity, R.id.bt_comfirm_payContractFiltrateActivity},
                {"PayPlanContractActivity", R.id.mListView_payPlanContractActivity, 1, "PayPlanContractFiltrateActivity",
                        R.id.et_contractName_payPlanContractFiltrateActivity, R.id.bt_comfirm_payPlanContractFiltrateActivity},
                {"ActualPayDetailsContractActivity", R.id.mListView_actualPayDetailsContractActivity, 1,
                        "ActualPayDetailsContractFiltrateActivity", R.id.et_contractName_actualPayDetailsContractFiltrateActivity,
                        R.id.bt_comfirm_actualPayDetailsContractFiltrateActivity},
                {"PayBillDetailsContractActivity", R.id.mListView_payBillDetailsContractActivity, 1, "PayBillContractFiltrateActivity",
                        R.id.et_contractName_payBillContractFiltrateActivity, R.id.bt_comfirm_payBillContractFiltrateActivity},
                {"PayForecastContractActivity", R.id.mListView_payForecastContractActivity, 1, "PayForecastContractFiltrateActivity",
                        R.id.et_contractName_payForecastContractFiltrateActivity, R.id.bt_comfirm_payForecastContractFiltrateActivity},
                {"ReceiptPlanContractActivity", R.id.mListView_receiptPlanActivity, 2, "ReceiptPlanContractFiltrateActivity",
                        R.id.et_contractName_recepitPlanContractFiltrate, R.id.bt_comfirm_recepitPlanContractFiltrate,
                        app.getString(R.string.planned_receipt_amount_total) + "12000.00"},
                {"ActualReceiptDetailsContractActivity", R.id.mListView_actualReceiptDetailsContractActivity, 1,
                        "ActualReceiptDetailsContractFiltrateActivity", R.id.et_contractName_actualReceiptDetailsContractFiltrateActivity,
                        R.id.bt_comfirm_actualReceiptDetailsContractFiltrateActivity, app.getString(R.string.received_amount_total) + "6000.00"},
                {"ReceiptBillDetailsContractActivity", R.id.mListView_receiptBillDetailsContractActivity, 1,
                        "ReceiptBillContractFiltrateActivity", R.id.et_contractName_recepitBillContractFiltrateActivity,
                        R.id.bt_comfirm_recepitBillContractFiltrateActivity},
                {"ReceiptForecastContractActivity", R.id.mListView_receiptForecastContractActivity, 1,
                        "ReceiptForecastContractFiltrateActivity", R.id.et_contractName_receiptForecastContractFiltrateActivity,
                        R.id.bt_comfirm_receiptForecastContractFiltrateActivity, "2026-11" + app.getString(R.string.planned_receipt_total) + "6000.00"}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName("com.telbetia.android.holly.uc.contract." + screen[0]);
            Activity shown = rows(type, (Integer) screen[1], (Integer) screen[2]);
            if (screen.length > 6) {
                ListView rowList = shown.findViewById((Integer) screen[1]);
                ListView totals = rowList.getAdapter().getView(0, null, rowList).findViewById(R.id.myAutoListView_headListView);
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i < totals.getAdapter().getCount(); i++) {
                    lines.append(totals.getAdapter().getItem(i)).append('\n');
                }
                assertTrue(lines.toString(), lines.toString().contains((String) screen[6]));
            }
            shown.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
            Intent to = shadowOf(shown).getNextStartedActivity();
            Activity filterBy = Robolectric.buildActivity((Class<Activity>) Class.forName(
                    "com.telbetia.android.holly.uc.contract." + screen[3]), to).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            ((EditText) filterBy.findViewById((Integer) screen[4])).setText("Nothing of this name");
            filterBy.findViewById((Integer) screen[5]).performClick();
            shadowOf(shown).receiveResult(to, Activity.RESULT_OK, shadowOf(filterBy).getResultIntent());
            ListView shownList = shown.findViewById((Integer) screen[1]);
            waitFor(() -> shownList.getAdapter().getCount() - shownList.getHeaderViewsCount() == 0);
        }
        // the income list, from the program's start: the app panel's Contracts, then its income entry
        Activity contracts = Screens.tile(Screens.home("alice"), "合同",
                com.telbetia.android.holly.uc.contract.ContractMainTabActivity.class);
        android.widget.ExpandableListView entries = contracts.findViewById(R.id.expandableList_contractMainTabActivity);
        int at = entries.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 5));
        entries.performItemClick(null, at, at);
        Activity income = Screens.next(contracts, com.telbetia.android.holly.uc.contract.ReceiptBillContractDetailsActivity.class);
        ListView incomes = income.findViewById(R.id.mListView_receiptBillContractDetailsActivity);
        waitFor(() -> incomes.getAdapter() != null && incomes.getAdapter().getCount() - incomes.getHeaderViewsCount() == 2);
        android.view.View incomeRow = incomes.getAdapter().getView(incomes.getHeaderViewsCount() + 1, null, incomes);
        assertEquals("Installation income", ((TextView) incomeRow.findViewById(R.id.tv_name_item_contract_income)).getText().toString());
        assertEquals(app.getString(R.string.related_project) + "Office network",
                ((TextView) incomeRow.findViewById(R.id.tv_project_item_contract_income)).getText().toString());
        assertTrue(((TextView) incomeRow.findViewById(R.id.tv_desc_item_contract_income)).getText().toString().contains(
                app.getString(R.string.label_yuan_status) + app.getString(R.string.signed) + app.getString(R.string.label_owner)));
        // its filter panel: by contract state (signed, then void), income name ("Maint", then "Rent"), project
        Object[][] filters = {{2, "", "Installation income"}, {4, "", null}, {0, "Maint", "Maintenance income"}, {0, "Rent", null}};
        android.view.View confirm = income.findViewById(R.id.bt_comfirm_receiptBillContractDetailsActivity);
        for (Object[] by : filters) {
            assertFalse(confirm.isShown());
            withText(income.getWindow().getDecorView(), "筛选").performClick();
            assertTrue(confirm.isShown());
            income.findViewById(R.id.bt_restore_receiptBillContractDetailsActivity).performClick();
            income.findViewById(R.id.tv_contractState_receiptBillContractDetailsActivity).performClick();
            android.view.View states = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            first(states, com.contrarywind.view.WheelView.class).setCurrentItem((Integer) by[0]);
            withText(states, app.getString(R.string.ok_)).performClick();
            ((EditText) income.findViewById(R.id.et_incomeName_receiptBillContractDetailsActivity)).setText((String) by[1]);
            income.findViewById(R.id.bt_comfirm_receiptBillContractDetailsActivity).performClick();
            waitFor(() -> incomes.getAdapter().getCount() - incomes.getHeaderViewsCount() == (by[2] == null ? 0 : 1));
            if (by[2] != null) {
                assertEquals(by[2], ((com.telbetia.android.resource.ContractIncomeInfo) incomes.getAdapter()
                        .getItem(incomes.getHeaderViewsCount())).getIncomeName());
            }
        }
        income.findViewById(R.id.tv_filter_receiptBillContractDetailsActivity).performClick();
        income.findViewById(R.id.bt_restore_receiptBillContractDetailsActivity).performClick();
        income.findViewById(R.id.tv_project_receiptBillContractDetailsActivity).performClick();
        Intent toProjects = shadowOf(income).getNextStartedActivity();
        Activity projects = rows(com.telbetia.android.holly.uc.project.ProjectListActivity.class, toProjects, R.id.mListView_projectActivity, 1);
        ((ListView) projects.findViewById(R.id.mListView_projectActivity)).performItemClick(null, 0, 0);
        shadowOf(income).receiveResult(toProjects, Activity.RESULT_OK, shadowOf(projects).getResultIntent());
        income.findViewById(R.id.bt_comfirm_receiptBillContractDetailsActivity).performClick();
        waitFor(() -> incomes.getAdapter().getCount() - incomes.getHeaderViewsCount() == 1);
        assertEquals("Office network", ((com.telbetia.android.resource.ContractIncomeInfo) incomes.getAdapter()
                .getItem(incomes.getHeaderViewsCount())).getProjectName());

        Activity picker = rows(com.telbetia.android.holly.uc.contract.ContracListActivity.class, R.id.mListView_contractActivity, 2);
        ((ListView) picker.findViewById(R.id.mListView_contractActivity)).performItemClick(null, 0, 0);
        assertEquals("HT-001", shadowOf(picker).getResultIntent().getStringExtra("contractNo"));
        rows(com.telbetia.android.holly.uc.contract.ContracListActivity.class, new Intent(app,
                com.telbetia.android.holly.uc.contract.ContracListActivity.class).putExtra("type", 2), R.id.mListView_contractActivity, 2);
    }

    /** The view showing the given text inside a view tree, or null. */
    private static TextView withText(android.view.View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends android.view.View> T first(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aClientIsStarredGivenAFileAndAFollowUpPlanThatTheModelsPlanTabLists() throws Exception {
        String id = createClient("Stark");
        CrmClientDetailsActivity details = Robolectric.buildActivity(CrmClientDetailsActivity.class,
                new Intent(app, CrmClientDetailsActivity.class).putExtra("clientId", id)).setup().get();
        waitFor(() -> "Stark".equals(((EditText) details.findViewById(R.id.et_name_crmClientDetailsActivity)).getText().toString()));

        int toasts = ShadowToast.shownToastCount();
        details.findViewById(R.id.img_look_crmClientDetailsActivity).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(((com.telbetia.android.resource.CRMClient) ((Map<?, ?>) detail(id)).get("crmClient"))
                .getAttentionList().contains("u1001"));

        ((EditText) details.findViewById(R.id.et_contactTarget_communication_crmClientDetailsActivity)).setText("Send the quote");
        details.findViewById(R.id.tv_contactTarget_communication_crmClientDetailsActivity).performClick();
        String saved = app.getString(R.string.save_success);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Send the quote",
                ((com.telbetia.android.resource.CRMClient) ((Map<?, ?>) detail(id)).get("crmClient")).getFollowTarget());

        details.findViewById(R.id.tv_comfirm_communication_crmClientDetailsActivity).performClick();
        assertEquals(app.getString(R.string.select_contact_time), ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.tv_time_communication_crmClientDetailsActivity).performClick();
        android.view.View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        com.contrarywind.view.WheelView year = first(picker, com.contrarywind.view.WheelView.class);
        year.setCurrentItem(year.getCurrentItem() + 1);
        withText(picker, "确定").performClick();
        details.findViewById(R.id.tv_comfirm_communication_crmClientDetailsActivity).performClick();
        String set = app.getString(R.string.contact_time_set_success);
        waitFor(() -> set.equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        details.findViewById(R.id.tv_sendFile_crmClientDetailsActivity).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        while (pick.requestCode != 14) {
            pick = shadowOf(details).getNextStartedActivityForResult();
        }
        java.io.File quote = java.io.File.createTempFile("quote", ".txt");
        java.nio.file.Files.write(quote.toPath(), "Quote: 3 routers".getBytes());
        com.telbetia.android.resource.FileBean file = new com.telbetia.android.resource.FileBean();
        file.setLocationPath(quote.getPath());
        file.setFileName("quote.txt");
        file.setSuffixName("txt");
        file.setFileSize(quote.length());
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("files", new java.util.ArrayList<>(java.util.Collections.singletonList(file))));
        ListView follows = details.findViewById(R.id.mListView_teamfollow_crmClientDetailsActivity);
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 1);
        assertEquals("quote.txt", ((com.telbetia.android.resource.CRMTeamFollowInfo) follows.getAdapter().getItem(0)).getFileName());

        CrmDetailsActivity model = Robolectric.buildActivity(CrmDetailsActivity.class,
                new Intent(app, CrmDetailsActivity.class).putExtra("crmModel", CUSTOMERS)).setup().get();
        waitFor(() -> {
            ListView plans = model.findViewById(R.id.mListView_communicationPlanFragment);
            return plans != null && plans.getAdapter() != null && plans.getAdapter().getCount() == 1;
        });
    }

    @Test
    public void anotherUserSeesTheNumberMaskedAndDialsItThroughTheServer() throws Exception {
        String id = createClient("Wayne");
        logIn("carol", "carol123", "u1003");
        CrmClientDetailsActivity details = Robolectric.buildActivity(CrmClientDetailsActivity.class,
                new Intent(app, CrmClientDetailsActivity.class).putExtra("clientId", id)).setup().get();
        TextView mobile = details.findViewById(R.id.tv_mobile_crmClientDetailsActivity);
        waitFor(() -> "139****5678".equals(mobile.getText().toString()));
        mobile.performClick();
        ListView choices = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(app.getString(R.string.make_call), choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        AtomicReference<Intent> dial = new AtomicReference<>();
        waitFor(() -> {
            for (Intent i = shadowOf(details).getNextStartedActivity(); i != null; i = shadowOf(details).getNextStartedActivity()) {
                dial.set(Intent.ACTION_DIAL.equals(i.getAction()) ? i : dial.get());
            }
            return dial.get() != null;
        });
        assertEquals("tel:13912345678", dial.get().getDataString());
    }

    @Test
    public void myProjectsAreListedFilteredAndPickedAndAProjectsCostAndHoursExportShow() throws Exception {
        // from the program's start: the app panel's projects, each row with its current stage
        Activity mine = Screens.tile(Screens.home("alice"), "项目", com.telbetia.android.holly.uc.project.MyProjectListActivity.class);
        ListView own = mine.findViewById(R.id.myAutoListView_myProjectListActivity);
        waitFor(() -> own.getAdapter() != null && own.getAdapter().getCount() - own.getHeaderViewsCount() == 1);
        assertNotNull(withText(own.getAdapter().getView(own.getHeaderViewsCount(), null, own), app.getString(R.string.current_phase) + "安装"));
        mine.findViewById(R.id.tv_myLook_myProjectListActivity).performClick();
        Activity followed = rows(com.telbetia.android.holly.uc.project.MyLookProjectActivity.class,
                shadowOf(mine).getNextStartedActivity(), R.id.myAutoListView_myLookProjectActivity, 1);
        assertNotNull(withText(followed.findViewById(R.id.myAutoListView_myLookProjectActivity), "Warehouse upgrade"));
        assertNotNull(withText(followed.findViewById(R.id.myAutoListView_myLookProjectActivity), app.getString(R.string.current_phase) + "勘察"));
        mine.findViewById(R.id.tv_filter_myProjectListActivity).performClick();
        Intent toFilter = shadowOf(mine).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(com.telbetia.android.holly.uc.project.ProjectFiltrateActivity.class, toFilter)
                .setup().get();
        ((EditText) filter.findViewById(R.id.et_search_myProjectFiltrate)).setText("Warehouse");
        filter.findViewById(R.id.bt_comfirm_myProjectFiltrate).performClick();
        shadowOf(mine).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        ListView list = mine.findViewById(R.id.myAutoListView_myProjectListActivity);
        waitFor(() -> list.getAdapter().getCount() == 0);

        Activity picker = rows(com.telbetia.android.holly.uc.project.ProjectListActivity.class, R.id.mListView_projectActivity, 1);
        ((ListView) picker.findViewById(R.id.mListView_projectActivity)).performItemClick(null, 0, 0);
        assertEquals("p1", shadowOf(picker).getResultIntent().getStringExtra("projectId"));

        Activity cost = Robolectric.buildActivity(com.telbetia.android.holly.uc.ProjectCostActivity.class,
                new Intent(app, com.telbetia.android.holly.uc.ProjectCostActivity.class).putExtra("projectId", "p1")
                        .putExtra("flag", "shouKuan")).setup().get();
        waitFor(() -> withText(cost.findViewById(R.id.ll_projectCostActivity), "Office network for Acme/HT-001") != null);
        Activity paid = Robolectric.buildActivity(com.telbetia.android.holly.uc.ProjectCostActivity.class,
                new Intent(app, com.telbetia.android.holly.uc.ProjectCostActivity.class).putExtra("projectId", "p1")
                        .putExtra("flag", "fuKuan")).setup().get();
        waitFor(() -> withText(paid.findViewById(R.id.ll_projectCostActivity), "Cable purchase/HT-003") != null);

        Activity export = Robolectric.buildActivity(com.telbetia.android.holly.uc.ExportWorkTimeActivity.class).setup().get();
        export.findViewById(R.id.bt_export_exportWorkTimeActivity).performClick();
        String generating = app.getString(R.string.generating_overtime_report);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), generating) != null);
    }

    @Test
    public void aProjectFilterWithOnlyALowerHoursBoundIsConfirmed() throws Exception {
        Activity filter = Robolectric.buildActivity(com.telbetia.android.holly.uc.project.ProjectFiltrateActivity.class).setup().get();
        ((EditText) filter.findViewById(R.id.et_startProcess_myProjectFiltrate)).setText("5");
        filter.findViewById(R.id.bt_comfirm_myProjectFiltrate).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(5, shadowOf(filter).getResultIntent().getIntExtra("gonshiStart", 0));
        assertEquals(-1, shadowOf(filter).getResultIntent().getIntExtra("gonshiEnd", 0));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = GalleryWithoutDecoder.class)
    public void aSignatureMustBeDrawnAndIsThenUploadedToTheFileService() throws Exception {
        Activity sign = Robolectric.buildActivity(com.telbetia.android.holly.uc.SignatureActivity.class).setup().get();
        sign.findViewById(R.id.bt_save_signatureActivity).performClick();
        assertEquals(app.getString(R.string.Please_Sign), ShadowToast.getTextOfLatestToast());

        android.view.View pad = sign.findViewById(R.id.mSignatureView_signatureActivity);
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 80, 40, 0));
        sign.findViewById(R.id.bt_save_signatureActivity).performClick();
        waitFor(sign::isFinishing);
        String url = shadowOf(sign).getResultIntent().getStringExtra("signUrl");
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(StandIn.start().data.files.entrySet().stream()
                .anyMatch(e -> e.getKey().endsWith(name) && e.getValue().length > 0));
    }

    @Test
    public void theCompanysBillingDetailsOpenFromItsBillsTabAndAreShared() throws Exception {
        Activity company = Robolectric.buildActivity(com.telbetia.android.holly.uc.CompanyDetailsActivity.class).setup().get();
        waitFor(() -> {
            ListView bills = company.findViewById(R.id.mListView_companyBillsFragment);
            return bills != null && bills.getAdapter() != null && bills.getAdapter().getCount() == 1;
        });
        ListView offices = company.findViewById(R.id.mListView_companyLocationsFragment);
        assertNotNull(withText(offices.getAdapter().getView(0, null, offices), "Head office"));
        ((ListView) company.findViewById(R.id.mListView_companyBillsFragment)).performItemClick(null, 0, 0);
        Intent open = shadowOf(company).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(
                com.telbetia.android.holly.uc.CompanyLocationAndBillsDetailsActivity.class, open).setup().get();
        ListView rows = details.findViewById(R.id.mListView_companyLocationAndBillsDetailsActivity);
        assertEquals(5, rows.getAdapter().getCount());
        details.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "短信").performClick();
        Intent shared = shadowOf(details).getNextStartedActivity();
        assertTrue(shared.getStringExtra("sms_body").contains(app.getString(R.string.invoice_info) + "：Tax no. 9100000000"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCallToTheClientsNumberIsListedWithItsDetails() throws Exception {
        String id = createClient("Tyrell");
        Map<String, String> sip = (Map<String, String>) OfficeJobsTest.<Map<String, String>>call(answer -> CallCenter.getInstance().getSipInfo("demo", "", "", "u1001", answer));
        com.telbetia.android.holly.uc.audio.SipManager phone = com.telbetia.android.holly.uc.audio.SipManager.getInstance(app);
        phone.registerAccount(sip.get("sipNo"), sip.get("sipPassword"), sip.get("pbx"));
        waitFor(() -> phone.getRegistrationStatus() == 2);
        OfficeJobsTest.<String>call(answer -> CallCenter.getInstance().directDial("demo", sip.get("sipNo"), "13912345678", "sip", answer));
        waitFor(() -> phone.getCurrentCall() != null && phone.getCurrentCall().getState() == org.linphone.core.Call.State.StreamsRunning);
        phone.hangUp();
        waitFor(() -> phone.getCurrentCall() == null);

        Activity records = Robolectric.buildActivity(com.telbetia.android.holly.uc.CallRecordActivity.class,
                new Intent(app, com.telbetia.android.holly.uc.CallRecordActivity.class).putExtra("type", 0).putExtra("clientId", id))
                .setup().get();
        ListView list = records.findViewById(R.id.mListView_crmCallRecordActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_details_item_crmCallRecord).performClick();
        Activity details = Robolectric.buildActivity(CrmCallRecordDetailsActivity.class, shadowOf(records).getNextStartedActivity())
                .setup().get();
        assertEquals("13912345678", ((TextView) details.findViewById(R.id.tv_mobile1_crmCallRecordDetailsActivity)).getText().toString());
    }

    @Test
    public void aClientsAssetIsListedInItsModelsAssetTabAndItsOwnAssetList() throws Exception {
        String id = createClient("Cyberdyne");
        Map<String, Object> asset = new java.util.HashMap<>();
        asset.put("method", "AddProduct");
        asset.put("productName", "Lathe");
        asset.put("tagId", id);
        AtomicReference<String> saved = new AtomicReference<>();
        WorkOrderApi.getInstance().saveProduct("demo", "u1001", "", 2, asset, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String value) {
                saved.set("ok");
            }

            @Override
            public void onFailure(int index, String reason) {
                saved.set(reason);
            }
        });
        waitFor(() -> saved.get() != null);
        app.getSharedPreferences(com.telbetia.android.utils.CommonUtils.getUserKey(), 0).edit().putString(
                com.telbetia.android.resource.BroadcastConstant.SPKEY_APPMUNE, "[{\"fieldName\":\"assets\"}]").commit();
        CrmDetailsActivity model = Robolectric.buildActivity(CrmDetailsActivity.class, new Intent(app, CrmDetailsActivity.class)
                .putExtra("crmModel", CUSTOMERS.replace("}", ",\"modelList\":[9]}"))).setup().get();
        waitFor(() -> {
            ListView assets = model.findViewById(R.id.mListView_crmContractFragment);
            return assets != null && assets.getAdapter() != null && assets.getAdapter().getCount() == 2; // and the seeded projector of Contoso
        });
        ListView assets = model.findViewById(R.id.mListView_crmContractFragment);
        assertEquals("Lathe", ((com.telbetia.android.resource.Asset) assets.getAdapter().getItem(0)).getProductName());
        model.findViewById(R.id.tv_filter_crmContractFragment).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toFilter = shadowOf(model).getNextStartedActivityForResult();
        Activity filter = Robolectric.buildActivity(CrmAssetFilterActivity.class, toFilter.intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(android.view.View.VISIBLE, filter.findViewById(R.id.ll_clientStatus_crmAssetFilterActivity).getVisibility());
        filter.findViewById(R.id.tv_clientStatus_crmAssetFilterActivity).performClick();
        assertEquals(java.util.Set.of("无状态", "新客户", "跟进中", "已签约", "已流失"), statuses());
        ((EditText) filter.findViewById(R.id.et_assetName_crmAssetFilterActivity)).setText("Drill");
        filter.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        shadowOf(model).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> assets.getAdapter().getCount() == 0);
        rows(CrmAssetListActivity.class, new Intent(app, CrmAssetListActivity.class).putExtra("clientId", id),
                R.id.mListView_crmAssetListActivity, 1);
    }

    @Test
    public void theClientPickerFindsAClientByNameAndReturnsIt() throws Exception {
        createClient("Acme");
        createClient("Globex");
        Activity picker = rows(CrmSelectActivity.class, R.id.mListView_crmClient_crmSelectActivity, 3);
        ((EditText) picker.findViewById(R.id.et_search_crmClient_crmSelectActivity)).setText("Glo");
        ListView list = picker.findViewById(R.id.mListView_crmClient_crmSelectActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        String picked = shadowOf(picker).getResultIntent().getStringExtra("crmClient");
        assertEquals("Globex", com.alibaba.fastjson.JSON.parseArray(picked, com.telbetia.android.resource.CRMClient.class)
                .get(0).getTagName());
    }

    @Test
    public void aFormFiledForAClientPickedByItsMobileIsListedAmongTheClientsForms() throws Exception {
        String id = createClient("Initrode");
        // from the program's start: the app panel's forms, the daily report, its client picker
        com.telbetia.android.holly.uc.LogMainActivity home = Screens.tile(Screens.home("alice"), "表单",
                com.telbetia.android.holly.uc.LogMainActivity.class);
        androidx.recyclerview.widget.RecyclerView templates = first(home.findViewById(R.id.mRecycler_tempLogActivity),
                androidx.recyclerview.widget.RecyclerView.class);
        waitFor(() -> templates.getAdapter().getItemCount() == 1);
        templates.measure(0, 0);
        templates.layout(0, 0, 1000, 1000);
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        com.telbetia.android.holly.uc.log.LogCreateActivity form = Screens.next(home, com.telbetia.android.holly.uc.log.LogCreateActivity.class);
        android.widget.LinearLayout fields = form.findViewById(R.id.ll_editable_logCreateActivity);
        waitFor(() -> fields.getChildCount() == 2);
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_desc_view_editableFields)).setText("Visited Initrode");
        form.findViewById(R.id.tv_crm_logCreateActivity).performClick();
        Intent toPicker = shadowOf(form).getNextStartedActivity();
        Activity picker = rows(CrmSelectActivity.class, toPicker, R.id.mListView_crmClient_crmSelectActivity, 2);
        ListView clients = picker.findViewById(R.id.mListView_crmClient_crmSelectActivity);
        int at = withText(clients.getAdapter().getView(0, null, clients), "Initrode") != null ? 0 : 1;
        android.view.View row = clients.getAdapter().getView(at, null, clients);
        TextView mobile = withText(row.findViewById(R.id.ll_other__item_crm_select), "手机：");
        assertEquals("13912345678", ((TextView) ((android.view.ViewGroup) mobile.getParent()).getChildAt(1)).getText().toString());
        clients.performItemClick(null, at, 0);
        picker.findViewById(R.id.tv_comfirm_crmSelectActivity).performClick();
        shadowOf(form).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        form.findViewById(R.id.bt_comfirm_logCreateActivity).performClick();
        waitFor(form::isFinishing);
        rows(CrmLogListActivity.class, new Intent(app, CrmLogListActivity.class).putExtra("clientId", id),
                R.id.mListView_crmLogListActivity, 1);
    }

    @Test
    public void theFormsRelationPickersListTheAskedClassOfContractsAndMyProjects() throws Exception {
        Class<com.telbetia.android.holly.uc.contract.ContracListActivity> screen =
                com.telbetia.android.holly.uc.contract.ContracListActivity.class;
        Activity contracts = rows(screen, new Intent(app, screen).putExtra("target", "fukuan").putExtra("type", 1)
                .putExtra("classType", "2").putExtra("hasReimburse", 0).putExtra("crmIds", new String[0]),
                R.id.mListView_contractActivity, 1);
        ((ListView) contracts.findViewById(R.id.mListView_contractActivity)).performItemClick(null, 0, 0);
        Intent picked = shadowOf(contracts).getResultIntent();
        assertEquals("k3", picked.getStringExtra("contractId"));
        assertEquals("fukuan", picked.getStringExtra("target"));

        Class<com.telbetia.android.holly.uc.project.ProjectListActivity> projects =
                com.telbetia.android.holly.uc.project.ProjectListActivity.class;
        rows(projects, new Intent(app, projects).putExtra("type", 1).putExtra("classType", "1"),
                R.id.mListView_projectActivity, 1);
    }

    /** Saves the app menu the login gives (field names that show CRM tabs and a client's sub-lists). */
    private void menu(String... fieldNames) {
        com.alibaba.fastjson.JSONArray items = new com.alibaba.fastjson.JSONArray();
        for (String name : fieldNames) {
            items.add(StandIn.obj("fieldName", name));
        }
        app.getSharedPreferences(com.telbetia.android.utils.CommonUtils.getUserKey(), 0).edit().putString(
                com.telbetia.android.resource.BroadcastConstant.SPKEY_APPMUNE, items.toJSONString()).commit();
    }

    /** Taps the client detail's sub-list entry of the given title and returns the screen it starts. */
    private Intent open(CrmClientDetailsActivity details, int title) {
        ListView ops = details.findViewById(R.id.mListView_opeart_crmClientDetailsActivity);
        for (int i = 0; i < ops.getAdapter().getCount(); i++) {
            if (withText(ops.getAdapter().getView(i, null, ops), app.getString(title)) != null) {
                ops.performItemClick(null, i, 0);
                return shadowOf(details).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + app.getString(title));
    }

    @Test
    public void aClientsLinkedTasksContractsProjectsApprovalsWorkOrdersAndStockOpenFromItsDetail() throws Exception {
        menu("task", "contract", "project", "approval", "workSheet", "inventory");
        // a stock bill for the client, confirmed in the store (as the store's screens send them)
        post("{\"Method\":\"CreatePartRecord\",\"Account\":\"demo\",\"User\":\"u1002\",\"PART_ID\":\"1\",\"PART_BRAND\":\"u1002\","
                + "\"PAID_NO\":\"s1\",\"FROM_STORE_NAME\":\"c0\",\"SPARE_PARTS\":[{\"_id\":\"p1\",\"partName\":\"Filter\",\"num\":2}]}");
        String bill = post("{\"Method\":\"QueryPartRecordList\",\"Account\":\"demo\",\"User\":\"u1002\"}")
                .getJSONObject("Result").getJSONArray("list").getJSONObject(0).getString("_id");
        post("{\"Method\":\"UpdatePartRecordState\",\"Account\":\"demo\",\"User\":\"u1001\",\"PART_ID\":\"" + bill + "\",\"State\":1}");
        String sheet = post("{\"Method\":\"CreateSheet\",\"Account\":\"demo\",\"User\":\"u1002\",\"TEMPLATE_ID\":\"t1\","
                + "\"Title\":\"Printer jam\",\"Fields\":{\"tagId\":\"c0\"}}").getJSONObject("Result").getString("id");

        CrmClientDetailsActivity details = Robolectric.buildActivity(CrmClientDetailsActivity.class,
                new Intent(app, CrmClientDetailsActivity.class).putExtra("clientId", "c0")).setup().get();
        ListView ops = details.findViewById(R.id.mListView_opeart_crmClientDetailsActivity);
        waitFor(() -> ops.getAdapter() != null && ops.getAdapter().getCount() > 5);

        Activity tasks = rows(CrmTaskListActivity.class, open(details, R.string.task), R.id.mListView_crmTaskListActivity, 2);
        ((ListView) tasks.findViewById(R.id.mListView_crmTaskListActivity)).performItemClick(null, 0, 0);
        assertTrue(shadowOf(tasks).getNextStartedActivity().getStringExtra("url").contains("HCTask_Desc_crm.html?tid=tk"));
        Activity receivable = rows(CrmContactListActivity.class, open(details, R.string.receipt_contract),
                R.id.mListView_crmContactListActivity, 1);
        assertNotNull(withText(receivable.findViewById(R.id.mListView_crmContactListActivity), "Office network for Acme"));
        ((ListView) receivable.findViewById(R.id.mListView_crmContactListActivity)).performItemClick(null, 0, 0);
        assertTrue(shadowOf(receivable).getNextStartedActivity().getStringExtra("url").endsWith("contractDetail.html?contractId=k1&tagId=c0"));
        Activity payable = rows(CrmContactListActivity.class, open(details, R.string.payment_contract),
                R.id.mListView_crmContactListActivity, 1);
        assertNotNull(withText(payable.findViewById(R.id.mListView_crmContactListActivity), "Cable purchase"));
        Activity projects = rows(CrmProjectListActivity.class, open(details, R.string.project), R.id.mListView_crmProjectListActivity, 1);
        ((ListView) projects.findViewById(R.id.mListView_crmProjectListActivity)).performItemClick(null, 0, 0);
        assertTrue(shadowOf(projects).getNextStartedActivity().getStringExtra("url").contains("projectDetail.html?projectId=p1"));
        Activity approvals = rows(CrmApproveListActivity.class, open(details, R.string.approval), R.id.mListView_crmApproveListActivity, 1);
        ((ListView) approvals.findViewById(R.id.mListView_crmApproveListActivity)).performItemClick(null, 0, 0);
        assertTrue(shadowOf(approvals).getNextStartedActivity().getStringExtra("url").endsWith("HCApproval_Detail.html?donetype=1&sid=ap1"));
        Activity orders = rows(CrmWorkSheetListActivity.class, open(details, R.string.work_order),
                R.id.mListView_crmWorkSheetListActivity, 1);
        ((ListView) orders.findViewById(R.id.mListView_crmWorkSheetListActivity)).performItemClick(null, 0, 0);
        assertEquals(sheet, shadowOf(orders).getNextStartedActivity().getStringExtra("workSheetId"));
        Activity stock = rows(CrmInventoryRecordActivity.class, open(details, R.string.inventory_records),
                R.id.mListView_crmInventoryRecordActivity, 1);
        assertNotNull(withText(stock.findViewById(R.id.mListView_crmInventoryRecordActivity), "Filter"));
    }

    @Test
    public void theModelsTaskTabListsItsClientsTasksFiltersThemByNameAndOpensOne() throws Exception {
        menu("task");
        CrmDetailsActivity model = Robolectric.buildActivity(CrmDetailsActivity.class, new Intent(app, CrmDetailsActivity.class)
                .putExtra("crmModel", CUSTOMERS.replace("}", ",\"modelList\":[1]}"))).setup().get();
        waitFor(() -> {
            ListView tasks = model.findViewById(R.id.mListView_taskListFragment);
            return tasks != null && tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2;
        });
        model.findViewById(R.id.tv_filter_taskListFragment).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toFilter = shadowOf(model).getNextStartedActivityForResult();
        Activity filter = Robolectric.buildActivity(CrmFollowTaskFilterActivity.class, toFilter.intent).setup().get();
        ((EditText) filter.findViewById(R.id.et_taskName_crmFollowTaskFilterActivity)).setText("Site survey");
        filter.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        shadowOf(model).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        ListView tasks = model.findViewById(R.id.mListView_taskListFragment);
        waitFor(() -> tasks.getAdapter().getCount() == 1);
        assertNotNull(withText(tasks.getAdapter().getView(0, null, tasks), "Contoso"));
        tasks.performItemClick(null, 0, 0);
        assertTrue(shadowOf(model).getNextStartedActivity().getStringExtra("url").endsWith("tid=tk2&from_crm=1"));
    }

    /** Robolectric's ImageDecoder can't read back the JPEG the app adds to the gallery; the gallery keeps the file as is. */
    @org.robolectric.annotation.Implements(android.provider.MediaStore.Images.Media.class)
    public static class GalleryWithoutDecoder {
        @org.robolectric.annotation.Implementation
        protected static String insertImage(android.content.ContentResolver resolver, String path, String name, String description) {
            return android.net.Uri.fromFile(new java.io.File(path)).toString();
        }
    }

    @Test
    public void tappingTheTotalsAboveAReportsContractsOpensNoContract() throws Exception {
        Activity plans = rows(com.telbetia.android.holly.uc.contract.PayPlanContractActivity.class, R.id.mListView_payPlanContractActivity, 1);
        ListView list = plans.findViewById(R.id.mListView_payPlanContractActivity);
        while (shadowOf(plans).getNextStartedActivity() != null) {
            // the screens the login opened
        }
        list.performItemClick(null, 0, 0);
        org.junit.Assert.assertNull(shadowOf(plans).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        assertTrue(shadowOf(plans).getNextStartedActivity().getStringExtra("url").contains("&ctype=2"));
    }

    @Test
    public void anOverdueSpanIsPickedInThePlanFilterWhenTheServerSetsNoDayLimits() throws Exception {
        Activity plans = rows(com.telbetia.android.holly.uc.contract.ReceiptPlanContractActivity.class, R.id.mListView_receiptPlanActivity, 2);
        plans.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        Activity filter = Robolectric.buildActivity(com.telbetia.android.holly.uc.contract.ReceiptPlanContractFiltrateActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        filter.findViewById(R.id.tv_contractReceiptQualifiedTime_recepitPlanContractFiltrate).performClick();
        android.view.View spans = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(spans, com.contrarywind.view.WheelView.class).setCurrentItem(1);
        withText(spans, app.getString(R.string.ok_)).performClick();
        filter.findViewById(R.id.bt_comfirm_recepitPlanContractFiltrate).performClick();
        assertEquals(1, shadowOf(filter).getResultIntent().getIntExtra("qualified", 0));
    }

    @Test
    public void anAmountThatIsNotANumberIsRefusedByTheFilter() throws Exception {
        Activity filter = Robolectric.buildActivity(com.telbetia.android.holly.uc.contract.ActualReceiptDetailsContractFiltrateActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) filter.findViewById(R.id.et_contractStartMoney_actualReceiptDetailsContractFiltrateActivity)).setText("1,000");
        ((EditText) filter.findViewById(R.id.et_contractEndMoney_actualReceiptDetailsContractFiltrateActivity)).setText("5000");
        filter.findViewById(R.id.bt_comfirm_actualReceiptDetailsContractFiltrateActivity).performClick();
        assertEquals(app.getString(R.string.error_invalid_amount_range), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
    }

    /** A ticked department folded and opened again is returned with each of its members once. */
    @Test
    @SuppressWarnings("unchecked")
    public void aTickedDepartmentOpenedAgainReturnsEachMemberOnce() throws Exception {
        Activity pick = Robolectric.buildActivity(com.telbetia.android.holly.uc.SelectIItemActivity.class,
                new Intent(app, com.telbetia.android.holly.uc.SelectIItemActivity.class).putExtra("type", 0)).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup)
                ((android.widget.LinearLayout) pick.findViewById(R.id.ll_layout)).getChildAt(0)).getChildAt(0);
        root.getChildAt(0).performClick();
        root.getChildAt(2).performClick();
        root.getChildAt(2).performClick();
        pick.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        java.util.List<com.telbetia.android.resource.Member> picked = (java.util.List<com.telbetia.android.resource.Member>)
                shadowOf(pick).getResultIntent().getSerializableExtra("memberList");
        assertEquals(3, picked.size());
    }
}
