/*
 * Draws an Apkinfo as a selectable tile: a focus border when highlighted, then an inset
 * translucent panel, a square icon on the left and a text label beside it. setApp copies the icon
 * and name out of the Apkinfo, and onDraw paints only from those copies. setHighlighted stores the
 * border flag and invalidates, so the next onDraw picks it up.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bririvex.tp.R;
import com.bririvex.tp.entity.Apkinfo;

import my.app.engine.b.BitmapCache;
import my.app.engine.selection.Selectable;
import my.app.engine.utils.DimenUtils;

public class ApkTile extends View implements Selectable
{
	private boolean selected;	
	/**
	 * Shared by every step of onDraw, so each step sets the color and style it needs instead of
	 * relying on what the previous step or frame left.
	 */
	private Paint paint = new Paint();
	private Drawable icon;
	private String label;
	private Apkinfo app;
	
	private Rect bounds = new Rect();

	
	public ApkTile(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paint.setAntiAlias(true);
		paint.setTextSize(DimenUtils.scale(32));
	}
	
	public ApkTile(Context context)
	{
		super(context);
		
		paint.setAntiAlias(true);
		paint.setTextSize(DimenUtils.scale(32));
	}
	
	public Apkinfo getApp() {
		return app;
	}

	@Override
	public void setHighlighted(boolean flag) {
		selected = flag;
		
		super.invalidate();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(selected)
		{
			Bitmap bitmap = BitmapCache.loadResourceBitmap(getContext(), R.drawable.ic_focus_border);
			
			if(bitmap != null)
			{
				bounds.set(0, 0, getWidth(), getHeight());
				
				canvas.drawBitmap(bitmap, null, bounds, paint);
			}
		}
		// Black at alpha 0x40; it is set here because the label step of the previous draw left the
		// paint white.
		paint.setColor(0x40000000);
		
		bounds.set(DimenUtils.scale(30), DimenUtils.scale(30), getWidth() - DimenUtils.scale(30), getHeight() - DimenUtils.scale(30));
		
		// Clipping to the panel keeps the icon and label out of the border margin.
		canvas.clipRect(bounds);
		// Reset to FILL because the label step leaves the paint in STROKE style.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bounds, paint);
		
		int sz = DimenUtils.scale(120);
		
		if(icon != null)
		{
			int left = DimenUtils.scale(60);
			// Centers the icon vertically: if the height is 300 and scale(120) is 120, top is 90.
			int top = (getHeight() - sz)/2;
			
			icon.setBounds(left, top, left + sz, top + sz);
			
			icon.draw(canvas);
		}
		
		if(label != null)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			// The baseline sits half the descent below the vertical middle, raised by 4 scaled
			// units; getHeight() / 2 is integer division before the float math.
			canvas.drawText(label, DimenUtils.scale(190), getHeight() / 2 + Math.abs(paint.descent()) / 2.0f - DimenUtils.scale(4), paint);
		}
	}
	
	public void setApp(Apkinfo app) {
		this.app = app;
		
		// app must be non-null; nothing here invalidates, so a tile that has already been drawn
		// shows the new values only on its next draw.
		icon = app.icon;
		label = app.name;
	}
}
