/*
 * Lets the user change their password. Clicking submit checks the three fields in order, and the
 * first failed check shows a message, focuses that field and stops. Once all checks pass, a
 * confirmation dialog appears, and only its confirm button sends the old and new passwords, each
 * passed through MD5.md5, to the server. The server's msg text is shown in both outcomes, and
 * success also opens AccountActivity; back navigation also goes to AccountActivity.
 */
package com.ixronia.qianbaishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.ixronia.qianbaishi.utils.MD5;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button back, modifyPwd;
	private TextView title;

	private EditText oldPwd, newPwd, confirmNewPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		findViewById();
	}

	@Override
	protected void findViewById() {
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);

		back.setOnClickListener(this);
		title.setText("修改密码");

		oldPwd = (EditText) findViewById(R.id.oldPwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		confirmNewPwd = (EditText) findViewById(R.id.confirmNewPwd);

		modifyPwd = (Button) findViewById(R.id.modifyPwd);
		modifyPwd.setOnClickListener(this);

	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 回退
			back(this, AccountActivity.class);
			break;
		case R.id.modifyPwd: // 提交
			// Captured as final so that the dialog and response callbacks, which run later, can
			// read them.
			final String soldPwd = oldPwd.getText().toString();
			final String snewPwd = newPwd.getText().toString();
			final String sconfirmNewPwd = confirmNewPwd.getText().toString();

			if (soldPwd.equals("")) {
				DisPlay("请输入原密码");
				oldPwd.requestFocus();
				break;
			}

			if (snewPwd.equals("")) {
				DisPlay("请输入新密码");
				newPwd.requestFocus();
				break;
			}
			
			// A non-empty new password still fails here if it is shorter than six characters:
			// "abc12" (5) is rejected and "abc123" (6) passes.
			if (snewPwd.length() < 6) {
				DisPlay("请输入新密码");
				newPwd.requestFocus();
				break;
			}

			if (sconfirmNewPwd.equals("")) {
				DisPlay("请确认新密码");
				confirmNewPwd.requestFocus();
				break;
			}

			// Compared only after both fields are non-empty; an exact, case-sensitive match is
			// required.
			if (!snewPwd.equals(sconfirmNewPwd)) {
				DisPlay("两次密码不一致，请修改");
				confirmNewPwd.requestFocus();
				break;
			}
			new AlertDialog.Builder(this)
					.setTitle("确定修改密码吗")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									RequestParams params = new RequestParams();
									params.put("oldPwd", MD5.md5(soldPwd));
									params.put("newPwd", MD5.md5(snewPwd));
									// The endpoint joins the host, the modify-password path and
									// the key suffix from ARAC.
									String reqUrl = ARAC.request_host
											+ ARAC.modifyPwd + ARAC.toWebKey;
									HttpClient.post(
											ModifyPwdActivity.this, params,
											reqUrl, new ResponseDataLister() {
												@Override
												public void responseOnTrue(
														JSONObject responseBody) {
													// If the reply lacks a msg string, getString throws,
													// nothing is shown and AccountActivity is not
													// opened.
													try {
														DisPlay(responseBody
																.getString("msg"));
														startActivity(new Intent(
																ModifyPwdActivity.this,
																AccountActivity.class));
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void responseOnFalse(
														JSONObject responseBody) {
													try {
														DisPlay(responseBody
																.getString("msg"));
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling only closes the dialog; no request is sent and
									// the fields keep their text.
									dialog.cancel();
								}
							}).show();

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() to AccountActivity and still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(this, AccountActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
