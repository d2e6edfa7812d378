/*
 * Draws a Fileinfo as a selectable tile whose icon comes from a drawable resource id loaded
 * through BitmapCache rather than from a Drawable. The layout follows the other tiles: a focus
 * border when highlighted, an inset translucent panel, a square icon on the left and a label
 * beside it.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bririvex.tp.R;
import com.bririvex.tp.entity.Fileinfo;

import my.app.engine.b.BitmapCache;
import my.app.engine.selection.Selectable;
import my.app.engine.utils.DimenUtils;

public class FileTile extends View implements Selectable
{
	private boolean selected;	
	private Paint paint = new Paint();
	/**
	 * Drawable resource id; 0 means no icon, and the icon step is skipped.
	 */
	private int icon;
	private String label;
	private Fileinfo file;
	
	private Rect bounds = new Rect();

	
	public FileTile(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paint.setAntiAlias(true);
		paint.setTextSize(DimenUtils.scale(32));
	}
	
	public FileTile(Context context)
	{
		super(context);
		
		paint.setAntiAlias(true);
		paint.setTextSize(DimenUtils.scale(32));
	}
	
	public Fileinfo getFile() {
		return file;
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
		paint.setColor(0x40000000);
		
		bounds.set(DimenUtils.scale(30), DimenUtils.scale(30), getWidth() - DimenUtils.scale(30), getHeight() - DimenUtils.scale(30));
		
		// From here on drawing is confined to the inset panel, so a label longer than the panel is
		// cut at its right edge.
		canvas.clipRect(bounds);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bounds, paint);
		
		int sz = DimenUtils.scale(120);
		
		if(icon != 0)
		{
			int left = DimenUtils.scale(60);
			int top = (getHeight() - sz)/2;
			
			// bounds is reused for the icon rectangle once the panel has been drawn with it.
			bounds.set(left, top, left + sz, top + sz);
			
			// drawBitmap applies the paint's alpha, so opaque black replaces the 0x40 alpha left
			// from the panel and keeps the icon fully opaque.
			paint.setColor(Color.BLACK);
			canvas.drawBitmap(BitmapCache.loadResourceBitmap(getContext(), icon), null, bounds, paint);
		}
		
		if(label != null)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawText(label, DimenUtils.scale(190), getHeight() / 2 + Math.abs(paint.descent()) / 2.0f - DimenUtils.scale(4), paint);
		}
	}
	
	public void setFile(Fileinfo file) {
		this.file = file;
		
		// file must be non-null; only icon and name are copied for drawing.
		icon = file.icon;
		label = file.name;
	}
}
