/*
 * Five public string fields with no behavior or validation.
 */
package com.bririvex.tp.entity;

public class TuijianMovie {
	public String sid;
	public String id;	
	public String url;
	public String litpic;
	public String title;
}
