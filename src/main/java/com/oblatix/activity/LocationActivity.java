/*
 * Lists the saved locations of the user whose id is stored in Preference, and lets the user add,
 * edit or delete one. The list is fetched with a POST on creation, and again on resume while the
 * static refresh flag is 1. Each reply is parsed into LocationData objects in locationList, which
 * the inner adapter reads directly. Add and edit both open AddLocation with location data and an
 * edit flag, while delete asks for confirmation and then posts the row's id. On success, both
 * callbacks rebuild the list from the server's response_data and set refresh back to 0.
 */
package com.oblatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.oblatix.model.LocationData;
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

public class LocationActivity extends Activity implements View.OnClickListener {
    Context context;
    TextView tvTitle, tvAddService, tvNoData;
    ImageView ivBack;
    RecyclerView rvPayment;
    PaymentAdapter paymentAdapter;

    VolleyService mVolleyService;
    private IResult resultCallback;
    private Gson gson = new Gson();
    /**
     * Owned by this activity and shared with PaymentAdapter; it is cleared and refilled only
     * inside the success callbacks, each time followed by notifyDataSetChanged.
     */
    ArrayList<LocationData> locationList;
    String user_id = "";
    /**
     * Public and static so another screen can ask for a reload: onResume refetches only while it
     * is 1, and only a successful fetch or delete sets it back to 0, so after a refused request
     * the list is requested again on each resume.
     */
    public static int refresh = 0;
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        context = this;
        locationList = new ArrayList<>();
        paymentAdapter = new PaymentAdapter();
        // Read once here, so a user_id changed while this activity is alive is not seen by its
        // later requests.
        user_id = Preference.getInstance(context).getString("user_id");
        rvPayment = findViewById(R.id.rvPayment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPayment.setLayoutManager(layoutManager);
        rvPayment.setAdapter(paymentAdapter);
        tvAddService = findViewById(R.id.tvAddService);
        tvTitle = findViewById(R.id.tvTitle);
        tvNoData = findViewById(R.id.tvNoData);
        ivBack = findViewById(R.id.ivBack);
        tvTitle.setText("My Location");
        tvAddService.setText("Add Location");
        tvAddService.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        getLocations();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAddService:
                // Sends a blank LocationData with edit set to "0", while a row's edit button sends
                // that row's own data with "1"; these extras are the only difference between the
                // two launches.
                startActivity(new Intent(context, AddLocation.class).putExtra("data", new LocationData()).putExtra("edit", "0"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while refresh is 0, so coming back from another screen refetches only if the
        // flag was raised.
        if (refresh == 1) {
            getLocations();
        }
    }

    /*
    get locations service calling
     */
    private void getLocations() {
        // The shared resultCallback is replaced before the service is built, so this request gets
        // the locations handler; a request already sent keeps the handler object it was given.
        initCallbackLocations();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.GET_LOCATION,
                getParamsLocations(), HomeActivity.TOKEN);

    }

    private Map<String, String> getParamsLocations() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    /*
  callback of get locations service
   */
    private void initCallbackLocations() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response_status");
                    String message = jsonObject.getString("response_msg");
                    if (status.equalsIgnoreCase("success")) {
                        JSONArray dataArray = jsonObject.getJSONArray("response_data");
                        // The list is rebuilt from scratch on each successful reply, so reloads
                        // never duplicate entries, and a refusal keeps the rows shown.
                        locationList.clear();
                        refresh = 0;
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Each array element is turned back into a string and mapped by Gson
                            // onto the LocationData fields of the same names; keys with no
                            // matching field are ignored.
                            LocationData model = gson.fromJson(dataArray.getJSONObject(i).toString(), LocationData.class);
                            locationList.add(model);
                        }
                        paymentAdapter.notifyDataSetChanged();
                        // An empty array swaps the list for the tvNoData message, and any rows
                        // bring the list back, so both views are set on every success.
                        if (locationList.size() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvPayment.setVisibility(View.GONE);
                            tvNoData.setText("No Location Added");
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvPayment.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Only a refusal reaches Utils.dialog in this handler; a successful load
                        // calls no dialog.
                        Utils.dialog(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                // Network or HTTP failures arrive here instead of in notifySuccess, and the list
                // is left as it was.
                Utils.getErrors(context, error.toString());
            }
        };
    }


