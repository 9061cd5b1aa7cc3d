/*
 * Lists a project's surveys in a vertical list with dividers and opens the image upload screen for
 * a tapped survey. The initial surveys come from the launching intent. refreshAdapterContents
 * fetches the list again from the web service on a swipe-to-refresh gesture, or in onResume when a
 * shared preference flag is set. The nested SuveryListingWebSerice task runs the GET in the
 * background, builds Survey objects from the response and puts them in the adapter.
 */
package org.brarolix.i_Track.intent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.bean.Survey;
import org.brarolix.i_Track.recycler.SurveyRecyclerView;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.DividerItemDecoration;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.NavigationDrawerActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Project : i-Track Android App <p/>
 * Description : Activity Intent class for survey listing screen
 */
public class SurveyListingIntent extends NavigationDrawerActivity {

    @BindView(R.id.survey_listing_recycler_view)
    RecyclerView mSurveyListingRecyclerView;

    @BindView(R.id.suvery_swipe_container)
    SwipeRefreshLayout mSuverySwipeContainer;

    /**
     * Default shared preferences, holding the access token, the current project id and the
     * refresh-required flag.
     */
    private SharedPreferences mSharedPreferences;

    private SurveyRecyclerView mSurveyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_listing_intent, R.id.navigation_toolbar);
        // Must follow setContentView so the annotated views exist when they are bound.
        ButterKnife.bind(this);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The adapter is built directly from this list.
        ArrayList<Survey> surveyList = getIntent().getParcelableArrayListExtra("projectSurveyList");

        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // relaying out its container when items change.
        mSurveyListingRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mSurveyListingRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mSurveyAdapter = new SurveyRecyclerView(surveyList);
        mSurveyListingRecyclerView.setAdapter(mSurveyAdapter);

        mSurveyListingRecyclerView.addItemDecoration
                (new DividerItemDecoration(getApplicationContext(), R.drawable.recycler_divider));

        mSuverySwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                refreshAdapterContents();
            }
        });

        // The listener reads the survey back from the adapter by position, so after a refresh the
        // id sent comes from the refreshed list.
        mSurveyAdapter.setOnItemClickListener(new SurveyRecyclerView.MyClickListener() {

            @Override
            public void onItemClick(int position, View v) {

                Survey survey = mSurveyAdapter.getItem(position);
                Intent surveyIntent = new Intent(SurveyListingIntent.this,
                        SurveyImageUploadIntent.class);

                // The upload screen receives only the survey's id, under "projectSurveyId".
                surveyIntent.putExtra("projectSurveyId", survey.getSurveyId());
                startActivity(surveyIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Defaults to false; the flag is cleared before refreshing so one request triggers one
        // refetch.
        boolean isRefreshRequired = mSharedPreferences.getBoolean("isSurveyRefreshRequired", false);

        if(isRefreshRequired) {

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("isSurveyRefreshRequired", false);
            editor.apply();

            refreshAdapterContents();
        }
    }

    /**
     * Builds the survey list URL from the stored project id, which defaults to 0 and is appended
     * as text. It then starts a new SuveryListingWebSerice with the stored token under "Bearer";
     * when offline it stops the swipe spinner and shows a toast instead.
     */
    public void refreshAdapterContents() {

        HashMap<String, Object> params = new HashMap<String, Object>();

        String accessToken = mSharedPreferences.getString(
                "access_token", null);

        if(accessToken != null) {
            params.put("Bearer", accessToken);
        }

        InternetConnectionDetector dectector = new InternetConnectionDetector(this);

        if(dectector.isConnectingToInternet()) {

            Integer projectDetailsId = mSharedPreferences.getInt("projectDetailsId", 0);

            URL url = null;

            try {
                url = new URL(AppConstants.WEB_SERVICE_URL.
                        concat(AppConstants.SURVEY_LIST_URL+projectDetailsId));
            } catch (MalformedURLException e) {
                Log.e("iTrack", e.getMessage());
            }

            // A fresh task for each refresh, since an AsyncTask can run only once.
            SuveryListingWebSerice suveryListingWebSerice = new SuveryListingWebSerice(this);
            suveryListingWebSerice.setParams(params);
            suveryListingWebSerice.execute(url);

        } else {

            mSuverySwipeContainer.setRefreshing(false);
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches surveys off the main thread and applies them on it; unlike the site visit task it
     * shows no progress dialog, so the swipe spinner is the only indicator.
     */
    public class SuveryListingWebSerice extends AsyncTask<URL, Integer, JSONObject> {

        private JsonParser jsonParser = new JsonParser();
        private HashMap<String, Object> mParams = null;
        private Activity mContext;

        public SuveryListingWebSerice(Activity context) {
            this.mContext = context;
        }

        public void setParams(HashMap<String, Object> params) {
            this.mParams = params;
        }

        protected JSONObject doInBackground(URL... urls) {

            JSONObject jsonObjectResult = null;

            try {

                // Exceptions are logged and leave the result null, which is reported as an
                // incomplete refresh.
                jsonObjectResult =
                        jsonParser.makeHttpRequest(urls[0], "GET", mParams,
                                "application/json");

            } catch (Exception e) {
                Log.e("iTrack", e.getMessage());
            }

            return jsonObjectResult;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(JSONObject result) {

            // Stopped first so the spinner ends on every outcome.
            mSuverySwipeContainer.setRefreshing(false);
            if(result != null) {

                DateUtils dateUtils = new DateUtils();

                try {

                    // Content is read as text and reparsed, so either a JSON array or a string
                    // containing one is accepted.
                    JSONArray contentArray = new JSONArray(result.getString("Content"));

                    if(contentArray.length() > 0) {

                        ArrayList<Survey> surveyArrayList = new ArrayList<Survey>();

                        for(int i = 0; i < contentArray.length(); i++) {

                            JSONObject jsonObject = contentArray.getJSONObject(i);

                            Survey survey = new Survey();
                            // The survey id is taken from ProjectSurveyId; a missing or mistyped
                            // field throws JSONException and the adapter keeps its old contents.
                            survey.setSurveyId(jsonObject.getInt("ProjectSurveyId"));
                            survey.setProjectDetailsId(jsonObject.getInt("ProjectDetailId"));
                            survey.setName(jsonObject.getString("Name"));
                            // Both dates use pattern yyyy-MM-dd'T'HH:mm:ss.
                            survey.setStartDate(dateUtils.stringToDateConversion(
                                    jsonObject.getString("StartDate"),"yyyy-MM-dd'T'HH:mm:ss"));
                            survey.setEndDate(dateUtils.stringToDateConversion(
                                    jsonObject.getString("EndDate"),"yyyy-MM-dd'T'HH:mm:ss"));
                            survey.setNotes(jsonObject.getString("Notes"));
                            survey.setActiveStatus(jsonObject.getBoolean("ActiveStatus"));
                            survey.setRemarks(jsonObject.getString("Remarks"));

                            surveyArrayList.add(survey);
                        }

                        if(surveyArrayList.size() > 0) {

                            // The adapter is cleared before the new surveys are added; an empty
                            // Content array only clears it.
                            mSurveyAdapter.clear();
                            mSurveyAdapter.addAll(surveyArrayList);
                        }
                    } else {

                        mSurveyAdapter.clear();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures end here with the refresh-not-completed toast.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(mContext, mContext.getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
