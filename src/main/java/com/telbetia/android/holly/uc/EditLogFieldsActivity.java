/*
 * Lets the user edit one log field definition that arrives as a serialized LogEditableFields
 * extra, and hands the edited object back to the caller as the activity result. onCreate copies
 * the field's stored options into one of three working lists according to its info type, then
 * initViews binds the views, installs text, radio and list listeners, and sends the listed clicks
 * to one ButtonClickHandler. Name, hint, both switches and the date format are written into the
 * model as the user changes them. Option lists stay in the working lists until confirm copies the
 * list that matches the final type back into the model. updateTypeViews redraws the type markers
 * and the section for the current type whenever the type changes.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditLogFieldsActivity extends UcBaseActivity {
    private EditText et_fieldsName, et_prompty;
    /**
     * Switch images for the must-fill and query flags; their background drawable always mirrors
     * the model flag, set in initViews and again after each toggle.
     */
    private ImageView img_switch_isMust, img_switch_query;


    /**
     * Check markers for the seven info types; updateTypeViews leaves exactly one of them visible
     * for types 0 to 6.
     */
    private ImageView img_state_stringType, img_state_numType, img_state_downPush, img_state_dateType;
    private ImageView img_state_singleSelect, img_state_multiSelect, img_state_memberType;

    /**
     * Section containers shown or hidden per type: the dropdown section for type 2, the
     * single-select section for type 4 and the multi-select section for type 5.
     */
    private LinearLayout ll_downPushContent;
    private LinearLayout ll_singleSelectContent, ll_multiSelectContent;
    /**
     * Each adapter wraps the matching working list by reference, so adding, editing or deleting an
     * option changes that list directly.
     */
    private OptionListAdapter towAdapter, singleSelectAdapter, multiSelectAdapter;
    private RadioGroup rg_dataType;
    /**
     * Working option lists, one per option-bearing type (2, 4, 5). All three are kept while the
     * activity lives, so switching type on a new field and switching back keeps what was typed;
     * only the list for the final type is written to the model on confirm.
     */
    private ArrayList<String> towDatas, singleSelectDatas, multiSelectDatas;
    /**
     * The field being edited. Most edits write straight into this object, and the same object is
     * returned in the result intent.
     */
    private LogEditableFields logEditableFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_log_fields);
        // The lists must exist before initViews, because the adapters built there hold references
        // to these exact instances.
        towDatas = new ArrayList<>();
        singleSelectDatas = new ArrayList<>();
        multiSelectDatas = new ArrayList<>();
        // Requires the caller to put a LogEditableFields under this key; the code below
        // dereferences it at once.
        logEditableFields = (LogEditableFields) getIntent().getSerializableExtra("logEditableFields");
        // Seeds only the working list whose type matches the stored type. For example, a field of
        // type 4 fills singleSelectDatas, and the other two lists start empty.
        if (logEditableFields.getInfoType() == 2) {
            towDatas.addAll(logEditableFields.getDownPushDatas());
        } else if (logEditableFields.getInfoType() == 4) {
            singleSelectDatas.addAll(logEditableFields.getDownPushDatas());
        } else if (logEditableFields.getInfoType() == 5) {
            multiSelectDatas.addAll(logEditableFields.getDownPushDatas());
        }
        // Runs after the lists are filled so that the adapters and the first updateTypeViews call
        // see the loaded options.
        initViews();
    }

    /**
     * Single click listener shared by the back row, both switches, the seven type rows, the three
     * add-option rows and the confirm button; it picks the action from the clicked view id.
     */
    private class ButtonClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // Flips the flag in the model first and then draws the switch from the new model
                // value, so the image cannot drift from the flag.
                case R.id.img_switch_isMust_editLogActivity:
                    logEditableFields.setMustFill(!logEditableFields.isMustFill());
                    img_switch_isMust.setBackgroundResource(logEditableFields.isMustFill() ? R.drawable.switch_open : R.drawable.switch_close);
                    break;

                case R.id.img_switch_query_editLogActivity:
                    logEditableFields.setIsQuery(!logEditableFields.getIsQuery());
                    img_switch_query.setBackgroundResource(logEditableFields.getIsQuery() ? R.drawable.switch_open : R.drawable.switch_close);
                    break;
                // A field with a non-empty _id may not change its type: clicking a different type
                // row only shows a toast and returns. Clicking the row of its current type passes
                // the check and just redraws. A field with an empty _id can move to any type.
                // Example: a saved field of type 2 clicked on the number row gets the toast and
                // stays type 2. The six cases below follow the same rule with their own type
                // numbers.
                case R.id.ll_stringType_editLogActivity:
                    if (!TextUtils.isEmpty(logEditableFields.get_id())
                            && logEditableFields.getInfoType() != 0) {
                        showToast(getResources().getString(R.string.cannot_change_field_type));
                        return;
                    }
                    // Sets the new type, then updateTypeViews swaps the marker and the visible
                    // section to match it.
                    logEditableFields.setInfoType(0);
                    updateTypeViews();
                    break;
                case R.id.ll_numType_editLogActivity:
                    if (!TextUtils.isEmpty(logEditableFields.get_id())
                            && logEditableFields.getInfoType() != 1) {
                        showToast(getResources().getString(R.string.cannot_change_field_type));
                        return;
                    }
                    logEditableFields.setInfoType(1);
                    updateTypeViews();
                    break;
                case R.id.ll_downPushType_editLogActivity:
                    if (!TextUtils.isEmpty(logEditableFields.get_id())
                            && logEditableFields.getInfoType() != 2) {
                        showToast(getResources().getString(R.string.cannot_change_field_type));
                        return;
                    }
                    logEditableFields.setInfoType(2);
                    updateTypeViews();
                    break;
                case R.id.ll_dateType_editLogActivity:
                    if (!TextUtils.isEmpty(logEditableFields.get_id())
                            && logEditableFields.getInfoType() != 3) {
                        showToast(getResources().getString(R.string.cannot_change_field_type));
                        return;
                    }
                    logEditableFields.setInfoType(3);
                    updateTypeViews();
                    break;
                case R.id.ll_singleSelectType_editLogActivity:
                    if (!TextUtils.isEmpty(logEditableFields.get_id())
                            && logEditableFields.getInfoType() != 4) {
                        showToast(getResources().getString(R.string.cannot_change_field_type));
                        return;
                    }
                    logEditableFields.setInfoType(4);
                    updateTypeViews();
                    break;
                case R.id.ll_multiSelectType_editLogActivity:
                    if (!TextUtils.isEmpty(logEditableFields.get_id())
                            && logEditableFields.getInfoType() != 5) {
                        showToast(getResources().getString(R.string.cannot_change_field_type));
                        return;
                    }
                    logEditableFields.setInfoType(5);
                    updateTypeViews();
                    break;
                case R.id.ll_memberType_editLogActivity:
                    if (!TextUtils.isEmpty(logEditableFields.get_id())
                            && logEditableFields.getInfoType() != 6) {
                        showToast(getResources().getString(R.string.cannot_change_field_type));
                        return;
                    }
                    logEditableFields.setInfoType(6);
                    updateTypeViews();
                    break;
                // Adds a dropdown option through a text dialog that starts empty. The same pattern
                // serves the multi-select and single-select rows below, each with its own list and
                // adapter.
                case R.id.ll_addDownPushContent_editLogActivity:
                    new EditTextDialog(EditLogFieldsActivity.this,
                            getResources().getString(R.string.enter_option),
                            "", getResources().getString(R.string.fill_dropdown_options),
                            getResources().getString(R.string.ok_),
                            getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                        @Override
                        public void onConfirm(final String text) {
                            List<String> list = towDatas;
                            // Exact string match against the existing options keeps the list free
                            // of duplicates; a duplicate is rejected with a toast and the list is
                            // left unchanged.
                            if (list.contains(text)) {
                                showToast(getResources().getString(R.string.option_already_exists));
                            } else {
                                list.add(text);
                                // Tells the list view to redraw from the list that was just
                                // changed.
                                towAdapter.notifyDataSetChanged();
                            }
                        }
                    }).show();

                    break;
                case R.id.ll_addMultiSelectContent_editLogActivity:
                    new EditTextDialog(EditLogFieldsActivity.this,
                            getResources().getString(R.string.enter_option),
                            "", getResources().getString(R.string.fill_checkbox_options),
                            getResources().getString(R.string.ok_),
                            getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                        @Override
                        public void onConfirm(final String text) {
                            List<String> list = multiSelectDatas;
                            if (list.contains(text)) {
                                showToast(getResources().getString(R.string.option_already_exists));
                            } else {
                                list.add(text);
                                multiSelectAdapter.notifyDataSetChanged();
                            }
                        }
                    }).show();
                    break;

                case R.id.ll_addSingleSelectContent_editLogActivity:
                    new EditTextDialog(EditLogFieldsActivity.this,
                            getResources().getString(R.string.enter_option),
                            "", getResources().getString(R.string.fill_radio_options),
                            getResources().getString(R.string.ok_),
                            getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                        @Override
                        public void onConfirm(final String text) {
                            List<String> list = singleSelectDatas;
                            if (list.contains(text)) {
                                showToast(getResources().getString(R.string.option_already_exists));
                            } else {
                                list.add(text);
                                singleSelectAdapter.notifyDataSetChanged();
                            }
                        }
                    }).show();

                    break;
                // Confirm checks the inputs, writes the option list for the current type into the
                // model, returns the model and closes.
                case R.id.bt_comfirm_editLogActivity:
                    // The checks run in order and the first failure shows its toast and stops. The
                    // name is checked first, then the option list for types 2, 4 and 5 must hold
                    // at least one entry. Types 0, 1, 3 and 6 need only a name.
                    if (TextUtils.isEmpty(logEditableFields.getInfoName())) {
                        showToast(getResources().getString(R.string.enter_field_name_1));
                        return;
                    } else if (logEditableFields.getInfoType() == 2 && towDatas.size() == 0) {
                        showToast(getResources().getString(R.string.fill_dropdown_prompt));
                        return;
                    } else if (logEditableFields.getInfoType() == 4 && singleSelectDatas.size() == 0) {
                        showToast(getResources().getString(R.string.fill_radio_prompt));
                        return;
                    } else if (logEditableFields.getInfoType() == 5 && multiSelectDatas.size() == 0) {
                        showToast(getResources().getString(R.string.fill_checkbox_prompt));
                        return;
                    }

                    // Replaces the model's options with the working list for the current type. For
                    // types 0, 1, 3 and 6 nothing is touched, so getDownPushDatas keeps whatever
                    // it held when the activity opened.
                    if (logEditableFields.getInfoType() == 2) {
                        logEditableFields.getDownPushDatas().clear();
                        logEditableFields.getDownPushDatas().addAll(towDatas);
                    } else if (logEditableFields.getInfoType() == 4) {
                        logEditableFields.getDownPushDatas().clear();
                        logEditableFields.getDownPushDatas().addAll(singleSelectDatas);
                    } else if (logEditableFields.getInfoType() == 5) {
                        logEditableFields.getDownPushDatas().clear();
                        logEditableFields.getDownPushDatas().addAll(multiSelectDatas);
                    }

                    // Returns the edited field together with the position extra the caller sent (0
                    // if none), so the caller can put the result back at the same place.
                    setResult(RESULT_OK, new Intent()
                                    .putExtra("logEditableFields", logEditableFields)
                                    .putExtra("position", getIntent().getIntExtra("position", 0))
                    );
                    finish();
                    break;
            }
        }
    }

    // Info types: 0 text, 1 number, 2 dropdown, 3 date, 4 single select, 5 multi select, 6 member
    private void updateTypeViews() {
        // Hides every marker and section first so the branch below only has to show what the
        // current type needs. A type outside 0 to 6 leaves everything hidden.
        img_state_stringType.setVisibility(View.INVISIBLE);
        img_state_numType.setVisibility(View.INVISIBLE);
        img_state_downPush.setVisibility(View.INVISIBLE);
        img_state_dateType.setVisibility(View.INVISIBLE);
        img_state_singleSelect.setVisibility(View.INVISIBLE);
        img_state_multiSelect.setVisibility(View.INVISIBLE);
        img_state_memberType.setVisibility(View.INVISIBLE);
        ll_downPushContent.setVisibility(View.GONE);
        rg_dataType.setVisibility(View.GONE);
        ll_singleSelectContent.setVisibility(View.GONE);
        ll_multiSelectContent.setVisibility(View.GONE);

        if (logEditableFields.getInfoType() == 0) {
            img_state_stringType.setVisibility(View.VISIBLE);

        } else if (logEditableFields.getInfoType() == 1) {
            img_state_numType.setVisibility(View.VISIBLE);

        } else if (logEditableFields.getInfoType() == 2) {
            img_state_downPush.setVisibility(View.VISIBLE);
            ll_downPushContent.setVisibility(View.VISIBLE);

        } else if (logEditableFields.getInfoType() == 3) {
            img_state_dateType.setVisibility(View.VISIBLE);
            // The date type shows the date-format radio group instead of an option list.
            rg_dataType.setVisibility(View.VISIBLE);

        } else if (logEditableFields.getInfoType() == 4) {
            img_state_singleSelect.setVisibility(View.VISIBLE);
            ll_singleSelectContent.setVisibility(View.VISIBLE);

        } else if (logEditableFields.getInfoType() == 5) {
            img_state_multiSelect.setVisibility(View.VISIBLE);
            ll_multiSelectContent.setVisibility(View.VISIBLE);
        } else if (logEditableFields.getInfoType() == 6) {
            img_state_memberType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds all views, fills them from the model, installs the listeners and ends with the first
     * type redraw. Click listeners are set last, after every adapter and field they use has been
     * assigned.
     */
    private void initViews() {
        // The title and back button sit inside the included title layout, so they are looked up
        // through it and not through the activity.
        View mCommonBackLayout = findViewById(R.id.publicTitle);
        ((TextView) mCommonBackLayout.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.edit_field));
        LinearLayout img_pb_title_back = (LinearLayout) mCommonBackLayout.findViewById(R.id.img_pb_title_back);
        img_pb_title_back.setVisibility(View.VISIBLE);

        et_fieldsName = (EditText) findViewById(R.id.et_fieldsName_editLogActivity);
        et_prompty = (EditText) findViewById(R.id.et_prompty_editLogActivity);
        img_switch_isMust = (ImageView) findViewById(R.id.img_switch_isMust_editLogActivity);
        img_switch_query = (ImageView) findViewById(R.id.img_switch_query_editLogActivity);
        LinearLayout ll_stringType = (LinearLayout) findViewById(R.id.ll_stringType_editLogActivity);
        LinearLayout ll_numType = (LinearLayout) findViewById(R.id.ll_numType_editLogActivity);
        LinearLayout ll_downPushType = (LinearLayout) findViewById(R.id.ll_downPushType_editLogActivity);
        LinearLayout ll_dateType = (LinearLayout) findViewById(R.id.ll_dateType_editLogActivity);
        LinearLayout ll_singleSelectType = (LinearLayout) findViewById(R.id.ll_singleSelectType_editLogActivity);
        LinearLayout ll_multiSelectType = (LinearLayout) findViewById(R.id.ll_multiSelectType_editLogActivity);
        LinearLayout ll_memberType = (LinearLayout) findViewById(R.id.ll_memberType_editLogActivity);

        img_state_stringType = (ImageView) findViewById(R.id.img_state_stringType_editLogActivity);
        img_state_numType = (ImageView) findViewById(R.id.img_state_numType_editLogActivityType_editLogActivity);
        img_state_downPush = (ImageView) findViewById(R.id.img_state_downPush_editLogActivityType_editLogActivity);
        img_state_dateType = (ImageView) findViewById(R.id.img_state_dateType_editLogActivity);
        img_state_singleSelect = (ImageView) findViewById(R.id.img_state_singleSelect_editLogActivityType_editLogActivity);
        img_state_multiSelect = (ImageView) findViewById(R.id.img_state_multiSelect_editLogActivityType_editLogActivity);
        img_state_memberType = (ImageView) findViewById(R.id.img_state_memberType_editLogActivityType_editLogActivity);

        ll_downPushContent = (LinearLayout) findViewById(R.id.ll_downPushContent_editLogActivity);
        MyListView myListView = (MyListView) findViewById(R.id.myListView_editLogActivity);
        LinearLayout ll_addDownPushContent = (LinearLayout) findViewById(R.id.ll_addDownPushContent_editLogActivity);

        rg_dataType = (RadioGroup) findViewById(R.id.rg_dataType_editLogActivity);
        RadioButton rb_dateAndTime = (RadioButton) findViewById(R.id.rb_dateAndTime);
        RadioButton rb_date = (RadioButton) findViewById(R.id.rb_date);
        RadioButton rb_Time = (RadioButton) findViewById(R.id.rb_Time);

        ll_singleSelectContent = (LinearLayout) findViewById(R.id.ll_singleSelectContent_editLogActivity);
        MyListView myListView_singleSelect = (MyListView) findViewById(R.id.myListView_singleSelect_editLogActivity);
        LinearLayout ll_addSingleSelectContent = (LinearLayout) findViewById(R.id.ll_addSingleSelectContent_editLogActivity);

        ll_multiSelectContent = (LinearLayout) findViewById(R.id.ll_multiSelectContent_editLogActivity);
        MyListView myListView_multiSelect = (MyListView) findViewById(R.id.myListView_multiSelect_editLogActivity);
        LinearLayout ll_addMultiSelectContent = (LinearLayout) findViewById(R.id.ll_addMultiSelectContent_editLogActivity);
        Button bt_comfirm = (Button) findViewById(R.id.bt_comfirm_editLogActivity);
        // Text is filled before the watcher is added, so loading the saved name does not pass
        // through the watcher.
        et_fieldsName.setText(logEditableFields.getInfoName());
        et_fieldsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change of the name box is written to the model at once, so the confirm
                // check reads the current text with no separate save step.
                logEditableFields.setInfoName(s.toString());
            }
        });
        // Same pattern as the name: load the hint first, then mirror every later edit into the
        // model.
        et_prompty.setText(logEditableFields.getHint());
        et_prompty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                logEditableFields.setHint(s.toString());
            }
        });
        img_switch_isMust.setBackgroundResource(logEditableFields.isMustFill() ? R.drawable.switch_open : R.drawable.switch_close);
        img_switch_query.setBackgroundResource(logEditableFields.getIsQuery() ? R.drawable.switch_open : R.drawable.switch_close);
        // Adapters are built over the working lists from onCreate; they use the application
        // context.
        towAdapter = new OptionListAdapter(getApplicationContext(), towDatas, R.layout.item_logfields);
        myListView.setAdapter(towAdapter);
        // Tapping a dropdown option opens the dialog filled with that option's text so it can be
        // renamed in place.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //修改项目
                new EditTextDialog(EditLogFieldsActivity.this,
                        getResources().getString(R.string.enter_option),
                        towDatas.get(position), getResources().getString(R.string.fill_dropdown_options),
                        getResources().getString(R.string.ok_),
                        getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                    @Override
                    public void onConfirm(final String text) {
                        // Works on a copy so a rejected edit leaves the real list untouched.
                        ArrayList<String> newDatas = new ArrayList<>();
                        newDatas.addAll(towDatas);
                        // Removing the edited entry from the copy first lets the unchanged text be
                        // confirmed. Example: with [A, B, C], editing position 1 to B leaves [A,
                        // C], finds no B and puts B back at 1; editing it to C finds C and shows
                        // the toast.
                        newDatas.remove(position);
                        if (newDatas.contains(text)) {
                            showToast(getResources().getString(R.string.option_exists));
                        } else {
                            // The new text goes back at the same index, so the option keeps its
                            // place in the order.
                            newDatas.add(position, text);
                            // The list is refilled in place rather than replaced, because the
                            // adapter holds a reference to this exact list object.
                            towDatas.clear();
                            towDatas.addAll(newDatas);
                            towAdapter.notifyDataSetChanged();
                        }
                    }
                }).show();
            }
        });
        // Selects the radio button whose format string matches the stored date type. If the stored
        // value matches none of the three, no button is checked; a null date type would throw
        // here.
        if (logEditableFields.getDateType().equals("yyyy-MM-dd HH:mm")) {
            rg_dataType.check(rb_dateAndTime.getId());
        } else if (logEditableFields.getDateType().equals("yyyy-MM-dd")) {
            rg_dataType.check(rb_date.getId());
        } else if (logEditableFields.getDateType().equals("HH:mm")) {
            rg_dataType.check(rb_Time.getId());
        }
        // Added after the initial check, so loading the saved format does not fire it. Each later
        // choice writes its format string into the model.
        rg_dataType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_dateAndTime.getId()) {
                    logEditableFields.setDateType("yyyy-MM-dd HH:mm");
                } else if (checkedId == rb_date.getId()) {
                    logEditableFields.setDateType("yyyy-MM-dd");
                } else if (checkedId == rb_Time.getId()) {
                    logEditableFields.setDateType("HH:mm");
                }
            }
        });
        // The single-select list repeats the dropdown setup: adapter over singleSelectDatas, and a
        // tap to rename with the same copy, remove, check and reinsert steps.
        singleSelectAdapter = new OptionListAdapter(getApplicationContext(), singleSelectDatas, R.layout.item_logfields);
        myListView_singleSelect.setAdapter(singleSelectAdapter);
        myListView_singleSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //修改项目
                new EditTextDialog(EditLogFieldsActivity.this,
                        getResources().getString(R.string.enter_option),
                        singleSelectDatas.get(position), getResources().getString(R.string.fill_radio_options),
                        getResources().getString(R.string.ok_),
                        getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                    @Override
                    public void onConfirm(final String text) {
                        ArrayList<String> newDatas = new ArrayList<>();
                        newDatas.addAll(singleSelectDatas);
                        newDatas.remove(position);
                        if (newDatas.contains(text)) {
                            showToast(getResources().getString(R.string.option_exists));
                        } else {
                            newDatas.add(position, text);
                            singleSelectDatas.clear();
                            singleSelectDatas.addAll(newDatas);
                            singleSelectAdapter.notifyDataSetChanged();
                        }
                    }
                }).show();
            }
        });
        // The multi-select list repeats the same setup over multiSelectDatas.
        multiSelectAdapter = new OptionListAdapter(getApplicationContext(), multiSelectDatas, R.layout.item_logfields);
        myListView_multiSelect.setAdapter(multiSelectAdapter);
        myListView_multiSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //修改项目
                new EditTextDialog(EditLogFieldsActivity.this,
                        getResources().getString(R.string.enter_option),
                        multiSelectDatas.get(position), getResources().getString(R.string.fill_checkbox_options),
                        getResources().getString(R.string.ok_),
                        getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                    @Override
                    public void onConfirm(final String text) {
                        ArrayList<String> newDatas = new ArrayList<>();
                        newDatas.addAll(multiSelectDatas);
                        newDatas.remove(position);
                        if (newDatas.contains(text)) {
                            showToast(getResources().getString(R.string.option_exists));
                        } else {
                            newDatas.add(position, text);
                            multiSelectDatas.clear();
                            multiSelectDatas.addAll(newDatas);
                            multiSelectAdapter.notifyDataSetChanged();
                        }
                    }
                }).show();
            }
        });
        // First redraw for the loaded type; it needs every marker and section view found above.
        updateTypeViews();
        // One handler instance serves every view registered below.
        ButtonClickHandler buttonClickHandler = new ButtonClickHandler();
        img_pb_title_back.setOnClickListener(buttonClickHandler);
        img_switch_isMust.setOnClickListener(buttonClickHandler);
        img_switch_query.setOnClickListener(buttonClickHandler);
        ll_stringType.setOnClickListener(buttonClickHandler);
        ll_numType.setOnClickListener(buttonClickHandler);
        ll_downPushType.setOnClickListener(buttonClickHandler);
        ll_dateType.setOnClickListener(buttonClickHandler);
        ll_singleSelectType.setOnClickListener(buttonClickHandler);
        ll_multiSelectType.setOnClickListener(buttonClickHandler);
        ll_memberType.setOnClickListener(buttonClickHandler);
        ll_addDownPushContent.setOnClickListener(buttonClickHandler);
        ll_addSingleSelectContent.setOnClickListener(buttonClickHandler);
        ll_addMultiSelectContent.setOnClickListener(buttonClickHandler);
        bt_comfirm.setOnClickListener(buttonClickHandler);
    }

    /**
     * Draws each option as a row with its text and a delete button, and hides the arrow icon.
     */
    private class OptionListAdapter extends ViewHolderAdapter<String> {
        /**
         * The same list object the activity passed in, so deleting here changes the activity's
         * working list that confirm reads.
         */
        private List<String> options;

        public OptionListAdapter(Context context, List<String> objects, int layoutId) {
            super(context, objects, layoutId);
            this.options = objects;
        }

        @Override
        public void bindView(ViewHolder holder, int pos, final String fields) {
            ImageView img_delete = (ImageView) holder.findView(R.id.img_delete_viewAddFields);
            TextView tv_fieldsName = (TextView) holder.findView(R.id.tv_fieldsName_viewAddFields);
            ImageView img_arrow = (ImageView) holder.findView(R.id.img_arrow_viewAddFields);

            // Delete works by value, not position: remove(Object) drops the first entry equal to
            // this option. The add and rename dialogs keep entries unique.
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    options.remove(fields);
                    // Redraws at once so the removed row disappears.
                    notifyDataSetChanged();
                }
            });
            tv_fieldsName.setText(fields);
            img_arrow.setVisibility(View.GONE);
        }
    }
}
