/*
 * Shows a pull-to-refresh, pageable list of spare-part inventory records for the whole store,
 * which can be narrowed by a keyword and a slide-in filter panel. The filter fields are shared by
 * both query paths in the refresh listener. Pickers and the member screen only write those fields,
 * and the list is reloaded only when startRefresh is called: by the search key, the confirm
 * button, pull-down, a returning details screen or an "ADD_SPAREPART_RECORD" broadcast. Inbound
 * types, outbound types and stores are fetched on first use and then kept for reuse. The fragment
 * owns one list that the adapter wraps, and every change to it is made on the main thread.
 */
package com.telbetia.android.holly.uc.store.personinventory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.store.InventoryRecordDetailsActivity;
import com.telbetia.android.resource.InventoryType;
import com.telbetia.android.resource.SparePartRecord;
import com.telbetia.android.resource.Store;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.callback.ListenerHelper;
import app.callback.PickerCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：全局库存记录
 */

public class OverallInventoryRecordFragment extends BaseFragment {
    private EditText searchEdit;
    private XRefreshView refreshView;
    private LinearLayout filterLayout;
    /**
     * Label views that mirror the filter fields below. Pickers set each label together with its
     * field, and reset clears them together.
     */
    private TextView startTimeView, endTimeView, assigneeView, typeView, storeTypeView, storeView;

    /**
     * Inbound and outbound type lists are cached separately. Null means not fetched yet. A failed
     * fetch leaves the list null, so the next tap tries again.
     */
    private List<InventoryType> inboundTypes;
    private List<InventoryType> outboundTypes;
    /**
     * Store list, cached the same way. Its order matches the store picker's options.
     */
    private List<Store> stores;
    /**
     * The same list instance is handed to the adapter, so it is cleared and filled in place and
     * never replaced. Its last element's id is the paging key for load-more.
     */
    private List<SparePartRecord> records;
    private SparePartRecordAdapter adapter;

    private AddRecordReceiver receiver;

    private UserInfo user;

    /**
     * Updated only when the search action is pressed, so text that is typed but not submitted is
     * never sent. Reset does not clear it.
     */
    private String keyword = "";
    /**
     * An empty string means the filter is not set. Dates hold yyyy-MM-dd text from the picker, and
     * assigneeId holds the member id returned from the member select screen.
     */
    private String startDate = "", endDate = "", assigneeId = "";
    private int filterType = -1; // -1：全部，0：仓入，1：仓出
    /**
     * inventoryTypeId is either the literal "diaoBoDan" for the transfer option or the id of an
     * InventoryType. storeId is the id of the chosen Store.
     */
    private String inventoryTypeId = "", storeId = "";

