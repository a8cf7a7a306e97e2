/*
 * Serves a list of fragments and titles to a ViewPager through FragmentStatePagerAdapter.
 * notifyDataSetChanged sets a counter to the page count and getItemPosition uses it up, so after a
 * change the next that many position queries answer POSITION_NONE and the pager rebuilds those
 * pages; e.g. with 3 fragments the next 3 queries do.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;
	private List<String> titles;
	private int pendingInvalidations = 0;
	public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	@Override
	public int getItemPosition(Object object){
		// 数据变化后让每一页都重新创建一次
		if(pendingInvalidations > 0) {
			pendingInvalidations --;
			return PagerAdapter.POSITION_NONE;
		} 
		else {
			return super.getItemPosition(object);
		}
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// An empty title list gives every page an empty title; otherwise titles needs an entry for
		// each position.
		if (titles.size() > 0) {
			return titles.get(position);
		} else {
			return "";
		}
	}
	@Override
	public void notifyDataSetChanged(){
		pendingInvalidations = this.getCount();
		super.notifyDataSetChanged();
	}
}
