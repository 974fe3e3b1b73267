/*
 * Holds the User object from login and profile replies. ProfileActivity fills it with Gson,
 * matching first_name, last_name and userImage to JSON keys of the same names.
 */
package com.oblatix.model;

/**
 * The "User" object of login and profile replies.
 */
public class UserData {

    private String user_id;
    private String first_name;
    private String last_name;
    private String userImage;
    /**
     * Kept as a string rather than a boolean, so callers compare its text value.
     */
    private String isBusiness;

    public String getUser_id() {
        return user_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getIsBusiness() {
        return isBusiness;
    }
}
