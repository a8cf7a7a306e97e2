/*
 * Builds one row of an asset property form from a CustomFieldData record and keeps that record in
 * step with what the user picks or types. The constructor stores its arguments, copies the option
 * keys and calls bindField. bindField inflates a shared layout, shows one group of widgets chosen
 * by the record's _id, and wires their handlers. The handlers write values straight back into the
 * record (fieldValue, fieldTip or dateType, depending on the field). Choices that need another
 * screen go out through the PropertyCallback, or start an activity with the productId. The
 * editable flag and mode are read again each time a handler runs.
 */
package com.telbetia.android.holly.uc.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.ApprovalActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.property.listener.PropertyCallback;
import com.telbetia.android.holly.uc.view.LocationPopup;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A LinearLayout that hosts one inflated field row. It is built and bound in its constructor, and
 * bindField is private and called only from there.
 */
class PropertyFieldView extends LinearLayout {

    /**
     * The record this row shows and edits. Handlers change it in place, so the caller sees the
     * edits through the same object it passed in.
     */
    CustomFieldData fieldData;
    /**
     * Picks the option set for the source field: 1 gives two choices and 2 gives four. For status,
     * the picker opens only when the mode is 2.
     */
    int mode;
    /**
     * When false the row is read-only and each edit handler returns at once. The view buttons for
     * approve, workSheet, changeHistory and inventory have no such check, so they still work.
     */
    boolean editable;
    private String productId;
    /**
     * Maps option keys to display labels for the financialUnitId picker. It must not be null,
     * because the constructor iterates its entry set.
     */
    private Map<String, String> optionLabels;
    /**
     * Keys of optionLabels in the map's iteration order. A picker index becomes a key by indexing
     * this list, so it must stay in the same order as the label list built from it.
     */
    private List<String> keys = new ArrayList<>();

    /**
     * Receives the requests this row cannot handle itself: member and engineer selection, tag
     * filtering, and the onClear, onRefresh, onHide and onShow calls for contract, department,
     * category and map location.
     */
    private PropertyCallback listener;

    Context context;

