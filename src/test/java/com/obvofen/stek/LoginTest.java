/*
 * Drives the login screen, reached as the app's launcher. An empty username is flagged on its
 * field, asha's correct credentials open the lead list and store her id, and a wrong password
 * leaves the screen open with a toast. A user who is already stored skips login, and logout from
 * the lead list clears the stored user and returns to login. Because the typing tests go through
 * launch, they also check which activity the launch intent opens.
 */
package com.obvofen.stek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvofen.stek.network.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTest {

    private static ActivityLogin launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolves the launcher from the package's launch intent instead of naming ActivityLogin.
        // If the launcher is any other activity, the cast below throws ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (ActivityLogin) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    private static void logIn(ActivityLogin login, String username, String password) {
        login._edit_username.setText(username);
        login._edit_password.setText(password);
        login._btn_login.performClick();
    }

    @Test
    public void launcherStartsAndRefusesAnEmptyUsername() throws Exception {
        ActivityLogin login = launch();
        logIn(login, "", "asha123");

        assertEquals("Please enter username", login._edit_username.getError().toString());
        // Nothing is started after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void seededUserLogsInToTheLeadList() throws Exception {
        final ActivityLogin login = launch();
        logIn(login, "asha", "asha123");
        // The login reply is handed over on the main looper, so waitFor runs that looper until the
        // screen finishes.
        waitFor(login::isFinishing);

        MainActivity main = next(login, MainActivity.class);
        assertEquals("Hi, Asha", main.getSupportActionBar().getTitle());
        // The id stored is 1, which is asha's id.
        assertEquals(1, SharedPrefManager.getInstance(main).getUser().getId());
    }

    @Test
    public void wrongPasswordStaysWithItsToast() throws Exception {
        ActivityLogin login = launch();
        logIn(login, "asha", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing is stored after a refused login.
        assertFalse(SharedPrefManager.getInstance(login).isLoggedIn());
    }

    @Test
    public void userAlreadyLoggedInGoesStraightToTheLeadList() throws Exception {
        // Stores asha before the launcher starts, so ActivityLogin finishes at once and starts
        // MainActivity.
        logIn();
        ActivityLogin login = launch();

        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
    }

    @Test
    public void logoutForgetsTheUserAndReturnsToLogin() {
        logIn();
        // The lead load is not awaited here. stopServer cancels it after the test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_logout);

        assertFalse(SharedPrefManager.getInstance(main).isLoggedIn());
        assertTrue(main.isFinishing());
        next(main, ActivityLogin.class);
    }
}
