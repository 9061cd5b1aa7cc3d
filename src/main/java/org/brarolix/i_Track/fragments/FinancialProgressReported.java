/*
 * Fetches the reported financial progress entries for the project id stored in the default shared
 * preferences and shows them in a vertical list with dividers. onCreateView wires up the list and
 * swipe-to-refresh, then calls loadAdapterContents, which checks connectivity, builds the request
 * URL and starts a FinancialWebservice task carrying the stored access token. The task shows a
 * blocking progress dialog, runs a GET on a worker thread, then on the main thread parses the
 * "Content" array into FinancialProgress objects and installs a new adapter. A missing connection,
 * a failed request and an empty result are each reported through a Snackbar, some offering a
 * retry. The task reads the fragment's view fields, so onCreateView must have run before
 * loadAdapterContents is called.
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
import org.brarolix.i_Track.bean.FinancialProgress;
import org.brarolix.i_Track.recycler.FinancialReportedRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display a list of Reported Financial Progress
 */
public class FinancialProgressReported extends Fragment {

    /**
     * Root of the inflated layout, used as the context source and as the Snackbar anchor by both
     * loadAdapterContents and the task.
     */
    private View mRootView;
    /**
     * Default preferences, read for "access_token" and "projectDetailsId" on every load.
     */
    private SharedPreferences mSharedPreferences;
    RecyclerView mFinancialProgressRecyclerView;
    SwipeRefreshLayout mFinancialSwipeContainer;

