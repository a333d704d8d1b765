/*
 * Runs MainActivity's add-lead form through ServerTest's helpers. One test fills every field and
 * checks the new row at the top of the refreshed list. The other submits an incomplete form step
 * by step and checks each refusal. The helpers logIn, waitFor, select, pickDate, next, row and
 * text all come from ServerTest.
 */
package com.obvofen.stek;

import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AddLeadTest extends ServerTest {

    /**
     * Waits until the form's activity and course spinners have adapters, so the tests can select
     * entries by position.
     */
    private static MainActivity openForm() {
        logIn();
        final MainActivity main = LeadListTest.openMain();
        main._fab.performClick();
        waitFor(() -> main.findViewById(R.id.spinner_activity) != null
                && ((Spinner) main.findViewById(R.id.spinner_activity)).getAdapter() != null
                && ((Spinner) main.findViewById(R.id.spinner_course)).getAdapter() != null);
        return main;
    }

    /**
     * Calendar's month is zero-based and is passed on unchanged.
     */
    private static void pickTomorrow(MainActivity main) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(main.findViewById(R.id.edit_date), tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void addedLeadShowsAtTheTopOfTheList() {
        MainActivity main = openForm();
        Spinner cluster = main.findViewById(R.id.spinner_cluster);
        // Choosing an activity fills the cluster spinner; position 1 here yields the two campus
        // clusters after the placeholder.
        select(main.findViewById(R.id.spinner_activity), 1);
        assertEquals("[Select Cluster, North Campus, South Campus]", items(cluster));
        assertEquals("[Select Course, Beginner, Advanced]", items(main.findViewById(R.id.spinner_course)));
        select(cluster, 2);
        select(main.findViewById(R.id.spinner_course), 2);
        ((TextView) main.findViewById(R.id.edit_first_name)).setText("meera");
        ((TextView) main.findViewById(R.id.edit_mobile)).setText("9000000003");
        // Status position 2 is the one the list later shows as Interested.
        select(main.findViewById(R.id.spinner_status), 2);
        pickTomorrow(main);
        main.findViewById(R.id.submit).performClick();
        // Submitting starts a new MainActivity, and the test waits for that start before reading
        // the list.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        final MainActivity shown = next(main, MainActivity.class);
        // The list is read only after its refresh ends, so the rows come from the new load.
        waitFor(() -> !shown._swipe_refresh_layout.isRefreshing());
        // The name typed as meera shows capitalized, and the timestamp of a lead added now reads
        // Today.
        assertEquals("Meera", text(row(shown._mRecyclerView, 0), R.id.txt_clint_name));
        assertEquals("Interested", text(row(shown._mRecyclerView, 0), R.id.txt_status));
        assertEquals("Today", text(row(shown._mRecyclerView, 0), R.id.txt_timestamp));
        assertEquals(3, shown._mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void formChecksStopAnIncompleteLead() {
        MainActivity main = openForm();
        TextView firstName = main.findViewById(R.id.edit_first_name), mobile = main.findViewById(R.id.edit_mobile);
        // The checks run in a fixed order: activity, cluster, first name, mobile, status, date.
        // Each click stops at the first gap.
        submitExpecting(main, "Please select Activity");
        select(main.findViewById(R.id.spinner_activity), 2);
        submitExpecting(main, "Please select Cluster");
        select(main.findViewById(R.id.spinner_cluster), 1);
        main.findViewById(R.id.submit).performClick();
        // Gaps in name and mobile show as field errors, not toasts.
        assertEquals("Please enter first name", firstName.getError().toString());
        firstName.setText("meera");
        main.findViewById(R.id.submit).performClick();
        assertEquals("Please enter mobile", mobile.getError().toString());
        mobile.setText("9000000003");
        submitExpecting(main, "Please select lead status");
        select(main.findViewById(R.id.spinner_status), 1);
        submitExpecting(main, "Please select next followup date");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void submitExpecting(MainActivity main, String toast) {
        main.findViewById(R.id.submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each entry prints through toString, so spinner entry objects appear as their text, for
     * example [Select Course, Beginner, Advanced].
     */
    private static String items(Spinner spinner) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.append(i == 0 ? "[" : ", ").append(spinner.getItemAtPosition(i));
        }
        return items.append("]").toString();
    }
}
