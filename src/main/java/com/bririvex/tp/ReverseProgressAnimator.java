/*
 * First animation phase, repeating every 40 ms: lowers progress by a hundredth of total memory.
 */
package com.bririvex.tp;

class ReverseProgressAnimator implements Runnable {

	final MemoryCircleView view;

	ReverseProgressAnimator(MemoryCircleView view) {
		this.view = view;
	}

	public void run() {
		if (view.reversing) {
			view.progress -= view.totalMemory / 100;
			// At zero it clears finished and hands control to ProgressAnimator in filling and
			// flipping mode.
			if (view.progress <= 0) {
				view.finished = false;
				view.filling = true;
				view.flipping = true;
				view.postDelayed(view.flipRunnable, 10);
				return;
			}
		} else {
			view.progress += view.totalMemory / 100;
		}
		view.invalidate();
		view.postDelayed(this, 40);
	}

}
