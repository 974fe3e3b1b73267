package com.oblatix.model;

/**
 * A sub category {id, name}; currency rows {id, currency} are read into it too.
 */
public class SubCategoryData {

    private String id;
    private String name;
    private String currency;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }
}
