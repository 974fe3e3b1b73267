/*
 * Lists the signed-in user's products and lets the user edit one or delete it after a confirmation
 * dialog. Each request first stores a fresh IResult in the shared resultCallback field and then
 * builds a new VolleyService with it, so the init call must come before the constructor. The list
 * callback and the delete callback both rebuild productList from the server's products array and
 * then update the adapter and the empty-state view. The static refresh flag makes onResume fetch
 * again when it is 1, and a successful list load sets it back to 0.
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
import com.oblatix.model.ServiceData;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.ChangeDateFormat;
import com.oblatix.utility.Preference;
import com.oblatix.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends Activity implements View.OnClickListener {
    Context context;
    RecyclerView rvPayment;
    VolleyService mVolleyService;
    TextView tvNoData, tvAddService, tvTitle;
    ImageView ivBack;
    private IResult resultCallback;
    private Gson gson = new Gson();
    /**
     * Public and static, so it is shared across instances and can be set by other classes;
     * onResume fetches again only when it equals 1.
     */
    public static int refresh = 0;
    /**
     * Backing list for paymentAdapter, which keeps no copy, so clearing or filling it changes what
     * the next bind reads.
     */
    ArrayList<ServiceData> productList = new ArrayList<>();
    PaymentAdapter paymentAdapter = new PaymentAdapter();
    /**
     * id holds the product chosen for deletion. It is set from the confirmed row just before
     * deleteProduct reads it.
     */
    String user_id = "", id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        context = this;
        // Read once here and sent by both the list and delete requests; it is not read again on
        // resume.
        user_id = Preference.getInstance(context).getString("user_id");
        rvPayment = findViewById(R.id.rvPayment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvPayment.setLayoutManager(linearLayoutManager);
        rvPayment.setAdapter(paymentAdapter);

        tvNoData = findViewById(R.id.tvNoData);
        tvAddService = findViewById(R.id.tvAddService);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        tvTitle.setText("My Products");
        tvAddService.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Runs regardless of refresh. onResume follows onCreate, and the response arrives
        // asynchronously, so if refresh is 1 at launch a second fetch is also sent.
        getProductList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAddService:
                // An empty ServiceData with edit "0" marks the add case, while the row's Edit
                // button sends that row's data with edit "1".
                startActivity(new Intent(context, AddProductActivity.class).putExtra("data", new ServiceData()).putExtra("edit", "0"));
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (refresh == 1) {
            getProductList();
        }
    }

    private void getProductList() {


        initCallbackProductList();

        mVolleyService = new VolleyService(resultCallback, context);
        // The list request passes HomeActivity.TOKEN as the last argument, while the delete
        // request passes an empty string there.
        mVolleyService.postStringRequest(context, "POST", URLS.PRODUCT_LIST, getParamsProductList(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsProductList() {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackProductList() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String ResponseStatus = jsonObject.getString("response_status");
                    String Message = jsonObject.getString("response_msg");

                    if (ResponseStatus.equalsIgnoreCase("success")) {
                        JSONObject JResponseData = jsonObject.getJSONObject("response_data");

                        JSONArray JProducts = JResponseData.getJSONArray("products");
                        // The list is cleared only here, so a non-success response keeps the rows
                        // the adapter shows.
                        productList.clear();
                        // Reset before the rows are parsed, so a JSONException in the loop below
                        // still leaves refresh at 0 and the next resume does not fetch again.
                        refresh=0;

                        for (int i = 0; i < JProducts.length(); i++) {
                            JSONObject JProduct = JProducts.getJSONObject(i);
                            // Each product object is turned back into text and mapped by Gson onto
                            // a ServiceData.
                            ServiceData serviceData = gson.fromJson(JProduct.toString(), ServiceData.class);
                            productList.add(serviceData);
                        }

                        paymentAdapter.notifyDataSetChanged();
                        // With zero products the RecyclerView is hidden and tvNoData shows the
                        // fixed message; otherwise the RecyclerView is shown and tvNoData is
                        // hidden.
                        if (productList.size() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvPayment.setVisibility(View.GONE);
                            tvNoData.setText("No Product Added");
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvPayment.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A non-success status leaves refresh unchanged, so if it was 1 the next
                        // onResume fetches again.
                        Utils.dialog(context, Message);


                    }

                } catch (
                        JSONException e) {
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
     * Sends the id stored by the confirm button. The success response is read as a fresh products
     * array that replaces productList, so the screen shows what the server returns rather than
     * removing the row locally.
     */
    private void deleteProduct() {

        initCallbackServiceRequest();

        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.DELETE_PRODUCT, getParamsDeleteProduct(), "");
    }

    private Map<String, String> getParamsDeleteProduct() {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("product_id", id);
        params.put("api_key", "YOUR_API_KEY");
        return params;
    }

    private void initCallbackServiceRequest() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String ResponseStatus = jsonObject.getString("response_status");
                    String Message = jsonObject.getString("response_msg");

                    if (ResponseStatus.equalsIgnoreCase("success")) {
                        JSONObject JResponseData = jsonObject.getJSONObject("response_data");

                        // A success response must contain response_data.products; if that key is
                        // absent, getJSONArray throws and the catch also skips the message dialog
                        // below.
                        JSONArray JProducts = JResponseData.getJSONArray("products");
                        productList.clear();


                        for (int i = 0; i < JProducts.length(); i++) {
                            JSONObject JProduct = JProducts.getJSONObject(i);
                            ServiceData categoryData = gson.fromJson(JProduct.toString(), ServiceData.class);
                            productList.add(categoryData);
                        }



                        paymentAdapter.notifyDataSetChanged();
                        if (productList.size() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvPayment.setVisibility(View.GONE);
                            tvNoData.setText("No Product Added");
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvPayment.setVisibility(View.VISIBLE);
                        }
                    }

                    // Unlike the list callback, this one shows the server message on success and
                    // on failure alike, so a successful delete also shows a dialog.
                    Utils.dialog(context, Message);

                } catch (
                        JSONException e) {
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
     * Reads the outer productList directly, so any change to that list needs a notify call before
     * it appears.
     */
    private class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.Holder> {


        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {


            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_service, parent, false);

            return new Holder(itemView);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // position indexes productList directly, so the list must keep the size reported at
            // the last notify until the next notify call.
            final ServiceData data = productList.get(position);
            holder.tv_name.setText(data.getProduct_name());

            holder.tv_category.setText(data.getCategory_name());
            holder.tv_subcategory.setText(data.getSubcategory_name());
            holder.tv_addedon.setText(ChangeDateFormat.getCreateDate(data.getCreated()));

            // Status "1" shows the edit and delete actions, and any other value shows the pending
            // panel. Both branches set both views because a recycled row keeps its previous
            // visibility.
            if(data.getStatus().equals("1")) {
                holder.llAction.setVisibility(View.VISIBLE);
                holder.llPending.setVisibility(View.GONE);
            }
            else
            {
                holder.llAction.setVisibility(View.GONE);
                holder.llPending.setVisibility(View.VISIBLE);
            }

            // An empty price shows N/A; otherwise currency and price are joined by a space, e.g.
            // currency "EUR" and price "25" give "EUR 25".
            if (!data.getPrice().equals("")) {
                holder.tv_Price.setText(data.getCurrency_name() + " " + data.getPrice());
            } else {
                holder.tv_Price.setText("N/A");
            }

            // Listeners are set again on every bind so that they capture this row's final data,
            // not data from an earlier use of a recycled row.
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, AddProductActivity.class).putExtra("data", data).putExtra("edit", "1"));
                }
            });

            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage("Do you want to delete this product?");

                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // data was captured when this row was bound, so the id stored
                                    // is the one for the row whose Delete was tapped; pressing No
                                    // leaves id unchanged.
                                    id = data.getId();
                                    deleteProduct();
                                }
                            });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }
            });


        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        /**
         * Finds the row's views once, when the row is inflated, so each bind only sets text,
         * visibility and listeners.
         */
        public class Holder extends RecyclerView.ViewHolder {

            TextView tv_name, tv_category, tv_subcategory, tv_Price, tv_addedon,tvDelete,tvEdit;
            LinearLayout llAction,llPending;

            public Holder(View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
                tv_category = itemView.findViewById(R.id.tv_category);
                tv_subcategory = itemView.findViewById(R.id.tv_subcategory);
                tv_addedon = itemView.findViewById(R.id.tv_addedon);
                tv_Price = itemView.findViewById(R.id.tv_Price);
                tvDelete = itemView.findViewById(R.id.tvDelete);
                tvEdit = itemView.findViewById(R.id.tvEdit);
                llAction= itemView.findViewById(R.id.llAction);
                llPending= itemView.findViewById(R.id.llPending);
            }
        }

    }
}
