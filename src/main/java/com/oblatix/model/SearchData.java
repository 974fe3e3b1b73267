/*
 * Holds one row of search or favourite results. FavoriteFragment fills it with Gson and reads the
 * title, category_name and image to draw a row.
 */
package com.oblatix.model;

/**
 * One search or favourite row; its id is under business_id, product_id or service_id.
 */
public class SearchData {

    /**
     * A row carries one of these three ids. FavoriteFragment reads business_id, product_id or
     * service_id according to its type.
     */
    private String business_id;
    private String product_id;
    private String service_id;
    private String title;
    private String category_name;
    private String image;

    public String getBusiness_id() {
        return business_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getService_id() {
        return service_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getImage() {
        return image;
    }
}
