/*
 * Shows the members stored through MemberDao, minus a set of special ids, lets the user filter
 * them by typing, and broadcasts a call request for the tapped member. loadSipMembers fetches on a
 * background thread and posts the results into filteredMembers, which backs SipMembersAdapter.
 * Each edit bumps searchSeq and queues a SipFilterTask on a three-thread pool; its results are
 * applied on the main thread only while it is still the newest search. phoneDisplayMode, read once
 * at creation, decides whether the adapter masks numbers.
 */
package com.telbetia.android.holly.uc.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.TextValidator;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SipMembersFragment extends BaseFragment {
    private List<Member> members;
    private List<Member> filteredMembers;
    private SipMembersAdapter adapter;
    private EditText searchEdit;
    private ExecutorService executor;
    /**
     * Id of the newest search, volatile so pool threads see increments made on the main thread. It
     * starts at 1 for the first search, and 0 means no search.
     */
    private volatile int searchSeq;
    /**
     * 电话隐藏 0:不隐藏 1：隐藏
     */
    private int phoneDisplayMode = 0;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_linphone_xm_addressbook);
        initData();
    }

    private void initData() {
        members = new ArrayList<>();
        filteredMembers = new ArrayList<>();
        executor = Executors.newFixedThreadPool(3);
        // Read before initViews so rows bind with this mode. It is read only here, so a settings
        // change applies only after the fragment is recreated.
        phoneDisplayMode = CommonUtils.loadSetGroup().getM();
        initViews();
        loadSipMembers();
    }

    private void loadSipMembers() {
        showProgressDialog(getResources().getString(R.string.please_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //过滤特定id
                MemberDao memberDao = new MemberDao(CommonUtils.getContext());
                List<String> totalIds = memberDao.getAllIds();
                List<String> specialIds = memberDao.getSpecialIds();
                // removeAll drops every occurrence of each special id, so duplicated ids are
                // excluded too.
                totalIds.removeAll(specialIds);
                // Members are looked up only for the ids that remain after filtering.
                members.addAll(CommonUtils.getDepartmentMembers(totalIds, false));

                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SipMembersFragment.this.dismissProgressDialog();
                        // Appends rather than replaces, so the full list is shown whatever search
                        // text was typed during loading.
                        filteredMembers.addAll(members);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search_xmAddresFragment);
        ListView listView = (ListView) findViewById(R.id.mListView_xmAddresFragment);
        adapter = new SipMembersAdapter(getActivityContext(), filteredMembers, R.layout.item_sip_member);
        listView.setAdapter(adapter);
        View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView noResultTv = view.findViewById(R.id.tv_empty_top);
        noResultTv.setText(getResources().getString(R.string.no_search_results_1));
        CommonUtils.addEmptyView(listView, view, 2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes filteredMembers, the list the adapter renders.
                Member item1 = filteredMembers.get(position);
                if (TextUtils.isEmpty(item1.getMobile())) {
                    showToast(getResources().getString(R.string.no_phone_number));
                } else {
                    // The full number is broadcast even when the row shows it masked.
                    CommonUtils.getContext().sendBroadcast(new Intent("call_sipMember")
                            .putExtra("name", item1.getDisplayname())
                            .putExtra("phoneNum", item1.getMobile())
                            .putExtra("showPhoneNum", item1.getMobile()));
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    // Hides the keyboard once the user drags or flings the list.
                    CommonUtils.hideKeyboard(searchEdit);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        //搜索功能
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchKey = editable.toString();
                // Fires on every edit, including clearing the box, which makes the filter task
                // return all members.
                filter(searchKey);
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFouces) {
                if (!hasFouces) {
                    CommonUtils.hideKeyboard(searchEdit);
                }
            }
        });
    }

    private void filter(String searchKey) {
        // Incrementing before queueing hands the task the new id, so older tasks still running
        // fail their check.
        searchSeq++;
        executor.execute(new SipFilterTask(searchSeq, searchKey));
    }

    @Override
    protected void onDestroyContent() {
        super.onDestroyContent();
        // No task carries 0, so results already posted are dropped. shutdownNow discards queued
        // tasks.
        searchSeq = 0;
        executor.shutdownNow();
    }

    private class SipMembersAdapter extends ViewHolderAdapter<Member> {
        public SipMembersAdapter(Context context, List<Member> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Member item) {
            ImageView iconImg = (ImageView) holder.findView(R.id.img_picture_item_sip_member);
            TextView nameTv = (TextView) holder.findView(R.id.tv_name_item_sip_member);
            TextView phoneTv = (TextView) holder.findView(R.id.tv_phone_item_sip_member);
            GlideImageLoader imageLoader = new GlideImageLoader();
            // The picture address comes from the member's picture field, and the user default
            // loader settings are applied before loading.
            imageLoader.applyUserDefaults().loadWithThumbnail(SipMembersFragment.this.getActivity(),
                    FileTransferManager.getInstance().getImageUrl(1, item.getPicture()), iconImg, null);
            nameTv.setText(item.getDisplayname());
            // Masking example: "1234567" shows as "123****", keeping three characters and turning
            // each remaining one into an asterisk. Numbers of three characters or fewer show
            // unmasked, and an empty number shows blank.
            if (phoneDisplayMode == 0) {//显示电话号
                phoneTv.setText(item.getMobile());
            } else { //隐藏电话号
                if (TextUtils.isEmpty(item.getMobile())) {
                    phoneTv.setText("");
                } else {//显示前三位
                    if (item.getMobile().length() > 3) {
                        String temp = item.getMobile().substring(0, 3);
                        for (int i = 3; i < item.getMobile().length(); i++) {
                            temp = temp + "*";
                        }
                        phoneTv.setText(temp);
                    } else {
                        phoneTv.setText(item.getMobile());
                    }
                }
            }
        }
    }

    /**
     * Computes one search off the main thread and publishes the matches only if no newer search
     * has begun.
     */
    private class SipFilterTask implements Runnable {
        private int sequence;
        private String keyword;

        public SipFilterTask(int sequence, String keyword) {
            this.sequence = sequence;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            List<Member> results = new ArrayList<>();
            // An empty or null keyword selects every member.
            if (TextUtils.isEmpty(keyword)) {
                results.clear();
                results.addAll(members);
            } else if (TextValidator.isPhoneNumber(keyword = keyword.toUpperCase())) {//电话号码,模糊搜索（displayname && phoneNum）
                for (Member m : members) {
                    if (m.getDisplayname().contains(keyword) || m.getMobile().contains(keyword)) {
                        results.add(m);
                    }
                }
            } else if (TextValidator.isAlphabetic(keyword)) {//英文字母(sort && pinyin)
                for (Member m : members) {
                    if (m.getSort_char().toUpperCase().contains(keyword) || m.getPinyin().toUpperCase().contains(keyword)) {
                        results.add(m);
                    }
                }
            } else if (TextValidator.containsChinese(keyword)) {//中文（displayname）
                for (Member m : members) {
                    if (m.getDisplayname().contains(keyword)) {
                        results.add(m);
                    }
                }
            } else {
                for (Member m : members) {
                    if (m.getSort_char().toUpperCase().contains(keyword) || m.getPinyin().toUpperCase().contains(keyword)) {
                        results.add(m);
                    }
                }
            }
            // The first check avoids posting stale work. The second, on the main thread, catches a
            // newer search or destroy that happened after posting; for example, if task 2 is
            // newest, a late task 1 sees 1 != 2 and returns.
            if (sequence == searchSeq) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sequence != searchSeq) {
                            return;
                        }
                        filteredMembers.clear();
                        filteredMembers.addAll(results);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
