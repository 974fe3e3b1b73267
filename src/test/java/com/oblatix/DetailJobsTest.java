/*
 * Tests the business detail screen, the product-or-service detail screen, and the product, service
 * and review lists they open. Each test builds its own listings through call and the
 * BrowseTestBase helpers, and tags names with nanoTime so rows left on the shared server by other
 * tests never match. Listings are opened from the Home screen's lists, and each test waits for
 * their details to load. Forms are found as the latest shown dialog. Favourites and enquiries are
 * checked both on the screen and in the server's own records. Tests that never call loggedInUser
 * run as a guest.
 */
package com.oblatix;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.oblatix.activity.BusinessDetailActivity;
import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.ProductListActivity;
import com.oblatix.activity.ProductServiceDetailActivity;
import com.oblatix.activity.ReviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business, product and service detail screens and the lists they hand on. */
public class DetailJobsTest extends BrowseTestBase {

    /** Opens the business from the Home screen's latest businesses and waits for its details. */
    private static BusinessDetailActivity openBusiness(String title) {
        // A new Home screen is opened on each call, and the row is matched by its visible title
        // before its card is tapped.
        tapRow(open(HomeActivity.class).findViewById(R.id.rvLatestBusiness), title, R.id.cvProduct);
        BusinessDetailActivity detail = next(BusinessDetailActivity.class);
        // The details arrive by request after the screen starts, hence the wait on the title.
        waitFor(() -> title.equals(text(detail, R.id.tvBusinessTitle)));
        return detail;
    }

    /** Opens the product or service from a row of the Home screen and waits for its details. */
    private static ProductServiceDetailActivity openItem(int homeRow, String name) {
        // homeRow is the id of the Home list to search: rvLatest for products, rvServiceLatest for
        // services.
        tapRow(open(HomeActivity.class).findViewById(homeRow), name, R.id.cvProduct);
        ProductServiceDetailActivity detail = next(ProductServiceDetailActivity.class);
        waitFor(() -> name.equals(text(detail, R.id.tvTitleProSer)));
        return detail;
    }

    /** Opens the enquiry form of the screen, fills it in and taps Send; returns the form. */
    private static Dialog enquire(Activity detail, String name, String email, String phone, String message) {
        // The form is taken as the latest dialog and returned, so a test can correct one field and
        // send it again.
        click(detail, R.id.tvEnquiry);
        Dialog form = ShadowDialog.getLatestDialog();
        fill(form, R.id.etName, name);
        fill(form, R.id.etEmail, email);
        fill(form, R.id.etPhone, phone);
        fill(form, R.id.etMessage, message);
        click(form.findViewById(R.id.tvPost));
        return form;
    }

    /**
     * The icon may change only after a reply, so the tap is followed by a wait rather than a read.
     */
    private static void toggle(ImageView fav, int drawable) {
        click(fav);
        waitFor(() -> drawn(fav) == drawable);
    }

    @Test
    public void businessDetailShowsTheBusinessAndSendsACheckedEnquiry() {
        // nanoTime keeps the shop's title unique among the rows on the server.
        String tag = "Biz" + System.nanoTime();
        String owner = signUp();
        String[] ids = listings(owner, tag);
        // One review of 3.5 from another user, which the screen should show as the rating with a
        // count of one.
        call("reviews/savereview", "business_id", ids[0], "user_id", signUp(), "rating", "3.5", "comments", "Fine");
        BusinessDetailActivity detail = openBusiness(tag + " Shop");
        assertEquals("3.5", text(detail, R.id.tvRating));
        assertEquals("1 Ratings", text(detail, R.id.tvTotalReviews));
        // No login is stored in this test, and the screen then hides both the rate button and the
        // favourite icon.
        assertEquals(View.GONE, detail.findViewById(R.id.tvRate).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ivFav).getVisibility());

