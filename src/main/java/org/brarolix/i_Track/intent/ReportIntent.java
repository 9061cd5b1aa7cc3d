/*
 * Displays a server-rendered report in a WebView. onCreate reads the report dates, the report
 * index, the user id and the project id from default shared preferences. It maps indexes 1 to 4 to
 * a path segment, converts the dates from slash to dash separators and loads the resulting URL.
 * ReportWebChromeClient passes load progress to onUpdateProgress, while ReportWebClient shows and
 * hides the progress bar around page loads. Missing dates, an index outside 1 to 4 or no
 * connection produce a toast instead of a page.
 */
package org.brarolix.i_Track.intent;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.brarolix.i_Track.R;
import org.brarolix.i_Track.constants.AppConstants;
import org.brarolix.i_Track.utils.InternetConnectionDetector;
import org.brarolix.i_Track.utils.ReportWebChromeClient;

@SuppressLint("SetJavaScriptEnabled")
public class ReportIntent extends AppCompatActivity implements ReportWebChromeClient.ProgressListener{

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_progress_report_intent);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mWebView = (WebView) findViewById(R.id.report_webView);
        mProgressBar = (ProgressBar) findViewById(R.id.report_progressBar);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String reportStartDate = sharedPreferences.getString("reportStartDate", "");
        String reportEndDate = sharedPreferences.getString("reportEndDate", "");
        int reportPosition = sharedPreferences.getInt("reportPosition", 0);
        String reportType = null;

        // Any other index, including the default 0, leaves reportType null, which sends control to
        // the toast branch below.
        switch (reportPosition) {
            case 1 :
                reportType = "PhyscialReport";
                break;
            case 2 :
                reportType = "FinancialReport";
                break;
            case 3 :
                reportType = "MachinaryReport";
                break;
            case 4 :
                reportType = "ManPowerReport";
                break;
        }

        if(!reportStartDate.isEmpty() && !reportEndDate.isEmpty() && reportType !=null) {
            InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(this.getApplicationContext());
            Boolean isInternetPresent = internetConnectionDetector.isConnectingToInternet();
            if (isInternetPresent) {
                int userId = sharedPreferences.getInt("loginedUserId", 0);
                int projectId = sharedPreferences.getInt("projectDetailsId", 0);
                // Each date's three slash-separated parts are rejoined with dashes in the same
                // order.
                reportStartDate = stringDateToStringConversion(reportStartDate);
                reportEndDate = stringDateToStringConversion(reportEndDate);
                // The result has the form WEB_SERVICE_URL +
                // "Graph/<type>?Id=<project>&fromDate=<start>&todate=<end>&userid=<user>", where a
                // missing id appears as 0.
                String api = AppConstants.WEB_SERVICE_URL.concat("Graph/").concat(reportType).concat("?Id=")
                        .concat(projectId + "").concat("&fromDate=").concat(reportStartDate)
                        .concat("&todate=").concat(reportEndDate).concat("&userid=").concat(userId + "");

                if(mWebView != null) {
                    mWebView.setWebChromeClient(new ReportWebChromeClient(ReportIntent.this));
                    mWebView.setWebViewClient(new ReportWebClient());
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.loadUrl(api);
                }
            } else {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_startDate_no_endDate), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads on every resume, including the first one right after onCreate.
        mWebView.reload();
    }

    //update progress
    @Override
    public void onUpdateProgress(int progressValue) {
        mProgressBar.setProgress(progressValue);
        if (progressValue == AppConstants.CENT_PERCENTAGE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    //back button
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back steps through the WebView's page history first and leaves the screen only when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //change date format
    public String stringDateToStringConversion(String DateInString) {
        // Input must contain at least three slash-separated parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and any parts after the third are dropped.
        String[] spiltDate = DateInString.split("/");
        DateInString = spiltDate[0] + "-" + spiltDate[1] + "-" + spiltDate[2];
        return DateInString;
    }

    public class ReportWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, @NonNull String url) {
            mProgressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }
    }

}
