/*
 * Draws memory use as a ring around a disc showing the percentage, and animates a cleanup.
 * startAnimation measures memory in megabytes, starts killing background processes on a thread and
 * posts ReverseProgressAnimator. That animator drains the ring and hands off to ProgressAnimator,
 * which refills it, flips the disc and starts FinishDelayTask. The animators drive this view
 * through its package-private progress, flipAngle and flag fields, which onDraw renders on each
 * invalidate.
 */
package com.bririvex.tp;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Debug;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import my.app.engine.BaseActivity;
import my.app.engine.utils.DimenUtils;

class MemoryCircleView extends View {

	private int ringWidth = 20;
	/**
	 * Arc numerator over maxProgress; after startAnimation both are in megabytes, and progress can
	 * end the drain at or below zero.
	 */
	int progress = 0;
	private int maxProgress = 100;

	private Paint bgPaint, progressPaint, textPaint, ringPaint;

	private Bitmap ringBitmap;
	private Canvas ringCanvas;

	private Bitmap flipBitmap;
	private Canvas flipCanvas;

	private Camera camera;

	private Matrix flipMatrix;

	private int sweepDegrees;

	private int usedPercent;

	int flipAngle = 0;

	boolean done = false;

	Runnable flipRunnable;
	private Runnable reverseRunnable;

	/**
	 * finished is set during the drain, which blocks a second startAnimation and hides the cleaned
	 * label; the other flags select the ProgressAnimator or ReverseProgressAnimator phase.
	 */
	boolean flipping, reversing, filling, finished;

	/**
	 * Megabytes once measureMemory has run; cleanedMemory is the private dirty memory of the
	 * processes about to be killed.
	 */
	long totalMemory, availMemory, cleanedMemory;

	private int width = DimenUtils.scale(400);
	private int height = DimenUtils.scale(400);

	final BaseActivity activity;

	public MemoryCircleView(BaseActivity activity, Context context) {
		super(context);
		this.activity = activity;
		initPaints();
	}

	private long getAvailMemory() {
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;

	}

	private void killBackgroundProcesses() {
		new Thread(new BackgroundProcessKiller(this)).start();
	}

	/**
	 * Sums getTotalPrivateDirty, in kilobytes, over less important processes, skipping any whose
	 * first package contains a fixed name.
	 */
	private long getProcessMemory() {
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		long total = 0;
		for (int i = 0; i < list.size(); i++) {
			ActivityManager.RunningAppProcessInfo info = list.get(i);
			if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				if (info.pkgList[0].indexOf("com.dangbei.tvlauncher") >= 0) {
					continue;
				}
				Debug.MemoryInfo[] procMem = am.getProcessMemoryInfo(new int[] { info.pid });
				total += procMem[0].getTotalPrivateDirty();
			}
		}
		return total;
	}

	private long getTotalMemory() {
		long total = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			// The first line of /proc/meminfo holds MemTotal in kilobytes, e.g. "MemTotal: 2048000
			// kB" gives 2048000 * 1024 bytes; on IOException 0 is returned.
			total = Integer.valueOf(br.readLine().split("\\s+")[1]) * 1024L;
			br.close();
		} catch (IOException e) {
		}

		return total;
	}

	public void initPaints() {
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(0xff4783ac);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(0xff21aaba);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DimenUtils.scale(80));
		textPaint.setColor(Color.WHITE);

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(0xff084085);
		ringPaint.setStrokeWidth(DimenUtils.scale(20));
		ringPaint.setStyle(Paint.Style.STROKE);

		ringBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		ringCanvas = new Canvas(ringBitmap);

		flipBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		flipCanvas = new Canvas(flipBitmap);

		flipMatrix = new Matrix();

		camera = new Camera();

		flipRunnable = new ProgressAnimator(this);
		reverseRunnable = new ReverseProgressAnimator(this);
	}

	public void startAnimation() {
		if (!finished) {
			measureMemory();
			reversing = true;
			finished = true;
			// The ring starts at the used share, e.g. 2000 MB total with 800 MB available gives
			// 1199 of 2000 after the decrement; in steps of 20 the drain reaches -1 after 60
			// ticks.
			progress = (int) (totalMemory - availMemory);
			maxProgress = (int) totalMemory;
			progress--;
			postDelayed(reverseRunnable, 40);
		}

	}

	public void measureMemory() {
		try {
			// 总内存
			totalMemory = getTotalMemory() / 1024 / 1024;
			// 可用内存
			availMemory = getAvailMemory() / 1024 / 1024;
			// 后台应用占用内存
			cleanedMemory = getProcessMemory() / 1024;

			// Taking the larger keeps the used figure at least the amount about to be reclaimed;
			// e.g. 1200 of 2000 MB gives 216 degrees and 60 percent.
			long usedMemory = Math.max(cleanedMemory, totalMemory - availMemory);
			// A zero total from getTotalMemory throws here, and the catch then skips
			// killBackgroundProcesses.
			sweepDegrees = (int) (360 * usedMemory / totalMemory);
			usedPercent = (int) (100 * usedMemory / totalMemory);

			killBackgroundProcesses();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDraw(Canvas canvas) {

		ringCanvas.drawCircle(width / 2, height / 2, width / 2, bgPaint);
		ringCanvas.drawCircle(width / 2, height / 2, width / 2 - ringWidth, textPaint);

		ringCanvas.save();
		RectF rect = new RectF(DimenUtils.scale(10), DimenUtils.scale(10), width - DimenUtils.scale(10), height
				- DimenUtils.scale(10));
		// Rotating by -90 makes the arc start at the top and run clockwise.
		ringCanvas.rotate(-90, width / 2, height / 2);
		ringCanvas.drawArc(rect, 0, (float) progress / maxProgress * 360, false, ringPaint);
		ringCanvas.restore();

		canvas.drawBitmap(ringBitmap, 0, 0, null);

		flipCanvas.drawCircle(width / 2, height / 2, width / 2 - DimenUtils.scale(ringWidth), progressPaint);

		String usage = (int) ((float) progress / maxProgress * 100) + "%";
		// The cleaned-amount label below shrinks the text, so the size is set back before measuring.
		textPaint.setTextSize(DimenUtils.scale(80));
		int wid = (int) textPaint.measureText(usage);
		// One text line's height, used to place the cleaned label below the percentage.
		int hgt = (int) (Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent()));
		int starty = height / 2;
		textPaint.getFontMetrics();
		flipCanvas.drawText(usage, width / 2 - wid / 2, starty, textPaint);
		if (!finished) {
			textPaint.setTextSize(DimenUtils.scale(50));
			String str = "已清理" + cleanedMemory + "M";
			wid = (int) textPaint.measureText(str);
			flipCanvas.drawText(str, width / 2 - wid / 2, starty + hgt, textPaint);
		}

		if (flipping) {
			camera.save();
			camera.rotateY(flipAngle);
			// Folding works with ProgressAnimator's 183-degree jump: 93 becomes 276, is drawn at
			// 276 and stored as 96, so the disc skips most of the mirrored back half; the last
			// pass draws 360 and stores 180, which ends the flip.
			if (flipAngle >= 180) {
				flipAngle -= 180;
			}
			camera.getMatrix(flipMatrix);
			camera.restore();

			flipMatrix.preTranslate(-width / 2, -height / 2);
			flipMatrix.postTranslate(width / 2, height / 2);
		}

		canvas.drawBitmap(flipBitmap, flipMatrix, null);
	}
}
