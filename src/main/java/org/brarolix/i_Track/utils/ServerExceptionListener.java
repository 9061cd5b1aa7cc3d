package org.brarolix.i_Track.utils;

/**
 * Callback invoked when a web service call fails with a server or connection error
 */

public interface ServerExceptionListener {
    void onServerFailed();
}
