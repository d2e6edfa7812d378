/*
 * Shrinks a Tile back to its original bounds on its own thread. Holding the tile's lock, it walks
 * step down from its current value, posting padded bounds every 20 ms until step falls below zero
 * or shrinking is cleared.
 */
package my.app.engine.view;

import my.app.engine.utils.DimenUtils;

class ShrinkRunnable implements Runnable {

	final Tile tile;

	ShrinkRunnable(Tile tile) {
		this.tile = tile;
	}

	@Override
	public void run() {
		try {
			synchronized (tile) {
				while (tile.shrinking && tile.step >= 0) {
					if (tile.width != 0 && tile.height != 0) {
						int p = DimenUtils.scale(tile.steps[tile.step]);
						tile.postLayout(tile.left - p, tile.top
								- p, tile.width + p * 2, tile.height
								+ p * 2, tile.step, false);
						tile.step--;
						Thread.sleep(20);
					} else {
						Thread.sleep(100);
					}
				}
				// Posts the unpadded bounds once more, so the tile ends at its original size even
				// if the loop stopped early.
				tile.postLayout(tile.left, tile.top,
						tile.width, tile.height, tile.step, false);
				if (tile.step <= 0)
					tile.step = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
