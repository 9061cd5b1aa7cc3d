/*
 * Sends a physical progress save request off the main thread and handles the JSON reply on the
 * main thread. The caller passes an Activity, a failure listener, an HTTP method and a content
 * type, and must call setmWBService and setParams before execute. A non-cancelable progress dialog
 * covers the request; afterwards the reply is shown in a toast, a refresh flag is saved and the
 * form is finished, or the listener's onServerFailed is called.
 */
package org.brarolix.i_Track.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalProgressWebService extends AsyncTask<URL, Integer, JSONObject> {

	private ProgressDialog mProgress;
	private Activity mContext;
	private HashMap<String, Object> mParams = null;
	private JsonParser jsonParser = new JsonParser();
    private ServerExceptionListener mListener = null;
	private String mMethod = null;
	/**
	 * Written only in doInBackground; a null reply with this set goes to the listener, a null
	 * reply without it shows a toast.
	 */
	private boolean mIsException = false;
	private String mContentType = null;
	private int mWBService = WebServiceConstants.WEB_SERVICE_DEFAULT;

	public PhysicalProgressWebService(Activity context, ServerExceptionListener listener, String method, String contentType) {
		this.mContext = context;
        this.mListener = listener;
		this.mMethod = method;
		this.mContentType = contentType;
	}

    public void setmWBService(int mWBService) {
		this.mWBService = mWBService;
	}

	public void setParams(HashMap<String, Object> params) {
		this.mParams = params;
	}

	/**
	 * Only url[0] is sent. Any exception is logged under "iTrack" and leaves a null result with
	 * mIsException set.
	 */
	@Override
	protected JSONObject doInBackground(URL... url) {
		JSONObject jsonObjectResult = null;
		try {
			jsonObjectResult = jsonParser.makeHttpRequest(url[0], this.mMethod, this.mParams, this.mContentType);
		} catch (SocketTimeoutException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
            this.mIsException = true;
		} catch (SocketException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
            this.mIsException = true;
		} catch (UnsupportedEncodingException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
            this.mIsException = true;
		} catch (IOException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
            this.mIsException = true;
		} catch (IllegalStateException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
            this.mIsException = true;
		} catch (Exception e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
            this.mIsException = true;
		}

		return jsonObjectResult;
	}

	@Override
	protected void onPreExecute() {
		this.mProgress = new ProgressDialog(this.mContext);
		this.mProgress.setMessage("Loading...");
		this.mProgress.setCancelable(false);
		this.mProgress.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		this.mProgress.dismiss();
		switch (this.mWBService) {
			// This is the only case handled; any other mWBService value just closes the dialog.
			case WebServiceConstants.WEB_SERVICE_PHYSICAL_PROGRESS_SAVE:
				if (result != null) {
					try {
                        // Starts true and is cleared for any status other than 200.
                        boolean isRefreshRequired = true;
						// UserMessage is shown even on success; on error a space and
						// ExceptionMessage follow it, e.g. "Save failed" and "Invalid value" give
						// "Save failed Invalid value".
						String message = result.getString("UserMessage");
						if (result.getInt("HttpStatusCode") != 200) {
                            isRefreshRequired = false;
                            message = message + " " + result.getString("ExceptionMessage");
						}
						Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Stored under "isPhysicalRefreshRequired"; apply() changes the in-memory
                        // preferences at once and saves to disk in the background.
                        editor.putBoolean("isPhysicalRefreshRequired",isRefreshRequired);
                        editor.apply();
						// The form is finished on every parsed reply. A missing UserMessage or
						// ExceptionMessage throws before the flag is written, so the old value
						// stays, the form stays open and the failure listener is told.
						this.mContext.finish();
					} catch (JSONException e) {
						e.printStackTrace();
						this.mListener.onServerFailed();
					}
				} else if (this.mIsException == true) {
                    this.mListener.onServerFailed();
                } else {
					// A null reply without an exception shows the save-failed text and leaves the
					// form open.
					Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.physical_progress_save_failed), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
