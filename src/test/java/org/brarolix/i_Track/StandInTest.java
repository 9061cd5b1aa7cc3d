package org.brarolix.i_Track;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.stub.ApiStandIn;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared base of the job tests: a fresh API stand-in per test class, sign-in and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static ApiStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = ApiStandIn.start(new URL(AppConstants.WEB_URL).getPort(), "stubs/data/itrack-data.json");
    }

    @AfterClass
    public static void stopStandIn() {
        if (standIn != null) standIn.stop();
        standIn = null;
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Signs in as "engineer" (user 1), storing what LoginIntent and LauncherIntent keep. */
    protected void signIn() throws Exception {
        signIn("engineer", "site123");
    }

    protected void signIn(String user, String password) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(AppConstants.WEB_SERVICE_URL + "token").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(("username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&grant_type=password").getBytes("UTF-8"));
        }
        JSONObject token = new JSONObject(new String(read(conn), "UTF-8"));
        prefs().edit()
                .putString("loginedUserName", token.getString("userName"))
                .putString("access_token", token.getString("access_token"))
                .putString("token_type", token.getString("token_type"))
                .putInt("loginedUserId", token.getInt("userId"))
                .putBoolean("isLogined", true)
                .commit();
    }

    /** Selects a project of the data file as ProjectsNavigatorIntent does. */
    protected void selectProject(int projectDetailId) throws Exception {
        JSONObject p = standIn.project(projectDetailId);
        prefs().edit()
                .putInt("projectDetailsId", projectDetailId)
                .putString("projectStartDate", p.getString("FromDate"))
                .putString("projectName", p.getString("ProjectName"))
                .commit();
    }

    /** Idles the main looper until the condition holds (AsyncTask backgrounds run on real threads); false after ~10 s. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
        }
    }

    /** Starts the swipe's refresh as a pull does, runs the screen's refresh, and waits until the spinner stops. */
    protected static void refresh(SwipeRefreshLayout swipe, Runnable refresh) throws Exception {
        swipe.setRefreshing(true);
        refresh.run();
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
    }

    /** Types as a user does: focuses the field, then sets its text. */
    protected static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    /** Lays the list out and returns the row at that position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar shown under the view, or null. */
    protected static String snackbarText(View view) {
        if (view.getId() == android.support.design.R.id.snackbar_text) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = snackbarText(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** Reads an address of the stand-in with the signed-in user's token. */
    protected static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("Authorization", "Bearer " + prefs().getString("access_token", null));
        return read(conn);
    }

    private static byte[] read(HttpURLConnection conn) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
