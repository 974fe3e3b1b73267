/*
 * Shows a settings menu whose rows open other screens. Change Password opens its own activity, and
 * FAQs and Privacy Policy both open WebViewActivity with a TYPE extra naming the page. Back closes
 * the menu.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;

/**
 * Settings menu: change password, FAQs and privacy policy.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    Context context;
    ImageView ivBack;
    TextView tvTitle, tvChangePassword, tvFaq, tvPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        context = this;
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvChangePassword = findViewById(R.id.tvChangePassword);
        tvFaq = findViewById(R.id.tvFaq);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvTitle.setText("Settings");
        ivBack.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
        tvFaq.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvChangePassword:
                // This screen is not finished, so Back from the opened screen returns to the menu.
                startActivity(new Intent(context, ChangePasswordActivity.class));
                break;
            case R.id.tvFaq:
                // The TYPE values "FAQS" and "Privacy Policy" are passed exactly as written, so
                // any change must match the key the receiving screen reads.
                startActivity(new Intent(context, WebViewActivity.class).putExtra("TYPE", "FAQS"));
                break;
            case R.id.tvPrivacy:
                startActivity(new Intent(context, WebViewActivity.class).putExtra("TYPE", "Privacy Policy"));
                break;
        }
    }
}
