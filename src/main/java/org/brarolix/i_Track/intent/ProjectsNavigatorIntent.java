/*
 * Shows the projects stored in the local database in a swipe-to-refresh list with a navigation
 * drawer, and passes the chosen project to NavigatorIntent through default shared preferences.
 * onCreate fills the adapter from DbHelper once. A pull-to-refresh calls refreshAdapterContents,
 * which checks connectivity and starts ProjectsRefreshWebservice. That task's onPostExecute
 * replaces the project table with the server's "Content" array, reloads the list from the database
 * and stops the spinner. The shared editor mEditor is used both by the item click handler and by
 * logout, which write or remove session and project keys.
 */
package org.brarolix.i_Track.intent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.bean.ProjectMaster;
import org.brarolix.i_Track.helper.DbHelper;
import org.brarolix.i_Track.recycler.ProjectsRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.GPSTracker;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectsNavigatorIntent extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private SwipeRefreshLayout mProjectsSwipeContainer;
    RecyclerView mProjectsRecyclerView;
    private ProjectsRecyclerView mProjectsAdapter;
    private DbHelper mDbHelper;
    private SharedPreferences mSharedPreferences;
    /**
     * Created once in onCreate and reused for every preference write in this activity; each batch
     * of puts or removes ends with apply, which updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Content root of the window, used as the anchor view for every Snackbar this activity shows.
     */
    View mView;
    private DateUtils mDateUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects_navigator_intent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
        }
        setSupportActionBar(toolbar);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        mView = getWindow().getDecorView().findViewById(android.R.id.content);

        mDateUtils = new DateUtils();

        mProjectsSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.projects_swipe_container);
        mProjectsRecyclerView = (RecyclerView) findViewById(R.id.projects_recycler_view);

        mDbHelper = new DbHelper(this);

        mProjectsRecyclerView.setHasFixedSize(true);
        mProjectsRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mProjectsRecyclerView.setLayoutManager(layoutManager);
        mProjectsRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.recycler_divider));

        // Read once here; the same list both feeds the adapter and decides below whether the
        // empty-state message is shown.
        ArrayList<ProjectMaster> projectMastersList = mDbHelper.getProjectMasterList();

        {
            mProjectsAdapter = new ProjectsRecyclerView(projectMastersList);
            mProjectsRecyclerView.setAdapter(mProjectsAdapter);

            mProjectsAdapter.setOnItemClickListener(new ProjectsRecyclerView.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // The listener is empty: the tracker is only used to test whether a location
                    // can be obtained. When it cannot, the settings alert is shown and no
                    // navigation happens.
                    GPSTracker gpsTracker = new GPSTracker(ProjectsNavigatorIntent.this, new GPSTracker.Listener() {
                        @Override
                        public void onLocationFound(Location location) {
                        }
                    });
                    if (!gpsTracker.canGetLocation()) {
                        gpsTracker.showSettingsAlert();
                    } else {
                        ProjectMaster projectsMaster = mProjectsAdapter.getItem(position);
                        Intent navigationIntent = new Intent(ProjectsNavigatorIntent.this, NavigatorIntent.class);
                        // The project id, start date and name are handed over through shared
                        // preferences rather than intent extras. Because apply updates the
                        // in-memory values immediately, they are readable as soon as the new
                        // activity starts.
                        mEditor.putInt("projectDetailsId", projectsMaster.getProjectDetailId());
                        // The pattern gives year-month-day, a literal T, then
                        // hours:minutes:seconds.
                        mEditor.putString("projectStartDate", mDateUtils.dateToStringConversion(projectsMaster.getFromDate(), "yyyy-MM-dd'T'HH:mm:ss"));
                        mEditor.putString("projectName", projectsMaster.getProjectName());
                        mEditor.apply();
                        startActivity(navigationIntent);
                    }
                }
            });
        }
        // With an empty local table, an indefinite message stays on screen until the user taps OK;
        // the action only dismisses it.
        if (projectMastersList.size() == 0) {
            Snackbar snackbar = Snackbar
                    .make(mView, getResources().getString(R.string.projects_not_mapped), Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //do nothing
                        }
                    });
            snackbar.show();
        }

        // The spinner started by the pull gesture is turned off either in the offline branch of
        // refreshAdapterContents or at the end of onPostExecute.
        mProjectsSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAdapterContents();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string
                .navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
            }
            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
            }
        };
        if(drawer != null) {
            drawer.addDrawerListener(actionBarDrawerToggle);
        }
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if(navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it asks for confirmation before leaving.
        // When the layout has no drawer, back does nothing.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProjectsNavigatorIntent.this);
                builder.setTitle(getApplicationContext().getResources().getString(R.string.app_exit_title));
                builder.setMessage(getApplicationContext().getResources().getString(R.string.app_exit_message));
                builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sending the HOME intent moves the app to the background, and finish
                        // removes this screen from the back stack.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                // A null listener means "No" only dismisses the dialog.
                builder.setNegativeButton(getApplicationContext().getResources().getString(R.string.alert_no), null);
                builder.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; the hook is only used to put the stored user name, or an empty
        // string when none is stored, into the drawer header.
        String userName = mSharedPreferences.getString("loginedUserName", "");
        TextView loginNameText = (TextView) findViewById(R.id.nav_logined_user_name);
        if(loginNameText !=  null ) {
            loginNameText.setText(userName);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.navigation_file_manager:
                Intent fileManagerOptionsIntent = new Intent(ProjectsNavigatorIntent.this, FileManagerOptionsIntent.class);
                startActivity(fileManagerOptionsIntent);
                break;

            // Logout removes the session keys, then starts LauncherIntent with NEW_TASK and
            // CLEAR_TASK so it becomes the root of a fresh task, and finishes this screen.
            case R.id.nav_logout_btn:
                mEditor.remove("loginedUserName");
                mEditor.remove("loginedUserId");
                mEditor.remove("access_token");
                mEditor.remove("isLogined");
                mEditor.remove("isLanguageSelected");
                mEditor.apply();
                Intent logOutIntent = new Intent(ProjectsNavigatorIntent.this, LauncherIntent.class);
                logOutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                logOutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                logOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                logOutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(logOutIntent);
                finish();
                break;
        }

        // The drawer is closed after any item, including ids the switch does not handle.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * Builds the request parameters, adding the stored access token under the key "Bearer" only
     * when one exists, so without a token the map is empty.
     */
    public void refreshAdapterContents() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String accessToken = mSharedPreferences.getString("access_token", null);
        if (accessToken != null) {
            params.put("Bearer", accessToken);
        }

        InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(this);
        Boolean isInternetPresent = internetConnectionDetector.isConnectingToInternet();
        // Offline, a RETRY action calls this method again, and the spinner is stopped because no
        // request will finish it.
        if (isInternetPresent) {
            URL url = null;
            try {
                url = new URL(AppConstants.WEB_SERVICE_URL.concat(AppConstants.PROJECTS_LIST_URL));
            } catch (MalformedURLException e1) {
                Log.e("iTrack", e1.getMessage());
            }
            // A new task is created for each refresh because an AsyncTask instance can be executed
            // only once.
            ProjectsRefreshWebservice service = new ProjectsRefreshWebservice();
            service.setParams(params);
            service.execute(url);
        } else {
            Snackbar snackbar = Snackbar
                    .make(mView, getResources().getString(R.string.connection_not_available), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshAdapterContents();
                        }
                    });
            snackbar.show();
            mProjectsSwipeContainer.setRefreshing(false);
        }
    }

    /**
     * Fetches the project list with a GET on a background thread; Android delivers the result to
     * onPostExecute on the main thread, where the database and adapter are updated.
     */
    public class ProjectsRefreshWebservice extends AsyncTask<URL, Integer, JSONObject> {
        private JsonParser jsonParser = new JsonParser();
        private HashMap<String, Object> mParams = null;

        public void setParams(HashMap<String, Object> params) {
            this.mParams = params;
        }

        @Override
        protected JSONObject doInBackground(URL... param) {
            JSONObject jsonObjectResult = null;
            try {
                // Any exception is logged and null is returned, which onPostExecute treats as a
                // failed refresh.
                jsonObjectResult = jsonParser.makeHttpRequest(param[0], "GET", mParams, "text/plain");
            } catch (Exception e) {
                Log.e("iTrack", e.getMessage());
            }
            return jsonObjectResult;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(JSONObject result) {
            if(result != null) {
                JSONArray jsonArray = new JSONArray();
                try {
                    // The table is truncated only after "Content" parses as an array. If parsing
                    // fails, jsonArray stays empty, the old rows remain and the loop below does
                    // not run.
                    jsonArray = new JSONArray(result.getString("Content"));
                    mDbHelper.truncateProjectMaster();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        // Rows are inserted one at a time, so an element that fails to parse is
                        // skipped while the rest are still stored.
                        mDbHelper.insertIntoProject(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayList<ProjectMaster> projectMastersList = mDbHelper.getProjectMasterList();
                // The adapter is replaced only when the database now holds at least one project;
                // an empty server list leaves the rows already shown on screen.
                if(projectMastersList.size()>0) {
                    mProjectsAdapter.clear();
                    mProjectsAdapter.addAll(projectMastersList);
                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(mView, getResources().getString(R.string.refresh_not_completed), Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refreshAdapterContents();
                            }
                        });
                snackbar.show();
            }
            // Stops the spinner after both success and failure.
            mProjectsSwipeContainer.setRefreshing(false);
        }
    }
}
