/*
 * Edits the signed-in user's business profile by loading any saved business, filling the form and
 * posting the edited values back. onCreate starts three independent requests: the saved business,
 * the country list and the category list. Each request first assigns its own IResult to the shared
 * resultCallback field and then passes it to a new VolleyService. Field taps open a
 * DialogSelectBusiness tagged "1" to "6", which calls back onFinishDialog, and that method turns
 * the chosen static position into a label and an id. A country choice clears the state and city
 * and fetches new state rows, and a state choice does the same for city rows.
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
import com.oblatix.dialog.DialogSelectBusiness;
import com.oblatix.model.CategoryData;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.HideKeyboard;
import com.oblatix.utility.Preference;
import com.oblatix.utility.ReloadFragmentInterface;
import com.oblatix.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the ReloadFragmentInterface target, so onFinishDialog is the single entry point by which
 * picker choices reach the form.
 */
public class BusinessActivity extends Activity implements View.OnClickListener, ReloadFragmentInterface {

    ImageView ivBack, ivUser;
    TextView tvUpdate;
    Context context;
    private Gson gson = new Gson();
    EditText et_businessName, et_businessEmail, et_website, et_establishedYear, et_country, et_state, et_city,
            et_address, et_zipcode, et_contact, et_aboutCompany, et_category, et_subCategory;

    /**
     * Overwritten by every initCallback* method; each request reads it only while its
     * VolleyService is being built, so later requests do not change the callback of one already
     * sent.
     */
    private IResult resultCallback;
    VolleyService mVolleyService;

    /**
     * Filled once from the category reply; the subcategory picker and onFinishDialog codes -1 and
     * -2 index it with categoryPosition.
     */
    ArrayList<CategoryData> catList = new ArrayList<>();
    /**
     * Public static; onCreate resets them, so a new instance of this screen does not start with
     * the previous one's indexes.
     */
    public static int categoryPosition = -1, subCatPosition = -1;
    /**
     * Nothing in this class assigns these except the reset in onCreate, so whatever calls
     * onFinishDialog must set the matching position first, or the list lookups there fail on -1.
     */
    public static int countryPosition = -1, statePosition = -1, cityPosition = -1, yearPosition = -1;

    /**
     * Country, state and city rows; validation of state and city depends on whether these lists
     * are empty.
     */
    ArrayList<CategoryData> countryList = new ArrayList<>();
    ArrayList<CategoryData> stateList = new ArrayList<>();
    ArrayList<CategoryData> cityList = new ArrayList<>();

    /**
     * Ids hold server ids chosen through the pickers, while the text values are copied from the
     * EditTexts when Update is tapped.
     */
    String user_id = "", name = "",email = "", website = "", established = "", country_id = "";
    String state_id = "",city_id = "", location = "", ZIP = "", contact = "", description = "";

    String category_id = "",subcategory_id = "";
    /**
     * Stays empty until getBusinessInfo finds a saved business, and decides whether the save
     * request carries an "id".
     */
    String business_id = "";

