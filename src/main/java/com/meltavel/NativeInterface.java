/*
 * Acts as the one string-keyed entry point that native game code calls through nativeInvoke:
 * methodKey picks an action, and param carries fields joined by "###". Actions that must run on
 * the UI side are posted as Message bundles to the static handle; the rest run at once against the
 * static activity, so both must be assigned first. setTypeFace replaces the shared paint that
 * MeasureStringWidth later measures with. Every result is a String, "" when the action returns
 * nothing or an exception is caught.
 */
package com.meltavel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.meltavel.biscuit.BSHandle;
import com.meltavel.biscuit.Bubble;
import com.lib.GpsManager;
import com.lib.HttpThread;
import com.lib.NotificationReciver;

import java.io.File;

public class NativeInterface {
	/**
	 * Shared with DeviceIdHelper, which reads preferences, services and files through it.
	 */
	public static Bubble activity = null;
	public static BSHandle handle = null;
	/**
	 * String.split takes a regex, but "###" has no metacharacters, so "60###Title###Body" splits
	 * into "60", "Title" and "Body".
	 */
	public final static String PARAM_SPLIT = "###";
	public static Paint paint = new Paint();
	public static Typeface type_face;
	public static GpsManager gpsManager = new GpsManager();

	public native static String callC(String key,String param);
	
