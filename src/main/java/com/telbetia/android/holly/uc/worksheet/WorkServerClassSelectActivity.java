/*
 * Lets the user choose a service category from a tree loaded through WorkOrderApi. The roots are
 * listed first, and tapping a node that has children drills into them. Tapping a leaf row or any
 * tick image returns that item as JSON under "workSheetServerClass". If the item is already
 * selected, it returns an empty string instead. allClasses holds the flattened tree, which is used
 * to mark the preselected id and to find parents when going back. The adapter wraps visibleClasses
 * directly, so every navigation step edits that list in place and then calls notifyDataSetChanged.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.app.Activity;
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

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetServerClass;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;

public class WorkServerClassSelectActivity extends UcBaseActivity {

    private UserInfo userInfo;

    /**
     * The flattened tree in pre-order, with each node followed by all its descendants.
     */
    private List<WorkSheetServerClass> allClasses;
    /**
     * This is the list object the adapter was built on, so it must be cleared and refilled, never
     * reassigned.
     */
    private List<WorkSheetServerClass> visibleClasses;
    /**
     * Holds the id of the caller's previous choice, or "" when the extra is missing or empty.
     */
    private String selectId = "";
    private ServerClassAdapter listAdapter;

    private class ServerClassAdapter extends ViewHolderAdapter<WorkSheetServerClass> {


        public ServerClassAdapter(Context context, List<WorkSheetServerClass> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final WorkSheetServerClass item) {
            ImageView img_select = (ImageView) holder.findView(R.id.img_select_item_worksheetServerClass);
            TextView tv_name = (TextView) holder.findView(R.id.tv_name_item_worksheetServerClass);
            ImageView img_arrow = (ImageView) holder.findView(R.id.img_arrow_item_worksheetServerClass);
            tv_name.setText(item.getName());
            // The arrow follows getSubClassList, while a row click decides whether to drill down
            // by getChildren.
            img_arrow.setVisibility(item.getSubClassList().size() == 0 ? View.GONE : View.VISIBLE);
            img_select.setBackgroundResource(item.getIsSelect() ? R.drawable.gouhong : R.drawable.gouhui);
            // Unlike a row click, the tick returns the item at once even when it has children.
            img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIsSelect()) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("workSheetServerClass", ""));
                        finish();
                    } else {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("workSheetServerClass", JSON.toJSONString(item)));
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Matches by checking whether a node's getSubClassList contains the child's get_id(), and
     * returns the first match in flattened order. Returns null when no node lists the child.
     */
    private WorkSheetServerClass findParentClass(WorkSheetServerClass workSheetServerClass) {
        for (WorkSheetServerClass wssc : allClasses) {
            if (wssc.getSubClassList().contains(workSheetServerClass.get_id())) {
                return wssc;
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order. For example, roots A (children A1, A2) and B give the order A, A1,
     * A2, B.
     */
    private void flattenClasses(List<WorkSheetServerClass> flatList, List<WorkSheetServerClass> children) {
        for (WorkSheetServerClass wssc : children) {
            flatList.add(wssc);
            if (wssc.getChildren().size() != 0) {
                flattenClasses(flatList, wssc.getChildren());
            }
        }
    }

    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        allClasses = new ArrayList<>();
        visibleClasses = new ArrayList<>();
        selectId = TextUtils.isEmpty(getIntent().getStringExtra("selectId")) ? "" : getIntent().getStringExtra("selectId");
        // The list view and adapter are set up before loading, so listAdapter exists by the time
        // the callback calls notifyDataSetChanged.
        initListView();
        loadServerClasses();
    }

    private void loadServerClasses() {
        showProgress(getResources().getString(R.string.Please_Wait) + "...", false);

        WorkOrderApi.getInstance().getServiceItemClassTree(userInfo.getAccount(), userInfo.getId(), new IndexedCallback<List<WorkSheetServerClass>>() {
            @Override
            public void onItem(int i, final List<WorkSheetServerClass> workSheetServerClassList) {
                // Both the list changes and the adapter notification are posted to the main
                // thread.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        //拉平
                        flattenClasses(allClasses, workSheetServerClassList);
                        //根据selectId判断selectItem
                        for (WorkSheetServerClass wssc : allClasses) {
                            // Marks only the first node whose id equals selectId, and then stops.
                            if (wssc.get_id().equals(selectId)) {
                                wssc.setIsSelect(true);
                                break;
                            }
                        }
                        // Only the top-level nodes from the response are shown at first.
                        visibleClasses.addAll(workSheetServerClassList);
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int i, final String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // On failure the list stays empty, so a later back press finishes the
                        // screen straight away.
                        showToast(s);
                    }
                });
            }
        });
    }

    private void initListView() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.Select_Service_Category));
        LinearLayout img_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView listView = (ListView) findViewById(R.id.mListView_WorkServerClassSelectActivity);
        listAdapter = new ServerClassAdapter(getApplicationContext(), visibleClasses, R.layout.item_worksheet_serverclass_select);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes visibleClasses because that list is the adapter's data.
                WorkSheetServerClass workSheetServerClass = visibleClasses.get(position);
                if (workSheetServerClass.getChildren().size() == 0) {
                    if (workSheetServerClass.getIsSelect()) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("workSheetServerClass", ""));
                        finish();
                    } else {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("workSheetServerClass", JSON.toJSONString(workSheetServerClass)));
                        finish();
                    }
                } else {
                    //需要下钻
                    visibleClasses.clear();
                    visibleClasses.addAll(workSheetServerClass.getChildren());
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes when nothing is loaded or the current level is the root level. The level is
        // judged by the first visible item.
        if (visibleClasses.size() == 0 || visibleClasses.get(0).getRoot()) {
            finish();
        } else {
            //判断要回到上一级还是最上级
            WorkSheetServerClass parent = findParentClass(visibleClasses.get(0));
            // A root parent has no parent of its own to look up. The root level is therefore
            // rebuilt by picking every getRoot node from allClasses, which keeps their flattened
            // order.
            if (parent.getRoot()) {
                //直接到最上级
                visibleClasses.clear();
                for (WorkSheetServerClass wssc : allClasses) {
                    if (wssc.getRoot()) {
                        visibleClasses.add(wssc);
                    }
                }
                listAdapter.notifyDataSetChanged();
            } else {
                //到上级
                WorkSheetServerClass grandParent = findParentClass(parent);
                visibleClasses.clear();
                visibleClasses.addAll(grandParent.getChildren());
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_server_class_select);
        initData();
    }
}
