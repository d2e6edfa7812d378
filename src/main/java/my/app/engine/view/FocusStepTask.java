/*
 * Makes the next call to Focus.tryMoveToTag for the same layout and tag, passing the attempt count
 * one above the count it was built with.
 */
package my.app.engine.view;

import android.widget.RelativeLayout;

class FocusStepTask implements Runnable {

	final Focus focus;
	final RelativeLayout layout;
	final int step;
	final String tag;

	FocusStepTask(Focus focus, RelativeLayout layout, int step, String tag) {
		this.focus = focus;
		this.layout = layout;
		this.step = step;
		this.tag = tag;
	}

	@Override
	public void run() {
		// retry with the next attempt count
		focus.tryMoveToTag(layout, step + 1, tag);
	}

}
