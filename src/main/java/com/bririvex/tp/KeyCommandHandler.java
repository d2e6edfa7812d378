/*
 * Turns item selections into editor input through a KeyService: plain text is committed, and a
 * numeric string is read as a key code that is sent, by action, as a whole press (0), a key down
 * (1) or a key up (2). When the service's keyboard view is shown and the service handles that key,
 * presses are posted to the service's handler as a KeyPressTask instead.
 */
package com.bririvex.tp;

import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

class KeyCommandHandler
implements ItemCallback {
    final KeyService service;

    KeyCommandHandler(KeyService keyService) {
        this.service = keyService;
    }

    @Override
    public void onItemSelected(String text) {
        // Null is ignored and isAccepted gets first refusal; only text it does not accept is
        // committed.
        if (text != null && !this.service.isAccepted(text)) {
            this.service.commitText(text);
        }
    }

    @Override
    public void onItemSelected(String text, int action) {
        if (text == null) {
            return;
        }
        // "cls" clears all text around the cursor
        if ("cls".equalsIgnoreCase(text)) {
            InputConnection inputConnection = this.service.getCurrentInputConnection();
            if (inputConnection != null) {
                inputConnection.deleteSurroundingText(Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
            return;
        }
        // Other non-numeric text throws NumberFormatException out of this method.
        int keyCode = Integer.parseInt(text);
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            return;
        }
        if (this.service.keyboardView != null && KeyService.isHandledKey(keyCode) && this.service.keyboardView.isShown()) {
            // On this path actions 0 and 1 both post a whole press, and a key up is dropped.
            if (action != 0 && action != 1) return;
            this.service.handler.post(new KeyPressTask(this, keyCode));
            return;
        }
        long eventTime = SystemClock.uptimeMillis();
        InputConnection inputConnection = this.service.getCurrentInputConnection();
        switch (action) {
            default: {
                return;
            }
            case 2: {
                if (inputConnection == null) return;
                inputConnection.sendKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                return;
            }
            case 1: {
                if (this.service.isAccepted(keyCode)) return;
                if (inputConnection == null) return;
                inputConnection.sendKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                return;
            }
            // Action 0 leaves the switch for the lines below, e.g. text "29" with action 0 and no
            // shown keyboard ends in sendKey(29) unless the service accepts 29.
            case 0: 
        }
        if (this.service.isAccepted(keyCode)) return;
        this.service.sendKey(keyCode);
    }
}
