/*
 * Shows one log form fetched by the id in the launching intent, and lets the user comment on it
 * with text, emoticons, photos or files, or share, edit, copy or delete it. onCreate calls
 * initViews, which calls loadLogDetail; the server result is posted to the main thread and passed
 * to bindLogInfo, which fills every view, builds the adapters and attaches all click listeners.
 * Photo, picture and file picks come back in onActivityResult, are uploaded through OssUtils where
 * needed, and end in sendComment, which adds the new comment to the shared commentList locally. A
 * receiver registered in onCreate and unregistered in onDestroy reloads the whole page when the
 * LOG_UPLOAD broadcast arrives.
 */
package com.telbetia.android.holly.uc.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.MapActivity;
import com.telbetia.android.holly.uc.MemberDetailActivity;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.TransmitActivity;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.view.EmoteInputView;
import com.telbetia.android.holly.uc.view.EmoticonsEditText;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyLinearLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.RecycleViewDivider;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.LogCommon;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.MessageSender;
import com.telbetia.android.utils.OssUtils;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 日志详情页
 */
public class LogDetailActivity extends UcBaseActivity {

    /**
     * Read once in initViews; its account and id go into every server call here, and its id is
     * compared with the log's creator and admin list to decide which menu actions appear.
     */
    private UserInfo userInfo; //当前用户
    /**
     * Taken from the "logId" intent extra and used as the key for loading, deleting, commenting on
     * and sharing the log; getStringExtra gives null when the extra is absent.
     */
    private String logId; //当前logId
    /**
     * Null until the first successful load. Every listener that reads it is attached inside
     * bindLogInfo after this field is assigned, so the action menu and the contract and project
     * links can only run once it holds data.
     */
    private LogInfo logInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews and bindLogInfo look up their
        // views with findViewById.
        setContentView(R.layout.activity_log_detail);

        initViews();

