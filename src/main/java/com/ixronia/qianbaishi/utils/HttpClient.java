/*
 * Builds AsyncHttpClient instances and posts form parameters, then turns the reply body into a
 * JSONObject and routes it to a ResponseDataLister by its success flag. post always asks getClient
 * for a client that keeps cookies in a PersistentCookieStore, so session cookies persist across
 * posts. parseResponse runs before onSuccess or onFailure gets the parsed object. An empty body
 * gives null, which onSuccess reports with a toast instead of calling the lister.
 */
package com.ixronia.qianbaishi.utils;

import android.content.Context;
import android.widget.Toast;

import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 网络请求
 */
public class HttpClient {

	/**
	 * keepSession为true时用PersistentCookieStore保存会话cookie
	 */
	public static AsyncHttpClient getClient(Context context, boolean keepSession) {
		AsyncHttpClient client = new AsyncHttpClient();
		if (keepSession) {
			client.setCookieStore(new PersistentCookieStore(context));
		}
		return client;
	}

	/**
	 * 提交并解析返回的JSON：success为true时调用responseOnTrue，否则调用responseOnFalse。lister可为null
	 */
	public static void post(final Context context, RequestParams params, String url, final ResponseDataLister lister) {
		// A new client is built on every call, so cookies carry over between calls only through
		// the persistent store.
		getClient(context, true).post(url, params, new BaseJsonHttpResponseHandler<JSONObject>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
				if (response == null) {
					Toast.makeText(context, "未获取到服务器数据，请重试", Toast.LENGTH_LONG).show();
				} else if (lister != null) {
					// optBoolean gives false when the key is missing or not a boolean, so a reply
					// without success goes to responseOnFalse.
					if (response.optBoolean("success")) {
						lister.responseOnTrue(response);
					} else {
						lister.responseOnFalse(response);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
				// The lister is not called on failure, so a caller waiting on it gets no callback.
				Toast.makeText(context, "网络繁忙，请稍后再试", Toast.LENGTH_LONG).show();
			}

			@Override
			protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// A null or empty body yields null here rather than a JSONException from the
				// constructor.
				return rawJsonData != null && !"".equals(rawJsonData) ? new JSONObject(rawJsonData) : null;
			}
		});
	}
}
