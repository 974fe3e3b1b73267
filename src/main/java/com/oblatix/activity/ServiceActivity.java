/*
 * Lists the user's services from a server and lets the user add, edit or delete one. onCreate sets
 * up the list, then getServiceList posts the stored user_id through VolleyService. The success
 * callback rebuilds serviceList with Gson, refreshes PaymentAdapter and switches between the list
 * and a "No Service Added" message. Deleting goes through a confirmation dialog, stores the row's
 * id in a field and posts a delete request; its reply carries the updated list and is handled the
 * same way. Both requests share the resultCallback field, so each init method must run before its
 * VolleyService is built.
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

public class ServiceActivity extends Activity implements View.OnClickListener {
	Context context;
	TextView tvTitle;
	TextView tvAddService;
	ImageView ivBack;
	RecyclerView rvPayment;
	ArrayList<ServiceData> serviceList = new ArrayList<>();
	PaymentAdapter paymentAdapter = new PaymentAdapter();
	/**
	 * Holds whichever callback was set last; VolleyService receives it when constructed, so a
	 * request and its callback are paired by setting this field just before building the service.
	 */
	private IResult resultCallback;
	VolleyService mVolleyService;
	private Gson gson = new Gson();
	String user_id = "";
	/**
	 * Checked in onResume: when it is 1 the list is fetched again, and each successful list load
	 * sets it back to 0. Because it is static, its value outlives any one instance of this
	 * activity.
	 */
	public static int refresh;
	/**
	 * Id of the service chosen for deletion; the dialog's Yes handler sets it just before
	 * deleteService, so getParamsdeleteService can read it.
	 */
	String id="";
	TextView tvNoData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		context = this;
		user_id = Preference.getInstance(context).getString("user_id");
		tvNoData = findViewById(R.id.tvNoData);
		
		rvPayment = findViewById(R.id.rvPayment);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rvPayment.setLayoutManager(layoutManager);
		rvPayment.setAdapter(paymentAdapter);
		
		tvAddService = findViewById(R.id.tvAddService);
		tvTitle = findViewById(R.id.tvTitle);
		ivBack = findViewById(R.id.ivBack);
		tvTitle.setText("My Service");
		tvAddService.setText("Add Service");
		tvAddService.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		getServiceList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.tvAddService:
				// A blank ServiceData with edit "0" opens AddServiceActivity for a new service,
				// while each row's edit button sends that row's data with "1".
				startActivity(new Intent(context,AddServiceActivity.class).putExtra("data",new ServiceData()).putExtra("edit","0"));
				break;
		}
	}
	
	/**
	 * onResume also runs right after onCreate, but the list is fetched a second time only when
	 * refresh is 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (refresh==1){
			getServiceList();
		}
	}
	/*---------------API call for getServiceList.-------------*/
	private void getServiceList() {
		initCallbackServiceList();
		// A new VolleyService is built for each request so that it carries the callback that
		// initCallbackServiceList has just set.
		mVolleyService = new VolleyService(resultCallback, context);
		mVolleyService.postStringRequest(context, "POST", URLS.SERVICE_LIST, getParamsServiceList(), HomeActivity.TOKEN);
	}
	
	
	private Map<String, String> getParamsServiceList() {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("api_key", "YOUR_API_KEY");
		return params;
	}
	
	private void initCallbackServiceList() {
		resultCallback = new IResult() {
			@Override
			public void notifySuccess(String requestType, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws JSONException if either key is missing; that lands in the
					// catch below and leaves the screen unchanged.
					String status = jsonObject.getString("response_status");
					String text = jsonObject.getString("response_msg");
					if (status.equalsIgnoreCase("success")) {
						JSONObject jsonObjectCategory = jsonObject.getJSONObject("response_data");
						// The array is read under the key "serivces"; if the response lacks that
						// exact key, getJSONArray throws and the current list stays as it was.
						JSONArray jsonArray = jsonObjectCategory.getJSONArray("serivces");
						// The list is cleared only once the services are found, so any other
						// response keeps the rows the adapter shows.
						serviceList.clear();
						refresh=0;
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each array element is turned back into a JSON string, and Gson maps
							// it onto ServiceData fields by name.
							ServiceData data = gson.fromJson(jsonArray.getJSONObject(i).toString(), ServiceData.class);
							serviceList.add(data);
						}
						paymentAdapter.notifyDataSetChanged();
						
						// An empty array still clears the list, so the message replaces the list
						// view and no stale rows remain.
						if (serviceList.size()==0){
							tvNoData.setVisibility(View.VISIBLE);
							rvPayment.setVisibility(View.GONE);
							tvNoData.setText("No Service Added");
						}else {
							tvNoData.setVisibility(View.GONE);
							rvPayment.setVisibility(View.VISIBLE);
						}
						
						
					} else {
						// A non-success status shows the server's response_msg in a dialog and
						// keeps the current rows.
						Utils.dialog(context, text);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void notifyError(String requestType, VolleyError error) {
				// Network or HTTP failures are passed as text to Utils.getErrors, and serviceList
				// is not touched.
				Utils.getErrors(context, error.toString());
			}
		};
	}
	
	
	/*---------------API call for deleteService.-------------*/
	private void deleteService() {
		initCallbackServiceRequest();
		mVolleyService = new VolleyService(resultCallback, context);
		mVolleyService.postStringRequest(context, "POST", URLS.DELETE_SERVICE, getParamsdeleteService(), "");
	}
	
	
	
	private Map<String, String> getParamsdeleteService() {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("service_id", id);
		params.put("api_key", "YOUR_API_KEY");
		return params;
	}
	
	/**
	 * Handles the delete reply. On success it rebuilds the list from the returned services exactly
	 * as the list callback does, then also shows response_msg. Unlike the list callback, it leaves
	 * refresh unchanged.
	 */
	private void initCallbackServiceRequest() {
		resultCallback = new IResult() {
			@Override
			public void notifySuccess(String requestType, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("response_status");
					String text = jsonObject.getString("response_msg");
					if (status.equalsIgnoreCase("success")) {
						JSONObject jsonObjectCategory = jsonObject.getJSONObject("response_data");
						JSONArray jsonArray = jsonObjectCategory.getJSONArray("serivces");
						serviceList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							ServiceData data = gson.fromJson(jsonArray.getJSONObject(i).toString(), ServiceData.class);
							serviceList.add(data);
						}
						paymentAdapter.notifyDataSetChanged();
						
						if (serviceList.size()==0){
							tvNoData.setVisibility(View.VISIBLE);
							rvPayment.setVisibility(View.GONE);
							tvNoData.setText("No Service Added");
						}else {
							tvNoData.setVisibility(View.GONE);
							rvPayment.setVisibility(View.VISIBLE);
						}
						
						Utils.dialog(context, text);
						
						
					} else {
						Utils.dialog(context, text);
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
	
	
	
	private class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.Holder> {
		
		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service, parent, false);
			return new Holder(view);
		}
		
		@Override
		public void onBindViewHolder(Holder holder, int position) {
			// data is final so the listeners below can capture it; they are set again on every
			// bind, so a recycled holder acts on its new item.
			final ServiceData data = serviceList.get(position);
			holder.tv_name.setText(data.getService_name());
			holder.tv_category.setText(data.getCategory_name());
			holder.tv_subcategory.setText(data.getSubcategory_name());
			holder.tv_addedon.setText(ChangeDateFormat.getCreateDate(data.getCreated()));
			
			// Status "1" shows the edit and delete actions; any other value shows the pending
			// layout instead, so only those rows can be changed from here.
			if (data.getStatus().equals("1")){
				holder.llAction.setVisibility(View.VISIBLE);
				holder.llPending.setVisibility(View.GONE);
			}else {
				holder.llAction.setVisibility(View.GONE);
				holder.llPending.setVisibility(View.VISIBLE);
			}
			
			// An empty price shows "N/A"; otherwise currency and price are joined with a space, so
			// currency "INR" and price "500" show "INR 500".
			if (!data.getPrice().equals("")) {
				holder.tv_Price.setText(data.getCurrency_name()+" "+data.getPrice());
			} else {
				holder.tv_Price.setText("N/A");
			}
			
			holder.tvEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						startActivity(new Intent(context,AddServiceActivity.class).putExtra("data",data).putExtra("edit","1"));
				}
			});
			
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					
					alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
					
					alertDialogBuilder.setMessage("Do you want to delete this service?");
					
					alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							// The id is written to the shared field only after Yes, so choosing No
							// sends no request.
							id = data.getId();
							deleteService();
						}
					});
					
					alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
			
		}
		
		@Override
		public int getItemCount() {
			return serviceList.size();
		}
		
		public class Holder extends RecyclerView.ViewHolder {
			TextView tv_name, tv_category, tv_subcategory, tv_addedon, tv_Price, tvDelete,tvEdit;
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
				llAction = itemView.findViewById(R.id.llAction);
				llPending = itemView.findViewById(R.id.llPending);
			}
		}
	}
	
}
