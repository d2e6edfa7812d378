/*
 * Data holder for an installed app entry; ApkTile.setApp copies its icon and name, and its path is
 * never read there.
 */
package com.bririvex.tp.entity;

import android.graphics.drawable.Drawable;

public class Apkinfo   
{  
    public Drawable icon;  
    public String name;  
    public String path;  
}
