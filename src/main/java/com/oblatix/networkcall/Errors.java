/*
 * Error strings: two Volley error class names and one connection message.
 */
package com.oblatix.networkcall;

public interface Errors {

    String TIME_OUT = "com.android.volley.TimeoutError";
    String SERVER_ERROR = "com.android.volley.ServerError";
    String NO_INTERNET = "Your internet connection is slow";


}
