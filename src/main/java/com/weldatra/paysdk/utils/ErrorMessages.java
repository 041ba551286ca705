package com.weldatra.paysdk.utils;

/**
 * 服务器状态码对应的提示文字（服务器没有给出 return_msg 时使用）
 */
public class ErrorMessages {

	/** status 为 0 表示回复无法解析 */
	public static String getErrorMessage(int status) {
		if (status == 0) {
			return "服务器数据异常";
		}
		return "请求失败（错误码 " + status + "）";
	}
}
