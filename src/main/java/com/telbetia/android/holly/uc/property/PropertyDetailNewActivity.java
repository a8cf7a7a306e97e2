/*
 * Shows one asset's details, lets the user edit its built-in and custom fields, and saves it,
 * deletes it or opens an approval web page for it. loadDetail fetches the asset, buildFieldList
 * merges its built-in field config and its template's custom fields into one ordered list of
 * CustomFieldData, and that list is rendered into fieldContainer with one view per entry, so index
 * i in fields is child i in the container. Picker activities started from those views report back
 * through onActivityResult, which writes the choice into the matching field and into its view at
 * the same index. Attachment picks upload the files first and then add them to the field named by
 * currentFieldId through attachUploads. The save button turns the whole list into a request map.
 */
package com.telbetia.android.holly.uc.property;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.PropertyTypeActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.worksheet.AppointSelectMemberActivity;
import com.telbetia.android.resource.Asset;
import com.telbetia.android.resource.AssetFieldData;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Expects the launching intent to carry the asset id under "id", and optionally "sheetState",
 * "sheetId" and "isAllowEdit", which onCreate and loadDetail read.
 */
public class PropertyDetailNewActivity extends UcBaseActivity {

    /**
     * Holds exactly one child view per entry of fields, added in the same order, so
     * onActivityResult finds a field's view with getChildAt at that field's index in fields.
     */
    LinearLayout fieldContainer;
    /**
     * Row holding the delete action; it is visible from the start and loadDetail hides it when the
     * user may not edit the asset.
     */
    private LinearLayout deleteLayout;
    private MyTitleHeadeView titleHeader;
    /**
     * Shows the asset's product type name once loadDetail has the response.
     */
    TextView typeSelectView;
    /**
     * Number of files from one multi-file pick still waiting for an upload result; the request-14
     * branch sets it, that branch and PropertyDetailUploadCallback count it down, and reaching
     * zero is what attaches the files to the field.
     */
    int pendingUploads;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, alongside the
     * literal codes 85, 26, 9, 13 and 14 used for the category, contract, member, camera and file
     * pickers.
     */
    private final int REQ_ASSIGNEE = 52428;
    private final int REQ_CRM_CLIENT = 52429;
    private final int REQ_LOCATION = 52430;
    private final int REQ_DEPARTMENT = 52431;

    private final int REQ_RESERVED=52426;
    /**
     * Maintainer pickers for the "serviceEngineer" and "quotServiceEngineer" fields respectively,
     * each started from onSelect with its own title.
     */
    private final int REQ_IN_WARRANTY=52427;
    private final int REQ_OUT_OF_WARRANTY=52394;
    /**
     * Set from the loaded asset and sent URI-encoded as product_name in the approval page URL.
     */
    private String productName;
    /**
     * Every field shown on screen in display order, built-in rows (type 0) and custom fields
     * alike; loadDetail fills it, and both the save step and every picker result read it.
     */
    List<CustomFieldData> fields = new ArrayList<>();
    /**
     * Id of the attachment field whose photo or file picker was opened last; the camera and file
     * results carry no field id, so attachUploads uses this to decide where uploaded files belong.
     */
    String currentFieldId = "";
    /**
     * Asset id from the intent's "id" extra; it is used to load, save, delete and approve this
     * asset.
     */
    private String assetId;

    /**
     * Returns the first entry whose id equals fieldId. When none matches it returns a new empty
     * CustomFieldData instead of null, so attachUploads can add to it without a check, but the
     * files then reach no field on screen.
     */
    private CustomFieldData findFieldById(String fieldId,List<CustomFieldData> fieldList){
        for(CustomFieldData fieldData:fieldList){
            if(fieldData.get_id().equals(fieldId)){
               return  fieldData;
            }
        }
        return new CustomFieldData();
    }

    /**
     * Current user's account, id and session, read in onCreate and passed to every server call and
     * upload.
     */
    private UserInfo userInfo;


    /**
     * The views must be bound before loadDetail, because its callback writes into typeSelectView,
     * fieldContainer, titleHeader and deleteLayout.
     */
    private void initPage() {
        initViews();
        loadDetail();
    }

