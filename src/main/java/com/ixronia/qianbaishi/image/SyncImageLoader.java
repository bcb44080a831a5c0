/*
 * Loads images into ImageViews off the UI thread, keeps decoded bitmaps in a shared memory cache,
 * and holds helpers for camera photos. loadImage resolves the URL and tags the view with it.
 * getImage tries the memory cache, then the file copy kept by fileUtils, and only then
 * createBitimage, which waits for the view's size and calls compressBitmap to decode on a
 * two-thread pool. Every view update goes through a main-looper handler, and setImageToCache drops
 * results whose URL no longer matches the view's tag.
 */
package com.ixronia.qianbaishi.image;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ixronia.qianbaishi.ARAC;
import com.ixronia.qianbaishi.R;
import com.ixronia.qianbaishi.utils.SelectCamPhotoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 异步图片下载工具类
 * 通过传入图片的imageurl给ImageView实现异步加载图片
 * 
 */

@SuppressLint("NewApi")
public class SyncImageLoader {
	private static int mStartLoadLimit = 0;// 开始加载下标
	private static int mStopLoadLimit = 0;// 结束加载下标
	/**
	 * Created lazily by getThreadPool; its size is fixed by the first call.
	 */
	public static ExecutorService mImageThreadPool = null;// 图片加载线程
	/**
	 * Keyed by the URL with every non-word character removed, and created on the first loadImage
	 * call.
	 */
	private static LruCache<String, Bitmap> imageCache;
	/**
	 * Replaced on every loadImage call with one built from that view's context; getImage and
	 * compressBitmap use whichever is current.
	 */
	private static FileUtils fileUtils;

	private static Handler handler = null;

