/*
 * Holds the addresses the app calls. Most are built by appending a path to BASE_URL_JSON, and the
 * last four are fixed addresses of web pages.
 */
package com.oblatix.networkcall;

/**
 * Fields of an interface are implicitly public, static and final, so BASE_URL_JSON and every
 * endpoint built from it are fixed when URLS is first used; setting the system property after that
 * has no effect.
 */
public interface URLS {

    /**
     * The trailing slash is required because paths are appended without one. For example,
     * "listings/getCategorySubCategory" is joined directly onto the end. The system property
     * bizlist.base_url, when set, replaces the default address.
     */
    String BASE_URL_JSON = System.getProperty("bizlist.base_url", "https://api.bizlist.example/business_directory/apps/");

    /**
     * With the default base, LOGIN ends in apps/users/login; CATEGORY_LIST is the one posted to by
     * SearchFragment.
     */
    String LOGIN = BASE_URL_JSON + "users/login";
    String REGISTER = BASE_URL_JSON + "users/signup";
    String FORGET_PASSWORD = BASE_URL_JSON + "users/forgotpassword";
    String CHANGE_PASSWORD = BASE_URL_JSON + "users/changepassword";
    String HOME_LIST = BASE_URL_JSON + "homes/index";
    String VIEW_PROFILE = BASE_URL_JSON + "users/getprofileinfo";
    String EDIT_PROFILE = BASE_URL_JSON + "users/editprofile";
    String FAVORITE = BASE_URL_JSON + "myfavourites/addremoveFav";
    String SOCIAL_LOGIN = BASE_URL_JSON + "users/sociallogin";
    String COUNTRY_LIST = BASE_URL_JSON + "listings/getCountry";
    String STATE_LIST = BASE_URL_JSON + "listings/getState";
    String CITY_LIST = BASE_URL_JSON + "listings/getCity";
    String CATEGORY_LIST = BASE_URL_JSON + "listings/getCategorySubCategory";
    String ADD_BUSINESS = BASE_URL_JSON + "listings/addeditBusiness";
    String ADD_LOCATION = BASE_URL_JSON + "locations/addeditLocation";
    String PRODUCT_LIST = BASE_URL_JSON + "users/products";
    String SERVICE_LIST = BASE_URL_JSON + "users/services";
    String BUSINESS_DETAILS = BASE_URL_JSON + "listings/businessDetails";
    String CURRENCY_LIST = BASE_URL_JSON + "currencies/getcurrencylist";
    String ADD_PRODUCT = BASE_URL_JSON + "products/addeditProduct";
    String DELETE_PRODUCT = BASE_URL_JSON + "products/deleteProduct";
    String DELETE_SERVICE = BASE_URL_JSON + "services/deleteService";
    String ADD_SERVICE = BASE_URL_JSON + "services/addeditService";
    String ENQUIRY_LIST = BASE_URL_JSON + "listings/getEnquiryDetails";
    String SEARCH_LIST = BASE_URL_JSON + "listings/searchBusinessDetails";
    String GET_BUSINESS_INFO = BASE_URL_JSON + "listings/getBusinessInfo";
    String SEND_ENQUIRY = BASE_URL_JSON + "listings/sendEnquiry";
    String FAVORITE_LIST = BASE_URL_JSON + "myfavourites/getfavourites";
    String SERVICE_PRODUCT_DETAILS = BASE_URL_JSON + "products/getProductServiceById";
    String GET_LOCATION = BASE_URL_JSON + "locations/getlocationinfo";
    String DELETE_LOCATION = BASE_URL_JSON + "locations/deleteLocation";
    String SAVE_REVIEW = BASE_URL_JSON + "reviews/savereview";
    /**
     * These four are absolute and do not use BASE_URL_JSON, so the system property does not change
     * them; ABOUT_US and FAQS sit one level above the apps/ path of the default base.
     */
    String ABOUT_US = "https://api.bizlist.example/business_directory/about-us";
    String TERMS = "https://pages.bizlist.example/ecart/terms-conditions/";
    String PRIVACY = "https://pages.bizlist.example/ecart/privacy-policy/";
    String FAQS = "https://api.bizlist.example/business_directory/faq";
}
