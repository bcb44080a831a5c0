/*
 * Base class for the app's screens. It initialises SharedPreferencesUtil with the application
 * context on create and declares findViewById and initView, which the subclasses call in that
 * order after setContentView.
 */
package com.ixronia.qianbaishi.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronia.qianbaishi.utils.SharedPreferencesUtil;

/**
 * 所有页面的基类
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferencesUtil.init(getApplicationContext());
	}

	// 获得布局中的控件
	protected abstract void findViewById();

	// 初始化控件事件
	protected abstract void initView();

	/**
	 * 打开指定页面并关闭当前页面
	 */
	public void back(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
		// Starts cls before finishing the given activity, so the new page replaces the current one
		// instead of stacking on top of it.
		activity.finish();
	}

	// 提示信息
	public void DisPlay(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	// 在控件上显示错误并获得焦点
	public void setError(String msg, TextView view) {
		view.setError(msg);
		view.requestFocus();
	}
}
