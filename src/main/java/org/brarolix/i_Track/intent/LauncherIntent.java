/*
 * Entry screen that decides where the app goes each time it returns to the foreground. onResume
 * compares the current time with a fixed expiry date; once that date has passed, the expired
 * screen opens. Otherwise a saved isLogined flag chooses between the login screen and loading
 * projects. Login is started for a result, and onActivityResult stores the flag on success or
 * closes the launcher otherwise. The next onResume therefore moves straight on to
 * loadProjectIntoDatabase.
 */
package org.brarolix.i_Track.intent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.services.ProjectsWebService;
import org.brarolix.i_Track.utils.InternetConnectionDetector;

public class LauncherIntent extends AppCompatActivity {
    /**
     * Default shared preferences, which hold the isLogined flag and the access token read by
     * loadProjectIntoDatabase.
     */
    private SharedPreferences mDefaultPref;
    private SharedPreferences.Editor edit;
    View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_intent);

        mDefaultPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        edit = mDefaultPref.edit();
        edit.apply();
        mView = getWindow().getDecorView().findViewById(android.R.id.content);

    }

    private void showRegister() {
        Intent intent = new Intent(this, LoginIntent.class);
        // onActivityResult doesn't check request code 1; only the result code matters.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        Date now = new Date();
        Date expDate = null;
        // Locale.ENGLISH lets the English month name parse on devices set to other languages.
        DateFormat format = new SimpleDateFormat("MMMM d, yyyy HH:mm:ss", Locale.ENGLISH);
        try {
            expDate = format.parse("December 31, 2111 24:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isExpired = now.after(expDate);
        if (!isExpired) {
            // This is checked on every resume, so the login screen keeps returning until a login
            // comes back with RESULT_OK.
            boolean previouslyStarted = mDefaultPref.getBoolean("isLogined", false);
            if (!previouslyStarted) {
                showRegister();
            } else {
                loadProjectIntoDatabase();
            }
        } else {
            Intent expiredIntent = new Intent(getApplicationContext(), ExpiredIntent.class);
            startActivity(expiredIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers results before onResume, so the flag written here is already visible
        // when onResume runs next.
        if (resultCode == RESULT_OK) {
            edit.putBoolean("isLogined", true);
            edit.apply();
        } else {
            // Any result other than RESULT_OK from the login screen closes the launcher.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back doesn't close this activity; it sends the user to the home screen and leaves the
        // launcher in place.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void loadProjectIntoDatabase() {
        InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(getApplicationContext());
        // When offline, the project list isn't fetched and the projects screen opens directly.
        if (internetConnectionDetector.isConnectingToInternet()) {
            URL url = null;
            try {
                url = new URL(AppConstants.WEB_SERVICE_URL + AppConstants.PROJECTS_LIST_URL);
            } catch (MalformedURLException e) {
                Log.e("iTrack", e.getMessage());
            }
            String accessToken = mDefaultPref.getString("access_token", null);
            // Without a token nothing happens: no request is sent and no screen opens.
            if (accessToken != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("Bearer", mDefaultPref.getString("access_token", null));
                // This is a GET request that carries the token under the Bearer key, with this
                // activity passed to the service as context.
                ProjectsWebService projectsListService = new ProjectsWebService(this, "GET", "text/plain");
                projectsListService.setParams(params);
                projectsListService.setmWBService(WebServiceConstants.WEB_SERVICE_PROJECTS_LIST);
                projectsListService.execute(url);
            }
        } else {
            Intent projectsIntent = new Intent(getApplicationContext(), ProjectsNavigatorIntent.class);
            startActivity(projectsIntent);
        }

    }
}
