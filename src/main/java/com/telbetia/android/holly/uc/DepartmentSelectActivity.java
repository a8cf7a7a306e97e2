/*
 * Shows departments, each root followed by its subdepartments, and returns the tapped one to the
 * caller. onCreate reads the "type" and "showStaff" extras, and initData then builds the list and
 * adapter and starts loadDepartments. That method reads the DAO on a worker thread, adds any
 * all-staff rows, and hands the finished list to the main thread. There the list replaces the
 * contents of departments and the adapter is refreshed. DepartmentItemClickListener returns a
 * result only when the type is 0.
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

public class DepartmentSelectActivity extends UcBaseActivity {
    private List<Department> departments;//展示部门集合
    private DepartmentAdapter adapter;
    /**
     * Read from the "type" extra, -1 when absent. Only 0 makes a tap return a result, and 1
     * inserts the lowercase "all" row at the top.
     */
    private int selectType;//选择类型（0-单选）
    /**
     * Read from the "showStaff" extra, 0 when absent. 1 adds an "All" row ahead of the root
     * departments.
     */
    private int showStaff;//是否需要显示全体员工

    /**
     * The list must exist before initViews passes it to the adapter. The adapter must exist before
     * loadDepartments, because its main-thread step calls adapter.notifyDataSetChanged.
     */
    private void initData(){
        departments = new ArrayList<>();
        initViews();
        loadDepartments();
    }

    private void loadDepartments(){
        showProgress(getResources().getString(R.string.please_wait),false);
        // DAO reads run off the main thread. Results go into a local list, so departments itself
        // is only changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //部门总数集合
                final List<Department> data = new ArrayList<>();
                //添加全体
                if (showStaff == 1){
                    Department allObj = new Department();
                    allObj.setName(getResources().getString(R.string.all_staff));
                    allObj.set_id("All");
                    allObj.setRoot("true");
                    data.add(allObj);
                }
                //根部门及其子部门
                DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                List<Department> roots = departmentDao.findRoots();
                for (Department root : roots) {
                    data.add(root);
                    // substring drops the first and last characters of the subdepartment string,
                    // so "[d1,d2]" becomes "d1,d2" for findByIds. Each root's children follow it
                    // directly.
                    data.addAll(departmentDao.findByIds(root.getSubdepartments().substring(1, root.getSubdepartments().length() - 1)));
                }
                //展示部门集合初始化
                // This id is lowercase "all", separate from the "All" row above. With showStaff 1
                // and type 1 both rows appear, this one first.
                if (selectType == 1){
                    Department department = new Department();
                    department.set_id("all");
                    department.setName(getResources().getString(R.string.all_staff));
                    department.setRoot("true");
                    data.add(0,department);
                }
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Refilling in place, rather than assigning a new list, keeps the same
                        // object that initViews passed to the adapter.
                        departments.clear();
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
        img_pb_title_back.setVisibility(View.VISIBLE);
        img_pb_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ListView lv_htmlDepertmentSelect = (ListView) findViewById(R.id.lv_htmlDepertmentSelect);
        adapter = new DepartmentAdapter(this.getApplicationContext(),departments,R.layout.item_tv);
        lv_htmlDepertmentSelect.setAdapter(adapter);
        lv_htmlDepertmentSelect.setOnItemClickListener(new DepartmentItemClickListener());
    }

    /*部门列表项点击监听*/
    private class DepartmentItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes departments directly, matching the order built in loadDepartments,
            // with any all-staff rows first.
            Department department = departments.get(position);
            //单选
            if (selectType == 0){
                // With type 0, the id, the name and the caller's own "tagId" extra are returned
                // and the screen closes. For any other type a tap does nothing.
                setResult(RESULT_OK,new Intent()
                .putExtra("selectDepartmentId",department.get_id())
                .putExtra("selectDepartmentName",department.getName())
                        .putExtra("tagId",getIntent().getStringExtra("tagId")));
                finish();
            }

        }
    }

    /*部门adapter，根部门与子部门样式不同*/
    private class DepartmentAdapter extends ViewHolderAdapter<Department>{

        public DepartmentAdapter(Context context, List<Department> data, int resourceId) {
            super(context, data, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Department obj) {
            TextView textView = (TextView) holder.findView(R.id.tv_item);
            // Rows whose root is the string "true", including the all-staff rows, get 20sp text
            // and 15px left padding. Other rows get 16sp and 30px, so children appear indented.
            // ListView reuses row views, so both branches set size, colour and padding.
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
        setContentView(R.layout.activity_department_select);
        selectType = getIntent().getIntExtra("type",-1);
        showStaff = getIntent().getIntExtra("showStaff",0);
        initData();
    }
}
