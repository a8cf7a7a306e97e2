/*
 * Shows a list tied to one product, chosen by the integer extra type: 0 lists approvals, 1 lists
 * work orders and 2 lists change records. onCreate sets up the views, then requests the list with
 * the productId extra and the current user's account and ID. The callback moves to the main
 * thread, parses Result.tabList and hands it to one of three bind methods. Each bind method clears
 * items, turns each parsed entry into an AssetShowInfo and notifies the adapter. Tapping a row
 * opens a web detail page for approvals or a detail screen for work orders.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.asset.AssetBillsActivity;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.Approval;
import com.telbetia.android.resource.AssetShowInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.Record;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;

public class ApprovalActivity extends UcBaseActivity implements View.OnClickListener {
    /**
     * Given to the adapter once in initViews; the bind methods clear and refill this same
     * instance, then call notifyDataSetChanged.
     */
    private List<AssetShowInfo> items = new ArrayList<>();//审批数据源
    private ListView listView;
    private ApprovalAdapter adapter;
    private TextView titleView;
    /**
     * Read from the intent in initViews and -1 when absent, in which case no title is set, no rows
     * are bound and taps do nothing.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);

        // initViews must run first: it sets type, which the request and its callback use, and
        // creates adapter, which the bind methods notify.
        initViews();
        loadApprovalData();
    }

    private void initViews() {
        View appTitle = findViewById(R.id.publicTitle);
        titleView = appTitle.findViewById(R.id.tv_title);
        LinearLayout llBack = (LinearLayout) appTitle.findViewById(R.id.img_pb_title_back);
        llBack.setVisibility(View.VISIBLE);
        llBack.setOnClickListener(this);
        TextView tvModify = (TextView) appTitle.findViewById(R.id.tv_modify);
        tvModify.setVisibility(View.GONE);

        type = getIntent().getIntExtra("type", -1);
        if (type == 0) {
            titleView.setText(getResources().getString(R.string.related_approval));//关联审批
        } else if (type == 1) {
            titleView.setText(getResources().getString(R.string.related_work_order_));
        } else if (type == 2) {
            titleView.setText(getResources().getString(R.string.change_history));
        }

        listView = (ListView) findViewById(R.id.mListView_taskListActivity);
        TextView emptyView = (TextView) findViewById(R.id.tv_empty_approval);

        // Change records use a second row layout, which bindView expects to hold name and time
        // views; every other type uses the plain layout.
        adapter = new ApprovalAdapter(this, items, type == 2 ? R.layout.item_approval_list_2 : R.layout.item_approval_list);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of type 2 do nothing on tap here; their bill link is a ClickableSpan set in
                // bindView.
                if (type == 0) {//审批
                    Intent taskDetail = new Intent(ApprovalActivity.this, WebActivity.class);
                    // donetype is fixed at 1 and sid is the row's id, so an id of 42 appends
                    // HCApproval_Detail.html?donetype=1&sid=42 to the H5 base URL.
                    taskDetail.putExtra("url", ServerConfig.getH5IndexUrl() + "HCApproval_Detail.html?donetype="
                            + 1 + "&sid=" + items.get(position).get_id());
                    startActivity(taskDetail);
                } else if (type == 1) {//工单
                    Intent workSheet = new Intent(ApprovalActivity.this, WorkSheetDetailActivity.class);
                    workSheet.putExtra("workSheetId", items.get(position).get_id());
                    startActivity(workSheet);
                }
            }
        });
    }

    private void loadApprovalData() {
        String productId = getIntent().getStringExtra("productId");
        // Requires a logged-in user, because the account and ID from the stored UserInfo go with
        // the query.
        UCApplication uApp = (UCApplication) UCApplication.getAppContext();
        UserInfo userInfo = uApp.getUserInfo();
        // This progress dialog is closed in both the success and the failure callback.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryProductRelationTab(userInfo.getAccount(), userInfo.getId(),
                productId, type, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, final String result) {
                        // View and adapter work is posted through CommonUtils.runOnMainThread
                        // before any view is touched.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                JSONObject jsonObject = JSON.parseObject(result);
                                // Expects a top-level Result object whose tabList field holds a
                                // JSON array as text; the chosen bind method parses that array
                                // again.
                                JSONObject resultJson = jsonObject.getJSONObject("Result");
                                String tabList = resultJson.getString("tabList");

                                // type is the same value sent with the request, so the array is
                                // read as approvals, work orders or records; any other type leaves
                                // the list as it was.
                                if (type == 0) {
                                    bindApprovals(tabList);
                                } else if (type == 1) {
                                    bindWorkSheets(tabList);
                                } else if (type == 2) {
                                    bindRecords(tabList);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int index, final String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(message);
                            }
                        });
                    }
                });
    }

    /**
     * Each approval becomes a row with id, creator, sheet number, template name and a bracketed
     * status.
     */
    private void bindApprovals(String tabList) {
        items.clear();
        List<Approval> newList = JSON.parseArray(tabList, Approval.class);
        for (Approval approval : newList) {
            AssetShowInfo showInfo = new AssetShowInfo();
            showInfo.set_id(approval.get_id());
            showInfo.setCreator(approval.getCreateUser());
            showInfo.setSheetNo(approval.getSheetNo());
            showInfo.setTemplateName(approval.getTemplateName());
            String state = "[";
            // Only state "3" counts as finished, and every other value shows as unfinished; state
            // "3" gives "[" plus the finished text plus "]".
            if (approval.getState().equals("3"))
                state += getResources().getString(R.string.finished) + "]";
            else
                state += getResources().getString(R.string.unfinished) + "]";
            showInfo.setState(state);
            items.add(showInfo);
        }

        adapter.notifyDataSetChanged();
    }

    private void bindWorkSheets(String tabList) {
        items.clear();
        List<WorkSheet> newList = JSON.parseArray(tabList, WorkSheet.class);
        for (WorkSheet workSheet : newList) {
            AssetShowInfo showInfo = new AssetShowInfo();
            showInfo.set_id(workSheet.get_id());
            showInfo.setSheetNo(workSheet.getSheetNo());
            showInfo.setTemplateName(workSheet.getTitle());
            // The current handler is shown when set, otherwise the creator, and bindView looks up
            // whichever member ID ends up here.
            if (!TextUtils.isEmpty(workSheet.getCurrentUser()))
                showInfo.setCreator(workSheet.getCurrentUser());
            else
                showInfo.setCreator(workSheet.getCreateUser());
            String state = "";
            // Appending "" turns the state into text whatever its type, so these comparisons work
            // for a number or a string. States 0 to 7 and 9 each map to a bracketed label, and any
            // other value, such as 8, leaves the state empty.
            if ((workSheet.getState() + "").equals("0")) {
                state = "[" + getResources().getString(R.string.Pending_Assignment) + "]";
            } else if ((workSheet.getState() + "").equals("1")) {
                state = "[" + getResources().getString(R.string.work_order_pool) + "]";
            } else if ((workSheet.getState() + "").equals("2")) {
                state = "[" + getResources().getString(R.string.Pending_Acceptance) + "]";
            } else if ((workSheet.getState() + "").equals("3")) {
                state = "[" + getResources().getString(R.string.accepted) + "]";
            } else if ((workSheet.getState() + "").equals("4")) {
                state = "[" + getResources().getString(R.string.processing) + "]";
            } else if ((workSheet.getState() + "").equals("5")) {
                state = "[" + getResources().getString(R.string.completed_ticket) + "]";
            } else if ((workSheet.getState() + "").equals("6")) {
                state = "[" + getResources().getString(R.string.finished) + "]";
            } else if ((workSheet.getState() + "").equals("7")) {
                state = "[" + getResources().getString(R.string.voided_work_order) + "]";
            } else if ((workSheet.getState() + "").equals("9")) {
                state = "[" + getResources().getString(R.string.status_paused) + "]";
            }
            showInfo.setState(state);
            items.add(showInfo);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Records keep their content as templateName plus their creation time; sheet number and state
     * stay unset because type 2 rows do not show them.
     */
    private void bindRecords(String tabList) {
        items.clear();
        List<Record> newList = JSON.parseArray(tabList, Record.class);
        for (Record record : newList) {
            AssetShowInfo showInfo = new AssetShowInfo();
            showInfo.set_id(record.get_id());
            showInfo.setCreator(record.getCreateUser());
            showInfo.setTemplateName(record.getContent());
            showInfo.setCreateTime(record.getCreateTime());
            // Only records tied to a product bill get bill text and an ID, which bindView turns
            // into a link.
            if (!TextUtils.isEmpty(record.getProductBillId())) {
                String productBillContent = "";
                // Class type 1 is a warehouse receipt with no status. Class type 2 is a delivery
                // order with a bracketed status when the confirm state is 0 or 1. Any other class
                // type yields empty text, which bindView shows as plain text with no link.
                if (record.getClassType() == 1) {
                    productBillContent += getResources().getString(R.string.warehouse_receipt);
                } else if (record.getClassType() == 2) {
                    productBillContent += getResources().getString(R.string.delivery_order);
                    if (record.getConfirmState() == 0) {
                        productBillContent = productBillContent + "[" + getResources().getString(R.string.pending_confirmation) + "]";
                    } else if (record.getConfirmState() == 1) {
                        productBillContent = productBillContent + "[" + getResources().getString(R.string.confirmed_) + "]";
                    }
                }
                showInfo.setProductBillContent(productBillContent);
                showInfo.setProductBillId(record.getProductBillId());
            }
            items.add(showInfo);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is registered with this listener, in initViews.
        if (id == R.id.img_pb_title_back) {//返回
            finish();
        }
    }

    /**
     * Fills each row from one AssetShowInfo, using the row layout that initViews picked by type.
     */
    private class ApprovalAdapter extends ViewHolderAdapter<AssetShowInfo> {

        public ApprovalAdapter(Context context, List<AssetShowInfo> data, int itemLayoutResId) {
            super(context, data, itemLayoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, final int Position, final AssetShowInfo item) {
            UserImageView dv_user = (UserImageView) holder.findView(R.id.dv_user);
            TextView tv_content = (TextView) holder.findView(R.id.tv_approval_content);

            String creator = item.getCreator();
            // A new MemberDao is made on each bind to map the creator ID to a Member, which gives
            // the avatar and, for type 2, the display name.
            MemberDao memberDao = new MemberDao(ApprovalActivity.this);
            Member member = memberDao.getMemberById(creator);
            dv_user.load(ApprovalActivity.this, Uri.parse(FileTransferManager.getInstance()
                    .getImageUrl(1, member.getPicture())));

            String state = item.getState();
            String sheetNo = item.getSheetNo();
            String templateName = item.getTemplateName();
            if (type == 0 || type == 1) {//审批/工单
                tv_content.setText(state + "　" + sheetNo + "　" + templateName);
            } else if (type == 2) {//变更记录
                if (TextUtils.isEmpty(item.getProductBillContent())) {
                    tv_content.setText(item.getTemplateName());
                } else {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(templateName + item.getProductBillContent());
                    // The span covers only the appended bill text. With a template name of length
                    // 10 and bill text of length 8 it runs from 10 to 18, so the record content
                    // stays plain and only the bill part opens AssetBillsActivity.
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ApprovalActivity.this, AssetBillsActivity.class);
                            intent.putExtra("assetBillId", item.getProductBillId());
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // This replaces the default link look without calling super, so the
                            // link is drawn blue and without the default underline.
                            ds.setColor(CommonUtils.getColor(R.color.blue));
                        }
                    }, templateName.length(), templateName.length() + item.getProductBillContent().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_content.setText(spannableStringBuilder);
                    // LinkMovementMethod lets the TextView pass taps to the ClickableSpan; without
                    // it the span would not respond.
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            // The name and time views exist only in the type 2 row layout, so they are looked up
            // only for that type.
            if (type == 2) {
                TextView tv_name = (TextView) holder.findView(R.id.name);
                tv_name.setText(member.getDisplayname());

                TextView tv_time = (TextView) holder.findView(R.id.time);
                tv_time.setText(item.getCreateTime());
            }
        }

    }

}
