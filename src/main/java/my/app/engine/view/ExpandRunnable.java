/*
 * Grows a Tile on its own thread, frame by frame. Holding the tile's lock, it raises step and
 * posts bounds padded on every side by the scaled steps entry. It stops at the last step, or when
 * expanding is cleared.
 */
package my.app.engine.view;

import my.app.engine.utils.DimenUtils;

class ExpandRunnable implements Runnable {

	final Tile tile;

	ExpandRunnable(Tile tile) {
		this.tile = tile;
	}

	@Override
	public void run() {
		try {
			synchronized (tile) {
				// grow the tile step by step while it stays selected
				while (tile.expanding && tile.step < tile.steps.length - 1) {
					// Zero bounds mean the tile has not captured its original layout yet, so it
					// polls every 100 ms.
					if (tile.width != 0 && tile.height != 0) {
						tile.step++;
						int p = DimenUtils.scale(tile.steps[tile.step]);
						tile.postLayout(tile.left - p, tile.top - p,
								tile.width + p * 2, tile.height + p * 2,
								tile.step, true);
						Thread.sleep(20);
					} else {
						Thread.sleep(100);
					}
				}
				tile.step = Math.min(tile.step, 5);
				// Expansion was cut short by startShrink, so the shrink is started again from the
				// step reached.
				if (!tile.expanding)
					tile.startShrink();
				if (tile.step >= tile.steps.length)
					tile.step = 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
