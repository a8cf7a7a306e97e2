/*
 * Shows one work-sheet receipt read-only: its custom fields, four priced item sections (sold
 * parts, service items, recycled parts, other fees), a discount and a computed total. onCreate
 * sets the layout, then initData reads the intent extras, creates the four backing lists, binds
 * views and adapters to those same list objects, and sends the details request. The request
 * callback runs on the main thread, builds the field rows in the order given by
 * receiptFieldsOrder, fills the shared lists in place and hides disabled sections. It then calls
 * refreshTotals, which reads the lists and the discount text. Editing opens the create screen with
 * request code 88, and a successful edit closes this screen with RESULT_OK.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetServer;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in fields that the request callback writes and refreshTotals reads, so totals
 * are only meaningful after a details response has been applied.
 */
public class WorkSheetReceiptDetailsActivity extends UcBaseActivity {
    private String workSheetId;
    /**
     * Discount mode taken from the response key "zkModel"; 2 makes the discount a percentage of
     * the total, and any other value makes it a fixed amount that is subtracted.
     */
    private int discountModel;
    /**
     * Empty string, never null, when the intent carries no receipt id or an empty one.
     */
    private String receiptId;
    /**
     * The four lists below are created once in initData and handed to the adapters, so the
     * callback must change their contents in place rather than assign new lists.
     */
    private List<SparePartStore> partList;
    private List<SparePartStore> recyclePartList;
    private List<SparePartStore> otherFeesList;
    private List<WorkSheetServer> serviceList;
    private SparePartAdapter partAdapter,recyclePartAdapter,otherCostAdapter;
    private ServiceItemAdapter serviceAdapter;
    private Button editButton;
    private TextView partTotalView, serviceTotalView, recycleTotalView, otherCostTotalView;
    private TextView discountView, totalMoneyView, discountNumIcon,percentDiscountIcon;
    private UserInfo userInfo;
    /**
     * Field ids in display order; a field from the response is shown only if its id appears here,
     * except estimatedFinishTime, which is appended when missing.
     */
    private ArrayList<String> receiptFieldsOrder;
    /**
     * Rows actually laid out in fieldContainer, rebuilt from scratch on each response.
     */
    private List<CustomFieldData> receiptFields;
    private LinearLayout fieldContainer, partContainer, serviceContainer, recycleContainer, otherCostContainer;
    private LinearLayout discountLayout;

    /**
     * Lists must exist before initViews because the adapters capture these exact list objects;
     * requestDetails runs last because its callback touches views and adapters set up in
     * initViews.
     */
    private void initData() {
        userInfo= ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        workSheetId= getIntent().getStringExtra("workSheetId");
        // A missing or empty extra both become "", so the request and the edit intent always get a
        // non-null receipt id.
        receiptId= TextUtils.isEmpty(getIntent().getStringExtra("receiptId"))? "": getIntent().getStringExtra("receiptId");
        receiptFieldsOrder= new ArrayList<>();
        // Copying into a fresh list means a missing extra gives an empty order, in which case only
        // estimatedFinishTime can reach the field area.
        if(getIntent().getStringArrayListExtra("receiptFieldsOrder")!= null){
            receiptFieldsOrder.addAll(getIntent().getStringArrayListExtra("receiptFieldsOrder"));
        }
        receiptFields= new ArrayList<>();
        partList= new ArrayList<>();
        recyclePartList= new ArrayList<>();
        serviceList= new ArrayList<>();
        otherFeesList= new ArrayList<>();

        initViews();
        requestDetails();
    }

