/*
 * Holds the device OAID in a static field; it is null until setOaid is called.
 */
package com.weldatra.paysdk.utils.oaid;

/**
 * 应用启动时从设备标识服务取得的 OAID
 */
public class OaidStore {

	private static String oaid;

	public static void setOaid(String value) {
		oaid = value;
	}

	public static String getOaid() {
		return oaid;
	}
}
