/*
 * Shows one business's details, fetched by the ID passed in the launching intent, and lets a
 * logged-in user rate the business, toggle it as a favourite and send it an enquiry. Each of the
 * four server calls follows the same sequence: an initCallback method stores a fresh IResult in
 * resultCallback, a new VolleyService is built around that callback, and a getParams method builds
 * the POST body from activity fields. The details response fills the views, the product, service
 * and review lists passed on to other screens, and the wish field that decides whether the next
 * favourite call adds or removes. The enquiry and rating dialogs copy their input into fields that
 * the matching params method reads.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.model.LocationData;
import com.oblatix.model.ReviewData;
import com.oblatix.model.ServiceData;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.Preference;
import com.oblatix.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDetailActivity extends Activity implements View.OnClickListener {

    Context context;
    ImageView ivBack, ivFav, ivPostImage;
    TextView tvBusinessTitle, tvCategory, tvRating, tvAddress, tvEmail, tvContact, tvWebsite, tvYear, tvType,
            tvRate, tvEnquiry, tvTotalReviews, tvDescription;
    LinearLayout llProduct, llService, llReview, llmain;
    RatingBar ratingbar;
    private Dialog ratingDialog;
    private IResult resultCallback;
    VolleyService mVolleyService;
    private Gson gson = new Gson();
    ArrayList<ReviewData> reviewList = new ArrayList<>();
    ArrayList<ServiceData> productList = new ArrayList<>();
    ArrayList<ServiceData> serviceList = new ArrayList<>();
    /**
     * id holds the business ID from the intent and is sent with every request. name, email, phone
     * and message are filled only by the enquiry form. user_id comes from preferences, and an
     * empty string means no logged-in user.
     */
    String id = "", name = "", email = "", phone = "", message = "", user_id = "";
    private Dialog dialog;
    /**
     * rating and comment are set by the rating dialog and reset to "" after a successful review
     * post. wish holds "add" or "remove" and is sent as the favourite status. It stays "" until a
     * successful details response sets it.
     */
    String rating, comment, wish="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);
        context = this;
        // The stored user_id decides which controls are shown below. It is also sent with the
        // details, review and favourite requests.
        user_id= Preference.getInstance(context).getString("user_id");

        ivBack = findViewById(R.id.ivBack);
        ivPostImage = findViewById(R.id.ivPostImage);
        ivFav = findViewById(R.id.ivFav);
        ratingbar = findViewById(R.id.ratingbar);
        tvTotalReviews = findViewById(R.id.tvTotalReviews);
        tvBusinessTitle = findViewById(R.id.tvBusinessTitle);
        tvCategory = findViewById(R.id.tvCategory);
        tvRating = findViewById(R.id.tvRating);
        tvAddress = findViewById(R.id.tvAddress);
        tvEmail = findViewById(R.id.tvEmail);
        tvContact = findViewById(R.id.tvContact);
        tvWebsite = findViewById(R.id.tvWebsite);
        tvYear = findViewById(R.id.tvYear);
        tvType = findViewById(R.id.tvType);
        tvDescription = findViewById(R.id.tvDescription);
        tvRate = findViewById(R.id.tvRate);
        tvEnquiry = findViewById(R.id.tvEnquiry);
        llProduct = findViewById(R.id.llProduct);
        llService = findViewById(R.id.llService);
        llReview = findViewById(R.id.llReview);
        llmain = findViewById(R.id.llmain);

        // The main content stays hidden until a successful details response, so an error or failed
        // status leaves only what lies outside llmain on screen.
        llmain.setVisibility(View.GONE);

        ivFav.setOnClickListener(this);
        tvRate.setOnClickListener(this);
        tvEnquiry.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llProduct.setOnClickListener(this);
        llService.setOnClickListener(this);
        llReview.setOnClickListener(this);

        // Rating and favourites need a user, so their controls show only when a user_id is stored.
        // ivFav uses INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (!user_id.equals("")){
            tvRate.setVisibility(View.VISIBLE);
            ivFav.setVisibility(View.VISIBLE);
        }else {
            tvRate.setVisibility(View.GONE);
            ivFav.setVisibility(View.INVISIBLE);
        }

        Intent i = getIntent();
        // id must be set before getBusinessDetails(), because the request parameters read it.
        id = i.getStringExtra("ID");
        getBusinessDetails();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.tvEnquiry:
                sendEnquiry();
                break;

            case R.id.tvRate:
                openRating();
                break;

            case R.id.llProduct:
                // Each list is passed as the last details response filled it, and it is empty
                // before that response arrives. The "product" extra, "1" here and "0" for
                // services, tells the same ProductListActivity which kind of list it received.
                startActivity(new Intent(context, ProductListActivity.class).putExtra("data", productList).putExtra("product", "1"));
                break;

            case R.id.llService:
                startActivity(new Intent(context, ProductListActivity.class).putExtra("data", serviceList).putExtra("product", "0"));
                break;

            case R.id.llReview:
                startActivity(new Intent(context, ReviewActivity.class).putExtra("data", reviewList));
                break;

            case R.id.ivFav:
                addRemoveFavourite();
                break;
        }
    }

    /**
     * initCallbackBusinessDetails() has to run first. The VolleyService is constructed with
     * whatever resultCallback holds at that moment.
     */
    private void getBusinessDetails() {
        initCallbackBusinessDetails();
        mVolleyService = new VolleyService(resultCallback, context);
        // HomeActivity.TOKEN is read at the moment of the call and sent along with the parameter
        // map.
        mVolleyService.postStringRequest(context, "POST",
                URLS.BUSINESS_DETAILS,
                getParamsBusinessDetails(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsBusinessDetails() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("business_id", id);
        params.put("user_id", user_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackBusinessDetails() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // The response must carry response_status and response_msg, plus response_data
                    // on success. A missing key throws JSONException, which the catch below only
                    // logs.
                    JSONObject json = new JSONObject(response);
                    String response_status_code = json.getString("response_status");
                    String response_status_msg = json.getString("response_msg");
                    // The lists are cleared before the status check. A failed response therefore
                    // also empties them, and a repeated response does not duplicate entries.
                    productList.clear();
                    serviceList.clear();
                    reviewList.clear();

                    if (response_status_code.equalsIgnoreCase("success")) {
                        // llmain is made visible before any field is parsed. If a later key is
                        // missing, the exception leaves the views filled only up to that point.
                        llmain.setVisibility(View.VISIBLE);
                        JSONObject response_data_json = json.getJSONObject("response_data");
                        JSONArray products = response_data_json.getJSONArray("products_list");
                        JSONArray services = response_data_json.getJSONArray("services_list");
                        JSONArray reviews = response_data_json.getJSONArray("reviewslist");
                        JSONArray address = response_data_json.getJSONArray("more_address");
                        tvBusinessTitle.setText(response_data_json.getString("title"));
                        tvCategory.setText(response_data_json.getString("category_name"));
                        // The same rating string is used twice: formatted by Utils.forOneDecimal
                        // for the text, and parsed as a float for the bar. A non-numeric value
                        // makes Float.parseFloat throw NumberFormatException, which the
                        // JSONException catch does not handle.
                        tvRating.setText(Utils.forOneDecimal(response_data_json.getString("rating")));
                        ratingbar.setRating(Float.parseFloat(response_data_json.getString("rating")));
                        // For example, a reviewcount of "12" shows as "12 Ratings".
                        tvTotalReviews.setText(response_data_json.getString("reviewcount") + " Ratings");
                        tvEmail.setText(response_data_json.getString("email"));
                        tvContact.setText(response_data_json.getString("contact"));
                        tvWebsite.setText(response_data_json.getString("website"));
                        tvYear.setText(response_data_json.getString("established"));
                        tvType.setText(response_data_json.getString("business_type"));
                        tvDescription.setText(response_data_json.getString("description"));

                        // An empty image URL skips Picasso, so ivPostImage keeps its layout
                        // default. A URL that fails to load shows the nolisting drawable instead.
                        if (!response_data_json.getString("image").equals("")) {
                            Picasso.with(context).load(response_data_json.getString("image"))
                                    .error(R.drawable.nolisting).into(ivPostImage);
                        }

                        // Extra addresses are appended on numbered lines, with count always equal
                        // to k + 1. For example, "12 Main St" with two more_address entries A and
                        // B becomes "12 Main St\nOther Location 1: A\nOther Location 2: B".
                        String addy = response_data_json.getString("full_address");
                        if (address.length() > 0) {
                            int count=0;
                            for (int k = 0; k < address.length(); k++) {
                                LocationData locationData = gson.fromJson(address.getJSONObject(k).toString(),
                                        LocationData.class);
                                count=count + 1;

                                addy = addy + "\nOther Location "+count+": " + locationData.getAddress();
                            }
                        }
                        tvAddress.setText(addy);

                        // Each section is shown only when its list is non-empty. Nothing here
                        // hides a section again, so its initial visibility comes from the layout.
                        if (products.length() > 0) {
                            llProduct.setVisibility(View.VISIBLE);

                            for (int k = 0; k < products.length(); k++) {
                                ServiceData data = gson.fromJson(products.getJSONObject(k).toString(), ServiceData.class);
                                productList.add(data);
                            }
                        }

                        if (services.length() > 0) {
                            llService.setVisibility(View.VISIBLE);

                            for (int k = 0; k < services.length(); k++) {
                                ServiceData data = gson.fromJson(services.getJSONObject(k).toString(), ServiceData.class);
                                serviceList.add(data);
                            }
                        }

                        if (reviews.length() > 0) {
                            llReview.setVisibility(View.VISIBLE);

                            for (int k = 0; k < reviews.length(); k++) {
                                ReviewData data = gson.fromJson(reviews.getJSONObject(k).toString(), ReviewData.class);
                                reviewList.add(data);
                            }
                        }

                        // A favourite value of "1" means the business is already a favourite:
                        // ic_wish is shown and the next tap sends "remove". Any other value shows
                        // ic_fav and arms "add".
                        if (response_data_json.getString("favourite").equals("1")){
                            ivFav.setImageResource(R.drawable.ic_wish);
                            wish="remove";
                        } else {
                            ivFav.setImageResource(R.drawable.ic_fav);
                            wish="add";
                        }

                    } else {
                        // A non-success status leaves llmain hidden and shows the server's
                        // message.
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

    private void sendEnquiry() {
        // The dialog is kept in a field so that the enquiry success callback can dismiss it later.
        dialog = new Dialog(this);
        // The dialog cannot be cancelled, so only ivSkip or a successful post closes it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The display width is used after show() to stretch the dialog window to the full screen
        // width and the full height.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        dialog.setContentView(R.layout.dialog_enquiry);
        EditText etName = dialog.findViewById(R.id.etName);
        EditText etEmail = dialog.findViewById(R.id.etEmail);
        EditText etPhone = dialog.findViewById(R.id.etPhone);
        EditText etMessage = dialog.findViewById(R.id.etMessage);
        TextView tvPost = dialog.findViewById(R.id.tvPost);

        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etName.getText().toString();
                email = etEmail.getText().toString();
                phone = etPhone.getText().toString();
                message = etMessage.getText().toString();

                // Checks run in this order and stop at the first failure. The form fields are
                // copied into the activity fields that getParamsEnquiry() reads.
                if (name.equals("")) {
                    Utils.showDialog(context, "Please enter your name");
                } else if (email.equals("") || !Utils.isValidEmail(email)) {
                    Utils.showDialog(context, "Please enter valid email address");
                } else if (phone.equals("")) {
                    Utils.showDialog(context, "Please enter contact number");
                } else if (message.equals("")) {
                    Utils.showDialog(context, "Please enter your message");
                } else {
                    // The dialog stays open while the request is in flight, so the user can fix
                    // input if the server rejects it.
                    postEnquiry();
                }
            }
        });

        ImageView ivSkip = dialog.findViewById(R.id.ivSkip);
        ivSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void postEnquiry() {
        initCallbackEnquiry();
        // Calling initCallbackEnquiry first replaces resultCallback, so this VolleyService reports
        // to the enquiry handler rather than the details handler.
        mVolleyService = new VolleyService(resultCallback, this);
        mVolleyService.postStringRequest(this, "POST",
                URLS.SEND_ENQUIRY, getParamsEnquiry(),
                HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsEnquiry() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("business_id", id);
        params.put("name", name);
        params.put("email", email);
        params.put("contact", phone);
        params.put("message", message);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackEnquiry() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String response_status_code = json.getString("response_status");
                    String response_status_msg = json.getString("response_msg");

                    if (response_status_code.equalsIgnoreCase("success")) {
                        // The dialog is dismissed only on success. On failure it stays open with
                        // the user's input still in place.
                        dialog.dismiss();
                        Utils.showDialog(context, response_status_msg);
                    } else {
                        Utils.showDialog(context, response_status_msg);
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

    private void openRating() {
        ratingDialog = new Dialog(this);
        ratingDialog.setCancelable(false);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        ratingDialog.setContentView(R.layout.dialog_rating);
        final RatingBar rbRating = ratingDialog.findViewById(R.id.rbRating);
        // Returning false leaves the touch event unconsumed, so the RatingBar still handles it and
        // the user can set stars.
        rbRating.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        final EditText etPostComment = ratingDialog.findViewById(R.id.etPostComment);
        TextView tvPost = ratingDialog.findViewById(R.id.tvPost);
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment = etPostComment.getText().toString();
                // getRating() returns a float, so for example 3.5 stars is sent as "3.5". Only the
                // comment is checked, so an untouched bar is posted with its current value.
                rating = String.valueOf(rbRating.getRating());
                if (comment.equals("")) {
                    Utils.showDialog(context, "Comment can't be blank");
                } else {
                    postReview();
                }
            }
        });

        ImageView ivSkip = ratingDialog.findViewById(R.id.ivSkip);
        ivSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });
        ratingDialog.show();
        ratingDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void postReview() {
        initCallbackReview();
        mVolleyService = new VolleyService(resultCallback, this);
        mVolleyService.postStringRequest(this, "POST",
                URLS.SAVE_REVIEW, getParamsReview(),
                HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsReview() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("business_id", id);
        params.put("user_id", user_id);
        params.put("rating", rating);
        params.put("comments", comment);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackReview() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String response_status_code = json.getString("response_status");
                    String response_status_msg = json.getString("response_msg");

                    if (response_status_code.equalsIgnoreCase("success")) {
                        // On success the dialog closes and the rating and comment fields are
                        // reset. The review list on this screen keeps the contents of the last
                        // details response.
                        ratingDialog.dismiss();
                        Utils.showDialog(context, response_status_msg);
                        rating = "";
                        comment = "";
                    } else {
                        Utils.showDialog(context, response_status_msg);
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

    private void addRemoveFavourite() {
        initCallbackFavourite();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.FAVORITE,
                getParamsFavourite(), "");
    }

    private Map<String, String> getParamsFavourite() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        // The favourite endpoint takes the business ID under "id", with type "business", and
        // status takes wish ("add" or "remove").
        params.put("id", id);
        params.put("type", "business");
        params.put("status", wish);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackFavourite() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String response_status_code = json.getString("response_status");
                    String response_status_msg = json.getString("response_msg");

                    if (response_status_code.equalsIgnoreCase("success")) {
                        // The icon and wish flip according to what was just sent. Success after
                        // "add" shows ic_wish and arms "remove". Success after "remove", or after
                        // an empty wish, shows ic_fav and arms "add".
                        if (wish.equals("add")){
                            ivFav.setImageResource(R.drawable.ic_wish);
                            wish="remove";
                        } else {
                            ivFav.setImageResource(R.drawable.ic_fav);
                            wish="add";
                        }
                    } else {
                        // On failure wish and the icon are unchanged, so the next tap repeats the
                        // same request.
                        Utils.showDialog(context, response_status_msg);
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
