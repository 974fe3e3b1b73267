/*
 * Holds one user location: its id, a place label, an address, a contact and a ZIP, plus an id and
 * name for each of country, state and city. It implements Serializable, so a whole instance can be
 * put in an Intent or Bundle and passed between screens. All values are strings with getters only.
 */
package com.oblatix.model;

import java.io.Serializable;

/**
 * One of the user's locations, as listed and as edited.
 */
public class LocationData implements Serializable {

    private String id;
    private String location;
    private String address;
    private String contact;
    private String ZIP;
    /**
     * Each place level comes as a pair: the id and the display name beside it.
     */
    private String country_id;
    private String country_name;
    private String state_id;
    private String state_name;
    private String city_id;
    private String city_name;

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getZIP() {
        return ZIP;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
