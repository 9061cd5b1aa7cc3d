/*
 * Tests signing in through LoginIntent and LauncherIntent, and the ExpiredIntent message, against
 * the ApiStandIn that StandInTest starts. The preferences are cleared before each test, so each
 * one starts signed out. The screens write the token and user into the default shared preferences,
 * and the tests read them back from there. Because replies arrive after the click, results are
 * polled with waitFor, which idles the main looper between checks. The server-down test stops the
 * shared API and then starts a new one on the same port, because later tests in the class use the
 * static standIn.
 */
package org.brarolix.i_Track;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.intent.ExpiredIntent;
import org.brarolix.i_Track.intent.LauncherIntent;
import org.brarolix.i_Track.intent.LoginIntent;
import org.brarolix.i_Track.stub.ApiStandIn;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the expired screen, and signing in from the launcher. */
public class SignInTest extends StandInTest {

    /**
     * commit writes synchronously, so the cleared state is in place before any screen reads it.
     */
    @Before
    public void signedOut() {
        prefs().edit().clear().commit();
    }

    private LoginIntent login(Intent intent) {
        return Robolectric.buildActivity(LoginIntent.class, intent).setup().get();
    }

    @Test
    public void signInKeepsTokenAndUserAndReturnsToLauncher() throws Exception {
        // A signed-out launcher starts LoginIntent as soon as it is set up.
        ActivityController<LauncherIntent> launcher = Robolectric.buildActivity(LauncherIntent.class).setup();
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(LoginIntent.class.getName(), next.getComponent().getClassName());

        LoginIntent screen = login(next);
        type(screen, R.id.input_username, "engineer");
        type(screen, R.id.input_password, "site123");
        screen.findViewById(R.id.btn_login).performClick();
        // Polled for up to about ten seconds; the screen finishes only after the token reply.
        assertTrue(waitFor(screen::isFinishing));

        // The defaults of null and 0 make a missing value fail the assertion.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("engineer", prefs().getString("loginedUserName", null));
        assertEquals(1, prefs().getInt("loginedUserId", 0));
        assertEquals("bearer", prefs().getString("token_type", null));
        assertFalse(prefs().getString("access_token", "").isEmpty());

        // LoginIntent's result is handed to the launcher by hand with receiveResult. isLogined is
        // checked only after that.
        shadowOf(launcher.get()).receiveResult(next, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(prefs().getBoolean("isLogined", false));
    }

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordIsShown() throws Exception {
        LoginIntent screen = login(new Intent());
        // An empty form sets an error on both fields.
        screen.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = (EditText) screen.findViewById(R.id.input_password);
        assertEquals("Enter the username", String.valueOf(((EditText) screen.findViewById(R.id.input_username)).getError()));
        assertEquals("Enter the password", String.valueOf(password.getError()));

        type(screen, R.id.input_username, "engineer");
        screen.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a username typed, only the password error remains, and no snackbar has appeared.
        assertEquals("Enter the password", String.valueOf(password.getError()));
        assertNull(((EditText) screen.findViewById(R.id.input_username)).getError());
        assertNull(snackbarText(screen.getWindow().getDecorView()));

        type(screen, R.id.input_password, "wrong");
        screen.findViewById(R.id.btn_login).performClick();
        // A wrong password brings up a snackbar once the server answers. The screen stays open and
        // no token is stored.
        assertTrue(waitFor(() -> snackbarText(screen.getWindow().getDecorView()) != null));
        assertEquals("Incorrect Username or Password", snackbarText(screen.getWindow().getDecorView()));
        assertFalse(screen.isFinishing());
        assertNull(prefs().getString("access_token", null));
    }

    @Test
    public void serverDownOffersRetry() throws Exception {
        LoginIntent screen = login(new Intent());
        type(screen, R.id.input_username, "engineer");
        type(screen, R.id.input_password, "site123");
        // Stopping the API makes the login request fail, so the server_down message is shown.
        standIn.stop();
        try {
            screen.findViewById(R.id.btn_login).performClick();
            assertTrue(waitFor(() -> snackbarText(screen.getWindow().getDecorView()) != null));
            assertEquals(screen.getString(R.string.server_down), snackbarText(screen.getWindow().getDecorView()));
        } finally {
            // Restarted in finally with the same port and data file, so the retry below and the
            // later tests have a server even if an assertion fails.
            standIn = ApiStandIn.start(new URL(AppConstants.WEB_URL).getPort(), "stubs/data/itrack-data.json");
        }
        // The snackbar's action is found by the design library's id. Clicking it repeats the
        // sign-in with the fields as typed, which now succeeds.
        TextView retry = (TextView) screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("RETRY", retry.getText().toString());
        retry.performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("engineer", prefs().getString("loginedUserName", null));
    }

    @Test
    public void expiredScreenOpens() {
        ExpiredIntent screen = Robolectric.buildActivity(ExpiredIntent.class).setup().get();
        // The message is the first child of the first child of the content view.
        TextView message = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("This version of the app has expired.", message.getText().toString());
    }
}