	static {
		// Bound to the main looper, so every posted Runnable runs on the UI thread whatever thread
		// posts it.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	/**
	 * imageUrl 请求的url
	 * image 显示图片的imageview
	 * isSampleSize 如果图片需要改变大小就传true
	 * **/
	public static void loadImage(String imageUrl,ImageView image, Integer position, boolean isSampleSize) {
		fileUtils = new FileUtils(image.getContext());
		handler.post(new Runnable() {

			@Override
			public void run() {
				image.setBackgroundResource(R.drawable.loading);
			}
		});
		if (imageCache == null) {// 缓存图片
			// Cost is counted in bytes: a 64 MB heap limit gives an 8 MB cache, and sizeOf makes a
			// 100 x 100 RGB_565 bitmap cost 200 x 100 = 20,000 bytes.
			int maxMemory = (int) Runtime.getRuntime().maxMemory();// 内存最大限制
			int cacheSize = maxMemory / 8;// 允许最大内存使用的大小
			imageCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		// Clearing the tag makes any earlier load for this view that carries a URL fail the tag
		// check in setImageToCache.
		if (imageUrl == null || "".equals(imageUrl)) {
			image.setTag(null);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					image.setBackgroundResource(R.drawable.no_picture);
				}
			});
		} else {
			String newUrl;
			// Any URL without "http" is taken as a path on ARAC.request_host, so "img/a.jpg"
			// becomes request_host + "/img/a.jpg".
			if (!imageUrl.contains("http")) {
				newUrl = ARAC.request_host + "/" + imageUrl;
			} else {
				newUrl = imageUrl;
			}
			// 复用的行换了图片时，旧的加载结果按这个标记丢弃
			image.setTag(newUrl);
			getImage(newUrl, image, isSampleSize);
		}
	}

	/**
	 * 设定加载图片的范围（屏幕第几个item到第几个item）
	 * 
	 * @param startLoadLimit
	 * @param stopLoadLimit
	 */
	public static void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// A reversed range is ignored and the old limits stay.
		if (startLoadLimit <= stopLoadLimit) {
			mStartLoadLimit = startLoadLimit;
			mStopLoadLimit = stopLoadLimit;
		}
	}

	/**
	 * 获得线程池
	 */
	private static ExecutorService getThreadPool(int i) {
		// Double-checked creation under a class lock; later values of i have no effect once the
		// pool exists.
		if (mImageThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors.newFixedThreadPool(i);
				}
			}
		}

		return mImageThreadPool;
	}

	private static void getImage(final String mImageUrl,
			final ImageView image, final boolean isSampleSize) {
		// This runs on the UI thread, so the cache lookup, the file read and the layout check
		// happen there; only compressBitmap moves work to the pool.
		handler.post(new Runnable() {
			@Override
			public void run() {
				String subUrl = mImageUrl.replaceAll("[^\\w]", "");
				if (imageCache.get(subUrl) != null) {

					Bitmap bitmap = imageCache.get(subUrl);
					if (bitmap != null) {
						image.setBackgroundResource(0);
						image.setImageBitmap(bitmap);
					}
				} else if (fileUtils.isFileExists(subUrl)
						&& fileUtils.getFileSize(subUrl) != 0) {
					// Used only when a file exists for the key and its size is nonzero. The full
					// URL is passed on so the tag check applies and sampled loads go into the
					// memory cache.
					Bitmap bitmap = fileUtils.getBitmap(subUrl);
					setImageToCache(bitmap, mImageUrl, image, isSampleSize);
				} else {
					try {
						createBitimage(mImageUrl, isSampleSize, image);
					} catch (Exception e) {
						e.printStackTrace();
						image.setBackgroundResource(0);
					}

				}
			}
		});
	}

	private static void createBitimage(final String url,
			final boolean isSampleSize, final ImageView image)
			throws IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A view not yet laid out reports 0 x 0, so the decode waits for the next global
				// layout. The listener removes itself so it fires only once.
				if (isSampleSize) {
					int height = image.getHeight();
					int width = image.getWidth();
					if (height > 0 && width > 0) {
						compressBitmap(null, null, url, null, null,
								isSampleSize, image, width, height);
					} else {
						image.getViewTreeObserver().addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										compressBitmap(null, null, url, null,
												null, isSampleSize, image,
												image.getWidth(), image.getHeight());
										image.getViewTreeObserver()
												.removeGlobalOnLayoutListener(this);
									}
								});
					}
				} else {
					// Unsampled loads leave inSampleSize at 1 and decode at full resolution.
					compressBitmap(null, null, url, null, null, isSampleSize,
							image, 0, 0);
				}
			}
		});

	}

	private static void setImageToCache(final Bitmap bitmap, final String url,
			final ImageView image, final boolean isSampleSize) {
		// Only sampled, non-null bitmaps are cached, so url may be null when isSampleSize is
		// false. The view is updated either way, unless it was handed another url since; a null
		// bitmap clears it.
		if (bitmap != null && isSampleSize) {
			String subUrl = url.replaceAll("[^\\w]", "");
			imageCache.put(subUrl, bitmap);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A null url skips the check, so loads that carry no URL always update the view.
				if (url != null && !url.equals(image.getTag())) {
					return;
				}
				image.setBackgroundResource(0);
				image.setImageBitmap(bitmap);
			}
		});
	}

	/**
	 * 读取图片尺寸，返回用于解码的参数
	 * */
	private static BitmapFactory.Options getOption(String url, String local, byte[] data)
			throws MalformedURLException, IOException {
		// Bounds-only pass fills outWidth and outHeight without allocating pixels. Sources are
		// tried as local, data, url; a URL is opened and closed here, and opened again for the
		// real decode.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		if (local != null) {
			BitmapFactory.decodeFile(local, opts);
		} else if (data != null) {
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} else if (url != null) {
			InputStream is = new URL(url).openStream();
			try {
				BitmapFactory.decodeStream(is, null, opts);
			} finally {
				is.close();
			}
		}
		// Reset so the same options decode real pixels on the second pass.
		opts.inJustDecodeBounds = false;
		return opts;
	}

	/**
	 * 本地照片或网络图片压缩---加载成图片
	 * */
	public static void compressBitmap(final String local, final byte[] data,
			final String url, final Uri uri, final Context ctx,
			final boolean isSampleSize, final ImageView image,
			final int viewWidth, final int viewHeight) {
		// The view update comes back through setImageToCache, which posts to the UI thread.
		getThreadPool(2).execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bm = null;
				try {
					BitmapFactory.Options opts = getOption(url, local, data);
					// A view size of 0 is treated as 50 pixels by calculateInSampleSize.
					if (isSampleSize) {
						opts.inSampleSize = calculateInSampleSize(
								opts.outHeight, opts.outWidth, viewWidth,
								viewHeight);
					}
					opts.inTempStorage = new byte[100 * 1024];
					// RGB_565 stores 2 bytes per pixel with no alpha, so a 1000 x 800 image takes
					// 1.6 MB instead of 3.2 MB in ARGB_8888.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					// Sources are tried as local, data, url, uri. Only URL results go into the
					// memory cache and to fileUtils, both under the stripped key that getImage
					// looks up.
					if (local != null) {
						bm = BitmapFactory.decodeFile(local, opts);
						setImageToCache(bm, url, image, false);
					} else if (data != null) {
						bm = BitmapFactory.decodeByteArray(data, 0,
								data.length, opts);
						setImageToCache(bm, url, image, false);
					} else if (url != null) {
						InputStream is = new URL(url).openStream();
						try {
							bm = BitmapFactory.decodeStream(is, null, opts);
							setImageToCache(bm, url, image, isSampleSize);

							// 保存图片到本地
							String subUrl = url.replaceAll("[^\\w]", "");
							fileUtils.savaBitmap(subUrl, bm);
						} finally {
							is.close();
						}
					} else if (uri != null) {
						// ctx is read only here, so it must be non-null for uri loads.
						ContentResolver cr = ctx.getContentResolver();
						InputStream inputStream;
						inputStream = cr.openInputStream(uri);
						bm = BitmapFactory.decodeStream(inputStream, null, opts);
						setImageToCache(bm, url, image, false);
						inputStream.close();
					}
					// Returning here still runs the finally block.
					if (bm == null) {
						return;
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The finally block runs after every outcome, including caught exceptions and
					// the early return.
					if (bm != null) {
						System.gc();
					} else {
						// 加载失败时去掉加载中的占位图
						setImageToCache(null, url, image, false);
					}
				}
			}
		});
	}

	/** 
     * 计算图片的缩放值 
     *  
     * @param imgHeight 图片高度
     * @param imgWidth 图片宽度
     * @param viewWidth 目标宽度，为0时按50计算
     * @param viewHeight 目标高度，为0时按50计算
     * @return inSampleSize
     */  
    private static int calculateInSampleSize(int imgHeight, int imgWidth,int viewWidth, int viewHeight) {  
        int inSampleSize = 1;  

        if(viewWidth == 0){
        	viewWidth = 50;
        }
        
        if(viewHeight == 0){
        	viewHeight = 50;
        }
        
        // 如果虚拟值比图片值要小就不影响显示
        if (imgHeight > viewHeight || imgWidth > viewWidth) {  
  
            // 计算出实际宽高和目标宽高的比率  
            final int heightRatio = Math.round((float) imgHeight / (float) viewHeight);  
            // E.g. a 1000-high, 800-wide image for a 200-wide, 100-high view gives heightRatio
            // round(1000/100) = 10 and widthRatio round(800/200) = 4, so the result is 4 and the
            // decode is 250 x 200. BitmapFactory rounds other values down to a power of two.
            final int widthRatio = Math.round((float) imgWidth / (float) viewWidth);  
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高  
            // 一定都会大于等于目标的宽和高。  
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
        }  
        // Stays 1 when the image already fits within both target sides.
        return inSampleSize;  
    }
	
	/**
	 * 本地照片根据拍照的角度旋转照片并调整大小---压缩照片
	 * 当调用照相功能时，有的手机会发生拍照角度和预览不一致的问题，照片自动旋转了90°，直接调用照片预览会发现照片是旋转的
	 */
	public static Uri changePhotoDegree(Context ctx) {

		// Returns the media store Uri of the inserted copy, or null when a caught exception stops
		// the insert.
		File f = new File(SelectCamPhotoUtil.getTempFile());
		Uri uri = null;
		int degree = getBitmapDegree(f.getAbsolutePath());
		if (degree != 0) {// 需要旋转
			Bitmap bt = null;
			try {
				bt = rotateBitmapByDegree(f.getAbsolutePath(), degree, ctx);
				// 压缩并保存到系统中
				uri = Uri
						.parse(MediaStore.Images.Media.insertImage(
								ctx.getContentResolver(), bt, null, null));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bt != null) {
					// Recycled only after insertImage has written the rotated pixels.
					bt.recycle();
				}
			}
		} else {
			try {
				// 压缩并保存到系统中
				uri = Uri.parse(MediaStore.Images.Media.insertImage(
						ctx.getContentResolver(), f.getAbsolutePath(), null,
						null));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return uri;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to a degree. Normal, missing, flipped or
			// transposed orientations and unreadable files give 0, and the caller then inserts the
			// file unchanged.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param local
	 *            需要旋转的图片路径
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmapByDegree(String local, int degree,
			Context ctx) throws MalformedURLException, IOException {
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// postRotate turns clockwise, so an EXIF 90 is undone by rotating the decoded pixels 90
		// degrees.
		matrix.postRotate(degree);
		try {
			BitmapFactory.Options opts = getOption(null, local, null);
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			// 获取分辨率
			DisplayMetrics dm = new DisplayMetrics();
			dm = ctx.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			Log.e("高", screenHeight + "");
			Log.e("宽", screenWidth + "");

			// Sampled against the screen, e.g. a photo 4000 wide and 3000 high on a 1080 x 1920
			// screen gets min(round(3000/1920) = 2, round(4000/1080) = 4) = 2.
			opts.inSampleSize = calculateInSampleSize(opts.outHeight,
					opts.outWidth, screenWidth, screenHeight);
			returnBm = BitmapFactory.decodeFile(local, opts);
			returnBm = Bitmap.createBitmap(returnBm, 0, 0,
					returnBm.getWidth(), returnBm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return returnBm;
	}
}
