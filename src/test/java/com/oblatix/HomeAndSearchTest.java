/*
 * Checks the Home and Search tabs and the filter screen's results, on listings made under a tag
 * unique to each test. The tests wait for replies with settle or waitFor and use api.refuseNext to
 * fail the next request, then check that a failed reload keeps what was already shown. The filter
 * tests drive the search field's keyboard action, the Business, Product and Service tabs and the
 * filter dialog's category picker, including a picker left open while its screen is rebuilt.
 */
package com.oblatix;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.oblatix.activity.BusinessDetailActivity;
import com.oblatix.activity.FilterActivity;
import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.ProductServiceDetailActivity;
import com.oblatix.activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home and Search tabs and the search results, on listings made through the stand-in. */
public class HomeAndSearchTest extends BrowseTestBase {

    /**
     * The seven home rows, products then services then latest businesses; each must fill before
     * any tap and keep its items after a refused reload.
     */
    private static final int[] HOME_ROWS = {R.id.rvPopular, R.id.rvFeature, R.id.rvLatest, R.id.rvServicePopular,
            R.id.rvServiceFeature, R.id.rvServiceLatest, R.id.rvLatestBusiness};

    @Test
    public void homeRowsOpenTheirItemsAndTheHeaderOpensAUsersProfileOnly() {
        HomeActivity guest = open(HomeActivity.class);
        settle();
        click(guest, R.id.llUser);
        // Null means the header tap started nothing for a guest, while for a user the same tap
        // opens the profile at the end of the test.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        String tag = "Home" + System.nanoTime();
        String[] ids = listings(signUp(), tag);
        loggedInUser("Kim");
        HomeActivity home = open(HomeActivity.class);
        assertEquals("Kim", text(home, R.id.tvName));
        for (int id : HOME_ROWS) {
            RecyclerView row = home.findViewById(id);
            // Waits on every row, not only the three tapped, so the later check after the refused
            // reload starts from rows that had all loaded.
            waitFor(() -> row.getAdapter().getItemCount() > 0);
        }
        tapRow(home.findViewById(R.id.rvLatest), tag + " Cake", R.id.cvProduct);
        assertItem(next(ProductServiceDetailActivity.class), ids[1], "1");
        tapRow(home.findViewById(R.id.rvServiceLatest), tag + " Catering", R.id.cvProduct);
        assertItem(next(ProductServiceDetailActivity.class), ids[2], "0");
        tapRow(home.findViewById(R.id.rvLatestBusiness), tag + " Shop", R.id.cvProduct);
        assertEquals(ids[0], next(BusinessDetailActivity.class).getIntent().getStringExtra("ID"));
        // Back on Home from another tab, a refused reload keeps every row.
        click(home, R.id.llSearch);
        // Settling on the Search tab first lets its own requests end, so refuseNext hits the
        // reload caused by returning to Home.
        settle();
        api.refuseNext("Please try again");
        click(home, R.id.llHome);
        expectMessage("Please try again");
        for (int id : HOME_ROWS) {
            assertTrue(((RecyclerView) home.findViewById(id)).getAdapter().getItemCount() > 0);
        }
        click(home, R.id.etSearch);
        next(FilterActivity.class);
        click(home, R.id.llUser);
        next(ProfileActivity.class);
    }

    @Test
    public void searchTabFiltersTheCategoriesAndOpensTheResultsOfOne() {
        HomeActivity home = open(HomeActivity.class);
        View search = tab(home, R.id.llSearch);
        RecyclerView list = search.findViewById(R.id.rvPayment);
        // More than one row is needed so that the filter down to one row below is a real
        // narrowing.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        int all = list.getAdapter().getItemCount();

        ((EditText) search.findViewById(R.id.etSearch)).setText("sHOp");
        // The mixed-case "sHOp" still leaves one category, Shopping, so the match ignores case.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, "Shopping");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ivClose).getVisibility());
        click(search.findViewById(R.id.ivClose));
        // The close icon restores the full count taken before filtering and empties the field.
        assertEquals(all, list.getAdapter().getItemCount());
        assertEquals("", text(search, R.id.etSearch));

        // Back on Search from another tab, a refused reload keeps the categories to filter.
        click(home, R.id.llAccount);
        settle();
        api.refuseNext("Please try again");
        View back = tab(home, R.id.llSearch);
        expectMessage("Please try again");
        ((EditText) back.findViewById(R.id.etSearch)).setText("sHOp");
        RecyclerView kept = back.findViewById(R.id.rvPayment);
        // One match shows the categories from the first load survived the refused reload.
        assertEquals(1, kept.getAdapter().getItemCount());
        click(back.findViewById(R.id.ivClose));
        tapRow(kept, "Health", R.id.ll);
        next(FilterActivity.class);
        // categoryID is a static field on FilterActivity; the test expects the Health row to set
        // it to "3".
        assertEquals("3", FilterActivity.categoryID);
    }