    /**
     * 获取工单回执详情
     */
    private void requestDetails() {
        // The progress dialog is non-cancelable and is dismissed in both onItem and onFailure.
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        // The callback may arrive off the UI thread, which is why both branches wrap their work in
        // CommonUtils.runOnMainThread before touching views.
        WorkOrderApi.getInstance().querySheetReceipt(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), workSheetId, receiptId, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, final Map<String, Object> map) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // These flags are unboxed straight from the map, so the response has to
                        // carry each of these keys as a Boolean.
                        final boolean canEdit= (boolean) map.get("canEdit");
                        final boolean canSoldProduct= (boolean) map.get("receiptNeedSoldProduct");
                        final boolean canServiceItem= (boolean) map.get("receiptNeedServiceItem");
                        final boolean canRecycledProduct= (boolean) map.get("receiptNeedRecycledProduct");
                        final boolean canOtherFees= (boolean) map.get("receiptNeedOtherFees");
                        boolean canAdminBalance= (boolean) map.get("adminBalance");
                        String receiptInfoID= (String) map.get("receiptInfoID");
                        // Written to the field here because refreshTotals reads discountModel
                        // rather than a local.
                        discountModel= (int) map.get("zkModel");
                        String remark= (String) map.get("remark");
                        final String sign= (String) map.get("sign");
                        List atList= (List) map.get("atList");
                        Map<String, Object> fieldData= (Map<String, Object>) map.get("receiptFieldData");
                        List<CustomField> hzList= (List<CustomField>) map.get("hz_list");
                        Map<String, Object> fields= (Map<String, Object>) map.get("fields");
                        // These locals shadow the fields of the same name; their contents are
                        // copied into the adapter-backed lists further down.
                        List<SparePartStore> partList= (List<SparePartStore>) map.get("partList");
                        List<WorkSheetServer> serviceList= (List<WorkSheetServer>) map.get("serviceList");
                        List<SparePartStore> recyclePartList= (List<SparePartStore>) map.get("recyclePartList");
                        List<SparePartStore> otherFeesList= (List<SparePartStore>) map.get("otherFeesList");
                        String freeCost= (String) map.get("freeCost");

                        // Hidden prices are revealed only for a saved receipt (non-empty
                        // receiptInfoID) viewed with adminBalance; other fees are left alone
                        // because nothing checks their hide flag.
                        if(!TextUtils.isEmpty(receiptInfoID)){
                            if(canAdminBalance){//给隐藏的价格设置为可以显示
                                for(SparePartStore item: partList){
                                    item.setHidePrice(false);
                                }
                                for(SparePartStore item: recyclePartList){
                                    item.setHidePrice(false);
                                }
                                for(WorkSheetServer item: serviceList){
                                    item.setHidePrice(false);
                                }
                            }
                        }

