/*
 * Holds an application context set once through init and reads string values from private
 * preferences files.
 */
package com.ixronia.qianbaishi.utils;

import android.content.Context;

/**
 * 读取SharedPreferences中保存的数据
 */
public class SharedPreferencesUtil {

	// BaseActivity.onCreate中保存的应用上下文
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	// 没有保存时返回空串
	public static String readDataBySharedPreferences(String file, String key) {
		// init must run first, because before that context is null.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}
