package com.bririvex.tp;

/**
 * Selection callback; the action overload carries a key action (0 press, 1 down, 2 up).
 */
interface ItemCallback {

	void onItemSelected(String text, int action);

	void onItemSelected(String text);

}
