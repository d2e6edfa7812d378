/*
 * Loads bitmaps from resources, files or assets and keeps each decoded one in a static map, keyed
 * by the resource id in decimal or by the file name. The private map is only ever added to, so
 * cached bitmaps live for the life of the process. loadBitmap checks the cache under a lock on the
 * map and, on a miss, calls loadFromFile, which resolves the name and hands the stream to
 * decodeStream.
 */
package my.app.engine.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import my.app.engine.c.StoragePaths;

public class BitmapCache
{
 private static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
 private static ArrayList<String> cachedKeys = new ArrayList<String>();
 
 public static Bitmap loadResourceBitmap(Context context, int resId)
 {
  // Resource ids share the map with file names, keyed as their decimal string, and this path does
  // not take the lock that loadBitmap uses.
  Bitmap bm = cache.get(String.valueOf(resId));
  if(bm == null)
  {
   bm = BitmapFactory.decodeResource(context.getResources(), resId);
   if(bm != null)
    cache.put(String.valueOf(resId), bm);
  }
  
  return bm;
 }
 
 public static Bitmap loadBitmap(Context context, String fileName)
 {
  synchronized(cache)
  {
   Bitmap bm = getCached(fileName);
   if(bm == null)
   {
    bm = loadFromFile(context, fileName);
    if(bm != null)
     cache.put(fileName, bm);
   }
   
   return bm;
  }
 }
 
 public static Bitmap decodeStream(InputStream is)
 {
  Bitmap bm = null;
  if(is != null)
  {
   try
   {
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // Decodes at full 32-bit colour with inScaled off, so the image keeps its pixel size whatever
    // the screen density.
    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    opt.inPurgeable = true;
    opt.inInputShareable = true;
    opt.inScaled = false;
    
    // The stream is closed in every case; a decode failure is logged and yields null.
    bm = BitmapFactory.decodeStream(is, null, opt);
   }
   catch(Exception ex)
   {
    ex.printStackTrace();
   }
   finally
   {
    try
    {
     is.close();
    }
    catch(Exception ex1)
    {
    }
   }
  }
  else
  {
   try
   {
    is.close();
   }
   catch(Exception ex)
   {
   }
  }
  
  return bm;
 }
 
 public static Bitmap getCached(String fileName)
 {
  Bitmap bm = null;
  // Hashtable rejects null keys, so a null name is checked first and returns null.
  if(fileName != null && cache.containsKey(fileName))
   bm = cache.get(fileName);
  return bm;
 }
 
 public static Bitmap loadFromFile(Context context, String fileName)
 {
  Bitmap bm = null;
  
  InputStream is = null;
  try
  {
   // Lookup order is the name as a path, then the same name under the picture dir, then assets
   // under image/; a missing asset throws from open, which is logged and gives null.
   File f = new File(fileName);
   if(f.exists())
   {
    is = new FileInputStream(f);
   }
   else
   {
    f = new File(StoragePaths.getPicDir(), fileName);
    if(f.exists())
    {
     is = new FileInputStream(f);
    }
    else
    {
     is = context.getAssets().open("image/" + fileName);
    }
   }
   
   if(is != null)
   {
    bm = decodeStream(is);
   }
  }
  catch(Exception ex)
  {
   ex.printStackTrace();
  }
  finally
  {
   try
   {
    is.close();
   }
   catch(Exception ex1)
   {
   }
  }
  
  return bm;
 }
}
