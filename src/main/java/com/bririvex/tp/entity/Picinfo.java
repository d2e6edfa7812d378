/*
 * Pairs a Bitmap icon with name and path strings, with no behavior.
 */
package com.bririvex.tp.entity;

import android.graphics.Bitmap;

public class Picinfo 
{  
    public Bitmap icon;  
    public String name;  
    public String path;  
}
