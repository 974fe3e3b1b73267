package com.oblatix.utility;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Callbacks that the home screen offers to the fragments it hosts.
 */
public interface OnFragmentInteractionListener {

    void onFragmentInteraction(Uri uri);

    void updateData();

    void setSelection(int i);

    void replaceFragment(Fragment fragment);
}
