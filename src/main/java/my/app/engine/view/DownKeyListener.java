/*
 * Ends editing on the bound Input when the D-pad down key is reported, then returns false so other
 * handlers still receive the event.
 */
package my.app.engine.view;

import android.view.KeyEvent;
import android.view.View;

class DownKeyListener implements android.view.View.OnKeyListener {

	final Input input;

	DownKeyListener(Input editText) {
        this.input = editText;
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			input.setEditing(false);
		}
		return false;
	}

}
