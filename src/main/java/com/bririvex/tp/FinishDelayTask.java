/*
 * Run on its own thread when the flip ends; sleeps two seconds, then finishes the view's activity.
 */
package com.bririvex.tp;

class FinishDelayTask implements Runnable {

	final ProgressAnimator animator;

	FinishDelayTask(ProgressAnimator animator) {
		this.animator = animator;
	}

	public void run() {
		try {
			Thread.sleep(2000);
			animator.view.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
