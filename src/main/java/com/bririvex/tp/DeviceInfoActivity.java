/*
 * Shows a hardware summary screen: a custom view draws rows for device name, system version, CPU,
 * memory, storage and GPU, plus a computed hardware score, while a tiny GL surface exists only to
 * read the GPU renderer string. The info view gathers most values in its constructor, the CPU and
 * memory ones through DeviceUtils.readProcInfo callbacks, and calls postInvalidate as data
 * arrives. The GL view writes the renderer name into the activity's gpuRenderer field from the GL
 * thread and posts an invalidate to the root layout. onDraw reads that field on each pass and
 * leaves the GPU value blank while it is null.
 */
package com.bririvex.tp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.activity.ActivityHelper;
import com.bririvex.tp.device.DeviceUtils;
import com.bririvex.tp.device.ProcInfoType;

import my.app.engine.BaseActivity;
import my.app.engine.b.BitmapCache;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.DimenUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviceInfoActivity extends BaseActivity {
	/**
	 * Written by GPUInfo.onSurfaceCreated on the GL thread and read by DeviceInfo.onDraw; it is
	 * null until the GL surface has been created.
	 */
	public String gpuRenderer;
	/**
	 * Kept as a field so GPUInfo can post an invalidate to it once the renderer name is known.
	 */
	RelativeLayout rootLayout;

	DeviceInfo deviceInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.replaceActivity(this);
		rootLayout = new RelativeLayout(this);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setBackgroundColor(Color.BLACK);
		// Both views receive the activity so they can share gpuRenderer and rootLayout; rootLayout
		// is assigned above, before GPUInfo can call back into it.
		deviceInfoView = new DeviceInfo(this, this);
		GPUInfo gpuInfo = new GPUInfo(this, this);
		rootLayout.addView(deviceInfoView, LayoutParamsFactory.createScaledRelativeParams(0, 0, 900, 800, true));
		// The GL view gets a 1 by 1 size: it draws nothing and is added only so that a GL context
		// is created and the renderer string can be queried.
		rootLayout.addView(gpuInfo, LayoutParamsFactory.createScaledRelativeParams(0, 0, 1, 1, true));
		super.setContentView(rootLayout);
	}

	/**
	 * Custom view that paints every row itself in onDraw, using fields filled in at construction
	 * or later by the proc-info callbacks.
	 */
	public static class DeviceInfo extends View {
	    private String storageInfo;

	    /**
	     * Field initializers, including coreCount through getNumCores and the labels table, run
	     * before this body, so the getters below can use them; hardwareScore starts at zero when
	     * getStorage adds to it.
	     */
	    public DeviceInfo(DeviceInfoActivity activity, Context context)
	    {
	        super(context);
	        this.activity = activity;
	        displayMetrics = context.getResources().getDisplayMetrics();
	        getDeviceName();
	        getSdkVersion();
	        getCpuInfo();
	        getMemInfo();
	        getStorage();
	    }

	    private void getCpuInfo()
	    {
	        // Reading goes through DeviceUtils with a callback that receives this view, so the CPU
	        // value is not set by the time this method returns.
	        DeviceUtils.readProcInfo("cat /proc/cpuinfo", new CpuInfoCallback(this), ProcInfoType.cpu);
	    }

	    private void getDeviceName()
	    {
	        deviceName = DeviceUtils.getDeviceName();
	        // Names are capped at 30 characters to fit the row; a 34 character model string keeps
	        // only its first 30.
	        if (deviceName.length() > 30)
	        {
	            deviceName = deviceName.substring(0, 30);
	        }
	        // postInvalidate works from any thread, matching how the callback-filled values
	        // request a redraw.
	        postInvalidate();
	    }

	    private void getMemInfo()
	    {
	        DeviceUtils.readProcInfo("cat /proc/meminfo", new MemInfoCallback(this), ProcInfoType.mem);
	    }

	    /**
	     * Counts the entries under /sys/devices/system/cpu that CpuCoreFilter accepts; if the
	     * listing fails, listFiles returns null, the exception from files.length is caught, and
	     * the method falls back to 1.
	     */
	    final int getNumCores()
	    {
	        // Get directory containing CPU info
	        int cpuCores = 1;
	        try
	        {
	            File dir = new File("/sys/devices/system/cpu/");
	            // Filter to only list the devices we care about
	            File[] files = dir.listFiles(new CpuCoreFilter(this));
	            // Return the number of cores (virtual CPU devices)
	            cpuCores = files.length;
	        } catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	        return cpuCores;
	    }

	    private void getSdkVersion()
	    {
	        sdkVersion = DeviceUtils.getSdkVersion();
	        postInvalidate();
	    }

	    private void getStorage()
	    {
	        // Sums the sizes of every volume whose lowercased name contains sdcard or data; a name
	        // containing both is counted once, under sdcard, because that test comes first. Values
	        // are parsed as floats, so a non-numeric value throws out of this method. When the map
	        // is null, storageInfo stays null, onDraw leaves the storage value blank, and neither
	        // the score nor refreshCount changes.
	        HashMap<String, String> map  = DeviceUtils.getVolumeSizes(getContext());
	        if (map != null)
	        {
	            storageInfo = "";
	            float sdcardSize = 0, dataSize = 0, s = 0;
	            Set<Entry<String, String>> entrySet = map.entrySet();
	            for(Entry<String, String> entry : entrySet)
	            {
	                String key = entry.getKey().toLowerCase();
	                String value = entry.getValue();
	                if (key.indexOf("sdcard") >= 0)
	                {
	                    s += Float.parseFloat(value);
	                    sdcardSize += Float.parseFloat(value);
	                }
	                else if (key.indexOf("data") >= 0)
	                {
	                    s += Float.parseFloat(value);
	                    dataSize += Float.parseFloat(value);
	                }
	            }
	            // The total is shown with two decimals and a G suffix; sizes 16 and 8 give 24.00G.
	            storageInfo += "%.2fG";
	            storageInfo = String.format(storageInfo, s);
	            // The score grows by s*1024/10 plus a bonus chosen by case: 1024 when
	            // getMaxCpuFreq returns N/A, else 2495 when Build.MODEL equals the literal
	            // checked, else nothing. Starting from 0 with s = 32 and no frequency file:
	            // 32*1024/10 = 3276.8, plus 1024 gives 4300.8, which the cast turns into 4300.
	            long oldHardwareScore = hardwareScore;
	            // The storage size adds to the hardware score
	            hardwareScore = "N/A".equals(getMaxCpuFreq()) ? (long)(hardwareScore + (s * 1024 / 10 + 1024)) :
	            		("MiTV2".equals(this.get_DevName()) ? (long)(hardwareScore + (s * 1024 / 10 + 2495)) :
	            			(long)(hardwareScore + s * 1024 / 10));
	            // Counts contributions to the score; onDraw shows the score only once this reaches
	            // 3, and this method supplies one of them.
	            refreshCount++;
	            postInvalidate();
	        }
	    }
    
	    /**
	     * Set on the canvas in onDraw to turn on anti-aliasing and bitmap filtering for all text
	     * and bitmaps drawn in this view.
	     */
	    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
	            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	    /**
	     * This paint and the two Rects below are reused and mutated on every onDraw pass rather
	     * than allocated per frame.
	     */
	    private Paint textPaint = new Paint();
	    private Rect lineRect = new Rect();
	    private Rect iconRect = new Rect();
	    private DisplayMetrics displayMetrics;
	    /**
	     * Evaluated during field initialization, before the constructor body runs.
	     */
	    int coreCount = getNumCores();
	    /**
	     * Maps a core count to a label from row 0 of labels: 1, 2, 4 and 8 pick indexes 9 to 12,
	     * and any other count falls back to index 13.
	     */
	    public String coreLabel(int cores)
	    {
	    	String label=labels[0][13];
	    	if (cores==1) label=labels[0][9]; else
	    		if (cores==2) label=labels[0][10];else
	    			if (cores==4) label=labels[0][11];else
	    				if (cores==8) label=labels[0][12];
	    	return label;
	    }
	    public HashMap<String, String> infoMap=new HashMap<String,String>();
	    /**
	     * Two rows of 14 labels each; only row 0 is indexed, by onDraw and coreLabel. Index 3 is
	     * the score heading, 4 to 8 are row headings, and 9 to 13 are the core-count labels.
	     */
	    private String[][] labels = {
			{ "系统 ", "内置SD ", "核  ", "硬件得分: ", "设备名称", "系统版本", "内存", "存储空间", "显卡",
				"单核", "双核", "四核", "八核", "十六核" },
			{ "系統 ", "內置SD ", "核  ", "硬件得分: ", "設備名稱", "系統版本", "內存", "存儲空間", "顯卡", "單核", "雙核", "四核", "八核", "十六核" }
		};

    
	    String modelLower = android.os.Build.MODEL.toLowerCase();
	    String hardwareName;
	    private String deviceName;
	    private String sdkVersion;
	    String cpuModel;
	    String memTotal;
	    final DeviceInfoActivity activity;
	    /**
	     * Raised by getStorage; it gates drawing of the score in onDraw.
	     */
	    int refreshCount;
	    long hardwareScore;

	    /**
	     * Reads the first line of cpu0's cpuinfo_max_freq and passes it through Integer.parseInt
	     * after trimming, so whitespace is dropped. Any failure, including a missing file, a null
	     * line or non-numeric text, yields the string N/A, which getStorage checks for.
	     */
	    public String getMaxCpuFreq() {
	        String result = "";
	        FileReader fr = null;
	        BufferedReader br = null;
	        try {
	            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	            br = new BufferedReader(fr);
	            String line = br.readLine();
	            result= String.valueOf(Integer.parseInt(line.trim()));
	        } catch (Exception e)
	        {
	            e.printStackTrace();
	            result = "N/A";
	        } finally
	        {
	            // Each reader is closed in its own try with errors ignored, so a failure closing
	            // one does not skip the other.
	            if (fr != null)
	            {
	                try
	                {
	                    fr.close();
	                } catch (Exception e)
	                {
                    
	                }
	            }
	            if (br != null)
	            {
	                try
	                {
	                    br.close();
	                } catch (Exception e)
	                {
                    
	                }
	            }
	        }
	        return result;
	    }


	    public String get_CpuNames()
	    {
	        return android.os.Build.HARDWARE;
	    }

	    public String get_DevName()
	    {
	        return Build.MODEL;
	    }

	     /**
	      * Draws the score heading, then six rows spaced 90 scaled units apart starting at y 200.
	      * Each row has a 2 unit divider from line.png, a 79 by 72 icon whose top sits 70 above
	      * the divider, a label 80 to the right of the left edge, and a value right-aligned 24
	      * pixels before the divider's right end, all with baselines 25 above the divider. Missing
	      * bitmaps or values are skipped.
	      */
	     @Override
	     protected void onDraw(Canvas canvas)
	     {
	         super.onDraw(canvas);
	         canvas.setDrawFilter(drawFilter);
	         textPaint.setColor(0xfff1f1f1);
	         textPaint.setTextSize(DimenUtils.scaleY(50));
	         int scaledX = DimenUtils.scaleX(210);
	         int scaledY = DimenUtils.scaleY(100);
	         String myString = labels[0][3];
	         canvas.drawText(myString, scaledX, scaledY, textPaint);

	         int nameWidth = (int)textPaint.measureText(myString);
         
	         if (this.refreshCount >= 3) {
	             // The displayed score is 88 percent of hardwareScore, truncated; 4300 shows as
	             // 3784.
	             String scoreStr = String.valueOf((int)(this.hardwareScore * 0.88f));
	             textPaint.setTextSize(DimenUtils.scaleY(89));
	             // The score sits to the right of the heading text, offset by the heading's
	             // measured width.
	             canvas.drawText(scoreStr, nameWidth + DimenUtils.scaleX(250), DimenUtils.scaleY(100), textPaint);
	         }

	         scaledX = DimenUtils.scaleX(20);
	         scaledY = DimenUtils.scaleY(200);
	         int paddingTextLine = DimenUtils.scaleY(25);
	         int rightIconWidth = DimenUtils.scaleX(80);
	         Context context = getContext();
	         Bitmap b = BitmapCache.loadFromFile(context, "line.png");
         
	         lineRect.left = scaledX;
	         lineRect.top = scaledY;
	         lineRect.right = lineRect.left + getWidth();
	 		lineRect.bottom = lineRect.top + DimenUtils.scaleY(2);
	         if (b != null)
	             canvas.drawBitmap(b, null, lineRect, null);
	         textPaint.setTextSize(DimenUtils.scale(35));
	         textPaint.setFakeBoldText(true);
	         canvas.drawText(labels[0][4], lineRect.left + rightIconWidth, lineRect.top - paddingTextLine, textPaint);
	         Bitmap icon = BitmapCache.loadFromFile(context, "sb_icon.png");
	         iconRect.left = DimenUtils.scaleX(15);
	         iconRect.top = lineRect.top - DimenUtils.scaleY(70);
	         iconRect.right = iconRect.left + DimenUtils.scaleX(79);
	 		iconRect.bottom = iconRect.top + DimenUtils.scaleY(72);
	         if (icon != null)
	             canvas.drawBitmap(icon, null, iconRect, null);
	         // The value stays blank until the field has been set.
	         if (deviceName != null)
	         {
	             nameWidth = (int)textPaint.measureText(deviceName);
	             canvas.drawText(deviceName, lineRect.right - nameWidth - 24, lineRect.top - paddingTextLine, textPaint);
	         }
         
	         int heightStep = DimenUtils.scaleY(90);
	         // Each later row moves the divider down by heightStep and repeats the same icon,
	         // label and value layout.
	         scaledY += heightStep;
	         lineRect.top = scaledY;
	 		lineRect.bottom = lineRect.top + DimenUtils.scaleY(2);
	         if (b != null)
	             canvas.drawBitmap(b, null, lineRect, null);
	         textPaint.setTextSize(DimenUtils.scale(35));
	         textPaint.setFakeBoldText(true);
	         canvas.drawText(labels[0][5], lineRect.left + rightIconWidth, lineRect.top - paddingTextLine, textPaint);
	         icon = BitmapCache.loadFromFile(context, "ver_icon.png");
	         iconRect.left = DimenUtils.scaleX(15);
	         iconRect.top = lineRect.top - DimenUtils.scaleY(70);
	         iconRect.right = iconRect.left + DimenUtils.scaleX(79);
	 		iconRect.bottom = iconRect.top + DimenUtils.scaleY(72);
	         if (icon != null)
	             canvas.drawBitmap(icon, null, iconRect, null);
	         if (sdkVersion != null)
	         {
	             nameWidth = (int)textPaint.measureText(sdkVersion);
	             canvas.drawText(sdkVersion, lineRect.right - nameWidth - 24, lineRect.top - paddingTextLine, textPaint);
	         }

	         scaledY += heightStep;
	         lineRect.top = scaledY;
	         lineRect.bottom = lineRect.top + DimenUtils.scaleY(2);
	         if (b != null)
	             canvas.drawBitmap(b, null, lineRect, null);
	         // CPU
	         textPaint.setTextSize(DimenUtils.scale(35));
	         textPaint.setFakeBoldText(true);
	         canvas.drawText("CPU", lineRect.left + rightIconWidth, lineRect.top - paddingTextLine, textPaint);
	         icon = BitmapCache.loadFromFile(context, "cpu_icon.png");
	         iconRect.left = DimenUtils.scaleX(15);
	         iconRect.top = lineRect.top - DimenUtils.scaleY(70);
	         iconRect.right = iconRect.left + DimenUtils.scaleX(79);
	 		iconRect.bottom = iconRect.top + DimenUtils.scaleY(72);
	         if (icon != null)
	             canvas.drawBitmap(icon, null, iconRect, null);
	         if (cpuModel != null)
	         {
	             nameWidth = (int)textPaint.measureText(cpuModel);
	             canvas.drawText(cpuModel, lineRect.right - nameWidth - 24, lineRect.top - paddingTextLine, textPaint);
	         }

	         scaledY += heightStep;
	         lineRect.top = scaledY;
	         lineRect.bottom = lineRect.top + DimenUtils.scaleY(2);
	         if (b != null)
	             canvas.drawBitmap(b, null, lineRect, null);
	         // ARM
	         textPaint.setTextSize(DimenUtils.scale(35));
	         textPaint.setFakeBoldText(true);
	         canvas.drawText(labels[0][6], lineRect.left + rightIconWidth, lineRect.top - paddingTextLine, textPaint);
	         icon = BitmapCache.loadFromFile(context, "arm_icon.png");
	         iconRect.left = DimenUtils.scaleX(15);
	         iconRect.top = lineRect.top - DimenUtils.scaleY(70);
	         iconRect.right = iconRect.left + DimenUtils.scaleX(79);
	 		 iconRect.bottom = iconRect.top + DimenUtils.scaleY(72);
	         if (icon != null)
	             canvas.drawBitmap(icon, null, iconRect, null);
	         if (memTotal != null)
	         {
	        	 // memTotal is parsed as an integer and divided by 1024, shown with two decimals;
	        	 // 2048 becomes 2.00G. A non-integer string throws here during drawing.
	        	 String memText = String.format("%.2f", Integer.parseInt(memTotal)  / 1024f) + "G";
	             nameWidth = (int)textPaint.measureText(memText);
	             canvas.drawText(memText, lineRect.right - nameWidth - 24, lineRect.top - paddingTextLine, textPaint);
	         }

	         scaledY += heightStep;
	         lineRect.top = scaledY;
	         lineRect.bottom = lineRect.top + DimenUtils.scaleY(2);
	         if (b != null)
	             canvas.drawBitmap(b, null, lineRect, null);
	         // SD
         
	         textPaint.setTextSize(DimenUtils.scale(35));
	         textPaint.setFakeBoldText(true);
	         canvas.drawText(labels[0][7], lineRect.left + rightIconWidth, lineRect.top - paddingTextLine, textPaint);
	         icon = BitmapCache.loadFromFile(context, "sd_icon.png");
	         iconRect.left = DimenUtils.scaleX(15);
	         iconRect.top = lineRect.top - DimenUtils.scaleY(70);
	         iconRect.right = iconRect.left + DimenUtils.scaleX(79);
	 		 iconRect.bottom = iconRect.top + DimenUtils.scaleY(72);
	         if (icon != null)
	             canvas.drawBitmap(icon, null, iconRect, null);
	         if (storageInfo != null)
	         {
	             nameWidth = (int)textPaint.measureText(storageInfo);
	             canvas.drawText(storageInfo, lineRect.right - nameWidth - 24, lineRect.top - paddingTextLine, textPaint);
	         }
	        //显卡
	         scaledY += heightStep;
	         lineRect.top = scaledY;
	 		lineRect.bottom = lineRect.top + DimenUtils.scaleY(2);
	         if (b != null)
	             canvas.drawBitmap(b, null, lineRect, null);
	         textPaint.setTextSize(DimenUtils.scale(35));
	         textPaint.setFakeBoldText(true);
	         canvas.drawText(labels[0][8], lineRect.left + rightIconWidth, lineRect.top - paddingTextLine, textPaint);
	         icon = BitmapCache.loadFromFile(context, "gpu_icon.png");
	         iconRect.left = DimenUtils.scaleX(15);
	         iconRect.top = lineRect.top - DimenUtils.scaleY(70);
	         iconRect.right = iconRect.left + DimenUtils.scaleX(79);
	         iconRect.bottom = iconRect.top + DimenUtils.scaleY(72);
	         if (icon != null)
	             canvas.drawBitmap(icon, null, iconRect, null);
	         // Read fresh on every draw because the GL thread writes it after the view may already
	         // have been drawn.
	         String gpuString = activity.gpuRenderer;
	         // The renderer name is only known once the GL surface has been created
	         if (gpuString != null){
	             // Each test matches only its own coreCount, and the label appended is for twice
	             // that count: 4 cores appends coreLabel(8), index 12. Counts other than 1, 2, 4
	             // and 8 append nothing.
	             if (coreCount == 1 && coreCount * 2 ==2) gpuString+=coreLabel(coreCount* 2);
	             if (coreCount == 2 && coreCount * 2 ==4) gpuString+=coreLabel(coreCount* 2);
	             if (coreCount == 4 && coreCount * 2 ==8) gpuString+=coreLabel(coreCount* 2);
	             if (coreCount == 8 && coreCount * 2==16) gpuString+=coreLabel(coreCount* 2);
	             nameWidth = (int)textPaint.measureText(gpuString);
	             canvas.drawText(gpuString, lineRect.right - nameWidth - 24, lineRect.top - paddingTextLine, textPaint);
	            }
	     }
	 }

	/**
	 * Invisible GL surface that serves as its own renderer, so that a GL context exists to answer
	 * the renderer query.
	 */
	public static class GPUInfo extends GLSurfaceView implements GLSurfaceView.Renderer {
	    final DeviceInfoActivity activity;
	    public GPUInfo(DeviceInfoActivity activity, Context context) {
	        super(context);
	        this.activity = activity;
	        // Requests an RGBA config with 8 bits per channel and no depth or stencil buffer.
	        this.setEGLConfigChooser(8,8,8,8,0,0);
	        this.setRenderer(this);
	    }

	    /**
	     * Nothing is drawn per frame; the surface is needed only for onSurfaceCreated.
	     */
	    @Override
	    public void onDrawFrame(GL10 gl) {
	    }

	    @Override
	    public void onSurfaceChanged(GL10 gl, int width, int height) {
	    }

	    @Override
	    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	        // Runs on the GL thread, where the GL context is current for glGetString. The name is
	        // stored on the activity and a redraw is posted, rather than touching the view
	        // directly from this thread.
	        activity.gpuRenderer = gl.glGetString(GL10.GL_RENDERER);
	        activity.rootLayout.postInvalidate();
	    }
	}
}
