/*
 * Shows one assistant session's message history, filtered by message type and a date range and
 * fetched from the server in pages of 20 that are inserted at the top of the list. initData sets
 * the defaults (every type, last 90 days), builds the views and loads the first page. Pulling the
 * header fetches the page anchored at the first loaded message, and confirming the filter panel
 * clears the list and reloads. userInfo, chatDbHelper and messageAdapter are package-private
 * because the approval and external-link callback classes reach them through
 * ChatMessageClickListener.activity. ChatMessageClickListener turns taps and long presses into
 * screen launches, confirmation dialogs and server calls, chosen by message type and by the text
 * packed into fileId, fileName and prepare1.
 */
package com.telbetia.android.holly.uc;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.contract.PayPlanContractActivity;
import com.telbetia.android.holly.uc.contract.ReceiptPlanContractActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.inventory.SparePartRecordDetailsActivity;
import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.holly.uc.log.LogDetailActivity;
import com.telbetia.android.holly.uc.property.PropertyDetailNewActivity;
import com.telbetia.android.holly.uc.store.InventoryBillsDetailsActivity;
import com.telbetia.android.holly.uc.store.PersonInventoryMainActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Externalurl;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.telbetia.phone.ui.widget.PullToRefreshView;

import adapter.ChatMessageAdapter;
import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.callback.MessageListener;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.RecentChatDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 助手消息筛选
 */
public class XmHelperChatFiltrateActivity extends UcBaseActivity{

