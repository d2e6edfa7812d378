/*
 * An on-screen input method whose keyboard is driven by D-pad keys as well as by touch. moveFocus
 * walks a focused key through "t-<n>" tags, and center, enter or a click sends that key to
 * handleKey. handleKey commits a button's text, or sends a delete, enter or space key, or toggles
 * the case. onKeyDown first offers each key to handleNavigationKey, then commits hardware digits
 * and letters as text using the shared uppercase flag. The static instance is set in onCreate and
 * onStartCommand and cleared in onDestroy.
 */
package com.bririvex.tp;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import my.app.engine.a.LayoutInflation;
import my.app.engine.utils.DimenUtils;

public class KeyService extends InputMethodService implements View.OnClickListener {
	public static KeyService instance;
	private ItemCallback inputHandler;
	/**
	 * Case state shared by the on-screen buttons and hardware letter keys; toggleCase flips it and
	 * relabels every row.
	 */
	private boolean uppercase = false;
	/**
	 * The key that D-pad moves start from; while it is null, moveFocus starts at the first key of
	 * the first row.
	 */
	private View focusedView = null;
	/**
	 * True between onStartInput and onFinishInputView; BACK hides the keyboard only while it is
	 * true.
	 */
	boolean inputStarted;

	RelativeLayout keyboardView = null;
	private LinearLayout row1 = null;
	private LinearLayout row2 = null;
	private LinearLayout row3 = null;
	private LinearLayout row4 = null;

	final Handler handler = new Handler();

