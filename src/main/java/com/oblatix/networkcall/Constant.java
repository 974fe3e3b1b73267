/*
 * Shared string constants; interface fields are implicitly static and final. SearchFragment sends
 * API_KEY as the api_key form field.
 */
package com.oblatix.networkcall;

public interface Constant {
    String API_KEY = "YOUR_API_KEY";
    String skip = "0";
    String TOKEN = "token";
    String USER_ID = "user_id";
    String USER_DETAIL = "user_detail";
    String INSTRUCTIONS = "instructions";
    String BUSINESS = "business";
    String LOGIN_DETAILS = "TA";
    String DEVICE_TYPE = "Android";
    String DEVICE_ID = "Android";

}
