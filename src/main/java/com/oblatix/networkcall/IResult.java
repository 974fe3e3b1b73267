/*
 * Receives a request's reply body or VolleyError, tagged with its requestType.
 */
package com.oblatix.networkcall;

import com.android.volley.VolleyError;

public interface IResult {

    void notifySuccess(String requestType, String response);

    void notifyError(String requestType, VolleyError error);

}
