package my.app.engine.focus;

/**
 * A separate interface from my.app.engine.selection.Selectable. Focus highlights tiles through
 * that other one, not this one.
 */
public interface Selectable {

	public void setHighlight(boolean highlight);

}
