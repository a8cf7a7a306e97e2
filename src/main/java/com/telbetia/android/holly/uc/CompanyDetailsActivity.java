/*
 * Shows company information in three tabs — invoice information, office locations and other
 * information — each backed by its own fragment. onCreate builds the tab titles from string
 * resources, then initView sets up the title bar, an indicator bar over a ViewPager, and the
 * adapter. The adapter takes its page count from the title list, while getFragmentForPage picks
 * the fragment by position, so the title order must match the fragment order.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.company.CompanyBillsFragment;
import com.telbetia.android.holly.uc.company.CompanyLocationsFragment;
import com.telbetia.android.holly.uc.company.CompanyOtherFragment;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseFragmentActivity;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;

import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业信息页
 */
public class CompanyDetailsActivity extends BaseFragmentActivity {

    /**
     * Built in onCreate before initView and handed to the adapter, whose page count it sets.
     */
    private List<String> tabTitles;

    /**
     * Counts pages by the title list and builds one fragment per position.
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private List<String> tabTitles;

        public TabPagerAdapter(FragmentManager fm, List<String> tabTitles) {
            super(fm);
            this.tabTitles = tabTitles;
        }

        @Override
        public int getCount() {
            // A null list gives no tabs; with the three titles from onCreate there are pages 0 to
            // 2.
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // convertView is passed to ViewHolder.obtain along with the tab layout; the tab text
            // is set on every call, so a reused view shows the right title.
            final ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, container, R.layout.item_chattabhost_margin10);
            TextView tv_tabNames = (TextView) holder.findView(R.id.tv_tabNames_margin10);
            tv_tabNames.setText(tabTitles.get(position));
            return holder.getRootView();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Positions 0, 1 and 2 map to bills, locations and other info; any other position
            // returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CompanyBillsFragment();
                    break;
                case 1:
                    fragment = new CompanyLocationsFragment();
                    break;
                case 2:
                    fragment = new CompanyOtherFragment();
                    break;
            }
            return fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);
        // Adds the three titles in the order of the fragments in getFragmentForPage.
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.invoice_information));
        tabTitles.add(getResources().getString(R.string.office_location));
        tabTitles.add(getResources().getString(R.string.other_info));
        initView();
    }

    private void initView() {
        View common_title = findViewById(R.id.publicTitle);
        TextView titleNameText = (TextView) common_title.findViewById(R.id.tv_title);
        LinearLayout backLayout = (LinearLayout) common_title.findViewById(R.id.img_pb_title_back);
        titleNameText.setText(getResources().getString(R.string.common_enterprise_info));
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.mFixedIndicatorView_companyDetails);
        ViewPager viewPager = (ViewPager) findViewById(R.id.mViewPager_companyDetails);
        indicatorView.setScrollBar(
                new TextWidthColorBar(
                        getApplicationContext(),
                        indicatorView,
                        CommonUtils.getColor(R.color.blue),
                        CommonUtils.dpToPx(getApplicationContext(), 2)
                )
        );
        IndicatorViewPager indicatorPagerHelper = new IndicatorViewPager(indicatorView, viewPager);
        // With three pages, a limit of 2 keeps every fragment within range of any selected page,
        // so none is rebuilt while swiping.
        indicatorPagerHelper.setPageOffscreenLimit(2);
        // The selected tab's text is blue and the others are deep grey while swiping.
        indicatorPagerHelper.setIndicatorOnTransitionListener(
                new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(
                        CommonUtils.getColor(R.color.blue),
                        CommonUtils.getColor(R.color.XXXDeepGrey)
                )
        );
        // Setting the adapter last means the scroll bar and text colours are already in place when
        // the tabs are built.
        indicatorPagerHelper.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
    }
}
