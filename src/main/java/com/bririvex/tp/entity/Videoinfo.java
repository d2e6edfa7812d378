package com.bririvex.tp.entity;

/**
 * The icon defaults to a fixed resource id literal, so every new instance shows the same drawable
 * until it is reassigned.
 */
public class Videoinfo 
{
	public int icon = 2130837599;
    public String name;  
    public String path;
}
