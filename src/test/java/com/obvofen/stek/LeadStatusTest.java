/*
 * Checks the status history of lead 1. A new status goes to the top of the history and becomes the
 * lead's current status on the details screen. A submit with no status chosen is refused, and a
 * failing server gives a toast. Each test reaches the screen from the details screen's button and
 * waits for the history to load before acting.
 */
package com.obvofen.stek;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LeadStatusTest extends ServerTest {

    private static ActivityLeadStatus openStatus() {
        ActivityLeadDetails details = LeadDetailsTest.openDetails("1");
        // The details screen finishes as it opens the status screen, so pressing back from the
        // status screen has to start details anew.
        details._fab.performClick();
        assertTrue(details.isFinishing());
        final ActivityLeadStatus status = next(details, ActivityLeadStatus.class);
        // The history arrives asynchronously, so the test waits for at least one entry.
        waitFor(() -> status._mRecyclerView.getAdapter().getItemCount() > 0);
        return status;
    }

    @Test
    public void newStatusTopsTheHistoryAndBecomesTheLeadsStatus() {
        final ActivityLeadStatus status = openStatus();
        // Before any change the history holds one entry, which matches the Open status and the Nov
        // 02 date of Kiran's row on the list.
        assertEquals(1, status._mRecyclerView.getAdapter().getItemCount());
        View first = row(status._mRecyclerView, 0);
        assertEquals("Status: Open", text(first, R.id.txt_status));
        assertEquals("Remark: Asked for the fees", text(first, R.id.txt_remark));
        assertEquals("Nov 02, 2026", text(first, R.id.txt_timestamp));

        // Position 4 is the entry that the assertions below show as Converted. Position 0 is the
        // placeholder that placeholderStatusIsRefused submits.
        select(status._spinner_status, 4);
        status._edit_remark.setText("Joined the batch");
        status._submit.performClick();
        waitFor(() -> status._mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals("Lead status updated", ShadowToast.getTextOfLatestToast());
        first = row(status._mRecyclerView, 0);
        assertEquals("Status: Converted", text(first, R.id.txt_status));
        assertEquals("Remark: Joined the batch", text(first, R.id.txt_remark));
        // An entry made today shows as "Today " with a trailing space, which the assertion matches
        // exactly.
        assertEquals("Today ", text(first, R.id.txt_timestamp));
        assertEquals("Status: Open", text(row(status._mRecyclerView, 1), R.id.txt_status));

        status.onBackPressed();
        // Back starts the details screen again, and loaded waits for it; its current status must
        // now read Converted.
        ActivityLeadDetails details = LeadDetailsTest.loaded(next(status, ActivityLeadDetails.class));
        assertEquals("Converted", details._txt_current_status.getText().toString());
    }

    @Test
    public void placeholderStatusIsRefused() {
        ActivityLeadStatus status = openStatus();
        // Submits with the spinner still on its placeholder at position 0.
        status._submit.performClick();

        assertEquals("Please select lead status", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerAsksToTryAgain() {
        ActivityLeadStatus status = openStatus();
        // This is set only after the history has loaded, so only the status submit goes to port 1
        // and fails.
        System.setProperty("https.proxyPort", "1");
        select(status._spinner_status, 4);
        status._submit.performClick();
        // The failure arrives asynchronously, so the looper runs until some toast shows.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Try again", ShadowToast.getTextOfLatestToast());
    }
}
