package com.bririvex.tp;

import android.support.v4.view.ViewPager;
import android.view.View;

class HelpPageListener implements ViewPager.OnPageChangeListener {
	final Help help;

	HelpPageListener(Help help) {
		this.help = help;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// The arrows show which way more pages lie.
	public void onPageSelected(int position) {
		help.leftArrow.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		// Page 2 is treated as the last, so this assumes exactly three help pages.
		help.rightArrow.setVisibility(position == 2 ? View.INVISIBLE : View.VISIBLE);
	}

	public void onPageScrollStateChanged(int state) {
	}
}
