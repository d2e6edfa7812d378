/*
 * Makes the first call to Focus.tryMoveToTag with attempt count zero, the same method
 * FocusStepTask calls with higher counts.
 */
package my.app.engine.view;

import android.widget.RelativeLayout;

class FocusTask implements Runnable {

	final Focus focus;
	final RelativeLayout layout;
	final String tag;

	FocusTask(Focus focus, RelativeLayout layout, String tag) {
		this.focus = focus;
		this.layout = layout;
		this.tag = tag;
	}

	@Override
	public void run() {
		focus.tryMoveToTag(layout, 0, tag);
	}

}
