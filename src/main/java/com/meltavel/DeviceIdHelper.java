/*
 * Produces a device identifier that stays the same across calls, plus CPU frequency and memory
 * strings for the game. GetDeviceId first asks GetId, which reads a DES-encrypted, Base64 value
 * from SharedPreferences or else from a file on external storage, copies it back to both places
 * and decrypts it. Only when that yields nothing does it build a new id from the Wi-Fi MAC
 * address, the Android ID, the telephony device id or a random UUID, in that order, and store it
 * through SaveDeviceId. Everything here relies on NativeInterface.activity and
 * NativeInterface.GetSDCard, so the activity must be set before any call.
 */
package com.meltavel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.Scheduling.common.LOG;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DeviceIdHelper {
	//保存在SharedPreferences中的key
	private final static String D_KEY = "STRING_KEY";
	//保存cpu信息的文件名
	private final static String FILE = "SKKFGAJSDKSKSKKAKSKDA.dpr";
	/**
	 * Tag for the CPU-info log lines; the device-id path logs under its own tag.
	 */
	private final static String LOG_TAG = "cocos2d-x debug info";
	//保存在sd卡上的文件
	private final static String sd_file = "/meltavel_sanguoa.dat";
	//加解密用的iv和key
	  private static final byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
	private static final String KEY = "DESKEY00";
    private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String kCpuInfoMinFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
	//保存id的总入口
	private static void SaveDeviceId(String id) {
		try {
			String encryptedData;
			String transformation = "DES/CBC/PKCS5Padding";
			IvParameterSpec ivps = new IvParameterSpec(iv);
			SecretKeySpec ks = new SecretKeySpec(KEY.getBytes(), "DES");
			Cipher encipher = Cipher.getInstance(transformation);
			encipher.init(Cipher.ENCRYPT_MODE, ks, ivps);
			encryptedData = Base64.encodeToString(encipher.doFinal(id.getBytes()), Base64.DEFAULT);
			SaveLocal(encryptedData);
			SaveSDCard(encryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only when the key is absent, so the first id ever stored wins and later calls never
	 * overwrite it.
	 */
	private static void SaveLocal(String id) {
		SharedPreferences preferences = NativeInterface.activity.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
		if (preferences == null || preferences.contains(D_KEY) == false) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(D_KEY, id);
			editor.commit();
		}
	}

	/**
	 * Writes only if the file does not exist yet. writeUTF stores a length-prefixed string, which
	 * is the format readUTF in GetId expects. Exceptions reach the caller.
	 */
	private static void SaveSDCard(String id) throws Exception {
		String sd_root = NativeInterface.GetSDCard();
		if (!sd_root.equals("no sd card")) {
			File f = new File(sd_root + sd_file);
			if (!f.exists()) {
				DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
				dos.writeUTF(id);
				dos.flush();
				dos.close();
			}
		}
	}

	/**
	 * SharedPreferences take priority; the external file is read only when the key is missing.
	 * Returns null when neither store holds a value, and returns null at once when there is no
	 * external storage and preferences were empty.
	 */
	private static String GetId() {
		String id = null;
		try {
			SharedPreferences preferences = NativeInterface.activity.getSharedPreferences("DeviceId",
					Context.MODE_PRIVATE);

			if (preferences != null && preferences.contains(D_KEY) == true) {
				id = preferences.getString(D_KEY, "");
			}

			if (id == null) {
				String sd_root = NativeInterface.GetSDCard();
				if (sd_root.equals("no sd card")) {
					return null;
				}

				File f = new File(sd_root + sd_file);
				if (f.exists()) {
					DataInputStream dis = new DataInputStream(new FileInputStream(f));
					id = dis.readUTF();
					dis.close();
				}
			}

			if (id != null) {
				// Both save methods skip an existing entry, so re-saving only copies the value
				// into whichever store lacked it, for example restoring preferences from the card
				// after app data was cleared.
				SaveLocal(id);
				SaveSDCard(id);
				byte[] bytes = Base64.decode(id,Base64.DEFAULT);
				String transformation = "DES/CBC/PKCS5Padding";
				IvParameterSpec ivps = new IvParameterSpec(iv);
				SecretKeySpec ks = new SecretKeySpec(KEY.getBytes(), "DES");
				Cipher decipher = Cipher.getInstance(transformation);
				decipher.init(Cipher.DECRYPT_MODE, ks, ivps);
				bytes = decipher.doFinal(bytes);
				id = new String(bytes);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Returns the stored id when there is one. Otherwise it takes the first non-empty candidate
	 * from the chain below, saves it encrypted, and returns it in plain text, so later calls get
	 * the same value back through GetId.
	 */
	public static String GetDeviceId() {

		String id = GetId();

		if (id == null || id == "") {
			WifiManager wm = (WifiManager) NativeInterface.activity.getSystemService(Context.WIFI_SERVICE);
			if (wm != null && wm.getConnectionInfo() != null) {
				WifiInfo wi = wm.getConnectionInfo();
				id = wi.getMacAddress();
				if (id != null) {
					// Removes every colon, e.g. "aa:bb:cc:11:22:33" becomes "aabbcc112233".
					StringBuffer sb = new StringBuffer(id);
					int pos = sb.indexOf(":");
					while (pos >= 0) {
						sb.deleteCharAt(pos);
						pos = sb.indexOf(":");
					}
					id = sb.toString();

					Log.d("aaaaaaa",id);
				}


				if (id != null && !id.isEmpty()) {
					Log.d("aaaaaaa","1");
					SaveDeviceId(id);
					Log.d("aaaaaaa","2");
					return id;
				}
			}

			Log.d("aaaaaaa","3");
			// Reached when Wi-Fi info is unavailable or the MAC is empty.
			id = android.provider.Settings.Secure.getString(NativeInterface.activity.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			Log.d("aaaaaaa","4");
			if (id != null && !id.isEmpty()) {
				Log.d("aaaaaaa","5");
				SaveDeviceId(id);
				Log.d("aaaaaaa","6");
			} else {
				Log.d("aaaaaaa","7");
				TelephonyManager tm = (TelephonyManager) NativeInterface.activity.getSystemService(Context.TELEPHONY_SERVICE);
				Log.d("aaaaaaa","8");
				if (tm != null) {
					id = tm.getDeviceId();
				}
				Log.d("aaaaaaa","9");
				// A telephony id beginning with "what " is treated as unusable, like null or
				// empty.
				if (id != null && !id.isEmpty() && !id.startsWith("what ")) {
					Log.d("aaaaaaa","10");
					SaveDeviceId(id);
					Log.d("aaaaaaa","11");
				} else {
					Log.d("aaaaaaa","12");
					// Last resort. The random value is saved, so it stays fixed from then on.
					id = UUID.randomUUID().toString();
					if (id != null && !id.isEmpty()) {
						Log.d("aaaaaaa","13");
						SaveDeviceId(id);
						Log.d("aaaaaaa","14");
					} else {
						Log.d("aaaaaaa","15");
						id = null;
					}
				}
			}

		}

		return id;
	}

	/**
	 * NativeInterface passes "system_hardware", which yields Build.MODEL; any other value yields
	 * "".
	 */
	public static String GetSystemHardware(Activity activity, String data){
		return data.equals("system_hardware") ? Build.MODEL:(data.equals("system_hardware") ? Build.CPU_ABI:"");
	}
	
	/**
	 * Builds "Max_<max>_MIN_<min>" from cpu0's cpufreq files, e.g. "1800000" and "300000" give
	 * "Max_1800000_MIN_300000", and caches it through saveFile.
	 */
	public static String GetCpuInfo(Activity activity){
		String save = getCpuInfo(activity);
		// Any cached text with an underscore after the first character is accepted, so once a
		// result is saved the sysfs files are not read again.
		if(save != null && save.lastIndexOf("_") > 0)
		{
			Log.d(LOG_TAG, "return cpu save" + save);
			return save;
		}
		
		String cpu = "Max_";
		String str = "";
		Log.d(LOG_TAG, "GetCpuInfo() 1");
		try
		{
			Log.d(LOG_TAG, "GetCpuInfo() 2");
			FileReader fr = new FileReader(kCpuInfoMaxFreqFilePath);
			BufferedReader br = new BufferedReader(fr);
			String line = br.readLine();
			if(line != null)
			{
				str = line.trim();
			}
			br.close();
			Log.d(LOG_TAG, "GetCpuInfo() 6");
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// Marks an unreadable max frequency; this value also reaches the min fallback below.
			str = "N/A";
		}
		cpu += str.trim();
		
		String min = "";
		Log.d(LOG_TAG, "GetCpuInfo() 7");
		try
		{
			FileReader fr = new FileReader(kCpuInfoMinFreqFilePath);
			BufferedReader br = new BufferedReader(fr);
			String line = br.readLine();
			if(line != null)
			{
				min = line.trim();
			}
			br.close();
			Log.d(LOG_TAG, "GetCpuInfo() 12");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		Log.d(LOG_TAG, "GetCpuInfo() 13");
		//读不到最小频率时使用最大频率
		if(min.equals("")) min = str;
		cpu = cpu + "_" + "MIN_" + min;
		cpu = cpu.replace("\n", "");
		Log.d(LOG_TAG, "GetCpuInfo() end cpu=" + cpu);
		saveFile(cpu,activity);
		return cpu;
	}
	
	/**
	 * Returns only the first line of /proc/meminfo, unparsed, or a fixed message string if reading
	 * fails.
	 */
	public static String GetTotalMemory(){
    	String result = null;
    	String str1 = null;
        try {
        	str1 = "/proc/meminfo";// 系统内存信息文件
    		FileReader localFileReader = new FileReader(str1);    	
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            
            str1 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
    		result = str1;
            localBufferedReader.close();
        } catch (Exception e) {
        	e.printStackTrace();
        	result = "can not get the momery info";
        }
        return result;
    }
	
	public static String GetGlVersion(Activity activity){
		return "";
	}
	
	

	/**
	 * Overwrites the private app file that getCpuInfo reads back.
	 */
	private static void saveFile(String cpu_info,Activity activity) {
		 try {
			Log.d(LOG_TAG,  "save cpu info begin");
		      FileOutputStream fos = activity.getBaseContext()
		      .openFileOutput(FILE, Context.MODE_PRIVATE);
		      
		      fos.write(cpu_info.getBytes());
		      fos.flush();
		      fos.close();
		      Log.d(LOG_TAG, "save cpu info end");
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
	}
	
	/**
	 * Reads at most 1024 bytes in a single read. Returns null when the file is missing, and also
	 * when it is empty, because read returns -1 and the negative array size throws inside the try.
	 */
	private static String getCpuInfo(Activity activity){
		Context context = activity.getBaseContext();
		LOG.d("getCpuInfo saved");
		 String cpuinfo = null;
		 try {

		   FileInputStream fis = context.openFileInput(FILE);
		   byte [] buffer = new byte [1024];

		   int length = fis.read(buffer);
		   fis.close();
		   byte[] bytesout = new byte[length];
		   System.arraycopy(buffer, 0, bytesout, 0, length);
		   cpuinfo = new String(bytesout);

		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		 return cpuinfo;
	}
}
