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
import com.telbetia.android.holly.uc.store.personinventory.PersonInventoryRecordFragment;
import com.telbetia.android.holly.uc.store.personinventory.PersonSparePartInventoryFragment;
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
 * 个人库存主界面：个人库存与库存记录两个标签页，extra selectItem 选中起始标签
 */
public class PersonInventoryMainActivity extends BaseFragmentActivity {

    private List<String> tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overall_inventory_main);
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.personal_inventory));
        tabTitles.add(getResources().getString(R.string.inventory_records));
        initView();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.publicTitle).findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.personal_inventory));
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
        indicatorView.setScrollBar(new TextWidthColorBar(getApplicationContext(), indicatorView, CommonUtils.getColor(R.color.blue), CommonUtils.dpToPx(getApplicationContext(), 2)));
        indicatorPagerHelper.setPageOffscreenLimit(1);
        indicatorPagerHelper.setIndicatorOnTransitionListener(new OnTransitionTextListener().setColor(CommonUtils.getColor(R.color.blue), CommonUtils.getColor(R.color.XXXDeepGrey)));
        indicatorPagerHelper.setCurrentItem(getIntent().getIntExtra("selectItem", 0), false);
    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private List<String> tabTitles;

        public TabPagerAdapter(FragmentManager fragmentManager, List<String> tabTitles) {
            super(fragmentManager);
            this.tabTitles = tabTitles;
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            if (position == 0) {
                return new PersonSparePartInventoryFragment();
            }
            if (position == 1) {
                return new PersonInventoryRecordFragment();
            }
            return null;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, container, R.layout.item_chattabhost);
            TextView tvTab = holder.findView(R.id.tv_tabNames);
            tvTab.setText(tabTitles.get(position));
            return holder.getRootView();
        }
    }

}
