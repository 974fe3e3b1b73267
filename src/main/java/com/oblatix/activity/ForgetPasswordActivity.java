/*
 * Lets a user ask for a password reset by email. A tap on submit reads the email field and checks
 * it on the device, and only then posts the address to the forgot-password endpoint through
 * VolleyService. The reply comes back to the IResult callback built just before the request. That
 * callback parses the JSON status and message, and either passes Utils.showDialogAction a listener
 * that starts the login screen or hands the server's message to Utils.showDialog.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.oblatix.R;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.HideKeyboard;
import com.oblatix.utility.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
    Context context;
    ImageView ivBack;
    TextView tvSubmit;
    EditText etEmail;
    String email = "";
    VolleyService mVolleyService;
    private IResult resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        context = this;
        View llTop = findViewById(R.id.ll);
        new HideKeyboard().setupUI(llTop, ForgetPasswordActivity.this);
        ivBack = findViewById(R.id.ivBack);
        etEmail = findViewById(R.id.etEmail);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSubmit:
                // The text is not trimmed, so input made only of spaces passes the empty check and
                // is left to Utils.isValidEmail.
                email = etEmail.getText().toString();
                if (email.equals("")) {
                    Utils.showDialog(context, "Please enter your register email address");
                } else if (!Utils.isValidEmail(email)) {
                    Utils.showDialog(context, "Please enter valid email address");
                } else {
                    callWS();
                }
                break;
        }
    }

    /*
     * forgot password service calling
     */

    private void callWS() {
        // The callback must be built first, because VolleyService receives resultCallback when it
        // is constructed; in the reverse order it would get the previous value, which is null on
        // the first tap.
        initCallback();
        mVolleyService = new VolleyService(resultCallback, this);
        mVolleyService.postStringRequest(this, "POST",
                URLS.FORGET_PASSWORD, getParamsForgetPassword(), "");
    }

    private Map<String, String> getParamsForgetPassword() {
        Map<String, String> params = new HashMap<>();
        params.put("email_address", email);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallback() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is missing, which lands in the
                    // catch below, so a malformed reply only prints a stack trace and no dialog is
                    // shown.
                    String status = jsonObject.getString("response_status");
                    final String message = jsonObject.getString("response_msg");
                    // The status match ignores case, so "SUCCESS" and "Success" both count; any
                    // other status is treated as a refusal and the server's message is passed on
                    // as it is.
                    if (status.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // NEW_TASK combined with CLEAR_TASK drops every activity in the
                                // task, so LoginActivity starts alone and Back cannot return to
                                // this screen.
                                startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        Utils.showDialog(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                Utils.getErrors(context, error.toString());
            }
        };
    }
}
