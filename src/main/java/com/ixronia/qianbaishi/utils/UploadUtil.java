/*
 * Sends an image from a content URI to the upload endpoint as a multipart post, with the store id
 * saved in preferences attached. The JSON reply goes to the lister through HttpClient.post.
 */
package com.ixronia.qianbaishi.utils;

import android.content.Context;
import android.net.Uri;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.interfaces.ResponseDataLister;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;

/**
 * 上传图片，返回{success, data:{filepath, filename}}
 */
public class UploadUtil {

	private Context context;

	public UploadUtil(Context context) {
		this.context = context;
	}

	public void uploadFile(Uri uri, ResponseDataLister lister) {
		RequestParams params = new RequestParams();
		params.put("storeId", SharedPreferencesUtil.readDataBySharedPreferences(ARAC.storekey, "storeId"));
		try {
			// If the URI cannot be opened, the request is still posted, only without a file part.
			params.put("file", context.getContentResolver().openInputStream(uri), "image.jpg", "image/jpeg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpClient.post(context, params, ARAC.request_host + ARAC.uploadFile, lister);
	}
}
