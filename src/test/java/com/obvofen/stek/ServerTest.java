package com.obvofen.stek;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obvofen.stek.model.User;
import com.obvofen.stek.network.SharedPrefManager;
import com.obvofen.stek.network.VolleySingleton;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LeadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server in stubs/, started afresh from its
 * seed for every test; the JVM's HTTPS proxy setting takes the app's host name to it, and the
 * app's connections trust the stand-in's certificate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    LeadServer server;

    @Before
    public void startServer() throws IOException {
        server = new LeadServer(0, Paths.get("stubs/leads.txt"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.port());
        HttpsURLConnection.setDefaultSSLSocketFactory(LeadServer.context().getSocketFactory());
    }

    /** Cancels what the app still has in flight, which would else answer into the next test. */
    @After
    public void stopServer() throws Exception {
        Field queue = VolleySingleton.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(VolleySingleton.getInstance(RuntimeEnvironment.getApplication()))).cancelAll(request -> true);
        server.stop();
    }

    /** Keeps the seeded user asha (id 1) as a login would. */
    static void logIn() {
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(new User(1, "asha"));
    }

    /** Runs the main looper, where Volley hands its replies, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The row at the position, laid out as the list shows it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Chooses the spinner's entry at the position, as a tap on it would. */
    static void select(View spinner, int position) {
        ((Spinner) spinner).setSelection(position);
        spinner.measure(0, 0);
        spinner.layout(0, 0, 500, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the date field and sets the date in the picker that it opens. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Starts the activity that the given one started last, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
