/*
 * Collects device attributes as strings: screen resolution, brand and model, IMEI, OS version,
 * saved OAID, carrier name and network type. Each one is logged as it is read. The singleton holds
 * no state, so every call queries the system afresh. getImei first checks the phone-state
 * permission and requests it when it is missing. getResolution and the permission request cast the
 * context to Activity, so both need an Activity context.
 */
package com.weldatra.paysdk.info;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.oaid.OaidStore;

public class DeviceInfoModel {
	private static DeviceInfoModel instance;
	
	public static DeviceInfoModel getInstance() {
		if(instance==null){
			instance = new DeviceInfoModel();
		}
		return instance;
	}
	// 检查读取手机状态权限,未授权时申请
	private boolean checkPhoneStatePermission(Context context) {
		try {
			int permissionCheck = ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions((Activity) context,
						new String[]{ Manifest.permission.READ_PHONE_STATE }, 1);
				return false;
			}
		} catch (IllegalArgumentException e) {
				return false;
		}
		return true;
	}
	/**
	 * @return 分辨率x*y
	 */
	public String getResolution(Context context) {
		int xPX;// 机器屏幕的分辨率X
		int yPX;// 机器屏幕的分辨率Y
		String tmpStr;
		// Width and height come from the default display and are joined with '*', e.g. 1080 and
		// 2340 give "1080*2340".
		WindowManager windowManager = ((Activity) context).getWindowManager();// 获得分辨率大小
		Display display = windowManager.getDefaultDisplay();
		xPX = display.getWidth();
		yPX = display.getHeight();
		tmpStr = xPX + "*" + yPX;
		Logger.info("DeviceInfoModel", "分辨率：" + tmpStr);
		return tmpStr;
	}
	/**
	 * @return 手机型号
	 */
	public String getPhoneModel() {
		/**
		 *  android.os.Build.BRAND手机的品牌
		 *  android.os.Build.MODEL手机的型号
		 */
		String tmpStr;
		// Brand and model are joined by a single space.
		tmpStr = android.os.Build.BRAND + " " + android.os.Build.MODEL;
		Logger.info("DeviceInfoModel", "手机型号：" + tmpStr);
		return tmpStr;
	}
	/**
	 * @return 唯一设备号szImei
	 */
	public String getImei(Context context) {
		// Get the device ID, IMEI (for GSM) or MEID/ESN (for CDMA) phones. * Return null if device ID is not available.
		boolean granted = checkPhoneStatePermission(context);
		// Callers get "" both when the permission is not yet granted and when the system has no
		// device id.
		String szImei = "";
		if(!granted){
			return szImei;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		szImei = tm.getDeviceId();
		// 唯一设备号,如果没有获取到，则取默认的。
		if (szImei == null) {
			szImei = "";
			Logger.error("DeviceInfoModel", "唯一设备号szImei is null");
		}
		Logger.info("DeviceInfoModel", "唯一设备号szImei: " + szImei);
		return szImei;
	}
	/**
	 * @return 操作系统:Android
	 */
	public String getOsVersion() {
		// No separator is added, so release 10 yields "Android10".
		String tmpStr = "Android" + android.os.Build.VERSION.RELEASE;
		Logger.info("DeviceInfoModel", "操作系统:" + tmpStr);
		return tmpStr;
	}

	/**
	 * 获取已保存的 OAID
	 */
	public String getOaid(Context context) {
		// Returns whatever OnSupport in MyApplication last saved through OaidStore.setOaid.
		return OaidStore.getOaid();
	}

	/**
	 * @return 运营商名称
	 */
	public String getOperatorName(Context context) {
		String tmp = "";
		/*
		 * 运营商代码由MCC、MNC组成，前3位是MCC，中国的为460；后2位是MNC。
		 */
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telManager.getSimOperator();
		// An empty operator string, as with no SIM, leaves the result as "" rather than "未知". Any
		// other non-empty code outside the listed ones gives "未知".
		if (simOperator.length() > 0) {
			if (simOperator.equals("46000") || simOperator.equals("46002")) {
				tmp = "中国移动";
			} else if (simOperator.equals("46003")) {
				tmp = "中国电信";
			} else if (simOperator.equals("46001")) {
				tmp = "中国联通";
			} else {
				tmp = "未知";
			}
		}
		Logger.info("DeviceInfoModel", "运营商：" + tmp);
		return tmp;
	}
	/**
	 * @return 联网方式
	 */
	public String getNetworkType(Context context) {
		// The "3G" default is replaced in every branch below, so it is never returned as is.
		String strNetworkType = "3G";
		ConnectivityManager manager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "WIFI";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String _strSubTypeName = networkInfo.getSubtypeName();
				// Mobile subtypes are bucketed into 2G, 3G or 4G. Subtypes not listed fall to the
				// default, which maps the names TD-SCDMA, WCDMA and CDMA2000 to 3G and otherwise
				// returns the subtype name itself.
				switch (networkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
			        strNetworkType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					strNetworkType = "4G";
					break;
			    case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
		        case TelephonyManager.NETWORK_TYPE_HSPAP:
					strNetworkType = "3G";
					break;
				default:
					// TD-SCDMA、WCDMA、CDMA2000 按3G处理
					if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA") || _strSubTypeName.equalsIgnoreCase("WCDMA")
							|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
						strNetworkType = "3G";
					} else {
						strNetworkType = _strSubTypeName;
					}
					break;
				}
			} else {
				// Connected, but through a type that is neither Wi-Fi nor mobile.
				strNetworkType = "未知";
			}
		} else {
			// No active network, or the active one is not connected.
			strNetworkType = "未知";
		}
		Logger.info("DeviceInfoModel", "联网方式:" + strNetworkType);
		return strNetworkType;
	}

}
