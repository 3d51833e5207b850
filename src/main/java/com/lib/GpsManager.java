/*
 * Tracks the device location and GPS engine state through Android's LocationManager and reports
 * both as strings. StartLocation sets up the manager once per object, seeds the cached location
 * from the last known fix, and registers a location listener and a GPS status listener. Those
 * callbacks write the shared location and nowStatus fields that GetGpsStatus and GetGpsData read,
 * so both getters report defaults until StartLocation has run.
 */
package com.lib;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class GpsManager {

	/**
	 * Set by each StartLocation call, so fixes go into the object that called it last.
	 */
	static GpsManager instance = null;
	
	LocationManager locMgr = null;
	Location location ;
	/**
	 * Holds the last GPS_EVENT_* code seen; it starts at 0, which matches none of them, so
	 * GetGpsStatus reports Restricted until an event arrives.
	 */
	int nowStatus;
	GpsStatus gpsStatus;
	MyLocationListener listener;
	String status;
	
	public final static String Authorized   = "Authorized";
	public final static String NotDetermined   = "NotDetermined";
	public final static String Restricted   = "Restricted";
	public final static String StatusDenied = "StatusDenied";
	
	public class MyLocationListener implements LocationListener{

		public void onLocationChanged(Location location) {
			GpsManager.instance.location = location;
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			nowStatus = GpsStatus.GPS_EVENT_STOPPED;
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d("gas", "gps changed to jizhan or jizhan changed to gps");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
	
	private GpsStatus.Listener gpsListener = new GpsStatus.Listener(){// 里面有四种状态

		@Override
		public void onGpsStatusChanged(int event) {
			gpsStatus = locMgr.getGpsStatus(null);
			switch(event)
			 {
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					nowStatus = event;
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					nowStatus = event;
					break;
				
				case GpsStatus.GPS_EVENT_STOPPED:
					nowStatus = event;
					break;
				// Satellite updates refresh gpsStatus above but leave nowStatus as it was.
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					break;
				}
		}
	};
	
	public void StartLocation(Activity activity){
		instance = this;
		if (null == locMgr){
			locMgr = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
			
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);//精确度
			criteria.setAltitudeRequired(false);//是否需要取得高度信息
			criteria.setPowerRequirement(Criteria.POWER_HIGH);//电量要求
			criteria.setSpeedRequired(false);//是否需要取得速度
			// true limits the choice to enabled providers; null means none fits, so the GPS
			// provider is used for both the cached fix and updates.
			String bestProvider = locMgr.getBestProvider(criteria, true);
			if(bestProvider != null)
				location = locMgr.getLastKnownLocation(bestProvider);
			else
				location = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			listener = new MyLocationListener();
			// Zero time and distance ask for every fix, and the main looper delivers callbacks on
			// the UI thread.
			locMgr.requestLocationUpdates(bestProvider != null ? bestProvider : LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			locMgr.addGpsStatusListener(gpsListener);
		}
	}
	
	public String GetGpsStatus (){
		if (locMgr == null)
			return NotDetermined ;
		
		if (nowStatus == GpsStatus.GPS_EVENT_FIRST_FIX || nowStatus == GpsStatus.GPS_EVENT_STARTED)
			return Authorized;
		else if (nowStatus == GpsStatus.GPS_EVENT_STOPPED)
			return StatusDenied;
		else 
			return Restricted;
	}
	
	public String GetGpsData(){
		if (location == null){
			return "0_0";
		}else{
			float latitude = (float)location.getLatitude();
			float longitude = (float)location.getLongitude();
			// Both values are narrowed to float and joined by an underscore, for example
			// 48.8566_2.3522.
			return ""+latitude+"_"+longitude;
		}
	}
}
