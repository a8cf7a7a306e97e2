/*
 * Lets the user walk a department tree loaded from the local database and pick up to
 * maxSelectCount departments, then returns the picks as JSON. A background thread reads every
 * department, and the main thread then fills three lists that the screen shares: departments holds
 * all entries, displayedDepartments holds the level now shown in the ListView, and
 * selectedDepartments backs the horizontal strip of picks. Tapping a department with children
 * drills into it and records it in currentDepartment, which onBackPressed uses to climb back up
 * one level at a time. Optional "All" and "My" entries are put in front of the real ones, and
 * choosing "All" returns at once.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.Department;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.chat.dao.DepartmentDao;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门
 */
public class MultiSelectDepartmentActivity extends UcBaseActivity {
    private List<Department> departments;
    private SelectedDepartmentAdapter selectedAdapter;
    private RecyclerView recyclerView;
    /**
     * Both this list and selectedDepartments are handed to their adapters in initViews, so they
     * are only cleared and refilled, never reassigned, or the adapters would keep showing stale
     * lists.
     */
    private List<Department> displayedDepartments;
    private List<Department> selectedDepartments;
    private DepartmentAdapter departmentAdapter;
    private Department currentDepartment;
    //是否显示"全部"选项
    private int showAllDepartment;
    //是否显示"我的"选项
    private int showMyDepartment;
    //最大多选数量
    private int maxSelectCount = 1;
    private String tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_department);
        // Each flag is only honoured when it equals 1; a missing extra gives 0, so neither extra
        // entry is shown by default.
        this.showAllDepartment = this.getIntent().getIntExtra("showAllDepartment", 0);
        this.showMyDepartment = this.getIntent().getIntExtra("showMyDepartment", 0);
        this.maxSelectCount = this.getIntent().getIntExtra("selectMaxCount", 1);
        tagId = getIntent().getStringExtra("tagId");
        departments = new ArrayList<>();
        displayedDepartments = new ArrayList<>();
        selectedDepartments = new ArrayList<>();
        initViews();
        loadDepartments();
    }

    private void loadDepartments() {
        showProgress(getResources().getString(R.string.please_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Departments whose id is in this incoming list start out selected; the same extra
                // key carries the JSON result back out.
                List<String> selectCarIds = MultiSelectDepartmentActivity.this.getIntent().getStringArrayListExtra("selectDepartmentIds");
                DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                final List<Department> local = departmentDao.findAll();
                final List<Department> rootDepartments = new ArrayList<Department>();
                final List<Department> selectedList = new ArrayList<Department>();
                for (Department anLocal : local) {
                    // Root status is stored as the string "true", so only that exact value marks a
                    // top-level department.
                    if ("true".equals(anLocal.getRoot())) {
                        rootDepartments.add(anLocal);
                    }
                    if (selectCarIds.contains(anLocal.get_id())) {
                        anLocal.setSelect(true);
                        selectedList.add(anLocal);
                    }
                }
                // The shared lists feed the adapters, so they are filled on the main thread after
                // the database read.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        departments.clear();
                        displayedDepartments.clear();
                        selectedDepartments.clear();
                        if (showMyDepartment == 1) {
                            Department myDepartment = new Department();
                            myDepartment.set_id("My");
                            myDepartment.setName(getResources().getString(R.string.mine));
                            myDepartment.setRoot("true");
                            // Both extra entries are inserted at index 0, "My" first and "All"
                            // second, so with both flags set the order is All, My, then the
                            // database entries.
                            departments.add(0, myDepartment);
                            rootDepartments.add(0, myDepartment);
                        }
                        if (showAllDepartment == 1) {
                            Department allDepartment = new Department();
                            allDepartment.set_id("All");
                            allDepartment.setName(getResources().getString(R.string.all_person));
                            allDepartment.setRoot("true");
                            departments.add(0, allDepartment);
                            rootDepartments.add(0, allDepartment);
                        }
                        // The extra entries also sit in departments with root "true", which lets
                        // onBackPressed rebuild the same top level later by filtering for root
                        // entries.
                        departments.addAll(local);
                        displayedDepartments.addAll(rootDepartments);
                        selectedDepartments.addAll(selectedList);
                        dismissProgress();
                        departmentAdapter.notifyDataSetChanged();
                        selectedAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
        TextView sendBtn = (TextView) titleView.findViewById(R.id.tv_modify);
        LinearLayout linearLayout = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);

        titleTextView.setText(getResources().getString(R.string.select_department));
        sendBtn.setVisibility(View.VISIBLE);
        sendBtn.setText(getResources().getString(R.string.ok_));
        linearLayout.setVisibility(View.VISIBLE);
        // Shows the current tree level; the RecyclerView below shows the current picks.
        ListView mDepartmentLv = (ListView) this.findViewById(R.id.mListView_multiSelectDepartmentActivity);

        recyclerView = (RecyclerView) this.findViewById(R.id.mRecyclerView_multiSelectDepartmentActivity);
        departmentAdapter = new DepartmentAdapter(getApplicationContext(), displayedDepartments, R.layout.item_multe_select_department);
        mDepartmentLv.setAdapter(departmentAdapter);
        // Horizontal layout with a transparent 5 dp divider, so the picks sit side by side as
        // separated chips.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), 0,
                CommonUtils.dpToPx(getApplicationContext(), 5), CommonUtils.getColor(R.color.transparent));
        recyclerView.addItemDecoration(dividerItemDecoration);
        selectedAdapter = new SelectedDepartmentAdapter(getApplicationContext(), R.layout.item_tv_delete, selectedDepartments);
        recyclerView.setAdapter(selectedAdapter);

        mDepartmentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Department department = displayedDepartments.get(position);
                // A null, empty or "[]" subdepartments string counts as a leaf; anything else
                // counts as having children.
                if (!TextUtils.isEmpty(department.getSubdepartments()) && !department.getSubdepartments().equals("[]")) {
                    showSubdepartments(department);
                } else {
                    // A row tap toggles only leaves, while the tick icon wired in bindView toggles
                    // any row, including ones with children.
                    if (department.isSelect()) {
                        deselectDepartment(department);
                    } else {
                        selectDepartment(department);
                    }
                }
            }
        });
        selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Tapping a chip in the selected strip removes that pick.
                deselectDepartment(selectedDepartments.get(i));
            }
        });

        // One listener serves both the back area and the OK button and tells them apart by view
        // id.
        TitleClickListener listener = new TitleClickListener();
        linearLayout.setOnClickListener(listener);
        sendBtn.setOnClickListener(listener);

    }

    private void deselectDepartment(Department department) {
        department.setSelect(false);
        // The position is looked up in selectedDepartments, the list this adapter was built on,
        // and the main list is refreshed so its tick icon clears.
        selectedAdapter.removeItem(selectedDepartments.indexOf(department));
        departmentAdapter.notifyDataSetChanged();
    }

    private void selectDepartment(Department department) {
        // Picking the "All" entry skips the limit and ends the screen with a one-element JSON
        // list, whatever else was picked.
        if (department.get_id().equals("All")) {
            List<Department> lists = new ArrayList<>();
            lists.add(department);
            setResult(RESULT_OK, new Intent().putExtra("selectDepartmentIds", JSON.toJSONString(lists)).putExtra("tagId", tagId));
            finish();
            return;
        }
        // The check uses equality, and picks only grow one at a time through here, so once the
        // count reaches the limit further picks only show a toast; with the default limit of 1 a
        // second pick is refused until the first is removed.
        if (selectedDepartments.size() == maxSelectCount) {
            showToast(getResources().getString(R.string.max_selection) + maxSelectCount + getResources().getString(R.string.unit_));
            return;
        }
        department.setSelect(true);
        // The pick is appended at the end, and the strip scrolls toward that end.
        selectedAdapter.addItem(department,selectedAdapter.getItemCount());
        recyclerView.smoothScrollToPosition(selectedAdapter.getItemCount());
        departmentAdapter.notifyDataSetChanged();
    }

    private void showSubdepartments(Department department) {
        List<Department> subdepartments = new ArrayList<>();
        for (Department com : departments) {
            // A department counts as a child when its id appears as text inside the parent's
            // subdepartments string.
            if (department.getSubdepartments().contains(com.get_id())) {
                subdepartments.add(com);
            }
        }
        // The department being viewed is recorded so onBackPressed can find the level above it.
        currentDepartment = department;
        displayedDepartments.clear();
        displayedDepartments.addAll(subdepartments);
        departmentAdapter.notifyDataSetChanged();
    }

    /**
     * Back climbs the tree: at the top level it closes the screen, from a root's children it
     * rebuilds the top level, and deeper down it shows the parent's children again.
     */
    @Override
    public void onBackPressed() {
        if (currentDepartment == null) {
            finish();
        } else if ("true".equals(currentDepartment.getRoot())) {
            currentDepartment = null;
            List<Department> rootDepartments = new ArrayList<>();
            for (Department department : departments) {
                if ("true".equals(department.getRoot())) {
                    rootDepartments.add(department);
                }
            }
            displayedDepartments.clear();
            displayedDepartments.addAll(rootDepartments);
            departmentAdapter.notifyDataSetChanged();
        } else {
            for (Department department : departments) {
                // The parent is the first department whose subdepartments string contains the
                // current id; showSubdepartments then makes that parent current, so repeated
                // presses step up one level each time.
                if (department.getSubdepartments() != null && department.getSubdepartments().contains(currentDepartment.get_id())) {
                    showSubdepartments(department);
                    break;
                }
            }
        }
    }


    /**
     * Fills each chip in the selected strip with the department name.
     */
    private class SelectedDepartmentAdapter extends SingleTypeAdapter<Department> {

        public SelectedDepartmentAdapter(Context context, int res, List<Department> data) {
            super(context, res, data);
        }

        @Override
        public void convert(CommonViewHolder2 holder, Department item, int position) {
            TextView title = (TextView) holder.getView(R.id.tv_title_item_tv_delete);
            title.setText(item.getName());
        }
    }


    /**
     * Draws one tree row: a tick icon from the department's own select flag, its name, and an
     * arrow only when it has children.
     */
    private class DepartmentAdapter extends ViewHolderAdapter<Department> {

        public DepartmentAdapter(Context context, List<Department> data, int res) {
            super(context, data, res);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final Department department) {
            ImageView imgSelect = (ImageView) holder.findView(R.id.img_select_item_multiSelectDepartment);
            TextView tvDepartmentName = (TextView) holder.findView(R.id.tv_departmentName_item_multiSelectDepartment);
            ImageView imgArrow = (ImageView) holder.findView(R.id.img_arrow_item_multiSelectDepartment);
            // The selection state lives on the Department object, so the select and deselect paths
            // only flip the flag and ask the adapters to redraw.
            imgSelect.setBackgroundResource(department.isSelect() ? R.drawable.multe_select : R.drawable.multe_unselect);
            tvDepartmentName.setText(department.getName());
            imgArrow.setVisibility(!TextUtils.isEmpty(department.getSubdepartments()) && !department.getSubdepartments().equals("[]") ? View.VISIBLE : View.GONE);
            imgSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (department.isSelect()) {
                        deselectDepartment(department);
                    } else {
                        selectDepartment(department);
                    }
                }
            });
        }
    }

    private class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    // The title back button goes through onBackPressed, so it climbs one level
                    // instead of always closing.
                    onBackPressed();
                    break;
                case R.id.tv_modify:
                    // Confirming returns every current pick as a JSON array, with the incoming
                    // tagId passed back unchanged so the caller can match the result.
                    setResult(RESULT_OK, new Intent().putExtra("selectDepartmentIds", JSON.toJSONString(selectedDepartments)).putExtra("tagId", tagId));
                    finish();
                    break;
            }
        }
    }
}
