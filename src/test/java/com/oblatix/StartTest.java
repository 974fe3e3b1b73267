/*
 * Checks under Robolectric that the package's launcher intent resolves to WelcomeActivity, then
 * that its three views in turn lead to login, registration and a guest home screen.
 */
package com.oblatix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.LoginActivity;
import com.oblatix.activity.RegisterActivity;
import com.oblatix.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The manifest's launcher intent opens the welcome screen and its three ways on. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsWelcomeWhoseButtonsOpenLoginRegisterAndGuestHome() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.oblatix");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(WelcomeActivity.class.getName(), info.activityInfo.name);
        // The activity is built from the resolved name, so the launcher entry itself is what is
        // exercised; setup() takes it through create, start and resume.
        Activity welcome = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                main.setClassName("com.oblatix", info.activityInfo.name)).setup().get();

        click(welcome, R.id.llEmail);
        next(LoginActivity.class);
        click(welcome, R.id.tvJoin);
        next(RegisterActivity.class);
        click(welcome, R.id.tvSkip);
        HomeActivity home = next(HomeActivity.class);
        // Skipping sign-in must leave tvName showing the fixed text Guest.
        assertEquals("Guest", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
    }
}
