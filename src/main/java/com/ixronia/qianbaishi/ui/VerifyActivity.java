/*
 * Redeems a consume code or a scanned QR code against the server. A code typed on the on-screen
 * digit keypad goes into verify_et and is posted with OK only when it is exactly 16 characters
 * long. The scan area starts MipcaActivityCapture for a result, and onActivityResult checks that
 * result and posts it as a URL on ARAC.request_host, adding the storeId and clientsignId saved in
 * shared preferences. Each server reply and request failure is reported by passing a message to
 * DisPlay: the server's "msg", or a fixed text when the body is empty or the request fails. The
 * history button opens Verify_Main_Record, and both the back button and the back key call back
 * towards IndexActivity.
 */
package com.ixronia.qianbaishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.ui.base.BaseActivity;
import com.ixronia.qianbaishi.utils.HttpClient;
import com.ixronia.qianbaishi.utils.SharedPreferencesUtil;
import com.ixronia.qianbaishi.zxing.MipcaActivityCapture;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {
	private Button back, verify_btn_1, verify_btn_2, verify_btn_3,
			verify_btn_4, verify_btn_5, verify_btn_6, verify_btn_7,
			verify_btn_8, verify_btn_9, verify_btn_0, verify_btn_ok;
	private LinearLayout verify_btn_delete;
	private TextView verify_et;
	private RelativeLayout rl_community;
	/**
	 * Reused for whichever screen a click opens.
	 */
	private Intent mIntent;
	// 用来标识请求照相功能的activity
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static final int ORDER_RECORD_LIST = 2;
	private ImageButton butnhistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		// findViewById has to run before initView, which sets listeners on the fields it fills.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		back = (Button) findViewById(R.id.back);
		butnhistory = (ImageButton) findViewById(R.id.butnhistory);
		rl_community = (RelativeLayout) findViewById(R.id.rl_community);
		verify_et = (TextView) findViewById(R.id.verify_et);
		verify_btn_1 = (Button) findViewById(R.id.verify_btn_1);
		verify_btn_2 = (Button) findViewById(R.id.verify_btn_2);
		verify_btn_3 = (Button) findViewById(R.id.verify_btn_3);
		verify_btn_4 = (Button) findViewById(R.id.verify_btn_4);
		verify_btn_5 = (Button) findViewById(R.id.verify_btn_5);
		verify_btn_6 = (Button) findViewById(R.id.verify_btn_6);
		verify_btn_7 = (Button) findViewById(R.id.verify_btn_7);
		verify_btn_8 = (Button) findViewById(R.id.verify_btn_8);
		verify_btn_9 = (Button) findViewById(R.id.verify_btn_9);
		verify_btn_0 = (Button) findViewById(R.id.verify_btn_0);
		verify_btn_delete = (LinearLayout) findViewById(R.id.verify_btn_delete);
		verify_btn_ok = (Button) findViewById(R.id.verify_btn_ok);
	}

	@Override
	protected void initView() {
		// Every control is routed to onClick, which dispatches on the view id.
		back.setOnClickListener(this);
		butnhistory.setOnClickListener(this);
		rl_community.setOnClickListener(this);
		verify_btn_1.setOnClickListener(this);
		verify_btn_2.setOnClickListener(this);
		verify_btn_3.setOnClickListener(this);
		verify_btn_4.setOnClickListener(this);
		verify_btn_5.setOnClickListener(this);
		verify_btn_6.setOnClickListener(this);
		verify_btn_7.setOnClickListener(this);
		verify_btn_8.setOnClickListener(this);
		verify_btn_9.setOnClickListener(this);
		verify_btn_0.setOnClickListener(this);
		verify_btn_delete.setOnClickListener(this);
		verify_btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back(VerifyActivity.this, IndexActivity.class);
			break;
		case R.id.butnhistory:
			mIntent = new Intent(VerifyActivity.this, Verify_Main_Record.class);
			startActivity(mIntent);
			break;
		case R.id.rl_community:
			mIntent = new Intent(VerifyActivity.this, MipcaActivityCapture.class);
			startActivityForResult(mIntent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.verify_btn_1:
			// Each digit key appends one character; nothing limits the length while typing, and
			// only the OK key checks it.
			verify_et.setText(verify_et.getText().toString() + "1");
			break;
		case R.id.verify_btn_2:
			verify_et.setText(verify_et.getText().toString() + "2");
			break;
		case R.id.verify_btn_3:
			verify_et.setText(verify_et.getText().toString() + "3");
			break;
		case R.id.verify_btn_4:
			verify_et.setText(verify_et.getText().toString() + "4");
			break;
		case R.id.verify_btn_5:
			verify_et.setText(verify_et.getText().toString() + "5");
			break;
		case R.id.verify_btn_6:
			verify_et.setText(verify_et.getText().toString() + "6");
			break;
		case R.id.verify_btn_7:
			verify_et.setText(verify_et.getText().toString() + "7");
			break;
		case R.id.verify_btn_8:
			verify_et.setText(verify_et.getText().toString() + "8");
			break;
		case R.id.verify_btn_9:
			verify_et.setText(verify_et.getText().toString() + "9");
			break;
		case R.id.verify_btn_delete:
			// Drops the last character; an empty field stays empty.
			String num = verify_et.getText().toString();
			if (num.length() != 0) {
				num = num.substring(0, num.length() - 1);
			}
			verify_et.setText(num);
			break;
		case R.id.verify_btn_0:
			verify_et.setText(verify_et.getText().toString() + "0");
			break;
		case R.id.verify_btn_ok:
			// Exactly 16 characters are required; for example, after 15 typed digits OK only shows
			// the prompt and sends nothing.
			if (verify_et.getText().length() != 16) {
				DisPlay("请输入16位消费码");
			} else {
				AsyncHttpClient client = HttpClient.getClient(this, true);
				RequestParams params = new RequestParams();
				// The request parameters hold only consumeCode.
				params.put("consumeCode", verify_et.getText().toString());
				client.post(ARAC.request_host + ARAC.consumeOrderForTake
						+ ARAC.toWebKey, params,
						new BaseJsonHttpResponseHandler<JSONObject>() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, String rawJsonData, JSONObject errorResponse) {
								// The entered code is not cleared on failure or success, so the
								// same code can be sent again.
								DisPlay("网络繁忙，请稍后再试");
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String rawJsonResponse, JSONObject json) {
								try {
									if (json != null) {
										// Shows the server's msg whatever the outcome; a missing
										// msg throws JSONException, which is only printed.
										DisPlay(json.getString("msg"));
									} else {
										DisPlay("服务器未响应，请稍后再试");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							protected JSONObject parseResponse(String rawJsonData,
									boolean isFailure) throws Throwable {
								JSONObject json = null;
								// An empty body becomes null instead of a parse error, and
								// onSuccess reports it as no response.
								if (rawJsonData != null && !"".equals(rawJsonData)) {
									json = new JSONObject(rawJsonData);
								}
								return json;
							}

						});
			}
			break;
		default:
			break;
		}
	}

	private static boolean isRequestHostUrl(String url) {
		try {
			URL target = new URL(url);
			URL base = new URL(ARAC.request_host);
			return base.getProtocol().equalsIgnoreCase(target.getProtocol())
					&& base.getHost().equalsIgnoreCase(target.getHost())
					&& base.getPort() == target.getPort();
		} catch (MalformedURLException e) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key goes to IndexActivity through back, and the event is still passed on to
			// the superclass.
			back(VerifyActivity.this, IndexActivity.class);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 通过requestCode来识别调用的哪个Activity的返回值
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// 处理返回的扫码结果
			if (resultCode == RESULT_OK) {
				// The scanner returns its text under the "result" extra; a cancelled scan skips
				// all of this.
				Bundle b = data.getExtras();
				String QRContent = b.getString("result");
				// The text must contain both "orderNo" and "orderId", and when appended to
				// ARAC.request_host it must still give a URL with the same protocol, host and
				// port; otherwise nothing is sent.
				if (!QRContent.contains("orderNo")
						|| !QRContent.contains("orderId")
						|| !isRequestHostUrl(ARAC.request_host + QRContent)) {
					DisPlay("非本应用二维码，不能领取商品");
				} else {
					// The scanned text follows the host directly, and the "&storeId=" and
					// "&clientsignId=" pairs extend the query string it carries; both values are
					// read from the ARAC.storekey preferences.
					String url = ARAC.request_host + QRContent + "&storeId="
							+ SharedPreferencesUtil.readDataBySharedPreferences(ARAC.storekey, "storeId") + "&clientsignId="
							+ SharedPreferencesUtil.readDataBySharedPreferences(ARAC.storekey, "clientsignId");
					AsyncHttpClient client = HttpClient.getClient(this, true);
					// Posted without request parameters; every value travels in the URL.
					client.post(url,
							new BaseJsonHttpResponseHandler<JSONObject>() {

								@Override
								public void onFailure(int statusCode, Header[] headers,
										Throwable throwable, String rawJsonData,
										JSONObject errorResponse) {
									DisPlay("网络繁忙，请稍后再试");
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String rawJsonResponse, JSONObject json) {
									try {
										if (json != null) {
											// Handled like the keypad path: the server's msg, or a
											// fixed text for an empty body.
											DisPlay(json.getString("msg"));
										} else {
											DisPlay("服务器未响应，请稍后再试");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								protected JSONObject parseResponse(String rawJsonData,
										boolean isFailure) throws Throwable {
									JSONObject json = null;
									if (rawJsonData != null && !"".equals(rawJsonData)) {
										json = new JSONObject(rawJsonData);
									}
									return json;
								}

							});
				}
			}
			break;
		}
	}
}
