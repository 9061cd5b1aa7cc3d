/*
 * Shows the planned financial progress of the selected project in a swipe-to-refresh list.
 * loadAdapterContents reads the access token and project details id from SharedPreferences, builds
 * the GetPlanned URL and starts the inner AsyncTask. That task fetches JSON off the UI thread,
 * turns each Content record into a FinancialProgress and installs a fresh adapter. The list loads
 * when the view is created, on each swipe, from retry actions, and on resume when the
 * isFinancialRefreshRequired flag is set. Failures and empty results are reported through
 * Snackbars rather than exceptions.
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
import org.brarolix.i_Track.bean.FinancialProgress;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.constants.WebRespConstants;
import org.brarolix.i_Track.recycler.FinancialPlannedRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialProgressPlanned extends Fragment {

    /**
     * Inflated layout root; the async task also uses it as Snackbar anchor and adapter context, so
     * it must be set before any load starts.
     */
    private View mRootView;
    private SharedPreferences mSharedPreferences;
    RecyclerView mFinancialProgressRecyclerView;
    SwipeRefreshLayout mFinancialSwipeContainer;

    public FinancialProgressPlanned() {
        //Empty Constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to container because the framework attaches the returned view
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_financial_progress_planned, container, false);


        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mRootView.getContext());
        mFinancialProgressRecyclerView = (RecyclerView) mRootView.findViewById(R.id.planned_financial_progress_recycler_view);
        mFinancialSwipeContainer =(SwipeRefreshLayout) mRootView.findViewById(R.id.financial_swipe_container);

        // Fixed size tells RecyclerView that adapter changes don't alter its own dimensions, so it
        // skips relaying itself out when rows change.
        mFinancialProgressRecyclerView.setHasFixedSize(true);
        mFinancialProgressRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mFinancialProgressRecyclerView.setLayoutManager(layoutManager);
        mFinancialProgressRecyclerView.addItemDecoration(new DividerItemDecoration(mRootView.getContext(), R.drawable.recycler_divider));

        // Initial load happens here, after the RecyclerView and SharedPreferences are ready, since
        // the task's callbacks use both.
        loadAdapterContents();

        // Setup refresh listener which triggers new data loading
        mFinancialSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load the contents again
                loadAdapterContents();
            }
        });


        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading so that a single set causes one reload rather than
        // one on every resume.
        boolean isRefreshRequired = mSharedPreferences.getBoolean("isFinancialRefreshRequired", false);
        if (isRefreshRequired) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("isFinancialRefreshRequired", false);
            editor.apply();
            loadAdapterContents();
        }
    }

    /**
     * Starts a fetch only; the list is updated later in onPostExecute on the UI thread.
     */
    public void loadAdapterContents() {

        //Creating parameters
        HashMap<String, Object> params = new HashMap<>();
        String accessToken = mSharedPreferences.getString(AppConstants.ACCESS_TOKEN, null);

        // Without a stored token the params map is sent empty rather than with a null value.
        if (accessToken != null) {
            params.put(AppConstants.BEARER, accessToken);
        }

        InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(mRootView.getContext());

        if (internetConnectionDetector.isConnectingToInternet()) {

            // Defaults to 0 when no project was stored, so the request then ends in GetPlanned/0.
            Integer mProjectDetailsId = mSharedPreferences.getInt(AppConstants.PROJECT_DETAILS_ID, 0);
            URL url = null;
            try {
                // With project details id 42 this yields WEB_SERVICE_URL followed by
                // api/FinancialProgress/GetPlanned/42; if construction fails the error is only
                // logged and url stays null. A new task is created below on every load because an
                // AsyncTask can be executed only once.
                url = new URL(AppConstants.WEB_SERVICE_URL.concat(AppConstants.FINANCIAL_PLANNED_LIST_URL + mProjectDetailsId));
            } catch (MalformedURLException e) {
                Log.e(AppConstants.LOG_TAG, e.getMessage());
            }

            //Creating WebService
            FinancialWebservice service = new FinancialWebservice(mRootView.getContext());

            //Setting params
            service.setParams(params);

            //Executin webservice (URL)
            service.execute(url);

        } else {

            // Offline: the indefinite Snackbar's OK action retries the whole load, checking
            // connectivity again.
            Snackbar snackbar = Snackbar
                    .make(mRootView, getResources().getString(R.string.connection_not_available), Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadAdapterContents();
                        }
                    });

            snackbar.show();
        }

    }

    // FinancialWebService Class
    public class FinancialWebservice extends AsyncTask<URL, Integer, JSONObject> {

        // Creating JSON Parser object
        private JsonParser jsonParser = new JsonParser();

        /**
         * Request params; null until setParams, which loadAdapterContents calls before execute.
         */
        private HashMap<String, Object> mParams = null;
        private Context mContext;

        /**
         * Blocking progress dialog, created in onPreExecute on the UI thread and dismissed first
         * thing in onPostExecute.
         */
        private ProgressDialog mProgress;

        public FinancialWebservice(Context context) {
            this.mContext = context;
        }

        public void setParams(HashMap<String, Object> params) {
            this.mParams = params;
        }

        //Executing in background method.
        @Override
        protected JSONObject doInBackground(URL... url) {

            JSONObject jsonObjectResult = null;
            try {
                // Only the first URL is used; any exception is logged and turned into a null
                // result, which onPostExecute treats as a failed refresh.
                jsonObjectResult = jsonParser.makeHttpRequest(
                        url[0], AppConstants.METHOD_GET, mParams, AppConstants.TEXT_PLAIN);

            } catch (Exception e) {
                Log.e(AppConstants.LOG_TAG, e.getMessage());
            }
            return jsonObjectResult;
        }

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage("Loading...");
            // Not cancelable, so the user can't dismiss it while the request runs.
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // dismiss the dialog once done
            mProgress.dismiss();
            // Now we know we're done loading data, set swipeContainer to false
            mFinancialSwipeContainer.setRefreshing(false);
            // Dialog and swipe spinner are cleared before this check, so they stop even when the
            // fragment has been detached; once detached, getResources would throw, so the rest is
            // skipped.
            if (!isAdded()) {
                return;
            }

            if (result != null) {

                DateUtils dateUtils = new DateUtils();
                try {
                    // Content arrives as a JSON string rather than a nested array, so it is read
                    // with getString and re-parsed; a missing Content key throws JSONException and
                    // lands in the catch below.
                    JSONArray jsonArray = new JSONArray(result.getString(WebRespConstants.WEB_RESP_CONTENT));

                    ArrayList<FinancialProgress> plannedFinancialProgressesList = new ArrayList<>();

                    if (jsonArray.length() > AppConstants.INTEGER_ZERO) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Every field is required: one missing or mistyped key throws and
                            // discards all records already parsed, since the adapter is only set
                            // after the loop.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            FinancialProgress financialProgress = new FinancialProgress();
                            financialProgress.setProjectFinancialId(jsonObject.getInt(WebRespConstants.PROJECT_FINANCIAL_ID));
                            financialProgress.setProjectDetailsId(jsonObject.getInt(WebRespConstants.PROJECT_DETAILS_ID));
                            financialProgress.setStartDate(dateUtils.stringToDateConversion(jsonObject.getString(WebRespConstants.START_DATE), AppConstants.DATE_FORMAT_WITH_TIME));
                            financialProgress.setEndDate(dateUtils.stringToDateConversion(jsonObject.getString(WebRespConstants.END_DATE), AppConstants.DATE_FORMAT_WITH_TIME));
                            financialProgress.setPlannedAmount(jsonObject.getDouble(WebRespConstants.PLANNED_AMOUNT));
                            financialProgress.setActualAmount(jsonObject.getDouble(WebRespConstants.ACTUAL_AMOUNT));
                            // getInt truncates a fractional value, so a percentage of 12.7 from
                            // the server is stored as 12.
                            financialProgress.setPlannedPercentage(jsonObject.getInt(WebRespConstants.PLANNED_PERCENTAGE));
                            financialProgress.setActualPercentage(jsonObject.getInt(WebRespConstants.ACTUAL_PERCENTAGE));
                            financialProgress.setActiveStatus(jsonObject.getBoolean(WebRespConstants.ACTIVE_STATUS));
                            financialProgress.setReported(jsonObject.getBoolean(WebRespConstants.IS_REPORTED));
                            financialProgress.setVoValueId(jsonObject.getInt(WebRespConstants.VO_VALUE_ID));

                            plannedFinancialProgressesList.add(financialProgress);
                        }
                        // A new adapter is built on each load, replacing any rows from the
                        // previous one.
                        FinancialPlannedRecyclerView financialAdapter = new FinancialPlannedRecyclerView(plannedFinancialProgressesList, mRootView.getContext());
                        mFinancialProgressRecyclerView.setAdapter(financialAdapter);

                        if (plannedFinancialProgressesList.size() <= AppConstants.INTEGER_ZERO) {
                            Snackbar snackbar = Snackbar
                                    .make(mRootView, getResources().getString(R.string.empty_planned_financial_progress), Snackbar.LENGTH_INDEFINITE)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });

                            snackbar.show();
                        }
                    } else {

                        // An empty adapter is still installed so rows left from an earlier load
                        // are cleared before the empty-list message.
                        FinancialPlannedRecyclerView financialAdapter = new FinancialPlannedRecyclerView(plannedFinancialProgressesList, mRootView.getContext());
                        mFinancialProgressRecyclerView.setAdapter(financialAdapter);

                        // The OK action only dismisses; being indefinite, the message stays until
                        // tapped.
                        Snackbar snackbar = Snackbar
                                .make(mRootView, getResources().getString(R.string.empty_planned_financial_progress), Snackbar.LENGTH_INDEFINITE)
                                .setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });

                        snackbar.show();
                    }

                } catch (JSONException e) {
                    // Parse failure shows a short-lived message with no retry action; the user can
                    // swipe to reload.
                    e.printStackTrace();
                    Snackbar.make(mRootView, getResources().getString(R.string.refresh_not_completed), Snackbar.LENGTH_LONG).show();
                }
            } else {

                // Showing Snackbar with action

                Snackbar snackbar = Snackbar
                        .make(mRootView, getResources().getString(R.string.refresh_not_completed), Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // A null result, from a failed request, offers RETRY, which runs
                                // the whole load again including the connectivity check.
                                loadAdapterContents();

                            }
                        });

                snackbar.show();
            }
        }
    }

}
