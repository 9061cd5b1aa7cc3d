/*
 * Shows a refreshable list of reported physical progress entries for one project, loaded from a
 * web service. onCreateView sets up the RecyclerView and swipe container and starts the first
 * load, and swipe-to-refresh and several snackbar actions call loadAdapterContents again.
 * loadAdapterContents reads the access token and project id from default shared preferences,
 * checks connectivity, and starts the inner AsyncTask. The task shows a blocking progress dialog,
 * runs a GET off the main thread, then on the main thread parses the "Content" array into
 * PhysicalProgress beans for a new adapter. The task uses the fragment's views and fields, so
 * onCreateView must have run before any load.
 */
package org.brarolix.i_Track.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.bean.PhysicalProgress;
import org.brarolix.i_Track.recycler.ReportedPhysicalProgressRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalProgressReported extends Fragment {
    /**
     * Both views are looked up once in onCreateView and then reused by every load and by the
     * task's onPostExecute.
     */
    RecyclerView mPhysicalProgressRecyclerView;
    SwipeRefreshLayout mPhysicalSwipeContainer;
    private View mRootView;
    private SharedPreferences mSharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_reported_physical_progress, container, false);
        // The preferences are fetched once here and read again on every call to
        // loadAdapterContents.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mRootView.getContext());
        //getting recyclerView object access
        mPhysicalProgressRecyclerView = (RecyclerView) mRootView.findViewById(R.id.reported_physical_progress_recycler_view);
        mPhysicalSwipeContainer = (SwipeRefreshLayout) mRootView.findViewById(R.id.reported_physical_swipe_container);
        // Lets RecyclerView skip measuring itself again when the adapter contents change.
        mPhysicalProgressRecyclerView.setHasFixedSize(true);
        //setting recyclerView's to default behaviour
        mPhysicalProgressRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //creating and configuring recyclerView's layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mPhysicalProgressRecyclerView.setLayoutManager(layoutManager);
        //configuring divider
        mPhysicalProgressRecyclerView.addItemDecoration(new DividerItemDecoration(mRootView.getContext(), R.drawable.recycler_divider));
        //loading the data from service
        this.loadAdapterContents();
        // Each swipe starts a new request, and the spinner it shows is turned off in onPostExecute
        // whatever the result.
        mPhysicalSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAdapterContents();
            }
        });

        return mRootView;
    }

    /**
     * Service integration method
     */
    public void loadAdapterContents() {

        // If no token is stored, the map stays empty and the request goes out without it.
        HashMap<String, Object> params = new HashMap<>();
        String accessToken = mSharedPreferences.getString("access_token", null);
        if (accessToken != null) {
            params.put("Bearer", accessToken);
        }
        //checking the internet connection availability
        InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(mRootView.getContext());
        if (internetConnectionDetector.isConnectingToInternet()) {
            // Defaults to 0 when no project id has been saved, and the value is appended to the
            // URL path, so id 42 gives WEB_SERVICE_URL + PHYSICAL_REPORTED_LIST_URL + "42".
            Integer projectDetailsId = mSharedPreferences.getInt("projectDetailsId", 0);
            URL url = null;
            try {
                url = new URL(AppConstants.WEB_SERVICE_URL.concat(AppConstants.PHYSICAL_REPORTED_LIST_URL + projectDetailsId));
            } catch (MalformedURLException e) {
                Log.e("iTrack", e.getMessage());
            }
            // A fresh task is built on every load because an AsyncTask instance can only be
            // executed once.
            PhysicalProgressWebService service = new PhysicalProgressWebService(mRootView.getContext());
            service.setParams(params);
            service.execute(url);
        } else {
            //creating and configuring the snackBar
            Snackbar snackbar = Snackbar
                    .make(mRootView, getResources().getString(R.string.connection_not_available), Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadAdapterContents();
                        }
                    });
            // The indefinite snackbar stays until OK is pressed, which repeats the whole load,
            // connectivity check included.
            snackbar.show();
        }
    }

    /**
     * The task is a non-static inner class, so onPostExecute can reach the fragment's views,
     * isAdded and loadAdapterContents.
     */
    public class PhysicalProgressWebService extends AsyncTask<URL, Integer, JSONObject> {
        private JsonParser jsonParser = new JsonParser();
        /**
         * Stays null unless setParams is called before execute.
         */
        private HashMap<String, Object> mParams = null;
        private ProgressDialog mProgress;
        private Context mContext;

        public PhysicalProgressWebService(Context context) {
            this.mContext = context;
        }

        public void setParams(HashMap<String, Object> params) {
            this.mParams = params;
        }

        /**
         * Any exception from the request is logged and turned into a null result, which
         * onPostExecute shows as a failure with a retry action.
         */
        protected JSONObject doInBackground(URL... url) {
            JSONObject jsonObjectResult = null;
            try {
                // Only the first URL passed to execute is used.
                jsonObjectResult = jsonParser.makeHttpRequest(url[0], "GET", mParams, "application/json");
            } catch (Exception e) {
                Log.e("iTrack", e.getMessage());
            }
            return jsonObjectResult;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage("Loading...");
            mProgress.setCancelable(false);
            mProgress.show();
        }

        protected void onPostExecute(JSONObject result) {
            // The dialog and the refresh spinner are cleared before the isAdded check, so neither
            // stays on screen if the fragment has been detached.
            mProgress.dismiss();
            //setting mPhysicalSwipeContainer loading progress view to disable
            mPhysicalSwipeContainer.setRefreshing(false);
            // A detached fragment has no resources to load the snackbar strings from, so the
            // result is dropped.
            if (!isAdded()) {
                return;
            }
            if (result != null) {
                DateUtils dateUtils = new DateUtils();
                JSONArray jsonArray;
                try {
                    // "Content" holds the array as text and is parsed a second time; a missing key
                    // or bad JSON ends in the short "refresh not completed" snackbar, with no
                    // adapter change.
                    jsonArray = new JSONArray(result.getString("Content"));
                    if (jsonArray.length() > 0) {
                        ArrayList<PhysicalProgress> reportedPhysicalProgressesList = new ArrayList<>();
                        // getInt, getString and getBoolean throw on a missing or mistyped key, so
                        // one bad entry drops the whole list rather than only that row.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PhysicalProgress physicalProgress = new PhysicalProgress();
                            physicalProgress.setProjectPhysicalId(jsonObject.getInt("ProjectPhysicalId"));
                            physicalProgress.setProjectDetailsId(jsonObject.getInt("ProjectDetailsId"));
                            // The key must match the server's JSON field name character for
                            // character.
                            physicalProgress.setReportedCumulativeActualSum(jsonObject.getInt("ReportedCumlativeActualSum"));
                            // Dates arrive as text in the form year-month-day, a literal T, then
                            // hours:minutes:seconds, with no zone or fraction.
                            physicalProgress.setStartDate(dateUtils.stringToDateConversion(jsonObject.getString("StartDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            physicalProgress.setEndDate(dateUtils.stringToDateConversion(jsonObject.getString("EndDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            physicalProgress.setCumPlanned(jsonObject.getInt("CumPlanned"));
                            physicalProgress.setCumActual(jsonObject.getInt("CumActual"));
                            physicalProgress.setPlanned(jsonObject.getInt("Planned"));
                            physicalProgress.setActual(jsonObject.getInt("Actual"));
                            physicalProgress.setActiveStatus(jsonObject.getBoolean("ActiveStatus"));
                            physicalProgress.setReported(jsonObject.getBoolean("IsReported"));
                            physicalProgress.setVoDateId(jsonObject.getInt("VoDateId"));
                            reportedPhysicalProgressesList.add(physicalProgress);
                        }
                        if (reportedPhysicalProgressesList.size() > 0) {
                            // Every successful refresh replaces the previous adapter with a new
                            // one built from the fresh list.
                            ReportedPhysicalProgressRecyclerView mPhysicalAdapter = new ReportedPhysicalProgressRecyclerView(reportedPhysicalProgressesList);
                            //setting mPhysicalAdapter to recyclerView
                            mPhysicalProgressRecyclerView.setAdapter(mPhysicalAdapter);
                        } else {
                            //creating and configuring the snackBar
                            Snackbar snackbar = Snackbar
                                    .make(mRootView, getResources().getString(R.string.empty_reported_physical_progress), Snackbar.LENGTH_INDEFINITE)
                                    .setAction("OK", new View.OnClickListener() {
                                        // The empty handler only lets the user dismiss the
                                        // message, because Snackbar dismisses itself when its
                                        // action is clicked.
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                            snackbar.show();
                        }
                    } else {
                        //creating and configuring the snackBar
                        Snackbar snackbar = Snackbar
                                .make(mRootView, getResources().getString(R.string.empty_reported_physical_progress), Snackbar.LENGTH_INDEFINITE)
                                .setAction("OK", new View.OnClickListener() {
                                    // Reached when the server sends an empty array; OK only
                                    // dismisses the message.
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This message uses LENGTH_LONG and has no retry action, so the user must
                    // swipe to load again.
                    Snackbar.make(mRootView, getResources().getString(R.string.refresh_not_completed), Snackbar.LENGTH_LONG).show();
                }
            } else {
                //creating and configuring the snackBar
                Snackbar snackbar = Snackbar
                        .make(mRootView, getResources().getString(R.string.refresh_not_completed), Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            // RETRY repeats the full load, including the token and connectivity
                            // checks.
                            @Override
                            public void onClick(View view) {
                                loadAdapterContents();
                            }
                        });
                snackbar.show();
            }
        }
    }

}