	private void applyCase(LinearLayout row) {
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			if (child instanceof Button) {
				Button button = (Button) child;
				if (uppercase) {
					// Relabelling in place means the text that handleKey commits later already has
					// the right case.
					button.setText(button.getText().toString().toUpperCase());
				} else {
					button.setText(button.getText().toString().toLowerCase());
				}
			}
		}
	}

	private void handleButton(View view) {
		handleKey(view, false);
	}

	private void toggleCase(boolean hideWindow) {
		uppercase = !uppercase;

		applyCase(row1);
		applyCase(row2);
		applyCase(row3);
		applyCase(row4);
	}

	void sendKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// HOME is turned into an intent that opens the home screen instead of a key event sent
			// to the editor.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		} else {
			sendDownUpKeyEvents(keyCode);
		}
	}

	public static boolean isHandledKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_ESCAPE:
		case KeyEvent.KEYCODE_CAPS_LOCK:
			return true;
		default:
			return false;
		}
	}

	boolean isAccepted(Object o) {
		return false;
	}

	private void handleKey(View view, boolean hideWindow) {
		if (view instanceof Button) {
			Button button = (Button) view;
			String value = button.getText().toString();
			commitText(value);
		} else if (view instanceof ImageButton) {
			ImageButton button = (ImageButton) view;
			switch (button.getId()) {
			case R.id.btn_backspace:
				sendKey(KeyEvent.KEYCODE_DEL);
				break;
			case R.id.btn_case:
				toggleCase(hideWindow);
				break;
			case R.id.btn_enter:
				sendKey(KeyEvent.KEYCODE_ENTER);
				break;
			case R.id.btn_back:
				sendKey(KeyEvent.KEYCODE_SPACE);
				break;
			}
		}
	}

	boolean commitText(String value) {
		InputConnection localInputConnection = getCurrentInputConnection();
		if (localInputConnection != null) {
			// Single characters are committed directly; longer text is wrapped in a batch edit
			// when the editor accepts one, and is committed unbatched otherwise.
			if (value.length() <= 1
					|| !localInputConnection.beginBatchEdit()) {
				return localInputConnection.commitText(value, 1);
			}
			boolean committed = localInputConnection.commitText(value, 1);
			localInputConnection.endBatchEdit();
			return committed;
		}
		// With no editor connection the result is false, which lets onKeyDown fall back to the
		// default key handling.
		return false;
	}

	final boolean handleNavigationKey(int keyCode) {
		if (keyboardView != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_ESCAPE) {
				if (keyboardView != null && inputStarted) {
					hideWindow();
					onFinishInputView(true);
					onFinishCandidatesView(true);
					super.requestHideSelf(0);
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER) {
				if (keyboardView.isShown() && focusedView != null) {
					handleButton(focusedView);
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// moving up from the top row closes the keyboard
				if (focusedView != null) {
					String index = ((String) focusedView.getTag()).split("-")[1];
					// Tags below 11 are the top row; UP there hides the keyboard and returns false
					// so the key goes on to the default handler.
					if (Integer.parseInt(index) < 11) {
						hideWindow();
						onFinishInputView(true);
						onFinishCandidatesView(true);
						super.requestHideSelf(0);
						return false;
					}
				}
				if (keyboardView.isShown()) {
					moveFocus(keyCode);
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (keyboardView.isShown()) {
					moveFocus(keyCode);
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_CAPS_LOCK) {
				toggleCase(true);
				return true;
			}
		}
		return false;
	}

	private void moveFocus(int keyCode) {
		if (focusedView == null) {
			focusedView = ((LinearLayout) keyboardView.getChildAt(0))
					.getChildAt(0);
		} else {
			View parent = (View) focusedView.getParent();
			String tag = (String) focusedView.getTag();
			String index = tag.split("-")[1];
			int target = Integer.parseInt(index);
			// keys are tagged "t-<n>", 11 keys per row
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (target >= 11) {
					// UP from the top row leaves the target unchanged; for example, t-15 goes to
					// t-4, but t-4 stays where it is.
					target -= 11;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// DOWN moves one row, for example t-25 to t-36; t-30 and t-31 both jump to t-41,
				// and higher tags stay put.
				if (target <= 29) {
					target += 11;
				} else if (target == 30 || target == 31) {
					target = 41;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (target > 0) {
					target -= 1;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// RIGHT from t-41 wraps to t-32, and LEFT stops at t-0.
				if (target == 41) {
					target = 32;
				} else if (target < 41) {
					target += 1;
				}
				break;
			}
			// The tag is looked up as computed, so every target reachable here must exist as a tag
			// in the keyboard layout.
			focusedView = keyboardView.findViewWithTag("t-" + target);
		}
		focusedView.requestFocus();
		focusedView.requestFocusFromTouch();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (!handleNavigationKey(keyCode)) {
			// Reached only when handleNavigationKey declined, such as before the keyboard view
			// exists, so the case flag still flips for hardware letters.
			if (keyCode == KeyEvent.KEYCODE_CAPS_LOCK) {
				uppercase = !uppercase;
			}
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				if (!commitText(String.valueOf(keyCode - KeyEvent.KEYCODE_0))) {
					result = super.onKeyDown(keyCode, event);
				}
			} else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
				// The letter is an offset from 'a' or 'A'; for example, KEYCODE_C in lowercase
				// gives 'a' + 2 = 'c'.
				if (!commitText(String.valueOf((char) ((uppercase ? 'A' : 'a') + keyCode - KeyEvent.KEYCODE_A)))) {
					result = super.onKeyDown(keyCode, event);
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	public void sendText(String text) {
		inputHandler.onItemSelected(text);
	}

	public void sendKeyCode(String code, int action) {
		inputHandler.onItemSelected(code, action);
	}

	@Override
	public void onClick(View view) {
		handleKey(view, true);
		// Remembering the clicked key lets later D-pad moves continue from it.
		view.requestFocusFromTouch();
		focusedView = view;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;

		inputHandler = new KeyCommandHandler(this);
	}

	@Override
	public View onCreateCandidatesView() {
		return null;
	}

	@Override
	public View onCreateInputView() {
		DimenUtils.initScreenSize(this);
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_BOX, "");
		keyboardView = (RelativeLayout) LayoutInflation.inflate(KeyService.this,
				R.layout.layout_keyboard);
		// Set to true so that the toggleCase below flips it to false and the rows start in
		// lowercase.
		uppercase = true;

		row1 = (LinearLayout) keyboardView.findViewById(R.id.keyboard_row_1);
		row2 = (LinearLayout) keyboardView.findViewById(R.id.keyboard_row_2);
		row3 = (LinearLayout) keyboardView.findViewById(R.id.keyboard_row_3);
		row4 = (LinearLayout) keyboardView.findViewById(R.id.keyboard_row_4);
		toggleCase(true);

		return keyboardView;
	}

	@Override
	public void onDestroy() {
		instance = null;

		MobclickAgent.onPause(this);
		super.onDestroy();
	}

	@Override
	public boolean onEvaluateFullscreenMode() {
		return false;
	}

	@Override
	public boolean onEvaluateInputViewShown() {
		super.onEvaluateInputViewShown();
		EditorInfo editorInfo = getCurrentInputEditorInfo();
		// The keyboard is shown only for an editor whose input type is nonzero.
		return (editorInfo != null) && (editorInfo.inputType != 0);
	}

	@Override
	public void onFinishCandidatesView(boolean finish) {
		super.onFinishCandidatesView(finish);
	}

	@Override
	public void onFinishInputView(boolean finish) {
		inputStarted = false;
		super.onFinishInputView(finish);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		instance = this;

		MobclickAgent.onResume(this);
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onStartInput(EditorInfo editorInfo, boolean restarting) {
		super.onStartInput(editorInfo, restarting);
		inputStarted = true;
	}

	@Override
	public void updateInputViewShown() {
		super.updateInputViewShown();
		// Keeps the keyboard above its sibling views whenever it is shown.
		keyboardView.bringToFront();
	}
}