	/**
	 * Current user from the application, read by AgreeJoinCallback for passJoinApply and here for
	 * every server call, so it must be set before any load or click.
	 */
	UserInfo userInfo;
	private String sessionId;
	private String chatType;
	private List<ChatMessage> chatMessages;	
	/**
	 * Package-private so ApproveSuccessTask, ApproveFailureTask and InvokeSuccessTask can save an
	 * updated message through it.
	 */
	ChatMessageDao chatDbHelper;
	/**
	 * Sent to queryMessageHistory as the type filter; the empty string is the value stored for the
	 * all_person entry in filterTypes and the value the restore button sets.
	 */
	private String messageType ="";       //消息过滤类型，有默认值 
	private String startTime ="";        //开始时间
	private String endTime ="";          //结束时间
	/**
	 * LinkedHashMap keeps insertion order, so the picker built from its keys lists the five
	 * entries in the order put in initData, and a picker index maps back to the matching code.
	 */
	private Map<String,String> filterTypes;   //过滤类型
	/**
	 * Package-private for the same callback classes, which call notifyDataSetChanged after
	 * changing a message in place.
	 */
	ChatMessageAdapter messageAdapter; 
	/**
	 * Id of the message whose pictures are to be shown, stored before the storage-permission
	 * request so onPermission6Granted can open the picture screen for it.
	 */
	private String chatMessageId;
	private LinearLayout filterLayout;     //筛选条件布局
	private TextView messageTypeView;      //消息类型
	private TextView startTimeView;        //开始时间
	private TextView endTimeView;          //结束时间
	private Button restoreButton;          //还原按钮
	private Button confirmButton;             //确定按钮
	private PullToRefreshView refreshView;   //分页控件
	private ListView listView;			//会话消息列表视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xm_helper_chat_filtrate);
		initData();
	}

	private void initData() {
		userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
		Intent data = getIntent();
		chatType = data.getStringExtra("chatType");
		sessionId = data.getStringExtra("sessionId");
		chatDbHelper = new ChatMessageDao(getApplicationContext());
		chatMessages = new ArrayList<ChatMessage>();
		// Keys are display labels read from resources, and values are the type codes sent to the
		// server.
		filterTypes = new LinkedHashMap<String, String>();
		filterTypes.put(getResources().getString(R.string.all_person), "");
		filterTypes.put(getResources().getString(R.string.approval_notification), "approval");
		filterTypes.put(getResources().getString(R.string.meeting_room_reminder), "bookRoom");
		filterTypes.put(getResources().getString(R.string.external_app_messages), "external");
		filterTypes.put(getResources().getString(R.string.plain_text), "sms");
		
		// The default range runs from 90 days before today to today, both as yyyy-MM-dd; the
		// restore button recomputes the same two values.
		startTime = CommonUtils.formatDate(CommonUtils.addDays(new Date(),-90), "yyyy-MM-dd");
		endTime = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
		// initViews must run before loadMessages, because the load callback uses listView,
		// refreshView and messageAdapter, which are only assigned there.
		initViews();
		loadMessages();
	}
	
	private void loadMessages() {
			// Blocks with a progress dialog that both load outcomes dismiss. It loads with a null
			// anchor id, while the header refresh passes an empty string or the first loaded
			// message's id.
			showProgress(getResources().getString(R.string.please_wait), false);
			loadChatMessages(null);
	}
	
	private void initViews(){
		View title = findViewById(R.id.publicTitle);
		TextView textView = (TextView)title.findViewById(R.id.tv_title);
		TextView modify = (TextView)title.findViewById(R.id.tv_modify);
		LinearLayout leftLayout = (LinearLayout)title.findViewById(R.id.img_pb_title_back);
		textView.setText(getResources().getString(R.string.assistant_bot));		
		modify.setText(getResources().getString(R.string.filter));		
		modify.setVisibility(View.VISIBLE);		
		leftLayout.setVisibility(View.VISIBLE);		
		filterLayout = (LinearLayout)findViewById(R.id.ll_filter_XmHelperChatFiltrateActivity);
		messageTypeView = (TextView)findViewById(R.id.tv_messageType_XmHelperChatFiltrateActivity);
		startTimeView = (TextView)findViewById(R.id.tv_startTime_XmHelperChatFiltrateActivity);
		endTimeView = (TextView)findViewById(R.id.tv_endTime_XmHelperChatFiltrateActivity);
		restoreButton = (Button)findViewById(R.id.bt_restore_XmHelperChatFiltrateActivity);
		confirmButton = (Button)findViewById(R.id.bt_comfirm_XmHelperChatFiltrateActivity);
		refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView_xmHelperChatFiltrateActivity);
		listView = (ListView) findViewById(R.id.mListView_xmHelperChatFiltrateActivity);

		// One ChatMessageClickListener serves every row; its activity field is how the callback
		// classes in this package reach this screen.
		messageAdapter = new ChatMessageAdapter(getApplicationContext(), 0, chatMessages,
				new ChatMessageClickListener());
		listView.setAdapter(messageAdapter);
		// Stamps the header with the current time, formatted by date_format_year_month_day_time,
		// before any pull.
		refreshView.onRefreshComplete(CommonUtils.formatDate(new Date(), getResources().getString(R.string.date_format_year_month_day_time)));
		
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Each load inserts its page at index 0, so the anchor is the first message of the
				// most recently loaded page. An empty list sends an empty anchor.
				loadChatMessages(chatMessages.size() == 0 ? "" : chatMessages.get(0).getId());
			}			

		});
		
		startTimeView.setText(startTime);
		endTimeView.setText(endTime);
		// One listener handles the back area, the filter toggle, the three filter fields and both
		// buttons, told apart by view id.
		FilterClickListener listener = new FilterClickListener();
		leftLayout.setOnClickListener(listener);		
		modify.setOnClickListener(listener);		
		messageTypeView.setOnClickListener(listener);
		startTimeView.setOnClickListener(listener);
		endTimeView.setOnClickListener(listener);
		restoreButton.setOnClickListener(listener);
		confirmButton.setOnClickListener(listener);
	}
	
	//筛选过程的点击事件
	private class FilterClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.img_pb_title_back){
				//左上角返回键
				finish();
			}else if(id == R.id.tv_modify){
				//筛选按钮
				if(filterLayout.getVisibility() ==  View.VISIBLE){
					// The filter panel and the message list are shown one at a time; tapping the
					// filter title swaps which one is visible.
					filterLayout.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
				}else{
					filterLayout.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				}
			}else if(id == R.id.tv_messageType_XmHelperChatFiltrateActivity){
				//过滤类型
				final ArrayList<String> filterNames = new ArrayList<String>();
				// The picker labels come from the map keys in insertion order, and the picker's
				// first index then looks up the label and its code. Example: picking index 1 sets
				// messageType to "approval" and shows the approval_notification label.
				Iterator<Map.Entry<String, String>> iter = filterTypes.entrySet().iterator();				
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					filterNames.add(entry.getKey());
				}
				//条件选择器
				com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(XmHelperChatFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int i, int i1, int i2, View view) {
						messageType =  filterTypes.get(filterNames.get(i));
						messageTypeView.setText(filterNames.get(i));
					}
				}).isCenterLabel(false)
						.setCyclic(false, false, false)
						.setSubmitText(getResources().getString(R.string.ok_))
						.setCancelText(getResources().getString(R.string.cancel)).build();
				// The option listener uses only the first index; i1 and i2 are not read.
				pvOptions.setPicker(filterNames);
				pvOptions.show();
			}else if(id == R.id.tv_startTime_XmHelperChatFiltrateActivity){
				//开始时间
				CommonUtils.showTimePicker(XmHelperChatFiltrateActivity.this, "yyyy-MM-dd",new DateCallback() {
					@Override
					public void onDateSelected(Date date, View v) {
						// Only the stored value and its label change; nothing reloads until the
						// confirm button is pressed.
						startTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
						startTimeView.setText(startTime);
					}
				});
			}else if(id == R.id.tv_endTime_XmHelperChatFiltrateActivity){
				//结束时间
				CommonUtils.showTimePicker(XmHelperChatFiltrateActivity.this, "yyyy-MM-dd",new DateCallback() {
					@Override
					public void onDateSelected(Date date, View v) {
						// Like the start time, it is stored as yyyy-MM-dd and used at the next
						// confirm.
						endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
						endTimeView.setText(endTime);
					}
				});
			}else if(id == R.id.bt_restore_XmHelperChatFiltrateActivity){
				//还原按钮
				messageType = "";
				// Restore returns to the initData defaults but clears the type label instead of
				// showing the all_person label. It does not reload, so the list keeps its old
				// results until confirm.
				messageTypeView.setText("");
				startTime = CommonUtils.formatDate(CommonUtils.addDays(new Date(),-90), "yyyy-MM-dd");
				startTimeView.setText(startTime);
				endTime = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
				endTimeView.setText(endTime);				
			}else if(id == R.id.bt_comfirm_XmHelperChatFiltrateActivity){
				//确定按钮
				filterLayout.setVisibility(View.GONE);
				// The list is emptied before reloading because each load inserts into
				// chatMessages; without the clear, the new filter's page would sit above the old
				// results.
				refreshView.setVisibility(View.VISIBLE);
				//清空聊天记录
				chatMessages.clear();
				messageAdapter.notifyDataSetChanged();
				//重新加载数据
				loadMessages();
			}
		}
	}
	
	/**
	* 加载聊天记录
	 */
	private void loadChatMessages(String messageId) {
		// Asks for up to 20 messages of type messageType in this session between startTime and
		// endTime, anchored at messageId. The 20 here and the size check in onItem must stay equal
		// for the end-of-history check to work.
		WorkOrderApi.getInstance().queryMessageHistory(userInfo.getAccount(), "", sessionId,
				"", startTime,endTime, messageId, 20,0,messageType, new IndexedCallback<List<ChatMessage>>() {

					@Override
					public void onFailure(int index, final String message) {

						// On failure the progress dialog is closed, the reason is toasted and the
						// header goes back to its pull state, so another pull can retry.
						CommonUtils.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								dismissProgress();
								showToast(message);
								refreshView.resetHeaderToPull();
							}
						});
					}

					@Override
					public void onItem(int index, List<ChatMessage> item) {
						// Copies the result into a new list before posting, so the Runnable works
						// on its own list rather than on the callback's item.
						List<ChatMessage> messages = new ArrayList<ChatMessage>();
						messages.addAll(item);
						CommonUtils.runOnMainThread(new Runnable() {
							
							@Override
							public void run() {
								// Keeps the same message at the top while older ones are inserted
								// above it. With 20 new messages and row 3 at the top before the
								// insert, setSelection(23) brings that message back to the top.
								int firstVisiblePosition = listView.getFirstVisiblePosition();
								chatMessages.addAll(0, messages);
								messageAdapter.notifyDataSetChanged();
								// Posted to the list's queue so the selection runs after
								// notifyDataSetChanged has been handled.
								listView.post(new Runnable() {
									
									@Override
									public void run() {
										listView.setSelection(messages.size() + firstVisiblePosition);										
									}
								});
								
								// Fewer than 20 results is taken as the end of the history and the
								// header is marked done. 12 results end it, while exactly 20 keep
								// pulling enabled, so a final page of 20 is followed by one more
								// pull that returns fewer.
								if (messages.size() < 20) {
									refreshView.resetHeaderToDone();
								} else {
									refreshView.onRefreshComplete(CommonUtils.formatDate(new Date(), getResources().getString(R.string.date_format_year_month_day_time)));
								}
								dismissProgress();
							}
						});
					}
				});
	}
	
	/**
	* 消息点击事件
	 */
	class ChatMessageClickListener extends MessageListener {

		//所属界面，供回调类访问
		final XmHelperChatFiltrateActivity activity = XmHelperChatFiltrateActivity.this;

		/**
		 * Private, so only this activity creates it; the activity field above gives
		 * AgreeJoinCallback and InvokeResultCallback access to userInfo, chatDbHelper,
		 * messageAdapter and the progress and toast helpers.
		 */
		private ChatMessageClickListener() {
		}

		@Override
		public void onWorkSheetClick(ChatMessage message) {
			// Only "=" is rewritten to ":" before the split on "#", and the first segment is
			// compared with the new_ticket_arrived text. A match opens the work sheet with
			// from=newSheet, and anything else opens it without. Example: "A#b=1" becomes "A#b:1"
			// and "A" is compared.
			String messageContent = message.getMessage().replaceAll("=", ":");
			String[] contents = messageContent.split("#");
			if(getResources().getString(R.string.new_ticket_arrived).equals(contents[0])){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WorkSheetDetailActivity.class).
						putExtra("workSheetId", message.getFileId()).putExtra("from", "newSheet"));
			}else{
				startActivity(new Intent(XmHelperChatFiltrateActivity.this,
						WorkSheetDetailActivity.class).putExtra("workSheetId", message.getFileId()));
			}
		}

		@Override
		public void onProjectOpen(ChatMessage message) {
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
			.putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId="+message.getFileId()));
		}

		@Override
		public void onProjectLinkOpen(ChatMessage message) {
			// A file id containing "^|^" carries the project id after the first delimiter, so
			// "x^|^42" opens projectId=42. split takes a regex, hence the escapes. Without the
			// delimiter the whole id is used.
			if(message.getFileId().contains("^|^")){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId="+message.getFileId().split("\\^\\|\\^")[1]));
			}else{
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId="+message.getFileId()));
			}
		}

		@Override
		public void onRemindClick(ChatMessage message) {
			// Each reminder type is matched as an exact string; a messagetype matching none of the
			// branches does nothing.
			if("contract5".equals(message.getMessagetype())){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, ReceiptPlanContractActivity.class)
				.putExtra("endTime", CommonUtils.formatDate(new Date(),"yyyy-MM-dd"))
				.putExtra("range", 1));
			}else if("contract6".equals(message.getMessagetype())){
				// contract6 file ids look like "tab=N#date=D": tabs 1 and 2 open the receipt plan,
				// and tabs 3 and 4 open the pay plan, both with endTime D. A missing or empty date
				// part gives an empty endTime, and any other tab opens nothing. Example:
				// "tab=3#date=D" opens PayPlanContractActivity.
				String[] params = message.getFileId().split("#");
				String tab = TextUtils.isEmpty(params[0]) ? "" : params[0].replace("tab=", "");
				String date = params.length < 2 || TextUtils.isEmpty(params[1]) ? "" : params[1].replace("date=", "");
				if ("1".equals(tab) || "2".equals(tab)) {
					startActivity(new Intent(XmHelperChatFiltrateActivity.this, ReceiptPlanContractActivity.class)
				.putExtra("endTime", date)
				.putExtra("range", 1));
				}else if("3".equals(tab) || "4".equals(tab)){
					startActivity(new Intent(XmHelperChatFiltrateActivity.this, PayPlanContractActivity.class)
				.putExtra("endTime", date)
				.putExtra("range", 1));
				}
			}else if("contract7".equals(message.getMessagetype())){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId="+message.getFileId()));
			}else if("contract8".equals(message.getMessagetype())){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId="+message.getFileId()));
			}else if("taskWarn".equals(message.getMessagetype())){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + "MyTaskTab.html"));
			}else if("employee".equals(message.getMessagetype())){				
				//员工信息
				if(message.getMessage().contains(getResources().getString(R.string.birthday_reminder))){
					// Employee messages whose text contains birthday_reminder open nothing; the
					// rest open the read-only employee file for the member in fileId.
					return;
				}
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + "employeeFile.html?memberId="+message.getFileId()+"&canEdit=false"));
			}else if("ygdata".equals(message.getMessagetype())){		
				//员工信息填写
				String time = message.getFileId();
				// Here fileId is a send time in epoch milliseconds and prepare1 a validity in
				// hours, so with prepare1 "24" the link expires once more than 86,400,000 ms have
				// passed. When fileId is not empty, both must be numeric strings. A valid link
				// opens the current user's own editable file, not the member in fileId.
				if(TextUtils.isEmpty(time) || (new Date().getTime() - Long.parseLong(time) 
						> Integer.parseInt(message.getPrepare1()) * 60 * 60 * 1000)){
					showToast(getResources().getString(R.string.invite_link_expired));
				}else{
					startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
					.putExtra("url", ServerConfig.getH5IndexUrl() + "employeeFile.html?memberId="+userInfo.getId()+"&canEdit=true"));
				}			
			}else if("product".equals(message.getMessagetype())){
				//设备借用
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, PropertyDetailNewActivity.class)
				.putExtra("id", message.getLinkId()));
			}else if("product2".equals(message.getMessagetype())){
				// Asks for confirmation first, and confirmProduct runs only on confirm. Both of
				// its outcomes close the progress dialog and toast the returned text.
				DialogHelper dialog = new DialogHelper();
				dialog.showOptionDialog(XmHelperChatFiltrateActivity.this, 
						getResources().getString(R.string.tip), 
						getResources().getString(R.string.confirm_asset), 
						getResources().getString(R.string.confirm_), 
						getResources().getString(R.string.cancel), 
						0, new DialogHelper.ConfirmListener() {							
							@Override
							public void onConfirm() {
								showProgress(getResources().getString(R.string.please_wait), false);
								WorkOrderApi.getInstance().confirmProduct(userInfo.getAccount(), userInfo.getId(), message.getFileId(), 
										new IndexedCallback<String>() {							
									@Override
									public void onItem(int index, final String item) {
										CommonUtils.runOnMainThread(new Runnable() {										
											@Override
											public void run() {
												dismissProgress();
												showToast(item);
											}
										});
									}							
									@Override
									public void onFailure(int index, final String reason) {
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
						});
			}else if("taskRemind".equals(message.getMessagetype())){
				//团队任务协作提醒
				Intent taskIntent = new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class);
				taskIntent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid="+message.getFileId());
				startActivity(taskIntent);	
			}else if("project4".equals(message.getMessagetype())){
				Intent taskIntent = new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class);
				taskIntent.putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId="+message.getFileId());
				startActivity(taskIntent);
			}else if("part2".equals(message.getMessagetype())){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, InventoryBillsDetailsActivity.class)
				.putExtra("sparePartBillsId", message.getFileId()));
			}else if("employee2".equals(message.getMessagetype())){
				// Same confirm-then-call flow as product2, calling disableUser with the id from
				// fileId.
				DialogHelper dialog = new DialogHelper();
				dialog.showOptionDialog(XmHelperChatFiltrateActivity.this, 
						getResources().getString(R.string.tip), 
						getResources().getString(R.string.confirm_disable_account), 
						getResources().getString(R.string.ok_), 
						getResources().getString(R.string.cancel), 
						0, new DialogHelper.ConfirmListener() {							
							@Override
							public void onConfirm() {
								showProgress(getResources().getString(R.string.please_wait), false);
								WorkOrderApi.getInstance().disableUser(userInfo.getAccount(), userInfo.getId(), message.getFileId(), 
										new IndexedCallback<String>() {							
									@Override
									public void onItem(int index, final String item) {
										CommonUtils.runOnMainThread(new Runnable() {										
											@Override
											public void run() {
												dismissProgress();
												showToast(item);
											}
										});
									}							
									@Override
									public void onFailure(int index, final String reason) {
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
						});
			}
			
		}

		/**
		 * This callback and the reedit, mention, update-check and delegation-reply callbacks below
		 * do nothing on this screen.
		 */
		@Override
		public void onResend(ChatMessage message) {
		}



		@Override
		public void onReedit(ChatMessage message) {
			
		}

		@Override
		public void onAtMember(String noticeId, String sessionId) {
			
		}

		@Override
		public void onCheckUpdate() {
			
		}



		@Override
		public void onDelegationReply(ChatMessage message, String reason) {
			
		}


		@Override
		public void onApprovalClick(ChatMessage message) {
			// A file name containing "state：" (with the full-width colon) marks a join request.
			// Only state：1 opens the agree dialog, whose AgreeJoinCallback later changes it to
			// state：2; other states ignore the tap.
			String fileType = message.getFileName();
			if(fileType.contains("state：")){
				if(fileType.contains("state：1")){
					showChoiceDialog(getResources().getString(R.string.agree_join), "", getResources().getString(R.string.agree), getResources().getString(R.string.cancel), 0, new AgreeJoinCallback(this, message, fileType));
				}
			}else{
				String fileId = message.getFileId();
				// Otherwise fileId reads "<approvalId>tab=<n>": tab 3 opens the HCApproval_ForMe
				// list, and any other tab opens the detail for approvalId. Example: "77tab=1"
				// opens HCApproval_Detail with sid=77.
				if(fileId.contains("tab=")){
					String[] ids = fileId.split("tab=");
					String approvalId = ids[0];
					if("3".equals(ids[1])){
						startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
						.putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_ForMe.html?forme=0"));
					}else{
						startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
						.putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Detail.html?donetype=1&sid="+approvalId));
					}
				}else{
					String content = message.getMessage();
					// Without a tab, the message text decides: text containing the approval or
					// process resource string opens the HCApproval_ForMe list, and any other text
					// opens HCApproval_MineReq.html with the isReload extra.
					if(content.contains(getResources().getString(R.string.approval)) || content.contains(getResources().getString(R.string.process))){
						startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
						.putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_ForMe.html?forme=0"));
					}else{
						startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
						.putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_MineReq.html")
						.putExtra("isReload", "reqMyApproval()"));
					}								
				}
			}
		}

		@Override
		public void onApprovalFileOpen(String account, String ossId, String fileId,
				String fileName, String fileType) {
			// Only the oss id, file id and file name are used; account and fileType are ignored.
			CommonUtils.openFileDetails(ossId, fileId, fileName);
		}

		@Override
		public void onAttendanceOpen(ChatMessage message) {
			String fileType = message.getFileName();
			// from defaults to "1"; a file name containing "=" supplies the text after its last
			// "=", so "type=2" gives "2".
			String from = "1";
			if(fileType.contains("=")){
				from = fileType.substring(fileType.lastIndexOf("=") + 1);
			}
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, AttendanceStatisticsActivity.class)
			.putExtra("attendanceFrom", from));
		}

		@Override
		public void onFileCommentOpen(ChatMessage message) {
			CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getFileName());
		}

		@Override
		public void onContractOpen(ChatMessage message) {
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
			.putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId="+message.getFileId()));
		}

		@Override
		public void onContractLinkOpen(ChatMessage message) {
			if(message.getFileId().contains("^|^")){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId="+message.getFileId().split("\\^\\|\\^")[1]));
			}else{
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId="+message.getFileId()));
			}
		}

		@Override
		public void onCrmClientOpen(ChatMessage message) {
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, CrmClientDetailsActivity.class)
			.putExtra("client", message.getFileId()));
		}

		@Override
		public void onDeleteMessage(ChatMessage message) {
			// The database row is deleted first, and the list and adapter change only if that
			// succeeds. Otherwise a delete_failed toast is shown and nothing else changes.
			if (chatDbHelper.deleteById(message.getId())) {
				chatMessages.remove(message);
				messageAdapter.notifyDataSetChanged();
				// Removing the last loaded message deletes the session's recent-chat entry;
				// otherwise the last entry of the loaded list is saved again. Both paths then send
				// the REFRESH_LISTFRAGMENT broadcast.
				if (chatMessages.size() == 0) {
					RecentChatDao recentChatDbHelper = new RecentChatDao(getApplicationContext());
					recentChatDbHelper.deleteBySessionId(sessionId);
				} else {
					List<ChatMessage> chats = new ArrayList<ChatMessage>();
					chats.add(chatMessages.get(chatMessages.size() - 1));
					chatDbHelper.saveAll(chats);
				}
				CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.REFRESH_LISTFRAGMENT));	
			} else {
				showToast(getResources().getString(R.string.delete_failed));
			}
		}
		
		@Override
		public void onWebLinkOpen(ChatMessage message) {
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
			.putExtra("url", message.getFileId()));
		}

		@Override
		public void onFileOpen(ChatMessage message) {
			CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getMessage());
		}

		@Override
		public void onImageClick(ChatMessage message) {
			chatMessageId = message.getId();
			// chatMessageId is stored before write-storage permission is requested. A result of 0
			// opens the picture screen at once, and onPermission6Granted opens the same screen
			// from the stored id.
			int result = new PermissionHelper(XmHelperChatFiltrateActivity.this).requestWriteStoragePermission();
			if(result == 0){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, ChatPictureSetShowActivity.class)
				.putExtra("sessionId", sessionId)
				.putExtra("chatType", chatType)
				.putExtra("chatMessageId", message.getId()));
			}
		}

		@Override
		public void onImagePreviewOpen(ChatMessage message) {
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, PreviewActivity.class)
			.putExtra("mypic", 5)
			.putExtra("url", FileTransferManager.getInstance().getImageUrl(0, message.getOssId())));
		}

		@Override
		public void onLogOpen(ChatMessage message) {
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, LogDetailActivity.class)
			.putExtra("logId", message.getFileId()));
		}

		@Override
		public void onLogCommentOpen(ChatMessage message) {
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, LogDetailActivity.class)
			.putExtra("logId", message.getFileId()));
		}

		@Override
		public void onLogShareOpen(ChatMessage message) {
			// A shared log opens the create screen with the log model id from fileId, type 1 and
			// the message's creation date.
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, LogCreateActivity.class)
			.putExtra("logModelId", message.getFileId())
			.putExtra("type", 1)
			.putExtra("MessageTime", message.getCreationDate()));
		}

		@Override
		public void onMessageLongClick(final ChatMessage message) {
			
			// This local messageType is the message's own type and hides the filter field of the
			// same name. Menu positions follow the order the entries are added, so for sms with
			// isSend 1, position 0 forwards and position 1 copies. Type and isSend pairs not
			// handled below show no menu.
			final String messageType = message.getMessagetype();
			List<String> menus = new ArrayList<String>();
			if("sms".equals(messageType)){
				if(message.getIsSend() == 1){				
					menus.add(getResources().getString(R.string.forward));
					menus.add(getResources().getString(R.string.copy));
					BottomFunctionPopup popupMessage = new BottomFunctionPopup(XmHelperChatFiltrateActivity.this, menus, new BottomFunctionPopup.ItemSelectListener() {
						
						@Override
						public void onItemSelected(int position) {
							if(position == 0){
								//转发
								Intent tran = new Intent(XmHelperChatFiltrateActivity.this, TransmitActivity.class);
								tran.putExtra("Message", message);
								XmHelperChatFiltrateActivity.this.startActivity(tran);
							}else if(position == 1){
								//复制消息内容
								ClipboardManager cmb = (ClipboardManager) CommonUtils.getContext().getSystemService(CLIPBOARD_SERVICE); 
						        cmb.setText(message.getMessage());  
						        showToast(getResources().getString(R.string.copy_success));
							}
						}
					});
					popupMessage.showAtLocation(XmHelperChatFiltrateActivity.this.getWindow().getDecorView(), 
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else if(message.getIsSend() == 2){
					menus.add(getResources().getString(R.string.delete));

					BottomFunctionPopup popupMessage = new BottomFunctionPopup(XmHelperChatFiltrateActivity.this, menus, new BottomFunctionPopup.ItemSelectListener() {
						
						@Override
						public void onItemSelected(int position) {
							// The delete path goes through onDeleteMessage, so a failed database
							// delete leaves the row and shows a toast.
							if(position == 0){
								//删除
								onDeleteMessage(message);
							}
						}
					});
					popupMessage.showAtLocation(XmHelperChatFiltrateActivity.this.getWindow().getDecorView(), 
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}else if("img".equals(messageType)){
				
				// For img, isSend 1 offers forward and comments, and comments takes the same
				// permission path as onImageClick; isSend 2, 3 or 5 offers delete only.
				if(message.getIsSend() == 1){
					menus.add(getResources().getString(R.string.forward));
					menus.add(getResources().getString(R.string.comments));
					BottomFunctionPopup popupMessage = new BottomFunctionPopup(XmHelperChatFiltrateActivity.this, menus, new BottomFunctionPopup.ItemSelectListener() {
						
						@Override
						public void onItemSelected(int position) {
							if(position == 0){
								//转发
								Intent tran = new Intent(XmHelperChatFiltrateActivity.this, TransmitActivity.class);
								tran.putExtra("Message", message);								
								XmHelperChatFiltrateActivity.this.startActivity(tran);
							}else if(position == 1){
								chatMessageId = message.getId();
								int result = new PermissionHelper(XmHelperChatFiltrateActivity.this).requestWriteStoragePermission();
								if(result == 0){
									startActivity(new Intent(XmHelperChatFiltrateActivity.this, ChatPictureSetShowActivity.class)
									.putExtra("sessionId", sessionId)
									.putExtra("chatType", chatType)
									.putExtra("chatMessageId", message.getId()));
								}
								
							}
						}
					});
					popupMessage.showAtLocation(XmHelperChatFiltrateActivity.this.getWindow().getDecorView(), 
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else if(message.getIsSend() == 2 || message.getIsSend() == 3 || message.getIsSend() == 5){
					menus.add(getResources().getString(R.string.delete));

					BottomFunctionPopup popupMessage = new BottomFunctionPopup(XmHelperChatFiltrateActivity.this, menus, new BottomFunctionPopup.ItemSelectListener() {
						
						@Override
						public void onItemSelected(int position) {
							if(position == 0){
								//删除
								onDeleteMessage(message);
							}
						}
					});
					popupMessage.showAtLocation(XmHelperChatFiltrateActivity.this.getWindow().getDecorView(), 
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}else if("file".equals(messageType)){
				
				// For file, isSend 1 offers forward and comments, and comments opens the file
				// details; isSend 2, 4 or 5 offers delete only.
				if(message.getIsSend() == 1){
					menus.add(getResources().getString(R.string.forward));
					menus.add(getResources().getString(R.string.comments));
					BottomFunctionPopup popupMessage = new BottomFunctionPopup(XmHelperChatFiltrateActivity.this, menus, new BottomFunctionPopup.ItemSelectListener() {
						
						@Override
						public void onItemSelected(int position) {
							if(position == 0){
								//转发
								Intent tran = new Intent(XmHelperChatFiltrateActivity.this, TransmitActivity.class);
								tran.putExtra("Message", message);
								XmHelperChatFiltrateActivity.this.startActivity(tran);
							}else if(position == 1){
								CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getMessage());
							}
						}
					});
					popupMessage.showAtLocation(XmHelperChatFiltrateActivity.this.getWindow().getDecorView(), 
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else if(message.getIsSend() == 2 || message.getIsSend() == 4 || message.getIsSend() == 5){
					menus.add(getResources().getString(R.string.delete));

					BottomFunctionPopup popupMessage = new BottomFunctionPopup(XmHelperChatFiltrateActivity.this, menus, new BottomFunctionPopup.ItemSelectListener() {
						
						@Override
						public void onItemSelected(int position) {
							if(position == 0){
								//删除
								onDeleteMessage(message);
							}
						}
					});
					popupMessage.showAtLocation(XmHelperChatFiltrateActivity.this.getWindow().getDecorView(), 
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}else if("http".equals(messageType) || "smtp".equals(messageType)){
				// http and smtp get a menu only when isSend is 1; any other value shows nothing.
				if(message.getIsSend() == 1){				
					menus.add(getResources().getString(R.string.forward));
					menus.add(getResources().getString(R.string.copy));
					BottomFunctionPopup popupMessage = new BottomFunctionPopup(XmHelperChatFiltrateActivity.this, menus, new BottomFunctionPopup.ItemSelectListener() {
						
						@Override
						public void onItemSelected(int position) {
							if(position == 0){
								//转发
								Intent tran = new Intent(XmHelperChatFiltrateActivity.this, TransmitActivity.class);
								tran.putExtra("Message", message);
								XmHelperChatFiltrateActivity.this.startActivity(tran);
							}else if(position == 1){
								//复制消息内容
								ClipboardManager cmb = (ClipboardManager) CommonUtils.getContext().getSystemService(CLIPBOARD_SERVICE); 
						        // With an empty message the copied text is the fileId alone;
						        // otherwise it is the fileId, then the content resource text, then
						        // the message, so fileId U and message M copy U, the content label
						        // and M in that order.
						        cmb.setText(TextUtils.isEmpty(message.getMessage()) ? message.getFileId() : message.getFileId()
						        		+ getResources().getString(R.string.content) + message.getMessage());  
						        showToast(getResources().getString(R.string.copy_success));
							}
						}
					});
					popupMessage.showAtLocation(XmHelperChatFiltrateActivity.this.getWindow().getDecorView(), 
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}

		@Override
		public void onProjectApplyReply(ChatMessage message, String content) {
			
		}

		@Override
		public void onGroupNoticeOpen(ChatMessage message) {
			// The notice id sent is the message's own id, along with its session id and type.
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, NoticeDetailsActivity.class).
					putExtra("sessionId", message.getSessionid())
					.putExtra("chatType", message.getType())
					.putExtra("noticeId", message.getId()));
		}

		@Override
		public void onShareClick(ChatMessage message) {
			//签到
			startActivity(new Intent(XmHelperChatFiltrateActivity.this,
					SignDetailActivity.class).putExtra("signId", message.getFileId()));
		}


		@Override
		public void onSessionOpen(ChatMessage message) {
			
		}

		@Override
		public void onStaffNoticeConfirm(ChatMessage message) {
			
		}

		@Override
		public void onTextDoubleClick(ChatMessage message) {
			
		}

		@Override
		public void onOkrCommentOpen(ChatMessage message) {
			
		}

		@Override
		public void onQueued(ChatMessage message) {
			
		}

		@Override
		public void onAcknowledged(ChatMessage message) {
			
		}

		@Override
		public void onSparePartRecordOpen(ChatMessage message) {
			//临时发放    备品领用
			if("0".equals(message.getFileId())){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, PersonInventoryMainActivity.class)
				.putExtra("selectItem", 1));
			}else{
				if("1".equals(message.getLinkId())){
					Map<String, String> maps = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {});
					startActivity(new Intent(XmHelperChatFiltrateActivity.this, SparePartRecordDetailsActivity.class)
					.putExtra("partRecordId", maps.get("personalPartID")));
				}else{
					startActivity(new Intent(XmHelperChatFiltrateActivity.this, SparePartRecordDetailsActivity.class)
					.putExtra("partRecordId", message.getLinkId()));
				}
			
			}
		}

		@Override
		public void onWorkHourReportsOpen(ChatMessage message) {
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, RenderListActivity.class));
		}

		@Override
		public void onRevoke(ChatMessage message) {
			// Only fileComment and task7 messages react; other types do nothing.
			if("fileComment".equals(message.getMessagetype())){
				CommonUtils.openFileDetails(message.getOssId(), message.getFileId(), message.getMessage());
			}else if("task7".equals(message.getMessagetype())){
				startActivity(new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid="+message.getFileId()));
			}
			
		}

		@Override
		public void onCommentOpen(ChatMessage message) {
			//转交任务
			Intent taskIntent = new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class);
			taskIntent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid="+message.getFileId());
			startActivity(taskIntent);
		}

		@Override
		public void onVoteOpen(ChatMessage message) {
			//投票消息点击
			Intent voiceIntent = new Intent(XmHelperChatFiltrateActivity.this, WebActivity.class);
			voiceIntent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCVote_Data.html?id="+message.getFileId());
			startActivity(voiceIntent);
		}



		@Override
		public void onInventoryBillOpen(ChatMessage message) {
			// fileId must contain "^|^", and the bill id is the part after the first delimiter, so
			// "a^|^9" opens bill 9.
			startActivity(new Intent(XmHelperChatFiltrateActivity.this, InventoryBillsDetailsActivity.class)
			.putExtra("sparePartBillsId", message.getFileId().split("\\^\\|\\^")[1]));
		}

		@Override
		public void onRoomBookingClick(ChatMessage message) {
			// fileId is split on "#", and any segment containing "areaId" gives the text after its
			// first "=", so the last such segment wins. With none, an empty areaId is sent.
			// Example: "r=1#areaId=5" gives "5".
			String[] contents = message.getFileId().split("#");
			String areaId = "";
			for(int i = 0;i < contents.length ;i ++){
				if(contents[i].contains("areaId")){
					String[] seqences = contents[i].split("=");
					areaId = seqences[1];
				}
			}
			startActivity(new Intent(XmHelperChatFiltrateActivity.this,
					MeetingRoomShowActivity.class).putExtra("areaId", areaId));
		}

		@Override
		public void onExternalUrlClick(ChatMessage message, List<Externalurl> items, Externalurl item) {
			showProgress(getResources().getString(R.string.please_wait), false);
			// Blocks with a progress dialog and fetches the tapped link. InvokeResultCallback gets
			// the whole link list so that a success can mark this link clicked and save the list
			// back into the message.
			WorkOrderApi.getInstance().fetchPage(item.getLink(), new InvokeResultCallback(this, item, message, items));
		}
	}
	
	@Override
	public void onPermission6Granted() {
		// Opens the picture screen for the chatMessageId that onImageClick or the image comments
		// menu saved before requesting permission.
		startActivity(new Intent(XmHelperChatFiltrateActivity.this, ChatPictureSetShowActivity.class)
		.putExtra("sessionId", sessionId)
		.putExtra("chatType", chatType)
		.putExtra("chatMessageId", chatMessageId));
	}
}
