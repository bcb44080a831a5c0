/*
 * Launches the gallery picker, the camera and the crop screen with startActivityForResult, each
 * under its own request code, so the calling activity's onActivityResult can tell their results
 * apart. The URI of a picked image can then be passed to doCropPhoto to crop it to a fixed size.
 */
package com.ixronia.qianbaishi.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相册、拍照与裁剪，结果按请求码168、169、170返回
 */
public class SelectCamPhotoUtil {

	public static final int PHOTO_PICKED_WITH_DATA = 168;
	public static final int CAMERA_WITH_DATA = 169;
	public static final int PHOTO_CROP = 170;

	// 拍照的临时文件
	public static String getTempFile() {
		// This only builds a path at the root of external storage, and nothing here creates the
		// file.
		return new File(Environment.getExternalStorageDirectory(), "itt-camera-temp.jpg").getAbsolutePath();
	}

	public static void doPickPhotoFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	public static void doTakePhoto(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_WITH_DATA);
	}

	// 按w x h裁剪
	public static void doCropPhoto(Uri uri, int w, int h, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Matching aspect and output values fix both the crop ratio and the output size to w x h,
		// so 300, 200 gives a 3:2 crop saved at 300 x 200.
		intent.putExtra("aspectX", w);
		intent.putExtra("aspectY", h);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		// With return-data false, the crop screen is asked not to put the bitmap in the result
		// intent.
		intent.putExtra("return-data", false);
		activity.startActivityForResult(intent, PHOTO_CROP);
	}
}
