/*
 * Lists the project's machinery entries received in the launching intent, lets the user add a new
 * entry, and reloads the list from the web service on a swipe or when a preference flag says the
 * data changed. onCreate and each successful refresh both compute mStartDate, the date the next
 * entry should begin. That date is the latest end date among the entries moved forward one day, or
 * the project start date when no entry ends later. The add button passes that date on as epoch
 * millis. A refresh runs an AsyncTask whose onPostExecute rebuilds the list on the UI thread.
 */
package org.brarolix.i_Track.intent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.bean.Machinery;
import org.brarolix.i_Track.recycler.MachineryRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.NavigationDrawerActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MachineryListingIntent extends NavigationDrawerActivity {

    @BindView(R.id.machinery_recycler_view) RecyclerView mMachineryRecyclerView;
    @BindView(R.id.machinery_add_fab_btn) FloatingActionButton mMachineryAddFabBtn;
    @BindView(R.id.machinery_swipe_container) SwipeRefreshLayout mMachinerySwipeContainer;
    private SharedPreferences mSharedPreferences;
    /**
     * mProjectStartDate is set once from preferences. mStartDate is recomputed on every successful
     * refresh and read when the button is clicked, so a refresh changes the date that later clicks
     * pass on.
     */
    private Date mProjectStartDate, mStartDate;
    /**
     * Stays null when the screen opens with no machinery; onPostExecute checks for this before
     * creating one.
     */
    private MachineryRecyclerView mMachineryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machinery_listing_intent, R.id.navigation_toolbar);
        // Must follow setContentView so the bound views exist in the inflated layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Null when the launcher supplied no "machineryList" extra; the check below treats null
        // the same as an empty list.
        ArrayList<Machinery> machineryArrayList = intent.getParcelableArrayListExtra("machineryList");

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        DateUtils dateUtils = new DateUtils();
        String stringStartDate = mSharedPreferences.getString("projectStartDate", null);
        // Parsed with the same pattern used for entry dates from the web service, so the
        // comparisons below compare values built the same way.
        mProjectStartDate = dateUtils.stringToDateConversion(stringStartDate, "yyyy-MM-dd'T'HH:mm:ss");
        mStartDate = mProjectStartDate;

        /**
         * Handling recycler view
         */
        if (machineryArrayList != null && machineryArrayList.size() > 0) {

            // to get start date of adding new data
            for (Machinery machinery : machineryArrayList) {
                // Only strictly later end dates replace the current value, and the scan starts
                // from the project start, so entries ending on or before it never lower the
                // result.
                if (machinery.getEndDate().compareTo(mStartDate) > 0) {
                    mStartDate = machinery.getEndDate();
                }
            }

            // Tells RecyclerView that item changes do not change its own size, so it can skip
            // extra layout passes.
            mMachineryRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            mMachineryRecyclerView.setLayoutManager(layoutManager);
            mMachineryAdapter = new MachineryRecyclerView(machineryArrayList);
            mMachineryRecyclerView.setAdapter(mMachineryAdapter);
            // The divider is added only on this path; a list that starts empty and is later filled
            // by a refresh is shown without it.
            mMachineryRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.recycler_divider));  // horizontal divider added
            mMachineryRecyclerView.invalidate();
        } else {
            // no machineries to list yet
            View view = getWindow().getDecorView().getRootView();
            // LENGTH_INDEFINITE keeps the message up until dismissed; the OK action's handler is
            // empty, so tapping it only dismisses the snackbar.
            Snackbar snackbar = Snackbar
                    .make(view, getResources().getString(R.string.machinery_list_empty), Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            snackbar.show();
        }

        // The date is shifted only when some entry moved mStartDate off the project start, so the
        // new entry begins the day after the latest end (an end on day 10 gives a start on day
        // 11). With no later entry, the project start date itself is used.
        if (mProjectStartDate.compareTo(mStartDate) != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(mStartDate);
            // Calendar.add with DATE rolls over month and year boundaries, so the last day of a
            // month becomes the first day of the next.
            cal.add(Calendar.DATE, 1);
            this.mStartDate = new Date(cal.getTimeInMillis());
        }

        mMachineryAddFabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent machineryIntent = new Intent(MachineryListingIntent.this, MachinaryIntent.class);
                // The field is read when the click happens, not when the listener is created, so
                // it picks up any date recomputed by a refresh.
                machineryIntent.putExtra("startDate", mStartDate.getTime());
                startActivity(machineryIntent);
            }
        });

        // The swipe gesture turns the spinner on; the no-connection branch or onPostExecute must
        // turn it off.
        mMachinerySwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAdapterContents();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // checking for any changes has been done
        boolean isRefreshRequired = mSharedPreferences.getBoolean("isMachineryRefreshRequired", false);
        if (isRefreshRequired) {
            // Disable the flag to false
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("isMachineryRefreshRequired", false);
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so the next onResume already reads false.
            editor.apply();
            refreshAdapterContents();
        }
    }

    /**
     * Following method will be used to refresh the adapter contents
     */
    public void refreshAdapterContents() {
        // With no stored token the map stays empty and the request is still sent.
        HashMap<String, Object> machineryParams = new HashMap<String, Object>();
        String accessToken = mSharedPreferences.getString("access_token", null);
        if (accessToken != null) {
            machineryParams.put("Bearer", accessToken);
        }
        // Defaults to 0 when no project id is stored, and is appended to the list path; id 12, for
        // example, gives MACHINERIES_LIST_URL followed by "12".
        Integer projectDetailsId = mSharedPreferences.getInt("projectDetailsId", 0);
        InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(this);
        if (internetConnectionDetector.isConnectingToInternet()) {
            URL url = null;
            try {
                url = new URL(AppConstants.WEB_SERVICE_URL
                        .concat(AppConstants.MACHINERIES_LIST_URL + projectDetailsId));
            } catch (MalformedURLException e) {
                Log.e("iTrack", e.getMessage());
            }
            // A new task is built for every refresh because an AsyncTask instance can be executed
            // only once.
            MachineryRefreshWebservice service = new MachineryRefreshWebservice(this);
            service.setParams(machineryParams);
            service.execute(url);
        } else {
            // No task will run on this branch, so the spinner started by a swipe is stopped here.
            mMachinerySwipeContainer.setRefreshing(false);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This is an inner, non-static class, so onPostExecute can reach the activity's views and date
     * fields directly.
     */
    public class MachineryRefreshWebservice extends AsyncTask<URL, Integer, JSONObject> {

        // to keep context
        private Activity mContext;
        private JsonParser jsonParser = new JsonParser();
        private HashMap<String, Object> mParams = null;

        public MachineryRefreshWebservice(Activity context) {
            this.mContext = context;
        }

        public void setParams(HashMap<String, Object> params) {
            this.mParams = params;
        }

        @Override
        protected JSONObject doInBackground(URL... url) {
            // Any exception from the request is logged and null is returned, which onPostExecute
            // reports as an unfinished refresh.
            JSONObject jsonObjectResult = null;
            try {
                jsonObjectResult = jsonParser.makeHttpRequest(url[0], "GET", mParams, "application/json");
            } catch (Exception e) {
                Log.e("iTrack", e.getMessage());
            }
            return jsonObjectResult;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // The spinner is stopped first, so every outcome below, whether success or failure,
            // ends the swipe indicator.
            mMachinerySwipeContainer.setRefreshing(false);
            if (result != null) {
                DateUtils dateUtils = new DateUtils();
                try {
                    // The response wraps a status code and a "Content" string; only 200 counts as
                    // success. The content is JSON array text and is parsed a second time below.
                    int httpStatusCode = result.getInt("HttpStatusCode");
                    if (httpStatusCode == 200) {
                        ArrayList<Machinery> machineryArrayList = new ArrayList<Machinery>();
                        JSONArray jsonArray = new JSONArray(result.getString("Content"));
                        // A missing key or a wrong type in any entry throws JSONException, which
                        // abandons the whole refresh and leaves the shown list unchanged.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Machinery machinery = new Machinery();
                            machinery.setMachineryId(jsonObject.getInt("MachineryId"));
                            machinery.setProjectDetailsId(jsonObject.getInt("ProjectDetailId"));
                            machinery.setStartDate(dateUtils.stringToDateConversion(jsonObject.getString("StartDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            machinery.setEndDate(dateUtils.stringToDateConversion(jsonObject.getString("EndDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            machinery.setPlanned(jsonObject.getInt("Planned"));
                            machinery.setActual(jsonObject.getInt("Actual"));
                            machinery.setActiveStatus(jsonObject.getBoolean("ActiveStatus"));
                            machinery.setRemarks(jsonObject.getString("Remarks"));
                            machineryArrayList.add(machinery);
                        }

                        if (machineryArrayList.size() > 0) {
                            // the adapter is only created in onCreate when the initial list was not empty
                            if (mMachineryAdapter == null) {
                                // This branch is reached when the screen opened empty: the first
                                // non-empty result creates the layout manager and the adapter
                                // here.
                                mMachineryRecyclerView.setLayoutManager(new LinearLayoutManager(MachineryListingIntent.this));
                                mMachineryAdapter = new MachineryRecyclerView(machineryArrayList);
                                mMachineryRecyclerView.setAdapter(mMachineryAdapter);
                            } else {
                                // The existing adapter is kept and its items are swapped for the
                                // fresh list.
                                mMachineryAdapter.clear();
                                mMachineryAdapter.addAll(machineryArrayList);
                            }

                            // to set start date for the upcoming machinery input
                            mStartDate = mProjectStartDate;
                            for (Machinery machinery : machineryArrayList) {
                                if (machinery.getEndDate().compareTo(mStartDate) > 0) {
                                    mStartDate = machinery.getEndDate();
                                }
                            }

                            if (mProjectStartDate.compareTo(mStartDate) != 0) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(mStartDate);
                                cal.add(Calendar.DATE, 1);
                                mStartDate = new Date(cal.getTimeInMillis());
                            }

                        } else {
                            // An empty result means the next entry starts on the project start
                            // date, and any list already shown is emptied.
                            mStartDate = mProjectStartDate;
                            if (mMachineryAdapter != null) {
                                mMachineryAdapter.clear();
                            }
                        }
                    } else {
                        // Any non-200 status shows the same message as a parse failure or a null
                        // result.
                        Toast.makeText(mContext, getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(mContext, getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
