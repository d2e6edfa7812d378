/*
 * Lays out movie tiles in a grid and moves a highlight cursor across them with D-pad style moves.
 * addMovie places each tile at a caller-given rectangle and tags it "list-" plus its index. cur is
 * that index, and curRow is its row. Moves change both, scroll the layout when the target leaves
 * view, and ask Focus to move to the new tag. Structural changes and moves share the layout's own
 * lock.
 */
package my.app.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.entity.TuijianMovie;
import com.bririvex.tp.view.ZuangjiTile;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ScrollRelativeLayout extends RelativeLayout {
	protected String focusTag;
	private Focus focus;
	private int col;
	private int rowCount;
	private int curRow;
	private int startRow;
	private int showRow;
	private int tileLimit;
	private int hs;
	private int vs;
	/**
	 * Index of the highlighted tile, also the key into children and the number in its tag.
	 */
	private int cur;
	private boolean reflesh, hide;
	protected int[] location;
	/**
	 * Maps each tile's insertion index to its tile.
	 */
	private HashMap<Integer, Tile> children;
	private ArrayList<int[]> rects;
	private int[] firstRect;
	private ArrayList<Integer> indexes;
	private ArrayList<TuijianMovie> movies;

	/**
	 * Both constructors set the same defaults, including a five-column grid and the "list-1" focus
	 * tag.
	 */
	public ScrollRelativeLayout(Context context) {
		super(context);
		col = 5;
		showRow = 1;
		hs = 20;
		vs = 20;
		tileLimit = 24;
		focusTag = "list-1";
		children = new HashMap<Integer, Tile>();
		rects = new ArrayList<int[]>();
		firstRect = new int[4];
		indexes = new ArrayList<Integer>();
		movies = new ArrayList<TuijianMovie>();
		focus = new Focus(context);
		init();
	}

	public ScrollRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		col = 5;
		showRow = 1;
		hs = 20;
		vs = 20;
		tileLimit = 24;
		focusTag = "list-1";
		children = new HashMap<Integer, Tile>();
		rects = new ArrayList<int[]>();
		firstRect = new int[4];
		indexes = new ArrayList<Integer>();
		movies = new ArrayList<TuijianMovie>();
		focus = new Focus(context);
		init();
	}

	private void onCursorMoved() {
	}

	private void init() {
	}

	/**
	 * loc holds left, top, width and height; the first rectangle is also copied into firstRect.
	 */
	public ZuangjiTile addMovie(TuijianMovie movie, int[] loc) {
		synchronized (this) {
			int index = rects.size();
			if (index == 0) {
				firstRect[0] = loc[0];
				firstRect[1] = loc[1];
				firstRect[2] = loc[2];
				firstRect[3] = loc[3];
			}
			movies.add(movie);
			rects.add(loc);
			// Row count is the ceiling of movies over columns: for example, 12 movies in 5 columns
			// gives 2 full rows plus 1 partial row, so 3.
			rowCount = movies.size() / col;
			rowCount += movies.size() % col > 0 ? 1 : 0;
			String tag = "list-" + index;
			ZuangjiTile tile = new ZuangjiTile(this.getContext());
			tile.setTag(tag);
			tile.setMovie(movie);
			super.addView(tile,
					LayoutParamsFactory.createScaledRelativeParams(loc[0],
							loc[1], loc[2], loc[3], true));
			children.put(index, tile);
			return tile;
		}
	}

	/**
	 * Called once after the tiles are added: lays them out again and shows the focus on the current
	 * tile, if any.
	 */
	public void updateLayout() {
		requestLayout();
		if (!children.isEmpty())
			showFocus();
	}

	public void focusTile(Tile tile) {
		focus.moveToTile(this, tile);
	}

	public boolean moveDown() {
		synchronized (this) {
			if (curRow < rowCount - 1) {
				// When the row below is shorter, the cursor lands on the last movie: with 12
				// movies, moving down from 8 would give 13, so it becomes 11.
				if (cur + col < movies.size()) {
					cur += col;
				} else {
					cur = movies.size() - 1;
				}
				curRow++;
				View v = findViewWithTag("list-" + cur);
				if (v != null) {
					int[] loc = new int[2];
					v.getLocationOnScreen(loc);
					int[] layoutLoc = new int[2];
					getLocationOnScreen(layoutLoc);
					// The layout scrolls down by scale(420) once the new tile's top sits at least
					// scale(400) below the layout's top on screen.
					if (loc[1] >= layoutLoc[1] + DimenUtils.scale(400)) {
						scrollBy(0, DimenUtils.scale(420));
					}
				}
				setCur("list-" + cur);
				onCursorMoved();
				return true;
			}
			return false;
		}
	}

	@Override
	public void clearFocus() {
		super.clearFocus();
		focus.setVisibility(View.INVISIBLE);
		// Throws if cur has no tile; children being non-empty alone does not ensure that.
		if (!children.isEmpty())
			children.get(cur).setHighlighted(false);
	}

	public boolean moveLeft() {
		synchronized (this) {
			// A nonzero remainder means the cursor is not in the first column, so the row never
			// changes here.
			if (cur % col > 0) {
				if (cur > 0) {
					cur--;
					setCur("list-" + cur);
					return true;
				}
			}
			return false;
		}
	}

	public boolean moveRight() {
		synchronized (this) {
			// Stops at the last column and at the last movie, so a partial row ends early.
			if (cur % col < col - 1) {
				if (cur < movies.size() - 1) {
					cur++;
					setCur("list-" + cur);
					return true;
				}
			}
			return false;
		}
	}

	public boolean moveUp() {
		synchronized (this) {
			if (curRow > 0) {
				// Subtracts a full row even after a clamped move down; for example, 11 goes back
				// to 6, not 8.
				cur -= col;
				curRow--;
				View v = findViewWithTag("list-" + cur);
				if (v != null) {
					int[] loc = new int[2];
					v.getLocationOnScreen(loc);
					int[] layoutLoc = new int[2];
					getLocationOnScreen(layoutLoc);
					// Scrolls back up when the target tile's top is above the layout's top on
					// screen.
					if (loc[1] < layoutLoc[1]) {
						scrollBy(0, -DimenUtils.scale(420));
					}
				}
				setCur("list-" + cur);
				onCursorMoved();
				return true;
			}
			return false;
		}
	}

	/**
	 * Throws if no tile exists at cur, for example before any addMovie call.
	 */
	public void showFocus() {
		focus.setVisibility(View.VISIBLE);
		children.get(cur).setHighlighted(true);
		focusTag = "list-" + cur;
		setCur(focusTag);
	}

	public HashMap<Integer, Tile> getChild() {
		return children;
	}

	public int getCount() {
		return children.size();
	}

	public int getCur() {
		return cur;
	}

	public int getCurRow() {
		return curRow;
	}

	public String getCurTag() {
		// A negative cursor gives null; otherwise a missing tile at cur throws.
		if (cur < 0) {
			return null;
		}
		return (String) children.get(cur).getTag();
	}

	public int getRow() {
		return rowCount;
	}

	public int getStartRow() {
		return startRow;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Records the layout's screen position each time its size changes.
		location = new int[2];
		getLocationOnScreen(location);
	}

	/**
	 * Takes effect on the row count only from the next addMovie call.
	 */
	public void setCol(int col) {
		this.col = col;
	}

	public void setCur(String tag) {
		focus.moveToTag(this, tag);
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public void setHs(int hs) {
		this.hs = hs;
	}

	public void setReflesh(boolean reflesh) {
		this.reflesh = reflesh;
	}

	public void setShowRow(int showRow) {
		this.showRow = showRow;
	}

	public void setVs(int vs) {
		this.vs = vs;
	}

}
