/*
 * A menu row whose background shows its highlight state; setBack and setTrans choose which
 * backgrounds setHighlight applies.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import my.app.engine.focus.Selectable;

/**
 * 设置
 *
 */
public class Tab extends TextView implements Selectable {

	private int backRes;
	boolean selected;
	boolean transparent;

	public Tab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public Tab(Context context) {
		super(context);
	}

	@Override
	public void setHighlight(boolean sel) {
		selected = sel;
		// A highlighted row uses backRes when it is non-zero, else a fixed half-alpha colour; a
		// plain row is fully transparent or half-black depending on transparent.
		if (selected) {
			if (backRes != 0)
				super.setBackgroundResource(backRes);
			else
				super.setBackgroundColor(0x80F5A306);
		} else {
			if (transparent)
				super.setBackgroundColor(0x00000000);
			else
				super.setBackgroundColor(0x80000000);
		}
		invalidate();
	}

	/**
	 * Like setTrans, this changes nothing on screen until the next setHighlight call.
	 */
	public void setBack(int res) {
		backRes = res;
	}

	public void setTrans(boolean trans) {
		transparent = trans;
	}
}
