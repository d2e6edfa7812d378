/*
 * Marks a view cell that draws through an optional TilePainter and animates around its original
 * bounds when highlighted. The bounds are read from its RelativeLayout params the first time its
 * window becomes visible. Highlighting starts an ExpandRunnable thread and unhighlighting starts a
 * ShrinkRunnable thread. Both threads lock on the tile and steer each other through the expanding
 * and shrinking flags and the shared step index.
 */
package my.app.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import my.app.engine.BaseActivity;
import my.app.engine.selection.Selectable;

public class Tile extends View implements Selectable {
	protected boolean selected;
	int left;
	int top;
	int width;
	int height;
	int step;
	private TilePainter paintable;
	private boolean initialized;
	/**
	 * Padding per animation step in unscaled units; step indexes this table, from 0 to 5.
	 */
	final int[] steps = { 0, 2, 4, 8, 12, 16 };
	boolean expanding;
	boolean shrinking;

	public Tile(Context context) {
		super(context);
	}

	public Tile(Context context, AttributeSet set) {
		super(context, set);
	}

	/**
	 * Frames are handed to the hosting activity, so the context must be a BaseActivity.
	 */
	public void postLayout(int l, int t, int w, int h, int step,
			boolean fromEnlarge) {
		((BaseActivity) getContext()).post(new LayoutUpdateRunnable(this, w, h, l,
				t, fromEnlarge));
	}

	@Override
	public void setHighlighted(boolean selected) {
		this.selected = selected;
		if (selected) {
			// Clamps step into the table's range before the expand thread indexes it.
			if (step >= 6) {
				step = 5;
			}
			if (step < 0) {
				step = 0;
			}
			startExpand();
		} else {
			startShrink();
		}

	}

	public boolean isTileSelected() {
		return selected;
	}

	/**
	 * Each call starts a new thread; the flags tell any running thread to stop its loop.
	 */
	public void startExpand() {
		expanding = true;
		shrinking = false;
		new Thread(new ExpandRunnable(this)).start();
	}

	public void startShrink() {
		expanding = false;
		shrinking = true;
		new Thread(new ShrinkRunnable(this)).start();
	}

	public int getH() {
		return height;
	}

	public int getLt() {
		return left;
	}

	public int getTp() {
		return top;
	}

	public int getW() {
		return width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (paintable != null)
				paintable.draw(canvas, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			if (!initialized) {
				initialized = true;
				// remember the original bounds the animations scale around
				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) super.getLayoutParams();
				// Requires RelativeLayout params; any other params type throws a
				// ClassCastException.
				left = rp.leftMargin;
				top = rp.topMargin;
				width = rp.width;
				height = rp.height;
			}
		}
	}

	public void setH(int h) {
		this.height = h;
	}

	public void setLt(int lt) {
		this.left = lt;
	}

	public void setPaintable(TilePainter paintable) {
		this.paintable = paintable;
	}

	public void setTp(int tp) {
		this.top = tp;
	}

	public void setW(int w) {
		this.width = w;
	}

}
