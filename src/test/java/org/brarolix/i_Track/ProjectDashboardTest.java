/*
 * Drives the project dashboard and the screens it opens through Robolectric, with a user signed in
 * and project 101 selected before each test. Each screen is built from the intent that the
 * previous screen's click produced, so the path dashboard → listing → form → listing follows the
 * app's navigation. A listing is paused and stopped while its form runs and restarted afterwards,
 * which is what makes it reload. Forms are filled by typing and by picking dates through the
 * dialog fragment tagged "datePicker". Work that finishes later is awaited with waitFor, and dates
 * come from Calendar, whose months count from zero.
 */
package org.brarolix.i_Track;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.brarolix.i_Track.bean.Machinery;
import org.brarolix.i_Track.bean.Manpower;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.intent.BillsListingIntent;
import org.brarolix.i_Track.intent.FinancialProgressTabsIntent;
import org.brarolix.i_Track.intent.MachinaryIntent;
import org.brarolix.i_Track.intent.MachineryListingIntent;
import org.brarolix.i_Track.intent.ManpowerIntent;
import org.brarolix.i_Track.intent.ManpowerListingIntent;
import org.brarolix.i_Track.intent.NavigatorIntent;
import org.brarolix.i_Track.intent.PhysicalProgressTabsIntent;
import org.brarolix.i_Track.intent.PlannedProjectActivityIntent;
import org.brarolix.i_Track.intent.ProjectActivityIntent;
import org.brarolix.i_Track.intent.SiteVisitListingIntent;
import org.brarolix.i_Track.intent.SurveyListingIntent;
import org.brarolix.i_Track.utils.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 8, 9, 10 and 12: the project's dashboard and its manpower, machinery, project activity and bills screens. */
public class ProjectDashboardTest extends StandInTest {

    /**
     * Built afresh in setUp; open() clicks its rows, so every test that reaches a part of the
     * project goes through this screen.
     */
    private ActivityController<NavigatorIntent> dashboard;

    /**
     * Signing in and selecting the project must come before the dashboard is built, so that it
     * starts with project 101 as the current project.
     */
    @Before
    public void setUp() throws Exception {
        signIn();
        selectProject(101);
        dashboard = Robolectric.buildActivity(NavigatorIntent.class).setup();
    }

    @Test
    public void dashboardOpensEachPartOfTheProject() throws Exception {
        // The order matters: position i in the dashboard's list is expected to start parts[i], and
        // the list must hold exactly these eight items.
        Class<?>[] parts = {PhysicalProgressTabsIntent.class, FinancialProgressTabsIntent.class, MachineryListingIntent.class,
                ManpowerListingIntent.class, PlannedProjectActivityIntent.class, SurveyListingIntent.class,
                BillsListingIntent.class, SiteVisitListingIntent.class};
        assertEquals(parts.length, list(dashboard.get(), R.id.navigator_recycler_view).getAdapter().getItemCount());
        // The toolbar shows the selected project's name, here that of project 101.
        assertEquals("Corniche Road Widening", text(dashboard.get().getWindow().getDecorView(), R.id.toolbar_project_name));
        for (int i = 0; i < parts.length; i++)
            assertEquals(parts[i].getName(), open(dashboard, i).getComponent().getClassName());
    }

    @Test
    public void manpowerEntryIsSavedAndTheListReloadsWithIt() throws Exception {
        // Dashboard position 3 is the manpower listing; the first array gives the form's
        // from-date, to-date, planned, actual, remarks and submit ids in the order saveEntry uses
        // them, and the second gives the matching fields on the list's card.
        saveEntry(3, ManpowerListingIntent.class, ManpowerIntent.class, R.id.manpower_recycler_view, R.id.manpower_add_fab_btn,
                new int[]{R.id.manpower_from_date_id, R.id.manpower_to_date_id, R.id.manpower_planned_id, R.id.manpower_actual_id,
                        R.id.manpower_remarks_id, R.id.btn_manpower_submit},
                new int[]{R.id.manpower_from_date_value, R.id.manpower_to_date_value, R.id.manpower_planned_value,
                        R.id.manpower_actual_value, R.id.manpower_remarks_value}, "Manpower saved");
    }

