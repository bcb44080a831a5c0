package com.ixronia.qianbaishi.interfaces;

/**
 * 选择图片对话框的按钮回调
 */
public interface SelectPhotoOnclick {

	// 相册
	void photoClick();

	// 拍照
	void cameraClick();
}
