package com.oblatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblatix.utility.Preference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.DirectoryApiStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in directory API, started once for the whole
 * run before the app's URLS class loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static DirectoryApiStub api;
    private static final AtomicInteger users = new AtomicInteger();

    @BeforeClass
    public static void startStandIn() {
        if (api == null) {
            api = DirectoryApiStub.start(0);
            System.setProperty("bizlist.base_url", api.baseUrl());
        }
    }

    /**
     * Lets every reply still on its way reach the app before the test ends: one that came during the next test's
     * set-up would run before that test's app exists, and fail it.
     */
    @After
    public void noRequestInFlight() {
        settle();
    }

    /** Runs the main looper until the condition holds, as Volley answers on its own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request's progress dialog shows, that is until every reply has been handled. */
    protected static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The message dialog on top, leaving out the request progress dialog. */
    protected static AlertDialog messageDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    protected static String messageShown() {
        AlertDialog d = messageDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for a message dialog with this text, then taps its OK. */
    protected static void expectMessage(String message) {
        try {
            waitFor(() -> message.equals(messageShown()));
        } catch (AssertionError e) {
            assertEquals(message, messageShown());
        }
        messageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the selection dialog that the activity shows (tag "Data"), none if below 0, then its OK. */
    protected static void pick(Activity activity, int row) {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("Data")).getView();
        ListView list = dialog.findViewById(R.id.lvChooseCategory);
        if (row >= 0) {
            list.getAdapter().getView(row, null, list).performClick();
        }
        click(dialog.findViewById(R.id.btnOk));
    }

    /** Restarts the screen while its selection dialog shows, as a turn of the device does, then picks in the new one. */
    protected static void restartAndPick(ActivityController<? extends Activity> screen, int row) {
        screen.recreate();
        settle();
        pick(screen.get(), row);
    }

    /** Builds and shows the activity that the app asked to start last, checking its class. */
    protected static <T extends Activity> T next(Class<T> expected) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** Posts to the stand-in as the app does and returns its reply, for setting up data. */
    protected static JsonObject call(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder("api_key=test");
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append('&').append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String newEmail() {
        return "user" + users.incrementAndGet() + "." + System.nanoTime() + "@mail.test";
    }

    /** Signs a new user up and logs in through the stand-in; returns the login's User object. */
    protected static JsonObject signedUpUser(String firstName) {
        String email = newEmail();
        call("users/signup", "first_name", firstName, "last_name", "Tester", "email_address", email,
                "password", "secret1", "device_id", "123", "device_type", "Android");
        return call("users/login", "email_address", email, "password", "secret1",
                "device_id", "123", "device_type", "Android")
                .getAsJsonObject("response_data").getAsJsonObject("User");
    }

    /** Signs a new user up through the stand-in and stores the login as LoginActivity does. */
    protected static String loggedInUser(String firstName) {
        JsonObject user = signedUpUser(firstName);
        Preference preference = Preference.getInstance(RuntimeEnvironment.getApplication());
        preference.putString("user_detail", user.toString());
        preference.putString("user_id", user.get("user_id").getAsString());
        return user.get("user_id").getAsString();
    }
}
