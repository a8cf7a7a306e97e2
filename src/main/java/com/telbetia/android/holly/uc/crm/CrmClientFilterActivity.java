/*
 * Lets the user edit the filter criteria for a CRM client or supplier list and hands the edited
 * criteria back to the caller through the result Intent. onCreate copies the current criteria from
 * Intent extras into fields. initViews shows those fields in the widgets and routes every tap
 * through one FilterClickListener. loadFilterData then fetches the field configuration and adds a
 * view for each queryable custom field, restoring values from the previous result by field id. For
 * type 13 fields, AttachFieldListener records the target field and opens the camera or a file
 * picker; onActivityResult uploads what comes back, and attachUploadedFiles appends it to the
 * recorded field. Confirm checks the three date ranges and serializes everything into the result,
 * while reset blanks all criteria and rebuilds the custom-field views.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SearchActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.autofield.AutoFieldView;
import com.telbetia.android.holly.uc.view.autofield.CustomFieldHandler;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * crm客户筛选界面
 *
 */
public class CrmClientFilterActivity  extends UcBaseActivity
{

    private LinearLayout nameLayout;
    private LinearLayout statusLayout;
    private LinearLayout peopleLayout;
    private LinearLayout mobileLayout;
    private TextView nameTitle;
    private TextView statusTitle;
    private TextView peopleTitle;
    private TextView mobileTitle;
    private EditText clientNameEdit;
    private TextView statusText;
    private EditText mobileEdit;
    private TextView peopleText;
    private TextView createStartDate;
    private TextView createEndDate;
    private TextView updateStartDate;
    private TextView updateEndDate;
    private TextView planStartDate;
    private TextView planEndDate;
    private TextView hasPlanText;
    private LinearLayout filtrateLayout;
    private LinearLayout filterContainer;

    /**
     * Current filter criteria: empty by default, filled from Intent extras in onCreate, shown by
     * initViews, changed by the click handlers and written back in full on confirm.
     */
    private String clientName = "";
    /**
     * Maps status id to display name; onCreate replaces it with the parsed "statusMap" extra, and
     * being a LinkedHashMap it lists statuses in the dialog in the order the caller's JSON gives
     * them.
     */
    private LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
    /**
     * Selected status ids; an id missing from statusMap is kept but neither shown nor preselected
     * in the dialog.
     */
    private ArrayList<String> statusIds = new ArrayList<>();
    private String mobile = "";
    /**
     * Either a member id, the marker "noUser" (shown as the no-owner text) or "" when no owner
     * filter is set.
     */
    private String assigneeId = "";
    private String createStartTime = "";
    private String createEndTime = "";
    private String updateStartTime = "";
    private String updateEndTime = "";
    private String planStartTime = "";
    private String planEndTime = "";
    /**
     * 0 means no filter, 1 yes, 2 no; these equal the option indexes of the follow-plan picker,
     * which stores its index here directly.
     */
    private int followPlanState = 0;
    /**
     * Custom fields from the server config, after type remapping; only those with getIsQuery get a
     * view in filterContainer, in this list's order, and the whole list is sent back as
     * "crmFields" on confirm.
     */
    private List<MyCustomField> customFields = new ArrayList<>();

