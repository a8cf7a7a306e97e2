/*
 * Shows one asset record fetched from the server, lets a user with edit rights change and save it
 * or delete it, and links to its approval, work-order and record screens. onCreate inflates the
 * layout, reads the asset id from the intent, binds every view in initViews and then requests the
 * detail. Each WorkOrderApi callback is wrapped in a Message and handled on responseHandler, which
 * fills the form, decides whether it is editable and applies the server's show and required flags.
 * Pickers and child activities write their choices into shared fields such as departmentId,
 * contractIds, tagId, members and the address maps, and onActivityResult routes results back by
 * request code. The save handler checks every visible required field, converts the custom fields
 * and sends the whole form in one updateProduct call.
 */
package com.telbetia.android.holly.uc.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.ApprovalActivity;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.PropertyTypeActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.view.LocationPopup;
import com.telbetia.android.holly.uc.view.autofield.AutoFieldView;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.worksheet.AppointSelectMemberActivity;
import com.telbetia.android.resource.AreaLocation;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AssetFieldData;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick serves every view that initViews registers, and it dispatches on the view id.
 * The asset's classType (1 or 2) decides which department, source, status and accounting controls
 * apply.
 */
public class PropertyDetailActivity extends UcBaseActivity implements
        View.OnClickListener {

    /**
     * Asset id taken from the intent extra "id". It is the key for the detail query, delete,
     * update and the approval, work-order and record screens. It is separate from assetRecordId,
     * which is read from the loaded detail's _id.
     */
    private String assetId;

    TextView approvalText;
    TextView workOrderText;
    TextView recordText;

    // top back & title & edit
    TextView modifyText;

    // all fields
    TextView typeText;
    EditText nameEdit;
    EditText serialNoEdit;
    EditText arriveTimeEdit;
    TextView startTimeText;
    TextView repairBeginText;
    TextView repairEndText;
    EditText repairCycleEdit;
    /**
     * Tapping it opens single-member selection, and the result replaces the whole assignee list.
     */
    TextView memberSelect;
    TextView assigneeLabel;
    /**
     * Chips for the members list through memberAdapter; tapping a chip removes that member, but
     * only while editable.
     */
    TagFlowLayout assigneeFlow;
    TextView tagNameSelect;
    TagFlowLayout tagNameFlow;
    EditText remarkEdit;

    /**
     * Shows the attendance location name when the first radio button is checked, and the
     * province/city/area text when the second is checked; tapping it opens the matching picker.
     */
    TextView mapSelectText;
    EditText addressEdit;

    TextView fromText;

    EditText unitTypeEdit;

    TextView unitSortText;

    TextView stateText;

    TextView accountingText;

    TextView originalValueText;

    TextView maintainText;

    TextView contractText;

    // bottom delete, save
    TextView deleteButton;
    TextView saveButton;

    EditText productNoEdit;

    TextView usesDepartText;

    TextView dutyDepartText;

    private ScrollView scrollView;
    private LinearLayout deleteLayout;

    private LinearLayout typeLayout;
    private LinearLayout nameLayout;
    private LinearLayout sheetNoLayout;
    private LinearLayout getTimeLayout;
    private LinearLayout repairLayout;
    private LinearLayout addressLayout;
    private LinearLayout fromLayout;
    private LinearLayout unitTypeLayout;
    private LinearLayout memberLayout;
    private LinearLayout memberInfoLayout;
    private LinearLayout tagLayout;
    private LinearLayout tagInfoLayout;
    private LinearLayout remarkLayout;
    private LinearLayout fixedCycleLayout;
    private LinearLayout stateLayout;
    private LinearLayout usesDepartLayout;
    private LinearLayout dutyDepartLayout;
    private LinearLayout unitSortLayout;
    private LinearLayout accountingLayout;
    private LinearLayout originalValueLayout;
    private LinearLayout maintainLayout;
    private LinearLayout contractLayout;
    private LinearLayout productNoLayout;
    private LinearLayout startTimeLayout;
    private LinearLayout fieldsLayout;

    /**
     * Required-field markers, one per form row. applyRequiredVisibility shows or hides each one
     * from the server's isNeed value when the detail loads.
     */
    TextView nameMark;
    TextView productNoMark;
    TextView getTimeMark;
    TextView startTimeMark;
    TextView repairDateMark;
    TextView addressRequiredMark;
    TextView fromMark;
    TextView unitTypeMark;
    TextView memberMark;
    TextView tagMark;
    TextView remarkMark;
    TextView fixedCycleMark;
    TextView sheetNoMark;
    TextView stateMark;
    TextView usesDepartMark;
    TextView dutyDepartMark;
    TextView unitSortMark;
    TextView accountingMark;
    TextView originalValueMark;
    TextView maintainMark;
    TextView contractMark;
    TextView typeMark;

    private UserInfo userInfo;

    /**
     * Required flags set by applyRequiredFlags. The save handler rejects an empty field only when
     * its flag is true and its row layout is VISIBLE, so a hidden row is never enforced.
     */
    private boolean remarkRequired;
    private boolean sheetNoRequired;
    private boolean productModelRequired;
    private boolean arriveTimeRequired;
    private boolean tagRequired;
    private boolean stateRequired;
    private boolean dutyDepartRequired;
    private boolean cycleRequired;
    private boolean repairDateRequired;
    private boolean categoryRequired;
    private boolean assigneeRequired;

    private boolean sourceRequired;

    private boolean addressRequired;
    private boolean maintainRequired;
    private boolean nameRequired;
    private boolean productNoRequired;
    private boolean contractRequired;
    private boolean usesDepartRequired;
    private boolean financialUnitRequired;
    private boolean originalValueRequired;
    private boolean startDateRequired;

    private boolean typeRequired;
    private boolean serviceBeginRequired;
    private boolean serviceEndRequired;
    private boolean fundingSourceRequired;

    /**
     * Product type id copied from the loaded asset and passed back unchanged to updateProduct.
     */
    private String productTypeId;
    /**
     * One department id for both department rows: the responsible department when classType is 1,
     * the using department when it is 2. It is replaced by the first department returned from the
     * picker, or "" when none was returned.
     */
    private String departmentId;
    /**
     * Id of the single linked client. Removing its chip clears it to "", and a CRM selection sets
     * it.
     */
    private String tagId;
    private String assetRecordId; // used in the approval request url

    private String equipmentCategoryId;

    private String fundingSourceId;//资金来源

    /**
     * Starts as "" so the maintainer required check can use TextUtils.isEmpty before anything is
     * loaded or picked. It holds only the first service engineer id.
     */
    private String maintainerId = "";//维修人id

    /**
     * Contract ids sent on save. The contract picker replaces the list with exactly one id.
     */
    private List<String> contractIds = new ArrayList<>(); // 选择的合同

    /**
     * Created in the constructor. An activity is instantiated on the main thread, so the
     * no-argument Handler binds to the main looper and all UI work from network callbacks runs
     * there.
     */
    @SuppressLint("HandlerLeak")
    Handler responseHandler;

    private ClientTagAdapter clientTagAdapter;
    private MemberTagAdapter memberAdapter;
    /**
     * Set just before the loaded response time is written, so the arrive-time watcher lets that
     * one programmatic change through without correcting it.
     */
    private boolean skipNextTextChange = false;

    /**
     * Sheet id from the intent, forwarded to the detail query together with sheetState.
     */
    String sheetId = "";

    private boolean editable = false; // 当前是否可编辑, 没有权限编辑时不仅字段设为不可编辑, 而且要把保存按钮给删除掉

    /**
     * Request codes for startActivityForResult that onActivityResult matches. Other requests use
     * the literal codes 20 (department), 26 (contract) and 85 (category), or the maintainer
     * layout's view id.
     */
    private final int memberSelectRequest = 0xAAAA;
    private final int clientSelectRequest = 0xAAAB;

    private final int locationSelectRequest = 0xAAAC;

    private final int extraSelectRequest = 0xAAAD;

    /**
     * Must stay parallel to the children of fieldsLayout: entry i is shown by the AutoFieldView at
     * child index i. The staff-field result handler depends on this to find the right
     * RecyclerView.
     */
    private List<MyCustomField> customFields = new ArrayList<>();
    private List<PropertyType> productTypes = new ArrayList<>();
    /**
     * Backing list shared with memberAdapter. Its user ids become the assignee list on save.
     */
    private List<Member> members = new ArrayList<>();
    /**
     * Backing list shared with clientTagAdapter. It holds at most the one loaded client name, or
     * the names returned from CRM selection.
     */
    private List<String> clientNames = new ArrayList<>();

    private RadioGroup locationGroup;
    private RadioButton locationButton2;

    /**
     * Source code: 1 and 2 are the only choices when classType is 1, and 3 to 6 when it is 2. The
     * from picker maps picker positions to these codes, and the loaded value maps back to the same
     * labels.
     */
    private int source;
    /**
     * Asset state code sent on save: 0 shows the select placeholder, and 1 to 6 are idle, in use,
     * borrowed, under repair, pending disposal and disposed.
     */
    private int status = 0;
    /**
     * Defaults to -1 when the intent has no "sheetState" extra; it is passed straight to the
     * detail query.
     */
    int sheetState = -1;
    /**
     * Type of the loaded asset. 1 uses the responsible-department row and the responsible-engineer
     * label. 2 uses the using-department, start date, state, accounting and original value rows
     * and the using-personnel label.
     */
    private int classType;
    private String productName;
    /**
     * Set once the user picks a location of either kind. Only then does save replace addressData
     * with the newly picked map; otherwise the loaded addressData is sent back unchanged.
     */
    private boolean locationChanged = false;
    /**
     * Current attendance location. It is filled from the loaded address or the picker result and
     * handed to the location picker as its starting value.
     */
    AttendanceLocation location = new AttendanceLocation();

    /**
     * Category tree from the detail, passed as a Serializable list to PropertyTypeActivity when
     * the category row is tapped.
     */
    private List<PropertyType> equipmentTypes = new ArrayList<>();


    private Map<String, String> unitMapBackup = new HashMap<>();
    /**
     * Financial unit id to name map from the detail, filled only when classType is 2.
     */
    private Map<String, String> financialUnitMap = new HashMap<>();
    /**
     * Ids listed in the map's iteration order. The accounting picker builds its labels in the same
     * order, so a picker position maps straight back to an id here.
     */
    List<String> financialUnitIds = new ArrayList<>();
    private String financialUnitId;//所属公司id
    List<String> pendingIds = new ArrayList<>();


    /**
     * Address map sent on save. It holds locationName, longitude and latitude for type "0", or
     * province, city and area names and codes for type "1".
     */
    private Map<String, String> addressData = new HashMap<>();

    /**
     * Province, city and area names and codes from the linkage popup, with "" for levels the
     * chosen path lacks.
     */
    private Map<String, String> linkageAddressData = new HashMap<>();
    private RadioButton locationButton1;
    /**
     * Name and coordinates from the attendance location picker, stored as strings.
     */
    private Map<String, String> attendanceLocationData = new HashMap<>();
    /**
     * "0" means an attendance location and "1" means a province/city/area path; the radio listener
     * switches it.
     */
    private String addressType = "0";
    private List<AreaLocation> areaLocations = new ArrayList<>();
    /**
     * Display text kept for each address type, so switching the radio button restores the text
     * shown for that type.
     */
    private String attendanceLocationName = "";
    private String linkageAddressName = "";

    private LinearLayout memberInfoLayoutUnused;

    /**
     * The handler is built here so it exists before onCreate starts any request. Every API
     * callback in this class sends its result code as msg.what and its payload as msg.obj, and
     * this switch handles them.
     */
    public PropertyDetailActivity() {
        responseHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // After a successful update the activity stays open; the broadcast tells other
                    // screens to refresh.
                    case HandlerConstant.UPDATE_PROPERTY_SUCCESS: // update succeeded
                        dismissProgress();
                        String message = (String) msg.obj;
                        showToast(message);
                        sendBroadcast(new Intent(BroadcastConstant.UPDATA_PROPERTY_SUCCESS));
                        break;
                    case HandlerConstant.UPDATE_PROPERTY_FAILED:
                        dismissProgress();
                        String resultMessage = (String) msg.obj;
                        showToast(resultMessage);
                        break;
                    // After a successful delete the activity closes, and the broadcast tells list
                    // screens the asset is gone.
                    case HandlerConstant.DELETE_PROPERTY_SUCCESS: // delete succeeded
                        dismissProgress();
                        showToast((String) msg.obj);
                        sendBroadcast(new Intent().setAction(BroadcastConstant.DELETE_PROPERTY_SUCCESS));
                        finish();
                        break;
                    case HandlerConstant.DELETE_PROPERTY_FAILED:
                        dismissProgress();
                        String deleteResultMessage = (String) msg.obj;
                        showToast(deleteResultMessage);
                        break;
                    // The success payload is a map: "property" holds the Asset and
                    // "customFieldsModule" holds the custom field definitions.
                    case HandlerConstant.QUERY_PROPERTYDETAIL_SUCCESS: // asset detail loaded
                        dismissProgress();
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        Asset asset = (Asset) map.get("property");
                        assetRecordId = asset.get_id();
                        productTypeId = asset.getProductTypeId();
                        typeText.setText(asset.getProductTypeName());
                        nameEdit.setText(asset.getProductName());
                        productNoEdit.setText(asset.getProductNo());
                        serialNoEdit.setText(asset.getSeriNo());
                        // Set right before setText so the arrive-time watcher skips exactly this
                        // change and keeps the server value even when it is not a multiple of 0.5.
                        skipNextTextChange = true;
                        arriveTimeEdit.setText(asset.getArriveTimeHour());
                        startTimeText.setText(asset.getStartDateTime());
                        // A service time of 0 means unset and shows as blank; any other value is
                        // formatted as yyyy-MM-dd.
                        if (asset.getServiceOverTime() != 0)
                            repairEndText.setText(CommonUtils.formatTime(asset
                                    .getServiceOverTime(), "yyyy-MM-dd"));
                        else
                            repairEndText.setText("");
                        if (asset.getServiceBeginTime() != 0)
                            repairBeginText.setText(CommonUtils.formatTime(asset
                                    .getServiceBeginTime(), "yyyy-MM-dd"));
                        else
                            repairBeginText.setText("");
                        // Concatenating with "" turns the numeric cycle into text for the
                        // EditText.
                        repairCycleEdit.setText(asset.getFixedServiceCycle() + "");
                        remarkEdit.setText(asset.getRemark());
                        tagId = asset.getTagId();

                        // The assignee ids are resolved through the local MemberDao, and only
                        // enabled members come back, so a disabled assignee is dropped from the
                        // chips and from the next save.
                        members.clear();
                        MemberDao memberDao = new MemberDao(PropertyDetailActivity.this);
                        members.addAll(memberDao.getEnabledMembersIn(asset.getAssignee()));
                        memberAdapter.notifyDataChanged();

                        // A blank client name leaves the chip list empty instead of showing an
                        // empty chip.
                        String clientName = asset.getTagName();
                        clientNames.clear();
                        if (!TextUtils.isEmpty(clientName)) {
                            clientNames.add(clientName);
                        }

                        clientTagAdapter.notifyDataChanged();
                        // The start date row is shown only when classType is 2; any other value
                        // hides it.
                        classType = asset.getClassType();
                        if (classType == 2) {
                            startTimeLayout.setVisibility(View.VISIBLE);
                        } else {
                            startTimeLayout.setVisibility(View.GONE);
                        }
                        if (classType == 1) {
                            assigneeLabel.setText(getResources().
                                    getString(R.string.responsible_engineer));
                        } else if (classType == 2) {
                            assigneeLabel.setText(getResources().
                                    getString(R.string.using_personnel));
                        }

                        productTypes = asset.getProductTypeList();
                        // Maps the stored source code back to its label; codes outside 1 to 6
                        // leave the previous text.
                        source = asset.getSource();
                        if (source == 1) {
                            fromText.setText(getResources().
                                    getString(R.string.purchased_from_us));
                        } else if (source == 2) {
                            fromText.setText(getResources().
                                    getString(R.string.not_purchased_from_us));
                        } else if (source == 3) {
                            fromText.setText(getResources().
                                    getString(R.string.purchase_source));
                        } else if (source == 4) {
                            fromText.setText(getResources().
                                    getString(R.string.donation_source));
                        } else if (source == 5) {
                            fromText.setText(getResources().
                                    getString(R.string.self_built_source));
                        } else if (source == 6) {
                            fromText.setText(getResources().
                                    getString(R.string.other_source));
                        }
                        // For type "0" the address map is read as a single location with optional
                        // coordinates. For type "1" it is read as a province/city/area path.
                        addressData = asset.getAddressData();
                        if (asset.getAddressType().equals("0")) {
                            locationGroup.check(R.id.radiobt_location1);
                            mapSelectText.setText(addressData.get("locationName"));
                            attendanceLocationName = addressData.get("locationName");
                            location.setLocationName(addressData.get("locationName"));
                            // The coordinates are parsed only when present, because
                            // Double.parseDouble would throw on an empty string.
                            if (!TextUtils.isEmpty(addressData.get("longitude"))) {
                                location.setLongitude(Double.parseDouble(addressData.get("longitude")));
                            }
                            if (!TextUtils.isEmpty(addressData.get("latitude"))) {
                                location.setLatitude(Double.parseDouble(addressData.get("latitude")));
                            }
                        } else if (asset.getAddressType().equals("1")) {
                            locationGroup.check(R.id.radiobt_location2);
                            // Missing levels become "". For example province P, no city and area A
                            // give "P  A", with two spaces; when all three are missing the trimmed
                            // text is empty and the field shows "".
                            String province = !TextUtils.isEmpty(addressData.get("province")) ? addressData.get("province") : "";
                            String city = !TextUtils.isEmpty(addressData.get("city")) ? addressData.get("city") : "";
                            String area = !TextUtils.isEmpty(addressData.get("area")) ? addressData.get("area") : "";
                            String addressStr = !TextUtils.isEmpty((province + " " + city + " " + area).trim()) ? province + " " + city + " " + area : "";
                            mapSelectText.setText(addressStr);
                            linkageAddressName = addressStr;
                            areaLocations.clear();
                            // Rebuilt in province, city, area order from the stored codes and
                            // names.
                            areaLocations.add(new AreaLocation(addressData.get("provinceCode"), addressData.get("province")));
                            areaLocations.add(new AreaLocation(!TextUtils.isEmpty(addressData.get("cityCode")) ? addressData.get("cityCode") : "", !TextUtils.isEmpty(addressData.get("city")) ? addressData.get("city") : ""));
                            areaLocations.add(new AreaLocation(addressData.get("areaCode"), addressData.get("area")));
                        }
                        addressEdit.setText(asset.getAddressDetail());
                        // The local String status shadows the int field. The field is read through
                        // PropertyDetailActivity.this.status, and the local only holds the label
                        // written to stateText.
                        if (classType == 2) {
                            status = asset.getStatus();
                            String status = "";
                            if (PropertyDetailActivity.this.status == 0) {
                                status = getResources().getString(R.string.select_1);
                            } else if (PropertyDetailActivity.this.status == 1) {
                                status = getResources().getString(R.string.idle_status);
                            } else if (PropertyDetailActivity.this.status == 2) {
                                status = getResources().getString(R.string.in_use_status);
                            } else if (PropertyDetailActivity.this.status == 3) {
                                status = getResources().getString(R.string.borrowed_status);
                            } else if (PropertyDetailActivity.this.status == 4) {
                                status = getResources().getString(R.string.under_repair_status);
                            } else if (PropertyDetailActivity.this.status == 5) {
                                status = getResources().getString(R.string.pending_disposal_status);
                            } else if (PropertyDetailActivity.this.status == 6) {
                                status = getResources().getString(R.string.disposed_status);
                            }
                            stateText.setText(status);
                        }
                        // The department path name goes to whichever department row matches
                        // classType.
                        departmentId = asset.getDepartmentId();
                        if (classType == 1) {
                            dutyDepartText.setText(asset.getPathName());
                        } else if (classType == 2) {
                            usesDepartText.setText(asset.getPathName());
                        }
                        unitTypeEdit.setText(asset.getProductModel());
                        unitSortText.setText(asset.getEquipmentCategoryName());
                        equipmentCategoryId = asset.getEquipmentCategoryId();
                        equipmentTypes.clear();
                        equipmentTypes.addAll(asset.getEquipmentMap());

                        // Example: a unit map {u1: Alpha, u2: Beta} with financialUnitId u2 shows
                        // "Beta", sets financialUnitId to u2, and fills financialUnitIds with both
                        // keys in map order for the picker.
                        if (classType == 2) {
                            financialUnitMap.clear();
                            financialUnitMap.putAll(asset.getUnitMap());
                            financialUnitIds.clear();
                            for (Map.Entry<String, String> entry : financialUnitMap.entrySet()) {
                                if (asset.getFinancialUnitId().equals(entry.getKey())) {
                                    accountingText.setText(entry.getValue());
                                    financialUnitId = asset.getFinancialUnitId();
                                }
                                financialUnitIds.add(entry.getKey());
                            }
                            originalValueText.setText(asset.getOriginalValue());
                        }

                        // Only the first service engineer id is kept, while the text shows the
                        // engineer name the server returned.
                        if (asset.getServiceEngineer().size() != 0) {
                            maintainerId = asset.getServiceEngineer().get(0);
                            maintainText.setText(asset.getServiceEngineerName());
                        }
                        // Only contract ids present in the contract map contribute a name.
                        // Example: ids [c1, c2] with both names known build "N1,N2,", and the last
                        // character is cut to give "N1,N2".
                        String contractIdStr = "";
                        for (String id : asset.getContractIds()) {
                            if (asset.getContractMap().containsKey(id)) {
                                contractIdStr += asset.getContractMap().get(id) + ",";
                            }
                        }
                        contractText.setText(!TextUtils.isEmpty(contractIdStr) ? contractIdStr.substring(0, contractIdStr.length() - 1) : "");
                        contractIds.clear();
                        contractIds.addAll(asset.getContractIds());
                        // Each custom field definition takes its value from the asset's fields map
                        // by field id, converted with toString; fields without a stored value keep
                        // their default.
                        List<CustomField> fields = (List<CustomField>) map.get("customFieldsModule");
                        for (CustomField field : fields) {
                            if (asset.getFields().containsKey(field.get_id())) {
                                field.setFieldValue(asset.getFields().get(field.get_id()).toString());
                            }
                        }
                        // Editing is allowed only if the caller did not pass isAllowEdit=false and
                        // the server marks the user as admin. applyEditMode runs before the custom
                        // fields are rendered.
                        editable = getIntent().getBooleanExtra("isAllowEdit", true) && asset.isAdmin();
                        applyEditMode();

                        // Runs after the values are copied in, so each AutoFieldView is built with
                        // the loaded value.
                        renderCustomFields(fields);


                        // When classType is 1, the department and assignee entries are forced to
                        // hidden and not required before the flags are read. Their required
                        // markers are therefore hidden and the related flags come out false.
                        AssetFieldData fieldData = asset.getFieldData();
                        if (classType == 1) {
                            fieldData.getDepartment().put("isShow", 0);
                            fieldData.getDepartment().put("isNeed", 0);
                            fieldData.getAssignee().put("isShow", 0);
                            fieldData.getAssignee().put("isNeed", 0);
                        }

                        // Required flags and markers are set first; setAssetFieldVisibility then
                        // shows or hides the whole rows from the same field data.
                        applyRequiredFlags(fieldData);

                        CommonUtils commonUtils = new CommonUtils();
                        commonUtils.setAssetFieldVisibility(fieldData, typeLayout, nameLayout, sheetNoLayout, getTimeLayout, repairLayout, addressLayout, fromLayout, unitTypeLayout, memberLayout, tagLayout, remarkLayout,
                                fixedCycleLayout, stateLayout, usesDepartLayout, dutyDepartLayout, unitSortLayout, accountingLayout, originalValueLayout, maintainLayout, contractLayout, memberInfoLayout, tagInfoLayout, remarkEdit, classType, productNoLayout, startTimeLayout);
                        break;
                    case HandlerConstant.QUERY_PROPERTYDETAIL_FAILED:
                        dismissProgress();
                        String errormsg = (String) msg.obj;
                        showToast(errormsg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm.isActive() && getCurrentFocus()!=null){
            if (getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The intent extras and user info are read before initViews, and initViews runs before the
     * request, so every view and adapter the response handler writes to already exists.
     */
    private void readIntentAndLoad() {
        Intent intent = getIntent();
        assetId = intent.getStringExtra("id");
        sheetState = intent.getIntExtra("sheetState", -1);
        sheetId = intent.getStringExtra("sheetId");
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initViews();
        requestAssetDetail();
    }

    /**
     * The blocking progress dialog shown here is dismissed by each success and failure case in
     * responseHandler.
     */
    private void requestAssetDetail() {
        showProgress(getResources().getString(R.string.please_wait), false);

        // The API picks the HandlerConstant code and the callback passes it on as msg.what, so
        // success and failure are told apart only by that code in the handler.
        WorkOrderApi.getInstance().queryProductInfo(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), assetId, sheetState, sheetId, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int what, Map<String, Object> data) {
                Message msg = new Message();
                msg.obj = data;
                msg.what = what;
                responseHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int what, String error) {
                Message msg = new Message();
                msg.obj = error;
                msg.what = what;
                responseHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Binds all views and registers the listeners and adapters. The layout must already be set,
     * because every lookup goes through findViewById.
     */
    private void initViews() {
        View title = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) title.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.asset_details));
        LinearLayout backLayout = (LinearLayout) title.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        modifyText = (TextView) title.findViewById(R.id.tv_modify);
        modifyText.setVisibility(View.VISIBLE);
        modifyText.setText(getResources().getString(R.string.initiate_approval));
        modifyText.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scroll_all);

        typeLayout = (LinearLayout) findViewById(R.id.ll_asset_type);
        typeText = (TextView) findViewById(R.id.property_detail_type);

        nameLayout = (LinearLayout) findViewById(R.id.ll_asset_name);
        nameEdit = (EditText) findViewById(R.id.property_detail_name);

        productNoLayout = (LinearLayout) findViewById(R.id.ll_asset_productNo);
        productNoEdit = (EditText) findViewById(R.id.et_productNo);

        sheetNoLayout = (LinearLayout) findViewById(R.id.ll_asset_sheetNo);
        serialNoEdit = (EditText) findViewById(R.id.property_detail_silno);
        getTimeLayout = (LinearLayout) findViewById(R.id.ll_asset_getTime);
        getTimeMark = (TextView) findViewById(R.id.must_asset_getTime);
        arriveTimeEdit = (EditText) findViewById(R.id.et_getTime);
        // The watcher allows only whole numbers or halves in the response time field.
        arriveTimeEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Consumes the one-shot flag set while loading and leaves the programmatic text
                // untouched.
                if (skipNextTextChange) {
                    skipNextTextChange = false;
                    return;
                }

                String text = s.toString();
                // String.matches needs the whole text to match one branch: only digits (empty
                // included), digits followed by a dot, or one or more digits followed by ".5". So
                // "", "3", "3." and "3.5" pass.
                if (text.matches("^[0-9]*|[0-9]*\\.|[0-9][0-9]*(\\.[5]{1})$")) {

                } else {
                    // Any other text is replaced by its integer part plus ".5". For example "3.7"
                    // splits into ["3","7"] and becomes "3.5", while ".7" has an empty integer
                    // part and becomes "0.5".
                    String[] numbers = text.split("\\.");
                    String result = (numbers.length == 0 || numbers[0].isEmpty() ? "0" : numbers[0]) + ".5";
                    // setText calls onTextChanged again, but the corrected text matches the
                    // pattern, so the second pass changes nothing.
                    arriveTimeEdit.setText(result);
                    arriveTimeEdit.setSelection(result.length());
                    showToast(getResources().getString(R.string.half_integer_multiple));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable s) {

            }
        });
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        startTimeMark = (TextView) findViewById(R.id.must_start_time);
        startTimeText = (TextView) findViewById(R.id.property_start_time);
        repairLayout = (LinearLayout) findViewById(R.id.ll_day_repair);
        repairBeginText = (TextView) findViewById(R.id.property_detail_repair_date_begin);
        repairEndText = (TextView) findViewById(R.id.property_detail_repair_date_over);
        fixedCycleLayout = (LinearLayout) findViewById(R.id.ll_day_fixed);
        repairCycleEdit = (EditText) findViewById(R.id.property_detail_repair_date);

        memberLayout = (LinearLayout) findViewById(R.id.ll_asset_member);
        memberInfoLayout = (LinearLayout) findViewById(R.id.ll_asset_member_info);
        assigneeLabel = (TextView) findViewById(R.id.tv_assginee_createAssetActivity);
        memberSelect = (TextView) findViewById(R.id.tv_member_select);
        assigneeFlow = (TagFlowLayout) findViewById(R.id.property_detail_assgine);

        tagLayout = (LinearLayout) findViewById(R.id.ll_asset_tag);
        tagInfoLayout = (LinearLayout) findViewById(R.id.ll_asset_tag_info);
        tagNameSelect = (TextView) findViewById(R.id.tv_tagname_select);
        tagNameFlow = (TagFlowLayout) findViewById(R.id.property_detail_tagname);
        saveButton = (TextView) findViewById(R.id.save_property);
        deleteButton = (TextView) findViewById(R.id.delete_property);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_asset_remark);
        remarkEdit = (EditText) findViewById(R.id.property_remark);

        locationGroup = (RadioGroup) findViewById(R.id.radioGroup_details);
        // Type "0" is checked before any data loads; the listener is attached afterwards, so this
        // first check does not change addressType or the text.
        locationGroup.check(R.id.radiobt_location1);
        locationButton1 = (RadioButton) findViewById(R.id.radiobt_location1);
        locationButton2 = (RadioButton) findViewById(R.id.radiobt_location2);
        addressLayout = (LinearLayout) findViewById(R.id.ll_asset_address);
        mapSelectText = (TextView) findViewById(R.id.tv_map_select);
        addressEdit = (EditText) findViewById(R.id.et_address_detil);
        // Switching the radio button sets addressType and shows the remembered text for that type.
        // It does not change locationChanged or the address maps.
        locationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int paramInt) {
                if (R.id.radiobt_location1 == paramInt) {
                    addressType = "0";
                    mapSelectText.setText(attendanceLocationName);
                }
                if (R.id.radiobt_location2 == paramInt) {
                    addressType = "1";
                    mapSelectText.setText(linkageAddressName);
                }
            }
        });
        fromLayout = (LinearLayout) findViewById(R.id.ll_asset_from);
        fromText = (TextView) findViewById(R.id.tv_from);
        unitTypeLayout = (LinearLayout) findViewById(R.id.ll_unit_type);
        unitTypeEdit = (EditText) findViewById(R.id.tv_unit_type);
        unitSortLayout = (LinearLayout) findViewById(R.id.ll_unit_sort);
        unitSortText = (TextView) findViewById(R.id.tv_unit_sort);
        accountingLayout = (LinearLayout) findViewById(R.id.ll_accounting);
        accountingText = (TextView) findViewById(R.id.tv_accounting);
        originalValueLayout = (LinearLayout) findViewById(R.id.ll_original_value);
        originalValueText = (TextView) findViewById(R.id.tv_original_value);
        maintainLayout = (LinearLayout) findViewById(R.id.ll_maintainMember_propertyActivity);
        maintainText = (TextView) findViewById(R.id.tv_maintainMember_propertyActivity);
        contractLayout = (LinearLayout) findViewById(R.id.ll_contract_propertyActivity);
        contractText = (TextView) findViewById(R.id.tv_contract_propertyActivity);

        deleteLayout = (LinearLayout) findViewById(R.id.rl_delete);

        approvalText = (TextView) findViewById(R.id.tv_approval);
        workOrderText = (TextView) findViewById(R.id.tv_workorder);
        recordText = (TextView) findViewById(R.id.tv_record);

        productNoMark = (TextView) findViewById(R.id.must_asset_productNo);
        addressRequiredMark = (TextView) findViewById(R.id.must_asset_address);
        fromMark = (TextView) findViewById(R.id.must_asset_from);
        memberMark = (TextView) findViewById(R.id.must_asset_member);
        nameMark = (TextView) findViewById(R.id.must_asset_name);
        remarkMark = (TextView) findViewById(R.id.must_asset_remark);
        sheetNoMark = (TextView) findViewById(R.id.must_asset_sheetNo);
        stateMark = (TextView) findViewById(R.id.must_asset_state);
        tagMark = (TextView) findViewById(R.id.must_asset_tag);
        typeMark = (TextView) findViewById(R.id.must_asset_type);
        fixedCycleMark = (TextView) findViewById(R.id.must_day_fixed);
        dutyDepartMark = (TextView) findViewById(R.id.must_duty_depart);
        repairDateMark = (TextView) findViewById(R.id.must_day_repair);
        unitTypeMark = (TextView) findViewById(R.id.must_unit_type);
        usesDepartMark = (TextView) findViewById(R.id.must_user_depart);
        unitSortMark = (TextView) findViewById(R.id.must_unit_sort);
        accountingMark = (TextView) findViewById(R.id.must_accounting);
        originalValueMark = (TextView) findViewById(R.id.must_original_value);
        contractMark = (TextView) findViewById(R.id.must_contract);
        maintainMark = (TextView) findViewById(R.id.must_maintainMember);
        stateLayout = (LinearLayout) findViewById(R.id.ll_property_state);
        stateText = (TextView) findViewById(R.id.tv_state_property);
        usesDepartLayout = (LinearLayout) findViewById(R.id.ll_property_usesdepart);
        usesDepartText = (TextView) findViewById(R.id.tv_usesdepart);
        dutyDepartLayout = (LinearLayout) findViewById(R.id.ll_duty_depart);
        dutyDepartText = (TextView) findViewById(R.id.tv_duty_depart);

        mapSelectText.setOnClickListener(this);
        fromText.setOnClickListener(this);
        tagNameFlow.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        memberSelect.setOnClickListener(this);
        tagNameSelect.setOnClickListener(this);
        typeText.setOnClickListener(this);
        repairBeginText.setOnClickListener(this);
        repairEndText.setOnClickListener(this);
        approvalText.setOnClickListener(this);
        workOrderText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        stateText.setOnClickListener(this);
        usesDepartText.setOnClickListener(this);
        dutyDepartText.setOnClickListener(this);
        unitSortText.setOnClickListener(this);
        accountingText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
        maintainLayout.setOnClickListener(this);

        // The adapter and the activity share the same members list, so changing the list and
        // calling notifyDataChanged redraws the chips.
        memberAdapter = new MemberTagAdapter(members);
        assigneeFlow.setAdapter(memberAdapter);
        assigneeFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // remove member
                if (editable) {
                    members.remove(position);
                    memberAdapter.notifyDataChanged();
                }
                return true;
            }
        });

        // Caps the maintenance cycle: text above 10000 loses its last character.
        repairCycleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                // Example: typing "10001" shows the limit toast and cuts the text to "1000";
                // setText fires this watcher again, and 1000 is within the cap.
                if (Double.parseDouble(s.toString()) > 10000) {
                    showToast(getResources().getString(R.string.maintenance_cycle_limit));
                    repairCycleEdit.setText(s.toString().substring(0, s.toString().length() - 1));
                    repairCycleEdit.setSelection(repairCycleEdit.getText().length());
                }
            }
        });

        clientTagAdapter = new ClientTagAdapter(clientNames);
        tagNameFlow.setAdapter(clientTagAdapter);
        // Removing the client chip also clears tagId, so the save sends no client and the required
        // check sees an empty list.
        tagNameFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // remove client name & tagid
                if (editable) {
                    tagId = "";
                    clientNames.remove(position);
                    clientTagAdapter.notifyDataChanged();
                }
                return true;
            }
        });

        fieldsLayout = (LinearLayout) findViewById(R.id.ll_fields_propertydetails);
    }


    /**
     * A null field config returns early and leaves every flag and marker as it was. Each getter
     * returns a map whose "isNeed" entry controls that field's marker and flag.
     */
    private void applyRequiredFlags(AssetFieldData fieldData) {
        if (fieldData == null) {
            return;
        }

        productNoRequired = applyRequiredVisibility(productNoMark, fieldData.getProductNo().get("isNeed"));
        assigneeRequired = applyRequiredVisibility(memberMark, fieldData.getAssignee().get("isNeed"));
        addressRequired = applyRequiredVisibility(addressRequiredMark, fieldData.getLocationName().get("isNeed"));
        sourceRequired = applyRequiredVisibility(fromMark, fieldData.getSource().get("isNeed"));
        nameRequired = applyRequiredVisibility(nameMark, fieldData.getProductName().get("isNeed"));
        remarkRequired = applyRequiredVisibility(remarkMark, fieldData.getRemark().get("isNeed"));
        sheetNoRequired = applyRequiredVisibility(sheetNoMark, fieldData.getSeriNo().get("isNeed"));
        arriveTimeRequired = applyRequiredVisibility(getTimeMark, fieldData.getArriveTimeHour().get("isNeed"));

        stateRequired = applyRequiredVisibility(stateMark, fieldData.getStatus().get("isNeed"));
        tagRequired = applyRequiredVisibility(tagMark, fieldData.getTagId().get("isNeed"));

        cycleRequired = applyRequiredVisibility(fixedCycleMark, fieldData.getFixedServiceCycle().get("isNeed"));
        repairDateRequired = applyRequiredVisibility(repairDateMark, fieldData.getServiceTime().get("isNeed"));
        productModelRequired = applyRequiredVisibility(unitTypeMark, fieldData.getProductModel().get("isNeed"));
        maintainRequired = applyRequiredVisibility(maintainMark, fieldData.getServiceEngineer().get("isNeed"));
        contractRequired = applyRequiredVisibility(contractMark, fieldData.getContractIds().get("isNeed"));
        categoryRequired = applyRequiredVisibility(unitSortMark, fieldData.getEquipmentCategoryId().get("isNeed"));

        // Department, accounting, original value and start date flags are set only for the
        // matching classType; for other types they keep their earlier values.
        if (classType == 1) {
            dutyDepartRequired = applyRequiredVisibility(dutyDepartMark, fieldData.getDepartment().get("isNeed"));
        } else if (classType == 2) {
            usesDepartRequired = applyRequiredVisibility(usesDepartMark, fieldData.getDepartment().get("isNeed"));
            financialUnitRequired = applyRequiredVisibility(accountingMark, fieldData.getFinancialUnitId().get("isNeed"));
            originalValueRequired = applyRequiredVisibility(originalValueMark, fieldData.getOriginalValue().get("isNeed"));
            startDateRequired = applyRequiredVisibility(startTimeMark, fieldData.getStartDateTime().get("isNeed"));
        }


    }


    /**
     * Returns true only for isNeed 1, which also shows the marker. 0 hides the marker and returns
     * false. Null returns false without touching the marker, and any other number returns false
     * and leaves the marker as it is.
     */
    private boolean applyRequiredVisibility(View requiredMark, Integer needValue) {
        if (needValue == null) {
            return false;
        }
        if (needValue == 1) {
            requiredMark.setVisibility(View.VISIBLE);
            return true;
        } else if (needValue == 0) {
            requiredMark.setVisibility(View.GONE);
        }
        return false;
    }


    /**
     * An empty definition list clears both the model list and the layout, so no views from an
     * earlier render stay behind.
     */
    private void renderCustomFields(List<CustomField> fields) {
        if (fields.size() == 0) {
            customFields.clear();
            fieldsLayout.removeAllViews();
            return;
        }

        customFields.clear();
        // The list is replaced with the converted MyCustomField list, and views are added in the
        // same order so that child index and list index stay aligned.
        customFields = CommonUtils.toMyCustomFieldList(fields, true);

        fieldsLayout.removeAllViews();
        for (MyCustomField field: customFields) {
            AutoFieldView fieldView = new AutoFieldView(this, field);
            fieldsLayout.addView(fieldView);
        }
    }


    /**
     * Only locks the form. When editable is true nothing is changed, and no path here turns
     * editing back on once locked.
     */
    private void applyEditMode() {
        if (!editable) {
            // indicates not edit able
            nameEdit.setFocusable(false);
            typeText.setClickable(false);
            arriveTimeEdit.setFocusable(false);
            repairBeginText.setClickable(false);
            repairEndText.setClickable(false);


            mapSelectText.setClickable(false);
            memberSelect.setClickable(false);
            tagNameSelect.setClickable(false);

            fromText.setClickable(false);
            stateText.setClickable(false);

            stateText.setClickable(false);
            usesDepartText.setClickable(false);
            dutyDepartText.setClickable(false); // prevent changing duty depart
            contractLayout.setClickable(false); // prevent change contracts
            serialNoEdit.setFocusable(false);
            repairCycleEdit.setFocusable(false);
            remarkEdit.setFocusable(false);
            unitTypeEdit.setFocusable(false);
            deleteLayout.setVisibility(View.GONE);
            modifyText.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            // With the save and delete bar gone, the scroll view is given full-size layout params
            // with no bottom margin so it fills the freed space.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = 0;
            scrollView.setLayoutParams(params);
        }
    }


    /**
     * Cancelled or failed results are ignored. Every handled request is identified only by its
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == memberSelectRequest) {

            // Single selection returns one member id under "single_select". It replaces all
            // assignees with that one member, looked up through MemberDao.
            String memberId = result.getStringExtra("single_select");

            members.clear();
            MemberDao memberDao = new MemberDao(getApplicationContext());
            Member member = memberDao.getMemberById(memberId);
            members.add(member);

            memberAdapter.notifyDataChanged();

        } else if (requestCode == clientSelectRequest) {
            String crmClientStr = result.getStringExtra("crmClient");
            clientNames.clear();
            tagId = "";
            // The client list replaces the chips. tagId ends as the id of the last client in the
            // array, which is the only one when a single selection is requested.
            for (CRMClient client : JSON.parseArray(crmClientStr, CRMClient.class)) {
                clientNames.add(client.getTagName());
                tagId = client.get_id();
            }

            clientTagAdapter.notifyDataChanged();
        } else if (requestCode == locationSelectRequest) {
            // Marks the address as changed, so save sends attendanceLocationData instead of the
            // loaded addressData when type "0" is active.
            locationChanged = true;
            location = (AttendanceLocation) result
                    .getSerializableExtra("location");
            mapSelectText.setText(location.getLocationName());
            String locationName = location.getLocationName();
            // The coordinates are stored as text by string concatenation of the double values.
            String longitude = location.getLongitude() + "";
            String latitude = location.getLatitude() + "";

            attendanceLocationData.clear();
            attendanceLocationData.put("locationName", locationName);
            attendanceLocationData.put("longitude", longitude);
            attendanceLocationData.put("latitude", latitude);
            attendanceLocationName = locationName;
        } else if (requestCode == 65535) {
            // members picked for a custom staff field
            String flag = result.getStringExtra("flag");
            // Every enabled member behind the returned ids replaces the members of the staff
            // custom field whose id equals the returned "flag".
            ArrayList<String> ids = result.getStringArrayListExtra("multiple_select");
            MemberDao memberDao = new MemberDao(getApplicationContext());
            List<Member> members = memberDao.getEnabledMembersIn(ids);

            // Only fields of type 6 with a matching id are updated. The RecyclerView is found at
            // the same child index of fieldsLayout, which relies on the two staying aligned.
            for (int i = 0; i < customFields.size(); i++) {
                MyCustomField customField = customFields.get(i);
                if (customField.getType() == 6 &&
                        customField.get_id().equals(flag)) {
                    customField.getMembers().clear();
                    customField.getMembers().addAll(members);
                    RecyclerView recyclerView = (RecyclerView) fieldsLayout.getChildAt(i).findViewById(R.id.mRecyclerView_view_myCustomField);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        } else if (requestCode == 20) {
            // Only the first returned department is used; an empty array clears departmentId and
            // the shown name to "".
            List<Department> arrs = JSON.parseArray(result.getStringExtra("selectDepartmentIds"), Department.class);

            departmentId = arrs.size() > 0 ? arrs.get(0).get_id() : "";
            String name = arrs.size() > 0 ? arrs.get(0).getName() : "";
            if (classType == 1) {
                dutyDepartText.setText(name);
            } else if (classType == 2) {
                usesDepartText.setText(name);
            }
        } else if (requestCode == 26) {
            // The chosen contract replaces the whole list, so after this at most one contract is
            // sent.
            if (result != null) {
                String contractId = result.getStringExtra("contractId");
                String contractName = result.getStringExtra("contractName");
                contractIds.clear();
                contractIds.add(contractId);
                contractText.setText(contractName);
            }
        } else if (requestCode == 85) {
            // Shows the category path text and keeps its id for the save.
            if (result != null) {
                unitSortText.setText(result.getStringExtra("paths"));
                equipmentCategoryId = result.getStringExtra("id");
            }
        } else if (requestCode == R.id.ll_maintainMember_propertyActivity) {
            // This result uses the maintainer layout's view id as its request code, matching the
            // request in onClick.
            if (result != null) {
                maintainerId = result.getStringExtra("_id");
                String maintainName = result.getStringExtra("title");
                maintainText.setText(maintainName);
            }
        }
    }

    /**
     * Each branch either opens a picker or screen, or runs save or delete. Pickers and screens
     * report back through their callback or onActivityResult.
     */
    @Override
    public void onClick(View view) {
        // Closes the keyboard before any picker or dialog opens over the form.
        hideKeyboard();
        com.bigkoo.pickerview.view.TimePickerView pvTime;
        switch (view.getId()) {
            case R.id.img_pb_title_back:
                finish();
                break;

            // Both department rows open the same department picker with no preselection and share
            // request code 20. The result goes to the row that matches classType.
            case R.id.tv_usesdepart:
            case R.id.tv_duty_depart:
                Intent intentDept = new Intent(PropertyDetailActivity.this, MultiSelectDepartmentActivity.class);
                intentDept.putExtra("selectDepartmentIds", new ArrayList());
                startActivityForResult(intentDept, 20);
                break;
            // Opens member selection titled for maintenance staff with the pool hidden; the result
            // comes back as "_id" and "title".
            case R.id.ll_maintainMember_propertyActivity:
                Intent intentAppointSelectMember = new Intent(PropertyDetailActivity.this,
                        AppointSelectMemberActivity.class).putExtra("title", getResources().
                        getString(R.string.select_maintenance_personnel)).putExtra("isShowPool", false);
                startActivityForResult(intentAppointSelectMember, R.id.ll_maintainMember_propertyActivity);
                break;
            // The work-order, approval and record rows open ApprovalActivity for this asset with
            // type 1, 0 and 2.
            case R.id.tv_workorder:
                Intent intent3 = new Intent(PropertyDetailActivity.this, ApprovalActivity.class);
                intent3.putExtra("type", 1);
                intent3.putExtra("productId", assetId);
                startActivity(intent3);
                break;
            case R.id.tv_approval:
                Intent intent1 = new Intent(PropertyDetailActivity.this, ApprovalActivity.class);
                intent1.putExtra("type", 0);
                intent1.putExtra("productId", assetId);
                startActivity(intent1);
                break;
            case R.id.tv_record:
                startActivity(new Intent(PropertyDetailActivity.this, ApprovalActivity.class).putExtra("type", 2).putExtra("productId", assetId));
                break;
            case R.id.tv_modify:
                // productName is read from the name field at tap time and joined into the query
                // encoded; assetRecordId comes from the loaded detail.
                productName = nameEdit.getText().toString();
                Intent intent2 = new Intent(this, WebActivity.class);
                String url = ServerConfig.getH5IndexUrl() + "HCApproval_Request.html?product_id=" + assetRecordId + "&product_name=" + Uri.encode(productName) + "&model_type=3";
                intent2.putExtra("url", url);
                startActivity(intent2);
                break;

            // edit location
            case R.id.tv_map_select:
                // Attendance mode opens the location picker with the current location and clears
                // the stored area path.
                if (locationButton1.isChecked()) {
                    areaLocations.clear();
                    Intent locationIntent = new Intent();
                    locationIntent.setClass(this, AttendanceLocationActivity.class);
                    locationIntent.putExtra("attendanceLocation", location);
                    startActivityForResult(locationIntent, locationSelectRequest);
                }

                // Linkage mode shows a bottom popup; the chosen path is saved only in
                // linkageAddressData and in the displayed text.
                if (locationButton2.isChecked()) {
                    LocationPopup popup = new LocationPopup(this, new LocationPopup.PathSelectListener() {
                        @Override
                        public void onPathChanged(List<LinkageSource> linkageSources) {
                            locationChanged = true;
                            String provinceText = "";
                            String cityText = "";
                            String areaText = "";
                            String addressString = "";

                            String pCode = "";
                            String cCode = "";
                            String aCode = "";
                            // A two-level path is read as province and area, leaving city empty.
                            // Example: [P, A] shows "P/A". Three levels fill all three, and any
                            // other length leaves every entry "".
                            if (linkageSources.size() == 2) {
                                LinkageSource provinceSource = linkageSources.get(0);
                                LinkageSource areaSources = linkageSources.get(1);

                                pCode = provinceSource.get_id();
                                provinceText = provinceSource.getName();

                                aCode = areaSources.get_id();
                                areaText = areaSources.getName();

                                addressString = provinceText + "/" + areaText;
                            } else if (linkageSources.size() == 3) {
                                LinkageSource provinceSource = linkageSources.get(0);
                                LinkageSource citySource = linkageSources.get(1);
                                LinkageSource areaSources = linkageSources.get(2);

                                pCode = provinceSource.get_id();
                                provinceText = provinceSource.getName();

                                cCode = citySource.get_id();
                                cityText = citySource.getName();

                                aCode = areaSources.get_id();
                                areaText = areaSources.getName();

                                addressString = provinceText + "/" + cityText + "/" + areaText;
                            }

                            // All six keys are always written, so the map sent on save has a fixed
                            // shape even when a level is missing.
                            linkageAddressData.clear();
                            linkageAddressData.put("provinceCode", pCode);
                            linkageAddressData.put("province", provinceText);
                            linkageAddressData.put("cityCode", cCode);
                            linkageAddressData.put("city", cityText);
                            linkageAddressData.put("areaCode", aCode);
                            linkageAddressData.put("area", areaText);
                            mapSelectText.setText(addressString);
                        }
                    });
                    popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

            // Opens the category picker with the loaded category tree and request code 85.
            case R.id.tv_unit_sort:
                startActivityForResult(new Intent(PropertyDetailActivity.this, PropertyTypeActivity.class).putExtra("typeList", (Serializable) equipmentTypes), 85);
                break;
            // Labels list the six states in code order, and the picker opens only when classType
            // is 2.
            case R.id.tv_state_property:
                final List<String> statusOptions = new ArrayList<>();
                statusOptions.add(getResources().getString(R.string.idle_status));
                statusOptions.add(getResources().getString(R.string.in_use_status));
                statusOptions.add(getResources().getString(R.string.borrowed_status));
                statusOptions.add(getResources().getString(R.string.under_repair_status));
                statusOptions.add(getResources().getString(R.string.pending_disposal_status));
                statusOptions.add(getResources().getString(R.string.disposed_status));
                if (classType == 2) {
                    com.bigkoo.pickerview.view.OptionsPickerView statusPickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            stateText.setText(statusOptions.get(options1));
                            // The picker position is shifted by one to give the state code:
                            // position 0 (idle) becomes 1 and position 5 (disposed) becomes 6.
                            if (options1 == 0) {
                                status = 1;
                            } else if (options1 == 1) {
                                status = 2;
                            } else if (options1 == 2) {
                                status = 3;
                            } else if (options1 == 3) {
                                status = 4;
                            } else if (options1 == 4) {
                                status = 5;
                            } else if (options1 == 5) {
                                status = 6;
                            }

                        }
                    }).isCenterLabel(false)
                            .setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    statusPickerView.setPicker(statusOptions);
                    statusPickerView.show();
                }
                break;
            // classType 1 offers two sources and classType 2 offers four; any other type gives an
            // empty picker.
            case R.id.tv_from:
                hideKeyboard();
                final List<String> froms3 = new ArrayList<>();
                if (classType == 1) {
                    froms3.add(getResources().getString(R.string.purchased_from_us));
                    froms3.add(getResources().getString(R.string.not_purchased_from_us));
                } else if (classType == 2) {
                    froms3.add(getResources().getString(R.string.purchase_source));
                    froms3.add(getResources().getString(R.string.donation_source));
                    froms3.add(getResources().getString(R.string.self_built_source));
                    froms3.add(getResources().getString(R.string.other_source));
                }
                com.bigkoo.pickerview.view.OptionsPickerView fromPickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PropertyDetailActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The position maps to codes 1 to 2 or 3 to 6 depending on classType,
                        // matching the labels used when loading.
                        if (classType == 1) {
                            if (options1 == 0) {
                                source = 1;
                                fromText.setText(getResources().
                                        getString(R.string.purchased_from_us));
                            } else if (options1 == 1) {
                                source = 2;
                                fromText.setText(getResources().
                                        getString(R.string.not_purchased_from_us));
                            }
                        } else if (classType == 2) {
                            if (options1 == 0) {
                                source = 3;
                                fromText.setText(getResources().getString(R.string.purchase_source));
                            } else if (options1 == 1) {
                                source = 4;
                                fromText.setText(getResources().
                                        getString(R.string.donation_source));
                            } else if (options1 == 2) {
                                source = 5;
                                fromText.setText(getResources().getString(R.string.self_built_source));
                            } else if (options1 == 3) {
                                source = 6;
                                fromText.setText(getResources().getString(R.string.other_source));
                            }
                        }

                    }
                }).isCenterLabel(false)
                        .setCyclic(false, false, false)
                        .setSubmitText(getResources().getString(R.string.ok_))
                        .setCancelText(getResources().getString(R.string.cancel))
                        .build();
                fromPickerView.setPicker(froms3);
                fromPickerView.show();
                break;

            // Deletion runs only after the confirm button; the request carries a single-element id
            // list with this asset.
            case R.id.delete_property:
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showOptionDialog(this, getResources()
                        .getString(R.string.delete_asset), getResources()
                        .getString(R.string.confirm_delete_asset), getResources()
                        .getString(R.string.ok_), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        List<String> ids = new ArrayList<>();
                        ids.add(assetId);
                        showProgress(getResources().getString(R.string.please_wait), false);
                        WorkOrderApi.getInstance().removeProduct(userInfo.getAccount(), userInfo.getId(), ids, new IndexedCallback<String>() {
                            @Override
                            public void onItem(int what, String data) {
                                Message msg = new Message();
                                msg.what = what;
                                msg.obj = data;
                                responseHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(int what, String error) {
                                Message msg = new Message();
                                msg.what = what;
                                msg.obj = error;
                                responseHandler.sendMessage(msg);
                            }
                        });

                    }
                });

                break;

            // Reads every form value, stops at the first visible required field that is empty with
            // a toast, then checks the custom fields and sends the update.
            case R.id.save_property:
                //字段验证
                //固定项
                String productType = typeText.getText().toString();

                // The name is also stored in productName, which updateProduct sends as the asset
                // name.
                String sequenceName = productName = nameEdit.getText().toString();

                String seriNo = serialNoEdit.getText().toString();

                String arriveTimeHour = arriveTimeEdit.getText().toString();

                String startDate = startTimeText.getText().toString();

                String repairBegin = (String) repairBeginText.getText();
                String repairEnd = (String) repairEndText.getText();

                String repairDate = repairCycleEdit.getText().toString();

                String productNo = productNoEdit.getText().toString();

                String mapSelectStr = mapSelectText.getText().toString();

                String addressDetil = addressEdit.getText().toString();

                String fromStr = fromText.getText().toString();

                String productModel = unitTypeEdit.getText().toString();
                // The state label is read only when classType is 2; for other types it stays ""
                // and its check is skipped.
                String status = "";
                if (classType == 2) {
                    status = stateText.getText().toString();
                }

                String addressStr = addressEdit.getText().toString();

                // One department text for the check, taken from whichever department row matches
                // classType.
                String duryDepaerOrUser = classType == 1 ? dutyDepartText.getText().toString() : usesDepartText.getText().toString();

                String fixedAssetType = unitSortText.getText().toString();

                String accounting = accountingText.getText().toString();

                String originalValue = originalValueText.getText().toString();

                String remark = remarkEdit.getText().toString();

                String cycle = repairCycleEdit.getText().toString();
                //定制项
                Map<String, Object> fields = new HashMap<>();

                // Checks run in a fixed order, and each one needs its row to be visible and its
                // flag set, so a hidden row never blocks saving.
                if (nameLayout.getVisibility() == View.VISIBLE && nameRequired && TextUtils.isEmpty(sequenceName)) {
                    showToast(getResources().getString(R.string.enter_asset_name));
                    return;
                }

                if (productNoLayout.getVisibility() == View.VISIBLE && productNoRequired && TextUtils.isEmpty(productNo)) {
                    showToast(getResources().getString(R.string.asset_id_required));
                    return;
                }
                if (unitSortLayout.getVisibility() == View.VISIBLE && categoryRequired && TextUtils.isEmpty(fixedAssetType)) {
                    showToast(getResources().getString(R.string.asset_category_required));
                    return;
                }


                if (sheetNoLayout.getVisibility() == View.VISIBLE && sheetNoRequired && TextUtils.isEmpty(seriNo)) {
                    showToast(getResources().getString(R.string.serial_name_required));
                    return;
                }

                if (getTimeLayout.getVisibility() == View.VISIBLE && arriveTimeRequired && TextUtils.isEmpty(arriveTimeHour)) {
                    showToast(getResources().getString(R.string.response_time_required));
                    return;
                }
                if (startTimeLayout.getVisibility() == View.VISIBLE && startDateRequired && TextUtils.isEmpty(startDate)) {
                    showToast(getResources().getString(R.string.activation_date_required));
                    return;
                }

                // With the warranty period required, both the begin and the end date must be
                // filled.
                if (repairLayout.getVisibility() == View.VISIBLE && repairDateRequired && (TextUtils.isEmpty(repairBegin) || TextUtils.isEmpty(repairEnd))) {
                    showToast(getResources().getString(R.string.warranty_date_required));
                    return;
                }

                if (addressLayout.getVisibility() == View.VISIBLE && addressRequired && TextUtils.isEmpty(mapSelectStr)) {
                    showToast(getResources().getString(R.string.product_address_required));
                    return;
                }

                if (fromLayout.getVisibility() == View.VISIBLE && sourceRequired && TextUtils.isEmpty(fromStr)) {
                    showToast(getResources().getString(R.string.asset_source_required));
                    return;
                }

                if (unitTypeLayout.getVisibility() == View.VISIBLE && productModelRequired && TextUtils.isEmpty(productModel)) {
                    showToast(getResources().getString(R.string.device_model_required));
                    return;
                }
                if (stateLayout.getVisibility() == View.VISIBLE && stateRequired && TextUtils.isEmpty(status) && classType == 2) {
                    showToast(getResources().getString(R.string.asset_status_required));
                    return;
                }


                if (dutyDepartLayout.getVisibility() == View.VISIBLE && classType == 1 && dutyDepartRequired && TextUtils.isEmpty(duryDepaerOrUser)) {
                    showToast(getResources().getString(R.string.responsible_dept_required));
                    return;
                }

                if (usesDepartLayout.getVisibility() == View.VISIBLE && classType == 2 && usesDepartRequired && TextUtils.isEmpty(duryDepaerOrUser)) {
                    showToast(getResources().getString(R.string.using_dept_required));
                    return;
                }

                if (accountingLayout.getVisibility() == View.VISIBLE && classType == 2 && financialUnitRequired && TextUtils.isEmpty(accounting)) {
                    showToast(getResources().getString(R.string.company_required));
                    return;
                }

                if (originalValueLayout.getVisibility() == View.VISIBLE && classType == 2 && originalValueRequired && TextUtils.isEmpty(originalValueText.getText().toString())) {
                    showToast(getResources().getString(R.string.original_value_required));
                    return;
                }

                // The maintainer check reads maintainerId, not the shown text, so it passes only
                // once an id was loaded or picked.
                if (maintainLayout.getVisibility() == View.VISIBLE && maintainRequired && TextUtils.isEmpty(maintainerId)) {
                    showToast(getResources().getString(R.string.maintenance_personnel_required));
                    return;
                }

                if (contractLayout.getVisibility() == View.VISIBLE && contractRequired && contractIds.size() == 0) {
                    showToast(getResources().getString(R.string.contract_required));
                    return;
                }

                // The toast asks for an engineer when classType is 1 and for a user otherwise.
                if (memberLayout.getVisibility() == View.VISIBLE && assigneeRequired && members.size() == 0) {
                    showToast(classType == 1 ? getResources().getString(R.string.engineer_required) : getResources().getString(R.string.user_required));
                    return;
                }

                if (tagLayout.getVisibility() == View.VISIBLE && tagRequired && (clientNames.size() <= 0)) {
                    showToast(getResources().getString(R.string.customer_required));
                    return;
                }

                if (remarkLayout.getVisibility() == View.VISIBLE && remarkRequired && TextUtils.isEmpty(remark)) {
                    showToast(getResources().getString(R.string.enter_remark));
                    return;
                }

                // A required cycle must be non-empty and not exactly "0". Example: "0" is
                // rejected, while "00" or "0.0" passes this string comparison.
                if (fixedCycleLayout.getVisibility() == View.VISIBLE && cycleRequired && (TextUtils.isEmpty(cycle) || cycle.equals("0"))) {
                    showToast(getResources().getString(R.string.maintenance_cycle_required));
                    return;
                }

                // The 10000 cap is checked again here, but only when the cycle is required.
                if (cycleRequired && !TextUtils.isEmpty(cycle) && Double.parseDouble(cycle) > 10000) {
                    showToast(getResources().getString(R.string.maintenance_cycle_limit));
                    return;
                }

                //自定义字段校验
                for (MyCustomField customField : customFields) {
                    // Only required custom fields are checked. Text-like types use getFieldValue,
                    // types 4 and 7 use the list value, and type 6 uses its members. A type not
                    // listed passes without a check.
                    if (!customField.getIsNeed()) {
                        continue;
                    }
                    if (customField.getType() == 0 &&
                            TextUtils.isEmpty(customField.getFieldValue())) {
                        showToast(getResources().getString(R.string.please_enter) + customField.getFieldName());
                        return;
                    }
                    if (customField.getType() == 1 &&
                            TextUtils.isEmpty(customField.getFieldValue())) {
                        showToast(getResources().getString(R.string.please_enter) + customField.getFieldName());
                        return;
                    }
                    if (customField.getType() == 2 &&
                            TextUtils.isEmpty(customField.getFieldValue())) {
                        showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                        return;
                    }
                    if (customField.getType() == 3 &&
                            TextUtils.isEmpty(customField.getFieldValue())) {
                        showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                        return;
                    }
                    if (customField.getType() == 4 &&
                            customField.getFieldListValue().size() == 0) {
                        showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                        return;
                    }
                    if (customField.getType() == 5 &&
                            TextUtils.isEmpty(customField.getFieldValue())) {
                        showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                        return;
                    }
                    if (customField.getType() == 6 &&
                            customField.getMembers().size() == 0) {
                        showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                        return;
                    }
                    if (customField.getType() == 7 &&
                            customField.getFieldListValue().size() == 0) {
                        showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                        return;
                    }
                    if (customField.getType() == 8 &&
                            TextUtils.isEmpty(customField.getFieldValue())) {
                        showToast(getResources().getString(R.string.select_1) + customField.getFieldName());
                        return;
                    }
                    if (customField.getType() == 11 &&
                            TextUtils.isEmpty(customField.getFieldValue())) {
                        showToast(getResources().getString(R.string.please_enter) + customField.getFieldName());
                        return;
                    }
                }

                // Assignees are sent as user ids in chip order.
                List<String> ids = new ArrayList<>();
                for (Member member : members) {
                    ids.add(member.getUserid());
                }

                //自定义字段转换
                for (MyCustomField customField : customFields) {
                    // Types 0, 1, 2, 3, 5, 8 and 11 are sent as their single string value, keyed
                    // by field id.
                    if (customField.getType() == 0 ||
                            customField.getType() == 1 ||
                            customField.getType() == 2 ||
                            customField.getType() == 3 ||
                            customField.getType() == 5 ||
                            customField.getType() == 8 ||
                            customField.getType() == 11) {
                        fields.put(customField.get_id(), customField.getFieldValue());
                    } else if (customField.getType() == 4) {
                        // Type 4 is sent as the list itself, type 6 as the user ids of its
                        // members, and type 7 as one comma-joined string. Other types are left out
                        // of the fields map.
                        fields.put(customField.get_id(), customField.getFieldListValue());
                    } else if (customField.getType() == 6) {
                        List<String> value = new ArrayList<>();
                        for (Member member : customField.getMembers()) {
                            value.add(member.getUserid());
                        }
                        fields.put(customField.get_id(), value);
                    } else if (customField.getType() == 7) {
                        fields.put(customField.get_id(), CommonUtils.joinWithComma(customField.getFieldListValue()));
                    }
                }

                // The newly picked map replaces addressData only when the active address type
                // matches and a location was picked; otherwise the loaded map is sent again.
                if (addressType.equals("0") && locationChanged) {
                    addressData.clear();
                    addressData.putAll(attendanceLocationData);
                } else if (addressType.equals("1") && locationChanged) {
                    addressData.clear();
                    addressData.putAll(linkageAddressData);
                }
                showProgress(getResources().getString(R.string.please_wait), false);
                // Sends the int status field, not the local label. An empty response time is sent
                // as "0", and the callback routes results into the update cases of
                // responseHandler.
                WorkOrderApi.getInstance().updateProduct(userInfo.getAccount(), userInfo.getId(), assetId, productTypeId, productName,
                        seriNo, repairBegin, repairEnd, repairDate, ids, tagId, remark, "", addressData, addressDetil,
                        addressType, source, fields, this.status, departmentId, productModel, financialUnitId, fundingSourceId, equipmentCategoryId, originalValue, maintainerId, contractIds, productNo, TextUtils.isEmpty(arriveTimeHour) ? "0" : arriveTimeHour, startDate, new IndexedCallback<String>() {
                            @Override
                            public void onItem(int what, String data) {
                                Message msg = new Message();
                                msg.what = what;
                                msg.obj = data;
                                responseHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(int what, String error) {
                                Message msg = new Message();
                                msg.what = what;
                                msg.obj = error;
                                responseHandler.sendMessage(msg);
                            }
                        });

                break;

            // The contract list is opened with type 3 when classType is 1 and type 2 otherwise;
            // the result returns under code 26.
            case R.id.ll_contract_propertyActivity:
                Intent intent11 = new Intent(PropertyDetailActivity.this, ContracListActivity.class);
                intent11.putExtra("type", classType == 1 ? 3 : 2);
                startActivityForResult(intent11, 26);
                break;

            case R.id.tv_accounting:
                // Labels are built in financialUnitIds order, so the chosen position indexes both
                // lists the same way.
                final List<String> units = new ArrayList<>();
                for (String id : financialUnitIds) {
                    units.add(financialUnitMap.get(id));
                }
                com.bigkoo.pickerview.view.OptionsPickerView accountingPickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PropertyDetailActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        accountingText.setText(units.get(options1));
                        financialUnitId = financialUnitIds.get(options1);
                    }
                }).isCenterLabel(false)
                        .setCyclic(false, false, false)
                        .setSubmitText(getResources().getString(R.string.ok_))
                        .setCancelText(getResources().getString(R.string.cancel))
                        .build();
                accountingPickerView.setPicker(units);
                accountingPickerView.show();

                break;

            case R.id.property_detail_repair_date:
                com.bigkoo.pickerview.view.TimePickerView pvTime99 = new com.bigkoo.pickerview.builder.TimePickerBuilder(PropertyDetailActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String time = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        repairCycleEdit.setText(time);
                    }
                })
                        //年月日时分秒 的显示与否
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), "", "", "")
                        .isCenterLabel(false)
                        .isCyclic(false)
                        .build();
                pvTime99.setDate(Calendar.getInstance());
                pvTime99.show();
                break;

            // The begin picker always opens on today. A begin day later than the current end date
            // is refused with a toast and the text stays as it was.
            case R.id.property_detail_repair_date_begin:
                pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        try {
                            long pickerBeginLong = date.getTime();
                            String pickerBegin = CommonUtils.formatTime(pickerBeginLong, "yyyy-MM-dd");
                            String endString = repairEndText.getText().toString();
                            if (!TextUtils.isEmpty(endString)) {
                                long endLong = CommonUtils.parseDate(endString, "yyyy-MM-dd").getTime();
                                // Both sides are day values parsed from yyyy-MM-dd text, so a
                                // begin on the same day as the end is accepted.
                                if (endLong < CommonUtils.parseDate(pickerBegin, "yyyy-MM-dd").getTime()) {
                                    showToast(getResources().getString(R.string.warranty_end_date_error));
                                    return;
                                }
                            }
                            String time = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            repairBeginText.setText(time);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), "", "", "")
                        .isCenterLabel(false)
                        .isCyclic(false)
                        .build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            // The end picker always opens on today. It compares the picked time with the parsed
            // begin date and refuses an earlier end with a toast.
            case R.id.property_detail_repair_date_over:
                pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        try {
                            String beginString = repairBeginText.getText().toString();
                            long endLong = date.getTime();
                            if (!TextUtils.isEmpty(beginString)) {
                                long startLong = CommonUtils.parseDate(beginString, "yyyy-MM-dd").getTime();
                                if (endLong < startLong) {
                                    showToast(getResources().getString(R.string.warranty_end_date_error));
                                    return;
                                }
                            }
                            String endString = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            repairEndText.setText(endString);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }

                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), "", "", "")
                        .isCenterLabel(false)
                        .isCyclic(false)
                        .build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;

            // switch memeber
            case R.id.tv_member_select:

                // Opens single member selection (selectType 0) with empty total, excluded and
                // existing id lists; the result returns under memberSelectRequest.
                Intent memberIntent = new Intent();
                memberIntent.setClass(this, MemberSelectCallbackActivity.class);
                memberIntent.putExtra("selectType", 0);
                memberIntent.putExtra("totalMemberIds", new ArrayList());
                memberIntent.putExtra("excludeMemberIds", new ArrayList());
                memberIntent.putExtra("exitsMemberIds", new ArrayList());


                startActivityForResult(memberIntent, memberSelectRequest);
                break;

            // The start date is stored as yyyy-MM-dd text and sent as it is on save.
            case R.id.property_start_time:
                hideKeyboard();
                com.bigkoo.pickerview.view.TimePickerView pvTime11 = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View view) {
                        String time = CommonUtils.formatDate(date, "yyyy-MM-dd");
                        startTimeText.setText(time);
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), "", "", "")
                        .isCenterLabel(false)
                        .isCyclic(false)
                        .build();
                pvTime11.setDate(Calendar.getInstance());
                pvTime11.show();
                break;

            // switch tag name
            case R.id.tv_tagname_select:
                // The current tagId is passed as the preselected client, and the selection is
                // limited to one client of type 9.
                ArrayList<String> crmClientIds = new ArrayList<>();
                crmClientIds.add(tagId);
                Intent clientIntent = new Intent(this, CrmSelectActivity.class);
                clientIntent.putExtra("selectType", 1);
                clientIntent.putExtra("maxSelectCount", 1);
                clientIntent.putExtra("crmClientIds", crmClientIds);
                clientIntent.putExtra("type", 9);
                startActivityForResult(clientIntent, clientSelectRequest);
                break;

            default:
                break;
        }
    }


    /**
     * The layout has to be set before readIntentAndLoad, because initViews looks up every view
     * from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_detail);

        readIntentAndLoad();
    }

    /**
     * Chip adapter for the client name, using the shared clientNames list.
     */
    private class ClientTagAdapter extends TagAdapter<String> {
        public ClientTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String data) {
            View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tv_delete_margin5, parent, false);
            TextView textView = convertView.findViewById(R.id.tv_title_item_tv_delete);
            // The text comes from clientNames by position; the data argument is that same list's
            // entry, since the adapter was built with it.
            textView.setText(clientNames.get(position));
            return convertView;
        }
    }

    // project member
    private class MemberTagAdapter extends TagAdapter<Member> {
        public MemberTagAdapter(List<Member> datas) {
            super(datas);
        }

        /**
         * Each member chip shows the member's display name using the same deletable chip layout as
         * the client chips.
         */
        @Override
        public View getView(FlowLayout parent, int position, Member member) {
            View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tv_delete_margin5, parent, false);
            TextView textView = convertView.findViewById(R.id.tv_title_item_tv_delete);
            textView.setText(member.getDisplayname());
            return convertView;
        }
    }

}
