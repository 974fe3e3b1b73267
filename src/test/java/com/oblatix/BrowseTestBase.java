package com.oblatix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.oblatix.activity.FilterActivity;
import com.oblatix.activity.HomeActivity;

import org.junit.Before;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the browsing jobs' tests: listings made through the stand-in as owners make them, rows in lists. */
public abstract class BrowseTestBase extends AppTestBase {

    /** FilterActivity keeps the chosen category in static fields, which outlive a test's activities. */
    @Before
    public void noCategoryChosen() {
        FilterActivity.categoryID = "";
        FilterActivity.categoryPosition = -1;
    }

    /** Signs a user up through the stand-in, without storing the login in the app; returns the user's id. */
    protected static String signUp() {
        return signedUpUser("Owner").get("user_id").getAsString();
    }

    /** Adds the user's business "tag Shop", product "tag Cake" and service "tag Catering"; returns their ids. */
    protected static String[] listings(String user, String tag, String category, String sub) {
        call("listings/addeditBusiness", "user_id", user, "title", tag + " Shop", "email", "shop@mail.test",
                "country_id", "1", "state_id", "1", "city_id", "1", "location", "1 Main St", "ZIP", "90001",
                "contact", "5550100", "description", "A shop", "category_id", category, "subcategory_id", sub);
        String business = call("listings/getBusinessInfo", "user_id", user).getAsJsonObject("response_data")
                .get("business_id").getAsString();
        return new String[]{business, item("product", user, tag + " Cake", category, sub),
                item("service", user, tag + " Catering", category, sub)};
    }

    protected static String[] listings(String user, String tag) {
        return listings(user, tag, "1", "1");
    }

    /** Adds a product or a service of the user and returns its id. */
    protected static String item(String kind, String user, String name, String category, String sub) {
        boolean product = kind.equals("product");
        call(product ? "products/addeditProduct" : "services/addeditService", "user_id", user, "category_id", category,
                "subcategory_id", sub, "name", name, "description", "About " + name, "currency_id", "1", "price", "12");
        JsonArray mine = call("users/" + kind + "s", "user_id", user).getAsJsonObject("response_data")
                .getAsJsonArray(product ? "products" : "serivces");
        return mine.get(mine.size() - 1).getAsJsonObject().get("id").getAsString();
    }

    /** The stand-in's favourites of the user of that type, as text. */
    protected static String favourites(String user, String type) {
        return call("myfavourites/getfavourites", "user_id", user, "type", type).get("response_data").toString();
    }

    /** Waits for the row of the list that shows this text, laying the list out large enough for all its rows. */
    protected static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            int size = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
            list.measure(size, size);
            list.layout(0, 0, 20000, 20000);
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = shows(list.getChildAt(i), text) ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view with this id (the one the adapter binds) in the row that shows the text. */
    protected static void tapRow(RecyclerView list, String text, int id) {
        click(row(list, text).findViewById(id));
    }

    protected static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The view of the fragment that the Home screen's tab put in place. */
    protected static View tab(HomeActivity home, int tabId) {
        click(home, tabId);
        return home.getSupportFragmentManager().findFragmentById(R.id.fragContainer).getView();
    }

    /** Checks that the detail screen was opened for this product ("1") or service ("0"). */
    protected static void assertItem(Activity detail, String id, String product) {
        Intent intent = detail.getIntent();
        assertEquals(id, intent.getStringExtra("data"));
        assertEquals(product, intent.getStringExtra("product"));
    }
}
