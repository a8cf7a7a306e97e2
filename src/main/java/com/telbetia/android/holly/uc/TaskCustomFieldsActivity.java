/*
 * Lists the task custom fields for the session passed in the starting intent, and lets the user
 * delete a field or open TaskCreateFieldsActivity to edit an existing field or create a new one.
 * initData builds the views, starts the first load through WorkOrderApi, and registers a receiver
 * for the "add_task_fileds" action. Each broadcast of that action runs the same load again. Load
 * and delete results arrive through IndexedCallback and are moved to the main thread before they
 * touch taskFields or the adapter. taskFields is the single list that loading, deleting and row
 * clicks all read or change.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import com.telbetia.android.resource.TaskFields;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskCustomFieldsActivity extends UcBaseActivity {
	/**
	 * Backs FieldsAdapter, and is the list that row clicks index into; it is changed only inside
	 * main-thread runnables posted by the load and delete callbacks.
	 */
	private List<TaskFields> taskFields;
	private FieldsAdapter fieldsAdapter;
	private String sessionId;
	private UserInfo user;
	/**
	 * Registered at the end of initData and unregistered in onDestroy; it is null once
	 * unregistered.
	 */
	private FieldsReceiver fieldsReceiver;

	/**
	 * Views are built before the first load so that fieldsAdapter already exists when a result
	 * arrives; the receiver is registered last, after the list and the adapter are ready.
	 */
	private void initData() {
		user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		sessionId = getIntent().getStringExtra("sessionId");
		taskFields = new ArrayList<>();
		initViews();
		loadFields();
		fieldsReceiver = new FieldsReceiver();
		registerReceiver(fieldsReceiver, new IntentFilter("add_task_fileds"));
	}

	/**
	 * On success the whole list is replaced by the server's list; on failure the old contents stay
	 * and the server message is shown as a toast. It runs from initData and again on each
	 * "add_task_fileds" broadcast.
	 */
	private void loadFields() {
		showProgress(getResources().getString(R.string.please_wait), false);
		WorkOrderApi.getInstance().queryTaskFields(user.getAccount(), sessionId, new IndexedCallback<List<TaskFields>>() {
			@Override
			public void onItem(int i, final List<TaskFields> list) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// The list is cleared and refilled in place rather than reassigned, so the
						// list object handed to FieldsAdapter in initViews stays the one that
						// changes.
						taskFields.clear();
						taskFields.addAll(list);
						fieldsAdapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onFailure(int i, final String s) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(s);
					}
				});
			}
		});
	}

	private void initViews() {
		View view = findViewById(R.id.publicTitle);
		Resources resources = getResources();
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText(resources.getString(R.string.task_field));
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
		linearLayout.setVisibility(View.VISIBLE);
		ListView mListView = (ListView) findViewById(R.id.mListView_taskCustomFieldsActivity);
		fieldsAdapter = new FieldsAdapter(getApplicationContext(), taskFields, R.layout.item_logfields);
		mListView.setAdapter(fieldsAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the editor with the tapped field, cast to Serializable so it can travel as
				// an intent extra; position indexes taskFields directly because the adapter shows
				// that list.
				startActivity(new Intent(TaskCustomFieldsActivity.this, TaskCreateFieldsActivity.class)
						.putExtra("sessionId", sessionId).putExtra("taskCustomFields", (Serializable) taskFields.get(position)));
			}
		});
		Button bt = (Button) findViewById(R.id.bt_taskCustomFieldsActivity);
		ButtonClickListener buttonClickListener = new ButtonClickListener();
		linearLayout.setOnClickListener(buttonClickListener);
		bt.setOnClickListener(buttonClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_custom_fields);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset keep the receiver from being unregistered a second time.
		if (fieldsReceiver != null) {
			unregisterReceiver(fieldsReceiver);
			fieldsReceiver = null;
		}
	}

	/**
	 * Reloads the whole list from the server each time the registered action is broadcast.
	 */
	private class FieldsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadFields();
		}
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_pb_title_back:
					finish();
					break;
				case R.id.bt_taskCustomFieldsActivity:
					// An empty new TaskFields is passed, so the editor receives a field object
					// under "taskCustomFields" on both the create path and the edit path.
					startActivity(new Intent(TaskCustomFieldsActivity.this, TaskCreateFieldsActivity.class).putExtra("sessionId", sessionId).putExtra("taskCustomFields", new TaskFields()));
					break;
			}
		}
	}

	private class FieldsAdapter extends ViewHolderAdapter<TaskFields> {
		public FieldsAdapter(Context context, List<TaskFields> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, final TaskFields item) {
			ImageView delete = (ImageView) holder.findView(R.id.img_delete_viewAddFields);
			TextView fieldsName = (TextView) holder.findView(R.id.tv_fieldsName_viewAddFields);
			final TextView fieldsDesc = (TextView) holder.findView(R.id.tv_fields_desc_viewAddFields);
			// Deleting asks for confirmation first, then calls the server with the field's id; the
			// row leaves taskFields only after the server reports success.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.confirm_delete), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
						@Override
						public void onConfirm() {
							showProgress(getResources().getString(R.string.please_wait), false);
							WorkOrderApi.getInstance().deleteTaskField(user.getAccount(), item.get_id(), new IndexedCallback<String>() {
								@Override
								public void onItem(int i, String s) {
									CommonUtils.runOnMainThread(new Runnable() {
										@Override
										public void run() {
											dismissProgress();
											// Removes the item bound to this row, captured as
											// final, by object rather than by position.
											taskFields.remove(item);
											fieldsAdapter.notifyDataSetChanged();
										}
									});
								}

								@Override
								public void onFailure(int i, String s) {
									CommonUtils.runOnMainThread(new Runnable() {
										@Override
										public void run() {
											dismissProgress();
											showToast(s);
										}
									});
								}
							});
						}
					});
				}
			});

			fieldsName.setText(item.getFieldname());
			// Maps selectoption to a type label: 1 text, 2 numeric, 3 drop-down, 4 date, 5 radio,
			// 6 multiple select; any other value sets no label here.
			if (item.getSelectoption() == 1) {
				fieldsDesc.setText(getResources().getString(R.string.text_field));
			} else if (item.getSelectoption() == 2) {
				fieldsDesc.setText(getResources().getString(R.string.numeric_field));
			} else if (item.getSelectoption() == 3) {
				fieldsDesc.setText(getResources().getString(R.string.dropdown_field));
			} else if (item.getSelectoption() == 4) {
				fieldsDesc.setText(getResources().getString(R.string.date_));
			} else if (item.getSelectoption() == 5) {
				fieldsDesc.setText(getResources().getString(R.string.radio_field));
			} else if (item.getSelectoption() == 6) {
				fieldsDesc.setText(getResources().getString(R.string.multiple_select));
			}
		}
	}

}
