/*
 * Page2.select branches on vtype and reads gourl and sid from these.
 */
package com.bririvex.tp.entity;

public class Tuijian {
	public String title;
	public String sid;	
	public String litpic;
	public String gourl;
	public String vtype;
	public String weizhi;
}
