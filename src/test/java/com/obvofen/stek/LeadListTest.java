/*
 * Checks the lead list that MainActivity shows for the stored user: the rows and their order for a
 * user with leads, the error message for a user with none, and a toast when the server can't be
 * reached. Each test stores a user before the activity starts, and openMain, which SearchTest also
 * uses, holds the test until the list has loaded.
 */
package com.obvofen.stek;

import android.view.View;

import com.obvofen.stek.model.User;
import com.obvofen.stek.network.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class LeadListTest extends ServerTest {

    static MainActivity openMain() {
        // Setup runs create, start and resume. The refresh indicator going off is then taken as
        // the sign that the lead request has answered.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !main._swipe_refresh_layout.isRefreshing());
        return main;
    }

    @Test
    public void listShowsTheUsersLeadsNewestFirst() {
        logIn();
        MainActivity main = openMain();

        assertEquals("Hi, Asha", main.getSupportActionBar().getTitle());
        assertEquals(View.GONE, main._error_msg.getVisibility());
        // Newest first: Priya's row, dated Nov 20, sits above Kiran's row, dated Nov 02.
        View first = row(main._mRecyclerView, 0), second = row(main._mRecyclerView, 1);
        assertEquals("Priya", text(first, R.id.txt_clint_name));
        assertEquals("Interested", text(first, R.id.txt_status));
        assertEquals("Nov 20, 2026", text(first, R.id.txt_timestamp));
        assertEquals("Followup: Dec 01, 2026", text(first, R.id.txt_followup_date));
        assertEquals("Kiran", text(second, R.id.txt_clint_name));
        assertEquals("Open", text(second, R.id.txt_status));
        assertEquals("Nov 02, 2026", text(second, R.id.txt_timestamp));
        // A lead without a follow-up date shows N/A.
        assertEquals("Followup: N/A", text(second, R.id.txt_followup_date));
    }

    @Test
    public void userWithNoLeadsSeesTheErrorMessage() {
        // Stores user 2 directly instead of calling logIn, because this user has no leads and the
        // list comes back empty.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(new User(2, "ravi"));
        MainActivity main = openMain();

        assertEquals(View.VISIBLE, main._error_msg.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_msg), main._error_msg.getText().toString());
        assertEquals(0, main._mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void unreachableServerAsksToTryAgain() {
        logIn();
        // This is set before openMain, so the list request itself goes to port 1 instead of the
        // test server. The next test's startServer sets the port back.
        System.setProperty("https.proxyPort", "1");
        openMain();

        assertEquals("Try again", ShadowToast.getTextOfLatestToast());
    }
}
