package com.bririvex.tp;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The clear screen's memory gauge at 300 instead of 400: it kills the background apps, shows the
 * memory freed and closes the activity.
 */
class JiashuView extends MemoryCircleView {

	JiashuView(JiashuActivity activity, Context context) {
		super(activity, context);
	}

	void start() {
		startAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Must come before super.onDraw so that the whole gauge is drawn at three quarters of its
		// size.
		canvas.scale(0.75f, 0.75f);
		super.onDraw(canvas);
	}
}
