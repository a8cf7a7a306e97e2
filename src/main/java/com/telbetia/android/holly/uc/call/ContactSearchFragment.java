/*
 * Shows the user's address book, fetched through CallCenter.queryAddressBook, and filters it as
 * the search text changes; tapping an entry that has a mobile number sends the same
 * "call_sipMember" broadcast as the dial screen. Each text change bumps searchSeq and submits a
 * ContactSearchTask to a three-thread pool. The task filters a snapshot of allMembers off the main
 * thread and posts its result only while its sequence number is still the latest. In the shown
 * code, allMembers and filteredMembers are changed only on the main thread, and filteredMembers is
 * the adapter's backing list. onDestroyFragment resets the sequence and shuts the pool down so
 * late results are dropped.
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

import app.callback.IndexedCallback;
import app.remote.api.CallCenter;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.TextValidator;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索联系人
 *
 */

public class ContactSearchFragment extends BaseFragment {

    private EditText searchEdit;

    /**
     * Full contact list, replaced whenever a load succeeds.
     */
    private List<Member> allMembers;
    /**
     * The adapter holds this exact list, so it is cleared and refilled, never reassigned.
     */
    private List<Member> filteredMembers;
    private ContactAdapter adapter;

    private ExecutorService executor;
    /**
     * Volatile so worker threads see the latest value written by the main thread; it rises by one
     * per text change.
     */
    private volatile int searchSeq;

    private UserInfo userInfo;

    private void initData() {
        allMembers = new ArrayList<>();
        filteredMembers = new ArrayList<>();
        // Several searches can run at once; which one wins is decided by searchSeq, not by pool
        // order.
        executor = Executors.newFixedThreadPool(3);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // Views and adapter must exist before loadContacts, whose callbacks notify the adapter.
        initViews();

        loadContacts();
    }

