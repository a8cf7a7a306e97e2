/*
 * Builds one form row for a custom field. The field's numeric type picks the layout and the input
 * widget. Text and number values are edited in place. Single choice, multi-select, linked choice,
 * date, reminder and date-range types open a picker when the value text is tapped. Members appear
 * as a removable horizontal strip with an add button, and files appear as a list. The field object
 * is read while the row is built, and the listeners write the user's choices back into it, so
 * callers collect the input from that same object; member selection goes out through
 * startActivityForResult, and file adding is handed to the CustomFieldHandler given to
 * setListener.
 */
package com.telbetia.android.holly.uc.view.autofield;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.PreImageActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyLinearLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.LinearDividerDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnRecyclerItemClickListener;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.OssUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A LinearLayout that inflates one custom-field row into itself and binds it to a MyCustomField.
 * Every widget decision is made in the constructor; later changes to the field reach the screen
 * only where a listener here also updates a widget.
 */
public class AutoFieldView extends LinearLayout {
    /**
     * Read-only value display for the picker-based types. Tapping it opens the picker that matches
     * the field type, and the picker callbacks write the chosen text back into it.
     */
    private TextView valueText;
    /**
     * In-place editor, made visible only for types 0 and 1; its text watcher copies every change
     * into the field value.
     */
    private EditText valueEdit;
    /**
     * Second value box, made visible only for reminder (type 8), where it shows the
     * advance-reminder choice, and for date range (type 12), where it holds the end date.
     */
    private TextView secondaryText;
    /**
     * Request code used for every member-picker launch from this view; the activity-result handler
     * must compare against this value to recognise a member selection.
     */
    static public final int selectMemberRequestCode = 65535;

    /**
     * Model this row renders and changes. Its type, flags and values are read while building, and
     * the listeners write user choices back into it, so whoever collects the form data must keep
     * this same instance.
     */
    private MyCustomField field;
    /**
     * Receives the file-add request for type 13; it stays null until setListener is called, and
     * while null the add button does nothing.
     */
    private CustomFieldHandler listener;
    /**
     * Used only when loading member avatars in MemberGridAdapter.
     */
    private Context context;

    /**
     * The context must be an Activity, because it is cast for the picker builders and for
     * startActivityForResult; any other context throws ClassCastException before the view is
     * built. The field must be fully filled in before this call, since initView reads it straight
     * away.
     */
    public AutoFieldView(Context context, MyCustomField field) {
        super(context);
        this.field = field;
        this.context = context;
        initView((Activity) context);
    }

