/*
 * Shows the receipts of one work sheet as a list of collapsible cards, each with its field rows
 * and cost sections. initData reads the work sheet id from the launching Intent, sets up the title
 * bar and list, and then loadReceipts asks WorkOrderApi for the receipts, field definitions, field
 * order and show settings. In the success callback, field definitions are reset to blank values
 * and buildReceiptRows turns every receipt into an ordered list of CustomFieldData rows plus
 * formatted cost strings. Only after that does the main thread swap the data into receiptList and
 * refresh the adapter. Editing a receipt opens WorkSheetReceiptCreateActivity with request code
 * 88, and a successful result reloads the list and sets resultChanged, so going back returns
 * RESULT_OK.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.QrCodePopupWindow;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetReceipt;
import com.telbetia.android.resource.WorkSheetServer;
import com.telbetia.android.utils.CommonUtils;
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
 * Holds the shared load state in fields that both the server callback and the adapters read, so a
 * reload replaces everything at once.
 */
public class WorkSheetReceiptInfoListActivity extends UcBaseActivity
{
    /**
     * Logged-in user whose account, id and session id go with every receipt query. It is read from
     * the application object in initData.
     */
    private UserInfo currentUser;
    /**
     * Work sheet id from the "workSheetId" Intent extra. It is passed to the query and to the edit
     * screen.
     */
    private String workSheetId;
    /**
     * Bottom label for the overall total. It is filled from receiptTotal after each successful
     * load.
     */
    private TextView totalView;
    /**
     * Title-bar action that opens the QR code popup. It is hidden whenever sheetInfoUrl is empty.
     */
    private TextView modifyView;
    private ReceiptListAdapter receiptAdapter;
    /**
     * Backing list of ReceiptListAdapter. It is cleared and refilled only inside the main-thread
     * runnable, after every receipt in the new data has been built.
     */
    private List<WorkSheetReceipt> receiptList;
    /**
     * Server-supplied order of field ids. buildReceiptRows copies it for each receipt before
     * inserting extra ids, and the edit screen gets it as "receiptFieldsOrder". Each load replaces
     * its contents.
     */
    private ArrayList<String> fieldOrder;
    /**
     * Overall total sent by the server. A value containing "*" is shown as it is; any other value
     * must parse with Double.parseDouble.
     */
    private String receiptTotal = "";
    /**
     * Set only in onActivityResult after a successful edit, and read in onBackPressed.
     */
    private boolean resultChanged; // 详情是否做了改变的标记，改变了回传
    /**
     * Whether each card shows its edit action. Every load overwrites it from "canEdit".
     */
    private boolean canEdit = false;
    /**
     * External link shown as a QR code. When it is empty the title action is hidden.
     */
    private String sheetInfoUrl = "";


