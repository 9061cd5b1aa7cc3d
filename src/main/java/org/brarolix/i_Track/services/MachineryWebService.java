/*
 * Handles two machinery requests off the UI thread. A list request opens a listing screen with
 * Machinery objects. A save reports the outcome, stores a refresh flag and finishes the calling
 * Activity. The service code set with setmWBService picks the branch in onPostExecute; any other
 * value only closes the dialog. Callers set the parameters and the code, then call execute with
 * the URL. doInBackground sends the request through JsonParser and flags any thrown exception in
 * mIsException, which tells a failure from a null reply.
 */
package org.brarolix.i_Track.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.bean.Machinery;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.intent.MachineryListingIntent;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MachineryWebService extends AsyncTask<URL, Integer, JSONObject> {

	private Activity mContext;
	private ProgressDialog mProgress;
	private HashMap<String, Object> mParams = null;
	private JsonParser jsonParser = new JsonParser();
	private ServerExceptionListener mListener = null;
	private String mMethod = null;
	/**
	 * Written on the worker thread and read in onPostExecute after doInBackground returns; both
	 * branches check it only when the result is null.
	 */
	private boolean mIsException = false;
	private String mContentType = null;
	private int mWBService = WebServiceConstants.WEB_SERVICE_DEFAULT;

	public MachineryWebService(Activity context, ServerExceptionListener listener, String method, String contentType) {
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
			// Only the first URL is used. With no URL, params[0] throws inside this try and the
			// last catch marks the task as failed.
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

		// Not cancelable, so only onPostExecute closes it, in both branches.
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

		switch (mWBService) {
		case WebServiceConstants.WEB_SERVICE_MACHINERIES_LIST:
			if (result != null) {
				// Created before the status check. The helper fills this list in place, and the
				// same list goes into the intent.
				DateUtils dateUtils = new DateUtils();
				ArrayList<Machinery> machineryList = new ArrayList<Machinery>();
				try {
					if (result.getInt("HttpStatusCode") == 200) {

						// Throws on the first bad element. The partly filled list is then
						// discarded, no screen opens and the failure listener is told.
						getMachineryList(result, dateUtils, machineryList);

						Intent intent = new Intent(mContext,
								MachineryListingIntent.class);
						// The started screen must read the list under this same key,
						// machineryList.
						intent.putParcelableArrayListExtra("machineryList",
								machineryList);
						mContext.startActivity(intent);

					} else {
						// Both keys must be present. If either is missing, getString throws and the
						// failure listener is told.
						String message = result.getString("UserMessage")
								.concat(" ")
								.concat(result.getString("ExceptionMessage"));
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mListener.onServerFailed();
				}
			} else if (mIsException) {
				mListener.onServerFailed();
			} else {
				// A null reply that raised no exception is treated as an empty list.
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.machinery_list_empty), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case WebServiceConstants.WEB_SERVICE_MACHINERIES_SAVE:
			
			if (result != null) {
				try {
					// Starts false and turns true only on a 200 reply, so the stored flag asks for
					// a refresh only after a successful save.
					boolean isRefreshRequired = false;
					if (result.getInt("HttpStatusCode") == 200) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.machinery_save_success), Toast.LENGTH_SHORT).show();
						isRefreshRequired = true;
					} else {
						String message = result.getString("UserMessage")
								.concat(" ")
								.concat(result.getString("ExceptionMessage"));
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
					
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(mContext);

					SharedPreferences.Editor prefsEditor = preferences.edit();
					// apply updates the in-memory preferences at once and writes to disk in the
					// background, so a screen that reads the flag after finish() sees the new
					// value.
					prefsEditor.putBoolean("isMachineryRefreshRequired",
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
				mListener.onServerFailed();
			} else {
				// A null reply that raised no exception shows the save-failed text and leaves the
				// Activity open.
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.machinery_save_failed), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/**
	 * Parses the Content string as a JSON array and appends one Machinery per element to the
	 * caller's list. Every key must be present with a usable type, or getInt, getBoolean or
	 * getString throws. The JSONException propagates to onPostExecute, which tells the listener.
	 */
	private void getMachineryList(JSONObject result, DateUtils dateUtils,
			ArrayList<Machinery> machineryList) throws JSONException {

		JSONArray jsonArray = new JSONArray(
				result.getString("Content"));

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject machineryJson = jsonArray
					.getJSONObject(i);

			Machinery machineryDetails = new Machinery();
			machineryDetails.setMachineryId(machineryJson
					.getInt("MachineryId"));
			machineryDetails.setProjectDetailsId(machineryJson
					.getInt("ProjectDetailId"));
			// Both dates use the pattern year-month-day, a literal T, then 24-hour hours, minutes
			// and seconds.
			machineryDetails
					.setStartDate(dateUtils.stringToDateConversion(
							machineryJson.getString("StartDate"),
							"yyyy-MM-dd'T'HH:mm:ss"));
			machineryDetails.setEndDate(dateUtils.stringToDateConversion(
					machineryJson.getString("EndDate"),
					"yyyy-MM-dd'T'HH:mm:ss"));
			// getInt accepts any JSON number and truncates it, so a Planned of 4.7 becomes 4; the
			// same holds for Actual.
			machineryDetails.setPlanned(machineryJson
					.getInt("Planned"));
			machineryDetails.setActual(machineryJson
					.getInt("Actual"));
			machineryDetails.setActiveStatus(machineryJson
					.getBoolean("ActiveStatus"));
			machineryDetails.setRemarks(machineryJson
					.getString("Remarks"));

			machineryList.add(machineryDetails);
		}

	}

}
