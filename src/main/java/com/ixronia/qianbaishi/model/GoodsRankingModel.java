/*
 * Bare holder with one public field for an icon URL.
 */
package com.ixronia.qianbaishi.model;

public class GoodsRankingModel {
	
	//图标
	public String img_url;
	
}
