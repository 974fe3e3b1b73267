/*
 * Registers a new account from four fields. Tapping Register runs validate, which reports the
 * first failing check or calls callWS. callWS installs the reply handler and posts the fields to
 * REGISTER with an empty token. A success reply opens a dialog whose action starts LoginActivity
 * in a fresh task. Tapping Login switches to LoginActivity and closes this screen.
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

/**
 * Sign-up screen. It checks the four fields, posts them and, on success, sends the user to login.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    Context context;
    ImageView ivBack;
    EditText etFirstName, etLastName, etEmail, etPassword;
    TextView tvRegister, tvLogin;
    /**
     * validate fills these from the fields, and getParamsRegister reads them. They are valid only
     * after validate has run.
     */
    String firstName = "", lastName = "", email = "", password = "";
    VolleyService mVolleyService;
    private IResult resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        context = this;
        new HideKeyboard().setupUI(findViewById(R.id.ll), RegisterActivity.this);
        ivBack = findViewById(R.id.ivBack);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        tvRegister = findViewById(R.id.tvRegister);
        tvLogin = findViewById(R.id.tvLogin);
        ivBack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvLogin:
                startActivity(new Intent(context, LoginActivity.class));
                // Finishing here keeps this screen off the back stack, so Back from login does not
                // return to it.
                finish();
                break;
            case R.id.tvRegister:
                validate();
                break;
        }
    }

    private void validate() {
        firstName = etFirstName.getText().toString();
        lastName = etLastName.getText().toString();
        email = etEmail.getText().toString();
        password = etPassword.getText().toString();

        // Only the first failing check is reported.
        if (firstName.equals("")) {
            Utils.showDialog(context, "Please enter first name");
        } else if (lastName.equals("")) {
            Utils.showDialog(context, "Please enter last name");
        } else if (email.equals("")) {
            Utils.showDialog(context, getResources().getString(R.string.email_error));
        } else if (!Utils.isValidEmail(email)) {
            Utils.showDialog(context, "Please enter valid email address");
        } else if (password.equals("")) {
            Utils.showDialog(context, getResources().getString(R.string.pass_error));
        } else if (password.length() < 6) {
            Utils.showDialog(context, "Password should be 6 and more character long");
        } else {
            callWS();
        }
    }

    private void callWS() {
        // The handler must be installed before the VolleyService below is built, because the
        // service is given the current resultCallback.
        initCallback();
        mVolleyService = new VolleyService(resultCallback, context);
        // An empty token is passed here, where the profile and favourites requests pass
        // HomeActivity.TOKEN.
        mVolleyService.postStringRequest(context, "POST", URLS.REGISTER, getParamsRegister(), "");
    }

    private Map<String, String> getParamsRegister() {
        Map<String, String> params = new HashMap<>();
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("email_address", email);
        params.put("password", password);
        // device_id and device_type are fixed strings and are sent the same on every registration.
        params.put("device_id", "123");
        params.put("device_type", "Android");
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallback() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response_status");
                    String message = jsonObject.getString("response_msg");
                    if (status.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // task, so Back from login cannot return to registration or to
                                // earlier screens.
                                startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        // A failed status shows the server's message, and the user stays on the
                        // form with the fields unchanged.
                        Utils.showDialog(context, message);
                    }
                } catch (JSONException e) {
                    // A malformed reply, or one missing response_status or response_msg, is only
                    // logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Utils.getErrors(context, error.toString());
            }
        };
    }
}
