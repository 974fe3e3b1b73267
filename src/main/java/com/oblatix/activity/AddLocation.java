/*
 * Lets the user add a new saved location or edit an existing one, picking country, state and city
 * from lists loaded from the server and typing address, zip and contact before posting everything
 * to the add-location endpoint. onCreate wires the views and reads the intent; in edit mode it
 * pre-fills the form and also fetches the state and city lists for the stored ids. onClick opens a
 * picker dialog built from the matching list, and onFinishDialog stores the picked item and
 * reloads the lists below it. Each request reassigns the shared resultCallback field right before
 * a new VolleyService is built with it.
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
import com.oblatix.dialog.DialogSelectLocation;
import com.oblatix.model.CategoryData;
import com.oblatix.model.LocationData;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.HideKeyboard;
import com.oblatix.utility.Preference;
import com.oblatix.utility.ReloadFragmentInterface;
import com.oblatix.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Country, state and city each have a list, a selected id and a static position, and a choice at
 * one level clears the levels below it. Every network call goes through the same mVolleyService
 * and resultCallback fields, so each request method sets the callback first and only then
 * constructs the service.
 */
public class AddLocation extends Activity implements View.OnClickListener , ReloadFragmentInterface {
    ImageView ivBack;
    Context context;
    EditText etCountry, etState, etCity, etLocation, etPostCode, etContact;
    TextView tvTitle, tvAddService;
    /**
     * Indexes into countryList, stateList and cityList that onFinishDialog reads to find the
     * chosen item. They are static, so they outlive this activity, and -1 is handed to the dialog
     * when nothing is chosen yet.
     */
    public static int countryPosition = -1, statePosition = -1, cityPosition = -1;
    private Gson gson = new Gson();
    ArrayList<CategoryData> countryList = new ArrayList<>();
    ArrayList<CategoryData> stateList = new ArrayList<>();
    ArrayList<CategoryData> cityList = new ArrayList<>();
    /**
     * The ids start as empty strings, and the validation in onClick treats "" as not selected. The
     * value in where comes from the "edit" extra, and "1" means edit mode.
     */
    String country_id = "", state_id = "", city_id = "", location = "", zip = "", contact = "", user_id = "", where = "";
    LocationData locationData;
    VolleyService mVolleyService;
    private IResult resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        context = this;
        new HideKeyboard().setupUI(findViewById(R.id.ll), AddLocation.this);
        user_id = Preference.getInstance(context).getString("user_id");
        ivBack = findViewById(R.id.ivBack);
        etCountry = findViewById(R.id.etCountry);
        etState = findViewById(R.id.etState);
        etCity = findViewById(R.id.etCity);
        etLocation = findViewById(R.id.etLocation);
        etPostCode = findViewById(R.id.etPostCode);
        etContact = findViewById(R.id.etContact);
        tvTitle = findViewById(R.id.tvTitle);
        tvAddService = findViewById(R.id.tvAddService);
        etCountry.setOnClickListener(this);
        etState.setOnClickListener(this);
        etCity.setOnClickListener(this);
        tvAddService.setOnClickListener(this);

