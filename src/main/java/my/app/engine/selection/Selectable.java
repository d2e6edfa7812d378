package my.app.engine.selection;

/**
 * Focus casts the tile it selects to this interface, so every view tagged for focus must implement
 * it.
 */
public interface Selectable {

	public void setHighlighted(boolean highlighted);

}