    /**
     * 构造回执列表数据
     * 
     * @param data
     * @param show
     * @param fieldList
     */
    private void buildReceiptRows(List<WorkSheetReceipt> data, Map<String, Map<String, String>> show,
            List<CustomField> fieldList)
    {
        // Mutates each receipt in place instead of returning anything. It builds the fixed rows
        // (remark, attachments, signature, optional estimated finish time) and the custom field
        // rows, sorts them by the receipt's own copy of fieldOrder, stores them in the receipt's
        // custom field list, and then sets its cost strings.
        List<CustomFieldData> customFieldDataList;// 自定义字段控件数据
        List<CustomFieldData> linkageList;// 联动字段数据
        // Receipts are handled independently. Only the show map, fieldList and fieldOrder are
        // shared, and none of them is changed here.
        for (WorkSheetReceipt receipt : data)
        {
            customFieldDataList = new ArrayList<CustomFieldData>();

            // A fresh copy per receipt, so ids inserted for one receipt (estimatedFinishTime,
            // linkage titles and children) reach neither fieldOrder nor the next receipt.
            List<String> fieldOrderNew = new ArrayList<String>();
            fieldOrderNew.addAll(fieldOrder);

            // Show maps are keyed by fixed field id and may hold "fieldName" and "isShow". A
            // missing map, or any isShow other than "1", hides the row. The remark label falls
            // back to a string resource when "fieldName" is absent.
            Map<String, String> remarkShow = show.get("remark");
            Map<String, String> atListShow = show.get("atList");
            Map<String, String> signShow = show.get("sign");
            //备注
            customFieldDataList.add(CustomFieldFactory.newCompactTitleData(0, "remark", "remark",
                    remarkShow != null && remarkShow.containsKey("fieldName") ? remarkShow.get("fieldName") : getResources().getString(R.string.Receipt_Content), receipt.getRemark(), "",
                    CommonUtils.getColor(R.color.normalGrey), remarkShow != null && "1".equals(remarkShow.get("isShow"))));

            //附件
            customFieldDataList.add(CustomFieldFactory.newAttachmentData(0, "atList", "atList", getResources().getString(R.string.Attachment),
                    receipt.getAtList(), CommonUtils.getColor(R.color.normalGrey1),
                    atListShow != null && "1".equals(atListShow.get("isShow"))));

            //签名
            if (TextUtils.isEmpty(receipt.getSign()))
            {
                //无签名
                customFieldDataList.add(CustomFieldFactory.newCompactTitleData(0, "sign", "sign", getResources().getString(R.string.Signature), "", "",
                        CommonUtils.getColor(R.color.normalBlue),signShow != null && "1".equals(signShow.get("isShow"))));
            }
            else
            {
                // With a signature present, the label itself becomes a link to the image. The span
                // covers the whole label text.
                SpannableStringBuilder sspanbuilder = new SpannableStringBuilder(getResources().getString(R.string.Signature_File_Name));
                sspanbuilder.setSpan(new ClickableSpan()
                {
                    @Override
                    public void onClick(@NonNull View widget)
                    {
                        // receipt is the loop variable of the enhanced for, so each span opens its
                        // own receipt's signature. "mypic" is passed as 1.
                        Intent intents = new Intent(WorkSheetReceiptInfoListActivity.this, PreviewActivity.class);
                        intents.putExtra("url", receipt.getSign());
                        intents.putExtra("mypic", 1);
                        startActivity(intents);
                    }


                    @Override
                    public void updateDrawState(TextPaint ds)
                    {
                        // Only the colour is set. Because the base implementation is not called,
                        // the default link underline is not applied.
                        ds.setColor(CommonUtils.getColor(R.color.normalBlue));
                    }
                }, 0, sspanbuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // A rich text row keeps the span, so the label stays clickable. Visibility still
                // follows the "sign" show setting.
                customFieldDataList.add(CustomFieldFactory.newRichTextData(0, "sign", "sign", getResources().getString(R.string.Signature), sspanbuilder,
                        signShow != null && "1".equals(signShow.get("isShow"))));
            }

            //期望完成时间
            Long estimatedFinishTime = receipt.getEstimatedFinishTime();
            // A null time adds no row. Zero or a negative value adds a row with empty text. The
            // row is shown whatever the show map says.
            if (estimatedFinishTime != null)
            {
                String timeStr = "";
                if (estimatedFinishTime.longValue() > 0)
                {
                    timeStr = CommonUtils.formatTime(estimatedFinishTime.longValue(), "yyyy-MM-dd HH:mm");
                }
                customFieldDataList.add(CustomFieldFactory.newCompactTitleData(0, "estimatedFinishTime", "estimatedFinishTime", //期望完成时间
                        getResources().getString(R.string.estimated_finish_time), timeStr, "",
                        CommonUtils.getColor(R.color.normalGrey), true));
                // Places the time right after "sign". Example: [remark, sign, atList] becomes
                // [remark, sign, estimatedFinishTime, atList]. Without "sign", the id goes at the
                // end.
                int index = fieldOrderNew.indexOf("sign");
                if (index>=0)
                {
                    fieldOrderNew.add(index+1,"estimatedFinishTime");
                }
                else
                {
                    fieldOrderNew.add("estimatedFinishTime");
                }

            }

            //自定义字段
            List<CustomField> fieldListNew = JSON.parseArray(JSON.toJSONString(fieldList), CustomField.class);//复制后操作

            // fieldListNew is a JSON round-trip copy of fieldList. Values set here for one receipt
            // therefore never carry over to the next receipt through the shared definitions.
            CustomFieldData data1;
            List<Member> members;
            String content;
            // Fills values from the receipt's fields map keyed by field id. Fields the receipt
            // lacks keep the blank values loadReceipts set.
            for (CustomField field : fieldListNew)
            {
                if (receipt.getFields().containsKey(field.get_id())){
                    field.setFieldValue(receipt.getFields().get(field.get_id()).toString());
                    // Type 14 fields carry child linkage fields, whose values sit in the same flat
                    // fields map under their own ids.
                    if(field.getType() == 14){
                        for(CustomField linkageField : field.getLinkageFields()){
                            if (receipt.getFields().containsKey(linkageField.get_id())){
                                linkageField.setFieldValue(receipt.getFields().get(linkageField.get_id()).toString());
                            }
                        }
                    }else if(field.getType() == 15){
                        // A type 15 value is parsed as a LogisiticsInfo list and serialised again,
                        // so the field holds that class's JSON form.
                        List<LogisiticsInfo> logisiticsInfos = JSON.parseArray(receipt.getFields().get(field.get_id()).toString(),LogisiticsInfo.class);
                        field.setFieldValue(JSON.toJSONString(logisiticsInfos));
                    }
                }

            }
            // Converts the filled definitions into display data. Each item is then mapped by view
            // type into a row for this receipt.
            List<CustomFieldData> receiptAllFieldDatas = CustomFieldFactory.buildAllFieldData(fieldListNew, false);
            for (CustomFieldData customFieldData : receiptAllFieldDatas)
            {
                // Joins member display names with commas. Example: members x and y give "x,y". An
                // empty list gives "".
                if (customFieldData.getViewType() == 7) //人员字段
                {
                    members = customFieldData.getMembers();
                    content = "";
                    for (Member member : members)
                    {
                        content += member.getDisplayname() + ",";
                    }
                    // With at least one member the content ends in ",", so the last character is
                    // cut off. With no members there is nothing to trim.
                    if (TextUtils.isEmpty(content))
                    {
                        content = "";
                    }
                    else
                    {
                        content = content.substring(0, content.length() - 1);
                    }
                    customFieldDataList.add(CustomFieldFactory.newCompactTitleData(customFieldData.getType(), customFieldData.getFunctionType(),
                            customFieldData.get_id(), customFieldData.getFieldName(), content, "",
                            CommonUtils.getColor(R.color.normalGrey), true));
                }
                else if ((customFieldData.getViewType() == 9))
                {
                    // View type 9 keeps its upload file beans and its own isShow flag, unlike the
                    // default row, which is always shown.
                    customFieldDataList.add(CustomFieldFactory.newAttachmentData(customFieldData.getType(), customFieldData.getFunctionType(),
                            customFieldData.get_id(), customFieldData.getFieldName(), customFieldData.getUploadFileBeans(),
                            CommonUtils.getColor(R.color.normalGrey1),
                            customFieldData.getIsShow()));
                }
                else if ((customFieldData.getViewType() == 13))
                {
                    // View type 13 data is added as it is, without wrapping.
                    data1 = customFieldData;
                    customFieldDataList.add(data1);
                }
                else if (customFieldData.getViewType() == 20)
                {
                    // Position of the linkage field in this receipt's order. With -1 no ids are
                    // inserted for it, so its title, content and children all drop out in the
                    // ordering pass below.
                    int l = fieldOrderNew.indexOf(customFieldData.get_id());
                    //联动字段标题
                    customFieldDataList.add(CustomFieldFactory.newTitleData(1, "linkage",
                            customFieldData.get_id() + "title", customFieldData.getLinkageTitle(), true));
                    //联动字段内容
                    customFieldDataList.add(CustomFieldFactory.newCompactTitleData(customFieldData.getType(), customFieldData.getFunctionType(), customFieldData.get_id(), customFieldData.getFieldName(), customFieldData.getContent(),
                            "", CommonUtils.getColor(R.color.normalGrey), true));
                    // Children are collected only when an option is chosen (non-empty value). They
                    // come from the LinkageSource whose id equals that value and are limited to
                    // template entries listed in its linkage field ids. Each child is converted by
                    // the same view-type rules as the outer loop.
                    linkageList = new ArrayList<>();
                    if (!TextUtils.isEmpty(customFieldData.getFieldValue()))
                    {
                        List<CustomFieldData> template = customFieldData.getTemplate();
                        for (LinkageSource linkageSource : customFieldData.getLinkageSources())
                        {
                            if (linkageSource.get_id().equals(customFieldData.getFieldValue()))
                            {
                                List<String> ids = linkageSource.getLinkageFieldIds();
                                for (CustomFieldData data2 : template)
                                {
                                    if (ids.contains(data2.get_id()))
                                    {
                                        if (data2.getViewType() == 7)
                                        {
                                            members = data2.getMembers();
                                            content = "";
                                            for (Member member : members)
                                            {
                                                content += member.getDisplayname() + ",";
                                            }
                                            if (TextUtils.isEmpty(content))
                                            {
                                                content = "";
                                            }
                                            else
                                            {
                                                content = content.substring(0, content.length() - 1);
                                            }
                                            linkageList.add(CustomFieldFactory.newCompactTitleData(data2.getType(), data2.getFunctionType(),
                                                    data2.get_id(), data2.getFieldName(), content, "",
                                                    CommonUtils.getColor(R.color.normalGrey), true));
                                        }
                                        else if ((data2.getViewType() == 9))
                                        {
                                            linkageList.add(CustomFieldFactory.newAttachmentData(data2.getType(), data2.getFunctionType(), data2.get_id(),
                                                    data2.getFieldName(), data2.getUploadFileBeans(),
                                                    CommonUtils.getColor(R.color.normalGrey1),
                                                    data2.getIsShow()));
                                        }
                                        else if ((data2.getViewType() == 13))
                                        {
                                            linkageList.add(data2);
                                        }
                                        else if (data2.getViewType() == 21)
                                        {
                                            // Logistics children use the "logistics" function type
                                            // and keep their own isShow.
                                            linkageList.add(CustomFieldFactory.newCompactTitleData(data2.getType(), "logistics",
                                                    data2.get_id(), data2.getFieldName(), data2.getContent(), "",
                                                    CommonUtils.getColor(R.color.normalGrey), data2.getIsShow()));
                                        }
                                        else
                                        {
                                            linkageList.add(CustomFieldFactory.newCompactTitleData(data2.getType(), data2.getFunctionType(),
                                                    data2.get_id(), data2.getFieldName(), data2.getContent(), "",
                                                    CommonUtils.getColor(R.color.normalGrey), true));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The title goes in at l, which pushes the linkage field to l+1, and the
                    // children follow from l+2. Example: [a, L, b] with children c1, c2 becomes
                    // [a, Ltitle, L, c1, c2, b].
                    if (l!=-1)
                    {
                        fieldOrderNew.add(l, customFieldData.get_id()+"title");
                        for (int i=0;i<linkageList.size();i++)
                        {
                            CustomFieldData customFieldData2 = linkageList.get(i);
                            customFieldDataList.add(customFieldData2);
                            fieldOrderNew.add(l+i+2, customFieldData2.get_id());
                        }
                    }

                }
                else if (customFieldData.getViewType() == 21)
                {
                    // Logistics fields show their content under the "logistics" function type and
                    // keep their own isShow.
                    customFieldDataList.add(CustomFieldFactory.newCompactTitleData(customFieldData.getType(),
                            "logistics", customFieldData.get_id(), customFieldData.getFieldName(),
                            customFieldData.getContent(), "",
                            CommonUtils.getColor(R.color.normalGrey), customFieldData.getIsShow()));
                }
                else
                {
                    // Any other view type becomes a plain text row that is always shown.
                    customFieldDataList.add(CustomFieldFactory.newCompactTitleData(customFieldData.getType(),
                            customFieldData.getFunctionType(), customFieldData.get_id(), customFieldData.getFieldName(),
                            customFieldData.getContent(), "",
                            CommonUtils.getColor(R.color.normalGrey), true));
                }
            }

            //按字段顺序排列字段

            List<CustomFieldData> receiptListNew = new ArrayList<>();
            // For each id in order, takes the first row with that id. Rows whose id is not in the
            // order are left out, and an id listed twice adds the same row twice. Padding of
            // 10/5/10/0 dp is set here on every kept row.
            for (String key : fieldOrderNew)
            {
                for (CustomFieldData customFieldData1 : customFieldDataList)
                {
                    if (customFieldData1.get_id().equals(key))
                    {
                        customFieldData1.setPadding(CommonUtils.dpToPx(this, 10), CommonUtils.dpToPx(this, 5), CommonUtils.dpToPx(this, 10), 0);
                        receiptListNew.add(customFieldData1);
                        break;
                    }
                }
            }

            // Replaces the receipt's list in place, so a rebuilt receipt never keeps rows from an
            // earlier build.
            receipt.getCustomFieldDataList().clear();
            receipt.getCustomFieldDataList().addAll(receiptListNew);

            //零件相关
            boolean isPartSecrecy = false;
            // Sums price times number. Any hidden price masks the subtotal as "****", but the sum
            // is still used below only when nothing is masked.
            double partCost = 0;
            for (SparePartStore sparePartStore : receipt.getPartList())
            {
                if (sparePartStore.getHidePrice())
                {
                    isPartSecrecy = true;
                }
                partCost += sparePartStore.getPrice() * sparePartStore.getNumber();
            }
            receipt.setPartCostStr(isPartSecrecy ? "****" : CommonUtils.formatPlainDecimal(partCost));

            //服务
            boolean isServiceSecrecy = false;
            // Service prices pass through BigDecimal and then to double before multiplying, so the
            // subtotal is computed in double like the others.
            double serviceCost = 0;
            for (WorkSheetServer sheetServer : receipt.getServiceList())
            {
                if (sheetServer.getHidePrice())
                {
                    isServiceSecrecy = true;
                }
                // Example: price 12.5 and number 2 add 25.0 to serviceCost.
                serviceCost += new BigDecimal(sheetServer.getPrice()).doubleValue() * sheetServer.getNumber();
            }
            receipt.setServiceCostStr(isServiceSecrecy ? "****" : CommonUtils.formatPlainDecimal(serviceCost));

            //回收部件
            double backCost = 0;
            boolean isBackSecrecy = false;
            // Recycled parts follow the same masking rule. Their sum is subtracted from the total.
            for (SparePartStore sparePartStore : receipt.getRecyclePartList())
            {
                if (sparePartStore.getHidePrice())
                {
                    isBackSecrecy = true;
                }
                backCost += sparePartStore.getPrice() * sparePartStore.getNumber();
            }
            receipt.setBackCostStr(isBackSecrecy ? "****" : CommonUtils.formatPlainDecimal(backCost));

            //其他费用
            double otherPartCost = 0;
            // Other fees ignore the hide flag, so this subtotal is never masked and never masks
            // the total.
            for (SparePartStore sparePartStore : receipt.getOtherFeesList())
            {
                otherPartCost += sparePartStore.getPrice() * sparePartStore.getNumber();
            }
            receipt.setOtherFeesCostStr(CommonUtils.formatPlainDecimal(otherPartCost));

            //合计费用
            if (!(isPartSecrecy || isServiceSecrecy || isBackSecrecy))
            {
                // Percentage mode applies freeCost percent to parts plus services plus other fees,
                // then subtracts recycled parts. Example: part 100, service 50, other 10, back 20,
                // free 10 gives 160 - 20 - 16 = 124. Flat mode with the same numbers gives 160 -
                // 20 - 10 = 130.
                if (receipt.getZkModel() == 2)//按百分比优惠
                {
                    receipt.setTotalCostStr(
                            CommonUtils.formatPlainDecimal(partCost - backCost + serviceCost + otherPartCost -
                                    ((partCost + serviceCost + otherPartCost) * receipt.getFreeCost() / 100)));
                }
                else
                {
                    receipt.setTotalCostStr(
                            CommonUtils.formatPlainDecimal(partCost - backCost + serviceCost +
                                    otherPartCost - receipt.getFreeCost()));
                }

            }
            else
            {
                // If any of parts, services or recycled parts is masked, the total is masked as
                // well.
                receipt.setTotalCostStr("****");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initViews looks up views in it.
        setContentView(R.layout.activity_work_sheet_receipt_info_list);
        initData();
    }


    private void initData()
    {
        // Assumes a logged-in user. The account, id and session id are read from this object in
        // every query.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        workSheetId = getIntent().getStringExtra("workSheetId");

        // Lists are created before initViews, so the adapter has a list as soon as it is attached.
        fieldOrder = new ArrayList<>();
        receiptList = new ArrayList<>();

        initViews();
        // Loading starts after the views exist, because the callback uses totalView, modifyView
        // and receiptAdapter.
        loadReceipts();
    }


    /**
     * 加载回执列表
     */
    private void loadReceipts()
    {
        // The progress indicator is dismissed in both the success and the failure callback.
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        // All UI work in both callbacks is posted with runOnMainThread.
        WorkOrderApi.getInstance().querySheetReceiptList(currentUser.getAccount(),
                currentUser.getId(),
                currentUser.getMepSessionID(),workSheetId,
                new IndexedCallback<Map<String, Object>>()
                {
                    @Override
                    public void onItem(int index, Map<String, Object> info)
                    {
                        // The map must hold these keys with these types. A missing "canEdit" fails
                        // on unboxing, and a missing "receiptFieldsOrder" fails in addAll.
                        List<WorkSheetReceipt> data = (List<WorkSheetReceipt>) info.get("receiptList");
                        Map<String, Map<String, String>> fieldData = (Map<String, Map<String, String>>) info.get("receiptFieldData");
                        List<CustomField> receiptFields = (List<CustomField>) info.get("receiptFields");
                        fieldOrder.clear();
                        fieldOrder.addAll((List<String>) info.get("receiptFieldsOrder"));
                        canEdit = (Boolean) info.get("canEdit");
                        receiptTotal = (String) info.get("receiptTotal");
                        sheetInfoUrl = (String) info.get("sheetInfoURL");

                        // Resets every definition to a blank value: "[]" for types 5 and 7, "" for
                        // others, and the same rule for type 14 children. A field a receipt lacks
                        // then shows empty instead of any value the server sent with the
                        // definition.
                        for (CustomField field:receiptFields){
                            if(field.getType() == 5|| field.getType() == 7){
                                field.setFieldValue(JSON.toJSONString(new ArrayList<String>()));
                            }else if(field.getType() == 14){
                                field.setFieldValue("");
                                for(CustomField linkageField : field.getLinkageFields()){
                                    if(linkageField.getType() == 5|| linkageField.getType() == 7){
                                        linkageField.setFieldValue(JSON.toJSONString(new ArrayList<String>()));
                                    }else{
                                        linkageField.setFieldValue("");
                                    }
                                }
                            }else{
                                field.setFieldValue("");
                            }
                        }
                        // Rows and costs are built before the main-thread post, so the adapter
                        // never sees a receipt without them.
                        buildReceiptRows(data, fieldData, receiptFields);
                        // Only the first receipt starts expanded. An empty result leaves nothing
                        // to select.
                        if(data.size()>0){
                            data.get(0).setSelectEd(true);
                        }
                        CommonUtils.runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissProgress();
                                // Contents are replaced instead of appended, so a reload after
                                // editing shows no duplicates.
                                receiptList.clear();
                                receiptList.addAll(data);
                                receiptAdapter.notifyDataSetChanged();
                                // A masked total keeps its "*" characters under the plain Total
                                // label. Otherwise it is formatted under the currency label.
                                if (receiptTotal.contains("*")){
                                    totalView.setText(getResources().getString(R.string.Total)+receiptTotal);
                                }else{
                                    totalView.setText(getResources().getString(R.string.Total_RMB)+CommonUtils.formatPlainDecimal(Double.parseDouble(receiptTotal)));
                                }

                                modifyView.setVisibility(TextUtils.isEmpty(sheetInfoUrl) ? View.GONE : View.VISIBLE);
                            }
                        });
                    }


                    @Override
                    public void onFailure(int code, String message)
                    {
                        // On failure the previously shown receipts stay, and only the server
                        // message is shown.
                        CommonUtils.runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissProgress();
                                showToast(message);
                            }
                        });
                    }
                });
    }


    /**
     * 初始化View
     */
    private void initViews()
    {
        // Draws the watermark behind the whole list screen.
        WatermarkDrawable.applyWatermark(findViewById(R.id.ll_worksheet_receipt_list));

        // The title bar is an included layout, so its children are looked up through barView.
        View barView = findViewById(R.id.publicTitle);
        TextView titleView = barView.findViewById(R.id.tv_title);
        modifyView = barView.findViewById(R.id.tv_modify);
        LinearLayout returnLayout = barView.findViewById(R.id.img_pb_title_back);
        returnLayout.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.Receipt_Information));
        modifyView.setText(getResources().getString(R.string.External_Link_QR_Code));
        returnLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // The popup reads sheetInfoUrl when clicked, so a reload's new link is used.
        modifyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //弹出外部链接二维码
                QrCodePopupWindow popupWindow = new QrCodePopupWindow(WorkSheetReceiptInfoListActivity.this, sheetInfoUrl);
                popupWindow.showAsDropDown(getWindow().getDecorView(), 0, 0, Gravity.BOTTOM);
            }
        });

        // The list adapter is attached with an empty list. loadReceipts fills it later.
        ListView mListView = findViewById(R.id.mListView_WorkSheetReceiptInfoListActivity);
        totalView = findViewById(R.id.tv_total_WorkSheetReceiptInfoListActivity);
        receiptAdapter = new ReceiptListAdapter();
        mListView.setAdapter(receiptAdapter);
    }

    /**
     * Binds each card entirely from its receipt. The expand state lives in the receipt's selectEd
     * flag, so it survives rebinding.
     */
    private class ReceiptListAdapter extends BaseAdapter
    {

        @Override
        public WorkSheetReceipt getItem(int position)
        {
            return receiptList.get(position);
        }


        @Override
        public long getItemId(int position)
        {
            // Positions double as ids, since receipts are not looked up by id here.
            return position;
        }


        @Override
        public int getCount()
        {
            // Null-guarded, so the list reports zero rows if called without a backing list.
            return receiptList == null ? 0 : receiptList.size();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = ViewHolder.obtain(WorkSheetReceiptInfoListActivity.this, null, parent, R.layout.item_worksheet_receipt);
            final WorkSheetReceipt receipt = getItem(position);
            final LinearLayoutCompat titleLayout = holder.findView(R.id.ll_title_item_workSheetReceipt);
            final TextView titleName = holder.findView(R.id.tv_title_name_item_workSheetReceipt);
            final TextView titleTime = holder.findView(R.id.tv_title_time_item_workSheetReceipt);
            final TextView titleEdit = holder.findView(R.id.tv_title_edit_item_workSheetReceipt);
            final ImageView titleImage = holder.findView(R.id.image_title_arrow_item_workSheetReceipt);
            final LinearLayoutCompat contentLayout = holder.findView(R.id.ll_content_item_workSheetReceipt);
            final LinearLayoutCompat fieldLayout = holder.findView(R.id.ll_fields_item_workSheetReceipt);
            final LinearLayoutCompat partLayout = holder.findView(R.id.ll_part_item_workSheetReceipt);
            final MyListView partDetailsListView = holder.findView(R.id.mListView_part_item_workSheetReceipt);
            final TextView partTotal = holder.findView(R.id.tv_total_part_item_workSheetReceipt);

            final LinearLayoutCompat serviceLayout = holder.findView(R.id.ll_service_item_workSheetReceipt);
            final MyListView serviceDetailsListView = holder.findView(R.id.mListView_service_item_workSheetReceipt);
            final TextView serviceTotal = holder.findView(R.id.tv_total_service_item_workSheetReceipt);


            final LinearLayoutCompat backLayout = holder.findView(R.id.ll_recyclePart_item_workSheetReceipt);
            final MyListView backDetailsListView = holder.findView(R.id.mListView_recyclePart_item_workSheetReceipt);
            final TextView backTotal = holder.findView(R.id.tv_total_recyclePart_item_workSheetReceipt);

            final LinearLayoutCompat otherLayout = holder.findView(R.id.ll_otherPart_item_workSheetReceipt);
            final MyListView otherDetailsListView = holder.findView(R.id.mListView_otherPart_item_workSheetReceipt);
            final TextView otherTotal = holder.findView(R.id.tv_total_otherPart_item_workSheetReceipt);

            final LinearLayoutCompat freeCostLayout = holder.findView(R.id.ll_freeCost_item_workSheetReceipt);
            final TextView freeCostContent = holder.findView(R.id.tv_freeCost_item_workSheetReceipt);
            final LinearLayoutCompat totalCostLayout = holder.findView(R.id.ll_totalCost_item_workSheetReceipt);
            final TextView totalCostContent = holder.findView(R.id.tv_totalCost_item_workSheetReceipt);


            titleName.setText(receipt.getTitle());
            titleTime.setText(CommonUtils.formatTime(receipt.getCreateTime(),"yyyy-MM-dd HH:mm"));
            titleEdit.setVisibility(canEdit ? View.VISIBLE : View.GONE);

            // Arrow and content visibility both follow selectEd, so they always agree after
            // rebinding.
            titleImage.setBackgroundResource(receipt.isSelectEd() ? R.drawable.top_arrow : R.drawable.down_arrow);
            contentLayout.setVisibility(receipt.isSelectEd() ? View.VISIBLE : View.GONE);

            // Cleared first so that binding a row view again does not stack field views.
            fieldLayout.removeAllViews();
            for (CustomFieldData customFieldData : receipt.getCustomFieldDataList())
            {
                // This is where the show settings take effect. Rows with isShow false are built
                // but never drawn.
                if (customFieldData.getIsShow())
                {
                    View rootView = CustomFieldFactory.createDecoratedFieldView(WorkSheetReceiptInfoListActivity.this, customFieldData, null);
                    fieldLayout.addView(rootView);
                }
            }

            // Each cost section is hidden when its list is empty. Subtotal strings come
            // precomputed from buildReceiptRows.
            partLayout.setVisibility(receipt.getPartList().size() != 0 ? View.VISIBLE : View.GONE);
            partDetailsListView.setAdapter(new SparePartDetailAdapter(WorkSheetReceiptInfoListActivity.this, receipt.getPartList(), R.layout.item_sparepart_opeart_detail));
            partTotal.setText(getResources().getString(R.string.Subtotal) + receipt.getPartCostStr());


            serviceLayout.setVisibility(receipt.getServiceList().size() != 0 ? View.VISIBLE : View.GONE);
            serviceDetailsListView.setAdapter(new ServerDetailAdapter(WorkSheetReceiptInfoListActivity.this, receipt.getServiceList(), R.layout.item_sparepart_opeart_detail));
            serviceTotal.setText(getResources().getString(R.string.Subtotal) + receipt.getServiceCostStr());


            backLayout.setVisibility(receipt.getRecyclePartList().size() != 0 ? View.VISIBLE : View.GONE);
            backDetailsListView.setAdapter(new SparePartDetailAdapter(WorkSheetReceiptInfoListActivity.this, receipt.getRecyclePartList(), R.layout.item_sparepart_opeart_detail));
            backTotal.setText(getResources().getString(R.string.Subtotal) + receipt.getBackCostStr());


            otherLayout.setVisibility(receipt.getOtherFeesList().size() != 0 ? View.VISIBLE : View.GONE);
            otherDetailsListView.setAdapter(new SparePartDetailAdapter(WorkSheetReceiptInfoListActivity.this, receipt.getOtherFeesList(), R.layout.item_sparepart_opeart_detail));
            otherTotal.setText(getResources().getString(R.string.Subtotal) + receipt.getOtherFeesCostStr());


            // Free cost is hidden at zero. The total row follows the numeric getTotalCost, not the
            // totalCostStr built above.
            freeCostLayout.setVisibility(receipt.getFreeCost() == 0 ? View.GONE : View.VISIBLE);
            totalCostLayout.setVisibility(receipt.getTotalCost() == 0 ? View.GONE : View.VISIBLE);
            // Example: freeCost 10 shows "10%" in percentage mode and "-10" otherwise.
            if (receipt.getZkModel() == 2)//按百分比优惠
            {
                freeCostContent.setText(receipt.getFreeCost() + "%");
            }
            else
            {
                freeCostContent.setText("-" + receipt.getFreeCost());
            }
            totalCostContent.setText(getResources().getString(R.string.RMB_Symbol) + receipt.getTotalCostStr());

            // Toggles the flag and updates this row's views directly, without notifying the
            // adapter.
            titleLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (receipt.isSelectEd())
                    {
                        receipt.setSelectEd(false);
                        contentLayout.setVisibility(View.GONE);
                        titleImage.setBackgroundResource(R.drawable.down_arrow);
                    }
                    else
                    {
                        receipt.setSelectEd(true);
                        contentLayout.setVisibility(View.VISIBLE);
                        titleImage.setBackgroundResource(R.drawable.top_arrow);
                    }
                }
            });

            // Opens edit mode (type 1) for this receipt. Request code 88 is the one
            // onActivityResult accepts.
            titleEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivityForResult(new Intent(WorkSheetReceiptInfoListActivity.this, WorkSheetReceiptCreateActivity.class)
                            .putExtra("type", 1) //编辑
                            .putExtra("workSheetId", workSheetId)
                            .putExtra("receiptId", receipt.get_id())
                            .putExtra("receiptFieldsOrder", fieldOrder),
                            88);
                }
            });



            return holder.getRootView();
        }


    }

    /**
     * Rows for parts, recycled parts and other fees. Hidden prices show "****", others show the
     * currency symbol and a formatted price.
     */
    private class SparePartDetailAdapter extends ViewHolderAdapter<SparePartStore>
    {
        public SparePartDetailAdapter(Context context, List<SparePartStore> models, int layoutId)
        {
            super(context, models, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, SparePartStore sparePartStore)
        {
            TextView title = holder.findView(R.id.tv_title_item_sparePartOpeartDetailsDetails);
            TextView price = holder.findView(R.id.tv_price_item_sparePartOpeartDetails);
            TextView number = holder.findView(R.id.tv_num_item_sparePartOpeartDetails);
            // Text size is forced to 13sp on every bind, overriding the item layout.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            title.setText(sparePartStore.getPartName());
            if (sparePartStore.getHidePrice())
            {
                price.setText("****");
            }
            else
            {
                price.setText(getResources().getString(R.string.RMB_Symbol)+ CommonUtils.formatPlainDecimal(sparePartStore.getPrice()));
            }
            // Quantity shown as "X" plus the number, e.g. "X3".
            number.setText("X"+sparePartStore.getNumber());

        }
    }


    /**
     * Service rows in the same item layout as the part rows, using the service name instead of a
     * part name.
     */
    private class ServerDetailAdapter extends ViewHolderAdapter<WorkSheetServer>
    {
        public ServerDetailAdapter(Context context, List<WorkSheetServer> models, int layoutId)
        {
            super(context, models, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, WorkSheetServer sheetServer)
        {
            TextView title = holder.findView(R.id.tv_title_item_sparePartOpeartDetailsDetails);
            TextView price = holder.findView(R.id.tv_price_item_sparePartOpeartDetails);
            TextView number = holder.findView(R.id.tv_num_item_sparePartOpeartDetails);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            title.setText(sheetServer.getName());
            if (sheetServer.getHidePrice())
            {
                price.setText("****");
            }
            else
            {
                price.setText(getResources().getString(R.string.RMB_Symbol)+CommonUtils.formatPlainDecimal(sheetServer.getPrice()));
            }
            number.setText("X"+sheetServer.getNumber());

        }
    }

    @Override
    public void onBackPressed()
    {
        // RESULT_OK is returned only if an edit succeeded during this visit. Otherwise the result
        // is left as it is.
        if(resultChanged){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful edit from this screen triggers a reload. The flag then makes the
        // caller see a change as well.
        if (requestCode == 88 && resultCode == RESULT_OK)
        {
            resultChanged = true;
            loadReceipts();
        }
    }
}
