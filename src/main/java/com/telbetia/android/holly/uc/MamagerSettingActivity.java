/*
 * Shows the enabled members and lets the user choose which of them get the level set through
 * WorkOrderApi.setUserLevel. Members are read from MemberDao on a worker thread and copied, on the
 * main thread, into memberData, the list behind memberAdapter. The edit control opens
 * MemberSelectCallbackActivity for a result and passes it the current members' IDs. The returned
 * selection is sent to setUserLevel, and on success the local database is updated and the list is
 * reloaded.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ContactListAdapter;
import adapter.ContactSelection;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置队长
 */
public class MamagerSettingActivity extends UcBaseActivity {

    /**
     * Shared by the adapter and both reload paths; its member list is replaced in place, so the
     * adapter sees the change after notifyDataSetChanged.
     */
    private ContactSelection memberData;
    private ContactListAdapter memberAdapter;
    /**
     * Supplies the account sent with setUserLevel.
     */
    private UserInfo userInfo;
    
    
    /**
     * Order matters: memberData must exist before initViews wraps it in the adapter, and initViews
     * must create memberAdapter before loadMembers can post notifyDataSetChanged on it.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        memberData = new ContactSelection(2);
        initViews();
        loadMembers();
    }
    /**
     * The database read happens off the main thread; the clear-and-addAll swap and the dialog
     * dismissal are posted back because they touch the adapter and views.
     */
    private void loadMembers() {
        showProgress(getResources().getString(R.string.please_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MemberDao memberDao = new MemberDao(getApplicationContext());
                final List<Member> tmpList = memberDao.getEnabledMembers();
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        memberData.getMembers().clear();
                        memberData.getMembers().addAll(tmpList);
                        memberAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            }
        }).start();
    }
    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView titleView = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout backLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        TextView modifyView = (TextView) publicTitle.findViewById(R.id.tv_modify);
        titleView.setText(getResources().getString(R.string.set_leader));
        modifyView.setText(getResources().getString(R.string.edit));
        modifyView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);

        ListView listView = (ListView) findViewById(R.id.mListView_managerSettingActivity);
        memberAdapter = new ContactListAdapter(getApplicationContext(), memberData, false);
        listView.setAdapter(memberAdapter);
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView emptyTV = (TextView) emptyView
                .findViewById(R.id.tv_empty_top);
        emptyTV.setText(getResources().getString(R.string.no_leaders));
        CommonUtils.addEmptyView(listView,emptyView, 2);
        EditClickListener listener = new EditClickListener();
        modifyView.setOnClickListener(listener);
        backLayout.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 matches the picker launched by the edit control; a cancelled pick or
        // missing data does nothing.
        if(requestCode == 9 && resultCode == RESULT_OK && data!= null){
            showProgress(getResources().getString(R.string.please_wait), false);
            final ArrayList<String> selectedMembers = data.getStringArrayListExtra("multiple_select");
            WorkOrderApi.getInstance().setUserLevel(userInfo.getAccount(), selectedMembers, new IndexedCallback<String>() {
                
                @Override
                public void onItem(int index, String data) {
                    MemberDao memberDao = new MemberDao(MamagerSettingActivity.this.getApplicationContext());
                    // Levels are reset for everyone before the selected IDs are marked, so members
                    // dropped from the selection lose their level locally; the refreshed list is
                    // read before posting to the main thread.
                    memberDao.resetLevels();
                    memberDao.updateLevel(selectedMembers);
                    final List<Member> members = memberDao.getEnabledMembers();
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            memberData.getMembers().clear();
                            memberData.getMembers().addAll(members);
                            dismissProgress();
                            memberAdapter.notifyDataSetChanged();
                            showToast(getResources()
                                    .getString(R.string.set_success));
                        }
                    });
                }
                
                @Override
                public void onFailure(final int errCode, String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(getResources()
                                    .getString(R.string.set_failed));
                        }
                    });
                }
            });
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mamager_setting);
        initData();
    }
    /**
     * Handles both title controls: back closes the screen, and edit starts the member selection
     * with request code 9.
     */
    private class EditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.img_pb_title_back:
                // 点击返回按钮
                finish(); 
                break;
            case R.id.tv_modify:
                // 点击编辑按钮
                List<String> exitsMemberIds =  new ArrayList<String>();
                for (Member member : memberData.getMembers()) {
                    exitsMemberIds.add(member.getUserid());
                }
                startActivityForResult(new Intent(MamagerSettingActivity.this,MemberSelectCallbackActivity.class).putExtra("selectType", 1).putExtra("totalMemberIds", new ArrayList<String>() ).putExtra("excludeMemberIds", new ArrayList<String>()).putExtra("exitsMemberIds", (ArrayList<String>) exitsMemberIds), 9);
                break;
            }
        }
    }
}
