/*
 * An invisible, focusable view presents itself as a text editor so the soft keyboard can attach to
 * it. Printable keys and space are committed as text through ic, and other keys go to
 * gxSelectUFOActivity's native key callbacks. ic stays null until the framework calls
 * onCreateInputConnection, so text can only be committed after that.
 */
package com.milerix;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

//这是一个用于管理输入法键盘显示的假的View.
class DummyEdit extends View implements View.OnKeyListener {
    InputConnection ic;

    public DummyEdit(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Printing keys and the space bar go to the input connection as text, and their key-up is
        // consumed without reaching the native handlers.
        if (event.isPrintingKey() || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Commits the key's Unicode value as one character; for example, the "a" key gives
                // 97, which is committed as "a".
                ic.commitText(String.valueOf((char) event.getUnicodeChar()), 1);
            }
            return true;
        }

        // Non-printing key downs and ups are forwarded and consumed; any other action returns
        // false so default handling can take it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            gxSelectUFOActivity.onNativeKeyDown(keyCode);
            return true;
        }  else if (event.getAction() == KeyEvent.ACTION_UP) {
            gxSelectUFOActivity.onNativeKeyUp(keyCode);
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyPreIme (int keyCode, KeyEvent event) {
        // A back-key release while mTextEdit is visible reports keyboard focus lost, then still
        // passes the event to the default handling.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && gxSelectUFOActivity.mTextEdit != null &&
            gxSelectUFOActivity.mTextEdit.getVisibility() == View.VISIBLE) {
            gxSelectUFOActivity.onNativeKeyboardFocusLost();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        ic = new SDLInputConnection(this, true);
        // These flags keep the input method from opening its full-screen extract UI, so the app
        // view stays in view while typing.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                              EditorInfo.IME_FLAG_NO_FULLSCREEN;
        return ic;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true marks this view as accepting text, which lets the soft keyboard attach to
        // it.
        return true;
    }
}
