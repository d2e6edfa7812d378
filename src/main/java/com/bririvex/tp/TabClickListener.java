/*
 * Switches tabs on a click, where the clicked view's String tag both names the tab and carries the
 * page index.
 */
package com.bririvex.tp;

import android.view.View;

class TabClickListener
implements View.OnClickListener {
    final MainActivity activity;

    TabClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        String tag = (String)view.getTag();
        this.activity.selectTab(tag);
        // Tag "m-3" splits to index 3; a tag without "-" throws.
        int position = Integer.parseInt(tag.split("-")[1]);
        this.activity.viewPager.setCurrentItem(position);
    }
}
