/*
 * Shows the category list fetched from the server and filters it as the user types. onCreateView
 * wires the views, starts the category request and attaches the text watcher. The Volley callback
 * later fills catList, copies it into filterList and refreshes the adapter. The text watcher
 * rebuilds filterList from catList on each change, and PaymentAdapter draws only filterList, so
 * these two lists are the state every step shares. Tapping a row passes the category id to
 * FilterActivity and opens it, and onResume tints the host activity's bottom tabs to mark Search
 * as current.
 */
package com.oblatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.oblatix.activity.FilterActivity;
import com.oblatix.model.CategoryData;
import com.oblatix.networkcall.Constant;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements View.OnClickListener {

    ImageView ivHome, ivAccount, ivEnquiry, ivSearch, ivFavorite, ivClose;
    TextView tvHome, tvAccount, tvEnquiry, tvSearch, tvFavorite, tvTitle, tvNoData;

    EditText etSearch;

    private Gson gson = new Gson();
    VolleyService mVolleyService;
    RecyclerView rvPayment;
    /**
     * Created with the fragment so it can be attached in onCreateView before any data arrives; it
     * starts empty because filterList does.
     */
    PaymentAdapter paymentAdapter = new PaymentAdapter();
    Context context;

    /**
     * Rows currently shown: the part of catList that matches the search text, or all of catList
     * when the text is blank.
     */
    ArrayList<CategoryData> filterList = new ArrayList<>();
    /**
     * Full category list from the last successful reply; the filter always reads from here, so
     * clearing the search brings back every row.
     */
    ArrayList<CategoryData> catList = new ArrayList<>();

    /**
     * Sets an empty arguments bundle; no values are passed in.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The host activity is kept as context for the adapter, the request and onResume.
        context = getActivity();
        // The tab views are looked up in the host activity's layout, not this fragment's view, so
        // that layout must contain these ids; onResume recolors them.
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

        rvPayment = view.findViewById(R.id.rvPayment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvPayment.setLayoutManager(layoutManager);
        rvPayment.setAdapter(paymentAdapter);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvNoData = view.findViewById(R.id.tvNoData);
        etSearch = view.findViewById(R.id.etSearch);
        ivClose = view.findViewById(R.id.ivClose);

        tvTitle.setText("Search By Category");

        // The request is asynchronous, so the list stays empty until notifySuccess runs, and text
        // typed before then filters an empty catList.
        getCategory();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s and trims it, so text made only of spaces counts
                // as empty.
                String text = etSearch.getText().toString().trim();
                if (text.equals("")) {
                    ivClose.setVisibility(View.INVISIBLE);
                } else {
                    ivClose.setVisibility(View.VISIBLE);
                }
                // Matching is a case-insensitive substring test: typing " Bak " trims to "Bak",
                // lowercases to "bak", and keeps "Bakery" and "Cake Bakers" but drops "Florist".
                if (text.length() > 0) {
                    filterList.clear();

                    for (CategoryData data : catList) {
                        if (data.getName().toLowerCase().contains(text.toLowerCase())) {
                            filterList.add(data);
                        }
                    }

                } else {

                    // Blank text shows the whole list again.
                    filterList.clear();

                    filterList.addAll(catList);

                }

                // A full refresh is used because rows may be added or removed anywhere in
                // filterList.
                paymentAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });


        ivClose.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivClose:

                // Setting empty text fires onTextChanged, which hides this icon and refills
                // filterList with every category.
                etSearch.setText("");

                break;


        }
    }

    private class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.Holder> {


        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {

            // position indexes filterList, the same list getItemCount sizes, so each row maps to a
            // shown category.
            final CategoryData data = filterList.get(position);

            holder.tvCategoryName.setText(data.getName());


            // A new listener is set on every bind so a recycled row opens the category it now
            // shows, not the one it showed before.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected category is handed to FilterActivity through its static field
                    FilterActivity.categoryID = data.getId();
                    startActivity(new Intent(context, FilterActivity.class));
                }
            });


        }

        @Override
        public int getItemCount() {
            return filterList.size();
        }


        public class Holder extends RecyclerView.ViewHolder {

            TextView tvCategoryName;
            LinearLayout ll;

            public Holder(View itemView) {
                super(itemView);

                tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
                ll = itemView.findViewById(R.id.ll);


            }
        }

    }

    /**
     * Set by initCallbackCategory and handed to VolleyService, which reports the category reply to
     * it.
     */
    private IResult resultCallback;


    private void getCategory() {
        // The callback must exist before the service is built, because the constructor stores the
        // reference it is given; with these lines swapped it would store null and the reply would
        // be dropped.
        initCallbackCategory();
        mVolleyService = new VolleyService(resultCallback, context);
        // An empty token means VolleyService adds no token header to this request.
        mVolleyService.postStringRequest(context, "POST", URLS.CATEGORY_LIST, getParamsViewCategory(), "");
    }

    private Map<String, String> getParamsViewCategory() {
        Map<String, String> params = new HashMap<>();
        // The API key is the only form field sent.
        params.put("api_key", Constant.API_KEY);
        return params;
    }

    private void initCallbackCategory() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // A reply that is not valid JSON, or that lacks response_status or
                    // response_msg, throws JSONException and is only logged; the lists stay as
                    // they were.
                    JSONObject object = new JSONObject(response);
                    String responseStatus = object.getString("response_status");
                    String responseMessage = object.getString("response_msg");


                    if (responseStatus.equalsIgnoreCase("success")) {
                        JSONArray jsonArray = object.getJSONArray("response_data");
                        // Both lists are emptied only on success, so a non-success reply keeps the
                        // categories shown.
                        filterList.clear();
                        catList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Gson maps each array element onto CategoryData; fields it does not
                            // find keep their default values.
                            CategoryData data = gson.fromJson(jsonArray.getJSONObject(i).toString(), CategoryData.class);
                            catList.add(data);
                        }

                        // The new data is shown in full, whatever search text is already typed.
                        filterList.addAll(catList);

                        paymentAdapter.notifyDataSetChanged();
                    } else {
                        // The server's message is shown to the user instead.
                        Utils.dialog(context, responseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Network and HTTP failures are passed on as the error's text.
                Utils.getErrors(context, error.toString());
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Search is drawn in colorPrimaryDark and the other four tabs in tabColor; SRC_ATOP tints
        // only the icon's visible pixels.
        tvSearch.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        ivSearch.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_ATOP);

        tvFavorite.setTextColor(getResources().getColor(R.color.tabColor));
        ivFavorite.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), android.graphics.PorterDuff.Mode.SRC_ATOP);

        tvEnquiry.setTextColor(getResources().getColor(R.color.tabColor));
        ivEnquiry.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), android.graphics.PorterDuff.Mode.SRC_ATOP);

        tvHome.setTextColor(getResources().getColor(R.color.tabColor));
        ivHome.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), android.graphics.PorterDuff.Mode.SRC_ATOP);

        tvAccount.setTextColor(getResources().getColor(R.color.tabColor));
        ivAccount.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), android.graphics.PorterDuff.Mode.SRC_ATOP);


    }
}
