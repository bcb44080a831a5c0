/*
 * Callers such as GoodsTypeSelectActivity read data in responseOnTrue and the msg field in
 * responseOnFalse.
 */
package com.ixronia.qianbaishi.interfaces;

import org.json.JSONObject;

/**
 * 接口返回处理：success为true时调用responseOnTrue，否则调用responseOnFalse
 */
public interface ResponseDataLister {

	void responseOnTrue(JSONObject responseBody);

	void responseOnFalse(JSONObject responseBody);
}
