/*
 * Edits one task custom field (its name, prompt, fill-type switch, field type 1 to 6, and the
 * option list for types 3, 5 and 6) and saves it through WorkOrderApi. onCreate sets the layout,
 * then readIntentExtras loads the TaskFields extra and copies its options into the working list
 * for its type, then initViews binds the widgets and wires one shared ClickHandler. Name, prompt,
 * fill type and type are written straight into taskField as the user acts. The three option lists
 * stay separate until the confirm button copies the list for the current type into
 * taskField.getOptions() and sends the request. On success the screen broadcasts "add_task_fileds"
 * and finishes.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.resource.TaskFields;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;

/**
 *  TaskCreateFieldsActivity
 *	@func 填报字段编辑页
 */
public class TaskCreateFieldsActivity extends UcBaseActivity {

	/**
	 * The field being edited. The text watchers and click handlers change it in place, and its
	 * getters supply every value in the save request.
	 */
	private TaskFields taskField;
	/**
	 * Account and user id taken from the application object, sent together with sessionId on save.
	 */
	private UserInfo userInfo;
	private String sessionId;

	/** 字段名称编辑控件 */
	private EditText fieldNameEdit;
	/** 字段提示文字编辑控件 */
	private EditText promptEdit;
	/** 填报类型开关控件 */
	private ImageView fillTypeSwitch;

	/** 字段类型-文本 */
	private LinearLayout stringTypeLayout;
	/** 字段类型-数字 */
	private LinearLayout numTypeLayout;
	/** 字段类型-下拉选择 */
	private LinearLayout downPushTypeLayout;
	/** 字段类型-日期 */
	private LinearLayout dateTypeLayout;
	/** 字段类型-单选 */
	private LinearLayout singleSelectTypeLayout;
	/** 字段类型-多选 */
	private LinearLayout multiSelectTypeLayout;
	/** 字段类型-文本-状态 */
	private ImageView stringTypeState;
	/** 字段类型-数字-状态 */
	private ImageView numTypeState;
	/** 字段类型-下拉选择-状态 */
	private ImageView downPushState;
	/** 字段类型-日期-状态 */
	private ImageView dateTypeState;
	/** 字段类型-单选-状态 */
	private ImageView singleSelectState;
	/** 字段类型-多选-状态 */
	private ImageView multiSelectState;

	/** 字段类型-下拉选择-布局 */
	private LinearLayout dropdownContent;
	/**
	 * Shows dropdownOptions through dropdownAdapter. Tapping a row opens a rename dialog for that
	 * option.
	 */
	private MyListView dropdownListView;
	private OptionAdapter dropdownAdapter;
	/** 可选配置项-下拉选择 */
	private ArrayList<String> dropdownOptions;
	/** 新增配置项 按钮 */
	private LinearLayout addDropdownLayout;

	/** 字段类型-单选-布局 */
	private LinearLayout radioContent;
	/**
	 * Shows radioOptions. Rows are renamed and deleted the same way as the dropdown list.
	 */
	private MyListView radioListView;
	private OptionAdapter radioAdapter;
	/** 可选配置项-单选 */
	private ArrayList<String> radioOptions;
	/** 新增配置项 按钮 */
	private LinearLayout addRadioLayout;

	/** 字段类型-多选-布局 */
	private LinearLayout checkboxContent;
	/**
	 * Shows checkboxOptions. Rows are renamed and deleted the same way as the dropdown list.
	 */
	private MyListView checkboxListView;
	private OptionAdapter checkboxAdapter;
	/** 可选配置项-多选 */
	private ArrayList<String> checkboxOptions;
	/** 新增配置项 按钮 */
	private LinearLayout addCheckboxLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before readIntentExtras, because it ends by calling initViews,
		// which looks up views with findViewById.
		setContentView(R.layout.activity_task_create_fields);

