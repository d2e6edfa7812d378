/*
 * Draws one entry whose state is shown by a background resource that setHighlighted swaps between
 * a normal and a selected drawable. On top of that background, draw can paint a rounded colored
 * fill, then either one centered line from txt or, when txt is null, a time line and a smaller url
 * line below it. The setters only store values and do not invalidate, so their changes show on the
 * next draw.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bririvex.tp.R;

import my.app.engine.selection.Selectable;
import my.app.engine.utils.DimenUtils;

public class HistoryItem extends View implements Selectable
{	
	private String url;
	private String time;
	private String txt;
	private int normalBackground = R.drawable.history_bg_normal;
	private int selectedBackground = R.drawable.history_bg_selected;
	private boolean selected;
	private boolean fill;
	private Paint paint = new Paint();
	private RectF bounds = new RectF();
	
	
	public HistoryItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		
		super.setBackgroundResource(normalBackground);
	}
	
	public HistoryItem(Context context)
	{
		super(context);
		
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		
		super.setBackgroundResource(normalBackground);
	}

	@Override
	public void setHighlighted(boolean flag)
	{
		selected = flag;
		
		if(selected)
			super.setBackgroundResource(selectedBackground);
		else
			super.setBackgroundResource(normalBackground);
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// The background is drawn first, so the fill and text below paint over it.
		super.draw(canvas);
		
		if(fill){
			// The inset of 20 is in raw pixels, unlike the scaled corner radius and text
			// positions.
			bounds.set(20, 20, getWidth() - 20, getHeight() - 20);
			paint.setColor(0xff0ecbff);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(bounds, DimenUtils.scale(20), DimenUtils.scale(20), paint);
		}
		
		// Reset to white because the fill step may have left the paint colored.
		paint.setColor(Color.WHITE);
		if(txt != null){
			paint.setTextSize(DimenUtils.scale(48));
			// Centers horizontally: a 400-wide view with text 200 wide starts drawing at x 100.
			int width = (int)paint.measureText(txt);
			// The baseline is the middle plus half the ascent minus the full descent, which places
			// the glyphs around the vertical center.
			canvas.drawText(txt, (getWidth() - width)/2, this.getHeight() / 2 + Math.abs(paint.ascent()) / 2.0f - Math.abs(paint.descent()), paint);
		}else{
			// time and url are drawn only while txt is null; setting txt hides both.
			if(time != null)
			{
				// The text size is set for each line because the paint is shared and url uses a
				// smaller size.
				paint.setTextSize(DimenUtils.scale(48));
				canvas.drawText(
						time,
						DimenUtils.scale(40), DimenUtils.scale(65),  paint);
			}
			if(url != null)
			{
				paint.setTextSize(DimenUtils.scale(32));
				canvas.drawText(
						url,
						DimenUtils.scale(40), DimenUtils.scale(120),  paint);
			}
		}
	}
	public void setFill(boolean fill){
		this.fill = fill;
	}
	
	public void setTime(String time)
	{
		this.time = time;
	}
	public void setTxt(String txt){
		this.txt = txt;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
}
