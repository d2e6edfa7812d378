/*
 * Draws a tile's content; Tile.onDraw calls it whenever a painter is set.
 */
package my.app.engine.view;

import android.graphics.Canvas;
import android.view.View;

public interface TilePainter {
	void draw(Canvas canvas, View v);
}