        ivBack.setOnClickListener(this);
        // Edit mode needs a LocationData passed as "data" and a non-null "edit" extra, because the
        // equals call below runs on every launch.
        locationData = (LocationData) getIntent().getSerializableExtra("data");
        where = getIntent().getStringExtra("edit");
        // In edit mode the stored ids are copied into the fields before getState and getCity run,
        // because both requests send those ids. That lets the state and city pickers open without
        // the user first choosing a country again.
        if (where.equals("1")) {
            etCountry.setText(locationData.getCountry_name());
            etState.setText(locationData.getState_name());
            etCity.setText(locationData.getCity_name());
            etLocation.setText(locationData.getLocation());
            etPostCode.setText(locationData.getZIP());
            etContact.setText(locationData.getContact());
            country_id = locationData.getCountry_id();
            state_id = locationData.getState_id();
            city_id = locationData.getCity_id();
            tvTitle.setText("Edit Location");
            tvAddService.setText("Edit Location");
            getState();
            getCity();
        }
        // Countries are fetched in both modes. In edit mode this is the third request, sent after
        // the state and city requests.
        getCountry();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etCountry:
                // Each dialog gets only the display names. The position that comes back indexes
                // the same list, so the list must not change while the dialog is open.
                String[] stringCountry = new String[countryList.size()];
                for (int i = 0; i < countryList.size(); i++) {
                    stringCountry[i] = countryList.get(i).getName();
                }
                // Type "1" together with the current countryPosition opens the country picker. The
                // result comes back through onFinishDialog on this activity, which acts as the
                // ReloadFragmentInterface.
                DialogSelectLocation dialogSelectLocationCountry = new DialogSelectLocation(stringCountry, countryPosition, "1", this);
                dialogSelectLocationCountry.show(getFragmentManager(), "Data");
                break;
            case R.id.etState:
                // There is no state list to show until a country id is set. An empty stateList
                // after a country is chosen means the state request returned no items or failed.
                if (country_id.equals("")) {
                    Utils.showDialog(context, "Select country first");
                } else if (stateList.size() == 0) {
                    Utils.showDialog(context, "There is no state for selected country");
                } else {
                    String[] stringState = new String[stateList.size()];
                    for (int i = 0; i < stateList.size(); i++) {
                        stringState[i] = stateList.get(i).getName();
                    }
                    DialogSelectLocation dialogSelectLocationState = new DialogSelectLocation(stringState, statePosition, "2", this);
                    dialogSelectLocationState.show(getFragmentManager(), "Data");
                }
                break;
            case R.id.etCity:
                if (state_id.equals("")) {
                    Utils.showDialog(context, "Select state first");
                } else if (cityList.size() == 0) {
                    Utils.showDialog(context, "There is no city for selected state");
                } else {
                    String[] stringCity = new String[cityList.size()];
                    for (int i = 0; i < cityList.size(); i++) {
                        stringCity[i] = cityList.get(i).getName();
                    }
                    DialogSelectLocation dialogSelectLocationCity = new DialogSelectLocation(stringCity, cityPosition, "3", this);
                    dialogSelectLocationCity.show(getFragmentManager(), "Data");
                }
                break;
            case R.id.tvAddService:
                // The three text fields are read into fields on every submit attempt so that
                // getParamsServiceRequest can send them later.
                location = etLocation.getText().toString();
                zip = etPostCode.getText().toString();
                contact = etContact.getText().toString();

