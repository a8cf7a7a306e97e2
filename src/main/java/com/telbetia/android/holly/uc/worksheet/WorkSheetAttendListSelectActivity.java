/*
 * Lets the user pick work sheet participants from a searchable list of teams and users, and
 * returns the picks as a JSON array in the "attendItemList" extra. Picks passed in through that
 * same extra seed selectedItems and selectedIds. Those ids are then used to mark matching rows
 * whenever a search result arrives. Each search replaces displayItems on the main thread and
 * refreshes the adapter, which draws teams and users with two row layouts. In multiple-select mode
 * a tap toggles a row and Confirm returns the whole set; in single-select mode the first tap
 * returns that row and closes the screen.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.AttendItem;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import app.callback.IndexedCallback;
import app.remote.api.WorkSheetService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:工单选择参与人
 */

public class WorkSheetAttendListSelectActivity extends UcBaseActivity {

    private UserInfo userInfo;
    private AttendItemAdapter adapter;
    private EditText searchEdit;

    /**
     * Picks to return on Confirm; selectItem and deselectItem keep it in step with selectedIds.
     */
    private List<AttendItem> selectedItems = new ArrayList<>();
    /**
     * Ids of the picks, used for membership checks when a row is tapped and when freshly loaded
     * rows are marked.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Rows currently shown. Each search result replaces them, and ListView positions index into
     * this list.
     */
    private List<AttendItem> displayItems = new ArrayList<>();
    // 0: multiple selection, otherwise single selection
    private int selectType;

