/*
 * Sends POST or GET string requests with Volley and hands the outcome to the IResult given to the
 * constructor. Each call shows a progress dialog and checks connectivity. It then builds a
 * StringRequest with fixed headers, the caller's parameters, a 10-second timeout and no caching,
 * and queues it on a new RequestQueue. On reply or error the callback runs first, then the dialog
 * is dismissed and the queue stopped. The two public methods differ only in the HTTP method.
 */
package com.oblatix.networkcall;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.oblatix.R;
import com.oblatix.utility.Utils;

import java.util.HashMap;
import java.util.Map;

public class VolleyService {

    IResult mResultCallback = null;
    Context mContext;

    /**
     * Replaced on every call; getParams reads this field when Volley builds the body, so it
     * returns the map from the latest call on this instance.
     */
    Map<String, String> paramsdata = new HashMap<>();


    public VolleyService(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    /**
     * requestType is not sent; it is only passed back to the callback so one IResult can tell
     * replies apart. token goes out as a header unless it is empty.
     */
    public void postStringRequest(Context mContext, final String requestType, String url, Map<String, String> paramsdata, final String token) {

        final ProgressDialog pDialog = Utils.progressDialog(mContext);

        // Shown before the connectivity check; the offline branch and both Volley listeners
        // dismiss it.
        pDialog.show();

        this.paramsdata = paramsdata;
        this.mContext = mContext;

        try {

            // With no connection, nothing is sent and neither callback method runs. The caller
            // only sees the message dialog.
            if (!Utils.isInternetConnected(mContext)) {
                pDialog.dismiss();

                Utils.showDialog(mContext, mContext.getResources().getString(R.string.errorInternet));
            } else {

                // Each request has a queue of its own, stopped once the reply is handled so that its
                // dispatcher threads end.
                final RequestQueue queue = Volley.newRequestQueue(this.mContext);

                StringRequest str = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // With a null callback the reply is dropped, but the dialog is still
                        // dismissed and the queue stopped.
                        if (mResultCallback != null)
                            mResultCallback.notifySuccess(requestType, response);

                        // The callback runs before the dialog closes, so work it does on the main
                        // thread happens while the dialog is still up.
                        pDialog.dismiss();
                        queue.stop();


                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(requestType, error);

                                pDialog.dismiss();
                                queue.stop();
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("key", "YOUR_HEADER_KEY");
                        // Every request carries the fixed key header; an empty token adds no token
                        // header, and any other value is sent as it is.
                        if (!token.equals(""))
                            headers.put("token", "" + token);
                        return headers;
                    }


                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return VolleyService.this.paramsdata;
                    }
                };
                // Volley's default policy allows one retry with a backoff multiplier of 1, so the
                // first attempt waits 10000 ms and the retry waits 10000 + 10000 × 1 = 20000 ms.
                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                str.setRetryPolicy(policy);
                // Replies are never taken from Volley's cache, so each call reaches the server.
                str.setShouldCache(false);
                queue.add(str);
            }

        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request are only printed, and no
            // callback runs.
            e.printStackTrace();
        }
    }


    /**
     * Same flow as postStringRequest, using GET.
     */
    public void getStringRequest(Context mContext, final String requestType, String url, Map<String, String> paramsdata, final String token) {

        final ProgressDialog pDialog = Utils.progressDialog(mContext);

        pDialog.show();

        this.paramsdata = paramsdata;
        this.mContext = mContext;

        try {

            if (!Utils.isInternetConnected(mContext)) {
                pDialog.dismiss();

                Utils.showDialog(mContext, mContext.getResources().getString(R.string.errorInternet));
            } else {

                // Each request has a queue of its own, stopped once the reply is handled so that its
                // dispatcher threads end.
                final RequestQueue queue = Volley.newRequestQueue(this.mContext);

                StringRequest str = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (mResultCallback != null)
                            mResultCallback.notifySuccess(requestType, response);

                        pDialog.dismiss();
                        queue.stop();


                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                if (mResultCallback != null)
                                    mResultCallback.notifyError(requestType, error);

                                pDialog.dismiss();
                                queue.stop();
                            }
                        }) {


                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("key", "YOUR_HEADER_KEY");
                        if (!token.equals(""))
                            headers.put("token", "" + token);
                        return headers;
                    }

                    // Volley writes getParams only into a request body, which it sends for POST,
                    // PUT and PATCH, so on GET this map is not transmitted and query values have
                    // to be part of url.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return VolleyService.this.paramsdata;
                    }
                };

                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                str.setRetryPolicy(policy);
                str.setShouldCache(false);
                queue.add(str);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
