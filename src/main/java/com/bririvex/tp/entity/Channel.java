/*
 * Holds a title and gourl pair; Group keeps these in a list.
 */
package com.bririvex.tp.entity;

public class Channel {
	public String title;
	public String gourl;
	public Channel() {

	}
}
