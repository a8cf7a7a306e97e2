/*
 * Shows a screen with two tabs. A FixedIndicatorView tab strip is tied to a ViewPager through
 * IndicatorViewPager, and the title bar's back button closes the activity. onCreate fills the
 * localized tab titles before initView runs, because TabPagerAdapter reads that same list for both
 * the page count and each tab label. Page 0 holds OverallSparePartsInventoryFragment and page 1
 * holds OverallInventoryRecordFragment. A blue underline and blue or grey tab text mark the
 * selected tab.
 */
package com.telbetia.android.holly.uc.store;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.store.personinventory.OverallInventoryRecordFragment;
import com.telbetia.android.holly.uc.store.personinventory.OverallSparePartsInventoryFragment;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseFragmentActivity;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 总库存主界面：商品库存与库存记录两个标签页
 */
public class OverallInventoryMainActivity extends BaseFragmentActivity {

    /**
     * Tab order is fixed by this list: index 0 is product inventory and index 1 is inventory
     * records, matching the fragments returned by getFragmentForPage(position).
     */
    private List<String> tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overall_inventory_main);
        // The titles must exist before initView, because the adapter keeps a reference to this
        // list and sizes the pager from it. Two entries give two pages.
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.product_inventory));
        tabTitles.add(getResources().getString(R.string.inventory_records));
        initView();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.publicTitle).findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.overall_inventory));
        LinearLayout backImg = findViewById(R.id.img_pb_title_back);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FixedIndicatorView indicatorView = findViewById(R.id.indicator_overallInventoryMainActivity);
        ViewPager viewPager = findViewById(R.id.viewPager_overallInventoryMainActivity);
        IndicatorViewPager indicatorPagerHelper = new IndicatorViewPager(indicatorView, viewPager);
        indicatorPagerHelper.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
        // The underline follows the width of the tab text and is 2dp thick, converted to pixels
        // for the current screen density.
        indicatorView.setScrollBar(new TextWidthColorBar(getApplicationContext(), indicatorView, CommonUtils.getColor(R.color.blue), CommonUtils.dpToPx(getApplicationContext(), 2)));
        // An offscreen limit of 1 keeps one neighbour page alive on each side. With only two
        // pages, both fragments stay created while the user switches tabs.
        indicatorPagerHelper.setPageOffscreenLimit(1);
        // The selected tab's text turns blue and the other tab's text uses XXXDeepGrey.
        indicatorPagerHelper.setIndicatorOnTransitionListener(new OnTransitionTextListener().setColor(CommonUtils.getColor(R.color.blue), CommonUtils.getColor(R.color.XXXDeepGrey)));
    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private List<String> tabTitles;

        public TabPagerAdapter(FragmentManager fragmentManager, List<String> tabTitles) {
            super(fragmentManager);
            this.tabTitles = tabTitles;
        }

        @Override
        public int getCount() {
            // A null title list yields zero pages rather than failing on size().
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Pages are matched to fragments by position only, so the title order in onCreate must
            // match these branches. Any position beyond 1 returns null, which getCount avoids
            // while the list holds two titles.
            if (position == 0) {
                return new OverallSparePartsInventoryFragment();
            }
            if (position == 1) {
                return new OverallInventoryRecordFragment();
            }
            return null;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Builds each tab from item_chattabhost and sets its label from the title at the same
            // position.
            ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, container, R.layout.item_chattabhost);
            TextView tvTab = holder.findView(R.id.tv_tabNames);
            tvTab.setText(tabTitles.get(position));
            return holder.getRootView();
        }
    }

}
