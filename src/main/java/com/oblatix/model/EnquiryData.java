package com.oblatix.model;

/**
 * An enquiry about one of the user's items; id is the item's id and en_type its kind.
 */
public class EnquiryData {

    private String id;
    private String en_type;
    private String type_name;
    private String name;
    private String email;
    private String contact;
    private String message;
    private String created;

    public String getId() {
        return id;
    }

    public String getEn_type() {
        return en_type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated() {
        return created;
    }
}
