/*
 * Shows a project's site visit photos in a grid with captions, opens an image viewer on tap, and
 * starts a new site visit from the floating button once location is available. The first list
 * comes from the launching intent. Later lists are fetched from the web service by
 * refreshAdapterContents, which runs on a swipe-to-refresh gesture, or in onResume when a shared
 * preference flag asks for it. The nested SiteVisitRefreshWebservice task performs the GET off the
 * main thread, then parses the response into SiteVisit objects and feeds URLs and captions to the
 * adapter. imagePathList is shared state: the grid click handler reads it and each successful
 * refresh replaces it.
 */
package org.brarolix.i_Track.intent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.bean.SiteVisit;
import org.brarolix.i_Track.recycler.SiteVisitListingAdapter;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.GPSTracker;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.NavigationDrawerActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Project : i-Track Android App <p/>
 * Description : Activity Intent class for site visit listing screen
 */
public class SiteVisitListingIntent extends NavigationDrawerActivity {

    @BindView(R.id.site_visit_list_gridView)
    GridView siteVisitListGridView;

    @BindView(R.id.site_visit_swipe_container)
    SwipeRefreshLayout mSiteVisitSwipeContainer;

    @BindView(R.id.site_visit_add_fab_btn)
    FloatingActionButton mSiteVisitAddFabBtn;

    /**
     * Parallel lists: entry i of each describes the same visit, in arrival order, and the adapter
     * receives them as two arrays of equal length.
     */
    private List<String> imagePathList = new LinkedList<String>();
    private List<String> imageCaptionList = new LinkedList<String>();

    /**
     * Default shared preferences, read for the access token, the current project id and the
     * refresh-required flag.
     */
    private SharedPreferences mSharedPreferences;

    private SiteVisitListingAdapter mSiteVisitListingAdapter;

