package com.bririvex.tp.view;

import java.io.File;

import my.app.engine.callbacks.Callback;

class TileImageCallback implements Callback {
	final ZuangjiTile tile;

	TileImageCallback(ZuangjiTile tile) {
		this.tile = tile;
	}

	@Override
	public void callback(Object result) {
		if (result != null) {
			File file = (File) result;
			tile.imgPath = file.getAbsolutePath();
			tile.loaded = true;
			tile.postInvalidate();
		}
	}
}