    /**
     * True only when the intent allows editing ("isAllowEdit", true when absent) and the server
     * marks the user as admin of this asset. It decides the header button, the delete row and
     * whether custom fields are built as editable.
     */
    private boolean allowEdit;
    /**
     * Asset template id from the server, sent along with saveProduct.
     */
    private String productTypeId;
    /**
     * Asset class from the server. With 1, the personnel, company and original-value rows are left
     * out and the contract list opens with type 3. Any other value opens the contract list with
     * type 2, and only 2 adds the inventory row.
     */
    private int classType;
    /**
     * Fetches the asset together with the current work sheet state and id, builds fields from the
     * response and renders them. classType and allowEdit are assigned before buildFieldList
     * because that method reads both.
     */
    private void loadDetail() {
       showProgress(getResources().getString(R.string.please_wait),false);
        WorkOrderApi.getInstance().queryProductInfo(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), assetId,sheetState,sheetId, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> returnValue) {
                dismissProgress();
                // The response map carries the asset under "property" and its template's custom
                // field definitions under "customFieldsModule".
                Asset asset=(Asset)returnValue.get("property");
                productName= asset.getProductName();
                List<CustomField> fieldList = (List<CustomField>) returnValue.get("customFieldsModule");
                classType= asset.getClassType();
                allowEdit = getIntent().getBooleanExtra("isAllowEdit", true)&&asset.isAdmin();
                // initPage calls this once per screen; fields is appended to rather than replaced,
                // so a second load would list every field twice.
                fields.addAll(buildFieldList(asset,fieldList));
                productTypeId= asset.getProductTypeId();
                Map<String, String> unitMap = asset.getUnitMap();
                // Category list handed to the category picker that a built-in row opens through
                // onHide.
                List typeList = asset.getEquipmentMap();
                typeSelectView.setText(asset.getProductTypeName());
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read-only users lose the approval button and the delete row. The
                        // container is then rebuilt from fields in order, one view per entry.
                        if (!allowEdit) {
                            titleHeader.setTv_modifyVisiable(View.GONE);
                            deleteLayout.setVisibility(View.GONE);
                        } else {
                            deleteLayout.setVisibility(View.VISIBLE);
                        }
                        // Clearing first keeps each child's index equal to its field's index in
                        // fields.
                        fieldContainer.removeAllViews();
                        for (CustomFieldData fieldData : fields) {
                            // Type 0 marks the built-in rows and the trailing rows made in
                            // buildFieldList. They render as PropertyFieldView, whose callback
                            // methods below each open one picker.
                            if (fieldData.getType() == 0) {
                                fieldContainer.addView(new PropertyFieldView(PropertyDetailNewActivity.this, fieldData, classType, unitMap, allowEdit,assetId ,new com.telbetia.android.holly.uc.property.listener.PropertyCallback() {
                                    // Opens the location picker; the REQ_LOCATION result rewrites
                                    // the "locationName" field and its view.
                                    @Override
                                    public void onShow() {
                                        Intent intent = new Intent();
                                        intent.setClass(PropertyDetailNewActivity.this, AttendanceLocationActivity.class);
                                        startActivityForResult(intent, REQ_LOCATION);
                                    }

                                    // Opens the category picker with typeList; its result under
                                    // request code 85 updates "equipmentCategoryId".
                                    @Override
                                    public void onHide() {
                                        Intent intent = new Intent(PropertyDetailNewActivity.this, PropertyTypeActivity.class).
                                                putExtra("typeList", (Serializable) typeList);
                                        startActivityForResult(intent, 85);
                                    }

                                    // Opens the department picker with an empty id list; the
                                    // REQ_DEPARTMENT result stores only the first department
                                    // chosen in "department".
                                    @Override
                                    public void onRefresh() {
                                        Intent intent1 = new Intent(PropertyDetailNewActivity.this,MultiSelectDepartmentActivity.class);
                                        ArrayList<String> selectIds = new ArrayList<>();
                                        intent1.putExtra("selectDepartmentIds", selectIds);
                                        startActivityForResult(intent1, REQ_DEPARTMENT);
                                    }

                                    // Routes by field id. "assignee" opens the member picker, and
                                    // the two engineer ids open the maintainer picker with the
                                    // matching title and request code. Any other flag does
                                    // nothing.
                                    @Override
                                    public void onSelect(String flag) {

                                        if (flag.equals("assignee")) {

                                            Intent intent = new Intent();
                                            intent.setClass(PropertyDetailNewActivity.this, MemberSelectCallbackActivity.class);
                                            // The REQ_ASSIGNEE result is read from
                                            // "single_select", whereas the type-1 picker opened
                                            // for request 9 is read from "multiple_select".
                                            intent.putExtra("selectType", 0);
                                            // 所有成员id
                                            intent.putExtra("totalMemberIds", new ArrayList<String>());
                                            // 不可选成员id
                                            intent.putExtra("excludeMemberIds", new ArrayList<String>());
                                            // 已选成员id
                                            intent.putExtra("exitsMemberIds", new ArrayList<String>());
                                            startActivityForResult(intent, REQ_ASSIGNEE);

                                        } else if (flag.equals("serviceEngineer")) {
                                            Intent intent = new Intent(PropertyDetailNewActivity.this, AppointSelectMemberActivity.class)
                                                    .putExtra("title", getResources().getString(R.string.select_in_warranty_maintainer))
                                                    .putExtra("isShowPool",false);
                                            startActivityForResult(intent, REQ_IN_WARRANTY);
                                        }else if (flag.equals("quotServiceEngineer")) {
                                            Intent intent = new Intent(PropertyDetailNewActivity.this, AppointSelectMemberActivity.class)
                                                    .putExtra("title", getResources().getString(R.string.select_out_of_warranty_maintainer))
                                                    .putExtra("isShowPool",false);
                                            startActivityForResult(intent, REQ_OUT_OF_WARRANTY);
                                        }

                                    }

                                    // Opens the customer picker limited to one choice, passing the
                                    // current client id in a one-element list; the REQ_CRM_CLIENT
                                    // result updates "tagId".
                                    @Override
                                    public void onFilter(String crmClientId) {
                                        ArrayList<String> idList=new ArrayList<>();
                                        idList.add(crmClientId);
                                        Intent intent = new Intent(PropertyDetailNewActivity.this, CrmSelectActivity.class)
                                                .putExtra("selectType", 1)
                                                .putExtra("maxSelectCount", 1)
                                                .putExtra("crmClientIds",idList)
                                                .putExtra("type", 9);
                                        startActivityForResult(intent, REQ_CRM_CLIENT);
                                    }

                                    // Opens the contract list with type 3 for classType 1 and type
                                    // 2 for any other class, so classType 2 gives type 2. The
                                    // result returns under request code 26 and updates
                                    // "contractIds".
                                    @Override
                                    public void onClear() {
                                        Intent intent = new Intent(PropertyDetailNewActivity.this, ContracListActivity.class)
                                                .putExtra("type", classType == 1 ? 3 : 2);
                                        startActivityForResult(intent,26);
                                    }


                                }));
                            } else {
                                // Custom fields get an 8dp top padding and a view from
                                // CustomFieldFactory. The adapter hooks below open the attachment
                                // picker and the multi-member picker for them.
                                fieldData.setPadding(0, CommonUtils.dpToPx(PropertyDetailNewActivity.this, 8), 0, 0);
                                fieldContainer.addView(CustomFieldFactory.createDecoratedFieldView(PropertyDetailNewActivity.this,
                                        fieldData, new CustomFieldAdapter() {

                                            @Override
                                            public void onFileListUpdated(CustomFieldData customFieldData) {
                                                super.onFileListUpdated(customFieldData);
                                                // Caps attachments at 8 per field: at exactly 8 only
                                                // a warning is shown and no picker opens.
                                                if(customFieldData.getUploadFileBeans().size()==8){
                                                    showToast(getResources().getString(R.string.max_attachments_warning));
                                                    return;
                                                }
                                                // Remembered before the picker opens because the
                                                // camera (13) and file (14) results carry no field
                                                // id; attachUploads reads it once the upload
                                                // finishes.
                                                currentFieldId = customFieldData.get_id();
                                                final List<String> pickOptions=new ArrayList<>();
                                                pickOptions.add(getResources().getString(R.string.take_photo));
                                                pickOptions.add(getResources().getString(R.string.file));
                                                new BottomFunctionPopup(PropertyDetailNewActivity.this, pickOptions, new BottomFunctionPopup.ItemSelectListener() {
                                                    @Override
                                                    public void onItemSelected(int position) {
                                                        // Options are matched by their label against the
                                                        // same strings used to build the list, so reordering
                                                        // pickOptions keeps the right action.
                                                        if(getResources().getString(R.string.take_photo).equals(pickOptions.get(position))){
                                                            CommonUtils.startCameraWithPermission(PropertyDetailNewActivity.this,13);
                                                        }else if( getResources().getString(R.string.file).equals(pickOptions.get(position))){
                                                            // Asks the file picker for at most the remaining
                                                            // slots, for example 3 attached files leave 8 - 3 =
                                                            // 5.
                                                            CommonUtils.openFileSelect(PropertyDetailNewActivity.this,8- customFieldData.getUploadFileBeans().size(),14);
                                                        }
                                                    }
                                                }).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                                            }

                                            // Each time this hook fires, the field's text content
                                            // and value are both reset to empty.
                                            @Override
                                            public void onVisibilityChanged(CustomFieldData customFieldData) {
                                                super.onVisibilityChanged(customFieldData);
                                                customFieldData.setContent("");
                                                customFieldData.setFieldValue("");
                                            }

                                            @Override
                                            public void onRequiredChanged(CustomFieldData customFieldData) {
                                                // Opens a multi-member picker (type 1) preloaded
                                                // with the field's current member ids. "flag"
                                                // carries the field id there and back, so the
                                                // request-9 result can find which member field to
                                                // update.
                                                ArrayList<String> exitsMemberIds=new ArrayList<>();
                                                for (Member member:customFieldData.getMembers()){
                                                    exitsMemberIds.add(member.getUserid());
                                                }
                                                Intent intent = new Intent();
                                                intent.setClass(PropertyDetailNewActivity.this,MemberSelectCallbackActivity.class);
                                                intent.putExtra("selectType", 1);
                                                intent.putExtra("totalMemberIds", new ArrayList<String>());
                                                intent.putExtra("excludeMemberIds", new ArrayList<String>());
                                                intent.putExtra("exitsMemberIds", exitsMemberIds);
                                                intent.putExtra("flag", customFieldData.get_id());
                                                startActivityForResult(intent, 9);
                                            }


                                        }));
                            }
                        }
                    }
                });
            }

            // On a failed load, only the progress is hidden and the server message is shown;
            // fields stays empty and no field views are built.
            @Override
            public void onFailure(int errorCode, String errorMessage) {

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(errorMessage);
                    }
                });
            }


        });
    }

    /**
     * Binds the header and body views and wires the approval, save and delete actions. The asset
     * values these actions use (productName, fields, productTypeId, classType) are read at click
     * time, after loadDetail has filled them.
     */
    private void initViews() {
        titleHeader=(MyTitleHeadeView) findViewById(R.id.publicTitle);
        titleHeader.setTitle(getResources().getString(R.string.asset_details));
        titleHeader.showBackButton(new MyTitleHeadeView.CloseListener() {
            @Override
            public void close() {
                finish();
            }
        });

        titleHeader.setTv_modify(getResources().getString(R.string.initiate_approval));
        titleHeader.setModifyListener(new MyTitleHeadeView.ModifyClickListener() {
            @Override
            public void onModifyClick() {
                // The approval page URL is the H5 base plus the page, the asset id, the
                // URI-encoded product name and model_type fixed at 3, for example
                // product_id=A1&product_name=Pump%20X&model_type=3.
                Intent intent=new Intent(PropertyDetailNewActivity.this, WebActivity.class);
                String url=ServerConfig.getH5IndexUrl()+"HCApproval_Request.html?product_id="+
                        assetId+
                        "&product_name="+
                        Uri.encode(productName)+
                        "&model_type="
                        +3;
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        typeSelectView = (TextView) findViewById(R.id.property_detail_type_select);
        fieldContainer = (LinearLayout) findViewById(R.id.ll_field_perporty);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_select_template);
        linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_grey_1));
        deleteLayout = (LinearLayout) findViewById(R.id.rl_delete);
        // Stays visible until loadDetail knows allowEdit.
        deleteLayout.setVisibility(View.VISIBLE);

        TextView saveTextView = (TextView) findViewById(R.id.save_property);
        TextView deleteTextView = (TextView) findViewById(R.id.delete_property);

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The required-field check runs first. A non-empty message means something is
                // missing, and the save stops there with that message as a toast.
                String tip = new CommonUtils().validateRequiredFields(fields);
                if (!TextUtils.isEmpty(tip)) {
                    showToast(tip);
                    return;
                }

                // configMap holds only custom fields (type 0 is skipped), keyed by field id.
                // viewType picks the value shape: 4 a list of values, 7 a list of member user ids,
                // 8 one string from joinWithComma over the value list, 9 the attachment beans, and
                // anything else the plain field value.
                Map<String, Object> configMap = new HashMap<>();
                for (CustomFieldData customFieldData : fields) {
                    if (customFieldData.getType() == 0) continue;
                    if (customFieldData.getViewType() == 4) {
                        configMap.put(customFieldData.get_id(), customFieldData.getFieldValueList());
                    } else if (customFieldData.getViewType() == 7) {
                        List<String> memberIds = new ArrayList<>();
                        for (Member childEntity : customFieldData.getMembers()) {
                            memberIds.add(childEntity.getUserid());
                        }
                        configMap.put(customFieldData.get_id(), memberIds);
                    } else if (customFieldData.getViewType()== 8){
                        configMap.put(customFieldData.get_id(), CommonUtils.joinWithComma(customFieldData.getFieldValueList()));
                    } else if (customFieldData.getViewType()== 9){
                        List<UploadFileBean> uploadFileBeanList=customFieldData.getUploadFileBeans();
                        for (UploadFileBean uploadFileBean:uploadFileBeanList){
                            // Beans with an empty url take their address as url before they are
                            // sent, which covers files attached in this session.
                            if(TextUtils.isEmpty(uploadFileBean.getUrl())){
                                uploadFileBean.setUrl(uploadFileBean.getAddress());
                            }
                        }
                        configMap.put(customFieldData.get_id(), uploadFileBeanList);
                    } else {
                        configMap.put(customFieldData.get_id(), customFieldData.getFieldValue());
                    }
                }

                // Built-in values come from buildCustomFieldMap over the whole list; configMap,
                // the method name "UpdateProduct" and the asset id are then added on top of that
                // map.
                Map<String, Object> map = new CommonUtils().buildCustomFieldMap(fields);
                map.put("configMap", configMap);
                map.put("method", "UpdateProduct");
                map.put("id", assetId);

                showProgress(getResources().getString(R.string.please_wait),false);
                // On success the screen broadcasts ADD_PROPERTY_SUCCESS and closes. On failure it
                // shows the message and stays open with every edit kept.
                WorkOrderApi.getInstance().saveProduct(userInfo.getAccount(), userInfo.getId(), productTypeId, classType, map, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int position, String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(message);
                                sendBroadcast(new Intent(BroadcastConstant.ADD_PROPERTY_SUCCESS));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(message);
                            }
                        });

                    }
                });

            }
        });

        // Deletion first asks for confirmation, then sends this asset's id as a one-element list.
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogHelper dialogHelper=new DialogHelper();
                dialogHelper.showOptionDialog(PropertyDetailNewActivity.this, getResources().getString(R.string.delete_asset),
                        getResources().getString(R.string.confirm_delete_asset), getResources().getString(R.string.ok_),
                        getResources().getString(R.string.cancel), 0,
                        new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                List<String> idList=new ArrayList<>();
                                idList.add(assetId);
                                showProgress(getResources().getString(R.string.please_wait),false);
                                WorkOrderApi.getInstance().removeProduct(userInfo.getAccount(), userInfo.getId(), idList, new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int position, String container) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(container);
                                                sendBroadcast(new Intent(BroadcastConstant.DELETE_PROPERTY_SUCCESS));
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String message) {

                                        // A failed delete also closes the screen, after showing
                                        // the message and sending UPDATA_PROPERTY_SUCCESS instead
                                        // of the delete broadcast.
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(message);
                                                sendBroadcast(new Intent().setAction(BroadcastConstant.UPDATA_PROPERTY_SUCCESS));
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }
        });

    }

    /**
     * Merges the asset's built-in field config with its template's custom fields into the display
     * list. Built-in rows come from reflecting over AssetFieldData's declared fields and matching
     * their names; any unmatched name adds nothing. Each built-in row is a type-0 entry whose id
     * is that field name, required when its config's "isNeed" is non-zero and shown according to
     * "isShow", with its value and tip taken from the asset. The list is then ordered by
     * productFieldsOrder and closed with fixed trailing rows.
     */
    private List<CustomFieldData> buildFieldList(Asset asset, List<CustomField> customFields) {


        AssetFieldData assetFieldData = asset.getFieldData();
        List<CustomFieldData> builtinFields = new ArrayList<>();
        if (assetFieldData != null) {
            // Java does not guarantee any order for getDeclaredFields, so the order of
            // builtinFields shows on screen only when productFieldsOrder is empty.
            Class cls = assetFieldData.getClass();
            Field[] Fields = cls.getDeclaredFields();
            for (Field field : Fields) {
                CustomFieldData customFieldData = new CustomFieldData();
                customFieldData.set_id(field.getName());
                customFieldData.setType(0);
                if (field.getName().equals("assignee")) {
                    // The assignee, company and original-value rows are left out when classType is
                    // 1.
                    if (classType != 1) {
                        customFieldData.setFieldName(getResources().getString(R.string.using_personnel));
                        customFieldData.setIsNeed(assetFieldData.getAssignee().get("isNeed") != 0);
                        customFieldData.setMustShowType(assetFieldData.getAssignee().get("isShow"));
                        MemberDao memberDao = new MemberDao(this);
                        // Only enabled members among the asset's assignee ids are kept for
                        // display.
                        List<Member> members = memberDao.getEnabledMembersIn(asset.getAssignee());
                        customFieldData.setMembers(members);
                        builtinFields.add(customFieldData);
                    }
                } else if (field.getName().equals("arriveTimeHour")) {
                    customFieldData.setFieldName(getResources().getString(R.string.commitment_delivery_time));
                    customFieldData.setIsNeed(assetFieldData.getArriveTimeHour().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getArriveTimeHour().get("isShow"));
                    customFieldData.setFieldValue(asset.getArriveTimeHour());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("contractIds")) {
                    customFieldData.setFieldName(getResources().getString(R.string.associated_contract));
                    customFieldData.setIsNeed(assetFieldData.getContractIds().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getContractIds().get("isShow"));
                    String tip = "";
                    // Only the first linked contract is used: its id becomes the value and its
                    // name from contractMap becomes the tip. With no contracts, both stay empty.
                    if (asset.getContractIds().size() > 0) {
                        tip = asset.getContractMap().get(asset.getContractIds().get(0));
                        customFieldData.setFieldValue(asset.getContractIds().get(0).toString());
                    } else {
                        customFieldData.setFieldValue("");
                    }
                    customFieldData.setFieldTip(tip);
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("department")) {
                    // The label depends on the asset's class: 1 gives the responsible department,
                    // 2 gives the using department, and other classes leave the label unset.
                    if(asset.getClassType()==1){
                        customFieldData.setFieldName(getResources().getString(R.string.responsible_department));
                    }else if(asset.getClassType()==2) {
                        customFieldData.setFieldName(getResources().getString(R.string.using_department));
                    }
                    customFieldData.setIsNeed(assetFieldData.getDepartment().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getDepartment().get("isShow"));
                    // The value holds the department id, while the tip shows its path name.
                    customFieldData.setFieldValue(asset.getDepartmentId());
                    customFieldData.setFieldTip(asset.getPathName());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("equipmentCategoryId")) {
                    customFieldData.setFieldName(getResources().getString(R.string.asset_category));
                    customFieldData.setIsNeed(assetFieldData.getEquipmentCategoryId().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getEquipmentCategoryId().get("isShow"));
                    customFieldData.setFieldValue(asset.getEquipmentCategoryId());
                    customFieldData.setFieldTip(asset.getEquipmentCategoryName());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("financialUnitId")) {
                    if (classType != 1) {
                        customFieldData.setFieldName(getResources().getString(R.string.belonging_company));
                        customFieldData.setIsNeed(assetFieldData.getFinancialUnitId().get("isNeed") != 0);
                        customFieldData.setMustShowType(assetFieldData.getFinancialUnitId().get("isShow"));
                        customFieldData.setFieldValue(asset.getFinancialUnitId());
                        customFieldData.setFieldTip(asset.getUnitMap().get(asset.getFinancialUnitId()));
                        builtinFields.add(customFieldData);
                    }
                } else if (field.getName().equals("fixedServiceCycle")) {
                    customFieldData.setFieldName(getResources().getString(R.string.fixed_maintenance_cycle));
                    customFieldData.setIsNeed(assetFieldData.getFixedServiceCycle().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getFixedServiceCycle().get("isShow"));
                    customFieldData.setFieldValue("" + asset.getFixedServiceCycle());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("locationName")) {
                    customFieldData.setFieldName(getResources().getString(R.string.asset_address));
                    customFieldData.setIsNeed(assetFieldData.getLocationName().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getLocationName().get("isShow"));
                    // This row packs four things: the address map as JSON in the value, the
                    // address type in the tip, the detail text in dateType and the display text in
                    // tipTimeLimit.
                    Map<String,String> locationMap=asset.getAddressData();
                    customFieldData.setFieldValue(JSON.toJSONString(locationMap));
                    customFieldData.setFieldTip(asset.getAddressType());
                    customFieldData.setDateType(TextUtils.isEmpty(asset.getAddressDetail()) ? "" : asset.getAddressDetail());
                    String placeTip;
                    // Type "0" shows the map's locationName, and type "1" shows province, city and
                    // area joined by spaces. Any other type shows nothing.
                    if (asset.getAddressType().equals("0")) {
                        placeTip =locationMap.get("locationName");
                    } else if (asset.getAddressType().equals("1")) {
                        String province=TextUtils.isEmpty(locationMap.get("province"))?"":locationMap.get("province");
                        String city=TextUtils.isEmpty(locationMap.get("city"))?"":locationMap.get("city");
                        String area=TextUtils.isEmpty(locationMap.get("area"))?"":locationMap.get("area");
                        // The trim only checks whether all parts are empty; the untrimmed text is
                        // kept. For example, province P, city C and an empty area give "P C ",
                        // while three empty parts give "".
                        placeTip=(province+" "+city+" "+area).trim();
                        placeTip=TextUtils.isEmpty(placeTip)?"":province+" "+city+" "+area;
                    }else{
                       placeTip= "";
                    }
                    customFieldData.setTipTimeLimit(placeTip);
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("originalValue")) {
                    if (classType != 1) {
                        customFieldData.setFieldName(getResources().getString(R.string.original_value));
                        customFieldData.setIsNeed(assetFieldData.getOriginalValue().get("isNeed") != 0);
                        customFieldData.setMustShowType(assetFieldData.getOriginalValue().get("isShow"));
                        customFieldData.setFieldValue(asset.getOriginalValue());
                        builtinFields.add(customFieldData);
                    }
                } else if (field.getName().equals("productModel")) {
                    customFieldData.setFieldName(getResources().getString(R.string.equipment_model));
                    customFieldData.setIsNeed(assetFieldData.getProductModel().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getProductModel().get("isShow"));
                    customFieldData.setFieldValue(asset.getProductModel());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("productName")) {
                    customFieldData.setFieldName(getResources().getString(R.string.asset_name));
                    customFieldData.setIsNeed(assetFieldData.getProductName().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getProductName().get("isShow"));
                    customFieldData.setFieldValue(asset.getProductName());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("productNo")) {
                    customFieldData.setFieldName(getResources().getString(R.string.asset_number));
                    customFieldData.setIsNeed(assetFieldData.getProductNo().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getProductNo().get("isShow"));
                    customFieldData.setFieldValue(asset.getProductNo());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("productTypeId")) {
                    customFieldData.setFieldName(getResources().getString(R.string.asset_template));
                    // The template row is always required and always shown, whatever the server
                    // config says.
                    customFieldData.setIsNeed(true);
                    customFieldData.setMustShowType(1);
                    customFieldData.setFieldValue(asset.getProductTypeId());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("remark")) {
                    customFieldData.setFieldName(getResources().getString(R.string.Remarks));
                    customFieldData.setIsNeed(assetFieldData.getRemark().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getRemark().get("isShow"));
                    customFieldData.setFieldValue(asset.getRemark());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("seriNo")) {
                    customFieldData.setFieldName(getResources().getString(R.string.serial_number_));
                    customFieldData.setIsNeed(assetFieldData.getSeriNo().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getSeriNo().get("isShow"));
                    customFieldData.setFieldValue(asset.getSeriNo());
                    builtinFields.add(customFieldData);
                }  else if (field.getName().equals("serviceEngineer")) {
                    customFieldData.setFieldName(getResources().getString(R.string.in_warranty_maintenance_personnel));
                    customFieldData.setIsNeed(assetFieldData.getServiceEngineer().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getServiceEngineer().get("isShow"));
                    // Only the first engineer id is kept, and a null or empty list gives an empty
                    // value. The display name comes separately from getServiceEngineerName.
                    if(asset.getServiceEngineer()!=null&&asset.getServiceEngineer().size()>0){
                        customFieldData.setFieldValue(asset.getServiceEngineer().get(0));
                    }else{
                        customFieldData.setFieldValue("");
                    }
                    customFieldData.setFieldTip(asset.getServiceEngineerName());
                    builtinFields.add(customFieldData);
                }
                else if (field.getName().equals("quotServiceEngineer")) {
                    customFieldData.setFieldName(getResources().getString(R.string.out_of_warranty_maintenance_personnel));
                    customFieldData.setIsNeed(assetFieldData.getQuotServiceEngineer().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getQuotServiceEngineer().get("isShow"));
                    // Same rule as the in-warranty row: the first id only, empty when there is
                    // none, and the name in the tip.
                    if(asset.getQuotServiceEngineer()!=null&&asset.getQuotServiceEngineer().size()>0){
                        customFieldData.setFieldValue(asset.getQuotServiceEngineer().get(0));
                    }else{
                        customFieldData.setFieldValue("");
                    }
                    customFieldData.setFieldTip(asset.getQuotServiceEngineerName());
                    builtinFields.add(customFieldData);
                }
                else if (field.getName().equals("serviceTime")) {
                    customFieldData.setFieldName(getResources().getString(R.string.warranty_date_));
                    customFieldData.setIsNeed(assetFieldData.getServiceTime().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getServiceTime().get("isShow"));
                    // The warranty start is the value and the end is the tip, both as yyyy-MM-dd.
                    // A timestamp of 0 counts as unset and becomes empty.
                    customFieldData.setFieldValue(asset.getServiceBeginTime() != 0 ? CommonUtils.formatTime(asset.getServiceBeginTime(), "yyyy-MM-dd") : "");
                    customFieldData.setFieldTip(asset.getServiceOverTime() != 0 ? CommonUtils.formatTime(asset.getServiceOverTime(), "yyyy-MM-dd") : "");
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("source")) {
                    customFieldData.setFieldName(getResources().getString(R.string.source));
                    customFieldData.setIsNeed(assetFieldData.getSource().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getSource().get("isShow"));
                    // Numeric asset values such as the cycle, source and status are turned into
                    // strings here so every row holds text.
                    customFieldData.setFieldValue("" + asset.getSource());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("startDateTime")) {
                    customFieldData.setFieldName(getResources().getString(R.string.activation_date));
                    customFieldData.setIsNeed(assetFieldData.getStartDateTime().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getStartDateTime().get("isShow"));
                    customFieldData.setFieldValue(asset.getStartDateTime());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("status")) {
                    customFieldData.setFieldName(getResources().getString(R.string.asset_status));
                    customFieldData.setIsNeed(assetFieldData.getStatus().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getStatus().get("isShow"));
                    customFieldData.setFieldValue("" + asset.getStatus());
                    builtinFields.add(customFieldData);
                } else if (field.getName().equals("tagId")) {
                    customFieldData.setFieldName(getResources().getString(R.string.customer_));
                    customFieldData.setIsNeed(assetFieldData.getTagId().get("isNeed") != 0);
                    customFieldData.setMustShowType(assetFieldData.getTagId().get("isShow"));
                    customFieldData.setFieldValue(asset.getTagId());
                    // The customer name goes into fieldValueList for tag display, and the list
                    // stays empty when the asset has no tag name.
                    List<String> tagNameList = new ArrayList<>();
                    if (!TextUtils.isEmpty(asset.getTagName())) {
                        tagNameList.add(asset.getTagName());
                    }
                    customFieldData.setFieldValueList(tagNameList);
                    builtinFields.add(customFieldData);
                }
            }

        }

        List<CustomFieldData> customFieldDataList = new ArrayList<>();
        if (customFields.size() != 0) {
            // Each custom field's value is reset before it is filled: types 5 and 7 get an empty
            // JSON array and the others empty text. The asset's stored value then replaces it,
            // through toString, when the field's id is present. This changes the CustomField
            // objects taken from the response.
            for (CustomField customField : customFields) {
                if (customField.getType() == 5 || customField.getType() == 7) {
                    customField.setFieldValue(JSON.toJSONString(new ArrayList<String>()));
                } else {
                    customField.setFieldValue("");
                }
                if (asset.getFields().containsKey(customField.get_id())) {
                    customField.setFieldValue(asset.getFields().get(customField.get_id()).toString());
                }
            }

            // The factory receives allowEdit, which loadDetail has already set by this point.
            customFieldDataList = CustomFieldFactory.buildAllFieldData(customFields, allowEdit);
        }

        // Approval, work order and change history rows always close the list, plus an inventory
        // row for classType 2. These rows never pass through productFieldsOrder.
        List<CustomFieldData> lastFields=new ArrayList<>();
        CustomFieldData approve = new CustomFieldData();
        approve.setType(0);
        approve.setMustShowType(1);
        approve.set_id("approve");
        approve.setFieldName(getResources().getString(R.string.approval));
        lastFields.add(approve);

        CustomFieldData workSheet = new CustomFieldData();
        workSheet.setType(0);
        workSheet.setMustShowType(1);
        workSheet.set_id("workSheet");
        workSheet.setFieldName(getResources().getString(R.string.work_order));
        lastFields.add(workSheet);

        CustomFieldData changeHistory = new CustomFieldData();
        changeHistory.setType(0);
        changeHistory.setMustShowType(1);
        changeHistory.set_id("changeHistory");
        changeHistory.setFieldName(getResources().getString(R.string.change_history));

        lastFields.add(changeHistory);
        if(classType==2) {
            CustomFieldData inventory = new CustomFieldData();
            inventory.setType(0);
            inventory.setMustShowType(1);
            inventory.set_id("inventory");
            inventory.setFieldName(getResources().getString(R.string.inventory_1));
            lastFields.add(inventory);
        }

        List<CustomFieldData> data=new ArrayList<>();
        data.addAll(builtinFields);
        data.addAll(customFieldDataList);

        List<CustomFieldData> builtinFieldList=new ArrayList<>();
        // With an empty productFieldsOrder, built-in rows come before custom fields. Otherwise
        // only fields named in the order list appear, in that order. For example,
        // ["productName","remark"] yields those two rows and then the trailing rows. Fields not
        // listed are dropped, and an id listed twice is added twice.
        if(asset.getProductFieldsOrder().size()==0){
            builtinFieldList.addAll(data);
            builtinFieldList.addAll(lastFields);
        }else{
            for(String fieldId:asset.getProductFieldsOrder()){
                for(CustomFieldData customFieldData:data){
                    if(fieldId.equals(customFieldData.get_id())){
                        builtinFieldList.add(customFieldData);
                    }
                }
            }
            builtinFieldList.addAll(lastFields);
        }
        return builtinFieldList;
    }

    /**
     * Work sheet state and id from the intent, passed on to queryProductInfo; sheetState is -1
     * when the extra is absent.
     */
    int sheetState=-1;
    String sheetId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propertyinfo);
        assetId=getIntent().getStringExtra("id");
        sheetState=getIntent().getIntExtra("sheetState",-1);
        sheetId=getIntent().getStringExtra("sheetId");
        // userInfo must be set before initPage, which starts the load request that needs the
        // account and session.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initPage();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled picker leaves fields unchanged. Each
        // branch finds its field by id in fields and updates the view at the same index in
        // fieldContainer.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_ASSIGNEE) {
                String mId = data.getStringExtra("single_select");
                MemberDao memberDao = new MemberDao(getApplicationContext());
                final List<Member> members = new ArrayList<>();
                // The one chosen member replaces the whole assignee list, and the tag row is
                // rebuilt around that new list.
                members.add(memberDao.getMemberById(mId));
                for (int i = 0; i < fields.size(); i++) {
                    final CustomFieldData fieldData = fields.get(i);
                    if (fieldData.get_id().equals("assignee")) {
                        fieldData.setMembers(members);
                        View uView = fieldContainer.getChildAt(i);
                        TagFlowLayout tagFlowLayout = (TagFlowLayout) uView.findViewById(R.id.detail_info);
                        final MemberTagAdapter memberTagAdapter = new MemberTagAdapter(members);
                        tagFlowLayout.setAdapter(memberTagAdapter);
                        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                // Tapping a tag removes it. The identity check stops a second
                                // removal when the field holds this same list object.
                                members.remove(position);
                                if (fieldData.getMembers() != null && fieldData.getMembers() != members && fieldData.getMembers().size() > 0)
                                    fieldData.getMembers().remove(position);
                                memberTagAdapter.notifyDataChanged();
                                return true;
                            }
                        });
                    }
                }
            }else if(requestCode==REQ_IN_WARRANTY){
                // The maintainer picker returns the id under "_id" and the display name under
                // "title"; the id is stored and the name is shown.
                String id=data.getStringExtra("_id");
                String name=data.getStringExtra("title");
                for (int i = 0; i < fields.size(); i++) {
                    final CustomFieldData fieldData = fields.get(i);
                    if (fieldData.get_id().equals("serviceEngineer")) {
                        fieldData.setFieldValue(id);
                        View uView = fieldContainer.getChildAt(i);
                        TextView textView=uView.findViewById(R.id.tv_desc_view_property);
                        textView.setText(name);
                    }
                }
            }
            else if(requestCode==REQ_OUT_OF_WARRANTY){
                String id=data.getStringExtra("_id");
                String name=data.getStringExtra("title");
                for (int i = 0; i < fields.size(); i++) {
                    final CustomFieldData fieldData = fields.get(i);
                    if (fieldData.get_id().equals("quotServiceEngineer")) {
                        fieldData.setFieldValue(id);
                        View uView = fieldContainer.getChildAt(i);
                        TextView textView=uView.findViewById(R.id.tv_desc_view_property);
                        textView.setText(name);
                    }
                }
            }


            else if (requestCode == REQ_DEPARTMENT) {
                // The picker returns departments as a JSON array. Only the first is used, and an
                // empty selection gives an empty id.
                List<Department> departmentList=JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
                String departId="";
                if(departmentList.size()>0){
                    departId=departmentList.get(0).get_id();
                }

                StringBuilder pathName=new StringBuilder();
                List<String> pathNameList=new ArrayList<>();
                for(Department department:CommonUtils.getDepartmentHierarchy(departId)){
                    pathNameList.add(department.getName());
                }
                // Names from the hierarchy are joined with "-", with no dash after the last one,
                // for example [HQ, Sales, East] gives "HQ-Sales-East".
                for(int i=0;i<pathNameList.size();i++){
                    if(i!=pathNameList.size()-1){
                        pathName.append(pathNameList.get(i)).append("-");
                    }else{
                        pathName.append(pathNameList.get(i));
                    }
                }
                Log.i("dev--->",pathName.toString());
                for (int i = 0; i < fields.size(); i++) {
                    final CustomFieldData customFieldData = fields.get(i);
                    if (customFieldData.get_id().equals("department")) {
                        customFieldData.setFieldValue(departId);
                        View uView = fieldContainer.getChildAt(i);
                        TextView textView=uView.findViewById(R.id.tv_desc_view_property);
                        textView.setText(pathName.toString());
                    }
                }
            } else if (requestCode == REQ_LOCATION) {
                AttendanceLocation location = (AttendanceLocation) data.getSerializableExtra("location");
                for (int i = 0; i < fields.size(); i++) {
                    final CustomFieldData fieldData = fields.get(i);
                    if (fieldData.get_id().equals("locationName")) {
                        // The stored JSON map holds the place name plus the longitude and latitude
                        // as strings, and the name is also shown in tv_map_select.
                        Map<String,String> locationMap=new HashMap<>();
                        locationMap.put("locationName",location.getLocationName());
                        locationMap.put("longitude",""+location.getLongitude());
                        locationMap.put("latitude",""+location.getLatitude());
                        fieldData.setFieldValue(JSON.toJSONString(locationMap));
                        View uView = fieldContainer.getChildAt(i);
                        TextView textView=uView.findViewById(R.id.tv_map_select);
                        textView.setText(location.getLocationName());

                    }
                }
            } else if (requestCode == 85) {
                // Request 85 is the category picker: it returns the id under "id" and the text to
                // display under "paths".
                String typeId = data.getStringExtra("id");
                for (int i = 0; i < fields.size(); i++) {
                    final CustomFieldData fieldData = fields.get(i);
                    if (fieldData.get_id().equals("equipmentCategoryId")) {
                        fieldData.setFieldValue(typeId);
                        View uView = fieldContainer.getChildAt(i);
                        TextView textView=uView.findViewById(R.id.tv_desc_view_property);
                        textView.setText(data.getStringExtra("paths"));
                    }
                }

            } else if (requestCode == 26) {
                // Request 26 is the contract list, which returns one contract's id and name.
                String contractId = data.getStringExtra("contractId");
                String contractName = data.getStringExtra("contractName");
                for (int i = 0; i < fields.size(); i++) {
                    final CustomFieldData fieldData = fields.get(i);
                    if (fieldData.get_id().equals("contractIds")) {
                        fieldData.setFieldValue(contractId);
                        View uView = fieldContainer.getChildAt(i);
                        TextView textView=uView.findViewById(R.id.tv_desc_view_property);
                        textView.setText(contractName);

                    }
                }
            } else if (requestCode == REQ_CRM_CLIENT) {
                // Every chosen client is shown as a tag, but only the first id is stored as the
                // value.
                List<CRMClient> crmClientList= JSON.parseArray(data.getStringExtra("crmClient"),CRMClient.class);
                 final List<String> client=new ArrayList<>();
                 final List<String> clientId=new ArrayList<>();
                for(CRMClient crmClient:crmClientList){
                   client.add(crmClient.getTagName());
                   clientId.add(crmClient.get_id());
                }
                for (int i = 0; i < fields.size(); i++) {
                    final CustomFieldData fieldData = fields.get(i);
                    if (fieldData.get_id().equals("tagId")) {
                        View uView = fieldContainer.getChildAt(i);
                        TagFlowLayout tagFlowLayout = (TagFlowLayout) uView.findViewById(R.id.detail_info);
                        final StringTagAdapter stringTagAdapter = new StringTagAdapter(client);
                        tagFlowLayout.setAdapter(stringTagAdapter);
                        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                // Removing any tag clears the whole stored value, even if other
                                // tags remain.
                                client.remove(position);
                                fieldData.setFieldValue("");
                                stringTagAdapter.notifyDataChanged();
                                return true;
                            }
                        });
                        fieldData.setFieldValue(clientId.size()>0?clientId.get(0):"");
                    }
                }
            } else if (requestCode == 9) {
                // Request 9 returns the field id under "flag". Only a member field (viewType 7)
                // with that id is updated: its list is cleared and refilled in place with the
                // enabled members, and memberUpdate refreshes the view.
                String flag = data.getStringExtra("flag");
                ArrayList<String> mIds = data.getStringArrayListExtra("multiple_select");
                MemberDao memberDao = new MemberDao(getApplicationContext());
                ArrayList<Member> members = memberDao.getEnabledMembersIn(mIds);
                for (int i = 0; i < fields.size(); i++) {
                    CustomFieldData fieldData = fields.get(i);
                    if (fieldData.getViewType() == 7 && fieldData.get_id().equals(flag)) {
                        fieldData.getMembers().clear();
                        fieldData.getMembers().addAll(members);
                        fieldData.memberUpdate();
                    }
                }
            } else if (requestCode == 13 && resultCode == RESULT_OK) {
                // Request 13 is the camera. The photo is compressed, given an object id made of a
                // random UUID plus its extension, and uploaded. On success it is attached as a
                // one-file list; on failure only an error toast appears.
                showProgress(getResources().getString(R.string.please_wait), false);
                PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
                    @Override
                    public void onCompressed(File file) {
                        UploadFileBean bean = new UploadFileBean();
                        bean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                        bean.setType(CommonUtils.getFileExtension(file.getName()));
                        bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
                        bean.setFileName(CommonUtils.createImageFileName());
                        bean.setFileSize(file.length());
                        FileTransferManager.getInstance().uploadLocalFile(bean.getOssId(), file.getAbsolutePath(), userInfo.getId(), new FileTransferManager.TransferCallback() {
                            @Override
                            public void onFailure() {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(getResources().getString(R.string.upload_failed));
                                    }
                                });

                            }

                            @Override
                            public void onSuccess() {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        List<UploadFileBean> uploads=new ArrayList<>();
                                        uploads.add(bean);
                                        attachUploads(uploads);
                                    }
                                });

                            }
                        });
                    }
                });


            } else if (requestCode == 14&&resultCode==RESULT_OK) {
                if(data==null)return;
                // Request 14 is the file picker. Files without an object id are local, so they get
                // a new id and uploaded=false. Files with an id keep their stored values and count
                // as already uploaded.
                ArrayList<FileBean> fileBeans = (ArrayList) data.getSerializableExtra("files");
                final List<UploadFileBean> uploads = new ArrayList<>();
                for (FileBean fileBean : fileBeans) {
                    UploadFileBean bean = new UploadFileBean();
                    if (TextUtils.isEmpty(fileBean.getOssId())) {
                        bean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(fileBean.getFileName()));
                        bean.setFileName(fileBean.getFileName());
                        bean.setFileSize(fileBean.getFileSize());
                        bean.setLocation(fileBean.getLocationPath());
                        bean.setAddress(FileTransferManager.getInstance().getFileUrl(bean.getOssId()));
                        bean.setType(CommonUtils.getFileExtension(fileBean.getLocationPath()));
                        bean.setUploaded(false);

                    } else {
                        bean.setOssId(fileBean.getOssId());
                        bean.setFileName(fileBean.getFileName());
                        bean.setLocation(fileBean.getLocationPath());
                        bean.setFileSize(fileBean.getFileSize());
                        bean.setAddress(fileBean.getAddress());
                        bean.setType(fileBean.getSuffixName());
                        bean.setUploaded(true);
                    }

                    uploads.add(bean);
                }
                showProgressOutsideCancel(getResources().getString(R.string.please_wait), true,false
                );
                // The counter starts at the total, and each file counts it down once:
                // already-uploaded files right here, the rest in PropertyDetailUploadCallback. The
                // file that reaches zero triggers attachUploads. For example, 3 files with 1
                // already uploaded leave 2 after this loop; if all 3 were uploaded, this loop
                // itself attaches them.
                pendingUploads = uploads.size();
                for (final UploadFileBean bean : uploads) {
                    if (!bean.isUploaded()) {
                        FileTransferManager.getInstance().uploadLocalFile(bean.getOssId(), bean.getLocation(), userInfo.getId(), new PropertyDetailUploadCallback(this,uploads,bean));
                    } else {
                        pendingUploads--;
                        if (pendingUploads == 0) {
                            dismissProgress();
                            attachUploads(uploads);
                        }
                    }
                }

            }
        }
    }

    /**
     * Appends to the field named by currentFieldId and then calls fileListUpdate so the field
     * redraws its file list. It is package-visible so the upload runnables can call it.
     */
    final void attachUploads(List<UploadFileBean> uploads) {
        CustomFieldData customFieldData = findFieldById(currentFieldId,fields);
        customFieldData.getUploadFileBeans().addAll(uploads);
        customFieldData.fileListUpdate();
    }


    /**
     * Tag adapter for the customer names in the "tagId" row, built on the deletable tag layout.
     */
    private class StringTagAdapter extends TagAdapter<String> {
        public StringTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String flowNode) {
            View v = LayoutInflater.from(PropertyDetailNewActivity.this).inflate(R.layout.item_tv_delete_margin5
                    , parent, false);
            TextView textView=v.findViewById(R.id.tv_title_item_tv_delete);
            textView.setText(flowNode);
            return v;
        }
    }


    /**
     * Tag adapter for the assignee row, showing each member's display name in the same layout.
     */
    private class MemberTagAdapter extends TagAdapter<Member> {
        public MemberTagAdapter(List<Member> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, Member flowNode) {
            View v = LayoutInflater.from(PropertyDetailNewActivity.this).inflate(R.layout.item_tv_delete_margin5
                    , parent, false);

            TextView textView=v.findViewById(R.id.tv_title_item_tv_delete);
            textView.setText(flowNode.getDisplayname());

            return v;
        }
    }
}
