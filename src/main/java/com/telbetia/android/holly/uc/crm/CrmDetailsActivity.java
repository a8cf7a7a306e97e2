/*
 * Shows the detail screen for one CRM record type as a row of swipeable tabs. onCreate parses the
 * CrmInfo sent as JSON in the "crmModel" extra and sets up the title bar. It then calls initData,
 * which works out the tab titles and the assignee IDs on a background thread and posts them to the
 * main thread. The main thread fills the activity's lists and only then calls initView.
 * TabPagerAdapter turns each title back into a fragment by comparing it with the same string
 * resources, so the titles chosen in initData decide which fragments exist. The title bar's add
 * image opens CreateCrmClientActivity with the record, and the back area finishes the screen.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.clientlist.AssetListFragment;
import com.telbetia.android.holly.uc.clientlist.ClientListFragment;
import com.telbetia.android.holly.uc.clientlist.CommunicationPlanFragment;
import com.telbetia.android.holly.uc.clientlist.ContactListFragment;
import com.telbetia.android.holly.uc.clientlist.ContractListFragment;
import com.telbetia.android.holly.uc.clientlist.CrmTaskListFragment;
import com.telbetia.android.holly.uc.clientlist.CrmTeamFollowFragment;
import com.telbetia.android.resource.AppMenu;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CrmInfo;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseFragmentActivity;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;

import app.chat.dao.DepartmentDao;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CrmDetailsActivity extends BaseFragmentActivity {

    /**
     * Parsed once in onCreate, then read by the background thread in initData, by TabPagerAdapter
     * when it builds fragments and by the title bar listener.
     */
    private CrmInfo crmInfo;

    /**
     * Created empty in onCreate and filled only on the main thread after initData finishes.
     * initView hands this same list to TabPagerAdapter, and the same assignees ArrayList is put
     * into the fragment argument bundles.
     */
    private List<String> tabTitles;
    private ArrayList<String> assignees;

    /**
     * The work runs on a new thread, and the results reach the activity fields only through
     * runOnMainThread. The menu list is read from shared preferences with "[]" as the default, so
     * a missing preference gives an empty list and none of the menu-gated tabs appear.
     */
    private void initData() {
        showProgress(getResources().getString(R.string.please_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sharedPrefString = CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(),
                        BroadcastConstant.SPKEY_APPMUNE, "[]");
                List<AppMenu> appMenus = JSON.parseArray(sharedPrefString, AppMenu.class);
                List<String> menuTitles = new ArrayList<>();
                for (AppMenu appMenu : appMenus)
                    menuTitles.add(appMenu.getFieldName());
                List<ExtraUrlInfo> extraUrlTasks = JSON.parseArray(CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_TASK, "[]"), ExtraUrlInfo.class);
                // Only the first ExtraUrlInfo's field name joins the menu names; any later entries
                // are ignored.
                if (!extraUrlTasks.isEmpty())
                    menuTitles.add(extraUrlTasks.get(0).getFieldName());
                List<String> tabTitles = new ArrayList<>();
                final List<String> assignees = new ArrayList<>();
                // Classify 1 uses the customer_* strings and 2 uses the supplier_* strings; any
                // other value leaves tabTitles empty, so getCount is 0 and no pages show. Example:
                // classify 1, classType 1, modelList [1, 9] and menus with "task" but not "assets"
                // give five tabs: list, contact person, follow-up history, contact plan and tasks.
                if (crmInfo.getClassify() == 1) {
                    tabTitles.add(getResources().getString(R.string.customer_list));
                    if (crmInfo.getClassType() == 1)
                        tabTitles.add(getResources().getString(R.string.Contact_Person));
                    tabTitles.add(getResources().getString(R.string.follow_up_history));
                    tabTitles.add(getResources().getString(R.string.contact_plan));
                    // Each optional tab needs two things: its model number in modelList and its
                    // menu name. Tasks need 1 and "task", contracts need 5 or 6 and "contract",
                    // and assets need 9 and "assets".
                    if (crmInfo.getModelList().contains(1) && menuTitles.contains("task"))
                        tabTitles.add(getResources().getString(R.string.customer_tasks));
                    if ((crmInfo.getModelList().contains(5) || crmInfo.getModelList().contains(6)) && menuTitles.contains("contract"))
                        tabTitles.add(getResources().getString(R.string.customer_contracts));
                    if (crmInfo.getModelList().contains(9) && menuTitles.contains("assets"))
                        tabTitles.add(getResources().getString(R.string.customer_assets));
                } else if (crmInfo.getClassify() == 2) {
                    tabTitles.add(getResources().getString(R.string.supplier_list));
                    if (crmInfo.getClassType() == 1)
                        tabTitles.add(getResources().getString(R.string.Contact_Person));
                    tabTitles.add(getResources().getString(R.string.follow_up_history));
                    tabTitles.add(getResources().getString(R.string.contact_plan));
                    if (crmInfo.getModelList().contains(1) && menuTitles.contains("task"))
                        tabTitles.add(getResources().getString(R.string.supplier_tasks));
                    if ((crmInfo.getModelList().contains(5) || crmInfo.getModelList().contains(6))
                            && menuTitles.contains("contract"))
                        tabTitles.add(getResources().getString(R.string.supplier_contracts));
                    if (crmInfo.getModelList().contains(9) && menuTitles.contains("assets"))
                        tabTitles.add(getResources().getString(R.string.supplier_assets));
                }
                // assignees: entries of updateAllList and updateSelfList, with departments replaced by their members
                Set<String> assigneeSet = new HashSet<>();
                // The set drops IDs that appear in both lists. Example: updateAll [a, b] and
                // updateSelf [b, d1], where d1 is a department whose members are [c, a], end as
                // {a, b, c}.
                assigneeSet.addAll(crmInfo.getUpdateAllList());
                assigneeSet.addAll(crmInfo.getUpdateSelfList());
                DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
                // Only IDs from updateSelfList are looked up as departments, so a department ID in
                // updateAllList stays in the set unexpanded.
                List<Department> departments = departmentDao.findByIds(
                        CommonUtils.joinQuoted(crmInfo.getUpdateSelfList()));
                for (Department department : departments) {
                    // The department's own ID is removed before its members are added, so only
                    // person IDs remain for departments that were found.
                    assigneeSet.remove(department.get_id());
                    assigneeSet.addAll(CommonUtils.getDepartmentMemberIds(department.get_id()));
                }
                // The IDs come out in HashSet order, not in the order of either source list.
                assignees.addAll(assigneeSet);
                // The local tabTitles shadows the field, so the main-thread code reaches the
                // fields through CrmDetailsActivity.this.
                final List<String> finalTabTitles = tabTitles;
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before addAll keeps the same list objects and makes a repeated
                        // run replace the contents instead of appending to them.
                        CrmDetailsActivity.this.tabTitles.clear();
                        CrmDetailsActivity.this.assignees.clear();
                        CrmDetailsActivity.this.tabTitles.addAll(finalTabTitles);
                        CrmDetailsActivity.this.assignees.addAll(assignees);
                        // initView has to run after the lists are filled, because the adapter
                        // takes its page count and fragment arguments from these lists.
                        initView();
                        dismissProgress();
                    }
                });
            }
        }).start();
    }

    /**
     * Joins the scroll indicator and the ViewPager through IndicatorViewPager, with pages supplied
     * by TabPagerAdapter over the tabTitles field.
     */
    private void initView() {
        ScrollIndicatorView scrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.indicator_crmDetailsActivity);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_crmDetailsActivity);
        IndicatorViewPager helper = new IndicatorViewPager(scrollIndicatorView, viewPager);
        helper.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
        scrollIndicatorView.setScrollBar(new TextWidthColorBar(getApplicationContext(), scrollIndicatorView, CommonUtils.getColor(R.color.blue), CommonUtils.dpToPx(getApplicationContext(), 2)));
        // initData can produce at most seven tabs, which matches this limit.
        helper.setPageOffscreenLimit(7);
        // The selected tab text is drawn blue and the other tabs deep grey; the bar under the tab
        // is blue, 2 dp high and as wide as the text.
        helper.setIndicatorOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(CommonUtils.getColor(R.color.blue), CommonUtils.getColor(R.color.XXXDeepGrey)));
    }

    /**
     * The back area and the add image share one TitleBarClickListener, which tells them apart by
     * view ID.
     */
    private void setupTitleBar() {
        View view = findViewById(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        TextView backTextTv = (TextView) view.findViewById(R.id.tv_back);
        ImageView otherImg = (ImageView) view.findViewById(R.id.img_other);
        titleTv.setText(crmInfo.getTypeName());
        backTextTv.setText(getResources().getString(R.string.all_person));
        otherImg.setBackgroundResource(R.drawable.tianjia);
        backLayout.setVisibility(View.VISIBLE);
        backTextTv.setVisibility(View.VISIBLE);
        otherImg.setVisibility(View.VISIBLE);
        TitleBarClickListener listener = new TitleBarClickListener();
        backLayout.setOnClickListener(listener);
        otherImg.setOnClickListener(listener);
    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private List<String> tabTitles;

        public TabPagerAdapter(FragmentManager fm, List<String> tabTitles) {
            super(fm);
            this.tabTitles = tabTitles;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return (tabTitles == null ? 0 : tabTitles.size());
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            if (tabTitles.get(position).equals(getResources().getString(R.string.customer_list))
                    || tabTitles.get(position).equals(getResources().getString(R.string.supplier_list))) {
                Fragment fragment = new ClientListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("crmModelId", crmInfo.get_id());
                bundle.putStringArrayList("assgineList", CrmDetailsActivity.this.assignees);
                bundle.putInt("crmClassify", crmInfo.getClassify());
                fragment.setArguments(bundle);
                return fragment;
            } else if (getResources().getString(R.string.Contact_Person).equals(tabTitles.get(position))) {
                Fragment fragment = new ContactListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("crmModelId", crmInfo.get_id());
                bundle.putStringArrayList("assgineList", CrmDetailsActivity.this.assignees);
                fragment.setArguments(bundle);
                return fragment;
            } else if (getResources().getString(R.string.follow_up_history).equals(tabTitles.get(position))) {
                Fragment fragment = new CrmTeamFollowFragment();
                Bundle bundle = new Bundle();
                bundle.putString("crmModelId", crmInfo.get_id());
                bundle.putStringArrayList("assgineList", CrmDetailsActivity.this.assignees);
                fragment.setArguments(bundle);
                return fragment;
            } else if (getResources().getString(R.string.contact_plan).equals(tabTitles.get(position))) {
                Fragment fragment = new CommunicationPlanFragment();
                Bundle bundle = new Bundle();
                bundle.putString("crmModelId", crmInfo.get_id());
                bundle.putStringArrayList("assgineList", CrmDetailsActivity.this.assignees);
                fragment.setArguments(bundle);
                return fragment;
            } else if (getResources().getString(R.string.customer_tasks).equals(tabTitles.get(position))
                    || getResources().getString(R.string.supplier_tasks).equals(tabTitles.get(position))) {
                Fragment fragment = new CrmTaskListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("crmModelId", crmInfo.get_id());
                bundle.putStringArrayList("assgineList", CrmDetailsActivity.this.assignees);
                fragment.setArguments(bundle);
                return fragment;
            } else if (getResources().getString(R.string.customer_contracts).equals(tabTitles.get(position))
                    || getResources().getString(R.string.supplier_contracts).equals(tabTitles.get(position))) {
                Fragment fragment = new ContractListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("crmModelId", crmInfo.get_id());
                fragment.setArguments(bundle);
                return fragment;
            } else if (getResources().getString(R.string.customer_assets).equals(tabTitles.get(position))
                    || getResources().getString(R.string.supplier_assets).equals(tabTitles.get(position))) {
                Fragment fragment = new AssetListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("crmModelId", crmInfo.get_id());
                fragment.setArguments(bundle);
                return fragment;
            }
            return null;
        }

        @Override
        public View getViewForTab(final int position, View convertView, ViewGroup container) {
            // ViewHolder.obtain is given the old convertView and the tab layout; the view it
            // returns is labelled with the title at this position.
            ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, container, R.layout.item_chattabhost_margin10);
            TextView tv_name = (TextView) holder.findView(R.id.tv_tabNames_margin10);
            tv_name.setText(tabTitles.get(position));
            return holder.getRootView();
        }

    }

    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_other:
                    // Passes the record back out as JSON under "crmInfo" for the creation screen.
                    startActivity(new Intent(
                            CrmDetailsActivity.this, CreateCrmClientActivity.class)
                            .putExtra("crmInfo", JSON.toJSONString(crmInfo)));
                    break;
                case R.id.img_pb_title_back:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_details);
        // crmInfo must be set here before setupTitleBar and initData, because both read it.
        crmInfo = JSON.parseObject(getIntent().getStringExtra("crmModel"), CrmInfo.class);

        // The lists must exist before initData starts, because its main-thread step clears them
        // and does not create them.
        tabTitles = new ArrayList<>();
        assignees = new ArrayList<>();

        setupTitleBar();
        initData();
    }

}
