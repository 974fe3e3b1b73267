/*
 * Holds one business review: the reviewer's name and image, the comment text, the creation time
 * and the rating, all as strings. Serializable lets a list of them travel in an Intent or Bundle.
 */
package com.oblatix.model;

import java.io.Serializable;

/**
 * One review of a business.
 */
public class ReviewData implements Serializable {

    private String name;
    private String comments;
    private String created;
    /**
     * Kept as a string, so any numeric use must parse it first.
     */
    private String rating;
    private String image;

    public String getName() {
        return name;
    }

    public String getComments() {
        return comments;
    }

    public String getCreated() {
        return created;
    }

    public String getRating() {
        return rating;
    }

    public String getImage() {
        return image;
    }
}