    @Test
    public void machineryEntryIsSavedAndTheListReloadsWithIt() throws Exception {
        // The same flow as manpower, reached through dashboard position 2; the submit id keeps the
        // spelling the layout uses.
        saveEntry(2, MachineryListingIntent.class, MachinaryIntent.class, R.id.machinery_recycler_view, R.id.machinery_add_fab_btn,
                new int[]{R.id.machinery_from_date_id, R.id.machinery_to_date_id, R.id.machinery_planned_id, R.id.machinery_actual_id,
                        R.id.machinery_remarks_id, R.id.btn_machinary_submit},
                new int[]{R.id.machinery_from_date_value, R.id.machinery_to_date_value, R.id.machinery_planned_value,
                        R.id.machinery_actual_value, R.id.machinery_remarks_value}, "Machinery saved");
    }

    @Test
    public void refreshedEntryListsStopTheirSpinnerAndNewEntriesStartAfterTheLatest() throws Exception {
        // project 102 gets a second manpower entry inside its March entry: the next one still starts on April 1
        selectProject(102);
        // A March 10–20 entry for project 102 is posted straight to the web service with the
        // current access token, so the listing already contains it when it first loads.
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("Bearer", prefs().getString("access_token", null));
        entry.put("ManPowerId", 0);
        entry.put("ProjectDetailId", 102);
        entry.put("StartDate", "2024-03-10T00:00:00");
        entry.put("EndDate", "2024-03-20T00:00:00");
        entry.put("Planned", 8);
        entry.put("Actual", 8);
        new JsonParser().makeHttpRequest(new URL(AppConstants.WEB_SERVICE_URL + "api/ManPower/SaveManPower"), "POST", entry, "application/json");
        ManpowerListingIntent manpower = Robolectric.buildActivity(ManpowerListingIntent.class, open(dashboard, 3)).setup().get();
        // date(2024, 3, 1) is April 1 because Calendar months count from zero; an entry that lies
        // inside March must not move the next start date.
        assertEquals(date(2024, 3, 1), addStart(manpower, R.id.manpower_add_fab_btn));
        SwipeRefreshLayout swipe = manpower.findViewById(R.id.manpower_swipe_container);
        // A refresh must leave the next start date at April 1, the same as the first load.
        refresh(swipe, manpower::refreshAdapterContents);
        assertEquals(date(2024, 3, 1), addStart(manpower, R.id.manpower_add_fab_btn));

        // a refused reply (not the trainee's project), then an empty list (project 103 has no entries)
        signIn("trainee", "learn789");
        // Signed in as the trainee, the refresh is refused and the listing reports it in a toast.
        refresh(swipe, manpower::refreshAdapterContents);
        assertEquals("The list could not be refreshed", ShadowToast.getTextOfLatestToast());
        signIn("manager", "office456");
        selectProject(103);
        // Project 103 has no entries, so the refresh empties the list to zero rows.
        refresh(swipe, manpower::refreshAdapterContents);
        assertEquals(0, list(manpower, R.id.manpower_recycler_view).getAdapter().getItemCount());

        MachineryListingIntent machinery = Robolectric.buildActivity(MachineryListingIntent.class).setup().get();
        // With no active network, the machinery listing's refresh is still driven through the same
        // refresh helper.
        shadowOf((ConnectivityManager) machinery.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refresh((SwipeRefreshLayout) machinery.findViewById(R.id.machinery_swipe_container), machinery::refreshAdapterContents);
    }

    @Test
    public void projectActivityProgressIsSavedAndTheListReloadsWithIt() throws Exception {
        // Dashboard position 4 is the planned project activities listing, which holds three rows
        // with Excavation first.
        ActivityController<? extends Activity> listing = Robolectric.buildActivity(PlannedProjectActivityIntent.class, open(dashboard, 4)).setup();
        RecyclerView list = list(listing.get(), R.id.planned_project_activity_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Excavation", text(row(list, 0), R.id.planned_project_activity_name_value));

        // The row's report button starts the progress form, which is prefilled from that row.
        row(list, 0).findViewById(R.id.planned_project_activity_report_btn).performClick();
        Intent formIntent = shadowOf(listing.get()).getNextStartedActivity();
        assertEquals(ProjectActivityIntent.class.getName(), formIntent.getComponent().getClassName());
        // Pausing and stopping stands for the form covering the listing; the restart further down
        // is what makes the listing reload.
        listing.pause().stop();
        Activity form = Robolectric.buildActivity(ProjectActivityIntent.class, formIntent).setup().get();
        assertEquals("01/01/2024", value(form, R.id.project_activity_from_date_id));
        // The planned value appears as a Double's text, so 5000 reads "5000.0".
        assertEquals("5000.0", value(form, R.id.project_activity_planned_value_id));
        type(form, R.id.project_activity_actual_value_id, "3500");
        form.findViewById(R.id.btn_project_activity_progress_submit).performClick();
        // The form finishes only once the save has gone through, so the test polls for it rather
        // than checking right away.
        assertTrue(waitFor(form::isFinishing));
        assertEquals("Project activity saved", ShadowToast.getTextOfLatestToast());

        listing.restart().start().resume();
        // The adapter's private mDataset is read by reflection; the first row's actualValue must
        // become the Double 3500 that was typed, while the row count stays at three.
        assertTrue(waitFor(() -> Double.valueOf(3500).equals(field(((List<?>) field(list.getAdapter(), "mDataset")).get(0), "actualValue"))));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void formsRefuseAnEmptyRequiredField() throws Exception {
        // date(2024, 2, 1) is March 1; the same intent is reused for the machinery form below.
        Intent manpower = new Intent().putExtra("startDate", date(2024, 2, 1));
        Activity form = Robolectric.buildActivity(ManpowerIntent.class, manpower).setup().get();
        // The to-date is picked and actual is typed, but planned is left empty, so only planned
        // may carry an error and the form stays open.
        pickToDate((AppCompatActivity) form, R.id.manpower_to_date_id, 2024, 2, 31);
        type(form, R.id.manpower_actual_id, "30");
        form.findViewById(R.id.btn_manpower_submit).performClick();
        // Idling the main looper runs the work the click posted before the errors are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) form.findViewById(R.id.manpower_planned_id)).getError());
        assertNull(((EditText) form.findViewById(R.id.manpower_to_date_id)).getError());
        assertFalse(form.isFinishing());

        form = Robolectric.buildActivity(MachinaryIntent.class, manpower).setup().get();
        // Here planned and actual are typed but no to-date is picked, so the to-date field carries
        // the error.
        type(form, R.id.machinery_planned_id, "5");
        type(form, R.id.machinery_actual_id, "5");
        form.findViewById(R.id.btn_machinary_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) form.findViewById(R.id.machinery_to_date_id)).getError());
        assertFalse(form.isFinishing());

        ActivityController<? extends Activity> listing = Robolectric.buildActivity(PlannedProjectActivityIntent.class, open(dashboard, 4)).setup();
        row(list(listing.get(), R.id.planned_project_activity_recycler_view), 1).findViewById(R.id.planned_project_activity_report_btn).performClick();
        form = Robolectric.buildActivity(ProjectActivityIntent.class, shadowOf(listing.get()).getNextStartedActivity()).setup().get();
        // Submitting with nothing typed leaves the actual value empty, and that field gets the
        // error.
        form.findViewById(R.id.btn_project_activity_progress_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) form.findViewById(R.id.project_activity_actual_value_id)).getError());
        assertFalse(form.isFinishing());
    }

    @Test
    public void toDatePickerKeepsWithin31DaysOfTheStartDate() throws Exception {
        long start = date(2024, 2, 1);
        AppCompatActivity form = Robolectric.buildActivity(MachinaryIntent.class, new Intent().putExtra("startDate", start)).setup().get();
        DatePickerDialog dialog = openPicker(form, R.id.machinery_to_date_id);
        // The bounds run from the March 1 start to April 1, which is 31 days later because March
        // has 31 days.
        assertEquals(start, dialog.getDatePicker().getMinDate());
        assertEquals(date(2024, 3, 1), dialog.getDatePicker().getMaxDate());
        // Accepting without choosing keeps the picker's first date, which is today held within the
        // April 1 maximum, written as dd/MM/yyyy.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01/04/2024", value(form, R.id.machinery_to_date_id));

        // a rotated form keeps its start date as the picker's bound
        form = Robolectric.buildActivity(MachinaryIntent.class, new Intent().putExtra("startDate", start)).setup().recreate().get();
        assertEquals(start, openPicker(form, R.id.machinery_to_date_id).getDatePicker().getMinDate());
        form = Robolectric.buildActivity(ManpowerIntent.class, new Intent().putExtra("startDate", start)).setup().recreate().get();
        assertEquals(start, openPicker(form, R.id.manpower_to_date_id).getDatePicker().getMinDate());

        // The screen turns while its picker is open: the recreated picker keeps its limits and writes into no old screen
        ActivityController<MachinaryIntent> turned = Robolectric.buildActivity(MachinaryIntent.class, new Intent().putExtra("startDate", start)).setup();
        Activity old = turned.get();
        openPicker(turned.get(), R.id.machinery_to_date_id);
        // The recreated activity's fragment manager brings back the "datePicker" fragment, and its
        // dialog is the one taken here.
        dialog = (DatePickerDialog) ((DialogFragment) turned.recreate().get().getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        assertEquals(start, dialog.getDatePicker().getMinDate());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the recreated dialog must not write into the activity it replaced, whose
        // to-date stays empty.
        assertEquals("", value(old, R.id.machinery_to_date_id));
    }

    @Test
    public void entriesLackingValuesStillTravelBetweenScreens() {
        // Only the id is set, so every other field goes into the parcel as null.
        Manpower manpower = new Manpower();
        manpower.setManpowerId(3001);
        Parcel parcel = Parcel.obtain();
        manpower.writeToParcel(parcel, 0);
        // An empty Machinery follows the manpower entry in the same parcel; reading both back in
        // the same order checks that each constructor reads exactly what its writeToParcel wrote,
        // since any excess or shortfall would shift the Machinery read.
        new Machinery().writeToParcel(parcel, 0);
        // Rewinding to the start is required before reading back what was just written.
        parcel.setDataPosition(0);
        manpower = new Manpower(parcel);
        assertEquals(Integer.valueOf(3001), manpower.getManpowerId());
        assertNull(manpower.getEndDate());
        assertNull(new Machinery(parcel).getPlanned());
    }

    @Test
    public void billsListsTheProjectsBills() throws Exception {
        // Dashboard position 6 is the bills listing, which holds two bills.
        ActivityController<? extends Activity> bills = Robolectric.buildActivity(BillsListingIntent.class, open(dashboard, 6)).setup();
        RecyclerView list = list(bills.get(), R.id.bills_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Interim payment certificate 1", text(row(list, 0), R.id.bills_caption_value));
        // The net amount appears as a Double's text and the engineer date as "MMM dd, yyyy".
        assertEquals("216000.0", text(row(list, 0), R.id.bills_net_amount_value));
        assertEquals("Apr 05, 2024", text(row(list, 0), R.id.bills_engineer_date_value));
        assertEquals("Ten percent advance", text(row(list, 1), R.id.bills_payment_description_value));
        // Clicking a bill opens an ACTION_VIEW intent for its file under the web service's Files
        // path.
        row(list, 1).performClick();
        Intent file = shadowOf(bills.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals(AppConstants.WEB_SERVICE_URL + "Files/bill-7002.pdf", file.getDataString());
        // The bytes served at that address must match the stored file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/bill-7002.pdf")), get(file.getDataString()));
    }

    /** Opens the part through its listing's add button and form, then checks that the listing reloads with the new row. */
    private void saveEntry(int part, Class<? extends Activity> listingClass, Class<? extends AppCompatActivity> formClass, int listId,
                           int addId, int[] fields, int[] card, String saved) throws Exception {
        ActivityController<? extends Activity> listing = Robolectric.buildActivity(listingClass, open(dashboard, part)).setup();
        RecyclerView list = list(listing.get(), listId);
        // Every listing starts with two entries, so the saved entry is expected as the third row,
        // at index 2.
        assertEquals(2, list.getAdapter().getItemCount());
        listing.get().findViewById(addId).performClick();
        Intent formIntent = shadowOf(listing.get()).getNextStartedActivity();
        assertEquals(formClass.getName(), formIntent.getComponent().getClassName());
        listing.pause().stop();

        AppCompatActivity form = Robolectric.buildActivity(formClass, formIntent).setup().get();
        // The form's from-date comes from the startDate the listing passed, here March 1 shown as
        // 01/03/2024.
        assertEquals("01/03/2024", value(form, fields[0]));
        // Month 2 is March, so the to-date becomes March 31.
        pickToDate(form, fields[1], 2024, 2, 31);
        type(form, fields[2], "50");
        type(form, fields[3], "47");
        type(form, fields[4], "Night shift");
        form.findViewById(fields[5]).performClick();
        assertTrue(waitFor(form::isFinishing));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());

        listing.restart().start().resume();
        // The reload finishes later, so the row count is polled until the third row arrives.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        // The expected card texts follow the order of card: from-date, to-date, planned, actual,
        // remarks.
        String[] shown = {"Mar 01, 2024", "Mar 31, 2024", "50", "47", "Night shift"};
        for (int i = 0; i < card.length; i++) assertEquals(shown[i], text(row(list, 2), card[i]));
    }

    /** The start date that the listing's add button gives the new entry's form. */
    private static long addStart(Activity listing, int addId) {
        listing.findViewById(addId).performClick();
        // If the form's intent has no startDate extra, the result is 0.
        return shadowOf(listing).getNextStartedActivity().getLongExtra("startDate", 0);
    }

    /** Clicks the dashboard's item and returns the intent of the screen that it starts. */
    private static Intent open(ActivityController<NavigatorIntent> dashboard, int position) throws Exception {
        row(list(dashboard.get(), R.id.navigator_recycler_view), position).performClick();
        // The click may start the screen later; peeking leaves the intent queued for the get that
        // follows.
        assertTrue(waitFor(() -> shadowOf(dashboard.get()).peekNextStartedActivity() != null));
        return shadowOf(dashboard.get()).getNextStartedActivity();
    }

    /** Sets the to-date through its picker. */
    private static void pickToDate(AppCompatActivity form, int id, int year, int month, int day) {
        DatePickerDialog dialog = openPicker(form, id);
        // updateDate takes months from zero, like date().
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's date-set callback write into the field before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the to-date field and returns its picker, which opens on today's date within its limits. */
    private static DatePickerDialog openPicker(AppCompatActivity form, int id) {
        form.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is shown as a DialogFragment under the tag "datePicker"; its dialog is cast
        // to DatePickerDialog.
        return (DatePickerDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
    }

    private static long date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes every field, time of day included, so the result is local midnight and
        // can equal the picker's bounds exactly.
        cal.clear();
        cal.set(year, month, day);
        return cal.getTimeInMillis();
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String value(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own runtime class, not
        // inherited ones.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
