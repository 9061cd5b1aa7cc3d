/*
 * Tests the projects list that the launcher opens: before each test the preferences are cleared, a
 * user signs in, and the launcher runs until it starts the projects screen, whose intent builds
 * the screen under test. Helpers lay out the RecyclerView so its rows exist as children, set the
 * device's network and location through Robolectric shadows, and feed the SwipeRefreshLayout a
 * pull gesture. The tests then check the rows, the project saved to preferences, the alert shown
 * without a location, swipe refresh against an empty list and a refused API, the drawer, and
 * leaving through the back key.
 */
package org.brarolix.i_Track;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.brarolix.i_Track.helper.DbHelper;
import org.brarolix.i_Track.intent.FileManagerOptionsIntent;
import org.brarolix.i_Track.intent.LauncherIntent;
import org.brarolix.i_Track.intent.NavigatorIntent;
import org.brarolix.i_Track.intent.ProjectsNavigatorIntent;
import org.brarolix.i_Track.recycler.ProjectsRecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the projects list that the launcher opens for a signed-in user. */
public class ProjectsListTest extends StandInTest {

    /**
     * Built in openFromLauncher; the empty-list test replaces it with a screen built without the
     * launcher's intent.
     */
    private ProjectsNavigatorIntent screen;

    /** Signed in, the launcher loads the user's projects into the database and opens the list. */
    @Before
    public void openFromLauncher() throws Exception {
        // Clearing first means no token or project choice left by an earlier test can leak into
        // this one.
        prefs().edit().clear().commit();
        signIn();
        LauncherIntent launcher = Robolectric.buildActivity(LauncherIntent.class).setup().get();
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        assertEquals(ProjectsNavigatorIntent.class.getName(), next[0].getComponent().getClassName());
        screen = Robolectric.buildActivity(ProjectsNavigatorIntent.class, next[0]).setup().get();
        // Runs the work queued on the main looper during setup, so the list is bound before the
        // tests read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return (RecyclerView) screen.findViewById(R.id.projects_recycler_view);
    }

    private String title(int row) {
        RecyclerView list = list();
        // A RecyclerView creates no child rows until it is measured and laid out; 1080×1920 gives
        // room for both rows, since row is a child index and only laid-out rows count.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(R.id.project_card_view_title)).getText().toString();
    }

    private void device(boolean online, Location lastKnown) {
        Context app = RuntimeEnvironment.getApplication();
        // Online leaves connectivity as it is; offline removes the active network.
        if (!online) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // lastKnown may be null, in which case the network provider has no known location.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, lastKnown);
    }

    private void swipeDown(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        // Presses at y=100, moves down in 50-pixel steps from 150 to 1500 (28 moves) with event
        // times rising with y, then lifts at 1500.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 500, 1500, 0));
        // the device draws the spinner's last frames after its animation's time: the animation's end starts the refresh
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) swipe.getChildAt(i).getAnimation().setStartTime(-60000);
        }
        // Drawing runs the children's animations; with their start time pushed a minute back, they
        // are already past their end.
        Canvas frame = new Canvas();
        swipe.draw(frame);
        swipe.draw(frame);
    }

    @Test
    public void listsProjectsAndOpensOneWithItsLocation() throws Exception {
        // The launcher stored two projects, listed in this order.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Corniche Road Widening", title(0));
        assertEquals("Harbour Bridge Repairs", title(1));
        assertEquals("In Progress", text(list().getChildAt(0), R.id.project_card_view_status));

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(25.28);
        here.setLongitude(51.52);
        device(true, here);
        // With a network and a known location, the click opens the dashboard and stores project
        // 102's id, name and start date in preferences.
        list().getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NavigatorIntent.class.getName(), next.getComponent().getClassName());
        assertEquals(102, prefs().getInt("projectDetailsId", 0));
        assertEquals("Harbour Bridge Repairs", prefs().getString("projectName", null));
        assertEquals("2024-03-01T00:00:00", prefs().getString("projectStartDate", null));

        // a row that showed a project without status, reused for one with a status, shows it
        ProjectsRecyclerView adapter = (ProjectsRecyclerView) list().getAdapter();
        // An empty status makes this row's status view a case the adapter has to handle.
        adapter.getItem(1).setProjectStatus("");
        ProjectsRecyclerView.DataObjectHolder holder = adapter.onCreateViewHolder(list(), 0);
        adapter.onBindViewHolder(holder, 1);
        // The same holder is bound to position 1 first and then to position 0; the status view
        // must become visible again for the project that has a status.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.project_card_view_status).getVisibility());
    }

    @Test
    public void withoutLocationTheSettingsAlertShows() {
        // Offline and with no last known location.
        device(false, null);
        // Called only to lay out the rows, so that getChildAt(0) exists.
        title(0);
        list().getChildAt(0).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != null && alert.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No project is stored while the location is missing.
        assertFalse(prefs().contains("projectDetailsId"));
        // GPS needs no data network: it is still asked for a fix
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void swipeOnAnEmptyListPullsTheApisProjects() throws Exception {
        // Emptying the table and building a new screen makes it start with an empty list and show
        // the snackbar.
        new DbHelper(screen).truncateProjectMaster();
        screen = Robolectric.buildActivity(ProjectsNavigatorIntent.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("No projects are mapped to this user", snackbarText(screen.getWindow().getDecorView()));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.projects_swipe_container);
        swipeDown(swipe);
        // The pull fetches the API's projects and refills the list with two rows.
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Harbour Bridge Repairs", title(1));

        // a refresh that the API refuses (the token has expired) keeps the stored projects
        prefs().edit().putString("access_token", "expired").commit();
        swipeDown(swipe);
        // The spinner runs right after the gesture, which shows the refresh started before the
        // refusal came back.
        assertTrue(swipe.isRefreshing());
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        // The refused refresh leaves both stored projects in the database.
        assertEquals(2, new DbHelper(screen).getProjectMasterList().size());
    }

    @Test
    public void drawerOpensFileManagerAndSignsOut() {
        NavigationView drawer = (NavigationView) screen.findViewById(R.id.nav_view);
        // The drawer's header shows the signed-in user's name.
        assertEquals("engineer", ((TextView) drawer.getHeaderView(0).findViewById(R.id.nav_logined_user_name)).getText().toString());
        drawer.getMenu().performIdentifierAction(R.id.navigation_file_manager, 0);
        assertEquals(FileManagerOptionsIntent.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Signing out clears the login flag, token and user name, opens the launcher and finishes
        // this screen.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout_btn, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LauncherIntent.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs().getBoolean("isLogined", false));
        assertNull(prefs().getString("access_token", null));
        assertNull(prefs().getString("loginedUserName", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back only shows the Exit dialog; the screen finishes once its positive button is
        // clicked.
        screen.onBackPressed();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(alert).getTitle().toString());
        assertFalse(screen.isFinishing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Leaving also starts an intent with the HOME category.
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
