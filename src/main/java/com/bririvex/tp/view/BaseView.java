/*
 * Base for pages that move a shared Focus overlay between tagged tiles inside a child view with id
 * container. current holds the tag of the focused tile; setCur and placeCur update it together
 * with the overlay, and hideFocus uses it to clear that tile's highlight. The navigation and
 * selection hooks here do nothing or return false, and subclasses override them.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.R;

import my.app.engine.selection.Selectable;
import my.app.engine.view.Focus;
import my.app.engine.view.Tile;

public class BaseView extends RelativeLayout {
	protected String current;
	/**
	 * Looked up lazily because subclasses add their inflated layout only after this constructor
	 * returns, so a lookup there would find nothing.
	 */
	RelativeLayout container;
	
	protected Focus focus;

	public BaseView(Context context) {
		super(context);
		focus = new Focus(context);
	}

	public void select() {
	}

	public void attachTile(Tile tile) {
		if (container == null) {
			container = (RelativeLayout) super.findViewById(R.id.container);
		}
		focus.moveToTile(container, tile);
	}
	public boolean handleBack(){
		return false;
	}
	public void moveDown() {
	}

	/**
	 * Returns false when the page does not handle the move; subclasses return true when they moved
	 * or consumed the key.
	 */
	public boolean moveUp() {
		return false;
	}

	public void moveRight() {
	}

	public void moveLeft() {
	}
	public void focusFirst() {
	}
	public void hideFocus() {
		focus.setVisibility(View.INVISIBLE);
		if (container == null) {
			container = (RelativeLayout) super.findViewById(R.id.container);
		}
		// The view tagged with current must implement Selectable or this cast throws
		// ClassCastException; if no view has the tag, the unhighlight is skipped.
		Selectable item = (Selectable) container.findViewWithTag(current);
		if (item != null) {
			item.setHighlighted(false);
		}
	}

	public void onShow() {
	}
	public void focusDefault(){
	}
	public boolean isFocusLocked(){
		// While locked, subclass move methods return early without changing current.
		return focus.locked;
	}
	public void setCur(String cur) {
		if (container == null) {
			container = (RelativeLayout) super.findViewById(R.id.container);
		}
		// setCur moves the focus, while placeCur places it directly through placeAtTag.
		focus.moveToTag(container, cur);
		current = cur;
	}
	public void placeCur(String cur) {
		if (container == null) {
			container = (RelativeLayout) super.findViewById(R.id.container);
		}
		focus.placeAtTag(container, cur, true);
		current = cur;
	}


}
