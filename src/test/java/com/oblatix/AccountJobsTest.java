/*
 * Drives the login, registration, password, profile and settings screens under Robolectric against
 * the DirectoryApiStub server. Each step taps a view and then waits on the message dialog the
 * screen shows. Users come either from register, which goes through the app's own form, or from
 * loggedInUser, which signs up over HTTP and stores the login in Preference before any screen
 * opens. Every expectMessage taps OK, so the next message can be told apart. Each next call
 * consumes the activity start that the previous step asked for, so starts must be taken in the
 * order they happen.
 */
package com.oblatix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.activity.ChangePasswordActivity;
import com.oblatix.activity.ForgetPasswordActivity;
import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.LoginActivity;
import com.oblatix.activity.ProfileActivity;
import com.oblatix.activity.RegisterActivity;
import com.oblatix.activity.SettingActivity;
import com.oblatix.activity.WebViewActivity;
import com.oblatix.networkcall.URLS;
import com.oblatix.utility.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens against the stand-in. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Seven characters, so it passes the six-character minimum that "12345" fails. It also equals
     * the password that signedUpUser gives, so accounts made by loggedInUser accept it too.
     */
    private static final String PASSWORD = "secret1";

    /**
     * Fills a fresh registration form and taps register without waiting for the reply, so the
     * caller must expect the result message. Returns the email so it can be passed straight on, as
     * the forgot-password test does.
     */
    private static String register(String email) {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.etFirstName, "Ann");
        type(register, R.id.etLastName, "Lee");
        type(register, R.id.etEmail, email);
        type(register, R.id.etPassword, PASSWORD);
        click(register, R.id.tvRegister);
        return email;
    }

    /**
     * Opens a new login screen on every call and returns it, so a test can read its strings or tap
     * login again with the same fields still filled.
     */
    private static LoginActivity login(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        click(login, R.id.tvLogin);
        return login;
    }

    @Test
    public void registerThenLogInOpensHomeWithTheUsersName() {
        String email = register(newEmail());
        // Tapping OK on this message is what leads to the login screen that next then takes.
        expectMessage("Registration successful. Please login.");
        next(LoginActivity.class);

        login(email, PASSWORD);
        HomeActivity home = next(HomeActivity.class);
        // The login reply's user object is stored as JSON text under user_detail, so one of its
        // fields can be found by substring.
        assertTrue(Preference.getInstance(home).getString("user_detail").contains("\"first_name\":\"Ann\""));
        // The name view is polled rather than read at once, since it may be filled only after
        // setup returns.
        waitFor(() -> "Ann".equals(((TextView) home.findViewById(R.id.tvName)).getText().toString()));
    }

    @Test
    public void registerChecksItsFieldsInOrderAndShowsARefusal() {
        RegisterActivity register = open(RegisterActivity.class);
        // An empty form fails on the first name. Each later message shows that the earlier fields
        // passed before the next one was checked.
        click(register, R.id.tvRegister);
        expectMessage("Please enter first name");
        type(register, R.id.etFirstName, "Ann");
        type(register, R.id.etLastName, "Lee");
        type(register, R.id.etEmail, "ann.example");
        click(register, R.id.tvRegister);
        expectMessage("Please enter valid email address");
        type(register, R.id.etEmail, newEmail());
        // Five characters, one short of the minimum.
        type(register, R.id.etPassword, "12345");
        click(register, R.id.tvRegister);
        expectMessage("Password should be 6 and more character long");

        String email = register(newEmail());
        expectMessage("Registration successful. Please login.");
        // The same address in upper case is expected to be refused as already registered, so the
        // duplicate check is expected to ignore letter case.
        register(email.toUpperCase());
        expectMessage("Email address already registered");
    }

    @Test
    public void logInNeedsBothFieldsAndTheRightPassword() {
        // With both fields empty the email check comes first. With only the email filled, the
        // password check is next.
        LoginActivity login = login("", "");
        expectMessage(login.getString(R.string.email_error));
        type(login, R.id.etEmail, "someone@mail.test");
        click(login, R.id.tvLogin);
        expectMessage(login.getString(R.string.pass_error));

        String email = register(newEmail());
        expectMessage("Registration successful. Please login.");
        login(email, "wrong-password");
        expectMessage("Invalid email or password");
        // An unset key reads as "", so this shows that the refused login stored no user id.
        assertEquals("", Preference.getInstance(login).getString("user_id"));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndLeadsBackToLogin() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tvForget);
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        click(forget, R.id.tvSubmit);
        expectMessage("Please enter your register email address");
        type(forget, R.id.etEmail, "not-an-email");
        click(forget, R.id.tvSubmit);
        expectMessage("Please enter valid email address");
        // nanoTime makes an address that no account can have.
        type(forget, R.id.etEmail, "nobody." + System.nanoTime() + "@mail.test");
        click(forget, R.id.tvSubmit);
        expectMessage("No account found with this email address");

        // register opens its own screen while the forgot-password screen stays usable, and the new
        // email is typed into the latter. The following next consumes the login start caused by
        // registration, so the last next sees only the start from this screen.
        type(forget, R.id.etEmail, register(newEmail()));
        expectMessage("Registration successful. Please login.");
        next(LoginActivity.class);
        click(forget, R.id.tvSubmit);
        expectMessage("Password reset instructions have been sent to your email");
        next(LoginActivity.class);
    }

    @Test
    public void profileFromAccountShowsAndSavesTheUserForTheHeaders() {
        loggedInUser("Ann");
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.llAccount);
        click(home, R.id.tvProfile);
        ProfileActivity profile = next(ProfileActivity.class);
        EditText firstName = profile.findViewById(R.id.etFirstName);
        // The form is filled from a request, so the test waits for the stored first name to
        // appear.
        waitFor(() -> "Ann".equals(firstName.getText().toString()));

        firstName.setText("");
        click(profile, R.id.tvSave);
        expectMessage("Please enter first name");
        firstName.setText("Anna");
        click(profile, R.id.tvSave);
        expectMessage("Profile updated successfully");
        // A successful save closes the profile screen.
        assertTrue(profile.isFinishing());

        HomeActivity again = open(HomeActivity.class);
        click(again, R.id.llAccount);
        // A new Home screen, opened after the save, shows the saved first name joined with the
        // last name that signedUpUser gives.
        assertEquals("Hi Anna Tester", ((TextView) again.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void settingsOpenChangePasswordWhoseChecksRunInOrder() {
        loggedInUser("Ann");
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.llAccount);
        click(home, R.id.tvSetting);
        SettingActivity settings = next(SettingActivity.class);
        click(settings, R.id.tvChangePassword);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);

        // The checks run as current password, new password length, confirmation match and then the
        // server's check of the old password. Each tap fills one more field to reach the next
        // check.
        click(change, R.id.tvSave);
        expectMessage("Please Enter Current Password");
        type(change, R.id.etOldPassword, "wrong-password");
        type(change, R.id.etNewPassword, "12345");
        click(change, R.id.tvSave);
        expectMessage("Password should be 6 and more character long");
        type(change, R.id.etNewPassword, "newsecret");
        // Differs from the new password only in letter case, and the comparison rejects it.
        type(change, R.id.etConfirmPassword, "newSecret");
        click(change, R.id.tvSave);
        expectMessage("Confirm Password should be same like New Password");
        type(change, R.id.etConfirmPassword, "newsecret");
        click(change, R.id.tvSave);
        expectMessage("Old password is incorrect");
        // A refused change leaves the screen open so the user can try again.
        assertTrue(!change.isFinishing());

        type(change, R.id.etOldPassword, PASSWORD);
        click(change, R.id.tvSave);
        expectMessage("Password changed successfully");
        assertTrue(change.isFinishing());
    }

    @Test
    public void settingsAndAboutUsOpenTheirWebPages() {
        loggedInUser("Ann");
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.tvFaq);
        assertPage(next(WebViewActivity.class), "FAQS", URLS.FAQS);
        click(settings, R.id.tvPrivacy);
        assertPage(next(WebViewActivity.class), "Privacy Policy", URLS.PRIVACY);

        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.llAccount);
        click(home, R.id.tvAbout);
        assertPage(next(WebViewActivity.class), "About Us", URLS.ABOUT_US);
    }

    /**
     * Reads the page title from the title view and the URL from the WebView shadow's last loaded
     * address.
     */
    private static void assertPage(WebViewActivity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.wvWebView)).getLastLoadedUrl());
    }

    @Test
    public void withoutAConnectionNothingIsSentAndAFailedRequestShowsItsError() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved first so it can be restored afterwards. With no network,
        // Utils.isInternetConnected is false and login must refuse before sending anything, which
        // the unchanged request count checks.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int before = api.requestCount();
        LoginActivity login = login("someone@mail.test", PASSWORD);
        expectMessage(login.getString(R.string.errorInternet));
        assertEquals(before, api.requestCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The fields are still filled, so tapping login again sends a request, this time made to
        // fail with status 500. The shown text is the one Utils.getErrors gives for an error
        // starting with Errors.SERVER_ERROR.
        api.failNext(500);
        click(login, R.id.tvLogin);
        expectMessage("Server error, please try again later");
        // Each answered request's queue ends its dispatcher threads.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.android.volley.")));
    }
}
