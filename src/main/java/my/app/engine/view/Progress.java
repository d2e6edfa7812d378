package my.app.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat progress bar; the filled part shows the progress in percent, 0 to 100.
 */
public class Progress extends View {
	private long progress;
	private Paint paint = new Paint();

	public Progress(Context context, AttributeSet set) {
		super(context, set);
	}

	public void setProgress(long progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The colour is set on every draw because one Paint is used for both the track and the
		// fill.
		paint.setColor(0xff404040);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xffcb8f38);
		// Values above 100 draw as full. Example: width 300 and progress 40 give a 120 px fill.
		canvas.drawRect(0, 0, getWidth() * Math.min(progress, 100) / 100, getHeight(), paint);
	}
}
