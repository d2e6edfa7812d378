package com.bririvex.tp;

/**
 * Selection callback; the page overload carries the page the tagged item sits on.
 */
interface ItemCallback {

	void onItemSelected(String tag, int page);

	void onItemSelected(String tag);

}