    private void loadContacts() {
        showProgressDialog(getResources().getString(R.string.please_wait), false);
        // Only the part before '@' is sent, so "user@host" becomes "user".
        String username = userInfo.getUsername().contains("@") ? userInfo.getUsername().split("@")[0] : userInfo.getUsername();
        CallCenter.getInstance().queryAddressBook(userInfo.getAccount(), username, new IndexedCallback<List<Member>>() {
            // A successful load resets the filtered list to every contact; text already in the
            // search box is not applied again until it changes.
            @Override
            public void onItem(int callServiceRequestIndex, List<Member> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        allMembers.clear();
                        allMembers.addAll(data);
                        filteredMembers.clear();
                        filteredMembers.addAll(allMembers);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int callServiceRequestIndex, String cause) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The failure cause is shown to the user as is.
                        showToast(cause);
                    }
                });
            }
        });
    }

    private void initViews() {
        searchEdit = (EditText) findView(R.id.et_search_xmAddresFragment);
        ListView listViewContactInfo =(ListView) findView(R.id.mListView_xmAddresFragment);
        adapter = new ContactAdapter(getFragmentContext(),  filteredMembers, R.layout.item_sip_member);
        listViewContactInfo.setAdapter(adapter);
        {
            View viewEmpty = LayoutInflater.from(getFragmentContext()).inflate(R.layout.empty_top_tv, listViewContactInfo, false);
            ((TextView) viewEmpty.findViewById(R.id.tv_empty_top)).setText(getResources().getString(R.string.no_search_results_1));
            CommonUtils.addEmptyView(listViewContactInfo, viewEmpty, 2);
        }
        listViewContactInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes filteredMembers, the list the adapter is showing.
                Member member = filteredMembers.get(position);
                // Contacts without a mobile number cannot be called from here.
                if(TextUtils.isEmpty(member.getMobile())){
                    showToast(getResources().getString(R.string.no_phone_number));
                    return;
                }
                CommonUtils.getContext().sendBroadcast(new Intent("call_sipMember")
                        .putExtra("name", member.getDisplayname())
                        .putExtra("phoneNum", member.getMobile())
                        .putExtra("showPhoneNum", member.getMobile()));
            }
        });
        listViewContactInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling the results hides the keyboard to uncover more of the list.
                if ( scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    CommonUtils.hideKeyboard(searchEdit);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search, including clearing the box, which restores the full
                // list.
                filterContacts(s.toString());
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    CommonUtils.hideKeyboard(searchEdit);
                }
            }
        });
    }

    private void filterContacts(String keyword) {
        // Incremented on the main thread before submitting, so the new task carries the highest
        // number.
        int seq = ++ searchSeq;
        executor.execute(new ContactSearchTask(seq, keyword));
    }

    /**
     * Filters one keyword against a snapshot of the contacts; index is the search's sequence
     * number.
     */
    private class ContactSearchTask implements Runnable {

        private int index;
        private String keyword;
        // Copy taken on the main thread, where the load refills the fragment's list.
        private final List<Member> allMembers = new ArrayList<>(ContactSearchFragment.this.allMembers);

        public ContactSearchTask(int index, String keyword) {
            this.index = index;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            List<Member> searchedContacts = new ArrayList<>();
            // An empty keyword matches every contact.
            if (TextUtils.isEmpty(keyword)) {
                searchedContacts.clear();
                searchedContacts.addAll(allMembers);
            } else if (TextValidator.isPhoneNumber(keyword = keyword.toUpperCase())) {
                for (Member member : allMembers) {
                    if (member.getDisplayname().contains(keyword) || member.getMobile().contains(keyword)) {
                        searchedContacts.add(member);
                    }
                }
            } else if (TextValidator.isAlphabetic(keyword)) {
                // Both sides are uppercased, so letter searches on sort character and pinyin
                // ignore case.
                for (Member member : allMembers) {
                    if (member.getSort_char().toUpperCase().contains(keyword) ||
                            member.getPinyin().toUpperCase().contains(keyword)) {
                        searchedContacts.add(member);
                    }
                }
            } else if (TextValidator.containsChinese(keyword)) {
                // Chinese text is matched against the display name.
                for (Member member : allMembers) {
                    if (member.getDisplayname().contains(keyword)) {
                        searchedContacts.add(member);
                    }
                }
            } else {
                // Any other text falls back to the same sort-character and pinyin match as the
                // alphabetic case.
                for (Member member : allMembers) {
                    if (member.getSort_char().toUpperCase().contains(keyword) ||
                            member.getPinyin().toUpperCase().contains(keyword)) {
                        searchedContacts.add(member);
                    }
                }
            }

            // Only the most recent search may update the list
            if (index == searchSeq) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer keystroke may have arrived between posting and running, so the
                        // sequence is checked again on the main thread.
                        if (index != searchSeq) {
                            return;
                        }
                        // Refilled in place because the adapter holds a reference to this list.
                        filteredMembers.clear();
                        filteredMembers.addAll(searchedContacts);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }


    /**
     * Binds a contact row: placeholder picture, display name and mobile number.
     */
    private class ContactAdapter extends ViewHolderAdapter<Member> {

        public ContactAdapter(Context context, List<Member> list, int res) {
            super(context, list, res);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Member member) {
            ImageView imgPicture = (ImageView) holder.findView(R.id.img_picture_item_sip_member);
            TextView tvName = (TextView) holder.findView(R.id.tv_name_item_sip_member);
            TextView tvPhone = (TextView) holder.findView(R.id.tv_phone_item_sip_member);

            new GlideImageLoader().setPlaceholder(R.drawable.mobile_contact).loadWithThumbnail(ContactSearchFragment.this.getActivity(), "", imgPicture,  null);

            tvName.setText(member.getDisplayname());
            tvPhone.setText(member.getMobile());
        }
    }

    @Override
    protected void onCreateFragment(Bundle savedInstanceState) {
        super.onCreateFragment(savedInstanceState);
        // The layout must be set before initData looks up views.
        setContentLayout(R.layout.fragment_linphone_xm_addressbook);
        initData();
    }

    @Override
    protected void onDestroyFragment() {
        super.onDestroyFragment();
        // Posted result runnables carry an index of 1 or more, so resetting to 0 makes each of
        // them return without touching the list. shutdownNow drops queued tasks and interrupts
        // running ones; the filter loops do not check for interruption, but a task that finishes
        // anyway fails the same sequence check.
        searchSeq = 0;
        executor.shutdownNow();
    }
}
