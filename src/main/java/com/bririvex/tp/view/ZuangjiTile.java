/*
 * A Tile that hands its drawing to a TileDrawer built on it, using the image named by imgPath and
 * the text in txt. setImg takes a given name, while setPic and setMovie download a picture and
 * name it by the MD5 of its URL.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;

import com.bririvex.tp.entity.TuijianMovie;
import com.bririvex.tp.download.HttpClient;

import my.app.engine.utils.UrlUtils;
import my.app.engine.view.Tile;

public class ZuangjiTile extends Tile {

	Paint paint = new Paint();

	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	Rect rect = new Rect();

	String imgPath;
	String txt;
	boolean loaded;
	private TuijianMovie movie;
	/**
	 * Created without a Looper argument, so it posts to the thread that built the tile; runDelayed
	 * runs its task there after delay milliseconds.
	 */
	protected Handler handler = new Handler();

	public ZuangjiTile(Context context) {
		super(context);
		initView();
	}

	public ZuangjiTile(Context context, AttributeSet set) {
		super(context, set);
		initView();
	}

	private void initView() {
		paint.setAntiAlias(true);
		super.setPaintable(new TileDrawer(this));
	}

	public void onTileClick() {
	}

	public void runDelayed(Runnable r, int delay) {
		handler.postDelayed(r, delay);
	}

	public void setImg(String path) {
		imgPath = path;
	}

	public void setPic(String url) {
		imgPath = UrlUtils.md5(url);
		HttpClient.downloadWithView(getContext(), url, imgPath,
				new TileThumbCallback(this), 3, false, this);
	}

	public void setTxt(String t) {
		txt = t;
	}

	/**
	 * movie must be non-null; its litpic URL supplies the image name and its title supplies the
	 * text.
	 */
	public void setMovie(TuijianMovie v) {
		movie = v;
		imgPath = UrlUtils.md5(movie.litpic);
		txt = movie.title;
		HttpClient.downloadWithView(getContext(), movie.litpic, imgPath,
				new TileImageCallback(this), 3, false, this);
	}
}
