/*
 * Changes the logged-in user's password. It checks three input fields locally, then posts the
 * stored user_id with the old and new passwords. validate copies the inputs into fields that
 * getParamsChangePassword reads, and changePassword installs a fresh callback before building the
 * VolleyService around it. On success the activity closes once the user acts on the confirmation
 * dialog.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.content.Context;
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
import com.oblatix.utility.Preference;
import com.oblatix.utility.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {

    private Context context;
    ImageView ivBack;
    TextView tvSave;
    EditText etOldPassword, etNewPassword, etConfirmPassword;
    String oldPass = "", newPassword = "", conPas = "", user_id = "";
    VolleyService mVolleyService;
    private IResult resultCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        HideKeyboard hideKeyboard = new HideKeyboard();
        hideKeyboard.setupUI(findViewById(R.id.ll), ChangePasswordActivity.this);

        context = this;
        // user_id is read once here and sent with the request. The screen does not check it before
        // posting.
        user_id= Preference.getInstance(context).getString("user_id");
        ivBack = findViewById(R.id.ivBack);
        tvSave = findViewById(R.id.tvSave);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        tvSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.tvSave:
                validate();
                break;
        }
    }

    /**
     * The checks stop at the first failure. For example, a new password of "abc12" (5 characters)
     * is rejected on length before the confirmation field is examined. The confirmation is only
     * compared locally and is never sent.
     */
    private void validate() {
        oldPass = etOldPassword.getText().toString();
        newPassword = etNewPassword.getText().toString();
        conPas = etConfirmPassword.getText().toString();


        if (oldPass.isEmpty()) {
            Utils.showDialog(context, "Please Enter Current Password");
        } else if (newPassword.isEmpty()) {
            Utils.showDialog(context, "Please Enter New Password");
        } else if (newPassword.length() < 6) {
            Utils.showDialog(context, "Password should be 6 and more character long");
        } else if (conPas.isEmpty()) {
            Utils.showDialog(context, "Please Enter Confirm Password");
        } else if (!newPassword.equals(conPas)) {
            Utils.showDialog(context, "Confirm Password should be same like New Password");
        } else {
            changePassword();
        }
    }

    private void changePassword() {
        // initCallback must run first, because the VolleyService receives resultCallback when it
        // is constructed.
        initCallback();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.CHANGE_PASSWORD, getParamsChangePassword(),
                HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsChangePassword() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("api_key", "YOUR_API_KEY");
        params.put("old_password", oldPass);
        params.put("new_password", newPassword);
        return params;
    }

    private void initCallback() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String response_status_code = json.getString("response_status");
                    String response_status_msg = json.getString("response_msg");

                    // On success, finish() runs only from the dialog's click listener, so the
                    // screen stays up until the user acts. On failure the message is shown and the
                    // entered values stay in place for a retry.
                    if (response_status_code.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, response_status_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    } else {
                        Utils.dialog(context, response_status_msg);
                    }
                } catch (JSONException e) {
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