    /**
     * Takes the activity so that pickers, dialogs and the member picker attach to its window. The
     * steps run in a fixed order: find the views, apply the required marker, configure the widgets
     * by type, attach the shared listeners, and last disable editing for read-only fields. That
     * last step has to follow the listener setup, because setOnClickListener makes a view
     * clickable again.
     */
    private void initView(final Activity activity) {

        // Inflates with CommonUtils.getContext() rather than the constructor's context, and
        // attaches the layout to this view.
        View view = View.inflate(CommonUtils.getContext(), R.layout.view_mycustomfiled, this);
        ImageView imgMust = (ImageView) view.findViewById(R.id.img_must_view_myCustomField);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name_view_myCustomField);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_title_prompty_myCustomField);
        valueText = (TextView) view.findViewById(R.id.tv_desc_view_myCustomField);
        valueEdit = (EditText) view.findViewById(R.id.et_desc_view_myCustomField);
        secondaryText = (TextView) view.findViewById(R.id.tv_desc2_view_myCustomField);
        ImageView imgAdd = (ImageView) view.findViewById(R.id.img_add_view_myCustomField);
        ImageView imgArrow = (ImageView) view.findViewById(R.id.img_arrow_view_myCustomField);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView_view_myCustomField);
        // File rows use MyListView; member rows use the RecyclerView above. Each type shows at
        // most one of the two.
        MyListView mListView = (MyListView) view.findViewById(R.id.mListView_file_myCustomField);

        //必填标识的显示方式
        if (field.getMustShowType() == 0) {
            imgMust.setVisibility(VISIBLE);
            imgMust.setBackgroundResource(field.getIsNeed() ? R.drawable.must : R.color.transparent);
        } else if (field.getMustShowType() == 1) {
            imgMust.setVisibility(GONE);
            tvName.setTextColor(CommonUtils.getColor(field.getIsNeed() ? R.color.red : R.color.XXXDeepGrey));
        }

        tvName.setText(field.getFieldName());

        // Empty placeholder shared by the switch and several callbacks. It is effectively final,
        // so the anonymous listeners can capture it.
        String fieldDefault = "";//默认文本
        // Every case sets the same seven visibilities (tip, value text, editor, add icon, arrow,
        // recycler, list), so a new type should do the same. Types without a case fall to default
        // and keep the layout's initial visibilities.
        switch (field.getType()) {
            case 0://文本
                tvTip.setVisibility(GONE);//提示文本
                valueText.setVisibility(GONE);
                valueEdit.setVisibility(VISIBLE);
                imgAdd.setVisibility(GONE); //加号
                imgArrow.setVisibility(GONE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(GONE);  //附件列表

                valueEdit.setText(field.getFieldValue());
                // Puts the cursor after the existing text. getFieldValue() must be non-null here,
                // because its length is read directly.
                valueEdit.setSelection(field.getFieldValue().length());  //控制光标
                // Falls back to a generic prompt when the field has no tip. Most types below
                // repeat this fallback with their own default string.
                valueEdit.setHint(TextUtils.isEmpty(field.getFieldTip()) ? getResources().getString(R.string.enter_text) : field.getFieldTip()); //提示文本
                // Multi-line text input; together with setSingleLine(false), the text wraps over
                // several lines.
                valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE); //控制键盘类型
                valueEdit.setSingleLine(false);
                break;
            case 1: //数字
                tvTip.setVisibility(GONE);//提示文本
                valueText.setVisibility(GONE);
                valueEdit.setVisibility(VISIBLE);
                imgAdd.setVisibility(GONE); //加号
                imgArrow.setVisibility(GONE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(GONE);  //附件列表

                valueEdit.setText(field.getFieldValue());
                valueEdit.setSelection(field.getFieldValue().length());  //控制光标
                valueEdit.setHint(TextUtils.isEmpty(field.getFieldTip()) ? getResources().getString(R.string.enter_number) : field.getFieldTip()); //提示文本
                // Allows a decimal point but sets no signed flag, so the number keyboard offers no
                // minus sign. The value is still stored as the raw typed string.
                valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);  //控制键盘类型
                break;
            // Types 2 and 3 are set up and handled the same way here and in the click listener: a
            // one-column option picker over getFieldSource().
            case 2://单选
                tvTip.setVisibility(GONE);//提示文本
                valueText.setVisibility(VISIBLE);
                valueEdit.setVisibility(GONE);
                imgAdd.setVisibility(GONE); //加号
                imgArrow.setVisibility(VISIBLE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(GONE);  //附件列表

                // Single choice keeps one string in getFieldValue(). While that string is empty,
                // the hint shows instead.
                valueText.setText(field.getFieldValue());
                valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ? getResources().getString(R.string.please_select) : field.getFieldTip());
                break;
            case 3://选择
                tvTip.setVisibility(GONE);//提示文本
                valueText.setVisibility(VISIBLE);
                valueEdit.setVisibility(GONE);
                imgAdd.setVisibility(GONE); //加号
                imgArrow.setVisibility(VISIBLE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(GONE);  //附件列表

                valueText.setText(field.getFieldValue());
                valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ? getResources().getString(R.string.please_select) : field.getFieldTip());
                break;
            case 4://列表（多选）
                tvTip.setVisibility(GONE);//提示文本
                valueText.setVisibility(VISIBLE);
                valueEdit.setVisibility(GONE);
                imgAdd.setVisibility(GONE); //加号
                imgArrow.setVisibility(VISIBLE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(GONE);  //附件列表

                // Multi-select values live in getFieldListValue(), not getFieldValue(), and are
                // shown joined with commas.
                valueText.setText(CommonUtils.joinWithComma(field.getFieldListValue()));
                valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ? getResources().getString(R.string.please_select) : field.getFieldTip());
                break;
            case 5:  //日期
                tvTip.setVisibility(GONE);//提示文本
                valueText.setVisibility(VISIBLE);
                valueEdit.setVisibility(GONE);
                imgAdd.setVisibility(GONE); //加号
                imgArrow.setVisibility(VISIBLE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(GONE);  //附件列表

                valueText.setText(field.getFieldValue());
                // Dates are stored already formatted, so the saved text is shown as is, without
                // parsing.
                valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ? getResources().getString(R.string.select_date) : field.getFieldTip());
                break;
            case 6://人员
                tvTip.setVisibility(VISIBLE);//提示文本
                tvTip.setText(getResources().getString(R.string.click_to_delete));
                valueText.setVisibility(VISIBLE);
                valueEdit.setVisibility(GONE);
                imgAdd.setVisibility(VISIBLE); //加号
                imgArrow.setVisibility(GONE);  //三角
                mRecyclerView.setVisibility(VISIBLE);
                mListView.setVisibility(GONE);  //附件列表

                // Members scroll in a horizontal row. The decoration adds 5 dp of transparent
                // spacing between avatars.
                mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(CommonUtils.getContext(), LinearLayoutManager.HORIZONTAL, false));
                mRecyclerView.addItemDecoration(new LinearDividerDecoration(CommonUtils.getContext(), 0, CommonUtils.dpToPx(CommonUtils.getContext(), 5), CommonUtils.getColor(R.color.transparent)));
                MemberGridAdapter memberAdapter = new MemberGridAdapter(CommonUtils.getContext(), R.layout.item_member_grid_40, field.getMembers());

                mRecyclerView.setAdapter(memberAdapter);
                memberAdapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A tap removes a member only when the field is editable.
                        if (!field.getIsEdit()) return;
                        memberAdapter.removeItem(position);
                    }
                });

                imgAdd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects the user ids already in the field so the picker receives them
                        // as exitsMemberIds; totalMemberIds and excludeMemberIds are sent as empty
                        // lists.
                        ArrayList<String> exitList = new ArrayList<>();
                        for (Member member : field.getMembers()) {
                            exitList.add(member.getUserid());
                        }
                        // Started from the activity with selectMemberRequestCode, so the result
                        // returns to that activity, not to this view. The field's _id travels in
                        // the "flag" extra, alongside the field's select type.
                        activity.startActivityForResult(new Intent(activity, MemberSelectCallbackActivity.class)
                                .putExtra("selectType", field.getSelectMemberType())
                                .putExtra("totalMemberIds", new ArrayList<String>())
                                .putExtra("excludeMemberIds", new ArrayList<String>())
                                .putExtra("exitsMemberIds", exitList)
                                .putExtra("flag", field.get_id()), selectMemberRequestCode);
                    }
                });
                break;
            case 13: //文件
                tvTip.setVisibility(VISIBLE);//提示文本
                // File rows show the field tip as it is, with no default text, unlike the input
                // types.
                tvTip.setText(field.getFieldTip());
                valueText.setVisibility(VISIBLE);
                valueEdit.setVisibility(GONE);
                imgAdd.setVisibility(VISIBLE); //加号
                imgArrow.setVisibility(GONE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(VISIBLE);  //附件列表

                // Each file bean becomes one row that shows a thumbnail or type icon, the name,
                // the size and a delete control.
                FileListAdapter adapter = new FileListAdapter(CommonUtils.getContext(), field.getFileBeans(), R.layout.item_customfields_file);
                mListView.setAdapter(adapter);
                // No picker opens here. The add button only passes the field to the handler and
                // leaves choosing files to it.
                imgAdd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFieldChanged(field);
                        }
                    }
                });
                break;
            case 7:    //联动选择
                tvTip.setVisibility(GONE);//提示文本
                valueText.setVisibility(VISIBLE);
                valueEdit.setVisibility(GONE);
                imgAdd.setVisibility(GONE); //加号
                imgArrow.setVisibility(VISIBLE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(GONE);  //附件列表

                // Rebuilds the display names from the stored ids. For each selected id, the first
                // LinkageSource with the same _id adds its name plus a separator. Ids with no
                // matching source are skipped, and the order follows getFieldListValue().
                String linkageNames = "";
                for (String id : field.getFieldListValue()) {
                    for (LinkageSource source : field.getLinkageSources()) {
                        if (source.get_id().equals(id)) {
                            linkageNames += source.getName() + "　";
                            break;
                        }
                    }
                }

                // Drops the one trailing separator character. Example: ids a and b that match
                // names X and Y build X, separator, Y, separator; removing the last character
                // leaves X and Y with one separator between them. An empty result stays empty, so
                // substring is never called on it.
                valueText.setText(TextUtils.isEmpty(linkageNames) ? "" : linkageNames.substring(0, linkageNames.length() - 1));
                valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ? getResources().getString(R.string.please_select) : field.getFieldTip());
                break;
            case 8: //提醒
                tvTip.setVisibility(GONE);//提示文本
                valueText.setVisibility(VISIBLE);
                valueEdit.setVisibility(GONE);
                // Reminder rows use the secondary box for the advance-reminder choice and style
                // both boxes as centred, framed buttons.
                secondaryText.setVisibility(VISIBLE);
                imgAdd.setVisibility(GONE); //加号
                imgArrow.setVisibility(GONE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(GONE);  //附件列表

                valueText.setGravity(Gravity.CENTER);
                secondaryText.setGravity(Gravity.CENTER);
                // 8 dp horizontal and 4 dp vertical padding, converted to pixels for the current
                // screen.
                valueText.setPadding(CommonUtils.dpToPx(CommonUtils.getContext(), 8), CommonUtils.dpToPx(CommonUtils.getContext(), 4), CommonUtils.dpToPx(CommonUtils.getContext(), 8), CommonUtils.dpToPx(CommonUtils.getContext(), 4));
                valueText.setBackgroundResource(R.drawable.frame_black_solid_white_conner);
                secondaryText.setPadding(CommonUtils.dpToPx(CommonUtils.getContext(), 8), CommonUtils.dpToPx(CommonUtils.getContext(), 4), CommonUtils.dpToPx(CommonUtils.getContext(), 8), CommonUtils.dpToPx(CommonUtils.getContext(), 4));
                secondaryText.setBackgroundResource(R.drawable.frame_black_solid_white_conner);


                valueText.setText(field.getFieldValue());
                valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ? getResources().getString(R.string.select_date) : field.getFieldTip());
                // Shows the stored reminder lead time as text. It is the same string that the
                // secondary picker below writes with setTipTimeLimit.
                secondaryText.setText(CommonUtils.getAdvanceReminderText(field.getTipTimeLimit()));
                break;
            case 12:  //日期段
                tvTip.setVisibility(GONE);//提示文本
                valueText.setVisibility(VISIBLE);
                valueEdit.setVisibility(GONE);
                secondaryText.setVisibility(VISIBLE);
                imgAdd.setVisibility(GONE); //加号
                imgArrow.setVisibility(GONE);  //三角
                mRecyclerView.setVisibility(GONE);
                mListView.setVisibility(GONE);  //附件列表

                valueText.setGravity(Gravity.CENTER);
                secondaryText.setGravity(Gravity.CENTER);
                valueText.setPadding(CommonUtils.dpToPx(CommonUtils.getContext(), 8), CommonUtils.dpToPx(CommonUtils.getContext(), 4), CommonUtils.dpToPx(CommonUtils.getContext(), 8), CommonUtils.dpToPx(CommonUtils.getContext(), 4));
                valueText.setBackgroundResource(R.drawable.frame_black_solid_white_conner);
                secondaryText.setPadding(CommonUtils.dpToPx(CommonUtils.getContext(), 8), CommonUtils.dpToPx(CommonUtils.getContext(), 4), CommonUtils.dpToPx(CommonUtils.getContext(), 8), CommonUtils.dpToPx(CommonUtils.getContext(), 4));
                secondaryText.setBackgroundResource(R.drawable.frame_black_solid_white_conner);


                // The start date is entry 0 and the end date is entry 1 of getFieldListValue().
                // With an empty list, both boxes show empty text and their hints; with one entry,
                // only the start is filled.
                valueText.setText(field.getFieldListValue().size() == 0 ? fieldDefault : field.getFieldListValue().get(0));
                // The range hints are fixed strings; this type does not use the field tip.
                valueText.setHint(getResources().getString(R.string.select_start_date));
                secondaryText.setHint(getResources().getString(R.string.select_end_date));
                secondaryText.setText(field.getFieldListValue().size() >= 2 ? field.getFieldListValue().get(1) : fieldDefault);
                break;

            default:
                break;
        }


        // Registered for every type, but reachable only when the editor is visible (types 0 and
        // 1). It is attached after the initial setText calls, so the starting value does not
        // trigger a write. From then on, each edit replaces the field value with the whole current
        // text.
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                field.setFieldValue(s.toString());
            }
        });

        // One click handler serves every picker type by switching on the field type again at click
        // time. Other types, such as 6 and 13, reach default and do nothing.
        valueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bigkoo.pickerview.view.OptionsPickerView pvOptions;   //选择视图
                switch (field.getType()) {
                    case 2: //单选
                        pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {//返回的分别是三个级别的选中位置
                                // options1 indexes the same getFieldSource() list that setPicker
                                // received, so the selected position maps straight back to its
                                // string. That string becomes both the stored value and the
                                // displayed text.
                                String fieldName = field.getFieldSource().get(options1);
                                field.setFieldValue(fieldName);
                                valueText.setText(fieldName);
                            }
                        }).setCyclic(false, false, false).isCenterLabel(false).build();
                        pvOptions.setPicker(field.getFieldSource());
                        pvOptions.show();
                        break;
                    case 3://选择
                        pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {//返回的分别是三个级别的选中位置
                                String fieldName = field.getFieldSource().get(options1);
                                field.setFieldValue(fieldName);
                                valueText.setText(fieldName);
                            }
                        }).setCyclic(false, false, false).isCenterLabel(false).build();
                        pvOptions.setPicker(field.getFieldSource());
                        pvOptions.show();
                        break;
                    case 4://列表（多选）
                        new MultiSelectDialog.Builder(activity)
                                .setTitle(getResources().getString(R.string.multiple_select))
                                .setItems(field.getFieldSource())
                                .setSelectedItems(field.getFieldListValue())// 已选
                                .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(List<String> list) {
                                        // On confirm, the field's list is cleared and refilled
                                        // with the confirmed items, so the new selection replaces
                                        // the old one rather than merging with it.
                                        field.getFieldListValue().clear();
                                        field.getFieldListValue().addAll(list);
                                        valueText.setText(CommonUtils.joinWithComma(list));
                                    }
                                })
                                .create().show();
                        break;
                    case 5://日期
                        // The field's date format decides which picker columns appear, and the
                        // same format is used to turn the chosen Date into the stored text.
                        // getDateType() must be non-null, because equals is called on it.
                        String type = field.getDateType();  //日期显示格式
                        com.bigkoo.pickerview.builder.TimePickerBuilder timePickerBuilder = new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                field.setFieldValue(CommonUtils.formatDate(date, field.getDateType()));
                                valueText.setText(field.getFieldValue());
                            }
                        });
                        // The six flags stand for year, month, day, hour, minute and second. For
                        // "yyyy-MM-dd HH:mm" the first five columns show; any format not listed
                        // here shows all six.
                        if (type.equals("yyyy-MM-dd HH:mm")) {
                            timePickerBuilder.setType(new boolean[]{true, true, true, true, true, false});
                        } else if (type.equals("yyyy-MM-dd")) {
                            timePickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
                        } else if (type.equals("yyyy-MM")) {
                            timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false});
                        } else if (type.equals("yyyy")) {
                            timePickerBuilder.setType(new boolean[]{true, false, false, false, false, false});  //年
                        } else if (type.equals("HH:mm")) {
                            timePickerBuilder.setType(new boolean[]{false, false, false, true, true, false});
                        } else {
                            timePickerBuilder.setType(new boolean[]{true, true, true, true, true, true});
                        }
                        // The picker opens on the current time, not on the stored value.
                        timePickerBuilder.setDate(Calendar.getInstance());//显示当前时间
                        timePickerBuilder.isCyclic(false);
                        // A new picker is built and shown on each tap, with non-cyclic wheels.
                        timePickerBuilder.build().show();
                        break;
                    case 7:  //联动选择
                        // LinkagePopup receives all linkage sources and reports the chosen ones as
                        // LinkageSource objects.
                        LinkagePopup linkagePopup = new LinkagePopup(activity, field.getLinkageSources(), new LinkagePopup.OnLinkageSelectListener() {
                            @Override
                            public void onSelected(List<LinkageSource> selected) {
                                // Builds the display names and the stored ids in one pass over the
                                // selection, keeping its order. The text is trimmed of its
                                // trailing separator as in the initial render; an empty selection
                                // shows fieldDefault and leaves the field's list empty.
                                List<String> selectsId = new ArrayList<>();
                                String linkageNames = "";
                                for (LinkageSource source : selected) {
                                    linkageNames += source.getName() + "　";
                                    selectsId.add(source.get_id());
                                }
                                valueText.setText(TextUtils.isEmpty(linkageNames) ? fieldDefault : linkageNames.substring(0, linkageNames.length() - 1));
                                field.getFieldListValue().clear();
                                field.getFieldListValue().addAll(selectsId);
                            }
                        });
                        // Shown centred over the activity's decor view, so its position does not
                        // depend on this row.
                        linkagePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                    case 8: //提醒
                        // Reminder dates support fewer formats than plain dates: "yyyy-MM" and
                        // "yyyy" have no branch here and get the six-column picker.
                        String remindType = field.getDateType();  //日期显示格式
                        com.bigkoo.pickerview.builder.TimePickerBuilder remindPickerBuilder = new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                field.setFieldValue(CommonUtils.formatDate(date, field.getDateType()));
                                valueText.setText(field.getFieldValue());
                            }
                        });
                        if (remindType.equals("yyyy-MM-dd HH:mm")) {
                            remindPickerBuilder.setType(new boolean[]{true, true, true, true, true, false});
                        } else if (remindType.equals("yyyy-MM-dd")) {
                            remindPickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
                        } else if (remindType.equals("HH:mm")) {
                            remindPickerBuilder.setType(new boolean[]{false, false, false, true, true, false});
                        } else {
                            remindPickerBuilder.setType(new boolean[]{true, true, true, true, true, true});
                        }
                        remindPickerBuilder.setDate(Calendar.getInstance());//显示当前时间
                        remindPickerBuilder.isCyclic(false);
                        remindPickerBuilder.build().show();
                        break;
                    case 12:  //日期段
                        String typeNew = field.getDateType();  //日期显示格式
                        // Picks only the start date; the end date is picked from secondaryText
                        // with the same column rules.
                        com.bigkoo.pickerview.builder.TimePickerBuilder timePickerBuilder2 = new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // fieldListValue is padded with empty entries up to two (start
                                // and end), because set(0, …) cannot append.
                                String startDate = CommonUtils.formatDate(date, field.getDateType());
                                while (field.getFieldListValue().size() < 2) {
                                    field.getFieldListValue().add(fieldDefault);
                                }
                                // Example: an empty list becomes two empty entries, and then the
                                // start is written to entry 0, leaving the end empty. A list that
                                // already has two entries just has entry 0 replaced.
                                field.getFieldListValue().set(0, startDate);
                                valueText.setText(field.getFieldListValue().get(0));
                            }
                        });
                        if (typeNew.equals("yyyy-MM-dd HH:mm")) {
                            timePickerBuilder2.setType(new boolean[]{true, true, true, true, true, false});
                        } else if (typeNew.equals("yyyy-MM-dd")) {
                            timePickerBuilder2.setType(new boolean[]{true, true, true, false, false, false});
                        } else if (typeNew.equals("yyyy-MM")) {
                            timePickerBuilder2.setType(new boolean[]{true, true, false, false, false, false});
                        } else if (typeNew.equals("yyyy")) {
                            timePickerBuilder2.setType(new boolean[]{true, false, false, false, false, false});  //年
                        } else if (typeNew.equals("HH:mm")) {
                            timePickerBuilder2.setType(new boolean[]{false, false, false, true, true, false});
                        } else {
                            timePickerBuilder2.setType(new boolean[]{true, true, true, true, true, true});
                        }
                        timePickerBuilder2.setDate(Calendar.getInstance());//显示当前时间
                        timePickerBuilder2.isCyclic(false);
                        timePickerBuilder2.build().show();
                        break;
                    default:
                        break;
                }
            }
        });


        secondaryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only date ranges and reminders react to taps on the second box; any other type
                // does nothing here.
                if (field.getType() == 12) {
                    String typeNew = field.getDateType();  //日期显示格式
                    com.bigkoo.pickerview.builder.TimePickerBuilder timePickerBuilder2 = new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // For the end date, fieldListValue is padded with empty entries up to
                            // two, because set(1, …) cannot append.
                            String endDate = CommonUtils.formatDate(date, field.getDateType());
                            while (field.getFieldListValue().size() < 2) {
                                field.getFieldListValue().add(fieldDefault);
                            }
                            // Example: with only a start date stored, the list is padded to two
                            // entries and the end is written at index 1; the start stays
                            // untouched.
                            field.getFieldListValue().set(1, endDate);
                            secondaryText.setText(field.getFieldListValue().get(1));
                        }
                    });
                    if (typeNew.equals("yyyy-MM-dd HH:mm")) {
                        timePickerBuilder2.setType(new boolean[]{true, true, true, true, true, false});
                    } else if (typeNew.equals("yyyy-MM-dd")) {
                        timePickerBuilder2.setType(new boolean[]{true, true, true, false, false, false});
                    } else if (typeNew.equals("yyyy-MM")) {
                        timePickerBuilder2.setType(new boolean[]{true, true, false, false, false, false});
                    } else if (typeNew.equals("yyyy")) {
                        timePickerBuilder2.setType(new boolean[]{true, false, false, false, false, false});  //年
                    } else if (typeNew.equals("HH:mm")) {
                        timePickerBuilder2.setType(new boolean[]{false, false, false, true, true, false});
                    } else {
                        timePickerBuilder2.setType(new boolean[]{true, true, true, true, true, true});
                    }
                    timePickerBuilder2.setDate(Calendar.getInstance());//显示当前时间
                    timePickerBuilder2.isCyclic(false);
                    timePickerBuilder2.build().show();
                } else if (field.getType() == 8) {
                    // The lead-time options depend on the date format: minutes and hours for
                    // date-time, days for date only. Any other format opens no picker.
                    if (field.getDateType().equals("yyyy-MM-dd HH:mm")) {
                        List<String> numbers = new ArrayList<>();
                        numbers.add(getResources().getString(R.string.no_reminder));
                        numbers.add(getResources().getString(R.string.remind_5_min));
                        numbers.add(getResources().getString(R.string.remind_10_min));
                        numbers.add(getResources().getString(R.string.remind_30_min));
                        numbers.add(getResources().getString(R.string.remind_1_hour));
                        numbers.add(getResources().getString(R.string.remind_2_hours));
                        com.bigkoo.pickerview.view.OptionsPickerView pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Each index follows the label order in numbers and stores its
                                // lead time as a string; for example, index 4 writes "60" next to
                                // the one-hour label. When the row is next built,
                                // getAdvanceReminderText turns that string back into text.
                                if (options1 == 0) {
                                    secondaryText.setText(getResources().getString(R.string.no_reminder));
                                    field.setTipTimeLimit("0");
                                } else if (options1 == 1) {
                                    secondaryText.setText(getResources().getString(R.string.remind_5_min));
                                    field.setTipTimeLimit("5");
                                } else if (options1 == 2) {
                                    secondaryText.setText(getResources().getString(R.string.remind_10_min));
                                    field.setTipTimeLimit("10");
                                } else if (options1 == 3) {
                                    secondaryText.setText(getResources().getString(R.string.remind_30_min));
                                    field.setTipTimeLimit("30");
                                } else if (options1 == 4) {
                                    secondaryText.setText(getResources().getString(R.string.remind_1_hour));
                                    field.setTipTimeLimit("60");
                                } else if (options1 == 5) {
                                    secondaryText.setText(getResources().getString(R.string.remind_2_hours));
                                    field.setTipTimeLimit("120");
                                }
                            }
                        }).setSubmitText(getResources().getString(R.string.confirm)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                        // setPicker receives the six labels in the same order that the callback's
                        // index checks expect.
                        pickerView.setPicker(numbers);
                        pickerView.show();

                    } else if (field.getDateType().equals("yyyy-MM-dd")) {
                        List<String> numbers = new ArrayList<>();
                        numbers.add(getResources().getString(R.string.no_reminder));
                        numbers.add(getResources().getString(R.string.remind_1_day));
                        numbers.add(getResources().getString(R.string.remind_3_days));
                        numbers.add(getResources().getString(R.string.remind_5_days));
                        numbers.add(getResources().getString(R.string.remind_15_days));
                        numbers.add(getResources().getString(R.string.remind_30_days));
                        com.bigkoo.pickerview.view.OptionsPickerView pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Same pairing of index and label for the day list; for example,
                                // index 1 writes "1440" next to the one-day label. A value written
                                // here replaces any minute value chosen earlier.
                                if (options1 == 0) {
                                    secondaryText.setText(getResources().getString(R.string.no_reminder));
                                    field.setTipTimeLimit("0");
                                } else if (options1 == 1) {
                                    secondaryText.setText(getResources().getString(R.string.remind_1_day));
                                    field.setTipTimeLimit("1440");
                                } else if (options1 == 2) {
                                    secondaryText.setText(getResources().getString(R.string.remind_3_days));
                                    field.setTipTimeLimit("4320");
                                } else if (options1 == 3) {
                                    secondaryText.setText(getResources().getString(R.string.remind_5_days));
                                    field.setTipTimeLimit("7200");
                                } else if (options1 == 4) {
                                    secondaryText.setText(getResources().getString(R.string.remind_15_days));
                                    field.setTipTimeLimit("21600");
                                } else if (options1 == 5) {
                                    secondaryText.setText(getResources().getString(R.string.remind_30_days));
                                    field.setTipTimeLimit("43200");
                                }
                            }
                        }).setSubmitText(getResources().getString(R.string.confirm)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                        pickerView.setPicker(numbers);
                        pickerView.show();
                    }
                }

            }
        });

        //只读？可编辑？
        if (!field.getIsEdit()) {
            // For read-only rows, the editor is disabled, both value boxes stop responding to
            // taps, and the add and arrow icons are hidden. This runs after the listeners are set,
            // because setOnClickListener turns clickable back on.
            valueEdit.setEnabled(false);
            valueText.setClickable(false);
            secondaryText.setClickable(false);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(GONE);
        }

    }


    /**
     * Only the file-add button of type 13 uses this handler. The button reads it at click time, so
     * it can be set after construction.
     */
    public void setListener(CustomFieldHandler listener) {
        this.listener = listener;
    }

    /**
     * List adapter for type 13 that binds each UploadFileBean to a thumbnail, a name, a size label
     * and a delete control.
     */
    private class FileListAdapter extends ViewHolderAdapter<UploadFileBean> {

        public FileListAdapter(Context context, List<UploadFileBean> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final UploadFileBean bean) {
            ImageView img_file = (ImageView) holder.findView(R.id.img_item_customfields_file);
            ImageView icon_video = (ImageView) holder.findView(R.id.img_video_customfields_file);
            TextView tv_file_name = (TextView) holder.findView(R.id.tv_name_item_customfields_file);
            TextView tv_file_size = (TextView) holder.findView(R.id.tv_fileSize_item_customfields_file);
            TextView tv_file_delete = (TextView) holder.findView(R.id.tv_delete_item_customfields_file);

            icon_video.setVisibility(View.GONE);
            // Image extensions are matched with case, so ".JPG" gets the generic file icon; only
            // ".mp4" is compared without regard to case.
            if (bean.getType().equals(".jpg") || bean.getType().equals(".jpeg") || bean.getType().equals(".png")) {
                GlideImageLoader mImageLoader = new GlideImageLoader();
                // Images load a resized remote copy at scale 0.2 built by OssUtils, with the
                // no-picture drawable as both placeholder and error image.
                mImageLoader.applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no)
                        .setErrorRes(R.drawable.pictures_no)
                        .loadWithThumbnail(AutoFieldView.this.getContext(), Uri.parse(OssUtils.getInstance().getResizedImageUrl(bean.getAddress(), 0.2)), img_file, null);
            } else if (bean.getType().equals(".word")) {
                GlideImageLoader mImageLoader = new GlideImageLoader();
                mImageLoader.applyTransform("centerCrop").setPlaceholder(R.drawable.word).loadWithThumbnail(AutoFieldView.this.getContext(), R.drawable.word, img_file, null);
            } else if (bean.getType().equals(".ppt")) {
                GlideImageLoader mImageLoader = new GlideImageLoader();
                mImageLoader.applyTransform("centerCrop").setPlaceholder(R.drawable.ppt).loadWithThumbnail(AutoFieldView.this.getContext(), R.drawable.ppt, img_file, null);
            } else if (bean.getType().equals(".pdf")) {
                GlideImageLoader mImageLoader = new GlideImageLoader();
                mImageLoader.applyTransform("centerCrop").setPlaceholder(R.drawable.pdf).loadWithThumbnail(AutoFieldView.this.getContext(), R.drawable.pdf, img_file, null);
            } else if (bean.getType().equals(".xls")) {
                GlideImageLoader mImageLoader = new GlideImageLoader();
                mImageLoader.applyTransform("centerCrop").setPlaceholder(R.drawable.xls).loadWithThumbnail(AutoFieldView.this.getContext(), R.drawable.xls, img_file, null);
            } else if (bean.getType().equalsIgnoreCase(".mp4")) {
                // Videos show a play overlay over a snapshot image whose URL is built from the
                // address.
                icon_video.setVisibility(View.VISIBLE);
                GlideImageLoader mImageLoader = new GlideImageLoader();
                mImageLoader.applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).loadWithThumbnail(AutoFieldView.this.getContext(),
                        Uri.parse(OssUtils.getInstance().getVideoSnapshotUrl(bean.getAddress())), img_file, null);
            } else {
                GlideImageLoader mImageLoader = new GlideImageLoader();
                mImageLoader.applyTransform("centerCrop").setPlaceholder(R.drawable.icon_file).loadWithThumbnail(AutoFieldView.this.getContext(), R.drawable.icon_file, img_file, null);
            }
            // Tapping an image opens PreImageActivity with a shared-element transition named
            // "preview", which needs this view's context to be an Activity. Any other type opens
            // through CommonUtils.openFileDetails, using the last path segment of the address as
            // the file name.
            img_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getType().equals(".jpg") || bean.getType().equals(".jpeg") || bean.getType().equals(".png")) {
                        Intent intent2 = new Intent(AutoFieldView.this.getContext(), PreImageActivity.class);
                        intent2.putExtra("url", bean.getAddress());
                        AutoFieldView.this.getContext().startActivity(intent2, ActivityOptions.makeSceneTransitionAnimation((Activity) AutoFieldView.this.getContext(), v, "preview").toBundle());
                    } else {
                        //打开文件
                        CommonUtils.openFileDetails(new File(bean.getAddress()).getName(), "", bean.getFileName());
                    }
                }
            });
            tv_file_name.setText(bean.getFileName());
            tv_file_size.setText(CommonUtils.formatFileSize(bean.getFileSize()));
            // A size of zero hides the size label instead of showing a formatted zero.
            tv_file_size.setVisibility(bean.getFileSize() == 0 ? View.GONE : View.VISIBLE);
            //只读？可编辑？
            tv_file_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tapped bean from the field's file list and then redraws the
                    // list.
                    field.getFileBeans().remove(bean);
                    notifyDataSetChanged();
                }
            });
            // Delete controls appear only on editable fields; while hidden, the listener above
            // cannot be reached.
            tv_file_delete.setVisibility(field.getIsEdit() ? VISIBLE : GONE);
        }
    }

    /**
     * Adapter for the horizontal avatar strip of type 6; each item shows a member's picture and
     * display name.
     */
    private class MemberGridAdapter extends SingleTypeAdapter<Member> {
        public MemberGridAdapter(final Context context, int layoutId, List<Member> items) {
            super(context, layoutId, items);
        }

        @Override
        public void convert(CommonViewHolder2 holder, final Member member, int postion) {
            UserImageView imgMember = (UserImageView) holder.getView(R.id.img_item_member_grid_40);
            TextView tvMember = (TextView) holder.getView(R.id.tv_name_item_member_grid_40);
            // The image loads with the context passed to the constructor, while inflation uses
            // CommonUtils.getContext().
            imgMember.load(AutoFieldView.this.context, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture())));
            tvMember.setText(member.getDisplayname());

        }
    }

}
