/*
 * Shows a filterable, paged list of contract income records for the signed-in user. Each filter
 * lives in a query field. Text boxes fill those fields when the confirm button is pressed, while
 * pickers and the results of other activities fill them as soon as a choice is made. Every load
 * goes through the XRefreshView listener. A refresh asks WorkOrderApi for the first 20 records
 * with an empty cursor and replaces the list, and load-more passes the id of the last record it
 * holds and appends to the list. Both callbacks post their work to the main thread, and
 * IncomeAdapter draws the shared incomeList.
 */
package com.telbetia.android.holly.uc.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.project.ProjectListActivity;
import com.telbetia.android.resource.ContractIncomeInfo;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiptBillContractDetailsActivity extends UcBaseActivity {
    private XRefreshView refreshView;
    private ListView listView;
    private IncomeAdapter adapter;
    private UserInfo userInfo;
    /**
     * The adapter is given this exact instance in initViews, so the callbacks change it in place
     * with clear and addAll and never assign a new list; assigning one would leave the adapter
     * showing stale rows.
     */
    private List<ContractIncomeInfo> incomeList;

    private ScrollView filterScrollView;
    private EditText contractNameEdit;
    private EditText contractNoEdit;
    private TextView contractStateView;
    private TextView assigneeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText incomeNameEdit;
    private TextView projectView;
    private TextView departmentView;
    /**
     * Every query field starts as an empty string or 0, the same values the restore button writes
     * back, and all of them are passed unchanged on every refresh and load-more call.
     */
    private String contractNameQuery = "";
    private String contractNoQuery = "";
    /**
     * Index into the status picker's option list. Index 0 is the first option, which the picker
     * shows as blank, and indices 1 to 4 are the same four status strings the adapter maps from
     * status codes 1 to 4.
     */
    private int contractStateIndex = 0;
    /**
     * Holds the member id returned by the member picker under request code 31.
     */
    private String assigneeId = "";
    private String startTimeQuery = "";
    private String endTimeQuery = "";
    private String incomeNameQuery = "";
    private String projectIdQuery = "";
    private String departmentIdQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_bill_contract_details);
        // initData builds the list before the views, because initViews hands that list to the
        // adapter and then starts the first load.
        initData();
    }

    // Request codes: 31 = member picker, 27 = project list, 20 = department picker
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name shown comes from looking up the returned id in MemberDao, so the label matches
        // the local member record and not anything sent back in the result.
        if (resultCode == RESULT_OK && requestCode == 31 && data != null) {
            assigneeId = data.getStringExtra("single_select");
            assigneeView.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        } else if (requestCode == 27 && resultCode == RESULT_OK && data != null) {
            projectIdQuery = data.getStringExtra("projectId");
            String projectName = data.getStringExtra("projectName");
            projectView.setText(projectName);
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            // If the department picker comes back with no data, both the filter and the label are
            // left as they were.
            if (data != null) {
                String selectDepartmentIds = data.getStringExtra("selectDepartmentIds");
                // Only the first department in the returned JSON array is used. An empty array
                // clears the department filter and label. For example, a result of two departments
                // filters by the first one alone.
                List<Department> departmentList = JSON.parseArray(selectDepartmentIds, Department.class);
                if (departmentList.size() != 0) {
                    Department department = departmentList.get(0);
                    departmentIdQuery = department.get_id();
                    departmentView.setText(department.getName());
                } else {
                    departmentIdQuery = "";
                    departmentView.setText("");
                }
            }
        }
    }

    private void initData() {
        // Read once here; the account and id from this object go into every query.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        incomeList = new ArrayList<>();
        initViews();
        loadData();
    }

    private void loadData() {
        // startRefresh fires onRefresh on the listener set in initViews, so the first page loads
        // by the same path as a pull to refresh.
        refreshView.startRefresh();
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout backImage = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        tvTitle.setText(getResources().getString(R.string.income_detail));
        backImage.setVisibility(View.VISIBLE);

        TextView filterTextView = (TextView) findViewById(R.id.tv_filter_receiptBillContractDetailsActivity);
        filterScrollView = (ScrollView) findViewById(R.id.mScrollView_receiptBillContractDetailsActivity);
        contractNameEdit = (EditText) findViewById(R.id.et_contractName_receiptBillContractDetailsActivity);
        contractNoEdit = (EditText) findViewById(R.id.et_contractNo_receiptBillContractDetailsActivity);
        contractStateView = (TextView) findViewById(R.id.tv_contractState_receiptBillContractDetailsActivity);
        assigneeView = (TextView) findViewById(R.id.tv_assginee_receiptBillContractDetailsActivity);
        startTimeView = (TextView) findViewById(R.id.tv_startTime_receiptBillContractDetailsActivity);
        endTimeView = (TextView) findViewById(R.id.tv_endTime_receiptBillContractDetailsActivity);
        incomeNameEdit = (EditText) findViewById(R.id.et_incomeName_receiptBillContractDetailsActivity);
        projectView = (TextView) findViewById(R.id.tv_project_receiptBillContractDetailsActivity);
        departmentView = (TextView) findViewById(R.id.tv_department_receiptBillContractDetailsActivity);
        Button confirmButton = (Button) findViewById(R.id.bt_comfirm_receiptBillContractDetailsActivity);
        Button restoreButton = (Button) findViewById(R.id.bt_restore_receiptBillContractDetailsActivity);
        refreshView = (XRefreshView) findViewById(R.id.mXRefreshView_receiptBillContractDetailsActivity);
        listView = (ListView) findViewById(R.id.mListView_receiptBillContractDetailsActivity);
        adapter = new IncomeAdapter(getApplicationContext(), incomeList, R.layout.item_contract_income);
        listView.setAdapter(adapter);
        refreshView.setPullLoadEnable(true);
        // Inflated with refreshView as the layout parent but not attached to it, so the layout
        // parameters resolve while XRefreshView itself decides where the empty view goes.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        tvEmpty.setText(getResources().getString(R.string.message_no_income_records));
        refreshView.setEmptyView(emptyView);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // Pull to refresh: reload the first page with the current filters
            @Override
            public void onRefresh(boolean b) {
                // The empty string is the cursor argument and 20 is the page size. With an empty
                // cursor the request asks for the first page, so refresh always starts over with
                // the current filters.
                WorkOrderApi.getInstance().querySeniorContractIncome(userInfo.getAccount(), userInfo.getId(), contractNameQuery,
                        contractNoQuery, contractStateIndex, assigneeId, startTimeQuery, endTimeQuery, incomeNameQuery,
                        projectIdQuery, departmentIdQuery, "", 20, new IndexedCallback<List<ContractIncomeInfo>>() {
                            @Override
                            public void onItem(int index, List<ContractIncomeInfo> incomeList) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list is cleared only after the new page arrives, so
                                        // the old rows stay visible while the request is in
                                        // flight.
                                        ReceiptBillContractDetailsActivity.this.incomeList.clear();
                                        ReceiptBillContractDetailsActivity.this.incomeList.addAll(incomeList);
                                        adapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        // This incomeList is the page just received. A short page
                                        // means there is no more data: 13 records mark loading as
                                        // complete, while exactly 20 leave load-more enabled.
                                        refreshView.setLoadComplete(incomeList.size() < 20);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, String description) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(description);
                                        refreshView.stopRefresh();
                                        // The empty view is shown only when nothing is loaded, so
                                        // a failed refresh keeps any rows already on screen.
                                        refreshView.enableEmptyView(ReceiptBillContractDetailsActivity.this.incomeList.size() == 0);
                                    }
                                });
                            }
                        });
            }

            // Load more: fetch the next page after the id of the last loaded record
            @Override
            public void onLoadMore(boolean b) {
                WorkOrderApi.getInstance().querySeniorContractIncome(userInfo.getAccount(), userInfo.getId(), contractNameQuery,
                        contractNoQuery, contractStateIndex, assigneeId, startTimeQuery, endTimeQuery, incomeNameQuery,
                        projectIdQuery, departmentIdQuery, incomeList.isEmpty() ? "" : incomeList.get(incomeList.size() - 1).get_id(), 20,
                        new IndexedCallback<List<ContractIncomeInfo>>() {
                            @Override
                            public void onItem(int index, List<ContractIncomeInfo> incomeList) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // New records are appended after the existing ones, so
                                        // their order follows the order of the pages received.
                                        ReceiptBillContractDetailsActivity.this.incomeList.addAll(incomeList);
                                        adapter.notifyDataSetChanged();
                                        // Counts only the new page. For example, 20 records from
                                        // an earlier page plus 7 new ones mark loading as
                                        // complete, because 7 is less than 20.
                                        refreshView.setLoadComplete(incomeList.size() < 20);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, String description) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(description);
                                        // A failed load-more leaves the list unchanged, and the
                                        // next pull sends the same last-record cursor again.
                                        refreshView.stopLoadMore();
                                    }
                                });
                            }
                        });
            }
        });

        // A single listener handles every clickable view and branches on the view id, so any new
        // filter control also needs a case in FilterClickListener.
        FilterClickListener filterClickListener = new FilterClickListener();
        backImage.setOnClickListener(filterClickListener);
        filterTextView.setOnClickListener(filterClickListener);
        contractStateView.setOnClickListener(filterClickListener);
        assigneeView.setOnClickListener(filterClickListener);
        startTimeView.setOnClickListener(filterClickListener);
        endTimeView.setOnClickListener(filterClickListener);
        projectView.setOnClickListener(filterClickListener);
        departmentView.setOnClickListener(filterClickListener);
        confirmButton.setOnClickListener(filterClickListener);
        restoreButton.setOnClickListener(filterClickListener);
    }

    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Restore resets each query field and its label but does not reload the list or
                // close the panel. The list still reflects the old filters until confirm is
                // pressed.
                case R.id.bt_restore_receiptBillContractDetailsActivity:
                    contractNameQuery = "";
                    contractNoQuery = "";
                    contractStateIndex = 0;
                    assigneeId = "";
                    startTimeQuery = "";
                    endTimeQuery = "";
                    incomeNameQuery = "";
                    projectIdQuery = "";
                    departmentIdQuery = "";

                    contractNameEdit.setText("");
                    contractNoEdit.setText("");
                    contractStateView.setText("");
                    assigneeView.setText("");
                    startTimeView.setText("");
                    endTimeView.setText("");
                    incomeNameEdit.setText("");
                    projectView.setText("");
                    departmentView.setText("");
                    break;
                case R.id.bt_comfirm_receiptBillContractDetailsActivity:
                    // Only the three text boxes are read here. The pickers already wrote their
                    // fields at the moment of selection, so pressing confirm applies every filter
                    // at once.
                    contractNameQuery = contractNameEdit.getText().toString().trim();
                    contractNoQuery = contractNoEdit.getText().toString().trim();
                    incomeNameQuery = incomeNameEdit.getText().toString().trim();

                    filterScrollView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                    // Hides the panel, shows the list, and starts a refresh that fetches the first
                    // page again with the updated filters.
                    refreshView.startRefresh();
                    break;
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_filter_receiptBillContractDetailsActivity:
                    // The filter panel and the list take turns on screen; opening one always hides
                    // the other.
                    if (filterScrollView.getVisibility() == View.VISIBLE) {
                        filterScrollView.setVisibility(View.GONE);
                        refreshView.setVisibility(View.VISIBLE);
                    } else {
                        filterScrollView.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_assginee_receiptBillContractDetailsActivity:
                    // Opens the member picker with selectType 0 and empty id lists. Its result
                    // comes back under code 31, and onActivityResult reads it from the
                    // single_select extra.
                    startActivityForResult(new Intent(ReceiptBillContractDetailsActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 0).putExtra("totalMemberIds", new ArrayList<String>()).putExtra("excludeMemberIds", new ArrayList<String>()).putExtra("exitsMemberIds", new ArrayList<String>()), 31);
                    break;
                case R.id.tv_contractState_receiptBillContractDetailsActivity:
                    // The options are built fresh on each tap. Their order matters, because the
                    // selected index becomes contractStateIndex and is sent to the server as it
                    // is.
                    final List<String> statusOptions = new ArrayList<>();
                    statusOptions.add(getResources().getString(R.string.select_1));
                    statusOptions.add(getResources().getString(R.string.unsigned));
                    statusOptions.add(getResources().getString(R.string.signed));
                    statusOptions.add(getResources().getString(R.string.closed));
                    statusOptions.add(getResources().getString(R.string.invalid));
                    OptionsPickerView optionsPickerView = new OptionsPickerBuilder(ReceiptBillContractDetailsActivity.this,
                            new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            contractStateIndex = options1;
                            // Choosing the first option sets the index to 0 and blanks the label,
                            // the same state that restore produces.
                            if (options1 == 0) {
                                contractStateView.setText("");
                            } else {
                                contractStateView.setText(statusOptions.get(options1));
                            }
                        }
                    }).setCyclic(false, false, false).isCenterLabel(false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                    optionsPickerView.setPicker(statusOptions);
                    optionsPickerView.show();
                    break;
                case R.id.tv_startTime_receiptBillContractDetailsActivity:
                    // Month precision only: the chosen date is formatted as a four-digit year, a
                    // dash, and a two-digit month before it is stored and shown.
                    CommonUtils.showTimePicker(ReceiptBillContractDetailsActivity.this, "yyyy-MM", new DateCallback() {
                        @Override
                        public void onDateSelected(Date date, View view) {
                            startTimeQuery = CommonUtils.formatDate(date, "yyyy-MM");
                            startTimeView.setText(startTimeQuery);
                        }
                    });
                    break;
                case R.id.tv_endTime_receiptBillContractDetailsActivity:
                    // Works the same way as the start time. The two months are not checked against
                    // each other, so the start may come after the end.
                    CommonUtils.showTimePicker(ReceiptBillContractDetailsActivity.this, "yyyy-MM", new DateCallback() {
                        @Override
                        public void onDateSelected(Date date, View view) {
                            endTimeQuery = CommonUtils.formatDate(date, "yyyy-MM");
                            endTimeView.setText(endTimeQuery);
                        }
                    });
                    break;
                case R.id.tv_project_receiptBillContractDetailsActivity:
                    // The project list returns projectId and projectName under code 27.
                    startActivityForResult(new Intent(ReceiptBillContractDetailsActivity.this, ProjectListActivity.class), 27);
                    break;
                case R.id.tv_department_receiptBillContractDetailsActivity:
                    // Opens the department picker with an empty preselection, so an earlier choice
                    // is not shown again. Its JSON result arrives under code 20.
                    startActivityForResult(new Intent(ReceiptBillContractDetailsActivity.this, MultiSelectDepartmentActivity.class).putExtra("selectDepartmentIds", new ArrayList<String>()), 20);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds each income record to a row of item_contract_income. The adapter is built over the
     * shared incomeList, so notifyDataSetChanged after any change to that list redraws the rows.
     */
    private class IncomeAdapter extends ViewHolderAdapter<ContractIncomeInfo> {
        public IncomeAdapter(Context context, List<ContractIncomeInfo> list, int resId) {
            super(context, list, resId);
        }

        @Override
        public void bindView(ViewHolder holder, int positon, ContractIncomeInfo incomeInfo) {
            TextView tvName = (TextView) holder.findView(R.id.tv_name_item_contract_income);
            TextView tvContract = (TextView) holder.findView(R.id.tv_contract_item_contract_income);
            TextView tvProject = (TextView) holder.findView(R.id.tv_project_item_contract_income);
            TextView tvDesc = (TextView) holder.findView(R.id.tv_desc_item_contract_income);
            tvName.setText(incomeInfo.getIncomeName());
            tvContract.setText(getResources().getString(R.string.related_contract) + incomeInfo.getContractName());
            tvProject.setText(getResources().getString(R.string.related_project) + incomeInfo.getProjectName());
            String status = "";
            // Status codes 1 to 4 map to unsigned, signed, closed and invalid. Any other code
            // leaves the status text empty, and the rest of the description still shows.
            if (incomeInfo.getStatus() == 1) {
                status = getResources().getString(R.string.unsigned);
            } else if (incomeInfo.getStatus() == 2) {
                status = getResources().getString(R.string.signed);
            } else if (incomeInfo.getStatus() == 3) {
                status = getResources().getString(R.string.closed);
            } else if (incomeInfo.getStatus() == 4) {
                status = getResources().getString(R.string.invalid);
            }
            // The description joins amount, status and owner using string resources as labels. For
            // example, an amount of 500 with status 2 shows 500 after the amount label and the
            // signed text after the status label.
            tvDesc.setText(getResources().getString(R.string.label_amount) + incomeInfo.getIncomeMoney() + getResources().getString(R.string.label_yuan_status) + status + getResources().getString(R.string.label_owner) + incomeInfo.getMember().getDisplayname());
        }
    }
}
