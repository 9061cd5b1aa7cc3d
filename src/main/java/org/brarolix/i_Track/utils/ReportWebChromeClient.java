/*
 * Forwards each progress change of a WebView, from 0 to 100, to a ProgressListener before the
 * default handling runs.
 */
package org.brarolix.i_Track.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the report page's load progress to its listener.
 */
public class ReportWebChromeClient extends WebChromeClient {

    private ProgressListener mListener;

    public ReportWebChromeClient(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is called with no null check, so one must be supplied.
        mListener.onUpdateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }
}
