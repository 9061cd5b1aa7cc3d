/*
 * Runs one HTTP request off the main thread. For the site-visit list service type, it turns the
 * JSON reply into SiteVisit objects and opens the listing screen with them. A caller sets
 * parameters and the service type through the setters before execute. Then onPreExecute shows a
 * progress dialog the user cannot cancel, doInBackground hands the URL, method, parameters and
 * content type to JsonParser, and onPostExecute dismisses the dialog and acts on the result.
 * Background failures are logged and recorded in a flag, so the UI step can tell a failed call
 * from an empty reply and report the former through the ServerExceptionListener.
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
import org.brarolix.i_Track.bean.SiteVisit;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.intent.SiteVisitListingIntent;
import org.brarolix.i_Track.utils.DateUtils;
import org.brarolix.i_Track.utils.JsonParser;
import org.brarolix.i_Track.utils.ServerExceptionListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To get the site visit image details from webservice
 *
 */

public class SiteVisitWebService extends AsyncTask<URL, Integer, JSONObject> {

    /**
     * Must be an Activity, not just a Context: it backs the progress dialog, the toasts and
     * startActivity.
     */
    private Activity mContext=null;
    private ProgressDialog mProgress;
    private HashMap<String, Object> mParams=null;
    private JsonParser jsonParser=new JsonParser();
    private ServerExceptionListener mListener=null;
    private String mMethod=null;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs those steps in that
     * order, so the flag is settled before it is read.
     */
    private boolean mIsException=false;
    private String mContentType=null;
    /**
     * Selects the branch in onPostExecute; any value other than WEB_SERVICE_SITE_VISIT_LIST leaves
     * the reply unused once the dialog closes.
     */
    private int mWBService=WebServiceConstants.WEB_SERVICE_DEFAULT;

    public SiteVisitWebService(Activity context, ServerExceptionListener listener, String method, String contentType){
        this.mContext = context;
        mListener = listener;
        mMethod = method;
        mContentType = contentType;


    }
    /**
     * Must be called before execute, because both onPreExecute and onPostExecute switch on this
     * value.
     */
    public void setmWBService(int WBService){
        mWBService = WBService;
    }

    /**
     * The same map reference is handed to JsonParser in doInBackground; it stays null if this is
     * never called.
     */
    public void setParams(HashMap<String, Object> mParams) {
        this.mParams = mParams;
    }

