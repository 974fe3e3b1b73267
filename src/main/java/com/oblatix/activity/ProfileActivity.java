/*
 * Loads the signed-in user's profile when the screen opens and saves edited first and last names.
 * onCreate reads user_id from Preference, wires the views and calls getProfile, which posts
 * user_id to VIEW_PROFILE; the reply fills both name fields and the photo. Save copies the two
 * fields into firstName and lastName, refuses an empty one, and otherwise editProfile posts them
 * to EDIT_PROFILE. Both requests share resultCallback and mVolleyService, so each request method
 * installs its own handler before it builds the service that will deliver the reply.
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
import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.model.UserData;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.HideKeyboard;
import com.oblatix.utility.Preference;
import com.oblatix.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the signed-in user's profile and saves a changed first and last name.
 */
public class ProfileActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and passed to Preference, the dialogs, Picasso and
     * VolleyService, so it must be set before any of them runs.
     */
    Context context;
    ImageView ivBack, ivUser;
    EditText etFirstName, etLastName;
    TextView tvSave, tvTitle;
    /**
     * firstName and lastName are copied from the fields when Save is tapped, and
     * getParamsEditProfile reads them, so they must be set before editProfile runs.
     */
    String user_id = "", firstName = "", lastName = "";
    private Gson gson = new Gson();
    VolleyService mVolleyService;
    /**
     * Holds the handler for the next reply. initCallbackViewProfile and initCallbackEditProfile
     * each replace it.
     */
    private IResult resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        context = this;
        // Wires every view under R.id.ll so that a touch outside a text field closes the keyboard.
        new HideKeyboard().setupUI(findViewById(R.id.ll), ProfileActivity.this);
        // Must be read before getProfile at the end of onCreate, because the request parameters
        // include user_id.
        user_id = Preference.getInstance(context).getString("user_id");
        ivBack = findViewById(R.id.ivBack);
        ivUser = findViewById(R.id.ivUser);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        tvSave = findViewById(R.id.tvSave);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("My Profile");
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // The fields stay empty until the reply arrives. On a failed status or an unreadable reply
        // they stay empty.
        getProfile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSave:
                // Only the exact empty string is refused. A name of spaces such as "  " passes
                // both checks and is sent as it is.
                firstName = etFirstName.getText().toString();
                lastName = etLastName.getText().toString();
                if (firstName.equals("")) {
                    Utils.showDialog(context, "Please enter first name");
                } else if (lastName.equals("")) {
                    Utils.showDialog(context, "Please enter last name");
                } else {
                    editProfile();
                }
                break;
        }
    }

    private void getProfile() {
        // The callback has to be installed first, because the VolleyService built next is given
        // whatever resultCallback holds at that moment. In the other order, the reply would go to
        // the previous handler.
        initCallbackViewProfile();
        mVolleyService = new VolleyService(resultCallback, context);
        // Sends the static HomeActivity.TOKEN as the last argument. RegisterActivity passes "" in
        // the same place.
        mVolleyService.postStringRequest(context, "POST", URLS.VIEW_PROFILE, getParamsViewProfile(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsViewProfile() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void editProfile() {
        initCallbackEditProfile();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.EDIT_PROFILE, getParamsEditProfile(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsEditProfile() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // The names come from what the user typed at Save time, not from the loaded profile.
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackViewProfile() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is absent. The catch below only
                    // prints the stack trace, so the user sees nothing.
                    String status = jsonObject.getString("response_status");
                    String message = jsonObject.getString("response_msg");
                    // The comparison ignores case, so "Success" and "SUCCESS" also count as
                    // success.
                    if (status.equalsIgnoreCase("success")) {
                        // The user object is nested as response_data.User. Gson fills the UserData
                        // fields whose names match its keys, such as first_name, last_name and
                        // userImage.
                        JSONObject JUser = jsonObject.getJSONObject("response_data").getJSONObject("User");
                        UserData userData = gson.fromJson(JUser.toString(), UserData.class);
                        etFirstName.setText(userData.getFirst_name());
                        etLastName.setText(userData.getLast_name());
                        // The photo loads only when the URL is neither null nor empty; otherwise
                        // ivUser keeps its layout image. If the load fails, no_image is shown
                        // instead.
                        if (userData.getUserImage() != null && !userData.getUserImage().equals("")) {
                            Picasso.with(context).load(userData.getUserImage()).error(R.drawable.no_image).into(ivUser);
                        }
                    } else {
                        Utils.dialog(context, message);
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

    private void initCallbackEditProfile() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response_status");
                    String message = jsonObject.getString("response_msg");
                    if (status.equalsIgnoreCase("success")) {
                        // The stored copy feeds the Home and Account headers.
                        JSONObject JUser = jsonObject.getJSONObject("response_data").getJSONObject("User");
                        // Stores the User object returned by the server, not the typed text. Any
                        // change the server makes to the names is what gets kept.
                        Preference.getInstance(context).putString("user_detail", JUser.toString());
                        // The screen closes only when the user taps the dialog's action, not as
                        // soon as the reply arrives.
                        Utils.showDialogAction(context, message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        Utils.dialog(context, message);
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
