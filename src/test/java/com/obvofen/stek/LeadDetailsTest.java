/*
 * Covers ActivityLeadDetails: the fields shown for a lead, the edit item for the user's own lead,
 * calling with the CALL_PHONE permission, the edit form, and deleting behind a confirm dialog.
 * openDetails sets the static lead ids the screen reads and waits until the screen is filled.
 * openEdit opens the form and waits for its spinners. Edits and deletes are checked through the
 * activity started next, and every test logs in first.
 */
package com.obvofen.stek;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeadDetailsTest extends ServerTest {

    /** Opens the details of a lead as a row of MainActivity does. */
    static ActivityLeadDetails openDetails(String leadId) {
        logIn();
        // The screen reads these statics, so they must be set before it is built.
        STEK.LEAD_ID = leadId;
        STEK.LEAD_ACTIVITY = "0";
        // setup takes the activity through create, start and resume before the test waits for the
        // data to load.
        return loaded(Robolectric.buildActivity(ActivityLeadDetails.class).setup().get());
    }

    static ActivityLeadDetails loaded(final ActivityLeadDetails details) {
        // A filled name marks the reply as applied; idling the main looper then runs the work
        // posted after it.
        waitFor(() -> details._txt_name.length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    private static boolean editShown(ActivityLeadDetails details) {
        // Reads the visibility of the toolbar's edit item, which decides whether the lead can be
        // edited.
        return details._toolbar.getMenu().findItem(R.id.action_edit).isVisible();
    }

    @Test
    public void rowOpensTheLeadsDetailsAndBackReturnsToTheList() {
        logIn();
        MainActivity main = LeadListTest.openMain();
        // Tapping the first row opens that lead's details, as MainActivity does.
        row(main._mRecyclerView, 0).performClick();
        ActivityLeadDetails details = loaded(next(main, ActivityLeadDetails.class));

        assertEquals("priya nair", details._txt_name.getText().toString());
        assertEquals("priya@example.com", details._txt_email.getText().toString());
        assertEquals("9000000002", details._txt_mobile.getText().toString());
        assertEquals("Computer Basics", details._txt_activity.getText().toString());
        assertEquals("City Centre", details._txt_cluster.getText().toString());
        // A lead with no course shows N/A.
        assertEquals("N/A", details._txt_course.getText().toString());
        assertEquals("Interested", details._txt_current_status.getText().toString());
        assertEquals("Dec 01, 2026", details._txt_date.getText().toString());
        assertEquals("Call after the exams", details._txt_remark.getText().toString());
        // Unlike lead 1 below, this lead shows no edit item.
        assertFalse(editShown(details));

        // Back finishes the details screen and starts MainActivity again.
        details.onBackPressed();
        assertTrue(details.isFinishing());
        next(details, MainActivity.class);
    }

    @Test
    public void ownLeadCanBeEditedAndShowsNoFollowUpAsNA() {
        ActivityLeadDetails details = openDetails("1");

        assertEquals("Beginner", details._txt_course.getText().toString());
        // Lead 1 has no follow-up date and shows N/A in its place.
        assertEquals("N/A", details._txt_date.getText().toString());
        assertTrue(editShown(details));
    }

    @Test
    public void unknownLeadShowsItsMessage() {
        logIn();
        STEK.LEAD_ID = "99";
        Robolectric.buildActivity(ActivityLeadDetails.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // An unknown id ends with this toast.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callDialsTheMobileOnceThePermissionIsGranted() {
        ActivityLeadDetails details = openDetails("2");
        String[] asked = {Manifest.permission.CALL_PHONE};
        // Tapping call asks for CALL_PHONE first instead of dialing.
        details._call_layout.performClick();
        assertEquals(asked[0], shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);

        // The value 100 is passed as the request code; a denial only shows a toast.
        details.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Sorry !!! Permission Denied", ShadowToast.getTextOfLatestToast());

        // The shadow application gets the permission before the granted result arrives, so a
        // permission check on the dial path agrees with that result.
        shadowOf(details.getApplication()).grantPermissions(asked);
        details.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the lead's mobile number as a tel: URI.
        assertEquals(Uri.parse("tel:9000000002"), call.getData());
    }

    /** Opens the edit form of the user's own lead and waits until it is filled. */
    private static ActivityLeadDetails openEdit() {
        return openEdit(openDetails("1"));
    }

    private static ActivityLeadDetails openEdit(ActivityLeadDetails details) {
        // The menu click starts the form, and idling the looper lets it appear before its spinners
        // are awaited.
        shadowOf(details).clickMenuItem(R.id.action_edit);
        shadowOf(Looper.getMainLooper()).idle();
        final Spinner cluster = details.findViewById(R.id.spinner_cluster), course = details.findViewById(R.id.spinner_course);
        waitFor(() -> cluster.getAdapter() != null && course.getAdapter() != null);
        return details;
    }

    @Test
    public void editedLeadIsStoredAndShown() {
        final ActivityLeadDetails details = openEdit();
        Spinner cluster = details.findViewById(R.id.spinner_cluster);
        TextView firstName = details.findViewById(R.id.edit_first_name);
        assertEquals("kiran", firstName.getText().toString());
        // Three entries: the placeholder and two clusters.
        assertEquals(3, cluster.getCount());

        firstName.setText("karan");
        ((TextView) details.findViewById(R.id.edit_mobile)).setText("9000000009");
        // Cluster position 2 gives South Campus, and course position 2 gives Advanced.
        select(cluster, 2);
        select(details.findViewById(R.id.spinner_course), 2);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 3);
        pickDate(details.findViewById(R.id.edit_date), date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        details.findViewById(R.id.submit).performClick();
        // A stored edit restarts ActivityLeadDetails, which is read once it has loaded.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);

        ActivityLeadDetails shown = loaded(next(details, ActivityLeadDetails.class));
        // The last name stays as it was, since only the first name changed.
        assertEquals("karan rao", shown._txt_name.getText().toString());
        assertEquals("9000000009", shown._txt_mobile.getText().toString());
        assertEquals("South Campus", shown._txt_cluster.getText().toString());
        assertEquals("Advanced", shown._txt_course.getText().toString());
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(date.getTime()), shown._txt_date.getText().toString());

        openEdit(shown);
        // The form shows the date as day-month-year without leading zeros, while the details use
        // the MMM dd, yyyy form.
        assertEquals(new SimpleDateFormat("d-M-yyyy").format(date.getTime()), text(shown.fragmentEditLead.getView(), R.id.edit_date));
    }

    @Test
    public void leadWithAnEmptyFollowUpDateOpensAndEdits() {
        ActivityLeadDetails details = openDetails("3");
        // An empty stored date shows as empty text here, not as N/A the way it does for lead 1.
        assertEquals("", details._txt_date.getText().toString());

        View form = openEdit(details).fragmentEditLead.getView();
        assertEquals("sana", text(form, R.id.edit_first_name));
        assertEquals("", text(form, R.id.edit_date));
    }

    @Test
    public void editKeepsTheLeadsCourseAndNoDateWhenOnlyTheNameChanges() {
        final ActivityLeadDetails details = openEdit();
        View form = details.fragmentEditLead.getView();
        // Measuring and laying out the form at 1080 by 1920 gives its views a size before
        // txt_course is read.
        form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        form.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // The form starts with the lead's current course.
        assertEquals("Beginner", text(form, R.id.txt_course));

        ((TextView) form.findViewById(R.id.edit_first_name)).setText("karan");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);

        ActivityLeadDetails shown = loaded(next(details, ActivityLeadDetails.class));
        assertEquals("karan rao", shown._txt_name.getText().toString());
        assertEquals("Beginner", shown._txt_course.getText().toString());
        // The course and the missing date both survive an edit that changes only the name.
        assertEquals("N/A", shown._txt_date.getText().toString());
    }

    @Test
    public void editRefusesAClearedFirstNameOrEmail() {
        ActivityLeadDetails details = openEdit();
        TextView firstName = details.findViewById(R.id.edit_first_name), email = details.findViewById(R.id.edit_email);

        // A single space counts as no first name.
        firstName.setText(" ");
        details.findViewById(R.id.submit).performClick();
        assertEquals("Please enter first name", firstName.getError().toString());
        firstName.setText("kiran");
        email.setText("");
        details.findViewById(R.id.submit).performClick();
        assertEquals("Please enter email", email.getError().toString());
        // Neither refused submit starts an activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesTheLeadOnlyWhenConfirmed() {
        final ActivityLeadDetails details = openDetails("1");
        shadowOf(details).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling closes the dialog and starts nothing.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());

        shadowOf(details).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming deletes the lead; then a toast appears and MainActivity starts.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("Successfully delete", ShadowToast.getTextOfLatestToast());

        final MainActivity main = next(details, MainActivity.class);
        waitFor(() -> !main._swipe_refresh_layout.isRefreshing());
        // One lead remains, with Priya now first.
        assertEquals(1, main._mRecyclerView.getAdapter().getItemCount());
        assertEquals("Priya", text(row(main._mRecyclerView, 0), R.id.txt_clint_name));
    }
}
