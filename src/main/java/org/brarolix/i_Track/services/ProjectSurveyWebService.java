/*
 * Runs one HTTP request off the main thread and maps the JSON reply into Survey objects for the
 * survey listing screen. The caller gives an Activity, a failure listener, an HTTP method and a
 * content type, and must set the request kind and body through setmWBService and setParams before
 * execute. A non-cancelable progress dialog covers the call; onPostExecute dismisses it and then
 * opens the listing, shows a toast, or calls onServerFailed on the listener.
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
import org.brarolix.i_Track.bean.Survey;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.intent.SurveyListingIntent;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSurveyWebService extends AsyncTask<URL, Integer, JSONObject> {

	private ProgressDialog mProgress;
	private Activity mContext;
	private HashMap<String, Object> mParams = null;
	private JsonParser jsonParser = new JsonParser();
    private ServerExceptionListener mListener = null;
	private String mMethod = null;
	/**
	 * Set only when the background request throws, so a null reply can be told apart from a failed
	 * call.
	 */
	private boolean mIsException = false;
	private String mContentType = null;
	private int mWBService = WebServiceConstants.WEB_SERVICE_DEFAULT;

	public ProjectSurveyWebService(Activity context, ServerExceptionListener listener, String method, String contentType) {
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

	@Override
	protected JSONObject doInBackground(URL... url) {
		JSONObject jsonObjectResult = null;

		// Only url[0] is requested. Every exception, whatever its type, is logged under "iTrack"
		// and turns into a null result with mIsException set.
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
		// Only WEB_SERVICE_SURVEY_LIST is handled; any other value just closes the dialog.
		this.mProgress.dismiss();
		switch (this.mWBService) {
			case WebServiceConstants.WEB_SERVICE_SURVEY_LIST:
				if (result != null) {
					DateUtils dateUtils = new DateUtils();
					ArrayList<Survey> surveyArrayList = new ArrayList<Survey>();
					try {
						// A missing HttpStatusCode throws and reaches the listener; any status but
						// 200 shows the server's text.
						if (result.getInt("HttpStatusCode") == 200) {
							JSONArray jsonArray = new JSONArray(result.getString("Content"));
							// An empty array shows the empty-survey text and opens no listing.
							if (jsonArray.length() > 0) {
								for (int index = 0; index < jsonArray.length(); index++) {
									JSONObject jsonObject = jsonArray.getJSONObject(index);
									Survey survey = new Survey();
									// The survey id comes from ProjectSurveyId and the detail id
									// from ProjectDetailId; both dates use the pattern
									// yyyy-MM-dd'T'HH:mm:ss.
									survey.setSurveyId(jsonObject.getInt("ProjectSurveyId"));
									survey.setProjectDetailsId(jsonObject.getInt("ProjectDetailId"));
									survey.setName(jsonObject.getString("Name"));
									survey.setStartDate(dateUtils.stringToDateConversion(jsonObject.getString("StartDate"), "yyyy-MM-dd'T'HH:mm:ss"));
									survey.setEndDate(dateUtils.stringToDateConversion(jsonObject.getString("EndDate"), "yyyy-MM-dd'T'HH:mm:ss"));
									survey.setNotes(jsonObject.getString("Notes"));
									survey.setActiveStatus(jsonObject.getBoolean("ActiveStatus"));
									survey.setRemarks(jsonObject.getString("Remarks"));

									surveyArrayList.add(survey);
								}
								// The listing is launched only after every element parses. A
								// missing field or a non-boolean ActiveStatus tells the failure
								// listener instead.
								Intent surveyListingIntent = new Intent(this.mContext, SurveyListingIntent.class);
								// The list is sent under the key "projectSurveyList", which the
								// listing screen must read.
								surveyListingIntent.putParcelableArrayListExtra("projectSurveyList", surveyArrayList);
								this.mContext.startActivity(surveyListingIntent);
							} else {
								Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.empty_planned_project_survey), Toast.LENGTH_SHORT).show();
							}
						} else {
							// Error replies must carry both keys, else the failure listener is told.
							String message = result.getString("UserMessage") + " " + result.getString("ExceptionMessage");
							Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						this.mListener.onServerFailed();
					}
				} else if (this.mIsException == true) {
					this.mListener.onServerFailed();
				} else {
					// A null reply without an exception shows the same text as an empty list, so
					// the user sees the two cases alike.
					Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.empty_planned_project_survey), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
