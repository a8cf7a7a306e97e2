/*
 * Lets the user browse a tree of spare-part classes one level at a time and returns the chosen
 * class to the caller. loadClasses fetches a flat list, linkSubClasses fills each class's
 * subClassList with the ids of classes whose pId matches it, and the classes with an empty pId
 * become the first level in currentClasses. currentClasses is the list the adapter shows: tapping
 * a row that has children replaces it with those children, and onBackPressed climbs one level up.
 * Picking a class finishes with RESULT_OK and its classId and className, or empty strings for both
 * when the class was already selected through the "selectIds" extra.
 */
package com.telbetia.android.holly.uc.store;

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

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.SparePartClass;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class SparePartClassSelectActivity extends UcBaseActivity {

    private UserInfo userInfo;
    private List<String> selectedIds;
    private List<SparePartClass> allClasses;
    private List<SparePartClass> currentClasses;
    private ClassAdapter adapter;

    /**
     * 给分类绑定对应的子分类
     *
     * @param curClasses 分类列表
     */
    private void linkSubClasses(List<SparePartClass> curClasses) {
        // Compares every pair of classes, so the cost is quadratic. For A (id "1") and B (pId
        // "1"), "1".equals("1") adds B's id to A's subClassList. Every pId must be non-null, since
        // equals is called on it.
        for (SparePartClass sparePartClass : curClasses) {
            for (SparePartClass t : curClasses) {

                if (t.getpId().equals(sparePartClass.getId())) {
                    sparePartClass.getSubClassList().add(t.getId());
                }
            }
        }
    }

    /**
     * 查询指定分类的子分类
     *
     * @param sparePartClass 分类
     */
    private List<SparePartClass> findSubClasses(SparePartClass sparePartClass) {

        // The result keeps the order of allClasses, not the order of subClassList.
        List<SparePartClass> result = new ArrayList<>();
        for (SparePartClass s : allClasses) {
            if (sparePartClass.getSubClassList().contains(s.getId())) {
                result.add(s);
            }
        }

        return result;
    }

    /**
     * 查询指定分类的父分类
     *
     * @param sparePartClass 分类
     */
    private SparePartClass findParentClass(SparePartClass sparePartClass) {

        // Returns null when no loaded class has the given pId as its id.
        for (SparePartClass s : allClasses) {
            if (s.getId().equals(sparePartClass.getpId())) {
                return s;
            }
        }

        return null;
    }


    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        selectedIds = new ArrayList<>();
        allClasses = new ArrayList<>();
        currentClasses = new ArrayList<>();

        // The list of already selected ids is optional; without it, no class starts as selected.
        if (getIntent().getStringArrayListExtra("selectIds") != null) {
            selectedIds.addAll(getIntent().getStringArrayListExtra("selectIds"));
        }

        initViews();
        loadClasses();
    }

    private void loadClasses() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryPartClassNode(userInfo.getAccount(), userInfo.getId(), new IndexedCallback<List<SparePartClass>>() {
            @Override
            public void onItem(int index, List<SparePartClass> item) {

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();

                        // Child links are built on the fetched objects before they are shared
                        // through allClasses.
                        linkSubClasses(item);
                        allClasses.clear();
                        allClasses.addAll(item);

                        currentClasses.clear();

                        // One pass marks the preselected classes and collects the top-level
                        // classes, those with an empty pId.
                        for (SparePartClass curClass : allClasses) {
                            if (selectedIds.contains(curClass.getId())) {
                                curClass.setIsSelect(true);
                            }

                            if (TextUtils.isEmpty(curClass.getpId())) {
                                currentClasses.add(curClass);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // A failure only shows the server's message; the list stays empty and
                        // nothing retries.
                        showToast(errMsg);
                    }
                });
            }
        });
    }

    /**
     * Each row shows an arrow only when the class has children, and its check image is gouhong
     * when the class is selected or gouhui when it is not.
     */
    private class ClassAdapter extends ViewHolderAdapter<SparePartClass> {

        public ClassAdapter(Context context, List<SparePartClass> datas, int resourceId) {
            super(context, datas, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int obj, final SparePartClass item) {
            ImageView img_select_item_sparePartClassSelect = (ImageView) holder.findView(R.id.img_select_item_sparePartClassSelect);
            TextView tv_name_item_sparePartClassSelect = (TextView) holder.findView(R.id.tv_name_item_sparePartClassSelect);
            ImageView img_arrow_item_sparePartClassSelect = (ImageView) holder.findView(R.id.img_arrow_item_sparePartClassSelect);

            tv_name_item_sparePartClassSelect.setText(item.getName());
            img_arrow_item_sparePartClassSelect.setVisibility(item.getSubClassList().size() == 0 ? View.GONE : View.VISIBLE);
            img_select_item_sparePartClassSelect.setBackgroundResource(item.getIsSelect() ? R.drawable.gouhong : R.drawable.gouhui);

            // The check image returns its class even when that class has children, which a tap on
            // the row would open instead.
            img_select_item_sparePartClassSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (item.getIsSelect()) {
                        setResult(RESULT_OK, new Intent().putExtra("classId", "").putExtra("className", ""));
                        finish();
                    } else {
                        setResult(RESULT_OK, new Intent().putExtra("classId", item.getId()).putExtra("className", item.getName()));
                        finish();
                    }
                }
            });

        }
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = publicTitle.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.select_product_category));
        LinearLayout img_pb_title_back = publicTitle.findViewById(R.id.img_pb_title_back);
        img_pb_title_back.setVisibility(View.VISIBLE);
        img_pb_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the title back button through onBackPressed, so it climbs one level
                // instead of always closing.
                onBackPressed();
            }
        });

        ListView mListView_sparePartClassSelectActivity = findViewById(R.id.mListView_sparePartClassSelectActivity);
        adapter = new ClassAdapter(getApplicationContext(), currentClasses, R.layout.item_sparepartclass_select);
        mListView_sparePartClassSelectActivity.setAdapter(adapter);
        mListView_sparePartClassSelectActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                SparePartClass sparePartClass = currentClasses.get(i);

                // A class without children is returned as the pick. A class that is already
                // selected is returned as empty strings, which clears the choice.
                if (sparePartClass.getSubClassList().size() == 0) {//无子分类

                    if (sparePartClass.getIsSelect()) {
                        setResult(RESULT_OK, new Intent().putExtra("classId", "").putExtra("className", ""));
                        finish();
                    } else {
                        setResult(RESULT_OK, new Intent().putExtra("classId", sparePartClass.getId()).putExtra("className", sparePartClass.getName()));
                        finish();
                    }

                } else {//有子分类

                    currentClasses.clear();
                    currentClasses.addAll(findSubClasses(sparePartClass));
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every shown class shares one parent, so the first item stands for the level. For A > B >
        // C while B's children are shown, the parent is B, B's pId is A, and the list becomes A's
        // children, that is, B and its siblings.
        if (currentClasses.size() == 0 || TextUtils.isEmpty(currentClasses.get(0).getpId())) {
            finish();
        } else {

            SparePartClass parentClass = findParentClass(currentClasses.get(0));
            // When the parent is a top-level class, the first level is rebuilt from allClasses,
            // because no single class holds the top level as its children.
            if (TextUtils.isEmpty(parentClass.getpId())) {//第二层
                currentClasses.clear();
                for (SparePartClass curClass : allClasses) {
                    if (TextUtils.isEmpty(curClass.getpId())) {
                        currentClasses.add(curClass);
                    }
                }
                adapter.notifyDataSetChanged();
                return;
            }

            List<SparePartClass> temp = findSubClasses(findParentClass(parentClass));
            currentClasses.clear();
            currentClasses.addAll(temp);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_part_class_select);
        initData();
    }
}
