/*
 * Lets the user search and filter assets, then returns the chosen asset to the caller as JSON. The
 * asset kind comes from the "ziChanType" extra. Each load sends the current keyword, template id
 * and type id to queryProductListBySheet. One response fills three lists: the assets shown in the
 * list, and the templates and categories offered by the two filter pickers. The search key and the
 * confirm button both reload with whatever keyword and filters are stored at that moment. The
 * filter panel and the list swap visibility. Tapping a row ends the screen with RESULT_OK and the
 * asset under the "asset" extra.
 */
package com.telbetia.android.holly.uc.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.linkage.LinkagePopup;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AssetTemplate;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertySelectActivity extends UcBaseActivity {

    private UserInfo userInfo;
    private int chanType = 0;//资产类型，来自 ziChanType 参数
    private String keyword = "";//搜索关键字；
    /**
     * An empty string means no template filter; both the restore button and the picker's first
     * option reset it to "".
     */
    private String templateId = "";
    /**
     * Empty means no category filter; otherwise it holds the id of the deepest category chosen in
     * the linkage popup.
     */
    private String typeId = "";

    private EditText et_input; //搜索框
    private LinearLayout ll_filter;//过滤框容器
    private TextView tv_filter_propertyModel,tv_filter_propertyType;//过滤内容
    private ListView mListView;

    private List<Asset> assets;
    /**
     * Refilled on each successful load, so the template and category choices always come from the
     * most recent response.
     */
    private List<AssetTemplate> assetTemplates;
    private List<PropertyType> propertyTypes;
    private AssetAdapter adapter;


    private void initData() {
        this.userInfo = ((UCApplication) UCApplication.getAppContext())
                .getUserInfo();
        assets = new ArrayList<>();
        assetTemplates = new ArrayList<>();
        propertyTypes = new ArrayList<>();
        // Defaults to 0 when the caller passes no "ziChanType".
        chanType = getIntent().getIntExtra("ziChanType", 0);
        initViews();
        // initViews runs first so the adapter exists before the load callback notifies it.
        loadAssets();
    }

    private void loadAssets() {
        showProgress(getResources().getString(R.string.please_wait),false);
        WorkOrderApi.getInstance().queryProductListBySheet(userInfo.getAccount(), userInfo.getId(), chanType, keyword, templateId, typeId, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, final Map<String, Object> item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // These unchecked casts rely on the response map holding lists under
                        // "list", "templateMap" and "productClassList", and an integer under
                        // "totalNum".
                        List<Asset> assetList = (List<Asset>) item.get("list");
                        List<AssetTemplate> templateList = (List<AssetTemplate>) item.get("templateMap");
                        List<PropertyType> propertyTypeList = (List<PropertyType>) item.get("productClassList");
                        int totalNum = (int) item.get("totalNum");

                        // All three lists are cleared before adding, so a reload replaces the
                        // earlier results instead of appending to them.
                        assets.clear();
                        assetTemplates.clear();
                        propertyTypes.clear();

                        assets.addAll(assetList);
                        assetTemplates.addAll(templateList);
                        propertyTypes.addAll(propertyTypeList);

                        // Only the asset list has an adapter; the template and category lists are
                        // read when their pickers open.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int index, final String error) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(error);
                    }
                });
            }
        });
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout ll_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.select_asset));

        et_input = (EditText) findViewById(R.id.et_input_PropertySelectActivity);

        ImageView img_filter = (ImageView) findViewById(R.id.img_filter_PropertySelectActivity);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter_PropertySelectActivity);
        tv_filter_propertyModel = (TextView) findViewById(R.id.tv_filter_propertyModel_PropertySelectActivity);
        tv_filter_propertyType = (TextView) findViewById(R.id.tv_filter_propertyType_PropertySelectActivity);
        Button bt_restore = (Button) findViewById(R.id.bt_restore_PropertySelectActivity);
        Button bt_comfirm = (Button) findViewById(R.id.bt_comfirm_PropertySelectActivity);
        View view_shadow = findViewById(R.id.view_shadow_PropertySelectActivity);

        mListView = (ListView) findViewById(R.id.mListView_PropertySelectActivity);

        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; returning false for any other
                // action leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text is stored, and the existing template and category filters
                    // still apply to the new search.
                    keyword = et_input.getText().toString().trim();
                    CommonUtils.hideKeyboard(et_input);
                    loadAssets();
                    return true;
                }
                return false;
            }
        });

        adapter = new AssetAdapter(this,assets,R.layout.item_contract);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Asset asset = assets.get(position);

                // The whole asset is serialized with fastjson into a string extra, so the caller
                // must parse it back.
                setResult(RESULT_OK, new Intent().putExtra("asset", JSON.toJSONString(asset)));
                finish();
            }
        });



        FilterClickListener _Cl = new FilterClickListener();
        ll_back.setOnClickListener(_Cl);
        img_filter.setOnClickListener(_Cl);
        tv_filter_propertyModel.setOnClickListener(_Cl);
        tv_filter_propertyType.setOnClickListener(_Cl);
        bt_restore.setOnClickListener(_Cl);
        bt_comfirm.setOnClickListener(_Cl);
        view_shadow.setOnClickListener(_Cl);

    }

    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.img_filter_PropertySelectActivity:
                    // Toggles between the filter panel and the list, so these branches never show
                    // both at once.
                    if (ll_filter.getVisibility() == View.GONE) {
                        ll_filter.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        ll_filter.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_filter_propertyModel_PropertySelectActivity:
                    // Before the first successful load the template list is empty, so the picker
                    // is not opened and a notice is shown instead.
                    if (assetTemplates.size() == 0) {
                        showToast(getResources().getString(R.string.no_asset_templates));
                        return;
                    }
                    // Position 0 is a "select" placeholder, so a template at list index i sits at
                    // picker position i+1. For example, choosing position 2 selects
                    // assetTemplates.get(1).
                    List<String> selection = new ArrayList<>();
                    selection.add(getResources().getString(R.string.select_1));
                    for (AssetTemplate item : assetTemplates) {
                        selection.add(item.getTemplateName());
                    }
                    CommonUtils.showOptionPicker(PropertySelectActivity.this, selection, 0, new PickerCallback() {
                        @Override
                        public void onSelected(int index, int i1, int i2, View view) {
                            // Choosing the placeholder clears the template filter and its label.
                            if (index == 0) {
                                templateId = "";
                                tv_filter_propertyModel.setText("");
                            } else {
                                AssetTemplate assetTemplate = assetTemplates.get(index - 1);
                                templateId = assetTemplate.get_id();
                                tv_filter_propertyModel.setText(assetTemplate.getTemplateName());
                            }

                        }

                        @Override
                        public void onCancel() {
                            ListenerHelper.attachListener(this);
                        }
                    });
                    break;
                case R.id.tv_filter_propertyType_PropertySelectActivity:
                    if (propertyTypes.size() == 0) {
                        showToast(getResources().getString(R.string.no_asset_types));
                        return;
                    }
                    // Each category becomes a LinkageSource with its id, name and members. An
                    // empty isRoot gives false; otherwise Boolean.parseBoolean applies, so "true"
                    // in any letter case gives true and every other text gives false.
                    List<LinkageSource> linkageSources = new ArrayList<>();
                    for (PropertyType propertyType : propertyTypes) {
                        LinkageSource linkageSource = new LinkageSource();
                        linkageSource.set_id(propertyType.get_id());
                        linkageSource.setIsRoot(TextUtils.isEmpty(propertyType.getIsRoot()) ? false : Boolean.parseBoolean(propertyType.getIsRoot()));
                        linkageSource.getMemberList().addAll(propertyType.getMembers());
                        linkageSource.setName(propertyType.getName());
                        linkageSources.add(linkageSource);
                    }
                    //显示资产类别选择弹窗
                    LinkagePopup linkagePopup = new LinkagePopup(PropertySelectActivity.this, getResources().getString(R.string.asset_category), linkageSources, new ArrayList<>(), 0, false, new LinkagePopup.SelectCallback() {
                        @Override
                        public void onSelected(List<LinkageSource> selectedSources) {
                            // The last entry of the selected chain is the deepest level picked.
                            // For a chain of a parent and its child, typeId becomes the child's
                            // id.
                            LinkageSource linkageSource = selectedSources.get(selectedSources.size() - 1);
                            typeId = linkageSource.get_id();
                            tv_filter_propertyType.setText(linkageSource.getName());
                        }
                    });
                    // Shown anchored to the bottom centre of the window's decor view.
                    linkagePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.bt_restore_PropertySelectActivity:
                    // Restore only clears the stored ids and labels; the list is not reloaded
                    // until confirm is pressed.
                    templateId = ""; typeId = "";
                    tv_filter_propertyModel.setText("");
                    tv_filter_propertyType.setText("");
                    break;
                case R.id.bt_comfirm_PropertySelectActivity:
                    ll_filter.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The keyword is re-read here, so text typed without pressing the search key
                    // is also applied together with the filters.
                    keyword = et_input.getText().toString().trim();
                    loadAssets();
                    break;
                case R.id.view_shadow_PropertySelectActivity:
                    // Tapping the shade just closes the panel; any filter changes stay stored but
                    // are not applied until the next load.
                    ll_filter.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private class AssetAdapter extends ViewHolderAdapter<Asset> {

        public AssetAdapter(Context context, List<Asset> dataList, int itemViewLayoutId) {
            super(context, dataList, itemViewLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int index, Asset item) {
            TextView tv_item_name = (TextView) holder.findView(R.id.tv_item_name);
            TextView tv_item_no = (TextView) holder.findView(R.id.tv_item_no);
            TextView tv_item_location = (TextView) holder.findView(R.id.tv_item_location);
            tv_item_name.setText(item.getProductName());
            // The serial-number label is used as a prefix, followed directly by the value.
            tv_item_no.setText(getResources().getString(R.string.serial_number_label) + item.getSeriNo());
            tv_item_location.setText(item.getWholeAddress());
            // The location row is hidden when the address is null or empty, so rows without an
            // address take less height.
            tv_item_location.setVisibility(TextUtils.isEmpty(item.getWholeAddress()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_select);
        initData();
    }


}
