// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator): ties the tabs to a ViewPager, under the real name.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

public class IndicatorViewPager extends d_2 {

    /** The adapter under its real names; c() is the count. */
    public abstract static class IndicatorFragmentPagerAdapter extends d_2.c_2 {
        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract Fragment getFragmentForPage(int position);

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        @Override
        public Fragment i(int position) {
            return getFragmentForPage(position);
        }

        @Override
        public View l(int position, View convertView, ViewGroup container) {
            return getViewForTab(position, convertView, container);
        }
    }

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        super(indicator, viewPager);
    }
}
