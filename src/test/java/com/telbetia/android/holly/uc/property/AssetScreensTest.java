package com.telbetia.android.holly.uc.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.PropertyTypeActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.asset.AssetBillsActivity;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ProductInfoQuest;
import com.telbetia.android.resource.PropertyType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import standin.StandIn;

/**
 * Asset screens against the server stand-in: the stock-take of a fixed asset submitted by its
 * checker, rejected (a reason is required) and approved by the approver
 * (ProductInventoryListActivity, ProductInventoryActivity); an asset deleted from its details
 * screen (PropertyDetailNewActivity); an asset type picked from the type tree (PropertyTypeActivity);
 * an asset document opened (AssetBillsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AssetScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.startFor(app).reset();
        ServerConfig.loadServerConfig();
        loginAs("u1001");
    }

    private void loginAs(String id) {
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("account", "demo")
                .putString("id", id).putString("mepsessionid", "test").commit();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the projector's stock-take from its list, as the signed-in user. */
    private ProductInventoryActivity openStockTake() throws Exception {
        ProductInventoryListActivity list = Robolectric.buildActivity(ProductInventoryListActivity.class,
                new Intent(app, ProductInventoryListActivity.class).putExtra("productId", "as1")).setup().get();
        ListView rows = list.findViewById(R.id.mListView_ProductInventoryListActivity);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        ProductInventoryActivity sheet = Robolectric.buildActivity(ProductInventoryActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ViewGroup fields = sheet.findViewById(R.id.ll_field_ProductInventoryActivity);
        waitFor(() -> fields.getChildCount() > 0);
        return sheet;
    }

    private static void submit(ProductInventoryActivity sheet) throws Exception {
        sheet.findViewById(R.id.bt1_ProductInventoryActivity).performClick();
        waitFor(sheet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
    }

    @Test
    public void aStockTakeIsSubmittedRejectedWithAReasonThenApproved() throws Exception {
        ProductInventoryActivity sheet = openStockTake();
        TextView submit = sheet.findViewById(R.id.bt1_ProductInventoryActivity);
        assertEquals(app.getString(R.string.submit), submit.getText().toString());
        submit(sheet);

        loginAs("u1002");
        sheet = openStockTake();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bt2_ProductInventoryActivity).getVisibility());
        sheet.findViewById(R.id.bt2_ProductInventoryActivity).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.bt_comfirm_CommonEditTextViewDialog).performClick();
        assertEquals(app.getString(R.string.enter_rejection_reason), ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.et_content_CommonEditTextViewDialog)).setText("Label missing");
        reason.findViewById(R.id.bt_comfirm_CommonEditTextViewDialog).performClick();
        waitFor(sheet::isFinishing);

        loginAs("u1001");
        submit(openStockTake());
        loginAs("u1002");
        submit(openStockTake());
        sheet = openStockTake();
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_bt_ProductInventoryActivity).getVisibility());
        assertTrue(collectText(sheet.findViewById(R.id.ll_field_ProductInventoryActivity)).contains(app.getString(R.string.approved)));
    }

    private static String collectText(View root) {
        StringBuilder text = new StringBuilder();
        if (root instanceof TextView) {
            text.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                text.append(collectText(((ViewGroup) root).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAssetIsDeletedFromItsDetailsScreen() throws Exception {
        PropertyDetailNewActivity details = Robolectric.buildActivity(PropertyDetailNewActivity.class,
                new Intent(app, PropertyDetailNewActivity.class).putExtra("id", "as1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.delete_property).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(details::isFinishing);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastConstant.DELETE_PROPERTY_SUCCESS.equals(i.getAction())));

        Object[] answer = new Object[1];
        WorkOrderApi.getInstance().queryProducts("demo", "u1001", "test", new ProductInfoQuest(), 1, 2,
                new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, Map<String, Object> value) {
                        answer[0] = value.get("assets");
                    }

                    @Override
                    public void onFailure(int index, String reason) {
                        answer[0] = reason;
                    }
                });
        waitFor(() -> answer[0] != null);
        assertEquals(0, ((List<?>) answer[0]).size());
    }

    @Test
    public void anAssetDocumentShowsTheAssetAndAnUnknownOneIsRefused() throws Exception {
        AssetBillsActivity bill = Robolectric.buildActivity(AssetBillsActivity.class,
                new Intent(app, AssetBillsActivity.class).putExtra("assetBillId", "ab1")).setup().get();
        TextView name = bill.findViewById(R.id.tv_assetName_assetBillActivity);
        waitFor(() -> "Projector".equals(name.getText().toString()));
        assertEquals("PJ-1", ((TextView) bill.findViewById(R.id.tv_assetSerial_assetBillActivity)).getText().toString());

        Robolectric.buildActivity(AssetBillsActivity.class,
                new Intent(app, AssetBillsActivity.class).putExtra("assetBillId", "ab9")).setup();
        waitFor(() -> "No such asset document".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PropertyType type(String id, String name, boolean root, String... children) {
        PropertyType type = new PropertyType();
        type.set_id(id);
        type.setName(name);
        type.setIsRoot(String.valueOf(root));
        type.setMembers(new ArrayList<>(Arrays.asList(children)));
        return type;
    }

    @Test
    public void aTypeIsPickedFromTheTypeTreeWithItsPath() {
        List<PropertyType> types = new ArrayList<>(Arrays.asList(type("t1", "Office", true, "t2"),
                type("t2", "Printer", false, "t3"), type("t3", "Laser", false), type("t4", "Vehicle", true)));
        PropertyTypeActivity picker = Robolectric.buildActivity(PropertyTypeActivity.class,
                new Intent(app, PropertyTypeActivity.class).putExtra("typeList", (Serializable) types)).setup().get();
        ListView list = picker.findViewById(R.id.lv_pro_type);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_pro_type).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_pro_type).performClick();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("t3", picked.getStringExtra("id"));
        assertEquals("Office->Printer->Laser", picked.getStringExtra("paths"));
    }
}
