// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator), obfuscated IndicatorViewPager: ties the tabs to a ViewPager.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class d_2 {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /** Pages as fragments, tabs as views: c() = count, i() = page, l() = tab (the obfuscated adapter). */
    public abstract static class c_2 {
        private final FragmentStatePagerAdapter pagerAdapter;
        private final Indicator.IndicatorAdapter indicatorAdapter;

        public c_2(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentStatePagerAdapter(fragmentManager) { // pages belong to the adapter: a new one makes new pages
                @NonNull
                @Override
                public Fragment getItem(int position) {
                    return i(position);
                }

                @Override
                public int getCount() {
                    return c();
                }

                @Override
                public int getItemPosition(@NonNull Object object) {
                    return POSITION_NONE;
                }
            };
            indicatorAdapter = new Indicator.IndicatorAdapter() {
                @Override
                public int getCount() {
                    return c();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return l(position, convertView, parent);
                }
            };
        }

        public abstract int c();

        public abstract Fragment i(int position);

        public abstract View l(int position, View convertView, ViewGroup container);

        public PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }

        public Indicator.IndicatorAdapter getIndicatorAdapter() {
            return indicatorAdapter;
        }

        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    protected final Indicator indicatorView;
    protected final ViewPager viewPager;
    protected c_2 adapter;
    protected OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private boolean clickIndicatorAnim = true;

    public d_2(Indicator indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener((view, select, preSelect) ->
                viewPager.setCurrentItem(select, clickIndicatorAnim));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int pre = viewPager.getCurrentItem();

            @Override
            public void onPageSelected(int position) {
                indicatorView.setCurrentItem(position, true);
                int preItem = pre;
                pre = position;
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }
        });
    }

    public void setAdapter(c_2 adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicatorView.setAdapter(adapter.getIndicatorAdapter());
        indicatorView.setCurrentItem(viewPager.getCurrentItem(), false);
    }

    public void l(c_2 adapter) {
        setAdapter(adapter);
    }

    public void setOnTransitionListener(Indicator.OnTransitionListener listener) {
        indicatorView.setOnTransitionListener(listener);
    }

    public void o(Indicator.OnTransitionListener listener) {
        setOnTransitionListener(listener);
    }

    public void setPageOffscreenLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void v(int limit) {
        setPageOffscreenLimit(limit);
    }

    /** Whether a tab click slides to its page (true) or jumps (false). */
    public void setClickIndicatorAnim(boolean anim) {
        clickIndicatorAnim = anim;
    }

    public void m(boolean anim) {
        setClickIndicatorAnim(anim);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        onIndicatorPageChangeListener = listener;
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicatorView.setCurrentItem(item, anim);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public int c() {
        return getCurrentItem();
    }

    /** Rebuilds pages and tabs after the adapter's data changed. */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            indicatorView.setAdapter(adapter.getIndicatorAdapter());
            indicatorView.setCurrentItem(viewPager.getCurrentItem(), false);
        }
    }

    public void k() {
        notifyDataSetChanged();
    }

    public Indicator getIndicatorView() {
        return indicatorView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
