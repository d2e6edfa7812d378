package my.app.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import my.app.engine.selection.Selectable;

/**
 * The focus frame: a view in the tiles' RelativeLayout drawn around the selected tile. Moving it to
 * a tag highlights the tile with that tag and unhighlights the one before; the frame slides there in
 * STEPS steps, and locked stays set until it arrives.
 */
public class Focus extends View {
	/**
	 * With 4 steps, step 0 covers a quarter of the way, step 1 a third of what is left, step 2
	 * half, and step 3 the rest. Example: left margin 0 to 120 goes 30, 60, 90, 120.
	 */
	static final int STEPS = 4;
	public boolean locked;
	private Selectable selected;
	/**
	 * Bound to the looper of the thread that builds the view, which is where the steps run.
	 */
	private Handler handler = new Handler();
	private Paint paint = new Paint();

	public Focus(Context context) {
		super(context);
		paint.setColor(0xffffd700);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	public void moveToTag(RelativeLayout layout, String tag) {
		// A move that arrives while the frame is still sliding is dropped, not queued.
		if (locked)
			return;
		locked = true;
		handler.post(new FocusTask(this, layout, tag));
	}

	/**
	 * One step of a move: the first step selects the tile, each step covers a share of the rest of
	 * the way, the last one lands on the tile and unlocks. Nothing happens when no view has the tag.
	 */
	public void tryMoveToTag(RelativeLayout layout, int step, String tag) {
		View v = layout.findViewWithTag(tag);
		// Unlock here, or every later move would be ignored.
		if (v == null) {
			locked = false;
			return;
		}
		// Only the first step changes the highlight. Later steps only move the frame.
		if (step == 0)
			select(v);
		RelativeLayout.LayoutParams to = (RelativeLayout.LayoutParams) v.getLayoutParams();
		// a frame not yet in this layout starts on the tile
		RelativeLayout.LayoutParams from = getParent() == layout ? (RelativeLayout.LayoutParams) getLayoutParams() : to;
		// n is 1 on the last step, so the division gives the full remaining distance and the frame
		// lands exactly on the tile despite integer rounding.
		int n = STEPS - step;
		place(layout, from.leftMargin + (to.leftMargin - from.leftMargin) / n, from.topMargin
				+ (to.topMargin - from.topMargin) / n, from.width + (to.width - from.width) / n,
				from.height + (to.height - from.height) / n);
		if (n > 1)
			handler.postDelayed(new FocusStepTask(this, layout, step, tag), 20);
		else
			locked = false;
	}

	public void placeAtTag(RelativeLayout layout, String tag, boolean visible) {
		View v = layout.findViewWithTag(tag);
		if (v == null)
			return;
		select(v);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		place(layout, lp.leftMargin, lp.topMargin, lp.width, lp.height);
		setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Puts the frame on the tile's present bounds, for example while the tile grows.
	 */
	public void moveToTile(RelativeLayout layout, Tile tile) {
		if (locked)
			return;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tile.getLayoutParams();
		place(layout, lp.leftMargin, lp.topMargin, lp.width, lp.height);
	}

	private void select(View v) {
		// Reselecting the same tile does not switch its highlight off before it is set again.
		if (selected != null && selected != v)
			selected.setHighlighted(false);
		// Throws ClassCastException if the tagged view does not implement Selectable.
		selected = (Selectable) v;
		selected.setHighlighted(true);
	}

	private void place(RelativeLayout layout, int left, int top, int width, int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.leftMargin = left;
		lp.topMargin = top;
		// Already a child here: only the bounds change.
		if (getParent() == layout) {
			layout.updateViewLayout(this, lp);
			return;
		}
		// A view can have only one parent, so it must be detached before addView, or Android
		// throws IllegalStateException.
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		layout.addView(this, lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An inset of 3 is half the 6 px stroke, which keeps the whole stroke inside the view.
		canvas.drawRect(3, 3, getWidth() - 3, getHeight() - 3, paint);
	}
}
