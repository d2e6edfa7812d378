package my.app.engine.callbacks;

public interface Selectable {
	
	/**
	 * Reports a yes or no outcome through isSure.
	 */
	public void onResult(boolean isSure);

}
