/*
 * Runs one HTTP request off the main thread and flattens the JSON reply into a single list of
 * ProjectActivity objects for the planned activity screen. The caller supplies an Activity, a
 * failure listener, an HTTP method and a content type, and sets the request kind and body with
 * setmWBService and setParams before execute. A non-cancelable progress dialog runs until
 * onPostExecute, which opens the listing, shows a toast, or calls onServerFailed on the listener
 * when parsing fails or the request threw.
 */
package org.brarolix.i_Track.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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
import org.brarolix.i_Track.bean.ProjectActivity;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.intent.PlannedProjectActivityIntent;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectActivityWebService extends AsyncTask<URL, Integer, JSONObject> {

	private ProgressDialog mProgress;
	private Activity mContext;
	private HashMap<String, Object> mParams = null;
	private JsonParser jsonParser = new JsonParser();
    private ServerExceptionListener mListener = null;
	private String mMethod = null;
	/**
	 * Set in doInBackground when the request throws; it lets onPostExecute tell a failed call from
	 * a null reply.
	 */
	private boolean mIsException = false;
	private String mContentType = null;
	private int mWBService = WebServiceConstants.WEB_SERVICE_DEFAULT;

	public ProjectActivityWebService(Activity context, ServerExceptionListener listener, String method, String contentType) {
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
	 * Reads only url[0]. Each exception type is logged under "iTrack" with its message, or "null"
	 * when it has none, then the flag is set and null is returned.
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
		// The dialog is dismissed before any branch, so it closes even when parsing fails or no
		// case matches.
		this.mProgress.dismiss();
		switch (this.mWBService) {
			case WebServiceConstants.WEB_SERVICE_PROJECT_ACTIVITY_LIST:
				if (result != null) {
					try {
						// A missing HttpStatusCode throws JSONException, which reaches the
						// listener.
						if (result.getInt("HttpStatusCode") == 200) {
							JSONArray jsonArray = new JSONArray(result.getString("Content"));
							// An empty outer array shows the empty-activity text and opens
							// nothing.
							if (jsonArray.length() > 0) {
								DateUtils dateUtils = new DateUtils();
								ArrayList<ProjectActivity> projectActivityArrayList = new ArrayList<ProjectActivity>();

								for (int index = 0; index < jsonArray.length(); index++) {
									JSONObject jsonObject = jsonArray.getJSONObject(index);
									// Each outer element carries its own activities under
									// ActivitiesAssigned, read as text and parsed as a nested
									// array. All nested items go into one list, so outer elements
									// with 3 and 0 activities give a list of 3; if every nested
									// array is empty, the listing still opens with an empty list.
									JSONArray activityJsonArray = new JSONArray(jsonObject.getString("ActivitiesAssigned"));
									for (int i = 0; i < activityJsonArray.length(); i++) {
										JSONObject activityJsonObject = activityJsonArray.getJSONObject(i);
										ProjectActivity projectActivity = new ProjectActivity();
										projectActivity.setProjectActivityId(activityJsonObject.getInt("ProjectActivityId"));
										projectActivity.setActivityId(activityJsonObject.getInt("ActivityId"));
										projectActivity.setProjectActivityDetailsId(activityJsonObject.getInt("ProjectActivityDetailsId"));
										projectActivity.setActivityName(activityJsonObject.getString("ActivityName"));
										projectActivity.setProjectId(activityJsonObject.getInt("ProjectId"));
										projectActivity.setProjectDetailsId(activityJsonObject.getInt("ProjectDetailsId"));
										// Planned and actual values are read as doubles; both
										// dates use the pattern yyyy-MM-dd'T'HH:mm:ss.
										projectActivity.setActualValue(activityJsonObject.getDouble("ActualValue"));
										projectActivity.setPlannedValue(activityJsonObject.getDouble("PlannedValue"));
										projectActivity.setStartDate(dateUtils.stringToDateConversion(activityJsonObject.getString("StartDate"),"yyyy-MM-dd'T'HH:mm:ss"));
										projectActivity.setEndDate(dateUtils.stringToDateConversion(activityJsonObject.getString("EndDate"),"yyyy-MM-dd'T'HH:mm:ss"));

										projectActivityArrayList.add(projectActivity);
									}
								}

								// The listing is launched only after every element parses. One bad
								// field throws a JSONException, and the failure listener is told.
								Intent projectActivityListingIntent = new Intent(mContext, PlannedProjectActivityIntent.class);
								// The list is sent under the key "projectActivityList", which the
								// listing screen must read.
								projectActivityListingIntent.putParcelableArrayListExtra("projectActivityList", projectActivityArrayList);
								mContext.startActivity(projectActivityListingIntent);
							} else {
								Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.empty_planned_project_activity), Toast.LENGTH_SHORT).show();
							}
						} else {
							// Error replies must carry both keys, else the failure listener is told.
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
					// A null reply without an exception shows the same text as an empty list.
					Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.empty_planned_project_activity), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
