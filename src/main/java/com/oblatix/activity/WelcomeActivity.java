/*
 * Entry screen that offers signing in by email, registering, or skipping straight to the home
 * screen. Each of these choices starts another activity from onClick.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;

public class WelcomeActivity extends Activity implements View.OnClickListener {
    TextView tvJoin,tvSkip;
    LinearLayout llGoogle,llEmail,llFb;
    Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        
        
        context=this;
        
        tvJoin = findViewById(R.id.tvJoin);
        tvSkip = findViewById(R.id.tvSkip);
        llGoogle = findViewById(R.id.llGoogle);
        llEmail = findViewById(R.id.llEmail);
        llFb = findViewById(R.id.llFb);
        
        tvSkip.setOnClickListener(this);
        llGoogle.setOnClickListener(this);
        llFb.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        tvJoin.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llEmail:
                // Login and register are opened on top of this screen, so pressing Back in either
                // of them returns here.
                startActivity(new Intent(context, LoginActivity.class));
                break;
            case R.id.tvJoin:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.tvSkip:
                // NEW_TASK together with CLEAR_TASK starts HomeActivity in a fresh task with every
                // earlier activity removed, so pressing Back from home does not return to this
                // screen.
                startActivity(new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
        }
    }
    
}
