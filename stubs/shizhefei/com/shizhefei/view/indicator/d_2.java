// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator), obfuscated IndicatorViewPager: ties the tabs to a ViewPager.
package com.shizhefei.view.indicator;

import androidx.viewpager.widget.ViewPager;

public class d_2 {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    protected final Indicator indicatorView;
    protected final ViewPager viewPager;
    protected IndicatorViewPager.IndicatorFragmentPagerAdapter adapter;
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

    public void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicatorView.setAdapter(adapter.getIndicatorAdapter());
        indicatorView.setCurrentItem(viewPager.getCurrentItem(), false);
    }

    public void l(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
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
