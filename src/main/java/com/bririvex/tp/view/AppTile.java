/*
 * Draws a PackageInfo as a selectable tile: a focus border when highlighted, an inset translucent
 * panel, a square icon on the left and the app label beside it. setApp resolves the icon and label
 * once through the PackageManager, so onDraw never queries it. setHighlighted stores the flag and
 * invalidates so the border appears or disappears on the next draw.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bririvex.tp.R;

import my.app.engine.b.BitmapCache;
import my.app.engine.selection.Selectable;
import my.app.engine.utils.DimenUtils;

public class AppTile extends View implements Selectable
{
	private boolean selected;	
	private Paint paint = new Paint();
	private Drawable icon;
	private String label;
	private PackageInfo app;
	
	private Rect bounds = new Rect();

	
	public AppTile(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paint.setAntiAlias(true);
		paint.setTextSize(DimenUtils.scale(32));
	}
	
	public AppTile(Context context)
	{
		super(context);
		
		paint.setAntiAlias(true);
		paint.setTextSize(DimenUtils.scale(32));
	}
	
	public PackageInfo getApp() {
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
		// The panel color is reapplied each draw because the label step leaves the shared paint
		// white.
		paint.setColor(0x40000000);
		
		bounds.set(DimenUtils.scale(30), DimenUtils.scale(30), getWidth() - DimenUtils.scale(30), getHeight() - DimenUtils.scale(30));
		
		// FILL is restored here because drawing the label switched the paint to STROKE.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bounds, paint);
		
		int sz = DimenUtils.scale(120);
		
		if(icon != null)
		{
			int left = DimenUtils.scale(60);
			int top = (getHeight() - sz)/2;
			
			icon.setBounds(left, top, left + sz, top + sz);
			
			icon.draw(canvas);
		}
		
		if(label != null)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			// Text starts 190 scaled units from the left, just past the icon, which spans 60 to
			// 180 when scale is 1.
			canvas.drawText(label, DimenUtils.scale(190), getHeight() / 2 + Math.abs(paint.descent()) / 2.0f - DimenUtils.scale(4), paint);
		}
	}
	
	public void setApp(PackageInfo app) {
		this.app = app;
		
		// Both lookups run on the calling thread through the PackageManager; app and its
		// applicationInfo must be non-null.
		icon = app.applicationInfo.loadIcon(getContext().getPackageManager());
		label = app.applicationInfo.loadLabel(getContext().getPackageManager()).toString();
	}
}
