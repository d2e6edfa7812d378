/*
 * Draws a tile with an optional selection2 frame and one resource image inset 30 scaled units on
 * every side, with no caption or clip.
 */
package com.bririvex.tp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bririvex.tp.R;

import my.app.engine.b.BitmapCache;
import my.app.engine.focus.Selectable;
import my.app.engine.utils.DimenUtils;

public class USBTile extends View implements Selectable {

    private Paint paint = new Paint();
    private Rect rect = new Rect();
    private boolean selected;

    /**
     * Drawable resource id of the image; 0 means no image is drawn.
     */
    private int imgRes;

    public USBTile(Context context) {
        super(context);

        paint.setAntiAlias(true);
        paint.setTextSize(DimenUtils.scale(32));
    }

    public USBTile(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setTextSize(DimenUtils.scale(32));
    }

    @Override
    public void setHighlight(boolean sel) {
        selected = sel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw selection rect
        if(selected) {
            // The frame fills the whole view and lies under the image, which is drawn after it.
            Bitmap selection = BitmapCache.loadResourceBitmap(getContext(), R.drawable.selection2);
            if(selection != null) {
                rect.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(selection, null, rect, paint);
            }
        }

        //draw image
        rect.set(DimenUtils.scale(30), DimenUtils.scale(30), getWidth() - DimenUtils.scale(30), getHeight() - DimenUtils.scale(30));

        if(imgRes != 0) {
            // The bitmap is fetched from BitmapCache on every draw rather than held in a field.
            Bitmap bitmap = BitmapCache.loadResourceBitmap(getContext(), imgRes);
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }

    /**
     * Only stores the id; the image appears at the next draw.
     */
    public void setImg(int res) {
        imgRes = res;
    }
}
