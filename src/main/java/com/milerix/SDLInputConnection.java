/*
 * Input connection that hands keyboard input to native code. Key presses and releases go to
 * gxSelectUFOActivity's static key handlers. Committed or composing text goes to the native
 * methods, and the base class then handles it as well. A soft keyboard's backspace becomes a DEL
 * key press and release.
 */
package com.milerix;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

class SDLInputConnection extends BaseInputConnection {

    public SDLInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);

    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        /*
         * This handles the hardware keyboard input
         */
        int keyCode = event.getKeyCode();
        // Down and up events are consumed here, and other actions fall through to the base class.
        // A printing key such as 'a' also commits "a" through the overridden commitText, which
        // reaches nativeCommitText.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.isPrintingKey()) {
                commitText(String.valueOf((char) event.getUnicodeChar()), 1);
            }
            gxSelectUFOActivity.onNativeKeyDown(keyCode);
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            gxSelectUFOActivity.onNativeKeyUp(keyCode);
            return true;
        }
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        nativeCommitText(text.toString(), newCursorPosition);
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        nativeSetComposingText(text.toString(), newCursorPosition);
        return super.setComposingText(text, newCursorPosition);

    }

    /**
     * A one-character delete before the cursor is sent as DEL down and then up through the base
     * sendKeyEvent, which skips the override above. Because of &&, the up event is sent only if
     * the down event succeeded.
     */
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {

        // Workaround to capture backspace key.

        if (beforeLength == 1 && afterLength == 0) {
            // backspace
            return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }

        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    public native void nativeCommitText(String text, int newCursorPosition);
    public native void nativeSetComposingText(String text, int newCursorPosition);
}