                if (country_id.equals("")) {
                    Utils.showDialog(context, "Select Country");
                } else if (stateList.size() > 0 && state_id.equals("")) {
                    Utils.showDialog(context, "Select state");
                } else if (cityList.size() > 0 && city_id.equals("")) {
                    Utils.showDialog(context, "Select city");
                } else if (location.equals("")) {
                    Utils.showDialog(context, "Enter Address");
                } else if (zip.equals("")) {
                    Utils.showDialog(context, "Enter Zip Code");
                } else if (contact.equals("")) {
                    Utils.showDialog(context, "Enter Contact Number");
                } else {
                    addLocation();
                }
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * The submit callback has to be installed before the VolleyService is constructed with it,
     * because the service is given the value of resultCallback at that moment.
     */
    private void addLocation() {
        initCallbackServiceRequest();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.ADD_LOCATION, getParamsServiceRequest(), "");
    }

    private Map<String, String> getParamsServiceRequest() {
        Map<String, String> params = new HashMap<>();
        // Only edit mode sends location_id, and that is how the same endpoint can tell an update
        // from a new entry.
        if (where.equals("1")) {
            params.put("location_id", locationData.getId());
        }
        params.put("user_id", user_id);
        params.put("country_id", country_id);
        params.put("state_id", state_id);
        params.put("city_id", city_id);
        params.put("location", location);
        params.put("zipcode", zip);
        params.put("contact", contact);
        // The same api_key value is added to every request map in this activity.
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackServiceRequest() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject response_obj = new JSONObject(response);
                    // The response must be JSON holding both response_status and response_msg. If
                    // either is missing, a JSONException is thrown and only its stack trace is
                    // printed, so the user sees nothing.
                    String response_status = response_obj.getString("response_status");
                    String response_msg = response_obj.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        // Success shows the server message with an action. Only when that action
                        // is clicked does the code set LocationActivity.refresh to 1 and close
                        // this screen.
                        Utils.showDialogAction(context, response_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocationActivity.refresh = 1;
                                finish();
                            }
                        });
                    } else {
                        Utils.dialog(context, response_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Network failures are handed to Utils.getErrors as the error's string form, and
                // the form stays open so the user can try again.
                Utils.getErrors(context, error.toString());
            }
        };
    }

    /*get country*/
    private void getCountry() {
        initCallback();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.COUNTRY_LIST, getParamsView(), "");
    }

    private Map<String, String> getParamsView() {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallback() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject response_obj = new JSONObject(response);
                    String response_status = response_obj.getString("response_status");
                    String response_msg = response_obj.getString("response_msg");
                    // The list is cleared before the status check, so a non-success reply leaves
                    // it empty rather than stale. Each item in response_data is turned into a
                    // CategoryData with Gson.
                    countryList.clear();
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray response_datas = response_obj.getJSONArray("response_data");
                        for (int i = 0; i < response_datas.length(); i++) {
                            CategoryData postData = gson.fromJson(response_datas.getJSONObject(i).toString(),
                                    CategoryData.class);
                            countryList.add(postData);
                        }
                    } else {
                        Utils.dialog(context, response_msg);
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

    /*get state*/
    private void getState() {
        initCallbackState();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.STATE_LIST, paramState(), "");
    }

    private Map<String, String> paramState() {
        Map<String, String> params = new HashMap<>();
        params.put("country_id", country_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackState() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject response_obj = new JSONObject(response);
                    String response_status = response_obj.getString("response_status");
                    String response_msg = response_obj.getString("response_msg");
                    // The list is cleared before the status is checked. An error reply therefore
                    // leaves stateList empty, and a later state tap then shows "There is no state
                    // for selected country".
                    stateList.clear();
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray response_datas = response_obj.getJSONArray("response_data");
                        for (int i = 0; i < response_datas.length(); i++) {
                            CategoryData postData = gson.fromJson(response_datas.getJSONObject(i).toString(),
                                    CategoryData.class);
                            stateList.add(postData);
                        }
                    } else {
                        Utils.dialog(context, response_msg);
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

    /*get city*/
    private void getCity() {
        initCallbackCity();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.CITY_LIST, getParamsViewCity(), "");
    }

    private Map<String, String> getParamsViewCity() {
        Map<String, String> params = new HashMap<>();
        params.put("state_id", state_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackCity() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject response_obj = new JSONObject(response);
                    String response_status = response_obj.getString("response_status");
                    String response_msg = response_obj.getString("response_msg");
                    // As with states, a failed reply leaves cityList empty. That makes the city
                    // optional at submit and blocks the city picker with a message.
                    cityList.clear();
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray response_datas = response_obj.getJSONArray("response_data");
                        for (int i = 0; i < response_datas.length(); i++) {
                            CategoryData postData = gson.fromJson(response_datas.getJSONObject(i).toString(),
                                    CategoryData.class);
                            cityList.add(postData);
                        }
                    } else {
                        Utils.dialog(context, response_msg);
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

    /**
     * Codes -1, -2 and -3 update country, state and city. Each branch indexes its list with the
     * static position, so that position must already hold a valid index when this is called.
     */
    @Override
    public void onFinishDialog(int code) {
        if (code == -1) {
            etCountry.setText(countryList.get(countryPosition).getName());
            country_id = countryList.get(countryPosition).getId();
            // The old state and city no longer belong to the new country, so their text, ids and
            // the city list are cleared before the new state list is requested.
            etState.setText("");
            state_id = "";
            etCity.setText("");
            city_id = "";
            cityList.clear();
            getState();
            // The state position is reset after the new request is sent. The next state dialog
            // then opens with -1 and does not point into the old country's list.
            statePosition = -1;
        } else if (code == -2) {
            etState.setText(stateList.get(statePosition).getName());
            state_id = stateList.get(statePosition).getId();
            // Choosing a state clears only the city text and city id. cityList is refilled when
            // the getCity response arrives, replacing the previous state's cities.
            etCity.setText("");
            city_id = "";
            getCity();
            cityPosition = -1;
        } else if (code == -3) {
            // Picking a city changes nothing else, because it is the last level of the hierarchy.
            etCity.setText(cityList.get(cityPosition).getName());
            city_id = cityList.get(cityPosition).getId();
        }
    }
}
