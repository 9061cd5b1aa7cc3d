/*
 * Sends one bill-list request off the UI thread and turns the reply into Bills objects for a
 * listing screen. The caller builds the task with an Activity, a failure listener, an HTTP method
 * and a content type, sets the parameters and service code, then calls execute with the URL.
 * onPreExecute shows a blocking progress dialog. doInBackground sends the request through
 * JsonParser and records any thrown exception in mIsException. onPostExecute closes the dialog,
 * then opens the listing, shows a toast or calls the listener.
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
import org.brarolix.i_Track.bean.Bills;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.intent.BillsListingIntent;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillsWebService extends AsyncTask<URL, Integer, JSONObject> {

	private Activity mContext;
	private ProgressDialog mProgress;
	private HashMap<String, Object> mParams = null;
	private JsonParser jsonParser = new JsonParser();
	private ServerExceptionListener mListener = null;
	private String mMethod = null;
	/**
	 * Set only on the worker thread when the request throws; onPostExecute reads it after
	 * doInBackground returns, to tell a failed request from a null reply that raised nothing.
	 */
	private boolean mIsException = false;
	private String mContentType = null;
	/**
	 * Picks the branch in onPostExecute. Left at the default, onPostExecute only closes the dialog
	 * and ignores the reply.
	 */
	private int mWBService = WebServiceConstants.WEB_SERVICE_DEFAULT;

	public BillsWebService(Activity context, ServerExceptionListener listener, String method, String contentType) {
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
			// Only the first URL is used. If execute gets no URL, params[0] throws inside this
			// try, and the last catch marks the task as failed.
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

		// Null whenever a catch above ran, so a null result alone does not show a failure;
		// mIsException does.
		return jsonObjectResult;
	}

	@Override
	protected void onPreExecute() {

		mProgress = new ProgressDialog(mContext);
		mProgress.setMessage("Loading...");

		// Not cancelable, so the user cannot close it while the request runs; only onPostExecute
		// dismisses it.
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
		case WebServiceConstants.WEB_SERVICE_BILLS_LIST:
			if (result != null) {
				try {
					// A missing or mistyped key in any element throws JSONException. That drops
					// the whole list, so no screen opens and the failure listener is told.
					if (result.getInt("HttpStatusCode") == 200) {
						DateUtils dateUtils = new DateUtils();
						ArrayList<Bills> billsList = new ArrayList<Bills>();
						// Content holds the list as JSON text, so it is read with getString and
						// parsed a second time here.
						JSONArray billsJsonArray = new JSONArray(
								result.getString("Content"));

						for (int i = 0; i < billsJsonArray.length(); i++) {
							JSONObject billJson = billsJsonArray
									.getJSONObject(i);
							Bills bills = new Bills();
							bills.setProjectBillId(billJson
									.getInt("ProjectBillId"));
							bills.setProjectDetailId(billJson
									.getInt("ProjectDetailId"));
							bills.setFilePath(billJson
									.getString("FilePath"));
							bills.setFileCaption(billJson
									.getString("FileCaption"));
							bills.setBillType(billJson
									.getInt("BillType"));
							// Engineer Submission Date
							bills.setEngineerSubDate(dateUtils
									.stringToDateConversion(
											billJson
													.getString("EngineerSubDate"),
											"yyyy-MM-dd'T'HH:mm:ss"));

							// Client Submission Date
							bills.setClientSubDate(dateUtils
									.stringToDateConversion(
											billJson
													.getString("ClientSubDate"),
											"yyyy-MM-dd'T'HH:mm:ss"));
							bills.setNetAmount(billJson
									.getDouble("NetAmount"));
							bills.setPaymentDescription(billJson
									.getString("PaymentDescription"));
							bills.setRemarks(billJson
									.getString("Remarks"));

							billsList.add(bills);
						}

						Intent intent = new Intent(mContext,
								BillsListingIntent.class);
						// The started screen must read the list under this same key, billsList.
						intent.putParcelableArrayListExtra("billsList", billsList);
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
			break;
		}
	}

}