                        // Collects every candidate row keyed by id; the later pass over
                        // receiptFieldsOrder picks and orders from it.
                        List<CustomFieldData> data = new ArrayList<>();
                        //内容
                        Map<String, Object> remarkMap= (Map<String, Object>) fieldData.get("remark");
                        // The remark row is visible only when receiptFieldData has a "remark"
                        // entry whose isShow is 1; a missing entry hides it.
                        data.add(CustomFieldFactory.newCompactTitleData(0, "remark", "remark", getResources().getString(R.string.Receipt_Content), remark, "", CommonUtils.getColor(R.color.normalGrey), remarkMap!= null && (int) remarkMap.get("isShow")== 1));
                        //附件
                        Map<String, Object> atListMap= (Map<String, Object>) fieldData.get("atList");
                        data.add(CustomFieldFactory.newAttachmentData(0, "atList", "atList", getResources().getString(R.string.Attachment), atList, CommonUtils.getColor(R.color.normalGrey1), atListMap!= null && (int) atListMap.get("isShow")== 1));
                        //签字
                        Map<String, Object> signMap= (Map<String, Object>) fieldData.get("sign");
                        // Without a signature URL a plain empty row is added; otherwise the row is
                        // a link whose whole text opens PreviewActivity with the URL.
                        if(TextUtils.isEmpty(sign)){
                            data.add(CustomFieldFactory.newCompactTitleData(0, "sign", "sign", getResources().getString(R.string.Signature), "", "", CommonUtils.getColor(R.color.normalBlue), signMap!= null && (int) signMap.get("isShow")== 1));
                        }else{
                            SpannableStringBuilder ssb= new SpannableStringBuilder(getResources().getString(R.string.Signature_File_Name));
                            // The span runs from 0 to the full length, so tapping anywhere in the
                            // text opens the preview.
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    Intent intentPre = new Intent(WorkSheetReceiptDetailsActivity.this, PreviewActivity.class);
                                    intentPre.putExtra("url", sign);
                                    intentPre.putExtra("mypic",1);
                                    startActivity(intentPre);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(CommonUtils.getColor(R.color.normalBlue));
                                }
                            }, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            data.add(CustomFieldFactory.newRichTextData(0, "sign", "sign", getResources().getString(R.string.Signature),
                                    ssb, signMap!= null && (Integer) signMap.get("isShow")== 1));
                        }

                        // The row is added if the flag is true or the key is present at all; a
                        // null, non-numeric or non-positive value shows an empty time, e.g. 0
                        // gives "".
                        if (Boolean.TRUE.equals(map.get("estimatedFinishTimePresent"))
                                || map.containsKey("estimatedFinishTime")) {
                            Object etRaw = map.get("estimatedFinishTime");
                            long etMs = etRaw instanceof Number ? ((Number) etRaw).longValue() : 0L;
                            String etStr = etMs > 0L
                                    ? CommonUtils.formatTime(etMs, "yyyy-MM-dd HH:mm")
                                    : "";
                            // Always marked visible, unlike the fixed rows above, which depend on
                            // isShow.
                            data.add(CustomFieldFactory.newCompactTitleData(0,
                                    "estimatedFinishTime", "estimatedFinishTime",
                                    getResources().getString(R.string.estimated_finish_time),
                                    etStr, "", CommonUtils.getColor(R.color.normalGrey), true));
                        }

                        //自定义字段回执数据
                        for(CustomField customField: hzList){
                            // Each field is reset first so a field the receipt has no value for
                            // shows empty; types 5 and 7 reset to an empty JSON array "[]" and
                            // every other type resets to "".
                            if(customField.getType()== 5 || customField.getType()== 7){
                                customField.setFieldValue(JSON.toJSONString(new ArrayList<>()));
                            }else{
                                customField.setFieldValue("");
                            }
                            if(fields.containsKey(customField.get_id())){
                                // Type 15 values are parsed as a JSON array of LogisiticsInfo and
                                // reduced to their courier numbers, joined with
                                // CommonUtils.joinWithComma; every other type uses the value's
                                // toString.
                                if(customField.getType()== 15){
                                    List<LogisiticsInfo> wlInfoList= JSON.parseArray(fields.get(customField.get_id()).toString(), LogisiticsInfo.class);
                                    List<String> wlList= new ArrayList<>();
                                    for(LogisiticsInfo info: wlInfoList){
                                        wlList.add(info.getCourierNum()+ "");
                                    }
                                    customField.setFieldValue(CommonUtils.joinWithComma(wlList));
                                }else{
                                    customField.setFieldValue(fields.get(customField.get_id()).toString());
                                }
                            }
                        }
                        // Each built field becomes a compact read-only row, except view types 9
                        // (attachments, keeping their own isShow) and 13, which is added
                        // unchanged.
                        for(CustomFieldData fieldData1 : CustomFieldFactory.buildAllFieldData(hzList, false)){
                            if(fieldData1.getViewType()== 7){
                                // Member display names are concatenated with a trailing comma that
                                // is then cut, e.g. members A and B give "A,B," then "A,B"; no
                                // members give "".
                                String values= "";
                                for(Member member: fieldData1.getMembers()){
                                    values+= member.getDisplayname()+ ",";
                                }
                                values= TextUtils.isEmpty(values)? "": values.substring(0, values.length()- 1);
                                data.add(CustomFieldFactory.newCompactTitleData(fieldData1.getType(), fieldData1.getFunctionType(), fieldData1.get_id(), fieldData1.getFieldName(),
                                        values, "", CommonUtils.getColor(R.color.normalGrey), true));
                            }else if(fieldData1.getViewType()== 9){
                                data.add(CustomFieldFactory.newAttachmentData(fieldData1.getType(), fieldData1.getFunctionType(), fieldData1.get_id(), fieldData1.getFieldName(),
                                        fieldData1.getUploadFileBeans(), CommonUtils.getColor(R.color.normalGrey1), fieldData1.getIsShow()));
                            }else if(fieldData1.getViewType()== 13){
                                data.add(fieldData1);
                            }else{
                                data.add(CustomFieldFactory.newCompactTitleData(fieldData1.getType(), fieldData1.getFunctionType(), fieldData1.get_id(), fieldData1.getFieldName(),
                                        fieldData1.getContent(), "", CommonUtils.getColor(R.color.normalGrey), true));
                            }
                        }

                        //把整理好的数据放到列表，并根据排序显示
                        receiptFields.clear();
                        // For each id, only the first matching row in data is taken (hence the
                        // break); ids with no matching row are skipped, and an id listed twice
                        // adds its row twice.
                        for(String id: receiptFieldsOrder){
                            for(CustomFieldData field: data){
                                if(field.get_id().equals(id)){
                                    // A view type 20 field expands into a title row, the field
                                    // itself, and, when it has a value, the template sub-fields
                                    // whose ids belong to the linkage source matching that value,
                                    // kept in template order.
                                    if(field.getViewType() == 20){
                                        receiptFields.add(CustomFieldFactory.newTitleData(0, "linkage", field.get_id(), field.getLinkageTitle(), true));
                                        receiptFields.add(field);
                                        if(!TextUtils.isEmpty(field.getFieldValue())){
                                            List<CustomFieldData> subDatas= field.getTemplate();
                                            for(LinkageSource source: field.getLinkageSources()){
                                                if(source.get_id().equals(field.getFieldValue())){
                                                    List<String> ids= source.getLinkageFieldIds();
                                                    List<CustomFieldData> list= new ArrayList<>();
                                                    for(CustomFieldData temp: subDatas){
                                                        if(ids.contains(temp.get_id())){
                                                            list.add(temp);
                                                        }
                                                    }
                                                    receiptFields.addAll(list);
                                                }
                                            }
                                        }
                                    }else {
                                        receiptFields.add(field);
                                    }
                                    break;
                                }
                            }
                        }
                        // 预计完成时间可能不在本地已有的 receiptFieldsOrder 中，若未加入则手动追加，确保显示
                        for (CustomFieldData field : data) {
                            if ("estimatedFinishTime".equals(field.get_id())) {
                                boolean notYet = true;
                                for (CustomFieldData r : receiptFields) {
                                    if ("estimatedFinishTime".equals(r.get_id())) {
                                        notYet = false;
                                        break;
                                    }
                                }
                                if (notYet) receiptFields.add(field);
                                break;
                            }
                        }
                        // 后台字段控制显隐：如后台未启用某区域，清空列表数据，避免总价计入隐藏区域的数据
                        if (!canSoldProduct) partList.clear();
                        if (!canServiceItem) serviceList.clear();
                        if (!canRecycledProduct) recyclePartList.clear();
                        if (!canOtherFees) otherFeesList.clear();
                        // With all four sections disabled the discount is shown as "0" instead of
                        // the server's freeCost.
                        String finalFreeCost = (!canSoldProduct && !canServiceItem
                                && !canRecycledProduct && !canOtherFees) ? "0" : freeCost;
                        // Clearing first keeps rows from piling up if this callback runs more than
                        // once.
                        fieldContainer.removeAllViews();
                        for(CustomFieldData fieldItem: receiptFields){
                            // Rows with isShow false stay in receiptFields but get no view.
                            if(fieldItem.getIsShow()){
                                if(fieldItem.getViewType() == 13){
                                    fieldItem.setTitleShowDivider(1);
                                    // View type 13 rows get 8dp on the left with a title divider;
                                    // all other rows are indented 25dp.
                                    fieldItem.setPadding(CommonUtils.dpToPx(WorkSheetReceiptDetailsActivity.this, 8), CommonUtils.dpToPx(WorkSheetReceiptDetailsActivity.this, 8), CommonUtils.dpToPx(WorkSheetReceiptDetailsActivity.this, 8), 0);
                                }else{
                                    fieldItem.setPadding(CommonUtils.dpToPx(WorkSheetReceiptDetailsActivity.this, 25), CommonUtils.dpToPx(WorkSheetReceiptDetailsActivity.this, 8), CommonUtils.dpToPx(WorkSheetReceiptDetailsActivity.this, 8), 0);
                                }
                                fieldContainer.addView(CustomFieldFactory.createFieldView(WorkSheetReceiptDetailsActivity.this, fieldItem, new CustomFieldAdapter()));
                            }
                        }
                        partContainer.setVisibility(canSoldProduct ? View.VISIBLE : View.GONE);
                        serviceContainer.setVisibility(canServiceItem ? View.VISIBLE : View.GONE);
                        recycleContainer.setVisibility(canRecycledProduct ? View.VISIBLE : View.GONE);
                        otherCostContainer.setVisibility(canOtherFees ? View.VISIBLE : View.GONE);
                        // Discount and total rows appear when at least one priced section is
                        // enabled.
                        discountLayout.setVisibility((canSoldProduct || canServiceItem
                                || canRecycledProduct || canOtherFees) ? View.VISIBLE : View.GONE);
                        totalMoneyView.setVisibility((canSoldProduct || canServiceItem
                                || canRecycledProduct || canOtherFees) ? View.VISIBLE : View.GONE);
                        // Contents are replaced rather than the lists reassigned, so the adapters,
                        // which hold these same objects, pick up the new items on
                        // notifyDataSetChanged.
                        WorkSheetReceiptDetailsActivity.this.partList.clear();
                        WorkSheetReceiptDetailsActivity.this.serviceList.clear();
                        WorkSheetReceiptDetailsActivity.this.recyclePartList.clear();
                        WorkSheetReceiptDetailsActivity.this.partList.addAll(partList);
                        WorkSheetReceiptDetailsActivity.this.serviceList.addAll(serviceList);
                        WorkSheetReceiptDetailsActivity.this.recyclePartList.addAll(recyclePartList);
                        WorkSheetReceiptDetailsActivity.this.otherFeesList.addAll(otherFeesList);
                        partAdapter.notifyDataSetChanged();
                        serviceAdapter.notifyDataSetChanged();
                        recyclePartAdapter.notifyDataSetChanged();
                        otherCostAdapter.notifyDataSetChanged();
                        // The edit button shows only when the server reports canEdit.
                        editButton.setVisibility(canEdit? View.VISIBLE: View.GONE);
                        
                        // Must be set before refreshTotals, which parses the discount back from
                        // this TextView.
                        discountView.setText(finalFreeCost);
                        // Mode 2 shows the percent marker; any other mode shows the amount marker.
                        if(WorkSheetReceiptDetailsActivity.this.discountModel == 2){
                            discountNumIcon.setVisibility(View.GONE);
                            percentDiscountIcon.setVisibility(View.VISIBLE);
                        }else{
                            discountNumIcon.setVisibility(View.VISIBLE);
                            percentDiscountIcon.setVisibility(View.GONE);
                        }
                        refreshTotals();
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showChoiceDialog(getResources().getString(R.string.Prompt), getResources().getString(R.string.Initialization_Failed), getResources().getString(R.string.Exit),  "", 1, new DialogHelper.ConfirmListener() {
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
     * Finds every view the callback writes to and attaches the four adapters; it must run after
     * setContentView and after the lists are created.
     */
    private void initViews() {
        WatermarkDrawable.applyWatermark((android.widget.LinearLayout) findViewById(R.id.ll_worksheet_receipt_detail));
        View publicTitle= findViewById(R.id.publicTitle);
        ((TextView) publicTitle.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.Receipt_Details));
        LinearLayout returnView = ((LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back));
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fieldContainer= ((LinearLayout) findViewById(R.id.ll_field_WorkSheetReceiptDetailsActivity));
        partContainer= ((android.widget.LinearLayout) findViewById(R.id.ll_paySparePart_WorkSheetReceiptDetailsActivity));
        partTotalView= ((TextView) findViewById(R.id.tv_total_paySparePart_WorkSheetReceiptDetailsActivity));
        serviceContainer= ((android.widget.LinearLayout) findViewById(R.id.ll_service_WorkSheetReceiptDetailsActivity));
        serviceTotalView= ((TextView) findViewById(R.id.tv_total_service_WorkSheetReceiptDetailsActivity));
        recycleContainer= ((android.widget.LinearLayout) findViewById(R.id.ll_recycleSparePart_WorkSheetReceiptDetailsActivity));
        recycleTotalView= ((TextView) findViewById(R.id.tv_total_recycleSparePart_WorkSheetReceiptDetailsActivity));
        otherCostContainer= ((android.widget.LinearLayout) findViewById(R.id.ll_otherCost_WorkSheetReceiptDetailsActivity));
        otherCostTotalView= ((TextView) findViewById(R.id.tv_total_otherCost_WorkSheetReceiptDetailsActivity));
        discountLayout= ((android.widget.LinearLayout) findViewById(R.id.ll_discount_WorkSheetReceiptDetailsActivity));
        discountNumIcon= ((TextView) findViewById(R.id.tv_icon_num_discount_WorkSheetReceiptDetailsActivity));
        discountView= ((TextView) findViewById(R.id.tv_discount_WorkSheetReceiptDetailsActivity));
        percentDiscountIcon= ((TextView) findViewById(R.id.tv_icon_percent_discount_WorkSheetReceiptDetailsActivity));
        totalMoneyView= ((TextView) findViewById(R.id.tv_totalMoney_WorkSheetReceiptDetailsActivity));
        editButton= ((Button) findViewById(R.id.bt_edit_WorkSheetReceiptDetailsActivity));

        // All four sections share one item layout, and other fees reuse SparePartAdapter because
        // they are also SparePartStore items.
        partAdapter= new SparePartAdapter(this, partList, R.layout.item_sparepart_opeart_detail);
        serviceAdapter= new ServiceItemAdapter(this, serviceList, R.layout.item_sparepart_opeart_detail);
        recyclePartAdapter= new SparePartAdapter(this, recyclePartList, R.layout.item_sparepart_opeart_detail);
        otherCostAdapter= new SparePartAdapter(this, otherFeesList, R.layout.item_sparepart_opeart_detail);

        ((MyListView) findViewById(R.id.mListView_paySparePart_WorkSheetReceiptDetailsActivity)).setAdapter(partAdapter);
        ((MyListView) findViewById(R.id.mListView_service_WorkSheetReceiptDetailsActivity)).setAdapter(serviceAdapter);
        ((MyListView) findViewById(R.id.mListView_recycleSparePart_WorkSheetReceiptDetailsActivity)).setAdapter(recyclePartAdapter);
        ((MyListView) findViewById(R.id.mListView_otherCost_WorkSheetReceiptDetailsActivity)).setAdapter(otherCostAdapter);

        //跳转其他费用详情
        ((MyListView) findViewById(R.id.mListView_otherCost_WorkSheetReceiptDetailsActivity)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(WorkSheetReceiptDetailsActivity.this, OtherCostActivity.class)
                        .putExtra("type", 2)
                        .putExtra("otherCost", JSON.toJSONString(otherFeesList.get(position)))
                );
            }
        });

        //编辑工单回执
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 88 is the one onActivityResult checks; the current field order is
                // passed along so the editor can use the same layout.
                startActivityForResult(new Intent(WorkSheetReceiptDetailsActivity.this, WorkSheetReceiptCreateActivity.class)
                        .putExtra("type", 1)
                        .putExtra("workSheetId", workSheetId)
                        .putExtra("receiptId", receiptId)
                        .putExtra("receiptFieldsOrder", receiptFieldsOrder),
                        88);
            }
        });
    }

    /**
     * Each subtotal is the sum of price times quantity. The total is parts minus recycled plus
     * services plus other fees, less the discount. Example with parts 100, services 50, recycled
     * 20, other 10 and discount 10: mode 2 gives 140 - (100+50+10)*10/100 = 124, and any other
     * mode gives 140 - 10 = 130. Recycled parts are left out of the percentage base.
     */
    private void refreshTotals() {
        double partTotal= 0, serviceTotal= 0, recycleTotal= 0, otherCostTotal= 0;
        boolean padPartPrice= false, padServicePrice= false, padRecyclePartPrice= false;
        for(SparePartStore partStore: partList){
            if(partStore.getHidePrice()){
                padPartPrice= true;
            }
            partTotal+= partStore.getPrice()* partStore.getNumber();
        }
        for(WorkSheetServer serviceStore: serviceList){
            if(serviceStore.getHidePrice()){
                padServicePrice= true;
            }
            // Service prices go through BigDecimal before becoming a double, unlike the
            // SparePartStore prices, which are multiplied directly.
            serviceTotal+= new BigDecimal(serviceStore.getPrice()).doubleValue()* serviceStore.getNumber();
        }
        for(SparePartStore recyclePartStore: recyclePartList){
            if(recyclePartStore.getHidePrice()){
                padRecyclePartPrice= true;
            }
            recycleTotal+= recyclePartStore.getPrice()* recyclePartStore.getNumber();
        }
        for(SparePartStore otherCostStore: otherFeesList){
            otherCostTotal+= otherCostStore.getPrice()* otherCostStore.getNumber();
        }
        //有隐藏的价格不显示小计
        if(padPartPrice){
            partTotalView.setText(getResources().getString(R.string.Subtotal_));
        }else{
            partTotalView.setText(getResources().getString(R.string.Subtotal_RMB)+ CommonUtils.formatTwoDecimals(partTotal));
        }
        if(padServicePrice){
            serviceTotalView.setText(getResources().getString(R.string.Subtotal_));
        }else{
            serviceTotalView.setText(getResources().getString(R.string.Subtotal_RMB)+ CommonUtils.formatTwoDecimals(serviceTotal));
        }
        if(padRecyclePartPrice){
            recycleTotalView.setText(getResources().getString(R.string.Subtotal_));
        }else{
            recycleTotalView.setText(getResources().getString(R.string.Subtotal_RMB)+ CommonUtils.formatTwoDecimals(recycleTotal));
        }
        // Other fees always show an amount because their hide flag is never checked here.
        otherCostTotalView.setText(getResources().getString(R.string.Subtotal_RMB)+ CommonUtils.formatTwoDecimals(otherCostTotal));
        // An empty discount counts as 0; any other text is parsed with Double.parseDouble.
        double dis= TextUtils.isEmpty(discountView.getText().toString())? 0: Double.parseDouble(discountView.getText().toString());
        //有隐藏的价格不显示工单总额
        if(padPartPrice || padServicePrice || padRecyclePartPrice){
            totalMoneyView.setText(getResources().getString(R.string.This_Total_));
        }else{
            if(discountModel == 2){
                totalMoneyView.setText(getResources().getString(R.string.This_Total_RMB)+ CommonUtils.formatTwoDecimals(partTotal- recycleTotal+ serviceTotal+ otherCostTotal- (partTotal+ serviceTotal+ otherCostTotal)* dis/ 100));
            }else{
                totalMoneyView.setText(getResources().getString(R.string.This_Total_RMB)+ CommonUtils.formatTwoDecimals(partTotal- recycleTotal+ serviceTotal+ otherCostTotal- dis));
            }
        }
    }

    /**
     * Binds a SparePartStore row as name, price (masked as "****" when hidden) and quantity
     * prefixed with "X", e.g. 3 becomes "X3".
     */
    private class SparePartAdapter extends ViewHolderAdapter<SparePartStore> {
        public SparePartAdapter(Context context, List<SparePartStore> list, int mLayoutId) {
            super(context, list, mLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SparePartStore item) {
            TextView nameView= (TextView) holder.findView(R.id.tv_title_item_sparePartOpeartDetailsDetails);
            TextView moneyView= (TextView) holder.findView(R.id.tv_price_item_sparePartOpeartDetails);
            TextView numView= (TextView) holder.findView(R.id.tv_num_item_sparePartOpeartDetails);
            nameView.setText(item.getPartName());
            if(item.getHidePrice()){
                moneyView.setText("****");
            }else{
                moneyView.setText(WorkSheetReceiptDetailsActivity.this.getResources().getString(R.string.RMB_Symbol)+ CommonUtils.formatTwoDecimals(item.getPrice()));
            }
            numView.setText("X"+ item.getNumber());
        }
    }

    /**
     * Same row layout and masking as SparePartAdapter, but the name comes from getName on
     * WorkSheetServer.
     */
    private class ServiceItemAdapter extends ViewHolderAdapter<WorkSheetServer> {
        public ServiceItemAdapter(Context context, List<WorkSheetServer> list, int mLayoutId) {
            super(context, list, mLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, WorkSheetServer item) {
            TextView nameView= (TextView) holder.findView(R.id.tv_title_item_sparePartOpeartDetailsDetails);
            TextView moneyView= (TextView) holder.findView(R.id.tv_price_item_sparePartOpeartDetails);
            TextView numView= (TextView) holder.findView(R.id.tv_num_item_sparePartOpeartDetails);
            nameView.setText(item.getName());
            if(item.getHidePrice()){
                moneyView.setText("****");
            }else{
                moneyView.setText(WorkSheetReceiptDetailsActivity.this.getResources().getString(R.string.RMB_Symbol)+ CommonUtils.formatTwoDecimals(item.getPrice()));
            }
            numView.setText("X"+ item.getNumber());
        }
    }

    /**
     * Only a successful return from the editor (code 88) matters; it forwards RESULT_OK to the
     * caller and closes this screen instead of reloading the details here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 88 && resultCode== RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The layout has to be set before initData, since initViews looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_receipt_details);
        initData();
    }
}
