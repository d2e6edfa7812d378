/*
 * Second animation phase, posted every 25 ms: first refills the ring, then advances the disc's
 * flip, and ends by starting FinishDelayTask.
 */
package com.bririvex.tp;

/** 
 * 进度条动画
 */
class ProgressAnimator implements Runnable {

	final MemoryCircleView view;

	ProgressAnimator(MemoryCircleView view) {
		this.view = view;
	}

	public void run() {
		if (view.filling) {
			// The check comes before the step, so progress stops one step beyond the
			// used-minus-cleaned target.
			if (view.progress >= view.totalMemory - view.availMemory - view.cleanedMemory) {
				view.filling = false;
			}
			view.progress += view.totalMemory / 100;
		} else {
			if (view.flipAngle > 90 && view.flipAngle < 180) {
				view.flipAngle += 183;
			} else {
				if (view.flipAngle >= 180) {
					view.flipping = false;
					view.done = true;
					view.flipAngle = 0;
					new Thread(new FinishDelayTask(this)).start();
					return;
				}
				view.flipAngle += 3;
			}
		}

		view.invalidate();
		view.postDelayed(this, 25);
	}

}
