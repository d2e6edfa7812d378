/*
 * Group's constructor creates an empty channel list, so channel is non-null unless reassigned.
 */
package com.bririvex.tp.entity;

import java.util.ArrayList;

public class Group {
	public String id;
	public String title;
	public ArrayList<Channel> channel;
	public Group() {
		channel = new ArrayList<Channel>();
	}
}
