/*
 * Shows one inventory bill, loaded by the id passed in the intent, and lets the user act on it.
 * initData fills in the user and bill id, binds the views and starts loadDetails. The server reply
 * fills sparePartBills and the batch and approval flags, then bindDetails shows or hides rows by
 * receipt type "1" to "6" and fills the part list, totals, attachments, history and the action
 * buttons. Each button leads, mostly through a dialog, to submitBillAction with a numeric action
 * code; on success it broadcasts "update_sparepartbills_state" and closes the screen. Comments
 * load only when their tab is opened, and the edit, batch and comment screens report back through
 * onActivityResult with request codes 72, 79 and 94.
 */
package com.telbetia.android.holly.uc.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.inventory.InventoryBillCommentActivity;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.common.CommonTextItem;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.ButtonItem;
import com.telbetia.android.resource.InventoryBillsComment;
import com.telbetia.android.resource.InventoryBillsHistoryProcess;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SparePartBatch;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.SparePartField;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单据详情
 */
public class InventoryBillsDetailsActivity extends UcBaseActivity {
    /**
     * Taken from the application object in initData. Its account, id and session id are passed to
     * every WorkOrderApi call on this screen.
     */
    private UserInfo userInfo;
    /**
     * Stays null until the first detail load succeeds. Every click listener, adapter and
     * onActivityResult branch reads it, so they all depend on the details having loaded first.
     */
    private SparePartBills sparePartBills;

    /**
     * Replaced in initData by the "sparePartBillsId" intent extra. It is sent with the detail,
     * comment and state-change requests and passed to the comment screen.
     */
    private String receiptId = "";
    /**
     * Set from the "needPiCi" entry of the detail reply. It decides whether the batch button shows
     * on each part row and whether submitBillAction checks batch totals for action codes 1 and 4.
     */
    private boolean needBatchNo;//是否需要配件批次
    /**
     * Read only in the type "3" branch of bindDetails, where it shows or hides the approval row.
     */
    private boolean allotVerifyNode;//调拨是否需要审核
    /**
     * Read only in the type "2" branch of bindDetails, where it shows or hides the approval row.
     */
    private boolean outVerifyNode;//出库是否需要审核
    private List<SparePartField> spareFields = new ArrayList<>();

    /**
     * Stays null until the first successful comment load, which builds a new adapter each time.
     * onActivityResult checks it before adding comments returned from the comment screen.
     */
    private CommentAdapter commentAdapter;
    /**
     * Backs the button grid. ButtonItemClickListener looks up the tapped item by grid position, so
     * this list and the adapter must keep the same order.
     */
    private List<ButtonItem> buttons;
    /**
     * Null means comments have not been loaded yet, or the last load failed. Once loaded, the same
     * list object belongs to commentAdapter, so changes to it need notifyDataSetChanged to show.
     */
    private List<InventoryBillsComment> comments;

    /**
     * These rows are found once in initViews. bindDetails sets their text, sometimes their title,
     * and their visibility on every detail load.
     */
    private CommonTextItem createMemberItem;//创建人
    private CommonTextItem createDateItem;//创建日期
    private CommonTextItem typeItem;//单据类型
    private CommonTextItem billNoItem;//单据号
    private CommonTextItem billStateItem;//单据状态
    /**
     * Its title changes between supplier and customer by receipt type. A tap on it opens CRM
     * client details through InventoryBillsClickListener.
     */
    private CommonTextItem clientItem;//合作单位
    private CommonTextItem assigneeItem;//经手人
    private CommonTextItem moneyDateItem;//应收款日期
    private CommonTextItem billTypeItem;//票据类型
    private CommonTextItem moneyItem;//应收款
    private CommonTextItem transportTypeItem;//运输方式
    private CommonTextItem transportMoneyItem;//运输费用
    private CommonTextItem receiptLocationItem;//收货地址
    private CommonTextItem outStoreItem;//出库仓
    private CommonTextItem allotTypeItem;//调拨方式
    private CommonTextItem inStoreItem;//入库仓
    private CommonTextItem personStoreItem;//个人仓
    private CommonTextItem contractItem;//关联合同
    /**
     * Unlike the rows above, bindDetails does not reset this row to visible; only the type "2" and
     * "3" branches set its visibility.
     */
    private CommonTextItem approvalItem;//流程审批
    /**
     * Only the type "2" branch sets this row, to visible, joining the followers' names with
     * commas.
     */
    private CommonTextItem lookItem;//关注人
    /**
     * A tap on a part opens PartDetailsActivity with the part copied into a SparePartStore.
     */
    private MyListView partListView;//配件列表
    /**
     * Written by updateTotals with the total quantity and total amount, or "****" in place of the
     * amount.
     */
    private TextView partPromptText;//产品总数量、产品总金额

    /**
     * Hidden together with fileLayout when the bill has no attachments.
     */
    private MyListView fileListView;//附件列表

    private CommonTextItem remarkItem;//备注

    /**
     * The history tab's list, filled by HistoryAdapter from the detail reply.
     */
    private MyListView historyListView;//历史

    /**
     * The text and indicator of each tab are switched together in InventoryBillsClickListener, so
     * only one of the two lists is visible after a tab tap.
     */
    private TextView historyTabText;
    private TextView commentTabText;
    private View historyTabIndicator;
    private View commentTabIndicator;

    /**
     * Gets a fresh CommentAdapter after each successful comment load.
     */
    private MyListView commentListView;
    /**
     * bindDetails sets the column count to the number of buttons, so all of them sit in one row.
     */
    private GridView buttonGrid;
    /**
     * Wraps the attachment section and is hidden when the file list is empty.
     */
    private LinearLayout fileLayout;

    /**
     * The order matters: userInfo and receiptId must be set before loadDetails sends them, the
     * views must be bound before the reply is written into them, and buttons must exist before
     * bindDetails clears it.
     */
    private void initData() {
        // The application context is cast to UCApplication to reach the logged-in user.
        userInfo = ((UCApplication) (UCApplication.getAppContext())).getUserInfo();
        receiptId = getIntent().getStringExtra("sparePartBillsId");

        buttons = new ArrayList<>();
        initViews();

        // The request is asynchronous, so the rows stay empty until the reply arrives.
        loadDetails();
    }

