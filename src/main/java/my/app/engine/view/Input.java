package my.app.engine.view;

import android.content.Context;
import android.widget.EditText;

/**
 * A text field that shows its cursor only while editing; the down key ends editing.
 */
public class Input extends EditText {

	public Input(Context context) {
		super(context);
		// The key listener ends editing on the down key. Cursor visibility is the only sign of
		// editing mode.
		setOnKeyListener(new DownKeyListener(this));
	}

	public void setEditing(boolean editing) {
		setCursorVisible(editing);
	}
}
