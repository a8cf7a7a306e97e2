/*
 * Lists an all-staff row, then each root department followed by its subdepartments. A tap opens
 * AttendanceDepartmentAttendanceTimeSettingActivity for that row. initData creates the list,
 * initViews builds the adapter over it, and loadDepartments reads the DAO on a worker thread. The
 * result is moved into the list on the main thread before the adapter is refreshed.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.chat.dao.DepartmentDao;
import com.telbetia.android.resource.Department;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DepartmentUnAttendanceListActivity extends UcBaseActivity {
    private List<Department> departments;
    private DepartmentUnAttendanceAdapter adapter;

    /**
     * The list must exist before the adapter is built on it in initViews. The adapter must exist
     * before loadDepartments, whose main-thread step notifies it.
     */
    private void initData(){
        departments = new ArrayList<>();
        initViews();
        loadDepartments();
    }

    private void loadDepartments(){
        showProgress(getResources().getString(R.string.please_wait),false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //部门总数集合
                final List<Department> data = new ArrayList<>();
                //根部门及其子部门
                DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                List<Department> roots = departmentDao.findRoots();
                for (Department root : roots) {
                    data.add(root);
                    // A root whose subdepartment string is exactly "[]" adds no children.
                    // Otherwise substring strips the first and last characters, so "[d1,d2]"
                    // becomes "d1,d2", and the found children follow their root.
                    if (!"[]".equals(root.getSubdepartments())){
                        data.addAll(departmentDao.findByIds(root.getSubdepartments().substring(1, root.getSubdepartments().length() - 1)));
                    }
                }
                // This row is always inserted at index 0 with id "all" and root "true". It is
                // styled like a root, and tapping it passes "all" as the departmentId.
                Department department = new Department();
                department.set_id("all");
                department.setName(getResources().getString(R.string.all_staff));
                department.setRoot("true");
                data.add(0,department);
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        //展示部门集合初始化
                        departments.clear();
                        // Refilling in place keeps the same list object that initViews handed to
                        // the adapter.
                        departments.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void initViews(){
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_Title = (TextView) publicTitle.findViewById(R.id.tv_title);
        tv_Title.setText(getResources().getString(R.string.select_department));
        LinearLayout img_pb_title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        img_pb_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_pb_title_back.setVisibility(View.VISIBLE);
        ListView lv_htmlDepertmentSelect = (ListView) findViewById(R.id.lv_htmlDepertmentSelect);
        adapter = new DepartmentUnAttendanceAdapter(this.getApplicationContext(),departments,R.layout.item_tv);
        lv_htmlDepertmentSelect.setAdapter(adapter);
        lv_htmlDepertmentSelect.setOnItemClickListener(new DepartmentUnAttendanceItemClickListener());
    }

    /*部门列表项点击监听*/
    private class DepartmentUnAttendanceItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This screen stays open. The new activity gets the department's id and name as its
            // "departmentId" and "title" extras.
            Department department = departments.get(position);

            startActivity(new Intent(DepartmentUnAttendanceListActivity.this,AttendanceDepartmentAttendanceTimeSettingActivity.class)
                    .putExtra("departmentId",department.get_id())
                    .putExtra("title",department.getName())
            );

        }
    }

    /*部门adapter，根部门与子部门样式不同*/
    private class DepartmentUnAttendanceAdapter extends ViewHolderAdapter<Department>{

        public DepartmentUnAttendanceAdapter(Context context, List<Department> data, int resourceId) {
            super(context, data, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Department obj) {
            TextView textView = (TextView) holder.findView(R.id.tv_item);
            // Root rows, including the all-staff row, get 20sp text and 15px padding, and children
            // get 16sp and 30px. Reused row views need both branches to set every style.
            if ("true".equals(obj.getRoot())){
                textView.setTextSize(20);
                textView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                textView.setPadding(15,0,0,0);
            }else{
                textView.setTextSize(16);
                textView.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
                textView.setPadding(30,0,0,0);
            }
            textView.setText(obj.getName());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No extras are read, so the list is always the all-staff row plus every root and its
        // subdepartments.
        setContentView(R.layout.activity_department_un_attendance_list);
        initData();
    }
}