    /**
     * Root content view, used as the anchor for snackbars.
     */
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_visit_listing_intent, R.id.navigation_toolbar);
        // Must run after setContentView so the annotated fields can be found in the inflated
        // layout; every later use of those fields depends on it.
        ButterKnife.bind(this);

        // Initializes the shared image loader with the default configuration so images can be
        // loaded through it afterwards.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        mView = this.getWindow().getDecorView().findViewById(android.R.id.content);

        ArrayList<SiteVisit> siteVisitArrayList = getIntent().
                getParcelableArrayListExtra("siteVisitList");

        if(siteVisitArrayList != null && siteVisitArrayList.size() > 0) {

            DateUtils dateUtils = new DateUtils();

            for(SiteVisit siteVisit : siteVisitArrayList) {

                String imageUrl = siteVisit.getImagePath();

                if(imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                    imagePathList.add(imageUrl);
                } else {
                    imagePathList.add("https://".concat(imageUrl));
                }

                // The literal text "null" is treated like a missing caption, since org.json's
                // getString returns "null" for a JSON null. In all three cases the visit's
                // creation date, formatted as abbreviated month, two-digit day and four-digit
                // year, stands in as the caption.
                if(siteVisit.getImageCaption()!= null &&
                        !siteVisit.getImageCaption().equals("null") &&
                        !siteVisit.getImageCaption().isEmpty()) {

                    imageCaptionList.add(siteVisit.getImageCaption());
                } else {

                    imageCaptionList.add(dateUtils.dateToStringConversion
                            (siteVisit.getCreatedDateTime(), "MMM dd, yyyy"));
                }
            }
        } else {

            // With no visits passed in, an indefinite snackbar tells the user the list is empty;
            // the OK handler is empty because tapping a snackbar action already dismisses it.
            Snackbar snackbar1 = Snackbar.make(mView, getResources().
                    getString(R.string.empty_site_visit_list), Snackbar.LENGTH_INDEFINITE).
                    setAction("OK", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }

            });

            snackbar1.show();
        }

        // The adapter gets array copies of the lists, so later changes to imagePathList do not
        // reach it; refreshed data is passed in through addAll.
        mSiteVisitListingAdapter = new SiteVisitListingAdapter(this,
                R.layout.site_visit_listing_view,imagePathList.toArray(new String[imagePathList.size()]), imageCaptionList.toArray(new String[imageCaptionList.size()]));

        siteVisitListGridView.setAdapter(mSiteVisitListingAdapter);

        siteVisitListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The whole current path list goes to the viewer along with the tapped index, so the
            // viewer can start at that image; this relies on imagePathList matching what the grid
            // shows.
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                Intent imageViewIntent = new Intent(getApplicationContext(), SiteVisitImageViewIntent.class);
                imageViewIntent.putExtra(AppConstants.IMAGE_URLS, imagePathList.toArray(new String[imagePathList.size()]));
                imageViewIntent.putExtra(AppConstants.IMAGE_POSITION, position);
                startActivity(imageViewIntent);
            }
        });

        mSiteVisitAddFabBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tracker is built only to ask whether location is available; its callback
                // does nothing here.
                GPSTracker gpsTracker = new GPSTracker(SiteVisitListingIntent.this,
                        new GPSTracker.Listener() {

                    @Override
                    public void onLocationFound(Location location) {
                    }
                });

                // The new site visit screen opens only when location can be obtained.
                if (gpsTracker.canGetLocation()) {

                    Intent siteVisitIntent = new Intent(SiteVisitListingIntent.this,
                            SiteVisitIntent.class);

                    startActivity(siteVisitIntent);

                } else {
                    // Can't get location.
                    // GPS or network is not enabled.
                    // Ask user to enable GPS/network in settings.
                    gpsTracker.showSettingsAlert();
                }
            }
        });

        mSiteVisitSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // The swipe spinner is stopped either in the offline branch of
                // refreshAdapterContents or in the task's onPostExecute.
                refreshAdapterContents();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag defaults to false, so the list is refetched only after something has set it to
        // true.
        boolean isRefreshRequired = mSharedPreferences.getBoolean("isSiteVisitRefreshRequired", false);

       if(isRefreshRequired) {

           // The flag is reset before refreshing, so a single request produces one refetch rather
           // than one on every later resume.
           SharedPreferences.Editor editor = mSharedPreferences.edit();
           editor.putBoolean("isSiteVisitRefreshRequired", false);
           editor.apply();

           refreshAdapterContents();
       }
    }

    /**
     * Fetches the current project's site visits again and hands the work to
     * SiteVisitRefreshWebservice; with no connection it stops the swipe spinner and shows a toast
     * without making a request.
     */
    public void refreshAdapterContents() {

        HashMap<String, Object> params = new HashMap<String, Object>();

        String accessToken = mSharedPreferences.getString(
                "access_token", null);

        if(accessToken != null) {
            // Without a stored token the map stays empty and the request carries no parameters.
            params.put("Bearer", accessToken);
        }

        InternetConnectionDetector dectector = new InternetConnectionDetector(this);

        if(dectector.isConnectingToInternet()) {

            // The project id defaults to 0 and is appended as text to the list path, so an id of
            // 42 yields WEB_SERVICE_URL + SITE_VISIT_LIST_URL + "42".
            Integer projectDetailsId = mSharedPreferences.getInt("projectDetailsId", 0);

            URL url = null;

            try {
                url = new URL(AppConstants.WEB_SERVICE_URL.
                        concat(AppConstants.SITE_VISIT_LIST_URL+projectDetailsId));
            } catch (MalformedURLException e) {
                Log.e("iTrack", e.getMessage());
            }

            // A new task is created for each refresh, since an AsyncTask instance can be executed
            // only once.
            SiteVisitRefreshWebservice siteVisitRefreshWebservice = new SiteVisitRefreshWebservice(this);
            siteVisitRefreshWebservice.setParams(params);
            siteVisitRefreshWebservice.execute(url);

        } else {

            mSiteVisitSwipeContainer.setRefreshing(false);
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the site visit list over HTTP in the background and updates the grid on the main
     * thread. onPreExecute shows a blocking progress dialog, doInBackground issues the GET, and
     * onPostExecute closes the dialog and spinner before applying the result.
     */
    public class SiteVisitRefreshWebservice extends AsyncTask<URL, Integer, JSONObject> {

        private JsonParser jsonParser = new JsonParser();
        /**
         * Set by setParams before execute; doInBackground reads it on the worker thread.
         */
        private HashMap<String, Object> mParams = null;
        private Activity mContext;
        private ProgressDialog mProgress;

        public SiteVisitRefreshWebservice(Activity context) {
            this.mContext = context;
        }

        public void setParams(HashMap<String, Object> params) {
            this.mParams = params;
        }

        protected JSONObject doInBackground(URL... urls) {

            JSONObject jsonObjectResult = null;

            try {

                // Any exception from the request is logged and leaves the result null, which
                // onPostExecute reports as an incomplete refresh.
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

        @Override
        protected void onPreExecute() {

            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage("Loading...");
            // Not cancelable, so the user cannot dismiss it before the response arrives;
            // onPostExecute dismisses it on every outcome.
            mProgress.setCancelable(false);
            mProgress.show();
        }

        protected void onPostExecute(JSONObject result) {

            // Both indicators are cleared first so they stop even on a null result or a parse
            // error.
            mProgress.dismiss();
            mSiteVisitSwipeContainer.setRefreshing(false);

            if(result != null) {

                DateUtils dateUtils = new DateUtils();

                try {

                    // Content is read as text and parsed again, which accepts either a JSON array
                    // or a string holding one.
                    JSONArray contentArray = new JSONArray(result.getString("Content"));

                    if(contentArray.length() > 0) {

                        ArrayList<SiteVisit> siteVisitArrayList = new ArrayList<SiteVisit>();

                        for(int i = 0; i < contentArray.length(); i++) {

                            JSONObject jsonObject = contentArray.getJSONObject(i);

                            SiteVisit siteVisit = new SiteVisit();
                            // Each listed key must be present with a compatible type, or
                            // getString/getInt throws JSONException and the refresh ends in the
                            // catch below without touching the adapter.
                            siteVisit.setImageFile(jsonObject.getString("ImageFile"));
                            siteVisit.setSiteVisitId(jsonObject.getInt("SiteVisitId"));
                            siteVisit.setProjectDetailId(jsonObject.getInt("ProjectDetailId"));
                            siteVisit.setImagePath(jsonObject.getString("ImagePath"));
                            siteVisit.setImageCaption(jsonObject.getString("ImageCaption"));
                            siteVisit.setImageType(jsonObject.getInt("ImageType"));
                            siteVisit.setLocationName(jsonObject.getString("LocationName"));

                            String latitude = jsonObject.getString("Latitude");

                            // Coordinates that arrive as JSON null read as the text "null" and are
                            // stored as 0.0 instead of being parsed.
                            if(!latitude.equals("null")) {
                                siteVisit.setLatitude(Double.parseDouble(latitude));
                            } else {
                                siteVisit.setLatitude(0.0);
                            }

                            String longitude = jsonObject.getString("Longitude");

                            if(!longitude.equals("null")) {
                                siteVisit.setLongitude(Double.parseDouble(longitude));
                            } else {
                                siteVisit.setLongitude(0.0);
                            }

                            siteVisit.setRemarks(jsonObject.getString("Remarks"));
                            // The server timestamp is parsed with pattern yyyy-MM-dd'T'HH:mm:ss;
                            // this date feeds the caption fallback below.
                            siteVisit.setCreatedDateTime(dateUtils.stringToDateConversion
                                    (jsonObject.getString("CreatedDateTime"), "yyyy-MM-dd'T'HH:mm:ss"));

                            siteVisitArrayList.add(siteVisit);
                        }

                        if (siteVisitArrayList != null && siteVisitArrayList.size() > 0) {

                            List<String> tempImagePathList = new LinkedList<String>();
                            List<String> tempImageCaptionList = new LinkedList<String>();

                            for (SiteVisit siteVisit : siteVisitArrayList) {

                                // Same URL and caption rules as in onCreate, built into fresh
                                // lists so the adapter and imagePathList change together.
                                String imageUrl = siteVisit.getImagePath();

                                if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                                    tempImagePathList.add(imageUrl);
                                } else {
                                    tempImagePathList.add("https://".concat(imageUrl));
                                }

                                if (siteVisit.getImageCaption() != null &&
                                        !siteVisit.getImageCaption().equals("null") &&
                                        !siteVisit.getImageCaption().isEmpty()) {

                                    tempImageCaptionList.add(siteVisit.getImageCaption());
                                } else {

                                    tempImageCaptionList.add(dateUtils.dateToStringConversion
                                            (siteVisit.getCreatedDateTime(), "MMM dd, yyyy"));
                                }
                            }

                            mSiteVisitListingAdapter.addAll(tempImagePathList.toArray(new String[tempImagePathList.size()]),
                                    tempImageCaptionList.toArray(new String[tempImageCaptionList.size()]));
                            // Replacing imagePathList makes grid clicks send the refreshed URLs to
                            // the image viewer.
                            imagePathList = tempImagePathList;

                        } else {

                            Snackbar snackbar1 = Snackbar.make(mView, getResources().
                                    getString(R.string.empty_site_visit_list),
                                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }

                            });

                            snackbar1.show();
                        }
                    } else {

                        // An empty Content array passes empty arrays to the adapter and empties
                        // imagePathList, keeping the grid and the click handler in step.
                        mSiteVisitListingAdapter.addAll(new String[0], new String[0]);
                        imagePathList = new LinkedList<String>();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Missing or mistyped fields land here, and the user sees a
                    // refresh-not-completed toast.
                    Toast.makeText(mContext, getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(mContext, getResources().getString(R.string.refresh_not_completed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
