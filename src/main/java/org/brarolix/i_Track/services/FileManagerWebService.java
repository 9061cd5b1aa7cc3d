/*
 * Fetches one of four lookup lists (projects, consultancies, contractors or departments) off the
 * UI thread and opens a details screen with them as FileManager objects. The service code decides
 * which id key is read and which forId label each entry gets; in every case the name comes from
 * Name. Callers set the parameters and the service code, then call execute with the URL.
 * onPreExecute shows a blocking dialog, and doInBackground sends the request through JsonParser
 * and flags failures. onPostExecute closes the dialog and picks the outcome.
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
import org.brarolix.i_Track.bean.FileManager;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.intent.FileManagerDetailsIntent;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManagerWebService extends AsyncTask<URL, Integer, JSONObject> {

	private Activity mContext;
	private ProgressDialog mProgress;
	private HashMap<String, Object> mParams = null;
	private JsonParser jsonParser = new JsonParser();
	private ServerExceptionListener mListener = null;
	private String mMethod = null;
	/**
	 * Set on the worker thread when the request throws; onPostExecute uses it to tell a failure
	 * from a null reply that raised nothing.
	 */
	private boolean mIsException = false;
	private String mContentType = null;
	/**
	 * Read only after a 200 reply has been parsed. A value that matches no case still opens the
	 * details screen, with an empty list.
	 */
	private int mWBService = WebServiceConstants.WEB_SERVICE_DEFAULT;

	public FileManagerWebService(Activity context,
			ServerExceptionListener listener, String method,
			String contentType) {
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

		// Null whenever a catch above ran; onPostExecute checks mIsException to tell the two null
		// cases apart.
		return jsonObjectResult;
	}

	@Override
	protected void onPreExecute() {

		mProgress = new ProgressDialog(mContext);
		mProgress.setMessage("Loading...");

		// Not cancelable, so only onPostExecute closes it.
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

		if (result != null) {
			try {
				// HttpStatusCode must be present and an int. Otherwise getInt throws, and the
				// JSONException handler tells the listener.
				if (result.getInt("HttpStatusCode") == 200) {
					
					ArrayList<FileManager> fileManagerDetailsList = new ArrayList<FileManager>();

					// Content carries the array as JSON text, so it is read as a string and parsed
					// again.
					JSONArray lookupJsonArray = new JSONArray(
							result.getString("Content"));
					
					// The cases differ only in the forId label and the id key. For example, in the
					// contract list an element with ContractingId 7 and Name A becomes forId
					// Contractor, keyId 7, name A.
					switch (mWBService) {
					case WebServiceConstants.WEB_SERVICE_FILE_MANAGER_PROJECT_LIST:
						
						for (int i = 0; i < lookupJsonArray.length(); i++) {
							JSONObject lookupJson = lookupJsonArray
									.getJSONObject(i);
							FileManager fileManagerDetails = new FileManager();
							
							// Each case sets its own label, so every entry records which kind of
							// id keyId holds.
							fileManagerDetails.setForId("Project");
							fileManagerDetails.setKeyId(lookupJson.getInt("ProjectId"));
							fileManagerDetails.setName(lookupJson.getString("Name"));

							fileManagerDetailsList.add(fileManagerDetails);
						}
						
						break;
						
					case WebServiceConstants.WEB_SERVICE_FILE_MANAGER_CONSULTANCY_LIST:
						
						for (int i = 0; i < lookupJsonArray.length(); i++) {
							JSONObject lookupJson = lookupJsonArray
									.getJSONObject(i);
							FileManager fileManagerDetails = new FileManager();
							
							fileManagerDetails.setForId("Consultancy");
							fileManagerDetails.setKeyId(lookupJson.getInt("ConsultancyId"));
							fileManagerDetails.setName(lookupJson.getString("Name"));

							fileManagerDetailsList.add(fileManagerDetails);
						}
						
						break;
						
					case WebServiceConstants.WEB_SERVICE_FILE_MANAGER_CONTRACT_LIST:
						
						for (int i = 0; i < lookupJsonArray.length(); i++) {
							JSONObject lookupJson = lookupJsonArray
									.getJSONObject(i);
							FileManager fileManagerDetails = new FileManager();
							
							fileManagerDetails.setForId("Contractor");
							fileManagerDetails.setKeyId(lookupJson.getInt("ContractingId"));
							fileManagerDetails.setName(lookupJson.getString("Name"));

							fileManagerDetailsList.add(fileManagerDetails);
						}
						
						break;
						
					case WebServiceConstants.WEB_SERVICE_FILE_MANAGER_DEPARTMENT_LIST:
						
						for (int i = 0; i < lookupJsonArray.length(); i++) {
							JSONObject lookupJson = lookupJsonArray
									.getJSONObject(i);
							FileManager fileManagerDetails = new FileManager();
							
							fileManagerDetails.setForId("Department");
							fileManagerDetails.setKeyId(lookupJson.getInt("DepartmentId"));
							fileManagerDetails.setName(lookupJson.getString("Name"));

							fileManagerDetailsList.add(fileManagerDetails);
						}
						
						break;
						
					}
						
					
					// Opened for every 200 reply, even when the array is empty or no case matched.
					Intent intent = new Intent(mContext,
							FileManagerDetailsIntent.class);
					intent.putParcelableArrayListExtra("fileManagerDetailsList",
							fileManagerDetailsList);
					mContext.startActivity(intent);

				} else {
					// Both keys must be present. If either is missing, getString throws and the
					// failure listener is told.
					String message = result.getString("UserMessage")
							.concat(" ")
							.concat(result
									.getString("ExceptionMessage"));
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
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.bills_list_empty), Toast.LENGTH_SHORT)
					.show();
		}

	}

}
