/*
 * Lets the user walk down a tree of property types passed in the launching intent and returns the
 * picked type to the caller. loadTypes links each type to its member types by id and lists the
 * roots. Tapping a row's expander pushes that type's name onto pathNames and its children into
 * childrenByName, and the names are drawn as a horizontal breadcrumb. Clicking a breadcrumb entry
 * trims the path back to it, and tv_pre resets to the roots. Selecting a row ends the activity
 * with RESULT_OK, carrying the id, the name and the "->" joined path.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnRecyclerItemClickListener;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolderAdapter;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyTypeActivity extends UcBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView preView;
    private RecyclerView pathView;
    private PathAdapter pathAdapter;
    private PropertyTypeAdapter typeAdapter;
    private List<PropertyType> allTypes = new ArrayList<>();
    /**
     * Backs typeAdapter and is only ever cleared and refilled, never reassigned, so the adapter
     * keeps seeing the same list object.
     */
    private List<PropertyType> currentTypes = new ArrayList<>();
    /**
     * Keyed by type name, so two drilled types with the same name share one entry and the later
     * one overwrites the first.
     */
    Map<String,List<PropertyType>> childrenByName = new HashMap<>();
    List<String> pathNames = new ArrayList<>();
    List<PropertyType> rootTypes = new ArrayList<>();


    /**
     * setupViews must run first because loadTypes calls notifyDataSetChanged on typeAdapter, which
     * setupViews creates.
     */
    private void init() {
        setupViews();
        loadTypes();
    }

    private void loadTypes() {
        // Unchecked cast of the "typeList" extra; it replaces the empty list from the field
        // initializer.
        allTypes = (List<PropertyType>) getIntent().getSerializableExtra("typeList");
        currentTypes.clear();
        List<PropertyType> temp = new ArrayList<>();
        temp.addAll(allTypes);
        // Resolves each member id by scanning every type, so the cost is members times types. Ids
        // with no match are skipped, and a repeated id adds the child twice.
        for(PropertyType p:allTypes){
            List<PropertyType> list = new ArrayList<>();
            for(String id:p.getMembers()){
                for(PropertyType pp:temp){
                    if(pp.get_id().equals(id)){
                        list.add(pp);
                    }
                }
            }
            p.setNode_types(list);
        }
        for(PropertyType p:allTypes){
            // isRoot is a string compared with "true", so any other value, including "TRUE", is
            // treated as not a root.
            if(p.getIsRoot().equals("true")){
                currentTypes.add(p);
            }
        }
        // Snapshot of the roots that the tv_pre reset restores.
        rootTypes.addAll(currentTypes);
        typeAdapter.notifyDataSetChanged();
    }

    private void setupViews() {
        View view = findViewById(R.id.publicTitle);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.asset_category_selection));
        LinearLayout back = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        TextView modify = (TextView) view.findViewById(R.id.tv_modify);
        modify.setVisibility(View.GONE);

        preView = (TextView) findViewById(R.id.tv_pre);
        preView.setOnClickListener(this);

        pathView = (RecyclerView) findViewById(R.id.rc_showType);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayout.HORIZONTAL);
        pathView.setLayoutManager(manager);
        pathAdapter = new PathAdapter(this, R.layout.tv_wrap, pathNames);
        pathView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Drop every path entry after the clicked one
                for (int i = 0; i < pathNames.size(); i++) {
                    // Removing index i shifts later names left, so i-- checks the same index
                    // again. With [A,B,C,D] and position 1, C and then D are removed, leaving
                    // [A,B] and their two map entries.
                    if(i>position){
                        childrenByName.remove(pathNames.get(i));
                        pathNames.remove(i);
                        i--;
                    }
                }
                currentTypes.clear();
                // Shows the child list that was stored when the clicked entry was drilled into.
                currentTypes.addAll(childrenByName.get(pathNames.get(position)));
                typeAdapter.notifyDataSetChanged();
                pathAdapter.notifyDataSetChanged();
            }
        });


        ListView listView = (ListView) findViewById(R.id.lv_pro_type);
        typeAdapter = new PropertyTypeAdapter(this, currentTypes, R.layout.item_pro_type);
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_pb_title_back) {
            finish();
        } else if (id == R.id.tv_pre) {
            // Resets only after at least one drill-down, since the map is empty at the root level.
            if(childrenByName.size()>0){
                currentTypes.clear();
                currentTypes.addAll(rootTypes);
                childrenByName.clear();
                pathNames.clear();
                typeAdapter.notifyDataSetChanged();
                pathAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protype);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PropertyType propertyType = (PropertyType) parent.getAdapter().getItem(position);
        String propertyTypeId = propertyType.get_id();
        String propertyTypeName = propertyType.getName();
        // With pathNames [A,B] and chosen C, paths is "A->B->C"; at the root level it is just the
        // name.
        String paths = "";
        for (String path : pathNames) {
            paths += path + "->";
        }
        paths += propertyTypeName;
        Intent intent = new Intent();
        intent.putExtra("id", propertyTypeId);
        intent.putExtra("name", propertyTypeName);
        intent.putExtra("paths", paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Renders each type's name and wires its expander to drill one level deeper, sharing the
     * activity's path state.
     */
    private class PropertyTypeAdapter extends ViewHolderAdapter<PropertyType> {


        public PropertyTypeAdapter(Context ctx, List<PropertyType> dataList, int layoutSource) {
            super(ctx, dataList, layoutSource);
        }

        @Override
        public void bindView(ViewHolder holder, int i, final PropertyType item) {
            LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.ll_pro_type);
            TextView textView = (TextView) holder.findView(R.id.tv_type);
            // The expander shows only for types that have members, so leaf types can be selected
            // but not opened.
            if (item.getMembers().size()>0) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            textView.setText(item.getName());
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores a separate copy of the children so the breadcrumb can restore them
                    // after currentTypes has been cleared and refilled.
                    List<PropertyType> children = new ArrayList<>();
                    children.addAll(item.getNode_types());
                    childrenByName.put(item.getName(), children);
                    pathNames.add(item.getName());
                    pathAdapter.notifyDataSetChanged();
                    currentTypes.clear();
                    currentTypes.addAll(item.getNode_types());
                    PropertyTypeAdapter.this.notifyDataSetChanged();
                }
            });
        }

    }


    private class PathAdapter extends SingleTypeAdapter<String> {

        public PathAdapter(Context context, int layoutResId, List<String> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        public void convert(CommonViewHolder2 holder, String data, int position) {
            TextView tv_path = (TextView) holder.getView(R.id.tv_info);

            // Every entry except the last gets a trailing "->". For three names, positions 0 and 1
            // get the arrow and 2 does not. For one name, the first branch fails and position 0
            // matches the last-index branch, so no arrow is added.
            if (position == 0 && pathNames.size() > 1) {
                tv_path.setText(data + "->");
            } else if (position == pathNames.size() - 1) {
                tv_path.setText(data);
            } else {
                tv_path.setText(data + "->");
            }
        }
    }


}
