/*
 * Checks the favourites screen that Home's Favorite button opens. As a guest, its business page
 * shows a login prompt without sending a request; for a user, each of its three pages lists only
 * that type's favourite and opens it. The pager builds its pages as fragments, so page() polls the
 * fragment manager until the fragment with the wanted type argument has a view. The test also
 * checks that selecting a tab moves the pager and that moving the pager selects the tab.
 */
package com.oblatix;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatix.activity.BusinessDetailActivity;
import com.oblatix.activity.FavoriteActivity;
import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.ProductServiceDetailActivity;
import com.oblatix.fragment.FavoriteFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The favourites screen from the Favorite tab, for a guest and for a user. */
public class FavouritesTest extends BrowseTestBase {

    /** The view of the pager's page that lists favourites of this type, once the pager has made it. */
    private static View page(FavoriteActivity favourites, String type) {
        // A one-element array lets the lambda given to waitFor hand back the view, since a lambda
        // can only capture effectively final locals.
        View[] page = new View[1];
        waitFor(() -> {
            for (Fragment f : favourites.getSupportFragmentManager().getFragments()) {
                // Fragments whose view is not made yet are skipped until a later poll, so the
                // caller can always search the returned view at once.
                if (f instanceof FavoriteFragment && type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static FavoriteActivity fromTheTab(HomeActivity home) {
        click(home, R.id.llFavorite);
        return next(FavoriteActivity.class);
    }

    @Test
    public void tabsAndPagerStayInStepAndEachPageListsAndOpensTheUsersFavouritesOfItsType() {
        HomeActivity guest = open(HomeActivity.class);
        settle();
        int sent = api.requestCount();
        View guestPage = page(fromTheTab(guest), "business");
        settle();
        assertEquals("Please login to check your favourite list", text(guestPage, R.id.tvNoData));
        assertEquals(sent, api.requestCount());

        String tag = "Fav" + System.nanoTime();
        // The listings are made for the account signUp returns, and the favourites are added
        // afterwards by the user logged in next.
        String[] ids = listings(signUp(), tag);
        String user = loggedInUser("Fay");
        String[] types = {"business", "product", "service"};
        for (int i = 0; i < 3; i++) {
            // types[i] names the kind of ids[i], so the three calls add one favourite of each
            // type.
            call("myfavourites/addremoveFav", "user_id", user, "id", ids[i], "type", types[i], "status", "add");
        }
        FavoriteActivity favourites = fromTheTab(open(HomeActivity.class));
        TabLayout tabs = favourites.findViewById(R.id.tab_layout);
        ViewPager pager = favourites.findViewById(R.id.pager);
        RecyclerView list = page(favourites, "business").findViewById(R.id.rvFavorite);
        tapRow(list, tag + " Shop", R.id.cvProduct);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(ids[0], next(BusinessDetailActivity.class).getIntent().getStringExtra("ID"));

        // Tab 2 is the service page, as the lookup by "service" just after shows; idling the main
        // looper lets the selection reach the pager before its current item is read.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        list = page(favourites, "service").findViewById(R.id.rvFavorite);
        tapRow(list, tag + " Catering", R.id.cvProduct);
        assertEquals(1, list.getAdapter().getItemCount());
        assertItem(next(ProductServiceDetailActivity.class), ids[2], "0");

        // The reverse direction: setting the pager to 1 must select tab 1, the product page.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        list = page(favourites, "product").findViewById(R.id.rvFavorite);
        tapRow(list, tag + " Cake", R.id.cvProduct);
        assertEquals(1, list.getAdapter().getItemCount());
        assertItem(next(ProductServiceDetailActivity.class), ids[1], "1");
    }
}
