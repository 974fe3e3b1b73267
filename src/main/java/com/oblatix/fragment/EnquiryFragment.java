/*
 * Shows the signed-in user's enquiries in a RecyclerView inside a host screen with a bottom tab
 * bar. onCreateView binds the views and, if a user id is stored, posts a request through
 * VolleyService; otherwise it shows a login prompt. The success callback refills the shared
 * enquiryList and notifies PaymentAdapter, which binds each row and opens a service, product or
 * business detail screen when its type row is tapped. onResume recolours the host's tab bar so
 * Enquiry is highlighted.
 */
package com.oblatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.activity.BusinessDetailActivity;
import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.ProductServiceDetailActivity;
import com.oblatix.model.EnquiryData;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.Preference;
import com.oblatix.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryFragment extends Fragment implements View.OnClickListener {
    ImageView ivHome, ivSearch, ivEnquiry, ivFavorite, ivAccount,ivBack;
    TextView tvHome, tvSearch, tvEnquiry, tvFavorite, tvAccount, tvTitle,tvNoData;
    Context context;
    RecyclerView rvPayment;
    private Gson gson = new Gson();
    /**
     * Shared between the network callback, which refills it, and PaymentAdapter, which reads it
     * for counts and binding; it stays empty until a successful reply arrives.
     */
    ArrayList<EnquiryData> enquiryList=new ArrayList<>();
    /**
     * Created with the fragment and attached to rvPayment in onCreateView, so it reports zero rows
     * until the list is filled.
     */
    PaymentAdapter paymentAdapter = new PaymentAdapter();
    VolleyService mVolleyService;
    private IResult resultCallback;
    String user_id="";


    public static EnquiryFragment newInstance() {
        EnquiryFragment fragment = new EnquiryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enquiry, container, false);
        context = getActivity();

        // Read once per view creation; an empty value is treated as signed out, both here and in
        // the request parameters.
        user_id=Preference.getInstance(context).getString("user_id");

        // Found through the activity, so the host layout must provide these tab-bar ids. Unlike
        // the account screen, tvFavorite here is a tab-bar label.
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
        ivBack = view.findViewById(R.id.ivBack);
        rvPayment = view.findViewById(R.id.rvPayment);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvPayment.setLayoutManager(manager);
        rvPayment.setAdapter(paymentAdapter);

        tvTitle = view.findViewById(R.id.tvTitle);
        tvNoData=view.findViewById(R.id.tvNoData);

        ivBack=view.findViewById(R.id.ivBack);
        tvTitle.setText("Enquiry List");

        ivBack.setOnClickListener(this);


        // Only a signed-in user triggers the request. A guest gets the login prompt in place of
        // the list, and no request is sent.
        if (!(user_id.equals(""))){
            getEnquiryList();
        }else {
            tvNoData.setText("Please login to check your enquiry list");
            tvNoData.setVisibility(View.VISIBLE);
            rvPayment.setVisibility(View.GONE);
        }


        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    /**
     * Reads the fragment's enquiryList directly, so callers must call notifyDataSetChanged after
     * changing it.
     */
    private class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_enquiry, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The row fields are taken straight from the parsed EnquiryData, including the created
            // value shown as the date.
            final EnquiryData data = enquiryList.get(position);
            holder.tvUser.setText(data.getName());
            holder.tvEmail.setText(data.getEmail());
            holder.tvContact.setText(data.getContact());
            holder.tvMessage.setText(data.getMessage());
            holder.tvDate.setText(data.getCreated());

            // en_type is compared exactly and is case-sensitive. Only "service", "product" and
            // "business" set the label and give the row a click action; others clear the label.
            if (data.getEn_type().equals("service")){
                holder.tvType.setText("Service :- "+data.getType_name());
            }
            else if (data.getEn_type().equals("product")){
                holder.tvType.setText("Product :- "+data.getType_name());
            }
            else if (data.getEn_type().equals("business")){
                holder.tvType.setText("Business :- "+data.getType_name());
            }
            else {
                holder.tvType.setText("");
            }

            // A fresh listener is set on every bind because holders are recycled; each listener
            // captures the item for its current position. Tapping the row of an unmatched type
            // does nothing.
            holder.llType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data.getEn_type().equals("service")){
                        // Services and products open the same detail screen with the same id
                        // extra, told apart by the "product" string: "0" for a service and "1" for
                        // a product.
                        startActivity(new Intent(context,ProductServiceDetailActivity.class).putExtra("data",data.getId()).putExtra("product","0"));
                    }
                    else if (data.getEn_type().equals("product")){
                        startActivity(new Intent(context,ProductServiceDetailActivity.class).putExtra("data",data.getId()).putExtra("product","1"));
                    }
                    else if (data.getEn_type().equals("business")){
                        // Businesses go to a separate screen that takes the id under the key "ID".
                        startActivity(new Intent(context,BusinessDetailActivity.class).putExtra("ID",data.getId()));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return enquiryList.size();
        }

        /**
         * Looks up each row's views once, when the holder is created, so binding only sets their
         * values.
         */
        public class Holder extends RecyclerView.ViewHolder {
            TextView tvUser,tvEmail,tvContact,tvMessage,tvType,tvDate;
            LinearLayout llType;

            public Holder(@NonNull View itemView) {
                super(itemView);

                tvUser=itemView.findViewById(R.id.tvUser);
                tvEmail=itemView.findViewById(R.id.tvEmail);
                tvContact=itemView.findViewById(R.id.tvContact);
                tvMessage=itemView.findViewById(R.id.tvMessage);
                tvType=itemView.findViewById(R.id.tvType);
                tvDate=itemView.findViewById(R.id.tvDate);

                llType =itemView.findViewById(R.id.llType);

            }
        }
    }


    /**
     * The callback must be built before VolleyService is constructed, because the constructor
     * receives the current resultCallback; reversing the order would hand it the previous callback
     * or null. A new service instance is created for every request.
     */
    private void getEnquiryList() {
        initCallbackEnquiryList();
        mVolleyService = new VolleyService(resultCallback, context);
        // Sends a POST to the enquiry-list URL with the form parameters below and the token held
        // in HomeActivity.TOKEN.
        mVolleyService.postStringRequest(context,"POST",URLS.ENQUIRY_LIST,getParamsEnquiryList(), HomeActivity.TOKEN);
    }

    /**
     * Returns a new map on each call with the stored user_id and an api_key field.
     */
    private Map<String, String> getParamsEnquiryList() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("api_key","YOUR_API_KEY");
        return map;
    }

    private void initCallbackEnquiryList() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String response) {
                try {
                        // Both response_status and response_msg are read before the status check,
                        // so a reply missing either key throws JSONException. That exception is
                        // only printed, leaving the screen unchanged.
                        JSONObject responseObject =new JSONObject(response);
                        String responseStatus = responseObject.getString("response_status");
                        String responseMsg = responseObject.getString("response_msg");
                        // The status match ignores case, so "Success" and "SUCCESS" are also
                        // accepted.
                        if (responseStatus.equalsIgnoreCase("success")) {
                            JSONArray jsonArray=responseObject.getJSONArray("response_data");
                            // The list is cleared only once the enquiries are found, so any other
                            // reply keeps the rows shown.
                            enquiryList.clear();
                            // Each array element is converted to EnquiryData through Gson,
                            // preserving the server's order in the list.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                EnquiryData data=gson.fromJson(jsonObject.toString(), EnquiryData.class);
                                enquiryList.add(data);
                            }
                            // The adapter is notified before visibility is toggled, so rvPayment
                            // already holds the new rows when it is shown.
                            paymentAdapter.notifyDataSetChanged();

                            // An empty response_data array replaces the list with the "No
                            // Enquiries right now" message; with one or more items, the list is
                            // shown and the message hidden.
                            if (enquiryList.size()==0){
                                tvNoData.setVisibility(View.VISIBLE);
                                rvPayment.setVisibility(View.GONE);
                                tvNoData.setText("No Enquiries right now");
                            }else {
                                tvNoData.setVisibility(View.GONE);
                                rvPayment.setVisibility(View.VISIBLE);
                            }


                        } else {
                            // Any status other than success shows the server's response_msg in a
                            // dialog and keeps the current rows.
                            Utils.dialog(context, responseMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void notifyError(String tag, VolleyError volleyError) {
                // Network and HTTP failures reach here; only the error's string form is passed on
                // for display.
                Utils.getErrors(context, volleyError.toString());
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks Enquiry as the selected tab in primary dark and resets Favorite, Search, Home and
        // Account to tabColor each time the fragment resumes.
        tvEnquiry.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        ivEnquiry.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

        tvFavorite.setTextColor(getResources().getColor(R.color.tabColor));
        ivFavorite.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);

        tvSearch.setTextColor(getResources().getColor(R.color.tabColor));
        ivSearch.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);

        tvHome.setTextColor(getResources().getColor(R.color.tabColor));
        ivHome.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);

        tvAccount.setTextColor(getResources().getColor(R.color.tabColor));
        ivAccount.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);


    }
}
