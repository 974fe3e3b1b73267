/*
 * Collects an email and password, checks that neither is empty, and posts them with fixed device
 * fields to the login URL through VolleyService. callWS builds the IResult callback first, because
 * the service takes it in its constructor. On a success status the callback stores the user JSON
 * and user id in Preference, plus the business JSON for business users, then opens HomeActivity as
 * a fresh task. Any other status shows the server's message, and request errors go to
 * Utils.getErrors.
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
import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.model.UserData;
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

public class LoginActivity extends Activity implements View.OnClickListener{

    Context context;
    EditText etEmail,etPassword;
    TextView tvForget,tvJoin,tvLogin;
    ImageView ivBack;
    VolleyService mVolleyService;
    private IResult resultCallback;
    Gson gson = new Gson();
    /**
     * Set from the EditTexts on each login tap; getParamsLogin reads these fields, not the views,
     * so they must be filled before callWS runs.
     */
    String email = "",password = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context=this;
        new HideKeyboard().setupUI(findViewById(R.id.ll),LoginActivity.this);
        tvForget=findViewById(R.id.tvForget);
        tvJoin=findViewById(R.id.tvJoin);
        tvLogin=findViewById(R.id.tvLogin);
        ivBack=findViewById(R.id.ivBack);
        etEmail=findViewById(R.id.etEmail);
        etPassword=findViewById(R.id.etPassword);
        tvLogin.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvJoin.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvForget:
              startActivity(new Intent(context,ForgetPasswordActivity.class));
                break;
            case R.id.tvJoin:
                startActivity(new Intent(context,RegisterActivity.class));
                break;
            case R.id.tvLogin:
                // Text is taken as typed, so a field holding only spaces passes the empty checks
                // below.
                email=etEmail.getText().toString();
                password=etPassword.getText().toString();

                // Email is checked first, so when both fields are empty only the email error is
                // shown.
                if(email.equals(""))
                {
                    Utils.showDialog(context,getResources().getString(R.string.email_error));
                }
                else if(password.equals(""))
                {
                    Utils.showDialog(context,getResources().getString(R.string.pass_error));
                }
                else {
                    callWS();
                }
                break;
            default:
                break;
        }
    }


    private void callWS() {

        // Must run before the constructor below, which receives resultCallback; if this ran later,
        // the service would get the previous callback or null.
        initCallback();
        mVolleyService = new VolleyService(resultCallback, LoginActivity.this);
        mVolleyService.postStringRequest(LoginActivity.this,"POST" , URLS.LOGIN, getParamsLogin(),"");
    }

    /**
     * Builds the login form body; device_id, device_type and api_key are fixed values sent with
     * every attempt.
     */
    private Map<String, String> getParamsLogin()
    {

        Map<String, String> params = new HashMap<>();
        params.put("email_address", email);
        params.put("password", password);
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

                    JSONObject jsonObject=new JSONObject(response);
                    // getString throws JSONException if either key is missing; the catch only logs
                    // it, so the user sees no dialog in that case.
                    String ResponseStatus=jsonObject.getString("response_status");
                    String Message=jsonObject.getString("response_msg");

                    if(ResponseStatus.equalsIgnoreCase("success")) {
                        JSONObject JResponseData = jsonObject.getJSONObject("response_data");
                        // The User object is kept two ways: parsed into UserData to read its id
                        // and business flag, and stored as raw JSON under user_detail.
                        JSONObject JUser= JResponseData.getJSONObject("User");
                        UserData userData=gson.fromJson(JUser.toString(),UserData.class);
                        Preference.getInstance(LoginActivity.this).putString("user_detail",JUser.toString());
                        Preference.getInstance(LoginActivity.this).putString("user_id",userData.getUser_id());
                        // Only an isBusiness value of exactly "1" reads Business; getJSONObject
                        // throws if that key is absent, which jumps to the catch and skips the
                        // HomeActivity start below.
                        if(userData.getIsBusiness().equals("1"))
                        {
                            JSONObject JBusiness=JResponseData.getJSONObject("Business");
                            Preference.getInstance(LoginActivity.this).putString("business",JBusiness.toString());
                        }
                        // CLEAR_TASK together with NEW_TASK empties the current task, so pressing
                        // back from home does not return to this login screen.
                        startActivity(new Intent(context,HomeActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));


                    }
                    else
                    {
                        Utils.showDialog(context,Message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Utils.getErrors(context,error.toString());
            }
        };
    }
}
