/*
 * Builds the full endpoint URL, attaches the stored access token to the request parameters and
 * starts the matching AsyncTask web service, all in one call. It checks connectivity first; with
 * no connection it returns without any request or message. Every started task gets the same
 * listener, which turns a server failure into a server_down toast on the calling Activity. The
 * webService code picks which task class runs, while serviceType is passed on through
 * setmWBService to select how that task handles its reply.
 */
package org.brarolix.i_Track.services;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.constants.WebServiceConstants;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ServerExceptionListener;

public class WebServiceUtils {

    /**
     * Used for preferences, the connectivity check and toasts, and as the Activity each started
     * task shows its dialogs and screens on.
     */
    private Activity mActivity;

    public WebServiceUtils( Activity activity){

        mActivity=activity ;
    }

    /**
     * url is a path appended to AppConstants.WEB_SERVICE_URL. params must be a mutable map, since
     * the token is put into it, so the caller's own map gains the Bearer entry. A webService value
     * that matches no case starts nothing.
     */
    public void callWebService(String url, String method, HashMap<String, Object> params, int serviceType,String contentType,int webService){

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

        InternetConnectionDetector mInternetConnectionDetector = new InternetConnectionDetector(
                mActivity);
        if (mInternetConnectionDetector.isConnectingToInternet()) {

            URL wb_url = null;
            try {

                // Plain string concatenation adds no separator, so base and path must join
                // correctly on their own, for example a base ending in a slash followed by a path
                // without one.
                wb_url = new URL(AppConstants.WEB_SERVICE_URL.concat(url));

            } catch (MalformedURLException e) {
                Log.e("iTrack", e.getMessage());
            }

            // One listener per call, shared by whichever task is started below; it briefly shows
            // the server_down text and does nothing else.
            ServerExceptionListener servException =new ServerExceptionListener() {
                @Override
                public void onServerFailed() {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.server_down), Toast.LENGTH_SHORT).show();

                }
            };

            // The token is sent as a parameter named Bearer. When no token is stored, for example
            // after logout removes access_token, the parameters go out unchanged.
            String access_token = mSharedPreferences.getString("access_token", null);
            if (access_token!= null){
                params.put("Bearer", access_token);
            }

            // Each case keeps the same order: construct, set params, set the reply type, then
            // execute, because the task reads the last two only once it runs.
            switch (webService) {
                case WebServiceConstants.PHYSICAL_PROGRESS_WEB_SERVICE:
                    PhysicalProgressWebService mPhysicalProgressWebService = new PhysicalProgressWebService(mActivity, servException, method, contentType);
                    mPhysicalProgressWebService.setParams(params);
                    mPhysicalProgressWebService.setmWBService(serviceType);
                    mPhysicalProgressWebService.execute(wb_url);
                    break;
                case WebServiceConstants.FINANCAIL_PROGRESS_WEB_SERVICE:
                    FinancialProgressWebService mFinancialProgressWebService = new FinancialProgressWebService(mActivity, servException, method, contentType);
                    mFinancialProgressWebService.setParams(params);
                    mFinancialProgressWebService.setmWBService(serviceType);
                    mFinancialProgressWebService.execute(wb_url);
                    break;

                case WebServiceConstants.MACHINERY_WEB_SERVICE:
                    MachineryWebService mMachineryWebService= new MachineryWebService(mActivity,servException,method,contentType);
                    mMachineryWebService.setParams(params);
                    mMachineryWebService.setmWBService(serviceType);
                    mMachineryWebService.execute(wb_url);
                    break;
                case WebServiceConstants.MAN_POWER_WEB_SERVICE:
                    ManpowerWebService mManpowerWebService=new ManpowerWebService(mActivity, servException, method, contentType);
                    mManpowerWebService.setParams(params);
                    mManpowerWebService.setmWBService(serviceType);
                    mManpowerWebService.execute(wb_url);
                    break;
                case WebServiceConstants.PROJECT_ACTIVITY_WEB_SERVICE:
                    ProjectActivityWebService mProjectActivityWebService = new ProjectActivityWebService(mActivity, servException, method, contentType);
                    mProjectActivityWebService.setParams(params);
                    mProjectActivityWebService.setmWBService(serviceType);
                    mProjectActivityWebService.execute(wb_url);
                    break;
                case WebServiceConstants.PROJECT_SURVEY_WEB_SERVICE:
                    ProjectSurveyWebService mProjectSurveyWebService=new ProjectSurveyWebService(mActivity,servException,method,contentType);
                    mProjectSurveyWebService.setParams(params);
                    mProjectSurveyWebService.setmWBService(serviceType);
                    mProjectSurveyWebService.execute(wb_url);
                    break;
                case WebServiceConstants.BILLS_WEB_SERVICE:
                    BillsWebService mBillsWebService= new BillsWebService(mActivity, servException, method, contentType);
                    mBillsWebService.setParams(params);
                    mBillsWebService.setmWBService(serviceType);
                    mBillsWebService.execute(wb_url);
                    break;
                case WebServiceConstants.SITE_VISIT_WEB_SERVICE:
                    SiteVisitWebService visitWebService = new SiteVisitWebService(mActivity, servException, method, contentType);
                    visitWebService.setParams(params);
                    visitWebService.setmWBService(serviceType);
                    visitWebService.execute(wb_url);
                    break;
            }

        }
    }
}
