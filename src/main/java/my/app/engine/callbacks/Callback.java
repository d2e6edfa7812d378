package my.app.engine.callbacks;

/**
 * Hands back one untyped result; the receiver must cast it to whatever type the caller delivers.
 */
public interface Callback {

	public void callback(Object result);

}
