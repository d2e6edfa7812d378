package com.bririvex.tp.view;

class InvalidateTask implements Runnable {
	final TileDrawer drawer;

	InvalidateTask(TileDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void run() {
		drawer.tile.invalidate();
	}
}