    /**
     * Adds the item to both selection lists and flags it so its row shows the selected mark. The
     * tap handler checks selectedIds first, so the same id is not added twice.
     */
    private void selectItem(AttendItem item) {
        selectedIds.add(item.get_id());
        item.setIsSelect(true);
        selectedItems.add(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the item by id rather than by object, because the entry in selectedItems may be a
     * different instance (parsed from the intent or kept from an earlier search) than the
     * displayed row. The loop breaks right after removing, so the iterator never advances over a
     * modified list, which would throw ConcurrentModificationException.
     */
    private void deselectItem(AttendItem item) {
        selectedIds.remove(item.get_id());
        item.setIsSelect(false);
        for (AttendItem addedItem : selectedItems) {
            if (addedItem.get_id().equals(item.get_id())) {
                selectedItems.remove(addedItem);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_attend_list_select);
        // A missing "type" extra defaults to 0, multiple selection.
        selectType = getIntent().getIntExtra("type", 0);
        String json = getIntent().getStringExtra("attendItemList");
        // A null or empty extra leaves the selection empty.
        if (!TextUtils.isEmpty(json)) {
            selectedItems.addAll(JSON.parseArray(json, AttendItem.class));
        }
        // The id list is built after parsing so it mirrors selectedItems from the start.
        for (AttendItem o : selectedItems) {
            selectedIds.add(o.get_id());
        }
        initData();
    }

    private void initData() {
        UCApplication app = (UCApplication) UCApplication.getAppContext();
        userInfo = app.getUserInfo();
        // Views, and therefore the adapter, must exist before the first load, because the result
        // callback calls adapter.notifyDataSetChanged.
        initViews();
        loadAllAttends();
    }

    private void loadAllAttends() {
        // An empty query asks searchUser for the full list.
        loadAttendList("");
    }

    private void initViews() {
        View titleLayout = findViewById(R.id.publicTitle);
        TextView titleTV = (TextView) titleLayout.findViewById(R.id.tv_title);
        titleTV.setText(getResources().getString(R.string.Select_Cooperators));
        LinearLayout backImg = (LinearLayout) titleLayout.findViewById(R.id.img_pb_title_back);
        backImg.setVisibility(View.VISIBLE);
        TextView modifyTv = (TextView) titleLayout.findViewById(R.id.tv_modify);
        modifyTv.setText(getResources().getString(R.string.Confirm));
        modifyTv.setVisibility(View.VISIBLE);
        searchEdit = (EditText) findViewById(R.id.et_WorkSheetAttendListSelectActivity);
        TextView searchTv = (TextView) findViewById(R.id.tv_WorkSheetAttendListSelectActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_WorkSheetAttendListSelectActivity);
        adapter = new AttendItemAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes displayItems, the same list the adapter draws from, so the
                // tapped row maps to the shown item.
                final AttendItem item = displayItems.get(position);
                if (selectType == 0) {
                    if (selectedIds.contains(item.get_id())) {
                        deselectItem(item);
                    } else {
                        selectItem(item);
                    }
                } else {
                    // Single selection still returns a one-element list, so the caller parses the
                    // same JSON array shape in both modes.
                    List<AttendItem> items = new ArrayList<>();
                    items.add(item);
                    setResult(RESULT_OK, new Intent().putExtra("attendItemList", JSON.toJSONString(items)));
                    finish();
                }
            }
        });

        ActionClickListener listener = new ActionClickListener();
        backImg.setOnClickListener(listener);
        modifyTv.setOnClickListener(listener);
        searchTv.setOnClickListener(listener);
    }

    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {   //返回按钮
                finish();

            } else if (id == R.id.tv_modify) {  //确认
                // Returns picks in the order they were made, including picks from the intent that
                // are not in the current search result.
                setResult(RESULT_OK, new Intent().putExtra("attendItemList", JSON.toJSONString(selectedItems)));
                finish();

            } else if (id == R.id.tv_WorkSheetAttendListSelectActivity) {   //查询
                // The query is trimmed, so a blank box reloads the full list.
                String query = searchEdit.getText().toString().trim();
                loadAttendList(query);
            }
        }
    }

    /**
     * Queries searchUser with the account and the query. Both outcomes switch to the main thread
     * before touching views. The merged list puts teams first (type 1, named by "name"), then
     * users (type 0, named by "displayname"). Rows whose id is already selected get their flag
     * set, so check marks survive a new search.
     */
    private void loadAttendList(String query) {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkSheetService.getInstance().searchUser(userInfo.getAccount(), query, "", true, new IndexedCallback<Map<String, String>>() {
            @Override
            public void onItem(int index, final Map<String, String> result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();

                        String team_list = result.get("team_list");
                        String list = result.get("list");
                        JSONArray teamArray = JSON.parseArray(team_list);
                        JSONArray listArray = JSON.parseArray(list);

                        List<AttendItem> items = new ArrayList<>();
                        for (int i = 0; i < teamArray.size(); i++) {
                            JSONObject object = teamArray.getJSONObject(i);
                            AttendItem item = new AttendItem(1, object.getString("_id"), object.getString("name"));
                            if (selectedIds.contains(item.get_id())) {
                                item.setIsSelect(true);
                            }
                            items.add(item);
                        }
                        for (int i = 0; i < listArray.size(); i++) {
                            JSONObject object = listArray.getJSONObject(i);
                            AttendItem item = new AttendItem(0, object.getString("_id"), object.getString("displayname"));
                            if (selectedIds.contains(item.get_id())) {
                                item.setIsSelect(true);
                            }
                            items.add(item);
                        }
                        // The list is refilled in place, so the adapter keeps reading the same
                        // object.
                        displayItems.clear();
                        displayItems.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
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
     * Row type comes from AttendItem.getType: 0 draws a user row with an avatar, any other value a
     * team row.
     */
    private class AttendItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayItems.size();
        }

        @Override
        public AttendItem getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getType();
        }

        /**
         * Two types let ListView hand a recycled view only to rows of the same type.
         * getItemViewType must therefore stay within 0 and 1.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttendItem item = getItem(position);
            int t = getItemViewType(position);
            if (t == 0) {
                ViewHolder holder = ViewHolder.obtain(WorkSheetAttendListSelectActivity.this, convertView, parent, R.layout.item_member);
                ImageView selectImg = (ImageView) holder.findView(R.id.img_state_item_select_tv);
                ImageView headerImg = (ImageView) holder.findView(R.id.img_picture_item_member);
                TextView nameTv = (TextView) holder.findView(R.id.tv_title_item_member);

                // The check mark is shown only in multiple-select mode.
                selectImg.setVisibility(selectType != 0 ? View.GONE : View.VISIBLE);
                // The drawable reflects the item's flag, which is set from selectedIds on load and
                // toggled on tap.
                selectImg.setBackgroundResource(item.getIsSelect() ? R.drawable.gouhong : R.drawable.gouhui);
                headerImg.setBackgroundResource(R.drawable.user_1);
                nameTv.setText(item.getName());

                return holder.getRootView();

            } else {
                ViewHolder holder = ViewHolder.obtain(WorkSheetAttendListSelectActivity.this, convertView, parent, R.layout.item_select_tv);
                ImageView selectImg = (ImageView) holder.findView(R.id.img_state_item_select_tv);
                TextView nameTv = (TextView) holder.findView(R.id.tv_name_item_select_tv);

                // Team rows follow the same selection display rules as user rows.
                selectImg.setVisibility(selectType != 0 ? View.GONE : View.VISIBLE);
                selectImg.setBackgroundResource(item.getIsSelect() ? R.drawable.gouhong : R.drawable.gouhui);
                nameTv.setText(item.getName());

                return holder.getRootView();
            }
        }
    }

}
