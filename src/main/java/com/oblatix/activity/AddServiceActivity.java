/*
 * Shows a form for adding a service, or for updating one when the "edit" extra is "1", and posts
 * it to the add-service endpoint. It reuses the product form layout and retitles it. onCreate
 * fills fields from the passed ServiceData in edit mode and requests the category and currency
 * lists. Picker taps open a DialogSelectCourse tagged "3", "4" or "2"; onFinishDialog gets the
 * negated code and reads the chosen index from this class's public static position fields. A
 * successful submit shows a dialog whose button flags ServiceActivity.refresh and closes the
 * screen.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.dialog.DialogSelectCourse;
import com.oblatix.model.CategoryData;
import com.oblatix.model.ServiceData;
import com.oblatix.model.SubCategoryData;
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
 * Serves as the click listener for every tappable view and as the callback target handed to each
 * picker dialog, whose result arrives in onFinishDialog.
 */
public class AddServiceActivity extends Activity implements View.OnClickListener, ReloadFragmentInterface {

    Context context;
    private Gson gson = new Gson();
    TextView tvAddService,tvTitle;
    ImageView ivBack;
    EditText etCategory, etSubCategory, etName, etDescription, etCurrency, etPrice;
    LinearLayout llCurrency;
    /**
     * Item passed under the "data" extra; read only in edit mode, for the form fields and the
     * service_id of an update.
     */
    ServiceData serviceData;

    /**
     * Filled by the category reply; categoryPosition indexes into it, and each entry carries its
     * own sub category list.
     */
    ArrayList<CategoryData> catList = new ArrayList<>();
    /**
     * Currency rows are parsed as SubCategoryData and indexed by currencyPosition.
     */
    ArrayList<SubCategoryData> currencyList = new ArrayList<>();

