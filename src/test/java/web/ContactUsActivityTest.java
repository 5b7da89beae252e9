/*
 * Fills in and submits ContactUsActivity's form against the shared BackendServer, then checks what
 * the server stores, the toasts and field errors shown, and how the form and progress layouts
 * swap. The paused looper runs nothing posted until a test idles it, so each test chooses whether
 * a send has answered before it checks. setUp stores the server's token as TOKEN, and without that
 * token nothing is sent.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.wellarel.gujaratmarket.R;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import storage.CacheStore;
import stubs.backend.BackendServer;
import testsupport.Backend;
import wellarel.in.market_yard.Activities.ContactUsActivity;
import testsupport.Wait;

/** The contact form, started as the drawer starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContactUsActivityTest {
    static { Backend.start(); }

    private BackendServer server;
    private Application app;
    private ContactUsActivity activity;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // commit writes the token synchronously, so it is stored before the activity is built.
        new CacheStore(app).prefs.edit().putString("TOKEN", Backend.token()).commit();
        activity = Robolectric.buildActivity(ContactUsActivity.class, new Intent(app, ContactUsActivity.class)).setup().get();
    }

    @Test
    public void validFormIsSentStoredAndTheScreenCloses() throws Exception {
        // The server keeps contacts for the whole run, so each test compares against the count
        // taken before it acts.
        int before = contacts();
        fill("Mahesh Shah", "mahesh@example.com", "Wrong price", "Cotton in Rajkot shows yesterday's price");
        // The progress layout shows as soon as the click is handled, before the send answers.
        assertEquals(View.VISIBLE, activity.progressLayout.getVisibility());
        waitFor(() -> activity.isFinishing());
        assertEquals(before + 1, contacts());
        Map<String, String> stored;
        // Takes the server's lock while reading, as contacts() does, because the server fills the
        // list while handling requests.
        synchronized (server) { stored = server.contacts.get(server.contacts.size() - 1); }
        assertEquals("mahesh@example.com", stored.get("Email"));
        // The stored body is the typed body after the app name and a colon, for example
        // "<app_name>: Cotton in Rajkot…".
        assertEquals(app.getString(R.string.app_name) + ": Cotton in Rajkot shows yesterday's price", stored.get("Body"));
        assertEquals(app.getString(R.string.contact_us_successfully_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachEmptyFieldAndABadEmailShowTheirErrorsAndSendNothing() throws Exception {
        int before = contacts();
        // Each case leaves exactly one field bad, so the error can only come from that field.
        // "not-an-email" is not empty, so it tests the format rule.
        check("", "a@example.com", "s", "b", activity.nameInput, R.string.enter_name_error);
        check("n", "", "s", "b", activity.emailInput, R.string.enter_email_error);
        check("n", "not-an-email", "s", "b", activity.emailInput, R.string.enter_email_error);
        check("n", "a@example.com", "", "b", activity.subjectInput, R.string.enter_subject_error);
        check("n", "a@example.com", "s", "", activity.bodyInput, R.string.enter_body_error);
        // Gives any send that got through time to reach the server before the test asserts that
        // none was made.
        Thread.sleep(200);
        idle();
        assertNull(activity.pendingCall);
        assertEquals(before, contacts());
    }

    @Test
    public void serverFailureBringsTheFormBack() throws Exception {
        int before = contacts();
        // The stand-in refuses a blank subject (400, false).
        fill("Mahesh", "mahesh@example.com", "   ", "Hello");
        // Three spaces pass the form's own checks, so the send goes out and fails. The form comes
        // back only after the answer arrives, hence the wait.
        waitFor(() -> activity.formLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        assertTrue(activity.submitButton.isClickable());
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(before, contacts());

        // Without a stored token nothing is sent, and the form comes back the same way.
        new CacheStore(app).prefs.edit().remove("TOKEN").commit();
        // Clears the earlier failure toast, so the next assertion can only see a toast from this
        // attempt.
        ShadowToast.reset();
        fill("Mahesh", "mahesh@example.com", "Subject", "Hello");
        // There is no wait here: without a token the form comes back during the click itself.
        assertEquals(View.VISIBLE, activity.formLayout.getVisibility());
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        assertTrue(activity.submitButton.isClickable());
        assertEquals(app.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDuringASendCancelsIt() {
        fill("Mahesh", "mahesh@example.com", "Subject", "Hello");
        // The paused looper has not run the send's answer, so the call is still pending when back
        // is pressed.
        activity.onBackPressed();
        assertTrue(activity.pendingCall.isCanceled());
        assertEquals(View.VISIBLE, activity.formLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    private void check(String name, String email, String subject, String body, EditText field, int error) {
        // Clears errors left by the previous case, so a stale error cannot satisfy the assertion.
        activity.nameInput.setError(null);
        activity.emailInput.setError(null);
        activity.subjectInput.setError(null);
        activity.bodyInput.setError(null);
        fill(name, email, subject, body);
        assertEquals(app.getString(error), String.valueOf(field.getError()));
        assertEquals(View.VISIBLE, activity.formLayout.getVisibility());
    }

    private void fill(String name, String email, String subject, String body) {
        activity.nameInput.setText(name);
        activity.emailInput.setText(email);
        activity.subjectInput.setText(subject);
        activity.bodyInput.setText(body);
        activity.submitButton.performClick();
    }

    private int contacts() {
        synchronized (server) { return server.contacts.size(); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out waiting", Wait.until(condition));
    }
}
