/*
 * Hosts a bottom tab bar whose taps swap fragments into one container and recolour the tabs so the
 * chosen one stands out. Home, Search, Enquiry and Account share one back stack managed by
 * replaceFragment, which reuses an entry already on the stack instead of pushing a new one.
 * Favorite starts a separate activity instead. The activity is also the fragments'
 * OnFragmentInteractionListener, so their replaceFragment calls go through the same logic, and it
 * holds a static TOKEN that LocationActivity reads.
 */
package com.oblatix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.fragment.AccountFragment;
import com.oblatix.fragment.EnquiryFragment;
import com.oblatix.fragment.HomeFragment;
import com.oblatix.fragment.SearchFragment;
import com.oblatix.utility.OnFragmentInteractionListener;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, OnFragmentInteractionListener {

    /**
     * Static and mutable, so one value is shared by every screen in the process and outlives this
     * activity; it starts empty, and LocationActivity passes it with its location request.
     */
    public static String TOKEN = "";
    Context context;
    LinearLayout llHome, llSearch, llEnquiry, llFavorite, llAccount;
    ImageView ivHome, ivSearch, ivEnquiry, ivFavorite, ivAccount;
    TextView tvHome, tvSearch, tvEnquiry, tvFavorite, tvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        llHome = findViewById(R.id.llHome);
        llSearch = findViewById(R.id.llSearch);
        llEnquiry = findViewById(R.id.llEnquiry);
        llFavorite = findViewById(R.id.llFavorite);
        llAccount = findViewById(R.id.llAccount);
        ivHome = findViewById(R.id.ivHome);
        ivSearch = findViewById(R.id.ivSearch);
        ivEnquiry = findViewById(R.id.ivEnquiry);
        ivFavorite = findViewById(R.id.ivFavorite);
        ivAccount = findViewById(R.id.ivAccount);
        tvHome = findViewById(R.id.tvHome);
        tvSearch = findViewById(R.id.tvSearch);
        tvEnquiry = findViewById(R.id.tvEnquiry);
        tvFavorite = findViewById(R.id.tvFavorite);
        tvAccount = findViewById(R.id.tvAccount);
        llHome.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        llEnquiry.setOnClickListener(this);
        llFavorite.setOnClickListener(this);
        llAccount.setOnClickListener(this);
        // Loads the home fragment at start-up without touching any tab colours, so the first
        // highlight is whatever the inflated layout sets.
        replaceFragment(HomeFragment.newInstance());

    }

    // implementing click listener
    @Override
    public void onClick(View v) {
        // llFavorite opens FavoriteActivity over this screen, so the tab colours stay as they are.
        switch (v.getId()) {
            // Each tab case follows one pattern: swap in its fragment, give its own label and icon
            // colorPrimaryDark, and reset the other three to tabColor. A new tab that swaps
            // fragments must also be reset in every other case.
            case R.id.llHome:
                replaceFragment(HomeFragment.newInstance());
                tvHome.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon keeps
                // its shape while its hue changes.
                ivHome.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvAccount.setTextColor(getResources().getColor(R.color.tabColor));
                ivAccount.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvEnquiry.setTextColor(getResources().getColor(R.color.tabColor));
                ivEnquiry.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvSearch.setTextColor(getResources().getColor(R.color.tabColor));
                ivSearch.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                break;

            case R.id.llSearch:
                // A new SearchFragment is created on every tap, but replaceFragment discards it
                // when one is already stacked or showing.
                replaceFragment(SearchFragment.newInstance());
                tvSearch.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                ivSearch.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvHome.setTextColor(getResources().getColor(R.color.tabColor));
                ivHome.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvAccount.setTextColor(getResources().getColor(R.color.tabColor));
                ivAccount.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvEnquiry.setTextColor(getResources().getColor(R.color.tabColor));
                ivEnquiry.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                break;

            case R.id.llEnquiry:
                replaceFragment(EnquiryFragment.newInstance());
                tvEnquiry.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                ivEnquiry.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvAccount.setTextColor(getResources().getColor(R.color.tabColor));
                ivAccount.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvHome.setTextColor(getResources().getColor(R.color.tabColor));
                ivHome.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvSearch.setTextColor(getResources().getColor(R.color.tabColor));
                ivSearch.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                break;

            case R.id.llAccount:
                replaceFragment(AccountFragment.newInstance());
                tvAccount.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                ivAccount.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvHome.setTextColor(getResources().getColor(R.color.tabColor));
                ivHome.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvEnquiry.setTextColor(getResources().getColor(R.color.tabColor));
                ivEnquiry.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                tvSearch.setTextColor(getResources().getColor(R.color.tabColor));
                ivSearch.setColorFilter(ContextCompat.getColor(context, R.color.tabColor),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
                break;

            case R.id.llFavorite:
                startActivity(new Intent(context, FavoriteActivity.class));
                break;
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        // Hiding the keyboard first keeps it from staying open over a fragment that no longer
        // holds the focused field; with nothing focused there is no window token, so this step is
        // skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // The class name is both the back-stack name and the fragment tag, so a second tap on a
        // tab whose fragment is already stacked does not push another copy.
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        // With flag 0 this pops every entry above the newest one named backStateName, leaving that
        // entry on top, and returns true only if something was popped. Example: with the stack
        // Home, Search, tapping Home pops Search and returns true, so nothing new is added.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        // False comes back either when the fragment is new or when it is already on top; the tag
        // lookup tells these apart, so the top fragment is not replaced by a copy of itself.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.fragContainer, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
            // Runs the commit at once instead of later on the main thread, so the tag lookup on
            // the next call already sees this fragment.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Left empty, so fragments that call onFragmentInteraction, updateData or setSelection through
     * the listener get no effect here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void updateData() {

    }

    @Override
    public void setSelection(int i) {

    }
}
