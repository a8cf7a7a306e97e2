/*
 * Lets the user pick a responsible person, cooperators, an optional route and a reason for one
 * work-sheet operation, then hands those choices back to the calling screen as the activity
 * result. The integer "type" extra selects the operation (0 assign, 1 reassign, 2 transfer, 3
 * create and assign, 4 modify cooperators, 5 reopen). That value decides which rows initViews
 * shows, which defaults refreshData loads and which checks the confirm button applies. onCreate
 * must copy the intent extras into fields before initViews and refreshData run, since both read
 * them. Server callbacks post their UI work to the main thread, where they update the shared
 * assignee, appointType, attendItems and linkageSources fields; the click listener, the two picker
 * screens (request codes 31 and 9) and the confirm step then read those fields.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.linkage.LinkagePopup;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.AttendItem;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.resource.WorkSheetRouteNode;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import app.chat.dao.MemberDao;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkSheetAppointActivity extends UcBaseActivity {

    /**
     * Becomes the only entry of excludeMemberIds when the member picker opens, so that person is
     * excluded there. It is set to "" when the extra is missing or empty.
     */
    private String oldAssignee = "";//原负责人

    /**
     * These ids fall back to "" in onCreate when their extras are missing, so the request
     * parameters built from them get an empty string rather than null.
     */
    private String workTemplateId = "";
    private String workSheetId = "";
    private String routeId = "";
    private String clientId = "";
    private String assetId = "";
    /**
     * Holds the chosen route's node ids, root to selected node, joined by
     * CommonUtils.joinWithComma. It stays null until a route is picked, is reset to null by the
     * delete icon, and is returned as the "routePath" extra, so callers can receive null.
     */
    private String routePath; // 本次选中的工单路由

    /**
     * 创建并分派时随请求发送的字段值
     */
    private Map<String, Object> feishuFieldsValues = new HashMap<String, Object>();

    /**
     * Defaults to true when the extra is absent. It controls the required-reason marker in every
     * mode, but confirm only enforces it for transfers (operationType 2).
     */
    private boolean transferMust ;//是否强制要求输入转派原因 转派时会有这个限制

    /**
     * Only read from the "isReassign" extra. When true, onCreate also requires the
     * "appoint_config" extra, because appointConfig is dereferenced right away.
     */
    private boolean reassign;//是否为重新分派
    //重新分派的配置
    private WorkSheetModel.AppointConfig appointConfig;

    /**
     * Forwarded unchanged to the member picker as "isShowPool".
     */
    private boolean canGetSheet;

    /**
     * Comes from the "type" extra and defaults to 0 (assign). Every branch in initViews,
     * refreshData and confirm compares against the values 0 to 5.
     */
    private int operationType; // 工单分派的类型



    /**
     * 当前的分派类型
     * 0：公共池
     * 1：指定个人
     * 2：指定小组
     */
    private int appointType = 0;
    /**
     * Holds the id of the picked person or team. Confirm refuses to finish while this is empty,
     * except in mode 4. An auto-appoint result of pool sets it back to "".
     */
    private String assignee = "";

    /**
     * Holds the current cooperators. They are seeded from the "attendItemList" extra and then
     * replaced by the cooperator picker, by the auto-appoint lookup in mode 3, by a route change,
     * or by the "collaborator" extra in mode 5. Only their ids are returned.
     */
    private ArrayList<AttendItem> attendItems = new ArrayList<AttendItem>();

    /**
     * Appended with the nodes of each route-tree response.
     */
    private List<WorkSheetRouteNode> routeNodes = new ArrayList<WorkSheetRouteNode>();

    /**
     * Built from the route-tree response and given to LinkagePopup. It stays empty until that
     * response arrives, so the popup has nothing to offer before then.
     */
    private List<LinkageSource> linkageSources = new ArrayList<LinkageSource>();
    private List<String> engineerNames = new ArrayList<String>();

    /**
     * Shows or hides the route row. In mode 1 it also decides whether the route tree is fetched at
     * all.
     */
    private boolean needRoute; // 是否要显示路由选择

    /**
     * When true, a marker is shown and confirm refuses to finish with an empty cooperator list.
     * This holds in every mode, including mode 4.
     */
    private boolean attentionRequired;//是否需要强制指定协助人员

    private ImageView deleteRouteIcon;
    private TextView routeView;
    private TextView assigneeView;
    private TextView attendListView;
    private TextView attendMustView;
    private EditText reasonEdit;

    private UserInfo userInfo;

    /**
     * These strings are shown as tappable tags that append themselves to the reason text. They
     * come from the "transferTag" extra, but appointConfig's tags replace them when reassign is
     * set.
     */
    private List<String> transferTags = new ArrayList<>();

    /**
     * Read from the route tree's routeObj and passed to LinkagePopup. It stays 0 when no route
     * tree has been loaded.
     */
    private int needLevel = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 31 is the member picker opened from the assignee row. A missing "type" in its
        // result falls back to 2.
        if (requestCode == 31 && resultCode == RESULT_OK && data != null) { // 选择人员
            appointType = data.getIntExtra("type", 2);
            assignee = data.getStringExtra("");
            String title = data.getStringExtra("title");
            assigneeView.setText(title);
        } else if (requestCode == 9 && resultCode == RESULT_OK && data != null) { // 协助人员选择
            // An empty or missing JSON string leaves the current cooperators untouched. A JSON
            // array with no items clears both the list and its text.
            String attendListJson = data.getStringExtra("attendItemList");
            if (!TextUtils.isEmpty(attendListJson)) {
                List<AttendItem> attendItems = JSON.parseArray(attendListJson, AttendItem.class);
                // Each name is joined with a comma and the trailing comma is dropped. For example,
                // "Ann" and "Bo" build "Ann,Bo," and are shown as "Ann,Bo".
                String attendListStr = "";
                for (AttendItem item : attendItems) {
                    attendListStr += item.getName() + ",";
                }
                attendListView.setText(TextUtils.isEmpty(attendListStr) ? "" : attendListStr.substring(0, attendListStr.length() - 1));
                // 重置协助人列表
                this.attendItems.clear();
                this.attendItems.addAll(attendItems);
            }
        }
    }

    /**
     * The extras must be read first, because initViews reads operationType, reassign,
     * appointConfig, transferTags and attentionRequired. refreshData runs last because its
     * callbacks write to the views that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_appoint);
        // Supplies the account, user id and session id that every request in this screen sends.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        operationType = getIntent().getIntExtra("type", 0);

        oldAssignee = TextUtils.isEmpty(getIntent().getStringExtra("oldAssginee")) ? "" : getIntent().getStringExtra("oldAssginee");

        needRoute = getIntent().getBooleanExtra("isNeedRoute", false);
        canGetSheet = getIntent().getBooleanExtra("canGetSheet", false);

        workTemplateId = TextUtils.isEmpty(getIntent().getStringExtra("workTemplateId")) ? "" : getIntent().getStringExtra("workTemplateId");
        workSheetId = TextUtils.isEmpty(getIntent().getStringExtra("workSheetId")) ? "" : getIntent().getStringExtra("workSheetId");
        routeId = TextUtils.isEmpty(getIntent().getStringExtra("routeId")) ? "" : getIntent().getStringExtra("routeId");
        clientId = TextUtils.isEmpty(getIntent().getStringExtra("clientId")) ? "" : getIntent().getStringExtra("clientId");
        assetId = TextUtils.isEmpty(getIntent().getStringExtra("assetId")) ? "" : getIntent().getStringExtra("assetId");

        attentionRequired = getIntent().getBooleanExtra("isAttentionRequired", false);
        reassign = getIntent().getBooleanExtra("isReassign", false);
        // The TypeReference keeps the generic Map type through fastjson parsing. A null parse
        // result leaves the map empty. The map is only sent in requests for mode 3.
        String feishuFieldsValueMap = TextUtils.isEmpty(getIntent().getStringExtra("feishuFieldsValueMap")) ? "" : getIntent().getStringExtra("feishuFieldsValueMap");
        if (!TextUtils.isEmpty(feishuFieldsValueMap)) {
            Map<String, Object> m = JSON.parseObject(
                    feishuFieldsValueMap,
                    new TypeReference<Map<String, Object>>() {
                    }
            );
            if (m != null) {
                feishuFieldsValues.clear();
                feishuFieldsValues.putAll(m);
            }
        }

        transferMust = getIntent().getBooleanExtra("transferMust",true);

        // Cooperators from the caller are appended to the initially empty list. Mode 0 only
        // displays them, while mode 3 later swaps them for the server's list.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("attendItemList")))
            attendItems.addAll(
                    JSON.parseArray(getIntent().getStringExtra("attendItemList"), AttendItem.class));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("transferTag")))
            transferTags = JSON.parseArray(getIntent().getStringExtra("transferTag"), String.class);

        // In reassign mode the tags come from appointConfig, so any "transferTag" extra read just
        // above is replaced.
        if(reassign){
            appointConfig = (WorkSheetModel.AppointConfig) getIntent().getSerializableExtra("appoint_config");
            transferTags = appointConfig.getReAppoint_remark_tag();
        }

        initViews();
        refreshData();
    }

    /**
     * Searches the tree depth-first for the first node whose _id equals node's _id, and returns
     * null when none matches. When a sibling has no match, its children are searched before moving
     * on. For example, with list [A{B,C}] and a target C: A does not match, the search goes into
     * [B,C], B does not match and has no children, C matches, and C is returned up the chain.
     */
    private WorkSheetRouteNode findRouteNode(List<WorkSheetRouteNode> list,WorkSheetRouteNode node){
        WorkSheetRouteNode node1 = null;

        for(WorkSheetRouteNode n:list){
            if(node.get_id().equals(n.get_id())){
                node1 = n;
            }else{
                if(n.getChildren().size()>0){
                    node1 = findRouteNode(n.getChildren(),node);
                }
            }
            if(node1!=null)
                break;
        }

        return node1;
    }

    /**
     * 按操作类型加载负责人、协助人员和路由数据
     */
    private void refreshData() {
        // 按当前路由查询默认负责人和协助人员
        if (operationType == 0 || operationType == 3) { // 分派 / 创建并分派
            // The progress dialog opened here is dismissed in both the success and the failure
            // callback.
            showProgress(getResources().getString(R.string.Please_Wait1), false);
            RequestParams requestParams = new RequestParams("");
            requestParams.put(ApiKeys.ACTION, "GetAutoAppointAssignee");
            requestParams.put("Account", userInfo.getAccount());
            requestParams.put("User", userInfo.getId());
            requestParams.put("SessionID", userInfo.getMepSessionID());
            requestParams.put(ApiKeys.WORK_TEMPLATE_ID, workTemplateId);
            requestParams.put(ApiKeys.ROUTE_ID, routeId);
            requestParams.put(ApiKeys.CLIENT_ID, clientId);
            requestParams.put(ApiKeys.ASSET_ID, assetId);
            // The extra field values go only with create-and-assign, the only mode that reads them
            // from the intent for this request.
            if(operationType == 3)
                requestParams.put(ApiKeys.FIELDS_VALUE_MAP, feishuFieldsValues);

            WorkOrderApi.getInstance().sendRequest(requestParams, new IndexedCallback<Map<String, Object>>() {
                @Override
                public void onItem(int index, Map<String, Object> result) {
                    // The result handling is posted to the main thread because it changes
                    // TextViews and fields that the click handlers also read.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            String assignee = (String) result.get("assignee");
                            List<AttendItem> attendItems = (List<AttendItem>) result.get("attendItemList");
                            // A currentType of -1 skips the block below, so the existing
                            // appointType, assignee and assignee text stay as they were.
                            int currentType = (int) result.get("currentType");//0:池 1:个人 2:小组
                            String serviceTeamName = (String) result.get("serviceTeamName");

                            if (currentType != -1) {
                                appointType = currentType;
                                if (appointType == 0) {
                                    assigneeView.setText(getResources().getString(R.string.Work_Order_Pool));
                                    WorkSheetAppointActivity.this.assignee = "";
                                } else if (appointType == 1) {
                                    WorkSheetAppointActivity.this.assignee = assignee;
                                    // A person's display name comes from the local MemberDao
                                    // lookup by id. For a team (type 2), the server's
                                    // serviceTeamName is shown instead.
                                    assigneeView.setText(new MemberDao(WorkSheetAppointActivity.this).getMemberById(WorkSheetAppointActivity.this.assignee).getDisplayname());
                                } else if (appointType == 2) {
                                    WorkSheetAppointActivity.this.assignee = assignee;
                                    assigneeView.setText(serviceTeamName);
                                }
                            }
                            // Only mode 3 replaces the cooperators with the auto-appoint list. In
                            // mode 0 the caller's cooperators are kept and only displayed.
                            if (operationType == 3) {
                                // 替换为自动分派设置的协助人员
                                WorkSheetAppointActivity.this.attendItems.clear();
                                WorkSheetAppointActivity.this.attendItems.addAll(attendItems);
                            }
                            // An empty list leaves the cooperator text untouched instead of
                            // blanking it.
                            if (WorkSheetAppointActivity.this.attendItems.size() != 0) {
                                String attendLis = "";
                                for (AttendItem item : WorkSheetAppointActivity.this.attendItems) {
                                    attendLis += item.getName() + ",";
                                }
                                attendListView.setText(TextUtils.isEmpty(attendLis) ? "" : attendLis.substring(0, attendLis.length() - 1));
                            }

                            // A non-empty resignedTip from the server is shown as a toast after
                            // the fields are filled.
                            String resignedTip = (String) result.get("resignedTip");

                            if (!TextUtils.isEmpty(resignedTip)) {
                                showToast(resignedTip);
                            }
                        }
                    });

                }

                @Override
                public void onFailure(int reason, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(message);
                        }
                    });
                }
            });
        } else if (operationType == 1 || operationType == 4) { // 重新分派 / 修改协助人员
            // Modes 1 and 4 make no auto-appoint call. They only display the cooperators passed in
            // by the caller.
            if(attendItems.size()!=0){
                String attendLis = "";
                for(AttendItem item :attendItems){
                    attendLis += item.getName()+",";
                }
                attendListView.setText(TextUtils.isEmpty(attendLis)?"":attendLis.substring(0,attendLis.length()-1));
            }

            // Only reassign with routing enabled fetches the route tree. Mode 4 never does, so its
            // route popup list stays empty.
            if (operationType == 1 && needRoute) {
                // 查询路由树
                showProgress(getResources().getString(R.string.Please_Wait1), false);
                WorkOrderApi.getInstance().queryWorkSheetRouteTree(userInfo.getAccount(), userInfo.getId(), 1, routeId, new IndexedCallback<Map<String, Object>>() {

                    @Override
                    public void onItem(int index, Map<String, Object> result) {
                        List<WorkSheetRouteNode> workSheetRouteNodes = (List<WorkSheetRouteNode>) result.get("workSheetRouteNodes");
                        List<String> engineerList = (List<String>) result.get("engineerList");
                        WorkSheetRouteNode routeObj = (WorkSheetRouteNode) result.get("routeObj");

                        // needLevel is assigned here, outside the posted runnable, while the list
                        // fields below are only changed inside it.
                        needLevel = routeObj.getNeedLevel();

                        List<LinkageSource> sources = new ArrayList<LinkageSource>();

                        List<WorkSheetRouteNode> treeWorkSheetRouteNodes = (List<WorkSheetRouteNode>) result.get("");

                        // Each node from the response is matched by _id against the tree list:
                        // top-level entries first, then findRouteNode into their children. When
                        // the matched tree node has no children, this node's LinkageSource is
                        // built with an empty member list.
                        for(WorkSheetRouteNode n:workSheetRouteNodes){
                            WorkSheetRouteNode n1 = null;
                            for(WorkSheetRouteNode n2 :treeWorkSheetRouteNodes){
                                if(n.get_id().equals(n2.get_id())){
                                    n1 = n2;
                                }else{
                                    if(n2.getChildren().size()>0){
                                        n1 = findRouteNode(n2.getChildren(),n);
                                    }
                                }
                                if(n1!=null)
                                    break;
                            }

                            if(n1!=null){
                                // 匹配到的节点没有子节点时清空其成员
                                if(n1.getChildren().size()==0)
                                    n.setMembers(new ArrayList<>());
                            }

                            // Each node becomes a LinkageSource with the same name, id, members
                            // and root flag. Filtering and selection are both set to 0.
                            LinkageSource source = new LinkageSource();
                            source.setName(n.getNodeName());
                            source.set_id(n.get_id());
                            source.setMemberList(n.getMembers());
                            source.setIsRoot(n.getIsRoot());
                            source.setFilterEnable(0);
                            source.setSelectEnable(0);
                            sources.add(source);
                        }

                        // Runs over the whole list before it is handed to the main thread.
                        CommonUtils.fillLinkagePaths(sources);

                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                WorkSheetAppointActivity.this.routeNodes.addAll(workSheetRouteNodes);
                                WorkSheetAppointActivity.this.engineerNames.addAll(engineerList);

                                // Clearing first makes the newest response replace any earlier
                                // sources instead of adding to them.
                                linkageSources.clear();
                                linkageSources.addAll(sources);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int reason, String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(getResources().getString(R.string.Query_Work_Order_Routing_Failed));
                            }
                        });
                    }
                });
            }
        } else if (operationType == 2) { //转派 查询路由树
            // Transfer loads the same route tree as reassign. Here the node members are passed
            // through without the matching and pruning step, and the cooperators are displayed
            // only after the tree arrives.
            showProgress(getResources().getString(R.string.Please_Wait1), false);
            WorkOrderApi.getInstance().queryWorkSheetRouteTree(userInfo.getAccount(), userInfo.getId(), 1, routeId, new IndexedCallback<Map<String, Object>>() {

                @Override
                public void onItem(int index, Map<String, Object> result) {
                    List<WorkSheetRouteNode> workSheetRouteNodes = (List<WorkSheetRouteNode>) result.get("workSheetRouteNodes");
                    List<String> engineerNames = (List<String>) result.get("engineerList");
                    WorkSheetRouteNode routeObj = (WorkSheetRouteNode) result.get("routeObj");

                    needLevel = routeObj.getNeedLevel();
                    List<LinkageSource> sources = new ArrayList<LinkageSource>();
                    for (WorkSheetRouteNode node : workSheetRouteNodes) {
                        LinkageSource source = new LinkageSource();
                        source.setName(node.getNodeName());
                        source.set_id(node.get_id());
                        source.setMemberList(node.getMembers());
                        source.setIsRoot(node.getIsRoot());
                        source.setFilterEnable(0);
                        source.setSelectEnable(0);

                        sources.add(source);
                    }

                    CommonUtils.fillLinkagePaths(sources);

                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            WorkSheetAppointActivity.this.routeNodes.addAll(workSheetRouteNodes);
                            WorkSheetAppointActivity.this.engineerNames.addAll(engineerNames);

                            linkageSources.clear();
                            linkageSources.addAll(sources);

                            if (attendItems.size() != 0) {
                                String attendLis = "";
                                for (AttendItem item : attendItems) {
                                    attendLis += item.getName() + ",";
                                }
                                attendListView.setText(TextUtils.isEmpty(attendLis) ? "" : attendLis.substring(0, attendLis.length() - 1));
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int reason, String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(getResources().getString(R.string.Query_Work_Order_Routing_Failed));
                        }
                    });
                }
            });
        } else if (operationType == 5){
            //重启工单：负责人和协助人员由调用方传入
            assignee=getIntent().getStringExtra("assignee");
            // Mode 5 replaces the attendItems list object with the parsed "collaborator" array
            // instead of adding to it. The assignee comes straight from the "assignee" extra.
            attendItems= (ArrayList<AttendItem>) JSON.parseArray(getIntent().getStringExtra("collaborator"),AttendItem.class);
            assigneeView.setText(new MemberDao(this).getMemberById(assignee).getDisplayname());

            if(attendItems.size()!=0){
                String attendLis = "";
                for(AttendItem item :attendItems){
                    attendLis += item.getName()+",";
                }
                attendListView.setText(TextUtils.isEmpty(attendLis)?"":attendLis.substring(0,attendLis.length()-1));
            }
        }

    }

    private void initViews() {
        LinearLayout mainLayout = findViewById(R.id.ll_worksheet_appoint);
        // Applies the watermark to the screen's root layout.
        WatermarkDrawable.applyWatermark(mainLayout);

        View publicTitle = findViewById(R.id.publicTitle);
        TextView titleView = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout backView = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        // The title follows operationType. Mode 0 with reassign set overwrites the assign title
        // with the reassign-again title.
        if (operationType == 0) { // 分派
            titleView.setText(getResources().getString(R.string.Assign));
            if(reassign)
                titleView.setText(getResources().getString(R.string.Reassign_Again));
        } else if (operationType == 1) { // 重新分派
            titleView.setText(getResources().getString(R.string.Reassign));
        } else if (operationType == 2) { // 转派
            titleView.setText(getResources().getString(R.string.Transfer));
        } else if (operationType == 3) { // 创建并分派
            titleView.setText(getResources().getString(R.string.Create_and_Assign));
        } else if (operationType == 4) {
            titleView.setText(getResources().getString(R.string.Modify_Cooperators));
        }else if (operationType == 5) {
            titleView.setText(getResources().getString(R.string.reopen));
        }

        backView.setVisibility(View.VISIBLE);

        LinearLayout routeLayout = (LinearLayout) findViewById(R.id.ll_worksheetRoute_WorkSheetAppointActivity);
        routeView = (TextView) findViewById(R.id.tv_worksheetRoute_WorkSheetAppointActivity);
        deleteRouteIcon = (ImageView) findViewById(R.id.img_delete_WorkSheetAppointActivity);
        LinearLayout assigneeLayout = (LinearLayout) findViewById(R.id.ll_assignee_WorkSheetAppointActivity);
        LinearLayout attendListLayOut = (LinearLayout) findViewById(R.id.ll_attendList_WorkSheetAppointActivity);
        assigneeView = (TextView) findViewById(R.id.tv_assignee_WorkSheetAppointActivity);
        attendListView = (TextView) findViewById(R.id.tv_attendList_WorkSheetAppointActivity);

        LinearLayout reasonLayout = (LinearLayout) findViewById(R.id.ll_transferReason_WorkSheetAppointActivity);
        ImageView mustReasonView = (ImageView) findViewById(R.id.img_must_reason_WorkSheetAppointActivity);
        reasonEdit = (EditText) findViewById(R.id.et_transferReason_WorkSheetAppointActivity);
        Button confirmView = (Button) findViewById(R.id.bt_comfirm_WorkSheetAppointActivity);
        TextView reason_text = (TextView) findViewById(R.id.tv_reason_text);
        attendMustView = (TextView) findViewById(R.id.tv_attend_must);
        if(attentionRequired){
            attendMustView.setVisibility(View.VISIBLE);
        }

        // The tag row exists only for transfer and for reassign-again. The flexbox manager lays
        // tags left to right and wraps them onto new lines.
        if(operationType == 2 || (operationType == 0 && reassign)){
            RecyclerView recyclerView = (RecyclerView)findViewById(R.id.gridview);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            recyclerView.setLayoutManager(layoutManager);

            TagLabelAdapter tagAdapter = new TagLabelAdapter(getApplicationContext(),
                    R.layout.tag_label_item,transferTags);

            recyclerView.setAdapter(tagAdapter);
            tagAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tapped tag is appended directly to the trimmed reason, with no
                    // separator. For example, a reason of "late " and a tag of "Urgent" become
                    // "lateUrgent".
                    String reason = reasonEdit.getText().toString().trim()+transferTags.get(position);
                    reasonEdit.setText(reason);
                }

            });
        }

        // The visibility settings below are order-dependent. Reassign later forces the reason row
        // visible, and mode 4 runs after that, hiding the route, assignee and reason rows
        // regardless of the earlier settings.
        routeLayout.setVisibility(needRoute ? View.VISIBLE : View.GONE);
        //转派和重启工单时显示原因输入
        reasonLayout.setVisibility(operationType==2||operationType==5?View.VISIBLE:View.GONE);
        // INVISIBLE keeps the marker's space, so the reason label does not shift when the marker
        // is hidden.
        mustReasonView.setVisibility(transferMust?View.VISIBLE:View.INVISIBLE);


        if(reassign){
            reasonLayout.setVisibility(View.VISIBLE);
            reason_text.setText(getResources().getString(R.string.Reassign_Again));
            // The reason is marked as required only when appointConfig demands it. The
            // transferMust setting above may already have shown the marker.
            if(appointConfig.isReAppoint_remark_must()){
                mustReasonView.setVisibility(View.VISIBLE);
            }
            reasonEdit.setHint(getResources().getString(R.string.Please_Enter_Reassignment_Reason));
        }

        //修改协助人员的场景
        if(operationType==4){
            routeLayout.setVisibility(View.GONE);
            assigneeLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.GONE);
        }
        //重启工单的场景
        if(operationType==5){
            // Mode 5 relabels the reason field, and confirm requires a non-empty reason in this
            // mode.
            reason_text.setText(getResources().getString(R.string.restart_reason));
            reasonEdit.setHint(getResources().getString(R.string.please_enter)+" "+getResources().getString(R.string.restart_reason));

        }


        // One listener serves all six clickable views and tells them apart by view id in onClick.
        AppointClickListener appointClickListener = new AppointClickListener();
        routeLayout.setOnClickListener(appointClickListener);
        deleteRouteIcon.setOnClickListener(appointClickListener);
        backView.setOnClickListener(appointClickListener);
        assigneeLayout.setOnClickListener(appointClickListener);
        attendListLayOut.setOnClickListener(appointClickListener);
        confirmView.setOnClickListener(appointClickListener);
    }

    private class AppointClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.ll_worksheetRoute_WorkSheetAppointActivity) { // 路由选择
                // The popup offers linkageSources as loaded so far, with an empty initial
                // selection and the needLevel taken from the route tree.
                LinkagePopup popup = new LinkagePopup(WorkSheetAppointActivity.this, getResources().getString(R.string.Select_Routing), linkageSources,
                        new ArrayList<>(), needLevel, true, new LinkagePopup.SelectCallback() {
                    @Override
                    public void onSelected(List<LinkageSource> sources) {
                        // The selected nodes are joined into a display path and an id path. For
                        // example, nodes "North" and "Depot" show "North/Depot", and their two ids
                        // are joined into routePath.
                        String route = "";

                        List<String> routeIds = new ArrayList<>();
                        for (LinkageSource source : sources) {
                            route += source.getName() + "/";
                            routeIds.add(source.get_id());
                        }
                        routeView.setText(TextUtils.isEmpty(route) ? "" : route.substring(0, route.length() - 1));

                        routePath = CommonUtils.joinWithComma(routeIds);

                        deleteRouteIcon.setVisibility(TextUtils.isEmpty(route) ? View.GONE : View.VISIBLE);
                        // A new route drops the previous assignee, type and cooperators before the
                        // lookup, so picks made for another route cannot carry over. The fields
                        // stay cleared if the lookup fails or nothing was selected.
                        assignee = "";
                        appointType = 0;
                        attendItems.clear();
                        assigneeView.setText("");
                        attendListView.setText("");

                        if (sources.size() != 0){
                            // The last selected node is the deepest one, and its id is the route
                            // id sent to the auto-appoint lookup.
                            LinkageSource selectInfo = sources.get(sources.size() - 1);

                            showProgress(getResources().getString(R.string.Please_Wait1), false);
                            RequestParams requestParams = new RequestParams("");
                            requestParams.put(ApiKeys.ACTION, "GetAutoAppointAssignee");
                            requestParams.put("Account", userInfo.getAccount());
                            requestParams.put("User", userInfo.getId());
                            requestParams.put("SessionID", userInfo.getMepSessionID());
                            requestParams.put(ApiKeys.WORK_TEMPLATE_ID, workTemplateId);
                            requestParams.put(ApiKeys.ROUTE_ID, selectInfo.get_id());
                            requestParams.put(ApiKeys.CLIENT_ID, clientId);
                            requestParams.put(ApiKeys.ASSET_ID, assetId);
                            if(operationType==3)
                                requestParams.put(ApiKeys.FIELDS_VALUE_MAP, feishuFieldsValues);

                            WorkOrderApi.getInstance().sendRequest(requestParams, new IndexedCallback<Map<String, Object>>() {
                                @Override
                                public void onItem(int index, Map<String, Object> result) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            String assignee = (String) result.get("assignee");
                                            List<AttendItem> attendItems = (List<AttendItem>) result.get("attendItemList");
                                            // As at startup, a currentType of -1 leaves the
                                            // just-cleared assignee and type unchanged.
                                            int currentType = (int) result.get("currentType");
                                            String serviceTeamName = (String) result.get("serviceTeamName");

                                            if (currentType != -1) {
                                                appointType = currentType;
                                                if (appointType == 0) {
                                                    assigneeView.setText(getResources().getString(R.string.Work_Order_Pool));
                                                    WorkSheetAppointActivity.this.assignee = "";
                                                } else if (appointType == 1) {
                                                    WorkSheetAppointActivity.this.assignee = assignee;
                                                    assigneeView.setText(new MemberDao(WorkSheetAppointActivity.this).getMemberById(WorkSheetAppointActivity.this.assignee).getDisplayname());
                                                } else if (appointType == 2) {
                                                    WorkSheetAppointActivity.this.assignee = assignee;
                                                    assigneeView.setText(serviceTeamName);
                                                }
                                            }

                                            // The server's cooperators go into the list cleared
                                            // above in every mode, not only in mode 3.
                                            WorkSheetAppointActivity.this.attendItems.addAll(attendItems);

                                            if (WorkSheetAppointActivity.this.attendItems.size() != 0) {
                                                String attendLis = "";
                                                for (AttendItem item : WorkSheetAppointActivity.this.attendItems) {
                                                    attendLis += item.getName() + ",";
                                                }
                                                attendListView.setText(TextUtils.isEmpty(attendLis) ? "" : attendLis.substring(0, attendLis.length() - 1));
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onFailure(int reason, final String message) {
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
                    }
                });
                popup.showAsDropDown(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else if (id == R.id.img_delete_WorkSheetAppointActivity) {
                // Removing the route clears only the route text and routePath. The assignee and
                // cooperators chosen for that route stay.
                routeView.setText("");
                routePath = null;
                deleteRouteIcon.setVisibility(View.GONE);
            } else if (id == R.id.ll_assignee_WorkSheetAppointActivity) { // 负责人指定
                // The previous assignee is excluded from the picker, and the sheet id is sent only
                // when one was passed in.
                ArrayList<String> excludeMemberIds = new ArrayList<String>();
                excludeMemberIds.add(oldAssignee);
                ArrayList<String> sheetIds = new ArrayList<>();
                if (!TextUtils.isEmpty(workSheetId)) {
                    sheetIds.add(workSheetId);
                }
                // operationType maps to the picker's "range" value: 0 to 2, 1 to 3, 2 to 1 and 3
                // to 4. Modes 4 and 5 keep 0. The result returns through request code 31.
                int type = 0;
                if (operationType == 0) {
                    type = 2;
                } else if (operationType == 1) {
                    type = 3;
                } else if (operationType == 2) {
                    type = 1;
                } else if (operationType == 3) {
                    type = 4;
                }
                startActivityForResult(new Intent(WorkSheetAppointActivity.this, AppointSelectMemberActivity.class)
                        .putExtra("title", getResources().getString(R.string.Select_Responsible_Person))
                        .putExtra("workTemplateId", workTemplateId)
                        .putExtra("isShowPool", canGetSheet)
                        .putExtra("excludeMemberIds", excludeMemberIds)
                        .putExtra("range", type)
                        .putExtra("sheetIds", sheetIds), 31);
            } else if (id == R.id.ll_attendList_WorkSheetAppointActivity) {
                // The current cooperators are sent as JSON so the picker starts from them. The
                // result returns through request code 9.
                startActivityForResult(new Intent(WorkSheetAppointActivity.this, WorkSheetAttendListSelectActivity.class)
                        .putExtra("attendItemList", JSON.toJSONString(attendItems)), 9);
            } else if (id == R.id.bt_comfirm_WorkSheetAppointActivity) {
                // The checks run in order: assignee, transfer reason when transferMust is set,
                // reassign reason when the config requires it, reopen reason, then cooperators.
                // The first check that fails shows a toast and returns without setting a result.
                if(operationType!=4){
                    //未指定负责人时提示
                    if (TextUtils.isEmpty(assignee)) {
                        showToast(getResources().getString(R.string.Please_Select_Responsible_Person));
                        return;
                    }
                    // The reason is trimmed, so whitespace-only input counts as empty for every
                    // reason check. The trimmed text is what gets returned.
                    String reason = reasonEdit.getText().toString().trim();
                    if (operationType == 2 && transferMust && TextUtils.isEmpty(reason)) {
                        showToast(getResources().getString(R.string.Please_Enter_Transfer_Reason));
                        return;
                    }
                    if(reassign&&appointConfig.isReAppoint_remark_must() && TextUtils.isEmpty(reason)){
                        showToast(getResources().getString(R.string.Please_Enter_Reassignment_Reason));
                        return;
                    }
                    if(operationType==5&&TextUtils.isEmpty(reason)){
                        showToast(getResources().getString(R.string.please_enter)+getResources().getString(R.string.restart_reason));
                        return;
                    }
                    if(attentionRequired){
                        if(attendItems.size()==0){
                            showToast(getResources().getString(R.string.please_select)+getResources().getString(R.string.Cooperators));
                            return;
                        }
                    }


                    // Only the cooperator ids are returned, in list order. The result carries the
                    // assignee, appointType, operationType, the reason and routePath, which may be
                    // null.
                    ArrayList<String> attendList = new ArrayList<>();
                    Iterator<AttendItem> iterator = attendItems.iterator();
                    while (iterator.hasNext()) {
                        AttendItem item = iterator.next();
                        attendList.add(item.get_id());
                    }
                    //返回当前所有协助人员的id

                    setResult(RESULT_OK, new Intent()
                            .putExtra("assignee", assignee)
                            .putExtra("appointType", appointType)
                            .putExtra("attendList", attendList)
                            .putExtra("type", operationType)
                            .putExtra("reason", reason)
                            .putExtra("routePath", routePath));
                }else{
                    //修改协助人员的返回

                    if(attentionRequired){
                        // Modify-cooperators mode still enforces the required-cooperator rule, but
                        // it skips every assignee and reason check.
                        if(attendItems.size()==0){
                            showToast(getResources().getString(R.string.please_select)+getResources().getString(R.string.Cooperators));
                            return;
                        }
                    }

                    // Mode 4 returns just the cooperator ids and the operation type.
                    ArrayList<String> attendList = new ArrayList<>();
                    Iterator<AttendItem> iterator = attendItems.iterator();
                    while (iterator.hasNext()) {
                        AttendItem item = iterator.next();
                        attendList.add(item.get_id());
                    }
                    //返回当前所有协助人员的id

                    setResult(RESULT_OK, new Intent()
                            .putExtra("attendList", attendList)
                            .putExtra("type", operationType));
                }
                // Only reached after a result has been set, because each failed check returns
                // earlier.
                finish();
            }
        }
    }

    /**
     * Binds each tag string to the item_label view of the tag layout. Clicks are handled through
     * the listener set in initViews.
     */
    private class TagLabelAdapter extends SingleTypeAdapter<String> {

        public TagLabelAdapter(Context context, int fieldId, List<String> items) {

            super(context, fieldId, items);

        }

        @Override
        public void convert(CommonViewHolder2 holder2, String item, int position) {
            // Each tag's text is drawn in the blue color resource.
            TextView textView = (TextView) holder2.getView(R.id.item_label);
            textView.setText(item);
            textView.setTextColor(CommonUtils.getColor(R.color.blue));
        }

    }

}
