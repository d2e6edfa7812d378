package com.bririvex.tp.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import my.app.engine.b.BitmapCache;
import my.app.engine.utils.DimenUtils;
import my.app.engine.view.TilePainter;

class PlaceholderOverlayDrawer implements TilePainter {
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	Paint paint = new Paint();
	Rect bounds = new Rect();
	int bitmapResId;
	String text;
	
	public PlaceholderOverlayDrawer(int bitmapResId) {
		this.bitmapResId = bitmapResId;
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(DimenUtils.scale(36));
	}
	
	public PlaceholderOverlayDrawer(String text) {
		this.text = text;
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(DimenUtils.scale(36));
	}

	@Override
	public void draw(Canvas canvas, View view) {
		canvas.setDrawFilter(drawFilter);
		bounds.set(0, 0, view.getWidth(), view.getHeight());
		paint.setColor(0x40000000);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bounds, paint);
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(bounds, paint);
		if (text != null) {
			paint.setColor(0xFFFFFFFF);
			paint.setStyle(Paint.Style.STROKE);
			int textWidth = (int) paint.measureText(text);
			canvas.drawText(text, (view.getWidth() - textWidth) / 2, view.getHeight() / 2 + Math.abs(paint.ascent()) / 2, paint);
		} else {
			Bitmap bitmap = BitmapCache.loadResourceBitmap(view.getContext(), bitmapResId);
			if (bitmap != null) {
				bounds.set(
						(view.getWidth() - DimenUtils.scale(60)) / 2, (view.getHeight() - DimenUtils.scale(60)) / 2,
						(view.getWidth() + DimenUtils.scale(60)) / 2, (view.getHeight() + DimenUtils.scale(60)) / 2
				);
				canvas.drawBitmap(bitmap, null, bounds, paint);
			}
		}
	}
}
