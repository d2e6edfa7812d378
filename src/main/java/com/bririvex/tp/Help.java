/*
 * Shows three help images in a swipeable pager and lets D-pad left and right step between them.
 * onCreate builds the pager and lays two arrow images over the root layout. onKeyDown first moves
 * the page, then shows each arrow only when there is another page in that direction.
 */
package com.bririvex.tp;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.DimenUtils;
import my.app.engine.view.PagerViewAdapter;

public class Help extends BaseActivity {
	private RelativeLayout rootLayout;
	private ViewPager viewPager;
	private PagerViewAdapter pagerAdapter;
	ImageView leftArrow;
	ImageView rightArrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = (RelativeLayout) LayoutInflation.inflate(Help.this,
				R.layout.layout_help);

		viewPager = (ViewPager) rootLayout.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new HelpPageListener(this));

		pagerAdapter = new PagerViewAdapter();

		ImageView image1 = new ImageView(this);
		image1.setBackgroundResource(R.drawable.help1);
		pagerAdapter.addView(image1);

		ImageView image2 = new ImageView(this);
		image2.setBackgroundResource(R.drawable.help2);
		pagerAdapter.addView(image2);

		ImageView image3 = new ImageView(this);
		image3.setBackgroundResource(R.drawable.help3);
		pagerAdapter.addView(image3);

		viewPager.setAdapter(pagerAdapter);

		leftArrow = new ImageView(this);
		// Starts hidden because the pager opens on the first page, where there is nothing to the
		// left.
		leftArrow.setVisibility(View.INVISIBLE);
		leftArrow.setBackgroundResource(R.drawable.left_arrow);
		rootLayout.addView(leftArrow, LayoutParamsFactory
				.createRelativeParamsWithRules(-1, 20, 0, 32, 72, 4608));

		rightArrow = new ImageView(this);
		rightArrow.setBackgroundResource(R.drawable.right_arrow);
		RelativeLayout.LayoutParams rightArrowParaParams = LayoutParamsFactory
				.createRelativeParamsWithRules(-1, 0, 0, 32, 72, 8704);
		// The right margin is set on the returned params and passed through DimenUtils.scale, so
		// it follows the same screen scaling as other dimensions.
		rightArrowParaParams.rightMargin = DimenUtils.scale(20);
		rootLayout.addView(rightArrow, rightArrowParaParams);

		super.setContentView(rootLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int currentPage = viewPager.getCurrentItem();
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (currentPage > 0) {
				viewPager.setCurrentItem(currentPage - 1);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// getCount() - 1 is the last index, so with three pages the pager stops at 2.
			if (currentPage < pagerAdapter.getCount() - 1) {
				viewPager.setCurrentItem(currentPage + 1);
			}
		} 
		// The position is read again after any move; for example, pressing right on page 1 gives
		// 2, which hides the right arrow.
		currentPage = viewPager.getCurrentItem();
		if (currentPage == 0) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (currentPage == 2) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
		// Every key is also passed to the base class, so keys such as BACK keep working here.
		return super.onKeyDown(keyCode, event);
	}
}
