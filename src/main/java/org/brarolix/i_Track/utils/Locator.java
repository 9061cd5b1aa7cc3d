/*
 * Finds a device location once and reports it through Listener. It first tries the most accurate
 * cached fix of any enabled provider and otherwise listens for fresh updates. With no cached fix
 * it listens on the network provider, which needs the provider enabled and a connected network. If
 * that fails, onProviderDisabled falls back to GPS for NETWORK_THEN_GPS and otherwise reports
 * onLocationNotFound. The first live update stops the listening and is passed on.
 */
package org.brarolix.i_Track.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class Locator implements LocationListener {

	/**
	 * Passed to requestLocationUpdates as at least 10000 ms and 500 m between updates, though
	 * listening ends after the first one.
	 */
	private static final int DISTANCE_INTERVAL = 500;
	private static final int TIME_INTERVAL = 10000;
	
	/**
	 * Assigned in getLastKnownLocation, which getLocation calls first, so requestUpdates and the
	 * listener callbacks can use it.
	 */
	private LocationManager locationManager = null;
	private Context context;
	private Method mMethod;
	private Listener callback;
	
	public Locator(Context context)
	{
		this.context = context;
	}

	/**
	 * Mode and callback are stored before anything else, since onProviderDisabled reads both when
	 * it falls back or gives up.
	 */
	public void getLocation(Method method, Listener callback)
	{
		mMethod = method;
		this.callback = callback;
		
		try{	
			//first check whether we can get last known location
			Location networkLocation = getLastKnownLocation();
			// The fix may come from any enabled provider, not only the network one.
			if(networkLocation != null) {
				Log.d("iTrack", "Last known location found for network provider : " + networkLocation.toString());
				this.callback.onLocationFound(networkLocation);
			}
			else
			{
				Log.d("iTrack", "Request updates from network provider.");
				requestUpdates(LocationManager.NETWORK_PROVIDER);
			}
		}
		catch(SecurityException e)
		{
			Log.e("iTrack", e.getMessage());
		}
	}
	
	private Location getLastKnownLocation()
	{
		Location bestLocation = null;
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// true restricts the list to providers that are currently enabled.
		List<String> providers = locationManager.getProviders(true);
		
		try
		{
			for (String provider: providers) {
			    Location l = locationManager.getLastKnownLocation(provider);
			    if (l == null) {
			        continue;
			    }
			    // Accuracy is a radius in meters, so smaller wins, e.g. 12 m beats 40 m; age is
			    // not compared, so an older but tighter fix is kept.
			    if (bestLocation == null
			            || l.getAccuracy() < bestLocation.getAccuracy()) {
			        bestLocation = l;
			    }
			}
		}
		catch(SecurityException e)
		{
			Log.e("iTrack", e.getMessage());
		}
		return bestLocation;
	}
	
	private void requestUpdates(String provider)
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			
			if (locationManager.isProviderEnabled(provider)) {
		        // The network provider starts only with an active connection, while GPS starts
		        // whenever it is enabled; every other case goes to onProviderDisabled, which
		        // decides between fallback and failure.
		        if(provider.contentEquals(LocationManager.NETWORK_PROVIDER) && activeNetwork != null && activeNetwork.isConnected()) {
		        	Log.d("iTrack", "Network connected, start listening : " + provider);
		        	locationManager.requestLocationUpdates(provider, TIME_INTERVAL,	DISTANCE_INTERVAL, this);
		        }
		        else if(provider.contentEquals(LocationManager.GPS_PROVIDER)) {
		        	Log.d("iTrack", "GPS needs no network, start listening : " + provider);
		        	locationManager.requestLocationUpdates(provider, TIME_INTERVAL,	DISTANCE_INTERVAL, this);
		        }
		        else {
		        	Log.d("iTrack", "Proper network not connected for provider : " + provider);
		        	onProviderDisabled(provider);
		        }
		    } else {
		        onProviderDisabled(provider);
		    }
		}
		catch(SecurityException e)
		{
			Log.e("iTrack", e.getMessage());
			// A permission error while requesting updates reports failure directly.
			callback.onLocationNotFound();
		}
	}
	
	/**
	 * Location listener callbacks.
	 */
	
	@Override
	public void onLocationChanged(Location location) {
		Log.d("iTrack", "Location found : " 
				+ location.getLatitude() 
				+ ", " + location.getLongitude()
				+ (location.hasAccuracy() ? " : +- " + location.getAccuracy() + " meters" : ""));
		
		try
		{
			// Removing the listener after the first fix makes this a one-shot lookup.
			locationManager.removeUpdates(this);
		}
		catch(SecurityException e)
		{
			Log.e("iTrack", e.getMessage());
		}
		
		callback.onLocationFound(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("iTrack", "Provider disabled : " + provider);
		// Only a disabled network provider triggers the fallback, so a disabled GPS ends in
		// onLocationNotFound instead of requesting again.
		if(mMethod == Method.NETWORK_THEN_GPS && provider.contentEquals(LocationManager.NETWORK_PROVIDER)) {
			Log.d("iTrack", "Requesst updates from GPS provider, network provider disabled.");			
			requestUpdates(LocationManager.GPS_PROVIDER);
		}
		else {
			try
			{
				// Stops any updates still registered for this listener before failure is reported.
				locationManager.removeUpdates(this);
			}
			catch(SecurityException e)
			{
				Log.e("iTrack", e.getMessage());
			}
			callback.onLocationNotFound();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d("iTrack", "Provider enabled : " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d("iTrack", "Provided status changed : " + provider + " : status : " + status);
		
	}
	
	public enum Method {
		NETWORK_THEN_GPS
	}
	
	public interface Listener {
		void onLocationFound(Location location);
		void onLocationNotFound();
	}
}