    /**
     * Picker labels for the established year, built in onCreate as strings so they can be passed
     * to the dialog directly.
     */
    ArrayList<String> years = new ArrayList<>();
    String year = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        context = this;
        new HideKeyboard().setupUI(findViewById(R.id.llmain), BusinessActivity.this);
        user_id = Preference.getInstance(context).getString("user_id");
        et_businessName = findViewById(R.id.et_businessName);
        et_businessEmail = findViewById(R.id.et_businessEmail);
        et_website = findViewById(R.id.et_website);
        et_establishedYear = findViewById(R.id.et_establishedYear);
        et_country = findViewById(R.id.et_country);
        et_state = findViewById(R.id.et_state);
        et_city = findViewById(R.id.et_city);
        et_address = findViewById(R.id.et_address);
        et_zipcode = findViewById(R.id.et_zipcode);
        et_contact = findViewById(R.id.et_contact);
        et_aboutCompany = findViewById(R.id.et_aboutCompany);
        et_category = findViewById(R.id.et_category);
        et_subCategory = findViewById(R.id.et_subCategory);
        ivBack = findViewById(R.id.ivBack);
        ivUser = findViewById(R.id.ivUser);
        tvUpdate = findViewById(R.id.tvUpdate);
        tvUpdate.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        et_establishedYear.setOnClickListener(this);
        et_country.setOnClickListener(this);
        et_state.setOnClickListener(this);
        et_city.setOnClickListener(this);
        et_category.setOnClickListener(this);
        et_subCategory.setOnClickListener(this);
        // Selectable established years: 1966 up to the current year
        Calendar calendar = Calendar.getInstance();
        // This local int shadows the String field year; the field is only filled from the year
        // EditText on save.
        int year = calendar.get(Calendar.YEAR);
        int sub = 1966;
        // The span from 1966 to now, used inclusively: if the current year is 1970, year becomes
        // 4, the loop runs i = 0..4 and adds "1966" to "1970".
        year = year - sub;
        for (int i = 0; i <= year; i++) {
            years.add(String.valueOf(sub));
            sub += 1;
        }
        // Cleared because the fields are static and would otherwise keep a selection from an
        // earlier instance of this screen.
        categoryPosition = subCatPosition = countryPosition = statePosition = cityPosition = yearPosition = -1;
        // The three requests are not chained, so their replies can arrive in any order; each one
        // touches only its own lists and fields.
        getBusinessInfo();
        getCountry();
        getCategory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvUpdate:
                // Only free-text values are read here; the country, state, city, category and
                // subcategory ids were already set by onFinishDialog or the business-info reply.
                name = et_businessName.getText().toString();
                email = et_businessEmail.getText().toString();
                website = et_website.getText().toString();
                year = et_establishedYear.getText().toString();
                location = et_address.getText().toString();
                ZIP = et_zipcode.getText().toString();
                contact = et_contact.getText().toString();
                description = et_aboutCompany.getText().toString();

