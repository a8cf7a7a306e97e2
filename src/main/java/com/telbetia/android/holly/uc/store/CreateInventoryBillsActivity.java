/*
 * Builds the create or edit form for one inventory bill in one of four modes, read from the "type"
 * extra: stock-in, stock-out, transfer and personal requisition. onCreate reads the intent extras,
 * then fetches the approval configuration. Only when that fetch succeeds does bindViews run: it
 * finds the views, shows or hides fields for the mode and, when editing, fills the form from the
 * "sparePartBills" JSON extra. After that, clicks open pickers or child activities, and
 * onActivityResult writes each chosen id into a String field. The spareParts and files lists are
 * shared with their adapters, and updateTotals recomputes the totals from spareParts after each
 * change. On submit the form is checked per mode and sent through createPartRecord or
 * updatePartRecord.
 */
package com.telbetia.android.holly.uc.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.common.CommonSelectItem;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.InventoryType;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.Store;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Selections are kept in plain String and int fields, with an empty string or -1 meaning "not
 * chosen". The view fields are null until bindViews runs, and bindViews runs only after the
 * approval configuration has arrived.
 */
public class CreateInventoryBillsActivity extends UcBaseActivity
{
	/**
	 * Taken from the application object in initData; its account, id and session id are passed to
	 * every WorkOrderApi call and file upload here.
	 */
	private UserInfo currentUser;
	/**
	 * Read from the "functionType" extra, defaulting to 0. When it is 1, bindViews pre-fills the
	 * form, the inventory type can no longer be changed, and submit calls updatePartRecord instead
	 * of createPartRecord.
	 */
	private int functionType; // 功能类型 1：编辑 0：新建
	/**
	 * Read from the "type" extra, defaulting to 0. On create it is sent as billMode + 1, so a
	 * transfer (2) is submitted with receipt type "3".
	 */
	private int billMode; // 0:入库 1:出库 2:调拨 3:领用
	/**
	 * Set to the number of files picked under request 14. It counts down as each file finishes,
	 * and the picked files are merged into files only when it reaches zero.
	 */
	private int pendingUploads; // 上传中的文件

	/**
	 * Stays null until the first successful fetch, then serves as a cache, so later clicks open
	 * the picker without another request.
	 */
	private List<InventoryType> inventoryTypes;

	/**
	 * One cache shared by the out-store and in-store pickers; whichever picker fetches first fills
	 * it for both.
	 */
	private List<Store> stores;

	/**
	 * The same instance is handed to SparePartAdapter. Rows edit its items in place, and
	 * updateTotals reads it, so items are added or removed on this list and then
	 * notifyDataSetChanged is called.
	 */
	private List<SparePartStore> spareParts;
	/**
	 * Written only by updateTotals and sent with the bill on submit; totalAmount is sent as its
	 * String form.
	 */
	private double totalQuantity;
	private double totalAmount;
	/**
	 * The same instance backs FileAdapter. A camera photo is added only after its upload succeeds;
	 * picked files are added once all of them have finished.
	 */
	private List<UploadFileBean> files;

	private CommonSelectItem inventoryTypeItem; // 单据类型
	private CommonSelectItem clientItem;
	private CommonSelectItem assigneeItem; // 经办人
	private CommonSelectItem dateItem; // 日期
	private CommonSelectItem billsTypeItem; // 发票类型
	private EditText moneyEdit; // 金额（应付/收）
	private CommonSelectItem transportTypeItem; // 运输方式
	private CommonSelectItem transportMoneyItem; // 付款类型
	private EditText receiptLocationEdit; // 收获地址
	private CommonSelectItem outStoreItem; // 出仓库
	private CommonSelectItem allotTypeItem; // 调拨类型
	private CommonSelectItem inStoreItem; // 入仓库
	private CommonSelectItem personStoreItem; // 领用人
	private CommonSelectItem contractItem; // 合同
	private CommonSelectItem approvalMemberItem; // 审批
	private SparePartAdapter sparePartAdapter;
	private TextView summaryText; // 总计
	/**
	 * Set to unlimited description lines in bindViews, so a long list of carbon-copy names wraps
	 * instead of being cut off.
	 */
	private CommonSelectItem lookItem; // 抄送
	private FileAdapter fileAdapter;
	private EditText remarkEdit; // 备注

	/**
	 * Holds the _id of the chosen InventoryType. Submit rejects an empty value in modes 0 and 1.
	 */
	private String receiptInfoType = ""; // 单据类型
	/**
	 * Only the client picker result in mode 0 fills supplierTagId; in mode 1 the same picker fills
	 * customerTagId instead.
	 */
	private String supplierTagId = ""; // 供应商
	private String customerTagId = ""; // 客户
	private String handlerUserId = ""; // 经办人
	/**
	 * The picker's "select" row maps back to -1, so picker index 0, 1, 2 becomes -1, 0, 1 here.
	 */
	private int billType = -1; // 发票类型 （0：含税 1；不含税）

	/**
	 * Set to the picker index minus one, so the leading "select" row gives -1 and, for example,
	 * index 2 (delivery) gives 1, matching the codes read back when editing.
	 */
	private int transType = -1; // 运输方式 物流类型 0:自提 1：送货 2：物流
	/**
	 * Derived the same way as transType: picker index 2 (cash on delivery) is stored as 1.
	 */
	private int transMoneyType = -1; // 付款类型 运费付款方式 0：预付 1：到付

	private String fromStoreId = ""; // 出仓库

	/**
	 * In mode 3 the allot type item is hidden, so this stays 0 unless an edited bill loads another
	 * value. That makes the in-store check in the mode 3 validation apply.
	 */
	private int allotType = 0; // 调拨类型 0:产品仓库 1：个人仓库
	/**
	 * In mode 3 this is taken from the store of the first selected part rather than picked freely,
	 * and the in-store picker is locked once parts carrying a store are present.
	 */
	private String toStoreId = ""; // 入仓库 领用入库
	private String toUserId = ""; // 领用人

	/**
	 * Passed as "exitsMemberIds" so the member picker can show the current carbon-copy list. Each
	 * request 22 result replaces its whole content.
	 */
	private ArrayList<String> attentionIds = new ArrayList<>(); // 抄送
	private String contractId = ""; // 合同id
	private String checkUserId = ""; // 审批人
	/**
	 * Filled from the configuration map. With outVerifyNode, it decides whether the approver row
	 * is shown and whether submit requires checkUserId in modes 2 and 1 respectively.
	 */
	private boolean allotVerifyNode; // 调拨审批
	private boolean outVerifyNode;

	/**
	 * Only sets the layout and starts initData; the views are bound later, from the configuration
	 * callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_inventory_bills);

		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		functionType = getIntent().getIntExtra("functionType", 0);
		billMode = getIntent().getIntExtra("type", 0);

		currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

		// These lists are created before bindViews hands them to the adapters. The adapters keep
		// the same instances, so later addAll and clear calls show up after notifyDataSetChanged.
		spareParts = new ArrayList<>();
		files = new ArrayList<>();

		// Must come last here, since its success path calls bindViews, which reads billMode,
		// functionType and both lists.
		loadApprovalConfig();
	}

	/**
	 * 获取审批配置
	 */
	private void loadApprovalConfig()
	{
		// The progress indicator stays up until one of the two callbacks dismisses it.
		showProgress(getResources().getString(R.string.please_wait), false);

		String userName = currentUser.getAccount();
		String userId = currentUser.getId();
		// Both callbacks pass their work to CommonUtils.runOnMainThread before touching views or
		// fields.
		WorkOrderApi.getInstance().getStoreOverConfig(userName, userId, new IndexedCallback<Map<String, Boolean>>()
		{
			@Override
			public void onItem(int i, final Map<String, Boolean> configMap)
			{
				CommonUtils.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						dismissProgress();
						// Both keys must be present in the map, because each Boolean is unboxed
						// into a primitive field.
						allotVerifyNode = configMap.get("allot_verify_node");
						outVerifyNode = configMap.get("out_verify_node");

						// Bound only after the flags are known, because modes 1 and 2 read them to
						// decide whether the approver row is shown.
						bindViews();
					}
				});
			}

