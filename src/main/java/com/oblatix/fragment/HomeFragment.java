/*
 * Builds the home screen: when the view is created it wires seven horizontal lists and posts one
 * request for the home listings. On success it refills seven lists of ListingData, and each list
 * backs one adapter. The network callback is created before the VolleyService so the service
 * receives it. Its success path parses response_data, replaces every list's rows and then notifies
 * each adapter. On each resume the fragment shows the stored user's name or Guest and recolors the
 * tab bar views, which it finds in the host activity rather than in its own layout. Tapping a row
 * opens a detail screen with that row's id, and tapping the user area opens the profile only when
 * a user id is stored.
 */
package com.oblatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.activity.BusinessDetailActivity;
import com.oblatix.activity.FilterActivity;
import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.ProductServiceDetailActivity;
import com.oblatix.activity.ProfileActivity;
import com.oblatix.model.ListingData;
import com.oblatix.model.UserData;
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

/**
 * The fragment itself is the click listener only for the user area; the search field and each row
 * card get their own anonymous listeners.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * These tab bar icons and labels (all but ivUser) are looked up in the host activity's view
     * tree, so that activity's layout must already hold these ids when onCreateView runs, or the
     * calls in onResume reach null views.
     */
    ImageView ivHome,ivSearch,ivEnquiry,ivFavorite,ivAccount,ivUser;
    TextView tvHome,tvSearch,tvEnquiry,tvFavorite,tvAccount,tvName;
    /**
     * Seven horizontal lists, each paired one to one with an adapter below and with one list field
     * of rows.
     */
    RecyclerView rvPopular,rvFeature,rvLatest,rvServicePopular,rvServiceFeature,rvServiceLatest,rvLatestBusiness;
    Context context;
    VolleyService mVolleyService;
    /**
     * Set by initCallbackHomeList and handed to VolleyService when that is built; it stays null
     * until getHomeList runs.
     */
    private IResult resultCallback = null;
    /**
     * One Gson instance maps both the stored user detail and every listing row.
     */
    private Gson gson = new Gson();
    LinearLayout llUser,llSearch;
    EditText etSearch;

    /**
     * Row stores filled from the response_data arrays of the same names. Each adapter reads one of
     * them directly by position, so any change in size must be followed by notifyDataSetChanged
     * before the next layout pass, as the success callback does.
     */
    ArrayList<ListingData> pop_service = new ArrayList<>();
    ArrayList<ListingData> pop_product = new ArrayList<>();
    ArrayList<ListingData> feat_product = new ArrayList<>();
    ArrayList<ListingData> feat_service = new ArrayList<>();
    ArrayList<ListingData> latest_product = new ArrayList<>();
    ArrayList<ListingData> latest_service = new ArrayList<>();
    ArrayList<ListingData> latest_business = new ArrayList<>();

    /**
     * Adapters belong to the fragment, not to the view, so they and their lists survive a
     * recreated view and are attached again as they are.
     */
    PopAdapter popAdapter = new PopAdapter();
    FeatureAdapter featureAdapter = new FeatureAdapter();
    LatestAdapter latestAdapter = new LatestAdapter();
    PopServiceAdapter popServiceAdapter = new PopServiceAdapter();
    FeatureServiceAdapter featureServiceAdapter = new FeatureServiceAdapter();
    LatestServiceAdapter latestServiceAdapter = new LatestServiceAdapter();
    BusinessAdapter businessAdapter = new BusinessAdapter();

    /**
     * Empty means no logged-in user. It is read only in onCreateView, so onResume and onClick use
     * the value from when the view was last created.
     */
    String user_id = "";

    /**
     * Factory that attaches an empty argument Bundle; nothing in this fragment reads arguments.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the framework adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // context is the host activity, and every later callback, adapter bind and click uses it.
        context = getActivity();
        user_id = Preference.getInstance(context).getString("user_id");

        ivHome = getActivity().findViewById(R.id.ivHome);
        ivSearch = getActivity().findViewById(R.id.ivSearch);
        ivEnquiry = getActivity().findViewById(R.id.ivEnquiry);
        ivFavorite = getActivity().findViewById(R.id.ivFavorite);
        ivAccount = getActivity().findViewById(R.id.ivAccount);

        tvHome = getActivity().findViewById(R.id.tvHome);
        tvSearch = getActivity().findViewById(R.id.tvSearch);
        tvEnquiry = getActivity().findViewById(R.id.tvEnquiry);
        tvFavorite = getActivity().findViewById(R.id.tvFavorite);
        tvAccount = getActivity().findViewById(R.id.tvAccount);

        rvPopular = view.findViewById(R.id.rvPopular);
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time; all seven scroll sideways.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvPopular.setLayoutManager(layoutManager);
        rvPopular.setAdapter(popAdapter);

        rvFeature = view.findViewById(R.id.rvFeature);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvFeature.setLayoutManager(layoutManager1);
        rvFeature.setAdapter(featureAdapter);

        rvLatest = view.findViewById(R.id.rvLatest);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvLatest.setLayoutManager(layoutManager2);
        rvLatest.setAdapter(latestAdapter);

        rvServicePopular = view.findViewById(R.id.rvServicePopular);
        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvServicePopular.setLayoutManager(layoutManager3);
        rvServicePopular.setAdapter(popServiceAdapter);

        rvServiceFeature = view.findViewById(R.id.rvServiceFeature);
        RecyclerView.LayoutManager layoutManager4 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvServiceFeature.setLayoutManager(layoutManager4);
        rvServiceFeature.setAdapter(featureServiceAdapter);

        rvServiceLatest = view.findViewById(R.id.rvServiceLatest);
        RecyclerView.LayoutManager layoutManager5 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvServiceLatest.setLayoutManager(layoutManager5);
        rvServiceLatest.setAdapter(latestServiceAdapter);

        rvLatestBusiness = view.findViewById(R.id.rvLatestBusiness);
        RecyclerView.LayoutManager layoutManager6 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvLatestBusiness.setLayoutManager(layoutManager6);
        rvLatestBusiness.setAdapter(businessAdapter);

        ivUser = view.findViewById(R.id.ivUser);
        tvName = view.findViewById(R.id.tvName);
        llUser = view.findViewById(R.id.llUser);
        // Only llUser routes to the fragment's onClick, which checks for this id.
        llUser.setOnClickListener(this);
        llSearch= view.findViewById(R.id.llSearch);
        etSearch= view.findViewById(R.id.etSearch);

        // The search field acts as a button: a tap opens FilterActivity, and this code never reads
        // the field's text.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,FilterActivity.class));
            }
        });

        // The request is sent each time the view is created. The lists fill later, when the
        // callback runs, so they start empty, or still hold the previous rows if the view was
        // recreated.
        getHomeList();
        return view;
    }

    /**
     * Parses the stored user_detail JSON into UserData to show the first name and photo. Any
     * failure, such as missing or malformed stored text, is caught and printed and leaves the name
     * and image as they were.
     */
    private void setUserName() {
        try {
            String user_detail = Preference.getInstance(context).getString("user_detail");
            // Parsing into a JSONObject first throws on text that is not a JSON object; the object
            // is then turned back into a string for Gson to map.
            JSONObject object = new JSONObject(user_detail);
            UserData userData = gson.fromJson(object.toString(), UserData.class);
            tvName.setText(userData.getFirst_name());
            // If the photo fails to load, the no_image drawable is shown instead.
            Picasso.with(context).load(userData.getUserImage()).error(R.drawable.no_image).into(ivUser);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Fragment requires super.onResume to be called, or the framework throws.
        super.onResume();

        // An empty user_id shows Guest; any other value shows the stored profile through
        // setUserName.
        if (user_id.equals("")) {
            tvName.setText("Guest");
        }else {
            setUserName();
        }

        // Marks Home as the selected tab with colorPrimaryDark and resets the other four tabs to
        // tabColor. This runs on every resume, so the highlight is set again whenever this
        // fragment returns to the front.
        tvHome.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        ivHome.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

        tvAccount.setTextColor(getResources().getColor(R.color.tabColor));
        ivAccount.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);

        tvFavorite.setTextColor(getResources().getColor(R.color.tabColor));
        ivFavorite.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);

        tvSearch.setTextColor(getResources().getColor(R.color.tabColor));
        ivSearch.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);

        tvEnquiry.setTextColor(getResources().getColor(R.color.tabColor));
        ivEnquiry.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);
    }

    private void getHomeList() {

        // The callback must be built first: VolleyService receives resultCallback in its
        // constructor, so building the service first would hand it null or an earlier callback.
        initCallbackHomeList();
        mVolleyService = new VolleyService(resultCallback, context);
        // POSTs the params to the home list endpoint with HomeActivity's token. The reply arrives
        // later through notifySuccess or notifyError.
        mVolleyService.postStringRequest(context, "POST", URLS.HOME_LIST, getParamsHomeList(), HomeActivity.TOKEN);
    }

    /**
     * The request form carries a single field, api_key.
     */
    private Map<String, String> getParamsHomeList() {

        Map<String, String> params = new HashMap<>();
        params.put("api_key","YOUR_API_KEY");
        return params;
    }

    private void initCallbackHomeList() {

        // Anonymous IResult; both methods reach the fragment's context, lists and adapters.
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String response) {
                try {
                    // response_status and response_msg are both required. A missing key throws
                    // JSONException before the status check, so even a success reply without
                    // response_msg is dropped with only a printed trace.
                    JSONObject object = new JSONObject(response);
                    String response_status = object.getString("response_status");
                    String response_msg = object.getString("response_msg");

                    // The status match ignores case, so "SUCCESS" and "Success" both count. Any
                    // other value shows response_msg in a dialog and leaves the lists untouched.
                    if (response_status.equalsIgnoreCase("success")) {

                        // All seven arrays are required. If any key is missing, getJSONArray
                        // throws JSONException, every list keeps its rows, and the exception is
                        // only printed.
                        JSONObject data = object.getJSONObject("response_data");

                        JSONArray jsonArray = data.getJSONArray("pop_service");
                        JSONArray jsonArray1 = data.getJSONArray("pop_product");

                        JSONArray jsonArray2 = data.getJSONArray("feat_product");
                        JSONArray jsonArray3 = data.getJSONArray("feat_service");

                        JSONArray jsonArray4 = data.getJSONArray("latest_product");
                        JSONArray jsonArray5 = data.getJSONArray("latest_service");
                        JSONArray jsonArray6 = data.getJSONArray("latest_business");

                        // Every list is emptied before any is refilled. Example: a reply whose
                        // pop_product array holds 3 objects and whose other six arrays are empty
                        // leaves pop_product with 3 rows and the other six lists empty.
                        pop_service.clear();
                        pop_product.clear();

                        feat_service.clear();
                        feat_product.clear();

                        latest_business.clear();
                        latest_service.clear();
                        latest_product.clear();

                        // Each element is turned back into text for Gson and mapped to one
                        // ListingData, keeping the server's order. If an element is not an object,
                        // getJSONObject throws partway through: lists already handled stay
                        // refilled, later ones stay empty, and no adapter is notified.
                        for (int i = 0; i < jsonArray.length() ; i++) {

                            ListingData listingData = gson.fromJson(jsonArray.getJSONObject(i).toString(),  ListingData.class);
                            pop_service.add(listingData);
                        }
                        for (int i = 0; i < jsonArray1.length() ; i++) {

                            ListingData listingData = gson.fromJson(jsonArray1.getJSONObject(i).toString(),  ListingData.class);
                            pop_product.add(listingData);
                        }
                        for (int i = 0; i < jsonArray2.length() ; i++) {

                            ListingData listingData = gson.fromJson(jsonArray2.getJSONObject(i).toString(),  ListingData.class);
                            feat_product.add(listingData);
                        }
                        for (int i = 0; i < jsonArray3.length() ; i++) {

                            ListingData listingData = gson.fromJson(jsonArray3.getJSONObject(i).toString(),  ListingData.class);
                            feat_service.add(listingData);
                        }
                        for (int i = 0; i < jsonArray4.length() ; i++) {

                            ListingData listingData = gson.fromJson(jsonArray4.getJSONObject(i).toString(),  ListingData.class);
                            latest_product.add(listingData);
                        }
                        for (int i = 0; i < jsonArray5.length() ; i++) {

                            ListingData listingData = gson.fromJson(jsonArray5.getJSONObject(i).toString(),  ListingData.class);
                            latest_service.add(listingData);
                        }
                        for (int i = 0; i < jsonArray6.length() ; i++) {

                            ListingData listingData = gson.fromJson(jsonArray6.getJSONObject(i).toString(),  ListingData.class);
                            latest_business.add(listingData);
                        }
                        // Adapters are notified only after all seven lists are rebuilt.
                        // notifyDataSetChanged rebinds every row because each list was replaced as
                        // a whole.
                        popAdapter.notifyDataSetChanged();
                        latestAdapter.notifyDataSetChanged();
                        featureAdapter.notifyDataSetChanged();

                        popServiceAdapter.notifyDataSetChanged();
                        latestServiceAdapter.notifyDataSetChanged();
                        featureServiceAdapter.notifyDataSetChanged();

                        businessAdapter.notifyDataSetChanged();
                    } else {
                        // For a status other than success, the server's message is shown through
                        // Utils.dialog.
                        Utils.dialog(context, response_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                // Network or server errors are passed to Utils.getErrors as the error's text; the
                // lists keep their previous rows.
                Utils.getErrors(context, error.toString());
            }
        };
    }

    /**
     * Handles only llUser. A guest tap (empty user_id) does nothing, and a tap by a stored user
     * opens ProfileActivity.
     */
    @Override
    public void onClick(View view) {

        if (view.getId()==R.id.llUser){
            if (!user_id.equals("")) {
                startActivity(new Intent(context,ProfileActivity.class));
            }
        }
    }

    /**
     * Shows latest_business. Unlike the other six adapters, it labels rows with getTitle and opens
     * BusinessDetailActivity with the id under the extra "ID".
     */
    private class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every adapter here inflates the same row_product layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // position comes from RecyclerView and stays below getItemCount, which reads this same
            // list. The lookup stays in range as long as the list changes only right before a
            // notify.
            final ListingData data = latest_business.get(position);

            // getImage must not return null, because equals is called on it. An empty string
            // selects the nolisting drawable, and a URL that fails to load also falls back to
            // nolisting.
            if (!data.getImage().equals("")) {
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(holder.ivPostImage);
            }else {
                // fit() scales the placeholder to the image view's measured size.
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(holder.ivPostImage);
            }

            holder.tvName.setText(data.getTitle());
            // The listener is set again on every bind, replacing the one from the holder's
            // previous row, so a recycled card opens the row it now shows. data is captured as
            // final for this purpose.
            holder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, BusinessDetailActivity.class).putExtra("ID",data.getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list, so it matches whatever the last notify
            // reported.
            return latest_business.size();
        }

        /**
         * Caches the row's views so findViewById runs once per created holder, not once per bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPostImage;
            TextView tvName, tvPrice, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View itemView) {
                super(itemView);

                ivPostImage = itemView.findViewById(R.id.ivPostImage);
                tvName = itemView.findViewById(R.id.tvName);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice);
                cvProduct = itemView.findViewById(R.id.cvProduct);

            }
        }
    }

    /**
     * Shows latest_service. Rows open ProductServiceDetailActivity with the id under "data" and
     * "product" set to "0", the value sent by all three service adapters.
     */
    private class LatestServiceAdapter extends RecyclerView.Adapter<LatestServiceAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final ListingData data = latest_service.get(position);

            if (!data.getImage().equals("")) {
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(holder.ivPostImage);
            }else {
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(holder.ivPostImage);
            }

            // Service and product rows are labelled with getName, unlike business rows.
            holder.tvName.setText(data.getName());
            holder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both extras are strings, so the receiving screen must read "product" as the
                    // string "0", not as a number or boolean.
                    startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data",data.getId()).putExtra("product","0"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return latest_service.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPostImage;
            TextView tvName, tvPrice, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View itemView) {
                super(itemView);

                ivPostImage = itemView.findViewById(R.id.ivPostImage);
                tvName = itemView.findViewById(R.id.tvName);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice);
                cvProduct = itemView.findViewById(R.id.cvProduct);

            }
        }
    }
    /**
     * Shows feat_service; binding and click match LatestServiceAdapter, with "product" set to "0".
     */
    private class FeatureServiceAdapter extends RecyclerView.Adapter<FeatureServiceAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final ListingData data = feat_service.get(position);

            if (!data.getImage().equals("")) {
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(holder.ivPostImage);
            }else {
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(holder.ivPostImage);
            }

            holder.tvName.setText(data.getName());
            holder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data",data.getId()).putExtra("product","0"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return feat_service.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPostImage;
            TextView tvName, tvPrice, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View itemView) {
                super(itemView);

                ivPostImage = itemView.findViewById(R.id.ivPostImage);
                tvName = itemView.findViewById(R.id.tvName);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice);
                cvProduct = itemView.findViewById(R.id.cvProduct);

            }
        }
    }
    /**
     * Shows pop_service, with the same binding as the other service adapters and "product" set to
     * "0".
     */
    private class PopServiceAdapter extends RecyclerView.Adapter<PopServiceAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final ListingData data = pop_service.get(position);

            if (!data.getImage().equals("")) {
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(holder.ivPostImage);
            }else {
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(holder.ivPostImage);
            }

            holder.tvName.setText(data.getName());
            holder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data",data.getId()).putExtra("product","0"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return pop_service.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPostImage;
            TextView tvName, tvPrice, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View itemView) {
                super(itemView);

                ivPostImage = itemView.findViewById(R.id.ivPostImage);
                tvName = itemView.findViewById(R.id.tvName);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice);
                cvProduct = itemView.findViewById(R.id.cvProduct);

            }
        }
    }

    /**
     * Shows latest_product. Rows open ProductServiceDetailActivity with "product" set to "1",
     * which the three product adapters send and the three service adapters do not.
     */
    private class LatestAdapter extends RecyclerView.Adapter<LatestAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final ListingData data = latest_product.get(position);

            if (!data.getImage().equals("")) {
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(holder.ivPostImage);
            }else {
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(holder.ivPostImage);
            }

            holder.tvName.setText(data.getName());
            holder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "1" marks a product row; the id still travels under "data", as it does for
                    // services.
                    startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data",data.getId()).putExtra("product","1"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return latest_product.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPostImage;
            TextView tvName, tvPrice, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View itemView) {
                super(itemView);

                ivPostImage = itemView.findViewById(R.id.ivPostImage);
                tvName = itemView.findViewById(R.id.tvName);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice);
                cvProduct = itemView.findViewById(R.id.cvProduct);

            }
        }
    }

    /**
     * Shows feat_product, filled from the feat_product array; rows send "product" as "1".
     */
    private class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final ListingData data = feat_product.get(position);

            if (!data.getImage().equals("")) {
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(holder.ivPostImage);
            }else {
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(holder.ivPostImage);
            }

            holder.tvName.setText(data.getName());
            holder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data",data.getId()).putExtra("product","1"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return feat_product.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPostImage;
            TextView tvName, tvPrice, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View itemView) {
                super(itemView);

                ivPostImage = itemView.findViewById(R.id.ivPostImage);
                tvName = itemView.findViewById(R.id.tvName);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice);
                cvProduct = itemView.findViewById(R.id.cvProduct);

            }
        }
    }

    /**
     * Shows pop_product, filled from the pop_product array; rows send "product" as "1".
     */
    private class PopAdapter extends RecyclerView.Adapter<PopAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Reads pop_product, not pop_service, which PopServiceAdapter shows.
            final ListingData data = pop_product.get(position);

            if (!data.getImage().equals("")) {
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(holder.ivPostImage);
            }else {
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(holder.ivPostImage);
            }

            holder.tvName.setText(data.getName());
            holder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data",data.getId()).putExtra("product","1"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return pop_product.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPostImage;
            TextView tvName, tvPrice, tvDiscountPrice;
            CardView cvProduct;

            public ViewHolder(View itemView) {
                super(itemView);

                ivPostImage = itemView.findViewById(R.id.ivPostImage);
                tvName = itemView.findViewById(R.id.tvName);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice);
                cvProduct = itemView.findViewById(R.id.cvProduct);

            }
        }
    }
}
