/*
 * Account screen with a back button that returns to IndexActivity and an entry that opens
 * ModifyPwdActivity on top of it. It follows the BaseActivity order: findViewById binds the views,
 * then initView makes this activity their click listener.
 */
package com.ixronia.qianbaishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.ui.base.BaseActivity;

/**
 * 账户
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
	private Button back, modifyPwdEntry;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account);
		findViewById();
		initView();
		title.setText("账户");
	}

	@Override
	protected void findViewById() {
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		modifyPwdEntry = (Button) findViewById(R.id.modify_pwd_entry);
	}

	@Override
	protected void initView() {
		back.setOnClickListener(this);
		modifyPwdEntry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back(this, IndexActivity.class);
			break;
		case R.id.modify_pwd_entry:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike BaiduMapActivity, this does not consume the key; super.onKeyDown still
			// receives it after back has started IndexActivity and finished this screen.
			back(this, IndexActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