    /**
     * The layout must be set before initData, because initViews looks up views in it. The receiver
     * lets another screen trigger a reload by broadcasting the "ADD_SPAREPART_RECORD" action.
     */
    @Override
    protected void onCreateFragment(Bundle savedInstanceState) {
        super.onCreateFragment(savedInstanceState);
        setContentView(R.layout.fragment_overall_inventory_record);
        initData();
        receiver = new AddRecordReceiver();
        IntentFilter filter = new IntentFilter("ADD_SPAREPART_RECORD");
        registerReceiver(receiver, filter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each API call below sends this user's account, id and session id, so it must be read
        // before the first refresh starts.
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // Created before initViews, because the adapter built there keeps this exact list.
        records = new ArrayList<>();
        initViews();
        // Runs last so that the refresh listener is already attached when the first load is
        // started.
        refreshList();
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // startRefresh fires the listener's onRefresh, so every reload goes through one first-page
        // query.
        refreshView.startRefresh();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        searchEdit = findView(R.id.et_search_OverallInventoryRecordFragment);
        ImageView searchImage = findView(R.id.img_search_OverallInventoryRecordFragment);
        refreshView = findView(R.id.mXRefreshView_OverallInventoryRecordFragment);
        ListView listView = findView(R.id.mListView_OverallInventoryRecordFragment);
        filterLayout = findView(R.id.ll_filtrate_OverallInventoryRecordFragment);
        startTimeView = findView(R.id.tv_startTime_filtrate_OverallInventoryRecordFragment);
        endTimeView = findView(R.id.tv_endTime_filtrate_OverallInventoryRecordFragment);
        assigneeView = findView(R.id.tv_assgine_filtrate_OverallInventoryRecordFragment);
        typeView = findView(R.id.tv_type_filtrate_OverallInventoryRecordFragment);
        storeTypeView = findView(R.id.tv_storeType_filtrate_OverallInventoryRecordFragment);
        storeView = findView(R.id.tv_store_filtrate_OverallInventoryRecordFragment);
        Button reset = findView(R.id.bt_restore_OverallInventoryRecordFragment);
        Button sure = findView(R.id.bt_comfirm_OverallInventoryRecordFragment);
        View shadowView = findView(R.id.view_shadow_filtrate_OverallInventoryRecordFragment);
        // A clickable panel consumes taps inside it, so they do not fall through to the shade or
        // the list underneath.
        filterLayout.setClickable(true);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action commits the keyword and reloads. Returning true
                // consumes that action, and any other action is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    CommonUtils.hideKeyboard(searchEdit);
                    refreshView.startRefresh();
                    return true;
                }
                return false;
            }
        });
        refreshView.setPullLoadEnable(true);
        // Inflated without attaching to the root, because XRefreshView takes the view through
        // setEmptyView.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_listview_bg, refreshView, false);
        ImageView emptyImage = emptyView.findViewById(R.id.img_empty_listView_bg);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_listView_bg);
        emptyImage.setBackgroundResource(R.drawable.empty_store);
        emptyText.setText(getResources().getString(R.string.no_data));
        refreshView.setEmptyView(emptyView);
        refreshView.enableEmptyView(true);
        adapter = new SparePartRecordAdapter(getContext(), records, R.layout.item_sparepart_record);
        listView.setAdapter(adapter);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {
                super.onRefresh(isSilence);
                // First-page query with the current filters, an empty paging key and a page size
                // of 10.
                WorkOrderApi.getInstance().queryPartRecord(user.getAccount(), user.getId(), user.getMepSessionID()
                        , keyword, startDate, endDate, assigneeId, filterType, inventoryTypeId, "", storeId
                        , "", 10, new IndexedCallback<List<SparePartRecord>>() {
                            @Override
                            public void onItem(int i, final List<SparePartRecord> sparePartRecordList) {
                                // Results are posted to the main thread because they change the
                                // adapter's list and several views.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleared and refilled in place rather than replaced, so
                                        // the adapter sees the new data.
                                        records.clear();
                                        records.addAll(sparePartRecordList);
                                        adapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        // A short page ends paging. For example, 7 results mark
                                        // loading complete, while exactly 10 leave pull-up
                                        // enabled, even though the next page may come back empty.
                                        refreshView.setLoadComplete(sparePartRecordList.size() < 10);
                                        refreshView.enableEmptyView(records.size() == 0);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, final String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(s);
                                        // A failed refresh clears the list, so results from
                                        // earlier filters are not left on screen under the error
                                        // toast.
                                        records.clear();
                                        adapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        refreshView.enableEmptyView(records.size() == 0);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Same query as a refresh, but the paging key is the id of the last record shown.
                // For example, after 10 rows the tenth row's id is sent. With an empty list the
                // key is "", just like a first-page request.
                WorkOrderApi.getInstance().queryPartRecord(user.getAccount(), user.getId(), user.getMepSessionID()
                        , keyword, startDate, endDate, assigneeId, filterType, inventoryTypeId, "", storeId
                        , records.isEmpty() ? "" : records.get(records.size() - 1).get_id(), 10, new IndexedCallback<List<SparePartRecord>>() {
                            @Override
                            public void onItem(int i, final List<SparePartRecord> sparePartRecordList) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // New rows are appended to the end. Nothing is checked for
                                        // duplicates against the rows already shown.
                                        records.addAll(sparePartRecordList);
                                        adapter.notifyDataSetChanged();
                                        refreshView.setLoadComplete(sparePartRecordList.size() < 10);
                                        refreshView.enableEmptyView(records.size() == 0);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, final String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(s);
                                        // A load-more failure only stops the footer, and the rows
                                        // already loaded stay.
                                        refreshView.stopLoadMore();
                                    }
                                });
                            }
                        });
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this ListView, so the click position indexes
                // records directly.
                SparePartRecord record = records.get(position);
                // The record is passed to the details screen as JSON together with type 0. Request
                // code 95 is matched in onActivityResult, where RESULT_OK causes a reload.
                startActivityForResult(new Intent(getActivity(), InventoryRecordDetailsActivity.class)
                                .putExtra("type", 0)
                                .putExtra("sparePartRecord", JSON.toJSONString(record))
                        , 95);
            }
        });
        // One listener serves every filter control, the search image, the shade, reset and
        // confirm, and tells them apart by view id.
        FilterClickListener listener = new FilterClickListener();
        searchImage.setOnClickListener(listener);
        startTimeView.setOnClickListener(listener);
        endTimeView.setOnClickListener(listener);
        assigneeView.setOnClickListener(listener);
        typeView.setOnClickListener(listener);
        storeTypeView.setOnClickListener(listener);
        storeView.setOnClickListener(listener);
        reset.setOnClickListener(listener);
        sure.setOnClickListener(listener);
        shadowView.setOnClickListener(listener);
    }

    /**
     * 过滤项点击事件
     */
    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_startTime_filtrate_OverallInventoryRecordFragment: // 开始时间
                    // Choosing a date only stores it and updates the label. The list reloads only
                    // when confirm is pressed or another refresh starts.
                    CommonUtils.showTimePicker(getActivity(), "yyyy-MM-dd", new DateCallback() {
                        @Override
                        public void onDateSelected(Date date, View v) {
                            startDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            startTimeView.setText(startDate);
                        }
                    });
                    break;
                case R.id.tv_endTime_filtrate_OverallInventoryRecordFragment: // 结束时间
                    CommonUtils.showTimePicker(getActivity(), "yyyy-MM-dd", new DateCallback() {
                        @Override
                        public void onDateSelected(Date date, View v) {
                            endDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            endTimeView.setText(endDate);
                        }
                    });
                    break;
                case R.id.tv_assgine_filtrate_OverallInventoryRecordFragment: // 经办人
                    // Request code 31 is matched in onActivityResult, which reads the chosen
                    // member id from the "single_select" extra.
                    startActivityForResult(new Intent(getActivity(), MemberSelectCallbackActivity.class)
                            .putExtra("selectType", 0)
                            .putExtra("isShowDimissionMembers", false)
                            .putExtra("totalMemberIds", new ArrayList<String>())
                            .putExtra("excludeMemberIds", new ArrayList<String>())
                            .putExtra("exitsMemberIds", new ArrayList<String>())
                        , 31);
                    break;
                case R.id.tv_type_filtrate_OverallInventoryRecordFragment: // 入库/出库
                    // Option indexes 0, 1 and 2 map to filterType -1, 0 and 1. For example,
                    // choosing index 2 (outbound) sets filterType to 1 and shows the outbound
                    // text.
                    List<String> options = new ArrayList<>();
                    options.add(getResources().getString(R.string.select_1));
                    options.add(getResources().getString(R.string.warehousing));
                    options.add(getResources().getString(R.string.outbound));
                    CommonUtils.showOptionPicker(getActivity(), options, 0, new PickerCallback() {
                        @Override
                        public void onSelected(int index1, int index2, int checkedIndex, View v) {
                            if (index1 == 0) {
                                filterType = -1;
                                typeView.setText("");
                            } else if (index1 == 1) {
                                filterType = 0;
                                typeView.setText(getResources().getString(R.string.warehousing));
                            } else if (index1 == 2) {
                                filterType = 1;
                                typeView.setText(getResources().getString(R.string.outbound));
                            }
                        }

                        @Override
                        public void onCancel() {
                            ListenerHelper.attachListener(this);
                        }
                    });
                    break;
                case R.id.tv_storeType_filtrate_OverallInventoryRecordFragment: // 入库/出库类型
                    // The type list depends on direction: inbound types are fetched with "1" and
                    // outbound types with "2". So a direction must be picked first, or the user
                    // only gets a toast.
                    if (filterType == -1) {
                        showToast(getResources().getString(R.string.select_in_out_first));
                    } else if (filterType == 0) { // 入库类型
                        // Fetched on the first tap. On success the result is cached and the picker
                        // opens right away. On failure the dialog is dismissed and the cache stays
                        // null.
                        if (inboundTypes == null) {
                            showProgressDialog(getResources().getString(R.string.please_wait), false);
                            WorkOrderApi.getInstance().initPartRecordType(user.getAccount(), user.getId()
                                    , user.getMepSessionID(), "1"
                                    , new IndexedCallback<List<InventoryType>>() {
                                        @Override
                                        public void onItem(int i, final List<InventoryType> inventoryTypes) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                    // The result is copied into a fresh list, which
                                                    // becomes the cache used by every later
                                                    // showInboundTypePicker call.
                                                    inboundTypes = new ArrayList<>();
                                                    inboundTypes.addAll(inventoryTypes);
                                                    showInboundTypePicker();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(int i, final String s) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                    showToast(s);
                                                }
                                            });
                                        }
                                    });
                        } else {
                            showInboundTypePicker();
                        }
                    } else if (filterType == 1) { // 出库类型
                        // Same flow as the inbound branch, but for outbound types fetched with
                        // "2".
                        if (outboundTypes == null) {
                            showProgressDialog(getResources().getString(R.string.please_wait), false);
                            WorkOrderApi.getInstance().initPartRecordType(user.getAccount(), user.getId()
                                    , user.getMepSessionID(), "2"
                                    , new IndexedCallback<List<InventoryType>>() {
                                        @Override
                                        public void onItem(int i, final List<InventoryType> inventoryTypes) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                    outboundTypes = new ArrayList<>();
                                                    outboundTypes.addAll(inventoryTypes);
                                                    showOutboundTypePicker();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(int i, final String s) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                    showToast(s);
                                                }
                                            });
                                        }
                                    });
                        } else {
                            showOutboundTypePicker();
                        }
                    }
                    break;
                case R.id.tv_store_filtrate_OverallInventoryRecordFragment: // 仓库名称列表
                    // Stores load lazily in the same way. A failure leaves stores null, so the
                    // next tap fetches again.
                    if (stores == null) {
                        showProgressDialog(getResources().getString(R.string.please_wait), false);
                        WorkOrderApi.getInstance().getAllStoreList(user.getAccount(), user.getId()
                                , user.getMepSessionID(), new IndexedCallback<List<Store>>() {
                                    @Override
                                    public void onItem(int i, final List<Store> list) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressDialog();
                                                stores = new ArrayList<Store>();
                                                stores.addAll(list);
                                                showStorePicker();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int i, final String s) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressDialog();
                                                showToast(s);
                                            }
                                        });
                                    }
                                });
                    } else {
                        showStorePicker();
                    }
                    break;
                case R.id.img_search_OverallInventoryRecordFragment: // 筛选按钮
                    // The search image toggles the filter panel between visible and gone.
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        filterLayout.setVisibility(View.GONE);
                    } else {
                        filterLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.view_shadow_filtrate_OverallInventoryRecordFragment: // 蒙层
                    // Tapping the shade hides the panel without reloading. Values already chosen
                    // in pickers stay set and apply to the next refresh.
                    filterLayout.setVisibility(View.GONE);
                    break;
                case R.id.bt_restore_OverallInventoryRecordFragment: // 重置
                    // 重置过滤条件
                    startDate = "";
                    endDate = "";
                    assigneeId = "";
                    filterType = -1;
                    inventoryTypeId = "";
                    storeId = "";
                    startTimeView.setText("");
                    endTimeView.setText("");
                    assigneeView.setText("");
                    typeView.setText("");
                    storeTypeView.setText("");
                    storeView.setText("");
                    break;
                case R.id.bt_comfirm_OverallInventoryRecordFragment: // 确认
                    // Reloads with all current filter fields and the keyword, then hides the
                    // panel.
                    refreshView.startRefresh();
                    filterLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 入库类型Picker
     */
    private void showInboundTypePicker() {
        // Transfer is always option 0, so picker indexes are one ahead of inboundTypes. For
        // example, index 0 gives "diaoBoDan" and index 3 gives inboundTypes.get(2).
        List<String> options = new ArrayList<>();
        options.add(getResources().getString(R.string.transfer));
        for (InventoryType inventoryType : inboundTypes) {
            options.add(inventoryType.getName());
        }
        CommonUtils.showOptionPicker(getActivity(), options, 0, new PickerCallback() {
            @Override
            public void onSelected(int index, int i1, int checkedIndex, View v) {
                if (index == 0) {
                    inventoryTypeId = "diaoBoDan";
                    storeTypeView.setText(getResources().getString(R.string.transfer));
                } else {
                    InventoryType type = inboundTypes.get(index - 1);
                    inventoryTypeId = type.get_id();
                    storeTypeView.setText(type.getName());
                }
            }

            @Override
            public void onCancel() {
                ListenerHelper.attachListener(this);
            }
        });
    }

    /**
     * 出库类型Picker
     */
    private void showOutboundTypePicker() {
        // Same layout as the inbound picker: index 0 means transfer, and index n maps to
        // outboundTypes.get(n - 1).
        List<String> options = new ArrayList<>();
        options.add(getResources().getString(R.string.transfer));
        for (InventoryType inventoryType : outboundTypes) {
            options.add(inventoryType.getName());
        }
        CommonUtils.showOptionPicker(getActivity(), options, 0, new PickerCallback() {
            @Override
            public void onSelected(int index, int i1, int checkedIndex, View v) {
                if (index == 0) {
                    inventoryTypeId = "diaoBoDan";
                    storeTypeView.setText(getResources().getString(R.string.transfer));
                } else {
                    InventoryType type = outboundTypes.get(index - 1);
                    inventoryTypeId = type.get_id();
                    storeTypeView.setText(type.getName());
                }
            }

            @Override
            public void onCancel() {
                ListenerHelper.attachListener(this);
            }
        });
    }

    /**
     * 仓库Picker
     */
    private void showStorePicker() {
        // Options are added in the same order as stores, so the selected index maps straight to
        // stores.get(index).
        List<String> options = new ArrayList<>();
        for (Store store : stores) {
            options.add(store.getStoreName());
        }
        CommonUtils.showOptionPicker(getActivity(), options, 0, new PickerCallback() {
            @Override
            public void onSelected(int index, int i1, int checkedIndex, View v) {
                Store store = stores.get(index);
                storeId = store.get_id();
                storeView.setText(store.getStoreName());
            }

            @Override
            public void onCancel() {
                ListenerHelper.attachListener(this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The member result is used only when it is RESULT_OK with data. The label shows the
        // display name looked up in the local member store by the returned id.
        if (requestCode == 31 && resultCode == Activity.RESULT_OK && data != null) {
            assigneeId = data.getStringExtra("single_select");
            assigneeView.setText(new MemberDao(getContext()).getMemberById(assigneeId).getDisplayname());
        } else if (requestCode == 95 && resultCode == Activity.RESULT_OK) {
            refreshView.startRefresh();
        }
    }

    @Override
    protected void onDestroyFragment() {
        super.onDestroyFragment();
        // The null check and reset make sure the receiver is unregistered only once.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Binds one SparePartRecord to the item_sparepart_record layout for each list row.
     */
    private class SparePartRecordAdapter extends ViewHolderAdapter<SparePartRecord> {
        public SparePartRecordAdapter(Context context, List<SparePartRecord> mData, int resource) {
            super(context, mData, resource);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, SparePartRecord data) {
            TextView sparePartTitle = holder.findView(R.id.tv_sparePartTitle_item_sparePartRecord);
            TextView recordTitle = holder.findView(R.id.tv_recordTitle_item_sparePartRecord);
            TextView store = holder.findView(R.id.tv_store_item_sparePartRecord);
            TextView balance = holder.findView(R.id.tv_num_item_sparePartRecord);
            TextView change = holder.findView(R.id.tv_change_item_sparePartRecord);
            TextView time = holder.findView(R.id.tv_time_item_sparePartRecord);
            // The title is the part name followed by the model in brackets, for example
            // "Pump(X2)".
            sparePartTitle.setText(data.getPartName() + "(" + data.getPartModel() + ")");
            // Type 0 is shown with the inbound label and every other type with the outbound label,
            // followed by the record's store type name.
            recordTitle.setText((data.getType() == 0 ? getResources().getString(R.string.inbound_label)
                    : getResources().getString(R.string.outbound_label)) + data.getStoreTypeName());
            store.setText(getResources().getString(R.string.warehouse_label) + data.getStoreName());
            // The sign comes from the type. For example, type 0 with num 3 shows "+3" after the
            // label, and type 1 with num 3 shows "-3".
            change.setText(getResources().getString(R.string.change_label) +
                    (data.getType() == 0 ? "+" : "-") + data.getNum());
            // The balance is shown with two decimals through CommonUtils.formatTwoDecimals.
            balance.setText(getResources().getString(R.string.balance_label) + CommonUtils.formatTwoDecimals(data.getBalance()));
            time.setText(getResources().getString(R.string.operation_time_) + CommonUtils.formatTime(data.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Reloads the list when another component broadcasts "ADD_SPAREPART_RECORD". The action is
     * checked again inside onReceive before refreshing.
     */
    private class AddRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ADD_SPAREPART_RECORD".equals(intent.getAction())) {
                refreshView.startRefresh();
            }
        }
    }
}
