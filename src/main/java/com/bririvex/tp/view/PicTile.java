/*
 * Draws a picture tile from the Picinfo given to setPic: a selection frame when highlighted, an
 * inset thumbnail and a caption band.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bririvex.tp.R;
import com.bririvex.tp.entity.Picinfo;

import my.app.engine.b.BitmapCache;
import my.app.engine.focus.Selectable;
import my.app.engine.utils.DimenUtils;

/**
 * 单个Tile
 * 
 */
public class PicTile extends View implements Selectable {
	/**
	 * Shared by every drawing step; each step resets rect and sets the paint style and colour it
	 * needs before drawing.
	 */
	private Paint paint = new Paint();
	private Rect rect = new Rect();

	private Bitmap icon;
	private String name;
	private boolean selected;

	private Picinfo pic;

	public PicTile(Context context) {
		super(context);

		paint.setAntiAlias(true);
		paint.setTextSize(DimenUtils.scale(32));
	}

	public PicTile(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setAntiAlias(true);
		paint.setTextSize(DimenUtils.scale(32));
	}

	@Override
	public void setHighlight(boolean sel) {
		selected = sel;
		invalidate();
	}

	public Picinfo getPic() {
		return pic;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw selection rect
		if (selected) {
			// The frame covers the whole view and is drawn before the clip is set, so the inset
			// does not crop it.
			Bitmap selection = BitmapCache.loadResourceBitmap(getContext(),
					R.drawable.selection);
			if (selection != null) {
				rect.set(0, 0, getWidth(), getHeight());
				canvas.drawBitmap(selection, null, rect, paint);
			}
		}

		// draw thumb | icon
		rect.set(DimenUtils.scale(25), DimenUtils.scale(30), getWidth()
				- DimenUtils.scale(25), getHeight() - DimenUtils.scale(30));
		// The clip stays in force for the rest of onDraw, so the caption band must lie inside this
		// inset rectangle.
		canvas.clipRect(rect);
		if (icon != null)
			canvas.drawBitmap(icon, null, rect, paint);

		// The band is 48 scaled units tall and ends 30 units above the bottom, the same bottom
		// inset as the thumbnail, so it overlays the thumbnail's lower edge.
		if (name != null) {
			// draw name
			rect.set(DimenUtils.scale(25),
					getHeight() - DimenUtils.scale(48) - DimenUtils.scale(30),
					getWidth() - DimenUtils.scale(25), getHeight()
							- DimenUtils.scale(30));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x80000000);
			canvas.drawRect(rect, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFFFFFFF);
			int textWidth = (int) paint.measureText(name);
			canvas.drawText(
					name,
					DimenUtils.scale(25),
					getHeight() - Math.abs(paint.ascent())
							- Math.abs(paint.descent()) - DimenUtils.scale(4),
					paint);
		}
	}

	/**
	 * pic must be non-null, since its icon and name are read at once.
	 */
	public void setPic(Picinfo pic) {
		this.pic = pic;
		icon = pic.icon;
		name = pic.name;
	}
}
