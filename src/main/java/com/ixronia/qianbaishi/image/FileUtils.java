/*
 * Disk cache for bitmaps in an images folder inside the app's cache directory. Each method
 * resolves the given file name against that folder; files are written as PNG and read back with
 * BitmapFactory.
 */
package com.ixronia.qianbaishi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的磁盘缓存，保存在应用的缓存目录
 */
public class FileUtils {

	private File dir;

	public FileUtils(Context context) {
		dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
	}

	public boolean isFileExists(String fileName) {
		return new File(dir, fileName).exists();
	}

	public long getFileSize(String fileName) {
		return new File(dir, fileName).length();
	}

	public Bitmap getBitmap(String fileName) {
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(new File(dir, fileName).getAbsolutePath());
	}

	public void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}
		FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			fos.close();
		}
	}
}