                // Checks run in form order and stop at the first failure, so the user sees one
                // message per tap and addBusiness runs only when every check passes.
                if (name.equals("")) {
                    Utils.showDialog(context, "Enter your business name");
                } else if (email.equals("") || !Utils.isValidEmail(email)) {
                    Utils.showDialog(context, "Enter valid business email");
                } else if (country_id.equals("")) {
                    Utils.showDialog(context, "Select country");
                } else if (stateList.size() > 0 && state_id.equals("")) {
                    Utils.showDialog(context, "Select state");
                } else if (cityList.size() > 0 && city_id.equals("")) {
                    Utils.showDialog(context, "Select city");
                } else if (location.equals("")) {
                    Utils.showDialog(context, "Enter your business address");
                } else if (ZIP.equals("")) {
                    Utils.showDialog(context, "Enter zip code");
                } else if (contact.length() < 8) {
                    Utils.showDialog(context, "Enter valid contact number");
                } else if (description.equals("")) {
                    Utils.showDialog(context, "Enter description");
                } else if (category_id.equals("")) {
                    Utils.showDialog(context, "Select category");
                } else {
                    addBusiness();
                }
                break;
            case R.id.et_category:
                showCategory();
                break;
            case R.id.et_subCategory:
                showSubCategory();
                break;
            case R.id.et_country:
                // Labels are copied in list order, so the index the dialog reports matches the
                // countryList index that onFinishDialog code -3 reads.
                String[] dd = new String[countryList.size()];
                for (int i = 0; i < countryList.size(); i++) {
                    dd[i] = countryList.get(i).getName();
                }
                new DialogSelectBusiness(dd, countryPosition, "3", BusinessActivity.this).show(getFragmentManager(), "Data");
                break;
            case R.id.et_state:
                // Needs a country id, either picked or prefilled; an empty stateList means the
                // reply had no rows or has not arrived yet.
                if (country_id.equals("")) {
                    Utils.showDialog(context, "Select country first");
                } else if (stateList.size() == 0) {
                    Utils.showDialog(context, "There is no state for selected country");
                } else {
                    String[] ds = new String[stateList.size()];
                    for (int i = 0; i < stateList.size(); i++) {
                        ds[i] = stateList.get(i).getName();
                    }
                    new DialogSelectBusiness(ds, statePosition, "4", BusinessActivity.this).show(getFragmentManager(), "Data");
                }
                break;
            case R.id.et_city:
                // Depends on state_id, not on a picked row, so a state filled from the saved
                // business also unlocks the city picker once cityList is loaded.
                if (state_id.equals("")) {
                    Utils.showDialog(context, "Select state first");
                } else if (cityList.size() == 0) {
                    Utils.showDialog(context, "There is no city for selected state");
                } else {
                    String[] dc = new String[cityList.size()];
                    for (int i = 0; i < cityList.size(); i++) {
                        dc[i] = cityList.get(i).getName();
                    }
                    new DialogSelectBusiness(dc, cityPosition, "5", BusinessActivity.this).show(getFragmentManager(), "Data");
                }
                break;
            case R.id.et_establishedYear:
                String[] de = new String[years.size()];
                for (int i = 0; i < years.size(); i++) {
                    de[i] = years.get(i);
                }
                new DialogSelectBusiness(de, yearPosition, "6", BusinessActivity.this).show(getFragmentManager(), "Data");
                break;
        }
    }

    /**
     * Sends with an empty token, unlike getBusinessInfo, which passes HomeActivity.TOKEN.
     */
    private void addBusiness() {
        initCallbackServiceRequest();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.ADD_BUSINESS,
                getParamsServiceRequest(), "");
    }

    /**
     * Every value is sent as a string, and empty ids are sent as "" rather than left out.
     */
    private Map<String, String> getParamsServiceRequest() {
        Map<String, String> params = new HashMap<>();
        // The id is only added when getBusinessInfo found an existing business, so the same
        // endpoint gets the request with or without an id.
        if (!business_id.equals(""))
        params.put("id", business_id);
        params.put("user_id", user_id);
        params.put("title", name);
        params.put("email", email);
        params.put("website", website);
        params.put("established", year);
        params.put("country_id", country_id);
        params.put("state_id", state_id);
        params.put("city_id", city_id);
        params.put("location", location);
        params.put("ZIP", ZIP);
        params.put("contact", contact);
        params.put("description",description);
        params.put("category_id", category_id);
        params.put("subcategory_id", subcategory_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    /**
     * On success the message dialog's button closes the screen; on a failure status the message is
     * shown and the form stays open for another attempt.
     */
    private void initCallbackServiceRequest() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String response_status = object.getString("response_status");
                    String response_msg = object.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, response_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                Utils.getErrors(context, error.toString());
            }
        };
    }

    /**
     * Runs first in onCreate; the reply may overwrite ids the user has already picked if it
     * arrives after a picker choice.
     */
    private void getBusinessInfo() {
        initCallbackBusinessInfo();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.GET_BUSINESS_INFO,
                getParamsBusinessInfo(), HomeActivity.TOKEN);
    }


    private Map<String, String> getParamsBusinessInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }


    /**
     * Fills the form and the ids from response_data so that a save without changes posts the same
     * business back with its id.
     */
    private void initCallbackBusinessInfo() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String response_status = object.getString("response_status");
                    String response_msg = object.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONObject jsonObject = object.getJSONObject("response_data");
                        // Read before any other key, so a reply with a blank id leaves the form
                        // empty and the save becomes a create.
                        business_id = jsonObject.getString("business_id");
                        // An empty business_id means the user has no business yet
                        if (!business_id.equals("")) {
                            // The image is loaded only when a URL is present, and a failed load
                            // shows the nolisting drawable instead.
                            if (!jsonObject.getString("image").equals("")) {
                                Picasso.with(context)
                                        .load(jsonObject.getString("image"))
                                        .error(R.drawable.nolisting)
                                        .into(ivUser);
                            }
                            et_businessName.setText(jsonObject.getString("title"));
                            et_businessEmail.setText(jsonObject.getString("email"));
                            et_website.setText(jsonObject.getString("website"));
                            et_establishedYear.setText(jsonObject.getString("established"));
                            et_country.setText(jsonObject.getString("country_name"));
                            et_state.setText(jsonObject.getString("state_name"));
                            et_city.setText(jsonObject.getString("city_name"));
                            et_address.setText(jsonObject.getString("location"));
                            et_contact.setText(jsonObject.getString("contact"));
                            et_aboutCompany.setText(jsonObject.getString("description"));
                            et_category.setText(jsonObject.getString("category_name"));
                            et_subCategory.setText(jsonObject.getString("sub_category_name"));
                            // The picker positions are left at -1 here, so prefilled values have
                            // no selected row and the subcategory picker asks for a category
                            // first.
                            established = jsonObject.getString("established");
                            country_id = jsonObject.getString("country_id");
                            state_id = jsonObject.getString("state_id");
                            city_id = jsonObject.getString("city_id");
                            category_id = jsonObject.getString("category_id");
                            subcategory_id = jsonObject.getString("sub_category_id");
                            // Loads the rows for the saved country and state so the state and city
                            // checks and pickers work without reselecting; each call sets up its
                            // own callback before building its service.
                            getState();
                            getCity();
                            et_zipcode.setText(jsonObject.getString("ZIP"));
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
     * Has no empty-list guard, so before the category reply arrives the dialog gets an empty
     * array.
     */
    private void showCategory() {
        String[] d = new String[catList.size()];
        for (int i = 0; i < catList.size(); i++) {
            d[i] = catList.get(i).getName();
        }
        new DialogSelectBusiness(d, categoryPosition, "1", BusinessActivity.this).show(getFragmentManager(), "Data");
    }

    private void showSubCategory() {
        // Guards the catList lookups below, which would fail on -1 or on an index past the end.
        if (categoryPosition < 0 || categoryPosition >= catList.size()) {
            Utils.showDialog(context, "Select category first");
            return;
        }
        // Subcategory labels come from the currently selected category, so the index returned by
        // the dialog matches the list used by onFinishDialog code -2.
        String[] d = new String[catList.get(categoryPosition).getSubcategory_list().size()];
        for (int i = 0; i < catList.get(categoryPosition).getSubcategory_list().size(); i++) {
            d[i] = catList.get(categoryPosition).getSubcategory_list().get(i).getName();
        }
        new DialogSelectBusiness(d, subCatPosition, "2", BusinessActivity.this).show(getFragmentManager(), "Data");
    }

    /**
     * getCategory is called only from onCreate, so catList is filled once per screen.
     */
    private void getCategory() {
        initCallbackCategory();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.CATEGORY_LIST,
                getParamsViewCategory(), "");
    }

    private Map<String, String> getParamsViewCategory() {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }


    private void initCallbackCategory() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String response_status = object.getString("response_status");
                    String response_msg = object.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        // Rows are appended without clearing catList first, unlike the country,
                        // state and city callbacks.
                        JSONArray data = object.getJSONArray("response_data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            // Each JSON row is mapped by Gson onto CategoryData, which is also
                            // used for the country, state and city rows.
                            CategoryData categorydata = gson.fromJson(item.toString(), CategoryData.class);
                            catList.add(categorydata);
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
     * The country list needs only the api_key and is fetched once in onCreate.
     */
    private void getCountry() {
        initCallback();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.COUNTRY_LIST,
                getParamsView(), "");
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
                    JSONObject object = new JSONObject(response);
                    String response_status = object.getString("response_status");
                    String response_msg = object.getString("response_msg");
                    // Cleared before the status check, so a failure reply leaves the list empty
                    // and the country picker has no rows.
                    countryList.clear();
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray data = object.getJSONArray("response_data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            CategoryData categorydata = gson.fromJson(item.toString(), CategoryData.class);
                            countryList.add(categorydata);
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
     * Uses the current country_id, so it must be called after that id is set; onFinishDialog code
     * -3 and the business-info reply both do this.
     */
    private void getState() {
        initCallbackState();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.STATE_LIST,
                paramState(), "");
    }

    private Map<String, String> paramState() {
        Map<String, String> params = new HashMap<>();
        params.put("country_id", country_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }


    /**
     * Replaces stateList with the reply; until the reply arrives the state picker still shows the
     * previous country's rows.
     */
    private void initCallbackState() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String response_status = object.getString("response_status");
                    String response_msg = object.getString("response_msg");
                    // Cleared before the status check, so a failure reply empties the list and
                    // state validation is then skipped.
                    stateList.clear();
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray data = object.getJSONArray("response_data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            CategoryData categorydata = gson.fromJson(item.toString(), CategoryData.class);
                            stateList.add(categorydata);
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
     * Sends the current state_id; when called from the business-info reply with no saved state,
     * the request goes out with an empty state_id.
     */
    private void getCity() {
        initCallbackCity();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.CITY_LIST,
                getParamsViewCity(), "");
    }

    private Map<String, String> getParamsViewCity() {
        Map<String, String> params = new HashMap<>();
        params.put("state_id", state_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }


    /**
     * Replaces cityList with the reply for the state that was current when the request was sent.
     */
    private void initCallbackCity() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String response_status = object.getString("response_status");
                    String response_msg = object.getString("response_msg");
                    // Cleared before the status check, so a failure reply leaves no cities and
                    // city validation is skipped.
                    cityList.clear();
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray data = object.getJSONArray("response_data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            CategoryData categorydata = gson.fromJson(item.toString(), CategoryData.class);
                            cityList.add(categorydata);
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

    // Called by the selection dialog; code is the negated dialog type ("1".."6")
    @Override
    public void onFinishDialog(int code) {
        // Each branch reads its static position without checking it, relying on the dialog having
        // set it; for example categoryPosition 2 gives the label and id of catList row 2.
        if (code == -1) {
            et_category.setText(catList.get(categoryPosition).getName());
            category_id = catList.get(categoryPosition).getId();
            // A new category clears the subcategory because its id and row belonged to the old
            // category's list.
            et_subCategory.setText("");
            subcategory_id = "";
            subCatPosition = -1;
        } else if (code == -2) {
            // Uses both categoryPosition and subCatPosition; the subcategory picker opens only
            // with a valid categoryPosition, and that guard is what makes this lookup safe.
            et_subCategory.setText(catList.get(categoryPosition).getSubcategory_list().get(subCatPosition).getName());
            subcategory_id = catList.get(categoryPosition).getSubcategory_list().get(subCatPosition).getId();
        } else if (code == -3) {
            // The country label and id come from the same row, so the text field and the
            // country_id that is posted cannot disagree.
            et_country.setText(countryList.get(countryPosition).getName());
            country_id = countryList.get(countryPosition).getId();
            // A new country invalidates both state and city; cityList is emptied as no state is
            // chosen, and stateList holds the old entries until the getState reply replaces it.
            et_state.setText("");
            state_id = "";
            et_city.setText("");
            city_id = "";
            statePosition = -1;
            cityPosition = -1;
            cityList.clear();
            getState();
        } else if (code == -4) {
            // Choosing a state clears only the city; country_id is left as it was.
            et_state.setText(stateList.get(statePosition).getName());
            state_id = stateList.get(statePosition).getId();
            et_city.setText("");
            city_id = "";
            cityPosition = -1;
            // cityList is not cleared here, so the previous state's cities stay in place until the
            // reply replaces them.
            getCity();
        } else if (code == -5) {
            et_city.setText(cityList.get(cityPosition).getName());
            city_id = cityList.get(cityPosition).getId();
        } else if (code == -6) {
            // Only the text is set; the save reads the year back from this EditText when Update is
            // tapped.
            et_establishedYear.setText(years.get(yearPosition));
        }
    }

}
