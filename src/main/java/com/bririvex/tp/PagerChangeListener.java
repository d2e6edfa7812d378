/*
 * Keeps MainActivity in step with its ViewPager, raising the activity's blocked flag while the
 * user drags and selecting the matching tab when a page is chosen.
 */
package com.bririvex.tp;

import android.support.v4.view.ViewPager;

class PagerChangeListener
implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PagerChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            this.activity.blocked = true;
            return;
        }
        // The flag is cleared on settle; reaching idle leaves it as it is.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            this.activity.blocked = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Page 2 becomes tag "m-2", the form TabClickListener parses back.
        this.activity.selectTab("m-" + position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