    /**
     * Empty means not chosen, both for the submit check and for opening the sub category picker.
     */
    String catID ="", subCatID ="", currencyID ="";
    String name = "", desc = "", price = "", user_id= "", id = "", where = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add);
        context = this;
        new HideKeyboard().setupUI(findViewById(R.id.ll), this);
        // The stored user id is sent with every add or update request.
        user_id = Preference.getInstance(context).getString("user_id");
        ivBack = findViewById(R.id.ivBack);
        etCategory = findViewById(R.id.etCategory);
        etSubCategory = findViewById(R.id.etSubCategory);
        etName = findViewById(R.id.etName);
        etDescription = findViewById(R.id.etDescription);
        etCurrency = findViewById(R.id.etCurrency);
        etPrice = findViewById(R.id.etPrice);
        tvTitle = findViewById(R.id.tvTitle);
        tvAddService = findViewById(R.id.tvAddService);
        llCurrency = findViewById(R.id.llCurrency);
        ivBack.setOnClickListener(this);
        tvAddService.setOnClickListener(this);
        etSubCategory.setOnClickListener(this);
        etCategory.setOnClickListener(this);
        etCurrency.setOnClickListener(this);

        // The layout is shared with the product form, so the titles are set for services first and
        // replaced in edit mode.
        tvTitle.setText("Add Service");
        tvAddService.setText("Add Service");
        // Launching code must supply the "edit" extra, and for "1" also a ServiceData under
        // "data", since both are used without a null check.
        serviceData = (ServiceData) getIntent().getSerializableExtra("data");
        where = getIntent().getStringExtra("edit");
        if(where.equals("1")){
            tvAddService.setText("Update Service");
            tvTitle.setText("Update Service");

            // Copying the ids means an untouched form resubmits the same category, sub category
            // and currency.
            id = serviceData.getId();
            catID = serviceData.getCategory_id();
            subCatID = serviceData.getSubcategory_id();
            currencyID = serviceData.getCurrency_id();

            etCategory.setText(serviceData.getCategory_name());
            etSubCategory.setText(serviceData.getSubcategory_name());
            etName.setText(serviceData.getService_name());
            etDescription.setText(serviceData.getService_description());
            etPrice.setText(serviceData.getPrice());
            etCurrency.setText(serviceData.getCurrency_name());
        }
        // The static picks may hold an earlier form's rows; the category reply points an edited
        // item's category again.
        categoryPosition = subCatPosition = currencyPosition = -1;
        // Each request builds its own callback before creating its VolleyService, so the two
        // replies reach separate handlers although resultCallback is overwritten.
        getCategory();
        getCurrency();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAddService:
                name = etName.getText().toString();
                desc = etDescription.getText().toString();
                price = etPrice.getText().toString();

                // Checks stop at the first failure; price and currency are not checked and are
                // sent as entered.
                if (catID.equals("")) {
                    Utils.showDialog(context, "Please choose your category");
                }  else if (subCatID.equals("") && catList.get(categoryPosition).getSubcategory_list().size() > 0) {
                    Utils.showDialog(context, "Please choose sub category");
                }   else if (name.equals("")) {
                    Utils.showDialog(context, "Please enter service name");
                }  else if (desc.equals("")) {
                    Utils.showDialog(context, "Please enter service description");
                }  else {
                    addService();
                }
                break;
            case R.id.etCurrency:
                showCurrency();
                break;
            case R.id.etSubCategory:
                // The sub category names come from the chosen category's list, so that picker
                // needs a category first.
                if (catID.equals("")) {
                    Utils.showDialog(context, "Please choose category first");
                } else {
                    showSubCategory();
                }
                break;
            case R.id.etCategory:
                showCategory();
                break;
        }
    }
    // start add service
    VolleyService mVolleyService;
    private IResult resultCallback;

    private void addService() {
        initCallbackServiceRequest();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.ADD_SERVICE, getParamsServiceRequest(), "");
    }

    /**
     * Builds the form body. For example, an update of service "5" sends service_id "5" plus the
     * current ids and text fields; an add sends the same keys without service_id.
     */
    private Map<String, String> getParamsServiceRequest() {
        Map<String, String> params = new HashMap<String, String>();
        if(where.equals("1")){
            params.put("service_id", serviceData.getId());
        }
        params.put("user_id", user_id);
        params.put("category_id", catID);
        params.put("subcategory_id", subCatID);
        params.put("name", name);
        params.put("description", desc);
        params.put("currency_id", currencyID);
        params.put("price", price);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackServiceRequest() {
        // Any status other than "success", case ignored, shows response_msg and leaves the form
        // open for another try.
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    String response_status = jb.getString("response_status");
                    String response_msg = jb.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        Utils.showDialogAction(context, response_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The screen closes only from the dialog's button, so the server
                                // message is shown before leaving.
                                ServiceActivity.refresh = 1;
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
    // end add service

    // start showCurrency
    private void showCurrency(){
        String[] arrnames = new String[currencyList.size()];
        for(int i = 0; i < currencyList.size(); i++){
            arrnames[i] = currencyList.get(i).getCurrency();
        }
        // Labels follow currencyList order; the "2" tag comes back to onFinishDialog as code -2.
        DialogSelectCourse dialogSelectCourse = new DialogSelectCourse(arrnames, currencyPosition, "2", AddServiceActivity.this);
        dialogSelectCourse.show(getFragmentManager(), "Data");
    }
    // end showCurrency

    // start category dialog
    private void showCategory(){
        String[] arrnames = new String[catList.size()];
        for(int i = 0; i < catList.size(); i++){
            arrnames[i] = catList.get(i).getName();
        }
        // The "3" tag comes back as code -3 and the index is read from categoryPosition.
        DialogSelectCourse dialogSelectCourse = new DialogSelectCourse(arrnames, categoryPosition, "3", AddServiceActivity.this);
        dialogSelectCourse.show(getFragmentManager(), "Data");
    }
    // end category dialog
    // start dialog show
    public static int categoryPosition = -1, subCatPosition = -1, currencyPosition = -1;
    private void showSubCategory() {
        // The labels come from the chosen category's sub categories, so subCatPosition indexes
        // that list.
        String[] arrnames = new String[catList.get(categoryPosition).getSubcategory_list().size()];
        for(int i = 0; i < catList.get(categoryPosition).getSubcategory_list().size(); i++){
            arrnames[i] = catList.get(categoryPosition).getSubcategory_list().get(i).getName();
        }
        DialogSelectCourse dialogSelectCourse = new DialogSelectCourse(arrnames, subCatPosition, "4", AddServiceActivity.this);
        dialogSelectCourse.show(getFragmentManager(), "Data");
    }
    // end dialog

    // start category
    private void getCategory() {
        initCallbackCategory();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.CATEGORY_LIST, getParamsViewCategory(), "");
    }

    private Map<String, String> getParamsViewCategory() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackCategory() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    String response_status = jb.getString("response_status");
                    String response_msg = jb.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jb.getJSONArray("response_data");
                        // For example, with rows of ids "2", "6" and "8" and an edited service
                        // whose catID is "8", categoryPosition ends at 2.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CategoryData bData = gson.fromJson(jsonArray.getJSONObject(i).toString(), CategoryData.class);
                            catList.add(bData);
                            // An edited item's own category is the picked one, for the sub
                            // category check and picker.
                            if (bData.getId().equals(catID)) categoryPosition = i;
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

    private void getCurrency() {
        initCallbackCurrency();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.CURRENCY_LIST, getParamsCurrency(), "");
    }

    private Map<String, String> getParamsCurrency() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackCurrency() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    String response_status = jb.getString("response_status");
                    String response_msg = jb.getString("response_msg");
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jb.getJSONArray("response_data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Currencies reuse SubCategoryData: getCurrency gives the label and
                            // getId the id sent as currency_id.
                            SubCategoryData bData = gson.fromJson(jsonArray.getJSONObject(i).toString(), SubCategoryData.class);
                            currencyList.add(bData);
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
    // end category

    @Override
    public void onFinishDialog(int code) {
        // Codes are the negated picker tags: -3 category, -4 sub category, -2 currency; others are
        // ignored. A new category clears the sub category text, id and position, because they
        // indexed the previous category's list.
        if (code == -3) {
            etCategory.setText(catList.get(categoryPosition).getName());
            catID = catList.get(categoryPosition).getId();
            etSubCategory.setText("");
            subCatID = "";
            subCatPosition = -1;
        } else if (code == -4) {
            // Uses the category at categoryPosition together with subCatPosition, so both must
            // refer to the same category's list.
            etSubCategory.setText(catList.get(categoryPosition).getSubcategory_list().get(subCatPosition).getName());
            subCatID = catList.get(categoryPosition).getSubcategory_list().get(subCatPosition).getId();
        } else if (code == -2) {
            etCurrency.setText(currencyList.get(currencyPosition).getCurrency());
            currencyID = currencyList.get(currencyPosition).getId();
        }
    }
}
