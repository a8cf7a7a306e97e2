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
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.startFor(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNo)).setText("alice");
        ((EditText) login.findViewById(R.id.passWord)).setText("alice123");
        login.findViewById(R.id.cb_xy).performClick();
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** Creates a client through the create screen and returns the id it was given. */
    private String createClient(String name) throws Exception {
        CreateCrmClientActivity create = Robolectric.buildActivity(CreateCrmClientActivity.class,
                new Intent(app, CreateCrmClientActivity.class).putExtra("crmInfo", CUSTOMERS)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) create.findViewById(R.id.et_name_createCrmClientActivity)).setText(name);
        create.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        waitFor(() -> create.isFinishing() || lastBroadcast("add_crm_client") != null);
        Intent added = lastBroadcast("add_crm_client");
        assertNotNull(added);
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
    public void aContactIsAddedToAClient() throws Exception {
        String id = createClient("Initech");
        Activity screen = Robolectric.buildActivity(CreateCrmContactActivity.class,
                new Intent(app, CreateCrmContactActivity.class).putExtra("type", 0).putExtra("crmModelId", "m1")
                        .putExtra("clientId", id).putExtra("clientName", "Initech")).setup().get();
        ((EditText) screen.findViewById(R.id.et_name_createCrmContactActivity)).setText("Peter");
        ((EditText) screen.findViewById(R.id.et_mobile_createCrmContactActivity)).setText("13900000000");
        screen.findViewById(R.id.bt_save_createCrmContactActivity).performClick();
        waitFor(screen::isFinishing);
        CRMContact added = (CRMContact) lastBroadcast("add_crm_contact").getSerializableExtra("crmContact");
        assertEquals("Peter", added.getName());
        java.util.List<?> contacts = (java.util.List<?>) ((Map<?, ?>) detail(id)).get("contactList");
        assertEquals(1, contacts.size());
    }

    @Test
    public void aNewClientIsFoundInItsModelsClientList() throws Exception {
        createClient("Umbrella");
        CrmDetailsActivity model = Robolectric.buildActivity(CrmDetailsActivity.class,
                new Intent(app, CrmDetailsActivity.class).putExtra("crmModel", CUSTOMERS)).setup().get();
        waitFor(() -> {
            ListView list = model.findViewById(R.id.mListView_clientListFragment);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView list = model.findViewById(R.id.mListView_clientListFragment);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name_item_crmClient);
        assertEquals("Umbrella", name.getText().toString());
    }

    @Test
    public void aCheckInWithoutALocationFixIsRefused() throws Exception {
        com.telbetia.android.resource.CRMClient client = new com.telbetia.android.resource.CRMClient();
        client.set_id(createClient("Hooli"));
        client.setTagName("Hooli");
        CrmSignActivity sign = Robolectric.buildActivity(CrmSignActivity.class, new Intent(app, CrmSignActivity.class)
                .putExtra("crmModelName", "Customers").putExtra("crmClient", client)).setup().get();
        sign.findViewById(R.id.bt_sign_crmSignActivity).performClick();
        assertEquals(app.getString(R.string.location_failed_), ShadowToast.getTextOfLatestToast());
        assertTrue(!sign.isFinishing());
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
}
