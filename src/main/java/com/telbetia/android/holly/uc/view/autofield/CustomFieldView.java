/*
 * Builds one form row for a single custom field and writes every user edit straight back into that
 * field object, so the caller reads results from the field rather than from the view. The
 * constructor hands the hosting Activity to initView, which inflates the row, picks which child
 * views to show from the field's numeric type, fills them from the field's current values, and
 * attaches listeners for text entry, option, multi-select, date and linkage pickers, member
 * selection and file actions. All listeners share the one field instance and read it at click
 * time. The edit lock is applied last, after every listener is attached, and the two inner
 * adapters render the member strip and the attachment list.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.OssUtils;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A LinearLayout row whose whole layout is decided once, in the constructor, from the field's type
 * and edit flag; nothing rebuilds it if the field changes later.
 */
public class CustomFieldView extends LinearLayout {

    // request code used when starting the member selection screen
    public static final int REQUEST_CODE = 0xffff;
    /**
     * The model shown and edited by this row; the text watcher, the pickers and the adapters'
     * delete and remove actions change this object in place.
     */
    private MyCustomField field;
    /**
     * Stored as a plain Context but always the Activity passed to the constructor; the member
     * adapter loads avatars with it.
     */
    private Context context;
    /**
     * Receives the file-add click for type 13; it may be null, and it is read only when that click
     * happens.
     */
    private CustomFieldHandler listener;

    /**
     * Used for free text (type 0) and numbers (type 1); hidden for every other type.
     */
    private EditText inputEdit;
    /**
     * Shows the chosen value for the picker types; for the two-part types 8 and 12 it holds the
     * date or the start date.
     */
    private TextView valueText;
    /**
     * Used only by types 8 and 12: the reminder choice for type 8, the end date for type 12.
     */
    private TextView secondaryText;

    /**
     * The context must be an Activity, because it is cast to one here; any other Context throws a
     * ClassCastException before the row is built.
     */
    public CustomFieldView(Context context, MyCustomField field) {
        super(context);
        this.field = field;
        this.context = context;
        initView((Activity) context);
    }

