package com.oblatix.model;

import java.util.ArrayList;

/**
 * A category with its sub categories; countries, states and cities {id, name} are read into it
 * too.
 */
public class CategoryData {

    private String id;
    private String name;
    private ArrayList<SubCategoryData> subcategory_list = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SubCategoryData> getSubcategory_list() {
        return subcategory_list;
    }
}