	/**
	 * The first matching branch wins. Malformed params such as too few fields or a non-numeric
	 * tick throw inside the try, and the caller gets "".
	 */
	public static String nativeInvoke(String methodKey, String param)
	{
		Log.d("cocos2d-x debug info", "NativeInterface.nativeInvoke():method="+methodKey);
		try{
			if (methodKey.equals("GetNetStatus")){
				return checkNet(activity);
			}else if (methodKey.equals("addNotification")) {
				String[] values = param.split(PARAM_SPLIT);
				int tick = Integer.parseInt(values[0]);
				NotificationReciver.addNotification(activity, tick, values[1], values[2]);
			}else if (methodKey.equals("setPasteContent")) {
				SetPasteContent(param);
			}else if (methodKey.equals("getPasteContent")){
				return GetPasteContent();
			}else if (methodKey.equals("startUpdateLocation")){
				gpsManager.StartLocation(activity);
			}else if (methodKey.equals("getAuthorizationStatus")){
				return gpsManager.GetGpsStatus();
			}else if(methodKey.equals("getGPSPosition")){
				return gpsManager.GetGpsData();
			}else if (methodKey.equals("GetSystemInfo")){
				// Only the first field selects the info; any further fields are ignored.
				String[] systemInfo = param.split(PARAM_SPLIT);
				TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				if (systemInfo[0].equals("device_id")){
					return DeviceIdHelper.GetDeviceId();
				}else if(systemInfo[0].equals("UUID")){
					String id = DeviceIdHelper.GetDeviceId();
					Log.d("aaaaaaa", "getUUID() end");
					return id;
				}else if (systemInfo[0].equals("system_version")){
					return Build.VERSION.RELEASE;
				}else if (systemInfo[0].equals("version_name")){
					PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					return info.versionName;
				}else if (systemInfo[0].equals("package_name")){
					return activity.getApplication().getPackageName();
				}else if (systemInfo[0].equals("phone_channel")){
					// Maps subscriber-id prefixes to a channel name; a null id or an unmatched
					// prefix gives "NoNumber".
					String strNum = tm.getSubscriberId();
					if(strNum != null){
						if( strNum.startsWith("46000") || strNum.startsWith("46002"))
							return "YiDong";
						else if (strNum.startsWith("46001"))
							return "LianTong";
						else if (strNum.startsWith("46003"))
							return "DianXin"; 
					}
					return "NoNumber";
				}else if (systemInfo[0].equals("system_hardware")){
					return DeviceIdHelper.GetSystemHardware(activity,systemInfo[0]);
				}else if (systemInfo[0].equals("w")){
					WindowManager wm = activity.getWindowManager();
					return String.valueOf(wm.getDefaultDisplay().getWidth());
				}else if(systemInfo[0].equals("h")){
					WindowManager wm = activity.getWindowManager();
					return String.valueOf(wm.getDefaultDisplay().getHeight());
				}else if(systemInfo[0].equals("density")){
					DisplayMetrics dm = activity.getResources().getDisplayMetrics();
					return String.valueOf(dm.densityDpi);
				}else if (systemInfo[0].equals("cpu_hardware")){
					// The first call reads sysfs and writes the cache; the returned call then
					// reads the cached value.
					Log.d("cocos2d-x debug info", "cpuinfo="+DeviceIdHelper.GetCpuInfo(activity));
					return DeviceIdHelper.GetCpuInfo(activity);
				}else if (systemInfo[0].equals("memory")){
					return DeviceIdHelper.GetTotalMemory();
				}else if (systemInfo[0].equals("contact")){
					
				}
			}else if (methodKey.equals("addNotification")) {
				String[] values = param.split(PARAM_SPLIT);
				int tick = Integer.parseInt(values[0]);
				NotificationReciver.addNotification(activity, tick, values[1], values[2]);
			}else if (methodKey.equals("setPasteContent")) {
				SetPasteContent(param);
			}else if (methodKey.equals("getPasteContent")){
				return GetPasteContent();
			}else if (methodKey.equals("PurchaseGameCoin")) {
				sendMessage(methodKey,param);
			}else if (methodKey.equals("UmengFeedBack")) {
				sendMessage(methodKey,param);
			}else if (methodKey.equals("ShowQuitDialog")) {
				sendMessage(methodKey,param);
			}else if (methodKey.equals("FeedBack")) {
				sendMessage(methodKey,param);
			}else if (methodKey.equals("GetHttpImage")) {
				HttpThread.pushImageUrl(param);
			}else if (methodKey.equals("WebBrowser")) {
				sendMessage(methodKey,param);
			}else if (methodKey.equals("PlayVideo")) {
				sendMessage(methodKey,param);
			}else if (methodKey.equals("setTypeFace")){
				// Expects "family###size" with an integer size, and replaces paint rather than
				// editing it.
				String[] typeface = param.split(PARAM_SPLIT);
				paint = new Paint();
				type_face = Typeface.create(typeface[0], Typeface.NORMAL );
				paint.setTypeface(type_face);
				paint.setTextSize(Integer.parseInt(typeface[1]));
			}else if (methodKey.equals("MeasureStringWidth")){
				// Returns "width###height", each padded by 5. Width stays an int, but height goes
				// through Math.abs on a double, so it prints with a decimal point. For example,
				// bounds 1..41 with descent 5.2 and top -20.1 give "45###31.0".
				String[] size = param.split(PARAM_SPLIT);
				Rect text_rect = new Rect();
				paint.getTextBounds(size[0], 0, size[0].length(), text_rect);
				FontMetrics fm = paint.getFontMetrics();
				String strSize = new StringBuilder()
				.append(Math.abs(text_rect.right - text_rect.left) + 5).append(PARAM_SPLIT)
				.append(Math.abs(Math.ceil(fm.descent - fm.top ) + 5)).toString();
				return strSize;
			}else if (methodKey.equals("WakeupLock")
					|| methodKey.equals("ReleaseWakeup")) {
				sendMessage(methodKey, param);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * The handler reads the action from the "method" and "param" keys; handle must be set, or the
	 * call throws a NullPointerException.
	 */
	public static void sendMessage(String methodKey, String param){
		Message msg = new Message();
		Bundle b = new Bundle();
		msg.setData(b);
		b.putString("method", methodKey);
		b.putString("param", param);
		handle.sendMessage(msg);
	}

	/**
	 * Returns the type of the first connected network in getAllNetworkInfo order: "wifi", "3g" for
	 * the listed faster mobile subtypes including LTE, "gprs" for slow or unknown ones, and "no
	 * net work" when none is connected or a call fails.
	 */
	public static String checkNet(Context context) {
		try
		{   
			ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cManager != null)
			{
				NetworkInfo[] nwInfos = cManager.getAllNetworkInfo();
				if (nwInfos != null) {
					for(int i=0; i<nwInfos.length; i++)
					{
						State nwState = nwInfos[i].getState();
						if(nwState == State.CONNECTED)
						{
							if(nwInfos[i].getType() == ConnectivityManager.TYPE_WIFI){
								return "wifi";
							}else if(nwInfos[i].getType() == ConnectivityManager.TYPE_MOBILE){
								switch (nwInfos[i].getSubtype())
								{
								case TelephonyManager.NETWORK_TYPE_GPRS:
								case TelephonyManager.NETWORK_TYPE_EDGE:
								case TelephonyManager.NETWORK_TYPE_CDMA:
									return "gprs";
								case TelephonyManager.NETWORK_TYPE_UMTS:
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
								case TelephonyManager.NETWORK_TYPE_HSDPA:
								case TelephonyManager.NETWORK_TYPE_HSUPA:
								case TelephonyManager.NETWORK_TYPE_HSPA:
								case TelephonyManager.NETWORK_TYPE_EVDO_B:
								case TelephonyManager.NETWORK_TYPE_EHRPD:
								case TelephonyManager.NETWORK_TYPE_HSPAP:
								case TelephonyManager.NETWORK_TYPE_LTE:
									return "3g";
								default:
									return "gprs";
								}
							}
						}
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return "no net work";
	}

	public static void SetPasteContent(String content) {
		ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard != null)
		{
			clipboard.setText(content);
		}
	}

	/**
	 * Returns null when the clipboard has no text, but "" when the service is unavailable.
	 */
	public static String GetPasteContent() {
		ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard != null)
		{
			CharSequence text = clipboard.getText();
			return text == null ? null : text.toString();
		}
		return "";
	}
	
	/**
	 * Returns the storage root with a trailing "/", or the sentinel "no sd card", which
	 * DeviceIdHelper compares against verbatim, so both strings must stay in step.
	 */
	public static String GetSDCard(){
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String dir = null;
		if(sdCardExist)  
		{                               
		    File sdDir = Environment.getExternalStorageDirectory();//获取根目录
		    dir = sdDir.toString()+"/";
		}else{
			dir = "no sd card";
		}
		return dir;
	}
}
