/*
 * Four public string fields with no behavior; nothing here parses or validates them.
 */
package com.bririvex.tp.entity;

public class His {
	public String date;
	public String sid;	
	public String url;
	public String time;
}
