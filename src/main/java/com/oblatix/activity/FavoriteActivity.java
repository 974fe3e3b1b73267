/*
 * Shows three tabs over a ViewPager whose pages come from one ViewPagerFragment adapter. The
 * adapter is built with the tab count, so tabs and pages match. Tapping a tab moves the pager,
 * swiping the pager moves the selected tab, and the back icon closes the screen.
 */
package com.oblatix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.oblatix.R;
import com.oblatix.fragment.ViewPagerFragment;

public class FavoriteActivity extends AppCompatActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    Context context;
    ImageView ivBack;
    TabLayout tab_layout;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initialized();
    }

    private void initialized() {
        context = this;
        ivBack = findViewById(R.id.ivBack);

        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.addTab(tab_layout.newTab().setText("Business"));
        tab_layout.addTab(tab_layout.newTab().setText("Product"));
        tab_layout.addTab(tab_layout.newTab().setText("Service"));

        pager = findViewById(R.id.pager);

        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter gets the tab count, 3 here, so all tabs must be added before this line or
        // the pager gets fewer pages.
        ViewPagerFragment vpAdapter = new ViewPagerFragment(getSupportFragmentManager(), tab_layout.getTabCount());
        pager.setAdapter(vpAdapter);
        tab_layout.setOnTabSelectedListener(this);
        // Moves the selected tab when the user swipes, while onTabSelected moves the pager when a
        // tab is tapped.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions 0 to 2 map straight to pager pages because the adapter was built with the
        // same count.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
