/*
 * Shows a list of planned project activities and reloads it from a web service. onCreate fills the
 * list from the parcelable array passed in the launching intent and wires pull-to-refresh to
 * refreshAdapterContents. onResume also calls refreshAdapterContents when the preference flag
 * isProjectActivityRefreshRequired is set, which ProjectActivityIntent sets after a successful
 * save. refreshAdapterContents builds the URL from the stored projectDetailsId and starts
 * ProjectActivityRefreshWebService, whose onPostExecute stops the spinner and replaces the adapter
 * contents with the activities parsed from the response.
 */
package org.brarolix.i_Track.intent;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.bean.ProjectActivity;
import org.brarolix.i_Track.recycler.PlannedProjectActivityRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.NavigationDrawerActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlannedProjectActivityIntent extends NavigationDrawerActivity {
    /**
     * Set by ButterKnife.bind in onCreate, so it must not be used before that call.
     */
    @BindView(R.id.planned_project_activity_recycler_view)
    RecyclerView mPlannedProjectActivityRecyclerView;
    @BindView(R.id.project_activity_swipe_container)
    SwipeRefreshLayout mProjectActivitySwipeContainer;
    /**
     * Set in onCreate and read by onResume and refreshAdapterContents, both of which run after
     * onCreate in the activity lifecycle.
     */
    private SharedPreferences mSharedPreferences;
    private PlannedProjectActivityRecyclerView mProjectActivityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planned_project_activity_intent, R.id.navigation_toolbar);
        // Must follow setContentView, because the views with these ids only exist once the layout
        // is inflated.
        ButterKnife.bind(this);
        // This is null when the intent carries no extra under this key.
        ArrayList<ProjectActivity> projectActivityList = getIntent().getParcelableArrayListExtra("projectActivityList");

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Tells RecyclerView that adapter changes do not change the view's own size, so it can
        // skip resizing when items change.
        mPlannedProjectActivityRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this); //android.support.v7.widget.LinearLayoutManager
        mPlannedProjectActivityRecyclerView.setLayoutManager(layoutManager);
        mProjectActivityAdapter = new PlannedProjectActivityRecyclerView(projectActivityList, this);
        mPlannedProjectActivityRecyclerView.setAdapter(mProjectActivityAdapter);
        mPlannedProjectActivityRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.recycler_divider));

        // Pull-to-refresh runs the same reload as onResume. The spinner it shows is turned off
        // either by the offline branch or by onPostExecute.
        mProjectActivitySwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAdapterContents();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        /**
         * Refresh the contents of recycler view if refresh is required.
         */
        boolean isRefreshRequired = mSharedPreferences.getBoolean("isProjectActivityRefreshRequired", false);
        // The flag is cleared and applied before reloading, so the next onResume does not reload
        // again unless another save sets the flag.
        if (isRefreshRequired){
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("isProjectActivityRefreshRequired", false);
            editor.apply();
            refreshAdapterContents();
        }
    }

    /**
     * Reloads the list for the project whose id is stored under projectDetailsId. If an access
     * token is stored, it goes into the params map under the key Bearer; without one the map stays
     * empty.
     */
    public void refreshAdapterContents(){
        HashMap<String, Object> params = new HashMap<>();
        String accessToken = mSharedPreferences.getString("access_token", null);
        if (accessToken != null){
            params.put("Bearer", accessToken);
        }
        /**
         * Check the connectivity of internet.
         */
        InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(this);
        if (internetConnectionDetector.isConnectingToInternet()){
            // A missing preference gives 0. For example, id 42 appends "42" to
            // PROJECT_ACTIVITY_PLANNED_LIST_URL, which is itself appended to WEB_SERVICE_URL.
            Integer projectDetailsId = mSharedPreferences.getInt("projectDetailsId", 0);
            URL url = null;
            try {
                url = new URL(AppConstants.WEB_SERVICE_URL.concat(AppConstants.PROJECT_ACTIVITY_PLANNED_LIST_URL + projectDetailsId));
            } catch (MalformedURLException exception) {
                Log.e("iTrack", exception.getMessage());
            }
            // A new task is made on each call because an AsyncTask instance can be executed only
            // once.
            ProjectActivityRefreshWebService projectActivityRefreshReq = new ProjectActivityRefreshWebService(this);
            projectActivityRefreshReq.setParams(params);
            projectActivityRefreshReq.execute(url);
        } else { // Internet not available
            // When offline, the swipe spinner must be stopped here, since no task will run to stop
            // it.
            mProjectActivitySwipeContainer.setRefreshing(false);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
        }
    }

   /**
    * Async Task to refresh project activity list from server.
    */
   public class ProjectActivityRefreshWebService extends AsyncTask<URL, Integer, JSONObject> {
       private JsonParser jsonParser = new JsonParser();
       private HashMap<String, Object> mParams = null;
       /**
        * The context is used only to show toasts and read resources in onPostExecute, on the UI
        * thread.
        */
       private Activity mContext = null;

       public ProjectActivityRefreshWebService(Activity context){
           mContext = context;
       }

       /**
        * Method for storing key value pair in the object.
        *
        * @param params
        */
       public void setParams(HashMap<String, Object> params){
           mParams = params;
       }

       @Override
       protected JSONObject doInBackground(URL... url) {
           JSONObject jsonObjectResult = null;
           try {
               jsonObjectResult = jsonParser.makeHttpRequest(url[0], "GET", mParams, "application/json");
           } catch (Exception exception) {
               Log.e("iTrack", exception.getMessage());
           }
           return jsonObjectResult;
       }

       @Override
       protected void onProgressUpdate(Integer... progress) {
       }

       @Override
       protected void onPostExecute(JSONObject result) {
           // The spinner is stopped first so it ends on every outcome.
           mProjectActivitySwipeContainer.setRefreshing(false);
           if (result != null) {
               try {
                   if (result.getInt("HttpStatusCode") == 200) {
                       JSONArray jsonArray = new JSONArray(result.getString("Content"));
                       // An empty Content array clears the list on screen.
                       if (jsonArray.length() > 0){
                           DateUtils dateUtils = new DateUtils();
                           ArrayList<ProjectActivity> projectActivityArrayList = new ArrayList<>();
                           for (int i=0; i<jsonArray.length(); i++) {
                               JSONObject jsonObject = jsonArray.getJSONObject(i);
                               JSONArray activityJsonArray = new JSONArray(jsonObject.getString("ActivitiesAssigned"));
                               for (int j=0; j<activityJsonArray.length(); j++){
                                   JSONObject activityJsonObject = activityJsonArray.getJSONObject(j);
                                   ProjectActivity projectActivity = new ProjectActivity();
                                   projectActivity.setProjectActivityId(activityJsonObject.getInt("ProjectActivityId"));
                                   projectActivity.setActivityId(activityJsonObject.getInt("ActivityId"));
                                   projectActivity.setProjectActivityDetailsId(activityJsonObject.getInt("ProjectActivityDetailsId"));
                                   projectActivity.setActivityName(activityJsonObject.getString("ActivityName"));
                                   projectActivity.setProjectId(activityJsonObject.getInt("ProjectId"));
                                   projectActivity.setProjectDetailsId(activityJsonObject.getInt("ProjectDetailsId"));
                                   projectActivity.setActualValue(activityJsonObject.getDouble("ActualValue"));
                                   projectActivity.setPlannedValue(activityJsonObject.getDouble("PlannedValue"));
                                   // Both dates are parsed with a pattern that has no time zone
                                   // and no fraction of seconds.
                                   projectActivity.setStartDate(dateUtils.stringToDateConversion(activityJsonObject.getString("StartDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                                   projectActivity.setEndDate(dateUtils.stringToDateConversion(activityJsonObject.getString("EndDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                                   projectActivityArrayList.add(projectActivity);
                               }
                           }
                           // Example: Content [{"ActivitiesAssigned":[]}] is non-empty at the
                           // outer level but yields zero activities, so this check leaves the old
                           // list on screen. Otherwise clear followed by addAll replaces the list
                           // instead of appending to it.
                           if (projectActivityArrayList.size() > 0){
                               mProjectActivityAdapter.clear();
                               mProjectActivityAdapter.addAll(projectActivityArrayList);
                           }
                       } else {
                           mProjectActivityAdapter.clear();
                       }
                   } else {
                       // The HttpStatusCode in the body is not 200, so the list stays as it was.
                       Toast.makeText(mContext, mContext.getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
                   Toast.makeText(mContext, mContext.getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
               }
           } else { // Result is null
               Toast.makeText(mContext, mContext.getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
           }
       }
   }
}
