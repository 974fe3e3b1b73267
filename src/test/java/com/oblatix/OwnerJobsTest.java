/*
 * Checks the owner's own data: the business form, and the location, product and service lists with
 * their add and edit forms. Most tests log in, open Home's Account tab, follow a menu entry and
 * build the list screen from the intent it started, keeping its ActivityController. The test
 * pauses the list while a form is open and resumes it after a save, as coming back to it would.
 * Saved values are read back on reopened screens and in list rows, and api.refuseNext checks that
 * a failed reload or delete keeps the rows shown.
 */
package com.oblatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.oblatix.activity.AddLocation;
import com.oblatix.activity.AddProductActivity;
import com.oblatix.activity.AddServiceActivity;
import com.oblatix.activity.BusinessActivity;
import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.LocationActivity;
import com.oblatix.activity.ProductActivity;
import com.oblatix.activity.ServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner's business, locations, products and services, each started from the
 * Account tab as a new user; what is stored is checked on the app's own screens.
 */
public class OwnerJobsTest extends AppTestBase {

    /** Opens an Account menu entry as a new user and keeps the opened list screen's controller. */
    private static <T extends Activity> ActivityController<T> fromAccount(int menu, Class<T> screen) {
        loggedInUser("Owen");
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.llAccount);
        click(home, menu);
        // Building the screen from the started intent keeps an ActivityController, which the later
        // pause and resume calls need.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Comparing class names checks the menu entry started the expected screen before it is
        // built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> list = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return list;
    }

    /** Picks a row of the list dialog that the field opens, then lets any follow-up request end. */
    private static void choose(Activity activity, int field, int row) {
        // click opens the picker and pick taps the row in it, with -1 where the test confirms
        // without a tap; settle lets a request started by the choice, such as loading the next
        // cascade level, end.
        click(activity, field);
        pick(activity, row);
        settle();
    }

    /** The laid-out row of a list screen's RecyclerView. */
    private static View row(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rvPayment);
        waitFor(() -> rv.getAdapter().getItemCount() > position);
        // A fixed 1000 by 1000 measure and layout makes the RecyclerView bind its view holders;
        // without a layout pass findViewHolderForAdapterPosition returns null.
        rv.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(1000, EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's Edit and opens the add screen it starts, the list screen paused behind it. */
    private static <T extends Activity> T edit(ActivityController<?> list, Class<T> screen) {
        // Pausing first puts the list behind the form, so the later resume acts as coming back and
        // starts the list's reload.
        list.pause();
        click(row(list.get(), 0).findViewById(R.id.tvEdit));
        T form = next(screen);
        settle();
        return form;
    }

    /**
     * Like edit, but through the list's add button, whose id tvAddService is also the forms'
     * submit button.
     */
    private static <T extends Activity> T add(ActivityController<?> list, Class<T> screen) {
        list.pause();
        click(list.get(), R.id.tvAddService);
        T form = next(screen);
        settle();
        return form;
    }

    /** Submits a form whose success dialog's OK closes it, and returns to the list screen. */
    private static void saveAndReturn(Activity form, int submit, String message, ActivityController<?> list) {
        click(form, submit);
        expectMessage(message);
        // Checked before the list resumes, so a form that stayed open fails here rather than in a
        // later row check.
        assertTrue(form.isFinishing());
        list.resume();
        settle();
    }

    /** Saves the form; a refused reload on return keeps the list's rows, and the next return loads again. */
    private static void saveThroughARefusedReload(Activity form, String message, ActivityController<?> list) {
        click(form, R.id.tvAddService);
        expectMessage(message);
        // The first return has its reload refused and must keep the old rows; a second pause and
        // resume then loads the saved change that the caller's row checks read.
        refused(list, list::resume);
        list.pause();
        list.resume();
        settle();
    }

    /** Runs the step with its request refused, and checks the list screen keeps the rows it showed. */
    private static void refused(ActivityController<?> list, Runnable step) {
        // Read before refuseNext, so it is the row count shown before the failed request.
        int listed = ((RecyclerView) list.get().findViewById(R.id.rvPayment)).getAdapter().getItemCount();
        api.refuseNext("Please try again");
        step.run();
        expectMessage("Please try again");
        assertEquals(listed, ((RecyclerView) list.get().findViewById(R.id.rvPayment)).getAdapter().getItemCount());
    }

    /** Taps the first row's Delete and confirms. */
    private static void delete(ActivityController<?> list) {
        click(row(list.get(), 0).findViewById(R.id.tvDelete));
        // The delete button is expected to open an AlertDialog; its positive button confirms, and
        // the caller waits for the reply.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Deletes the first row after a refused delete, and checks the list is then empty. */
    private static void deleteOnly(ActivityController<?> list, String message, String noData) {
        // The refused delete must keep the row, so the second delete still has one to remove.
        refused(list, () -> delete(list));
        delete(list);
        expectMessage(message);
        assertEquals(0, ((RecyclerView) list.get().findViewById(R.id.rvPayment)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.tvNoData).getVisibility());
        assertEquals(noData, text(list.get(), R.id.tvNoData));
    }

    /**
     * Unlike fromAccount it does not log in, so callers log in first; each call opens a fresh
     * business screen that reads the stored business.
     */
    private static BusinessActivity openBusiness() {
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.llAccount);
        click(home, R.id.tvBusiness);
        BusinessActivity business = next(BusinessActivity.class);
        settle();
        return business;
    }

    @Test
    public void myBusinessIsAddedThroughTheCascadeThenLoadedAndEdited() {
        loggedInUser("Owen");
        BusinessActivity business = openBusiness();
        assertEquals("", text(business, R.id.et_businessName));
        // Submitting the blank form shows the first check, the business name.
        click(business, R.id.tvUpdate);
        expectMessage("Enter your business name");

        type(business, R.id.et_businessName, "Owen's Cafe");
        type(business, R.id.et_businessEmail, "cafe@mail.test");
        // The year picked by row 40 is read back below as 2006.
        choose(business, R.id.et_establishedYear, 40);
        choose(business, R.id.et_country, 0);
        choose(business, R.id.et_state, 0);
        choose(business, R.id.et_city, 1);
        type(business, R.id.et_address, "1 Market St");
        type(business, R.id.et_zipcode, "94105");
        type(business, R.id.et_contact, "4155550100");
        type(business, R.id.et_aboutCompany, "Coffee and cake");
        choose(business, R.id.et_category, 0);
        choose(business, R.id.et_subCategory, 0);
        click(business, R.id.tvUpdate);
        expectMessage("Business added successfully");
        assertTrue(business.isFinishing());

        BusinessActivity again = openBusiness();
        // Waiting for the zip code shows the saved business has loaded into the form before the
        // other fields are read.
        waitFor(() -> "94105".equals(text(again, R.id.et_zipcode)));
        assertEquals("Owen's Cafe", text(again, R.id.et_businessName));
        assertEquals("2006", text(again, R.id.et_establishedYear));
        assertEquals("United States/California/San Francisco", text(again, R.id.et_country) + "/"
                + text(again, R.id.et_state) + "/" + text(again, R.id.et_city));
        assertEquals("Restaurants/Cafe", text(again, R.id.et_category) + "/" + text(again, R.id.et_subCategory));
        // A save on an existing business reports an update, not an add.
        type(again, R.id.et_businessName, "Owen's Bistro");
        click(again, R.id.tvUpdate);
        expectMessage("Business updated successfully");
        BusinessActivity edited = openBusiness();
        waitFor(() -> "Owen's Bistro".equals(text(edited, R.id.et_businessName)));
        // A category picked on a screen left unsaved does not open the next screen's sub categories.
        choose(edited, R.id.et_category, 2);
        BusinessActivity reopened = openBusiness();
        click(reopened, R.id.et_subCategory);
        expectMessage("Select category first");
    }

    @Test
    public void businessChecksRunInOrderAndTheCascadeAsksOnlyForLevelsThatExist() {
        loggedInUser("Owen");
        BusinessActivity business = openBusiness();
        click(business, R.id.et_state);
        expectMessage("Select country first");
        type(business, R.id.et_businessName, "Owen's Books");
        // With a name given, an email without an @ is refused; after it the checks report country,
        // state and city in that order as each is filled.
        type(business, R.id.et_businessEmail, "books.mail.test");
        click(business, R.id.tvUpdate);
        expectMessage("Enter valid business email");
        type(business, R.id.et_businessEmail, "books@mail.test");
        click(business, R.id.tvUpdate);
        expectMessage("Select country");
        choose(business, R.id.et_country, 0);
        click(business, R.id.tvUpdate);
        expectMessage("Select state");
        choose(business, R.id.et_state, 1);
        click(business, R.id.tvUpdate);
        expectMessage("Select city");
        // A new country's State picker opens on its first row, not on the old country's row.
        choose(business, R.id.et_country, 1);
        choose(business, R.id.et_state, -1);
        assertEquals("Maharashtra", text(business, R.id.et_state));
        choose(business, R.id.et_city, 0);
        type(business, R.id.et_address, "2 Orchard Rd");
        type(business, R.id.et_zipcode, "238801");
        // The seven-digit contact is refused here and the eight-digit one below is accepted.
        type(business, R.id.et_contact, "6555010");
        type(business, R.id.et_aboutCompany, "Books");
        click(business, R.id.tvUpdate);
        expectMessage("Enter valid contact number");
        type(business, R.id.et_contact, "65550100");
        click(business, R.id.tvUpdate);
        expectMessage("Select category");
        choose(business, R.id.et_category, 3);
        // Category row 3, read back later as Education, has no sub categories, so the -1 pick
        // leaves the field empty.
        choose(business, R.id.et_subCategory, -1);
        assertEquals("", text(business, R.id.et_subCategory));
        // OK without a tap keeps the current country, not the row tapped in the category picker.
        choose(business, R.id.et_country, -1);
        assertEquals("India", text(business, R.id.et_country));

        // Country row 2 has no states, so choosing it clears state and city and the business saves
        // without them.
        choose(business, R.id.et_country, 2);
        assertEquals("Singapore||", text(business, R.id.et_country) + "|" + text(business, R.id.et_state)
                + "|" + text(business, R.id.et_city));
        click(business, R.id.et_state);
        expectMessage("There is no state for selected country");
        click(business, R.id.tvUpdate);
        expectMessage("Business added successfully");
        BusinessActivity again = openBusiness();
        waitFor(() -> "238801".equals(text(again, R.id.et_zipcode)));
        assertEquals("Singapore||", text(again, R.id.et_country) + "|" + text(again, R.id.et_state)
                + "|" + text(again, R.id.et_city));
        assertEquals("Education", text(again, R.id.et_category));
    }

    @Test
    public void myLocationIsAddedListedEditedAndDeletedAfterConfirming() {
        ActivityController<LocationActivity> list = fromAccount(R.id.tvLocation, LocationActivity.class);
        assertEquals("No Location Added", text(list.get(), R.id.tvNoData));
        AddLocation form = add(list, AddLocation.class);
        choose(form, R.id.etCountry, 0);
        choose(form, R.id.etState, 0);
        choose(form, R.id.etCity, 0);
        type(form, R.id.etLocation, "5 Sunset Blvd");
        click(form, R.id.tvAddService);
        // With country, state, city and address filled, the zip code is the next check.
        expectMessage("Enter Zip Code");
        type(form, R.id.etPostCode, "90001");
        type(form, R.id.etContact, "2135550100");
        saveAndReturn(form, R.id.tvAddService, "Location added successfully", list);
        // The address cell puts address, city with zip, state and country on separate lines.
        assertEquals("5 Sunset Blvd\nLos Angeles - 90001\nCalifornia\nUnited States",
                text(row(list.get(), 0), R.id.tvAddress));

        AddLocation editing = edit(list, AddLocation.class);
        assertEquals("Los Angeles", text(editing, R.id.etCity));
        choose(editing, R.id.etCity, 1);
        type(editing, R.id.etLocation, "9 Market St");
        // The edit goes through a refused reload, so the row check below reads the list loaded on
        // the second return.
        saveThroughARefusedReload(editing, "Location updated successfully", list);
        assertEquals("9 Market St\nSan Francisco - 90001\nCalifornia\nUnited States",
                text(row(list.get(), 0), R.id.tvAddress));
        // Editing replaces the row rather than adding one.
        assertEquals(1, ((RecyclerView) list.get().findViewById(R.id.rvPayment)).getAdapter().getItemCount());

        deleteOnly(list, "Location deleted successfully", "No Location Added");
    }

    @Test
    public void locationCascadeClearsBelowANewCountryAndSavesWithoutMissingLevels() {
        ActivityController<LocationActivity> list = fromAccount(R.id.tvLocation, LocationActivity.class);
        AddLocation form = add(list, AddLocation.class);
        click(form, R.id.etCity);
        expectMessage("Select state first");
        type(form, R.id.etLocation, "7 Beach Rd");
        type(form, R.id.etPostCode, "403001");
        type(form, R.id.etContact, "8325550100");
        choose(form, R.id.etCountry, 0);
        choose(form, R.id.etState, 1);
        choose(form, R.id.etCity, 1);
        choose(form, R.id.etCountry, 1);
        // The fields are joined with bars so one assertion shows the country set and state and
        // city emptied.
        assertEquals("India||", text(form, R.id.etCountry) + "|" + text(form, R.id.etState) + "|" + text(form, R.id.etCity));
        click(form, R.id.tvAddService);
        expectMessage("Select state");
        choose(form, R.id.etState, 1);
        click(form, R.id.etCity);
        // This state of India, shown as Goa in the row below, has no cities, so the location saves
        // with the city empty, leaving " - " before the zip.
        expectMessage("There is no city for selected state");
        saveAndReturn(form, R.id.tvAddService, "Location added successfully", list);
        assertEquals("7 Beach Rd\n - 403001\nGoa\nIndia", text(row(list.get(), 0), R.id.tvAddress));

        AddLocation another = add(list, AddLocation.class);
        type(another, R.id.etLocation, "1 Raffles Pl");
        type(another, R.id.etPostCode, "048616");
        type(another, R.id.etContact, "6555010");
        choose(another, R.id.etCountry, 0);
        choose(another, R.id.etState, 0);
        choose(another, R.id.etCity, 0);
        // Choosing Singapore after a full cascade drops state and city, so the row has an empty
        // state line and no city.
        choose(another, R.id.etCountry, 2);
        saveAndReturn(another, R.id.tvAddService, "Location added successfully", list);
        assertEquals("1 Raffles Pl\n - 048616\n\nSingapore", text(row(list.get(), 1), R.id.tvAddress));
    }

    @Test
    public void myProductIsAddedListedEditedAndDeletedAfterConfirming() {
        // Products and services share one sequence, differing in menu entry, screens and the kind
        // word in messages.
        itemJob(R.id.tvProduct, ProductActivity.class, AddProductActivity.class, "Product");
    }

    @Test
    public void myServiceIsAddedListedEditedAndDeletedAfterConfirming() {
        itemJob(R.id.tvService, ServiceActivity.class, AddServiceActivity.class, "Service");
    }

    @Test
    public void productAndServiceNeedASubCategoryOnlyWhereTheirCategoryHasSomeOnAddAndEdit() {
        categoryRules(R.id.tvProduct, ProductActivity.class, AddProductActivity.class, "Product");
        categoryRules(R.id.tvService, ServiceActivity.class, AddServiceActivity.class, "Service");
    }

    private static void categoryRules(int menu, Class<? extends Activity> listScreen,
                                      Class<? extends Activity> addScreen, String kind) {
        ActivityController<? extends Activity> list = fromAccount(menu, listScreen);
        Activity form = add(list, addScreen);
        click(form, R.id.etSubCategory);
        expectMessage("Please choose category first");
        type(form, R.id.etName, "Lessons");
        type(form, R.id.etDescription, "Weekly");
        click(form, R.id.tvAddService);
        expectMessage("Please choose your category");
        choose(form, R.id.etCategory, 0);
        choose(form, R.id.etSubCategory, 0);
        // Category row 2, Health, has sub categories, so switching to it clears the earlier sub
        // category and saving asks for one.
        choose(form, R.id.etCategory, 2);
        assertEquals("Health|", text(form, R.id.etCategory) + "|" + text(form, R.id.etSubCategory));
        click(form, R.id.tvAddService);
        expectMessage("Please choose sub category");
        // Category row 3, Education, has none, so saving succeeds with the sub category empty.
        choose(form, R.id.etCategory, 3);
        choose(form, R.id.etSubCategory, -1);
        assertEquals("", text(form, R.id.etSubCategory));
        saveAndReturn(form, R.id.tvAddService, kind + " added successfully", list);
        View row = row(list.get(), 0);
        // With no price entered the row shows N/A.
        assertEquals("Lessons|Education||N/A", text(row, R.id.tv_name) + "|" + text(row, R.id.tv_category)
                + "|" + text(row, R.id.tv_subcategory) + "|" + text(row, R.id.tv_Price));

        Activity other = add(list, addScreen);
        type(other, R.id.etName, "Lunch");
        type(other, R.id.etDescription, "Daily");
        choose(other, R.id.etCategory, 0);
        choose(other, R.id.etSubCategory, 0);
        saveAndReturn(other, R.id.tvAddService, kind + " added successfully", list);
        // Editing the first item, whose category has none, after a pick of a category that has some.
        Activity editing = edit(list, addScreen);
        type(editing, R.id.etPrice, "20");
        choose(editing, R.id.etCurrency, 0);
        saveAndReturn(editing, R.id.tvAddService, kind + " updated successfully", list);
        // The price cell shows the currency code before the amount.
        assertEquals("USD 20", text(row(list.get(), 0), R.id.tv_Price));
    }

    /** The same steps through the product or the service screens. */
    private static void itemJob(int menu, Class<? extends Activity> listScreen, Class<? extends Activity> addScreen,
                                String kind) {
        ActivityController<? extends Activity> list = fromAccount(menu, listScreen);
        assertEquals("No " + kind + " Added", text(list.get(), R.id.tvNoData));
        Activity form = add(list, addScreen);
        choose(form, R.id.etCategory, 0);
        // Sub category row 2 is picked so the next steps can show that a new category's picker
        // does not keep row 2.
        choose(form, R.id.etSubCategory, 2);
        // A new category's Sub Category picker opens on its first row, not on the old category's row.
        choose(form, R.id.etCategory, 2);
        choose(form, R.id.etSubCategory, -1);
        assertEquals("Clinics", text(form, R.id.etSubCategory));
        choose(form, R.id.etCategory, 0);
        choose(form, R.id.etSubCategory, 1);
        // Currency row 2 appears in the row below as INR.
        choose(form, R.id.etCurrency, 2);
        type(form, R.id.etDescription, "Made to order");
        type(form, R.id.etPrice, "250");
        click(form, R.id.tvAddService);
        // The name is the one check left once every other field is filled; its message uses the
        // lower-cased kind.
        expectMessage("Please enter " + kind.toLowerCase() + " name");
        type(form, R.id.etName, "Burger");
        saveAndReturn(form, R.id.tvAddService, kind + " added successfully", list);
        View row = row(list.get(), 0);
        assertEquals("Burger|Restaurants|Fast Food|INR 250", text(row, R.id.tv_name) + "|"
                + text(row, R.id.tv_category) + "|" + text(row, R.id.tv_subcategory) + "|" + text(row, R.id.tv_Price));

        Activity editing = edit(list, addScreen);
        assertEquals("Burger", text(editing, R.id.etName));
        type(editing, R.id.etName, "Veggie Burger");
        type(editing, R.id.etPrice, "300");
        saveThroughARefusedReload(editing, kind + " updated successfully", list);
        row = row(list.get(), 0);
        assertEquals("Veggie Burger|Fast Food|INR 300", text(row, R.id.tv_name) + "|"
                + text(row, R.id.tv_subcategory) + "|" + text(row, R.id.tv_Price));

        // Reopened with the item listed, so only the delete reply can set the empty text.
        ActivityController<? extends Activity> reopened = Robolectric.buildActivity(listScreen, list.getIntent()).setup();
        // A new controller built from the same intent starts a separate list screen from the one
        // paused and resumed above.
        settle();
        deleteOnly(reopened, kind + " deleted successfully", "No " + kind + " Added");
    }

    /** Opens the field's picker, restarts the screen around it as a turn of the device does, and picks in the new one. */
    private static String pickedAfterARestart(Class<? extends Activity> screen, int field, int row) {
        // The intent carries the edit extra "0" and opens the form directly, with no list screen
        // behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("edit", "0");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        click(controller.get(), field);
        // The text is read from controller.get() after the restart, so it comes from the rebuilt
        // activity, not the one the picker was opened on.
        restartAndPick(controller, row);
        return text(controller.get(), field);
    }

    @Test
    public void aPickerShownWhileItsScreenRestartsStillSetsTheField() {
        loggedInUser("Owen");
        // Country row 1 reads as India here as in the business tests, and category row 1 as
        // Shopping.
        assertEquals("India", pickedAfterARestart(BusinessActivity.class, R.id.et_country, 1));
        assertEquals("India", pickedAfterARestart(AddLocation.class, R.id.etCountry, 1));
        assertEquals("Shopping", pickedAfterARestart(AddProductActivity.class, R.id.etCategory, 1));
    }

    /**
     * Native graphics mode gives real text measuring, which the line count and the collapsed View
     * More text depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void productFormShowsTwoLinesOfItsTextUntilViewMore() {
        AddProductActivity form = add(fromAccount(R.id.tvProduct, ProductActivity.class), AddProductActivity.class);
        TextView more = form.findViewById(R.id.text_view_show_more);
        View content = form.findViewById(android.R.id.content);
        // A fixed 480-pixel width gives the text a width to wrap at; idling the main looper lets
        // work posted during layout run before the text is read.
        content.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        content.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        String collapsed = more.getText().toString();
        assertTrue(collapsed, collapsed.endsWith("... View More"));
        // Measuring again at its own width with no height limit lays out the collapsed text, so
        // getLineCount counts its lines.
        more.measure(makeMeasureSpec(more.getWidth(), EXACTLY), makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(2, more.getLineCount());

        // The collapsed text holds exactly one clickable span, the View More link; clicking it
        // expands the text to end in Show Less.
        ClickableSpan[] spans = ((Spanned) more.getText()).getSpans(0, more.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(more);
        String expanded = more.getText().toString();
        assertTrue(expanded, expanded.startsWith("Lorem Ipsum is simply") && expanded.endsWith("Lorem Ipsum. Show Less"));
        ((Spanned) more.getText()).getSpans(0, more.length(), ClickableSpan.class)[0].onClick(more);
        // Clicking the expanded text's span collapses it back to the same collapsed text.
        assertEquals(collapsed, more.getText().toString());
    }
}
