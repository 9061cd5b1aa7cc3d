/*
 * Fetches the planned physical progress entries for the project id stored in the default shared
 * preferences and shows them in a vertical list with dividers. onCreateView sets up the list and
 * swipe-to-refresh and starts the first load. onResume starts another load whenever the
 * "isPhysicalRefreshRequired" preference flag is true. loadAdapterContents checks connectivity and
 * launches a PhysicalProgressWebService task. The task shows a blocking progress dialog, runs a
 * GET off the main thread, then maps the "Content" array into PhysicalProgress objects and
 * installs a new adapter. Connection, request and empty-result outcomes are reported through
 * Snackbars, and the task relies on the view fields set in onCreateView.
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
import org.brarolix.i_Track.recycler.PhysicalProgressRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display a list of Planned Physical Progress
 */
public class PhysicalProgressPlanned extends Fragment {

    /**
     * Inflated root view, used for context and as the Snackbar anchor by the loader and by the
     * task.
     */
    private View mRootView;
    /**
     * Default preferences holding "access_token", "projectDetailsId" and the refresh flag read in
     * onResume.
     */
    private SharedPreferences mSharedPreferences;
    RecyclerView physicalProgressRecyclerView;
    SwipeRefreshLayout mPhysicalSwipeContainer;

    public PhysicalProgressPlanned(){
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        mRootView = inflater.inflate(R.layout.fragment_planned_physical_progress, container, false);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mRootView.getContext());
        physicalProgressRecyclerView = (RecyclerView) mRootView.findViewById(R.id.physical_progress_recycler_view);
        mPhysicalSwipeContainer = (SwipeRefreshLayout) mRootView.findViewById(R.id.physical_swipe_container);
        physicalProgressRecyclerView.setHasFixedSize(true);
        physicalProgressRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        physicalProgressRecyclerView.setLayoutManager(layoutManager);
        physicalProgressRecyclerView.addItemDecoration(new DividerItemDecoration(mRootView.getContext(), R.drawable.recycler_divider));
        // The initial load runs here; the refresh listener below triggers the same method.
        loadAdapterContents();
        mPhysicalSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                loadAdapterContents();
            }
        });
        return mRootView;
    }

    /**
     * Reloads when the flag is set and clears it first, so one setting causes one reload. Because
     * onResume follows onCreateView, a set flag on the first display produces two loads: the one
     * from onCreateView and this one.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isRefreshRequired = mSharedPreferences.getBoolean("isPhysicalRefreshRequired", false);
        if (isRefreshRequired){
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("isPhysicalRefreshRequired", false);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a quick second resume already sees false.
            editor.apply();
            loadAdapterContents();
        }
    }

    /**
     * Runs one fetch of the planned list. Each call builds a new task, since an AsyncTask can be
     * executed only once.
     */
    public void loadAdapterContents(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The token goes into the parameter map only when present; otherwise the map is sent
        // empty.
        String accessToken = mSharedPreferences.getString("access_token", null);
        if (accessToken != null) {
            params.put("Bearer", accessToken);
        }
        InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(mRootView.getContext());
        if (internetConnectionDetector.isConnectingToInternet()){
            // Falls back to 0 when no project id is stored. For id 7 the URL is the base URL, then
            // the planned-list path, then "7".
            Integer mProjectDetailsId= mSharedPreferences.getInt("projectDetailsId", 0);
            URL url = null;
            try {
                url = new URL(AppConstants.WEB_SERVICE_URL + AppConstants.PHYSICAL_PLANNED_LIST_URL+mProjectDetailsId);
            } catch (MalformedURLException e1) {
                // A malformed URL is only logged.
                Log.e("iTrack", e1.getMessage());
            }
            PhysicalProgressWebService service = new PhysicalProgressWebService(mRootView.getContext());
            service.setParams(params);
            service.execute(url);
        } else {
            // No request is made without a connection; OK calls this method again, which re-checks
            // connectivity.
            Snackbar snackbar = Snackbar.make(mRootView, getResources().getString(R.string.connection_not_available), Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            loadAdapterContents();
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * Inner class with access to the fragment's views and isAdded(). doInBackground runs on a
     * worker thread and the other callbacks run on the main thread.
     */
    public class PhysicalProgressWebService extends AsyncTask<URL, Integer, JSONObject> {
        private JsonParser jsonParser = new JsonParser();
        private ProgressDialog mProgress;
        /**
         * Parameters handed to the request; setParams must be called before execute or null is
         * passed.
         */
        private HashMap<String, Object> mParams = null;
        /**
         * Context used only to create the progress dialog.
         */
        private Context mContext;

        public PhysicalProgressWebService(Context context){
            this.mContext = context;
        }

        public void setParams(HashMap<String, Object> params){
            mParams = params;
        }

        @Override
        protected JSONObject doInBackground(URL... url){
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
        protected void onPreExecute() {
            // The non-cancelable dialog blocks interaction until onPostExecute dismisses it.
            this.mProgress = new ProgressDialog(mContext);
            this.mProgress.setMessage("Loading...");
            this.mProgress.setCancelable(false);
            this.mProgress.show();
        }

        @Override
        protected void onPostExecute(JSONObject result){
            // The dialog and the spinner are stopped before the attachment check, so they clear
            // even when the fragment has been detached.
            mProgress.dismiss();
            mPhysicalSwipeContainer.setRefreshing(false);
            // getResources() and the Snackbars below require an attached fragment, so a detached
            // one returns here.
            if (!isAdded()) {
                return;
            }
            if (result != null){
                DateUtils dateUtils = new DateUtils();
                try {
                    JSONObject jsonObject;
                    ArrayList<PhysicalProgress> plannedPhysicalProgressesList = new ArrayList<>();
                    // "Content" holds the array as a string, which is parsed again here. A missing
                    // key or a non-array value jumps to the short Snackbar in the catch block,
                    // which offers no retry.
                    JSONArray jsonArray = new JSONArray(result.getString("Content"));
                    if (jsonArray.length() > 0){
                        // Fields are copied one by one. Any absent key or wrong type throws
                        // JSONException and discards the whole list, so no partial list is
                        // displayed.
                        for (int i=0; i<jsonArray.length(); i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            PhysicalProgress physicalProgress = new PhysicalProgress();
                            physicalProgress.setProjectPhysicalId(jsonObject.getInt("ProjectPhysicalId"));
                            physicalProgress.setProjectDetailsId(jsonObject.getInt("ProjectDetailsId"));
                            // The JSON key is read exactly as spelled here and must match the
                            // server field name.
                            physicalProgress.setReportedCumulativeActualSum(jsonObject.getInt("ReportedCumlativeActualSum"));
                            // Dates are parsed as year-month-day, a literal T, then hours, minutes
                            // and seconds, with no zone part.
                            physicalProgress.setStartDate(dateUtils.stringToDateConversion(jsonObject.getString("StartDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            physicalProgress.setEndDate(dateUtils.stringToDateConversion(jsonObject.getString("EndDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            physicalProgress.setCumPlanned(jsonObject.getInt("CumPlanned"));
                            physicalProgress.setCumActual(jsonObject.getInt("CumActual"));
                            physicalProgress.setPlanned(jsonObject.getInt("Planned"));
                            physicalProgress.setActual(jsonObject.getInt("Actual"));
                            physicalProgress.setActiveStatus(jsonObject.getBoolean("ActiveStatus"));
                            physicalProgress.setReported(jsonObject.getBoolean("IsReported"));
                            physicalProgress.setVoDateId(jsonObject.getInt("VoDateId"));
                            plannedPhysicalProgressesList.add(physicalProgress);
                        }
                        // A fresh adapter, also given the view's context, replaces the previous
                        // one on every successful load.
                        PhysicalProgressRecyclerView mPhysicalAdapter = new PhysicalProgressRecyclerView(plannedPhysicalProgressesList, mRootView.getContext());
                        physicalProgressRecyclerView.setAdapter(mPhysicalAdapter);
                        if(plannedPhysicalProgressesList.size()<=0)
                        {
                            Snackbar snackbar = Snackbar.make(mRootView, getResources().getString(R.string.empty_planned_physical_progress), Snackbar.LENGTH_INDEFINITE)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override public void onClick(View v) {

                                        }
                                    });
                            snackbar.show();
                        }


                    } else {
                        // For an empty array an empty adapter is still installed, which clears any
                        // rows left from an earlier load before the notice is shown.
                        PhysicalProgressRecyclerView mPhysicalAdapter = new PhysicalProgressRecyclerView(plannedPhysicalProgressesList, mRootView.getContext());
                        physicalProgressRecyclerView.setAdapter(mPhysicalAdapter);
                        Snackbar snackbar = Snackbar.make(mRootView, getResources().getString(R.string.empty_planned_physical_progress), Snackbar.LENGTH_INDEFINITE)
                                .setAction("OK", new View.OnClickListener() {
                                    @Override public void onClick(View v) {

                                    }
                                });
                        snackbar.show();
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    Snackbar.make(mRootView, getResources().getString(R.string.refresh_not_completed), Snackbar.LENGTH_LONG).show();
                }
            } else {
                // A null result means the request failed; RETRY runs loadAdapterContents again,
                // starting a new task.
                Snackbar snackbar = Snackbar.make(mRootView, getResources().getString(R.string.refresh_not_completed), Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                loadAdapterContents();
                            }
                        });
                snackbar.show();
            }
        }
    }
}
