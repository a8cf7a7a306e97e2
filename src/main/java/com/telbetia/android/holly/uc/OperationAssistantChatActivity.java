/*
 * Shows the message history of one chat session, named by the "sessionId" intent extra, as a list
 * of cards loaded page by page from WorkOrderApi. The pull-to-refresh view drives loading: each
 * refresh asks for messages older than the first one held and prepends them to the shared messages
 * list. The adapter draws each message as one of three rows, chosen by how its fileId JSON parses:
 * a text card, an image card with up to two sub-entries, or an error row. Card taps and the bottom
 * button open WebActivity with a URL. When the screen is destroyed, a background thread marks the
 * session read locally and on the server, then broadcasts a list refresh.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.RecentChatDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OperationAssistantChatActivity extends UcBaseActivity {

	private XRefreshView refreshView;
	private ListView listView;
	private MessageAdapter adapter;
	
	/**
	 * Kept oldest first; the adapter wraps this same list instance, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private List<ChatMessage> messages;
	private UserInfo userInfo;
	/**
	 * Used for every page query and for the read marking in onDestroy.
	 */
	private String sessionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation_assistant_chat);
		userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
		sessionId = getIntent().getStringExtra("sessionId");
		messages = new ArrayList<>();
		initViews();
		// Fires the listener set in initViews, so the first page loads as the screen opens;
		// initViews must run first or refreshView is still null.
		startRefresh();
	}
	
	private void startRefresh() {
		refreshView.startRefresh();
	}
	
	private void initViews() {
		View topView = findViewById(R.id.publicTitle);
		TextView title = (TextView)topView.findViewById(R.id.tv_title);
		LinearLayout backLayout = (LinearLayout)topView.findViewById(R.id.img_pb_title_back);
		backLayout.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.assistant_team));
		refreshView = (XRefreshView)findViewById(R.id.mXRefreshView_operationAssistantActivity);
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				super.onRefresh(isPullDown);
				// Load the messages older than the first one shown; empty id loads the newest page
				final String anchorId;
				if (messages.size() == 0) {
					anchorId = "";
				} else {
					anchorId = messages.get(0).getId();
				}
				// Neither callback uses its index argument.
				WorkOrderApi.getInstance().queryChatMessages(userInfo.getAccount(), sessionId, anchorId, new IndexedCallback<List<ChatMessage>>() {
					@Override
					public void onItem(int index, final List<ChatMessage> list) {
						// The list and views are changed only on the main thread, since the
						// adapter reads messages while laying out rows.
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								// Prepending keeps oldest-first order: with 20 shown and 20 older
								// arriving, the new page takes positions 0-19 and the earlier rows
								// move to 20-39.
								messages.addAll(0, list);
								adapter.notifyDataSetChanged();
								// Only the first load jumps to the end so the newest message is
								// visible; later pages leave the selection alone.
								if (TextUtils.isEmpty(anchorId)) {
									// Posted so the selection is applied after the list has taken
									// in the new rows.
									listView.post(new Runnable() {
										@Override
										public void run() {
											listView.setSelection(messages.size());
										}
									});
								}
								refreshView.stopRefresh();
								// A page shorter than 20 means there is nothing older left
								if (list.size() < 20) {
									refreshView.setEnabled(false);
								}
							}
						});
					}
					@Override
					public void onFailure(int index, String desp) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								// On failure the spinner stops but pulling stays enabled, so
								// another refresh can be tried.
								refreshView.stopRefresh();
							}
						});
					}
				});
			}
		});
		listView = (ListView)findViewById(R.id.mListView_operationAssistantActivity);
		adapter = new MessageAdapter(messages);
		listView.setAdapter(adapter);
		
		Button button = (Button)findViewById(R.id.bt_operationAssistantActivity);
		ActionClickListener listener = new ActionClickListener();
		// One listener serves both the back area and the form button, telling them apart by view
		// id.
		backLayout.setOnClickListener(listener);
		button.setOnClickListener(listener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A new thread keeps the database writes and the server call off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChatMessageDao chatMessageDao = new ChatMessageDao(CommonUtils.getContext());
				// Local state changes first: the session's messages are flagged read, then its
				// unread count in the recent-chat table is updated.
				chatMessageDao.markAllReadInSession(sessionId);
				RecentChatDao recentChatDao = new RecentChatDao(CommonUtils.getContext());
				recentChatDao.updateUnreadCount(sessionId);
				ChatMessage chatMessage;
				if (messages.size() == 0) {
					chatMessage = null;
				} else {
					// Given oldest-first order, the last element is the newest message.
					chatMessage = messages.get(messages.size()-1);
				}
				if (chatMessage != null) {
					List<String> ids = new ArrayList<>();
					// The single key joins session id and creation date with '#', e.g. session
					// "s1" and date "d" give "s1#d"; nothing is sent when no messages were loaded.
					ids.add(chatMessage.getSessionid()+"#"+chatMessage.getCreationDate());
		            WorkOrderApi.getInstance().markAsRead(userInfo.getId(), userInfo.getAccount(), ids);
				}
				// Sent in every case, an empty list included, so listeners for
				// REFRESH_LISTFRAGMENT can reload.
				CommonUtils.getContext().sendBroadcast(new Intent(BroadcastConstant.REFRESH_LISTFRAGMENT));
			}
		}).start();
	}

	/**
	 * Renders rows straight from the activity's messages list; the row type is worked out from
	 * each item's fileId on every call.
	 */
	private class MessageAdapter extends BaseAdapter {
		
		private List<ChatMessage> items;
		
		public MessageAdapter(List<ChatMessage> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}
		
		@Override
		public int getViewTypeCount() {
			// Must equal the number of values getItemViewType returns (0, 1 and 2), since ListView
			// recycles convertView per type and needs every type below this count.
			return 3;
		}

		@Override
		public ChatMessage getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		// 0: text card, 1: image card, 2: fileId could not be parsed
		@Override
		public int getItemViewType(int position) {
			// Any exception while parsing or reading the map, such as a fileId that is not a JSON
			// object, falls to type 2, so bad data becomes an error row.
			try {
				String fileId = items.get(position).getFileId();
				Map<String, String> map = JSON.parseObject(fileId, new TypeReference<Map<String, String>>(){});
				if (TextUtils.isEmpty(map.get("imageURL"))) {
					return 0;
				} else {
					return 1;
				}
			} catch (Exception ex) {
				return 2;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The type is worked out again here, so the branch taken matches the layout ListView
			// recycled for that type.
			if (getItemViewType(position) == 0) {
				ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, parent, R.layout.item_operationassistant_text);
				LinearLayout contentLayout = (LinearLayout) holder.findView(R.id.ll_content_item_operationAssistant_text);
				TextView timeText = (TextView) holder.findView(R.id.tv_time_item_operationAssistant_text);
				TextView titleText = (TextView) holder.findView(R.id.tv_title_item_operationAssistant_text);
				TextView descText = (TextView) holder.findView(R.id.tv_desc_item_operationAssistant_text);
				ChatMessage item = getItem(position);
				timeText.setText(CommonUtils.formatTime(item.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
				titleText.setText(item.getMessage());
				String fileId = item.getFileId();
				// Reached only when this same fileId already parsed to a map in getItemViewType.
				Map<String, String> map = JSON.parseObject(fileId, new TypeReference<Map<String, String>>(){});
				descText.setText(map.get("name"));
				return holder.getRootView();
			} else if (getItemViewType(position) == 1) {
				ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, parent, R.layout.item_operationassistant_imgtext);
				TextView timeText = (TextView) holder.findView(R.id.tv_time_item_operationAssistant_imgText);
				LinearLayout mainLayout = (LinearLayout) holder.findView(R.id.ll_main_item_operationAssistant_imgText);
				ImageView mainImage = (ImageView) holder.findView(R.id.img_main_item_operationAssistant_imgText);
				TextView mainText = (TextView) holder.findView(R.id.tv_main_operationAssistant_imgText);
				LinearLayout child0Layout = (LinearLayout) holder.findView(R.id.ll_child0_operationAssistant_imgText);
				TextView child0Text = (TextView) holder.findView(R.id.tv_child0_operationAssistant_imgText);
				ImageView child0Image = (ImageView) holder.findView(R.id.img_child0_operationAssistant_imgText);
				LinearLayout child1Layout = (LinearLayout) holder.findView(R.id.ll_child1_operationAssistant_imgText);
				TextView child1Text = (TextView) holder.findView(R.id.tv_child1_operationAssistant_imgText);
				ImageView child1Image = (ImageView) holder.findView(R.id.img_child1_operationAssistant_imgText); 
				// Both sub-entry rows start hidden because a recycled view may still show children
				// of an earlier message.
				child0Layout.setVisibility(View.GONE);
				child1Layout.setVisibility(View.GONE);
				ChatMessage item = getItem(position);
				timeText.setText(CommonUtils.formatTime(item.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
				String fileId = item.getFileId();
				Map<String, String> map = JSON.parseObject(fileId, new TypeReference<Map<String, String>>(){});
				new GlideImageLoader().setPlaceholder(R.drawable.pictures_no).setErrorRes(R.drawable.pictures_no).applyTransform("centerCrop")
					  .loadWithThumbnail(OperationAssistantChatActivity.this, map.get("imageURL") , mainImage, null);
				mainText.setText(map.get("name"));
				// Captured per row, so the tap opens this message's link rather than one left by a
				// recycled view.
				final String mainLink = map.get("link");
				mainLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(OperationAssistantChatActivity.this, WebActivity.class).putExtra("url", mainLink));
					}
				});
				// prepare1 holds up to two sub-entries shown under the main card
				String prepare1 = item.getPrepare1();
				if (!TextUtils.isEmpty(prepare1)) {
					final List<Map<String, String>> children = JSON.parseObject(prepare1, new TypeReference<List<Map<String, String>>>(){});
					// Any other count leaves both sub-rows hidden.
					if (children.size() == 1) {
						Map<String, String> child = children.get(0);
						child0Layout.setVisibility(View.VISIBLE);
						final String childLink = child.get("link");
						child0Text.setText(child.get("name"));
						new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).setErrorRes(R.drawable.pictures_no)
							  .loadWithThumbnail(OperationAssistantChatActivity.this, child.get("imageURL") , child0Image, null);
					} else if (children.size() == 2) {
						child0Layout.setVisibility(View.VISIBLE);
						child1Layout.setVisibility(View.VISIBLE);
						Map<String, String> child = children.get(0);
						child0Text.setText(child.get("name"));
						new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).setErrorRes(R.drawable.pictures_no)
							  .loadWithThumbnail(OperationAssistantChatActivity.this, child.get("imageURL") , child0Image, null);
						child = children.get(1);
						child1Text.setText(child.get("name"));
						new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).setErrorRes(R.drawable.pictures_no)
						.loadWithThumbnail(OperationAssistantChatActivity.this, child.get("imageURL") , child1Image, null);
					}
					// Both listeners are set whatever the count; a hidden row cannot be tapped, so
					// the second is reached only when two children exist.
					child0Layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String link = children.get(0).get("link");
							startActivity(new Intent(OperationAssistantChatActivity.this, WebActivity.class).putExtra("url", link));
						}
					});
					child1Layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String link = children.get(1).get("link");
							startActivity(new Intent(OperationAssistantChatActivity.this, WebActivity.class).putExtra("url", link));
						}
					});
				}
				return holder.getRootView();
			} else if (getItemViewType(position) == 2) {
				ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, parent, R.layout.item_operationassistant_error);
				TextView timeText = (TextView) holder.findView(R.id.tv_time_item_operationAssistant_error);
				TextView errorText = (TextView) holder.findView(R.id.tv_error_item_operationassistant);
				final ChatMessage message = getItem(position);
				timeText.setText(CommonUtils.formatTime(message.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));

				// The row shows fixed text; tapping it opens a dialog with the account and the raw
				// fileId, and its confirm handler does nothing.
				errorText.setText(getResources().getString(R.string.error_message));
				errorText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showChoiceDialog(getResources().getString(R.string.error_info), userInfo.getAccount()+"\n"+message.getFileId(),
								getResources().getString(R.string.i_know_1), "", 1, new DialogHelper.ConfirmListener() {
							@Override
							public void onConfirm() {
							}
						});
					}
				});
				return holder.getRootView();
			}
			// Not reached while getItemViewType returns only 0, 1 or 2.
			return null;
		}
	}

	private class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back:
				finish();
				break;
			case R.id.bt_operationAssistantActivity:
				// The base comes from the CONFIG preference "spkey_yunyingformurl", or the literal
				// default; visitorId and nickName follow with '&', so the base must already hold a
				// query string. nickName is display name, company name and account joined by '-'
				// and encoded as one value, e.g. "Ann", "Co" and "a1" give Ann-Co-a1; an empty
				// company name still leaves both dashes.
				String url = CommonUtils.getSharedPrefString(CommonUtils.getContext(), 
						BroadcastConstant.CONFIG, "spkey_yunyingformurl", "https://im.chat-service.example/phone_chat_form.html?accountId=ACCOUNT_ID_PLACEHOLDER&formId=FORM_ID_PLACEHOLDER") 
						+ "&visitorId=" + userInfo.getId()
						+ "&nickName=" + Uri.encode(userInfo.getDisplayname()
						+ "-" + CommonUtils.getSharedPrefString(getApplicationContext(), BroadcastConstant.COMPANYINFO, BroadcastConstant.COMPANYNAME, "") 
						+ "-" + userInfo.getAccount());
				startActivity(new Intent(OperationAssistantChatActivity.this, WebActivity.class).putExtra("url", url));
				break;
			}
		}
	}
	
}