    private UserInfo currentUser;
    private int classify;//模块类型(1客户，其他供应商)
    private String crmModelId;//crm模块id
    /**
     * Keyed by built-in field key ("tagName", "statusId", "assignee", "mobile"); each inner map
     * supplies "isShow" and the label under "value".
     */
    private Map<String, Map<String , String >> fieldDataMap;//字段相关数据map
    /**
     * Member ids passed to SearchActivity as "memberRangIds" when picking the owner.
     */
    private ArrayList<String > assigneeIds;
    /**
     * Custom fields from the caller's previous result, used only to restore values by _id after
     * the config loads.
     */
    private List<MyCustomField> initialFields;
    private AttachFieldListener attachFieldListener;
    /**
     * _id of the field whose attach action was tapped last; attachUploadedFiles uses it to pick
     * the field that receives the files.
     */
    private String pendingFieldId = "";
    /**
     * Uploads still outstanding in the current file-picker batch; package-private so
     * UploadResultListener can decrement it, and the callback that brings it to 0 triggers the
     * attach.
     */
    int pendingUploadCount = 0;
    /**
     * 加载筛选字段
     */
    private void loadFilterData() {
        // The progress dialog stays up until the callback below dismisses it, on success or
        // failure.
        showProgress(getResources().getString(R.string.please_wait), false);

        // Both callback branches switch to the main thread because they touch views and the field
        // lists; the result map must hold a "crmField" list and a "fieldData" map.
        WorkOrderApi.getInstance().queryTagTypeConfig(currentUser.getAccount() , currentUser.getId() , crmModelId , 0 , true, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Appended, not replaced, so customFields only matches the views if this
                        // runs once per screen.
                        customFields.addAll((List)result.get("crmField"));

                        fieldDataMap.putAll((Map<String , Map<String ,String>>)result.get("fieldData"));
                        Map<String , String > data = fieldDataMap.get("tagName");
                        if (data != null) {
                            // The name row is hidden whenever isShow is anything other than "1".
                            nameLayout.setVisibility("1".equals(data.get("isShow"))?View.VISIBLE :View.GONE);
                            nameTitle.setText(data.get("value") + "：");
                        }
                        data = fieldDataMap.get("statusId");
                        if (data != null) {
                            statusLayout.setVisibility("1".equals(data.get("isShow"))?View.VISIBLE :View.GONE);
                            statusTitle.setText(data.get("value") + "：");
                        }
                        // Only the label is updated here; the visibility of peopleLayout is never
                        // changed by this code.
                        data = fieldDataMap.get("assignee");
                        if (data != null && "1".equals(data.get("isShow"))) {
                            peopleTitle.setText(data.get("value") + "：");
                        }
                        data = fieldDataMap.get("mobile");
                        if (data != null) {
                            // The mobile row is hidden whenever isShow is anything other than "1".
                            mobileLayout.setVisibility("1".equals(data.get("isShow"))?View.VISIBLE :View.GONE);
                            mobileTitle.setText(data.get("value") + "：");
                        }

                        // The remapping uses else-if, so a type 8 field becomes 5 and is not then
                        // turned into 12 in the same pass; a type 5 field becomes 12 with list
                        // values ["", ""], the same two-slot shape reset gives type 12 fields.
                        for (MyCustomField filed : customFields) {
                            // 调整筛选时使用的字段类型
                            if (filed.getType() == 5) {
                                filed.setType(12);
                                filed.getFieldListValue().add("");
                                filed.getFieldListValue().add("");
                            } else if (filed.getType() == 8) {
                                filed.setType(5);
                            }

                            // The first initialFields entry with the same _id wins; its list
                            // replaces the one just built, so a restored remapped field keeps the
                            // caller's list rather than the two blanks.
                            for (MyCustomField customField : initialFields) {
                                // 给新添加的字段设置已退出时之前填写的值
                                if (filed.get_id().equals(customField.get_id())) {
                                    filed.setFieldValue(customField.getFieldValue());
                                    filed.getFieldListValue().clear();
                                    filed.getFieldListValue().addAll(customField.getFieldListValue());
                                    break;
                                }
                            }
                        }
                        
                        // Marking fields as not required means no filter field is mandatory; only
                        // getIsQuery fields get a view, which is why filterContainer's child
                        // indexes differ from customFields' indexes.
                        if (customFields.size() != 0) {
                            for (MyCustomField filed : customFields) {
                                if (filed.getIsQuery()) {
                                    filed.setIsNeed(false);
                                    AutoFieldView autoFieldView = new AutoFieldView(CrmClientFilterActivity.this, filed);
                                    if (filed.getType() == 13) {
                                        autoFieldView.setListener(attachFieldListener);
                                    }
                                    filterContainer.addView(autoFieldView);
                                }
                            }
                            // The filter section is hidden when no field was queryable; when
                            // customFields is empty this whole block is skipped and filtrateLayout
                            // keeps its layout visibility.
                            filtrateLayout.setVisibility(filterContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                });
            }
            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure no custom fields are added, and only the built-in rows remain.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // In the shared title bar, tv_other1 acts as reset and tv_modify as confirm.
        View header=findViewById(R.id.publicTitle);
        TextView title = header.findViewById(R.id.tv_title);
        TextView tvother1 = header.findViewById(R.id.tv_other1);
        TextView tvOK = header.findViewById(R.id.tv_modify);
        LinearLayout imgBack=header.findViewById(R.id.img_pb_title_back);
        // A classify of 1 gives the customer title; any other value gives the supplier title.
        title.setText(getResources().getString(classify == 1 ? R.string.customer_filter : R.string.supplier_filter));
        tvother1.setText(getResources().getString(R.string.reset));
        tvOK.setText(getResources().getString(R.string.ok_));
        tvother1.setVisibility(View.VISIBLE);
        tvOK.setVisibility(View.VISIBLE);
        imgBack.setVisibility(View.VISIBLE);

        nameLayout = findViewById(R.id.ll_name_crmClientFilterActivity);
        statusLayout = findViewById(R.id.ll_status_crmClientFilterActivity);
        peopleLayout = findViewById(R.id.ll_people_crmClientFilterActivity);
        mobileLayout = findViewById(R.id.ll_mobile_crmClientFilterActivity);
        nameTitle = findViewById(R.id.tv_title_name_crmClientFilterActivity);
        statusTitle = findViewById(R.id.tv_title_status_crmClientFilterActivity);
        peopleTitle = findViewById(R.id.tv_title_people_crmClientFilterActivity);
        mobileTitle = findViewById(R.id.tv_title_mobile_crmClientFilterActivity);
        clientNameEdit = findViewById(R.id.et_clientName_crmClientFilterActivity);
        statusText = findViewById(R.id.tv_clientStatus_crmClientFilterActivity);
        mobileEdit = findViewById(R.id.et_clientMobile_crmClientFilterActivity);
        peopleText = findViewById(R.id.tv_people_crmClientFilterActivity);
        TextView my = findViewById(R.id.tv_my_crmClientFilterActivity);
        TextView noUser = findViewById(R.id.tv_noUser_crmClientFilterActivity);
        createStartDate = findViewById(R.id.tv_createStartDate_crmClientFilterActivity);
        createEndDate = findViewById(R.id.tv_createEndDate_crmClientFilterActivity);
        updateStartDate = findViewById(R.id.tv_updateStartDate_crmClientFilterActivity);
        updateEndDate = findViewById(R.id.tv_updateEndDate_crmClientFilterActivity);
        planStartDate = findViewById(R.id.tv_planStartDate_crmClientFilterActivity);
        planEndDate = findViewById(R.id.tv_planEndDate_crmClientFilterActivity);
        hasPlanText = findViewById(R.id.tv_hasPlan_crmClientFilterActivity);
        filtrateLayout = findViewById(R.id.ll_filtrate_crmClientFilterActivity);
        TextView filtrateText = findViewById(R.id.tv_filtrate_crmClientFilterActivity);
        filterContainer = findViewById(R.id.ll_containFiltrate_crmClientFilterActivity);

        clientNameEdit.setText(clientName);
        // Builds a comma-joined list of names for the known selected ids and then trims the
        // trailing comma; for example, ids [a, b] with names "New" and "Won" give "New,Won," and
        // then "New,Won".
        String ids = "";
        for (String  id: statusIds) {
            if (statusMap.containsKey(id)) {
                ids += statusMap.get(id) + ",";
            }
        }
        statusText.setText(TextUtils.isEmpty(ids)?"":ids.substring(0 , ids.length()-1));
        mobileEdit.setText(mobile);
        // The "noUser" marker must be checked first because it is not a member id that MemberDao
        // could resolve.
        if ("noUser".equals(assigneeId)) {
            peopleText.setText(getResources().getString(R.string.no_owner));
        } else {
            MemberDao memberDao = new MemberDao(getApplicationContext());
            peopleText.setText(memberDao.getMemberById(assigneeId).getDisplayname());
        }
        createStartDate.setText(createStartTime);
        createEndDate.setText(createEndTime);
        updateStartDate.setText(updateStartTime);
        updateEndDate.setText(updateEndTime);
        planStartDate.setText(planStartTime);
        planEndDate.setText(planEndTime);
        // Any followPlanState outside 0 to 2 leaves the text as set in the layout.
        if (followPlanState == 0) {
            hasPlanText.setText("");
        } else if (followPlanState == 1) {
            hasPlanText.setText(getResources().getString(R.string.yes));
        } else if (followPlanState == 2) {
            hasPlanText.setText(getResources().getString(R.string.no));
        }

        // One listener instance serves every tappable view and dispatches on the view id.
        FilterClickListener clickListener = new FilterClickListener();
        imgBack.setOnClickListener(clickListener);
        tvother1.setOnClickListener(clickListener);
        tvOK.setOnClickListener(clickListener);
        statusText.setOnClickListener(clickListener);
        peopleText.setOnClickListener(clickListener);
        my.setOnClickListener(clickListener);
        noUser.setOnClickListener(clickListener);
        createStartDate.setOnClickListener(clickListener);
        createEndDate.setOnClickListener(clickListener);
        updateStartDate.setOnClickListener(clickListener);
        updateEndDate.setOnClickListener(clickListener);
        planStartDate.setOnClickListener(clickListener);
        planEndDate.setOnClickListener(clickListener);
        hasPlanText.setOnClickListener(clickListener);
        filtrateText.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 31 is the owner picker started from the people row; its result carries the chosen
        // member id under "id".
        if (resultCode == RESULT_OK && requestCode == 31) {
            //责任人
            if(data != null){
                assigneeId = data.getStringExtra("id");
                MemberDao memberDao = new MemberDao(getApplicationContext());
                peopleText.setText(memberDao.getMemberById(assigneeId).getDisplayname());
            }
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            // Code 13 is the camera request made by AttachFieldListener; the photo at the shared
            // photo path is compressed, uploaded as a single file and then attached to the pending
            // field.
            showProgress(getResources().getString(R.string.please_wait), false);
            PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File compressedFile) {
                    final UploadFileBean tempFileBean = new UploadFileBean();
                    // The random UUID plus the file extension serves as the storage key, the
                    // display file name and the source of the download address, so the three
                    // always agree.
                    String ossId = UUID.randomUUID().toString() + CommonUtils.getFileExtension(compressedFile.getName());
                    tempFileBean.setOssId(ossId);
                    // 保存文件后缀类型
                    tempFileBean.setType(CommonUtils.getFileExtension(compressedFile.getName()));
                    tempFileBean.setAddress(FileTransferManager.getInstance().getFileUrl(tempFileBean.getOssId()));
                    tempFileBean.setFileName(tempFileBean.getOssId());
                    tempFileBean.setFileSize(compressedFile.length());
                    // On failure only a toast is shown and nothing is attached; on success the one
                    // bean is attached through the same path the file picker uses.
                    FileTransferManager.getInstance().uploadLocalFile(tempFileBean.getOssId(), compressedFile.getAbsolutePath(), currentUser.getId(), new FileTransferManager.TransferCallback() {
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
                                    List<UploadFileBean> uploadFiles = new ArrayList<>();
                                    uploadFiles.add(tempFileBean);
                                    attachUploadedFiles(uploadFiles);
                                }
                            });
                        }
                    });
                }
            });
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            // 文件
            if (data != null) {
                // Code 14 is the file picker; its "files" extra holds FileBeans, and a bean
                // without an ossId is a local file that still needs uploading.
                ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("files");
                List<UploadFileBean> files = new ArrayList<>();
                for (FileBean bean : list) {
                    UploadFileBean fileBean = new UploadFileBean();
                    if (TextUtils.isEmpty(bean.getOssId())) {
                        String ossId = UUID.randomUUID() + CommonUtils.getFileExtension(bean.getFileName());
                        fileBean.setOssId(ossId);
                        fileBean.setFileName(bean.getFileName());
                        fileBean.setFileSize(bean.getFileSize());
                        fileBean.setLocation(bean.getLocationPath());
                        fileBean.setAddress(FileTransferManager.getInstance().getFileUrl(fileBean.getOssId()));
                        fileBean.setType(CommonUtils.getFileExtension(bean.getLocationPath()));
                        // A new file is marked not uploaded so the loop below starts a transfer
                        // for it.
                        fileBean.setUploaded(false);
                    } else {
                        fileBean.setOssId(bean.getOssId());
                        fileBean.setFileName(bean.getFileName());
                        fileBean.setLocation(bean.getLocationPath());
                        fileBean.setFileSize(bean.getFileSize());
                        fileBean.setAddress(bean.getAddress());
                        fileBean.setType(bean.getSuffixName());
                        // A bean that already has an ossId is only converted; it counts as done
                        // without a transfer.
                        fileBean.setUploaded(true);
                    }
                    files.add(fileBean);
                }

                showProgressOutsideCancel(getResources().getString(R.string.please_wait), true, false);
                // The count starts at the batch size, and each already-uploaded bean takes one off
                // straight away; for example, with 3 files of which 1 is uploaded, the loop leaves
                // 2 and the two upload callbacks bring it to 0. If every bean is already uploaded,
                // the last decrement in the loop attaches the batch at once.
                pendingUploadCount = files.size();
                for (UploadFileBean fileBean : files) {
                    if (!fileBean.isUploaded()) {
                        // Each listener shares the files list, so a failed upload can remove its
                        // own bean before the batch is attached.
                        FileTransferManager.getInstance().uploadLocalFile(fileBean.getOssId(), fileBean.getLocation(), currentUser.getId(), new UploadResultListener(this, files, fileBean));
                    } else if (--pendingUploadCount == 0) {
                        dismissProgress();
                        attachUploadedFiles(files);
                    }
                }
            }
        }
    }

    /**
     * Adds the beans to the type 13 field whose _id equals pendingFieldId and refreshes that
     * field's file list view; if no field matches, nothing happens. For fields [A queryable, B not
     * queryable, C the target], viewIndex reaches 1 when C is found, because B has no view.
     */
    final void attachUploadedFiles(List<UploadFileBean> fileBeans) {
        // 只有可查询的字段才添加了视图, 需单独计算视图下标
        int viewIndex = 0;
        for (int i = 0; i < customFields.size(); i++) {
            MyCustomField customField = customFields.get(i);
            if (customField.getType() == 13 && customField.get_id().equals(pendingFieldId)) {
                customField.getFileBeans().addAll(fileBeans);
                View fieldView = filterContainer.getChildAt(viewIndex);
                MyListView listView = fieldView.findViewById(R.id.mListView_file_myCustomField);
                BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
                break;
            }
            if (customField.getIsQuery()) {
                viewIndex++;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_client_filter);
        // The signed-in user supplies the account and id for the config query and uploads, and the
        // "my" owner shortcut.
        currentUser = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        fieldDataMap = new HashMap<>();
        // Missing "crmClassify" defaults to 1, the customer variant.
        classify = getIntent().getIntExtra("crmClassify" , 1);
        crmModelId = getIntent().getStringExtra("crmModelId");
        statusMap = JSON.parseObject(getIntent().getStringExtra("statusMap"), new TypeReference<LinkedHashMap<String ,String >>(){});
        // Extra keys such as "assgineList", "moblie" and "assgine" are read exactly as spelled
        // here and must match the caller and the result keys.
        assigneeIds = getIntent().getStringArrayListExtra("assgineList");

        // Missing or empty string extras become "", so later code never sees null for these
        // fields.
        clientName = TextUtils.isEmpty(getIntent().getStringExtra("clientName"))?"":getIntent().getStringExtra("clientName");
        if (getIntent().getStringArrayListExtra("statusId") != null) {
            statusIds.addAll(getIntent().getStringArrayListExtra("statusId"));
        }
        mobile = TextUtils.isEmpty(getIntent().getStringExtra("moblie"))?"":getIntent().getStringExtra("moblie");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assgine"))?"":getIntent().getStringExtra("assgine");
        createStartTime = TextUtils.isEmpty(getIntent().getStringExtra("createStartTime"))?"":getIntent().getStringExtra("createStartTime");
        createEndTime = TextUtils.isEmpty(getIntent().getStringExtra("createEndTime"))?"":getIntent().getStringExtra("createEndTime");
        updateStartTime = TextUtils.isEmpty(getIntent().getStringExtra("updateStartTime"))?"":getIntent().getStringExtra("updateStartTime");
        updateEndTime = TextUtils.isEmpty(getIntent().getStringExtra("updateEndTime"))?"":getIntent().getStringExtra("updateEndTime");
        planStartTime = TextUtils.isEmpty(getIntent().getStringExtra("planStartTime"))?"":getIntent().getStringExtra("planStartTime");
        planEndTime = TextUtils.isEmpty(getIntent().getStringExtra("planEndTime"))?"":getIntent().getStringExtra("planEndTime");
        followPlanState = getIntent().getIntExtra("isFollowPlan" , 0);
        // A missing or empty "crmFields" gives an empty list, so nothing is restored.
        initialFields = TextUtils.isEmpty(getIntent().getStringExtra("crmFields")) ? new ArrayList<MyCustomField>() : JSON.parseArray(getIntent().getStringExtra("crmFields"), MyCustomField.class);

        // initViews must run first, because the config callback writes into the views it finds.
        initViews();
        loadFilterData();

        attachFieldListener = new AttachFieldListener();
    }

    /**
     * 筛选事件
     */
    private class FilterClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back closes without setting a result, so the caller keeps its previous criteria.
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // The dialog shows every status name in map order, with the names of the currently
                // selected ids preselected.
                case R.id.tv_clientStatus_crmClientFilterActivity:
                    List<String > allItems = new ArrayList<>();
                    List<String > selectedItems = new ArrayList<>();
                    Iterator<Map.Entry<String ,String >> iterator = statusMap.entrySet().iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String ,String > entry = iterator.next();
                        allItems.add(entry.getValue());
                    }
                    for (String  id : statusIds) {
                        if (statusMap.containsKey(id)) {
                            selectedItems.add(statusMap.get(id));
                        }
                    }
                    MultiSelectDialog dialog = new MultiSelectDialog.Builder(CrmClientFilterActivity.this)
                            .setTitle(getResources().getString(R.string.select_status))
                            .setItems(allItems)
                            .setSelectedItems(selectedItems)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selectedStrings) {
                                    // Names are mapped back to ids by matching values, so two
                                    // statuses with the same name are selected together.
                                    statusIds.clear();
                                    for (Iterator<Map.Entry<String ,String > >iter = statusMap.entrySet().iterator();iter.hasNext();) {
                                        Map.Entry<String ,String > entry = iter.next();
                                        if (selectedStrings.contains(entry.getValue())) {
                                            statusIds.add(entry.getKey());
                                        }
                                    }
                                    statusText.setText(CommonUtils.joinWithComma(selectedStrings));
                                }
                            }).create();
                    dialog.show();
                    break;
                // Reset clears state and widgets but does not close the screen; the criteria take
                // effect only on confirm.
                case R.id.tv_other1:
                    clientName = "";
                    statusIds = new ArrayList<>();
                    mobile = "";
                    assigneeId = "";
                    createStartTime = "";
                    createEndTime = "";
                    updateStartTime = "";
                    updateEndTime = "";
                    planStartTime = "";
                    planEndTime = "";
                    followPlanState = 0;
                    clientNameEdit.setText("");
                    mobileEdit.setText("");
                    statusText.setText("");
                    peopleText.setText("");
                    createStartDate.setText("");
                    createEndDate.setText("");
                    updateStartDate.setText("");
                    updateEndDate.setText("");
                    planStartDate.setText("");
                    planEndDate.setText("");
                    hasPlanText.setText("");

                    // The views are rebuilt from the blanked fields so each AutoFieldView shows
                    // empty values. Only getIsQuery fields are added, in list order, which keeps
                    // the child order attachUploadedFiles relies on.
                    filterContainer.removeAllViews();
                    for (MyCustomField  field: customFields) {
                        field.setFieldValue("");
                        field.getFieldListValue().clear();
                        // Type 12 fields get their two blank list slots back, the same shape
                        // loadFilterData gives them.
                        if (field.getType() == 12) {
                            field.getFieldListValue().add("");
                            field.getFieldListValue().add("");
                        }
                        if (field.getIsQuery()) {
                            AutoFieldView autoFieldView = new AutoFieldView(CrmClientFilterActivity.this, field);
                            if (field.getType() == 13) {
                                autoFieldView.setListener(attachFieldListener);
                            }
                            filterContainer.addView(autoFieldView);
                        }
                    }
                    break;
                // Confirm reads the typed and picked values into the fields, then rejects any
                // reversed date range before setting a result.
                case R.id.tv_modify:
                    clientName = clientNameEdit.getText().toString();
                    mobile = mobileEdit.getText().toString();
                    createStartTime = createStartDate.getText().toString();
                    createEndTime = createEndDate.getText().toString();
                    updateStartTime = updateStartDate.getText().toString();
                    updateEndTime = updateEndDate.getText().toString();
                    planStartTime = planStartDate.getText().toString();
                    planEndTime = planEndDate.getText().toString();

                    // The pickers write zero-padded yyyy-MM-dd text, so string order equals date
                    // order; a range is checked only when both ends are set.
                    if (!TextUtils.isEmpty(createStartTime) && !TextUtils.isEmpty(createEndTime) && createStartTime.compareTo(createEndTime) > 0) {
                        showToast(getResources().getString(R.string.invalid_create_start_end));
                        return;
                    }
                    if (!TextUtils.isEmpty(updateStartTime) && !TextUtils.isEmpty(updateEndTime) && updateStartTime.compareTo(updateEndTime) > 0) {
                        showToast(getResources().getString(R.string.invalid_update_start_end));
                        return;
                    }
                    if (!TextUtils.isEmpty(planStartTime) && !TextUtils.isEmpty(planEndTime) && planStartTime.compareTo(planEndTime) > 0) {
                        showToast(getResources().getString(R.string.invalid_contact_start_end));
                        return;
                    }

                    // Type 7 fields with getIsShengshiqu set have their linkage sources cleared
                    // before serialization, so those lists are not in the "crmFields" JSON.
                    for (MyCustomField  field: customFields) {
                        if (field.getType() == 7 && field.getIsShengshiqu()) {
                            field.getLinkageSources().clear();
                        }
                    }
                    // statusId goes back as a JSON string although it arrived as a string-list
                    // extra, so the caller must parse it.
                    setResult(RESULT_OK , new Intent().putExtra("clientName" , clientName)
                                    .putExtra("statusId" , JSON.toJSONString(statusIds))
                                    .putExtra("moblie" , mobile)
                                    .putExtra("assgine" , assigneeId)
                                    .putExtra("createStartTime" , createStartTime)
                                    .putExtra("createEndTime" , createEndTime)
                                    .putExtra("updateStartTime" , updateStartTime)
                                    .putExtra("updateEndTime" , updateEndTime)
                                    .putExtra("planStartTime" , planStartTime)
                                    .putExtra("planEndTime" , planEndTime)
                                    .putExtra("isFollowPlan" , followPlanState)
                                    .putExtra("crmFields" , JSON.toJSONString(customFields))
                    );
                    finish();
                    break;
                // The picker is limited to assigneeIds, and its result comes back under request
                // code 31.
                case R.id.tv_people_crmClientFilterActivity:
                    startActivityForResult(new Intent(CrmClientFilterActivity.this, SearchActivity.class)
                            .putExtra("searchType" , 0)
                            .putExtra("clickType" , 1)
                            .putExtra("memberDataType" , 0)
                            .putExtra("memberRangIds" , assigneeIds) , 31);
                    break;
                // The "my" shortcut sets the owner to the signed-in user without opening the
                // picker.
                case R.id.tv_my_crmClientFilterActivity:
                    assigneeId = currentUser.getId();
                    peopleText.setText(currentUser.getDisplayname());
                    break;
                case R.id.tv_noUser_crmClientFilterActivity:
                    assigneeId = "noUser";
                    peopleText.setText(getResources().getString(R.string.no_owner));
                    break;
                // Each date picker shows only year, month and day (the type flags), opens on today
                // and only updates its text view; the value is read on confirm.
                case R.id.tv_createStartDate_crmClientFilterActivity:
                    final com.bigkoo.pickerview.view.TimePickerView createStartPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(CrmClientFilterActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            createStartDate.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    }).isCenterLabel(false).isCyclic(false).setType(new boolean[] { true, true, true, false, false, false })
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    createStartPicker.setDate(Calendar.getInstance());
                    createStartPicker.show();
                    break;
                case R.id.tv_createEndDate_crmClientFilterActivity:
                    final com.bigkoo.pickerview.view.TimePickerView createEndPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(CrmClientFilterActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            createEndDate.setText(CommonUtils.formatDate(date , "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[] { true, true, true, false, false, false })
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).isCenterLabel(false).isCyclic(false)
                            .build();
                    createEndPicker.setDate(Calendar.getInstance());
                    createEndPicker.show();
                    break;
                case R.id.tv_updateStartDate_crmClientFilterActivity:
                    final com.bigkoo.pickerview.view.TimePickerView updateStartPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(CrmClientFilterActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            updateStartDate.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[] { true, true, true, false, false, false })
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).isCenterLabel(false).isCyclic(false)
                            .build();
                    updateStartPicker.setDate(Calendar.getInstance());
                    updateStartPicker.show();
                    break;
                case R.id.tv_updateEndDate_crmClientFilterActivity:
                    final com.bigkoo.pickerview.view.TimePickerView updateEndPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(CrmClientFilterActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            updateEndDate.setText(CommonUtils.formatDate(date , "yyyy-MM-dd"));
                        }
                    }).isCyclic(false).isCenterLabel(false).setType(new boolean[] { true, true, true, false, false, false })
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    updateEndPicker.setDate(Calendar.getInstance());
                    updateEndPicker.show();
                    break;
                case R.id.tv_planStartDate_crmClientFilterActivity:
                    final com.bigkoo.pickerview.view.TimePickerView planStartPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(CrmClientFilterActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            planStartDate.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    }).isCyclic(false).isCenterLabel(false).setType(new boolean[] { true, true, true, false, false, false })
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    planStartPicker.setDate(Calendar.getInstance());
                    planStartPicker.show();
                    break;
                case R.id.tv_planEndDate_crmClientFilterActivity:
                    final com.bigkoo.pickerview.view.TimePickerView planEndPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(CrmClientFilterActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            planEndDate.setText(CommonUtils.formatDate(date , "yyyy-MM-dd"));
                        }
                    }).isCyclic(false).isCenterLabel(false).setType(new boolean[] { true, true, true, false, false, false })
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    planEndPicker.setDate(Calendar.getInstance());
                    planEndPicker.show();
                    break;
                // Option index 0 clears the filter, and indexes 1 and 2 are stored as
                // followPlanState and show the option text.
                case R.id.tv_hasPlan_crmClientFilterActivity:
                    final List<String > options = new ArrayList<>();
                    options.add(getResources().getString(R.string.select_1));
                    options.add(getResources().getString(R.string.yes));
                    options.add(getResources().getString(R.string.no));
                    com.bigkoo.pickerview.view.OptionsPickerView planOption = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(CrmClientFilterActivity.this , new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                followPlanState = 0;
                                hasPlanText.setText("");
                            } else {
                                followPlanState = options1;
                                hasPlanText.setText(options.get(options1));
                            }
                        }
                    }).isCenterLabel(false).setCyclic(false , false , false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                    planOption.setPicker(options);
                    planOption.show();
                    break;
                case R.id.tv_filtrate_crmClientFilterActivity:
                    // Tapping the filter heading toggles the custom-field container between shown
                    // and hidden.
                    filterContainer.setVisibility(filterContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the attach action from type 13 field views, which allow at most 8 files per field.
     */
    private class AttachFieldListener extends CustomFieldHandler {
        @Override
        public void onFieldChanged(final MyCustomField fieldBean) {
            if (fieldBean.getFileBeans().size() == 8) {
                showToast(getResources().getString(R.string.max_attachments_warning));
            } else {
                // The target field is recorded before the camera or picker opens, so the later
                // result reaches this field.
                pendingFieldId = fieldBean.get_id();
                final List<String > options = new ArrayList<>();
                options.add(getResources().getString(R.string.take_photo));
                options.add(getResources().getString(R.string.file));
                BottomFunctionPopup bottomFunctionPopup = new BottomFunctionPopup(CrmClientFilterActivity.this, options, new BottomFunctionPopup.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // The choice is matched by its text rather than its position; the file
                        // picker is capped at the remaining room, so 3 attached files allow 5
                        // more.
                        if (getResources().getString(R.string.take_photo).equals(options.get(position))) {
                            CommonUtils.startCameraWithPermission(CrmClientFilterActivity.this, 13);
                        } else if (getResources().getString(R.string.file).equals(options.get(position))) {
                            // 跳转至文件选择
                            CommonUtils.openFileSelect(CrmClientFilterActivity.this, 8 - fieldBean.getFileBeans().size(), 14);
                        }
                    }
                });
                bottomFunctionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }
}
