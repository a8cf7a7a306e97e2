/*
 * Builds a form entry from a template fetched by id and submits it. onCreate reads the launch
 * mode, template id and code id, then initData creates the shared lists, binds the views to
 * adapters over those lists and requests the template. The template's flags decide which sections
 * show, and each template field becomes an EditableFieldView that writes its input back into the
 * field object. Pictures, files, recipients, CRM clients, contract, project, group and location
 * are gathered through pickers and onActivityResult. The submit click checks them and sends
 * everything in one request.
 */
package com.telbetia.android.holly.uc.log;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.telbetia.android.holly.uc.CreateCodeQrActivity;
import com.telbetia.android.holly.uc.GroupActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.TransmitActivity;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.project.ProjectListActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.ListDialog;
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
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.MessageSender;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.ShareHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LogCreateActivity extends UcBaseActivity {
    /**
     * Stays null until the template request succeeds. Submit, sharing and the member-field result
     * (request 31) all read it, so those paths assume loading has finished.
     */
    private LogModel logModel;
    private FileTransferManager fileUploader;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView descView;
    private LinearLayout editableContainer;
    private EditText remarkEdit;
    private LinearLayout pictureSetting;
    private LinearLayout fileSetting;
    private LinearLayout locationLayout;
    private TextView locationView;
    private LinearLayout contractLayout;
    private LinearLayout projectLayout;
    private LinearLayout crmLayout;
    private LinearLayout senderSetting;
    private TextView groupView;
    private TextView collectView;
    private TextView contractView;
    private TextView projectView;
    private TextView modifyView;

    private PictureAdapter pictureAdapter;
    private FileAdapter fileAdapter;
    private MemberGridAdapter memberAdapter;
    private CrmTagAdapter crmAdapter;

    private AttendanceLocation location;
    /**
     * Counts attachments in the current batch that still await a result. uploadAttachments and
     * addAttachments each reset it to their batch size, and whichever step brings it to zero
     * publishes the batch.
     */
    private int pendingUploads;
    /**
     * Launch mode from the "type" extra, 0 when absent. Mode 1 runs the message-time expiry check
     * and mode 0 runs the QR code check. Mode 2 takes the group from the intent and locks it.
     */
    private int type;
    /**
     * onCreate turns a missing code id into "", so the later equals check never sees null.
     */
    private String logModelId, codeId;
    private UserInfo user;
    /**
     * The group the entry is sent to. Empty strings mean no group, and tapping the group label
     * resets both to empty.
     */
    private String sessionId = "";
    private String sessionType = "";
    /**
     * Stay empty until the contract or project picker returns. Submit rejects an empty value only
     * when the template's matching flag is 1.
     */
    private String contractId = "";
    private String projectId = "";

    /**
     * Created once in initData and given to the adapters by reference. They are changed in place
     * with add, remove, clear and addAll; assigning a new list would leave the adapters showing
     * the old one.
     */
    private List<CRMClient> crmClients;
    private List<LogAttchFile> pictures;
    private List<LogAttchFile> files;
    private List<Member> members;

    /**
     * peekDecorView returns null while the window has no decor view yet, and then nothing is done.
     * The method is package-private so FieldPickerClickListener can reach it through
     * getHostActivity.
     */
    final void hideKeyboard() {
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager imm = (InputMethodManager) CommonUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Order matters here. The lists must exist before initViews wraps them in adapters, and the
     * views must exist before the template callback fills them. initLocation runs before
     * locationClient receives its listener.
     */
    private void initData() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        fileUploader = FileTransferManager.getInstance();
        crmClients = new ArrayList<>();
        pictures = new ArrayList<>();
        files = new ArrayList<>();
        members = new ArrayList<>();
        initLocation();
        locationClient.setLocationListener(new LocationListener2());
        initViews();
        loadLogModel();
    }

    private void loadLogModel() {
        // The dialog is not cancelable, and dismissProgress is reached on both the success and the
        // failure path.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryModelById(user.getAccount(), logModelId, new IndexedCallback<LogModel>() {
            @Override
            public void onItem(int i, LogModel item) {
                // Admin ids from the template are resolved to members, keeping only enabled ones.
                // This runs before the work is posted to the main thread, and the result feeds the
                // management text built below.
                List<Member> ms = new MemberDao(getApplicationContext()).getEnabledMembersIn(item.getAdmins());
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        logModel = item;
                        titleView.setText(logModel.getLogName());
                        // The invite action shows only outside mode 2, and only when the user is a
                        // template admin or its creator.
                        modifyView.setVisibility(type != 2 && (logModel.getAdmins().contains(user.getId()) || logModel.getCreateUser().equals(user.getId())) ? View.VISIBLE : View.GONE);
                        // The description is URL-decoded before display, and its view is hidden
                        // when the raw description is empty.
                        descView.setText(getResources().getString(R.string.template_description) + URLDecoder.decode(logModel.getDesc()));
                        descView.setVisibility(TextUtils.isEmpty(logModel.getDesc()) ? View.GONE : View.VISIBLE);
                        // Pictures, files, location, project and recipients show for any non-zero
                        // flag, but contract and CRM show only for exactly 1. Submit checks
                        // requirements only for flag value 1.
                        pictureSetting.setVisibility(logModel.getOpenImg() == 0 ? View.GONE : View.VISIBLE);
                        fileSetting.setVisibility(logModel.getOpenFile() == 0 ? View.GONE : View.VISIBLE);
                        locationLayout.setVisibility(logModel.getOpenLocal() == 0 ? View.GONE : View.VISIBLE);
                        contractLayout.setVisibility(logModel.getOpenContract() == 1 ? View.VISIBLE : View.GONE);
                        projectLayout.setVisibility(logModel.getOpenProject() == 0 ? View.GONE : View.VISIBLE);
                        crmLayout.setVisibility(logModel.getOpenCrm() == 1 ? View.VISIBLE : View.GONE);
                        senderSetting.setVisibility(logModel.getOpenSender() == 0 ? View.GONE : View.VISIBLE);

                        // One view is added per template field, in list order. Request 31 relies
                        // on this: child i of editableContainer belongs to infoList entry i.
                        for (LogEditableFields fields : logModel.getInfoList()) {
                            LogCreateActivity.EditableFieldView fieldView = new LogCreateActivity.EditableFieldView(getApplicationContext(), fields);
                            editableContainer.addView(fieldView);
                        }
                        scrollView.setVisibility(View.VISIBLE);
                        // Admin names are joined with "/" and the trailing slash is cut. For
                        // admins A and B, "prefix" + "A/B/" becomes "prefixA/B", then the
                        // management suffix is appended. With no admins the label keeps its layout
                        // text.
                        if (ms.size() != 0){
                            String textV = getResources().getString(R.string.form_template_by);
                            for (Member member : ms){
                                textV += member.getDisplayname()+"/";
                            }
                            textV = textV.substring(0,textV.length()-1) + getResources().getString(R.string.management);
                            collectView.setText(textV);
                        }
                        // The edit-window notice appears when delTime is non-zero and the user
                        // holds role type 1, is an admin, or delState is 1. delTime is in
                        // milliseconds and is divided by 3,600,000. For example, 7,200,000 shows 2
                        // hours, and 5,400,000 shows 1 because integer division drops the
                        // fraction.
                        if ((CommonUtils.containsType(user.getRolelist(), 1) || logModel.getAdmins().contains(user.getId()) || logModel.getDelState() == 1) && logModel.getDelTime() != 0) {
                            String  text = collectView.getText().toString().trim();
                            if (!TextUtils.isEmpty(text)){
                                text += ",";
                            }
                            long t = logModel.getDelTime()/(1000 * 60 * 60);
                            text +=  getResources().getString(R.string.form_submission_notice) + t + getResources().getString(R.string.editable_timeframe);
                            collectView.setText(text);
                        }
                        // Default recipients from the template are added to any already present,
                        // keeping only enabled members, and then the recipient strip is redrawn.
                        members.addAll(new MemberDao(getApplicationContext()).getEnabledMembersIn(logModel.getDefaultUser()));
                        memberAdapter.notifyDataSetChanged();
                        // The template's default group is used only outside mode 2, because mode 2
                        // already fixed the group in initViews. It also needs a "dataid" key. The
                        // label is hidden when the group name is empty.
                        if (type != 2 && logModel.getDefaultDep().containsKey("dataid")){
                            sessionId = logModel.getDefaultDep().get("dataid");
                            sessionType = logModel.getDefaultDep().get("depType");
                            groupView.setText(logModel.getDefaultDep().get("depName"));
                            groupView.setVisibility(TextUtils.isEmpty(logModel.getDefaultDep().get("depName"))?View.GONE:View.VISIBLE);
                        }
                        // In mode 1 the template's timeLimit is compared with the "MessageTime"
                        // extra, which is 0 when absent. A larger timeLimit shows the expired-link
                        // dialog, and confirming it closes the screen.
                        if (type == 1 && logModel.getTimeLimit() > getIntent().getLongExtra("MessageTime", 0)){
                            showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.expired_form_link), getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        }
                        // In mode 0 with a code id, a mismatch against the template's current QR
                        // code id shows the expired-code dialog, and confirming it closes the
                        // screen.
                        if (type == 0 && !TextUtils.isEmpty(codeId) && !codeId.equals(logModel.getQrCodeId())){
                            showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.expired_qr_code), getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        }
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int i, String err) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the title and the whole form are hidden, leaving only the
                        // error text shown as a toast.
                        titleView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        showToast(err);
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Looks up every view, attaches adapters over the shared lists, routes the plain clicks to one
     * OnViewClick, and in mode 2 fixes the group from the intent.
     */
    private void initViews() {
        View titlePane = findViewById(R.id.publicTitle);
        titleView = (TextView) titlePane.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.form));
        LinearLayout backView = (LinearLayout) titlePane.findViewById(R.id.img_pb_title_back);
        backView.setVisibility(View.VISIBLE);
        modifyView = (TextView) titlePane.findViewById(R.id.tv_modify);
        modifyView.setText(getResources().getString(R.string.invitation_action));

        scrollView = (ScrollView) findViewById(R.id.mScrollView_logCreateActivity);
        descView = (TextView) findViewById(R.id.tv_desc_logCreateActivity);
        editableContainer = (LinearLayout) findViewById(R.id.ll_editable_logCreateActivity);
        remarkEdit = (EditText) findViewById(R.id.et_remark_logCreateActivity);

        pictureSetting = (LinearLayout) findViewById(R.id.ll_picture_setting_logCreateActivity);
        fileSetting = (LinearLayout) findViewById(R.id.ll_file_setting_logCreateActivity);
        LinearLayout pictureAdd = (LinearLayout) findViewById(R.id.ll_picture_logCreateActivity);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView_logCreateActivity);
        LinearLayout fileAdd = (LinearLayout) findViewById(R.id.ll_file_logCreateActivity);
        final MyListView listView = (MyListView) findViewById(R.id.mListView_logCreateActivity);

        locationLayout = (LinearLayout) findViewById(R.id.ll_location_logCreateActivity);
        locationView = (TextView) findViewById(R.id.tv_location_logCreateActivity);
        contractLayout = (LinearLayout) findViewById(R.id.ll_contract_logCreateActivity);
        projectLayout = (LinearLayout) findViewById(R.id.ll_project_logCreateActivity);
        contractView = (TextView) findViewById(R.id.tv_contract_logCreateActivity);
        projectView = (TextView) findViewById(R.id.tv_project_logCreateActivity);
        crmLayout = (LinearLayout) findViewById(R.id.ll_crm_logCreateActivity);
        TextView crmName = (TextView) findViewById(R.id.tv_crm_logCreateActivity);
        TagFlowLayout crmTag = (TagFlowLayout) findViewById(R.id.mFlowLayout_crm_logCreateActivity);
        senderSetting = (LinearLayout) findViewById(R.id.ll_sender_setting_logCreateActivity);
        groupView = (TextView) findViewById(R.id.tv_group_logCreateActivity);
        ImageView addGroup = (ImageView) findViewById(R.id.img_add_group_logCreateActivity);

        ImageView addSender = (ImageView) findViewById(R.id.add_sender_logCreateActivity);
        RecyclerView senderRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView_sender_logCreateActivity);
        LinearLayout addGroupLayout = (LinearLayout) findViewById(R.id.ll_addGroup_logCreateActivity);

        Button comfirmButton = (Button) findViewById(R.id.bt_comfirm_logCreateActivity);
        collectView = (TextView) findViewById(R.id.tv_collect_logCreateActivity);
        // Pictures scroll horizontally in a strip with white dividers. Files use a list view below
        // them.
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 0, 10, CommonUtils.getColor(R.color.white)));
        pictureAdapter = new PictureAdapter(getApplicationContext(), R.layout.item_picture_80, pictures);
        recyclerView.setAdapter(pictureAdapter);
        fileAdapter = new FileAdapter(getApplicationContext(), files, R.layout.item_file_log);
        listView.setAdapter(fileAdapter);

        senderRecyclerView.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        senderRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 0,
                CommonUtils.dpToPx(getApplicationContext(), 10), CommonUtils.getColor(R.color.transparent)));
        memberAdapter = new MemberGridAdapter(getApplicationContext(), R.layout.item_member_grid_40, members);
        senderRecyclerView.setAdapter(memberAdapter);

        crmAdapter = new CrmTagAdapter(crmClients);
        crmTag.setAdapter(crmAdapter);

        // Tapping a picture opens the preview with every picture URL, starting at the tapped
        // position.
        pictureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArrayList<String> urls = new ArrayList<>();
                for (LogAttchFile file : pictures){
                    urls.add(file.getFileUrl());
                }
                startActivity(new Intent(LogCreateActivity.this, PreviewActivity.class).putExtra("mypic", 2).putExtra("urls", urls).putExtra("position", position));
            }
        });

        // Tapping a file opens its details by oss id and name.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogAttchFile file = files.get(position);
                CommonUtils.openFileDetails(file.getOssId(), "", file.getFileName());
            }
        });

        // Tapping a recipient's avatar removes that recipient from the shared members list.
        memberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                memberAdapter.removeItem(position);
            }
        });

        // Tapping a CRM tag opens that client's detail screen. Returning true marks the tap as
        // handled.
        crmTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                startActivity(new Intent(LogCreateActivity.this, CrmClientDetailsActivity.class).putExtra("clientId", crmClients.get(position).get_id()));
                return true;
            }
        });


        // One listener serves every button and switches on the view id.
        OnViewClick onViewClick = new OnViewClick();
        backView.setOnClickListener(onViewClick);
        modifyView.setOnClickListener(onViewClick);
        pictureAdd.setOnClickListener(onViewClick);
        fileAdd.setOnClickListener(onViewClick);
        locationLayout.setOnClickListener(onViewClick);
        contractLayout.setOnClickListener(onViewClick);
        projectLayout.setOnClickListener(onViewClick);
        crmName.setOnClickListener(onViewClick);
        addSender.setOnClickListener(onViewClick);
        groupView.setOnClickListener(onViewClick);
        addGroup.setOnClickListener(onViewClick);
        comfirmButton.setOnClickListener(onViewClick);

        // In mode 2 setClickable(false) must come after setOnClickListener above, because setting
        // a click listener makes a view clickable again. The group name comes from GroupDao or
        // DepartmentDao by session type, otherwise from the "title" extra. The add-group button is
        // hidden.
        if (type == 2){
            groupView.setClickable(false);
            sessionType = getIntent().getStringExtra("sessionType");
            sessionId = getIntent().getStringExtra("sessionId");
            if ("Group".equals(sessionType)) {
                String title = new GroupDao(getApplicationContext()).findById(sessionId).getTitle();
                groupView.setText(title);
            } else if ("Department".equals(sessionType)) {
                String name = new DepartmentDao(getApplicationContext()).findById(sessionId).getName();
                groupView.setText(name);
            } else {
                groupView.setText(getIntent().getStringExtra("title"));
            }
            groupView.setVisibility(View.VISIBLE);
            addGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Uploads picked files and appends the ones that succeed to files. Each attachment counts down
     * pendingUploads once: at once if already uploaded, otherwise in its transfer callback, and
     * failures are dropped from the batch. For example, with three files where one was already
     * uploaded and one fails, files gains two when the count reaches zero.
     */
    private void uploadAttachments(final  List<LogAttchFile> attachList) {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The whole batch is copied so that failures can be removed while the order of the rest is
        // kept.
        pendingUploads= attachList.size();
        final List<LogAttchFile> uploaded = new ArrayList<>();
        uploaded.addAll(attachList);

        for (final LogAttchFile attachment : attachList) {
            if (!attachment.isuploaded()) {
                FileTransferManager.getInstance().uploadLocalFile(attachment.getOssId(), attachment.getLocationPath(), user.getId(), new FileTransferManager.TransferCallback() {
                    @Override
                    public void onFailure() {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Callbacks are posted to the main thread, so the counter and the
                                // lists change on one thread only.
                                pendingUploads--;
                                uploaded.remove(attachment);
                                if (pendingUploads == 0) {
                                    dismissProgress();
                                    files.addAll(uploaded);
                                    fileAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                pendingUploads--;
                                if (pendingUploads == 0) {
                                    dismissProgress();
                                    files.addAll(uploaded);
                                    fileAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            } else {
                pendingUploads--;
                if (pendingUploads == 0) {
                    dismissProgress();
                    files.addAll(uploaded);
                    fileAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Uploads pictures in the same countdown pattern as uploadAttachments, but every picture is
     * transferred and survivors go to pictures. The progress dialog it dismisses was shown by
     * onActivityResult before compression began.
     */
    private void addAttachments(final  List<LogAttchFile> attachList){
        pendingUploads = attachList.size();
        final List<LogAttchFile> uploaded = new ArrayList<>();
        uploaded.addAll(attachList);
        for (final LogAttchFile attachment : attachList) {
            fileUploader.uploadFile(attachment.getOssId(), attachment.getLocationPath(), new FileTransferManager.TransferCallback() {
                @Override
                public void onFailure() {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            pendingUploads--;
                            uploaded.remove(attachment);
                            if (pendingUploads == 0) {
                                dismissProgress();
                                pictures.addAll(uploaded);
                                pictureAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            pendingUploads--;
                            if (pendingUploads == 0) {
                                dismissProgress();
                                pictures.addAll(uploaded);
                                pictureAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    private class OnViewClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The keyboard is closed before any branch so it does not stay over dialogs or the
            // next screen.
            CommonUtils.hideKeyboard(getWindow().getDecorView());
            switch (v.getId()){
                case R.id.bt_comfirm_logCreateActivity: {//提交
                    // Member-list fields (type 6) get their content as a JSON array of user ids
                    // before checking, so an empty member field becomes "[]". The check stops at
                    // the first required field that is missing and names it in a toast.
                    for (LogEditableFields infos : logModel.getInfoList()) {
                        if (infos.getInfoType() == 6) {
                            List<String> ids = new ArrayList<>();
                            for (Member member : infos.getMembers()) {
                                ids.add(member.getUserid());
                            }
                            infos.setInfoContent(JSON.toJSONString(ids));
                        }
                        if (infos.isMustFill()) {
                            if (infos.getInfoType() != 6 && TextUtils.isEmpty(infos.getInfoContent())) {
                                showToast(getResources().getString(R.string.please_fill_in) + infos.getInfoName() + getResources().getString(R.string.information));
                                return;
                            } else if (infos.getInfoType() == 6 && infos.getInfoContent().equals("[]")) {
                                showToast(getResources().getString(R.string.please_fill_in) + infos.getInfoName() + getResources().getString(R.string.information));
                                return;
                            }
                        }
                    }
                    // Contract, project, CRM clients, pictures and location are each required only
                    // when the template's flag is exactly 1.
                    if (logModel.getOpenContract() == 1 && TextUtils.isEmpty(contractId)) {
                        showToast(getResources().getString(R.string.contract_association_required));
                        return;
                    }
                    if (logModel.getOpenProject() == 1 && TextUtils.isEmpty(projectId)) {
                        showToast(getResources().getString(R.string.project_association_required));
                        return;
                    }
                    if (logModel.getOpenCrm() == 1 && crmClients.size() == 0) {
                        showToast(getResources().getString(R.string.customer_required));
                        return;
                    }
                    if (logModel.getOpenImg() == 1 && pictures.size() == 0) {
                        showToast(getResources().getString(R.string.select_image_prompt));
                        return;
                    }
                    if (logModel.getOpenLocal() == 1 && location == null) {
                        showToast(getResources().getString(R.string.location_required));
                        return;
                    }
                    // Recipients and CRM clients are sent as id lists, not as objects.
                    ArrayList<String> ids = new ArrayList<>();
                    for (Member member : members) {
                        ids.add(member.getUserid());
                    }
                    ArrayList<String> crmIds = new ArrayList<>();
                    for (CRMClient crmClient : crmClients) {
                        crmIds.add(crmClient.get_id());
                    }
                    showProgress(getResources().getString(R.string.please_wait), false);
                    ArrayList<LogEditableFields> fieldsList = new ArrayList<>();
                    // Fields and location go through a fastjson write and parse, so the request
                    // gets new objects built from the current values.
                    fieldsList.addAll(JSON.parseArray(JSON.toJSONString(logModel.getInfoList()), LogEditableFields.class));
                    AttendanceLocation attendanceLocation = JSON.parseObject(JSON.toJSONString(location), AttendanceLocation.class);
                    WorkOrderApi.getInstance().submitLogsInfo(user.getAccount(), user.getId(), logModel.get_id(), user.getDisplayname(), logModel.getLogName(), sessionId, sessionType,
                            ids, attendanceLocation, projectId, contractId, crmIds, pictures, files, fieldsList, remarkEdit.getText().toString().trim(), new IndexedCallback<String>() {
                        @Override
                        public void onItem(int src, String item) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(getResources().getString(R.string.create_success2));
                                    // On success a "log_create" broadcast goes out, the
                                    // sent-entries screen opens and this one closes. On failure
                                    // the server's message is shown and the form stays as filled.
                                    sendBroadcast(new Intent("log_create"));
                                    startActivity(new Intent(LogCreateActivity.this, LogMySendActivity.class));
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int src, String str) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(str);
                                }
                            });
                        }
                    });
                    break;
                }
                case R.id.tv_group_logCreateActivity:
                    // Tapping the group label clears the chosen group. In mode 2 the label is not
                    // clickable, so the fixed group stays.
                    sessionId = "";
                    sessionType = "";
                    groupView.setVisibility(View.GONE);
                    break;
                case R.id.img_add_group_logCreateActivity:
                    // The chosen group comes back as request 16 in onActivityResult.
                    startActivityForResult(new Intent(LogCreateActivity.this, GroupActivity.class).putExtra("type", 2), 16);
                    break;
                case R.id.tv_modify:
                    boolean containsM = false;
                    // Looks for any member-list field in the template.
                    for (LogEditableFields infos : logModel.getInfoList()) {//判断表单中是否含有成员列表
                        if (infos.getInfoType() == 6) {
                            containsM = true;
                            break;
                        }
                    }
                    // Sharing outside the app is offered only when the template needs no contract,
                    // project, recipients, CRM clients or member field. Otherwise the invite goes
                    // straight to in-app forwarding.
                    if (logModel.getOpenContract() != 1 && logModel.getOpenProject() != 1 && logModel.getOpenSender() != 1 &&
                            logModel.getOpenCrm() != 1 && !containsM) {
                        List<String> textList = new ArrayList<>();
                        textList.add(getResources().getString(R.string.share_to_qq));
                        textList.add(getResources().getString(R.string.share_to_wechat));
                        textList.add(getResources().getString(R.string.share_to_xiaomi));
                        textList.add(getResources().getString(R.string.view_qr_code));
                        new ListDialog.ListDialogBuilder(LogCreateActivity.this).setTitle(getResources().getString(R.string.invite_to_fill))
                                .setItems(textList).setItemClickListener(new ListDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                if (i == 0) {
                                    try {
                                        // Option 0 writes an app drawable as a JPEG into the
                                        // picture cache and shares the template link with that
                                        // image. Any exception on this path shows the
                                        // share-failure toast.
                                        String path = CommonUtils.getPictureCachePath() + "/pic_luncher.png";
                                        Bitmap bitmap = BitmapFactory.decodeResource(CommonUtils.getContext().getResources(), R.drawable.xm);
                                        FileOutputStream fos = new FileOutputStream(path);
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                        fos.close();
                                        ShareHelper shareHelper = new ShareHelper();
                                        UMImage image = new UMImage(LogCreateActivity.this, path);
                                        shareHelper.shareWebPage(LogCreateActivity.this, logModel.getQrCodePath(), getResources().getString(R.string.invite_to_fill), user.getDisplayname() +
                                                getResources().getString(R.string.form_invitation), image);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showToast(getResources().getString(R.string.qq_share_failure));
                                    }
                                } else if (i == 1) {
                                    String content = user.getDisplayname() + getResources().getString(R.string.form_invitation_link) + logModel.getQrCodePath();
                                    ShareHelper shareHelper = new ShareHelper();
                                    shareHelper.shareText(LogCreateActivity.this, content);
                                } else if (i == 2) {
                                    // Option 2 builds a "logShare" chat message whose file id is
                                    // the template id, and opens the forwarding screen with it.
                                    ChatMessage message = new MessageSender().createMessage(user.getDisplayname() + getResources().getString(R.string.shared_form_template) +
                                            logModel.getLogName() + getResources().getString(R.string.invitation_to_fill), "", "", "", "", "logShare");
                                    message.setFileId(logModelId);
                                    startActivity(new Intent(LogCreateActivity.this, TransmitActivity.class).putExtra("Message", message));
                                } else if (i == 3) {
                                    // The QR code encodes the template's link with "?model=" and
                                    // the template id appended.
                                    startActivity(new Intent(LogCreateActivity.this, CreateCodeQrActivity.class).putExtra("url",
                                            logModel.getQrCodePath()+"?model="+logModelId));
                                }
                            }
                        }).create().show();
                    } else {
                        ChatMessage message = new MessageSender().createMessage( user.getDisplayname() + getResources().getString(R.string.shared_form_template) +
                                logModel.getLogName() + getResources().getString(R.string.invitation_to_fill), "", "", "", "", "logShare");
                        message.setFileId(logModelId);
                        startActivity(new Intent(LogCreateActivity.this, TransmitActivity.class).putExtra("Message", message));
                    }
                    break;
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.ll_picture_logCreateActivity:
                    // Pictures are capped at five. The album may return only the remaining count:
                    // with three pictures it gets 2. The album answers as request 12 and the
                    // camera as request 13.
                    if(pictures.size() >= 5){
                        showToast(getResources().getString(R.string.image_selection_limit));
                        break;
                    }
                    final List<String> menus = new ArrayList<>();
                    menus.add(getResources().getString(R.string.album));
                    menus.add(getResources().getString(R.string.take_photo));
                    new BottomFunctionPopup(LogCreateActivity.this, menus, new BottomFunctionPopup.ItemSelectListener() {
                        public void onItemSelected(int index) {
                            if (index == 0) {
                                CommonUtils.openPictureSelect(LogCreateActivity.this, 5 - pictures.size(), 12);
                            } else if (index == 1){
                                CommonUtils.startCameraWithPermission(LogCreateActivity.this, 13);
                            }
                        }
                    }).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.ll_file_logCreateActivity:
                    // Files share the same cap of five, and the picker answers as request 14.
                    if(files.size() >= 5){
                        showToast(getResources().getString(R.string.attachment_limit));
                        break;
                    }
                    CommonUtils.openFileSelect(LogCreateActivity.this, 5 - files.size(), 14);
                    break;
                case R.id.ll_location_logCreateActivity:
                    // The row shows a locating message and ignores taps until LocationListener2
                    // makes it clickable again.
                    locationView.setText(getResources().getString(R.string.setlocation_ing));
                    locationLayout.setClickable(false);
                    locationClient.startLocation();
                    break;
                case R.id.ll_contract_logCreateActivity:
                    startActivityForResult(new Intent(LogCreateActivity.this, ContracListActivity.class), 26);
                    break;
                case R.id.ll_project_logCreateActivity:
                    startActivityForResult(new Intent(LogCreateActivity.this, ProjectListActivity.class), 27);
                    break;
                case R.id.tv_crm_logCreateActivity: {
                    // The current client ids are passed to the picker, and its answer (request 28)
                    // replaces the whole list.
                    ArrayList<String> crmIds = new ArrayList<>();
                    for (CRMClient crmClient : crmClients) {
                        crmIds.add(crmClient.get_id());
                    }
                    Intent intent = new Intent(LogCreateActivity.this, CrmSelectActivity.class).putExtra("selectType", 1).
                            putExtra("type", 4).putExtra("target", "").putExtra("crmClientIds", crmIds);
                    startActivityForResult(intent, 28);
                    break;
                }
                case R.id.add_sender_logCreateActivity: {
                    ArrayList<String> ids = new ArrayList<>();
                    for (Member member : members) {
                        ids.add(member.getUserid());
                    }
                    // The current user is excluded and existing recipients are passed in. The
                    // answer (request 9) replaces the recipient list.
                    ArrayList<String> exctludeIds = new ArrayList<>();
                    exctludeIds.add(user.getId());
                    Intent newIntent = new Intent(LogCreateActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 1).
                            putExtra("totalMemberIds", new ArrayList<String>()).putExtra("excludeMemberIds", exctludeIds).
                            putExtra("exitsMemberIds", ids);
                    startActivityForResult(newIntent, 9);
                    break;
                }
            }
        }
    }

    /**
     * The share SDK sees every result first; then the request code picks the handler. Request 13
     * compares to RESULT_OK and does not check data, because the photo is read from
     * CommonUtils.getPhotoPath().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // When isOriginal is 0 the pictures are compressed first, and the attachments are built in
        // the callback. Otherwise the chosen paths are used as they are.
        if(requestCode == 12&&resultCode==RESULT_OK&&data!=null){
            showProgress(getResources().getString(R.string.please_wait), false);
            ArrayList<String> mFiles = data.getStringArrayListExtra("selectImages");
            int isOriginal = data.getIntExtra("isOriginal", 0);
            List<LogAttchFile> picList = new ArrayList<>();
            if (isOriginal == 0) {
                PictureUtils.compressPictures(mFiles, new PictureUtils.OnFilesCompressedListener() {
                    @Override
                    public void onCompressed(List<File> files) {
                        List<LogAttchFile> imageList = new ArrayList<>();
                        for (File image : files) {
                            LogAttchFile att = new LogAttchFile();
                            att.setLocationPath(image.getAbsolutePath());
                            att.setFileName(image.getName());
                            att.setFileSize(image.length());
                            // Each picture gets a random UUID plus its extension as its oss id.
                            // Its URL is derived from that id before the upload starts, so the
                            // preview can use it once the batch is published.
                            att.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(image.getName()));
                            att.setFileUrl(fileUploader.getFileUrl(att.getOssId()));
                            imageList.add(att);
                        }
                        addAttachments(imageList);
                    }
                });
            } else {
                for (String str : mFiles) {
                    File file = new File(str);
                    LogAttchFile att = new LogAttchFile();
                    att.setLocationPath(file.getAbsolutePath());
                    att.setFileName(file.getName());
                    att.setFileSize(file.length());
                    att.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getName()));
                    att.setFileUrl(fileUploader.getFileUrl(att.getOssId()));
                    picList.add(att);
                }
                addAttachments(picList);
            }
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            try {
                showProgress(getResources().getString(R.string.please_wait), false);
                PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
                    @Override
                    public void onCompressed(File image) {
                        List<LogAttchFile> imageList = new ArrayList<>();
                        LogAttchFile att = new LogAttchFile();
                        att.setLocationPath(image.getAbsolutePath());
                        att.setFileName(image.getName());
                        att.setFileSize(image.length());
                        att.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(image.getName()));
                        att.setFileUrl(fileUploader.getFileUrl(att.getOssId()));
                        imageList.add(att);
                        addAttachments(imageList);
                    }
                });
            } catch (final Exception e) {
                dismissProgress();
                e.printStackTrace();
            }
        } else if(requestCode == 14&&resultCode==RESULT_OK&&data!=null){
            ArrayList<FileBean> mFiles = (ArrayList<FileBean>)data.getSerializableExtra("files");
            List<LogAttchFile> fileList = new ArrayList<>();
            for (FileBean f : mFiles) {
                LogAttchFile file = new LogAttchFile();
                // A picked file without an oss id gets a new id and is marked not uploaded, so
                // uploadAttachments transfers it. One with an id keeps its address as URL and is
                // marked uploaded, so it is counted down without a transfer.
                if (TextUtils.isEmpty(f.getOssId())) {
                    file.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(f.getFileName()));
                    file.setFileName(f.getFileName());
                    file.setLocationPath(f.getLocationPath());
                    file.setFileSize(f.getFileSize());
                    file.setFileUrl(fileUploader.getFileUrl(file.getOssId()));
                    file.setIsuploaded(false);
                } else {
                    file.setOssId(f.getOssId());
                    file.setFileName(f.getFileName());
                    file.setLocationPath(f.getLocationPath());
                    file.setFileSize(f.getFileSize());
                    file.setFileUrl(f.getAddress());
                    file.setIsuploaded(true);
                }
                fileList.add(file);
            }
            uploadAttachments(fileList);
        }else if (requestCode == 16 && resultCode == RESULT_OK && data != null) {
            // The picked group replaces the current one, and the label is shown again even if it
            // had been hidden by a clear.
            sessionId = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            sessionType = data.getStringExtra("stype");
            groupView.setText(name);
            groupView.setVisibility(View.VISIBLE);
        }else if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            // Returned ids are resolved to enabled members, and the list is replaced in place so
            // the adapter keeps the same list.
            ArrayList<String> memberIds = data.getStringArrayListExtra("multiple_select");
            ArrayList<Member> members2 = new MemberDao(getApplicationContext()).getEnabledMembersIn(memberIds);
            members.clear();
            members.addAll(members2);
            memberAdapter.notifyDataSetChanged();
        }else if (requestCode == 26 && resultCode == RESULT_OK && data != null) {
            contractId = data.getStringExtra("contractId");
            String name = data.getStringExtra("contractName");
            contractView.setText(name);
        }else if (requestCode == 27 && resultCode == RESULT_OK && data != null) {
            projectId = data.getStringExtra("projectId");
            String name = data.getStringExtra("projectName");
            projectView.setText(name);
        }else if (requestCode == 28 && resultCode == RESULT_OK && data != null) {
            String clientStrs = data.getStringExtra("crmClient");
            // The clients come back as a JSON string and replace the list in place before the tags
            // are redrawn.
            List<CRMClient> clients = JSON.parseArray(clientStrs, CRMClient.class);
            crmClients.clear();
            crmClients.addAll(clients);
            crmAdapter.notifyDataChanged();
        }else if(requestCode == 31 &&resultCode == RESULT_OK && data != null){
            // The flag is the id of the member-list field that opened the picker. Only that
            // field's members are replaced, and its view is found at the same child index as its
            // place in infoList.
            String flag = data.getStringExtra("flag");
            ArrayList<String> memberIds = data.getStringArrayListExtra("multiple_select");
            ArrayList<Member> members2 = new MemberDao(getApplicationContext()).getEnabledMembersIn(memberIds);
            for (int i=0; i<logModel.getInfoList().size(); i++){
                LogEditableFields fields = logModel.getInfoList().get(i);
                if (fields.getInfoType() == 6 && fields.get_id().equals(flag)){
                    fields.getMembers().clear();
                    fields.getMembers().addAll(members2);
                    RecyclerView recyclerView = editableContainer.getChildAt(i).findViewById(R.id.mRecyclerView_editableFields);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_create);
        // The extras are read before initData because initViews and the template callback branch
        // on type and use logModelId and codeId.
        type = getIntent().getIntExtra("type", 0);
        logModelId = getIntent().getStringExtra("logModelId");
        codeId = TextUtils.isEmpty(getIntent().getStringExtra("codeId")) ? "" : getIntent().getStringExtra("codeId");
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is destroyed and cleared so it is not used after this screen ends.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Shows a picture thumbnail from getImageUrl(2, ossId). After confirmation, delete removes
     * that picture object from the shared list.
     */
    private class PictureAdapter extends SingleTypeAdapter<LogAttchFile> {
        public PictureAdapter(Context context, int layoutResource, List<LogAttchFile> objects) {
            super(context, layoutResource, objects);
        }

        @Override
        public void convert(CommonViewHolder2 holder, final LogAttchFile picture, int position) {
            final NormalImageView imageView = (NormalImageView) holder.getView(R.id.img_item_picture);
            ImageView delete = (ImageView) holder.getView(R.id.img_delete_item_picture);
            imageView.setPlaceholder(R.drawable.pictures_no);
            imageView.setTransform("centerCrop");
            Uri uri = Uri.parse(fileUploader.getImageUrl(2, picture.getOssId()));
            imageView.loadWithThumbnail(LogCreateActivity.this, uri, null);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.delete_image_confirmation), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            pictures.remove(picture);
                            pictureAdapter.notifyDataSetChanged();
                        }
                    });

                }
            });
        }
    }

    /**
     * Shows a file's name and formatted size. After confirmation, delete removes that file object
     * from files.
     */
    private class FileAdapter extends ViewHolderAdapter<LogAttchFile> {

        public FileAdapter(Context context, List<LogAttchFile> data, int layoutResourceId) {
            super(context, data, layoutResourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final LogAttchFile file) {
            TextView name = (TextView) holder.findView(R.id.tv_fileName_item_file_log);
            TextView size = (TextView) holder.findView(R.id.tv_fileSize_item_file_log);
            ImageView delete = (ImageView) holder.findView(R.id.img_delete_item_file_log);
            name.setText(file.getFileName());
            size.setText(CommonUtils.formatFileSize(file.getFileSize()));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChoiceDialog(getResources().getString(R.string.delete_file_confirmation), "", getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            files.remove(file);
                            fileAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * Each CRM client appears as a tag showing its tag name. The tap handler is set in initViews.
     */
    private class CrmTagAdapter extends TagAdapter<CRMClient> {

        public CrmTagAdapter(List<CRMClient> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, CRMClient t) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_select_flow,
                    parent, false);
            TextView textView = (TextView)view.findViewById(R.id.tv_name_item_select_department);
            textView.setText(t.getTagName());
            return view;
        }
    }

    /**
     * Serves both the recipient strip and each member-list field, in each case over the list it
     * was given.
     */
    private class MemberGridAdapter extends SingleTypeAdapter<Member> {

        public MemberGridAdapter(Context context, int layoutResource, List<Member> objects) {
            super(context, layoutResource, objects);
        }

        @Override
        public void convert(CommonViewHolder2 holder, Member item, int position) {
            UserImageView imageView = (UserImageView) holder.getView(R.id.img_item_member_grid_40);
            TextView name = (TextView) holder.getView(R.id.tv_name_item_member_grid_40);
            Uri uri = Uri.parse(FileTransferManager.getInstance().getImageUrl(1, item.getPicture()));
            imageView.loadWithThumbnail(LogCreateActivity.this, uri, null);
            name.setText(item.getDisplayname());
        }
    }

    /**
     * One row per template field. Text and number input is written into the field on each change;
     * the other types write through list taps, pickers or member results. Tapping the row itself
     * goes to FieldPickerClickListener.
     */
    class EditableFieldView extends LinearLayout {
        LogEditableFields field;

        public EditableFieldView(Context context, LogEditableFields field) {
            super(context);
            this.field = field;
            bindViews();
        }

        private void bindViews() {
            View view = View.inflate(getApplicationContext(), R.layout.view_editablefields, this);
            TextView nameView = (TextView) view.findViewById(R.id.tv_Name_view_editableFields);
            final EditText editText = (EditText) view.findViewById(R.id.et_desc_view_editableFields);
            TextView simpleView = (TextView) view.findViewById(R.id.tv_desc_view_editableFields);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_arrow_view_editableFields);
            ImageView addView = (ImageView) view.findViewById(R.id.img_add_view_editableFields);
            ListView listView = (MyListView) view.findViewById(R.id.myAutoListView_editableFields);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView_editableFields);
            nameView.setText(field.getInfoName());
            // Required field names show in red, others in grey.
            if (field.isMustFill()) {
                nameView.setTextColor(CommonUtils.getColor(R.color.LightRed));
            } else {
                nameView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
            switch (field.getInfoType()) {
                // Types 0, 10 and 11 share one multi-line text input. The field's hint is used
                // when present, otherwise a default.
                case 0:
                case 10: //文本
                case 11:
                    editText.setHint(TextUtils.isEmpty(field.getHint())? getResources().getString(R.string.error_empty_text) : field.getHint());
                    imageView.setVisibility(View.GONE);
                    addView.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    simpleView.setVisibility(View.GONE);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
                    editText.setSingleLine(false);
                    listView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    break;
                // Number input accepts decimals.
                case 1: //数字
                    editText.setHint(TextUtils.isEmpty(field.getHint())? getResources().getString(R.string.error_not_number) : field.getHint());
                    imageView.setVisibility(View.GONE);
                    addView.setVisibility(View.GONE);
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setSingleLine(false);
                    editText.setVisibility(View.VISIBLE);
                    simpleView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    break;
                // Types 2 and 3 show a text label and an arrow. A tap on the row opens the picker,
                // and the picker writes into that label.
                case 2: //单选
                    simpleView.setHint(TextUtils.isEmpty(field.getHint())? getResources().getString(R.string.select_1) : field.getHint());
                    imageView.setVisibility(View.VISIBLE);
                    addView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    simpleView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    break;

                case 3: //日期
                    simpleView.setHint(TextUtils.isEmpty(field.getHint())? getResources().getString(R.string.select_time) : field.getHint());
                    imageView.setVisibility(View.VISIBLE);
                    addView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    simpleView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    break;

                case 4: //下拉框
                    simpleView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    addView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // The dropdown stores the tapped option as the whole content, replacing any
                    // earlier choice, then redraws to move the mark.
                    final DownPushAdapter adapter = new DownPushAdapter(field);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            field.setInfoContent(field.getDownPushDatas().get(position));
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 5: //多选
                    simpleView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    addView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    final DownPushAdapter adapter2 = new DownPushAdapter(field);
                    listView.setAdapter(adapter2);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String str = field.getDownPushDatas().get(position);
                            // Multiple choice toggles the tapped option in the comma-joined
                            // content. For example, content "a,b" becomes "a" after tapping "b",
                            // and "a,b,c" after tapping "c".
                            ArrayList<String> memberids = CommonUtils.parseStringList("[" + field.getInfoContent() + "]");
                            if (memberids.contains(str)) {
                                memberids.remove(str);
                            } else {
                                memberids.add(str);
                            }
                            field.setInfoContent(CommonUtils.joinWithComma(memberids));
                            adapter2.notifyDataSetChanged();
                        }
                    });
                    break;
                case 6: //成员列表
                    // Member-list fields keep their members in field.getMembers(). The content is
                    // only filled in as JSON at submit. The add button sends this field's id as
                    // the flag so that the result for request 31 finds it.
                    nameView.setText(field.getInfoName()+getResources().getString(R.string.swipe_hint));
                    simpleView.setVisibility(View.VISIBLE);
                    simpleView.setText("");
                    editText.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    addView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 0,
                            CommonUtils.dpToPx(getApplicationContext(), 0), CommonUtils.getColor(R.color.transparent)));
                    final MemberGridAdapter adapter3 = new MemberGridAdapter(getApplicationContext(), R.layout.item_member_grid_40, field.getMembers());
                    recyclerView.setAdapter(adapter3);
                    adapter3.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            adapter3.removeItem(position);
                        }
                    });
                    addView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> ids = new ArrayList<>();
                            for (Member member : field.getMembers()) {
                                ids.add(member.getUserid());
                            }
                            ArrayList<String> exctludeIds = new ArrayList<>();
                            Intent newIntent = new Intent(LogCreateActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 1).
                                    putExtra("totalMemberIds", new ArrayList<String>()).putExtra("excludeMemberIds", exctludeIds).
                                    putExtra("exitsMemberIds", ids).putExtra("flag", field.get_id());
                            startActivityForResult(newIntent, 31);
                        }
                    });
                    break;
            }
            // The watcher is attached for every type, but the edit box is visible only for text
            // and number fields.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    field.setInfoContent(s.toString());
                }
            });
            // FieldPickerClickListener acts only for types 2 and 3, so taps on other rows do
            // nothing.
            setOnClickListener(new FieldPickerClickListener(this, field.getInfoType(), simpleView));
        }

        public LogEditableFields getField() {
            return field;
        }

        /**
         * Gives the package-level picker listeners the activity for dialogs and hideKeyboard.
         */
        LogCreateActivity getHostActivity() {
            return LogCreateActivity.this;
        }
    }

    /**
     * Options for dropdown and multiple-choice fields. The mark shows whether the option is the
     * dropdown's value or one of the comma-joined multiple-choice values.
     */
    private class DownPushAdapter extends BaseAdapter {
        private LogEditableFields fieldInfo;

        public DownPushAdapter(LogEditableFields fieldInfo){
            this.fieldInfo = fieldInfo;
        }

        @Override
        public int getCount() {
            return fieldInfo.getDownPushDatas().size();
        }

        @Override
        public String getItem(int position) {
            return fieldInfo.getDownPushDatas().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, parent, R.layout.item_selecttype_logeditablefields);
            ImageView imageView = (ImageView) holder.findView(R.id.img_selecttype_logeditablefields);
            TextView textView = (TextView) holder.findView(R.id.tv_selecttype_logeditablefields);
            String str = getItem(position);
            textView.setText(str);
            String content = fieldInfo.getInfoContent();
            // A null content marks nothing. A dropdown (type 4) needs an exact match. Other types
            // parse the content as a list and test membership, so content "a,b" marks both "a" and
            // "b".
            boolean selected = content != null && (fieldInfo.getInfoType() == 4 ? content.equals(str)
                    : CommonUtils.parseStringList("[" + content + "]").contains(str));
            if (selected) {
                imageView.setBackgroundResource(R.drawable.single_select);
            } else {
                imageView.setBackgroundResource(R.drawable.un_single_select);
            }
            return holder.getRootView();
        }
    }

    /**
     * A successful fix stores latitude, longitude and address in location and shows the address. A
     * failure changes only the text, adding a permission dialog or a network toast for those two
     * error codes. location is assigned only on success, so an earlier fix stays in place.
     */
    private class LocationListener2 implements AMapLocationListener{
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。
                    Log.i("Meet3", "locationType=" + amapLocation.getLocationType());
                    double longitude = amapLocation.getLongitude();//经度
                    double latitude = amapLocation.getLatitude();//纬度
                    locationView.setText(amapLocation.getAddress());
                    location = new AttendanceLocation();
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setLocationName(amapLocation.getAddress());
                } else {
                    if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                        showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.No_Location_Permission_Setting), getResources().getString(R.string.Settings), getResources().getString(R.string.closed), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    } else if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {
                        showToast(getResources().getString(R.string.Check_Network_Connection));
                    }
                    locationView.setText(getResources().getString(R.string.location_failure));
                }
            } else {
                locationView.setText(getResources().getString(R.string.location_failure));
            }
            // The location row becomes clickable again on every path, including a null result.
            locationLayout.setClickable(true);
        }
    }
}