    /**
     * Also called again after the edit screen returns RESULT_OK (request 72). The new reply then
     * runs bindDetails again on the same views.
     */
    private void loadDetails() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryPartRecordInfo(userInfo.getAccount(), userInfo.getId(),
                userInfo.getMepSessionID(), receiptId, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, final Map<String, Object> data) {
                        // The results are applied through runOnMainThread because bindDetails
                        // changes views.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The map must hold these keys. A missing Boolean entry would
                                // throw while unboxing, and a missing list would fail later in
                                // bindDetails.
                                sparePartBills = (SparePartBills) data.get("sparePartBills");
                                needBatchNo = (Boolean) data.get("needPiCi");
                                allotVerifyNode = (Boolean) data.get("allot_verify_node");
                                outVerifyNode = (Boolean) data.get("out_verify_node");
                                spareFields = (List<SparePartField>) data.get("spareFields");
                                // The button codes and history list are handed straight to
                                // bindDetails and not kept in fields.
                                List<String> buttonList = (List<String>) data.get("buttonList");
                                List<InventoryBillsHistoryProcess> updateHistroyList = (List<InventoryBillsHistoryProcess>) data.get("updateHistroyList");
                                // The progress dialog is dismissed only after the views have been
                                // filled.
                                bindDetails(buttonList, updateHistroyList);
                                dismissProgress();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int errorCode, final String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showChoiceDialog(getResources().getString(R.string.hint), error, getResources().getString(R.string.logout_), "",
                                        1, new DialogHelper.ConfirmListener() {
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


    /**
     * Must run after setContentView, because every view is looked up in the inflated layout. One
     * listener instance serves the back button, the client and contract rows, and both tabs.
     */
    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.document_details));
        LinearLayout backView = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        // The back area is made visible here, and its click finishes the activity.
        backView.setVisibility(View.VISIBLE);


        // The rows are kept in fields so that bindDetails can refill them each time the details
        // reload.
        createMemberItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_createMember_InventoryBillsDetailsActivity);//创建人
        createDateItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_createDate_InventoryBillsDetailsActivity);//创建日期
        typeItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_type_InventoryBillsDetailsActivity);//单据类型
        billNoItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_billNo_InventoryBillsDetailsActivity);//单据号
        billStateItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_billState_InventoryBillsDetailsActivity);//单据状态
        clientItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_client_InventoryBillsDetailsActivity);//合作单位
        assigneeItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_assginee_InventoryBillsDetailsActivity);//经手人
        moneyDateItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_MoneyDate_InventoryBillsDetailsActivity);//应付款日期
        billTypeItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_billType_InventoryBillsDetailsActivity);//票据类型
        moneyItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_money_InventoryBillsDetailsActivity);//应付款
        transportTypeItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_transportType_InventoryBillsDetailsActivity);//运输方式
        transportMoneyItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_transportMoney_InventoryBillsDetailsActivity);//运输费用
        receiptLocationItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_receiptLocation_InventoryBillsDetailsActivity);//收货地址
        outStoreItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_outStore_InventoryBillsDetailsActivity);//出库仓（寄件仓）
        allotTypeItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_allotType_InventoryBillsDetailsActivity);//调拨方式
        inStoreItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_inStore_InventoryBillsDetailsActivity);//入库仓(收件仓)
        personStoreItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_personStore_InventoryBillsDetailsActivity);//个人仓
        contractItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_contract_InventoryBillsDetailsActivity);//关联合同
        approvalItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_approval_InventoryBillsDetailsActivity);//流程审批
        lookItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_look_InventoryBillsDetailsActivity);//关注人
        partListView = (MyListView) findViewById(R.id.MyListView_part_InventoryBillsDetailsActivity);//配件列表
        partPromptText = (TextView) findViewById(R.id.tv_partPrompty_InventoryBillsDetailsActivity);//产品数量、金额

        // The section wrapper and the list inside it are hidden or shown together in bindDetails.
        fileLayout = (LinearLayout) findViewById(R.id.ll_file_InventoryBillsDetailsActivity);
        fileListView = (MyListView) findViewById(R.id.MyListView_file_InventoryBillsDetailsActivity);//附件列表

        remarkItem = (CommonTextItem) findViewById(R.id.mCommonTextItem_remark_InventoryBillsDetailsActivity);//备注

        // The tab containers are locals because they are needed only to attach the click listener.
        RelativeLayout historyTagView = (RelativeLayout) findViewById(R.id.rl_history_select_InventoryBillsDetailsActivity);//历史
        historyTabText = (TextView) findViewById(R.id.tv_history_select_InventoryBillsDetailsActivity);
        historyTabIndicator = findViewById(R.id.view_history_select_InventoryBillsDetailsActivity);

        RelativeLayout commentTagView = (RelativeLayout) findViewById(R.id.rl_comment_select_InventoryBillsDetailsActivity);//评论
        commentTabText = (TextView) findViewById(R.id.tv_comment_select_InventoryBillsDetailsActivity);
        commentTabIndicator = findViewById(R.id.view_comment_select_InventoryBillsDetailsActivity);


        historyListView = (MyListView) findViewById(R.id.mListView_history_InventoryBillsDetailsActivity);//历史
        commentListView = (MyListView) findViewById(R.id.mListView_comment_InventoryBillsDetailsActivity);//评论

        buttonGrid = (GridView) findViewById(R.id.mGridView_bt_inventoryBillsDetailsActivity);

        // InventoryBillsClickListener dispatches on view id, so only these five views reach its
        // cases.
        InventoryBillsClickListener clickListener = new InventoryBillsClickListener();
        backView.setOnClickListener(clickListener);
        // The client row gets the listener for every receipt type, but bindDetails hides it for
        // types "3" to "6".
        clientItem.setOnClickListener(clickListener);
        contractItem.setOnClickListener(clickListener);
        historyTagView.setOnClickListener(clickListener);
        commentTagView.setOnClickListener(clickListener);
    }

    /**
     * The caller must set comments to a non-null list first, which the comment-tab handler does.
     * On success the list is refilled in place and a new adapter wraps it; on failure comments
     * goes back to null and a toast reports it.
     */
    private void loadComments() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryReceiptInfoComment(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), receiptId, new IndexedCallback<List<InventoryBillsComment>>() {
            @Override
            public void onItem(int index, final List<InventoryBillsComment> inventoryBillsComments) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling keeps the list object that onActivityResult later
                        // prepends to.
                        comments.clear();
                        comments.addAll(inventoryBillsComments);
                        // A new adapter is made on each successful load instead of notifying an
                        // old one.
                        commentAdapter = new CommentAdapter(InventoryBillsDetailsActivity.this, comments, R.layout.item_inventory_bills_comment);
                        commentListView.setAdapter(commentAdapter);
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String error) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        comments = null;
                        dismissProgress();
                        showToast(getResources().getString(R.string.comment_query_failed));
                    }
                });
            }
        });
    }

    //操作类型：1通过 2驳回/拒绝 3撤回 4确认/拒绝 7审核
    //类型1、4且需要批次时，校验批次数量并提交配件列表
    private void submitBillAction(final int type, String rejectionReason) {
        // Sends the action code and reason for receiptId. Callers use 1 for pass and complete, 2
        // for reject and refuse, 3 for recall, 4 for confirm and 7 for approve. The part list is
        // sent only when the batch check below runs; otherwise null goes to the server. On success
        // the server's message is shown, a broadcast goes out and the screen closes; on failure
        // the error is shown and the screen stays open so the action can be tried again.
        List<BillsSparePart> billsSpareParts = new ArrayList<>();
        // Only pass (1) and confirm (4) check batches, and only when the bill needs them. Every
        // part's batch quantities must add up exactly to the part quantity. For example, a part of
        // 5 with batches of 2 and 3 passes, but batches of 2 and 2 stop the whole submit with a
        // toast naming that part. The batch quantities are summed with add, so decimal batches
        // such as 0.1 and 0.2 match a part quantity of 0.3.
        if ((type == 1 || type == 4) && needBatchNo) {
            // An empty part list passes the check and sends an empty list. Each part's batch list
            // must not be null for the inner loop.
            for (BillsSparePart sparePart : sparePartBills.getPartList()) {
                //配件的数量
                double sparePartNum = sparePart.getNum();
                //配件批次的数量和
                double sparePartPCNum = 0;
                for (SparePartBatch sparePartBatch : sparePart.getPiCiList()) {
                    sparePartPCNum = CommonUtils.add(sparePartPCNum, sparePartBatch.getNum());
                }
                if (sparePartNum != sparePartPCNum) {
                    showToast(getResources().getString(R.string.correct_setup) + sparePart.getPartName()+getResources().getString(R.string.product_batch));
                    return;
                }
            }
            // The parts go out with their current batch lists, including batches edited in
            // SparePartBatchEditActivity. onActivityResult (request 79) keeps those edits only in
            // memory, so this is how they reach the server.
            billsSpareParts.addAll(sparePartBills.getPartList());
        } else {
            // Codes 2, 3 and 7, and codes 1 and 4 without batches, send no part list at all.
            billsSpareParts = null;
        }

        showProgress(getResources().getString(R.string.please_wait), false);
        // The reason is sent as typed. Recall, approve and complete pass an empty string.
        WorkOrderApi.getInstance().updatePartRecordState(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), receiptId, billsSpareParts, type, rejectionReason, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, final String string) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The text shown is the string returned by the server, not a local
                        // resource.
                        CommonUtils.showShortToast(string);
                        // Any receiver registered for this action string is told the bill state
                        // changed.
                        sendBroadcast(new Intent("update_sparepartbills_state"));
                        // The screen closes rather than reloading, so the new state is seen only
                        // wherever the broadcast is handled.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String error) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The error is shown as a toast and the screen stays open for another try.
                        showToast(error);
                    }
                });
            }
        });
    }

    /**
     * Adds up each part's quantity and price times quantity. For example, parts of 2 at 10.5 and 3
     * at 4 give a quantity of 5.0 and an amount of 21 + 12 = 33, which is passed to
     * formatTwoDecimals.
     */
    private void updateTotals(List<BillsSparePart> partList) {
        //产品总件数/产品总金额
        double allNum = 0;
        double allPrice = 0;
        // A single hidden-price part in a type "3" to "6" bill masks the whole amount. Its price
        // is still added into allPrice, and only the display is masked.
        boolean hidePrice = false;
        for (BillsSparePart billsSparePart : partList) {
            //类型3~6中有产品隐藏单价时，总金额显示为****
            if ((sparePartBills.getReceiptType().equals("3") ||sparePartBills.getReceiptType().equals("4") ||sparePartBills.getReceiptType().equals("5") ||sparePartBills.getReceiptType().equals("6"))&& billsSparePart.getHidePrice()) {
                hidePrice = true;
            }
            allNum = CommonUtils.add(allNum, billsSparePart.getNum());
            // Each line amount is a plain double multiplication before it is added to the running
            // total.
            allPrice = CommonUtils.add(allPrice, billsSparePart.getPrice() * billsSparePart.getNum());
        }
        // allNum is a double, so it prints with a decimal point, for example "5.0".
        partPromptText.setText(getResources().getString(R.string.product_total_quantity)+allNum + getResources().getString(R.string.product_total_amount)+( hidePrice ? "****" : CommonUtils.formatTwoDecimals(allPrice)));
    }

    /**
     * Sets every row visible first and then hides or relabels rows by receipt type. It then fills
     * the parts, totals, attachments, remark and history and rebuilds the buttons from the
     * server's codes. A receipt type outside "1" to "6" matches no branch, so every reset row
     * stays visible with whatever text it had.
     */
    private void bindDetails(List<String> buttonList, List<InventoryBillsHistoryProcess> updateHistroyList) {

        //先全部显示，再按单据类型隐藏
        createMemberItem.setVisibility(View.VISIBLE);
        createDateItem.setVisibility(View.VISIBLE);
        typeItem.setVisibility(View.VISIBLE);
        billNoItem.setVisibility(View.VISIBLE);
        billStateItem.setVisibility(View.VISIBLE);
        clientItem.setVisibility(View.VISIBLE);
        assigneeItem.setVisibility(View.VISIBLE);
        moneyDateItem.setVisibility(View.VISIBLE);
        billTypeItem.setVisibility(View.VISIBLE);
        moneyItem.setVisibility(View.VISIBLE);
        transportTypeItem.setVisibility(View.VISIBLE);
        transportMoneyItem.setVisibility(View.VISIBLE);
        receiptLocationItem.setVisibility(View.VISIBLE);
        outStoreItem.setVisibility(View.VISIBLE);
        allotTypeItem.setVisibility(View.VISIBLE);
        inStoreItem.setVisibility(View.VISIBLE);
        personStoreItem.setVisibility(View.VISIBLE);
        contractItem.setVisibility(View.VISIBLE);
        // For type "1", getMemberById must find the creator and handler locally, because its
        // result is dereferenced directly.
        if ("1".equals(sparePartBills.getReceiptType())) {//供应商单据
            MemberDao memberDao = new MemberDao(getApplicationContext());
            createMemberItem.setDesc(memberDao.getMemberById(sparePartBills.getCreateUser()).getDisplayname());
            createDateItem.setDesc(sparePartBills.getCreateDate());
            typeItem.setDesc(sparePartBills.getReceiptInfoTypeName());
            billNoItem.setDesc(sparePartBills.getReceiptNo());
            billStateItem.setDesc(sparePartBills.getStateTitle());
            // The title says supplier, and a tap opens the supplier tag id; see
            // InventoryBillsClickListener.
            clientItem.setTitle(getResources().getString(R.string.supplier_1));
            clientItem.setDesc(sparePartBills.getSupplierTagName());
            assigneeItem.setTitle(getResources().getString(R.string.operator_));
            assigneeItem.setDesc(memberDao.getMemberById(sparePartBills.getHandlerUser()).getDisplayname());
            moneyDateItem.setTitle(getResources().getString(R.string.estimated_settlement_date));
            moneyDateItem.setDesc(sparePartBills.getPlanBlanceDate());
            // Bill type 0 is tax included and 1 is tax excluded; any other value leaves the text
            // empty.
            if (sparePartBills.getBillType() == 0) {
                billTypeItem.setDesc(getResources().getString(R.string.tax_included));
            } else if (sparePartBills.getBillType() == 1) {
                billTypeItem.setDesc(getResources().getString(R.string.tax_excluded));
            } else {
                billTypeItem.setDesc("");
            }
            billTypeItem.setVisibility(View.GONE);
            // The payable amount is turned into text by string concatenation of the number.
            moneyItem.setTitle(getResources().getString(R.string.accounts_payable));
            moneyItem.setDesc(sparePartBills.getPayMoney() + "");
            moneyItem.setVisibility(View.GONE);
            transportTypeItem.setVisibility(View.GONE);
            transportMoneyItem.setVisibility(View.GONE);
            receiptLocationItem.setVisibility(View.GONE);
            outStoreItem.setVisibility(View.GONE);
            allotTypeItem.setVisibility(View.GONE);
            // A supplier bill shows only the inbound store, taken from the bill's to-store name.
            inStoreItem.setDesc(sparePartBills.getToStoreName());
            personStoreItem.setVisibility(View.GONE);
            contractItem.setTitle(getResources().getString(R.string.payment_contract));
            contractItem.setDesc(sparePartBills.getContractName());
        } else if ("2".equals(sparePartBills.getReceiptType())) {//客户单据
            MemberDao memberDao = new MemberDao(getApplicationContext());
            createMemberItem.setDesc(memberDao.getMemberById(sparePartBills.getCreateUser()).getDisplayname());
            createDateItem.setDesc(sparePartBills.getCreateDate());
            typeItem.setDesc(sparePartBills.getReceiptInfoTypeName());
            billNoItem.setDesc(sparePartBills.getReceiptNo());
            billStateItem.setDesc(sparePartBills.getStateTitle());
            clientItem.setTitle(getResources().getString(R.string.customer_2));
            clientItem.setDesc(sparePartBills.getCustomerTagName());
            assigneeItem.setTitle(getResources().getString(R.string.receiver));
            assigneeItem.setDesc(memberDao.getMemberById(sparePartBills.getHandlerUser()).getDisplayname());
            moneyDateItem.setTitle(getResources().getString(R.string.payment_date_1));
            moneyDateItem.setDesc(sparePartBills.getGaterDate());
            if (sparePartBills.getBillType() == 0) {
                billTypeItem.setDesc(getResources().getString(R.string.tax_included));
            } else if (sparePartBills.getBillType() == 1) {
                billTypeItem.setDesc(getResources().getString(R.string.tax_excluded));
            } else {
                billTypeItem.setDesc("");
            }
            billTypeItem.setVisibility(View.GONE);
            moneyItem.setTitle(getResources().getString(R.string.accounts_receivable));
            moneyItem.setDesc(sparePartBills.getGaterMoney() + "");
            moneyItem.setVisibility(View.GONE);

            // Transport type 0 is self pickup, 1 is delivery and 2 is shipping; any other value
            // shows empty.
            if (sparePartBills.getTransType() == 0) {
                transportTypeItem.setDesc(getResources().getString(R.string.self_pickup));
            } else if (sparePartBills.getTransType() == 1) {
                transportTypeItem.setDesc(getResources().getString(R.string.delivery));
            } else if (sparePartBills.getTransType() == 2) {
                transportTypeItem.setDesc(getResources().getString(R.string.shipping));
            } else {
                transportTypeItem.setDesc("");
            }

            // Transport fee type 0 is prepaid and 1 is cash on delivery; any other value shows
            // empty.
            if (sparePartBills.getTransMoneyType() == 0) {
                transportMoneyItem.setDesc(getResources().getString(R.string.prepaid));
            } else if (sparePartBills.getTransMoneyType() == 1) {
                transportMoneyItem.setDesc(getResources().getString(R.string.cash_on_delivery));
            } else {
                transportMoneyItem.setDesc("");
            }
            receiptLocationItem.setDesc(sparePartBills.getTransAddress());
            outStoreItem.setDesc(sparePartBills.getFromStoreName());
            allotTypeItem.setVisibility(View.GONE);
            inStoreItem.setVisibility(View.GONE);
            personStoreItem.setVisibility(View.GONE);
            contractItem.setTitle(getResources().getString(R.string.receipt_contract));
            contractItem.setDesc(sparePartBills.getContractName());

            // The approval row shows only when outbound verification is on. The checker's name is
            // filled only when a check user id is present.
            approvalItem.setVisibility(outVerifyNode ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(sparePartBills.getCheckUser())) {
                approvalItem.setDesc(memberDao.getMemberOrderedById(sparePartBills.getCheckUser()).getDisplayname());
            }
            lookItem.setVisibility(View.VISIBLE);
            // Followers are looked up in one call, and their names are joined with commas and the
            // trailing comma cut. For example, members A and B give "A,B," and then "A,B". With no
            // followers the text is empty.
            List<Member> attentionsPersons = memberDao.getMembersIn(sparePartBills.getAttention_list());
            String name = "";
            for (Member member : attentionsPersons) {
                name = name + member.getDisplayname() + ",";
            }
            lookItem.setDesc(TextUtils.isEmpty(name) ? "" : name.substring(0, name.length() - 1));
        } else if ("3".equals(sparePartBills.getReceiptType())) {//流转
            MemberDao memberDao = new MemberDao(getApplicationContext());

            createMemberItem.setDesc(memberDao.getMemberById(sparePartBills.getCreateUser()).getDisplayname());
            createDateItem.setDesc(sparePartBills.getCreateDate());
            typeItem.setDesc(getResources().getString(R.string.transfer));
            billNoItem.setDesc(sparePartBills.getReceiptNo());
            billStateItem.setDesc(sparePartBills.getStateTitle());

            //隐藏
            clientItem.setVisibility(View.GONE);
            assigneeItem.setVisibility(View.GONE);
            moneyDateItem.setVisibility(View.GONE);
            billTypeItem.setVisibility(View.GONE);
            moneyItem.setVisibility(View.GONE);
            transportTypeItem.setVisibility(View.GONE);
            transportMoneyItem.setVisibility(View.GONE);
            receiptLocationItem.setVisibility(View.GONE);

            //调拨到产品仓时显示入库仓，调拨到个人仓时显示个人
            outStoreItem.setDesc(sparePartBills.getFromStoreName());
            // Allot type 0 is a transfer to a product warehouse and shows the inbound store. Any
            // other value is treated as a personal warehouse, showing the name of the receiving
            // user instead.
            if (sparePartBills.getAllotType() == 0) {
                allotTypeItem.setDesc(getResources().getString(R.string.product_warehouse));
                inStoreItem.setDesc(sparePartBills.getToStoreName());
                personStoreItem.setVisibility(View.GONE);
            } else {
                allotTypeItem.setDesc(getResources().getString(R.string.personal_warehouse));
                inStoreItem.setVisibility(View.GONE);
                personStoreItem.setDesc(memberDao.getMemberById(sparePartBills.getToUser()).getDisplayname());
            }

            contractItem.setVisibility(View.GONE);
            // The approval row for transfers follows the transfer verification flag, not the
            // outbound one.
            approvalItem.setVisibility(allotVerifyNode ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(sparePartBills.getCheckUser())) {
                approvalItem.setDesc(new MemberDao(getApplicationContext()).getMemberOrderedById(sparePartBills.getCheckUser()).getDisplayname());
            }

        } else if ("4".equals(sparePartBills.getReceiptType())) {//个人退还
            MemberDao memberDao = new MemberDao(getApplicationContext());

            createMemberItem.setDesc(memberDao.getMemberById(sparePartBills.getCreateUser()).getDisplayname());
            createDateItem.setDesc(sparePartBills.getCreateDate());
            typeItem.setDesc(getResources().getString(R.string.personal_return));
            billNoItem.setDesc(sparePartBills.getReceiptNo());
            billStateItem.setDesc(sparePartBills.getStateTitle());

            //隐藏
            clientItem.setVisibility(View.GONE);
            assigneeItem.setTitle(getResources().getString(R.string.operator_));
            assigneeItem.setDesc(memberDao.getMemberById(sparePartBills.getHandlerUser()).getDisplayname());
            moneyDateItem.setVisibility(View.GONE);
            billTypeItem.setVisibility(View.GONE);
            moneyItem.setVisibility(View.GONE);
            transportTypeItem.setVisibility(View.GONE);
            transportMoneyItem.setVisibility(View.GONE);
            receiptLocationItem.setVisibility(View.GONE);
            outStoreItem.setVisibility(View.GONE);
            allotTypeItem.setVisibility(View.GONE);
            inStoreItem.setDesc(sparePartBills.getToStoreName());
            personStoreItem.setVisibility(View.GONE);
            contractItem.setVisibility(View.GONE);

        } else if ("5".equals(sparePartBills.getReceiptType())) {//完工入库
            MemberDao memberDao = new MemberDao(getApplicationContext());

            createMemberItem.setDesc(memberDao.getMemberById(sparePartBills.getCreateUser()).getDisplayname());
            createDateItem.setDesc(sparePartBills.getCreateDate());
            typeItem.setDesc(getResources().getString(R.string.finished_warehousing));
            billNoItem.setDesc(sparePartBills.getReceiptNo());
            billStateItem.setDesc(sparePartBills.getStateTitle());

            //隐藏
            clientItem.setVisibility(View.GONE);
            assigneeItem.setTitle(getResources().getString(R.string.operator_));
            assigneeItem.setDesc(memberDao.getMemberById(sparePartBills.getHandlerUser()).getDisplayname());
            moneyDateItem.setVisibility(View.GONE);
            billTypeItem.setVisibility(View.GONE);
            moneyItem.setVisibility(View.GONE);
            transportTypeItem.setVisibility(View.GONE);
            transportMoneyItem.setVisibility(View.GONE);
            receiptLocationItem.setVisibility(View.GONE);
            outStoreItem.setVisibility(View.GONE);
            allotTypeItem.setVisibility(View.GONE);
            inStoreItem.setVisibility(View.GONE);
            personStoreItem.setVisibility(View.GONE);
            contractItem.setVisibility(View.GONE);
        } else if ("6".equals(sparePartBills.getReceiptType())) {//完工出库
            MemberDao memberDao = new MemberDao(getApplicationContext());

            createMemberItem.setDesc(memberDao.getMemberById(sparePartBills.getCreateUser()).getDisplayname());
            createDateItem.setDesc(sparePartBills.getCreateDate());
            typeItem.setDesc(getResources().getString(R.string.finished_outbound));
            billNoItem.setDesc(sparePartBills.getReceiptNo());
            billStateItem.setDesc(sparePartBills.getStateTitle());

            //隐藏
            clientItem.setVisibility(View.GONE);
            assigneeItem.setTitle(getResources().getString(R.string.operator_));
            assigneeItem.setDesc(memberDao.getMemberById(sparePartBills.getHandlerUser()).getDisplayname());
            moneyDateItem.setVisibility(View.GONE);
            billTypeItem.setVisibility(View.GONE);
            moneyItem.setVisibility(View.GONE);
            transportTypeItem.setVisibility(View.GONE);
            transportMoneyItem.setVisibility(View.GONE);
            receiptLocationItem.setVisibility(View.GONE);
            outStoreItem.setVisibility(View.GONE);
            allotTypeItem.setVisibility(View.GONE);
            inStoreItem.setVisibility(View.GONE);
            personStoreItem.setVisibility(View.GONE);
            contractItem.setVisibility(View.GONE);
        }

        // The adapter gets the bill's own part list. Batch edits written into these objects by
        // onActivityResult are therefore the same objects that submitBillAction sends.
        SparePartAdapter sparePartAdapter = new SparePartAdapter(getApplicationContext(), sparePartBills.getPartList(), R.layout.item_bill_sparepart_details);
        partListView.setAdapter(sparePartAdapter);
        // Part details are opened by copying the bill line into a SparePartStore, so
        // PartDetailsActivity can show it the way it shows a stocked part.
        partListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillsSparePart sparePart = sparePartBills.getPartList().get(position);

                //以仓库中配件的形式打开配件详情
                SparePartStore psp = new SparePartStore();
                // The part's _id fills both the store-record id and the part id, and its quantity
                // fills both number and num.
                psp.set_id(sparePart.get_id());
                psp.setPartId(sparePart.get_id());
                psp.setNumber(sparePart.getNum());
                psp.setNum(sparePart.getNum());
                psp.setPartName(sparePart.getPartName());
                psp.setPartModel(sparePart.getPartModel());
                psp.setPartSpec(sparePart.getPartSpec());
                psp.setUnitId(sparePart.getUnitId());
                psp.setUnitName(sparePart.getUnitName());
                psp.setStoreId(sparePart.getStoreId());
                psp.setStoreName(sparePart.getStoreName());
                psp.setPiCiList(sparePart.getPiCiList());
                psp.setPrice(sparePart.getPrice());
                psp.setRemark(sparePart.getRemark());
                psp.setHidePrice(sparePart.getHidePrice());


                // The copy travels as a fastjson string, with the part id also passed on its own.
                startActivity(new Intent(InventoryBillsDetailsActivity.this, PartDetailsActivity.class)
                        .putExtra("sparePartStore", JSON.toJSONString(psp)).
                                putExtra("partId", psp.getPartId()));

            }
        });
        // Totals are computed from the same list the adapter shows.
        updateTotals(sparePartBills.getPartList());

        FileAdapter fileAdapter = new FileAdapter(InventoryBillsDetailsActivity.this, sparePartBills.getFileList(), R.layout.item_inventory_file);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an attachment opens it by its stored oss id and file name.
                UploadFileBean uploadFileBean = sparePartBills.getFileList().get(position);
                CommonUtils.openFileDetails(uploadFileBean.getOssId(), "", uploadFileBean.getFileName());
            }
        });
        // getFileList must not be null, because its size is read to hide both the section and the
        // list when there are no files.
        fileLayout.setVisibility(sparePartBills.getFileList().size() == 0 ? View.GONE : View.VISIBLE);
        fileListView.setVisibility(sparePartBills.getFileList().size() == 0 ? View.GONE : View.VISIBLE);
        remarkItem.setDesc(sparePartBills.getRemark());
        // The history list is shown in the order the server sent it. HistoryAdapter highlights the
        // entry at position 0.
        HistoryAdapter historyAdapter = new HistoryAdapter(getApplicationContext(), updateHistroyList, R.layout.item_inventory_history);
        historyListView.setAdapter(historyAdapter);

        // Clearing is needed because bindDetails can run more than once; without it a reload would
        // add duplicate buttons.
        buttons.clear();

        //功能按钮
        for (String s : buttonList) {
            if ("pass".equals(s)) {
                buttons.add(new ButtonItem("pass", getResources().getString(R.string.confirm_)));
            } else if ("turn".equals(s)) {
                buttons.add(new ButtonItem("turn", getResources().getString(R.string.reject_)));
            } else if ("cancel".equals(s)) {
                buttons.add(new ButtonItem("cancel", getResources().getString(R.string.retract)));
            } else if ("submitAgain".equals(s)) {
                buttons.add(new ButtonItem("submitAgain", getResources().getString(R.string.edit_and_resubmit)));
            } else if ("queRen".equals(s)) {
                buttons.add(new ButtonItem("queRen", getResources().getString(R.string.confirm_)));
            } else if ("jujue".equals(s)) {
                buttons.add(new ButtonItem("jujue", getResources().getString(R.string.refuse)));
            } else if ("check".equals(s)) {
                buttons.add(new ButtonItem("check", getResources().getString(R.string.approve)));
            } else if ("over".equals(s)) {
                buttons.add(new ButtonItem("over", getResources().getString(R.string.complete)));
            } else if ("refuse".equals(s)) {
                buttons.add(new ButtonItem(s, getResources().getString(R.string.refuse)));
            }
        }

        // The comment button is added unconditionally and last, so the grid holds at least one
        // button.
        buttons.add(new ButtonItem("comment", getResources().getString(R.string.comments)));
        buttonGrid.setVisibility(buttons.size() == 0 ? View.GONE : View.VISIBLE);
        // One column per button keeps every button on a single row of equal-width cells.
        buttonGrid.setNumColumns(buttons.size());
        ButtonAdapter buttonAdapter = new ButtonAdapter(getApplicationContext(), buttons, R.layout.item_bt);
        buttonGrid.setAdapter(buttonAdapter);
        // The listener looks up the tapped button in buttons, which this method has just rebuilt.
        buttonGrid.setOnItemClickListener(new ButtonItemClickListener());
    }

    /**
     * Shows only the button label. Taps are handled by the grid's ButtonItemClickListener, not by
     * the row view.
     */
    private class ButtonAdapter extends ViewHolderAdapter<ButtonItem> {

        public ButtonAdapter(Context context, List<ButtonItem> items, int itemLayoutResId) {
            super(context, items, itemLayoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, ButtonItem item) {

            TextView mTextView = (TextView) holder.findView(R.id.tv_itemBt);
            mTextView.setText(item.getName());
        }
    }

    /**
     * Dispatches on the tapped button's type. Reason dialogs pass their text to submitBillAction,
     * confirmation dialogs pass an empty reason, and the edit and comment buttons open other
     * screens for a result.
     */
    private class ButtonItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ButtonItem buttonItem = buttons.get(position);
            // Pass takes an optional reason and submits code 1, which runs the batch check when
            // batches are needed.
            if ("pass".equals(buttonItem.getType())) {//通过
                new EditTextDialog(InventoryBillsDetailsActivity.this,
                        getResources().getString(R.string.approval_reason), "", getResources().getString(R.string.optional), "",
                        getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                    @Override
                    public void onConfirm(String text) {
                        submitBillAction(1, text);
                    }
                }).show();
            } else if ("turn".equals(buttonItem.getType())) {//驳回
                // Reject labels the reason as required, shows a hint, and submits code 2.
                new EditTextDialog(InventoryBillsDetailsActivity.this,
                        getResources().getString(R.string.rejection_reason), "", getResources().getString(R.string.required_),
                        getResources().getString(R.string.enter_rejection_reason), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel),
                        new EditTextDialog.InputListener() {
                            @Override
                            public void onConfirm(String text) {
                                submitBillAction(2, text);
                            }
                        }).show();
            } else if ("cancel".equals(buttonItem.getType())) {//撤回
                // Recall asks for confirmation only and submits code 3 with an empty reason.
                showChoiceDialog(getResources().getString(R.string.hint), getResources().getString(R.string.confirm_recall_),
                        getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0,
                        new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                submitBillAction(3, "");
                            }
                        });
            } else if ("submitAgain".equals(buttonItem.getType())) {//重新编辑
                // Opens the create screen in edit mode (functionType 1) with the whole bill as
                // JSON. Its "type" extra is the receipt type minus one, so receipt type "3" is
                // sent as 2. A RESULT_OK under request 72 reloads the details.
                startActivityForResult(new Intent(InventoryBillsDetailsActivity.this, CreateInventoryBillsActivity.class).
                                putExtra("functionType", 1).
                                putExtra("type", Integer.parseInt(sparePartBills.getReceiptType()) - 1).
                                putExtra("sparePartBills", JSON.toJSONString(sparePartBills)),
                        72);
            } else if ("queRen".equals(buttonItem.getType())) {//确认
                // Confirm submits code 4, which, like pass, checks batch totals when batches are
                // needed.
                new EditTextDialog(InventoryBillsDetailsActivity.this,
                        getResources().getString(R.string.approval_reason), "", getResources().getString(R.string.optional), "",
                        getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                    @Override
                    public void onConfirm(String text) {
                        submitBillAction(4, text);
                    }
                }).show();
            } else if ("jujue".equals(buttonItem.getType())) {//拒绝
                // Refuse from "jujue" submits the same code 2 as reject, with a required-labelled
                // reason.
                new EditTextDialog(InventoryBillsDetailsActivity.this,
                        getResources().getString(R.string.refusal_reason), "", getResources().getString(R.string.required_),
                        getResources().getString(R.string.enter_refusal_reason), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel),
                        new EditTextDialog.InputListener() {
                            @Override
                            public void onConfirm(String text) {
                                submitBillAction(2, text);
                            }
                        }).show();
            } else if ("check".equals(buttonItem.getType())) {//审核
                // Approve asks for confirmation and submits code 7, which sends no part list.
                showChoiceDialog(getResources().getString(R.string.hint), getResources().getString(R.string.confirm_approval),
                        getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0,
                        new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                submitBillAction(7, "");
                            }
                        });
            } else if ("comment".equals(buttonItem.getType())) {//评论
                // The comment screen gets the bill id. New comments come back under request 94.
                startActivityForResult(new Intent(InventoryBillsDetailsActivity.this, InventoryBillCommentActivity.class).
                        putExtra("receiptId", receiptId), 94);
            } else if ("over".equals(buttonItem.getType())) {//完成
                // Complete submits code 1 at once, with no dialog and an empty reason.
                submitBillAction(1, "");
            } else if ("refuse".equals(buttonItem.getType())) {//拒绝
                // This refuse takes an optional reason and submits code 2.
                new EditTextDialog(InventoryBillsDetailsActivity.this,
                        getResources().getString(R.string.refusal_reason), "", getResources().getString(R.string.optional), "",
                        getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                    @Override
                    public void onConfirm(String text) {
                        submitBillAction(2, text);
                    }
                }).show();
            }
        }
    }

    /**
     * Handles the back button, the client and contract rows, and the two tabs by view id. The
     * client and contract cases read sparePartBills, so they assume the details have loaded.
     */
    private class InventoryBillsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int index = v.getId();
            switch (index) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.mCommonTextItem_client_InventoryBillsDetailsActivity:
                    // Type "1" opens the supplier tag id and every other type opens the customer
                    // tag id; only types "1" and "2" show this row.
                    String customerId = sparePartBills.getReceiptType().equals("1") ? sparePartBills.getSupplierTagId() : sparePartBills.getCustomerTagId();
                    startActivity(new Intent(InventoryBillsDetailsActivity.this, CrmClientDetailsActivity.class).
                            putExtra("clientId", customerId));
                    break;
                case R.id.mCommonTextItem_contract_InventoryBillsDetailsActivity://相关合同
                    // With no contract id the tap does nothing.
                    if (TextUtils.isEmpty(sparePartBills.getContractId())) {
                        return;
                    }
                    startActivity(new Intent(InventoryBillsDetailsActivity.this, WebActivity.class).
                            putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + sparePartBills.getContractId()));
                    break;
                case R.id.rl_comment_select_InventoryBillsDetailsActivity:

                    // Opening comments greys the history tab, hides its indicator and list, and
                    // highlights the comment tab.
                    historyTabText.setTextColor(CommonUtils.getColor(R.color.grey));
                    historyTabIndicator.setVisibility(View.INVISIBLE);
                    historyListView.setVisibility(View.GONE);
                    commentTabText.setTextColor(CommonUtils.getColor(R.color.normalBlue1));
                    commentTabIndicator.setVisibility(View.VISIBLE);
                    commentListView.setVisibility(View.VISIBLE);
                    // Comments load only the first time the tab is opened. Setting the list before
                    // the request means later taps on the tab do not query again. A failed load
                    // clears the list, so the next tap queries again.
                    if (comments == null) {
                        comments = new ArrayList<>();
                        loadComments();
                    }
                    break;
                case R.id.rl_history_select_InventoryBillsDetailsActivity:
                    // Opening history is the mirror of the comment case and never triggers a load,
                    // because history arrives with the details.
                    historyTabText.setTextColor(CommonUtils.getColor(R.color.normalBlue1));
                    historyTabIndicator.setVisibility(View.VISIBLE);
                    historyListView.setVisibility(View.VISIBLE);
                    commentTabText.setTextColor(CommonUtils.getColor(R.color.grey));
                    commentTabIndicator.setVisibility(View.INVISIBLE);
                    commentListView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lists attachment names read-only; the delete icon from the shared row layout is hidden on
     * every row.
     */
    private class FileAdapter extends ViewHolderAdapter<UploadFileBean> {


        public FileAdapter(Context context, List<UploadFileBean> items, int itemLayoutResId) {
            super(context, items, itemLayoutResId);
        }

        @Override
        public void bindView(final ViewHolder holder, int pos, UploadFileBean item) {

            TextView mTextView = (TextView) holder.findView(R.id.tv_title_item_inventory_file);
            ImageView mImageView = (ImageView) holder.findView(R.id.img_delete_item_inventory_file);
            mImageView.setVisibility(View.GONE);
            mTextView.setText(item.getFileName());
        }
    }

    /**
     * Draws the history as a timeline. Position 0 has no top connector and a blue circle and line,
     * while later entries are grey.
     */
    private class HistoryAdapter extends ViewHolderAdapter<InventoryBillsHistoryProcess> {


        public HistoryAdapter(Context context, List<InventoryBillsHistoryProcess> items, int itemLayoutResId) {
            super(context, items, itemLayoutResId);
        }

        @Override
        public void bindView(final ViewHolder holder, int pos, InventoryBillsHistoryProcess item) {

            View view0 = holder.findView(R.id.view_divider0_item_inventory_history);
            ImageView imageView = (ImageView) holder.findView(R.id.img_circle_item_inventory_history);
            View view1 = holder.findView(R.id.view_divider1_item_inventory_history);
            TextView titleText = (TextView) holder.findView(R.id.tv_title_item_inventory_history);
            TextView descText = (TextView) holder.findView(R.id.tv_desc_item_inventory_history);
            TextView timeText = (TextView) holder.findView(R.id.tv_time_item_inventory_history);
            view0.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
            imageView.setBackgroundResource(pos == 0 ? R.drawable.normal_blue_grey : R.drawable.grey_circle);
            view1.setBackgroundColor(CommonUtils.getColor(pos == 0 ? R.color.normalBlue : R.color.grey));
            titleText.setText(item.getContent());
            String content = "";
            // Each entry's data lines are joined with newlines and the last newline cut. For
            // example, ["a","b"] becomes "a" then "b" on two lines. An empty list leaves the text
            // empty and hides the view. getData must not be null.
            for (String string : item.getData()) {
                content = content + string + "\n";
            }
            descText.setText(TextUtils.isEmpty(content) ? "" : content.substring(0, content.length() - 1));
            descText.setVisibility(TextUtils.isEmpty(descText.getText().toString()) ? View.GONE : View.VISIBLE);
            // The update time is formatted with a full date and seconds pattern.
            timeText.setText(CommonUtils.formatTime(item.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Each comment shows the sender's avatar, name and time, and then either its text or an
     * attachment. An attachment counts as present when the file map's address is not empty.
     */
    private class CommentAdapter extends ViewHolderAdapter<InventoryBillsComment> {

        public CommentAdapter(Context context, List<InventoryBillsComment> items, int itemLayoutResId) {
            super(context, items, itemLayoutResId);
        }

        @Override
        public void bindView(final ViewHolder holder, int pos, final InventoryBillsComment item) {
            ImageView pictureImage = (ImageView)
                    holder.findView(R.id.img_picture_item_inventory_bills_comment);
            TextView nameText = (TextView) holder.findView(R.id.tv_sendName_item_inventory_bills_comment);
            TextView timeText = (TextView) holder.findView(R.id.tv_date_item_inventory_bills_comment);
            TextView contentText = (EmoticonsTextView) holder.findView(R.id.tv_contentSms_item_inventory_bills_comment);
            final ImageView fileImage = (ImageView) holder.findView(R.id.img_contentFile_item_inventory_bills_comment);


            // getMember must not be null, because the avatar and name read from it directly.
            Member member = item.getMember();

            GlideImageLoader glideImageLoader = new GlideImageLoader();
            // The avatar URL is built by FileTransferManager from the member's picture, loaded
            // round-cropped, with a default user image until it arrives.
            glideImageLoader.setPlaceholder(R.drawable.user_1).applyTransform("circleCrop").loadWithThumbnail(InventoryBillsDetailsActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(
                    1, member.getPicture())), pictureImage, null);
            nameText.setText(member.getDisplayname());
            timeText.setText(item.getCreateTime());

            // getFileMap must not be null; an empty address means a text-only comment.
            if (TextUtils.isEmpty(item.getFileMap().getAddress())) {
                contentText.setVisibility(View.VISIBLE);
                fileImage.setVisibility(View.GONE);
                contentText.setText(item.getContent());
            } else {
                contentText.setVisibility(View.GONE);
                fileImage.setVisibility(View.VISIBLE);

                //图片类型显示预览，其他类型显示文件图标
                String fileName = item.getFileMap().getType();
                if (fileName.equals(".png") || fileName.equals(".jpg") || fileName.equals(".jpeg")
                        || fileName.equals(".gif") || fileName.equals(".webp")) {
                    fileImage.setVisibility(View.VISIBLE);
                    glideImageLoader.setPlaceholder(R.drawable.pictures_no).applyTransform("centerCrop").loadWithThumbnail(InventoryBillsDetailsActivity.this, Uri.parse(item.getFileMap().getAddress()), fileImage, null);
                    fileImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an image preview opens PreviewActivity with the attachment
                            // address.
                            Intent postion = new Intent(InventoryBillsDetailsActivity.this, PreviewActivity.class);
                            postion.putExtra("url", item.getFileMap().getAddress());
                            postion.putExtra("mypic", 1);
                            startActivity(postion);
                        }
                    });
                } else {
                    // Anything that is not one of the five image types shows a generic file icon
                    // instead of a preview.
                    glideImageLoader.setPlaceholder(R.drawable.pictures_no).applyTransform("centerCrop").loadWithThumbnail(InventoryBillsDetailsActivity.this,
                            R.drawable.icon_file, fileImage, null);
                    fileImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the last path segment of the address is passed on; for example
                            // ".../abc.pdf" gives "abc.pdf". It fills the same slot that the
                            // attachment list fills with the oss id.
                            File file = new File(item.getFileMap().getAddress());
                            CommonUtils.openFileDetails(file.getName(), "", item.getFileMap().getFileName());
                        }
                    });
                }
            }

        }
    }

    /**
     * Shows each bill line's name with model, spec, quantity, price and remark, plus a batch
     * button when needBatchNo is set.
     */
    private class SparePartAdapter extends ViewHolderAdapter<BillsSparePart> {

        public SparePartAdapter(Context context, List<BillsSparePart> items, int itemLayoutResId) {
            super(context, items, itemLayoutResId);
        }

        @Override
        public void bindView(final ViewHolder holder, int pos, final BillsSparePart item) {
            TextView nameText = (TextView) holder.findView(R.id.tv_name_item_bill_sparepart_details);
            TextView spec = (TextView) holder.findView(R.id.tv_spec_item_bill_sparepart_details);
            TextView num = (TextView) holder.findView(R.id.tv_num_item_bill_sparepart_details);
            TextView price = (TextView) holder.findView(R.id.tv_price_item_bill_sparepart_details);
            TextView selectPc = (TextView) holder.findView(R.id.tv_selectPc_item_bill_sparepart_details);
            TextView remark = (TextView) holder.findView(R.id.tv_remark_item_bill_sparepart_details);

            // The model is shown in brackets after the name.
            nameText.setText(item.getPartName() + "(" + item.getPartModel() + ")");
            spec.setText(item.getPartSpec());
            // The quantity is a double, so it prints with a decimal point, for example "3.0".
            num.setText(item.getNum() + "");
            //类型1、2直接显示单价，类型3~6按是否隐藏单价显示
            if (InventoryBillsDetailsActivity.this.sparePartBills.getReceiptType().equals("1") || InventoryBillsDetailsActivity.this.sparePartBills.getReceiptType().equals("2")) {
                price.setText(item.getPrice() + "");
            } else if (InventoryBillsDetailsActivity.this.sparePartBills.getReceiptType().equals("3") || InventoryBillsDetailsActivity.this.sparePartBills.getReceiptType().equals("4")  || InventoryBillsDetailsActivity.this.sparePartBills.getReceiptType().equals("5")  || InventoryBillsDetailsActivity.this.sparePartBills.getReceiptType().equals("6")) {
                if (item.getHidePrice()){
                    price.setText("****");
                }else {
                    price.setText(item.getPrice() + "");
                }
            }
            remark.setText(getResources().getString(R.string.remark_)+item.getRemark());
            // The batch button is shown or hidden for every row according to the bill-level flag.
            selectPc.setVisibility(needBatchNo ? View.VISIBLE : View.GONE);
            selectPc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //类型2、3从出库仓选批次，类型4从入库仓选批次
                    if ("2".equals(sparePartBills.getReceiptType()) || "3".equals(sparePartBills.getReceiptType())) {
                        startActivityForResult(new Intent(InventoryBillsDetailsActivity.this, SparePartBatchEditActivity.class).
                                putExtra("storeId", sparePartBills.getFromStoreId()).
                                putExtra("billsSparePart", JSON.toJSONString(item)).
                                putExtra("billsType", sparePartBills.getReceiptType()), 79);
                    } else if ("4".equals(sparePartBills.getReceiptType())) {
                        startActivityForResult(new Intent(InventoryBillsDetailsActivity.this, SparePartBatchEditActivity.class).
                                putExtra("storeId", sparePartBills.getToStoreId()).
                                putExtra("billsSparePart", JSON.toJSONString(item)).
                                putExtra("billsType", sparePartBills.getReceiptType()), 79);
                    }
                }
            });
        }
    }

    /**
     * Request 72 reloads everything. Request 79 merges one part's edited batches into memory.
     * Request 94 prepends new comments if the comment list has been loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 72 && resultCode == RESULT_OK) {
            loadDetails();
        } else if (requestCode == 79 && resultCode == RESULT_OK) {
            if (data != null) {
                BillsSparePart sparePart = JSON.parseObject(data.getStringExtra("billsSparePart"), BillsSparePart.class);
                List<BillsSparePart> sparePartList = sparePartBills.getPartList();
                for (int i = 0; i < sparePartList.size(); i++) {
                    BillsSparePart billsSparePart = sparePartList.get(i);
                    if (billsSparePart.get_id().equals(sparePart.get_id())) {
                        // The batch list is replaced in place, so the bill's part object is the
                        // one submitBillAction later checks and sends.
                        billsSparePart.getPiCiList().clear();
                        billsSparePart.getPiCiList().addAll(sparePart.getPiCiList());
                        break;
                    }
                }
            }
        } else if (requestCode == 94 && data != null && commentAdapter != null) {
            List<InventoryBillsComment> inventoryBillsComments = JSON.parseArray(data.getStringExtra("inventoryBillsComment"), InventoryBillsComment.class);
            // Adding at index 0 puts the returned comments above those already shown.
            comments.addAll(0, inventoryBillsComments);
            commentAdapter.notifyDataSetChanged();
        }

    }


    /**
     * The layout must be set before initData, because initViews looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inventory_bills_details);
        initData();
    }
}
