/*
 * Sends a financial progress save off the UI thread and reports the result. After the reply,
 * onPostExecute shows the server's message, stores a refresh flag in the default shared
 * preferences and finishes the calling Activity. Callers set the parameters and the save service
 * code, then call execute with the URL. doInBackground flags any thrown exception in mIsException,
 * and onPostExecute passes that failure to the listener.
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

public class FinancialProgressWebService extends AsyncTask<URL, Integer, JSONObject> {

	private Activity mContext;
	private ProgressDialog mProgress;
	private HashMap<String, Object> mParams = null;
	private JsonParser jsonParser = new JsonParser();
	private ServerExceptionListener mListener = null;
	private String mMethod = null;
	/**
	 * Set on the worker thread when the request throws; onPostExecute reads it to choose the
	 * listener over the save-failed toast.
	 */
	private boolean mIsException = false;
	private String mContentType = null;
	private int mWBService = WebServiceConstants.WEB_SERVICE_DEFAULT;

	public FinancialProgressWebService(Activity context, ServerExceptionListener listener, String method, String contentType) {
		this.mContext = context;
		this.mListener = listener;
		this.mMethod = method;
		this.mContentType = contentType;
	}

	public void setmWBService(int service) {
		this.mWBService = service;
	}

	/**
	 * Read by doInBackground on the worker thread, so set it before execute().
	 */
	public void setParams(HashMap<String, Object> params) {
		this.mParams = params;
	}


	@Override
	protected JSONObject doInBackground(URL... params) {

		// Send the request through the JSON parser
		JSONObject jsonObjectResult = null;
		try {
			// Only the first URL is used. A call with no URL throws here and is caught as a
			// failure.
			jsonObjectResult = jsonParser.makeHttpRequest(params[0], mMethod,
					mParams, mContentType);
		} catch (SocketTimeoutException socketTimeoutEx) {
			Log.e("iTrack", String.valueOf(socketTimeoutEx.getMessage()));
			mIsException = true;
		} catch (SocketException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
			mIsException = true;
		} catch (UnsupportedEncodingException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
			mIsException = true;
		} catch (IOException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
			mIsException = true;
		} catch (IllegalStateException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
			mIsException = true;
		} catch (Exception e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
			mIsException = true;
		}

		return jsonObjectResult;
	}

	@Override
	protected void onPreExecute() {

		mProgress = new ProgressDialog(mContext);
		mProgress.setMessage("Loading...");

		// Not cancelable, so the user stays on the screen until onPostExecute dismisses it.
		mProgress.setCancelable(false);
		mProgress.show();

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Not required for loading spinner
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		mProgress.dismiss();

		// Only the save is handled. Any other value just closes the dialog.
		switch (mWBService) {
		
		case WebServiceConstants.WEB_SERVICE_FINANCIAL_PROGRESS_SAVE:
			if (result != null) {
				try {
					// UserMessage is read for every reply, so a reply without it throws before any
					// flag is stored. For a non-200 reply the exception text is appended:
					// UserMessage Not saved and ExceptionMessage Bad value show Not saved Bad
					// value.
					String message = result.getString("UserMessage");
					boolean isRefreshRequired = true;
					if (result.getInt("HttpStatusCode") != 200) {
						message = message.concat(" ")
						.concat(result.getString("ExceptionMessage"));
						isRefreshRequired = false;
					} 
					
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();			
					
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(mContext);

					SharedPreferences.Editor prefsEditor = preferences.edit();
					// True only for a 200 reply. apply updates the in-memory preferences at once
					// and writes to disk in the background, so a screen that reads the flag after
					// finish() sees the new value.
					prefsEditor.putBoolean("isFinancialRefreshRequired",
							isRefreshRequired);
					prefsEditor.apply();
					
					// Closes on success and on a server error, but not after a JSONException (which
					// tells the failure listener) or a null result.
					mContext.finish();
					
				} catch (JSONException e) {
					e.printStackTrace();
					mListener.onServerFailed();
				}
			} else if (mIsException) {
				// The request threw, so the listener handles it and the Activity stays open.
				mListener.onServerFailed();
			} else {
				// A null reply that raised no exception shows the save-failed text and leaves the
				// Activity open.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.financial_progress_save_failed), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
