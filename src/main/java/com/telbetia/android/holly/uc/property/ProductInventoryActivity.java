/*
 * Shows one product inventory sheet, lets the user attach files and submit it or approve or reject
 * it, and sends the result to the server. onCreate sets the layout and calls initData, which reads
 * the intent extras, binds the views and starts loadInventoryDetails. The reply handler rebuilds
 * customFields from the server data and picks which buttons appear from btnState. Attachments
 * start in AttachmentFieldListener's popup, return in onActivityResult as camera or file-picker
 * results, are uploaded through FileTransferManager and are appended to the field named by
 * currentFieldId through addUploadedFiles. submitInventory reads the file and remark fields back
 * out of customFields and posts them with an action code.
 */
package com.telbetia.android.holly.uc.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.CommonEditDialog;
import com.telbetia.android.holly.uc.view.CommonEditDialogHelper;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.ProductInventory;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.WorkOrderApi;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ProductInventoryActivity extends UcBaseActivity {
    private String productId = "";
    private String inventoryId = "";
    /**
     * Intent extra that only picks the title: 0 gives the fixed-asset form title, and any other
     * value gives the inventory-info title.
     */
    private int type = 0;
    private TextView descriptionView;
    private LinearLayoutCompat fieldContainer;
    private LinearLayoutCompat buttonContainer;
    private TextView submitButton;
    private TextView rejectButton;
    private UserInfo userInfo;
    /**
     * Id of the field whose attach popup was opened last. addUploadedFiles appends finished
     * uploads to that field, so it must be set before the camera or picker starts.
     */
    String currentFieldId = "";
    private AttachmentFieldListener fieldListener;
    /**
     * Server's btnState. 1 is fill-in mode, with an editable attachment and remark, where submit
     * sends action 2. 2 is approval mode, where approve sends 3 and reject sends 4. Any other
     * value leaves the form read-only with no buttons.
     */
    private int buttonState;
    /**
     * Rebuilt from scratch on every load. submitInventory and addUploadedFiles look fields up in
     * it by id, so the ids "file" and "remark" must stay as they are built here.
     */
    private List<CustomFieldData> customFields;
    // Number of selected files whose upload has not finished yet
    int pendingUploadCount;

    /**
     * Linear search by id. When no field matches, it returns a new empty CustomFieldData instead
     * of null, so callers never get null, but that object is not part of customFields.
     */
    private CustomFieldData findFieldById(String id, List<CustomFieldData> fields) {
        for (CustomFieldData field : fields) {
            if (field.get_id().equals(id)) {
                return field;
            }
        }
        return new CustomFieldData();
    }

    private void initData() {
        // Account, id and session are read once here and sent with every server call and upload
        // below.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        productId = getIntent().getStringExtra("productId");
        inventoryId = getIntent().getStringExtra("inventoryId");
        type = getIntent().getIntExtra("type", 0);
        customFields = new ArrayList<>();
        fieldListener = new AttachmentFieldListener();
        // Views are bound before the request starts because the reply handler writes straight into
        // descriptionView, fieldContainer and the buttons.
        initViews();
        loadInventoryDetails();
    }

    private void loadInventoryDetails() {
        // Blocking progress; both callbacks below dismiss it.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryProductCheckSheet(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), productId, inventoryId,
                new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int position, final Map<String, Object> data) {
                        // Reply handling is moved onto the main thread because every step of it
                        // touches views.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // Reply map keys: productCheckSheet holds the sheet, btnState the
                                // button mode and fields the product keys used as each row's final
                                // flag. Each value is cast without a check.
                                ProductInventory inventory = (ProductInventory) data.get("productCheckSheet");
                                buttonState = (int) data.get("btnState");
                                List<String> fields = (List<String>) data.get("fields");
                                // The heading is the template remark followed by the creation date
                                // in yyyy-MM-dd form, in parentheses.
                                descriptionView.setText(inventory.getTemplateRemark() + "(" + CommonUtils.formatTime(inventory.getCreateTime(), "yyyy-MM-dd") + ")");
                                Map<String, Object> productFields = inventory.getProductFields();
                                // Clearing first keeps a repeated load from doubling the rows.
                                customFields.clear();
                                // Each read-only row passes the same productFields value as both
                                // its text and its value, or "" when the key is missing. The last
                                // argument is true only when that key is in the server's fields
                                // list.
                                customFields.add(CustomFieldFactory.newTitleWidthData(0, "productName", "productName", getResources().getString(R.string.asset_name),
                                        productFields.containsKey("productName") ? productFields.get("productName").toString() : "", productFields.containsKey("productName") ? productFields.get("productName").toString() : "",
                                        CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey), 120, fields.contains("productName")));
                                // Some row ids differ from their product keys: company reads
                                // financialUnitId, productSeriNo reads seriNo and user reads
                                // assignee. The fields list is checked against the product key,
                                // not the row id.
                                customFields.add(CustomFieldFactory.newTitleWidthData(0, "company", "company", getResources().getString(R.string.belonging_company),
                                        productFields.containsKey("financialUnitId") ? productFields.get("financialUnitId").toString() : "", productFields.containsKey("financialUnitId") ? productFields.get("financialUnitId").toString() : "",
                                        CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey), 120, fields.contains("financialUnitId")));
                                customFields.add(CustomFieldFactory.newTitleWidthData(0, "productNo", "productNo", getResources().getString(R.string.asset_number),
                                        productFields.containsKey("productNo") ? productFields.get("productNo").toString() : "", productFields.containsKey("productNo") ? productFields.get("productNo").toString() : "",
                                        CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey), 120, fields.contains("productNo")));
                                customFields.add(CustomFieldFactory.newTitleWidthData(0, "productSeriNo", "productSeriNo", getResources().getString(R.string.serial_number_),
                                        productFields.containsKey("seriNo") ? productFields.get("seriNo").toString() : "", productFields.containsKey("seriNo") ? productFields.get("seriNo").toString() : "",
                                        CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey), 120, fields.contains("seriNo")));
                                customFields.add(CustomFieldFactory.newTitleWidthData(0, "user", "user", getResources().getString(R.string.user),
                                        productFields.containsKey("assignee") ? productFields.get("assignee").toString() : "", productFields.containsKey("assignee") ? productFields.get("assignee").toString() : "",
                                        CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey), 120, fields.contains("assignee")));
                                customFields.add(CustomFieldFactory.newTitleWidthData(0, "status", "status", getResources().getString(R.string.asset_status),
                                        productFields.containsKey("status") ? productFields.get("status").toString() : "", productFields.containsKey("status") ? productFields.get("status").toString() : "",
                                        CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey), 120, fields.contains("status")));
                                customFields.add(CustomFieldFactory.newTitleWidthData(0, "address", "address", getResources().getString(R.string.asset_address),
                                        productFields.containsKey("address") ? productFields.get("address").toString() : "", productFields.containsKey("address") ? productFields.get("address").toString() : "",
                                        CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey), 120, fields.contains("address")));
                                // In fill-in mode the attachment row is an upload field and the
                                // remark is an editable text area with 500 passed as its limit. In
                                // every other mode both are built as read-only rows.
                                if (buttonState == 1) {
                                    customFields.add(CustomFieldFactory.newUploadData(0, "file", "file", getResources().getString(R.string.attachment),
                                            productFields.containsKey("atList") ? (List<UploadFileBean>) productFields.get("atList") : new ArrayList<>(), "", false, new ArrayList<>(), true, true,
                                            fields.contains("atList")));
                                    customFields.add(CustomFieldFactory.newTextAreaData(0, "remark", "remark", getResources().getString(R.string.Remarks),
                                            getResources().getString(R.string.please_enter),
                                            productFields.containsKey("remark") ? productFields.get("remark").toString() : "", productFields.containsKey("remark") ? productFields.get("remark").toString() : "",
                                            500, false, true, fields.contains("remark"), null));
                                } else {
                                    customFields.add(CustomFieldFactory.newAttachmentData(0, "file", "file", getResources().getString(R.string.attachment),
                                            productFields.containsKey("atList") ? (List<UploadFileBean>) productFields.get("atList") : new ArrayList<>(),
                                            CommonUtils.getColor(R.color.normalGrey), fields.contains("atList")));
                                    customFields.add(CustomFieldFactory.newTitleWidthData(0, "remark", "remark", getResources().getString(R.string.Remarks),
                                            productFields.containsKey("remark") ? productFields.get("remark").toString() : "", productFields.containsKey("remark") ? productFields.get("remark").toString() : "",
                                            CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey), 120, fields.contains("remark")));
                                }
                                // Approval status is always added with a true flag. It shows the
                                // readable state text and keeps the numeric state as its value.
                                customFields.add(CustomFieldFactory.newTitleWidthData(0, "approvalState", "approvalState", getResources().getString(R.string.approval_status),
                                        inventory.getApprovalStateStr(), inventory.getApprovalState() + "", CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey),
                                        120, true));
                                // Approval state 3 adds who approved and when. The approver row is
                                // skipped when the local member lookup has no display name, and
                                // the time shown is the sheet's update time.
                                if (inventory.getApprovalState() == 3) {
                                    MemberDao memberDao = new MemberDao(ProductInventoryActivity.this);
                                    Member member = memberDao.getMemberOrderedById(inventory.getLastApprovalUser());
                                    if (!TextUtils.isEmpty(member.getDisplayname())) {
                                        customFields.add(CustomFieldFactory.newTitleWidthData(0, "approvalMember", "approvalMember", getResources().getString(R.string.approver),
                                                member.getDisplayname(), member.getDisplayname(), CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey),
                                                120, true));
                                    }
                                    customFields.add(CustomFieldFactory.newTitleWidthData(0, "approvalTime", "approvalTime", getResources().getString(R.string.approval_time),
                                            CommonUtils.formatTime(inventory.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"), CommonUtils.formatTime(inventory.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"), CommonUtils.getColor(R.color.normalGrey), CommonUtils.getColor(R.color.normalGrey),
                                            120, true));
                                }
                                // Old views are removed first so a reload replaces rows instead of
                                // stacking them. Only fields whose getIsShow() is true are drawn,
                                // padded 10dp on the left, top and right and 0 at the bottom.
                                fieldContainer.removeAllViews();
                                for (CustomFieldData field : customFields) {
                                    if (field.getIsShow()) {
                                        field.setPadding(CommonUtils.dpToPx(CommonUtils.getContext(), 10), CommonUtils.dpToPx(CommonUtils.getContext(), 10),
                                                CommonUtils.dpToPx(CommonUtils.getContext(), 10), CommonUtils.dpToPx(CommonUtils.getContext(), 0));
                                        fieldContainer.addView(CustomFieldFactory.createDecoratedFieldView(ProductInventoryActivity.this, field, fieldListener));
                                    }
                                }
                                // All buttons are hidden first and then shown by btnState, so any
                                // state other than 1 or 2 leaves none visible.
                                submitButton.setVisibility(View.GONE);
                                rejectButton.setVisibility(View.GONE);
                                buttonContainer.setVisibility(View.GONE);
                                if (buttonState == 1) {
                                    buttonContainer.setVisibility(View.VISIBLE);
                                    submitButton.setText(getResources().getString(R.string.submit));
                                    submitButton.setVisibility(View.VISIBLE);
                                } else if (buttonState == 2) {
                                    buttonContainer.setVisibility(View.VISIBLE);
                                    submitButton.setText(getResources().getString(R.string.approve));
                                    submitButton.setVisibility(View.VISIBLE);
                                    rejectButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int status, final String reason) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(reason);
                            }
                        });
                    }
                });
    }

    /**
     * Binds the title bar and form views. One ButtonClickListener serves back, submit and reject
     * and tells them apart by view id.
     */
    private void initViews() {
        View titleBar = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) titleBar.findViewById(R.id.tv_title);
        if (type == 0) {
            titleText.setText(getResources().getString(R.string.fixed_asset_inventory_form));
        } else {
            titleText.setText(getResources().getString(R.string.inventory_info));
        }
        LinearLayout backButton = (LinearLayout) titleBar.findViewById(R.id.img_pb_title_back);
        backButton.setVisibility(View.VISIBLE);
        descriptionView = (TextView) findViewById(R.id.tv_desc_ProductInventoryActivity);
        fieldContainer = (LinearLayoutCompat) findViewById(R.id.ll_field_ProductInventoryActivity);
        buttonContainer = (LinearLayoutCompat) findViewById(R.id.ll_bt_ProductInventoryActivity);
        ButtonClickListener clickListener = new ButtonClickListener();
        submitButton = (TextView) findViewById(R.id.bt1_ProductInventoryActivity);
        rejectButton = (TextView) findViewById(R.id.bt2_ProductInventoryActivity);
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        rejectButton.setOnClickListener(clickListener);
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.bt1_ProductInventoryActivity) {
                // The same button sends action 2 in fill-in mode and action 3 (approve) in
                // approval mode. Any other state sends nothing.
                if (buttonState == 1) {
                    submitInventory(2, "");
                } else if (buttonState == 2) {
                    submitInventory(3, "");
                }
            } else if (id == R.id.bt2_ProductInventoryActivity) {
                // Reject first asks for a reason in a dialog with 50 passed as its input limit.
                // Only confirming sends action 4 with that reason.
                CommonEditDialog dialog = new CommonEditDialog(ProductInventoryActivity.this, getResources().getString(R.string.rejection_reason), "",
                        getResources().getString(R.string.please_enter), getResources().getString(R.string.enter_rejection_reason),
                        getResources().getString(R.string.cancel), getResources().getString(R.string.ok_), 50, new CommonEditDialog.EditDialogCallback() {
                    @Override
                    public void onConfirm(String rejectionReason) {
                        submitInventory(4, rejectionReason);
                    }

                    @Override
                    public void onCancel() {
                        CommonEditDialogHelper.bindCallback(this);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Saves the sheet with the given action (2 submit, 3 approve, 4 reject) plus the rejection
     * reason, which is "" for the first two. It reads the file and remark fields from
     * customFields.
     */
    private void submitInventory(int action, String rejectionReason) {
        CustomFieldData fileField = findFieldById("file", customFields);
        CustomFieldData remarkField = findFieldById("remark", customFields);
        // A shown attachment field with no files blocks submit and approve, each with its own
        // toast. Reject goes ahead even with no files.
        if (fileField.getIsShow() && fileField.getUploadFileBeans().size() == 0) {
            if (action == 2) {
                showToast(getResources().getString(R.string.select_attachment));
                return;
            } else if (action == 3) {
                showToast(getResources().getString(R.string.attachment_not_uploaded));
                return;
            }
        }
        showProgress(getResources().getString(R.string.please_wait), false);
        // Sends the file field's current list and the remark field's current value as they stand.
        WorkOrderApi.getInstance().saveProductCheckSheet(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), productId, inventoryId,
                fileField.getUploadFileBeans(), remarkField.getFieldValue(), action, rejectionReason, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int position, final String data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success shows the server's message, returns RESULT_OK to the
                                // launching screen and closes this one. Failure only shows the
                                // reason, so the user can try again.
                                dismissProgress();
                                showToast(data);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int status, final String reason) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(reason);
                            }
                        });
                    }
                });
    }

    /**
     * Reacts to an attachment field's file-list event. At 8 files it only warns; otherwise it
     * remembers the field id and offers the camera or the file picker.
     */
    private class AttachmentFieldListener extends CustomFieldAdapter {
        @Override
        public void onFileListUpdated(final CustomFieldData field) {
            if (field.getUploadFileBeans().size() == 8) {
                showToast(getResources().getString(R.string.max_attachments_warning));
            } else {
                currentFieldId = field.get_id();
                List<String> menuItems = new ArrayList<>();
                menuItems.add(getResources().getString(R.string.take_photo));
                menuItems.add(getResources().getString(R.string.file));
                BottomFunctionPopup popup = new BottomFunctionPopup(ProductInventoryActivity.this,
                        menuItems, new BottomFunctionPopup.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        if (position == 0) {
                            // Request codes 13 (camera) and 14 (file picker) are matched in
                            // onActivityResult.
                            CommonUtils.startCameraWithPermission(ProductInventoryActivity.this, 13);
                        } else if (position == 1) {
                            // The picker is told how many of the 8 slots remain; for example, 5
                            // attached gives 8 - 5 = 3.
                            int remainingSlots = 8 - field.getUploadFileBeans().size();
                            CommonUtils.openFileSelect(ProductInventoryActivity.this, remainingSlots, 14);
                        }
                    }
                });
                popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Appends finished uploads to the field named by currentFieldId and then calls fileListUpdate
     * on it. The camera path calls it for a single photo, and the picker path calls it through the
     * upload runnables for the whole batch.
     */
    final void addUploadedFiles(List<UploadFileBean> uploadFiles) {
        CustomFieldData field = findFieldById(currentFieldId, customFields);
        field.getUploadFileBeans().addAll(uploadFiles);
        field.fileListUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            showProgress(getResources().getString(R.string.please_wait), false);
            PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File compressedFile) {
                    final UploadFileBean uploadFile = new UploadFileBean();
                    // The stored key is a random UUID with the file's extension appended. It also
                    // serves as the file name and is the source of the download address.
                    uploadFile.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(compressedFile.getName()));
                    uploadFile.setType(CommonUtils.getFileExtension(compressedFile.getName()));
                    uploadFile.setAddress(FileTransferManager.getInstance().getFileUrl(uploadFile.getOssId()));
                    uploadFile.setFileName(uploadFile.getOssId());
                    uploadFile.setFileSize(compressedFile.length());
                    FileTransferManager.getInstance().uploadLocalFile(uploadFile.getOssId(), compressedFile.getAbsolutePath(),
                            userInfo.getId(), new FileTransferManager.TransferCallback() {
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
                                            // The single photo is wrapped in a list because
                                            // addUploadedFiles takes a list.
                                            List<UploadFileBean> files = new ArrayList<>();
                                            files.add(uploadFile);
                                            addUploadedFiles(files);
                                        }
                                    });
                                }
                            });
                }
            });
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The cast expects the picker to have put an ArrayList<FileBean> under "files".
                List<FileBean> fileBeans = (ArrayList<FileBean>) data.getSerializableExtra("files");
                List<UploadFileBean> uploadFiles = new ArrayList<>();
                for (FileBean fileBean : fileBeans) {
                    UploadFileBean uploadFile = new UploadFileBean();
                    // A FileBean without an ossId is a local file, so it gets a new key and
                    // download address and is marked not uploaded. One with an ossId is already
                    // stored, so its key, address and suffix are copied and it is marked uploaded.
                    if (TextUtils.isEmpty(fileBean.getOssId())) {
                        uploadFile.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(fileBean.getFileName()));
                        uploadFile.setFileName(fileBean.getFileName());
                        uploadFile.setFileSize(fileBean.getFileSize());
                        uploadFile.setLocation(fileBean.getLocationPath());
                        uploadFile.setAddress(FileTransferManager.getInstance().getFileUrl(uploadFile.getOssId()));
                        uploadFile.setType(CommonUtils.getFileExtension(fileBean.getLocationPath()));
                        uploadFile.setUploaded(false);
                    } else {
                        uploadFile.setOssId(fileBean.getOssId());
                        uploadFile.setFileName(fileBean.getFileName());
                        uploadFile.setLocation(fileBean.getLocationPath());
                        uploadFile.setFileSize(fileBean.getFileSize());
                        uploadFile.setAddress(fileBean.getAddress());
                        uploadFile.setType(fileBean.getSuffixName());
                        uploadFile.setUploaded(true);
                    }
                    uploadFiles.add(uploadFile);
                }
                showProgressOutsideCancel(getResources().getString(R.string.please_wait), true, false);
                // Every picked file is counted. Stored files are counted down in this loop, and
                // each real upload is counted down by its UploadCallback, so the step that reaches
                // zero hands over the list. For example, 3 files with 1 already stored go from 3
                // to 2 here, and the two uploads bring the count to 0.
                pendingUploadCount = uploadFiles.size();
                for (final UploadFileBean uploadFile : uploadFiles) {
                    if (!uploadFile.isUploaded()) {
                        FileTransferManager.getInstance().uploadLocalFile(uploadFile.getOssId(), uploadFile.getLocation(),
                                userInfo.getId(), new UploadCallback(this, uploadFiles, uploadFile));
                    } else if (--pendingUploadCount == 0) {
                        dismissProgress();
                        addUploadedFiles(uploadFiles);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData because initViews looks up views in it.
        setContentView(R.layout.activity_product_inventory);
        initData();
    }
}
