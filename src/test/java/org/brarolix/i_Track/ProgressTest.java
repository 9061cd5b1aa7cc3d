/*
 * Drives the physical and financial progress screens end to end against the API. Each test builds
 * a tabs activity, waits for a fragment's list through list, and opens a row's form through
 * openForm. It then types into the form, submits, and checks the toast, the alert or the reloaded
 * lists. pullDown fakes the swipe gesture that refreshes a list. reported counts what the server
 * holds, which shows whether a rejected form posted anything. The last test stops the server and
 * restarts it in finally so that later tests find it running.
 */
package org.brarolix.i_Track;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.brarolix.i_Track.bean.FinancialProgress;
import org.brarolix.i_Track.bean.PhysicalProgress;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.fragments.FinancialProgressPlanned;
import org.brarolix.i_Track.fragments.FinancialProgressReported;
import org.brarolix.i_Track.fragments.PhysicalProgressPlanned;
import org.brarolix.i_Track.fragments.PhysicalProgressReported;
import org.brarolix.i_Track.intent.FinancialProgressIntent;
import org.brarolix.i_Track.intent.FinancialProgressTabsIntent;
import org.brarolix.i_Track.intent.PhysicalProgressIntent;
import org.brarolix.i_Track.intent.PhysicalProgressTabsIntent;
import org.brarolix.i_Track.stub.ApiStandIn;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: physical and financial progress, planned and reported tabs and their forms. */
public class ProgressTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        // The routes that reported reads end in the same 101 given here.
        signIn();
        selectProject(101);
    }

    @Test
    public void plannedPhysicalPeriodIsReportedAndBothListsReload() throws Exception {
        ActivityController<PhysicalProgressTabsIntent> host = Robolectric.buildActivity(PhysicalProgressTabsIntent.class).setup();
        RecyclerView planned = list(host.get(), PhysicalProgressPlanned.class, R.id.physical_progress_recycler_view, 3);
        assertEquals("25", text(row(planned, 0), R.id.physical_planned_progress_value));
        PhysicalProgressIntent form = openForm(host, row(planned, 0), R.id.physical_planned_report_btn, PhysicalProgressIntent.class);
        assertEquals("01/04/2024", text(form.getWindow().getDecorView(), R.id.physical_from_date_id));
        type(form, R.id.physical_actual_progress_id, "20");
        assertEquals("38", text(form.getWindow().getDecorView(), R.id.physical_cumulative_actual_Progress_id));
        form.findViewById(R.id.physicall_progress_submit).performClick();
        // The form finishes only after the save succeeds, so waiting on isFinishing also waits for
        // the request.
        assertTrue(waitFor(form::isFinishing));
        assertEquals("Physical progress saved successfully", ShadowToast.getTextOfLatestToast());

        // openForm paused and stopped the host, and this brings it back the way returning from the
        // form would, which reloads its lists.
        host.restart().start().resume();
        assertTrue(waitFor(() -> planned.getAdapter().getItemCount() == 2));
        assertEquals("30", text(row(planned, 0), R.id.physical_planned_progress_value));
        RecyclerView reported = list(host.get(), PhysicalProgressReported.class, R.id.reported_physical_progress_recycler_view, 1);
        // The reported tab is refreshed by pulling it, not by the restart alone.
        pullDown(host.get(), 1, reported);
        assertTrue(waitFor(() -> reported.getAdapter().getItemCount() == 2));
        assertEquals("20", text(row(reported, 1), R.id.physical_actual_progress_value));
        assertEquals("38", text(row(reported, 1), R.id.physical_actual_cumulative_value));
    }

    @Test
    public void cumulativePhysicalProgressOver100ShowsTheAlertAndPostsNothing() throws Exception {
        int reportedBefore = reported("api/PhysicalProgress/GetReported/101");
        ActivityController<PhysicalProgressTabsIntent> host = Robolectric.buildActivity(PhysicalProgressTabsIntent.class).setup();
        RecyclerView planned = list(host.get(), PhysicalProgressPlanned.class, R.id.physical_progress_recycler_view, -1);
        PhysicalProgressIntent form = openForm(host, row(planned, 0), R.id.physical_planned_report_btn, PhysicalProgressIntent.class);
        type(form, R.id.physical_actual_progress_id, "90");
        form.findViewById(R.id.physicall_progress_submit).performClick();
        // Idles for a fixed time instead of waiting on a condition, because nothing is expected to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Progress over 100%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(form.isFinishing());
        // An unchanged count shows that no report reached the server.
        assertEquals(reportedBefore, reported("api/PhysicalProgress/GetReported/101"));

        // a form opened without a period counts from nothing reported
        form = Robolectric.buildActivity(PhysicalProgressIntent.class).setup().get();
        type(form, R.id.physical_actual_progress_id, "20");
        assertEquals("20", text(form.getWindow().getDecorView(), R.id.physical_cumulative_actual_Progress_id));
    }

    @Test
    public void plannedFinancialPeriodFetchesAmountsAndItsSaveShowsInTheReportedList() throws Exception {
        ActivityController<FinancialProgressTabsIntent> host = Robolectric.buildActivity(FinancialProgressTabsIntent.class).setup();
        RecyclerView planned = list(host.get(), FinancialProgressPlanned.class, R.id.planned_financial_progress_recycler_view, 3);
        FinancialProgressIntent form = openForm(host, row(planned, 0), R.id.financial_planned_report_btn, FinancialProgressIntent.class);
        assertEquals("300000.0", text(form.getWindow().getDecorView(), R.id.financial_planned_amount_id));
        type(form, R.id.financial_actual_percentage_id, "25");
        assertEquals("300000.0", text(form.getWindow().getDecorView(), R.id.financial_actual_amount_id));
        form.findViewById(R.id.btn_financial_progress_submit).performClick();
        assertTrue(waitFor(form::isFinishing));
        assertEquals("Financial progress saved successfully", ShadowToast.getTextOfLatestToast());

        host.restart().start().resume();
        assertTrue(waitFor(() -> planned.getAdapter().getItemCount() == 2));
        // This id is shared with the planned fragment's list, but list searches only inside the
        // given fragment's view, so the right list is found.
        RecyclerView reported = list(host.get(), FinancialProgressReported.class, R.id.planned_financial_progress_recycler_view, 1);
        pullDown(host.get(), 1, reported);
        assertTrue(waitFor(() -> reported.getAdapter().getItemCount() == 2));
        assertEquals("300000.0", text(row(reported, 1), R.id.financial_actaul_amount_value));
        assertEquals("25%", text(row(reported, 1), R.id.financial_actual_percentage_value));
    }

    @Test
    public void financialAmountOverTheBalanceShowsTheAlertAndPostsNothing() throws Exception {
        int reportedBefore = reported("api/FinancialProgress/GetReported/101");
        ActivityController<FinancialProgressTabsIntent> host = Robolectric.buildActivity(FinancialProgressTabsIntent.class).setup();
        RecyclerView planned = list(host.get(), FinancialProgressPlanned.class, R.id.planned_financial_progress_recycler_view, -1);
        FinancialProgressIntent form = openForm(host, row(planned, 0), R.id.financial_planned_report_btn, FinancialProgressIntent.class);
        type(form, R.id.financial_actual_percentage_id, "90");
        form.findViewById(R.id.btn_financial_progress_submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Amount over the balance", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(form.isFinishing());
        assertEquals(reportedBefore, reported("api/FinancialProgress/GetReported/101"));
    }

    @Test
    public void periodsLackingOptionalValuesStillTravelToTheirForms() {
        PhysicalProgress physical = new PhysicalProgress();
        physical.setProjectPhysicalId(1002);
        Parcel parcel = Parcel.obtain();
        physical.writeToParcel(parcel, 0);
        new FinancialProgress().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        physical = new PhysicalProgress(parcel);
        assertEquals(Integer.valueOf(1002), physical.getProjectPhysicalId());
        assertNull(physical.getVoDateId());
        assertNull(new FinancialProgress(parcel).getVoValueId());
    }

    @Test
    public void pullsWithTheServerDownStopTheSpinnerAndLeftScreensDoNotCrash() throws Exception {
        ActivityController<PhysicalProgressTabsIntent> physical = Robolectric.buildActivity(PhysicalProgressTabsIntent.class).setup();
        RecyclerView planned = list(physical.get(), PhysicalProgressPlanned.class, R.id.physical_progress_recycler_view, -1);
        RecyclerView reported = list(physical.get(), PhysicalProgressReported.class, R.id.reported_physical_progress_recycler_view, -1);
        ActivityController<FinancialProgressTabsIntent> financial = Robolectric.buildActivity(FinancialProgressTabsIntent.class).setup();
        RecyclerView financialReported = list(financial.get(), FinancialProgressReported.class, R.id.planned_financial_progress_recycler_view, -1);
        standIn.stop();
        try {
            for (SwipeRefreshLayout swipe : new SwipeRefreshLayout[] {pullDown(physical.get(), 0, planned),
                    pullDown(physical.get(), 1, reported), pullDown(financial.get(), 1, financialReported)}) {
                assertTrue(waitFor(() -> !swipe.isRefreshing()));
            }
            // the user leaves the screens before their lists arrive
            PausedExecutorService background = new PausedExecutorService();
            // From here on, AsyncTask background work queues on this executor until runAll.
            ShadowPausedAsyncTask.overrideExecutor(background);
            Robolectric.buildActivity(PhysicalProgressTabsIntent.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(FinancialProgressTabsIntent.class).setup().pause().stop().destroy();
            // The activities are already destroyed when their requests run and their results reach
            // the main thread on the next idle.
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restarts the server on WEB_URL's port with the itrack-data.json data, even if an
            // assertion above failed.
            standIn = ApiStandIn.start(new URL(AppConstants.WEB_URL).getPort(), "stubs/data/itrack-data.json");
        }
    }

    /** The list of the tab's fragment, once it holds the given number of rows (any, for -1). */
    private static RecyclerView list(AppCompatActivity host, Class<? extends Fragment> tab, int id, int rows) throws Exception {
        // A one-element array so the lambda can hand its result out.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments())
                if (tab.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(id);
            // -1 accepts any non-empty list; any other count must match exactly.
            return list[0] != null && list[0].getAdapter() != null
                    && (rows < 0 ? list[0].getAdapter().getItemCount() > 0 : list[0].getAdapter().getItemCount() == rows);
        }));
        return list[0];
    }

    /** Clicks the row's report button, waits for the form it starts (after the host stops) and starts it. */
    private static <T extends Activity> T openForm(ActivityController<?> host, View row, int button, Class<T> form) throws Exception {
        // The click starts the form from the host, whose intent is caught rather than launched.
        row.findViewById(button).performClick();
        // peek leaves the intent in place, so the next line can take it.
        assertTrue(waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null));
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(form.getName(), intent.getComponent().getClassName());
        // Stops the host as the system would once the form covers it; callers later resume it to
        // reload.
        host.pause().stop();
        // The form is built with the captured intent, so it receives the row's extras.
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    /** Opens the tab and pulls its list down, as a user does to refresh it. */
    private static SwipeRefreshLayout pullDown(AppCompatActivity host, int tab, RecyclerView list) throws Exception {
        ((TabLayout) host.findViewById(R.id.progress_tabs)).getTabAt(tab).select();
        // The list's parent is taken as its SwipeRefreshLayout, and the cast at the end depends on
        // that.
        View swipe = (View) list.getParent();
        // Lets the tab switch settle before the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // A drag from y 10 to 1000 in 25 steps of 40 pixels, far enough to pass the refresh
        // trigger.
        for (int y = 40; y <= 1000; y += 40)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        // Robolectric draws no frames: end the spinner's animation (whose end calls the refresh listener) as a drawn frame would
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is whichever of the first two children is not the list.
        end.invoke(((ViewGroup) swipe).getChildAt(((ViewGroup) swipe).getChildAt(0) == list ? 1 : 0));
        return (SwipeRefreshLayout) swipe;
    }

    /** The number of reported periods that the API holds, read with the app's own parser. */
    private static int reported(String route) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // The "Bearer" key makes JsonParser send the stored token as the Authorization header.
        params.put("Bearer", prefs().getString("access_token", null));
        // The reply's Content is a string that holds a JSON array, and its length is the number of
        // reported periods.
        return new JSONArray(new JsonParser().makeHttpRequest(new URL(AppConstants.WEB_SERVICE_URL + route), "GET", params, "text/plain")
                .getString("Content")).length();
    }
}
