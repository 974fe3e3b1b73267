/*
 * Shows one product or service listing fetched from the server, with a horizontal strip of related
 * listings, and lets the user send an enquiry or toggle the listing as a favourite. onCreate reads
 * the listing id and a "product" flag from the intent, and that flag decides the screen titles and
 * whether each request carries product or service keys. Every server call follows the same order:
 * an initCallback method replaces the shared resultCallback field, a new VolleyService is built
 * with it, and a params builder reads the activity's fields to form the POST body. The details
 * response fills the views, the related list and the wish state that the favourite toggle later
 * sends and flips.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.oblatix.model.ListingData;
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

public class ProductServiceDetailActivity extends Activity implements View.OnClickListener {


    /**
     * Parses each element of relevant_listings into a ListingData for the adapter.
     */
    private Gson gson = new Gson();
    ImageView ivBusiness, ivFav, ivOpen, ivBack, ivPostImage;
    TextView tvTitle, tvTitleProSer, tvCategory, tvEnquiry, tvDescription, tvPrice, tvBusinessName
            , tvRating, tvTotalReviews, tvRVtitle;
    RecyclerView rvRelevant;
    /**
     * Backs PopAdapter, which reads it by position, so every change to it is followed by
     * notifyDataSetChanged.
     */
    ArrayList<ListingData> relevantList = new ArrayList<>();
    PopAdapter popAdapter = new PopAdapter();
    RatingBar ratingbar;
    Context context;
    /**
     * id is the listing currently shown and changes when a related listing is tapped, so later
     * enquiries and favourite calls target that listing; product "1" means product and any other
     * value means service; the last four hold the enquiry form inputs.
     */
    String id = "", product = "", name = "", email = "", phone = "", message = "";
    LinearLayout llMain;
    VolleyService mVolleyService;
    /**
     * Shared by all three requests: each init method overwrites it just before its VolleyService
     * is built, so each service holds the handler for the request it sends.
     */
    private IResult resultCallback;
    /**
     * wish is the status sent by the next favourite call, "add" when not a favourite and "remove"
     * when it is; it and business_id stay empty until the first successful details response.
     */
    String user_id = "", business_id = "", wish = "";
    /**
     * Kept as a field so the enquiry success handler can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_service_product);
        context = ProductServiceDetailActivity.this;
        // An empty user_id hides the favourite icon below; the same value is sent with the details
        // and favourite requests.
        user_id = Preference.getInstance(context).getString("user_id");

        ivPostImage = findViewById(R.id.ivPostImage);
        ivBusiness = findViewById(R.id.ivBusiness);
        ivBack = findViewById(R.id.ivBack);
        ivOpen = findViewById(R.id.ivOpen);
        ivFav = findViewById(R.id.ivFav);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitleProSer = findViewById(R.id.tvTitleProSer);
        tvCategory = findViewById(R.id.tvCategory);
        tvEnquiry = findViewById(R.id.tvEnquiry);
        tvDescription = findViewById(R.id.tvDescription);
        tvPrice = findViewById(R.id.tvPrice);
        tvBusinessName = findViewById(R.id.tvBusinessName);
        tvRating = findViewById(R.id.tvRating);
        tvTotalReviews = findViewById(R.id.tvTotalReviews);
        tvRVtitle = findViewById(R.id.tvRVtitle);

        ratingbar = findViewById(R.id.ratingbar);

        rvRelevant = findViewById(R.id.rvRelevant);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvRelevant.setLayoutManager(linearLayoutManager);
        rvRelevant.setAdapter(popAdapter);

        llMain = findViewById(R.id.llMain);
        // Hidden until a successful details response, so the empty layout is never shown.
        llMain.setVisibility(View.GONE);

        if (!user_id.equals("")) {
            ivFav.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            ivFav.setVisibility(View.INVISIBLE);
        }
        Intent i = getIntent();
        // The "data" extra carries the listing id.
        id = i.getStringExtra("data");
        product = i.getStringExtra("product");

        // Only the exact string "1" selects product wording; "0" or "2", for example, both give
        // service wording.
        if (product.equals("1")) {
            tvTitle.setText("Product Detail");
            tvRVtitle.setText("Relevant Products");
        } else {
            tvTitle.setText("Service Detail");
            tvRVtitle.setText("Relevant Services");
        }
        // Until this response arrives, business_id and wish are still empty strings.
        getProductServiceDetails();

        ivFav.setOnClickListener(this);
        ivOpen.setOnClickListener(this);
        tvEnquiry.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEnquiry:
                sendEnquiry();
                break;
            case R.id.ivFav:
                addRemoveFavourite();
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivOpen:
                // business_id is set by the details response.
                Intent i = new Intent(context, BusinessDetailActivity.class);
                i.putExtra("ID", business_id);
                startActivity(i);
                break;
        }
    }

    /**
     * Called from onCreate and again when a related listing is tapped; the callback must be
     * installed before the VolleyService is built with it.
     */
    private void getProductServiceDetails() {

        initCallbackProductServiceDetails();
        mVolleyService = new VolleyService(resultCallback, context);
        // Sends HomeActivity.TOKEN as the last argument, while the favourite request passes an
        // empty string there.
        mVolleyService.postStringRequest(context, "POST", URLS.SERVICE_PRODUCT_DETAILS, getParamsProductServiceDetails(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsProductServiceDetails() {

        Map<String, String> params = new HashMap<>();

        // The id key name follows the product flag, the same way the enquiry request does.
        if (product.equals("1")) {
            params.put("product_id", id);
        } else {
            params.put("service_id", id);
        }
        // Lets the server report the favourite field for this user.
        params.put("user_id", user_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackProductServiceDetails() {

        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String response) {

                try {
                    JSONObject j = new JSONObject(response);
                    String response_status = j.getString("response_status");
                    String response_msg = j.getString("response_msg");

                    // The status is compared ignoring case, so "SUCCESS" also counts.
                    if (response_status.equalsIgnoreCase("success")) {
                        llMain.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = j.getJSONObject("response_data");
                        // A missing key here or below throws JSONException, caught at the end, so
                        // views filled before that point stay set and the rest are left as they
                        // were.
                        JSONObject listing = jsonObject.getJSONObject("listings");
                        JSONArray jsonArray = jsonObject.getJSONArray("relevant_listings");
                        // The list is cleared on every successful response, so results from an
                        // earlier listing are never kept; a refusal keeps the listing shown.
                        relevantList.clear();

                        tvTitleProSer.setText(listing.getString("name"));
                        tvCategory.setText(listing.getString("category_name"));
                        business_id = listing.getString("business_id");
                        tvPrice.setText(listing.getString("currency_name") + " " + listing.getString("price"));

                        // The same rating string feeds the text, through Utils.forOneDecimal, and
                        // the star bar as a parsed float.
                        tvRating.setText(Utils.forOneDecimal(listing.getString("business_rating")));
                        ratingbar.setRating(Float.parseFloat(listing.getString("business_rating")));
                        tvTotalReviews.setText(listing.getString("business_rating_count") + " Ratings");

                        tvBusinessName.setText(listing.getString("business_name"));
                        tvDescription.setText(listing.getString("description"));

                        // An empty image skips the load, so the ImageView keeps whatever it showed
                        // before, such as the previous listing's image after a related item is
                        // tapped.
                        if (!listing.getString("image").equals("")) {
                            Picasso.with(context)
                                    .load(listing.getString("image"))
                                    .error(R.drawable.nolisting)
                                    .into(ivPostImage);
                        }
                        if (!listing.getString("business_image").equals("")) {
                            Picasso.with(context)
                                    .load(listing.getString("business_image"))
                                    .error(R.drawable.nolisting)
                                    .into(ivBusiness);
                        }

                        // Each element is turned back into a string and parsed by Gson into
                        // ListingData.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ListingData listingData = gson.fromJson(jsonArray.getJSONObject(i).toString(), ListingData.class);
                            relevantList.add(listingData);
                        }
                        popAdapter.notifyDataSetChanged();

                        // "1" marks the listing as already a favourite, so the next toggle sends
                        // "remove".
                        if (listing.getString("favourite").equals("1")) {
                            ivFav.setImageResource(R.drawable.ic_wish);
                            wish = "remove";
                        } else {
                            ivFav.setImageResource(R.drawable.ic_fav);
                            wish = "add";
                        }

                    } else {
                        // A refusal shows the server message through Utils.dialog.
                        Utils.dialog(context, response_msg);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; no message reaches the user.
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
        // A new dialog is built on each tap and replaces the field, which the enquiry callback
        // later dismisses.
        dialog = new Dialog(this);
        // Not cancelable, so only ivSkip or a successful enquiry closes it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is read before showing but applied after show(), where setLayout takes effect on
        // the displayed window.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        dialog.setContentView(R.layout.dialog_enquiry);
        final EditText etName = dialog.findViewById(R.id.etName);
        final EditText etEmail = dialog.findViewById(R.id.etEmail);
        final EditText etPhone = dialog.findViewById(R.id.etPhone);
        final EditText etMessage = dialog.findViewById(R.id.etMessage);

        TextView tvPost = dialog.findViewById(R.id.tvPost);
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These are copied into fields because getParamsEnquiry reads them there, not from
                // the dialog.
                name = etName.getText().toString();
                email = etEmail.getText().toString();
                phone = etPhone.getText().toString();
                message = etMessage.getText().toString();

                // Checks run in order and only the first failure is reported; for example an empty
                // name with a bad email shows only the name message.
                if (name.equals("")) {
                    Utils.showDialog(context, "Please enter your name");
                } else if (email.equals("") || !Utils.isValidEmail(email)) {
                    Utils.showDialog(context, "Please enter valid email address");
                } else if (phone.equals("")) {
                    Utils.showDialog(context, "Please enter contact number");
                } else if (message.equals("")) {
                    Utils.showDialog(context, "Please enter your message");
                } else {
                    // The dialog stays open while the request runs.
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
        // Replaces the earlier VolleyService with one holding the enquiry callback.
        mVolleyService = new VolleyService(resultCallback, ProductServiceDetailActivity.this);
        mVolleyService.postStringRequest(ProductServiceDetailActivity.this, "POST", URLS.SEND_ENQUIRY, getParamsEnquiry(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsEnquiry() {


        Map<String, String> params = new HashMap<>();

        if (product.equals("1")) {
            params.put("product_id", id);
        } else {
            params.put("service_id", id);
        }

        // The phone number goes under the "contact" key; no user_id is sent with an enquiry.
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
            public void notifySuccess(String tag, String response) {

                try {
                    JSONObject j = new JSONObject(response);
                    String response_status = j.getString("response_status");
                    String response_msg = j.getString("response_msg");

                    if (response_status.equalsIgnoreCase("success")) {
                        // Only success closes the dialog; a refusal leaves it open with the typed
                        // input.
                        dialog.dismiss();
                        Utils.showDialog(context, response_msg);

                    } else {
                        Utils.showDialog(context, response_msg);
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
     * Toggles the favourite state: it adds or removes, depending on wish.
     */
    private void addRemoveFavourite() {

        initCallbackFavourite();
        mVolleyService = new VolleyService(resultCallback, context);
        // Passes an empty string as the last argument, unlike the details and enquiry requests.
        mVolleyService.postStringRequest(context, "POST", URLS.FAVORITE, getParamsFavourite(), "");
    }

    private Map<String, String> getParamsFavourite() {

        Map<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("id", id);
        if (product.equals("1")) {
            params.put("type", "product");
        } else {
            params.put("type", "service");
        }
        // Sends whatever wish holds, which is empty if tapped before the details response.
        params.put("status", wish);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackFavourite() {

        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String response) {

                try {
                    JSONObject j = new JSONObject(response);
                    String response_status = j.getString("response_status");
                    String response_msg = j.getString("response_msg");

                    if (response_status.equalsIgnoreCase("success")) {
                        // On success the icon and wish flip together; for example wish "add"
                        // becomes icon ic_wish and wish "remove", so the next tap removes. A
                        // refusal leaves both unchanged.
                        if (wish.equals("add")) {
                            ivFav.setImageResource(R.drawable.ic_wish);
                            wish = "remove";
                        } else {
                            ivFav.setImageResource(R.drawable.ic_fav);
                            wish = "add";
                        }
                    } else {
                        Utils.showDialog(context, response_msg);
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
     * Inner class reading the activity's relevantList and context directly.
     */
    private class PopAdapter extends RecyclerView.Adapter<PopAdapter.ViewHolder> {

        @Override
        public PopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_product, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PopAdapter.ViewHolder holder, int position) {

            final ListingData listingData = relevantList.get(position);

            // A listing with an empty image loads the placeholder drawable resized with fit; a
            // failed URL load falls back to the same drawable.
            if (!listingData.getImage().equals("")) {
                Picasso.with(context)
                        .load(listingData.getImage())
                        .error(R.drawable.nolisting)
                        .into(holder.ivPostImage);

            } else {
                Picasso.with(context)
                        .load(R.drawable.nolisting)
                        .error(R.drawable.nolisting)
                        .fit()
                        .into(holder.ivPostImage);
            }

            holder.tvName.setText(listingData.getName());

            // Tapping reloads this same screen instead of starting a new activity, so ivBack then
            // closes the screen rather than returning to the previous listing.
            holder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only id changes; the product flag is kept, so the related listing is
                    // requested as the same kind.
                    id = listingData.getId();
                    getProductServiceDetails();
                }
            });
        }

        @Override
        public int getItemCount() {
            return relevantList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPostImage;
            TextView tvName, tvPrice, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View view) {
                super(view);
                ivPostImage = view.findViewById(R.id.ivPostImage);
                tvName = view.findViewById(R.id.tvName);
                tvPrice = view.findViewById(R.id.tvPrice);
                tvDiscountPrice = view.findViewById(R.id.tvDiscountPrice);
                cvProduct = view.findViewById(R.id.cvProduct);
            }
        }
    }
}
