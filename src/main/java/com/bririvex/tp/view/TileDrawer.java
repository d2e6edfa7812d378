package com.bririvex.tp.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import my.app.engine.b.BitmapCache;
import my.app.engine.utils.DimenUtils;
import my.app.engine.view.TilePainter;

class TileDrawer implements TilePainter {
	final ZuangjiTile tile;

	TileDrawer(ZuangjiTile tile) {
		this.tile = tile;
	}

	@Override
	public void draw(Canvas canvas, View view) {
		canvas.setDrawFilter(tile.drawFilter);
		if (tile.imgPath != null) {
			Bitmap icon = BitmapCache.loadBitmap(tile.getContext(), tile.imgPath);
			if (icon != null) {
				tile.paint.setColor(0xFF000000);
				tile.rect.set(0, 0, tile.getWidth(), tile.getHeight());
				canvas.drawBitmap(icon, null, tile.rect, tile.paint);
			} else if (tile.loaded) {
				tile.runDelayed(new InvalidateTask(this), 1000);
			}
		}
		if (tile.txt != null) {
			tile.rect.left = 0;
			tile.rect.top = view.getHeight() - DimenUtils.scale(64);
			tile.rect.right = view.getWidth();
			tile.rect.bottom = view.getHeight();
			tile.paint.setColor(0xa0000000);
			tile.paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(tile.rect, tile.paint);
			tile.paint.setColor(0xFFFFFFFF);
			tile.paint.setTextSize(DimenUtils.scale(48));
			int fw = (int) tile.paint.measureText(tile.txt);
			int th = (int) (view.getHeight() - DimenUtils.scale(64) / 2 + Math.abs(tile.paint.ascent()) / 2 - Math.abs(tile.paint.descent()) / 2);
			canvas.drawText(tile.txt, (view.getWidth() - fw) / 2, th, tile.paint);
		}
	}
}
