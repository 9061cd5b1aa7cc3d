/*
 * Presents file manager options as a two-column grid and, on a tap, requests the matching list
 * from the server. onCreate fills a ReportsListingRecyclerView with the fileManagerOptionsName
 * string array and maps positions 0 to 3 to the project, department, consultancy and contract list
 * endpoints. Each tap goes through callWebService with GET and plain text. callWebService checks
 * connectivity, builds the full URL, reads the saved access token, and hands URL, parameters,
 * method, content type and a service id to a new FileManagerWebService before calling execute.
 */
package org.brarolix.i_Track.intent;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.recycler.ReportsListingRecyclerView;
import org.brarolix.i_Track.services.FileManagerWebService;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ServerExceptionListener;

public class FileManagerOptionsIntent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager_options_intent);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The view is found directly by id here, since this activity has no bound fields.
        RecyclerView mFileManagerOptionsRecyclerView = (RecyclerView) findViewById(R.id.file_manager_options_recycler_view);
        GridLayoutManager gm = new GridLayoutManager(this, 2);
        // findViewById returns null if the layout lacks this id; then no layout manager, adapter
        // or click handling is set up.
        if (mFileManagerOptionsRecyclerView != null) {
            mFileManagerOptionsRecyclerView.setLayoutManager(gm);
            String[] fileManagerOptionNames = getResources().getStringArray(R.array.fileManagerOptionsName);
            ReportsListingRecyclerView reportsListingAdapter = new ReportsListingRecyclerView(FileManagerOptionsIntent.this, fileManagerOptionNames, null);
            mFileManagerOptionsRecyclerView.setAdapter(reportsListingAdapter);
            reportsListingAdapter.setOnItemClickListener(new ReportsListingRecyclerView.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Positions follow the order of the fileManagerOptionsName array; a position
                    // above 3 matches no case, so that tap does nothing.
                    switch(position){
                        case 0:
                            // Each case pairs a sub-URL with its own WebServiceConstants id and
                            // passes the same GET method and plain-text type.
                            callWebService(AppConstants.FILE_MANAGER_PROJECT_LIST_URL, AppConstants.METHOD_GET, WebServiceConstants.WEB_SERVICE_FILE_MANAGER_PROJECT_LIST, AppConstants.TEXT_PLAIN);
                            break;
                        case 1:
                            callWebService(AppConstants.FILE_MANAGER_DEPARTMENT_LIST_URL, AppConstants.METHOD_GET, WebServiceConstants.WEB_SERVICE_FILE_MANAGER_DEPARTMENT_LIST, AppConstants.TEXT_PLAIN);
                            break;
                        case 2:
                            callWebService(AppConstants.FILE_MANAGER_CONSULTANCY_LIST_URL, AppConstants.METHOD_GET, WebServiceConstants.WEB_SERVICE_FILE_MANAGER_CONSULTANCY_LIST, AppConstants.TEXT_PLAIN);
                            break;
                        case 3:
                            callWebService(AppConstants.FILE_MANAGER_CONTRACT_LIST_URL, AppConstants.METHOD_GET, WebServiceConstants.WEB_SERVICE_FILE_MANAGER_CONTRACT_LIST, AppConstants.TEXT_PLAIN);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void callWebService(String subUrl, String method, int webService, String contentType){
        //Call the ITrack server
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(FileManagerOptionsIntent.this);
        InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(this);
        // With no connection the method returns with no request and no message to the user.
        if (internetConnectionDetector.isConnectingToInternet()) {
            URL iTrackURL = null;
            try {
                // The sub-URL is appended to WEB_SERVICE_URL; if the result is malformed, the
                // error is logged, iTrackURL stays null and is passed on to execute as is.
                iTrackURL = new URL(AppConstants.WEB_SERVICE_URL.concat(subUrl));
            } catch (MalformedURLException e) {
                Log.e("iTrack", e.getMessage());
            }
            // Handed to the web service so a server failure can show the short server_down toast
            // over this activity.
            ServerExceptionListener servException = new ServerExceptionListener() {
                @Override
                public void onServerFailed() {
                    Toast.makeText(FileManagerOptionsIntent.this, getResources().getString(R.string.server_down), Toast.LENGTH_SHORT).show();
                }
            };

            HashMap<String, Object> params = new HashMap<>();
            // The token saved under "access_token" goes into params under the key "Bearer";
            // without a saved token, params stays empty and the call still goes ahead.
            String accessToken = mSharedPreferences.getString("access_token",null);
            if(accessToken != null) {
                params.put("Bearer", accessToken);
            }
            // A new task object is built for every tap; params and the service id are set before
            // execute so they are in place when it runs.
            FileManagerWebService fileManagerWebService = new FileManagerWebService(FileManagerOptionsIntent.this, servException, method, contentType);
            fileManagerWebService.setParams(params);
            fileManagerWebService.setmWBService(webService);
            fileManagerWebService.execute(iTrackURL);
        }
    }
}
