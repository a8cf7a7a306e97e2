/*
 * Shows the signed-in user's colleagues as root departments followed by members not in any
 * department. onInitView builds the views and calls startLoad, which runs LoadColleaguesTask on a
 * background thread that reads departments and members through the local DAOs. The task then moves
 * to the main thread, replaces the contents of the shared ContactSelection, refreshes the adapter
 * and calls refreshOrgData. refreshOrgData sends the shown member ids to the server on a worker
 * thread and passes the reply to ServerDataSync with this fragment's handler. A receiver
 * registered in onActivityCreated reloads the list when base data or group settings change, and
 * the title bar buttons open global search or share a team invitation.
 */
package com.telbetia.android.holly.uc.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.MemberDetailActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.search.GlobalSearchActivity;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SetGroup;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.android.utils.ShareHelper;
import com.telbetia.android.utils.XorStringUtil;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;
import com.umeng.socialize.media.UMImage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import adapter.ContactListAdapter;
import adapter.ContactSelection;
import app.remote.api.ServerConfig;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;

public class ColleagueFragment extends BaseFragment {

    private TextView emptyView;
    /**
     * Holds the current load thread so startLoad can tell whether a load is still running.
     */
    private Thread loadThread;
    private ContactListAdapter adapter;
    /**
     * Holds departments first, then members; list positions in the click handler index departments
     * before members, and the lists are only rewritten on the main thread.
     */
    private ContactSelection dataHolder;
    private UserInfo userInfo;
    private ImageView addButton;
    private BroadcastReceiver contactReceiver;
    private String pendingText;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only GET_LINE_STATE_SUCCESSED redraws the list; other messages, including the
            // GET_LINE_STATE_FAILED that refreshOrgData sends on error, are ignored here.
            if (msg.what == HandlerConstant.GET_LINE_STATE_SUCCESSED) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Builds a request with the user's account, an empty department and the given id list, and
     * returns the raw reply from ServerConfig.serverUrl; refreshOrgData calls it from a worker
     * thread.
     */
    private String queryOrgUsers(List<String> userIds) throws XMException, IOException {
        RequestParams params = new RequestParams("");
        params.put("Account", userInfo.getAccount());
        params.put("Department", "");
        params.put("UserList", userIds);
        return ServerConfig.getInstance().sendRequest(params, ServerConfig.serverUrl);
    }