        //注册日志更新广播
        uploadReceiver = new LogUploadReceiver();
        // The receiver is registered after initViews has already started the first load; each
        // LOG_UPLOAD broadcast starts another full reload through loadLogDetail.
        IntentFilter uploadFilter = new IntentFilter(BroadcastConstant.LOG_UPLOAD);
        registerReceiver(uploadReceiver, uploadFilter);
    }

    /**
     * The same list instance is handed to CommentAdapter, so bindLogInfo refills it with clear and
     * addAll and sendComment prepends to it, and the adapter shows either change after
     * notifyDataSetChanged.
     */
    private List<LogCommon> commentList; //回复列表
    /**
     * A new adapter is made on every bind; sendComment notifies whichever one was made last.
     */
    private CommentAdapter commentAdapter; //回复列表适配器
    /**
     * Hidden emoticon panel that writes into commentEditText once bindLogInfo links the two; the
     * emote button toggles it.
     */
    private EmoteInputView emoteInputView;
    private EmoticonsEditText commentEditText;

    private ScrollView scrollView;
    private TextView titleView;
    private TextView modifyView;

    /**
     * Items for the attachment grid. Their order matters, because the grid's click handler treats
     * position 0 as picture and position 1 as file.
     */
    private List<MenuItem> menuItems; //菜单

    /**
     * Shows menuItems; the more button toggles it and any scroll of the page hides it.
     */
    private GridView emoteGrid;

    private void initViews() {
        // The current user comes from the application object rather than the intent.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        logId = getIntent().getStringExtra("logId");

        commentList = new ArrayList<>();

        // Picture first, file second, matching the position checks in the emoteGrid click listener
        // set up in bindLogInfo.
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(getResources().getString(R.string.image), R.drawable.chat_photo));
        menuItems.add(new MenuItem(getResources().getString(R.string.file), R.drawable.chat_sendfile));

        View view = findViewById(R.id.publicTitle);
        titleView = view.findViewById(R.id.tv_title);
        modifyView = view.findViewById(R.id.tv_modify);
        // The right-hand title action is relabelled as a more button; bindLogInfo makes it visible
        // and attaches the action menu to it once data has loaded.
        modifyView.setText(getResources().getString(R.string.more));

        LinearLayout backLayout = view.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area just closes the page without returning a result.
                finish();
            }
        });

        // The load comes last because it needs userInfo and logId, which are set at the top of
        // this method.
        loadLogDetail();
    }

    private void loadLogDetail() {
        // A wait dialog covers the request; both callbacks below dismiss it.
        showProgress(getResources().getString(R.string.please_wait), false);

        //获取表单详情
        WorkOrderApi.getInstance().queryLogInfoDetail(userInfo.getAccount(), logId, userInfo.getId(), new IndexedCallback<LogInfo>() {
            // The callback may arrive off the main thread, so binding is posted with
            // runOnMainThread before any view is touched.
            @Override
            public void onItem(int index, final LogInfo logInfo) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The data is bound before the wait dialog is dismissed, so the page is
                        // already filled when the dialog goes away.
                        bindLogInfo(logInfo);
                        dismissProgress();
                    }
                });

            }

            @Override
            public void onFailure(int code, final String errMsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed first so it does not stay behind the error
                        // dialog.
                        dismissProgress();

                        // One confirm button with an empty second label; confirming closes the
                        // page, since nothing could be bound without data.
                        showChoiceDialog(getResources().getString(R.string.tip),
                                errMsg,
                                getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
                    }
                });
            }
        });
    }

    //绑定表单数据
    private void bindLogInfo(final LogInfo info) {
        // Stored first so the action listeners read the latest data after a reload.
        logInfo = info;
        titleView.setText(info.getLogModel());
        modifyView.setVisibility(View.VISIBLE);

        // The views are looked up again on each bind because this method runs once per load,
        // including reloads from the LOG_UPLOAD broadcast.
        scrollView = findViewById(R.id.mScrollView_logDetailActivity);
        TextView descView = findViewById(R.id.tv_desc_logDetailActivity); //表单描述
        UserImageView pictureView = findViewById(R.id.img_memberPicture_logDetailActivity); //发送人头像
        TextView nameView = findViewById(R.id.tv_memberName_logDetailActivity); //发送人名字
        TextView timeView = findViewById(R.id.tv_memberTime_logDetailActivity); //发送时间
        LinearLayout formNoLayout = findViewById(R.id.ll_formNo_logDetailActivity); //跟进单号
        TextView formNoView = findViewById(R.id.tv_formNo_logDetailActivity); //跟进单号
        ListView editFieldsList = (MyListView) findViewById(R.id.listView_editContent_logDetailActivity); //跟进内容-可修改内容
        LinearLayout remarkLayout = findViewById(R.id.ll_remark_logDetailActivity); //备注布局
        TextView remarkView = findViewById(R.id.tv_remark_logDetailActivity); //备注
        RecyclerView pictureRecycler = findViewById(R.id.recyclerView_picture_logDetailActivity); //图片列表
        ListView fileList = (MyListView) findViewById(R.id.listView_file_logDetailActivity); //附件列表
        LinearLayout locationLayout = findViewById(R.id.ll_location_logDetailActivity); //签到信息
        LinearLayout contractLayout = findViewById(R.id.ll_contract_logDetailActivity); //关联的合同
        LinearLayout projectLayout = findViewById(R.id.ll_project_logDetailActivity); //关联的项目
        TextView contractView = findViewById(R.id.tv_contract_logDetailActivity); //合同
        TextView projectView = findViewById(R.id.tv_project_logDetailActivity); //项目
        LinearLayout crmLayout = findViewById(R.id.ll_crm_logDetailActivity); //客户
        TagFlowLayout tagFlowLayout = findViewById(R.id.mFlowLayout_crm_logDetailActivity); //客户
        TextView locationView = findViewById(R.id.tv_location_logDetailActivity); //签到内容
        LinearLayout sendMemberLayout = findViewById(R.id.ll_sendMember_logDetailActivity); //知会人
        RecyclerView sendMemberRecycler = findViewById(R.id.recyclerView_sendMember_logDetailActivity);
        LinearLayout sendGroupLayout = findViewById(R.id.ll_sendGroup_logDetailActivity); //知会群
        TextView groupNameView = findViewById(R.id.tv_groupName_logDetailActivity); //知会群名
        ListView commentsListView = (MyListView) findViewById(R.id.listView_comment_logDetailActivity); //评论
        ImageView moreView = findViewById(R.id.img_more_comment_logDetailActivity); //发送more
        ImageView emoteView = findViewById(R.id.img_emote_comment_logDetailActivity); //发送emote
        commentEditText = findViewById(R.id.et_comment_logDetailActivity); //评论内容
        Button sendCommentButton = findViewById(R.id.bt_sendComment_logDetailActivity); //发送
        emoteGrid = findViewById(R.id.mGridView_sendComment_logDetailActivity);
        emoteInputView = findViewById(R.id.emoteInputView_sendComment_logDetailActivity);

        // The template description is stored URL-encoded; the one-argument URLDecoder.decode
        // turns, for example, "a%20b+c" into "a b c" before the prefix string is added.
        descView.setText(getResources().getString(R.string.template_description) + URLDecoder.decode(info.getTemplateDesc()));

        //发送人
        Member member = new MemberDao(getApplicationContext()).getMemberOrderedById(info.getCreator());

        //知会人
        List<Member> members = new ArrayList<>();
        MemberDao dao = new MemberDao(getApplicationContext());
        // The notified members come from the local MemberDao by the ids in sendWhos; an empty
        // result hides the section further down.
        members.addAll(dao.getMembersIn(info.getSendWhos()));

        String groupTitleText = ""; //可见范围名称
        // The visible scope name depends on the session type: a group title, a department name, or
        // a fixed all-staff string. Any other type leaves the empty string, which hides
        // sendGroupLayout.
        String sessionType = info.getSessionType();
        String sessionId = info.getSessionId();
        if ("Group".equals(sessionType)) {
            groupTitleText = new GroupDao(getApplicationContext()).findById(sessionId).getTitle();
        } else if ("Department".equals(sessionType)) {
            groupTitleText = new DepartmentDao(getApplicationContext()).findById(sessionId).getName();
        } else if ("Staff".equals(sessionType)) {
            groupTitleText = getResources().getString(R.string.all_staff_group);
        }
        final String groupTitle = groupTitleText;

        // The old comments are cleared first so a reload does not duplicate them in the shared
        // list.
        commentList.clear();
        // Each comment gets its author Member attached here because CommentAdapter reads the
        // avatar and display name from bean.getMember() rather than looking them up itself.
        for (LogCommon l : info.getComment()) {
            l.setMember(new MemberDao(getApplicationContext()).getMemberOrderedById(l.getCreator()));
        }
        // The list is refilled only after every comment has its member set.
        commentList.addAll(info.getComment());

        // The avatar URL is built by FileTransferManager from the creator's stored picture name.
        pictureView.loadWithThumbnail(this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture())), null);
        // A non-empty fillUser means the form was filled in by someone outside the member list;
        // that name is shown with an external-personnel suffix instead of the creator's display
        // name.
        if (!TextUtils.isEmpty(info.getFillUser())) {
            nameView.setText(info.getFillUser() + getResources().getString(R.string.external_personnel));
        } else {
            nameView.setText(member.getDisplayname());
        }
        // createTime is formatted as date and seconds, for example 2024 style "yyyy-MM-dd
        // HH:mm:ss".
        timeView.setText(CommonUtils.formatTime(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

        // Optional sections such as the form number are hidden when their text is empty, but the
        // text is still set either way.
        formNoLayout.setVisibility(TextUtils.isEmpty(info.getBiaoDanNO()) ? View.GONE : View.VISIBLE);
        formNoView.setText(info.getBiaoDanNO());
        // The editable fields list shows both plain text fields and member-list fields;
        // EditableFieldAdapter picks the layout per field.
        editFieldsList.setAdapter(new EditableFieldAdapter(getApplicationContext(), info.getInfoList(), R.layout.item_log_fields)); //跟进内容-可修改内容

        remarkLayout.setVisibility(TextUtils.isEmpty(info.getRemark()) ? View.GONE : View.VISIBLE);
        remarkView.setText(info.getRemark());
        pictureRecycler.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        // bindLogInfo runs again on each reload on the same RecyclerView, so the divider is added
        // only if none is there yet; without this check the gaps would grow with every reload.
        if (pictureRecycler.getItemDecorationCount() == 0) {
            pictureRecycler.addItemDecoration(new RecycleViewDivider(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, CommonUtils.getColor(R.color.white), CommonUtils.dpToPx(getApplicationContext(), 5)));
        }
        // Images are shown in a horizontal strip of thumbnails.
        SingleTypeAdapter adapter = new PictureAdapter(getApplicationContext(), R.layout.item_picture_80, info.getAttachImg());
        pictureRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // All image URLs are collected on each click so the preview can page through the
                // whole set, starting at the clicked index.
                ArrayList<String> urls = new ArrayList<>();
                for (LogAttchFile file : info.getAttachImg()) {
                    urls.add(file.getFileUrl());
                }
                startActivity(new Intent(LogDetailActivity.this, PreviewActivity.class).putExtra("mypic", 2).putExtra("urls", urls).putExtra("position", position));
            }
        });
        fileList.setAdapter(new FileAdapter(getApplicationContext(), info.getAttachFile(), R.layout.item_file_log));
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // The attachment is found by the clicked row's position in the same list the
                // adapter shows.
                LogAttchFile file = info.getAttachFile().get(position);
                // The part of the file URL after the first "account/" is passed on; for account
                // "acct" and URL ".../acct/a.pdf" the split gives ["...", "a.pdf"] and "a.pdf" is
                // used, with the file name shown to the user.
                CommonUtils.openFileDetails(file.getFileUrl().split(userInfo.getAccount() + "/")[1], "", file.getFileName());
            }
        });
        // The check-in section appears only when a location name is set; tapping it opens the map
        // with the whole location object.
        locationLayout.setVisibility(TextUtils.isEmpty(info.getLocation().getLocationName()) ? View.GONE : View.VISIBLE); //签到信息
        locationView.setText(info.getLocation().getLocationName());
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LogDetailActivity.this, MapActivity.class).putExtra("Location", info.getLocation()));
            }
        });
        // Contract and project rows are shown by whether their ids are set, while the rows display
        // the names; their clicks go to ActionClickListener.
        contractLayout.setVisibility(TextUtils.isEmpty(info.getContractId()) ? View.GONE : View.VISIBLE);
        projectLayout.setVisibility(TextUtils.isEmpty(info.getProjectId()) ? View.GONE : View.VISIBLE);
        contractView.setText(info.getContractName());
        projectView.setText(info.getProjectName());
        // The client tag section is hidden when the tag list is empty; each tag opens the client
        // detail by the _id of the tag at that position.
        crmLayout.setVisibility(info.getTagMap().size() == 0 ? View.GONE : View.VISIBLE); //客户信息
        tagFlowLayout.setAdapter(new ClientTagAdapter(info.getTagMap())); //客户信息
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                startActivity(new Intent(LogDetailActivity.this, CrmClientDetailsActivity.class).putExtra("clientId", info.getTagMap().get(position).get_id()));
                return true;
            }
        });

        sendMemberLayout.setVisibility(members.size() == 0 ? View.GONE : View.VISIBLE); //知会人
        sendMemberRecycler.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        // Same guard as for the picture list, so reloads do not stack dividers on the member
        // strip.
        if (sendMemberRecycler.getItemDecorationCount() == 0) {
            sendMemberRecycler.addItemDecoration(new RecycleViewDivider(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, CommonUtils.getColor(R.color.white), CommonUtils.dpToPx(getApplicationContext(), 5)));
        }
        sendMemberRecycler.setAdapter(new MemberGridAdapter(getApplicationContext(), R.layout.item_member_grid_40, members));

        // groupTitle stays empty when the session type matched none of the three cases above,
        // which hides this section.
        sendGroupLayout.setVisibility(TextUtils.isEmpty(groupTitle) ? View.GONE : View.VISIBLE); //可见范围
        groupNameView.setText(groupTitle);
        // The adapter is kept in a field so sendComment can notify it after adding a comment
        // locally.
        commentsListView.setAdapter(commentAdapter = new CommentAdapter(getApplicationContext(), commentList, R.layout.item_log_comment)); //评论列表

        // Emoticons picked in the panel are inserted into the comment field.
        emoteInputView.setEditText(commentEditText);
        final MenuAdapter menuAdapter = new MenuAdapter(this, menuItems, R.layout.item_mune_logdetails);
        emoteGrid.setAdapter(menuAdapter);
        emoteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the picture item: a dialog offers camera (request 13) or gallery
                // (request 12); position 1 opens the file picker (request 14). onActivityResult
                // matches on these same request codes.
                if (position == 0) {
                    List<String> actions = new ArrayList<>();
                    actions.add(getResources().getString(R.string.take_photo));
                    actions.add(getResources().getString(R.string.image));
                    new ListDialog.ListDialogBuilder(LogDetailActivity.this)
                            .setTitle(getResources().getString(R.string.select_1))
                            .setItems(actions)
                            .setItemClickListener(new ListDialog.ItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if (position == 0) {
                                        CommonUtils.startCameraWithPermission(LogDetailActivity.this, 13);

                                    } else if (position == 1) {
                                        CommonUtils.openPictureSelect(LogDetailActivity.this, 1, 12);
                                    }
                                }
                            })
                            .create()
                            .show();
                } else if (position == 1) {
                    CommonUtils.openFileSelect(LogDetailActivity.this, 1, 14);
                }
            }
        });
        //滑动监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener exists only from API 23; any scroll hides both input panels. On older
            // versions the panels stay open until toggled or a comment is sent.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    emoteGrid.setVisibility(View.GONE);
                    emoteInputView.setVisibility(View.GONE);
                }
            });
        }

        // One listener serves six views and dispatches on the view id.
        ActionClickListener listener = new ActionClickListener();
        modifyView.setOnClickListener(listener);
        contractLayout.setOnClickListener(listener);
        projectLayout.setOnClickListener(listener);
        moreView.setOnClickListener(listener);
        emoteView.setOnClickListener(listener);
        sendCommentButton.setOnClickListener(listener);
    }

    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The soft keyboard is hidden before any action so it does not cover a panel or
            // dialog.
            CommonUtils.hideKeyboard(getWindow().getDecorView());
            switch (view.getId()) {
                case R.id.bt_sendComment_logDetailActivity: //发送
                    emoteInputView.setVisibility(View.GONE);
                    emoteGrid.setVisibility(View.GONE);

                    // Surrounding whitespace is trimmed, so input of only spaces counts as empty
                    // and shows the hint toast instead of sending.
                    String content = commentEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        // Type 0 marks a plain text comment with no attached file.
                        sendComment(0, content, null);
                    } else {
                        showToast(getResources().getString(R.string.please_enter_comment));
                    }
                    break;
                case R.id.img_emote_comment_logDetailActivity: //发送emote
                    // The emote panel toggles while the attachment grid is always hidden, so only
                    // one panel shows at a time.
                    emoteInputView.setVisibility(emoteInputView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    emoteGrid.setVisibility(View.GONE);
                    break;
                case R.id.img_more_comment_logDetailActivity: //发送more
                    emoteInputView.setVisibility(View.GONE);
                    // The reverse of the emote case: the attachment grid toggles and the emote
                    // panel closes.
                    emoteGrid.setVisibility(emoteGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.tv_modify: //操作
                    // The action list is built fresh on every tap, so its length and order vary by
                    // user and time; share is always first.
                    final List<String> actions = new ArrayList<>(); //可执行操作
                    //分享
                    actions.add(getResources().getString(R.string.action_share));
                    //编辑
                    //在跟进配置管理权限人
                    //删除可编辑状态，跟进为发起者
                    //删除不可编辑状态，跟进为发起者,时间限制内
                    if (logInfo.getAdmins().contains(userInfo.getId()) ||
                            (logInfo.getDelState() == -1 && logInfo.getCreator().equals(userInfo.getId())) ||
                            (logInfo.getDelState() == 1 && new Date().getTime() - logInfo.getCreateTime() < logInfo.getDelTime() && logInfo.getCreator().equals(userInfo.getId()))) {
                        //编辑
                        actions.add(getResources().getString(R.string.modify));
                        //删除
                        actions.add(getResources().getString(R.string.delete));
                    }
                    //复制
                    if (logInfo.getCreator().equals(userInfo.getId())) {
                        // Edit and delete appear for a log admin, for the creator when delState is
                        // -1, or for the creator when delState is 1 and now minus createTime, in
                        // Date.getTime milliseconds, is below delTime. With delTime 3600000, a log
                        // made 1800000 ms ago still qualifies; one made 4000000 ms ago does not.
                        // Copy is added here for the creator only.
                        actions.add(getResources().getString(R.string.copy));
                    }

                    new ListDialog.ListDialogBuilder(LogDetailActivity.this)
                            .setTitle(getResources().getString(R.string.function))
                            .setItems(actions)
                            .setItemClickListener(new ListDialog.ItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Clicks are matched by label text rather than position,
                                    // because the position of each action changes with the
                                    // permissions above.
                                    if (actions.get(position).equals(getResources().getString(R.string.modify))) {
                                        // LogUpdateActivity receives type 0 for editing, along
                                        // with the model id and the whole log as a JSON string.
                                        startActivity(new Intent(LogDetailActivity.this, LogUpdateActivity.class).putExtra("type", 0).putExtra("logModelId", logInfo.getLogModelId()).putExtra("logInfo", JSON.toJSONString(logInfo)));  //0编辑跟进
                                    } else if (actions.get(position).equals(getResources().getString(R.string.delete))) {
                                        showChoiceDialog(getResources().getString(R.string.tip),
                                                getResources().getString(R.string.delete_form_confirmation),
                                                getResources().getString(R.string.delete),
                                                getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        // deleteLog also receives a flag from
                                                        // CommonUtils.containsType on the user's role list.
                                                        showProgress(getResources().getString(R.string.please_wait), false);
                                                        WorkOrderApi.getInstance().deleteLog(userInfo.getAccount(), userInfo.getId(), logId, CommonUtils.containsType(userInfo.getRolelist(), 1), new IndexedCallback<String>() {
                                                            @Override
                                                            public void onItem(int index, String item) {
                                                                CommonUtils.runOnMainThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        dismissProgress();
                                                                        showToast(getResources().getString(R.string.delete_success));
                                                                        // On success the "log_delete" broadcast is sent
                                                                        // before the page closes.
                                                                        sendBroadcast(new Intent("log_delete"));
                                                                        finish();
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onFailure(int code, final String errMsg) {
                                                                CommonUtils.runOnMainThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        dismissProgress();
                                                                        showToast(errMsg);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                });
                                    } else if (actions.get(position).equals(getResources().getString(R.string.action_share))) {
                                        // The shared message text is the user's name, a fixed
                                        // phrase and the current title; the log id goes in fileId
                                        // and TransmitActivity picks the target.
                                        ChatMessage message = new MessageSender().createMessage(userInfo.getDisplayname() + getResources().getString(R.string.shared_a_form) + titleView.getText().toString().trim(), "", "", "", "", "log");
                                        message.setFileId(logId);
                                        startActivity(new Intent(LogDetailActivity.this, TransmitActivity.class).putExtra("Message", message));
                                    } else if (actions.get(position).equals(getResources().getString(R.string.copy))) {
                                        // Copy opens the same screen as edit but with type 1,
                                        // passing the same JSON.
                                        startActivity(new Intent(LogDetailActivity.this, LogUpdateActivity.class).putExtra("type", 1).putExtra("logModelId", logInfo.getLogModelId()).putExtra("logInfo", JSON.toJSONString(logInfo)));  //1复制跟进
                                    }
                                }
                            })
                            .create()
                            .show();
                    break;
                case R.id.ll_contract_logDetailActivity: //合同
                    // The contract opens as a web page built from the configured H5 base URL and
                    // the contract id as a query parameter; the project link below is built the
                    // same way.
                    startActivity(new Intent(LogDetailActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "/contractDetail.html?contractId=" + logInfo.getContractId()));
                    break;
                case R.id.ll_project_logDetailActivity: //项目
                    startActivity(new Intent(LogDetailActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "/projectDetail.html?projectId=" + logInfo.getProjectId()));
                    break;
            }
        }
    }

    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private LogUploadReceiver uploadReceiver;

    private class LogUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only lists LOG_UPLOAD; a match
            // reloads and rebinds the whole page.
            if (BroadcastConstant.LOG_UPLOAD.equals(intent.getAction())) {
                loadLogDetail();
            }
        }
    }

    /**
     * typeInt is 0 for text and 1 for a file; for files commentS is the file name and fileBean
     * holds the uploaded file, while text comments pass null. On success the comment is built
     * locally instead of reloading the log.
     */
    private void sendComment(int typeInt, final String commentS, final UploadFileBean fileBean) {
        showProgress(getResources().getString(R.string.please_wait), false);

        WorkOrderApi.getInstance().logComments(userInfo.getAccount(), userInfo.getId(), logId, typeInt, commentS, fileBean, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, final String item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The local copy uses the device's current time and the current user as
                        // creator, so it can differ slightly from what the server stores.
                        LogCommon comment = new LogCommon();
                        comment.setComment(commentS);
                        comment.setCreator(userInfo.getId());
                        comment.setCreateTime(new Date().getTime());
                        comment.setLogId(logId);
                        comment.setFileMap(fileBean);
                        // The author is attached here because CommentAdapter reads the member from
                        // each comment.
                        comment.setMember(new MemberDao(getApplicationContext()).getMemberById(userInfo.getId()));
                        // Added at index 0 so the new comment appears at the top of the list.
                        commentList.add(0, comment);
                        commentAdapter.notifyDataSetChanged();
                        // The input is cleared after any successful comment, including file
                        // comments.
                        commentEditText.setText("");

                        // The string returned by the server is shown as the success message.
                        showToast(item);
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String errMsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(errMsg);
                    }
                });
            }
        });
    }

    /**
     * Each row shows exactly one of three content views: text, image thumbnail or file name.
     */
    private class CommentAdapter extends ViewHolderAdapter<LogCommon> {

        public CommentAdapter(Context context, List<LogCommon> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int posotion, final LogCommon bean) {
            ImageView pictureView = (ImageView) holder.findView(R.id.img_picture_item_log_comment); //头像
            TextView senderView = (TextView) holder.findView(R.id.tv_sendName_item_log_comment); //发送人
            TextView dateView = (TextView) holder.findView(R.id.tv_date_item_log_comment); //发送时间
            TextView contentView = (EmoticonsTextView) holder.findView(R.id.tv_contentSms_item_log_comment); //内容
            ImageView contentPictureView = (ImageView) holder.findView(R.id.img_contentPicture_item_log_comment); //内容
            TextView contentFileView = (TextView) holder.findView(R.id.tv_contentFile_item_log_comment); //内容

            // All three are hidden first because rows are reused, and a recycled row could still
            // show the content view of its previous comment.
            contentView.setVisibility(View.GONE);
            contentPictureView.setVisibility(View.GONE);
            contentFileView.setVisibility(View.GONE);

            Member member = bean.getMember();
            // One loader instance draws the round avatar and, for image comments, the cropped
            // picture.
            GlideImageLoader imageLoader = new GlideImageLoader();
            imageLoader.setPlaceholder(R.drawable.user_1).applyTransform("circleCrop").
                    loadWithThumbnail(LogDetailActivity.this, Uri.parse(FileTransferManager.getInstance().
                            getImageUrl(1, member.getPicture())), pictureView, null);
            senderView.setText(member.getDisplayname());
            dateView.setText(CommonUtils.formatTime(bean.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            // An empty file address means a text comment. Otherwise the type decides: the five
            // listed image extensions show a thumbnail, and anything else shows as a file link.
            if (TextUtils.isEmpty(bean.getFileMap().getAddress())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(bean.getComment());
            } else {
                String type = bean.getFileMap().getType();
                // The comparison is case-sensitive, so ".PNG" is treated as a file rather than an
                // image.
                if (type.equals(".png") || type.equals(".jpg") || type.equals(".jpeg") || type.equals(".gif") || type.equals(".webp")) {
                    contentPictureView.setVisibility(View.VISIBLE);
                    imageLoader.setPlaceholder(R.drawable.pictures_no).applyTransform("centerCrop").
                            loadWithThumbnail(LogDetailActivity.this, Uri.parse(bean.getFileMap().getAddress()), contentPictureView, null);
                    contentPictureView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(LogDetailActivity.this, PreviewActivity.class);
                            // The preview gets the single file address, unlike the strip above,
                            // which passes a list and position.
                            intent.putExtra("url", bean.getFileMap().getAddress());
                            intent.putExtra("mypic", 1);
                            startActivity(intent);
                        }
                    });
                } else {
                    contentFileView.setVisibility(View.VISIBLE);
                    // For file comments the comment text is the file name, since sendComment is
                    // called with fileBean.getFileName().
                    contentFileView.setText(bean.getComment());
                    contentFileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The last path segment of the address is used; for ".../x/report.pdf"
                            // that is "report.pdf", along with the display file name.
                            CommonUtils.openFileDetails(new File(bean.getFileMap().getAddress()).getName(), "", bean.getFileMap().getFileName());
                        }
                    });
                }
            }
        }
    }

    //表单字段
    private class EditableFieldAdapter extends ViewHolderAdapter<LogEditableFields> {
        /**
         * Fields of type 6 show members in a horizontal strip with a swipe hint; all other fields
         * show their text, which can be copied by a long press.
         */
        public EditableFieldAdapter(Context context, List<LogEditableFields> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int posotion, final LogEditableFields field) {
            final TextView nameView = (TextView) holder.findView(R.id.tv_name_item_log_filed); //字段名称
            final TextView descView = (TextView) holder.findView(R.id.tv_desc_log_filed); //字段内容
            RecyclerView membersRecycler = (RecyclerView) holder.findView(R.id.recyclerView_log_filed); //参与人

            //类型6为可滑动的成员列表
            if (field.getInfoType() == 6) {
                // The swipe hint is added to the field name so users know the strip scrolls
                // sideways.
                nameView.setText(field.getInfoName() + getResources().getString(R.string.swipe_hint));
                descView.setVisibility(View.GONE);
                membersRecycler.setVisibility(View.VISIBLE);
                membersRecycler.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
                membersRecycler.addItemDecoration(new RecycleViewDivider(getApplicationContext(),
                        LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 0), CommonUtils.getColor(R.color.transparent)));
                SingleTypeAdapter adapter1 = new MemberGridAdapter(getApplicationContext(), R.layout.item_member_grid_40, field.getMembers());
                membersRecycler.setAdapter(adapter1);
                adapter1.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // A tap opens the detail of the tapped member, found by position in the
                        // field's own member list.
                        startActivity(new Intent(LogDetailActivity.this, MemberDetailActivity.class).putExtra("memberId", field.getMembers().get(position).getUserid()));
                    }
                });
            } else {
                nameView.setText(field.getInfoName());
                descView.setVisibility(View.VISIBLE);
                membersRecycler.setVisibility(View.GONE);
                descView.setText(field.getInfoContent());
                descView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showChoiceDialog(getResources().getString(R.string.tip),
                                getResources().getString(R.string.copy_text_confirmation),
                                getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // android.text.ClipboardManager is used, and the field
                                        // text is copied only after the user confirms in the
                                        // dialog.
                                        ClipboardManager c = (ClipboardManager) CommonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        c.setText(field.getInfoContent());
                                        showToast(getResources().getString(R.string.copy_success));
                                    }
                                });
                        // Returning true consumes the long press so no normal click follows it.
                        return true;
                    }
                });
            }
        }
    }

    private class FileAdapter extends ViewHolderAdapter<LogAttchFile> {

        /**
         * Attachments here are read-only: the row shows the name and formatted size and hides the
         * delete icon.
         */
        public FileAdapter(Context context, List<LogAttchFile> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int posotion, final LogAttchFile bean) {
            TextView nameView = (TextView) holder.findView(R.id.tv_fileName_item_file_log); //附件名称
            TextView sizeView = (TextView) holder.findView(R.id.tv_fileSize_item_file_log); //附件大小
            ImageView deleteView = (ImageView) holder.findView(R.id.img_delete_item_file_log); //删除图标

            nameView.setText(bean.getFileName());
            // The byte size is turned into readable text by CommonUtils.formatFileSize.
            sizeView.setText(CommonUtils.formatFileSize(bean.getFileSize()));
            deleteView.setVisibility(View.GONE);
        }
    }

    private class MenuAdapter extends ViewHolderAdapter<MenuItem> {

        /**
         * Each grid cell shows the icon as the background of the image view with the title below
         * it.
         */
        public MenuAdapter(Context context, List<MenuItem> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int posotion, MenuItem bean) {
            ImageView img = (ImageView) holder.findView(R.id.img_item_mune_logdetails);
            TextView tv = (TextView) holder.findView(R.id.tv_item_mune_logdetails);
            img.setBackgroundResource(bean.getIconRes());
            tv.setText(bean.getTitle());
        }
    }

    private class MenuItem {

        private String title;
        private int iconRes;

        /**
         * Holds a label and a drawable id for one attachment grid entry.
         */
        public MenuItem(String title, int iconRes) {
            super();
            this.title = title;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            // A null title is replaced with "" and stored, so later calls skip the check.
            return title == null ? title = "" : title;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes are handled: 13 camera, 12 picture pick and 14 file pick, as started
        // from the attachment grid. Each path ends in sendComment with type 1 after a successful
        // upload, or right away if the file is already stored.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 13 && resultCode == RESULT_OK) { //拍照返回
            showProgress(getResources().getString(R.string.please_wait), false);

            // The camera result has no data; the photo is read from the path CommonUtils kept when
            // the camera was started.
            final String photoPath = CommonUtils.getPhotoPath();
            PictureUtils.compressPicture(photoPath, new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File file) {
                    final OssUtils manager = OssUtils.getInstance();
                    final UploadFileBean fileBean = new UploadFileBean();
                    // Each upload gets a new random UUID plus the file's extension as its storage
                    // id, so names never clash; the download address is derived from that id
                    // before the upload starts.
                    fileBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                    fileBean.setAddress(manager.getDownloadUrl(fileBean.getOssId()));
                    fileBean.setType(CommonUtils.getFileExtension(file.getName()));
                    // For camera photos the display name is the generated storage id, since the
                    // captured file has no user-chosen name.
                    fileBean.setFileName(fileBean.getOssId());
                    fileBean.setFileSize(file.length());
                    // Progress is dismissed in both outcomes; only success sends the comment, and
                    // failure shows a send-failed toast.
                    manager.uploadAttachment(manager.getObjectKey(fileBean.getOssId()), file.getAbsolutePath(), new OssUtils.CompletionCallback() {
                        @Override
                        public void onSuccess() {
                            dismissProgress();
                            sendComment(1, fileBean.getFileName(), fileBean);
                        }

                        @Override
                        public void onFailure() {
                            dismissProgress();
                            showToast(getResources().getString(R.string.send_failed));
                        }
                    });
                }
            });

        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) { //选择照片
            // Only the first selected picture is used even if several come back.
            ArrayList<String> images = data.getStringArrayListExtra("selectImages");
            int isOriginal = data.getIntExtra("isOriginal", 0);
            if (images.size() != 0) {
                File file = new File(images.get(0));
                // isOriginal 0 means the picture is compressed before upload; any other value
                // uploads the file as picked.
                if (isOriginal == 0) {
                    showProgress(getResources().getString(R.string.please_wait), false);
                    //压缩
                    PictureUtils.compressPicture(file.getAbsolutePath(), new PictureUtils.OnFileCompressedListener() {
                        @Override
                        public void onCompressed(File file) {
                            final OssUtils manager = OssUtils.getInstance();
                            final UploadFileBean fileBean = new UploadFileBean();
                            fileBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                            fileBean.setAddress(manager.getDownloadUrl(fileBean.getOssId()));
                            fileBean.setType(CommonUtils.getFileExtension(file.getName()));
                            // Unlike the camera path, the picked file's own name is kept as the
                            // display name.
                            fileBean.setFileName(file.getName());
                            fileBean.setFileSize(file.length());
                            manager.uploadAttachment(manager.getObjectKey(fileBean.getOssId()), file.getAbsolutePath(), new OssUtils.CompletionCallback() {
                                @Override
                                public void onSuccess() {
                                    dismissProgress();
                                    sendComment(1, fileBean.getFileName(), fileBean);
                                }

                                @Override
                                public void onFailure() {
                                    dismissProgress();
                                    showToast(getResources().getString(R.string.send_failed));
                                }
                            });
                        }
                    });
                } else {
                    // The original-size path builds the same upload fields as above but uses the
                    // picked file directly.
                    showProgress(getResources().getString(R.string.please_wait), false);

                    final OssUtils manager = OssUtils.getInstance();
                    final UploadFileBean fileBean = new UploadFileBean();
                    fileBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                    fileBean.setAddress(manager.getDownloadUrl(fileBean.getOssId()));
                    fileBean.setType(CommonUtils.getFileExtension(file.getName()));
                    fileBean.setFileName(file.getName());
                    fileBean.setFileSize(file.length());
                    manager.uploadAttachment(manager.getObjectKey(fileBean.getOssId()), file.getAbsolutePath(), new OssUtils.CompletionCallback() {
                        @Override
                        public void onSuccess() {
                            dismissProgress();
                            sendComment(1, fileBean.getFileName(), fileBean);
                        }

                        @Override
                        public void onFailure() {
                            dismissProgress();
                            showToast(getResources().getString(R.string.send_failed));
                        }
                    });
                }
            }
        } else if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            // Only the first chosen file is used.
            ArrayList<FileBean> beans = (ArrayList<FileBean>) data.getSerializableExtra("files");
            if (beans.size() != 0) {
                FileBean file = beans.get(0);

                // An empty storage id means the file exists only on the device and must be
                // uploaded from its local path first.
                if (TextUtils.isEmpty(file.getOssId())) {
                    // The shorter wait message is used for file uploads.
                    showProgress(getResources().getString(R.string.please_wait_short), false);

                    final OssUtils manager = OssUtils.getInstance();
                    final UploadFileBean fileBean = new UploadFileBean();
                    fileBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getFileName()));
                    fileBean.setAddress(manager.getDownloadUrl(fileBean.getOssId()));
                    fileBean.setType(CommonUtils.getFileExtension(file.getFileName()));
                    fileBean.setFileName(file.getFileName());
                    fileBean.setFileSize(file.getFileSize());
                    manager.uploadAttachment(manager.getObjectKey(fileBean.getOssId()), file.getLocationPath(), new OssUtils.CompletionCallback() {
                        @Override
                        public void onSuccess() {
                            dismissProgress();
                            sendComment(1, fileBean.getFileName(), fileBean);
                        }

                        @Override
                        public void onFailure() {
                            dismissProgress();
                            showToast(getResources().getString(R.string.send_failed));
                        }
                    });
                } else { //已上传的文件直接发送
                    // A file that already has a storage id reuses its id and address, so it is
                    // sent without uploading and without a wait dialog.
                    final UploadFileBean fileBean = new UploadFileBean();
                    fileBean.setOssId(file.getOssId());
                    fileBean.setAddress(file.getAddress());
                    fileBean.setType(CommonUtils.getFileExtension(file.getFileName()));
                    fileBean.setFileName(file.getFileName());
                    fileBean.setFileSize(file.getFileSize());
                    sendComment(1, fileBean.getFileName(), fileBean);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered once and the field cleared, so a repeated call skips the
        // unregister.
        super.onDestroy();
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
            uploadReceiver = null;
        }
    }

    //成员头像列表
    private class MemberGridAdapter extends SingleTypeAdapter<Member> {

        /**
         * Draws a member avatar with its name; it is used both for the notified-member strip and
         * for type 6 fields.
         */
        public MemberGridAdapter(Context context, int layoutId, List<Member> items) {
            super(context, layoutId, items);
        }

        @Override
        public void convert(CommonViewHolder2 holder, Member bean, int position) {
            UserImageView pictureView = (UserImageView) holder.getView(R.id.img_item_member_grid_40);
            TextView nameView = (TextView) holder.getView(R.id.tv_name_item_member_grid_40);

            pictureView.setPlaceholder(R.drawable.sendfile);
            // The placeholder set on this line is the one in effect when the avatar loads.
            pictureView.setPlaceholder(R.drawable.user_1).loadWithThumbnail(LogDetailActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, bean.getPicture())), null);
            nameView.setText(bean.getDisplayname());
        }
    }

    //图片列表
    private class PictureAdapter extends SingleTypeAdapter<LogAttchFile> {

        /**
         * Thumbnails are loaded by the last path segment of each file URL, while the preview
         * opened from the strip uses the full URLs.
         */
        public PictureAdapter(Context context, int layoutId, List<LogAttchFile> items) {
            super(context, layoutId, items);
        }

        @Override
        public void convert(CommonViewHolder2 holder, LogAttchFile bean, int position) {
            NormalImageView pictureView = (NormalImageView) holder.getView(R.id.img_item_picture);
            ImageView deleteView = (ImageView) holder.getView(R.id.img_delete_item_picture);

            pictureView.setPlaceholder(R.drawable.sendfile);
            pictureView.loadWithThumbnail(LogDetailActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, new File(bean.getFileUrl()).getName())), null);
            deleteView.setVisibility(View.GONE);
        }
    }

    //客户标签
    private class ClientTagAdapter extends TagAdapter<CRMClient> {

        /**
         * Each client tag gets a freshly inflated view with its tag name; clicks are handled by
         * the tag listener set in bindLogInfo.
         */
        public ClientTagAdapter(List<CRMClient> items) {
            super(items);
        }

        @Override
        public View getView(FlowLayout parent, int position, CRMClient member) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_select_flow, parent, false);
            TextView textView = view.findViewById(R.id.tv_name_item_select_department);
            textView.setText(member.getTagName());
            return view;
        }
    }
}
