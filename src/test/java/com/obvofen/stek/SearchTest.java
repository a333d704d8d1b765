/*
 * Covers both searches on the lead list. The toolbar search view filters the rows in place, and
 * the filter dialog opens ActivityLeadSearch with the chosen status, activity and dates. Rows
 * found by quick search open the lead they show. From filter results, back leads from details to
 * the results and from the results to the list. The search helper starts ActivityLeadSearch
 * directly from hand-made extras to check its titles and empty message, and with the server
 * unreachable that screen gives a Try again toast.
 */
package com.obvofen.stek;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ServerTest {

    @Test
    public void quickSearchFiltersRowsAndOpensTheTappedLead() {
        logIn();
        MainActivity main = LeadListTest.openMain();
        // The search view is the action view of the toolbar's search item.
        SearchView search = (SearchView) main._toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // With submit false the rows filter as the text changes; "computer" leaves only Priya's
        // row.
        search.setQuery("computer", false);
        assertEquals(1, main._mRecyclerView.getAdapter().getItemCount());
        assertEquals("Priya", text(row(main._mRecyclerView, 0), R.id.txt_clint_name));

        search.setQuery("zzz", false);
        assertEquals(0, main._mRecyclerView.getAdapter().getItemCount());
        // When no row matches, the error view shows "Result not found".
        assertEquals(View.VISIBLE, main._error_msg.getVisibility());
        assertEquals("Result not found", main._error_msg.getText().toString());

        search.setQuery("KIR", false);
        // Upper-case KIR still finds Kiran, so the match ignores case. Row 0 here opens Kiran, not
        // Priya, so a tap goes to the filtered row.
        row(main._mRecyclerView, 0).performClick();
        final ActivityLeadDetails details = next(main, ActivityLeadDetails.class);
        // The details arrive asynchronously, so the test waits for a name to show.
        waitFor(() -> details._txt_name.length() > 0);
        assertEquals("kiran rao", details._txt_name.getText().toString());
    }

    private static AlertDialog openFilter(final MainActivity main) {
        // Waits for itemActivityList to fill before opening the dialog from the menu, then takes
        // the dialog as the latest alert.
        waitFor(() -> main.itemActivityList.size() > 0);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void filterSearchListsMatchesAndGoesBack() {
        logIn();
        MainActivity main = LeadListTest.openMain();
        AlertDialog filter = openFilter(main);
        // Position 1 of each spinner is Open and Spoken English, as the title below shows.
        select(filter.findViewById(R.id.spinner_status), 1);
        select(filter.findViewById(R.id.spinner_activity), 1);
        // Month 10 is November, because the date picker counts months from 0. The date then reads
        // 1-11-2026 in the subtitle.
        pickDate(filter.findViewById(R.id.edit_from_date), 2026, 10, 1);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final ActivityLeadSearch search = next(main, ActivityLeadSearch.class);
        waitFor(() -> search._mRecyclerView.getAdapter().getItemCount() > 0);
        // The title joins status and activity. With only a from date set, the subtitle is "From
        // Date- " followed by that date.
        assertEquals("Result - Open, Spoken English", search.getSupportActionBar().getTitle());
        assertEquals("From Date- 1-11-2026", search.getSupportActionBar().getSubtitle());
        // The single match is Kiran's lead, as the details below show.
        assertEquals(1, search._mRecyclerView.getAdapter().getItemCount());
        row(search._mRecyclerView, 0).performClick();

        final ActivityLeadDetails details = next(search, ActivityLeadDetails.class);
        waitFor(() -> details._txt_name.length() > 0);
        assertEquals("kiran rao", details._txt_name.getText().toString());
        details.onBackPressed();
        assertTrue(details.isFinishing());
        // Back from details finishes it without starting anything, while back from the results
        // starts MainActivity.
        assertNull(shadowOf(details).getNextStartedActivity());

        search.onBackPressed();
        next(search, MainActivity.class);
    }

    @Test
    public void filterWithNothingChosenOpensNothing() {
        logIn();
        MainActivity main = LeadListTest.openMain();
        openFilter(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming with no status and no dates is refused with a toast, and no search screen
        // opens.
        assertEquals("Please select Lead Status or To Date or From Date for search", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchTitlesFollowTheFiltersAndNoMatchSaysSo() {
        logIn();
        // Dates only: 1 to 10 December holds none of asha's leads, so the empty message shows. The
        // title is just "Result", and the subtitle joins both dates.
        final ActivityLeadSearch byDates = search("", "", "1-12-2026", "10-12-2026");
        waitFor(() -> byDates._error_msg.getVisibility() == View.VISIBLE);
        assertEquals("Search Result Not Found", byDates._error_msg.getText().toString());
        assertEquals("Result", byDates.getSupportActionBar().getTitle());
        assertEquals("1-12-2026 - 10-12-2026", byDates.getSupportActionBar().getSubtitle());

        // With an activity and a to date only, the title names the activity and the subtitle is
        // "To Date- " followed by the date.
        ActivityLeadSearch byActivity = search("", "Spoken English", "", "10-12-2026");
        assertEquals("Result - Spoken English", byActivity.getSupportActionBar().getTitle());
        assertEquals("To Date- 10-12-2026", byActivity.getSupportActionBar().getSubtitle());

        // With a status alone, only the status goes into the title.
        assertEquals("Result - Open", search("Open", "", "", "").getSupportActionBar().getTitle());
    }

    @Test
    public void unreachableServerAsksToTryAgain() {
        logIn();
        // This is set before the search screen starts, so its first request fails.
        System.setProperty("https.proxyPort", "1");
        search("Open", "", "", "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Try again", ShadowToast.getTextOfLatestToast());
    }

    private static ActivityLeadSearch search(String status, String activityName, String from, String to) {
        // Starts ActivityLeadSearch straight from an intent that carries the extras it reads.
        // actid is "1" whenever an activity name is given and "0" when the name is empty, and
        // these tests only ever name Spoken English.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLeadSearch.class)
                .putExtra("lead_status", status).putExtra("actname", activityName)
                .putExtra("actid", activityName.isEmpty() ? "0" : "1").putExtra("from_date", from).putExtra("to_date", to);
        return Robolectric.buildActivity(ActivityLeadSearch.class, intent).setup().get();
    }
}