    /**
     * Sends only the ids of members now in dataHolder, not those inside departments. Any exception
     * is logged and reported as GET_LINE_STATE_FAILED.
     */
    private void refreshOrgData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> userIds = new ArrayList<>();
                    for (Member member : dataHolder.getMembers()) {
                        userIds.add(member.getUserid());
                    }
                    String response = queryOrgUsers(userIds);
                    ServerDataSync.handleConfigResponse(response, CommonUtils.getContext(), handler, "Org");
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HandlerConstant.GET_LINE_STATE_FAILED);
                }
            }
        }).start();
    }

    /**
     * Runs on loadThread and fills local lists first, so dataHolder and the adapter are touched
     * only in the main-thread block at the end.
     */
    private class LoadColleaguesTask implements Runnable {

        @Override
        public void run() {
            // 根部门和成员
            final List<Department> rootDepartments = new ArrayList<>();
            final List<Member> members = new ArrayList<>();

            final DepartmentDao departmentDao = new DepartmentDao(CommonUtils.getContext());
            MemberDao memberDao = new MemberDao(CommonUtils.getContext());

            // The current user's own member record decides the branch below.
            Member currentMember = memberDao.getMemberById(userInfo.getId());
            // 等级为2时只加载成员
            if (currentMember.getLevel() == 2) {
                // At level 2 no departments are loaded, only the members returned by
                // getRangeMembers.
                members.addAll(memberDao.getRangeMembers());
            }
            // 否则加载根部门及不属于任何部门的成员
            else {
                List<Department> departments = departmentDao.findAll();
                ArrayList<String> memberIds = new ArrayList<>();
                // Member ids are collected from every department, root or not, so that anyone who
                // belongs to any department is left out of the loose member list.
                for (Department department : departments) {
                    // 可查看根部门
                    if ("true".equals(department.getRoot())) {
                        rootDepartments.add(department);
                        // 用于计算根部门的成员数
                        department.setMember_count(departmentDao.countMembers(department));
                    }
                    // Each department keeps its member ids as a JSON array string, parsed here
                    // with fastjson.
                    List<String> ids = JSON.parseArray(department.getMembers(), String.class);
                    if (ids.size() != 0) {
                        memberIds.addAll(ids);
                    }
                }
                // Example: enabled ids [a, b, c] and department ids [b] leave [a, c], and only a
                // and c are shown as members without a department.
                List<String> allMemberIds = memberDao.getEnabledIds();
                allMemberIds.removeAll(memberIds);
                members.addAll(memberDao.getEnabledMembersIn(allMemberIds));
            }
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing before adding makes each reload replace the lists instead of
                    // appending duplicates.
                    dataHolder.getMembers().clear();
                    dataHolder.getDepartments().clear();
                    dataHolder.getMembers().addAll(members);
                    dataHolder.getDepartments().addAll(rootDepartments);
                    adapter.notifyDataSetChanged();
                    // The "no data" text is set only when both lists are empty; otherwise the
                    // empty view keeps its loading text.
                    if (dataHolder.getDepartments().size() + dataHolder.getMembers().size() == 0) {
                        emptyView.setText(getResources().getString(R.string.no_data));
                    }
                    // Runs after every load, so a SETGROUP broadcast, which triggers a reload,
                    // also updates the add button.
                    updateAddButton();
                    // 向服务器同步组织数据
                    refreshOrgData();
                }
            });
        }
    }

    /**
     * A request made while a load is running is dropped, not queued, so a broadcast that arrives
     * mid-load does not cause a second pass.
     */
    private void startLoad() {
        if (loadThread == null || !loadThread.isAlive()) {
            loadThread = new Thread(new LoadColleaguesTask());
            loadThread.start();
        }
    }

    private void initViews() {
        View titleView = findView(R.id.publicTitle);
        final TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
        ImageView contactImg = (ImageView) titleView.findViewById(R.id.img_search);
        addButton = (ImageView)titleView.findViewById(R.id.img_other);
        addButton.setImageResource(R.drawable.addperson);
        titleText.setText(getResources().getString(R.string.colleague));
        contactImg.setVisibility(View.VISIBLE);

        ListView listView = (ListView) findView(R.id.contact_main_list);

        View view = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.empty_tv_center, listView, false);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_center);
        // Shows loading text until LoadColleaguesTask finishes and possibly sets "no data".
        emptyView.setText(getResources().getString(R.string.loading_in_progress));
        CommonUtils.addEmptyView(listView, view, 1);
        adapter = new ContactListAdapter(CommonUtils.getContext(), dataHolder);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: with 2 departments and 3 members, positions 0 and 1 are departments and
                // position 3 is member index 1.
                if (i < dataHolder.getDepartments().size()) {// 部门
                    Department department = dataHolder.getDepartments().get(i);
                    openMemberList(0, department.get_id());
                } else {
                    Intent intent = new Intent(getActivity(), MemberDetailActivity.class);
                    intent.putExtra("memberId", dataHolder.getMembers().get(i - dataHolder.getDepartments().size()).getUserid());
                    startActivity(intent);
                }
            }
        });
        // One listener serves both title buttons and dispatches on the view id.
        final ShareClickListener listener = new ShareClickListener();
        contactImg.setOnClickListener(listener);
        addButton.setOnClickListener(listener);
    }

    private void updateAddButton() {
        if (ServerConfig.serverUrl.contains(""))  {
            addButton.setVisibility(View.GONE);
        } else {
            SetGroup setGroup = CommonUtils.loadSetGroup();
            if (setGroup.getI() == 1) {
                addButton.setVisibility(View.GONE);
            } else if (setGroup.getI() == 0) {
                addButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The search button opens GlobalSearchActivity; the add button builds and shares an invitation
     * link.
     */
    private class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_search:// 搜索
                    startActivity(new Intent(getActivity(), GlobalSearchActivity.class));
                    break;
                case R.id.img_other:// 添加联系人
                    Bitmap bitmapImg = null;
                    String imgName = "pic_luncher.png";
                    // The share image is written to a fixed name in the app-private "img"
                    // directory so UMImage can be built from a file path.
                    String filePath = CommonUtils.getContext().getDir("img", Context.MODE_PRIVATE).getAbsolutePath();
                    String file = filePath + "/" + imgName;
                    try {
                        // Decodes a drawable and writes it as JPEG at quality 100; a failure is
                        // only logged, and the share still goes ahead with the same path.
                        bitmapImg = BitmapFactory.decodeResource(CommonUtils.getContext().getResources(),
                                R.drawable.xm);
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmapImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UserInfo info = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
                    // The title joins the inviter's display name with the company name from shared
                    // preferences, which is empty if none is stored.
                    String title = info.getDisplayname() + "邀请您加入\"小秘\"上的团队[" +
                            CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO,
                                    BroadcastConstant.COMPANYNAME, "") + "]";
                    // The account and the current time in milliseconds go into the link through
                    // XorStringUtil.encodeXor, while the user id is sent unchanged.
                    String sid = XorStringUtil.encodeXor(info.getAccount());
                    String uid = info.getId();
                    String token = XorStringUtil.encodeXor(new Date().getTime() + "");
                    String url = "http://user.teamapp.example/register/invite-register" +
                            "/register/invite-register.html?accountId=" + sid + "&userId=" + uid + "&token=" + token;
                    String content = getResources().getString(R.string.join_team_hint);
                    UMImage image = new UMImage(getActivity(), file);
                    ShareHelper helper = new ShareHelper();
                    // ShareHelper shares the link with the title, the hint text from resources and
                    // the saved image.
                    helper.shareWebPage(getActivity(), url, title, content, image);
                    break;
            }
        }
    }
    /**
     * 在分割之前先去掉[ ]
     * @param member_list
     */
    public ArrayList<String> parseUserList(String member_list){
        // Null, empty or "[]" input returns an empty list; any other input loses its first and
        // last characters, so a one-character string makes substring throw.
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(member_list) || member_list.equals("[]")) {
            return  list;
        }
        String str = member_list.substring(1,member_list.length()-1);
        list.addAll(Arrays.asList(str.split("")));
        return list;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Order matters: user info and dataHolder must exist before initViews builds the adapter,
        // and startLoad comes last because the task uses both.
        super.onInitView(savedInstanceState);
        initView(R.layout.fragment_contact);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        dataHolder = new ContactSelection(3);
        initViews();
        startLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both actions lead to the same reload through startLoad.
        IntentFilter filter = new IntentFilter();
        filter.addAction("basicdata_broadcast");
        filter.addAction(BroadcastConstant.SETGROUP);
        contactReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("basicdata_broadcast".equals(intent.getAction())) {
                    startLoad();
                } else if (BroadcastConstant.SETGROUP.equals(intent.getAction())) {
                    startLoad();
                }
            }
        };
        // Registered on the activity; onDestroyView unregisters it, and setting the field to null
        // there stops a second unregister.
        getActivity().registerReceiver(contactReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contactReceiver != null) {
            getActivity().unregisterReceiver(contactReceiver);
            contactReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
