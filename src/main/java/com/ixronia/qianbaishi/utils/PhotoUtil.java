/*
 * Decodes a bitmap from one of four sources and can downsample it to fit a target size. The class
 * also serves as an AsyncTask that loads a URL into an ImageView off the main thread.
 * doInBackground passes the view's current width and height as the target. onPostExecute sets the
 * result on the view only when decoding produced a bitmap.
 */
package com.ixronia.qianbaishi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片解码：compressBitmap同步解码，execute(url)在后台加载到ImageView
 */
public class PhotoUtil extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;
	private boolean isSampleSize;

	public PhotoUtil(ImageView imageView, boolean isSampleSize) {
		this.imageView = imageView;
		this.isSampleSize = isSampleSize;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// If the view has not been laid out, its width and height are 0, and the sampling loop
		// then keeps sample 1.
		return compressBitmap(null, null, urls[0], null, imageView.getContext(), imageView.getWidth(), imageView.getHeight(), isSampleSize);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 解码local、data、url、uri中第一个不为null的来源；isSampleSize为true时按w x h缩小
	 */
	public static Bitmap compressBitmap(String local, byte[] data, String url, Uri uri, Context ctx, int w, int h, boolean isSampleSize) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (isSampleSize) {
				// The bounds-only pass fills outWidth and outHeight without allocating pixels, and
				// for URL or URI sources decode opens a new stream for it.
				opts.inJustDecodeBounds = true;
				decode(local, data, url, uri, ctx, opts);
				opts.inJustDecodeBounds = false;
				int sample = 1;
				// The loop doubles while one more halving still covers the target: a 1000 x 800
				// image for 200 x 200 goes to 2 (500 x 400) and then 4 (250 x 200), and stops
				// because 1000/8 = 125 < 200, so the sample is 4.
				while (w > 0 && h > 0 && opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
					sample *= 2;
				}
				opts.inSampleSize = sample;
			}
			return decode(local, data, url, uri, ctx, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(String local, byte[] data, String url, Uri uri, Context ctx, BitmapFactory.Options opts) throws IOException {
		if (local != null) {
			return BitmapFactory.decodeFile(local, opts);
		}
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		// With local and data both null, url is used before uri, and ctx is needed only in the uri
		// case.
		InputStream is = url != null ? new URL(url).openStream() : ctx.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			is.close();
		}
	}
}
