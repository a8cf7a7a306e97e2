/*
 * Shows a fixed two-group menu of contract screens, receivable and payable, each child a label
 * from string resources. initData fills groupList and childList before initViews, because the
 * adapter is built on them. Every group is expanded and group clicks are consumed, so the menu
 * cannot collapse. Each child position opens its own Activity, so the order of labels in initData
 * has to match the switch cases in the child click handler.
 */
package com.telbetia.android.holly.uc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.contract.ActualPayDetailsContractActivity;
import com.telbetia.android.holly.uc.contract.ActualReceiptDetailsContractActivity;
import com.telbetia.android.holly.uc.contract.PayBillDetailsContractActivity;
import com.telbetia.android.holly.uc.contract.PayContractActivity;
import com.telbetia.android.holly.uc.contract.PayForecastContractActivity;
import com.telbetia.android.holly.uc.contract.PayPlanContractActivity;
import com.telbetia.android.holly.uc.contract.ReceiptBillContractDetailsActivity;
import com.telbetia.android.holly.uc.contract.ReceiptBillDetailsContractActivity;
import com.telbetia.android.holly.uc.contract.ReceiptContractActivity;
import com.telbetia.android.holly.uc.contract.ReceiptForecastContractActivity;
import com.telbetia.android.holly.uc.contract.ReceiptPlanContractActivity;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import adapter.GroupedListAdapter;
import adapter.ViewHolder;

public class ContractFragment extends BaseFragment{
    private List<String> groupList;// 组列表
    /**
     * childList.get(g) holds the children of groupList.get(g); group index 0 is receivable and 1
     * is payable.
     */
    private List<ArrayList<String>> childList;// 子列表

    /** 初始化数据 */
    private void initData() {
        // Both lists are rebuilt on each onInitView, so labels follow the current resources.
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        groupList.add(getResources().getString(R.string.receivable_contract));
        groupList.add(getResources().getString(R.string.payable_contract));
        ArrayList<String> receivableContract = new ArrayList<>();
        ArrayList<String> payableContract = new ArrayList<>();
        // These six adds line up with cases 0 to 5 of group 0; for example, index 3 (actual
        // receipt detail) opens ActualReceiptDetailsContractActivity.
        receivableContract.add(getResources().getString(R.string.receivable_contract_list));
        receivableContract.add(getResources().getString(R.string.receivable_forecast));
        receivableContract.add(getResources().getString(R.string.receivable_plan_detail));
        receivableContract.add(getResources().getString(R.string.actual_receipt_detail));
        receivableContract.add(getResources().getString(R.string.issued_invoice_detail));
        receivableContract.add(getResources().getString(R.string.income_detail));
        // The payable group has five entries, matching cases 0 to 4 of group 1.
        payableContract.add(getResources().getString(R.string.payable_contract_list));
        payableContract.add(getResources().getString(R.string.payable_forecast));
        payableContract.add(getResources().getString(R.string.payable_plan_detail));
        payableContract.add(getResources().getString(R.string.actual_payment_detail));
        payableContract.add(getResources().getString(R.string.received_invoice_detail));
        childList.add(receivableContract);
        childList.add(payableContract);
    }

    /** 初始化控件 */
    private void initViews() {
        View view = findView(R.id.publicTitle);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.contract));

        ExpandableListView expandLV = (ExpandableListView) findView(R.id.expandableList_contractFragment);
        // The group layout must contain tv_item_grey and the child layout tv_item_tv, as the
        // binders look up those ids.
        ContractAdapter mAdapter = new ContractAdapter(
                getActivity(), groupList, childList, R.layout.item_tv_grey_35, R.layout.item_tv_50);
        expandLV.setAdapter(mAdapter);
        // Groups are expanded once here; the group click handler below keeps them open.
        CommonUtils.expandAllGroups(expandLV, mAdapter);
        expandLV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the list skips its default
                // collapse and expand.
                return true;
            }
        });
        expandLV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A child position without a case does nothing.
                if (groupPosition == 0){
                    switch (childPosition){
                        case 0 :
                            startActivity(new Intent(getActivity(), ReceiptContractActivity.class));
                            break;
                        case 1 :
                            startActivity(new Intent(getActivity(), ReceiptForecastContractActivity.class));
                            break;
                        case 2 :
                            startActivity(new Intent(getActivity(), ReceiptPlanContractActivity.class));
                            break;
                        case 3 :
                            startActivity(new Intent(getActivity(), ActualReceiptDetailsContractActivity.class));
                            break;
                        case 4 :
                            startActivity(new Intent(getActivity(), ReceiptBillDetailsContractActivity.class));
                            break;
                        case 5 :
                            startActivity(new Intent(getActivity(), ReceiptBillContractDetailsActivity.class));
                            break;
                    }
                }
                if (groupPosition == 1){
                    switch (childPosition){
                        case 0 :
                            startActivity(new Intent(getActivity(), PayContractActivity.class));
                            break;
                        case 1 :
                            startActivity(new Intent(getActivity(), PayForecastContractActivity.class));
                            break;
                        case 2 :
                            startActivity(new Intent(getActivity(), PayPlanContractActivity.class));
                            break;
                        case 3 :
                            startActivity(new Intent(getActivity(), ActualPayDetailsContractActivity.class));
                            break;
                        case 4 :
                            startActivity(new Intent(getActivity(), PayBillDetailsContractActivity.class));
                            break;
                    }
                }
                // Always reports the child click as handled.
                return true;
            }
        });
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        initView(R.layout.fragment_contract);
        initData();
        initViews();
    }

    /**
     * Binds plain strings: the group label into the grey header and the child label into the item
     * row.
     */
    private class ContractAdapter extends GroupedListAdapter<String, String>{

        public ContractAdapter(Context context, List<String> groupItems,
                List<ArrayList<String>> childItems, int groupLayout, int childLayout) {
            super(context, groupItems, childItems, groupLayout, childLayout);
        }

        @Override
        public void bindChildView(ViewHolder holder, String childItem,
                                  int groupPosition, int childPosition) {
            TextView tv = (TextView) holder.findView(R.id.tv_item_tv);
            tv.setText(childItem);
        }

        @Override
        public void bindGroupView(ViewHolder holder, boolean isExpanded,
                                  String groupItem, int groupPosition) {
            TextView tv = (TextView) holder.findView(R.id.tv_item_grey);
            tv.setText(groupItem);
        }
    }
}
