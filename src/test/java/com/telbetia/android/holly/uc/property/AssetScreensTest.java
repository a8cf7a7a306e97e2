package com.telbetia.android.holly.uc.property;

import static com.telbetia.android.holly.uc.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.MainTabActivity;
import com.telbetia.android.holly.uc.OfficeJobsTest;
import com.telbetia.android.holly.uc.PropertyTypeActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.Screens;
import com.telbetia.android.holly.uc.asset.AssetBillsActivity;
import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ProductInfoQuest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import standin.StandIn;

/**
 * Asset screens against the server stand-in: the stock-take of a fixed asset submitted by its
 * checker, rejected (a reason is required) and approved by the approver
 * (ProductInventoryListActivity, ProductInventoryActivity); an asset deleted from its details
 * screen (PropertyDetailNewActivity); the asset list filtered by a type picked from the type tree
 * (PropertyTypeActivity);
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

    /** Opens the projector's stock-take from its list, as the signed-in user. */
    private ProductInventoryActivity openStockTake() throws Exception {
        ProductInventoryListActivity list = Robolectric.buildActivity(ProductInventoryListActivity.class,
                new Intent(app, ProductInventoryListActivity.class).putExtra("productId", "as1")).setup().get();
        ListView rows = list.findViewById(R.id.mListView_ProductInventoryListActivity);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertFalse(collectText(rows.getAdapter().getView(0, null, rows)).contains("暂无盘点记录"));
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
        // the app sends the asset id under the key "" that the session overwrites (README): refused
        waitFor(() -> "资产不存在".equals(ShadowToast.getTextOfLatestToast()));
        details.findViewById(R.id.delete_property).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(details::isFinishing);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastConstant.DELETE_PROPERTY_SUCCESS.equals(i.getAction())));

        Map<?, ?> found = (Map<?, ?>) OfficeJobsTest.<Map<String, Object>>call(cb -> WorkOrderApi.getInstance().queryProducts("demo", "u1001", "test",
                new ProductInfoQuest(), 1, 2, cb));
        assertEquals(0, ((List<?>) found.get("assets")).size());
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
        waitFor(() -> "资产单据不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The input of the add form's fixed field whose label starts with the text. */
    private static EditText input(ViewGroup fields, String label) {
        for (int i = 0; i < fields.getChildCount(); i++) {
            View field = fields.getChildAt(i);
            if (collectText(field).replace("*", "").startsWith(label)) {
                return field.findViewById(R.id.et_desc_view_property);
            }
        }
        return null;
    }

    /** The views of the add form's field that only some kinds of field show, those on screen. */
    private static List<Integer> shownOwnViews(View field) {
        List<Integer> shown = new ArrayList<>();
        for (int id : new int[]{R.id.detail_info, R.id.tv_desc_select_property, R.id.property_detail_date_begin,
                R.id.property_detail_date_over, R.id.et_address_detil, R.id.radiobt_location1, R.id.radiobt_location2,
                R.id.tv_map_select, R.id.property_remark, R.id.tv_title_item_tv_delete}) {
            View view = field.findViewById(id);
            if (view != null && view.isShown()) {
                shown.add(id);
            }
        }
        return shown;
    }

    private static ListView assets(Activity list, int count) throws Exception {
        ListView rows = list.findViewById(R.id.mListView_customerPropertyActivity);
        waitFor(() -> rows.getAdapter().getCount() == count);
        return rows;
    }

    @Test
    public void aFixedAssetIsAddedFromItsTemplateRefusedForATakenSerialAndFoundByTheFilter() throws Exception {
        PropertyActivity menu = Robolectric.buildActivity(PropertyActivity.class).setup().get();
        menu.findViewById(R.id.ll_fixAsset).performClick();
        CustomerPropertyActivity list = Robolectric.buildActivity(CustomerPropertyActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        assets(list, 1);
        list.findViewById(R.id.tv_add_customerPropertyActivity).performClick();
        PropertyAddNewActivity add = Robolectric.buildActivity(PropertyAddNewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ViewGroup fields = add.findViewById(R.id.ll_field_perporty);
        waitFor(() -> fields.getChildCount() > 0);
        // each field shows only its own views: the user's member picker, the warranty's two dates,
        // the address's choice (one of 地图选点 / 省市区 checked as picked), the remark's box
        for (int i = 0; i < fields.getChildCount(); i++) {
            View field = fields.getChildAt(i);
            String name = ((TextView) field.findViewById(R.id.tv_name_view_property)).getText().toString();
            List<Integer> expected = name.equals(app.getString(R.string.using_personnel))
                    || name.equals(app.getString(R.string.customer_)) ? List.of(R.id.detail_info, R.id.tv_desc_select_property)
                    : name.equals(app.getString(R.string.warranty_date_)) ? List.of(R.id.property_detail_date_begin, R.id.property_detail_date_over)
                    : name.equals(app.getString(R.string.asset_address)) ? List.of(R.id.et_address_detil, R.id.radiobt_location1,
                            R.id.radiobt_location2, R.id.tv_map_select)
                    : name.equals(app.getString(R.string.Remarks)) ? List.of(R.id.property_remark) : List.of();
            assertEquals(name, expected, shownOwnViews(field));
            if (name.equals(app.getString(R.string.asset_address))) {
                field.findViewById(R.id.radiobt_location2).performClick();
                field.findViewById(R.id.radiobt_location1).performClick();
                assertFalse(((android.widget.RadioButton) field.findViewById(R.id.radiobt_location2)).isChecked());
                field.findViewById(R.id.tv_map_select).performClick();
                com.telbetia.android.resource.AttendanceLocation place = new com.telbetia.android.resource.AttendanceLocation();
                place.setLocationName("Futian Library");
                shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("location", place));
            }
        }
        View save = add.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify);
        save.performClick();
        assertFalse(add.isFinishing());
        input(fields, app.getString(R.string.asset_name)).setText("Laptop");
        input(fields, app.getString(R.string.serial_number_)).setText("PJ-1");
        save.performClick();
        waitFor(() -> app.getString(R.string.serial_number_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        input(fields, app.getString(R.string.serial_number_)).setText("LT-7");
        save.performClick();
        waitFor(add::isFinishing);
        ListView rows = assets(list, 2);
        assertTrue(collectText(rows.getAdapter().getView(1, null, rows)).contains("Laptop(LT-7)"));
        Asset laptop = (Asset) rows.getAdapter().getItem(1);
        assertEquals("0", laptop.getAddressType());
        assertEquals("Futian Library", laptop.getAddressData().get("locationName"));

        list.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        Intent filterOpened = shadowOf(list).getNextStartedActivity();
        PropertyConditionChooseActivity filter = Robolectric.buildActivity(PropertyConditionChooseActivity.class,
                filterOpened).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) filter.findViewById(R.id.property_choose_name)).setText("Lap");
        filter.findViewById(R.id.bt_comfirm_propertyChooseActivity).performClick();
        assertEquals("Lap", ((ProductInfoQuest) shadowOf(filter).getResultIntent().getSerializableExtra("info")).getName());
        shadowOf(list).receiveResult(filterOpened, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        rows = assets(list, 1);
        assertTrue(collectText(rows.getAdapter().getView(0, null, rows)).contains("Laptop(LT-7)"));
    }

    @Test
    public void theOlderAddFormSavesTheAsset() throws Exception {
        PropertyAddActivity add = Robolectric.buildActivity(PropertyAddActivity.class,
                new Intent(app, PropertyAddActivity.class).putExtra("classType", 2)).setup().get();
        TextView template = add.findViewById(R.id.property_detail_type_select);
        waitFor(() -> "标准资产".equals(template.getText().toString()));
        ((EditText) add.findViewById(R.id.property_detail_name)).setText("Laptop");
        ((EditText) add.findViewById(R.id.property_detail_silno)).setText("LT-7");
        add.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        waitFor(add::isFinishing);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastConstant.ADD_PROPERTY_SUCCESS.equals(i.getAction())));
        Map<?, ?> found = (Map<?, ?>) OfficeJobsTest.<Map<String, Object>>call(cb -> WorkOrderApi.getInstance().queryProducts("demo", "u1001", "test",
                new ProductInfoQuest(), 1, 2, cb));
        assertTrue(((List<?>) found.get("assets")).stream().anyMatch(a -> "LT-7".equals(((Asset) a).getSeriNo())));
    }

    @Test
    public void aCustomerTappedAwayOnTheAddFormIsNotSaved() throws Exception {
        PropertyActivity menu = Robolectric.buildActivity(PropertyActivity.class).setup().get();
        menu.findViewById(R.id.ll_fixAsset).performClick();
        CustomerPropertyActivity list = Robolectric.buildActivity(CustomerPropertyActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        assets(list, 1);
        list.findViewById(R.id.tv_add_customerPropertyActivity).performClick();
        PropertyAddNewActivity add = Robolectric.buildActivity(PropertyAddNewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ViewGroup fields = add.findViewById(R.id.ll_field_perporty);
        waitFor(() -> fields.getChildCount() > 0);
        View customer = null;
        for (int i = 0; i < fields.getChildCount(); i++) {
            if (collectText(fields.getChildAt(i)).replace("*", "").startsWith(app.getString(R.string.customer_))) {
                customer = fields.getChildAt(i);
            }
        }
        // Contoso is picked, then its tag is tapped away
        customer.findViewById(R.id.tv_desc_select_property).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("crmClient", "[{\"_id\":\"c0\",\"tagName\":\"Contoso\"}]"));
        ViewGroup tags = customer.findViewById(R.id.detail_info);
        assertEquals(1, tags.getChildCount());
        tags.getChildAt(0).performClick();
        assertEquals(0, tags.getChildCount());
        input(fields, app.getString(R.string.asset_name)).setText("Laptop");
        add.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        waitFor(add::isFinishing);
        ListView rows = assets(list, 2);
        assertEquals("", ((Asset) rows.getAdapter().getItem(1)).getTagId());
    }

    @Test
    public void theFilterRestoreAlsoDropsThePickedQuoteEngineer() throws Exception {
        PropertyConditionChooseActivity filter = Robolectric.buildActivity(PropertyConditionChooseActivity.class,
                new Intent(app, PropertyConditionChooseActivity.class).putExtra("classType", 1)
                        .putExtra("productInfoQuest", new ProductInfoQuest())).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        filter.findViewById(R.id.tv_quotEngineer_propertyChooseActivity).performClick();
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("type", 1).putExtra("_id", "u1002").putExtra("title", "Bob"));
        filter.findViewById(R.id.bt_restore_propertyChooseActivity).performClick();
        filter.findViewById(R.id.bt_comfirm_propertyChooseActivity).performClick();
        ProductInfoQuest sent = (ProductInfoQuest) shadowOf(filter).getResultIntent().getSerializableExtra("info");
        assertEquals("", sent.getQuotEngineer());
        assertEquals("", sent.getQuoTengineerName());
    }

    @Test
    public void theFilterWhoseTemplatesFailedToLoadStillRestoresAndConfirms() throws Exception {
        ServerConfig.webServiceUrl = "http://127.0.0.1:1/"; // setUp points it back at the stand-in
        PropertyConditionChooseActivity filter = Robolectric.buildActivity(PropertyConditionChooseActivity.class,
                new Intent(app, PropertyConditionChooseActivity.class).putExtra("classType", 1)
                        .putExtra("productInfoQuest", new ProductInfoQuest())).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        filter.findViewById(R.id.bt_restore_propertyChooseActivity).performClick();
        filter.findViewById(R.id.bt_comfirm_propertyChooseActivity).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
    }

    @Test
    public void aFixedAssetFilterForDonatedAssetsReopensShowingDonated() throws Exception {
        ProductInfoQuest donated = new ProductInfoQuest();
        donated.setSource(4);
        PropertyConditionChooseActivity filter = Robolectric.buildActivity(PropertyConditionChooseActivity.class,
                new Intent(app, PropertyConditionChooseActivity.class).putExtra("classType", 2)
                        .putExtra("productInfoQuest", donated)).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.donation_source), ((TextView) filter.findViewById(R.id.tv_from)).getText().toString());
    }

    /** Bob saves the product (type tp1) as the asset screens do, and the server has answered. */
    private static void saveAsBob(int kind, Map<String, Object> product) throws InterruptedException {
        OfficeJobsTest.<String>call(cb -> WorkOrderApi.getInstance().saveProduct("demo", "u1002", "tp1", kind, product, cb));
    }

    @Test
    public void myAssetsListTheAssetsInMyUse() throws Exception {
        MainTabActivity main = Screens.home("alice");
        main.findViewById(R.id.ll_muProduct_mineFragment).performClick();
        CustomerPropertyActivity mine = Robolectric.buildActivity(CustomerPropertyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ListView rows = assets(mine, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_add_customerPropertyActivity).getVisibility());
        String projector = collectText(rows.getAdapter().getView(0, null, rows));
        assertTrue(projector.contains("Projector(PJ-1)"));
        assertFalse(projector.contains("负责人"));
        ArrayList<View> empty = new ArrayList<>();
        mine.getWindow().getDecorView().findViewsWithText(empty, app.getString(R.string.no_assets_message),
                View.FIND_VIEWS_WITH_TEXT);
        assertTrue(empty.isEmpty());

        // a pull down on the list reloads it: a laptop handed to Alice and Carol since shows
        Map<String, Object> laptop = new HashMap<>();
        laptop.put("method", "AddProduct");
        laptop.put("productName", "Laptop");
        laptop.put("assignee", java.util.Arrays.asList("u1001", "u1003"));
        saveAsBob(2, laptop);
        int[] at = new int[2];
        rows.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            mine.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], at[0] + 10, at[1] + 5 + step[1], 0));
        }
        assets(mine, 2);

        // Carol, no admin, has the laptop only and no 添加
        MainTabActivity carols = Screens.home("carol");
        carols.findViewById(R.id.ll_muProduct_mineFragment).performClick();
        CustomerPropertyActivity carol = Robolectric.buildActivity(CustomerPropertyActivity.class,
                shadowOf(carols).getNextStartedActivity()).setup().get();
        rows = assets(carol, 1);
        assertTrue(collectText(rows.getAdapter().getView(0, null, rows)).contains("Laptop"));
        assertEquals(View.GONE, carol.findViewById(R.id.tv_add_customerPropertyActivity).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAssetPickersListSearchAndReturnThePickedAssets() throws Exception {
        Map<String, Object> laptop = new HashMap<>();
        laptop.put("method", "AddProduct");
        laptop.put("productName", "Laptop");
        laptop.put("seriNo", "LT-7");
        saveAsBob(1, laptop);

        // a task's picker: my assets first, a search looks through all
        ProPertySearchActivity search = Robolectric.buildActivity(ProPertySearchActivity.class,
                new Intent(app, ProPertySearchActivity.class).putExtra("type", 0).putExtra("target", "t9")).setup().get();
        ListView found = search.findViewById(R.id.mListView_projectActivity);
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertTrue(collectText(found.getAdapter().getView(0, null, found)).contains("Projector"));
        ((EditText) search.findViewById(R.id.et_search_projectActivity)).setText("LT");
        waitFor(() -> found.getAdapter().getCount() == 1
                && collectText(found.getAdapter().getView(0, null, found)).contains("Laptop"));
        found.performItemClick(null, 0, 0);
        search.findViewById(R.id.tv_comfirm_productSelectActivity).performClick();
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("t9", picked.getStringExtra("target"));
        assertEquals("Laptop", JSON.parseArray(picked.getStringExtra("asset"), Asset.class).get(0).getProductName());

        // a work order list's picker: searched by the server
        AssetsSelectActivity select = Robolectric.buildActivity(AssetsSelectActivity.class).setup().get();
        ListView rows = select.findViewById(R.id.mListView_assetSelectActivity);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        EditText keyword = select.findViewById(R.id.et_input_assetSelectActivity);
        keyword.setText("PJ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        select.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        assertEquals("as1", JSON.parseArray(shadowOf(select).getResultIntent().getStringExtra("asset"), Asset.class)
                .get(0).get_id());

        // a new work order's picker: the assets of the template's kind
        PropertySelectActivity sheet = Robolectric.buildActivity(PropertySelectActivity.class,
                new Intent(app, PropertySelectActivity.class).putExtra("ziChanType", 1)).setup().get();
        ListView kind = sheet.findViewById(R.id.mListView_PropertySelectActivity);
        waitFor(() -> kind.getAdapter().getCount() == 1);
        kind.performItemClick(null, 0, 0);
        assertEquals("LT-7", JSON.parseObject(shadowOf(sheet).getResultIntent().getStringExtra("asset"), Asset.class)
                .getSeriNo());
    }

    @Test
    public void theAssetTypeTreeShowsTwoLevelsAndItsPickFiltersTheFixedAssets() throws Exception {
        PropertyActivity menu = Screens.tile(Screens.home("alice"), app.getString(R.string.Asset), PropertyActivity.class);
        menu.findViewById(R.id.ll_fixAsset).performClick();
        CustomerPropertyActivity list = Robolectric.buildActivity(CustomerPropertyActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = assets(list, 1);
        String projector = collectText(rows.getAdapter().getView(0, null, rows));
        assertTrue(projector.contains(app.getString(R.string.asset_template_label) + "标准资产\n"));
        assertTrue(projector.contains(app.getString(R.string.customer) + "Contoso\n"));
        list.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        Intent filterOpened = shadowOf(list).getNextStartedActivity();
        PropertyConditionChooseActivity filter = Robolectric.buildActivity(PropertyConditionChooseActivity.class,
                filterOpened).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        filter.findViewById(R.id.tv_assetType_select).performClick();
        Intent treeOpened = shadowOf(filter).getNextStartedActivityForResult().intent;
        PropertyTypeActivity tree = Robolectric.buildActivity(PropertyTypeActivity.class, treeOpened).setup().get();
        ListView types = tree.findViewById(R.id.lv_pro_type);
        assertEquals(2, types.getAdapter().getCount());
        types.getAdapter().getView(1, null, types).findViewById(R.id.ll_pro_type).performClick();
        assertEquals(1, types.getAdapter().getCount());
        types.performItemClick(null, 0, 0);
        assertEquals("车辆->轿车", shadowOf(tree).getResultIntent().getStringExtra("paths"));
        shadowOf(filter).receiveResult(treeOpened, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
        filter.findViewById(R.id.bt_comfirm_propertyChooseActivity).performClick();
        shadowOf(list).receiveResult(filterOpened, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assets(list, 0);
    }
}