        // The email has no @, so the form refuses it. The other fields are kept for the second
        // send.
        Dialog form = enquire(detail, "Lee", "lee.example", "5550101", "Open on Sunday? " + tag);
        expectMessage("Please enter valid email address");
        fill(form, R.id.etEmail, "lee@mail.test");
        click(form.findViewById(R.id.tvPost));
        expectMessage("Enquiry sent successfully");
        assertFalse(form.isShowing());
        // The owner's enquiries on the server must hold the tagged message, which proves it
        // reached this business.
        assertTrue(call("listings/getEnquiryDetails", "user_id", owner).toString().contains("Open on Sunday? " + tag));
    }

    @Test
    public void aUserRatesWithACommentAndTogglesTheFavourite() {
        String tag = "Rate" + System.nanoTime();
        listings(signUp(), tag);
        // The rater logs in after the listings exist, so the rate button and favourite icon are
        // shown.
        String user = loggedInUser("Rae");
        BusinessDetailActivity detail = openBusiness(tag + " Shop");
        click(detail, R.id.tvRate);
        Dialog form = ShadowDialog.getLatestDialog();
        // Posting before any comment is written is refused.
        click(form.findViewById(R.id.tvPost));
        expectMessage("Comment can't be blank");
        ((RatingBar) form.findViewById(R.id.rbRating)).setRating(4);
        fill(form, R.id.etPostComment, "Lovely");
        click(form.findViewById(R.id.tvPost));
        expectMessage("Review saved successfully");
        assertFalse(form.isShowing());

        ImageView fav = detail.findViewById(R.id.ivFav);
        // ic_fav is the unmarked icon and ic_wish the marked one, as the server's favourites list
        // confirms after each toggle.
        assertEquals(R.drawable.ic_fav, drawn(fav));
        toggle(fav, R.drawable.ic_wish);
        assertTrue(favourites(user, "business").contains(tag + " Shop"));
        toggle(fav, R.drawable.ic_fav);
        assertFalse(favourites(user, "business").contains(tag + " Shop"));

        // A fresh screen shows the new review: the rating of 4 comes back as "4.0", still with one
        // rating.
        BusinessDetailActivity again = openBusiness(tag + " Shop");
        assertEquals("1 Ratings", text(again, R.id.tvTotalReviews));
        assertEquals("4.0", text(again, R.id.tvRating));
        row(reviewsOf(again), "Lovely");
    }

    /**
     * Opens the review list from the business screen and returns its RecyclerView.
     */
    private static RecyclerView reviewsOf(BusinessDetailActivity detail) {
        click(detail, R.id.llReview);
        return next(ReviewActivity.class).findViewById(R.id.rvEnquiries1);
    }

    @Test
    public void itsProductsServicesAndReviewsListWhatTheyAreHandedAndOpenTheItems() {
        String tag = "List" + System.nanoTime();
        String[] ids = listings(signUp(), tag);
        // A review from another user gives the review list a row to find.
        call("reviews/savereview", "business_id", ids[0], "user_id", signUp(), "rating", "5", "comments", "Tasty");
        BusinessDetailActivity detail = openBusiness(tag + " Shop");
        // The products entry is expected to show, since this business has a product.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llProduct).getVisibility());

        click(detail, R.id.llProduct);
        ProductListActivity products = next(ProductListActivity.class);
        assertEquals("Products", text(products, R.id.tvTitle));
        // The price 12 with currency_id 1 is expected to be shown as "USD 12".
        row(products.findViewById(R.id.rvPayment), "USD 12");
        tapRow(products.findViewById(R.id.rvPayment), tag + " Cake", R.id.cvProduct);
        // The detail intent carries the item id in "data", and "1" for a product or "0" for a
        // service.
        assertItem(next(ProductServiceDetailActivity.class), ids[1], "1");
        // The business screen is still live, so its services entry can be tapped after the product
        // detail has opened.
        click(detail, R.id.llService);
        ProductListActivity services = next(ProductListActivity.class);
        assertEquals("Service", text(services, R.id.tvTitle));
        tapRow(services.findViewById(R.id.rvPayment), tag + " Catering", R.id.cvProduct);
        assertItem(next(ProductServiceDetailActivity.class), ids[2], "0");
        row(reviewsOf(detail), "Tasty");
    }

    @Test
    public void productDetailReloadsARelevantListingInPlaceAndOpensItsBusiness() {
        String tag = "Item" + System.nanoTime();
        String owner = signUp();
        String[] ids = listings(owner, tag);
        // A second product in the same category and subcategory, so it can appear among the
        // relevant listings.
        item("product", owner, tag + " Pie", "1", "1");
        String user = loggedInUser("Pat");
        // The owner's listings are made before the login is stored, so the viewer differs from the
        // owner.
        ProductServiceDetailActivity detail = openItem(R.id.rvLatest, tag + " Cake");
        assertEquals("Product Detail", text(detail, R.id.tvTitle));
        assertEquals(tag + " Shop", text(detail, R.id.tvBusinessName));
        assertEquals("USD 12", text(detail, R.id.tvPrice));

        ImageView fav = detail.findViewById(R.id.ivFav);
        toggle(fav, R.drawable.ic_wish);
        assertTrue(favourites(user, "product").contains(tag + " Cake"));
        toggle(fav, R.drawable.ic_fav);
        assertEquals("[]", favourites(user, "product"));

        enquire(detail, "Pat", "pat@mail.test", "5550102", "Fresh today?");
        expectMessage("Enquiry sent successfully");
        assertTrue(call("listings/getEnquiryDetails", "user_id", owner).toString().contains("Fresh today?"));

        RecyclerView relevant = detail.findViewById(R.id.rvRelevant);
        tapRow(relevant, tag + " Pie", R.id.cvProduct);
        waitFor(() -> (tag + " Pie").equals(text(detail, R.id.tvTitleProSer)));
        // Tapping a relevant listing reloads this same screen with the other listing instead of
        // starting an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A refused reload keeps the relevant listings shown.
        int listed = relevant.getAdapter().getItemCount();
        // refuseNext has the server refuse the next request with this message.
        api.refuseNext("Please try again");
        tapRow(relevant, tag + " Cake", R.id.cvProduct);
        expectMessage("Please try again");
        assertEquals(listed, relevant.getAdapter().getItemCount());
        click(detail, R.id.ivOpen);
        // The open button starts the business detail with the business id in "ID".
        assertEquals(ids[0], next(BusinessDetailActivity.class).getIntent().getStringExtra("ID"));
    }

    @Test
    public void theFavouriteShownComesFromTheServerForTheListingShownAndATapUndoesIt() {
        String tag = "Fav" + System.nanoTime();
        String owner = signUp();
        String[] ids = listings(owner, tag);
        String pie = item("product", owner, tag + " Pie", "1", "1");
        String user = loggedInUser("Fin");
        // Each listing is made a favourite on the server before its screen opens, so the icon
        // shown must come from the server.
        String[][] favs = {{"business", ids[0]}, {"product", pie}, {"service", ids[2]}};
        for (String[] f : favs) {
            call("myfavourites/addremoveFav", "user_id", user, "id", f[1], "type", f[0], "status", "add");
        }

        ImageView fav = openBusiness(tag + " Shop").findViewById(R.id.ivFav);
        assertEquals(R.drawable.ic_wish, drawn(fav));
        toggle(fav, R.drawable.ic_fav);
        assertEquals("[]", favourites(user, "business"));

        ProductServiceDetailActivity cake = openItem(R.id.rvLatest, tag + " Cake");
        // The cake itself was never marked, so its screen shows the unmarked icon even though the
        // pie is marked.
        assertEquals(R.drawable.ic_fav, drawn(cake.findViewById(R.id.ivFav)));
        tapRow(cake.findViewById(R.id.rvRelevant), tag + " Pie", R.id.cvProduct);
        waitFor(() -> (tag + " Pie").equals(text(cake, R.id.tvTitleProSer)));
        // After the reload to the pie, the icon follows the listing now shown.
        assertEquals(R.drawable.ic_wish, drawn(cake.findViewById(R.id.ivFav)));
        toggle(cake.findViewById(R.id.ivFav), R.drawable.ic_fav);
        assertEquals("[]", favourites(user, "product"));

        fav = openItem(R.id.rvServiceLatest, tag + " Catering").findViewById(R.id.ivFav);
        assertEquals(R.drawable.ic_wish, drawn(fav));
        toggle(fav, R.drawable.ic_fav);
        assertEquals("[]", favourites(user, "service"));
    }

    @Test
    public void aGuestsServiceEnquiryIsCheckedInOrderSendsNothingTillValidAndReachesTheListingShown() {
        String tag = "Ask" + System.nanoTime();
        String owner = signUp();
        listings(owner, tag);
        String cleaning = item("service", owner, tag + " Cleaning", "1", "1");
        ProductServiceDetailActivity detail = openItem(R.id.rvServiceLatest, tag + " Catering");
        assertEquals("Service Detail", text(detail, R.id.tvTitle));
        // A guest sees no favourite icon.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ivFav).getVisibility());
        tapRow(detail.findViewById(R.id.rvRelevant), tag + " Cleaning", R.id.cvProduct);
        waitFor(() -> (tag + " Cleaning").equals(text(detail, R.id.tvTitleProSer)));
        // Lets the reload's reply arrive, so its request is counted before the baseline is taken.
        settle();

        // Baseline that proves no refused send reaches the server.
        int sent = api.requestCount();
        Dialog form = enquire(detail, "", "", "", "");
        expectMessage("Please enter your name");
        fill(form, R.id.etName, "Gus");
        click(form.findViewById(R.id.tvPost));
        expectMessage("Please enter valid email address");
        fill(form, R.id.etEmail, "gus@mail.test");
        click(form.findViewById(R.id.tvPost));
        expectMessage("Please enter contact number");
        fill(form, R.id.etPhone, "5550103");
        click(form.findViewById(R.id.tvPost));
        expectMessage("Please enter your message");
        // Four refusals came in field order, and not one request was sent.
        assertEquals(sent, api.requestCount());
        fill(form, R.id.etMessage, "Weekends too?");
        click(form.findViewById(R.id.tvPost));
        expectMessage("Enquiry sent successfully");
        // The owner is new, so their only enquiry is this one. It must name the cleaning service
        // now shown, not the catering service the screen opened with.
        String enquiry = call("listings/getEnquiryDetails", "user_id", owner).getAsJsonArray("response_data")
                .get(0).toString();
        assertTrue(enquiry, enquiry.contains("\"id\":\"" + cleaning + "\",\"en_type\":\"service\""));
    }
}
