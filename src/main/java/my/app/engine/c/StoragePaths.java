/*
 * Works out where the app keeps its save data and pictures, in static fields shared by the whole
 * process. init reads the save and usb settings and picks the save folder: tp_sp under external
 * storage, else under a mounted extSdCard directory, else the app cache dir. initPicDir does the
 * same for tp_pic. init and initPicDir must run before the getters, which return null until then.
 * When a USB path is set and saving is enabled, getSpDir and getPicDir use folders under that path
 * instead.
 */
package my.app.engine.c;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import my.app.engine.utils.LogUtils;

public class StoragePaths
{
 private static String spDir;
 private static String picDir;
 
 public static String usbPath;
 private static String rootDir;
 
 public static int screenWidth = 1920;
 public static int screenHeight = 1080;
 
 public static boolean saveEnabled = false;
 
 public static String getExternalStorageDir()
 {
  return Environment.getExternalStorageDirectory().getAbsolutePath();
 }
 
 public static void init(Context context)
 {
  String enableSaveVal = LogUtils.getString(context, "save");
  // Only the exact value 1 turns saving on, and nothing here turns it off again within the
  // process.
  if(enableSaveVal != null && enableSaveVal.equals("1"))
   StoragePaths.saveEnabled = true;
  
  // The USB setting is read on each call until it is first found; after that usbPath is not read
  // again.
  if(usbPath == null)
  {
  	String val = LogUtils.getString(context, "usb");
  	if(val != null)
  	{
  	 usbPath = val;
  	 
  	 // The root is the part before "/tp_sp", if the value has it: "/mnt/usb/tp_sp" and "/mnt/usb"
  	 // both give "/mnt/usb".
  	 int idx = usbPath.lastIndexOf("/tp_sp");
  	 rootDir = idx < 0 ? usbPath : usbPath.substring(0, idx);
  	}
  }
  
  // The save folder is resolved once; on that first call rootDir is always set again below,
  // replacing any root taken from the USB setting just above.
  if(spDir == null)
  {
   String dir = getExternalStorageDir();
   if(dir != null && dir.length() > 0)
   {
    rootDir = dir;
    spDir = dir + "/tp_sp/"; 
    File file = new File(spDir);
    // If the folder neither exists nor can be made, the search falls through to the SD cards and
    // finally to the cache dir.
    if(file.exists() || file.mkdirs())
    {
     return;
    }
   }
   
   List<String> sdDirs = findExternalSdCards();
   
   for(int i = 0; i < sdDirs.size(); i++)
   {
    dir = sdDirs.get(i);
    if(dir != null && dir.length() > 0)
    {
     // rootDir is set before the folder is tried, so a failed card is overwritten by the next
     // candidate or by the cache dir.
     rootDir = dir;
     
     dir += "/tp_sp/";
     spDir = dir;
     File file = new File(spDir);
     if(file.exists() || file.mkdirs())
     {
      return;
     }
    }
   }
   
   // The last fallback is the cache dir itself, with no tp_sp subfolder.
   spDir = context.getCacheDir().toString() + "/";
   rootDir = context.getCacheDir().toString();
  }
 }
 
 /**
  * Runs the mount command and returns, in output order, each existing directory that is the mount
  * point on a line containing extSdCard; for example, a line "/dev/sdb1 /storage/extSdCard vfat
  * rw" gives "/storage/extSdCard". Any error ends the scan and returns the paths found so far,
  * possibly none.
  */
 public static List<String> findExternalSdCards ()
 {
       List<String> sdCardDirs = new ArrayList<String> ();
       Process process = null;

       try
       {
           process = Runtime.getRuntime ().exec ("mount");
           InputStream is = process.getInputStream ();
           InputStreamReader isr = new InputStreamReader (is);
           BufferedReader br = new BufferedReader (isr);

           String line;
           while ((line = br.readLine ()) != null)
           {
               if (line.contains ("extSdCard"))
               {
                   // the second field of a mount line is the mount point
                   String[] fields = line.split (" ");
                   String path = fields[1];
                   if (new File (path).isDirectory ())
                   {
                       sdCardDirs.add (path);
                   }
               }
           }

           isr.close ();
       }     
       catch (Exception e)
       {
       }
       finally
       {
           // also closes the process's streams, after an error too
           if (process != null)
               process.destroy ();
       }
       
       return sdCardDirs;
   }
    
 
 public static void initPicDir(Context context)
 {
  if(picDir == null)
  {
   String dir = getExternalStorageDir();
   if(dir != null && dir.length() > 0)
   {
    picDir = getExternalStorageDir() + "/tp_pic/"; 
    File file = new File(picDir);
    if(file.exists() || file.mkdirs())
    {
     return;
    }
   }
   
   List<String> sdDirs = findExternalSdCards();
   
   for(int i = 0; i < sdDirs.size(); i++)
   {
    dir = sdDirs.get(i);
    if(dir != null && dir.length() > 0)
    {
     picDir = dir + "/tp_pic/";
     File file = new File(picDir);
     if(file.exists() || file.mkdirs())
     {
      return;
     }
    }
   }
   
   // Unlike init, this never touches rootDir, and its fallback is the same cache dir that init
   // uses.
   picDir = context.getCacheDir().toString() + "/";
  }
 }
 
 public static String getSpDir()
 {
  // The USB folder is used only when a USB path is set and saving is enabled; for a usbPath of
  // /mnt/usb this returns /mnt/usb/tp_sp/.
  if(usbPath != null && saveEnabled)
  {
   File dir = new File(usbPath, "tp_sp");
   if(!dir.exists())
    dir.mkdirs();
   
   // If the folder can't be created, this falls back to the folder chosen by init.
   if(dir.exists())
    return dir.getAbsolutePath() + "/";
  }
  
  return spDir;
 }
 
 public static String getPicDir()
 {
  if(usbPath != null && saveEnabled)
  {
   File dir = new File(usbPath, "tp_pic");
   if(!dir.exists())
    dir.mkdirs();
   
   if(dir.exists())
    return dir.getAbsolutePath() + "/";
  }
  
  return picDir;
 }
 
 public static String getUsbPath()
 {
  return usbPath;
 }
 
 public static String getRootDir()
 {
  return rootDir;
 }
}
