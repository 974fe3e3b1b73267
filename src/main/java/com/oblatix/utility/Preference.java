package com.oblatix.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (user_detail, user_id, business) in one SharedPreferences file. An unset
 * key reads as "".
 */
public class Preference {

    private final SharedPreferences preferences;

    private Preference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("oblatix", Context.MODE_PRIVATE);
    }

    public static Preference getInstance(Context context) {
        return new Preference(context);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
