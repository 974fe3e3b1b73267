package com.oblatix.model;

/**
 * One item of a home row or of the relevant listings: products and services are labelled by name, businesses by title.
 */
public class ListingData {

    private String id;
    private String name;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