		readIntentExtras();
	}

	private void readIntentExtras() {

		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		sessionId = getIntent().getStringExtra("sessionId");
		
		// The caller must put a TaskFields under "taskCustomFields". It is dereferenced below
		// without a null check.
		taskField = (TaskFields)getIntent().getSerializableExtra("taskCustomFields");

		// All three lists are always created, so the adapters in initViews never get null. Stored
		// options go to the list for the field's type (3 dropdown, 5 radio, 6 checkbox), and any
		// other type leaves all three empty. Edits to these lists do not reach taskField until
		// confirm.
		dropdownOptions = new ArrayList<String>();
		radioOptions = new ArrayList<String>();
		checkboxOptions = new ArrayList<String>();
		if (taskField.getSelectoption() == 3) {
			dropdownOptions.addAll(taskField.getOptions());
		} else if (taskField.getSelectoption() == 5) {
			radioOptions.addAll(taskField.getOptions());
		} else if (taskField.getSelectoption() == 6) {
			checkboxOptions.addAll(taskField.getOptions());
		}

		initViews();
	}

	private void initViews() {
		// The shared title bar gets the edit-field title and a visible back button, which
		// ClickHandler closes with finish().
		View titleView = findViewById(R.id.publicTitle);
		TextView title = (TextView) titleView.findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.edit_field));
		LinearLayout titleBack = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
		titleBack.setVisibility(View.VISIBLE);

		fieldNameEdit = (EditText) findViewById(R.id.et_fieldsName_editFiledsActivity);
		promptEdit = (EditText) findViewById(R.id.et_prompty_editFiledsActivity);
		fillTypeSwitch = (ImageView) findViewById(R.id.img_switch_editFiledsActivity);

		stringTypeLayout = (LinearLayout) findViewById(R.id.ll_stringType_editFiledsActivity);
		numTypeLayout = (LinearLayout) findViewById(R.id.ll_numType_editFiledsActivity);
		downPushTypeLayout = (LinearLayout) findViewById(R.id.ll_downPushType_editFiledsActivity);
		dateTypeLayout = (LinearLayout) findViewById(R.id.ll_dateType_editFiledsActivity);
		singleSelectTypeLayout = (LinearLayout) findViewById(R.id.ll_singleSelectType_editFiledsActivity);
		multiSelectTypeLayout = (LinearLayout) findViewById(R.id.ll_multiSelectType_editFiledsActivity);

		stringTypeState = (ImageView) findViewById(R.id.img_state_stringType_editFiledsActivity);
		numTypeState = (ImageView) findViewById(R.id.img_state_numType_editFiledsActivity);
		downPushState = (ImageView) findViewById(R.id.img_state_downPush_editFiledsActivity);
		dateTypeState = (ImageView) findViewById(R.id.img_state_dateType_editFiledsActivity);
		singleSelectState = (ImageView) findViewById(R.id.img_state_singleSelect_editFiledsActivityType_editFiledsActivity);
		multiSelectState = (ImageView) findViewById(R.id.img_state_multiSelect_editFiledsActivityType_editFiledsActivity);

		dropdownContent = (LinearLayout) findViewById(R.id.ll_downPushContent_editFiledsActivity);
		dropdownListView = (MyListView) findViewById(R.id.myListView_editFiledsActivity);
		addDropdownLayout = (LinearLayout) findViewById(R.id.ll_addDownPushContent_editFiledsActivity);
		radioContent = (LinearLayout) findViewById(R.id.ll_singleSelectContent_editFiledsActivity);
		radioListView = (MyListView) findViewById(R.id.myListView_singleSelect_editFiledsActivity);
		addRadioLayout = (LinearLayout) findViewById(R.id.ll_addSingleSelectContent_editFiledsActivity);
		checkboxContent = (LinearLayout) findViewById(R.id.ll_multiSelectContent_editFiledsActivity);
		checkboxListView = (MyListView) findViewById(R.id.myListView_multiSelect_editFiledsActivity);
		addCheckboxLayout = (LinearLayout) findViewById(R.id.ll_addMultiSelectContent_editFiledsActivity);

		Button doneBtn = (Button) findViewById(R.id.bt_comfirm_editFiledsActivity);

		// setText runs before the watcher is attached, so filling in the stored name does not go
		// through afterTextChanged.
		fieldNameEdit.setText(taskField.getFieldname());
		fieldNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit stores the whole current text, so confirm reads getFieldname()
				// directly. Clearing the box stores an empty string, which confirm rejects.
				taskField.setFieldname(s.toString());
			}
		});
		promptEdit.setText(taskField.getPrompt());
		promptEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The prompt is mirrored the same way, but confirm does not validate it.
				taskField.setPrompt(s.toString());
			}
		});
		// A fill type of 0 shows the switch_open image, and any other value shows switch_close.
		// ClickHandler uses the same rule after a toggle.
		fillTypeSwitch
				.setBackgroundResource(taskField.getFillType() == 0 ? R.drawable.switch_open
						: R.drawable.switch_close);

		// The adapter is given the same list object, so its delete button removes entries from
		// dropdownOptions itself.
		dropdownAdapter = new OptionAdapter(getApplicationContext(),
				dropdownOptions, R.layout.item_logfields);
		dropdownListView.setAdapter(dropdownAdapter);
		dropdownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Rename dialog, prefilled with the current text of the tapped option.
				new EditTextDialog(
						TaskCreateFieldsActivity.this,
						TaskCreateFieldsActivity.this.getResources()
								.getString(R.string.enter_option),
						dropdownOptions.get(position),
						getResources()
								.getString(
										R.string.fill_dropdown_options),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.ok_),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.cancel),
						new EditTextDialog.InputListener() {
							@Override
							public void onConfirm(String name) {
								// The entry being edited is removed from a copy before the
								// duplicate check, so keeping a name unchanged is not a clash. For
								// ["A","B"], renaming position 1 to "B" checks ["A"], passes, and
								// puts "B" back at 1. Renaming it to "A" finds "A", shows a toast,
								// and leaves the list untouched.
								ArrayList<String> tempStrings = new ArrayList<String>();
								tempStrings.addAll(dropdownOptions);
								tempStrings.remove(position);
								if (tempStrings.contains(name)) {
									showToast(getResources()
											.getString(R.string.option_exists));
								} else {
									tempStrings.add(position, name);
									// clear plus addAll keeps the same list object the adapter
									// holds. Assigning a new list to the field would leave the
									// adapter showing the old one.
									dropdownOptions.clear();
									dropdownOptions.addAll(tempStrings);
									dropdownAdapter.notifyDataSetChanged();
								}
							}
						}).show();
			}
		});

		// Same wiring as the dropdown list: a shared list object with the adapter and a rename
		// dialog on row tap.
		radioAdapter = new OptionAdapter(getApplicationContext(), radioOptions,
				R.layout.item_logfields);
		radioListView.setAdapter(radioAdapter);
		radioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new EditTextDialog(
						TaskCreateFieldsActivity.this,
						TaskCreateFieldsActivity.this.getResources()
								.getString(R.string.enter_option),
						radioOptions.get(position),
						getResources().getString(
								R.string.fill_radio_options),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.ok_),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.cancel),
						new EditTextDialog.InputListener() {
							@Override
							public void onConfirm(String name) {
								// Same rename rule as the dropdown: the edited entry is excluded
								// from the duplicate check and reinserted at its old position.
								ArrayList<String> tempStrings = new ArrayList<String>();
								tempStrings.addAll(radioOptions);
								tempStrings.remove(position);
								if (tempStrings.contains(name)) {
									showToast(getResources()
											.getString(R.string.option_exists));
								} else {
									tempStrings.add(position, name);
									radioOptions.clear();
									radioOptions.addAll(tempStrings);
									radioAdapter.notifyDataSetChanged();
								}
							}
						}).show();
			}
		});

		// Same wiring as the dropdown list, for the multi-select options.
		checkboxAdapter = new OptionAdapter(getApplicationContext(),
				checkboxOptions, R.layout.item_logfields);
		checkboxListView.setAdapter(checkboxAdapter);
		checkboxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new EditTextDialog(
						TaskCreateFieldsActivity.this,
						TaskCreateFieldsActivity.this.getResources()
								.getString(R.string.enter_option),
						checkboxOptions.get(position),
						getResources()
								.getString(
										R.string.fill_checkbox_options),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.ok_),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.cancel),
						new EditTextDialog.InputListener() {
							@Override
							public void onConfirm(String name) {
								// Same rename rule as the dropdown, applied to checkboxOptions.
								ArrayList<String> tempStrings = new ArrayList<String>();
								tempStrings.addAll(checkboxOptions);
								tempStrings.remove(position);
								if (tempStrings.contains(name)) {
									showToast(getResources()
											.getString(R.string.option_exists));
								} else {
									tempStrings.add(position, name);
									checkboxOptions.clear();
									checkboxOptions.addAll(tempStrings);
									checkboxAdapter.notifyDataSetChanged();
								}
							}
						}).show();
			}
		});

		// Marks the stored type and opens its option panel, if that type has one.
		setTypeStatus(taskField.getSelectoption());

		// One handler serves every clickable view and dispatches on the view id.
		ClickHandler clickHandler = new ClickHandler();
		titleBack.setOnClickListener(clickHandler);
		fillTypeSwitch.setOnClickListener(clickHandler);
		dropdownContent.setOnClickListener(clickHandler);

		stringTypeLayout.setOnClickListener(clickHandler);
		numTypeLayout.setOnClickListener(clickHandler);
		downPushTypeLayout.setOnClickListener(clickHandler);
		dateTypeLayout.setOnClickListener(clickHandler);
		addDropdownLayout.setOnClickListener(clickHandler);
		singleSelectTypeLayout.setOnClickListener(clickHandler);
		multiSelectTypeLayout.setOnClickListener(clickHandler);
		addRadioLayout.setOnClickListener(clickHandler);
		addCheckboxLayout.setOnClickListener(clickHandler);

		doneBtn.setOnClickListener(clickHandler);
	}

	/**
	 * Hides all six check marks and all three option panels, then shows the mark for selectoption.
	 * For 3, 5 and 6 it also shows that type's option panel. A value outside 1 to 6 leaves
	 * everything hidden. Switching type does not clear any option list.
	 */
	private void setTypeStatus(int selectoption) {

		stringTypeState.setVisibility(View.INVISIBLE);
		numTypeState.setVisibility(View.INVISIBLE);
		downPushState.setVisibility(View.INVISIBLE);
		dateTypeState.setVisibility(View.INVISIBLE);
		singleSelectState.setVisibility(View.INVISIBLE);
		multiSelectState.setVisibility(View.INVISIBLE);

		dropdownContent.setVisibility(View.GONE);
		radioContent.setVisibility(View.GONE);
		checkboxContent.setVisibility(View.GONE);

		if (selectoption == 1) {
			stringTypeState.setVisibility(View.VISIBLE);
		} else if (selectoption == 2) {
			numTypeState.setVisibility(View.VISIBLE);
		} else if (selectoption == 3) {
			downPushState.setVisibility(View.VISIBLE);
			dropdownContent.setVisibility(View.VISIBLE);
		} else if (selectoption == 4) {
			dateTypeState.setVisibility(View.VISIBLE);
		} else if (selectoption == 5) {
			singleSelectState.setVisibility(View.VISIBLE);
			radioContent.setVisibility(View.VISIBLE);
		} else if (selectoption == 6) {
			multiSelectState.setVisibility(View.VISIBLE);
			checkboxContent.setVisibility(View.VISIBLE);
		}
	}

	/** 可选配置项列表适配器 */
	private class OptionAdapter extends ViewHolderAdapter<String> {
		/**
		 * The same list passed to super, kept so the delete button can remove from the backing
		 * data.
		 */
		private List<String> items2;

		public OptionAdapter(Context context, List<String> items2, int layoutId) {
			super(context, items2, layoutId);
			this.items2 = items2;
		}

		@Override
		public void bindView(final ViewHolder holder, int position,
				final String optionName) {

			// Each row has a delete icon, the option text, and an arrow that is hidden here.
			ImageView deleteImg = (ImageView) holder
					.findView(R.id.img_delete_viewAddFields);
			TextView nameTextView = (TextView) holder
					.findView(R.id.tv_fieldsName_viewAddFields);
			ImageView arrowImg = (ImageView) holder
					.findView(R.id.img_arrow_viewAddFields);
			deleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove(Object) drops the first equal string. The add and rename dialogs
					// refuse duplicates, so in lists built through them this is the tapped row.
					items2.remove(optionName);
					OptionAdapter.this.notifyDataSetChanged();
				}
			});
			nameTextView.setText(optionName);
			arrowImg.setVisibility(View.GONE);
		}
	}

	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.img_pb_title_back:
				finish();
				break;
			case R.id.img_switch_editFiledsActivity:
				// Toggles 0 to 1 and any other value to 0, then redraws the switch image with the
				// same rule used in initViews.
				taskField
						.setFillType(taskField.getFillType() == 0 ? 1 : 0);
				fillTypeSwitch
						.setBackgroundResource(taskField.getFillType() == 0 ? R.drawable.switch_open
								: R.drawable.switch_close);
				break;

			case R.id.ll_stringType_editFiledsActivity:
				
				// A field with a non-empty _id keeps its type. Tapping its current type is still
				// allowed, and any other type only shows a toast. A field with an empty or null
				// _id can switch freely.
				if(!TextUtils.isEmpty(taskField.get_id()) && (taskField.getSelectoption() != 1)){
					showToast(getResources().getString(R.string.cannot_change_field_type));
					return;
				}
				taskField.setSelectoption(1);
				setTypeStatus(taskField.getSelectoption());
				break;
			case R.id.ll_numType_editFiledsActivity:
				// Same type-lock rule as above, for the number type (2).
				if(!TextUtils.isEmpty(taskField.get_id()) && (taskField.getSelectoption() != 2)){
					showToast(getResources().getString(R.string.cannot_change_field_type));
					return;
				}
				taskField.setSelectoption(2);
				setTypeStatus(taskField.getSelectoption());
				break;
			case R.id.ll_downPushType_editFiledsActivity:
				// Same type-lock rule, for the dropdown type (3). On success setTypeStatus also
				// shows the dropdown panel.
				if(!TextUtils.isEmpty(taskField.get_id()) && (taskField.getSelectoption() != 3)){
					showToast(getResources().getString(R.string.cannot_change_field_type));
					return;
				}
				taskField.setSelectoption(3);
				setTypeStatus(taskField.getSelectoption());
				break;
			case R.id.ll_dateType_editFiledsActivity:
				// Same type-lock rule, for the date type (4).
				if(!TextUtils.isEmpty(taskField.get_id()) && (taskField.getSelectoption() != 4)){
					showToast(getResources().getString(R.string.cannot_change_field_type));
					return;
				}
				taskField.setSelectoption(4);
				setTypeStatus(taskField.getSelectoption());
				break;
			case R.id.ll_singleSelectType_editFiledsActivity:
				// Same type-lock rule, for the single-select type (5).
				if(!TextUtils.isEmpty(taskField.get_id()) && (taskField.getSelectoption() != 5)){
					showToast(getResources().getString(R.string.cannot_change_field_type));
					return;
				}
				taskField.setSelectoption(5);
				setTypeStatus(taskField.getSelectoption());
				break;
			case R.id.ll_multiSelectType_editFiledsActivity:
				// Same type-lock rule, for the multi-select type (6).
				if(!TextUtils.isEmpty(taskField.get_id()) && (taskField.getSelectoption() != 6)){
					showToast(getResources().getString(R.string.cannot_change_field_type));
					return;
				}
				taskField.setSelectoption(6);
				setTypeStatus(taskField.getSelectoption());
				break;

			case R.id.ll_addDownPushContent_editFiledsActivity:
				// Add dialog with empty initial text. An exact (case-sensitive) match with an
				// existing option shows a toast instead of adding, and a new option is appended at
				// the end.
				new EditTextDialog(
						TaskCreateFieldsActivity.this,
						TaskCreateFieldsActivity.this.getResources()
								.getString(R.string.enter_option),
						"",
						getResources()
								.getString(
										R.string.fill_dropdown_options),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.ok_),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.cancel),
						new EditTextDialog.InputListener() {
							@Override
							public void onConfirm(String name) {
								if (dropdownOptions.contains(name)) {
									showToast(getResources()
											.getString(R.string.option_already_exists));
								} else {
									dropdownOptions.add(name);
									dropdownAdapter.notifyDataSetChanged();
								}
							}
						}).show();
				break;
			case R.id.ll_addSingleSelectContent_editFiledsActivity:
				// Same add rule, for radioOptions.
				new EditTextDialog(
						TaskCreateFieldsActivity.this,
						TaskCreateFieldsActivity.this.getResources()
								.getString(R.string.enter_option),
						"",
						getResources().getString(
								R.string.fill_radio_options),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.ok_),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.cancel),
						new EditTextDialog.InputListener() {
							@Override
							public void onConfirm(String name) {
								if (radioOptions.contains(name)) {
									showToast(getResources()
											.getString(R.string.option_already_exists));
								} else {
									radioOptions.add(name);
									radioAdapter.notifyDataSetChanged();
								}
							}
						}).show();
				break;
			case R.id.ll_addMultiSelectContent_editFiledsActivity:
				// Same add rule, for checkboxOptions.
				new EditTextDialog(
						TaskCreateFieldsActivity.this,
						TaskCreateFieldsActivity.this.getResources()
								.getString(R.string.enter_option),
						"",
						getResources()
								.getString(
										R.string.fill_checkbox_options),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.ok_),
						TaskCreateFieldsActivity.this.getResources().getString(
								R.string.cancel),
						new EditTextDialog.InputListener() {
							@Override
							public void onConfirm(String name) {
								if (checkboxOptions.contains(name)) {
									showToast(getResources()
											.getString(R.string.option_already_exists));
								} else {
									checkboxOptions.add(name);
									checkboxAdapter.notifyDataSetChanged();
								}
							}
						}).show();
				break;
			case R.id.bt_comfirm_editFiledsActivity:

				// Validation runs in order: first the field name, then a non-empty option list for
				// option types. The first failure shows a toast and stops the save.
				if(TextUtils.isEmpty(taskField.getFieldname())){
					showToast(getResources().getString(R.string.enter_field_name_1));
					return;
				}
				
				// Types 3, 5 and 6 need at least one option. Other types skip this check whatever
				// their lists hold.
				if ((taskField.getSelectoption() == 3)
						&& (dropdownOptions.size() == 0)) {
					showToast(getResources().getString(
							R.string.fill_dropdown_prompt));
					return;
				} else if ((taskField.getSelectoption() == 5)
						&& (radioOptions.size() == 0)) {
					showToast(getResources().getString(
							R.string.fill_radio_prompt));
					return;
				} else if ((taskField.getSelectoption() == 6)
						&& (checkboxOptions.size() == 0)) {
					showToast(getResources().getString(
							R.string.fill_checkbox_prompt));
					return;
				}
				
				// Only the list for the current type replaces taskField's options. Other types
				// send getOptions() as it came in the extra. For these three types getOptions()
				// must be non-null.
				if(taskField.getSelectoption() == 3){
					taskField.getOptions().clear();
					taskField.getOptions().addAll(dropdownOptions);
				}else if(taskField.getSelectoption() == 5){
					taskField.getOptions().clear();
					taskField.getOptions().addAll(radioOptions);
				}else if(taskField.getSelectoption() == 6){
					taskField.getOptions().clear();
					taskField.getOptions().addAll(checkboxOptions);
				}

				showProgress(getResources().getString(R.string.please_wait),
						false);

				// Sends the field's _id with its data. The id may be empty for a field that has
				// none yet.
				WorkOrderApi.getInstance().addTaskInfoList(userInfo.getAccount(),
						userInfo.getId(), sessionId, taskField.get_id(),
						taskField.getFieldname(), taskField.getPrompt(),
						taskField.getFillType(), taskField.getSelectoption(),
						taskField.getOptions(), new IndexedCallback<String>() {

							@Override
							public void onItem(int idx, String item) {

								// The callback's UI work is wrapped in runOnMainThread so the
								// progress dialog, toast and finish run on the UI thread,
								// whichever thread delivers the result.
								CommonUtils.runOnMainThread(new Runnable() {

									@Override
									public void run() {

										dismissProgress();
										showToast(getResources().getString(R.string.set_success));
										// Other screens can register for this action to reload
										// their field lists after the save.
										sendBroadcast(new Intent("add_task_fileds"));
										finish();
									}
								});
							}

							@Override
							public void onFailure(int idx, final String error) {

								CommonUtils.runOnMainThread(new Runnable() {

									@Override
									public void run() {

										dismissProgress();
										// The server's error text is shown as it is. The screen
										// stays open with the edits intact, so the user can retry.
										showToast(error);
									}
								});
							}
						});
				break;
			default:
				break;
			}
		}
	}
}
