/*
 * Checks real-name input: a Chinese name pattern, and an 18-character ID number whose last
 * character must match its check code.
 */
package com.weldatra.paysdk.utils;

/**
 * 实名信息校验
 */
public class ValidateUtil {

	/**
	 * Weight for each of the first 17 digits, in order.
	 */
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK_CODES = "10X98765432";

	/** 2 到 15 个汉字，可含间隔号“·” */
	public static boolean isChineseName(String name) {
		// One Han character at each end with up to 13 Han or middle-dot characters between, so the
		// dot can never come first or last.
		return name != null && name.matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,13}[\\u4e00-\\u9fa5]$");
	}

	/** 18 位居民身份证号：前 17 位数字，末位为按 GB 11643 计算的校验码 */
	public static boolean isIdCardNumber(String id) {
		if (id == null || !id.matches("^\\d{17}[\\dXx]$")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The weighted sum mod 11 indexes the check-code string, e.g. a remainder of 2 requires X;
		// a lowercase x is accepted.
		return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
	}
}
