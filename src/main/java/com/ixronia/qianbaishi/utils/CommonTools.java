/*
 * Checks phone number formats with regular expressions, and String.matches requires the whole
 * input to match.
 */
package com.ixronia.qianbaishi.utils;

/**
 * 号码校验
 */
public class CommonTools {

	// 座机号，如025-12345678
	public static boolean istelPhone(String tel) {
		return tel.matches("0\\d{2,3}-?\\d{7,8}");
	}

	// 11位手机号
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}
}
