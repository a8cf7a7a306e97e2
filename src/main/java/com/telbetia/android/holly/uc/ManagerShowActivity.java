/*
 * Lists the members that have a given admin flag, read from the "managerType" intent extra, and
 * opens a member's detail screen on tap. loadManagers queries MemberDao synchronously on the main
 * thread during onCreate and fills memberData. initViews then sets the title from managerType and
 * binds the list, so loadManagers must run first.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ContactListAdapter;
import adapter.ContactSelection;
import app.chat.dao.MemberDao;

import java.util.List;

public class ManagerShowActivity extends UcBaseActivity {

    private ContactSelection memberData;
    /**
     * Value of the "managerType" extra, 0 when it is absent; it serves as both the MemberDao query
     * key and the title selector.
     */
    private int managerType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_show);
        initData();
    }
    
    private void initData() {
        loadManagers();
        initViews();
    }
    
    private void loadManagers() {
        managerType = getIntent().getIntExtra("managerType", 0);
        memberData = new ContactSelection(2);
        List<Member> members = new MemberDao(getApplication()).getMembersByAdminFlag(managerType);
        memberData.getMembers().addAll(members);
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView titleView = (TextView) publicTitle.findViewById(R.id.tv_title);
        // Values 1 to 4 each pick a title; any other value, including the default 0, leaves the
        // layout's title text unchanged.
        if (managerType == 1) {
            titleView.setText(getResources().getString(R.string.system_administrator));
        } else if (managerType == 2) {
            titleView.setText(getResources().getString(R.string.attendance_administrator));
        }else if (managerType == 3) {
            titleView.setText(getResources().getString(R.string.approval_administrator));
        }else if (managerType == 4) {
            titleView.setText(getResources().getString(R.string.admin_administrator));
        }
        LinearLayout backLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        ListView listView = (ListView) findViewById(R.id.lv_managerShow);
        listView.setAdapter(new ContactListAdapter(getApplicationContext(),
                memberData));
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.empty_top_tv, listView, false);
        TextView emptyTV = (TextView) emptyView
                .findViewById(R.id.tv_empty_top);
        emptyTV.setText(getResources().getString(R.string.no_administrators));
        CommonUtils.addEmptyView(listView,emptyView, 2);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes straight into memberData's list, the same list handed to the
                // adapter; the member's user ID is passed as "memberId".
                Member member = memberData.getMembers().get(position);
                startActivity(new Intent(ManagerShowActivity.this,
                        MemberDetailActivity.class).putExtra("memberId",
                        member.getUserid()));
            }
        });
    }

}
