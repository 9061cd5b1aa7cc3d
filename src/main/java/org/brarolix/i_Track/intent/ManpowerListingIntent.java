/*
 * Lists the manpower entries passed in from the previous screen, works out the date a new entry
 * should start from, and lets the user add an entry or pull to reload the list from the web
 * service. onCreate fills the list and computes mStartDate, and the add button passes that date on
 * to ManpowerIntent. onResume and the swipe listener both call refreshAdapterContents, which
 * starts ManpowerRefreshWebservice; its onPostExecute replaces the adapter's items and recomputes
 * mStartDate. Shared preferences supply the project start date, the access token, the project id
 * and a flag that asks for a reload.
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
import org.brarolix.i_Track.bean.Manpower;
import org.brarolix.i_Track.recycler.ManpowerRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.NavigationDrawerActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class which handles UI and User operations
 * on {@link Manpower} screen
 *
 * @see NavigationDrawerActivity
 */
public class ManpowerListingIntent extends NavigationDrawerActivity {

    /**
     * ButterKnife.bind in onCreate fills these fields, so they are null before that call.
     */
    @BindView(R.id.manpower_recycler_view) RecyclerView mManpowerRecyclerView;
    @BindView(R.id.manpower_add_fab_btn) FloatingActionButton manpowerAddFabBtn;
    @BindView(R.id.manpower_swipe_container) SwipeRefreshLayout mManpowerSwipeContainer;

    // stores SharedPreference values for later use and the adapter reference.
    private SharedPreferences mSharedPreferences;
    /**
     * Stays null when the screen opens with no items; onPostExecute checks for this and builds the
     * adapter on the first load that returns data.
     */
    private ManpowerRecyclerView mManpowerAdapter;

    // date values to keep track in the listing
    private Date mProjectStartDate, mStartDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leverage the base activity to
        // create a navigation drawer activity
        setContentView(R.layout.activity_manpower_listing_intent, R.id.navigation_toolbar);

        // binds the views
        ButterKnife.bind(this);

        // Retrieves data from Previous screen
        ArrayList<Manpower> manpowerArrayList = getIntent().getParcelableArrayListExtra("manpowerList");

        // SharedPreference initialization and project start date retrieval
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        DateUtils dateUtils = new DateUtils();
        // The project start date is stored as a string in the yyyy-MM-dd'T'HH:mm:ss form, the same
        // pattern used to parse it on the next step.
        String stringStartDate = mSharedPreferences.getString("projectStartDate", null);

        // converts the string start date to java.util.Date type
        mProjectStartDate = dateUtils.stringToDateConversion(stringStartDate, "yyyy-MM-dd'T'HH:mm:ss");
        // mStartDate starts at the project start and only ever moves forward to a later end date,
        // so before the one-day step it is never earlier than the project start.
        mStartDate = mProjectStartDate;

