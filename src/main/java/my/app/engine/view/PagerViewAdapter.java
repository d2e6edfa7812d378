/*
 * Feeds a ViewPager from a fixed list of views held in insertion order, and uses each view as its
 * own page key.
 */
package my.app.engine.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PagerViewAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public PagerViewAdapter() {
		views = new ArrayList<View>();
	}

	public Object getViewAt(int i) {
		return views.get(i);
	}

	public void addView(View view) {
		views.add(view);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The container must be a ViewPager or the cast throws; returning the view itself lets
		// isViewFromObject's identity test match it.
		View v = views.get(position);
		((ViewPager) container).addView(v, 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