    /**
     * Inside this method the parameter shadows the context field, so every listener created here
     * uses the Activity and can call startActivityForResult and getWindow on it.
     */
    private void initView(Activity context) {
        // The layout is inflated with this view as its root, so the children found below belong to
        // this row.
        View view = inflate(CommonUtils.getContext(), R.layout.view_mycustomfiled, this);
        ImageView imgMust = (ImageView) view.findViewById(R.id.img_must_view_myCustomField);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name_view_myCustomField);
        TextView tvTitlePrompt = (TextView) view.findViewById(R.id.tv_title_prompty_myCustomField);
        valueText = (TextView) view.findViewById(R.id.tv_desc_view_myCustomField);
        inputEdit = (EditText) view.findViewById(R.id.et_desc_view_myCustomField);
        secondaryText = (TextView) view.findViewById(R.id.tv_desc2_view_myCustomField);
        ImageView imgAdd = (ImageView) view.findViewById(R.id.img_add_view_myCustomField);
        ImageView imgArrow = (ImageView) view.findViewById(R.id.img_arrow_view_myCustomField);
        RecyclerView recyclerViewMember = (RecyclerView) view.findViewById(R.id.mRecyclerView_view_myCustomField);
        ListView listViewFile = (MyListView) view.findViewById(R.id.mListView_file_myCustomField);
        // Mode 0 keeps the icon visible and shows the required marker only when the field is
        // required, leaving a transparent background otherwise. Mode 1 hides the icon and marks a
        // required field by painting its name red. Any other value leaves the icon and the name
        // colour as the layout defines them.
        if (field.getMustShowType() == 0) {
            imgMust.setVisibility(VISIBLE);
            imgMust.setBackgroundResource(field.getIsNeed() ? R.drawable.must : R.color.transparent);
        } else if (field.getMustShowType() == 1) {
            imgMust.setVisibility(GONE);
            tvName.setTextColor(CommonUtils.getColor(field.getIsNeed() ? R.color.red : R.color.XXXDeepGrey));
        }
        tvName.setText(field.getFieldName());
        // Each branch sets the visibility of every child it uses, so the row shows only the
        // widgets for that type. Only the type 8 and type 12 branches make secondaryText visible;
        // the other branches do not touch it.
        if (field.getType() == 0) {
            tvTitlePrompt.setVisibility(GONE);
            valueText.setVisibility(GONE);
            inputEdit.setVisibility(VISIBLE);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(GONE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(GONE);

            // The field value must be non-null here, because its length is read on the next line.
            // The text is set before the watcher is attached further down, so loading the initial
            // value does not write it back into the field.
            inputEdit.setText(field.getFieldValue());
            // Places the cursor after the existing text, so typing appends to the stored value.
            inputEdit.setSelection(field.getFieldValue().length());
            inputEdit.setHint(TextUtils.isEmpty(field.getFieldTip()) ?
                    getResources().getString(R.string.enter_text) : field.getFieldTip());
            // Multi-line text input; setSingleLine(false) below keeps the box from collapsing to
            // one line.
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            inputEdit.setSingleLine(false);
        } else if (field.getType() == 1) {
            tvTitlePrompt.setVisibility(GONE);
            valueText.setVisibility(GONE);
            inputEdit.setVisibility(VISIBLE);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(GONE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(GONE);

            inputEdit.setText(field.getFieldValue());
            inputEdit.setSelection(field.getFieldValue().length());
            inputEdit.setHint(TextUtils.isEmpty(field.getFieldTip()) ?
                    getResources().getString(R.string.enter_number) : field.getFieldTip());
            // Number keyboard that allows a decimal point. The value is still stored as the raw
            // typed string.
            inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (field.getType() == 2) {
            tvTitlePrompt.setVisibility(GONE);
            valueText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(VISIBLE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(GONE);

            // Finds the label of the source whose id equals the stored value. The loop does not
            // stop at a match, so if two sources share an id the last one wins. With no match the
            // text stays empty and the hint shows instead.
            String valueLabel = "";
            if (field.getCustomFieldSources().size() > 0) {
                for (CustomFieldSource s : field.getCustomFieldSources()) {
                    if (s.get_id().equals(field.getFieldValue())) {
                        valueLabel = s.getLabel();
                    }
                }
            }
            valueText.setText(valueLabel);
            valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ?
                    getResources().getString(R.string.please_select) : field.getFieldTip());
        } else if (field.getType() == 3) {
            tvTitlePrompt.setVisibility(GONE);
            valueText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(VISIBLE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(GONE);

            String valueLabel = "";
            if (field.getCustomFieldSources().size() > 0) {
                for (CustomFieldSource source : field.getCustomFieldSources()) {
                    if (source.get_id().equals(field.getFieldValue())) {
                        valueLabel = source.getLabel();
                    }
                }
            }
            valueText.setText(valueLabel);
            valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ?
                    getResources().getString(R.string.please_select) : field.getFieldTip());
        } else if (field.getType() == 4) {
            tvTitlePrompt.setVisibility(GONE);
            valueText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(VISIBLE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(GONE);

            // Multi-select display: labels are collected in the order of the source list, not the
            // order of the stored ids. For example, sources A, B, C with stored ids [C, A] display
            // "A" then "C", joined by CommonUtils.joinWithComma.
            List<String> labels = new ArrayList<>();
            if (field.getCustomFieldSources().size() > 0) {
                for (CustomFieldSource source : field.getCustomFieldSources()) {
                    if (field.getFieldListValue().contains(source.get_id())) {
                        labels.add(source.getLabel());
                    }
                }
            }
            valueText.setText(CommonUtils.joinWithComma(labels));
            valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ?
                    getResources().getString(R.string.please_select) : field.getFieldTip());
        } else if (field.getType() == 5) {
            tvTitlePrompt.setVisibility(GONE);
            valueText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(VISIBLE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(GONE);

            valueText.setText(field.getFieldValue());
            valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ?
                    getResources().getString(R.string.select_date) : field.getFieldTip());
        } else if (field.getType() == 6) {
            tvTitlePrompt.setVisibility(VISIBLE);
            tvTitlePrompt.setText(getResources().getString(R.string.click_to_delete));
            valueText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
            imgAdd.setVisibility(VISIBLE);
            imgArrow.setVisibility(GONE);
            recyclerViewMember.setVisibility(VISIBLE);
            listViewFile.setVisibility(GONE);

            // Members are laid out horizontally, with a transparent 5 dp divider between avatars.
            recyclerViewMember.setLayoutManager(new FullyLinearLayoutManager(CommonUtils.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerViewMember.addItemDecoration(new DividerItemDecoration(
                    CommonUtils.getContext(), LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(CommonUtils.getContext(), 5),
                    CommonUtils.getColor(R.color.transparent)));
            final CustomFieldView.MemberAdapter member40View = new CustomFieldView.MemberAdapter(
                    CommonUtils.getContext(), R.layout.item_member_grid_40, field.getMembers());
            recyclerViewMember.setAdapter(member40View);
            // Tapping an avatar removes that member, but only while the field is editable; a
            // read-only field ignores the tap here as well as in the edit lock at the end.
            member40View.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (!field.getIsEdit()) {
                        return;
                    }
                    member40View.removeItem(position);
                }
            });
            imgAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are collected from the field's member list at click time, so members
                    // removed by tapping are not sent to the selection screen.
                    ArrayList<String> exitsMemberIds = new ArrayList<>();
                    for (Member member : field.getMembers()) {
                        exitsMemberIds.add(member.getUserid());
                    }
                    // The field's selection type and its id, under "flag", go to the member picker
                    // together with the ids already present. The total and exclude lists are sent
                    // empty. The result comes back to the Activity's onActivityResult under
                    // REQUEST_CODE; this view does not read it.
                    context.startActivityForResult(new Intent(context, MemberSelectCallbackActivity.class)
                            .putExtra("selectType", field.getSelectMemberType())
                            .putExtra("totalMemberIds", new ArrayList<>())
                            .putExtra("excludeMemberIds", new ArrayList<>())
                            .putExtra("exitsMemberIds", exitsMemberIds)
                            .putExtra("flag", field.get_id()), REQUEST_CODE);
                }
            });
        } else if (field.getType() == 13) {
            tvTitlePrompt.setVisibility(VISIBLE);
            // For file fields the prompt line shows the field tip itself rather than a fixed
            // string.
            tvTitlePrompt.setText(field.getFieldTip());
            valueText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
            imgAdd.setVisibility(VISIBLE);
            imgArrow.setVisibility(GONE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(VISIBLE);
            // The attachment list is bound once, to the field's file list, through FileAdapter.
            listViewFile.setAdapter(new CustomFieldView.FileAdapter(CommonUtils.getContext(),
                    field.getFileBeans(), R.layout.item_customfields_file));

            // Adding a file is handed to the listener with the whole field. If no listener has
            // been set through setListener, the tap does nothing.
            imgAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFieldChanged(field);
                    }
                }
            });
        } else if (field.getType() == 7) {
            tvTitlePrompt.setVisibility(GONE);
            valueText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(VISIBLE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(GONE);

            // Each stored id is looked up in the linkage sources and its name is appended with a
            // one-character separator. For ids [a, b] with names X and Y this builds "X",
            // separator, "Y", separator. Ids with no matching source are skipped.
            String result = "";
            for (String _id : field.getFieldListValue()) {
                for (LinkageSource linkageSource : field.getLinkageSources()) {
                    if (linkageSource.get_id().equals(_id)) {
                        result += linkageSource.getName() + "　";
                        break;
                    }
                }
            }
            // Removing the last character drops only the trailing separator, giving "X",
            // separator, "Y". An empty result is shown as empty so the hint appears.
            valueText.setText(TextUtils.isEmpty(result) ? "" : result.substring(0, result.length() - 1));
            valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ?
                    getResources().getString(R.string.please_select) : field.getFieldTip());
        } else if (field.getType() == 8) {
            tvTitlePrompt.setVisibility(GONE);
            valueText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
            secondaryText.setVisibility(VISIBLE);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(GONE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(GONE);

            // Both halves of the two-part row are centred, padded 8 dp left and right and 4 dp top
            // and bottom, and drawn with the same frame background so they look like two boxes
            // side by side.
            valueText.setGravity(Gravity.CENTER);
            secondaryText.setGravity(Gravity.CENTER);
            valueText.setPadding(
                    CommonUtils.dpToPx(CommonUtils.getContext(), 8),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 4),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 8),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 4)
            );
            valueText.setBackgroundResource(R.drawable.frame_black_solid_white_conner);
            secondaryText.setPadding(
                    CommonUtils.dpToPx(CommonUtils.getContext(), 8),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 4),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 8),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 4)
            );
            secondaryText.setBackgroundResource(R.drawable.frame_black_solid_white_conner);
            valueText.setText(field.getFieldValue());
            valueText.setHint(TextUtils.isEmpty(field.getFieldTip()) ?
                    getResources().getString(R.string.select_date) : field.getFieldTip());
            // The stored reminder offset is turned back into display text by
            // CommonUtils.getAdvanceReminderText, the reverse of the reminder picker further down.
            secondaryText.setText(CommonUtils.getAdvanceReminderText(field.getTipTimeLimit()));
        } else if (field.getType() == 12) {
            tvTitlePrompt.setVisibility(GONE);
            valueText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
            secondaryText.setVisibility(VISIBLE);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(GONE);
            recyclerViewMember.setVisibility(GONE);
            listViewFile.setVisibility(GONE);

            valueText.setGravity(Gravity.CENTER);
            secondaryText.setGravity(Gravity.CENTER);
            valueText.setPadding(
                    CommonUtils.dpToPx(CommonUtils.getContext(), 8),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 4),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 8),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 4)
            );
            valueText.setBackgroundResource(R.drawable.frame_black_solid_white_conner);
            secondaryText.setPadding(
                    CommonUtils.dpToPx(CommonUtils.getContext(), 8),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 4),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 8),
                    CommonUtils.dpToPx(CommonUtils.getContext(), 4)
            );
            secondaryText.setBackgroundResource(R.drawable.frame_black_solid_white_conner);
            // Index 0 of the list value holds the start date and index 1 the end date. A list of
            // size 1 shows a start date and an empty end date, and an empty list shows both hints.
            valueText.setText(field.getFieldListValue().size() == 0 ?
                    "" : field.getFieldListValue().get(0));
            valueText.setHint(getResources().getString(R.string.select_start_date));
            secondaryText.setHint(getResources().getString(R.string.select_end_date));
            secondaryText.setText(field.getFieldListValue().size() >= 2 ?
                    field.getFieldListValue().get(1) : "");
        }

        // The watcher is attached whatever the type, but only types 0 and 1 show the edit box.
        // Every keystroke overwrites the field value with the full current text.
        inputEdit.addTextChangedListener(new TextWatcher() {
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
        // One click handler serves every picker type by branching on the field type. Types without
        // a branch, such as 0, 1, 6 and 13, ignore the click.
        valueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (field.getType() == 2 || field.getType() == 3) {
                    // The labels are built in source-list order, so the picker's selected index
                    // points at the same position in both the labels and the sources.
                    final List<String> labels = new ArrayList<>();
                    for (int i = 0; i < field.getCustomFieldSources().size(); i++) {
                        labels.add(field.getCustomFieldSources().get(i).getLabel());
                    }
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(context,
                            new OnOptionsSelectListener() {
                        @Override public void onOptionsSelect(int options1, int option2, int option3, View v) {
                            String name = labels.get(options1);
                            // For example, choosing the third entry (index 2) stores the id of the
                            // third source and shows its label.
                            field.setFieldValue(field.getCustomFieldSources().get(options1).get_id());
                            valueText.setText(name);
                        }
                    }).setCyclic(false, false, false).isCenterLabel(false).build();
                    pvOptions.setPicker(labels);
                    pvOptions.show();
                } else if (field.getType() == 4) {
                    // The full label list feeds the dialog, and the labels of the sources already
                    // selected are passed in as preselected items.
                    List<String> labels = new ArrayList<>();
                    List<String> fontNames = new ArrayList<>();
                    for (CustomFieldSource source : field.getCustomFieldSources()) {
                        labels.add(source.getLabel());
                        if (field.getFieldListValue().contains(source.get_id())) {
                            fontNames.add(source.getLabel());
                        }
                    }
                    new MultiSelectDialog.Builder(context)
                            .setTitle(getResources().getString(R.string.multiple_select))
                            .setItems(labels)
                            .setSelectedItems(fontNames)
                            .setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
                                @Override
                                public void onConfirm(List<String> selectItems) {
                                    // The selection is matched back to ids by label: the list is
                                    // cleared, then every source whose label appears in the
                                    // selection contributes its id, in source order. If two
                                    // sources share a label, choosing that label adds both ids.
                                    field.getFieldListValue().clear();
                                    for (CustomFieldSource source : field.getCustomFieldSources()) {
                                        if (selectItems.contains(source.getLabel())) {
                                            field.getFieldListValue().add(source.get_id());
                                        }
                                    }
                                    // The text shows the dialog's own list of chosen labels, which
                                    // may be in a different order from the stored ids.
                                    valueText.setText(CommonUtils.joinWithComma(selectItems));
                                }
                            }).create().show();
                } else if (field.getType() == 5) {
                    // The date type must be non-null, since equals is called on it. The six flags
                    // choose the year, month, day, hour, minute and second wheels; for example
                    // "yyyy-MM" shows only year and month. Any unlisted format shows all six
                    // wheels.
                    final String type = field.getDateType();
                    TimePickerBuilder mTimePickerp = new TimePickerBuilder(context,
                            new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The chosen date is formatted with the field's date type and stored
                            // as the single value, then shown as it was stored.
                            field.setFieldValue(CommonUtils.formatDate(date, field.getDateType()));
                            valueText.setText(field.getFieldValue());
                        }
                    });
                    if (type.equals("yyyy-MM-dd HH:mm")) {
                        mTimePickerp.setType(new boolean[]{true, true, true, true, true, false});
                    } else if (type.equals("yyyy-MM-dd")) {
                        mTimePickerp.setType(new boolean[]{true, true, true, false, false, false});
                    } else if (type.equals("yyyy-MM")) {
                        mTimePickerp.setType(new boolean[]{true, true, false, false, false, false});
                    } else if (type.equals("yyyy")) {
                        mTimePickerp.setType(new boolean[]{true, false, false, false, false, false});
                    } else if (type.equals("HH:mm")) {
                        mTimePickerp.setType(new boolean[]{false, false, false, true, true, false});
                    } else {
                        mTimePickerp.setType(new boolean[]{true, true, true, true, true, true});
                    }
                    // The picker always opens at the current time, not at the stored value.
                    mTimePickerp.setDate(Calendar.getInstance());
                    mTimePickerp.isCyclic(false);
                    mTimePickerp.build().show();
                } else if (field.getType() == 7) {
                    // The popup is centred over the Activity's decor view. On selection, names are
                    // joined with the same one-character separator as the initial display and the
                    // trailing one is trimmed. The list value is then replaced by the chosen ids
                    // in selection order.
                    new LinkagePopup(context,
                            field.getLinkageSources(), new LinkagePopup.OnLinkageSelectListener() {
                        @Override
                        public void onSelected(List<LinkageSource> selectedLinkageSources) {
                            String result = "";
                            List<String> _ids = new ArrayList<>();
                            for (LinkageSource linkageSource : selectedLinkageSources) {
                                result += linkageSource.getName() + "　";
                                _ids.add(linkageSource.get_id());
                            }
                            valueText.setText(TextUtils.isEmpty(result) ?
                                    "" : result.substring(0, result.length() - 1));
                            field.getFieldListValue().clear();
                            field.getFieldListValue().addAll(_ids);
                        }
                    }).showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else if (field.getType() == 8) {
                    // Same picker as type 5, except that "yyyy-MM" and "yyyy" are not listed here,
                    // so for those formats the date with reminder shows all six wheels.
                    final String type = field.getDateType();
                    TimePickerBuilder mTimePickerp = new TimePickerBuilder(context,
                            new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            field.setFieldValue(CommonUtils.formatDate(date, field.getDateType()));
                            valueText.setText(field.getFieldValue());
                        }
                    });
                    if (type.equals("yyyy-MM-dd HH:mm")) {
                        mTimePickerp.setType(new boolean[]{true, true, true, true, true, false});
                    } else if (type.equals("yyyy-MM-dd")) {
                        mTimePickerp.setType(new boolean[]{true, true, true, false, false, false});
                    } else if (type.equals("HH:mm")) {
                        mTimePickerp.setType(new boolean[]{false, false, false, true, true, false});
                    } else {
                        mTimePickerp.setType(new boolean[]{true, true, true, true, true, true});
                    }
                    mTimePickerp.setDate(Calendar.getInstance());
                    mTimePickerp.isCyclic(false);
                    mTimePickerp.build().show();
                } else if (field.getType() == 12) {
                    // Start-date picker for the range type; the chosen date goes into index 0 of
                    // the list value.
                    final String type = field.getDateType();
                    TimePickerBuilder mTimePickerp = new TimePickerBuilder(context,
                            new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // An existing start entry is replaced. An empty list gets the start
                            // entry appended, matching the display code above.
                            if (field.getFieldListValue().isEmpty()) {
                                field.getFieldListValue().add(CommonUtils.formatDate(date, field.getDateType()));
                            } else {
                                field.getFieldListValue().set(0, CommonUtils.formatDate(date, field.getDateType()));
                            }
                            // The start date is read back from the list so the text always matches
                            // what was stored.
                            valueText.setText(field.getFieldListValue().get(0));
                        }
                    });
                    if (type.equals("yyyy-MM-dd HH:mm")) {
                        mTimePickerp.setType(new boolean[]{true, true, true, true, true, false});
                    } else if (type.equals("yyyy-MM-dd")) {
                        mTimePickerp.setType(new boolean[]{true, true, true, false, false, false});
                    } else if (type.equals("yyyy-MM")) {
                        mTimePickerp.setType(new boolean[]{true, true, false, false, false, false});
                    } else if (type.equals("yyyy")) {
                        mTimePickerp.setType(new boolean[]{true, false, false, false, false, false});
                    } else if (type.equals("HH:mm")) {
                        mTimePickerp.setType(new boolean[]{false, false, false, true, true, false});
                    } else {
                        mTimePickerp.setType(new boolean[]{true, true, true, true, true, true});
                    }
                    mTimePickerp.setDate(Calendar.getInstance());
                    mTimePickerp.isCyclic(false);
                    mTimePickerp.build().show();
                }
            }
        });
        secondaryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // End-date picker for the range type, set up with the same wheel rules as the
                // start-date picker.
                if (field.getType() == 12) {
                    final String type = field.getDateType();
                    TimePickerBuilder mTimePickerp = new TimePickerBuilder(context,
                            new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // set(1, ...) needs a list of at least two entries, so a shorter list
                            // is padded with empty entries first.
                            while (field.getFieldListValue().size() < 2) {
                                field.getFieldListValue().add("");
                            }
                            // The end date is always written to index 1 after the padding above;
                            // for an empty list the start date stays "" until it is picked.
                            field.getFieldListValue().set(1, CommonUtils.formatDate(date, field.getDateType()));
                            secondaryText.setText(field.getFieldListValue().get(1));
                        }
                    });
                    if (type.equals("yyyy-MM-dd HH:mm")) {
                        mTimePickerp.setType(new boolean[]{true, true, true, true, true, false});
                    } else if (type.equals("yyyy-MM-dd")) {
                        mTimePickerp.setType(new boolean[]{true, true, true, false, false, false});
                    } else if (type.equals("yyyy-MM")) {
                        mTimePickerp.setType(new boolean[]{true, true, false, false, false, false});
                    } else if (type.equals("yyyy")) {
                        mTimePickerp.setType(new boolean[]{true, false, false, false, false, false});
                    } else if (type.equals("HH:mm")) {
                        mTimePickerp.setType(new boolean[]{false, false, false, true, true, false});
                    } else {
                        mTimePickerp.setType(new boolean[]{true, true, true, true, true, true});
                    }
                    mTimePickerp.setDate(Calendar.getInstance());
                    mTimePickerp.isCyclic(false);
                    mTimePickerp.build().show();
                } else if (field.getType() == 8) {
                    // Reminder choices depend on the date format: minute-level choices for
                    // date-and-time and day-level choices for date-only. For any other format the
                    // tap does nothing.
                    final String type = field.getDateType();
                    // reminder offsets are stored in minutes
                    if (type.equals("yyyy-MM-dd HH:mm")) {
                        List<String> items = new ArrayList<>();
                        items.add(getResources().getString(R.string.no_reminder));
                        items.add(getResources().getString(R.string.remind_5_min));
                        items.add(getResources().getString(R.string.remind_10_min));
                        items.add(getResources().getString(R.string.remind_30_min));
                        items.add(getResources().getString(R.string.remind_1_hour));
                        items.add(getResources().getString(R.string.remind_2_hours));
                        OptionsPickerView pvOptions = new OptionsPickerBuilder(context,
                                new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                                // The index of the chosen option maps to a fixed offset. For
                                // example, index 4 shows the one-hour text and stores "60", and
                                // index 5 stores "120" for two hours.
                                if (option1 == 0) {
                                    secondaryText.setText(getResources().getString(R.string.no_reminder));
                                    field.setTipTimeLimit("0");
                                } else if (option1 == 1) {
                                    secondaryText.setText(getResources().getString(R.string.remind_5_min));
                                    field.setTipTimeLimit("5");
                                } else if (option1 == 2) {
                                    secondaryText.setText(getResources().getString(R.string.remind_10_min));
                                    field.setTipTimeLimit("10");
                                } else if (option1 == 3) {
                                    secondaryText.setText(getResources().getString(R.string.remind_30_min));
                                    field.setTipTimeLimit("30");
                                } else if (option1 == 4) {
                                    secondaryText.setText(getResources().getString(R.string.remind_1_hour));
                                    field.setTipTimeLimit("60");
                                } else if (option1 == 5) {
                                    secondaryText.setText(getResources().getString(R.string.remind_2_hours));
                                    field.setTipTimeLimit("120");
                                }
                            }
                        }).setSubmitText(getResources().getString(R.string.confirm)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                        pvOptions.setPicker(items);
                        pvOptions.show();
                    } else if (type.equals("yyyy-MM-dd")) {
                        List<String> items = new ArrayList<>();
                        items.add(getResources().getString(R.string.no_reminder));
                        items.add(getResources().getString(R.string.remind_1_day));
                        items.add(getResources().getString(R.string.remind_3_days));
                        items.add(getResources().getString(R.string.remind_5_days));
                        items.add(getResources().getString(R.string.remind_15_days));
                        items.add(getResources().getString(R.string.remind_30_days));
                        OptionsPickerView pvOptions = new OptionsPickerBuilder(context,
                                new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                                if (option1 == 0) {
                                    secondaryText.setText(getResources().getString(R.string.no_reminder));
                                    field.setTipTimeLimit("0");
                                } else if (option1 == 1) {
                                    // One day is 24 × 60 = 1440 minutes.
                                    secondaryText.setText(getResources().getString(R.string.remind_1_day));
                                    field.setTipTimeLimit("1440");
                                } else if (option1 == 2) {
                                    secondaryText.setText(getResources().getString(R.string.remind_3_days));
                                    // Three days are 3 × 1440 = 4320 minutes. Likewise 5 days give
                                    // 7200, 15 days 21600 and 30 days 43200.
                                    field.setTipTimeLimit("4320");
                                } else if (option1 == 3) {
                                    secondaryText.setText(getResources().getString(R.string.remind_5_days));
                                    field.setTipTimeLimit("7200");
                                } else if (option1 == 4) {
                                    secondaryText.setText(getResources().getString(R.string.remind_15_days));
                                    field.setTipTimeLimit("21600");
                                } else if (option1 == 5) {
                                    secondaryText.setText(getResources().getString(R.string.remind_30_days));
                                    field.setTipTimeLimit("43200");
                                }
                            }
                        }).setSubmitText(getResources().getString(R.string.confirm)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                        pvOptions.setPicker(items);
                        pvOptions.show();
                    }
                }
            }
        });

        // This runs after the listeners are attached because setOnClickListener makes a view
        // clickable again; clearing clickable here is what blocks the pickers. Hiding the add and
        // arrow icons removes the member-add and file-add entry points.
        if (!field.getIsEdit()) {
            inputEdit.setEnabled(false);
            valueText.setClickable(false);
            secondaryText.setClickable(false);
            imgAdd.setVisibility(GONE);
            imgArrow.setVisibility(GONE);
        }
    }

    /**
     * Can be called at any time after construction, because the file-add click reads the listener
     * only when it fires.
     */
    public void setListener(CustomFieldHandler listener) {
        this.listener = listener;
    }

    /**
     * Renders each member as an avatar with the display name beneath it, in the horizontal strip
     * of type 6.
     */
    private class MemberAdapter extends SingleTypeAdapter<Member> {

        public MemberAdapter(Context context, int layoutResId, List<Member> data) {
            super(context, layoutResId, data);
        }

        @Override
        public void convert(CommonViewHolder2 holder, Member item, int position) {
            //简洁头像
            UserImageView img = (UserImageView) holder.getView(R.id.img_item_member_grid_40);
            TextView tvName = (TextView) holder.getView(R.id.tv_name_item_member_grid_40);

            // The picture value is turned into an image URL by FileTransferManager, and the avatar
            // is loaded with the outer view's stored Activity context.
            img.load(CustomFieldView.this.context, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, item.getPicture())));
            tvName.setText(item.getDisplayname());
        }
    }

    /**
     * Renders each attachment of a type 13 field with a preview or type icon, its name, its size
     * and a delete action.
     */
    private class FileAdapter extends ViewHolderAdapter<UploadFileBean> {
        public FileAdapter(Context context, List<UploadFileBean> data, int resourceId) {
            super(context, data, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final UploadFileBean file) {
            ImageView ivImg = (ImageView) holder.findView(R.id.img_item_customfields_file);
            ImageView ivVideo = (ImageView) holder.findView(R.id.img_video_customfields_file);
            TextView tvName = (TextView) holder.findView(R.id.tv_name_item_customfields_file);
            TextView tvSize = (TextView) holder.findView(R.id.tv_fileSize_item_customfields_file);
            TextView tvDelete = (TextView) holder.findView(R.id.tv_delete_item_customfields_file);
            // The video marker is reset on every bind, so only the .mp4 branch below shows it.
            ivVideo.setVisibility(View.GONE);

            // The extension checks are case-sensitive except for .mp4, so ".MP4" gets the video
            // preview while ".JPG" falls through to the generic file icon.
            if (file.getType().equals(".jpg") || file.getType().equals(".jpeg") || file.getType().equals(".png")) {
                // Image files load a resized thumbnail of the uploaded address through OssUtils,
                // with the placeholder shown while loading and on error.
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).setErrorRes(R.drawable.pictures_no)
                        .loadWithThumbnail(CustomFieldView.this.getContext(), Uri.parse(OssUtils.getInstance().getResizedImageUrl(file.getAddress(), 0.2)), ivImg, null);
            } else if (file.getType().equals(".word")) {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.word).loadWithThumbnail(CustomFieldView.this.getContext(), R.drawable.word, ivImg, null);
            } else if (file.getType().equals(".ppt")) {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.ppt).loadWithThumbnail(CustomFieldView.this.getContext(), R.drawable.ppt, ivImg, null);
            } else if (file.getType().equals(".pdf")) {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pdf).loadWithThumbnail(CustomFieldView.this.getContext(), R.drawable.pdf, ivImg, null);
            } else if (file.getType().equals(".xls")) {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.xls).loadWithThumbnail(CustomFieldView.this.getContext(), R.drawable.xls, ivImg, null);
            } else if (file.getType().equalsIgnoreCase(".mp4")) {
                ivVideo.setVisibility(View.VISIBLE);
                // Videos show a snapshot image built from the file address, with the video marker
                // overlaid.
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).loadWithThumbnail(CustomFieldView.this.getContext(), Uri.parse(OssUtils.getInstance().getVideoSnapshotUrl(file.getAddress())), ivImg, null);
            } else {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.icon_file).loadWithThumbnail(CustomFieldView.this.getContext(), R.drawable.icon_file, ivImg, null);
            }

            ivImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Images open a full-screen preview with a shared-element transition named
                    // "preview"; this needs the view's context to be an Activity because of the
                    // cast. Other files open by the file-name part of their address together with
                    // their display name.
                    if (file.getType().equals(".jpg") || file.getType().equals(".jpeg") || file.getType().equals(".png")) {
                        Intent intent = new Intent(CustomFieldView.this.getContext(), PreImageActivity.class);
                        intent.putExtra("url", file.getAddress());
                        CustomFieldView.this.getContext().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) CustomFieldView.this.getContext(), v, "preview").toBundle());
                    } else {
                        CommonUtils.openFileDetails(new File(file.getAddress()).getName(), "", file.getFileName());
                    }
                }
            });
            tvName.setText(file.getFileName());
            tvSize.setText(CommonUtils.formatFileSize(file.getFileSize()));
            // A size of 0 hides the size text rather than showing a zero size.
            tvSize.setVisibility(file.getFileSize() == 0 ? GONE : VISIBLE);
            tvDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this bean from the field's file list and then refreshes the adapter,
                    // so the field's list changes at once.
                    field.getFileBeans().remove(file);
                    notifyDataSetChanged();
                }
            });
            // The delete action is offered only while the field is editable.
            tvDelete.setVisibility(field.getIsEdit() ? VISIBLE : GONE);
        }
    }
}
