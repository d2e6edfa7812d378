/*
 * FileTile treats icon as a drawable resource id and skips drawing it when it is zero.
 */
package com.bririvex.tp.entity;

public class Fileinfo 
{  
    public int icon;  
    public String name;  
    public String path;  
    public int type;
}
