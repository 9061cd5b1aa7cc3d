/*
 * Runs the login screen: it validates the username and password fields, posts them as a
 * password-grant token request to the web service, and on success stores the returned token and
 * user details in default shared preferences before finishing with RESULT_OK. onClick drives the
 * flow on the UI thread, and the inner AsyncTask makes the network call off it and reports back in
 * onPostExecute. Network exceptions and unexpected status codes go to a ServerExceptionListener
 * whose RETRY action taps the login button again, rerunning the whole flow. A 400 response shows
 * an incorrect-credentials message instead.
 */
package org.brarolix.i_Track.intent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.brarolix.i_Track.utils.Validation;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Screen activity to login users to the App
 */

public class LoginIntent extends AppCompatActivity {

    @BindView(R.id.input_username)  EditText mInputUserName;
    @BindView(R.id.input_password)  EditText mInputPassword;

    SharedPreferences mSharedPreferences;
    /**
     * Root content view; it supplies the window token for hiding the keyboard and anchors every
     * snackbar.
     */
    View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_intent);
        // Must follow setContentView, since the binder looks the views up in the inflated layout
        // and fails on a missing id.
        ButterKnife.bind(this);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //get current view
        mView = getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @OnClick({R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                // Hides the soft keyboard on every tap, including one fired by RETRY, before
                // validation or any request.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Nothing is sent unless both fields pass validation.
                if(checkValidation()) {
                    InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(getApplicationContext());
                    if (internetConnectionDetector.isConnectingToInternet()) {
                        URL url = null;
                        try {
                            url = new URL(AppConstants.WEB_SERVICE_URL + "token");
                        } catch (MalformedURLException e) {
                            Log.e("iTrack", e.getMessage());
                        }
                        // The task calls this both for exceptions during the request and for
                        // status codes other than 200 and 400. The indefinite snackbar stays until
                        // its action is tapped, and RETRY simulates a login tap, which repeats
                        // validation, the connectivity check and the request with the current
                        // field values.
                        ServerExceptionListener servException = new ServerExceptionListener() {
                            @Override
                            public void onServerFailed() {
                                Snackbar snackbar = Snackbar.make(mView, getResources().getString(R.string.server_down), Snackbar.LENGTH_INDEFINITE)
                                        .setAction("RETRY", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                mView.findViewById(R.id.btn_login).performClick();
                                            }
                                        });
                                snackbar.show();
                            }
                        };

                        // grant_type=password together with the username and password makes a
                        // token request; getQuery encodes these three entries as an
                        // ampersand-joined body.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("username", mInputUserName.getText().toString());
                        params.put("password", mInputPassword.getText().toString());
                        params.put("grant_type", "password");
                        // Each tap creates a new task, because an AsyncTask instance can be
                        // executed only once.
                        LoginWebService loginReq = new LoginWebService(this, servException);
                        loginReq.setParams(params);
                        loginReq.execute(url);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Perform Input Validation
    private boolean checkValidation() {
        // Both checks always run rather than returning at the first failure, so each field is
        // checked on the same tap.
        boolean ret = true;

        if (!Validation.hasText(mInputUserName, getString(R.string.req_username))) ret = false;
        if (!Validation.hasText(mInputPassword, getString(R.string.req_password))) ret = false;

        return ret;
    }

    //Async Task to log the user in against the central server
    private class LoginWebService extends AsyncTask<URL, Integer, HashMap<Integer, String>> {
        //Progress bar to display to user on server connection
        private ProgressDialog mProgress;
        private ServerExceptionListener mListener = null;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * thread's writes visible once it completes.
         */
        private boolean mIsException = false;
        private HashMap<String, String> mParams = null;
        /**
         * Activity used for the progress dialog and the preferences lookup; setResult and finish
         * act on the enclosing LoginIntent.
         */
        private Activity mContext;

        private LoginWebService(Activity context, ServerExceptionListener listener) {
            this.mContext = context;
            this.mListener = listener;
        }

        /**
         * Must be called before execute; if params stay null the request is sent without a body.
         */
        public void setParams(HashMap<String, String> params) {
            this.mParams = params;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The user cannot cancel the dialog, so
            // it stays until onPostExecute dismisses it.
            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage("Logging In...");
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected HashMap<Integer, String> doInBackground(URL... params) {
            String response = "";
            int statusCode;
            HttpURLConnection conn = null;
            HashMap<Integer, String> responseMap = new HashMap<>();
            try {
                // params[0] is the URL given to execute; openConnection does not connect yet, so
                // the settings below still take effect.
                conn = (HttpURLConnection) params[0].openConnection();
                // A read timeout of 10 s and a connect timeout of 15 s; exceeding either throws,
                // and the catch turns that into a server failure.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/plain");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                //if the param are set then only get the output stream
                if (mParams != null) {
                    // getOutputStream opens the connection implicitly, so the body can be written
                    // before the explicit connect below, which then has no further effect.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getQuery(mParams));
                    writer.flush();
                    writer.close();
                    os.close();
                }

                conn.connect();

                statusCode = conn.getResponseCode();
                // Only a 200 body is read, with lines joined without separators, which still
                // leaves a JSON body parseable. Any other status stores an empty body, so without
                // an exception the map ends with exactly one entry.
                if (statusCode == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                    br.close();
                } else {
                    response = "";
                }
                responseMap.put(statusCode, response);
            } catch (Exception e) {
                Log.d("iTrack", "" + e.getMessage());
                mIsException = true;
            } finally {
                // Runs on both the success and the exception path to release the connection.
                if (conn != null) conn.disconnect();
            }
            return responseMap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(HashMap<Integer, String> result) {
            // Dismissed first, so the dialog is gone whichever branch follows, including a JSON
            // parse failure.
            mProgress.dismiss();
            if (mIsException) {
                mListener.onServerFailed();
            } else {
                SharedPreferences sharedPreferences;

                if (result.size() > 0) {
                    // The map holds one status code on the normal path, so this loop runs once.
                    List<Integer> keys = new ArrayList<>(result.keySet());
                    for (Integer key : keys) {
                        switch (key) {
                            case 200: {
                                try {
                                    // Expects userName, access_token, token_type and userId in the
                                    // body. A missing key or a non-integer userId throws
                                    // JSONException, which is only printed, so nothing is saved
                                    // and the screen stays open.
                                    JSONObject jsonObj =new JSONObject(result.get(key));
                                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("loginedUserName",jsonObj.get("userName").toString());
                                    editor.putString("access_token",jsonObj.get("access_token").toString());
                                    editor.putString("token_type",jsonObj.get("token_type").toString());
                                    editor.putInt("loginedUserId",jsonObj.getInt("userId"));
                                    editor.apply();
                                    Intent returnIntent = new Intent();
                                    // RESULT_OK with an empty intent tells the caller that login
                                    // succeeded; the data itself travels through the stored
                                    // preferences.
                                    setResult(RESULT_OK,returnIntent);
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }

                            case 400: {
                                // A 400 is treated as rejected credentials. The OK action has an
                                // empty handler, so tapping it only dismisses the snackbar.
                                Snackbar snackbar = Snackbar.make(mView, "Incorrect Username or Password", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                            }
                                        });
                                snackbar.show();
                                break;
                            }

                            default:
                                mListener.onServerFailed();
                                break;
                        }
                    }
                } else {
                    mListener.onServerFailed();
                }
            }
        }

        /**
         * Joins the entries as key=value pairs with & between them, URL-encoding both sides as
         * UTF-8. The order follows the HashMap's iteration, not insertion: username "a b" and
         * grant_type "password" give username=a+b and grant_type=password joined by &, in either
         * order.
         */
        private String getQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            List<String> keys = new ArrayList<>(params.keySet());

            for (String key : keys) {
                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(params.get(key), "UTF-8"));
            }
            return result.toString();

        }
    }
}
