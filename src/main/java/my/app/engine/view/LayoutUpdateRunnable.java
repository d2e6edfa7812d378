/*
 * Applies one animation frame of a Tile, and is handed to the activity's post method by
 * Tile.postLayout. It replaces the tile's layout params with the given size and margins, then
 * redraws. For expand frames it also tells the hosting screen through onTileExpanded. Nothing
 * happens once the tile has no parent.
 */
package my.app.engine.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.MainActivity;
import com.bririvex.tp.MoiesViewActivity;
import com.bririvex.tp.Shouchang;
import com.bririvex.tp.ZhuangtiDetail;

class LayoutUpdateRunnable implements Runnable {

	final Tile tile;
	final int width, height, left, top;
	final boolean notifyActivity;

	LayoutUpdateRunnable(Tile tile, int width, int height, int left, int top,
			boolean notifyActivity) {
		this.tile = tile;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
		this.notifyActivity = notifyActivity;
	}

	@Override
	public void run() {
		View parent = (View) tile.getParent();
		if (parent != null) {
			if (parent instanceof RelativeLayout) {
				RelativeLayout layout = (RelativeLayout) parent;
				// Fresh params each frame hold only size and margins, so rules set on the tile's
				// earlier params are dropped.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						width, height);
				lp.leftMargin = this.left;
				lp.topMargin = this.top;
				layout.updateViewLayout(tile, lp);
				tile.invalidate();
			}
			// Only frames posted with fromEnlarge true notify, and only when the context is one of
			// the four listed screen types.
			if (notifyActivity) {
				if (tile.getContext() instanceof MainActivity) {
					((MainActivity) tile.getContext()).onTileExpanded(tile);
				} else if (tile.getContext() instanceof MoiesViewActivity) {
					((MoiesViewActivity) tile.getContext()).onTileExpanded(tile);
				} else if (tile.getContext() instanceof ZhuangtiDetail) {
					((ZhuangtiDetail) tile.getContext()).onTileExpanded(tile);
				}else if (tile.getContext() instanceof Shouchang) {
					((Shouchang) tile.getContext()).onTileExpanded(tile);
				}
			}
		}
	}

}
