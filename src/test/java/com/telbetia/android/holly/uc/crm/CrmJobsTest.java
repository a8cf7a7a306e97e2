package com.telbetia.android.holly.uc.crm;

import static org.junit.Assert.assertEquals;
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
import app.remote.api.CallCenter;
import app.remote.api.WorkOrderApi;
import standin.StandIn;

/**
 * The CRM part (issue 9) against the server stand-in, as a logged-in user taps it: the model list,
 * a client's life (create, duplicate refused, follow up, edit, delete) and a client's contact.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmJobsTest {

    private static final String CUSTOMERS = "{\"_id\":\"m1\",\"typeName\":\"Customers\",\"classify\":1,\"classType\":1,"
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
        AtomicReference<Object> answer = new AtomicReference<>();
        WorkOrderApi.getInstance().queryTagInfo("demo", "u1001", clientId, -3, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> value) {
                answer.set(value);
            }

            @Override
            public void onFailure(int index, String reason) {
                answer.set(reason);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void theCrmEntryListsTheCustomerAndSupplierModels() throws Exception {
        CrmMainActivity main = Robolectric.buildActivity(CrmMainActivity.class,
                new Intent(app, CrmMainActivity.class).putExtra("title", "CRM")).setup().get();
        ListView list = main.findViewById(R.id.mListView_crmMainActivity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name_item_crmInfo);
        assertEquals("Customers", name.getText().toString());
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
        waitFor(() -> "A client of this name exists".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!create.isFinishing());
    }

    @Test
    public void contactsAreAddedToClientsAndTheModelsContactTabFiltersThemByClient() throws Exception {
        String id = createClient("Initech");
        addContact(id, "Initech", "Peter");
        CRMContact added = (CRMContact) lastBroadcast("add_crm_contact").getSerializableExtra("crmContact");
        assertEquals("Peter", added.getName());
        java.util.List<?> contacts = (java.util.List<?>) ((Map<?, ?>) detail(id)).get("contactList");
        assertEquals(1, contacts.size());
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
        waitFor(() -> list.getAdapter().getCount() == 11);
        name = list.getAdapter().getView(10, null, list).findViewById(R.id.tv_name_item_crmClient);
        assertEquals("Umbrella 1", name.getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = NamedPlaceGeocoder.class)
    public void aCheckInIsRefusedWithoutALocationFixAndWithOneLeavesAFollowUpOnTheClient() throws Exception {
        com.telbetia.android.resource.CRMClient client = new com.telbetia.android.resource.CRMClient();
        client.set_id(createClient("Hooli"));
        client.setTagName("Hooli");
        Intent open = new Intent(app, CrmSignActivity.class).putExtra("crmModelName", "Customers").putExtra("crmClient", client);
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
        waitFor(() -> "Already applied".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAddedCompanyInfoItemIsSavedForEveryone() throws Exception {
        java.util.ArrayList<String> titles = new java.util.ArrayList<>();
        java.util.HashMap<String, String> texts = new java.util.HashMap<>();
        Activity add = Robolectric.buildActivity(com.telbetia.android.holly.uc.CompanyInfoCreateActivity.class,
                new Intent(app, com.telbetia.android.holly.uc.CompanyInfoCreateActivity.class).putExtra("type", 0)
                        .putExtra("companyName", "Demo Company").putExtra("titleNames", titles)
                        .putExtra("descContentMap", texts)).setup().get();
        ((EditText) add.findViewById(R.id.edit_title_companyInfoCreateActivity)).setText("Bank");
        ((EditText) add.findViewById(R.id.edit_desc_companyInfoCreateActivity)).setText("Account 1234 & co");
        add.findViewById(R.id.bt_save_companyInfoCreateActivity).performClick();
        waitFor(add::isFinishing);
        AtomicReference<Map<String, Object>> info = new AtomicReference<>();
        WorkOrderApi.getInstance().queryCompanyInfo("demo", "u1001", new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> value) {
                info.set(value);
            }

            @Override
            public void onFailure(int index, String reason) {
                fail(reason);
            }
        });
        waitFor(() -> info.get() != null);
        assertEquals("Account 1234 & co", ((Map<?, ?>) info.get().get("formData")).get("Bank"));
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
        Activity plain = Robolectric.buildActivity(com.telbetia.android.holly.uc.CompanyInfoShowActivity.class, open)
                .setup().get();
        assertEquals(android.view.View.GONE, plain.findViewById(R.id.bt_delete_companyInfoDetails).getVisibility());

        app.getSharedPreferences("userinfo", android.content.Context.MODE_PRIVATE).edit().putString("rolelist", "[1]").commit();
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
        AtomicReference<Map<String, Object>> info = new AtomicReference<>();
        WorkOrderApi.getInstance().queryCompanyInfo("demo", "u1001", new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> value) {
                info.set(value);
            }

            @Override
            public void onFailure(int index, String reason) {
                fail(reason);
            }
        });
        waitFor(() -> info.get() != null);
        assertEquals("{Bank=Account 1234}", String.valueOf(info.get().get("formData")));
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

        rows(com.telbetia.android.holly.uc.contract.PayContractActivity.class, R.id.mListView_payContractActivity, 1);
        rows(com.telbetia.android.holly.uc.contract.ReceiptPlanContractActivity.class, R.id.mListView_receiptPlanActivity, 2);
        rows(com.telbetia.android.holly.uc.contract.ActualReceiptDetailsContractActivity.class,
                R.id.mListView_actualReceiptDetailsContractActivity, 1);
        rows(com.telbetia.android.holly.uc.contract.ReceiptBillDetailsContractActivity.class,
                R.id.mListView_receiptBillDetailsContractActivity, 1);
        rows(com.telbetia.android.holly.uc.contract.ReceiptForecastContractActivity.class,
                R.id.mListView_receiptForecastContractActivity, 1);
        rows(com.telbetia.android.holly.uc.contract.ReceiptBillContractDetailsActivity.class,
                R.id.mListView_receiptBillContractDetailsActivity, 1);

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
        withText(picker, "OK").performClick();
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
        Activity mine = rows(com.telbetia.android.holly.uc.project.MyProjectListActivity.class,
                R.id.myAutoListView_myProjectListActivity, 1);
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

        Activity export = Robolectric.buildActivity(com.telbetia.android.holly.uc.ExportWorkTimeActivity.class).setup().get();
        export.findViewById(R.id.bt_export_exportWorkTimeActivity).performClick();
        String generating = app.getString(R.string.generating_overtime_report);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), generating) != null);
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
        ((ListView) company.findViewById(R.id.mListView_companyBillsFragment)).performItemClick(null, 0, 0);
        Intent open = shadowOf(company).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(
                com.telbetia.android.holly.uc.CompanyLocationAndBillsDetailsActivity.class, open).setup().get();
        ListView rows = details.findViewById(R.id.mListView_companyLocationAndBillsDetailsActivity);
        assertEquals(5, rows.getAdapter().getCount());
        details.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SMS").performClick();
        Intent shared = shadowOf(details).getNextStartedActivity();
        assertTrue(shared.getStringExtra("sms_body").contains(app.getString(R.string.invoice_info) + "：Tax no. 9100000000"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCallToTheClientsNumberIsListedWithItsDetails() throws Exception {
        String id = createClient("Tyrell");
        AtomicReference<Object> box = new AtomicReference<>();
        IndexedCallback<Object> into = new IndexedCallback<Object>() {
            @Override
            public void onItem(int index, Object value) {
                box.set(value);
            }

            @Override
            public void onFailure(int index, String reason) {
                box.set(reason);
            }
        };
        CallCenter.getInstance().getSipInfo("demo", "", "", "u1001", (IndexedCallback) into);
        waitFor(() -> box.get() != null);
        Map<String, String> sip = (Map<String, String>) box.get();
        com.telbetia.android.holly.uc.audio.SipManager phone = com.telbetia.android.holly.uc.audio.SipManager.getInstance(app);
        phone.registerAccount(sip.get("sipNo"), sip.get("sipPassword"), sip.get("pbx"));
        waitFor(() -> phone.getRegistrationStatus() == 2);
        CallCenter.getInstance().directDial("demo", sip.get("sipNo"), "13912345678", "sip", (IndexedCallback) into);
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
            return assets != null && assets.getAdapter() != null && assets.getAdapter().getCount() == 1;
        });
        ListView assets = model.findViewById(R.id.mListView_crmContractFragment);
        assertEquals("Lathe", ((com.telbetia.android.resource.Asset) assets.getAdapter().getItem(0)).getProductName());
        rows(CrmAssetListActivity.class, new Intent(app, CrmAssetListActivity.class).putExtra("clientId", id),
                R.id.mListView_crmAssetListActivity, 1);
    }

    @Test
    public void theClientPickerFindsAClientByNameAndReturnsIt() throws Exception {
        createClient("Acme");
        createClient("Globex");
        Activity picker = rows(CrmSelectActivity.class, R.id.mListView_crmClient_crmSelectActivity, 2);
        ((EditText) picker.findViewById(R.id.et_search_crmClient_crmSelectActivity)).setText("Glo");
        ListView list = picker.findViewById(R.id.mListView_crmClient_crmSelectActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        String picked = shadowOf(picker).getResultIntent().getStringExtra("crmClient");
        assertEquals("Globex", com.alibaba.fastjson.JSON.parseArray(picked, com.telbetia.android.resource.CRMClient.class)
                .get(0).getTagName());
    }

    @Test
    public void aFormFiledForAClientIsListedAmongTheClientsForms() throws Exception {
        com.telbetia.android.resource.CRMClient client = new com.telbetia.android.resource.CRMClient();
        client.set_id(createClient("Initrode"));
        client.setTagName("Initrode");
        com.telbetia.android.holly.uc.log.LogCreateActivity form = Robolectric.buildActivity(
                com.telbetia.android.holly.uc.log.LogCreateActivity.class, new Intent(app,
                        com.telbetia.android.holly.uc.log.LogCreateActivity.class).putExtra("logModelId", "t1").putExtra("type", 1))
                .setup().get();
        android.widget.LinearLayout fields = form.findViewById(R.id.ll_editable_logCreateActivity);
        waitFor(() -> fields.getChildCount() == 2);
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_desc_view_editableFields)).setText("Visited Initrode");
        form.findViewById(R.id.tv_crm_logCreateActivity).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("crmClient", com.alibaba.fastjson.JSON.toJSONString(java.util.Collections.singletonList(client))));
        form.findViewById(R.id.bt_comfirm_logCreateActivity).performClick();
        waitFor(form::isFinishing);
        rows(CrmLogListActivity.class, new Intent(app, CrmLogListActivity.class).putExtra("clientId", client.get_id()),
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

    /** Robolectric's ImageDecoder can't read back the JPEG the app adds to the gallery; the gallery keeps the file as is. */
    @org.robolectric.annotation.Implements(android.provider.MediaStore.Images.Media.class)
    public static class GalleryWithoutDecoder {
        @org.robolectric.annotation.Implementation
        protected static String insertImage(android.content.ContentResolver resolver, String path, String name, String description) {
            return android.net.Uri.fromFile(new java.io.File(path)).toString();
        }
    }
}
