package com.bririvex.tp.entity;

import com.bririvex.tp.R;

/**
 * The icon defaults to the video drawable until it is reassigned.
 */
public class Videoinfo 
{
	public int icon = R.drawable.v;
    public String name;  
    public String path;
}
