/*
 * Checks the Enquiry and Account tabs of the home screen, first as a guest and then as a logged-in
 * user. The enquiry test compares the request count before and after opening the tab as a guest,
 * so the login prompt is shown to need no request. It then makes three listings under a tag unique
 * to the run, sends one enquiry to each through the API and reopens Home to tap each enquiry row.
 * The account test checks which menu block each kind of visitor sees and which screen each entry
 * starts.
 */
package com.oblatix;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatix.activity.BusinessActivity;
import com.oblatix.activity.BusinessDetailActivity;
import com.oblatix.activity.FavoriteActivity;
import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.LocationActivity;
import com.oblatix.activity.LoginActivity;
import com.oblatix.activity.ProductActivity;
import com.oblatix.activity.ProductServiceDetailActivity;
import com.oblatix.activity.RegisterActivity;
import com.oblatix.activity.ServiceActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The Enquiry and Account tabs, for a guest and for a user. */
public class EnquiryAndAccountTabsTest extends BrowseTestBase {

    @Test
    public void enquiryTabAsksAGuestToLogInAndListsAUsersEnquiriesWhichOpenTheirItems() {
        HomeActivity guest = open(HomeActivity.class);
        settle();
        // Read after settle, so only requests caused by opening the tab could change it; an equal
        // count afterwards shows the guest prompt sends none.
        int sent = api.requestCount();
        View page = tab(guest, R.id.llEnquiry);
        settle();
        assertEquals("Please login to check your enquiry list", text(page, R.id.tvNoData));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(sent, api.requestCount());

        // nanoTime makes the tag differ on each run, so the row titles tapped below can only match
        // listings this run made.
        String tag = "Ask" + System.nanoTime();
        String[] ids = listings(loggedInUser("Uma"), tag);
        String[] keys = {"business_id", "product_id", "service_id"};
        // keys[i] pairs with ids[i], whose order business, product, service the row titles and
        // detail screens below also follow.
        for (int i = 0; i < 3; i++) {
            call("listings/sendEnquiry", keys[i], ids[i], "name", "Ann", "email", "ann@mail.test", "contact", "5550104",
                    "message", "Do you deliver?");
        }
        RecyclerView list = tab(open(HomeActivity.class), R.id.llEnquiry).findViewById(R.id.rvPayment);
        tapRow(list, "Business :- " + tag + " Shop", R.id.llType);
        assertEquals(ids[0], next(BusinessDetailActivity.class).getIntent().getStringExtra("ID"));
        tapRow(list, "Product :- " + tag + " Cake", R.id.llType);
        assertItem(next(ProductServiceDetailActivity.class), ids[1], "1");
        tapRow(list, "Service :- " + tag + " Catering", R.id.llType);
        assertItem(next(ProductServiceDetailActivity.class), ids[2], "0");
        // Checked after all three taps, so the list holds the three enquiries sent above and no
        // more.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void accountTabOffersAGuestLoginAndRegisterAndGreetsAUserAboveTheirMenu() {
        HomeActivity guest = open(HomeActivity.class);
        View account = tab(guest, R.id.llAccount);
        assertEquals(View.VISIBLE, account.findViewById(R.id.llGuest).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.llUser).getVisibility());
        click(account.findViewById(R.id.tvLogin));
        next(LoginActivity.class);
        click(account.findViewById(R.id.tvRegister));
        next(RegisterActivity.class);

        // Logging in before the next open(HomeActivity) is what switches the Account tab from the
        // guest block to the user block.
        loggedInUser("Ann");
        account = tab(open(HomeActivity.class), R.id.llAccount);
        assertEquals("Hi Ann Tester", text(account, R.id.tvName));
        assertEquals(View.GONE, account.findViewById(R.id.llGuest).getVisibility());
        click(account.findViewById(R.id.tvFavorite));
        next(FavoriteActivity.class);
        click(account.findViewById(R.id.tvBusiness));
        next(BusinessActivity.class);
        click(account.findViewById(R.id.tvLocation));
        next(LocationActivity.class);
        click(account.findViewById(R.id.tvProduct));
        next(ProductActivity.class);
        click(account.findViewById(R.id.tvService));
        next(ServiceActivity.class);
    }
}
