/*
 * Lets the user edit asset filter criteria held in a ProductInfoQuest from the intent, and returns
 * the edited object as the "info" result. On create it builds the views, then asks the server for
 * templates, category types and financial units; when these arrive on the main thread, fillForm
 * copies the criteria into the form and adds one CustomFieldView per queryable custom field.
 * Pickers and child activities write choices straight into productInfo, while typed text and
 * custom field values are copied in only on confirm. customFields and fieldsLayout's children
 * share one order, which the member-result handler relies on.
 */
package com.telbetia.android.holly.uc.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.PropertyTypeActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.CustomFieldSource;
import com.telbetia.android.holly.uc.view.autofield.CustomFieldView;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.holly.uc.worksheet.AppointSelectMemberActivity;
import com.telbetia.android.resource.AssetTemplate;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.ProductInfoQuest;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyConditionChooseActivity extends UcBaseActivity {

    /**
     * Free-text inputs; their contents reach productInfo only when the confirm button is pressed,
     * so text typed and then abandoned with back is never saved.
     */
    private EditText nameEdit,productNoEdit,serialNoEdit,mapEdit,originalValueEdit,repairDateEdit;
    /**
     * Display-only views filled from productInfo; most open a picker or child activity when
     * clicked, and that picker writes the matching productInfo field at selection time, not on
     * confirm.
     */
    private TextView typeView,tagView,categoryView,modelView,sourceView,departmentView,assigneeView,stateView,
            companyView,repairDateOverView,beginDateView,serviceEngineerView,quotEngineerView;
    /**
     * Holds one CustomFieldView per entry of customFields, added in the same order, so child i
     * always shows customFields.get(i).
     */
    private LinearLayout fieldsLayout;
    /**
     * Session user whose account, id and session id are sent with the product query.
     */
    private UserInfo userInfo;
    /**
     * Read from the "classType" extra with a default of 0; only 1 and 2 change labels, hidden rows
     * and source choices, so any other value shows every row with the layout's own titles and a
     * source click does nothing.
     */
    private int classType;

    /**
     * The criteria object received in the intent; it is edited in place and sent back whole as the
     * "info" extra, so it must be non-null before fillForm runs.
     */
    private ProductInfoQuest productInfo;
    /**
     * Converted, queryable custom fields of the current template; replaced whenever the form is
     * rebuilt and read on confirm to build the config list.
     */
    private List<MyCustomField> customFields = new ArrayList<>();
    /**
     * Template list from the server; its order fixes the type picker, where picker index i maps to
     * templates.get(i - 1) because index 0 is the placeholder.
     */
    private List<AssetTemplate> templates;
    /**
     * Category types from the server, passed unchanged to PropertyTypeActivity when the category
     * row is clicked.
     */
    private List<PropertyType> propertyTypes;
    /**
     * Financial unit id to display name, from the server's "unitMap"; the company picker lists its
     * entries and fillForm looks up names by id.
     */
    private Map<String, String> financialUnits;
    /**
     * Starts as an empty template, so before any match or after choosing the placeholder, the
     * custom fields come from an empty AssetTemplate.
     */
    private AssetTemplate selectedTemplate = new AssetTemplate();

    private void hideInputMethod() {
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both checks are needed: with no focused view there is no window token to hide from, and
        // calling getCurrentFocus() on null would throw.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * Views must be bound before loading, because the load callback calls fillForm, which writes
     * into every view field set here.
     */
    private void initData() {
        initViews();
        loadProductInfo();
    }

    private void loadProductInfo() {
        // The progress dialog stays up until either callback dismisses it; passing false as the
        // second argument is the same on every call in this class.
        showProgress(getResources().getString(R.string.please_wait), false);
        // The classType from the intent is sent with the query, so the returned templates, types
        // and units depend on which class this screen was opened for.
        WorkOrderApi.getInstance().queryProduct(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(),
                classType, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, Map<String, Object> item) {
                        // The callback may arrive off the main thread; the whole result is handled
                        // inside runOnMainThread because fillForm touches views.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The item map is expected to carry three entries,
                                // "productClassList", "templateMap" and "unitMap"; the casts are
                                // unchecked, so a value of another type fails only when it is
                                // used.
                                List<PropertyType> ptList = (List<PropertyType>) item.get("productClassList");
                                List<AssetTemplate> ptAssets = (List<AssetTemplate>) item.get("templateMap");
                                Map<String, String> utMap = (Map<String, String>) item.get("unitMap");
                                // The lists are cleared and refilled rather than replaced, so they
                                // must be non-null, which onCreate guarantees by creating them
                                // before initData.
                                propertyTypes.clear();
                                templates.clear();
                                financialUnits.clear();
                                propertyTypes.addAll(ptList);
                                templates.addAll(ptAssets);
                                financialUnits.putAll(utMap);
                                // Runs only after all three collections are refilled, since
                                // fillForm reads templates and financialUnits to resolve the type
                                // name and company name.
                                fillForm(productInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // On failure the form is not filled, so the views keep their
                                // layout defaults while productInfo still holds the original
                                // criteria.
                                showToast(message);

                            }
                        });
                    }
                });
    }



    /**
     * Binds views, adjusts labels and visibility by classType, and routes every clickable view to
     * a single ChooseClickListener.
     */
    private void initViews() {

        // The title bar is an included layout, so its title and back button are looked up inside
        // it rather than on the activity.
        View titleBar = findViewById(R.id.publicTitle);
        ((TextView) titleBar.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.asset_filter));
        LinearLayout backLayout = (LinearLayout) titleBar.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);

        typeView = (TextView) findViewById(R.id.property_choose_type);
        nameEdit= (EditText) findViewById(R.id.property_choose_name);
        LinearLayout assetNoLayout= (LinearLayout) findViewById(R.id.ll_assetNo_propertChooseActivity);
        productNoEdit= (EditText) findViewById(R.id.et_productNo);
        serialNoEdit= (EditText) findViewById(R.id.property_choose_serino);
        tagView= (TextView) findViewById(R.id.et_tagname_select);
        LinearLayout assetTypeLayout= (LinearLayout) findViewById(R.id.ll_asset_type_propertChooseActivity);
        categoryView= (TextView) findViewById(R.id.tv_assetType_select);
        modelView= (TextView) findViewById(R.id.et_unit_type);
        sourceView= (TextView) findViewById(R.id.tv_from);
        LinearLayout departLayout= (LinearLayout) findViewById(R.id.ll_usesdepart_propertyChooseActivity);
        TextView departTextView= (TextView) findViewById(R.id.tv_usesdepart_title_propertyChooseActivity);
        departmentView= (TextView) findViewById(R.id.tv_usesdepart);
        LinearLayout assginLayout= (LinearLayout) findViewById(R.id.ll_assginee_propertyChooseActivity);
        TextView assginTextView= (TextView) findViewById(R.id.tv_assginee_title_propertyChooseActivity);
        assigneeView = (TextView) findViewById(R.id.tv_assginee_propertyChooseActivity);
        serviceEngineerView = (TextView) findViewById(R.id.tv_serviceEngineer_propertyChooseActivity);
        quotEngineerView = (TextView) findViewById(R.id.tv_quotEngineer_propertyChooseActivity);
        beginDateView = (TextView) findViewById(R.id.property_detail_repair_date_begin);
        repairDateOverView = (TextView) findViewById(R.id.property_detail_repair_date_over);
        mapEdit = (EditText) findViewById(R.id.et_map_select);
        LinearLayout stateLayout= (LinearLayout) findViewById(R.id.ll_property_state);
        stateView = (TextView) findViewById(R.id.tv_state_property);
        LinearLayout companyLayout= (LinearLayout) findViewById(R.id.ll_company_propertyChooseActivity);
        companyView = (TextView) findViewById(R.id.tv_company_propertyChooseActivity);
        LinearLayout originalValueLayout= (LinearLayout) findViewById(R.id.ll_original_value);
        originalValueEdit = (EditText) findViewById(R.id.et_original_value);
        repairDateEdit = (EditText) findViewById(R.id.property_detail_repair_date);
        fieldsLayout= (LinearLayout) findViewById(R.id.ll_fields_propertChooseActivity);//自定义view追加个字段
        Button confirmButton= (Button) findViewById(R.id.bt_comfirm_propertyChooseActivity);
        Button restoreButton= (Button) findViewById(R.id.bt_restore_propertyChooseActivity);

        // For class 1 the department and assignee rows get "responsible" titles but are then
        // hidden, together with the asset number, state, company and original value rows; setting
        // their titles first keeps them correct if they are shown again.
        if(classType==1){
            departTextView.setText(getResources().getString(R.string.responsible_department));
            assginTextView.setText(getResources().getString(R.string.responsible_engineer));
            departLayout.setVisibility(View.GONE);
            assginLayout.setVisibility(View.GONE);
            assetNoLayout.setVisibility(View.GONE);
            stateLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.GONE);
            originalValueLayout.setVisibility(View.GONE);
        }else if(classType==2){
            // For class 2 all rows stay visible and only the department and assignee titles change
            // to the "using" wording.
            departTextView.setText(getResources().getString(R.string.using_department));
            assginTextView.setText(getResources().getString(R.string.using_personnel));
        }


        // One listener instance serves every clickable view; it tells them apart by view id in
        // onClick.
        ChooseClickListener chooseClickListener=new ChooseClickListener();
        backLayout.setOnClickListener(chooseClickListener);
        typeView.setOnClickListener(chooseClickListener);
        categoryView.setOnClickListener(chooseClickListener);
        sourceView.setOnClickListener(chooseClickListener);
        departmentView.setOnClickListener(chooseClickListener);
        assigneeView.setOnClickListener(chooseClickListener);
        serviceEngineerView.setOnClickListener(chooseClickListener);
        quotEngineerView.setOnClickListener(chooseClickListener);
        beginDateView.setOnClickListener(chooseClickListener);
        repairDateOverView.setOnClickListener(chooseClickListener);
        stateView.setOnClickListener(chooseClickListener);
        companyView.setOnClickListener(chooseClickListener);
        confirmButton.setOnClickListener(chooseClickListener);
        restoreButton.setOnClickListener(chooseClickListener);


    }

    /**
     * Copies productInfo into the form, then rebuilds the custom field views from the matching
     * template. It relies on templates and financialUnits having been loaded first.
     */
    private void fillForm(ProductInfoQuest productInfo) {
        for (AssetTemplate temp: templates){
            // getTypeID() is the receiver of equals, so it must be non-null; the first template
            // with the same id wins, and if none matches, selectedTemplate and the type text stay
            // as they were.
            if (productInfo.getTypeID().equals(temp.get_id())){
               typeView.setText(temp.getTemplateName());
               this.selectedTemplate=temp;
               break;
            }
        }

        nameEdit.setText(productInfo.getName());
        productNoEdit.setText(productInfo.getProductNo());
        serialNoEdit.setText(productInfo.getSeriNo());
        tagView.setText(productInfo.getTagName());
        categoryView.setText(productInfo.getEquipmentCategoryName());
        modelView.setText(productInfo.getProductModel());
        // Source codes 1 and 2 belong to the class-1 picker and 3 to 6 to the class-2 picker; any
        // other code, such as 0 after choosing the placeholder, leaves the text as it was.
        if (productInfo.getSource() == 1) {
            sourceView.setText(getResources().getString(R.string.purchased_from_us));
        } else if (productInfo.getSource() == 2) {
            sourceView.setText(getResources().getString(R.string.not_purchased_from_us));
        }else if(productInfo.getSource() == 3){
            sourceView.setText(getResources().getString(R.string.purchase_source));
        } else if(productInfo.getSource() == 4){
            sourceView.setText(getResources().getString(R.string.donation_source));
        } else if(productInfo.getSource() == 5){
            sourceView.setText(getResources().getString(R.string.self_built_source));
        } else if(productInfo.getSource() == 6){
            sourceView.setText(getResources().getString(R.string.other_source));
        }
        // Department and assignee names come from local DAOs by id, and the result's getter is
        // called directly, so the lookups must return an object for the stored ids.
        departmentView.setText(new DepartmentDao(CommonUtils.getContext()).findById(productInfo.getDepartment()).getName());
        assigneeView.setText(new MemberDao(CommonUtils.getContext()).getMemberById(productInfo.getAssignee()).getDisplayname());
        serviceEngineerView.setText(productInfo.getServiceEngineerName());
        quotEngineerView.setText(productInfo.getQuoTengineerName());
        beginDateView.setText(productInfo.getServiceBeginTime());
        repairDateOverView.setText(productInfo.getServiceOverTime());
        mapEdit.setText(productInfo.getLocationName());
        // Status codes 1 to 6 match the state picker's positions 1 to 6; code 0 or any other value
        // leaves the text unchanged.
        if (productInfo.getStatus() == 1) {
            stateView.setText(getResources().getString(R.string.idle_status));
        } else if (productInfo.getStatus() == 2) {
            stateView.setText(getResources().getString(R.string.in_use_status));
        } else if (productInfo.getStatus() == 3) {
            stateView.setText(getResources().getString(R.string.borrowed_status));
        } else if (productInfo.getStatus() == 4) {
            stateView.setText(getResources().getString(R.string.under_repair_status));
        }else if (productInfo.getStatus() == 5) {
            stateView.setText(getResources().getString(R.string.pending_disposal_status));
        }else if (productInfo.getStatus() == 6) {
            stateView.setText(getResources().getString(R.string.disposed_status));
        }

        // A linear scan that equals financialUnits.get(key) for a matching id; getFinancialUnit()
        // must be non-null because equals is called on it.
        for (Map.Entry<String, String> entry : financialUnits.entrySet()) {
            if (productInfo.getFinancialUnit().equals(entry.getKey())) {
                companyView.setText(entry.getValue());
                break;
            }
        }

        originalValueEdit.setText(productInfo.getOriginalValue());
        repairDateEdit.setText(productInfo.getFixedServiceCycle());

        // Each custom field of the selected template is first reset, then given the value stored
        // for it in productInfo's config list, if there is one.
        List<CustomField> cfs = selectedTemplate.getProductFields();
        // Only fields flagged as queryable are collected for display, but every field of the
        // template is still reset and matched against the config list.
        List<CustomField> currentCustomFields=new ArrayList<>();
        for (CustomField cf : cfs) {

            // Required flags are cleared because this screen filters; leaving them set would
            // demand values the user may not want to filter on.
            cf.setIsNeed(false);
            cf.setFieldValue("");
            if (cf.getType() == 5||cf.getType() == 7) {
                // The value was cleared just above, so fValue is empty here and a multi-value
                // field starts as the JSON text "[]"; the config loop below may then replace it.
                String fValue = cf.getFieldValue();
                if(TextUtils.isEmpty(fValue))
                    fValue = JSON.toJSONString(new ArrayList<>());
                else {
                    try {
                        List<String> selectValues = JSON.parseArray(fValue, String.class);
                        fValue = JSON.toJSONString(selectValues);
                    } catch (Exception e) {
                        String[] tempValue = fValue.split(",");
                        List<String> selectValues = new ArrayList<>(Arrays.asList(tempValue));
                        fValue = JSON.toJSONString(selectValues);
                    }
                }
                cf.setFieldValue(fValue);
            }

            // A field is added before its stored value is applied, but the same object is updated
            // below, so the displayed field still gets that value.
            if (cf.getIsQuery())
                currentCustomFields.add(cf);

            for (Map<String, Object> cl : productInfo.getConfigList()) {
                // Field ids are matched against each config entry's "fieldId"; an entry whose id
                // matches no template field is ignored.
                if (cf.get_id().equals(cl.get("fieldId"))) {
                    String value;
                    // A stored value may be plain text or a structured value such as a list;
                    // anything that is not a String is re-serialized to JSON text so both cases
                    // end up as a string.
                    if (cl.get("fieldVal") instanceof String) {
                       value = (String) cl.get("fieldVal");
                    } else {
                        value =JSON.toJSONString(cl.get("fieldVal"));
                    }
                    // For types 5 and 7 the value is normalized into a JSON array string: a value
                    // that parses as an array is re-serialized, and if parsing throws, the text is
                    // split on commas, so a stored "a,b" becomes ["a","b"], while an empty value
                    // becomes [].
                    if (cf.getType() == 5||cf.getType() == 7) {
                        String fValue = value;
                        if(TextUtils.isEmpty(fValue))
                            fValue = JSON.toJSONString(new ArrayList<>());
                        else {
                            try {
                                List<String> selectValues = JSON.parseArray(fValue, String.class);
                                fValue = JSON.toJSONString(selectValues);
                            } catch (Exception e) {
                                String[] tempValue = fValue.split(",");
                                List<String> selectValues = new ArrayList<>(Arrays.asList(tempValue));
                                fValue = JSON.toJSONString(selectValues);
                            }
                        }
                        cf.setFieldValue(fValue);
                    } else {
                        cf.setFieldValue(value);
                    }
                    break;//找到当前值就不用循环了
                }
            }
        }


        Log.i("lic--->", JSON.toJSONString(currentCustomFields));
        // The raw CustomField list is converted into MyCustomField objects, which the field views
        // and the confirm handler work with.
        customFields = CommonUtils.toMyCustomFieldList(currentCustomFields, true);
        // Old field views are removed first so that a second fill does not stack a new set under
        // the previous one and break the index match with customFields.
        fieldsLayout.removeAllViews();
        for (MyCustomField mcf: customFields){
            // For types 2, 3 and 4 each fieldSource entry is a JSON object string; they are
            // gathered into one JSONArray and parsed as CustomFieldSource objects for the view.
            if (mcf.getType() == 2 || mcf.getType() == 3 || mcf.getType() == 4) {
                try {
                    JSONArray jsonArray=new JSONArray();
                    for (String jsonString:mcf.getFieldSource()) {
                        JSONObject jsonObject = JSON.parseObject(jsonString);
                        jsonArray.add(jsonObject);
                    }
                    // Any parse error is swallowed, which leaves that field without sources while
                    // the view is still added.
                    List<CustomFieldSource>  csfs=JSON.parseArray(jsonArray.toJSONString(), CustomFieldSource.class);
                    mcf.setCustomFieldSources(csfs);
                }catch (Exception e){}
            }
            // Type-6 fields hold member lists; they are the ones the 0xFFFF result handler refills
            // by matching field id.
            if (mcf.getType() == 6) {
                mcf.setSelectMemberType(0);
            }
            // Views are added in customFields order, so the child index equals the list index.
            fieldsLayout.addView(new CustomFieldView(PropertyConditionChooseActivity.this,mcf));
        }
    }

    /**
     * Handles results from the pickers this screen starts. Each branch needs RESULT_OK and a
     * non-null intent, and writes the choice into productInfo as well as the view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 31 is the one the assignee click passes; "single_select" carries one member id,
        // which is stored as the assignee and shown through the member DAO.
        if (requestCode == 31 && resultCode == Activity.RESULT_OK) {//选择成员
            if (data == null) return;
            String member = data.getStringExtra("single_select");
            productInfo.setAssignee(member);
            assigneeView.setText(new MemberDao(CommonUtils.getContext()).getMemberById(member).getDisplayname());
        } else if (requestCode == R.id.tv_serviceEngineer_propertyChooseActivity && resultCode == Activity.RESULT_OK) {//服务工程师
            // The engineer pickers use their own view ids as request codes, so each result maps
            // back to the row that opened it; "_id" is stored as the engineer and "title" as the
            // shown name.
            if (data == null) return;
            String id =  data.getStringExtra("_id");
            String title = data.getStringExtra("title");
            productInfo.setServiceEngineer(id);
            productInfo.setServiceEngineerName(title);
            serviceEngineerView.setText(title);
        }else if (requestCode == R.id.tv_quotEngineer_propertyChooseActivity&& resultCode == Activity.RESULT_OK) {//报价工程师
            // Same as the service engineer branch, but fills the quote engineer id and name.
            if (data == null) return;
            String id =  data.getStringExtra("_id");
            String title = data.getStringExtra("title");
            productInfo.setQuotEngineer(id);
            productInfo.setQuoTengineerName(title);
            quotEngineerView.setText(title);
        } else if (requestCode == 0xFFFF && resultCode == Activity.RESULT_OK) {//单成员自定义字段
            // "flag" carries the id of the custom field that asked for a member; each type-6 field
            // with that id has its members replaced by the DAO lookup of the one id returned.
            if (data == null) return;
            String flag = data.getStringExtra("flag");
            String member = data.getStringExtra("single_select");
            List<String> userids = new ArrayList<>();
            userids.add(member);
            ArrayList<Member> members = new MemberDao(getApplicationContext()).getEnabledMembersIn(userids);
            for (int i = 0; i<customFields.size();i++) {
                MyCustomField fieldView = customFields.get(i);
                if (fieldView.getType() == 6 && fieldView.get_id().equals(flag)) {
                    fieldView.getMembers().clear();
                    fieldView.getMembers().addAll(members);
                    //让recyclerview刷新数据
                    RecyclerView memberView = (RecyclerView) fieldsLayout.getChildAt(i).findViewById(R.id.mRecyclerView_view_myCustomField);
                    memberView.getAdapter().notifyDataSetChanged();
                }
            }
        } else if (requestCode == 0x14 && resultCode == Activity.RESULT_OK) {//部门
            // The result is a JSON array of departments, but only the first is kept; an empty
            // array clears both the id and the text.
            if (data == null) return;
            String selectDepartmentIdsString = data.getStringExtra("selectDepartmentIds");
            List<Department> list = JSON.parseArray(selectDepartmentIdsString, Department.class);
            if (list.size() == 0) {
                productInfo.setDepartment("");
                departmentView.setText("");
            } else {
                productInfo.setDepartment(list.get(0).get_id());
                departmentView.setText(list.get(0).getName());
            }
        } else if (requestCode == 0x55 && resultCode == Activity.RESULT_OK) {//装备类型
            // "id" is stored as the category and "paths" is used both as the stored name and as
            // the shown text.
            if (data == null) return;
            productInfo.setEquipmentCategory(data.getStringExtra("id"));
            productInfo.setEquipmentCategoryName(data.getStringExtra("paths"));
            categoryView.setText(data.getStringExtra("paths"));
        }
    }

    /**
     * Reads the user, class type and criteria before initData, because initData starts the query
     * and the fill that need them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_choose);

        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        classType = getIntent().getIntExtra("classType",0);
        productInfo = (ProductInfoQuest) getIntent().getSerializableExtra("productInfoQuest");
        // These collections are created before initData, because the load callback clears and
        // refills them rather than assigning new ones.
        templates = new ArrayList<>();
        propertyTypes = new ArrayList<>();
        financialUnits = new HashMap<>();
        initData();
    }

    /**
     * Serves every clickable view from initViews, branching on view id; for several rows the id
     * also serves as the request code.
     */
    private class ChooseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The keyboard is hidden first on every click so that pickers and dialogs are not
            // drawn under it.
            hideInputMethod();
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // Lists the placeholder followed by every template name; picking the placeholder
                // clears the type, and index i otherwise selects templates.get(i - 1), so with
                // three templates index 2 picks the second.
                case R.id.property_choose_type:
                    List<String> typeNames = new ArrayList<>();
                    typeNames.add(getResources().getString(R.string.select_1));
                    for (AssetTemplate at : templates) {
                        typeNames.add(at.getTemplateName());
                    }
                    OptionsPickerView typePicker = new OptionsPickerBuilder(PropertyConditionChooseActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                productInfo.setTypeID("");
                                selectedTemplate = new AssetTemplate();
                                typeView.setText("");
                            } else {
                                selectedTemplate = templates.get(options1 - 1);
                                productInfo.setTypeID(selectedTemplate.get_id());
                                typeView.setText(selectedTemplate.getTemplateName());
                            }

                            // The saved custom values belong to the previous template, so they are
                            // dropped before the new template's fields are rebuilt.
                            productInfo.getConfigList().clear();//选择类型后清除之前的自定义字段
                            List<CustomField> cfs = selectedTemplate.getProductFields();
                            List<CustomField> currentCustomFields=new ArrayList<>();
                            // Same reset as fillForm, but with no stored values to apply, so every
                            // queryable field of the new template starts empty or as "[]".
                            for (CustomField cf : cfs) {
                                cf.setIsNeed(false);//去掉必填
                                if (cf.getIsQuery())
                                    currentCustomFields.add(cf);
                                cf.setFieldValue("");
                                if (cf.getType() == 5||cf.getType() == 7) {
                                    String fValue = cf.getFieldValue();
                                    if(TextUtils.isEmpty(fValue))
                                        fValue = JSON.toJSONString(new ArrayList<>());
                                    else {
                                        try {
                                            List<String> selectValues = JSON.parseArray(fValue, String.class);
                                            fValue = JSON.toJSONString(selectValues);
                                        } catch (Exception e) {
                                            String[] tempValue = fValue.split(",");
                                            List<String> selectValues = new ArrayList<>(Arrays.asList(tempValue));
                                            fValue = JSON.toJSONString(selectValues);
                                        }
                                    }
                                    cf.setFieldValue(fValue);
                                }
                            }
                            // customFields and the views are rebuilt together so their indexes
                            // keep matching for the member-result handler.
                            customFields = CommonUtils.toMyCustomFieldList(currentCustomFields, true);
                            fieldsLayout.removeAllViews();
                            for (MyCustomField mcf: customFields){
                                if (mcf.getType() == 2 || mcf.getType() == 3 || mcf.getType() == 4) {
                                    try {
                                        JSONArray jsonArray=new JSONArray();
                                        for (String jsonString:mcf.getFieldSource()) {
                                            JSONObject jsonObject = JSON.parseObject(jsonString);
                                            jsonArray.add(jsonObject);
                                        }
                                        List<CustomFieldSource>  csfs=JSON.parseArray(jsonArray.toJSONString(), CustomFieldSource.class);
                                        mcf.setCustomFieldSources(csfs);
                                    }catch (Exception e){
                                        Log.i("lic-->",e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                if (mcf.getType() == 6) {
                                    mcf.setSelectMemberType(0);
                                }
                                fieldsLayout.addView(new CustomFieldView(PropertyConditionChooseActivity.this,mcf));
                            }

                        }
                    })
                            .isCenterLabel(false).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                    typePicker.setPicker(typeNames);
                    typePicker.show();
                    break;
                case R.id.tv_assetType_select:
                    // The category list loaded from the server is passed as a Serializable extra;
                    // the result comes back on code 0x55.
                    startActivityForResult(new Intent(PropertyConditionChooseActivity.this, PropertyTypeActivity.class).putExtra("typeList", (Serializable) propertyTypes), 0x55);
                    break;
                case R.id.tv_from:
                    // Class 1 offers two sources, with positions 1 and 2 stored as codes 1 and 2;
                    // class 2 offers four, stored as codes 3 to 6, so class 2 position 2 stores 4
                    // and shows the donation text.
                    if(classType==1){
                        List<String> sourceNames = new ArrayList<>();
                        sourceNames.add(getResources().getString(R.string.select_1));
                        sourceNames.add(getResources().getString(R.string.purchased_from_us));
                        sourceNames.add(getResources().getString(R.string.not_purchased_from_us));
                        OptionsPickerView sourcePicker = new OptionsPickerBuilder(PropertyConditionChooseActivity.this, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                if (options1 == 0) {
                                    productInfo.setSource(0);
                                    sourceView.setText("");
                                } else if (options1 == 1) {
                                    productInfo.setSource(1);
                                    sourceView.setText(getResources().getString(R.string.purchased_from_us));
                                } else if (options1 == 2) {
                                    productInfo.setSource(2);
                                    sourceView.setText(getResources().getString(R.string.not_purchased_from_us));
                                }
                            }
                        })
                                .isCenterLabel(false).setCyclic(false, false, false)
                                .setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                        sourcePicker.setPicker(sourceNames);
                        sourcePicker.show();
                    }else if(classType==2){
                        List<String> sourceNames = new ArrayList<>();
                        sourceNames.add(getResources().getString(R.string.select_1));
                        sourceNames.add(getResources().getString(R.string.purchase_source));
                        sourceNames.add(getResources().getString(R.string.donation_source));
                        sourceNames.add(getResources().getString(R.string.self_built_source));
                        sourceNames.add(getResources().getString(R.string.other_source));
                        OptionsPickerView sourcePicker = new OptionsPickerBuilder(PropertyConditionChooseActivity.this, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                if (options1 == 0) {
                                    productInfo.setSource(0);
                                    sourceView.setText("");
                                } else if (options1 == 1) {
                                    productInfo.setSource(3);
                                    sourceView.setText(getResources().getString(R.string.purchase_source));
                                } else if (options1 == 2) {
                                    productInfo.setSource(4);
                                    sourceView.setText(getResources().getString(R.string.donation_source));
                                }else if (options1 == 3) {
                                    productInfo.setSource(5);
                                    sourceView.setText(getResources().getString(R.string.self_built_source));
                                }else if (options1 == 4) {
                                    productInfo.setSource(6);
                                    sourceView.setText(getResources().getString(R.string.other_source));
                                }
                            }
                        })
                                .isCenterLabel(false).setCyclic(false, false, false)
                                .setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                        sourcePicker.setPicker(sourceNames);
                        sourcePicker.show();
                    }

                    break;
                case R.id.tv_usesdepart:
                    // An empty preselection list is passed, so the department picker always opens
                    // with nothing selected; its result comes back on code 0x14.
                    startActivityForResult(new Intent(PropertyConditionChooseActivity.this, MultiSelectDepartmentActivity.class).putExtra("selectDepartmentIds", new ArrayList<String>()), 0x14);
                    break;
                case R.id.tv_assginee_propertyChooseActivity:
                    // Opens member selection with empty total, excluded and existing id lists and
                    // selectType 0; the result returns on code 31.
                    startActivityForResult(new Intent(PropertyConditionChooseActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 0).putExtra("totalMemberIds", new ArrayList<String>()).putExtra("excludeMemberIds", new ArrayList<String>()).putExtra("exitsMemberIds", new ArrayList<String>()), 31);
                    break;
                case R.id.tv_serviceEngineer_propertyChooseActivity:
                    // isShowPool is false for both engineer pickers; only the title text differs
                    // between them.
                    startActivityForResult(new Intent(PropertyConditionChooseActivity.this, AppointSelectMemberActivity.class).putExtra("title", getResources().getString(R.string.select_in_warranty_maintainer)).putExtra("isShowPool", false), R.id.tv_serviceEngineer_propertyChooseActivity);
                    break;
                case R.id.tv_quotEngineer_propertyChooseActivity:
                    startActivityForResult(new Intent(PropertyConditionChooseActivity.this, AppointSelectMemberActivity.class).putExtra("title", getResources().getString(R.string.select_out_of_warranty_maintainer)).putExtra("isShowPool", false), R.id.tv_quotEngineer_propertyChooseActivity);
                    break;
                case R.id.property_detail_repair_date_begin:
                    // Shows year, month and day only, starting from today; the chosen date is
                    // stored as "yyyy-MM-dd" and the view shows that same string.
                    TimePickerView beginDatePicker = new TimePickerBuilder(PropertyConditionChooseActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            productInfo.setServiceBeginTime(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                            beginDateView.setText(productInfo.getServiceBeginTime());
                        }

                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), "", "", "") //构建 时间选择器
                            .isCenterLabel(false).isCyclic(false).build();
                    beginDatePicker.setDate(Calendar.getInstance());
                    beginDatePicker.show();
                    break;
                case R.id.property_detail_repair_date_over:
                    // Same as the begin date picker, but fills the service end date.
                    TimePickerView overDateView = new TimePickerBuilder(PropertyConditionChooseActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            productInfo.setServiceOverTime(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                            repairDateOverView.setText(productInfo.getServiceOverTime());
                        }

                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), "", "", "") //构建 时间选择器
                            .isCenterLabel(false).isCyclic(false).build();
                    overDateView.setDate(Calendar.getInstance());
                    overDateView.show();
                    break;
                case R.id.tv_state_property:
                    List<String> stateNames = new ArrayList<>();
                    stateNames.add(getResources().getString(R.string.select_1));
                    stateNames.add(getResources().getString(R.string.idle_status));
                    stateNames.add(getResources().getString(R.string.in_use_status));
                    stateNames.add(getResources().getString(R.string.borrowed_status));
                    stateNames.add(getResources().getString(R.string.under_repair_status));
                    stateNames.add(getResources().getString(R.string.pending_disposal_status));
                    stateNames.add(getResources().getString(R.string.disposed_status));
                    // Position 0 clears the status; any other position is stored as the status
                    // code itself, so position 3 stores 3, matching the codes fillForm reads.
                    OptionsPickerView statePicker = new OptionsPickerBuilder(PropertyConditionChooseActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                productInfo.setStatus(0);
                                stateView.setText("");
                            } else {
                                productInfo.setStatus(options1);
                                stateView.setText(stateNames.get(options1));
                            }
                        }
                    })
                            .isCenterLabel(false).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();

                    statePicker.setPicker(stateNames);
                    statePicker.show();
                    break;
                case R.id.tv_company_propertyChooseActivity:
                    List<String> comNames = new ArrayList<>();
                    List<String> comIds = new ArrayList<>();
                    comNames.add(getResources().getString(R.string.select_1));
                    comIds.add("");
                    // Ids and names are added in the same pass over one map, so comIds.get(i)
                    // always belongs to comNames.get(i); index 0 pairs the placeholder with an
                    // empty id.
                    for (Map.Entry<String, String> entry : financialUnits.entrySet()) {
                        comIds.add(entry.getKey());
                        comNames.add(entry.getValue());
                    }
                    OptionsPickerView comView = new OptionsPickerBuilder(PropertyConditionChooseActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                productInfo.setFinancialUnit("");
                                companyView.setText("");
                            } else {
                                productInfo.setFinancialUnit(comIds.get(options1));
                                companyView.setText(comNames.get(options1));
                            }
                        }
                    })
                            .isCenterLabel(false).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                    comView.setPicker(comNames);
                    comView.show();
                    break;
                case R.id.bt_comfirm_propertyChooseActivity:
                    // Reads the free-text inputs and trims them; the picker-driven fields were
                    // already written to productInfo at selection time.
                    String name= nameEdit.getText().toString().trim();
                    String productNo= productNoEdit.getText().toString().trim();
                    String serialNo= serialNoEdit.getText().toString().trim();
                    String tagName= tagView.getText().toString().trim();
                    String productModel= modelView.getText().toString().trim();
                    String locationName= mapEdit.getText().toString().trim();
                    String originalValue= originalValueEdit.getText().toString().trim();
                    String maintenancePeriod= repairDateEdit.getText().toString().trim();

                    productInfo.setName(name);
                    productInfo.setProductNo(productNo);
                    productInfo.setSeriNo(serialNo);
                    productInfo.setTagName(tagName);
                    productInfo.setProductModel(productModel);
                    productInfo.setLocationName(locationName);
                    productInfo.setOriginalValue(originalValue);
                    productInfo.setFixedServiceCycle(maintenancePeriod);

                    // Dates are fixed-width, zero-padded "yyyy-MM-dd" strings, so string order
                    // matches date order; a start later than the end shows a toast and keeps the
                    // screen open.
                    if(!TextUtils.isEmpty(productInfo.getServiceBeginTime())&&!TextUtils.isEmpty(productInfo.getServiceOverTime())){
                        if (productInfo.getServiceBeginTime().compareTo(productInfo.getServiceOverTime()) > 0) {
                            showToast(getResources().getString(R.string.warranty_start_date_error));
                            return;
                        }
                    }
                    // The last-service and next-plan ranges are checked the same way, but nothing
                    // on this screen edits them, so they hold whatever the caller passed in.
                    if(!TextUtils.isEmpty(productInfo.getLastBeginServiceTime())&&!TextUtils.isEmpty(productInfo.getLastEndServiceTime())){
                        if (productInfo.getLastBeginServiceTime().compareTo(productInfo.getLastEndServiceTime()) > 0) {
                            showToast(getResources().getString(R.string.last_maintenance_date_error));
                            return;
                        }
                    }
                    if(!TextUtils.isEmpty(productInfo.getNextPlanBeginTime())&&!TextUtils.isEmpty(productInfo.getNextPlanEndTime())){
                        if (productInfo.getNextPlanBeginTime().compareTo(productInfo.getNextPlanEndTime()) > 0) {
                            showToast(getResources().getString(R.string.next_maintenance_date_error));
                            return;
                        }
                    }

                    // Builds a config entry for each custom field that has a value; field type n
                    // is sent as fieldType n + 1 for types 0 to 7, so type 0 sends "1" and type 5
                    // sends "6", while type 11 sends "11".
                    List<Map<String,Object>> configList = new ArrayList<>();
                    for (int i = 0; i < customFields.size(); i++) {
                        MyCustomField cf = customFields.get(i);
                        if (cf.getType() == 0 && !TextUtils.isEmpty(cf.getFieldValue())) {
                            Map<String,Object> cl = new HashMap<>();
                            cl.put("fieldId", cf.get_id());
                            cl.put("fieldType", 1 + "");
                            cl.put("fieldVal", cf.getFieldValue());
                            configList.add(cl);
                        } else if (cf.getType() == 1 && !TextUtils.isEmpty(cf.getFieldValue())) {
                            Map<String,Object> cl = new HashMap<>();
                            cl.put("fieldId", cf.get_id());
                            cl.put("fieldType", 2 + "");
                            cl.put("fieldVal", cf.getFieldValue());
                            configList.add(cl);
                        } else if (cf.getType() == 2 && !TextUtils.isEmpty(cf.getFieldValue())) {
                            Map<String,Object> cl = new HashMap<>();
                            cl.put("fieldId", cf.get_id());
                            cl.put("fieldType", 3 + "");
                            cl.put("fieldVal", cf.getFieldValue());
                            configList.add(cl);
                        } else if (cf.getType() == 3 && !TextUtils.isEmpty(cf.getFieldValue())) {
                            Map<String,Object> cl = new HashMap<>();
                            cl.put("fieldId", cf.get_id());
                            cl.put("fieldType", 4 + "");
                            cl.put("fieldVal", cf.getFieldValue());
                            configList.add(cl);
                        } else if (cf.getType() == 4 && cf.getFieldListValue().size() != 0) {
                            // Type 4 sends its list value as the list itself, and only when the
                            // list is non-empty.
                            Map<String,Object> cl = new HashMap<>();
                            cl.put("fieldId", cf.get_id());
                            cl.put("fieldType", 5 + "");
                            cl.put("fieldVal",cf.getFieldListValue());
                            configList.add(cl);
                        } else if (cf.getType() == 5 && !TextUtils.isEmpty(cf.getFieldValue())) {
                            Map<String,Object> cl = new HashMap<>();
                            cl.put("fieldId", cf.get_id());
                            cl.put("fieldType", 6 + "");
                            cl.put("fieldVal", cf.getFieldValue());
                            configList.add(cl);
                        } else if (cf.getType() == 6 && cf.getMembers().size() != 0) {
                            // Type 6 sends only the first member's user id, even if the list holds
                            // more than one.
                            Map<String,Object> cl = new HashMap<>();
                            cl.put("fieldId", cf.get_id());
                            cl.put("fieldType", 7 + "");
                            cl.put("fieldVal", cf.getMembers().size()==0?"":cf.getMembers().get(0).getUserid());
                            configList.add(cl);
                        } else if (cf.getType() == 7 && cf.getFieldListValue().size() != 0) {
                            // Type 7 sends its list joined with commas, a form that fillForm's
                            // comma split can read back when parsing it as a JSON array fails.
                            Map<String,Object> cl = new HashMap<>();
                            cl.put("fieldId", cf.get_id());
                            cl.put("fieldType", 8 + "");
                            cl.put("fieldVal", CommonUtils.joinWithComma(cf.getFieldListValue()));
                            configList.add(cl);
                        } else if (cf.getType() == 11 && !TextUtils.isEmpty(cf.getFieldValue())) {
                            // Any other type, including 8 to 10, produces no entry, so it never
                            // becomes a filter condition.
                            Map<String,Object> cl = new HashMap<>();
                            cl.put("fieldId", cf.get_id());
                            cl.put("fieldType", 11 + "");
                            cl.put("fieldVal", cf.getFieldValue());
                            configList.add(cl);
                        }
                    }

                    // The config list is replaced in place, so any entry for a field that is now
                    // empty is dropped.
                    productInfo.getConfigList().clear();
                    productInfo.getConfigList().addAll(configList);

                    Intent intent=new Intent();
                    // productInfo is returned as the "info" extra with RESULT_OK and the screen
                    // closes; back instead finishes with no result.
                    intent.putExtra("info",productInfo);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                    break;
                case R.id.bt_restore_propertyChooseActivity:
                    // Resets the criteria object through its own clear and empties every view; the
                    // screen stays open, so the reset reaches the caller only on confirm.
                    productInfo.clear();
                    customFields.clear();

                    typeView.setText("");
                    nameEdit.setText("");
                    productNoEdit.setText("");
                    serialNoEdit.setText("");
                    tagView.setText("");
                    categoryView.setText("");
                    modelView.setText("");
                    sourceView.setText("");
                    departmentView.setText("");
                    assigneeView.setText("");
                    serviceEngineerView.setText("");
                    beginDateView.setText("");
                    repairDateOverView.setText("");
                    mapEdit.setText("");
                    stateView.setText("");
                    companyView.setText("");
                    originalValueEdit.setText("");
                    repairDateEdit.setText("");
                    // Field views are removed together with the cleared customFields, so both stay
                    // empty and in step until a type is picked again.
                    fieldsLayout.removeAllViews();
                    quotEngineerView.setText("");
                    break;
                default:
                    break;
            }
        }
    }
}