    /**
     * Stores every argument before calling bindField, because the handlers bound there read these
     * fields. keys is filled before binding so the financialUnitId picker can map indexes back to
     * keys.
     */
    public PropertyFieldView(Context context, CustomFieldData fieldData, int mode, Map<String, String> optionLabels,
                             boolean editable, String productId, PropertyCallback listener) {
        super(context);
        this.context = context;
        this.fieldData = fieldData;
        this.optionLabels = optionLabels;
        this.mode = mode;
        this.editable = editable;
        this.productId = productId;
        this.listener = listener;
        // The list is newly created and already empty here. The loop copies each key in the map's
        // own iteration order.
        keys.clear();
        Iterator iter = optionLabels.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            keys.add((String) entry.getKey());
        }
        bindField();
    }

    /**
     * Inflates the row, applies the editable, required and visibility settings, then takes at most
     * one branch by fieldData.get_id(). An id that matches no branch leaves only the name and the
     * required marker. The text watchers are attached last, whatever the id.
     */
    private void bindField() {
        // Passing this as the root attaches the layout to this LinearLayout, and inflate then
        // returns the root. So v is this view, and lookups on v or this find the same children.
        View v = View.inflate(context, R.layout.product_field_view, this);

        final ImageView imgView = (ImageView) v.findViewById(R.id.img_must_view_property);// 必填
        TextView tvNameView = (TextView) v.findViewById(R.id.tv_name_view_property);// 名称
        TextView tvDescView = (TextView) v.findViewById(R.id.tv_desc_view_property);// 内容
        final EditText etDescTextView = (EditText) v.findViewById(R.id.et_desc_view_property);//输入框
        ImageView imgArrowView = (ImageView) v.findViewById(R.id.img_arrow_view_property);//下拉箭头

        LinearLayout ll_day_repair = (LinearLayout) v.findViewById(R.id.ll_day_repair);// 周期
        final TextView tvDateBegin = (TextView) v.findViewById(R.id.property_detail_date_begin);// 开始日期
        final TextView tvDateOver = (TextView) v.findViewById(R.id.property_detail_date_over);// 结束日期

        LinearLayout ll_asset_address = (LinearLayout) v.findViewById(R.id.ll_asset_address);//资产位置
        LinearLayout ll_detil_address = (LinearLayout) v.findViewById(R.id.ll_detil_address);//详细地址
        final LinearLayout ll_address_detil = (LinearLayout) v.findViewById(R.id.ll_address_detil);
        final EditText et_address_detil = (EditText) v.findViewById(R.id.et_address_detil);
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup_details);//地址
        final TextView tv_map_select = (TextView) v.findViewById(R.id.tv_map_select);//地址
        final RadioButton location1Button = (RadioButton) v.findViewById(R.id.radiobt_location1);//地址
        final RadioButton location2Button = (RadioButton) v.findViewById(R.id.radiobt_location2);//地址

        LinearLayout ll_info = (LinearLayout) v.findViewById(R.id.ll_info);
        final TagFlowLayout detail_info = (TagFlowLayout) v.findViewById(R.id.detail_info);//负责人
        final EditText property_remark = (EditText) v.findViewById(R.id.property_remark);//备注
        final TextView tv_desc_select = (TextView) findViewById(R.id.tv_desc_select_property);//其他
        final LinearLayout ll_memberselect = (LinearLayout) findViewById(R.id.ll_memberselect);

        // Setting clickable here is not enough on its own, because setOnClickListener marks a view
        // clickable again. That is why each edit handler below also checks editable before acting.
        if (!editable) {
            tvDescView.setClickable(false);
            etDescTextView.setFocusable(false);
            etDescTextView.setEnabled(false);
            tv_map_select.setClickable(false);
            tvDateBegin.setClickable(false);
            tvDateOver.setClickable(false);
            radioGroup.setClickable(false);
            et_address_detil.setFocusable(false);
            et_address_detil.setClickable(false);
        } else {
            tvDescView.setClickable(true);
            etDescTextView.setFocusable(true);
            etDescTextView.setEnabled(true);
            tv_map_select.setClickable(true);
            tvDateBegin.setClickable(true);
            tvDateOver.setClickable(true);
            radioGroup.setClickable(true);
            et_address_detil.setFocusable(true);
            et_address_detil.setClickable(true);
        }
        boolean isneed = fieldData.getIsNeed();
        if (isneed) {
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
        }
        // Only 0 and 1 change visibility; any other value keeps the layout's default. Because v is
        // this view, 0 hides the whole row.
        if (fieldData.getMustShowType() == 0) {
            v.setVisibility(View.GONE);
        } else if (fieldData.getMustShowType() == 1) {
            v.setVisibility(View.VISIBLE);
        }
        tvNameView.setText(fieldData.getFieldName());
        // The add button only forwards "assignee" to the listener. The chips are drawn from
        // fieldData's member list.
        if (fieldData.get_id().equals("assignee")) {
            ll_memberselect.setVisibility(VISIBLE);
            ll_info.setVisibility(VISIBLE);
            tv_desc_select.setText(getResources().getString(R.string.add));
            tv_desc_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    listener.onSelect("assignee");
                }
            });
            // When the record has no member list, an empty local list is used, so the chip area
            // starts empty.
            List<Member> memberlist;
            if (fieldData.getMembers() != null) {
                memberlist = fieldData.getMembers();
            } else {
                memberlist = new ArrayList<>();
            }
            // Final so the tag click handler can tell the adapter to redraw after a removal.
            final MemberTagAdapter tagAdapter = new MemberTagAdapter(memberlist);
            detail_info.setAdapter(tagAdapter);
            detail_info.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Tapping a tag removes that member from the displayed list, and also from
                    // fieldData's member list when that is a separate, non-empty list. The adapter
                    // is then told to redraw.
                    memberlist.remove(position);
                    if (fieldData.getMembers() != null && fieldData.getMembers() != memberlist
                            && fieldData.getMembers().size() > 0) {
                        fieldData.getMembers().remove(position);

                    }
                    tagAdapter.notifyDataChanged();
                    return true;
                }
            });
        } else if (fieldData.get_id().equals("arriveTimeHour")) {// 到场时效，填写小时数
            // Digits-only box, filled with the existing value or an empty string. Later typing is
            // stored by the watcher added at the end of this method.
            etDescTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
            etDescTextView.setVisibility(View.VISIBLE);
            etDescTextView.setHint(getResources().getString(R.string.please_fill_in_hours));
            etDescTextView.setText(fieldData.getFieldValue() != null ? fieldData.getFieldValue() : "");
        } else if (fieldData.get_id().equals("contractIds")) {// 合同
            tvDescView.setVisibility(VISIBLE);
            // For contracts, a tap only calls onClear. The label text comes from fieldTip.
            tvDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    listener.onClear();
                }
            });
            tvDescView.setText(fieldData.getFieldTip());
        } else if (fieldData.get_id().equals("department")) {// 责任部门
            // Shows fieldTip, or empty when it is null. Taps are forwarded to onRefresh.
            tvDescView.setText(fieldData.getFieldTip() != null ? fieldData.getFieldTip() : "");
            tvDescView.setVisibility(View.VISIBLE);
            tvDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    listener.onRefresh();
                }
            });
        } else if (fieldData.get_id().equals("equipmentCategoryId")) {// 设备分类
            // Shows fieldTip, and taps are forwarded to onHide.
            tvDescView.setText(fieldData.getFieldTip());
            tvDescView.setVisibility(View.VISIBLE);

            tvDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    listener.onHide();
                }
            });
        } else if (fieldData.get_id().equals("financialUnitId")) {
            // The label shows fieldTip, while the value stored on a pick is a key from
            // optionLabels.
            tvDescView.setVisibility(View.VISIBLE);
            tvDescView.setText(!TextUtils.isEmpty(fieldData.getFieldTip()) ? fieldData.getFieldTip() : "");
            tvDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    // Labels are rebuilt on each tap in keys order, so index i here and
                    // keys.get(i) describe the same option. Example: keys [a, b] with labels [A,
                    // B]; picking the second row shows B and stores b.
                    final List<String> options1Items = new ArrayList<>();
                    for (String key : keys) {
                        options1Items.add(optionLabels.get(key));
                    }
                    // A new picker is built on each tap. With cyclic scrolling off, the wheel
                    // stops at both ends of the list.
                    final OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            tvDescView.setText(options1Items.get(options1));
                            fieldData.setFieldValue(keys.get(options1));
                        }

                    })
                            .isCenterLabel(false)
                            .setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    // Only one level is set, so only options1 in the callback carries a selection.
                    pvOptions.setPicker(options1Items);
                    pvOptions.show();
                }
            });
        } else if (fieldData.get_id().equals("fixedServiceCycle")) {// 保养周期（天）
            // Digits-only box filled with fieldValue. Edits are stored by the watcher at the end.
            etDescTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
            etDescTextView.setText(fieldData.getFieldValue());
            etDescTextView.setVisibility(View.VISIBLE);
            etDescTextView.setHint(getResources().getString(R.string.maintenance_cycle_days_required));
        } else if (fieldData.get_id().equals("locationName")) {// 资产存放地
            // Shows the radio pair, the place picker line and the detail address box. For this id
            // the radio choice lives in fieldTip ("0" or "1"), the detail address in dateType, and
            // the second button's region JSON in fieldValue. The picker line starts from
            // tipTimeLimit.
            ll_asset_address.setVisibility(View.VISIBLE);
            ll_detil_address.setVisibility(View.VISIBLE);
            ll_address_detil.setVisibility(VISIBLE);
            // Switching buttons clears the shown place, since it was chosen the other way. This
            // listener is attached before the initial check below, so that check fires it too.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (!editable) {
                        return;
                    }
                    tv_map_select.setText("");
                }
            });
            // fieldTip must be non-null here. "0" checks the first button and "1" the second. Any
            // other value leaves both unchecked, and then a tap on the picker line does nothing.
            if (fieldData.getFieldTip().equals("0")) {
                radioGroup.check(R.id.radiobt_location1);
            } else if (fieldData.getFieldTip().equals("1")) {
                radioGroup.check(R.id.radiobt_location2);
            }
            // A dateType equal to the date pattern string counts as no detail address and shows
            // empty. Any other value is shown as the address.
            et_address_detil.setText(fieldData.getDateType().equals("yyyy-MM-dd") ? "" : fieldData.getDateType());
            // This must run after the initial check above, because in an editable row that check
            // fires the listener, which clears this text. A value of "0" counts as no place and
            // shows empty.
            tv_map_select.setText(!fieldData.getTipTimeLimit().equals("0") ? fieldData.getTipTimeLimit() : "");
            tv_map_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    // With the first button checked, picking is handed to the listener through
                    // onShow, and fieldTip records "0" at once.
                    if (location1Button.isChecked()) {
                        listener.onShow();
                        fieldData.setFieldTip("0");
                    }
                    // With the second button checked, a region popup opens. The record changes
                    // only when the popup reports a path.
                    if (location2Button.isChecked()) {
                        LocationPopup areapopup = new LocationPopup(context, new LocationPopup.PathSelectListener() {
                            @Override
                            public void onPathChanged(List<LinkageSource> list) {
                                String provinceId = "";
                                String cityId = "";
                                String districtId = "";
                                String provinceName = "";
                                String cityName = "";
                                String districtName = "";
                                String address = "";
                                // A two-level path is read as province then district, with city
                                // left empty. Example: path [P, D] gives address "P/D", with
                                // cityCode and city set to empty strings.
                                if (list.size() == 2) {
                                    LinkageSource province = list.get(0);
                                    LinkageSource district = list.get(1);
                                    provinceId = province.get_id();
                                    provinceName = province.getName();
                                    districtId = district.get_id();
                                    districtName = district.getName();
                                    address = provinceName + "/" + districtName;
                                } else if (list.size() == 3) {
                                    LinkageSource province = list.get(0);
                                    LinkageSource city = list.get(1);
                                    LinkageSource district = list.get(2);
                                    provinceId = province.get_id();
                                    provinceName = province.getName();
                                    cityId = city.get_id();
                                    cityName = city.getName();
                                    districtId = district.get_id();
                                    districtName = district.getName();
                                    address = provinceName + "/" + cityName + "/" + districtName;
                                }
                                // All six keys are put in every case, with empty strings for
                                // levels the path did not give.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("provinceCode", provinceId);
                                map.put("province", provinceName);
                                map.put("cityCode", cityId);
                                map.put("city", cityName);
                                map.put("areaCode", districtId);
                                map.put("area", districtName);
                                // The JSON text replaces fieldValue, and fieldTip becomes "1" to
                                // match the second button. A row built later from this record
                                // therefore checks that button again.
                                String value = JSON.toJSONString(map);
                                fieldData.setFieldValue(value);
                                fieldData.setFieldTip("1");
                                tv_map_select.setText(address);
                            }
                        });
                        // The popup is anchored to the window's decor view, so context must be an
                        // Activity; any other Context fails this cast.
                        areapopup.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            });
        } else if (fieldData.get_id().equals("originalValue")) {
            // Digits-only box; a null value shows as empty.
            etDescTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
            etDescTextView.setText(fieldData.getFieldValue() != null ? fieldData.getFieldValue() : "");
            etDescTextView.setVisibility(View.VISIBLE);
            etDescTextView.setHint(getResources().getString(R.string.enter_original_value));
        } else if (fieldData.get_id().equals("productModel")) {
            // Like productName, productNo and seriNo below, this is a free-text box with null
            // shown as empty. The watcher at the end stores trimmed edits in fieldValue.
            etDescTextView.setText(fieldData.getFieldValue() != null ? fieldData.getFieldValue() : "");
            etDescTextView.setVisibility(View.VISIBLE);
            etDescTextView.setHint(getResources().getString(R.string.enter_model));
        } else if (fieldData.get_id().equals("productName")) {
            etDescTextView.setText(fieldData.getFieldValue() != null ? fieldData.getFieldValue() : "");
            etDescTextView.setVisibility(View.VISIBLE);
            etDescTextView.setHint(getResources().getString(R.string.enter_asset_name));
        } else if (fieldData.get_id().equals("productNo")) {
            etDescTextView.setText(fieldData.getFieldValue() != null ? fieldData.getFieldValue() : "");
            etDescTextView.setVisibility(View.VISIBLE);
            etDescTextView.setHint(getResources().getString(R.string.please_fill_in));
        } else if (fieldData.get_id().equals("remark")) {
            // Remark uses its own box, and its watcher at the end also writes fieldValue.
            property_remark.setText(fieldData.getFieldValue() != null ? fieldData.getFieldValue() : "");
            property_remark.setVisibility(VISIBLE);
        } else if (fieldData.get_id().equals("seriNo")) {
            etDescTextView.setText(fieldData.getFieldValue() != null ? fieldData.getFieldValue() : "");
            etDescTextView.setVisibility(View.VISIBLE);
            etDescTextView.setHint(getResources().getString(R.string.please_fill_in));
        } else if (fieldData.get_id().equals("serviceEngineer")) {// 服务工程师
            // The select_1 hint set here is what makes the arrow appear after the branches. The
            // shown name comes from fieldTip, and the choice itself is made through the listener.
            tvDescView.setText(fieldData.getFieldTip() != null ? fieldData.getFieldTip() : "");
            tvDescView.setVisibility(View.VISIBLE);
            tvDescView.setHint(getResources().getString(R.string.select_1));
            tvDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    listener.onSelect("serviceEngineer");
                }
            });
        } else if (fieldData.get_id().equals("quotServiceEngineer")) {// 责任维修人
            tvDescView.setText(fieldData.getFieldTip() != null ? fieldData.getFieldTip() : "");
            tvDescView.setVisibility(View.VISIBLE);
            // Same pattern as serviceEngineer under its own id, so this row also gets the arrow.
            tvDescView.setHint(getResources().getString(R.string.select_1));
            tvDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    listener.onSelect("quotServiceEngineer");
                }
            });
        } else if (fieldData.get_id().equals("serviceTime")) {// 保修有效期
            // The start date is kept in fieldValue and the end date in fieldTip, both as
            // yyyy-MM-dd text.
            ll_day_repair.setVisibility(View.VISIBLE);
            tvDateBegin.setText(fieldData.getFieldValue() != null ? fieldData.getFieldValue() : "");
            tvDateBegin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    // Only the year, month and day wheels are shown. The picker opens on today
                    // rather than on the current value.
                    TimePickerView pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, new OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String formatDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            // The shown end date is the bound. If one is set and the chosen start
                            // is strictly later, a toast shows and nothing is stored. Both sides
                            // are parsed with the same pattern, so a same-day pick compares equal
                            // and passes.
                            CharSequence text = tvDateOver.getText();
                            if (!TextUtils.isEmpty(text)) {
                                // 开始时间不能晚于结束时间
                                if (CommonUtils.parseDate(formatDate, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(
                                        text.toString(), "yyyy-MM-dd").getTime()) {
                                    CommonUtils.showShortToast(context.getResources()
                                            .getString(R.string.invalid_time_range));
                                    return;
                                }
                            }
                            // The text and the record change together, and only after the check
                            // passes.
                            tvDateBegin.setText(formatDate);
                            fieldData.setFieldValue(formatDate);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setLabel(getResources().getString(R.string.year), getResources()
                            .getString(R.string.month), getResources().getString(R.string.day), "", "", "").isCenterLabel(false).isCyclic(false).build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                }
            });
            // The end date is shown from fieldTip, or empty when it is null.
            tvDateOver.setText(fieldData.getFieldTip() != null ? fieldData.getFieldTip() : "");
            tvDateOver.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    TimePickerView pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String formatDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            CharSequence text = tvDateBegin.getText();
                            // Mirrors the start check: an end strictly earlier than the shown
                            // start is refused with the same toast, and nothing is stored.
                            if (!TextUtils.isEmpty(text)) {
                                // 开始时间不能晚于结束时间
                                if (CommonUtils.parseDate(formatDate, "yyyy-MM-dd").getTime() < CommonUtils.parseDate(
                                        text.toString(), "yyyy-MM-dd").getTime()) {
                                    CommonUtils.showShortToast(context.getResources()
                                            .getString(R.string.invalid_time_range));
                                    return;
                                }
                            }
                            // The end date goes into fieldTip, not fieldValue.
                            tvDateOver.setText(formatDate);
                            fieldData.setFieldTip(formatDate);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setLabel(getResources().getString(R.string.year), getResources()
                            .getString(R.string.month), getResources().getString(R.string.day), "", "", "").isCenterLabel(false).isCyclic(false).build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                }
            });
        } else if (fieldData.get_id().equals("source")) {// 来源
            // An empty value parses as 0 and shows no label; a non-numeric value makes parseInt
            // throw. Codes 1 and 2 come from mode 1 and codes 3 to 6 from mode 2, but any code
            // from 1 to 6 is shown whatever the mode.
            int fieldValue = Integer.parseInt(!TextUtils.isEmpty(fieldData.getFieldValue())
                    ? fieldData.getFieldValue() : "0");
            if (fieldValue == 1) {
                tvDescView.setText(getResources().getString(R.string.purchased_from_us));
            } else if (fieldValue == 2) {
                tvDescView.setText(getResources().getString(R.string.not_purchased_from_us));
            } else if (fieldValue == 3) {
                tvDescView.setText(getResources().getString(R.string.purchase_source));
            } else if (fieldValue == 4) {
                tvDescView.setText(getResources().getString(R.string.donation_source));
            } else if (fieldValue == 5) {
                tvDescView.setText(getResources().getString(R.string.self_built_source));
            } else if (fieldValue == 6) {
                tvDescView.setText(getResources().getString(R.string.other_source));
            } else {
                tvDescView.setText("");
            }
            tvDescView.setVisibility(View.VISIBLE);
            tvDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    // Mode 1 offers two labels and mode 2 offers four. Any other mode leaves the
                    // list empty.
                    final List<String> list = new ArrayList<>();
                    if (mode == 1) {
                        list.add(getResources().getString(
                                R.string.purchased_from_us));
                        list.add(getResources().getString(
                                R.string.not_purchased_from_us));
                    } else if (mode == 2) {
                        list.add(getResources().getString(
                                R.string.purchase_source));
                        list.add(getResources().getString(
                                R.string.donation_source));
                        list.add(getResources().getString(
                                R.string.self_built_source));
                        list.add(getResources().getString(
                                R.string.other_source));
                    }
                    OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置

                            if (mode == 1) {
                                // In mode 1 the stored code is the row index plus one: row 0 gives
                                // "1" and row 1 gives "2".
                                if (options1 == 0) {
                                    fieldData.setFieldValue("1");
                                    tvDescView.setText(getResources().getString(
                                            R.string.purchased_from_us));
                                } else if (options1 == 1) {
                                    fieldData.setFieldValue("2");
                                    tvDescView.setText(getResources().getString(
                                            R.string.not_purchased_from_us));
                                }
                            } else if (mode == 2) {
                                // In mode 2 the stored code is the row index plus three. Example:
                                // row 2 gives "5" and shows the self_built_source label.
                                if (options1 == 0) {
                                    fieldData.setFieldValue("3");
                                    tvDescView.setText(getResources().getString(
                                            R.string.purchase_source));
                                } else if (options1 == 1) {
                                    fieldData.setFieldValue("4");
                                    tvDescView.setText(getResources().getString(
                                            R.string.donation_source));
                                } else if (options1 == 2) {
                                    fieldData.setFieldValue("5");
                                    tvDescView.setText(getResources().getString(
                                            R.string.self_built_source));
                                } else if (options1 == 3) {
                                    fieldData.setFieldValue("6");
                                    tvDescView.setText(getResources().getString(
                                            R.string.other_source));
                                }
                            }
                        }
                    })
                            .isCenterLabel(false)
                            .setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    pvOptions.setPicker(list);
                    pvOptions.show();
                }
            });
        } else if (fieldData.get_id().equals("startDateTime")) {// 验收日期
            // Shows fieldValue and replaces it with the picked yyyy-MM-dd date, with no range
            // check.
            tvDescView.setText(fieldData.getFieldValue());
            tvDescView.setVisibility(View.VISIBLE);
            tvDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    TimePickerView pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String formatDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            tvDescView.setText(formatDate);
                            fieldData.setFieldValue(formatDate);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setLabel(getResources().getString(R.string.year), getResources()
                            .getString(R.string.month), getResources().getString(R.string.day), "", "", "").isCenterLabel(false).isCyclic(false).build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                }
            });
        } else if (fieldData.get_id().equals("status")) {// 资产状态
            // Codes 1 to 6 map to the six status labels. Empty parses as 0, and 0 or any other
            // code shows nothing.
            int fieldValue = Integer.parseInt(!TextUtils.isEmpty(fieldData.getFieldValue())
                    ? fieldData.getFieldValue() : "0");
            String status = "";
            if (fieldValue == 1) {
                status = getResources().getString(R.string.idle_status);
            } else if (fieldValue == 2) {
                status = getResources().getString(R.string.in_use_status);
            } else if (fieldValue == 3) {
                status = getResources().getString(R.string.borrowed_status);
            } else if (fieldValue == 4) {
                status = getResources().getString(R.string.under_repair_status);
            } else if (fieldValue == 5) {
                status = getResources().getString(R.string.pending_disposal_status);
            } else if (fieldValue == 6) {
                status = getResources().getString(R.string.disposed_status);
            }
            tvDescView.setText(status);
            tvDescView.setVisibility(View.VISIBLE);
            tvDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    // The list order follows the codes, so a row index turns back into a code by
                    // adding one.
                    final List<String> list = new ArrayList<>();
                    list.add(getResources().getString(
                            R.string.idle_status));
                    list.add(getResources().getString(R.string.in_use_status));
                    list.add(getResources().getString(R.string.borrowed_status));
                    list.add(getResources().getString(R.string.under_repair_status));
                    list.add(getResources().getString(R.string.pending_disposal_status));
                    list.add(getResources().getString(R.string.disposed_status));

                    // Only mode 2 opens the picker. In any other mode a tap builds the list and
                    // does nothing more.
                    if (mode == 2) {
                        OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                tvDescView.setText(list.get(options1));
                                // Example: picking the third row (index 2) shows the borrowed
                                // label and stores "3".
                                fieldData.setFieldValue((options1 + 1) + "");
                            }
                        })
                                .isCenterLabel(false)
                                .setCyclic(false, false, false)
                                .setSubmitText(getResources().getString(R.string.ok_))
                                .setCancelText(getResources().getString(R.string.cancel))
                                .build();
                        pvOptions.setPicker(list);
                        pvOptions.show();
                    }
                }
            });
        } else if (fieldData.get_id().equals("tagId")) {// 资产标签
            // Chips come from fieldValueList. The select button passes the current fieldValue, or
            // empty when it is null, to onFilter.
            ll_memberselect.setVisibility(VISIBLE);
            tv_desc_select.setText(getResources().getString(R.string.select_1));
            ll_info.setVisibility(VISIBLE);
            tv_desc_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editable) {
                        return;
                    }
                    listener.onFilter(fieldData.getFieldValue() != null ? fieldData.getFieldValue() : "");
                }
            });
            List<String> fieldList;
            // A null list is replaced by an empty local one, so the chip area starts empty.
            if (fieldData.getFieldValueList() != null) {
                fieldList = fieldData.getFieldValueList();
            } else {
                fieldList = new ArrayList<>();
            }
            final FieldValueTagAdapter tagAdapter = new FieldValueTagAdapter(fieldList);
            detail_info.setAdapter(tagAdapter);
            detail_info.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Removing any chip clears fieldValue entirely, not just the removed entry.
                    fieldList.remove(position);
                    fieldData.setFieldValue("");
                    tagAdapter.notifyDataChanged();
                    return true;
                }
            });
        } else if (fieldData.get_id().equals("approve") || fieldData.get_id().equals("workSheet")
                || fieldData.get_id().equals("changeHistory") || fieldData.get_id().equals("inventory")) {
            // These four ids show only a view button. It has no editable check, so it also works
            // in read-only rows.
            ll_memberselect.setVisibility(VISIBLE);
            tv_desc_select.setText(getResources().getString(R.string.view));
            tv_desc_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // approve, workSheet and changeHistory open ApprovalActivity with type 0, 1
                    // and 2. inventory opens ProductInventoryListActivity instead. Each passes
                    // productId.
                    if (fieldData.get_id().equals("approve")) {
                        Intent intent = new Intent(context, ApprovalActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("productId", productId);
                        context.startActivity(intent);

                    } else if (fieldData.get_id().equals("workSheet")) {
                        Intent intent = new Intent(context, ApprovalActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("productId", productId);
                        context.startActivity(intent);
                    } else if (fieldData.get_id().equals("changeHistory")) {
                        context.startActivity(new Intent(context,
                                ApprovalActivity.class).putExtra("type", 2).putExtra(
                                "productId", productId));
                    } else if (fieldData.get_id().equals("inventory")) {
                        context.startActivity(new Intent(context,
                                ProductInventoryListActivity.class).putExtra(
                                "productId", productId));
                    }
                }
            });
        }
        // The arrow appears when the desc text is visible with the select_1 hint, which
        // serviceEngineer and quotServiceEngineer set above.
        if (tvDescView.getVisibility() == View.VISIBLE && tvDescView.getHint().equals(getResources()
                .getString(R.string.select_1))) {
            imgArrowView.setVisibility(VISIBLE);
        }
        //输入框内容实时监听
        etDescTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watchers are attached after all initial text is set, so filling the boxes
                // above does not write back. From here each edit stores the trimmed text in
                // fieldValue. This watcher is attached for every id, even when the box stays
                // hidden.
                fieldData.setFieldValue(s.toString().trim());
            }
        });
        property_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remark edits also replace fieldValue with the trimmed text.
                fieldData.setFieldValue(s.toString().trim());
            }
        });
        // The detail address box writes to dateType, the same field read at setup, so the shown
        // address and the record stay matched.
        et_address_detil.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fieldData.setDateType(s.toString().trim());
            }
        });

    }

    /**
     * Draws each Member as a chip showing getDisplayname(). The tag click handler in bindField
     * removes from the same list object it passes here, then calls notifyDataChanged.
     */
    private class MemberTagAdapter extends TagAdapter<Member> {
        public MemberTagAdapter(List<Member> datas) {
            super(datas);
        }

        /**
         * Inflates a new item on each call without attaching it, so the flow layout adds it
         * itself.
         */
        @Override
        public View getView(FlowLayout parent, int position, Member member) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_tv_delete_margin5,
                    parent, false);
            TextView tv_title_item_tv_delete = (TextView) itemView.findViewById(R.id.tv_title_item_tv_delete);
            tv_title_item_tv_delete.setText(member.getDisplayname());
            return itemView;
        }
    }

    /**
     * Uses the same chip layout as MemberTagAdapter, but for plain strings such as the tagId
     * values.
     */
    private class FieldValueTagAdapter extends TagAdapter<String> {
        public FieldValueTagAdapter(List<String> datas) {
            super(datas);
        }

        /**
         * The parameter named member is the string itself, shown as is.
         */
        @Override
        public View getView(FlowLayout parent, int position, String member) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_tv_delete_margin5,
                    parent, false);
            TextView tv_title_item_tv_delete = (TextView) itemView.findViewById(R.id.tv_title_item_tv_delete);
            tv_title_item_tv_delete.setText(member);
            return itemView;
        }
    }
}