    /**
     * Reads locationList directly. After changing the list, notifyDataSetChanged must be called.
     */
    private class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_location, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Declared final so the click listeners below capture this row's item as bound; a
            // recycled holder gets new listeners at its next bind.
            final LocationData data = locationList.get(position);
            // Builds four lines: location, then city and ZIP, then state, then country. For
            // example, city "Springfield" with ZIP "12345" gives the second line "Springfield -
            // 12345"; a getter that returns null prints the word "null".
            holder.tvAddress.setText(data.getLocation() + "\n" + data.getCity_name() + " - " + data.getZIP() + "\n" +
                    data.getState_name() + "\n" + data.getCountry_name());
            holder.tvCity.setText(data.getCity_name() + " - " + data.getZIP());
            holder.tvState.setText(data.getState_name());
            holder.tvCountry.setText(data.getCountry_name());
            holder.tvContact.setText(data.getContact());
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, AddLocation.class).putExtra("data", data).putExtra("edit", "1"));
                }
            });

            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete asks for confirmation first: only the Yes button sends a request, and
                    // No just dismisses the dialog.
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(getResources().getString(R.string.app_name));
                    alert.setMessage("Do you want to delete this location?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Stored in the field instead of passed along, because
                            // getParamsDeleteLocation reads it from there.
                            id = data.getId();
                            deleteLocation();
                        }
                    });
                    alert.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return locationList.size();
        }

        /**
         * Looks up each view once per holder, so binding does not repeat findViewById for every
         * row shown.
         */
        public class Holder extends RecyclerView.ViewHolder {
            TextView tvAddress, tvCity, tvState, tvCountry, tvDelete,
                    tvContact, tvEdit;
            LinearLayout llPending, llAction;

            public Holder(View itemView) {
                super(itemView);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                tvCity = itemView.findViewById(R.id.tvCity);
                tvState = itemView.findViewById(R.id.tvState);
                tvCountry = itemView.findViewById(R.id.tvCountry);
                tvContact = itemView.findViewById(R.id.tvContact);
                tvDelete = itemView.findViewById(R.id.tvDelete);
                tvEdit = itemView.findViewById(R.id.tvEdit);
                llAction = itemView.findViewById(R.id.llAction);
                llPending = itemView.findViewById(R.id.llPending);

            }
        }
    }


    /*
    delete location service calling
     */
    private void deleteLocation() {
        // Rebuilds resultCallback for the delete reply before the service is created, in the same
        // order that getLocations needs.
        initCallbackServiceRequest();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST",
                URLS.DELETE_LOCATION,
                getParamsDeleteLocation(), "");
    }

    private Map<String, String> getParamsDeleteLocation() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Reads the id field that the Yes handler sets just before calling deleteLocation, so this
        // map must be built within that same call.
        params.put("location_id", id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    /*
callback of delete location service
 */
    private void initCallbackServiceRequest() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response_status");
                    String message = jsonObject.getString("response_msg");
                    if (status.equalsIgnoreCase("success")) {
                        // The delete reply's response_data is read as the full new list, so the
                        // rows are rebuilt without a separate fetch; a reply without that array
                        // throws into the catch, and then no dialog is called.
                        JSONArray dataArray = jsonObject.getJSONArray("response_data");
                        locationList.clear();
                        refresh = 0;
                        for (int i = 0; i < dataArray.length(); i++) {
                            LocationData model = gson.fromJson(dataArray.getJSONObject(i).toString(), LocationData.class);
                            locationList.add(model);
                        }
                        paymentAdapter.notifyDataSetChanged();
                        if (locationList.size() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvPayment.setVisibility(View.GONE);
                            tvNoData.setText("No Location Added");
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvPayment.setVisibility(View.VISIBLE);
                        }
                    }
                    // Unlike the load handler, this passes the server's message to Utils.dialog
                    // after a success as well as after a refusal.
                    Utils.dialog(context, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                // A failed delete leaves the row in place and the list unchanged.
                Utils.getErrors(context, error.toString());
            }
        };
    }
}
