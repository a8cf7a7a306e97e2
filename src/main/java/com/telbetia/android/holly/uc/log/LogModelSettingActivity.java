/*
 * Lets the user edit who may manage, view and use a log template, and which departments may use
 * it, then saves those four id lists to the server. onCreate reads the template from the launching
 * intent, loadData turns its stored ids into Member and Department objects, and initViews binds
 * those lists to three horizontal member rows and a tag layout, each sharing the same list
 * instance. Pickers started for results replace or extend those lists, and clicks on items remove
 * entries. Saving, or leaving with edits, rebuilds id lists from them and sends those lists in the
 * request; a successful save writes the ids back into the template, broadcasts it and closes the
 * screen.
 */
package com.telbetia.android.holly.uc.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.DepartmentSelectActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志模板
 */
public class LogModelSettingActivity extends UcBaseActivity {
    /**
     * Signed-in user taken from the application object; only its account is used, as the first
     * argument of the save request.
     */
    private UserInfo currentUser;
    /**
     * Template being edited, read from the "logModel" extra. Its four id lists stay as loaded
     * until a save succeeds, so onBackPressed can use them as the baseline for detecting edits.
     */
    private LogModel logModel;
    /**
     * Backing lists of the three member adapters. This class changes them only in place (clear
     * plus addAll) and never reassigns them, because each adapter was given these exact instances
     * and would not see a new list.
     */
    private List<Member> exportMembers, userMembers, adminMembers;
    /**
     * Backing list of the department tags, shared the same way with departmentAdapter; it may hold
     * a hand-built entry whose id is "All".
     */
    private List<Department> departments;
    private DepartmentTagAdapter departmentAdapter;
    /**
     * Admin, use and view rows; all three use the same item layout and differ only in their
     * backing list and their click rule.
     */
    private MemberGridAdapter adminAdapter, userMemberAdapter, exportMemberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_model_setting);
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // The launching intent must carry a "logModel" extra, since loadData reads its lists
        // immediately.
        logModel = (LogModel) getIntent().getSerializableExtra("logModel");

        // The lists are created before loadData because loadData fills them and initViews then
        // hands these same instances to the adapters.
        exportMembers = new ArrayList<>();
        userMembers = new ArrayList<>();
        adminMembers = new ArrayList<>();
        departments = new ArrayList<>();
        loadData();
    }

    private void loadData() {
        // Stored user ids are resolved to Member objects through getEnabledMembersIn; note that
        // getView feeds exportMembers, the view row.
        adminMembers.addAll(new MemberDao(getApplicationContext()).getEnabledMembersIn(logModel.getAdmins()));
        exportMembers.addAll(new MemberDao(getApplicationContext()).getEnabledMembersIn(logModel.getView()));
        userMembers.addAll(new MemberDao(getApplicationContext()).getEnabledMembersIn(logModel.getUseMember()));
        // The stored department ids are joined into one quoted string for a single findByIds
        // lookup.
        departments.addAll(new DepartmentDao(getApplicationContext()).findByIds(CommonUtils.joinQuoted(logModel.getUseDep())));
        // "All" stands for all staff rather than a stored department, so an entry is built by hand
        // with the localized all-staff name and id "All", which lets a later save send "All" back.
        if (logModel.getUseDep().contains("All")) {
            int i = logModel.getUseDep().indexOf("All");
            Department department = new Department();
            department.setName(getResources().getString(R.string.all_staff));
            department.set_id("All");
            // Clamping keeps the insert in range when fewer departments were found than ids were
            // stored: with useDep [d1, d2, "All"] and only d1 found, index 2 becomes min(2, 1) = 1
            // and the entry is appended after d1.
            departments.add(Math.min(i, departments.size()), department);
        }
        // Views are built only after all four lists are filled, so each adapter starts out with
        // its data.
        initViews();
    }

    private void initViews() {
        View title = findViewById(R.id.publicTitle);
        ((TextView) title.findViewById(R.id.tv_title)).setText(logModel.getLogName());
        // Both title-bar controls are made visible here; the modify text is relabelled as save,
        // and both are later routed to ButtonClickListener.
        LinearLayout backLayout = title.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);
        TextView mModifyTextView = title.findViewById(R.id.tv_modify);
        mModifyTextView.setVisibility(View.VISIBLE);
        mModifyTextView.setText(getResources().getString(R.string.save));

        //管理人员
        TextView addManagerTextView = findViewById(R.id.tv_add_Manager_logModelsettingActivity);
        RecyclerView managerRecyclerView = findViewById(R.id.mRecyclerView_manager_logModelsettingActivity);
        //可查看人员
        TextView addExportMemberTextView = findViewById(R.id.tv_add_exportMember_logModelsettingActivity);
        RecyclerView exportMemberRecyclerView = findViewById(R.id.mRecyclerView_exportMember_logModelsettingActivity);
        //可使用人员
        TextView addUserMemberTextView = findViewById(R.id.tv_add_userMember_logModelsettingActivity);
        RecyclerView userMemberRecyclerView = findViewById(R.id.mRecyclerView_userMember_logModelsettingActivity);
        //可使用部门
        TextView addDepartmentTextView = findViewById(R.id.tv_add_department_logModelsettingActivity);
        TagFlowLayout departmentTagFlowLayout = findViewById(R.id.mFlowLayout_logModelsettingActivity);

        //管理人员
        managerRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // A 5 dp transparent divider spaces the avatars horizontally; the same decoration is
        // repeated for the other two rows.
        managerRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 5), CommonUtils.getColor(R.color.transparent)));
        // adminMembers is handed over as is, so the in-place replacement done in onActivityResult
        // reaches this adapter after notifyDataSetChanged.
        managerRecyclerView.setAdapter(adminAdapter = new MemberGridAdapter(getApplicationContext(), R.layout.item_member_grid_40_delete, adminMembers));
        adminAdapter.setOnItemClickListener(new OnItemClickListener() {//item点击事件
            @Override
            public void onItemClick(View view, int position) {
                // At least one admin must remain: with a single admin left, a click only shows a
                // toast; otherwise the clicked avatar is removed. Example: [u1] gives the toast,
                // while [u1, u2] with a click on position 0 leaves [u2].
                if (adminMembers.size() == 1) {
                    showToast(getResources().getString(R.string.admin_required));
                } else {
                    adminAdapter.removeItem(position);
                }
            }
        });

        //可使用部门
        departmentTagFlowLayout.setAdapter(departmentAdapter = new DepartmentTagAdapter(departments));
        // Tapping a department tag removes it from departments directly and then redraws the tags;
        // returning true marks the tap as handled.
        departmentTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                departments.remove(position);
                departmentAdapter.notifyDataChanged();
                return true;
            }
        });

        //可使用人员
        userMemberRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        userMemberRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 5), CommonUtils.getColor(R.color.transparent)));
        userMemberRecyclerView.setAdapter(userMemberAdapter = new MemberGridAdapter(getApplicationContext(), R.layout.item_member_grid_40_delete, userMembers));
        // Use and view rows have no minimum, so a click always removes the clicked member and
        // either list may end empty.
        userMemberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                userMemberAdapter.removeItem(position);
            }
        });

        //可查看人员
        exportMemberRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        exportMemberRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 5), CommonUtils.getColor(R.color.transparent)));
        exportMemberRecyclerView.setAdapter(exportMemberAdapter = new MemberGridAdapter(getApplicationContext(), R.layout.item_member_grid_40_delete, exportMembers));
        exportMemberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                exportMemberAdapter.removeItem(position);
            }
        });

        //监听
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        // One listener instance serves all six controls and tells them apart by view id.
        backLayout.setOnClickListener(buttonClickListener);
        mModifyTextView.setOnClickListener(buttonClickListener);
        addManagerTextView.setOnClickListener(buttonClickListener);
        addExportMemberTextView.setOnClickListener(buttonClickListener);
        addUserMemberTextView.setOnClickListener(buttonClickListener);
        addDepartmentTextView.setOnClickListener(buttonClickListener);
    }

    /**
     * Dispatches title-bar and add-button clicks by view id: back, save, and four pickers started
     * for results whose request codes (24 admins, 9 view, 22 use, 23 departments) are matched
     * again in onActivityResult.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back://返回
                    // Back goes through onBackPressed so the unsaved-changes check also runs for
                    // the title-bar button.
                    onBackPressed();
                    break;
                case R.id.tv_modify://修改
                    // The progress indicator stays up until one of the request callbacks dismisses
                    // it, on either outcome.
                    showProgress(getResources().getString(R.string.please_wait), false);
                    List<String> admins = new ArrayList<>();
                    List<String> view1 = new ArrayList<>();
                    List<String> useMember = new ArrayList<>();
                    List<String> useDep = new ArrayList<>();
                    // Each list's ids are copied in display order; the department ids include
                    // "All" whenever that hand-built entry is present.
                    for (Member member : adminMembers) {
                        admins.add(member.getUserid());
                    }
                    for (Member member : exportMembers) {
                        view1.add(member.getUserid());
                    }
                    for (Member member : userMembers) {
                        useMember.add(member.getUserid());
                    }
                    for (Department department : departments) {
                        useDep.add(department.get_id());
                    }
                    // logModel's own lists are overwritten once the server accepts the save. The
                    // success broadcast carries them.
                    // The freshly built lists are sent, not logModel's.
                    WorkOrderApi.getInstance().queryViewUseModel(currentUser.getAccount(), logModel.get_id(), admins, view1, useMember, useDep, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int position, final String item) {
                            // Both callbacks switch to the main thread before touching the
                            // progress dialog, the template or the activity.
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // Each of the template's lists is cleared and refilled in
                                    // place rather than replaced, so logModel keeps its own list
                                    // objects; the order matches the request arguments.
                                    logModel.getAdmins().clear();
                                    logModel.getView().clear();
                                    logModel.getUseMember().clear();
                                    logModel.getUseDep().clear();
                                    logModel.getAdmins().addAll(admins);
                                    logModel.getView().addAll(view1);
                                    logModel.getUseMember().addAll(useMember);
                                    logModel.getUseDep().addAll(useDep);
                                    // The updated template travels in the "log_template_edit"
                                    // broadcast just before the screen closes.
                                    sendBroadcast(new Intent("log_template_edit").putExtra("logModel", logModel));
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int position, final String errorMessage) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(errorMessage);
                                }
                            });
                        }
                    });
                    break;
                case R.id.tv_add_Manager_logModelsettingActivity://添加管理人员
                    // Current admin ids go out as "exitsMemberIds" along with empty total and
                    // exclude lists; the result for request code 24 replaces adminMembers as a
                    // whole rather than adding to it.
                    ArrayList<String> managerCallBackMemberIds = new ArrayList<>();
                    for (Member member : adminMembers) {
                        managerCallBackMemberIds.add(member.getUserid());
                    }
                    startActivityForResult(new Intent(LogModelSettingActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 1).
                            putExtra("totalMemberIds", new ArrayList<String>()).
                            putExtra("excludeMemberIds", new ArrayList<String>()).
                            putExtra("exitsMemberIds", managerCallBackMemberIds), 24);
                    break;
                case R.id.tv_add_exportMember_logModelsettingActivity://添加可查看人员
                    ArrayList<String> exportCallBackMembers = new ArrayList<>();
                    for (Member member : exportMembers) {
                        exportCallBackMembers.add(member.getUserid());
                    }
                    // Same member picker for the view row, answered under request code 9.
                    startActivityForResult(new Intent(LogModelSettingActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 1).
                            putExtra("totalMemberIds", new ArrayList<String>()).
                            putExtra("excludeMemberIds", new ArrayList<String>()).
                            putExtra("exitsMemberIds", exportCallBackMembers), 9);
                    break;
                case R.id.tv_add_userMember_logModelsettingActivity://添加可使用人员
                    ArrayList<String> userCallBackMemberIds = new ArrayList<>();
                    for (Member member : userMembers) {
                        userCallBackMemberIds.add(member.getUserid());
                    }
                    // Same member picker for the use row, answered under request code 22.
                    startActivityForResult(new Intent(LogModelSettingActivity.this, MemberSelectCallbackActivity.class).putExtra("selectType", 1).
                            putExtra("totalMemberIds", new ArrayList<String>()).
                            putExtra("excludeMemberIds", new ArrayList<String>()).
                            putExtra("exitsMemberIds", userCallBackMemberIds), 22);
                    break;
                case R.id.tv_add_department_logModelsettingActivity://添加可使用部门
                    // The department picker returns one id per round trip, handled under request
                    // code 23; the current selection is not passed to it.
                    startActivityForResult(new Intent(LogModelSettingActivity.this, DepartmentSelectActivity.class).
                            putExtra("type", 0).
                            putExtra("showStaff", 1), 23);
                    break;
                default:
                    break;
            }
        }
    }

    //自定义适配器
    private class DepartmentTagAdapter extends TagAdapter<Department> {

        /**
         * The activity's departments list itself is passed in, so notifyDataChanged after an
         * in-place change redraws the tags.
         */
        public DepartmentTagAdapter(List<Department> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, Department department) {
            // Inflating with attachToRoot false returns the tag view for the flow layout to add,
            // while still using parent for its layout parameters.
            View layout = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.item_select_department, parent, false);
            TextView textView = layout.findViewById(R.id.tv_name_item_select_department);
            textView.setText(department.getName());
            return layout;
        }
    }

    //自定义适配器
    private class MemberGridAdapter extends SingleTypeAdapter<Member> {

        /**
         * Each of the three instances receives one of the activity's own member lists.
         */
        public MemberGridAdapter(Context context, int layoutResId, List<Member> items) {
            super(context, layoutResId, items);
        }

        @Override
        public void convert(CommonViewHolder2 holder, Member item, int position) {
            UserImageView head = (UserImageView) holder.getView(R.id.img_item_member_grid_40);
            TextView name = (TextView) holder.getView(R.id.tv_name_item_member_grid_40);
            // The avatar URL is built by FileTransferManager from the member's picture value and
            // loaded as a thumbnail tied to this activity.
            head.loadWithThumbnail(LogModelSettingActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, item.getPicture())), null);
            name.setText(item.getDisplayname());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Results apply only with RESULT_OK and non-null data; a cancelled picker leaves every
        // list unchanged.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK && data != null) {
            // "multiple_select" carries the full chosen id list, which is resolved again through
            // getEnabledMembersIn and then replaces exportMembers in place.
            ArrayList<String> userIdList = data.getStringArrayListExtra("multiple_select");
            ArrayList<Member> members = new MemberDao(getApplicationContext()).getEnabledMembersIn(userIdList);
            exportMembers.clear();
            exportMembers.addAll(members);
            exportMemberAdapter.notifyDataSetChanged();

        } else if (requestCode == 22 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> userIdList = data.getStringArrayListExtra("multiple_select");
            ArrayList<Member> members = new MemberDao(getApplicationContext()).getEnabledMembersIn(userIdList);
            userMembers.clear();
            userMembers.addAll(members);
            userMemberAdapter.notifyDataSetChanged();

        } else if (requestCode == 24 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> userIdList = data.getStringArrayListExtra("multiple_select");
            ArrayList<Member> members = new MemberDao(getApplicationContext()).getEnabledMembersIn(userIdList);
            adminMembers.clear();
            adminMembers.addAll(members);
            adminAdapter.notifyDataSetChanged();

        } else if (requestCode == 23 && resultCode == Activity.RESULT_OK && data != null) {
            // Departments come back one at a time as "selectDepartmentId".
            String id = data.getStringExtra("selectDepartmentId");
            // "All" is handled before any lookup because it is not a department id; it is appended
            // at the end, not placed by position as in loadData, and only if no current entry
            // already has that id.
            if ("All".equals(id)) {
                List<String> selectedIds = new ArrayList<>();
                for (Department department : departments) {
                    selectedIds.add(department.get_id());
                }
                if (!selectedIds.contains("All")) {
                    Department department = new Department();
                    department.set_id("All");
                    department.setName(getResources().getString(R.string.all_staff));
                    departments.add(department);
                    departmentAdapter.notifyDataChanged();
                }
            } else {
                // Current ids are collected first so a department already shown is not added
                // twice; with [d1, All] shown, a returned d1 changes nothing.
                List<String> selectedIds = new ArrayList<>();
                for (Department department : departments) {
                    selectedIds.add(department.get_id());
                }
                if (!selectedIds.contains(id)) {
                    // Only a new id reaches the DAO, and the Department it returns is appended at
                    // the end.
                    Department department = new DepartmentDao(getApplicationContext()).findById(id);
                    departments.add(department);
                    departmentAdapter.notifyDataChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Rebuilds the four id lists from the screen and compares them with the template's stored
        // lists, to choose between closing at once and asking about unsaved edits.
        List<String> oldAdmins, oldView, oldUseMember, oldUseDep, newAdmins, newView, newUseMember, newUseDep;
        oldAdmins = logModel.getAdmins();
        oldView = logModel.getView();
        oldUseMember = logModel.getUseMember();
        oldUseDep = logModel.getUseDep();

        newAdmins = new ArrayList<>();
        newView = new ArrayList<>();
        newUseMember = new ArrayList<>();
        newUseDep = new ArrayList<>();
        for (Member member : adminMembers) {
            newAdmins.add(member.getUserid());
        }
        for (Member member : exportMembers) {
            newView.add(member.getUserid());
        }
        for (Member member : userMembers) {
            newUseMember.add(member.getUserid());
        }
        for (Department department : departments) {
            newUseDep.add(department.get_id());
        }

        // Equal size plus containsAll ignores order: old [u1, u2] against new [u2, u1] counts as
        // unchanged, while adding or removing an id breaks the size match.
        boolean unChanged = oldAdmins.size() == newAdmins.size() && oldAdmins.containsAll(newAdmins);
        unChanged = unChanged && oldView.size() == newView.size() && oldView.containsAll(newView);
        unChanged = unChanged && oldUseMember.size() == newUseMember.size() && oldUseMember.containsAll(newUseMember);
        unChanged = unChanged && oldUseDep.size() == newUseDep.size() && oldUseDep.containsAll(newUseDep);
        // Only when all four lists match does the screen close without a prompt.
        if (unChanged) {
            finish();
        } else {
            // The dialog offers save-and-exit as its positive choice and discard-changes as its
            // negative one.
            showConfirmDialog(getResources().getString(R.string.tip), getResources().getString(R.string.settings_changed_confirmation),
                    getResources().getString(R.string.save_and_exit),
                    getResources().getString(R.string.discard_changes),
                    new DialogHelper.UpdateListener() {
                        @Override
                        public void onPositive() {
                            // Save-and-exit repeats the save button's path: the same lists and
                            // request, write-back, broadcast and finish on success, and a toast
                            // with the screen kept open on failure.
                            showProgress(getResources().getString(R.string.please_wait), false);
                            List<String> admins = new ArrayList<>();
                            List<String> view1 = new ArrayList<>();
                            List<String> useMember = new ArrayList<>();
                            List<String> useDep = new ArrayList<>();
                            for (Member member : adminMembers) {
                                admins.add(member.getUserid());
                            }
                            for (Member member : exportMembers) {
                                view1.add(member.getUserid());
                            }
                            for (Member member : userMembers) {
                                useMember.add(member.getUserid());
                            }
                            for (Department department : departments) {
                                useDep.add(department.get_id());
                            }
                            WorkOrderApi.getInstance().queryViewUseModel(currentUser.getAccount(), logModel.get_id(), admins, view1, useMember, useDep, new IndexedCallback<String>() {
                                @Override
                                public void onItem(int position, final String item) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // As in the save button's handler, the template's own
                                            // lists are refilled in place before being broadcast.
                                            logModel.getAdmins().clear();
                                            logModel.getView().clear();
                                            logModel.getUseMember().clear();
                                            logModel.getUseDep().clear();
                                            logModel.getAdmins().addAll(admins);
                                            logModel.getView().addAll(view1);
                                            logModel.getUseMember().addAll(useMember);
                                            logModel.getUseDep().addAll(useDep);
                                            sendBroadcast(new Intent("log_template_edit").putExtra("logModel", logModel));
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int position, final String errorMessage) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(errorMessage);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onNegative() {
                            // Discarding finishes without any request, leaving the template's
                            // lists as they were loaded.
                            finish();
                        }
                    });
        }
    }
}
