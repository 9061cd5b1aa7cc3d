/*
 * Runs one HTTP request off the main thread, passes the reply's Content array to DbHelper through
 * truncateProjectMaster followed by one insertIntoProject call per element, and then opens the
 * project navigator. It takes a plain Context, shows no dialog and has no failure listener;
 * setmWBService and setParams still have to be called before execute.
 */
package org.brarolix.i_Track.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.helper.DbHelper;
import org.brarolix.i_Track.intent.ProjectsNavigatorIntent;
import org.brarolix.i_Track.utils.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectsWebService extends AsyncTask<URL, Integer, JSONObject> {

	private Context mContext;
	private HashMap<String, Object> mParams = null;
	private JsonParser jsonParser = new JsonParser();
	private String mMethod = null;
	private String mContentType = null;
	private int mWBService = WebServiceConstants.WEB_SERVICE_DEFAULT;

	public ProjectsWebService(Context context, String method, String contentType) {
		this.mContext = context;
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
	 * Only url[0] is requested; every exception is logged under "iTrack" and yields a null result.
	 */
	@Override
	protected JSONObject doInBackground(URL... url) {
		JSONObject jsonObjectResult = null;

		try {
			jsonObjectResult = jsonParser.makeHttpRequest(url[0], this.mMethod, this.mParams, this.mContentType);
		} catch (SocketTimeoutException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
		} catch (SocketException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
		} catch (UnsupportedEncodingException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
		} catch (IllegalStateException e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
		} catch (Exception e) {
			Log.e("iTrack", String.valueOf(e.getMessage()));
		}

		return jsonObjectResult;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		switch (this.mWBService) {
			case WebServiceConstants.WEB_SERVICE_PROJECTS_LIST:
				// The Content array is read without checking HttpStatusCode.
				if (result != null) {
					try {
						// Content is parsed before truncateProjectMaster runs, so a missing or
						// malformed Content leads to no DbHelper calls.
						JSONArray jsonArray = new JSONArray(result.getString("Content"));

						DbHelper dbHelper = new DbHelper(this.mContext);
						dbHelper.truncateProjectMaster();

						// If an element throws, the insertIntoProject calls already made stand,
						// the rest are skipped, and the exception is only printed.
						for (int index = 0; index < jsonArray.length(); index++) {
							JSONObject jsonObject = jsonArray.getJSONObject(index);
							dbHelper.insertIntoProject(jsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Reached on every path of this case, including a null reply with no DbHelper
				// calls made, so the navigator always opens.
				Intent projectsIntent = new Intent(this.mContext, ProjectsNavigatorIntent.class);
				this.mContext.startActivity(projectsIntent);
				break;
		}
	}
}
