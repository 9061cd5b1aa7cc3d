/*
 * Shows one project activity's dates, name and planned value as read-only fields, takes an actual
 * value from the user and posts the progress to the server. onCreate reads the ProjectActivity
 * parcelable from the intent extras, then fills and locks the matching fields. The submit button's
 * onClick validates the form, checks connectivity and the stored token, then starts
 * ActivitySaveWebService with the ids and values. That task shows a blocking dialog and POSTs the
 * values as JSON with a bearer header. On a reply whose HttpStatusCode is 200, it sets the
 * preference flag isProjectActivityRefreshRequired and closes the screen, so
 * PlannedProjectActivityIntent reloads its list on resume.
 */
package org.brarolix.i_Track.intent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.bean.ProjectActivity;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.brarolix.i_Track.utils.Validation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectActivityIntent extends AppCompatActivity {

    @BindView(R.id.project_activity_from_date_id)
    EditText mProjectActivityFromDateId;
    @BindView(R.id.project_activity_to_date_id)
    EditText mProjectActivityToDateId;
    @BindView(R.id.project_activity_name_id)
    EditText mProjectActivityNameId;
    @BindView(R.id.project_activity_planned_value_id)
    EditText mProjectActivityPlannedValueId;
    @BindView(R.id.project_activity_actual_value_id)
    EditText mProjectActivityActualValueId;
    private SharedPreferences mSharedPreferences;
    /**
     * Null when the intent has no extras or no parcelable under "ProjectActivity". onClick reads
     * its ids, so the screen expects this value to be present.
     */
    private ProjectActivity mProjectActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_activity_intent);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mProjectActivity = bundle.getParcelable("ProjectActivity");
        }

        DateUtils dateUtils = new DateUtils();

        if (mProjectActivity != null) {
            if (mProjectActivity.getStartDate() != null) {
                mProjectActivityFromDateId.setText(dateUtils.dateToStringConversion(mProjectActivity.getStartDate(), "dd/MM/yyyy"));
                // setKeyListener(null) stops typing while keeping the text shown. Only fields that
                // have a value are locked, so a field with no value stays editable.
                mProjectActivityFromDateId.setKeyListener(null);
            }
            if (mProjectActivity.getEndDate() != null) {
                mProjectActivityToDateId.setText(dateUtils.dateToStringConversion(mProjectActivity.getEndDate(), "dd/MM/yyyy"));
                mProjectActivityToDateId.setKeyListener(null);
            }
            if (mProjectActivity.getActivityName() != null) {
                mProjectActivityNameId.setText(String.valueOf(mProjectActivity.getActivityName()));
                mProjectActivityNameId.setKeyListener(null);
            }
            // The actual value field is never filled here, so the user always enters it.
            if (mProjectActivity.getPlannedValue() != null) {
                mProjectActivityPlannedValueId.setText(String.valueOf(mProjectActivity.getPlannedValue()));
                mProjectActivityPlannedValueId.setKeyListener(null);
            }
        }
    }

    @OnClick(R.id.btn_project_activity_progress_submit)
    public void onClick() {
        // Nothing is sent unless checkValidation passes.
        if (checkValidation()) {
            /**
             * Check the connectivity of internet.
             */
            InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(getApplicationContext());
            if (internetConnectionDetector.isConnectingToInternet()) {
                URL url = null;
                try {
                    url = new URL(AppConstants.WEB_SERVICE_URL + "api/ProjectActivity/SaveProgress");
                } catch (MalformedURLException exception) {
                    Log.e("iTrack", exception.getMessage());
                }
                // The task calls this from onPostExecute, on the UI thread, when the request or
                // the parse of its reply fails.
                ServerExceptionListener servException = new ServerExceptionListener() {
                    @Override
                    public void onServerFailed() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_down), Toast.LENGTH_SHORT).show();
                    }
                };
                String accessToken = mSharedPreferences.getString("access_token", null);
                // Without a stored token no request is sent, and the user sees a toast instead.
                if (accessToken != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    // The Bearer entry only carries the token to the task, which removes it from
                    // the map before writing the body. The token therefore goes only in the
                    // Authorization header.
                    params.put("Bearer", accessToken);
                    params.put("ProjectActivityId", mProjectActivity.getProjectActivityId());
                    params.put("ProjectActivityDetailsId", mProjectActivity.getProjectActivityDetailsId());
                    // The project details id comes from preferences, with 0 when it is missing,
                    // and not from mProjectActivity.
                    params.put("ProjectDetailsId", mSharedPreferences.getInt("projectDetailsId", 0));
                    // Both values are sent as the raw text of the fields, not as numbers. The
                    // planned field may hold user-typed text when the activity had no planned
                    // value.
                    params.put("PlannedValue", mProjectActivityPlannedValueId.getText().toString());
                    params.put("ActualValue", mProjectActivityActualValueId.getText().toString());
                    ActivitySaveWebService activitySaveRequest = new ActivitySaveWebService(this, servException);
                    activitySaveRequest.setParams(params);
                    activitySaveRequest.execute(url);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_access_token), Toast.LENGTH_SHORT).show();
                }
            } else { // Internet not available
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen; every other item goes to the superclass.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Only the actual value is required to have text.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (!Validation.hasText(mProjectActivityActualValueId, getString(R.string.req_actual_progress)))
            ret = false;
        return ret;
    }

    /**
     * Async Task to save project activity on server.
     */
    public class ActivitySaveWebService extends AsyncTask<URL, Integer, JSONObject> {
        private ProgressDialog mProgress;
        private ServerExceptionListener mListener = null;
        /**
         * Set by doInBackground and read in onPostExecute; AsyncTask runs onPostExecute after
         * doInBackground, so the flag is seen there.
         */
        private boolean mIsException = false;
        private HashMap<String, Object> mParams = null;
        private Activity mContext = null;

        public ActivitySaveWebService(Activity context, ServerExceptionListener listener) {
            mContext = context;
            mListener = listener;
        }

        /**
         * Method for storing key value pair in the object.
         *
         * @param params
         */
        public void setParams(HashMap<String, Object> params) {
            mParams = params;
        }

        @Override
        protected void onPreExecute() {
            // A dialog that cannot be cancelled blocks the screen until onPostExecute dismisses
            // it.
            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage("Saving In...");
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected JSONObject doInBackground(URL... url) {
            String response = "";
            try {
                String access_token = (String) mParams.get("Bearer");
                String bearerAuth = "Bearer " + access_token;
                // The token is removed before getJsonFormat runs, so it is not written into the
                // JSON body.
                mParams.remove("Bearer");
                HttpURLConnection conn = (HttpURLConnection) url[0].openConnection();
                // Reads time out after 10 seconds and connecting after 15 seconds; a timeout lands
                // in the catch below.
                conn.setReadTimeout(10000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                if (!access_token.isEmpty()) {
                    conn.setRequestProperty("Authorization", bearerAuth);
                }

                // The body is written only when entries remain after removing the token; with the
                // five entries onClick adds, it always is.
                if (mParams.size() > 0) {
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getJsonFormat(mParams));
                    writer.flush();
                    writer.close();
                    os.close();
                }

                // getOutputStream has already opened the connection, so connect() then adds
                // nothing.
                conn.connect();

                // A non-200 status leaves the response empty.
                if (conn.getResponseCode() == 200) {
                    // Reading response from the server.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                    br.close();
                } else {
                    response = "";
                }
                conn.disconnect();
            } catch (Exception exception) {
                Log.d("iTrack", "" + exception.getLocalizedMessage());
                mIsException = true;
            }
            // An empty response makes new JSONObject("") throw. So a non-200 status and a network
            // failure both end with a null result and mIsException set to true.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException exception) {
                Log.d("iTrack", "" + exception.getLocalizedMessage());
                mIsException = true;
            }
            return jsonObject;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The dialog is dismissed first so it closes on every outcome.
            mProgress.dismiss();
            // Any exception in the request or in parsing routes here to the listener's server-down
            // toast.
            if (mIsException) {
                mListener.onServerFailed();
            } else if (result != null) {
                try {
                    boolean isRefreshRequired = false;
                    // This HttpStatusCode is a field of the JSON body, separate from the HTTP
                    // status already checked in doInBackground.
                    if (result.getInt("HttpStatusCode") == 200) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.project_activity_save_success), Toast.LENGTH_SHORT).show();
                        isRefreshRequired = true;
                    } else {
                        // The message joins UserMessage and ExceptionMessage with a space. If
                        // either key is missing, JSONException is thrown and caught below, which
                        // shows the save-failed toast and keeps the screen open.
                        String message = result.getString("UserMessage").concat(" ").concat(result.getString("ExceptionMessage"));
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                    // The flag is written both on success and on a failure reported by the server,
                    // false in the second case, and the screen closes in both.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isProjectActivityRefreshRequired", isRefreshRequired);
                    editor.apply();
                    mContext.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.project_activity_save_failed), Toast.LENGTH_SHORT).show();
                }
            } else if (mIsException) {
                mListener.onServerFailed();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.project_activity_save_failed), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Wraps the params as one object inside an array under ActivitiesAssigned. For example,
         * {ProjectActivityId:5, ActualValue:"3"} becomes
         * {"ActivitiesAssigned":[{"ProjectActivityId":5,"ActualValue":"3"}]}. Key order follows
         * HashMap iteration and is not fixed.
         */
        private String getJsonFormat(HashMap<String, Object> params) throws UnsupportedEncodingException {
            JSONObject jsonObject = new JSONObject();
            List<String> keys = new ArrayList<String>(params.keySet());
            for (String key : keys) {
                try {
                    // If putting one key fails, that key is logged and left out, and the rest are
                    // still sent.
                    jsonObject.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            /** List object creation wrapped with activities assigned list key.**/
            JSONObject activitiesAssignedJson = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                activitiesAssignedJson.put("ActivitiesAssigned", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return activitiesAssignedJson.toString();
        }
    }
}
