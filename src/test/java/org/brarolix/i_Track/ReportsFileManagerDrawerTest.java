/*
 * Drives the dashboard's navigation drawer and the report and file-manager screens it leads to,
 * under Robolectric against the ApiStandIn that StandInTest starts. Each test signs in over HTTP
 * and selects project 101 in shared preferences before building NavigatorIntent. The helpers fire
 * a drawer item or row, assert that the started Intent names the expected activity, and build that
 * activity from the same Intent, so each screen is reached the way the app reaches it. Reports are
 * checked through the URL the WebView loaded and the page fetched from it with the saved token.
 * File-manager tests walk the lists down to a document and compare its bytes with the file on
 * disk.
 */
package org.brarolix.i_Track;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.intent.FileDetailsIntent;
import org.brarolix.i_Track.intent.FileManagerDetailsIntent;
import org.brarolix.i_Track.intent.FileManagerOptionsIntent;
import org.brarolix.i_Track.intent.LauncherIntent;
import org.brarolix.i_Track.intent.LoginIntent;
import org.brarolix.i_Track.intent.NavigatorIntent;
import org.brarolix.i_Track.intent.ReportIntent;
import org.brarolix.i_Track.intent.ReportsListingIntent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportsFileManagerDrawerTest extends StandInTest {

    /**
     * Signing in and selecting the project must come before building NavigatorIntent, because the
     * dashboard shows the project name and user these calls store, as the drawer test checks.
     */
    private NavigatorIntent openDashboard() throws Exception {
        signIn();
        selectProject(101);
        return Robolectric.buildActivity(NavigatorIntent.class).setup().get();
    }

    /**
     * Runs the menu action as a tap would, then returns the next Intent the screen started, or
     * null if none was started.
     */
    private static Intent chooseInDrawer(Activity screen, int itemId) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the component first stops a test from quietly running the wrong screen; a null
        // Intent throws here at getComponent. The activity is then built with that same Intent, so
        // its extras reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Unlike StandInTest's row(RecyclerView, int), this idles the main looper so pending layout
     * has run. findViewHolderForAdapterPosition returns null for a position that is not laid out,
     * which makes itemView throw.
     */
    private static View row(Activity screen, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The one-slot array lets the lambda keep the Intent it polled; getNextStartedActivity removes
     * what it returns, so the value must be kept the first time it is non-null. The assertion
     * fails if nothing starts within waitFor's ten seconds.
     */
    private static Intent waitForNext(final Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
        return next[0];
    }

    /**
     * Month is zero-based, as DatePickerDialog expects, so (2024, 2, 31) means 31 March. Clicking
     * the positive button and then idling lets the screen's listener run before the next step.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportForDateRangeShowsTheProjectsFigures() throws Exception {
        NavigatorIntent dashboard = openDashboard();
        ReportsListingIntent reports = open(ReportsListingIntent.class, chooseInDrawer(dashboard, R.id.navigation_reports));
        // Four report kinds are listed, and row 0 is Physical Progress.
        assertEquals(4, ((RecyclerView) reports.findViewById(R.id.reports_listing_recycler_view)).getAdapter().getItemCount());
        View physical = row(reports, R.id.reports_listing_recycler_view, 0);
        assertEquals("Physical Progress", text(physical, R.id.reports_options_name));

        physical.performClick();
        // The first pick is the from-date and the second the to-date; the URL below shows them as
        // fromDate=01-01-2024 and todate=31-03-2024.
        pickDate(2024, 0, 1);
        pickDate(2024, 2, 31);
        // Read without polling, because the second pickDate has already idled the main looper.
        ReportIntent report = open(ReportIntent.class, shadowOf(reports).getNextStartedActivity());

        String url = shadowOf((WebView) report.findViewById(R.id.report_webView)).getLastLoadedUrl();
        assertEquals(AppConstants.WEB_SERVICE_URL + "Graph/PhyscialReport?Id=101&fromDate=01-01-2024&todate=31-03-2024&userid=1", url);
        // The page is fetched with the signed-in token and must name the project, list the chosen
        // period in ISO dates with two figures from the data file, and give the period count.
        String page = new String(get(url), "UTF-8");
        assertTrue(page, page.contains("Corniche Road Widening: Physical progress report"));
        assertTrue(page, page.contains("<td>2024-01-01</td><td>2024-03-31</td><td>20</td><td>18</td>"));
        assertTrue(page, page.contains("1 period(s)."));
    }

    @Test
    public void fileManagerOpensEntriesTheirDocumentsAndADocumentsFile() throws Exception {
        NavigatorIntent dashboard = openDashboard();
        FileManagerOptionsIntent options = open(FileManagerOptionsIntent.class, chooseInDrawer(dashboard, R.id.navigation_file_manager));
        View projects = row(options, R.id.file_manager_options_recycler_view, 0);
        assertEquals("Projects", text(projects, R.id.reports_options_name));

        projects.performClick();
        // waitForNext idles the looper between checks, so an Intent that is started only after
        // background work is still seen.
        FileManagerDetailsIntent entries = open(FileManagerDetailsIntent.class, waitForNext(options));
        View corniche = row(entries, R.id.file_manager_details_recycler_view, 0);
        assertEquals("Corniche Road Widening", text(corniche, R.id.file_manager_name));

        corniche.performClick();
        FileDetailsIntent documents = open(FileDetailsIntent.class, waitForNext(entries));
        assertEquals(2, ((RecyclerView) documents.findViewById(R.id.file_details_recycler_view)).getAdapter().getItemCount());
        View contract = row(documents, R.id.file_details_recycler_view, 0);
        assertEquals("Main contract", text(contract, R.id.file_caption_value));
        assertEquals("Contract", text(contract, R.id.file_doc_type_value));

        contract.performClick();
        // A document tap starts an ACTION_VIEW Intent; its data URL, read with the token, must
        // return exactly the bytes of the local PDF.
        Intent view = shadowOf(documents).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/contract.pdf")), get(view.getDataString()));
        // The home (up) item finishes the documents screen.
        shadowOf(documents).clickMenuItem(android.R.id.home);
        assertTrue(documents.isFinishing());
    }

    @Test
    public void eachFileManagerListOpensItsOwnEntriesAndTheirDocuments() throws Exception {
        signIn();
        // Built directly from a sign-in, without going through the drawer.
        FileManagerOptionsIntent options = Robolectric.buildActivity(FileManagerOptionsIntent.class).setup().get();
        // list position: its first entry, and that entry's first document
        for (String[] list : Arrays.asList(new String[]{"1", "Roads Department", "Road design standards"},
                new String[]{"2", "Gulf Design Consultants", "Consultancy agreement"},
                new String[]{"3", "Al Noor Contracting", "Trade licence"})) {
            // Positions 1 to 3 come from each array; position 0 (Projects) is covered above. The
            // same options screen is reused, so its next started Intent is the one from this
            // iteration's tap.
            row(options, R.id.file_manager_options_recycler_view, Integer.parseInt(list[0])).performClick();
            FileManagerDetailsIntent entries = open(FileManagerDetailsIntent.class, waitForNext(options));
            View first = row(entries, R.id.file_manager_details_recycler_view, 0);
            // The first entry of each list is different, which shows each list opens its own
            // entries.
            assertEquals(list[1], text(first, R.id.file_manager_name));
            first.performClick();
            FileDetailsIntent documents = open(FileDetailsIntent.class, waitForNext(entries));
            assertEquals(list[2], text(row(documents, R.id.file_details_recycler_view, 0), R.id.file_caption_value));
        }
    }

    @Test
    public void drawerShowsProjectAndUserAndPreviousClosesTheScreen() throws Exception {
        NavigatorIntent dashboard = openDashboard();
        // The toolbar shows the project name stored by selectProject(101).
        assertEquals("Corniche Road Widening", ((TextView) dashboard.findViewById(R.id.toolbar_project_name)).getText().toString());
        // Header view 0 of the drawer holds the signed-in user's name.
        TextView user = (TextView) ((NavigationView) dashboard.findViewById(R.id.navigation_view)).getHeaderView(0)
                .findViewById(R.id.nav_logined_user_name);
        assertEquals("engineer", user.getText().toString());
        // The previous button finishes the dashboard.
        shadowOf(dashboard).clickMenuItem(R.id.btn_previous);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void signingOutFromTheDrawerClearsTheSignInAndReturnsToTheLauncher() throws Exception {
        NavigatorIntent dashboard = openDashboard();
        // Logout starts LauncherIntent and finishes the dashboard. The token, sign-in flag and
        // user id must all be gone from the preferences.
        LauncherIntent launcher = open(LauncherIntent.class, chooseInDrawer(dashboard, R.id.navigation_logout_btn));
        assertTrue(dashboard.isFinishing());
        assertFalse(prefs().contains("access_token"));
        assertFalse(prefs().contains("isLogined"));
        assertFalse(prefs().contains("loginedUserId"));
        // With no sign-in left, the launcher goes on to start LoginIntent.
        Intent next = waitForNext(launcher);
        assertNotNull(next);
        assertEquals(LoginIntent.class.getName(), next.getComponent().getClassName());
    }
}
