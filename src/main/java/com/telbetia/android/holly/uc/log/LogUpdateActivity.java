/*
 * Edits an existing log entry, or fills in a new one from a log template, and sends the result to
 * the server. initData reads the intent extras "type", "logInfo" and "logModelId" and turns
 * member-id fields into Member lists. It then builds the views and calls loadLogModel, which
 * fetches the template and copies the entry's values into the template's field list; from then on
 * that list is the working copy that the field rows write into and that confirm sends. Images,
 * files, CRM clients and senders sit in lists shared with their adapters, so picker results
 * arriving in onActivityResult change those lists and then notify. Confirm checks required fields
 * and the template's switches, then calls updateLogInfo when type is 0 or submitLogsInfo when type
 * is 1.
 */
package com.telbetia.android.holly.uc.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.GroupActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.project.ProjectListActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyLinearLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LogUpdateActivity extends UcBaseActivity {

    /**
     * Template fetched in loadLogModel; it stays null until that callback runs. Its info list
     * holds the field values that EditableFieldView rows edit and that confirm validates and
     * submits, so anything touching it before the fetch completes will fail.
     */
    private LogModel logModel;
    /**
     * Entry parsed from the "logInfo" JSON extra. It supplies the starting values for every
     * section, and the contract and project pickers write their chosen id and name back into it,
     * which confirm then reads.
     */
    private LogInfo logInfo;
    /**
     * Besides the label text, this picks whether the add-recipient and add-group controls are
     * shown in initViews and which server call confirm makes; a value other than 0 or 1 gets the
     * new-entry UI but no request on confirm.
     */
    private int type;//0代表修改日志，1代表新增日志

    private LinearLayout senderSettingLayout;

    /**
     * Recipient members, shared by reference with memberAdapter; request 9 replaces the whole list
     * and new-entry mode removes a member when its avatar is tapped.
     */
    private List<Member> senders;
    /**
     * Target conversation id and kind; loadLogModel recognises the kinds "Group", "Department" and
     * "Staff", request 16 sets both, and tapping groupTextView resets both to empty.
     */
    private String sessionId = "";
    private String sessionType = "";

    private LinearLayout pictureSettingLayout;
    private LinearLayout fileSettingLayout;

    private EditText remarkEditText;
    private TextView descTextView;
    private TextView titleTextView;
    private TextView collectTextView;
    private LinearLayout contractLayout;
    private LinearLayout projectLayout;
    private TextView contractTextView;
    private TextView projectTextView;
    /**
     * Starts as the entry's saved location and is replaced only by a successful fix in
     * LocationChangeListener; failed fixes keep the previous value. Confirm requires it to be
     * non-null when the template's openLocal is 1.
     */
    private AttendanceLocation location;
    private MemberGridAdapter memberAdapter;
    /**
     * CRM clients linked to the entry, shared by reference with crmAdapter, so changes only show
     * after notifyDataChanged.
     */
    private List<CRMClient> crmClients;
    private CrmTagAdapter crmAdapter;
    private TextView groupTextView;
    private LinearLayout editableFieldsLayout;
    private PictureAdapter pictureAdapter;
    private FileListAdapter fileAdapter;
    /**
     * Attachment lists shared with pictureAdapter and fileAdapter; the pickers cap each at five
     * entries, and upload batches are appended only after the whole batch finishes.
     */
    private List<LogAttchFile> images, files;
    private FileTransferManager ossManager;
    /**
     * Number of transfers still outstanding in the latest upload batch; uploadFiles and
     * uploadImages both reset and count it down, and the batch is merged into its list when it
     * reaches zero.
     */
    private int pendingUploadCount;
    private LinearLayout crmLayout;
    private TextView locationTextView;
    private TextView addressDetailTextView;
    private LinearLayout locationLayout;
    private LinearLayout addMemberLayout;
    private LinearLayout addGroupLayout;
    private UserInfo currentUser;

    /**
     * Order matters here: the lists must exist before initViews hands them to adapters, and
     * initViews must finish before loadLogModel, whose callback writes into the views.
     */
    private void initData() {
        // A missing "type" extra defaults to 0, which is edit mode.
        type = getIntent().getIntExtra("type", 0);
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        ossManager = FileTransferManager.getInstance();
        senders = new ArrayList<>();
        crmClients = new ArrayList<>();
        images = new ArrayList<>();
        files = new ArrayList<>();

        initLocation();
        // The listener receives fixes started when the location row is tapped and updates the
        // label and location field.
        locationClient.setLocationListener(new LocationChangeListener());

        // The member loop below needs this to parse into a LogInfo with a non-null info list.
        logInfo = JSON.parseObject(getIntent().getStringExtra("logInfo"), LogInfo.class);

        // Member-type fields (info type 6) carry a JSON array of user ids in infoContent; each is
        // turned into Member objects here. For content ["a","b"] the two ids go to the DAO, and
        // the field's members become whatever it returns for them. Empty content leaves the
        // field's members as parsed.
        for (LogEditableFields field : logInfo.getInfoList()) {
            if (field.getInfoType() == 6) {
                if (!TextUtils.isEmpty(field.getInfoContent())) {
                    List<String> memberIds = JSON.parseArray(field.getInfoContent(), String.class);
                    field.setMembers(new MemberDao(CommonUtils.getContext()).getEnabledMembersIn(memberIds));
                }
            }
        }

        initViews();

        loadLogModel();
    }

    /**
     * Shows a progress dialog, fetches the template named by the "logModelId" extra, and on
     * success merges the entry into it and fills every view; on failure the screen closes, since
     * nothing here works without a template.
     */
    private void loadLogModel() {
        showProgress(getResources().getString(R.string.please_wait), false);

        WorkOrderApi.getInstance().queryModelById(currentUser.getAccount(), getIntent().getStringExtra("logModelId"), new IndexedCallback<LogModel>() {
            @Override
            public void onItem(int postion, LogModel logModel) {
                // Template admins are resolved to members before the switch to the main thread, so
                // only view updates run in the posted Runnable.
                List<Member> collectors = new MemberDao(getApplicationContext()).getEnabledMembersIn(logModel.getAdmins());
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUpdateActivity.this.logModel = logModel;
                        // The description is URL-decoded before display; the next line hides the
                        // label entirely when the description is empty, so the prefix never shows
                        // alone.
                        descTextView.setText(getResources().getString(R.string.template_description) + URLDecoder.decode(LogUpdateActivity.this.logModel.getDesc()));
                        descTextView.setVisibility(TextUtils.isEmpty(LogUpdateActivity.this.logModel.getDesc()) ? View.GONE : View.VISIBLE);
                        location = LogUpdateActivity.this.logInfo.getLocation();

                        // Appends to the lists the adapters already hold; the adapters are
                        // refreshed together at the end of this block.
                        images.addAll(logInfo.getAttachImg());
                        files.addAll(logInfo.getAttachFile());
                        remarkEditText.setText(logInfo.getRemark());
                        // Places the cursor after the existing remark text.
                        remarkEditText.setSelection(logInfo.getRemark().length());
                        // Copies each entry value into the template field with the same _id. With
                        // template fields A and B and entry fields B and C, B takes the entry's
                        // content and members, A keeps its template values and C is dropped,
                        // because only template fields get rows and get submitted.
                        for (LogEditableFields field : LogUpdateActivity.this.logModel.getInfoList()) {
                            for (LogEditableFields logInfoField : logInfo.getInfoList()) {
                                if (field.get_id().equals(logInfoField.get_id())) {
                                    field.setInfoContent(logInfoField.getInfoContent());
                                    field.setMembers(logInfoField.getMembers());
                                    break;
                                }
                            }
                        }

                        crmClients.addAll(logInfo.getTagMap());
                        sessionId = logInfo.getSessionId();
                        sessionType = logInfo.getSessionType();
                        // Saved recipient ids are resolved to members; ids the DAO returns nothing
                        // for simply drop out of the strip.
                        senders.addAll(new MemberDao(getApplicationContext()).getEnabledMembersIn(logInfo.getSendWhos()));


                        // Labels the saved conversation: a group's title, a department's name, or
                        // the fixed all-staff text. Any other session type leaves the label as the
                        // layout set it.
                        if ("Group".equals(sessionType)) {
                            groupTextView.setText(new GroupDao(getApplicationContext()).findById(sessionId).getTitle());
                            groupTextView.setVisibility(View.VISIBLE);
                        } else if ("Department".equals(sessionType)) {
                            groupTextView.setText(new DepartmentDao(getApplicationContext()).findById(sessionId).getName());
                            groupTextView.setVisibility(View.VISIBLE);
                        } else if ("Staff".equals(sessionType)) {
                            groupTextView.setText(getResources().getString(R.string.all_staff_group));
                            groupTextView.setVisibility(View.VISIBLE);
                        }

                        locationTextView.setText(location.getLocationName());
                        contractTextView.setText(logInfo.getContractName());
                        projectTextView.setText(logInfo.getProjectName());

                        titleTextView.setText(LogUpdateActivity.this.logModel.getLogName());
                        // Contract, project and CRM rows appear only when their switch is exactly
                        // 1, while image, file, location and sender rows are hidden only when
                        // theirs is 0. Confirm enforces content only for switches equal to 1.
                        contractLayout.setVisibility(logModel.getOpenContract() == 1 ? View.VISIBLE : View.GONE);
                        projectLayout.setVisibility(logModel.getOpenProject() == 1 ? View.VISIBLE : View.GONE);
                        crmLayout.setVisibility(logModel.getOpenCrm() == 1 ? View.VISIBLE : View.GONE);
                        pictureSettingLayout.setVisibility(logModel.getOpenImg() == 0 ? View.GONE : View.VISIBLE);
                        fileSettingLayout.setVisibility(logModel.getOpenFile() == 0 ? View.GONE : View.VISIBLE);
                        locationLayout.setVisibility(logModel.getOpenLocal() == 0 ? View.GONE : View.VISIBLE);
                        senderSettingLayout.setVisibility(logModel.getOpenSender() == 0 ? View.GONE : View.VISIBLE);

                        // One row per template field, in list order, so child i of
                        // editableFieldsLayout belongs to info-list item i; request 31 depends on
                        // this alignment to find a field's member strip.
                        for (LogEditableFields field : LogUpdateActivity.this.logModel.getInfoList()) {
                            editableFieldsLayout.addView(new EditableFieldView(getApplicationContext(), field));
                        }

                        // Builds "prefix + name/name/" and then cuts the last character. For
                        // admins Ann and Bo the text becomes prefix + "Ann/Bo" + suffix; with no
                        // admins the label is left unchanged.
                        if (!(collectors.size() == 0)) {
                            String c = getResources().getString(R.string.form_template_by);
                            for (Member collector : collectors) {
                                c = c + collector.getDisplayname() + "/";
                            }
                            collectTextView.setText(c.substring(0, c.length() - 1) + getResources().getString(R.string.management));
                        }
                        // All four lists were filled above, so every adapter is refreshed once
                        // before the progress dialog closes.
                        fileAdapter.notifyDataSetChanged();
                        pictureAdapter.notifyDataSetChanged();
                        crmAdapter.notifyDataChanged();
                        memberAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
                        dismissProgress();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Finds the views, wires the image strip, file list, CRM tags and recipient strip to the
     * shared lists, attaches one click listener to all action views, and then adjusts controls for
     * edit or new mode.
     */
    private void initViews() {
        TextView saveTextView;

        View publicTitle = findViewById(R.id.publicTitle);
        titleTextView = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout cancleLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        cancleLayout.setVisibility(View.VISIBLE);
        saveTextView = (TextView) publicTitle.findViewById(R.id.tv_modify);
        // Only relabels the title-bar action; its clicks go to the shared listener below.
        saveTextView.setText(getResources().getString(R.string.invite_to_fill));
        descTextView = (TextView) findViewById(R.id.tv_desc_logUpdateActivity);
        editableFieldsLayout = (LinearLayout) findViewById(R.id.ll_editable_logUpdateActivity);
        remarkEditText = (EditText) findViewById(R.id.et_remark_logUpdateActivity);
        pictureSettingLayout = (LinearLayout) findViewById(R.id.ll_picture_setting_logUpdateActivity);
        fileSettingLayout = (LinearLayout) findViewById(R.id.ll_file_setting_logUpdateActivity);
        addMemberLayout = (LinearLayout) findViewById(R.id.ll_addMember_logUpdateActivity);
        addGroupLayout = (LinearLayout) findViewById(R.id.ll_addGroup_logUpdateActivity);
        LinearLayout pictureLayout = (LinearLayout) findViewById(R.id.ll_picture_logUpdateActivity);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView_logUpdateActivity);
        LinearLayout fileLayout = (LinearLayout) findViewById(R.id.ll_file_logUpdateActivity);
        MyListView mListView = (MyListView) findViewById(R.id.mListView_logUpdateActivity);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location_logUpdateActivity);
        locationTextView = (TextView) findViewById(R.id.tv_location_logUpdateActivity);
        addressDetailTextView = (TextView) findViewById(R.id.tv_update_address_detail);
        // The address-detail link starts hidden and nothing in this class shows it again.
        addressDetailTextView.setVisibility(View.GONE);
        contractLayout = (LinearLayout) findViewById(R.id.ll_contract_logUpdateActivity);
        projectLayout = (LinearLayout) findViewById(R.id.ll_project_logUpdateActivity);
        contractTextView = (TextView) findViewById(R.id.tv_contract_logUpdateActivity);
        projectTextView = (TextView) findViewById(R.id.tv_project_logUpdateActivity);
        crmLayout = (LinearLayout) findViewById(R.id.ll_crm_logUpdateActivity);
        TextView crmTextView = (TextView) findViewById(R.id.tv_crm_logUpdateActivity);
        TagFlowLayout crmFlowLayout = (TagFlowLayout) findViewById(R.id.mFlowLayout_crm_logUpdateActivity);
        senderSettingLayout = (LinearLayout) findViewById(R.id.ll_sender_setting_logUpdateActivity);
        groupTextView = (TextView) findViewById(R.id.tv_group_logUpdateActivity);
        ImageView addSenderImageView = (ImageView) findViewById(R.id.img_add_sender_logUpdateActivity);
        ImageView addGroupImageView = (ImageView) findViewById(R.id.img_addGroup_logUpdateActivity);
        RecyclerView memberListView = (RecyclerView) findViewById(R.id.mRecyclerView_sender_logUpdateActivity);
        Button comfirmButton = (Button) findViewById(R.id.bt_comfirm_logUpdateActivity);
        collectTextView = (TextView) findViewById(R.id.tv_collect_logUpdateActivity);

        // Horizontal image strip whose adapter holds the images list itself, so later additions
        // need only a notify.
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 0, 10, CommonUtils.getColor(R.color.white)));
        pictureAdapter = new PictureAdapter(getApplicationContext(), R.layout.item_picture_80, images);
        recyclerView.setAdapter(pictureAdapter);

        fileAdapter = new FileListAdapter(getApplicationContext(), files, R.layout.item_file_log);
        mListView.setAdapter(fileAdapter);


        memberListView.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Recipient avatars are spaced 10 dp apart with a transparent divider.
        memberListView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 0, CommonUtils.dpToPx(getApplicationContext(), 10), CommonUtils.getColor(R.color.transparent)));
        memberAdapter = new MemberGridAdapter(getApplicationContext(), R.layout.item_member_grid_40, senders);
        memberListView.setAdapter(memberAdapter);

        // Tapping a thumbnail opens the previewer with all image URLs in the current order and the
        // tapped index, so swiping moves through the whole set.
        pictureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                List<String> urls = new ArrayList<>();
                for (LogAttchFile file : images) {
                    urls.add(file.getFileUrl());
                }
                startActivity(new Intent(LogUpdateActivity.this, PreviewActivity.class)
                        .putExtra("mypic", 2).putExtra("urls", (ArrayList) urls).putExtra("position", position));
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogAttchFile file = files.get(position);
                // The file path passed on is the part of the URL after "<account>/"; for account
                // acc1 and a URL ending in "acc1/plan.pdf" it is "plan.pdf". The URL must contain
                // that segment, otherwise index 1 does not exist.
                CommonUtils.openFileDetails(file.getFileUrl().split(currentUser.getAccount() + "/")[1], "", file.getFileName());
            }
        });

        crmAdapter = new CrmTagAdapter(crmClients);
        crmFlowLayout.setAdapter(crmAdapter);
        // A tag tap opens that client's details by _id and returns true so the tap counts as
        // handled.
        crmFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                startActivity(new Intent(LogUpdateActivity.this, CrmClientDetailsActivity.class)
                        .putExtra("clientId", crmClients.get(position).get_id()));
                return true;
            }
        });

        // A single listener serves every action view and dispatches on view id.
        ActionClickListener actionClickListener = new ActionClickListener();
        cancleLayout.setOnClickListener(actionClickListener);
        saveTextView.setOnClickListener(actionClickListener);
        pictureLayout.setOnClickListener(actionClickListener);
        fileLayout.setOnClickListener(actionClickListener);
        locationLayout.setOnClickListener(actionClickListener);
        addressDetailTextView.setOnClickListener(actionClickListener);
        contractLayout.setOnClickListener(actionClickListener);
        projectLayout.setOnClickListener(actionClickListener);
        crmTextView.setOnClickListener(actionClickListener);
        addSenderImageView.setOnClickListener(actionClickListener);
        addGroupImageView.setOnClickListener(actionClickListener);
        groupTextView.setOnClickListener(actionClickListener);
        comfirmButton.setOnClickListener(actionClickListener);

        // Edit mode fixes the recipients and conversation: add buttons are hidden and the group
        // label cannot be tapped to clear it. New mode shows the add buttons, lets the label clear
        // the session, and removes a recipient when its avatar is tapped.
        if (type == 0) {
            addSenderImageView.setVisibility(View.GONE);
            addGroupImageView.setVisibility(View.GONE);
            comfirmButton.setText(getResources().getString(R.string.modify));
            groupTextView.setClickable(false);
        } else {
            addSenderImageView.setVisibility(View.VISIBLE);
            addGroupImageView.setVisibility(View.VISIBLE);
            comfirmButton.setText(getResources().getString(R.string.submit));
            groupTextView.setClickable(true);
            memberAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    memberAdapter.removeItem(position);
                }
            });
        }
    }

    /**
     * Uploads a batch of picked files and appends the survivors to files once every item is
     * settled. For three files where one is already uploaded and one fails, the counter goes 3 to
     * 2 at once, then to 1 and 0 in the callbacks, and two files are appended.
     */
    private void uploadFiles(final List<LogAttchFile> files) {
        showProgress(getResources().getString(R.string.please_wait), false);
        // Resetting the shared counter means a batch started while another is still running takes
        // over its count.
        pendingUploadCount = files.size();
        final List<LogAttchFile> addedFiles = new ArrayList<>();
        // Working copy of the batch; failures are removed from it so they never reach the visible
        // list.
        addedFiles.addAll(files);

        for (final LogAttchFile file : files) {
            if (!file.isuploaded()) {
                // Only files not yet on the server are sent, under their pre-assigned key,
                // together with the user id.
                FileTransferManager.getInstance().uploadLocalFile(file.getOssId(), file.getLocationPath(), currentUser.getId(), new FileTransferManager.TransferCallback() {
                    @Override
                    public void onSuccess() {
                        // Counter changes are posted to the main thread so the callbacks do not
                        // race each other over the shared count.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                pendingUploadCount--;
                                if (pendingUploadCount == 0) {
                                    dismissProgress();
                                    LogUpdateActivity.this.files.addAll(addedFiles);
                                    fileAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUpdateActivity.this.pendingUploadCount--;
                                // Removal uses the same LogAttchFile object, so only the failed
                                // entry leaves the batch.
                                addedFiles.remove(file);
                                if (pendingUploadCount == 0) {
                                    dismissProgress();
                                    LogUpdateActivity.this.files.addAll(addedFiles);
                                    fileAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            } else {
                // Files already on the server count as done immediately, without any transfer.
                pendingUploadCount--;
                if (pendingUploadCount == 0) {
                    dismissProgress();
                    LogUpdateActivity.this.files.addAll(addedFiles);
                    fileAdapter.notifyDataSetChanged();
                }

            }
        }


    }

    /**
     * Same counting scheme as uploadFiles, but every image is uploaded and no progress dialog is
     * opened here, since each caller opens one before compressing.
     */
    private void uploadImages(final List<LogAttchFile> files) {

        pendingUploadCount = files.size();
        final List<LogAttchFile> addedFiles = new ArrayList<>();
        addedFiles.addAll(files);
        for (final LogAttchFile file : files) {
            // Images go through uploadFile, keyed by the pre-assigned OSS id, without the user id
            // that uploadLocalFile takes.
            ossManager.uploadFile(file.getOssId(), file.getLocationPath(), new FileTransferManager.TransferCallback() {
                @Override
                public void onSuccess() {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            pendingUploadCount--;
                            if (pendingUploadCount == 0) {
                                dismissProgress();
                                // Images are appended only when the whole batch settles, so
                                // partial results never show in the strip.
                                LogUpdateActivity.this.images.addAll(addedFiles);
                                pictureAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUpdateActivity.this.pendingUploadCount--;
                            addedFiles.remove(file);
                            if (pendingUploadCount == 0) {
                                dismissProgress();
                                LogUpdateActivity.this.images.addAll(addedFiles);
                                pictureAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, since initViews looks every view up in it.
        setContentView(R.layout.activity_log_update);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client and clears the reference so later code can test it for
        // null.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Hides the soft keyboard before a picker opens; peekDecorView can return null before the
     * window has a decor view, in which case nothing is done.
     */
    final void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) CommonUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Album result: a list of image paths plus an isOriginal flag; 0 means the images are
        // compressed before upload.
        if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            showProgress(getResources().getString(R.string.please_wait), false);
            final ArrayList<String> selectImages = data.getStringArrayListExtra("selectImages");
            final int isOriginal = data.getIntExtra("isOriginal", 0);

            if (isOriginal == 0) {
                PictureUtils.compressPictures(selectImages, new PictureUtils.OnFilesCompressedListener() {
                    @Override
                    public void onCompressed(List<File> files) {
                        List<LogAttchFile> logAttchFiles = new ArrayList<>();
                        for (File file : files) {
                            LogAttchFile logAttchFile = new LogAttchFile();
                            logAttchFile.setLocationPath(file.getAbsolutePath());
                            logAttchFile.setFileName(file.getName());
                            logAttchFile.setFileSize(file.length());
                            // Each attachment gets a new key made of a random UUID followed by the
                            // extension string from getFileExtension, and its URL is derived from
                            // that key before the upload starts, so the key must not change
                            // afterwards.
                            logAttchFile.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getName()));
                            logAttchFile.setFileUrl(ossManager.getFileUrl(logAttchFile.getOssId()));
                            logAttchFiles.add(logAttchFile);
                        }

                        uploadImages(logAttchFiles);
                    }
                });


            } else {
                // Originals are wrapped as they are, with the size read from the file on disk.
                List<LogAttchFile> logAttchFiles = new ArrayList<>();
                for (String imagePath : selectImages) {
                    File file = new File(imagePath);
                    LogAttchFile logAttchFile = new LogAttchFile();
                    logAttchFile.setLocationPath(file.getAbsolutePath());
                    logAttchFile.setFileName(file.getName());
                    logAttchFile.setFileSize(file.length());
                    logAttchFile.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getName()));
                    logAttchFile.setFileUrl(ossManager.getFileUrl(logAttchFile.getOssId()));
                    logAttchFiles.add(logAttchFile);
                }
                uploadImages(logAttchFiles);
            }
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            // Camera result: the photo at the app's photo path is compressed and uploaded as a
            // batch of one; if setting this up throws, the progress dialog is closed here.
            try {
                showProgress(getResources().getString(R.string.please_wait), false);
                PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
                    @Override
                    public void onCompressed(File file) {
                        List<LogAttchFile> logAttchFiles = new ArrayList<>();
                        LogAttchFile logAttchFile = new LogAttchFile();
                        logAttchFile.setLocationPath(file.getAbsolutePath());
                        logAttchFile.setFileName(file.getName());
                        logAttchFile.setFileSize(file.length());
                        logAttchFile.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getName()));
                        logAttchFile.setFileUrl(ossManager.getFileUrl(logAttchFile.getOssId()));
                        logAttchFiles.add(logAttchFile);
                        uploadImages(logAttchFiles);
                    }
                });
            } catch (Exception e) {
                dismissProgress();
                e.printStackTrace();
            }


        } else if (requestCode == 14 && resultCode == RESULT_OK && null != data) {
            // File-picker result: each FileBean becomes a LogAttchFile, and whether it already has
            // an OSS id decides whether it must be uploaded.
            ArrayList<FileBean> fileBeans = (ArrayList<FileBean>) data.getSerializableExtra("files");

            List<LogAttchFile> files = new ArrayList<>();

            for (FileBean fileBean : fileBeans) {
                LogAttchFile file = new LogAttchFile();
                // A file without an OSS id is local, so it gets a new key and URL and is marked
                // for upload.
                if (TextUtils.isEmpty(fileBean.getOssId())) {
                    file.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(fileBean.getFileName()));
                    file.setFileName(fileBean.getFileName());
                    file.setLocationPath(fileBean.getLocationPath());
                    file.setFileSize(fileBean.getFileSize());
                    file.setFileUrl(ossManager.getFileUrl(file.getOssId()));
                    file.setIsuploaded(false);//文件没有上传
                } else {
                    // A file with an OSS id already exists on the server, so its key and address
                    // are reused and uploadFiles skips the transfer.
                    file.setOssId(fileBean.getOssId());
                    file.setFileName(fileBean.getFileName());
                    file.setLocationPath(fileBean.getLocationPath());
                    file.setFileSize(fileBean.getFileSize());
                    file.setFileUrl(fileBean.getAddress());
                    file.setIsuploaded(true);//文件已经上传
                }
                files.add(file);
            }
            uploadFiles(files);

        } else if (requestCode == 16 && resultCode == RESULT_OK && data != null) {
            // The chosen conversation's id, display name and kind ("stype") replace the current
            // session.
            sessionId = data.getStringExtra("id");
            String sessionName = data.getStringExtra("name");
            sessionType = data.getStringExtra("stype");
            groupTextView.setText(sessionName);
            groupTextView.setVisibility(View.VISIBLE);

        } else if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            // The selection screen was given the current recipient ids, so its result is a full
            // replacement rather than an addition.
            ArrayList<String> memberIds = data.getStringArrayListExtra("multiple_select");
            ArrayList<Member> members = new MemberDao(getApplicationContext()).getEnabledMembersIn(memberIds);
            senders.clear();
            senders.addAll(members);
            memberAdapter.notifyDataSetChanged();
        } else if (requestCode == 26 && resultCode == RESULT_OK && data != null) {
            String contractId = data.getStringExtra("contractId");
            String contractName = data.getStringExtra("contractName");
            logInfo.setContractId(contractId);
            logInfo.setContractName(contractName);
            contractTextView.setText(contractName);
        } else if (requestCode == 27 && resultCode == RESULT_OK && data != null) {
            String projectId = data.getStringExtra("projectId");
            String projectName = data.getStringExtra("projectName");
            logInfo.setProjectId(projectId);
            logInfo.setProjectName(projectName);
            projectTextView.setText(projectName);
        } else if (requestCode == 28 && resultCode == RESULT_OK && data != null) {
            // CRM clients come back as a JSON array string and replace the current list, which
            // crmAdapter shares.
            List<CRMClient> crmClients = JSON.parseArray(data.getStringExtra("crmClient"), CRMClient.class);
            this.crmClients.clear();
            this.crmClients.addAll(crmClients);
            crmAdapter.notifyDataChanged();
        } else if (requestCode == 31 && resultCode == RESULT_OK && data != null) {
            // The "flag" is the _id of the member field whose add button opened the selector,
            // which tells which field the result belongs to.
            String selectFlag = data.getStringExtra("flag");
            ArrayList<String> memberIds = data.getStringArrayListExtra("multiple_select");
            ArrayList<Member> members = new MemberDao(getApplicationContext()).getEnabledMembersIn(memberIds);

            for (int i = 0; i < logModel.getInfoList().size(); i++) {
                LogEditableFields field = logModel.getInfoList().get(i);
                if (field.getInfoType() == 6 && field.get_id().equals(selectFlag)) {
                    // The field's own members list is changed in place, because its member strip
                    // adapter holds that same list.
                    field.getMembers().clear();
                    field.getMembers().addAll(members);
                    // Finds the field's strip through child i of editableFieldsLayout, relying on
                    // rows having been added in info-list order.
                    RecyclerView recyclerView = (RecyclerView) editableFieldsLayout.getChildAt(i).findViewById(R.id.mRecyclerView_editableFields);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles location fixes: on success it shows the address and replaces location with its
     * coordinates and name; on error it shows a failure label plus a permission dialog or a
     * network toast. Every call ends by making the location row clickable again, which the click
     * handler had turned off.
     */
    private class LocationChangeListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation loc) {

            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    Log.i("Meet3", "locationType=" + loc.getLocationType());
                    double longitude = loc.getLongitude();
                    double latitude = loc.getLatitude();
                    // The label and the stored location name both take the address from the same
                    // fix, so they always match.
                    locationTextView.setText(loc.getAddress());

                    location = new AttendanceLocation();
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setLocationName(loc.getAddress());
                } else if (loc.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.No_Location_Permission_Setting)
                            , getResources().getString(R.string.Settings), getResources().getString(R.string.closed), 0, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                    locationTextView.setText(getResources().getString(R.string.location_failure));
                } else if (loc.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {
                    showToast(getResources().getString(R.string.Check_Network_Connection));
                    locationTextView.setText(getResources().getString(R.string.location_failure));
                } else {
                    //定位失败
                    locationTextView.setText(getResources().getString(R.string.location_failure));
                }
            } else {
                locationTextView.setText(getResources().getString(R.string.location_failure));
            }
            // Re-enables the row disabled in the location click handler, whatever the outcome of
            // this fix.
            locationLayout.setClickable(true);
        }
    }


    /**
     * One flow tag per CRM client, showing its tag name.
     */
    private class CrmTagAdapter extends TagAdapter<CRMClient> {

        public CrmTagAdapter(List<CRMClient> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, CRMClient o) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_select_flow, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_name_item_select_department);
            textView.setText(o.getTagName());
            return view;
        }
    }


    /**
     * Avatar and display name per member; used for the recipient strip and for every member-type
     * field strip.
     */
    private class MemberGridAdapter extends SingleTypeAdapter<Member> {

        public MemberGridAdapter(Context context, int layoutResId, List<Member> items) {
            super(context, layoutResId, items);
        }

        @Override
        public void convert(CommonViewHolder2 helper, Member item, int position) {
            UserImageView imageView = (UserImageView) helper.getView(R.id.img_item_member_grid_40);
            TextView textView = (TextView) helper.getView(R.id.tv_name_item_member_grid_40);

            // The avatar URL comes from getImageUrl with mode 1 and the member's picture value.
            imageView.loadWithThumbnail(LogUpdateActivity.this,
                    Uri.parse(FileTransferManager.getInstance().getImageUrl(1, item.getPicture())), null);

            textView.setText(item.getDisplayname());
        }
    }

    /**
     * One row per template field. Each row writes user input straight into the LogEditableFields
     * object it was given, which is the same object held in logModel's info list, so confirm reads
     * the edits without asking the row.
     */
    class EditableFieldView extends LinearLayout {

        LogEditableFields editableFields;

        public EditableFieldView(Context context, LogEditableFields editableFields) {
            super(context);
            this.editableFields = editableFields;
            bindView();
        }

        private void bindView() {
            // Inflates the shared row layout into this view; infoType then decides which of its
            // widgets show.
            final View view = View.inflate(getApplicationContext(), R.layout.view_editablefields, this);
            TextView nameTextView = (TextView) view.findViewById(R.id.tv_Name_view_editableFields);
            final EditText descEditText = (EditText) view.findViewById(R.id.et_desc_view_editableFields);
            final TextView descTextView = (TextView) view.findViewById(R.id.tv_desc_view_editableFields);
            final ImageView arrowImageView = (ImageView) view.findViewById(R.id.img_arrow_view_editableFields);
            final ImageView addImageView = (ImageView) view.findViewById(R.id.img_add_view_editableFields);
            final MyListView mListView = (MyListView) view.findViewById(R.id.myAutoListView_editableFields);
            final RecyclerView memberView = (RecyclerView) view.findViewById(R.id.mRecyclerView_editableFields);

            nameTextView.setText(editableFields.getInfoName());
            // Required fields get a red name label, the others grey.
            if (editableFields.isMustFill()) {
                nameTextView.setTextColor(CommonUtils.getColor(R.color.LightRed));
            } else {
                nameTextView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
            // Every branch sets visibility for all widgets it uses, so exactly one input style is
            // shown: an edit box for types 0, 10 and 1, a text label with arrow for 2 and 3, an
            // option list for 4 and 5, and a member strip for 6.
            final int infoType = editableFields.getInfoType();
            if (infoType == 0 || infoType == 10) {//文本输入和多行文本输入
                descEditText.setText(editableFields.getInfoContent());
                // An empty hint from the template falls back to a default prompt.
                descEditText.setHint(TextUtils.isEmpty(editableFields.getHint()) ? getResources().getString(R.string.error_empty_text) : editableFields.getHint());
                arrowImageView.setVisibility(View.GONE);
                addImageView.setVisibility(View.GONE);
                descEditText.setVisibility(View.VISIBLE);
                descTextView.setVisibility(View.GONE);
                // Text fields accept several lines because single-line mode is turned off and the
                // multi-line flag is set.
                descEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
                descEditText.setSingleLine(false);
                mListView.setVisibility(View.GONE);
                memberView.setVisibility(View.GONE);
            } else if (infoType == 1) {//数字输入
                descEditText.setText(editableFields.getInfoContent());
                descEditText.setHint(TextUtils.isEmpty(editableFields.getHint()) ? getResources().getString(R.string.error_not_number) : editableFields.getHint());
                arrowImageView.setVisibility(View.GONE);
                addImageView.setVisibility(View.GONE);

                // Number fields use the numeric keyboard with decimals allowed.
                descEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                descEditText.setSingleLine(false);
                descEditText.setVisibility(View.VISIBLE);
                descTextView.setVisibility(View.GONE);

                mListView.setVisibility(View.GONE);
                memberView.setVisibility(View.GONE);
            } else if (infoType == 2) {//单选
                descTextView.setText(editableFields.getInfoContent());
                descTextView.setHint(TextUtils.isEmpty(editableFields.getHint()) ? getResources().getString(R.string.select_1) : editableFields.getHint());
                arrowImageView.setVisibility(View.VISIBLE);
                addImageView.setVisibility(View.GONE);
                descEditText.setVisibility(View.GONE);
                descTextView.setVisibility(View.VISIBLE);

                mListView.setVisibility(View.GONE);
                memberView.setVisibility(View.GONE);
            } else if (infoType == 3) {//时间选择
                descTextView.setText(editableFields.getInfoContent());
                descTextView.setHint(TextUtils.isEmpty(editableFields.getHint()) ? getResources().getString(R.string.select_time) : editableFields.getHint());
                arrowImageView.setVisibility(View.VISIBLE);
                addImageView.setVisibility(View.GONE);
                descEditText.setVisibility(View.GONE);
                descTextView.setVisibility(View.VISIBLE);

                mListView.setVisibility(View.GONE);
                memberView.setVisibility(View.GONE);
            } else if (infoType == 4) {     //单选列表

                descTextView.setVisibility(View.GONE);
                descEditText.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
                addImageView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                memberView.setVisibility(View.GONE);

                // Tapping an option stores its text as the whole content, replacing any earlier
                // choice; the adapter then marks the one equal option.
                final SelectOptionAdapter adapter = new SelectOptionAdapter(editableFields);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String item = editableFields.getDownPushDatas().get(position);
                        editableFields.setInfoContent(item);
                        adapter.notifyDataSetChanged();
                    }
                });

            } else if (infoType == 5) {//多选列表
                descTextView.setVisibility(View.GONE);
                descEditText.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
                addImageView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                memberView.setVisibility(View.GONE);

                final SelectOptionAdapter adapter = new SelectOptionAdapter(editableFields);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String item = editableFields.getDownPushDatas().get(position);

                        // The comma-joined content is wrapped in brackets, parsed into a list,
                        // toggled and rejoined. With content holding A and B, tapping A leaves B;
                        // tapping C afterwards gives B and C.
                        ArrayList<String> strings = CommonUtils.parseStringList("[" + editableFields.getInfoContent() + "]");
                        if (strings.contains(item)) {
                            strings.remove(item);
                        } else {
                            strings.add(item);
                        }

                        editableFields.setInfoContent(CommonUtils.joinWithComma(strings));
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if (infoType == 6) {//人员多选
                // The field name is shown with the swipe hint appended.
                nameTextView.setText(editableFields.getInfoName() + getResources().getString(R.string.swipe_hint));
                descTextView.setVisibility(View.VISIBLE);
                descTextView.setText("");
                descEditText.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.GONE);
                addImageView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                memberView.setVisibility(View.VISIBLE);

                memberView.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                memberView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 0, CommonUtils.dpToPx(getApplicationContext(), 0), CommonUtils.getColor(R.color.transparent)));
                // The strip's adapter holds the field's own members list, so tapping an avatar
                // removes that member from the field directly.
                final MemberGridAdapter adapter = new MemberGridAdapter(getApplicationContext(), R.layout.item_member_grid_40, editableFields.getMembers());
                memberView.setAdapter(adapter);

                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        adapter.removeItem(position);
                    }
                });

                addImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Current member ids are passed so the selector can show them; the result
                        // comes back as request 31 tagged with this field's _id.
                        List<String> exitsMemberIds = new ArrayList<>();
                        for (Member member : editableFields.getMembers()) {
                            exitsMemberIds.add(member.getUserid());
                        }
                        startActivityForResult(new Intent(LogUpdateActivity.this, MemberSelectCallbackActivity.class)
                                .putExtra("selectType", 1)
                                .putExtra("totalMemberIds", new ArrayList<String>())
                                .putExtra("excludeMemberIds", new ArrayList<String>())
                                .putExtra("exitsMemberIds", (ArrayList) exitsMemberIds)
                                .putExtra("flag", editableFields.get_id()), 31);
                    }
                });
            }

            // Attached for every type, but the edit box is visible only for types 0, 1 and 10, so
            // only those fields get content from typing; each edit overwrites infoContent.
            descEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editableFields.setInfoContent(s.toString());
                }
            });

            // Tapping a row hides the keyboard, then opens the option picker for type 2 or the
            // time picker for type 3; other types do nothing more.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    if (infoType == 2) {
                        OptionsPickerView pickerView = new OptionsPickerBuilder(LogUpdateActivity.this, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                                // options1 indexes the dropdown list, so the stored content and
                                // the label both get that option's text.
                                editableFields.setInfoContent(editableFields.getDownPushDatas().get(options1));
                                descTextView.setText(editableFields.getDownPushDatas().get(options1));
                            }
                        }).setCyclic(false, false, false)
                                .setSubmitText(getResources().getString(R.string.ok_))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .isCenterLabel(false).build();

                        pickerView.setPicker(editableFields.getDownPushDatas());//条件选择器
                        pickerView.show();

                    } else if (infoType == 3) {
                        // The date format decides which picker columns (year, month, day, hour,
                        // minute, second) appear; a format other than the three listed keeps the
                        // builder's default columns.
                        String dateType = editableFields.getDateType();
                        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(LogUpdateActivity.this, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                // The chosen date is formatted with the field's own format, so
                                // stored content and label match.
                                editableFields.setInfoContent(CommonUtils.formatDate(date, editableFields.getDateType()));
                                descTextView.setText(CommonUtils.formatDate(date, editableFields.getDateType()));
                            }
                        });

                        if (dateType.equals("yyyy-MM-dd HH:mm")) {
                            timePickerBuilder.setType(new boolean[]{true, true, true, true, true, false});
                        } else if (dateType.equals("yyyy-MM-dd")) {
                            timePickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
                        } else if (dateType.equals("HH:mm")) {
                            timePickerBuilder.setType(new boolean[]{false, false, false, true, true, false});
                        }

                        timePickerBuilder.isCenterLabel(false);
                        timePickerBuilder.isCyclic(false);
                        // The picker opens at the current time, not at the field's existing value.
                        timePickerBuilder.setDate(Calendar.getInstance());
                        timePickerBuilder.build().show();
                    }
                }
            });
        }

        public LogEditableFields getEditableFields() {
            return editableFields;
        }
    }

    /**
     * Dispatches clicks from the title bar and every section row by view id.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.bt_comfirm_logUpdateActivity:
                    // Member fields are serialized to a JSON id array before validation, so an
                    // empty strip becomes "[]" and two members become ["id1","id2"]; the check
                    // below tests that text.
                    for (LogEditableFields logEditableFields : logModel.getInfoList()) {
                        if (logEditableFields.getInfoType() == 6) {
                            List<String> memberIds = new ArrayList<>();
                            for (Member swipeSender : logEditableFields.getMembers()) {
                                memberIds.add(swipeSender.getUserid());
                            }
                            logEditableFields.setInfoContent(JSON.toJSONString(memberIds));
                        }

                        // Required fields stop the submit at the first failure: other types must
                        // have non-empty content, and member fields must not be the empty array.
                        if (logEditableFields.isMustFill() && logEditableFields.isMustFill()) {
                            if (logEditableFields.getInfoType() != 6 && TextUtils.isEmpty(logEditableFields.getInfoContent())) {
                                showToast(getResources().getString(R.string.please_fill_in) + logEditableFields.getInfoName() + getResources().getString(R.string.information));
                                return;
                            }

                            if (logEditableFields.getInfoType() == 6 && logEditableFields.getInfoContent().equals("[]")) {
                                showToast(getResources().getString(R.string.please_fill_in) + logEditableFields.getInfoName() + getResources().getString(R.string.information));
                                return;
                            }
                        }
                    }

                    // Associations are required only when the template switch is exactly 1.
                    if (logModel.getOpenContract() == 1 && TextUtils.isEmpty(logInfo.getContractId())) {
                        showToast(getResources().getString(R.string.contract_association_required));
                        return;
                    }

                    if (logModel.getOpenProject() == 1 && TextUtils.isEmpty(logInfo.getProjectId())) {
                        showToast(getResources().getString(R.string.project_association_required));
                        return;
                    }

                    if (logModel.getOpenCrm() == 1 && crmClients.size() == 0) {
                        showToast(getResources().getString(R.string.customer_required));
                        return;
                    }

                    if (logModel.getOpenImg() == 1 && images.size()==0) {
                        showToast(getResources().getString(R.string.select_image_prompt));
                        return;
                    }

                    if (logModel.getOpenLocal() == 1 && location == null) {
                        showToast(getResources().getString(R.string.location_required));
                        return;
                    }

                    List<String> tagMaps = new ArrayList<>();
                    for (CRMClient crm : crmClients) {
                        tagMaps.add(crm.get_id());
                    }
                    ArrayList<LogEditableFields> editableFieldsList = new ArrayList<>();
                    // The field list and the location are each rebuilt through a JSON round trip,
                    // so the request gets new objects rather than the live ones the rows keep
                    // editing.
                    editableFieldsList.addAll(JSON.parseArray(JSON.toJSONString(logModel.getInfoList()), LogEditableFields.class));
                    AttendanceLocation attendanceLocation = JSON.parseObject(JSON.toJSONString(location), AttendanceLocation.class);
                    // Edit mode sends the entry's own recipients and session from logInfo, not the
                    // senders list or the session fields used in new mode.
                    if (type == 0) {//日志更新
                        showProgress(getResources().getString(R.string.please_wait), false);
                        WorkOrderApi.getInstance().updateLogInfo(currentUser.getAccount(), currentUser.getId(), currentUser.getDisplayname(),
                                logModel.getLogName(), logInfo.get_id(), attendanceLocation, logInfo.getProjectId(), logInfo.getContractId(), tagMaps
                                , editableFieldsList, logInfo.getSendWhos(), logInfo.getSessionType(), logInfo.getSessionId(),
                                remarkEditText.getText().toString().trim(), images, files, new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int position, String item) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                // Other screens are told about the change through
                                                // the LOG_UPLOAD broadcast after an update, and
                                                // through "log_create" after a new submission.
                                                sendBroadcast(new Intent(BroadcastConstant.LOG_UPLOAD));
                                                showToast(getResources().getString(R.string.modify_success));
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(message);
                                            }
                                        });
                                    }
                                });
                    } else if (type == 1) {//邀请填报
                        // New entries send the ids of the recipients currently in the strip.
                        ArrayList<String> senderIds = new ArrayList<>();
                        for (Member sender : senders) {
                            senderIds.add(sender.getUserid());
                        }

                        showProgress(getResources().getString(R.string.please_wait), false);
                        WorkOrderApi.getInstance().submitLogsInfo(currentUser.getAccount(), currentUser.getId(), logModel.get_id(), currentUser.getDisplayname()
                                , logModel.getLogName(), sessionId, sessionType, senderIds, location, logInfo.getProjectId(), logInfo.getContractId(),
                                tagMaps, images, files, editableFieldsList, remarkEditText.getText().toString().trim(), new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int position, String item) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(getResources().getString(R.string.create_success2));
                                                sendBroadcast(new Intent("log_create"));
                                                finish();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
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
                    break;

                case R.id.ll_picture_logUpdateActivity:

                    // At most five images: with three already attached, the album opens allowing
                    // two more.
                    if (images.size() >= 5) {
                        showToast(getResources().getString(R.string.image_selection_limit));
                        return;
                    }

                    List<String> btnNames = new ArrayList<>();
                    btnNames.add(getResources().getString(R.string.album));
                    btnNames.add(getResources().getString(R.string.take_photo));
                    BottomFunctionPopup bottomFunctionPopup = new BottomFunctionPopup(LogUpdateActivity.this, btnNames, new BottomFunctionPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            if (position == 0) {
                                // Album results come back as request 12 and camera results as
                                // request 13.
                                CommonUtils.openPictureSelect(LogUpdateActivity.this, 5 - images.size(), 12);
                            } else if (position == 1) {
                                CommonUtils.startCameraWithPermission(LogUpdateActivity.this, 13);
                            }
                        }
                    });
                    bottomFunctionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;

                case R.id.ll_file_logUpdateActivity:
                    // At most five files, using the same remaining-slots count as images; results
                    // come back as request 14.
                    if (files.size() >= 5) {
                        showToast(getResources().getString(R.string.attachment_limit));
                        return;
                    }
                    CommonUtils.openFileSelect(LogUpdateActivity.this, 5 - files.size(), 14);
                    break;

                case R.id.ll_location_logUpdateActivity:
                    // The row stays unclickable until the location listener fires, so only one
                    // request runs at a time.
                    locationTextView.setText(getResources().getString(R.string.setlocation_ing));
                    locationLayout.setClickable(false);
                    locationClient.startLocation();
                    break;

                case R.id.ll_contract_logUpdateActivity:
                    startActivityForResult(new Intent(LogUpdateActivity.this, ContracListActivity.class), 26);
                    break;

                case R.id.ll_project_logUpdateActivity:
                    startActivityForResult(new Intent(LogUpdateActivity.this, ProjectListActivity.class), 27);
                    break;

                case R.id.tv_crm_logUpdateActivity:
                    List<String> crmClientIds = new ArrayList<>();
                    for (CRMClient crmClient : crmClients) {
                        crmClientIds.add(crmClient.get_id());
                    }
                    // Current client ids are passed so the selector can show them; its result
                    // replaces the list as request 28.
                    startActivityForResult(new Intent(LogUpdateActivity.this, CrmSelectActivity.class).putExtra("selectType", 1)
                            .putExtra("type", 4).putExtra("target", "").putExtra("crmClientIds", (Serializable) crmClientIds), 28);
                    break;

                case R.id.img_add_sender_logUpdateActivity://日志接收人
                    List<String> senderIds = new ArrayList<>();
                    for (Member sender : senders) {
                        senderIds.add(sender.getUserid());
                    }
                    List<String> excludeMemberIds = new ArrayList<>();
                    // The current user is excluded from recipients, and existing recipients are
                    // passed for preselection; the result comes back as request 9.
                    excludeMemberIds.add(currentUser.getId());
                    startActivityForResult(new Intent(LogUpdateActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 1)
                            .putExtra("totalMemberIds", new ArrayList<String>()).putExtra("excludeMemberIds", (ArrayList) excludeMemberIds)
                            .putExtra("exitsMemberIds", (ArrayList) senderIds), 9);
                    break;

                case R.id.img_addGroup_logUpdateActivity://接收群组选择
                    // Conversation selection comes back as request 16.
                    startActivityForResult(new Intent(LogUpdateActivity.this, GroupActivity.class).putExtra("type", 2), 16);

                    break;

                case R.id.tv_group_logUpdateActivity://取消群组
                    // Clears the target conversation; this is reachable only in new mode, where
                    // the label is clickable.
                    sessionId = "";
                    sessionType = "";
                    groupTextView.setVisibility(View.GONE);
                    break;
                case R.id.tv_update_address_detail:
                    // Opens another instance of this screen in edit mode for the same entry and
                    // template.
                    startActivity(new Intent(LogUpdateActivity.this, LogUpdateActivity.class)
                            .putExtra("type", 0).putExtra("logModelId", logInfo.getLogModelId())
                            .putExtra("logInfo", JSON.toJSONString(logInfo)));
                    break;
            }
        }
    }

    /**
     * Thumbnails per image attachment, each with a delete button that asks for confirmation first.
     */
    private class PictureAdapter extends SingleTypeAdapter<LogAttchFile> {

        public PictureAdapter(Context context, int layoutResId, List<LogAttchFile> items) {
            super(context, layoutResId, items);
        }

        @Override
        public void convert(CommonViewHolder2 helper, final LogAttchFile item, int position) {
            NormalImageView imageView = (NormalImageView) helper.getView(R.id.img_item_picture);
            ImageView deleteImage = (ImageView) helper.getView(R.id.img_delete_item_picture);

            imageView.setPlaceholder(R.drawable.sendfile);
            // Thumbnails are loaded from getImageUrl in mode 2 with the attachment's OSS key, with
            // a placeholder shown until then.
            imageView.loadWithThumbnail(LogUpdateActivity.this, Uri.parse(ossManager.getImageUrl(2, item.getOssId())), null);

            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.delete_image_confirmation)
                            , getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Removal uses the bound item object, so the right entry goes
                                    // even if positions have shifted since binding.
                                    images.remove(item);
                                    pictureAdapter.notifyDataSetChanged();
                                }
                            });
                }
            });
        }
    }


    /**
     * Rows show each file's name and formatted size; delete asks for confirmation and then removes
     * that file object from files.
     */
    private class FileListAdapter extends ViewHolderAdapter<LogAttchFile> {

        public FileListAdapter(Context context, List<LogAttchFile> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final LogAttchFile item) {
            TextView fileNameTextView = (TextView) holder.findView(R.id.tv_fileName_item_file_log);
            TextView fileSizeTextView = (TextView) holder.findView(R.id.tv_fileSize_item_file_log);
            ImageView deleteImageView = (ImageView) holder.findView(R.id.img_delete_item_file_log);

            fileNameTextView.setText(item.getFileName());
            fileSizeTextView.setText(CommonUtils.formatFileSize(item.getFileSize()));

            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showChoiceDialog(getResources().getString(R.string.delete_file_confirmation), "", getResources().getString(R.string.delete)
                            , getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    files.remove(item);
                                    fileAdapter.notifyDataSetChanged();
                                }
                            });
                }
            });
        }
    }


    /**
     * Lists a field's dropdown options for types 4 and 5 and marks the selected ones by comparing
     * each option with the field's current content.
     */
    private class SelectOptionAdapter extends BaseAdapter {

        private LogEditableFields editableFields;

        public SelectOptionAdapter(LogEditableFields editableFields) {
            this.editableFields = editableFields;
        }

        @Override
        public int getCount() {
            // The row count follows the dropdown list, so rows are rebuilt whenever the adapter is
            // notified after a tap.
            return editableFields.getDownPushDatas().size();
        }

        @Override
        public String getItem(int position) {
            return editableFields.getDownPushDatas().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout is obtained through ViewHolder with the given convertView, and every
            // row resets its mark icon below so no stale state stays behind.
            ViewHolder viewHolder = ViewHolder.obtain(getApplicationContext(), convertView, parent, R.layout.item_selecttype_logeditablefields);

            ImageView mulSelectImageView = (ImageView) viewHolder.findView(R.id.img_selecttype_logeditablefields);
            TextView nameTextView = (TextView) viewHolder.findView(R.id.tv_selecttype_logeditablefields);

            String name = getItem(position);
            nameTextView.setText(name);

            // An option is marked when it is infoContent's single value (type 4) or one of its
            // comma-joined values (type 5).
            String content = editableFields.getInfoContent();
            // Null content marks no option; any type other than 4 takes the comma-list path.
            if (content != null && (editableFields.getInfoType() == 4 ? content.equals(name)
                    : CommonUtils.parseStringList("[" + content + "]").contains(name))) {
                mulSelectImageView.setBackgroundResource(R.drawable.single_select);
            } else {
                mulSelectImageView.setBackgroundResource(R.drawable.un_single_select);
            }

            return viewHolder.getRootView();
        }
    }
}