    public FinancialProgressReported(){
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_financial_progress_reported, container, false);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mRootView.getContext());
        mFinancialProgressRecyclerView = (RecyclerView) mRootView.findViewById(R.id.planned_financial_progress_recycler_view);
        mFinancialSwipeContainer = (SwipeRefreshLayout) mRootView.findViewById(R.id.financial_swipe_container);
        mFinancialProgressRecyclerView.setHasFixedSize(true);
        mFinancialProgressRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mFinancialProgressRecyclerView.setLayoutManager(layoutManager);
        mFinancialProgressRecyclerView.addItemDecoration(new DividerItemDecoration(mRootView.getContext(), R.drawable.recycler_divider));
        // The first load starts as soon as the views exist; pull-to-refresh below reuses the same
        // path.
        loadAdapterContents();
        mFinancialSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                loadAdapterContents();
            }
        });
        return mRootView;
    }

    /**
     * Starts one fetch of the reported list. A new task is built on each call because an AsyncTask
     * instance can be executed only once.
     */
    public void loadAdapterContents(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The token is put in the parameter map only when one is stored; without it the map goes
        // to the request empty.
        String accessToken = mSharedPreferences.getString("access_token", null);
        if (accessToken != null) {
            params.put("Bearer", accessToken);
        }
        InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(mRootView.getContext());
        if (internetConnectionDetector.isConnectingToInternet()){
            // Falls back to 0 when no project id is stored. For a stored id of 12 the URL is the
            // base URL, then the list path, then "12".
            Integer mProjectDetailsId= mSharedPreferences.getInt("projectDetailsId", 0);
            URL url = null;
            try {
                url = new URL(AppConstants.WEB_SERVICE_URL + AppConstants.FINANCIAL_REPORTED_LIST_URL + mProjectDetailsId);
            } catch (MalformedURLException e1) {
                // A malformed URL is only logged here.
                Log.e("iTrack", e1.getMessage());
            }
            FinancialWebservice service = new FinancialWebservice(mRootView.getContext());
            service.setParams(params);
            service.execute(url);
        } else {
            // Without a connection no request is made; the OK action calls this method again,
            // which re-checks connectivity.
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
     * Inner class, so the callbacks can reach the fragment's views and isAdded(). onPreExecute and
     * onPostExecute run on the main thread, doInBackground on a worker thread.
     */
    public class FinancialWebservice extends AsyncTask<URL, Integer, JSONObject> {
        private JsonParser jsonParser = new JsonParser();
        private ProgressDialog mProgress;
        /**
         * Request parameters; they must be set through setParams before execute, otherwise null is
         * passed to the request.
         */
        private HashMap<String, Object> mParams = null;
        private Context mContext;

        public FinancialWebservice(Context context){
            this.mContext = context;
        }

        public void setParams(HashMap<String, Object> params){
            mParams = params;
        }

        @Override
        protected JSONObject doInBackground(URL... url){
            JSONObject jsonObjectResult = null;
            try {
                jsonObjectResult = jsonParser.makeHttpRequest(url[0], "GET", mParams, "text/plain");
            } catch (Exception e) {
                Log.e("iTrack", e.getMessage());
            }
            return jsonObjectResult;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so it blocks the screen until onPostExecute dismisses
            // it.
            this.mProgress = new ProgressDialog(mContext);
            this.mProgress.setMessage("Loading...");
            this.mProgress.setCancelable(false);
            this.mProgress.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The dialog and the refresh spinner are cleared before the attachment check, so they
            // stop even when the fragment has been detached meanwhile.
            mProgress.dismiss();
            mFinancialSwipeContainer.setRefreshing(false);
            // getResources() and the Snackbars below need an attached fragment, so a detached one
            // stops here.
            if (!isAdded()) {
                return;
            }
            if (result != null) {
                DateUtils dateUtils = new DateUtils();
                try {
                    // The array arrives as a string under "Content" and is parsed a second time. A
                    // missing key or a non-array value throws JSONException and shows a short
                    // Snackbar with no retry.
                    JSONArray jsonArray = new JSONArray(result.getString("Content"));
                    if (jsonArray.length() > 0){
                        JSONObject jsonObject;
                        ArrayList<FinancialProgress> reportedFinancialProgressesList = new ArrayList<>();
                        // Each element is mapped field by field. A missing key or a wrongly typed
                        // value throws, which abandons the whole list, so no partial list is ever
                        // shown.
                        for (int i=0; i<jsonArray.length(); i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            FinancialProgress financialProgress = new FinancialProgress();
                            financialProgress.setProjectFinancialId(jsonObject.getInt("ProjectFinancialId"));
                            financialProgress.setProjectDetailsId(jsonObject.getInt("ProjectDetailsId"));
                            // Dates are expected as year-month-day, a literal T, then hours,
                            // minutes and seconds, with no zone part.
                            financialProgress.setStartDate(dateUtils.stringToDateConversion(jsonObject.getString("StartDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            financialProgress.setEndDate(dateUtils.stringToDateConversion(jsonObject.getString("EndDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            financialProgress.setPlannedAmount(jsonObject.getDouble("PlannedAmount"));
                            financialProgress.setActualAmount(jsonObject.getDouble("ActualAmount"));
                            financialProgress.setPlannedPercentage(jsonObject.getInt("PlannedPercentage"));
                            financialProgress.setActualPercentage(jsonObject.getInt("ActualPercentage"));
                            financialProgress.setActiveStatus(jsonObject.getBoolean("ActiveStatus"));
                            financialProgress.setReported(jsonObject.getBoolean("IsReported"));
                            financialProgress.setVoValueId(jsonObject.getInt("VoValueId"));
                            reportedFinancialProgressesList.add(financialProgress);
                        }
                        if (reportedFinancialProgressesList.size() > 0){
                            // Each successful load replaces the adapter rather than updating the
                            // existing one.
                            FinancialReportedRecyclerView financialAdapter = new FinancialReportedRecyclerView(reportedFinancialProgressesList);
                            mFinancialProgressRecyclerView.setAdapter(financialAdapter);
                        } else {
                            Snackbar snackbar = Snackbar.make(mRootView, getResources().getString(R.string.empty_reported_financial_progress), Snackbar.LENGTH_INDEFINITE)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override public void onClick(View v) {

                                        }
                                    });
                            snackbar.show();
                        }
                    } else {
                        // For an empty array the adapter is left unchanged, so any previously
                        // shown rows stay on screen. The OK action does nothing beyond dismissing
                        // the Snackbar.
                        Snackbar snackbar = Snackbar.make(mRootView, getResources().getString(R.string.empty_reported_financial_progress), Snackbar.LENGTH_INDEFINITE)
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
                // Null means the background request failed. RETRY starts a fresh load through
                // loadAdapterContents.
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
