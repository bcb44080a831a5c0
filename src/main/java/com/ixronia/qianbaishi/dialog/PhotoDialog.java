/*
 * Dialog whose only content is an ImageView sized width by height; PhotoUtil loads the image at
 * url into it when the dialog is shown.
 */
package com.ixronia.qianbaishi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixronia.qianbaishi.utils.PhotoUtil;

/**
 * 以width x height显示url处的图片
 */
public class PhotoDialog extends Dialog {

	private ImageView imageView;
	private String url;

	public PhotoDialog(Context context, String url, int width, int height) {
		super(context);
		this.url = url;
		imageView = new ImageView(context);
		setContentView(imageView, new ViewGroup.LayoutParams(width, height));
	}

	@Override
	public void show() {
		super.show();
		// Each call to show starts a new PhotoUtil load of url into the same ImageView.
		new PhotoUtil(imageView, false).execute(url);
	}
}