    /**
     * Only the first URL is used, so execute needs at least one. Any exception is logged and sets
     * mIsException, leaving the result null; a null result with the flag clear means the parser
     * itself returned null.
     */
    @Override
    protected JSONObject doInBackground(URL... params) {
        JSONObject jsonObjectResult=null;
        try {
            jsonObjectResult =jsonParser.makeHttpRequest(params[0], mMethod,mParams, mContentType);
        }catch (SocketTimeoutException exception){
            Log.e("iTrack", String.valueOf(exception.getMessage()));
            mIsException = true;
        } catch(SocketException exception){
            Log.e("iTrack", String.valueOf(exception.getMessage()));
            mIsException = true;
        } catch(UnsupportedEncodingException exception){
            Log.e("iTrack",String.valueOf(exception.getMessage()));
            mIsException = true;
        } catch(IOException exception){
            Log.e("iTrack",String.valueOf(exception.getMessage()));
            mIsException = true;
        }catch(IllegalStateException exception){
            Log.e("iTrack",String.valueOf(exception.getMessage()));
            mIsException = true;
        }catch (Exception exception){
            Log.e("iTrack",String.valueOf(exception.getMessage()));
            mIsException = true;
        }
        return jsonObjectResult;
    }
    @Override
    protected void onPreExecute() {
        mProgress= new ProgressDialog(mContext);
        // Every service type gets the same message, since the switch holds only a default branch.
        switch (mWBService) {
            default:
                mProgress.setMessage("Loading...");
                break;

        }
        // Not cancelable, so the user cannot back out of the screen while the request is still
        // running.
        mProgress.setCancelable(false);
        mProgress.show();
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
    }
    @Override
    protected void onPostExecute(JSONObject result) {
        // Dismissed before the switch, so the dialog closes on every outcome, including service
        // types with no case below.
        mProgress.dismiss();
        switch(mWBService) {
            case WebServiceConstants.WEB_SERVICE_SITE_VISIT_LIST:
                if (result!=null){
                    try {
                        // The reply is an envelope: HttpStatusCode, then Content holding the list
                        // as JSON array text, or UserMessage and ExceptionMessage when the status
                        // is not 200.
                        if (result.getInt("HttpStatusCode")==200){
                            String responseContent=result.getString("Content");
                            DateUtils dateUtils = new DateUtils();
                            ArrayList<SiteVisit> siteVisitArrayList = new ArrayList<SiteVisit>();
                            // Content arrives as a string, so it is parsed a second time into an
                            // array; an empty array still opens the listing screen with an empty
                            // list.
                            JSONArray jsonArray=new JSONArray(responseContent);
                            for (int i=0; i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);

                                SiteVisit siteVisit=new SiteVisit();
                                siteVisit.setImageFile(jsonObject.getString("ImageFile"));
                                siteVisit.setSiteVisitId(jsonObject.getInt("SiteVisitId"));
                                siteVisit.setProjectDetailId(jsonObject.getInt("ProjectDetailId"));
                                siteVisit.setImagePath(jsonObject.getString("ImagePath"));
                                siteVisit.setImageCaption(jsonObject.getString("ImageCaption"));
                                siteVisit.setImageType(jsonObject.getInt("ImageType"));
                                siteVisit.setLocationName(jsonObject.getString("LocationName"));

                                String latitude=jsonObject.getString("Latitude");
                                // A JSON null read through getString comes back as the text null,
                                // so it is checked by text and mapped to 0.00 instead of reaching
                                // parseDouble.
                                if (!latitude.equals("null")) {
                                    siteVisit.setLatitude(Double.parseDouble(latitude));
                                }else{
                                    siteVisit.setLatitude(0.00);
                                }
                                String longitude=jsonObject.getString("Longitude");
                                if (!longitude.equals("null")){
                                    siteVisit.setLongitude(Double.parseDouble(longitude));
                                }else{
                                    siteVisit.setLongitude(0.00);
                                }

                                siteVisit.setRemarks(jsonObject.getString("Remarks"));
                                // Expects date and time joined by a literal T, with no zone or
                                // fraction part; the conversion itself is up to DateUtils.
                                siteVisit.setCreatedDateTime(dateUtils.stringToDateConversion(jsonObject.getString("CreatedDateTime"), "yyyy-MM-dd'T'HH:mm:ss"));

                                siteVisitArrayList.add(siteVisit);
                            }
                            Intent siteVisitListingIntent=new Intent(mContext,SiteVisitListingIntent.class);
                            // The list travels to the listing screen under the key siteVisitList.
                            siteVisitListingIntent.putParcelableArrayListExtra("siteVisitList",siteVisitArrayList);
                            mContext.startActivity(siteVisitListingIntent);
                        }else{
                            // Both texts are joined with one space, e.g. UserMessage "Not found"
                            // and ExceptionMessage "No rows" give the toast "Not found No rows".
                            String msg=result.getString("UserMessage").concat(" ").concat(result.getString("ExceptionMessage"));
                            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing key or wrong type in the envelope or in any item aborts the
                        // whole list and is reported as a server failure; no partial list is
                        // shown.
                        e.printStackTrace();
                        mListener.onServerFailed();
                    }
                }else{
                    // Null with the flag set means the request threw; null without it is treated
                    // as an empty result and shows the bills_list_empty text.
                    if (mIsException){
                        mListener.onServerFailed();
                    }else{
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.bills_list_empty), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
