/*
 * Inflates a layout resource and then rescales the whole view tree in place for the current
 * screen. scaleViews walks the tree depth first. A ViewGroup has its children scaled first and
 * then its own RelativeLayout params. A leaf view has its RelativeLayout or LinearLayout params
 * scaled, and text views also get their text size scaled. Sizes and margins go through
 * LayoutParamsFactory and text sizes through DimenUtils.scale, so calling scaleViews twice on the
 * same tree scales it twice.
 */
package my.app.engine.a;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.DimenUtils;

public class LayoutInflation
{
	public static View inflate(Context context, int resource)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated root view gets no layout params from its XML, so
        // scaleViews leaves the root's own size and margins alone and changes only its
        // descendants.
        View view = inflater.inflate(resource, null);
        scaleViews(context, view);
		
		return view;
	}
	
	public static void scaleViews(Context context, View view)
	{
		if (view instanceof ViewGroup)
        {
        	ViewGroup layout = (ViewGroup) view;
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++)
            {
            	View child = layout.getChildAt(i);
            	scaleViews(context, child);
            }
            
            // A group's params are scaled only when they are RelativeLayout params; a group inside
            // a LinearLayout keeps its size and margins.
            ViewGroup.LayoutParams param = view.getLayoutParams();
            if (param instanceof RelativeLayout.LayoutParams)
            {
            	param = LayoutParamsFactory.scaleRelativeParams(param);
            	view.setLayoutParams(param);
            }
        }
        else
        {
        	ViewGroup.LayoutParams param = view.getLayoutParams();
        	if (param instanceof RelativeLayout.LayoutParams)
        	{
        		param = LayoutParamsFactory.scaleRelativeParams(param);
        		view.setLayoutParams(param);
        	}
        	else if (param instanceof LinearLayout.LayoutParams)
        	{
        		param = LayoutParamsFactory.scaleLinearParams(param);
        		view.setLayoutParams(param);
        	}
        	
        	if (view instanceof TextView)
            {
        		DisplayMetrics dm = context.getResources().getDisplayMetrics();
            	TextView tv = (TextView)view;
            	// getTextSize is in pixels and is truncated to int before scaling, while
            	// setTextSize(float) takes sp, so the result is divided by scaledDensity; for
            	// example, a scaled size of 45 px with scaledDensity 1.5 is set as 30 sp, which
            	// renders at 45 px.
            	float size = DimenUtils.scale((int)tv.getTextSize());
            	float scaledSize = size / dm.scaledDensity;
            	tv.setTextSize(scaledSize);
            }
            else if (view instanceof EditText)
            {
            	DisplayMetrics dm = context.getResources().getDisplayMetrics();
            	EditText tv = (EditText)view;
            	float size = DimenUtils.scale((int)tv.getTextSize());
            	float scaledSize = size / dm.scaledDensity;
            	tv.setTextSize(scaledSize);
            }
        }
	}
}
