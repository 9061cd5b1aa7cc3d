/*
 * Tests site-visit and survey photo uploads from start to finish: dashboard, listing, capture
 * screen, camera result, upload, a check through the API, and the listing reload. setUp signs in,
 * selects project 101, resets the geocoder answer, registers a camera activity so an
 * ACTION_IMAGE_CAPTURE Intent resolves, and creates the pictures folder. takePhoto plays the
 * camera app by writing a real 64×48 JPEG to EXTRA_OUTPUT and returning RESULT_OK. giveLocation
 * enables the network provider, sets its last known location and makes DeviceGeocoder name a city.
 * Listing controllers are paused while the child screen runs and resumed afterwards, so that the
 * return makes them reload.
 */
package org.brarolix.i_Track;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.intent.NavigatorIntent;
import org.brarolix.i_Track.intent.SiteVisitImageViewIntent;
import org.brarolix.i_Track.intent.SiteVisitIntent;
import org.brarolix.i_Track.intent.SiteVisitListingIntent;
import org.brarolix.i_Track.intent.SurveyImageUploadIntent;
import org.brarolix.i_Track.intent.SurveyListingIntent;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 (surveys) and 13 (site visits): photos taken with the camera app, uploaded and shown. */
@Config(shadows = SurveySiteVisitTest.DeviceGeocoder.class)
public class SurveySiteVisitTest extends StandInTest {

    /**
     * The device's geocoder: names the place of any location it is asked about (Robolectric's
     * ShadowGeocoder answers per instance, and GPSTracker makes a new Geocoder for each question).
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, because the shadow answers for every Geocoder instance and must share one reply.
         * The default empty list names no place, and setUp resets it because static state outlives
         * a test.
         */
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signIn();
        selectProject(101);
        // Cleared so that only tests which call giveLocation get a place name.
        DeviceGeocoder.answer = Collections.emptyList();
        // The device's camera app and picture folder
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Activities started through implicit Intents must declare CATEGORY_DEFAULT to be
        // resolved.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // The app's photo file is created in this folder. mkdirs does nothing when the folder
        // already exists.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    }

