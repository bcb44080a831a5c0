/*
 * Serializable holder for one goods record: an id, name, remaining count, picture path, offline
 * time, a mark and a state, each with a plain getter and setter and no checks, so any field may be
 * null.
 */
package com.ixronia.qianbaishi.model;

import java.io.Serializable;

public class GoodsModel implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable across builds of this class; changing it
	 * makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = -8537122215654543446L;
	private Long goodsId; // 商品Id
	private String goodsName; // 商品名称
	private String leftCount;
	private String goodsPhotoUrl; // 商品图片路径
	private String downLineTime; // 下线时间
	private Long mark;
	private Long state; // 状态

	public Long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(String leftCount) {
		this.leftCount = leftCount;
	}

	public String getGoodsPhotoUrl() {
		return goodsPhotoUrl;
	}

	public void setGoodsPhotoUrl(String goodsPhotoUrl) {
		this.goodsPhotoUrl = goodsPhotoUrl;
	}

	public String getDownLineTime() {
		return downLineTime;
	}

	public void setDownLineTime(String downLineTime) {
		this.downLineTime = downLineTime;
	}

	public Long getMark() {
		return mark;
	}

	public void setMark(Long mark) {
		this.mark = mark;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

}
