/*
 * Runs one HTTP request off the main thread and acts on the JSON reply on the main thread, either
 * building Manpower objects for the listing screen or recording the result of a save. The caller
 * builds the task with an Activity, a failure listener, an HTTP method and a content type, then
 * calls setmWBService and setParams before execute, because doInBackground and onPostExecute read
 * them. A non-cancelable progress dialog covers the request, and onPostExecute dismisses it before
 * opening the listing, writing a refresh flag and finishing the form, showing a toast, or calling
 * onServerFailed on the listener.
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
import org.brarolix.i_Track.bean.Manpower;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.intent.ManpowerListingIntent;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManpowerWebService extends AsyncTask<URL, Integer, JSONObject> {

	private ProgressDialog mProgress;
	private Activity mContext;
	private HashMap<String, Object> mParams = null;
	private JsonParser jsonParser = new JsonParser();
    private ServerExceptionListener mListener = null;
	private String mMethod = null;
	/**
	 * Set only in doInBackground when the request throws, so onPostExecute can tell a failed call,
	 * which goes to the listener, from a null reply, which shows a toast.
	 */
	private boolean mIsException = false;
	private String mContentType = null;
	/**
	 * Chooses the branch of onPostExecute; a value matching no case only dismisses the dialog.
	 */
	private int mWBService = WebServiceConstants.WEB_SERVICE_DEFAULT;

	public ManpowerWebService(Activity context, ServerExceptionListener listener, String method, String contentType) {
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
	 * Only url[0] is requested, and an execute call with no URL throws inside the try. Each
	 * exception is logged under "iTrack" and sets mIsException, and null is returned;
	 * String.valueOf logs "null" for an exception without a message.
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
		// Each case has three outcomes: a parsed reply, a null reply after an exception, and a
		// null reply without one, which only happens when makeHttpRequest itself returns null.
		switch (this.mWBService) {
		case WebServiceConstants.WEB_SERVICE_MANPOWER_LIST:
			if (result != null) {
				DateUtils dateUtils = new DateUtils();
				ArrayList<Manpower> manpowerArrayList = new ArrayList<Manpower>();
				try {
					// A missing or non-numeric HttpStatusCode throws JSONException and reaches the
					// listener.
					if (result.getInt("HttpStatusCode") == 200) {
						// Content is read as text and parsed as an array. If it or any field below
						// is missing or of the wrong type, no screen opens and the failure listener
						// is told.
						JSONArray jsonArray = new JSONArray(result.getString("Content"));
						// There is no length check here, so an empty array still opens the listing
						// with an empty list.
						for (int index = 0; index < jsonArray.length(); index++) {
							JSONObject jsonObject = jsonArray.getJSONObject(index);
							Manpower manpower = new Manpower();
							manpower.setManpowerId(jsonObject.getInt("ManPowerId"));
							manpower.setProjectDetailsId(jsonObject.getInt("ProjectDetailId"));
							// Both dates use the pattern yyyy-MM-dd'T'HH:mm:ss, which has no
							// fraction of seconds or zone part.
							manpower.setStartDate(dateUtils.stringToDateConversion(jsonObject.getString("StartDate"),"yyyy-MM-dd'T'HH:mm:ss"));
							manpower.setEndDate(dateUtils.stringToDateConversion(jsonObject.getString("EndDate"),"yyyy-MM-dd'T'HH:mm:ss"));
							manpower.setPlanned(jsonObject.getInt("Planned"));
							manpower.setActual(jsonObject.getInt("Actual"));
							manpower.setActiveStatus(jsonObject.getBoolean("ActiveStatus"));
							manpower.setRemarks(jsonObject.getString("Remarks"));

							manpowerArrayList.add(manpower);
						}

						Intent manpowerListingIntent = new Intent(mContext, ManpowerListingIntent.class);
						// The list is sent under the key "manpowerList", which the listing screen
						// must read.
						manpowerListingIntent.putParcelableArrayListExtra("manpowerList", manpowerArrayList);
						mContext.startActivity(manpowerListingIntent);
					} else {
						// Joins the two server texts with one space, e.g. "Invalid request" and
						// "Out of range" give "Invalid request Out of range"; a missing key sends
						// control to the listener.
						String message = result.getString("UserMessage").concat(" ").concat(result.getString("ExceptionMessage"));
						Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					this.mListener.onServerFailed();
				}
			} else if (this.mIsException == true) {
                this.mListener.onServerFailed();
            } else {
				Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.manpower_list_empty), Toast.LENGTH_SHORT).show();
			}
			break;
		case WebServiceConstants.WEB_SERVICE_MANPOWER_SAVE:
			if (result != null) {
				try {
                    // Starts false, so any status other than 200 records that no reload is needed.
                    boolean isRefreshRequired = false;
					String message = "";
					if (result.getInt("HttpStatusCode") == 200) {
                        isRefreshRequired = true;
						message = this.mContext.getResources().getString(R.string.manpower_save_success);
						Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
					} else {
						message = result.getString("UserMessage").concat(" ").concat(result.getString("ExceptionMessage"));
						Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
					}
                    // The flag goes under "isManPowerRefreshRequired" in the default preferences
                    // on every parsed reply; apply() updates the in-memory copy at once and writes
                    // to disk in the background.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isManPowerRefreshRequired",isRefreshRequired);
                    editor.apply();
					// Any parsed reply closes the form. A JSONException keeps it open and tells
					// the failure listener.
					this.mContext.finish();
				} catch (JSONException e) {
					e.printStackTrace();
					this.mListener.onServerFailed();
				}
			} else if (this.mIsException == true) {
                this.mListener.onServerFailed();
            } else {
				// A null reply without an exception shows the save-failed text and leaves the form
				// open.
				Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.manpower_save_failed), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
