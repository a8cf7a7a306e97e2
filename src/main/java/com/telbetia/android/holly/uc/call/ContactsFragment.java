/*
 * Lists the device contacts that have a phone number, filters them as the user types, and
 * broadcasts a call request when a row is tapped. onCreateContent builds the list and adapter
 * before loadContacts reads the contacts provider on a background thread, then posts the results
 * to the main thread into filteredMembers, the list the adapter shows. Each edit of the search box
 * bumps searchSeq and queues a ContactFilterTask on a three-thread pool. A task publishes its
 * matches only if its sequence is still the newest, so the latest search wins even when tasks
 * finish out of order.
 */
package com.telbetia.android.holly.uc.call;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.android.utils.TextValidator;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactsFragment extends BaseFragment {
    /**
     * Every loaded contact. It is a CopyOnWriteArrayList so filter tasks iterate a stable snapshot
     * while the loader thread may still be adding.
     */
    private List<Member> members;
    /**
     * Backs the adapter. It is only changed on the main thread, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<Member> filteredMembers;
    private ContactsAdapter adapter;
    private EditText searchEdit;
    private ExecutorService executor;
    /**
     * Id of the newest search, volatile so pool threads see the main thread's increments. filter
     * increments it before use, so live tasks carry 1 or more.
     */
    private volatile int searchSeq;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_linphone_xm_addressbook);
        initData();
    }

    private void initData() {
        members = new CopyOnWriteArrayList<>();
        filteredMembers = new ArrayList<>();
        // Three threads let several searches run at once; searchSeq decides which result reaches
        // the screen.
        executor = Executors.newFixedThreadPool(3);
        // Views and adapter must exist first, because the loader's main-thread callback and the
        // filter tasks call adapter.notifyDataSetChanged.
        initViews();
        loadContacts();
    }

    private void loadContacts() {
        // Without permission nothing loads now; a grant arriving in onRequestPermissionsResult
        // calls this method again.
        if (CommonUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
            showProgressDialog(getResources().getString(R.string.please_wait), false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentResolver contentResolver = getActivityContext().getContentResolver();
                    String[] strings = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
                    // The phone table has one row per number, so a contact with two numbers
                    // becomes two members. A null cursor skips the loop and leaves the list empty.
                    Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, strings, null, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        // Every whitespace character is removed from the name, so name searches
                        // match the joined form.
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)).replaceAll("\\s", "");
                        String mobile = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Rows without a number are skipped, so every loaded member has a
                        // non-empty mobile.
                        if (!TextUtils.isEmpty(mobile)) {
                            mobile = mobile.replaceAll("\\s*", "");
                            // Example: "+86 123 4567" becomes "+861234567" after whitespace
                            // removal, then "1234567". The dash form is tested first because the
                            // plain prefix test would also match it and leave the dash behind.
                            if (mobile.startsWith("+86-")) {
                                mobile = mobile.substring(4);
                            } else if (mobile.startsWith("+86")) {
                                mobile = mobile.substring(3);
                            }
                            Member member = new Member();
                            member.setDisplayname(name);
                            member.setMobile(mobile);
                            member.setHeader_char(PinyinUtil.firstLetter(member.getDisplayname()));
                            // The abbreviation and full pinyin set here are what the letter-based
                            // branches of ContactFilterTask search.
                            member.setSort_char(PinyinUtil.toPinyinAbbreviation(member.getDisplayname()));
                            member.setPinyin(PinyinUtil.toPinyin(member.getDisplayname()));
                            members.add(member);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // Replaces the shown list with every contact, regardless of any search
                            // text typed while loading.
                            filteredMembers.clear();
                            filteredMembers.addAll(members);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        } else {
            requestContactPermission(Manifest.permission.READ_CONTACTS);
        }
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search_xmAddresFragment);
        ListView listView = (ListView) findViewById(R.id.mListView_xmAddresFragment);
        adapter = new ContactsAdapter(getActivityContext(), filteredMembers, R.layout.item_sip_member);
        listView.setAdapter(adapter);
        View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView noResultTv = view.findViewById(R.id.tv_empty_top);
        noResultTv.setText(getResources().getString(R.string.no_search_results_1));
        CommonUtils.addEmptyView(listView, view, 2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes filteredMembers, the same list the adapter renders, so it
                // matches the tapped row.
                Member item1 = filteredMembers.get(position);
                if (TextUtils.isEmpty(item1.getMobile())) {
                    showToast(getResources().getString(R.string.no_phone_number));
                } else {
                    // The call is requested by broadcast, with the unmodified number in both
                    // phoneNum and showPhoneNum.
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
                // Hides the keyboard once the user drags or flings the list, but not on
                // programmatic scrolls.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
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
                // Runs on every edit, including clearing the box, which makes the filter task
                // return the full list.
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
        // Incrementing before queueing gives this task the new id, so any older task still running
        // fails its sequence check.
        searchSeq++;
        executor.execute(new ContactFilterTask(searchSeq, searchKey));
    }

    @Override
    protected void onDestroyContent() {
        super.onDestroyContent();
        // No task carries 0, so results already posted to the main thread are dropped. shutdownNow
        // discards tasks still queued.
        searchSeq = 0;
        executor.shutdownNow();
    }

    public void requestContactPermission(String permissions) {
        // Runtime permission requests exist from API 23 on, so below that nothing is requested.
        // Request code 1 is the code onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i = ContextCompat.checkSelfPermission(getContext(), permissions);
            if (i != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permissions}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                showToast(getResources().getString(R.string.request_contact_permission));
            }
        }
    }

    private class ContactsAdapter extends ViewHolderAdapter<Member> {
        public ContactsAdapter(Context context, List<Member> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Member item) {
            ImageView iconImg = (ImageView) holder.findView(R.id.img_picture_item_sip_member);
            TextView nameTv = (TextView) holder.findView(R.id.tv_name_item_sip_member);
            TextView phoneTv = (TextView) holder.findView(R.id.tv_phone_item_sip_member);
            GlideImageLoader imageLoader = new GlideImageLoader();
            // Every row gets the contact placeholder drawable and an empty image source.
            imageLoader.setPlaceholder(R.drawable.mobile_contact)
                    .loadWithThumbnail(ContactsFragment.this.getActivity(), "", iconImg, null);
            nameTv.setText(item.getDisplayname());
            phoneTv.setText(item.getMobile());
        }
    }

    /**
     * Runs one search off the main thread and hands its matches back only if no newer search has
     * started.
     */
    private class ContactFilterTask implements Runnable {
        private int sequence;
        private String keyword;

        public ContactFilterTask(int sequence, String keyword) {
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
            // Checked on the pool thread to skip posting stale results, and checked again on the
            // main thread because a newer search or destroy can change searchSeq in between.
            // Example: typing "a" then "ab" queues tasks 1 and 2; if task 1 finishes last, 1 != 2
            // and its results are dropped.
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