    @Test
    public void siteVisitIsUploadedWithItsPlaceAndShownInTheGrid() throws Exception {
        // Location and place are set before any screen is built.
        giveLocation(25.3, 51.5, "Doha");
        ActivityController<SiteVisitListingIntent> listingController = openFromDashboard(7, SiteVisitListingIntent.class);
        SiteVisitListingIntent listing = listingController.get();
        final GridView grid = (GridView) listing.findViewById(R.id.site_visit_list_gridView);
        // Project 101 starts with two visits in the data file.
        assertEquals(2, grid.getAdapter().getCount());

        listing.findViewById(R.id.site_visit_add_fab_btn).performClick();
        Intent next = shadowOf(listing).getNextStartedActivity();
        assertEquals(SiteVisitIntent.class.getName(), next.getComponent().getClassName());
        // Paused here so that the resume below acts like returning to the grid.
        listingController.pause();
        final SiteVisitIntent visit = Robolectric.buildActivity(SiteVisitIntent.class, next).setup().get();

        takePhoto(visit, R.id.btn_site_visit_camera);
        assertNotNull(((ImageView) visit.findViewById(R.id.site_visit_imageView)).getDrawable());
        type(visit, R.id.site_visit_image_remarks, "East gate");
        visit.findViewById(R.id.btn_site_visit_upload).performClick();
        assertTrue(waitFor(visit::isFinishing));
        assertEquals("Site visit saved successfully", ShadowToast.getTextOfLatestToast());

        // The last entry is the newest one, and it must carry the geocoded city, the coordinates
        // and the remarks.
        JSONArray visits = api("SiteVisit/GetVisits/101");
        JSONObject saved = visits.getJSONObject(visits.length() - 1);
        assertEquals("Doha", saved.getString("LocationName"));
        assertEquals(25.3, saved.getDouble("Latitude"), 1e-9);
        assertEquals(51.5, saved.getDouble("Longitude"), 1e-9);
        assertEquals("East gate", saved.getString("Remarks"));
        byte[] photo = get(saved.getString("ImagePath"));
        // A JPEG begins with the bytes FF D8.
        assertTrue(photo.length > 2 && photo[0] == (byte) 0xFF && photo[1] == (byte) 0xD8);

        // Back on the grid: it reloads and shows the new photo under its caption
        listingController.resume();
        // The grid grows from 2 cells to 3, and index 2 is the new visit.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3));
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("East gate", ((TextView) cell.findViewById(R.id.site_visit_listing_caption)).getText().toString());

        // The new photo opens full size
        grid.performItemClick(cell, 2, 2);
        next = shadowOf(listing).getNextStartedActivity();
        assertEquals(SiteVisitImageViewIntent.class.getName(), next.getComponent().getClassName());
        // The viewer gets every image URL plus the index of the tapped one; a missing position
        // extra (-1) makes the index throw.
        assertEquals(saved.getString("ImagePath"), next.getStringArrayExtra("imageUrls")[next.getIntExtra("position", -1)]);
        final SiteVisitImageViewIntent viewer = Robolectric.buildActivity(SiteVisitImageViewIntent.class, next).setup().get();
        assertTrue(waitFor(() -> ((ImageView) viewer.findViewById(R.id.site_visit_full_image)).getDrawable() != null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // files decode as on a device: no photo, no bitmap
    public void siteVisitUploadWithoutAPhotoSaysSo() throws Exception {
        giveLocation(25.3, 51.5, "Doha");
        // Location is given, so the only thing lacking is the photo.
        SiteVisitIntent visit = Robolectric.buildActivity(SiteVisitIntent.class).setup().get();
        visit.findViewById(R.id.btn_site_visit_upload).performClick();
        assertEquals("The photo could not be uploaded", ShadowToast.getTextOfLatestToast());
        assertFalse(visit.isFinishing());
    }

    @Test
    public void addingASiteVisitWithoutLocationShowsTheSettingsAlert() throws Exception {
        // Without giveLocation there is no permission or enabled provider, so the add button shows
        // an alert instead of starting SiteVisitIntent.
        SiteVisitListingIntent listing = openFromDashboard(7, SiteVisitListingIntent.class).get();
        listing.findViewById(R.id.site_visit_add_fab_btn).performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertNull(shadowOf(listing).getNextStartedActivity());
        // The alert's positive button opens the system location settings.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(listing).getNextStartedActivity().getAction());
    }

    @Test
    public void surveyPhotoIsUploadedForItsSurveyAndTheListReloads() throws Exception {
        // Dashboard position 5 opens the survey listing, and position 7 opens the site visits.
        ActivityController<SurveyListingIntent> listingController = openFromDashboard(5, SurveyListingIntent.class);
        SurveyListingIntent listing = listingController.get();
        final RecyclerView list = (RecyclerView) listing.findViewById(R.id.survey_listing_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt is a child-view index; it equals adapter position 1 here because the two rows
        // sit at the top of the list. The remarks section is hidden before any upload.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.remarks_linear).getVisibility());

        list.getChildAt(1).performClick();
        Intent next = shadowOf(listing).getNextStartedActivity();
        assertEquals(SurveyImageUploadIntent.class.getName(), next.getComponent().getClassName());
        listingController.pause();
        final SurveyImageUploadIntent upload = Robolectric.buildActivity(SurveyImageUploadIntent.class, next).setup().get();
        takePhoto(upload, R.id.btn_survey_camera);
        type(upload, R.id.survey_image_remarks, "Counts done");
        upload.findViewById(R.id.btn_survey_upload).performClick();
        assertTrue(waitFor(upload::isFinishing));

        // The photo is stored on survey 6002 (index 1), and survey index 0 stays without images,
        // so the upload went to the survey that was tapped.
        JSONObject survey = api("ProjectSurvey/GetSurveys/101").getJSONObject(1);
        assertEquals(6002, survey.getInt("ProjectSurveyId"));
        assertEquals(1, survey.getJSONArray("Images").length());
        assertEquals(0, api("ProjectSurvey/GetSurveys/101").getJSONObject(0).getJSONArray("Images").length());
        byte[] photo = get(survey.getString("ImagePath"));
        assertTrue(photo.length > 2 && photo[0] == (byte) 0xFF && photo[1] == (byte) 0xD8);

        listingController.resume();
        // After the reload, the tapped row shows its remarks section with the typed text.
        assertTrue(waitFor(() -> {
            View row = list.getChildAt(1);
            return row.findViewById(R.id.remarks_linear).getVisibility() == View.VISIBLE
                    && "Counts done".equals(((TextView) row.findViewById(R.id.survey_remarks_value)).getText().toString());
        }));
        // The default of true makes a flag that was never written fail.
        assertFalse(prefs().getBoolean("isSurveyRefreshRequired", true));
    }

    @Test
    public void refusedSurveyPhotoShowsTheServerMessagesAndStays() throws Exception {
        // Survey 9999 is refused by the API, as its "Not found" message shows.
        Intent intent = new Intent(app, SurveyImageUploadIntent.class).putExtra("projectSurveyId", 9999);
        final SurveyImageUploadIntent upload = Robolectric.buildActivity(SurveyImageUploadIntent.class, intent).setup().get();
        takePhoto(upload, R.id.btn_survey_camera);
        upload.findViewById(R.id.btn_survey_upload).performClick();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not found "));
        assertFalse(upload.isFinishing());
        // The default of false here fails the test if the flag was set to true.
        assertFalse(prefs().getBoolean("isSurveyRefreshRequired", false));
    }

    @Test
    public void refreshStopsTheSpinnerAndAnEmptyReplyEmptiesTheList() throws Exception {
        SurveyListingIntent surveys = openFromDashboard(5, SurveyListingIntent.class).get();
        SiteVisitListingIntent visits = openFromDashboard(7, SiteVisitListingIntent.class).get();
        signIn("manager", "office456");
        // Both listings were opened for project 101. The session switches user and project, and
        // the refreshes below must replace the lists with empty ones.
        selectProject(103); // no surveys, no site visits
        refresh(surveys.findViewById(R.id.suvery_swipe_container), surveys::refreshAdapterContents);
        assertEquals(0, ((RecyclerView) surveys.findViewById(R.id.survey_listing_recycler_view)).getAdapter().getItemCount());
        refresh(visits.findViewById(R.id.site_visit_swipe_container), visits::refreshAdapterContents);
        assertEquals(0, ((GridView) visits.findViewById(R.id.site_visit_list_gridView)).getAdapter().getCount());
        // With no active network, the refresh must still stop the spinner, because refresh asserts
        // that it stops.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refresh(visits.findViewById(R.id.site_visit_swipe_container), visits::refreshAdapterContents);
    }

    /** Opens the project dashboard, taps the given part and starts the screen that it opens. */
    private <T extends Activity> ActivityController<T> openFromDashboard(int position, Class<T> screen) throws Exception {
        // Built with the sign-in and project stored in setUp.
        final NavigatorIntent dashboard = Robolectric.buildActivity(NavigatorIntent.class).setup().get();
        RecyclerView parts = (RecyclerView) dashboard.findViewById(R.id.navigator_recycler_view);
        // Scrolling first makes the view holder at that position exist.
        parts.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        parts.findViewHolderForAdapterPosition(position).itemView.performClick();
        final Intent[] next = new Intent[1];
        // The one-slot array keeps the polled Intent, because getNextStartedActivity removes what
        // it returns.
        assertTrue(waitFor(() -> (next[0] = shadowOf(dashboard).getNextStartedActivity()) != null));
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next[0]).setup();
        // Idling after setup lets the screen's first load run.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The device knows where it is, and its geocoder names the place. */
    private void giveLocation(double latitude, double longitude, String city) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Permissions are granted on the application, so every screen sees them.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // The locality is the value read back as LocationName after upload.
        Address address = new Address(Locale.getDefault());
        address.setLocality(city);
        DeviceGeocoder.answer = Collections.singletonList(address);
    }

    /** Taps the camera button; the camera app writes a photo to EXTRA_OUTPUT and returns RESULT_OK. */
    private void takePhoto(Activity activity, int cameraButton) throws Exception {
        activity.findViewById(cameraButton).performClick();
        // The capture request is started for a result, and its EXTRA_OUTPUT Uri names the file to
        // write.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG is written with java.awt ImageIO, because the test runs on the JVM.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "jpg", new File(output.getPath()));
        // The data Intent is null, so the app has to take the photo from the file at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds the api/ prefix, fetches the route with the token and returns the reply's Content
     * array.
     */
    private JSONArray api(String route) throws Exception {
        return new JSONObject(new String(get(AppConstants.WEB_SERVICE_URL + "api/" + route), "UTF-8")).getJSONArray("Content");
    }
}
