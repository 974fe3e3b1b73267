/*
 * Holds a product or a service in either of two shapes. Owner list rows use the product_ or
 * service_ name and description fields, while business detail lists use name and description, so
 * the fields of the other shape stay null. Category, subcategory and currency each come as an id
 * and name pair. It implements Serializable, so an instance can be passed whole in an Intent or
 * Bundle.
 */
package com.oblatix.model;

import java.io.Serializable;

/**
 * A product or a service: the owner's list rows (product_ or service_ names) and the business detail lists (name, description).
 */
public class ServiceData implements Serializable {

    private String id;
    /**
     * Only one of the product and service pairs is expected per item. The other is left null.
     */
    private String product_name;
    private String product_description;
    private String service_name;
    private String service_description;
    /**
     * The generic pair used by the business detail shape, in place of the product_ and service_
     * fields.
     */
    private String name;
    private String description;
    private String category_id;
    private String category_name;
    private String subcategory_id;
    private String subcategory_name;
    /**
     * The id and name are kept separately, and price below is a plain string with no currency
     * attached.
     */
    private String currency_id;
    private String currency_name;
    private String price;
    private String image;
    private String created;
    /**
     * Kept as the raw server string and not interpreted here.
     */
    private String status;

    public String getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_description() {
        return product_description;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_description() {
        return service_description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public String getSubcategory_name() {
        return subcategory_name;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }
}
