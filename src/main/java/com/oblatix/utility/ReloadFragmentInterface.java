package com.oblatix.utility;

/**
 * The selection dialogs report their result through this: a negative code names the list that
 * was picked from, and the chosen index is in the caller's static position field.
 */
public interface ReloadFragmentInterface {

    void onFinishDialog(int code);
}
