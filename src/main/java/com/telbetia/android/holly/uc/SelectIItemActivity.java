/*
 * Builds a selectable tree of rows, one ItemCusTextView per entry, inside memberContainer, and
 * returns the members the user picked. The "type" intent extra picks the source: 0 reads
 * departments from the local DepartmentDao, 1 reads linkage sources from
 * CommonUtils.loadLinkageSources, and 2 fetches an office list through WorkOrderApi. Expanding a
 * row always clears and rebuilds its children, and each child copies its parent's selection state
 * when it is built, so selecting a parent spreads down the visible branch. Picked members gather
 * in selectedMembers and go back in the result when the confirm button is pressed. setupTitleBar
 * must run before loadData because it assigns memberContainer.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.selectItemView.ItemCusTextView;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseActivity;
import com.telbetia.phone.ui.base.UCApplication;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectIItemActivity extends BaseActivity {

    /**
     * Read from the "type" extra with default 0; loadData handles 0, 1 and 2, and any other value
     * leaves the screen empty.
     */
    private int type;
    /**
     * Flat list of every linkage source, set only for type 1; addLinkageSubViews scans it to turn
     * child ids into objects.
     */
    private List<LinkageSource> linkageSources;
    /**
     * Every department from the DAO, set only for type 0; addDepartmentViews scans it to turn
     * sub-department ids into objects.
     */
    private List<Department> departments;
    /**
     * Sources whose getIsRoot is true; cleared on each type-1 load so reloading does not double
     * the top rows.
     */
    private List<LinkageSource> rootLinkageSources = new ArrayList<>();
    private List<LinkageSource> linkageSourceCache = new ArrayList<>();
    /**
     * Passed as the first argument of every remote query made through queryMembers.
     */
    private UserInfo currentUser;
    /**
     * Departments whose getRoot is exactly the string "true"; cleared before each type-0 load.
     */
    private List<Department> rootDepartments = new ArrayList<>();
    /**
     * The result list: cleared at the start of loadData, added to by parent cascades and row
     * clicks, and pruned by unselectMember or by unchecking a row.
     */
    private ArrayList<Member> selectedMembers = new ArrayList<>();
    /**
     * Assigned in setupTitleBar; every top-level row is added here.
     */
    private LinearLayout memberContainer;
    private ListView listView;

    /**
     * 填充所有省(层级结构中的第一级)
     */
    private void addLinkageSourceViews(List<LinkageSource> mLinkageSources) {
        // Each root source becomes one top-level row. Its path list holds only its own name minus
        // the last character, e.g. "ABC" gives ["AB"], and later query calls read element 0 of
        // that list as the province argument.
        for (int i = 0; i < mLinkageSources.size(); i++) {
            LinkageSource source = mLinkageSources.get(i);
            List<String> names = new ArrayList<>();
            names.add(source.getName().substring(0, source.getName().length() - 1));
            source.setPathNameList(names);

            final ItemCusTextView itemView = new ItemCusTextView(this);
            itemView.setTv_selectValue(source.getName());
            itemView.showExpandIcon();
            // The radio flips the source's flag and then always rebuilds the children, so the
            // cities built by addLinkageSubViews read the new source.isSelect() and inherit it.
            itemView.setRadioClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (source.isSelect()) {
                        source.setSelect(false);
                        itemView.setRadioCheckState(false);
                    } else {
                        source.setSelect(true);
                        itemView.setRadioCheckState(true);
                    }

                    // Children are cleared before they are rebuilt, so repeated clicks do not
                    // append a second copy of every city row.
                    itemView.clearChildItems();
                    itemView.showChildItems();
                    itemView.markExpanded();

                    //向市视图中填充数据
                    addLinkageSubViews(source.getMemberList(), itemView, source);
                }
            });

            // The expand icon handles two cases. Ids ending in "0000" toggle the row: collapsing
            // only hides the children, while expanding rebuilds them from getMemberList. Any other
            // id sends a type-1 query with its single path name and an empty city, and the reply
            // is written to the log.
            itemView.setImgOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不为市
                    if (source.get_id().endsWith("0000")) {
                        if (itemView.isExpanded()) {
                            itemView.markCollapsed();
                            itemView.hideChildItems();
                        } else {
                            itemView.clearChildItems();
                            itemView.showChildItems();
                            itemView.markExpanded();

                            //向市视图中填充数据
                            addLinkageSubViews(source.getMemberList(), itemView, source);
                        }
                    } else {
                        queryMembers("",
                                source.getPathNameList().get(0),
                                "",
                                1,
                                new IndexedCallback<Map<String, Object>>() {

                                    @Override
                                    public void onItem(int position, Map<String, Object> result) {
                                        Log.i("jdoe-->", JSON.toJSONString(result));
                                    }


                                    @Override
                                    public void onFailure(int code, String message) {
                                        showToast(message);
                                    }
                                }
                        );
                    }
                }
            });
            // Adding to memberContainer needs setupTitleBar to have run first.
            memberContainer.addView(itemView);
        }
    }

    /**
     * 填充子部门及其成员
     */
    private void addDepartmentViews(List<String> subDepartments, ItemCusTextView itemView, Department department) {
        // Sub-department ids are resolved by scanning all departments for each id, so the cost is
        // ids × departments. An id with no match is dropped, and a repeated id gives a repeated
        // row.
        final List<Department> mDepartments = new ArrayList<>();

        //挑选子部门
        for (String subDepartmentId : subDepartments) {
            for (Department mDepartment : departments) {
                if (subDepartmentId.equals(mDepartment.get_id())) {
                    mDepartments.add(mDepartment);
                }
            }
        }

        //部门处理
        for (final Department subDepartment : mDepartments) {
            final ItemCusTextView subItemView = new ItemCusTextView(this);
            subItemView.setTv_selectValue(subDepartment.getName());
            subItemView.showExpandIcon();

            // The row is attached before its state is set, so the recursive call below can add its
            // children to a row that is already in the tree.
            itemView.addChildItem(subItemView);

            // A selected parent pushes its selection down. The child is flagged, checked, expanded
            // and built at once, and the recursion repeats for its own children, so selecting a
            // root selects and opens the whole subtree. An unselected parent only clears the
            // child's flag and leaves it collapsed.
            boolean department_mark = department.isSelect();

            if (department_mark) {
                subDepartment.setSelect(true);
                subItemView.setRadioCheckState(true);
                subItemView.clearChildItems();
                subItemView.showChildItems();
                subItemView.markExpanded();
                // A null or empty subdepartments string becomes "[]", so parseArray returns an
                // empty list and the recursion ends at that department.
                List<String> mSubDepartments = JSON.parseArray(TextUtils.isEmpty(subDepartment.getSubdepartments()) ? "[]" : subDepartment.getSubdepartments(), String.class);
                addDepartmentViews(mSubDepartments, subItemView, subDepartment);
            } else {
                subDepartment.setSelect(false);
                subItemView.setRadioCheckState(false);
            }

            // Same toggle-then-rebuild pattern as the root rows: the rebuilt children copy the new
            // state of subDepartment.
            subItemView.setRadioClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subDepartment.isSelect()) {
                        subItemView.setRadioCheckState(false);
                        subDepartment.setSelect(false);
                    } else {
                        subDepartment.setSelect(true);
                        subItemView.setRadioCheckState(true);
                    }

                    subItemView.clearChildItems();
                    subItemView.showChildItems();
                    subItemView.markExpanded();
                    List<String> mSubDepartments = JSON.parseArray(TextUtils.isEmpty(subDepartment.getSubdepartments()) ? "[]" : subDepartment.getSubdepartments(), String.class);
                    addDepartmentViews(mSubDepartments, subItemView, subDepartment);
                }
            });

            // Collapsing only hides the children and keeps the rows. Expanding throws them away
            // and builds them again from the current department state.
            subItemView.setImgOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subItemView.isExpanded()) {
                        subItemView.markCollapsed();
                        subItemView.hideChildItems();
                    } else {
                        subItemView.clearChildItems();
                        subItemView.showChildItems();
                        subItemView.markExpanded();
                        List<String> mSubDepartments = JSON.parseArray(TextUtils.isEmpty(subDepartment.getSubdepartments()) ? "[]" : subDepartment.getSubdepartments(), String.class);
                        addDepartmentViews(mSubDepartments, subItemView, subDepartment);
                    }
                }
            });
        }

        {
            // Members are stored as a JSON array of member ids. Each id is looked up in MemberDao,
            // so every rebuild makes new Member objects; that is why duplicates are matched by
            // userid in unselectMember.
            String membersStr = TextUtils.isEmpty(department.getMembers()) ? "[]" : department.getMembers();
            List<String> memberIds = JSON.parseArray(membersStr, String.class);

            for (String memberId : memberIds) {
                final Member member = new MemberDao(this).getMemberById(memberId);
                member.setSelect(false);

                final ItemCusTextView mItemView = new ItemCusTextView(this);
                mItemView.setTv_selectValue(member.getDisplayname());

                // When the parent is selected, any earlier entry with the same userid is removed
                // before this object is added, so expanding a selected department twice still
                // lists each member once. When the parent is not selected, the earlier entry is
                // removed, so re-expanding an unselected department drops the picks of its direct
                // members.
                boolean department_mark = department.isSelect();

                if (department_mark) {
                    member.setSelect(true);
                    mItemView.setRadioCheckState(true);
                    unselectMember(member);
                    selectedMembers.add(member);
                } else {
                    member.setSelect(false);
                    mItemView.setRadioCheckState(false);
                    unselectMember(member);
                }

                itemView.addChildItem(mItemView);
                // Unchecking removes this exact object; it is the same object that was added when
                // this row was built or clicked.
                mItemView.setRadioClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (member.isSelect()) {
                            mItemView.setRadioCheckState(false);
                            member.setSelect(false);
                            selectedMembers.remove(member);
                        } else {
                            member.setSelect(true);
                            mItemView.setRadioCheckState(true);
                            selectedMembers.add(member);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds one top-level row per root department. The radio flips the department's flag and
     * rebuilds its children through addDepartmentViews, so the whole subtree follows the new
     * state. The expand icon hides the children, or rebuilds them from the department's current
     * state.
     */
    private void addRootDepartmentViews(List<Department> mDepartments) {
        for (final Department department : mDepartments) {
            final ItemCusTextView itemView = new ItemCusTextView(this);
            itemView.setTv_selectValue(department.getName());
            itemView.showExpandIcon();

            itemView.setRadioClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (department.isSelect()) {
                        itemView.setRadioCheckState(false);
                        department.setSelect(false);
                    } else {
                        department.setSelect(true);
                        itemView.setRadioCheckState(true);
                    }

                    itemView.clearChildItems();
                    itemView.showChildItems();
                    itemView.markExpanded();
                    List<String> mSubDepartments = JSON.parseArray(TextUtils.isEmpty(department.getSubdepartments()) ? "[]" : department.getSubdepartments(), String.class);
                    addDepartmentViews(mSubDepartments, itemView, department);
                }
            });

            itemView.setImgOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemView.isExpanded()) {
                        itemView.markCollapsed();
                        itemView.hideChildItems();
                    } else {
                        itemView.clearChildItems();
                        itemView.showChildItems();
                        itemView.markExpanded();
                        List<String> mSubDepartments = JSON.parseArray(TextUtils.isEmpty(department.getSubdepartments()) ? "[]" : department.getSubdepartments(), String.class);
                        addDepartmentViews(mSubDepartments, itemView, department);
                    }
                }
            });

            memberContainer.addView(itemView);
        }
    }

    /**
     * 填充市
     */
    private void addLinkageSubViews(List<String> mCountries, ItemCusTextView parentItemView, LinkageSource source) {
        // Each child id is matched against linkageSources, and only a source with the same id that
        // also ends in "00" gets a row. Its path list holds two names, the parent's and its own,
        // each without its last character; loadCityMembers passes them as the province and city
        // arguments.
        for (String countyId : mCountries) {
            for (LinkageSource countiesBean : linkageSources) {
                if (countyId.equals(countiesBean.get_id()) && countyId.endsWith("00")) {
                    List<String> names = new ArrayList<>();
                    names.add(source.getName().substring(0, source.getName().length() - 1));
                    names.add(countiesBean.getName().substring(0, countiesBean.getName().length() - 1));

                    countiesBean.setPathNameList(names);

                    final ItemCusTextView itemView = new ItemCusTextView(this);
                    itemView.setTv_selectValue(countiesBean.getName());
                    // One counter per city row, held in a one-element array so that the click
                    // listeners and loadCityMembers share and update the same value; it starts at
                    // 0 and goes up by one with every query.
                    final int[] queryGen = {0};
                    itemView.showExpandIcon();

                    //countiesBean为市，需要异步加载
                    if (source.isSelect()) {
                        countiesBean.setSelect(true);
                        itemView.setRadioCheckState(true);
                    } else {
                        countiesBean.setSelect(false);
                        itemView.setRadioCheckState(false);
                    }

                    // Members are requested as soon as the city row is built, so expanding a
                    // parent sends one query for each matching city.
                    loadCityMembers(itemView, countiesBean, queryGen);

                    parentItemView.addChildItem(itemView);

                    // The radio flips the city's flag, clears the children and queries again; the
                    // counter moves up, so rows from a reply to an earlier query are never added.
                    itemView.setRadioClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (countiesBean.isSelect()) {
                                countiesBean.setSelect(false);
                                itemView.setRadioCheckState(false);
                            } else {
                                countiesBean.setSelect(true);
                                itemView.setRadioCheckState(true);
                            }

                            itemView.clearChildItems();
                            itemView.showChildItems();
                            itemView.markExpanded();

                            //向市视图中填充数据
                            loadCityMembers(itemView, countiesBean, queryGen);
                        }
                    });

                    // Collapsing only hides the children. Expanding clears them and sends a new
                    // query, which also moves the counter up.
                    itemView.setImgOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemView.isExpanded()) {
                                itemView.markCollapsed();
                                itemView.hideChildItems();
                            } else {
                                itemView.clearChildItems();
                                itemView.showChildItems();
                                itemView.markExpanded();

                                //向市视图中填充数据
                                loadCityMembers(itemView, countiesBean, queryGen);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Queries a city's members and adds their rows under itemView. queryGen counts this city's
     * queries, and only the newest one may add rows, so a late reply to an earlier query adds none.
     */
    private void loadCityMembers(final ItemCusTextView itemView, final LinkageSource countiesBean, final int[] queryGen) {
        // Example: two quick expands give gen 1 and gen 2. When the reply for gen 1 arrives,
        // queryGen[0] is already 2, so it returns without adding rows.
        final int gen = ++queryGen[0];
        queryMembers("",
                countiesBean.getPathNameList().get(0),
                countiesBean.getPathNameList().get(1),
                1,
                new IndexedCallback<Map<String, Object>>() {

                    @Override
                    public void onItem(int position, Map<String, Object> result) {
                        // The view work and the generation check both run inside runOnMainThread,
                        // so the check sees the latest counter value at the moment the rows would
                        // be added.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (gen != queryGen[0]) {
                                    return;
                                }
                                // The reply map holds the list under "memberList"; the cast is
                                // unchecked.
                                List<Member> members = (List<Member>) result.get("memberList");
                                addMemberViews(members, itemView, countiesBean);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }
                }
        );
    }

    /**
     * 填充成员
     */
    final void addMemberViews(List<Member> mMemberList, ItemCusTextView parentItemView, Object parentObj) {
        // The parent's type decides each member's starting state. A LinkageSource or Member parent
        // passes on its isSelect flag; any other type leaves the member's own flag and
        // selectedMembers untouched.
        for (final Member member : mMemberList) {
            final ItemCusTextView itemView = new ItemCusTextView(this);
            itemView.setTv_selectValue(member.getName());

            if (parentObj instanceof LinkageSource) {
                boolean parentIsClick = ((LinkageSource) parentObj).isSelect();
                if (parentIsClick) {
                    member.setSelect(true);
                    itemView.setRadioCheckState(true);
                    // Removing by userid before adding keeps exactly one entry per member when
                    // rebuilt rows bring new objects for the same person.
                    unselectMember(member);
                    selectedMembers.add(member);
                } else {
                    member.setSelect(false);
                    itemView.setRadioCheckState(false);
                    unselectMember(member);
                }
            }

            if (parentObj instanceof Member) {
                boolean parentIsClick = ((Member) parentObj).isSelect();
                if (parentIsClick) {
                    member.setSelect(true);
                    itemView.setRadioCheckState(true);
                    unselectMember(member);
                    selectedMembers.add(member);
                } else {
                    member.setSelect(false);
                    itemView.setRadioCheckState(false);
                    unselectMember(member);
                }
            }

            // The row is attached before its listener is set; the click toggles only this member
            // and changes selectedMembers by object.
            parentItemView.addChildItem(itemView);
            itemView.setRadioClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (member.isSelect()) {
                        member.setSelect(false);
                        itemView.setRadioCheckState(false);

                        selectedMembers.remove(member);
                    } else {
                        member.setSelect(true);
                        itemView.setRadioCheckState(true);

                        selectedMembers.add(member);
                    }

                }
            });
        }
    }

    /**
     * Rebuilt rows hold new Member objects, so a member picked before is found by its id.
     */
    private void unselectMember(Member member) {
        // The loop runs backwards so that remove(i) does not shift the next item to be checked.
        // Example: [A(u1), B(u2), C(u1)] checked against a member with userid u1 removes index 2
        // and then index 0, leaving [B]. A member with an empty userid matches only by identity.
        for (int i = selectedMembers.size() - 1; i >= 0; i--) {
            Member selected = selectedMembers.get(i);
            if (selected == member || (!TextUtils.isEmpty(member.getUserid()) && member.getUserid().equals(selected.getUserid()))) {
                selectedMembers.remove(i);
            }
        }
    }

    /**
     * 填充局级
     */
    private void addOfficeMemberViews(List<Member> mMemberList) {
        // Office rows come from the type-2 load. Clicking an office flips only its own flag and is
        // never added to selectedMembers. Its children are fetched with a type-0 query keyed by
        // the office's userid and built by addMemberViews with the office as parent, so they copy
        // its state.
        for (final Member member : mMemberList) {
            final ItemCusTextView itemView = new ItemCusTextView(this);
            itemView.setTv_selectValue(member.getName());
            itemView.showExpandIcon();

            itemView.setRadioClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (member.isSelect()) {
                        member.setSelect(false);
                        itemView.setRadioCheckState(false);
                    } else {
                        member.setSelect(true);
                        itemView.setRadioCheckState(true);
                    }

                    // Children are cleared before the query is sent; the reply is added on the
                    // main thread under this row.
                    itemView.clearChildItems();
                    itemView.showChildItems();
                    itemView.markExpanded();

                    //向一级视图插入数据
                    queryMembers(member.getUserid(),
                            "",
                            "",
                            0,
                            new IndexedCallback<Map<String, Object>>() {
                                @Override
                                public void onItem(int position, Map<String, Object> result) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<Member> members = (List<Member>) result.get("memberList");
                                            addMemberViews(members, itemView, member);
                                        }
                                    });
                                }


                                @Override
                                public void onFailure(int code, String message) {
                                    showToast(message);
                                }
                            }
                    );
                }
            });

            itemView.setImgOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Collapsing hides the fetched members. Expanding clears them and fetches them
                    // again, so the member rows always reflect the office's current flag.
                    if (itemView.isExpanded()) {
                        itemView.markCollapsed();
                        itemView.hideChildItems();
                    } else {
                        itemView.clearChildItems();
                        itemView.showChildItems();
                        itemView.markExpanded();

                        queryMembers(member.getUserid(),
                                "",
                                "",
                                0,
                                new IndexedCallback<Map<String, Object>>() {

                                    @Override
                                    public void onItem(int position, Map<String, Object> result) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                List<Member> members = (List<Member>) result.get("memberList");
                                                addMemberViews(members, itemView, member);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                        showToast(message);
                                    }
                                }
                        );
                    }
                }
            });

            memberContainer.addView(itemView);
        }
    }

    /**
     * Forwards to queryFreeRuleList with currentUser first and type moved to second place. Calls
     * in this class use type 0 with empty ids for the office list, type 0 with an office userid
     * for its members, and type 1 with province and city path names.
     */
    final void queryMembers(String officeUserId,
                            String provinceId,
                            String cityId,
                            int type,
                            IndexedCallback<Map<String, Object>> callback) {
        WorkOrderApi.getInstance().queryFreeRuleList(currentUser,
                type,
                officeUserId,
                provinceId,
                cityId,
                callback);
    }

    /**
     * setupTitleBar must come first: it assigns memberContainer, which loadData clears and fills.
     */
    private void init() {
        setupTitleBar();
        loadData();
    }

    private void loadData() {
        // Clearing both the picks and the rows makes each load start fresh; calling it again
        // discards all earlier selections.
        selectedMembers.clear();
        memberContainer.removeAllViews();

        if (type == 0) {
            //加载部门
            departments = new DepartmentDao(this).findAll();

            rootDepartments.clear();
            for (Department mDepartment : departments) {
                // Only the exact string "true" counts as a root; the comparison is case-sensitive.
                if (mDepartment.getRoot().equals("true")) {
                    rootDepartments.add(mDepartment);
                }
            }

            addRootDepartmentViews(rootDepartments);

        } else if (type == 1) {
            //加载省市
            rootLinkageSources.clear();
            // The full source list is reloaded on each call, and rootLinkageSources is rebuilt
            // from it.
            linkageSources = CommonUtils.loadLinkageSources(this);
            for (LinkageSource countryBean : linkageSources) {
                if (countryBean.getIsRoot()) {
                    rootLinkageSources.add(countryBean);
                }
            }
            addLinkageSourceViews(rootLinkageSources);

        } else if (type == 2) {
            // Empty office, province and city ids with type 0 ask for the top-level office list,
            // which the reply holds under "officeList".
            queryMembers(
                    "",
                    "",
                    "",
                    0,
                    new IndexedCallback<Map<String, Object>>() {
                        @Override
                        public void onItem(int position, Map<String, Object> result) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    List<Member> members = (List<Member>) result.get("officeList");
                                    addOfficeMemberViews(members);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            showToast(message);
                        }
                    });

        }
    }

    private void setupTitleBar() {
        // The title bar views are found inside the publicTitle include, so setContentView must
        // already have run.
        View titleBar = findViewById(R.id.publicTitle);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.select_people));

        LinearLayout imgBack = (LinearLayout) titleBar.findViewById(R.id.img_pb_title_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvComplate = (TextView) titleBar.findViewById(R.id.tv_modify);
        tvComplate.setVisibility(View.VISIBLE);
        tvComplate.setText(getResources().getString(R.string.ok_));
        // The confirm button returns the current selectedMembers with RESULT_OK and closes the
        // screen; the back button closes it without setting a result.
        tvComplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedMembers is declared as an ArrayList, so it
                // goes through the Serializable overload of putExtra under the key "memberList".
                setResult(RESULT_OK, new Intent().putExtra("memberList", selectedMembers));
                finish();
            }
        });

        ScrollView scrollView = (ScrollView) findViewById(R.id.sc_view);
        // This is the only place memberContainer is assigned.
        memberContainer = (LinearLayout) findViewById(R.id.ll_layout);
    }

    /**
     * The layout is set before init so that its findViewById calls resolve. type defaults to 0
     * (departments) when the extra is missing, and the current user comes from the application
     * context cast to UCApplication.
     */
    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);

        type = getIntent().getIntExtra("type", 0);
        currentUser = ((UCApplication) CommonUtils.getContext()).getUserInfo();

        init();
    }
}