			@Override
			public void onFailure(int i, final String s)
			{
				CommonUtils.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						dismissProgress();
						// The dialog offers only an exit button and finishes the activity on
						// confirm, so the form is never shown without its configuration.
						DialogHelper dialogHelper = new DialogHelper();
						dialogHelper.showOptionDialog(CreateInventoryBillsActivity.this,
								getResources().getString(R.string.hint), s, getResources().getString(R.string.exit_),
								"", 1, new DialogHelper.ConfirmListener()
								{
									@Override
									public void onConfirm()
									{
										finish();
									}
								});
					}
				});
			}
		});
	}

	/**
	 * 绑定界面视图控件然后显示出来
	 */
	private void bindViews()
	{
		View publicTitle = findViewById(R.id.publicTitle);
		TextView title = (TextView) publicTitle.findViewById(R.id.tv_title);
		LinearLayout back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
		back.setVisibility(View.VISIBLE);
		inventoryTypeItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_inventoryType_CreateInventoryBillsActivity);
		clientItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_client_CreateInventoryBillsActivity);
		assigneeItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_assginee_CreateInventoryBillsActivity);
		dateItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_date_CreateInventoryBillsActivity);
		billsTypeItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_billsType_CreateInventoryBillsActivity);
		LinearLayout money = (LinearLayout) findViewById(R.id.ll_money_CreateInventoryBillsActivity);
		TextView moneyText = (TextView) findViewById(R.id.tv_money_CreateInventoryBillsActivity);
		moneyEdit = (EditText) findViewById(R.id.et_money_CreateInventoryBillsActivity);
		transportTypeItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_transportType_CreateInventoryBillsActivity);
		transportMoneyItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_transportMoney_CreateInventoryBillsActivity);
		LinearLayout receiptLocationLayout = (LinearLayout) findViewById(R.id.ll_receiptLocation_CreateInventoryBillsActivity);
		receiptLocationEdit = (EditText) findViewById(R.id.et_receiptLocation_CreateInventoryBillsActivity);
		outStoreItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_outStore_CreateInventoryBillsActivity);
		allotTypeItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_allotType_CreateInventoryBillsActivity);
		inStoreItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_inStore_CreateInventoryBillsActivity);
		personStoreItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_personStore_CreateInventoryBillsActivity);
		contractItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_contract_CreateInventoryBillsActivity);
		approvalMemberItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_approvalMember_CreateInventoryBillsActivity);

		LinearLayout addSparePart = (LinearLayout) findViewById(R.id.ll_add_spartPart_CreateInventoryBillsActivity);
		ListView sparePartListView = (MyListView) findViewById(R.id.mListView_spartPart_CreateInventoryBillsActivity);
		summaryText = (TextView) findViewById(R.id.tv_prompty_spartPart_CreateInventoryBillsActivity);

		lookItem = (CommonSelectItem) findViewById(R.id.mCommonSelectItem_look_CreateInventoryBillsActivity);
		lookItem.setDescUnlimitedLines();
		LinearLayout addFile = (LinearLayout) findViewById(R.id.ll_add_file_CreateInventoryBillsActivity);
		ListView fileListView = (MyListView) findViewById(R.id.mListView_file_CreateInventoryBillsActivity);
		remarkEdit = (EditText) findViewById(R.id.et_remark_CreateInventoryBillsActivity);
		Button submit = (Button) findViewById(R.id.bt_submit_CreateInventoryBillsActivity);

		// Each branch hides the fields its mode does not use and renames the shared items; for
		// example, clientItem is titled supplier in mode 0 and customer in mode 1. The money row
		// is hidden in all four branches, yet moneyEdit is still filled when editing and read on
		// submit.
		if (billMode == 0)
		{ // 入库
			title.setText(getResources().getString(R.string.warehousing));
			clientItem.setTitle(getResources().getString(R.string.supplier_1));
			assigneeItem.setTitle(getResources().getString(R.string.operator_));
			dateItem.setTitle(getResources().getString(R.string.estimated_settlement_date));
			billsTypeItem.setVisibility(View.GONE);
			money.setVisibility(View.GONE);
			moneyText.setText(getResources().getString(R.string.accounts_payable));
			transportTypeItem.setVisibility(View.GONE);
			transportMoneyItem.setVisibility(View.GONE);
			receiptLocationLayout.setVisibility(View.GONE);
			outStoreItem.setVisibility(View.GONE);
			allotTypeItem.setVisibility(View.GONE);
			personStoreItem.setVisibility(View.GONE);
			contractItem.setTitle(getResources().getString(R.string.payment_contract));
			submit.setText(getResources().getString(R.string.warehousing));
		} else if (billMode == 1)
		{ // 出库
			title.setText(getResources().getString(R.string.outbound));
			clientItem.setTitle(getResources().getString(R.string.customer_2));
			assigneeItem.setTitle(getResources().getString(R.string.receiver));
			dateItem.setTitle(getResources().getString(R.string.payment_date_1));
			billsTypeItem.setVisibility(View.GONE);
			money.setVisibility(View.GONE);
			moneyText.setText(getResources().getString(R.string.accounts_receivable));
			allotTypeItem.setVisibility(View.GONE);
			inStoreItem.setVisibility(View.GONE);
			personStoreItem.setVisibility(View.GONE);
			contractItem.setTitle(getResources().getString(R.string.receipt_contract));
			lookItem.setVisibility(View.VISIBLE);
			// The approver row appears in stock-out mode only when the configuration turned on
			// out_verify_node; submit then requires checkUserId.
			approvalMemberItem.setVisibility(outVerifyNode ? View.VISIBLE : View.GONE);
			submit.setText(getResources().getString(R.string.outbound));
		} else if (billMode == 2)
		{ // 调拨
			inventoryTypeItem.setVisibility(View.GONE);
			clientItem.setVisibility(View.GONE);
			assigneeItem.setVisibility(View.GONE);
			dateItem.setVisibility(View.GONE);
			billsTypeItem.setVisibility(View.GONE);
			money.setVisibility(View.GONE);
			transportTypeItem.setVisibility(View.GONE);
			transportMoneyItem.setVisibility(View.GONE);
			receiptLocationLayout.setVisibility(View.GONE);
			// This default label matches the field default allotType = 0, which shows the in-store
			// row and hides the person row.
			allotTypeItem.setDesc(getResources().getString(R.string.product_warehouse));
			inStoreItem.setVisibility(View.VISIBLE);
			personStoreItem.setVisibility(View.GONE);
			contractItem.setVisibility(View.GONE);
			// Same rule as stock-out, driven by allot_verify_node for transfers.
			approvalMemberItem.setVisibility(allotVerifyNode ? View.VISIBLE : View.GONE);
			submit.setText(getResources().getString(R.string.transfer));
		} else if (billMode == 3)
		{ // 领用
			inventoryTypeItem.setVisibility(View.GONE);
			clientItem.setVisibility(View.GONE);
			assigneeItem.setTitle(getResources().getString(R.string.operator_));
			dateItem.setVisibility(View.GONE);
			billsTypeItem.setVisibility(View.GONE);
			money.setVisibility(View.GONE);
			transportTypeItem.setVisibility(View.GONE);
			transportMoneyItem.setVisibility(View.GONE);
			receiptLocationLayout.setVisibility(View.GONE);
			outStoreItem.setVisibility(View.GONE);
			allotTypeItem.setVisibility(View.GONE);
			inStoreItem.setVisibility(View.GONE);
			personStoreItem.setVisibility(View.GONE);
			contractItem.setVisibility(View.GONE);
			submit.setText(getResources().getString(R.string.personal_return));

			// 默认填写自己为经办人
			handlerUserId = currentUser.getId();
			// The handler is preset to the current user, and the assignee click returns early in
			// mode 3, so it cannot be changed here. getMemberById's result is dereferenced
			// directly, so the user must be found by MemberDao.
			assigneeItem.setDesc(new MemberDao(CreateInventoryBillsActivity.this).getMemberById(handlerUserId)
					.getDisplayname());
		}

		sparePartAdapter = new SparePartAdapter(spareParts);
		sparePartListView.setAdapter(sparePartAdapter);
		summaryText.setText(getResources().getString(R.string.product_summary_default));

		fileAdapter = new FileAdapter(CreateInventoryBillsActivity.this, files, R.layout.item_inventory_file);
		fileListView.setAdapter(fileAdapter);
		// A tap opens the file by its OSS id and file name; the delete icon inside the row is
		// handled separately by FileAdapter.
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				UploadFileBean uploadFileBean = files.get(i);
				CommonUtils.openFileDetails(uploadFileBean.getOssId(), "", uploadFileBean.getFileName());
			}
		});

		// 绑定点击事件
		ClickHandler clickHandler = new ClickHandler();
		back.setOnClickListener(clickHandler);
		inventoryTypeItem.setOnClickListener(clickHandler);
		clientItem.setOnClickListener(clickHandler);
		assigneeItem.setOnClickListener(clickHandler);
		dateItem.setOnClickListener(clickHandler);
		billsTypeItem.setOnClickListener(clickHandler);
		transportTypeItem.setOnClickListener(clickHandler);
		transportMoneyItem.setOnClickListener(clickHandler);
		outStoreItem.setOnClickListener(clickHandler);
		allotTypeItem.setOnClickListener(clickHandler);
		inStoreItem.setOnClickListener(clickHandler);
		personStoreItem.setOnClickListener(clickHandler);
		contractItem.setOnClickListener(clickHandler);
		approvalMemberItem.setOnClickListener(clickHandler);
		lookItem.setOnClickListener(clickHandler);
		addSparePart.setOnClickListener(clickHandler);
		addFile.setOnClickListener(clickHandler);
		submit.setOnClickListener(clickHandler);

		// 根据不同功能设置界面默认值
		// 编辑
		if (functionType == 1)
		{
			// The bill JSON is parsed here to fill the form, and parsed again on submit to recover
			// its _id, receipt type, creator and creation date.
			SparePartBills sparePartBills = JSON.parseObject(getIntent().getStringExtra("sparePartBills"),
					SparePartBills.class);

			receiptInfoType = sparePartBills.getReceiptInfoType();
			inventoryTypeItem.setDesc(sparePartBills.getReceiptInfoTypeName());
			supplierTagId = sparePartBills.getSupplierTagId();
			customerTagId = sparePartBills.getCustomerTagId();
			handlerUserId = sparePartBills.getHandlerUser();
			assigneeItem.setDesc(new MemberDao(getApplicationContext()).getMemberById(handlerUserId).getDisplayname());
			attentionIds.addAll(sparePartBills.getAttention_list());
			// Only members returned by getEnabledMembersIn get a name, so the shown text can list
			// fewer people than attentionIds holds. The loop leaves a trailing comma that is cut
			// off below; for example "A,B," becomes "A,B".
			List<Member> list = new MemberDao(getApplicationContext()).getEnabledMembersIn(attentionIds);
			String attentions = "";
			for (Member member : list)
			{
				attentions = attentions + member.getDisplayname() + ",";
			}
			if (TextUtils.isEmpty(attentions))
			{
				lookItem.setDesc("");
			} else
			{
				lookItem.setDesc(attentions.substring(0, attentions.length() - 1));
			}
			// Only 0 and 1 have labels; any other value leaves the invoice type description as the
			// layout set it.
			billType = sparePartBills.getBillType();
			if (billType == 0)
			{
				billsTypeItem.setDesc(getResources().getString(R.string.tax_included));
			} else if (billType == 1)
			{
				billsTypeItem.setDesc(getResources().getString(R.string.tax_excluded));
			}

			// Stock-in bills carry a planned settlement date and a payable amount, while stock-out
			// bills carry a collection date and a receivable amount. The amount is a double turned
			// into text, so 120 shows as "120.0".
			if (billMode == 0)
			{ // 入库
				clientItem.setDesc(sparePartBills.getSupplierTagName());
				dateItem.setDesc(sparePartBills.getPlanBlanceDate());
				moneyEdit.setText(sparePartBills.getPayMoney() + "");
			} else if (billMode == 1)
			{
				clientItem.setDesc(sparePartBills.getCustomerTagName());
				dateItem.setDesc(sparePartBills.getGaterDate());
				moneyEdit.setText(sparePartBills.getGaterMoney() + "");
			}
			transType = sparePartBills.getTransType();
			if (transType == 0)
			{
				transportTypeItem.setDesc(getResources().getString(R.string.self_pickup));
			} else if (transType == 1)
			{
				transportTypeItem.setDesc(getResources().getString(R.string.delivery));

			} else if (transType == 2)
			{
				transportTypeItem.setDesc(getResources().getString(R.string.shipping));
			}
			transMoneyType = sparePartBills.getTransMoneyType();
			if (transMoneyType == 0)
			{
				transportMoneyItem.setDesc(getResources().getString(R.string.prepaid));
			} else if (transMoneyType == 1)
			{
				transportMoneyItem.setDesc(getResources().getString(R.string.cash_on_delivery));
			}
			receiptLocationEdit.setText(sparePartBills.getTransAddress());
			fromStoreId = sparePartBills.getFromStoreId();
			outStoreItem.setDesc(sparePartBills.getFromStoreName());
			allotType = sparePartBills.getAllotType();
			// The allot type only swaps the in-store and person rows in transfer mode; the other
			// modes keep the visibility set earlier.
			if (billMode == 2)
			{
				if (allotType == 0)
				{
					allotTypeItem.setDesc(getResources().getString(R.string.product_warehouse));
					inStoreItem.setVisibility(View.VISIBLE);
					personStoreItem.setVisibility(View.GONE);
				} else
				{
					allotTypeItem.setDesc(getResources().getString(R.string.personal_warehouse));
					inStoreItem.setVisibility(View.GONE);
					personStoreItem.setVisibility(View.VISIBLE);
				}
			}
			toStoreId = sparePartBills.getToStoreId();
			inStoreItem.setDesc(sparePartBills.getToStoreName());
			// For an edited requisition, the in-store row is shown only when the bill already has
			// a target store.
			if (billMode == 3)
			{ // 领用
				inStoreItem.setVisibility(TextUtils.isEmpty(toStoreId) ? View.GONE : View.VISIBLE);
			}
			toUserId = sparePartBills.getToUser();
			personStoreItem.setDesc(new MemberDao(getApplicationContext()).getMemberById(toUserId).getDisplayname());
			checkUserId = sparePartBills.getCheckUser();
			// The approver lookup is guarded, because bills saved without an approval step have an
			// empty checkUser.
			if (!TextUtils.isEmpty(checkUserId))
			{
				approvalMemberItem.setDesc(new MemberDao(getApplicationContext()).getMemberById(checkUserId)
						.getDisplayname());
			}
			contractId = sparePartBills.getContractId();
			contractItem.setDesc(sparePartBills.getContractName());

			// Converts the bill's parts into the adapter's item type. In mode 3 the part id goes
			// into partId and _id is left blank, matching the submit path, which reads partId in
			// that mode. Both number and num get the saved quantity: number is the editable
			// quantity, and num is the cap QuantityWatcher enforces in mode 3.
			List<BillsSparePart> partList = sparePartBills.getPartList();
			List<SparePartStore> sparePartStores = new ArrayList<>();
			for (BillsSparePart sp : partList)
			{
				SparePartStore sparePartStore = new SparePartStore();
				if (billMode == 3)
				{ // 领用
					sparePartStore.set_id("");
					sparePartStore.setPartId(sp.get_id());
				} else
				{
					sparePartStore.set_id(sp.get_id());
				}
				sparePartStore.setNumber(sp.getNum());
				sparePartStore.setNum(sp.getNum());
				sparePartStore.setPartName(sp.getPartName());
				sparePartStore.setPartModel(sp.getPartModel());
				sparePartStore.setPartSpec(sp.getPartSpec());
				sparePartStore.setUnitId(sp.getUnitId());
				sparePartStore.setStoreId(sp.getStoreId());
				sparePartStore.setStoreName(sp.getStoreName());
				sparePartStore.setPiCiList(sp.getPiCiList());
				sparePartStore.setPrice(sp.getPrice());
				sparePartStore.setRemark(sp.getRemark());
				sparePartStore.setHidePrice(sp.getHidePrice());
				sparePartStores.add(sparePartStore);
			}
			// The list is refreshed before updateTotals so the summary matches the rows just
			// loaded.
			spareParts.addAll(sparePartStores);
			sparePartAdapter.notifyDataSetChanged();
			updateTotals();

			files.addAll(sparePartBills.getFileList());
			fileAdapter.notifyDataSetChanged();

			remarkEdit.setText(sparePartBills.getRemark());

			submit.setText(getResources().getString(R.string.confirm_edit));
		}
	}

	private class ClickHandler implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			// The keyboard is hidden first so it does not stay over a picker or dialog opened by
			// the click.
			CommonUtils.hideKeyboard(getWindow().getDecorView());
			switch (view.getId())
			{
				case R.id.img_pb_title_back:
				{
					finish();
				}
				break;
				case R.id.mCommonSelectItem_inventoryType_CreateInventoryBillsActivity:
				{ // 选择单据类型
					// The inventory type cannot be changed on an existing bill.
					if (functionType == 1)
					{
						return;
					}
					if (inventoryTypes == null)
					{
						showProgress(getResources().getString(R.string.please_wait), false);
						String userName = currentUser.getAccount();
						String userId = currentUser.getId();
						String mepSessionId = currentUser.getMepSessionID();
						// （1：入库单 2：出库单）
						String recordType = billMode == 0 ? "1" : "2";
						WorkOrderApi.getInstance().initPartRecordType(userName, userId, mepSessionId, recordType,
								new IndexedCallback<List<InventoryType>>()
								{
									@Override
									public void onItem(int i, final List<InventoryType> types)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												// The cache is built only on success, so after a
												// failure inventoryTypes stays null and the next
												// click fetches again.
												inventoryTypes = new ArrayList<InventoryType>();
												inventoryTypes.addAll(types);
												showInventoryTypePicker();
											}
										});
									}

									@Override
									public void onFailure(int i, final String s)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												showToast(s);
											}
										});
									}
								});
					} else
					{
						showInventoryTypePicker();
					}
				}
				break;
				case R.id.mCommonSelectItem_client_CreateInventoryBillsActivity:
				{ // 客户/供应商
					// Maps the bill mode to the CRM picker's inventoryType: mode 0 gives 2, mode 1
					// gives 1 and any other mode 0. The client item is hidden in modes 2 and 3, so
					// only the first two cases are reached from the screen.
					int inventoryType;

					if (billMode == 0)
					{
						inventoryType = 2; // 供应商
					} else
					{
						inventoryType = billMode == 1 ? 1 : 0; // 出库为客户
					}
					// The result comes back under request 28, limited to one selected client.
					startActivityForResult(new Intent(CreateInventoryBillsActivity.this, CrmSelectActivity.class)
							.putExtra("selectType", 0).putExtra("type", 11).putExtra("maxSelectCount", 1)
							.putExtra("inventoryType", inventoryType), 28);
				}
				break;
				case R.id.mCommonSelectItem_assginee_CreateInventoryBillsActivity:
				{// 经办人
					// In requisition mode the handler stays the current user set in bindViews.
					if (billMode == 3)
					{ // 个人领用
						return;
					}
					// A single-select member picker; the id returns under request 31 as
					// "single_select".
					startActivityForResult(new Intent(CreateInventoryBillsActivity.this,
							MemberSelectCallbackActivity.class).putExtra("selectType", 0)
							.putExtra("totalMemberIds", new ArrayList()).putExtra("excludeMemberIds", new ArrayList())
							.putExtra("exitsMemberIds", new ArrayList()), 31);
				}
				break;
				case R.id.mCommonSelectItem_date_CreateInventoryBillsActivity:
				{ // 日期
					// The chosen date is kept only as the item's text, in yyyy-MM-dd form, and
					// submit reads it back from dateItem.getDesc().
					CommonUtils.showTimePicker(CreateInventoryBillsActivity.this, "yyyy-MM-dd", new DateCallback()
					{
						@Override
						public void onDateSelected(Date date, View v)
						{
							dateItem.setDesc(CommonUtils.formatDate(date, "yyyy-MM-dd"));
						}
					});
				}
				break;
				case R.id.mCommonSelectItem_billsType_CreateInventoryBillsActivity:
				{ // 发票类型
					final List<String> list = new ArrayList<>();
					list.add(getResources().getString(R.string.select_1));
					list.add(getResources().getString(R.string.tax_included));
					list.add(getResources().getString(R.string.tax_excluded));
					CommonUtils.showOptionPicker(CreateInventoryBillsActivity.this, list, 0, new PickerCallback()
					{
						@Override
						public void onSelected(int options1, int options2, int options3, View v)
						{
							// Picker index to invoice code: 0 clears the choice to -1, 1 gives 0
							// (tax included) and 2 gives 1 (tax excluded).
							if (options1 == 0)
							{
								billType = -1;
								billsTypeItem.setDesc("");
							} else if (options1 == 1)
							{ // 含税
								billType = 0;
								billsTypeItem.setDesc(getResources().getString(R.string.tax_included));
							} else if (options1 == 2)
							{ // 不含税
								billType = 1;
								billsTypeItem.setDesc(getResources().getString(R.string.tax_excluded));
							}
						}

						@Override
						public void onCancel()
						{
							ListenerHelper.attachListener(this);
						}
					});
				}
				break;
				case R.id.mCommonSelectItem_transportType_CreateInventoryBillsActivity:
				{ // 运输方式
					final List<String> list = new ArrayList<>();
					list.add(getResources().getString(R.string.select_1));
					list.add(getResources().getString(R.string.self_pickup));
					list.add(getResources().getString(R.string.delivery));
					list.add(getResources().getString(R.string.shipping));
					CommonUtils.showOptionPicker(CreateInventoryBillsActivity.this, list, 0, new PickerCallback()
					{
						@Override
						public void onSelected(int options1, int options2, int options3, View v)
						{
							// Index 0 is the "select" row, so the stored code is the index minus
							// one, and the label shown is the picked list entry itself.
							transType = options1 - 1;
							if (options1 == 0)
							{
								transportTypeItem.setDesc("");
							} else
							{
								transportTypeItem.setDesc(list.get(options1));
							}
						}

						@Override
						public void onCancel()
						{
							ListenerHelper.attachListener(this);
						}
					});
				}
				break;
				case R.id.mCommonSelectItem_transportMoney_CreateInventoryBillsActivity:
				{ // 付款类型
					final List<String> list = new ArrayList<>();
					list.add(getResources().getString(R.string.select_1));
					list.add(getResources().getString(R.string.prepaid));
					list.add(getResources().getString(R.string.cash_on_delivery));
					CommonUtils.showOptionPicker(CreateInventoryBillsActivity.this, list, 0, new PickerCallback()
					{
						@Override
						public void onSelected(int options1, int options2, int options3, View v)
						{
							// Same shift as transport type: index 1 (prepaid) stores 0 and index 2
							// (cash on delivery) stores 1.
							transMoneyType = options1 - 1;
							if (options1 == 0)
							{
								transportMoneyItem.setDesc("");
							} else
							{
								transportMoneyItem.setDesc(list.get(options1));
							}
						}

						@Override
						public void onCancel()
						{
							ListenerHelper.attachListener(this);
						}
					});
				}
				break;
				case R.id.mCommonSelectItem_outStore_CreateInventoryBillsActivity:
				{ // 出仓库
					// Target 1 tells showStorePicker to write fromStoreId and the out-store label.
					if (stores == null)
					{
						showProgress(getResources().getString(R.string.please_wait), false);
						WorkOrderApi.getInstance().getAllStoreList(currentUser.getAccount(), currentUser.getId(),
								currentUser.getMepSessionID(), new IndexedCallback<List<Store>>()
								{
									@Override
									public void onItem(int size, final List<Store> storeList)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												stores = new ArrayList<>();
												stores.addAll(storeList);
												showStorePicker(1);
											}
										});
									}

									@Override
									public void onFailure(int code, final String s)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												showToast(s);
											}
										});
									}
								});
					} else
					{
						showStorePicker(1);
					}
				}
				break;
				case R.id.mCommonSelectItem_allotType_CreateInventoryBillsActivity:
				{ // 调拨类型
					final List<String> list = new ArrayList<>();
					list.add(getResources().getString(R.string.product_warehouse));
					list.add(getResources().getString(R.string.personal_warehouse));
					CommonUtils.showOptionPicker(CreateInventoryBillsActivity.this, list, 0, new PickerCallback()
					{
						@Override
						public void onSelected(int options1, int options2, int options3, View v)
						{
							// This list has no "select" row, so the index is stored directly: 0
							// shows the in-store row and 1 shows the person row.
							allotType = options1;
							if (allotType == 0)
							{
								allotTypeItem.setDesc(getResources().getString(R.string.product_warehouse));
								inStoreItem.setVisibility(View.VISIBLE);
								personStoreItem.setVisibility(View.GONE);
							} else
							{
								allotTypeItem.setDesc(getResources().getString(R.string.personal_warehouse));
								inStoreItem.setVisibility(View.GONE);
								personStoreItem.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onCancel()
						{
							ListenerHelper.attachListener(this);
						}
					});
				}
				break;
				case R.id.mCommonSelectItem_inStore_CreateInventoryBillsActivity:
				{ // 入仓库、领用入库
					// In requisition mode the target store comes from the first selected part, so
					// once parts carrying a store exist the picker is not opened.
					if (billMode == 3 && spareParts.size() != 0 && !TextUtils.isEmpty(spareParts.get(0).getStoreId()))
					{ // 领用单入仓库要是有配件了就不能更改
						return;
					}
					if (stores == null)
					{
						showProgress(getResources().getString(R.string.please_wait), false);
						WorkOrderApi.getInstance().getAllStoreList(currentUser.getAccount(), currentUser.getId(),
								currentUser.getMepSessionID(), new IndexedCallback<List<Store>>()
								{
									@Override
									public void onItem(int size, final List<Store> storeList)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												stores = new ArrayList<>();
												stores.addAll(storeList);
												// Target 0 tells showStorePicker to write toStoreId
												// and the in-store label.
												showStorePicker(0);
											}
										});
									}

									@Override
									public void onFailure(int code, final String s)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												showToast(s);
											}
										});
									}
								});
					} else
					{
						showStorePicker(0);
					}
				}
				break;
				case R.id.mCommonSelectItem_personStore_CreateInventoryBillsActivity:
				{ // 领用人
					// The selected recipient returns under request 9 and is used when a transfer
					// goes to a personal warehouse.
					startActivityForResult(new Intent(CreateInventoryBillsActivity.this,
							MemberSelectCallbackActivity.class).putExtra("selectType", 0)
							.putExtra("totalMemberIds", new ArrayList()).putExtra("excludeMemberIds", new ArrayList())
							.putExtra("exitsMemberIds", new ArrayList()), 9);
				}
				break;
				case R.id.mCommonSelectItem_contract_CreateInventoryBillsActivity:
				{ // 合同
					// Maps the bill mode to the contract list type: 0 gives 2, 1 gives 0 and 2
					// gives 3. Mode 3 keeps 0, but its contract item is hidden.
					int type = 0;
					if (billMode == 0)
					{ // 入库
						type = 2;
					} else if (billMode == 1)
					{ // 出库
						type = 0;
					} else if (billMode == 2)
					{ //调拨
						type = 3;
					}
					startActivityForResult(
							new Intent(CreateInventoryBillsActivity.this, ContracListActivity.class).putExtra("type",
									type), 26);
				}
				break;
				case R.id.mCommonSelectItem_approvalMember_CreateInventoryBillsActivity:
				{ // 审批人
					startActivityForResult(new Intent(CreateInventoryBillsActivity.this,
							MemberSelectCallbackActivity.class).putExtra("selectType", 0)
							.putExtra("totalMemberIds", new ArrayList()).putExtra("excludeMemberIds", new ArrayList())
							.putExtra("exitsMemberIds", new ArrayList()), 24);
				}
				break;
				case R.id.mCommonSelectItem_look_CreateInventoryBillsActivity:
				{
					// 抄送对象
					startActivityForResult(new Intent(CreateInventoryBillsActivity.this,
							MemberSelectCallbackActivity.class).putExtra("selectType", 1)
							.putExtra("totalMemberIds", new ArrayList()).putExtra("excludeMemberIds", new ArrayList())
							.putExtra("exitsMemberIds", attentionIds), 22);
				}
				break;
				case R.id.ll_add_spartPart_CreateInventoryBillsActivity:
				{ // 添加配件
					// Stock-out and transfer need the source store first, because the part picker
					// is then filtered by fromStoreId.
					if ((billMode == 1 || billMode == 2) && TextUtils.isEmpty(fromStoreId))
					{
						showToast(getResources().getString(R.string.select_delivery_warehouse));
						return;
					}
					// The ids already on the bill are passed so the picker can mark them; its
					// result replaces the whole list under request 71.
					ArrayList<String> selectedParts = new ArrayList<>();
					if (billMode == 0)
					{ // 入仓库
						// 选择所有配件
						for (SparePartStore sparePartStore : spareParts)
						{
							selectedParts.add(sparePartStore.get_id());
						}
						startActivityForResult(new Intent(CreateInventoryBillsActivity.this, PartSelectActivity.class)
								.putExtra("type", 0).putExtra("selectType", 1).putExtra("selectPartIds", selectedParts),
								71);
					} else if (billMode == 1 || billMode == 2)
					{ // 出仓库、调拨
						// 选择关联到出仓库的配件
						for (SparePartStore sparePartStore : spareParts)
						{
							selectedParts.add(sparePartStore.get_id());
						}
						startActivityForResult(new Intent(CreateInventoryBillsActivity.this, PartSelectActivity.class)
								.putExtra("type", 0).putExtra("selectType", 1).putExtra("selectPartIds", selectedParts)
								.putExtra("storeId", fromStoreId), 71);
					} else if (billMode == 3)
					{ // 领用入仓库
						for (SparePartStore sparePartStore : spareParts)
						{
							// In requisition mode each selected key is the part id followed by the
							// store id, so part "p1" in store "s1" is sent as "p1s1". limitStore
							// is also passed to the picker.
							selectedParts.add(sparePartStore.getPartId() + sparePartStore.getStoreId());
						}
						startActivityForResult(new Intent(CreateInventoryBillsActivity.this, PartSelectActivity.class)
								.putExtra("type", 1).putExtra("selectType", 1).putExtra("selectPartIds", selectedParts)
								.putExtra("limitStore", 1), 71);
					}
				}
				break;
				case R.id.ll_add_file_CreateInventoryBillsActivity:
				{
					List<String> list = new ArrayList<>();
					list.add(getResources().getString(R.string.take_photo));
					list.add(getResources().getString(R.string.file));
					// The popup's first entry opens the camera (result under request 13); the
					// second opens file selection (result under request 14).
					BottomFunctionPopup popup = new BottomFunctionPopup(CreateInventoryBillsActivity.this, list,
							new BottomFunctionPopup.ItemSelectListener()
							{
								@Override
								public void onItemSelected(int position)
								{
									if (position == 0)
									{ // 拍照
										CommonUtils.startCameraWithPermission(CreateInventoryBillsActivity.this, 13);
									} else if (position == 1)
									{ // 文件
										CommonUtils.openFileSelect(CreateInventoryBillsActivity.this, 9, 14);
									}
								}
							});
					popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
				case R.id.bt_submit_CreateInventoryBillsActivity:
				{// 提交
					String inventoryType; // 单据类型
					String supplierTagId2 = supplierTagId; // 供应商
					String customerTagId2 = customerTagId; // 客户
					String handlerUserId2 = handlerUserId; // 经办人
					String gaterDate; // 收款日期
					String planBlanceDate; // 应付日期
					String gaterMoney; // 应收金额
					String payMoney; // 应付金额
					// Only one date and one amount apply per mode: stock-in fills the planned date
					// and payable, stock-out fills the collection date and receivable, and every
					// other field is sent as an empty string.
					if (billMode == 0)
					{ // 入库
						planBlanceDate = dateItem.getDesc();
						payMoney = moneyEdit.getText().toString().trim();
						gaterDate = "";
						gaterMoney = "";
					} else if (billMode == 1)
					{ // 出库
						planBlanceDate = "";
						payMoney = "";
						gaterDate = dateItem.getDesc();
						gaterMoney = moneyEdit.getText().toString().trim();
					} else
					{
						gaterDate = "";
						planBlanceDate = "";
						gaterMoney = "";
						payMoney = "";
					}

					// Read regardless of visibility, so modes that hide the address row send
					// whatever text the field holds.
					String collectionDetailedAddress = receiptLocationEdit.getText().toString(); // 收获地址
					String productRepositoryId = toStoreId; // 入仓库
					String recipientId = toUserId; // 领用人
					String checkUserId2 = checkUserId; // 审批id

					String contractId2 = contractId; // 合同id
					String contractName = contractItem.getDesc(); // 合同名称
					String remark = remarkEdit.getText().toString(); // 备注

					// Built before validation from the current rows. Each line amount is number
					// times price, so 3 × 2.5 gives 7.5. In mode 3 the part's partId and storeId
					// are sent instead of its row _id.
					List<BillsSparePart> billsSparePartList = new ArrayList<>(); // 关联产品
					for (SparePartStore sparePartStore : spareParts)
					{
						BillsSparePart sparePart = new BillsSparePart();
						if (billMode == 3)
						{
							sparePart.set_id(sparePartStore.getPartId());
							sparePart.setStoreId(sparePartStore.getStoreId());
						} else
						{
							sparePart.set_id(sparePartStore.get_id());
						}
						sparePart.setPartName(sparePartStore.getPartName());
						sparePart.setPartModel(sparePartStore.getPartModel());
						sparePart.setPartSpec(sparePartStore.getPartSpec());
						sparePart.setUnitId(sparePartStore.getUnitId());
						sparePart.setNum(sparePartStore.getNumber());
						sparePart.setPrice(sparePartStore.getPrice());
						sparePart.setAmountMoney(sparePart.getNum() * sparePart.getPrice());
						sparePart.setRemark(sparePartStore.getRemark());
						billsSparePartList.add(sparePart);
					}

					// Each mode checks its required fields in order, and the first missing one
					// shows its toast and stops the submit. Reordering the checks changes which
					// message the user sees first.
					if (billMode == 0)
					{
						// 入库
						if (TextUtils.isEmpty(receiptInfoType))
						{
							showToast(getResources().getString(R.string.select_document_type));
							return;
						}
						if (TextUtils.isEmpty(handlerUserId2))
						{
							showToast(getResources().getString(R.string.select_operator));
							return;
						}
						if (TextUtils.isEmpty(toStoreId))
						{
							showToast(getResources().getString(R.string.select_receiving_warehouse));
							return;
						}
						if (spareParts.size() == 0)
						{
							showToast(getResources().getString(R.string.select_product));
							return;
						}
					} else if (billMode == 1)
					{
						// 出库
						if (TextUtils.isEmpty(receiptInfoType))
						{
							showToast(getResources().getString(R.string.select_document_type));
							return;
						}
						if (TextUtils.isEmpty(handlerUserId2))
						{
							showToast(getResources().getString(R.string.select_receiver));
							return;
						}
						if (TextUtils.isEmpty(fromStoreId))
						{
							showToast(getResources().getString(R.string.select_shipping_warehouse));
							return;
						}
						if (spareParts.size() == 0)
						{
							showToast(getResources().getString(R.string.select_product));
							return;
						}
						if (outVerifyNode && TextUtils.isEmpty(checkUserId))
						{
							showToast(getResources().getString(R.string.select_approver));
							return;
						}
					} else if (billMode == 2)
					{
						// 调拨
						if (TextUtils.isEmpty(fromStoreId))
						{
							showToast(getResources().getString(R.string.select_shipping_warehouse));
							return;
						}
						if (allotType == 0 && TextUtils.isEmpty(toStoreId))
						{
							showToast(getResources().getString(R.string.select_receiving_warehouse));
							return;
						}
						// Only for warehouse-to-warehouse transfers: a source equal to the target
						// is rejected.
						if (allotType == 0 && fromStoreId.equals(toStoreId))
						{
							showToast(getResources().getString(R.string.same_warehouse_error));
							return;
						}
						// A transfer to a personal warehouse needs a recipient instead of a target
						// store.
						if (allotType == 1 && TextUtils.isEmpty(toUserId))
						{
							showToast(getResources().getString(R.string.select_receiver));
							return;
						}
						if (allotVerifyNode && TextUtils.isEmpty(checkUserId))
						{
							showToast(getResources().getString(R.string.select_approver));
							return;
						}
						if (spareParts.size() == 0)
						{
							showToast(getResources().getString(R.string.select_product));
							return;
						}
					} else if (billMode == 3)
					{
						// 个人领用
						if (TextUtils.isEmpty(handlerUserId2))
						{
							showToast(getResources().getString(R.string.select_operator_prompt));
							return;
						}
						if (spareParts.size() == 0)
						{
							showToast(getResources().getString(R.string.select_product));
							return;
						}
						// With allotType left at 0 in this mode, a requisition needs the target
						// store, which request 71 copied from the first selected part.
						if (allotType == 0 && TextUtils.isEmpty(toStoreId))
						{
							showToast(getResources().getString(R.string.select_receiving_warehouse));
							return;
						}
					}
					// A new bill is sent with receipt type billMode + 1, the current user as
					// creator and today's date as its creation date.
					if (functionType == 0)
					{ // 新建
						showProgress(getResources().getString(R.string.please_wait), false);
						inventoryType = receiptInfoType;
						WorkOrderApi.getInstance().createPartRecord(currentUser.getAccount(), currentUser.getId(),
								currentUser.getMepSessionID(), (billMode + 1) + "", inventoryType,
								currentUser.getId(), CommonUtils.formatDate(new Date(), "yyyy-MM-dd"),
								supplierTagId2, customerTagId2, handlerUserId2, gaterDate,
								planBlanceDate, billType, gaterMoney, payMoney, transType,
								transMoneyType, collectionDetailedAddress, fromStoreId, allotType,
								productRepositoryId, recipientId, checkUserId2, contractId2,
								contractName, attentionIds, files, billsSparePartList,
								totalQuantity, totalAmount + "", "", "0", remark,
								new IndexedCallback<String>()
								{
									@Override
									public void onItem(int i, final String s)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												showToast(s);
												// Closing after a create sets no result, unlike the
												// edit path below, which returns RESULT_OK.
												finish();
											}
										});
									}

									@Override
									public void onFailure(int i, final String s)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												showToast(s);
											}
										});
									}
								});
					} else if (functionType == 1)
					{ // 编辑
						// The edit keeps the bill's own id, receipt type, creator and creation
						// date, and replaces every other field with the form's current values.
						SparePartBills sparePartBills = JSON.parseObject(
								getIntent().getStringExtra("sparePartBills"), SparePartBills.class);
						showProgress(getResources().getString(R.string.please_wait), false);
						WorkOrderApi.getInstance().updatePartRecord(currentUser.getAccount(), currentUser.getId(),
								currentUser.getMepSessionID(), sparePartBills.get_id(),
								sparePartBills.getReceiptType(), receiptInfoType,
								sparePartBills.getCreateUser(), sparePartBills.getCreateDate(),
								supplierTagId2, customerTagId2, handlerUserId2, gaterDate,
								planBlanceDate, billType, gaterMoney, payMoney, transType,
								transMoneyType, collectionDetailedAddress, fromStoreId, allotType,
								productRepositoryId, recipientId, checkUserId2, contractId2, contractName,
								attentionIds, files, billsSparePartList, totalQuantity,
								totalAmount + "", "", "0", remark,
								new IndexedCallback<String>()
								{
									@Override
									public void onItem(int i, final String s)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												showToast(s);
												// RESULT_OK tells the calling screen that the bill
												// changed.
												setResult(RESULT_OK);
												finish();
											}
										});
									}

									@Override
									public void onFailure(int i, final String s)
									{
										CommonUtils.runOnMainThread(new Runnable()
										{
											@Override
											public void run()
											{
												dismissProgress();
												showToast(s);
											}
										});
									}
								});
					}
				}
				break;
			}
		}
	}

	private void showInventoryTypePicker()
	{
		// Names are added in the same order as inventoryTypes, so the picked index maps straight
		// back to its type.
		final List<String> inventoryTypeNames = new ArrayList<>();
		for (InventoryType inventoryType : inventoryTypes)
		{
			inventoryTypeNames.add(inventoryType.getName());
		}
		CommonUtils.showOptionPicker(CreateInventoryBillsActivity.this, inventoryTypeNames, 0,
				new PickerCallback()
				{
					@Override
					public void onSelected(int options1, int options2, int options3, View v)
					{
						InventoryType inventoryType = inventoryTypes.get(options1);
						receiptInfoType = inventoryType.get_id();
						inventoryTypeItem.setDesc(inventoryType.getName());
					}

					@Override
					public void onCancel()
					{
						ListenerHelper.attachListener(this);
					}
				});
	}

	// 仓库选择
	private void showStorePicker(final int target)
	{
		// target:0入仓库
		final List<String> storeNames = new ArrayList<>();
		// Store names keep the order of stores, so the chosen index finds the Store. Target 0
		// writes the in-store fields, and any other value writes the out-store fields.
		for (Store store : stores)
		{
			storeNames.add(store.getStoreName());
		}
		CommonUtils.showOptionPicker(CreateInventoryBillsActivity.this, storeNames, 0, new PickerCallback()
		{
			@Override
			public void onSelected(int options1, int options2, int options3, View v)
			{
				Store store = stores.get(options1);
				if (target == 0)
				{
					toStoreId = store.get_id();
					inStoreItem.setDesc(store.getStoreName());
				} else
				{
					fromStoreId = store.get_id();
					outStoreItem.setDesc(store.getStoreName());
				}
			}

			@Override
			public void onCancel()
			{
				ListenerHelper.attachListener(this);
			}
		});
	}

	/**
	 * 配件列表适配器
	 */
	class SparePartAdapter extends BaseAdapter
	{
		/**
		 * This is the activity's spareParts instance, so removing a row here also removes it from
		 * what updateTotals and submit read.
		 */
		private List<SparePartStore> parts;

		public SparePartAdapter(List<SparePartStore> parts)
		{
			this.parts = parts;
		}

		@Override
		public int getCount()
		{
			// A null list counts as empty instead of failing.
			return parts == null ? 0 : parts.size();
		}

		@Override
		public SparePartStore getItem(int i)
		{
			return parts.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup)
		{
			// null is passed where convertView would go, so this call never reuses a recycled row;
			// the listeners below are attached to the views obtain returns.
			ViewHolder viewHolder = ViewHolder.obtain(CreateInventoryBillsActivity.this, null, viewGroup,
					R.layout.item_bill_sparepart);
			TextView name = (TextView) viewHolder.findView(R.id.tv_name_item_bill_sparepart);
			ImageView addNum = (ImageView) viewHolder.findView(R.id.img_addNum_item_bill_sparepart);
			final EditText number = (EditText) viewHolder.findView(R.id.et_num_item_bill_sparepart);
			ImageView deleteNum = (ImageView) viewHolder.findView(R.id.img_deleteNum_item_bill_sparepart);
			final EditText price = (EditText) viewHolder.findView(R.id.et_price_item_bill_sparepart);
			EditText remark = (EditText) viewHolder.findView(R.id.et_remark_item_bill_sparepart);

			final SparePartStore sparePartStore = getItem(i);

			name.setText(sparePartStore.getPartName());
			// The quantity is a double, so 2 shows as "2.0". This text is set before the watchers
			// are attached, so filling the row writes nothing back to the item.
			number.setText(sparePartStore.getNumber() + "");
			// Prices can be edited only for stock-in and stock-out, where 0 shows as blank.
			// Transfers and requisitions show the stored price read-only, or "****" when the
			// part's price is hidden.
			if (billMode == 0 || billMode == 1)
			{
				price.setEnabled(true);
				price.setText(sparePartStore.getPrice() == 0 ? "" : sparePartStore.getPrice() + "");
			} else if (billMode == 2 || billMode == 3)
			{
				if (sparePartStore.getHidePrice())
				{
					price.setText("****");
				} else
				{
					price.setText(sparePartStore.getPrice() + "");
				}
				price.setEnabled(false);
			}
			remark.setText(sparePartStore.getRemark() + "");

			// The watcher writes each valid quantity back to the item; the minus and plus buttons
			// below only change the text and rely on it.
			number.addTextChangedListener(new QuantityWatcher(number, sparePartStore));
			deleteNum.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Decrement rules: a value strictly between 1 and 2 becomes "1"; 1 or less
					// removes the whole row and recomputes totals; anything else drops by 1
					// through subtractPrecise. For example, 1.5 becomes 1, 3.25 becomes 2.25, and
					// 1 removes the row.
					double num = Double.parseDouble(number.getText().toString());
					if (num < 2 && num > 1)
					{
						number.setText("1");
						number.setSelection(1);
					} else if (num <= 1)
					{
						spareParts.remove(sparePartStore);
						notifyDataSetChanged();
						updateTotals();
					} else
					{
						number.setText(CommonUtils.subtractPrecise(num, 1) + "");
						number.setSelection((CommonUtils.subtractPrecise(num, 1) + "").length());
					}
				}
			});
			addNum.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Increment: an empty field becomes 1, otherwise 1 is added through add.
					String numStr = number.getText().toString();
					if (!TextUtils.isEmpty(numStr))
					{
						double num = Double.parseDouble(numStr);
						number.setText(CommonUtils.add(num, 1) + "");
						number.setSelection((CommonUtils.add(num, 1) + "").length());
					} else
					{
						number.setText("1");
						number.setSelection(1);
					}
				}
			});
			price.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// An empty price counts as 0. Totals are recomputed after every keystroke, so
					// the summary follows the typing.
					String p = s.toString();
					if (TextUtils.isEmpty(p))
					{
						sparePartStore.setPrice(0);
					} else
					{
						sparePartStore.setPrice(Double.parseDouble(p));
					}
					updateTotals();
				}
			});
			remark.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// The remark is copied into the item as typed; submit reads it from there.
					sparePartStore.setRemark(s.toString());
				}
			});

			return viewHolder.getRootView();
		}

		/**
		 * Cleans up typed quantities by rewriting the field. Each setText re-enters
		 * afterTextChanged with the new text, and only a pass that reaches the final branch stores
		 * the number.
		 */
		private class QuantityWatcher implements TextWatcher
		{
			final EditText editText;
			final SparePartStore store;

			QuantityWatcher(EditText editText, SparePartStore store)
			{
				this.editText = editText;
				this.store = store;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String str = s.toString().trim();
				// An empty field becomes "0", and that next pass stores 0.
				if (TextUtils.isEmpty(str))
				{
					editText.setText("0");
					editText.setSelection(1);
				} else if (str.startsWith("0") && str.length() > 1
						&& !("" + str.charAt(1)).equals("."))
				{
					// A leading zero before a digit is dropped: "05" becomes "5", and the
					// following pass stores 5. A value like "0.5" is left alone because its second
					// character is the dot.
					editText.setText(str.substring(1));
					editText.setSelection(1);
				} else if (str.startsWith("."))
				{
					editText.setText("0");
					editText.setSelection(1);
				} else if (str.contains(".")
						&& str.length() - 1 - str.indexOf(".") > 2)
				{
					// More than two decimals are cut, not rounded: "1.234" becomes "1.23", which
					// the next pass stores.
					str = str.subSequence(0, str.indexOf(".") + 2 + 1)
							.toString();
					editText.setText(str);
					editText.setSelection(str.length());
				} else
				{
					double num = Double.parseDouble(str);
					if (num < 0)
					{
						editText.setText("0");
						editText.setSelection(1);
					} else
					{
						// In requisition mode the typed number may not exceed num, the quantity
						// loaded with the part. When it does, nothing is stored and a dialog is
						// shown; confirming it writes the cap back, which goes through this
						// watcher again.
						if (billMode == 3 && num > store.getNum())
						{ // 超出结存数量
							showChoiceDialog(
									getResources().getString(R.string.hint),
									getResources().getString(
											R.string.exceed_max_value),
									getResources().getString(
											R.string.acknowledged), "", 1,
									new ExceedLimitCallback(this));
						} else
						{
							store.setNumber(num);
							updateTotals();
						}
					}
				}
			}

			/**
			 * Confirming writes the cap through formatTwoDecimals. That text re-enters the
			 * watcher, which stores it because it no longer exceeds the cap.
			 */
			private class ExceedLimitCallback implements
					DialogHelper.ConfirmListener
			{
				final QuantityWatcher watcher;

				ExceedLimitCallback(QuantityWatcher watcher)
				{
					this.watcher = watcher;
				}

				@Override
				public void onConfirm()
				{
					editText.setText(CommonUtils.formatTwoDecimals(watcher.store
							.getNum()));
					editText.setSelection(CommonUtils
							.formatTwoDecimals(watcher.store.getNum()).length());
				}
			}
		}
	}

	/**
	 * 更新总计信息
	 */
	final void updateTotals()
	{
		// The local totalAmount shadows the field of the same name, which is why the field is
		// written through this below.
		double totalNum = 0, totalAmount = 0;
		boolean flag = false;
		for (SparePartStore p : spareParts)
		{
			if ((billMode == 2 || billMode == 3) && p.getHidePrice())
			{
				flag = true;
			}
			totalNum = CommonUtils.add(totalNum, p.getNumber());
			totalAmount = CommonUtils.add(totalAmount, p.getPrice() * p.getNumber());
		}

		this.totalQuantity = totalNum;
		this.totalAmount = totalAmount;

		// The quantity is joined as a raw double, such as "3.0"; only the amount goes through
		// formatTwoDecimals.
		summaryText.setText(getResources().getString(R.string.product_total_quantity) + totalNum
						+ getResources().getString(R.string.product_total_amount) +
				(flag ? "****" : CommonUtils.formatTwoDecimals(totalAmount)));
	}

	// 文件显示
	private class FileAdapter extends ViewHolderAdapter<UploadFileBean>
	{
		public FileAdapter(Context context, List<UploadFileBean> data, int resource)
		{
			super(context, data, resource);
		}

		@Override
		public void bindView(ViewHolder holder, int positon, final UploadFileBean fileBean)
		{
			TextView p = (TextView) holder.findView(R.id.tv_title_item_inventory_file);
			ImageView img_delete = (ImageView) holder.findView(R.id.img_delete_item_inventory_file);

			p.setText(fileBean.getFileName());
			img_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					files.remove(fileBean);
					fileAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Results are matched by the request code used when each child was started. Every branch
	 * except the camera result (13) also requires a non-null Intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 28 && resultCode == RESULT_OK && data != null)
		{
			// 选择供应商/客户
			List<CRMClient> crmClientList = JSON.parseArray(data.getStringExtra("crmClient"), CRMClient.class);
			if (billMode == 0)
			{ // 入库选供应商
				if (crmClientList.size() == 0)
				{
					supplierTagId = "";
					clientItem.setDesc("");
				} else
				{
					supplierTagId = crmClientList.get(0).get_id();
					clientItem.setDesc(crmClientList.get(0).getTagName());
				}
			} else if (billMode == 1)
			{ // 出库选择客户
				if (crmClientList.size() == 0)
				{
					customerTagId = "";
					clientItem.setDesc("");
				} else
				{
					customerTagId = crmClientList.get(0).get_id();
					clientItem.setDesc(crmClientList.get(0).getTagName());
				}
			}
		} else if (requestCode == 31 && resultCode == RESULT_OK && data != null)
		{
			// 经办人
			handlerUserId = data.getStringExtra("single_select");
			assigneeItem.setDesc(new MemberDao(CreateInventoryBillsActivity.this).getMemberById(handlerUserId).getDisplayname());
		} else if (requestCode == 9 && resultCode == RESULT_OK && data != null)
		{
			// 领用人
			toUserId = data.getStringExtra("single_select");
			personStoreItem.setDesc(new MemberDao(getApplicationContext()).getMemberById(toUserId).getDisplayname());
		} else if (requestCode == 22 && resultCode == RESULT_OK && data != null)
		{
			// 抄送
			attentionIds.clear();
			attentionIds.addAll(data.getStringArrayListExtra("multiple_select"));

			List<Member> list = new MemberDao(getApplicationContext()).getEnabledMembersIn(attentionIds);
			String attentions = "";
			for (Member member : list)
			{
				attentions = attentions + member.getDisplayname() + ",";
			}
			if (TextUtils.isEmpty(attentions))
			{
				lookItem.setDesc("");
			} else
			{
				lookItem.setDesc(attentions.substring(0, attentions.length() - 1));
			}
		} else if (requestCode == 24 && resultCode == RESULT_OK && data != null)
		{
			// 审批人
			checkUserId = data.getStringExtra("single_select");
			approvalMemberItem.setDesc(new MemberDao(getApplicationContext()).getMemberById(checkUserId)
					.getDisplayname());
		} else if (requestCode == 26 && resultCode == RESULT_OK && data != null)
		{
			// 合同
			contractId = data.getStringExtra("contractId");
			String contractName = data.getStringExtra("contractName");
			String contractNo = data.getStringExtra("contractNo");
			// The label becomes the contract name followed by its number in brackets; for example,
			// "Supply" and "C01" give "Supply(C01)". Submit sends this label as the contract name.
			contractItem.setDesc(contractName + "(" + contractNo + ")");
		} else if (requestCode == 71 && resultCode == RESULT_OK && data != null)
		{
			// The picker returns the full new selection, which replaces spareParts. Parts left out
			// of it drop off the bill.
			List<SparePartStore> selectParts = JSON.parseArray(data.getStringExtra("selectParts"),
					SparePartStore.class);
			for (SparePartStore newSparePart : selectParts)
			{ // 遍历选中配件
				// 设置默认价格
				if (billMode == 0)
				{ // 入库
					// New parts start at price 0 in stock-in mode. In stock-out mode, a hidden
					// price is replaced by 0 so it can be typed in.
					newSparePart.setPrice(0);
				} else if (billMode == 1)
				{ // 出库
					newSparePart.setPrice(newSparePart.getHidePrice() ? 0 : newSparePart.getPrice());
				}

				// A part that was already on the bill, matched by _id, keeps the price, quantity
				// and remark entered before the picker opened.
				for (SparePartStore oldSparePart : spareParts)
				{
					if (newSparePart.get_id().equals(oldSparePart.get_id()))
					{
						newSparePart.setPrice(oldSparePart.getPrice());
						newSparePart.setNumber(oldSparePart.getNumber());
						newSparePart.setRemark(oldSparePart.getRemark());
						break;
					}
				}
			}
			spareParts.clear();
			spareParts.addAll(selectParts);
			sparePartAdapter.notifyDataSetChanged();
			updateTotals();

			// A requisition takes its target store from the first selected part. An empty
			// selection clears the store and hides the row.
			if (billMode == 3)
			{ // 领用
				if (selectParts.size() == 0)
				{
					toStoreId = "";
					inStoreItem.setVisibility(View.GONE);
				} else
				{
					toStoreId = spareParts.get(0).getStoreId();
					inStoreItem.setVisibility(View.VISIBLE);
					inStoreItem.setDesc(spareParts.get(0).getStoreName());
				}
			}
		} else if (requestCode == 13 && resultCode == RESULT_OK)
		{
			// 相机拍照
			showProgress(getResources().getString(R.string.please_wait), false);
			PictureUtils.compressPicture(CommonUtils.getPhotoPath(), // 源文件路径
					new PictureUtils.OnFileCompressedListener()
					{
						@Override
						public void onCompressed(File file)
						{
							final UploadFileBean uploadFileBean = new UploadFileBean();
							uploadFileBean.setOssId(UUID.randomUUID().toString()
									+ CommonUtils.getFileExtension(file.getName()));
							uploadFileBean.setFileName(file.getName());
							uploadFileBean.setFileSize(file.length());
							uploadFileBean.setLocation(file.getAbsolutePath());
							uploadFileBean.setType(CommonUtils.getFileExtension(file
									.getName()));
							uploadFileBean.setAddress(FileTransferManager.getInstance()
									.getFileUrl(uploadFileBean.getOssId()));

							FileTransferManager.getInstance().uploadLocalFile(
									uploadFileBean.getOssId(),
									uploadFileBean.getLocation(),
									currentUser.getId(), new FileTransferManager.TransferCallback()
									{
										@Override
										public void onFailure()
										{
											CommonUtils.runOnMainThread(new Runnable()
											{
												@Override
												public void run()
												{
													dismissProgress();
													showToast(getResources().getString(R.string.upload_failed));
												}
											});
										}

										@Override
										public void onSuccess()
										{
											CommonUtils.runOnMainThread(new Runnable()
											{
												@Override
												public void run()
												{
													dismissProgress();
													// Added at the front, so the newest photo appears
													// first; a failed upload leaves the list unchanged.
													files.add(0, uploadFileBean);
													fileAdapter.notifyDataSetChanged();
												}
											});
										}
									});
						}
					});
		} else if (requestCode == 14 && resultCode == RESULT_OK && data != null)
		{
			// 文件选择
			List<FileBean> fileBeans = (ArrayList<FileBean>) data.getSerializableExtra("files");
			final List<UploadFileBean> uploadFileBeans = new ArrayList<>();
			for (FileBean file : fileBeans)
			{
				UploadFileBean uploadFileBean = new UploadFileBean();
				// Files without an OSS id are local and get a new UUID-based id and uploaded =
				// false. Files that already have one keep their id and address and are not
				// uploaded again.
				if (TextUtils.isEmpty(file.getOssId()))
				{ // 选择的本地文件
					uploadFileBean.setOssId(UUID.randomUUID()
							+ CommonUtils.getFileExtension(file.getFileName()));
					uploadFileBean.setFileName(file.getFileName());
					uploadFileBean.setFileSize(file.getFileSize());
					uploadFileBean.setLocation(file.getLocationPath());
					uploadFileBean.setAddress(FileTransferManager.getInstance()
							.getFileUrl(uploadFileBean.getOssId()));
					uploadFileBean.setType(CommonUtils.getFileExtension(file
							.getLocationPath()));
					uploadFileBean.setUploaded(false);
				} else
				{ // 已上传的文件
					uploadFileBean.setOssId(file.getOssId());
					uploadFileBean.setFileName(file.getFileName());
					uploadFileBean.setLocation(file.getLocationPath());
					uploadFileBean.setFileSize(file.getFileSize());
					uploadFileBean.setAddress(file.getAddress());
					uploadFileBean.setType(file.getSuffixName());
					uploadFileBean.setUploaded(true);
				}
				uploadFileBeans.add(uploadFileBean);
			}
			showProgress(getResources().getString(R.string.please_wait), false);
			// Each file, uploaded or not, brings the counter down once, and whichever one brings
			// it to zero adds all remaining entries to files at once. For example, with three
			// files where one upload fails, the counter goes 3 to 0 and two entries are added.
			pendingUploads = uploadFileBeans.size();
			for (final UploadFileBean file : uploadFileBeans)
			{
				if (!file.isUploaded())
				{ // 上传本地文件
					FileTransferManager.getInstance().uploadLocalFile(file.getOssId(),
							file.getLocation(), currentUser.getId(), new FileTransferManager.TransferCallback()
							{
								@Override
								public void onFailure()
								{
									CommonUtils.runOnMainThread(new Runnable()
									{
										@Override
										public void run()
										{
											// A failed file is removed from the batch before the
											// zero check, so it never reaches files.
											pendingUploads = pendingUploads - 1;
											uploadFileBeans.remove(file);
											if (pendingUploads == 0)
											{
												dismissProgress();
												files.addAll(uploadFileBeans);
												fileAdapter.notifyDataSetChanged();
											}
										}
									});
								}

								@Override
								public void onSuccess()
								{
									CommonUtils.runOnMainThread(new Runnable()
									{
										@Override
										public void run()
										{
											pendingUploads = pendingUploads - 1;
											if (pendingUploads == 0)
											{
												dismissProgress();
												files.addAll(uploadFileBeans);
												fileAdapter.notifyDataSetChanged();
											}
										}
									});
								}
							});
				} else
				{ // 已上传的文件
					// Files that are already uploaded count down at once inside the loop, so a
					// batch made only of them completes before the loop ends.
					pendingUploads = pendingUploads - 1;
					if (pendingUploads == 0)
					{
						dismissProgress();
						files.addAll(uploadFileBeans);
						fileAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