        if(manpowerArrayList != null && manpowerArrayList.size() > 0) {
            // finds out the highest already entered date to allow the user to enter a sequential date
            // next day date is resolved and will be made a floating saved value for the ADD button.
            for(Manpower manpower : manpowerArrayList) {
                // Keeps the latest end date seen. For example, a project start of 1 March with end
                // dates of 3, 10 and 7 March leaves mStartDate at 10 March.
                if (manpower.getEndDate().compareTo(mStartDate) > 0)
                    mStartDate = manpower.getEndDate();
            }

            // Tells the RecyclerView that changes in item content do not change its own size, so
            // it can skip re-measuring itself.
            mManpowerRecyclerView.setHasFixedSize(true);

            // manpowerlistingintent UI construction.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            mManpowerRecyclerView.setLayoutManager(layoutManager);

            // The adapter and layout manager are set up only on this branch; the empty branch
            // leaves both unset.
            mManpowerAdapter = new ManpowerRecyclerView(manpowerArrayList);
            mManpowerRecyclerView.setAdapter(mManpowerAdapter);

            // Add a line as a divider between the items
            mManpowerRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.recycler_divider));

        }else {
            // alert the user that no data is available with a snackbar
            View view = getWindow().getDecorView().getRootView();
            // LENGTH_INDEFINITE keeps the message on screen until the user taps OK; the empty
            // listener is there so the action button appears, and tapping it dismisses the bar.
            Snackbar snackbar = Snackbar
                    .make(view, getResources().getString(R.string.manpower_list_empty), Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // do nothing
                        }
                    });
            snackbar.show();
        }
        // The extra day is added only when some entry moved the date away from the project start.
        // A project with no such entry starts new work on its own start date, while a latest end
        // of 10 March gives 11 March.
        if (mProjectStartDate.compareTo(mStartDate) != 0) {
            // increment by one day for further steps
            Calendar cal = Calendar.getInstance();
            cal.setTime(mStartDate);
            // Calendar.add carries over into the month and year, so 31 December becomes 1 January.
            cal.add(Calendar.DATE, 1);
            mStartDate = new Date(cal.getTimeInMillis());
        }

        // listens click events on ADD FAB button
        manpowerAddFabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent manpwerIntent = new Intent(ManpowerListingIntent.this, ManpowerIntent.class);
                // The date is sent as epoch milliseconds under startDate. It is read at click
                // time, so a value recomputed by a refresh is the one passed on.
                manpwerIntent.putExtra("startDate", mStartDate.getTime());
                startActivity(manpwerIntent);
            }
        });


        // Sets the Swipe refresh (pull to refresh) listener
        mManpowerSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Pull to refresh reloads from the server. The spinner is stopped in
                // onPostExecute, or in refreshAdapterContents when there is no connection.
                refreshAdapterContents();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the reload so the next resume does not fetch again unless the
        // flag is set anew.
        boolean isRefreshRequired = mSharedPreferences.getBoolean("isManPowerRefreshRequired", false);
        if(isRefreshRequired) {
            // pulls from the data for latest modify & add values
            // and updates the list.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("isManPowerRefreshRequired", false);
            editor.apply();
            refreshAdapterContents();
        }
    }


    // refreshes the adapter and its items list.
    public void refreshAdapterContents() {
        HashMap<String,Object> params = new HashMap<>();
        // The token goes under the Bearer key only when one is stored; otherwise the request is
        // sent with an empty parameter map.
        String accessToken = mSharedPreferences.getString("access_token", null);
        if(accessToken != null) {
            params.put("Bearer", accessToken);
        }
        InternetConnectionDetector cd = new InternetConnectionDetector(this);

        if(cd.isConnectingToInternet())
        {
            // projectDetailsId defaults to 0 when absent and is appended to the list path; for
            // example, id 42 gives MANPOWER_LIST_URL followed by 42.
            Integer projectDetailsId = mSharedPreferences.getInt("projectDetailsId",0);
            URL url = null;
            try {
                url = new URL(AppConstants.WEB_SERVICE_URL.concat(AppConstants.MANPOWER_LIST_URL+projectDetailsId));
            } catch (MalformedURLException e) {
                Log.e("iTrack", e.getMessage());
            }
            ManpowerRefreshWebservice selectRequest = new ManpowerRefreshWebservice(this);
            selectRequest.setParams(params);
            // The request runs on a background thread, and its result is handled in onPostExecute
            // on the main thread.
            selectRequest.execute(url);
        }else {
            // No request is made without a connection, so the refresh spinner has to be stopped
            // here.
            mManpowerSwipeContainer.setRefreshing(false);
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.connection_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner, non-static class, so onPostExecute can reach the activity's views, adapter and
     * date fields directly.
     */
    public class ManpowerRefreshWebservice extends AsyncTask<URL, Integer, JSONObject>
    {
        private Activity mContext;
        private JsonParser jsonParser = new JsonParser();
        private HashMap<String, Object> mParams = null;

        public ManpowerRefreshWebservice(Activity context) {
            this.mContext = context;
        }
        public void setParams(HashMap<String, Object> params) { mParams = params; }
        @Override
        protected JSONObject doInBackground(URL... urls) {
            JSONObject jsonObjectResult = null;
            try {
                // Sends a GET with the parameter map. Any failure is logged and leaves the result
                // null, which onPostExecute reports as an incomplete refresh.
                jsonObjectResult = jsonParser.makeHttpRequest(urls[0], "GET", mParams, "text/plain");
            }
            catch (Exception e) {
                Log.e("iTrack", e.getMessage());
            }
            return jsonObjectResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {}

        protected void onPostExecute(final JSONObject result)
        {
            // inform the refresh call completion to the swipe container
            mManpowerSwipeContainer.setRefreshing(false);
            if (result != null) {

                DateUtils dateUtils = new DateUtils();
                try {
                    // The response carries the server's status in HttpStatusCode and the items as
                    // a JSON string under Content, which is parsed a second time into an array.
                    if( result.getInt("HttpStatusCode") == 200) {
                        ArrayList<Manpower> manpowerArrayList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(result.getString("Content"));
                        for(int i=0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Manpower bean creation and adding it to an arraylist
                            Manpower manpower = new Manpower();
                            // A missing key or a wrong type throws JSONException, which abandons
                            // the whole refresh before the adapter is touched, so the list stays
                            // as it was.
                            manpower.setManpowerId(jsonObject.getInt("ManPowerId"));
                            manpower.setProjectDetailsId(jsonObject.getInt("ProjectDetailId"));
                            manpower.setStartDate(dateUtils.stringToDateConversion(jsonObject.getString("StartDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            manpower.setEndDate(dateUtils.stringToDateConversion(jsonObject.getString("EndDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                            manpower.setPlanned(jsonObject.getInt("Planned"));
                            manpower.setActual(jsonObject.getInt("Actual"));
                            manpower.setActiveStatus(jsonObject.getBoolean("ActiveStatus"));
                            manpower.setRemarks(jsonObject.getString("Remarks"));
                            manpowerArrayList.add(manpower);
                        }

                        if(manpowerArrayList.size() > 0) {
                            // find the list item with highest date
                            // to set it as the start date for new ITEM ADD
                            if (mManpowerAdapter == null) {
                                // the screen was opened with an empty list, so no adapter exists yet
                                mManpowerRecyclerView.setLayoutManager(new LinearLayoutManager(ManpowerListingIntent.this));
                                // The layout manager set just above is also needed on this path,
                                // because onCreate only sets one when it had items.
                                mManpowerAdapter = new ManpowerRecyclerView(manpowerArrayList);
                                mManpowerRecyclerView.setAdapter(mManpowerAdapter);
                            } else {
                                // Clearing and refilling the existing adapter keeps the
                                // RecyclerView's current setup.
                                mManpowerAdapter.clear();
                                mManpowerAdapter.addAll(manpowerArrayList);
                            }

                            // The date is recomputed from the project start rather than from the
                            // old value, so entries that were removed or shortened can move it
                            // back.
                            mStartDate = mProjectStartDate;
                            for(Manpower manpower : manpowerArrayList) {
                                if (manpower.getEndDate().compareTo(mStartDate) > 0)
                                {
                                    mStartDate = manpower.getEndDate();
                                }
                            }
                            if (mProjectStartDate.compareTo(mStartDate) != 0) {
                                // increment by one day for further steps
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(mStartDate);
                                cal.add(Calendar.DATE, 1);
                                mStartDate = new Date(cal.getTimeInMillis());
                            }
                        }
                        else {
                            // An empty response resets the start date to the project start and
                            // empties any existing list.
                            mStartDate = mProjectStartDate;
                            if (mManpowerAdapter != null)
                                mManpowerAdapter.clear();
                        }
                    } else {
                        // A status other than 200 leaves both the list and the start date
                        // unchanged.
                        Toast.makeText(mContext,
                                getResources().getString(R.string.refresh_not_completed),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,
                            getResources().getString(R.string.refresh_not_completed),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext,
                        getResources().getString(R.string.refresh_not_completed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
