/*
 * Closes the soft keyboard when any view other than a text field is touched. setupUI adds a touch
 * listener to the given view unless it is an EditText, then calls itself on every child of a
 * ViewGroup. This covers the whole tree under the root as it is when the call is made.
 */
package com.oblatix.utility;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Makes a touch on any view but a text field under the given root close the soft keyboard.
 */
public class HideKeyboard {

    public void setupUI(View view, final Activity activity) {
        // Text fields get no listener, so tapping one still focuses it and keeps the keyboard up.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When nothing has focus, there is no window token to close the keyboard with,
                    // so nothing happens.
                    View focus = activity.getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    // Returning false lets the view go on handling the touch, so clicks and
                    // scrolls still work.
                    return false;
                }
            });
        }
        // Recursion reaches every descendant present at call time. Views added to the tree later
        // get no listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
