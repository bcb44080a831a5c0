/*
 * Dialog built in code with two buttons, album and camera, that reports the user's choice through
 * a SelectPhotoOnclick callback. Both buttons share one onClick handler, which closes the dialog
 * first and then calls photoClick or cameraClick.
 */
package com.ixronia.qianbaishi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixronia.qianbaishi.interfaces.SelectPhotoOnclick;

/**
 * 选择图片：相册或拍照
 */
public class SelectCamPhotoDialog extends Dialog implements View.OnClickListener {

	private Button photo, camera;
	private SelectPhotoOnclick onclick;

	public SelectCamPhotoDialog(Context context) {
		super(context);
		setTitle("选择图片");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		photo = new Button(context);
		photo.setText("相册");
		camera = new Button(context);
		camera.setText("拍照");
		layout.addView(photo);
		layout.addView(camera);
		photo.setOnClickListener(this);
		camera.setOnClickListener(this);
		setContentView(layout);
	}

	public void setBackOnclickListener(SelectPhotoOnclick onclick) {
		this.onclick = onclick;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the listener check, so the dialog closes even when no callback was set.
		dismiss();
		if (onclick == null) {
			return;
		}
		if (v == photo) {
			onclick.photoClick();
		} else {
			// Any view other than the album button counts as camera, which holds because only the
			// two buttons register this listener.
			onclick.cameraClick();
		}
	}
}