    /**
     * Settles after the filter screen opens so its opening requests are done before any search.
     */
    private static FilterActivity searchFromHome() {
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.etSearch);
        FilterActivity filter = next(FilterActivity.class);
        settle();
        return filter;
    }

    /** Searches by the keyboard's search action and waits for the reply. */
    private static void search(FilterActivity filter, String keyword) {
        EditText field = filter.findViewById(R.id.etSearch);
        field.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's action as the keyboard's
        // search key would, with no soft keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private static void assertNoResults(FilterActivity filter, int list, String message) {
        assertEquals(message, text(filter, R.id.tvNoData));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, filter.findViewById(list).getVisibility());
    }

    private static Dialog filterDialog(FilterActivity filter) {
        click(filter, R.id.ivFilter);
        // getLatestDialog returns the dialog most recently made, here the one the filter button
        // opens.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void resultsComeByKeywordAndCategoryOnEachTabAndOpenTheirItems() {
        String tag = "Find" + System.nanoTime();
        String[] ids = listings(signUp(), tag);
        FilterActivity filter = searchFromHome();
        // The lower-cased tag still finds the listings, so keyword search ignores case.
        search(filter, tag.toLowerCase());
        tapRow(filter.findViewById(R.id.rvBusiness), tag + " Shop", R.id.cvProduct);
        assertEquals(ids[0], next(BusinessDetailActivity.class).getIntent().getStringExtra("ID"));
        click(filter, R.id.tvProduct);
        tapRow(filter.findViewById(R.id.rvProduct), tag + " Cake", R.id.cvProduct);
        assertItem(next(ProductServiceDetailActivity.class), ids[1], "1");
        click(filter, R.id.tvService);
        tapRow(filter.findViewById(R.id.rvService), tag + " Catering", R.id.cvProduct);
        assertItem(next(ProductServiceDetailActivity.class), ids[2], "0");

        Dialog dialog = filterDialog(filter);
        click(dialog.findViewById(R.id.etCategory));
        pick(filter, 1);
        assertEquals("Shopping", ((EditText) dialog.findViewById(R.id.etCategory)).getText().toString());
        click(dialog.findViewById(R.id.tvPost));
        settle();
        // The service tab is still the one chosen above, so its empty text is checked first; each
        // other tab then shows its own message.
        assertNoResults(filter, R.id.rvService, "No Services found for selected category or keyword");
        click(filter, R.id.tvBusiness);
        assertNoResults(filter, R.id.rvBusiness, "No Business found for selected category or keyword");
        click(filter, R.id.tvProduct);
        assertNoResults(filter, R.id.rvProduct, "No Products found for selected category or keyword");
    }

    @Test
    public void aNewSearchShowsTheChosenTabsRowsOrItsEmptyText() {
        String tag = "Tab" + System.nanoTime();
        listings(signUp(), tag);
        FilterActivity filter = searchFromHome();
        search(filter, tag);
        click(filter, R.id.tvProduct);
        RecyclerView products = filter.findViewById(R.id.rvProduct);
        row(products, tag + " Cake");
        // A refused search does not keep the old product rows; the product tab, still chosen,
        // shows its empty text.
        api.refuseNext("Please try again");
        search(filter, tag);
        expectMessage("Please try again");
        assertNoResults(filter, R.id.rvProduct, "No Products found for selected category or keyword");

        search(filter, "none" + tag);
        assertNoResults(filter, R.id.rvProduct, "No Products found for selected category or keyword");
        // A matching search after an empty one must show the product list again and hide the empty
        // text, while the unchosen business list stays hidden.
        search(filter, tag);
        assertEquals(View.VISIBLE, products.getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.rvBusiness).getVisibility());
        row(products, tag + " Cake");
    }

    @Test
    public void aCategoryFromTheSearchTabShowsInTheFilterAndClearDropsIt() {
        String tag = "Cat" + System.nanoTime();
        // "2" and "4" are passed through to listings; the test then expects no business under
        // Health, and the shop once the category is cleared.
        listings(signUp(), tag, "2", "4");
        HomeActivity home = open(HomeActivity.class);
        tapRow(tab(home, R.id.llSearch).findViewById(R.id.rvPayment), "Health", R.id.ll);
        FilterActivity filter = next(FilterActivity.class);
        settle();
        search(filter, tag);
        assertNoResults(filter, R.id.rvBusiness, "No Business found for selected category or keyword");

        Dialog dialog = filterDialog(filter);
        EditText category = dialog.findViewById(R.id.etCategory);
        assertEquals("Health", category.getText().toString());
        click(dialog.findViewById(R.id.tvClear));
        assertEquals("", category.getText().toString());
        // Clear leaves the dialog open, so Post is tapped on the same dialog.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tvPost));
        row(filter.findViewById(R.id.rvBusiness), tag + " Shop");

        // The category picker shown while the screen restarts still sets the filter's category.
        ActivityController<FilterActivity> restarted = Robolectric.buildActivity(FilterActivity.class).setup();
        settle();
        click(filterDialog(restarted.get()).findViewById(R.id.etCategory));
        // The category is read from a new filter dialog of restarted.get(), so it comes from the
        // rebuilt activity.
        restartAndPick(restarted, 1);
        assertEquals("Shopping", ((EditText) filterDialog(restarted.get()).findViewById(R.id.etCategory)).getText().toString());
    }
}
