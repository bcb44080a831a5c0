/*
 * Plain order record that OrderAdapter reads: order number, goods name, member phone, take or
 * limit time, and for mailed orders the address, receiver and receiver phone. Unlike MsgModel and
 * StoreBean, it does not implement Serializable.
 */
package com.ixronia.qianbaishi.model;

/**
 * 订单
 */
public class OrderModel {

	private String orderId;
	private String goodsName;
	/**
	 * OrderAdapter shows limitTime when layoutStyle is not 1 and takeTime when it is 1, as plain
	 * strings without parsing.
	 */
	private String limitTime;
	private String memberPhone;
	private String orderNo;
	private String takeTime;
	private String createTime;
	private String goodsNo;
	private String address;
	private String receiver;
	private String receiverphone;
	private String goodsColor;
	private String goodsPoint;
	private String goodsSpec;
	private String leaveMsg;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public String getMemberPhone() {
		return memberPhone;
	}

	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}


	/**
	 * createTime, goodsNo, goodsColor, goodsPoint, goodsSpec and leaveMsg have setters only;
	 * nothing in this class reads them back.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}


	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiverphone() {
		return receiverphone;
	}

	public void setReceiverphone(String receiverphone) {
		this.receiverphone = receiverphone;
	}


	public void setGoodsColor(String goodsColor) {
		this.goodsColor = goodsColor;
	}


	public void setGoodsPoint(String goodsPoint) {
		this.goodsPoint = goodsPoint;
	}


	public void setGoodsSpec(String goodsSpec) {
		this.goodsSpec = goodsSpec;
	}


	public void setLeaveMsg(String leaveMsg) {
		this.leaveMsg = leaveMsg;
	}
}
