/*
 * Wraps a Locator request: the constructor starts it, and the callback stores the Location and
 * hands it to the caller's Listener. The getters then read the stored fix. Until a location
 * arrives, canGetLocation is false and both coordinates read 0. The city name is looked up on the
 * first getCityName call after each new fix and then cached.
 */
package org.brarolix.i_Track.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's location through Locator and names its city through the Geocoder.
 */
public class GPSTracker implements Locator.Listener {

    private Context mContext;
    private Listener mListener;
    private Location mLocation;
    private String mCityName;

    public GPSTracker(Context context, Listener listener) {
        this.mContext = context;
        this.mListener = listener;
        // The request starts inside the constructor, so the Listener must be ready to receive a
        // callback once construction has begun.
        new Locator(context).getLocation(Locator.Method.NETWORK_THEN_GPS, this);
    }

    @Override
    public void onLocationFound(Location location) {
        mLocation = location;
        // Clears the cached name so that the next getCityName geocodes the new fix.
        mCityName = null;
        mListener.onLocationFound(location);
    }

    @Override
    public void onLocationNotFound() {
        // The Listener is not told about a failure; callers see canGetLocation stay false.
        Log.d("iTrack", "Location not found");
    }

    public boolean canGetLocation() {
        return mLocation != null;
    }

    public double getLatitude() {
        // 0 is also a real coordinate, so check canGetLocation first.
        return mLocation != null ? mLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return mLocation != null ? mLocation.getLongitude() : 0;
    }

    // The Geocoder's locality for the location; empty when it names none
    public String getCityName() {
        if (mCityName == null && mLocation != null) {
            // Set before the query, so an IOException or an address without a locality caches an
            // empty name for this fix instead of trying again.
            mCityName = "";
            try {
                // Geocoder.getFromLocation is a blocking call, so calling this on the main thread
                // waits for it to finish.
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(getLatitude(), getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                    mCityName = addresses.get(0).getLocality();
                }
            } catch (IOException e) {
                Log.e("iTrack", e.getMessage());
            }
        }
        return mCityName;
    }

    // An alert that offers the location settings
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Location settings")
                .setMessage("Location is not available. Do you want to open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public interface Listener {
        void onLocationFound(Location location);
    }
}
