/*
 * Holds a merchant's registration and store details, and is Serializable so the whole record can
 * be written to a stream or put into an Intent extra. The four public String arrays run in
 * parallel: index 0 belongs to the merchant logo and index 1 to the business licence, and each
 * array starts with length 2. The other fields are private and have plain getters and setters.
 * Nothing validates or converts them, so times such as storeBissStartTime are stored as whatever
 * strings the caller passes in.
 */
package com.ixronia.qianbaishi.bean;

import java.io.Serializable;

/**
 * 商户注册与门店信息。数组下标0为商户标志，1为营业执照
 */
public class StoreBean implements Serializable {

	/**
	 * Fixed serialization id; Java checks it when reading a serialized StoreBean back, to confirm
	 * the data matches this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All four arrays use the same index (0 for the logo, 1 for the licence). Their entries are
	 * null until they are filled, and index 2 or higher throws ArrayIndexOutOfBoundsException.
	 */
	public String[] filename = new String[2];
	public String[] dataAddr = new String[2];
	public String[] fileState = new String[2];
	public String[] photoSDCard = new String[2];
	private String telPhone;
	private String phone;
	private String contacter;
	private String addressDetails;
	/**
	 * These are primitive doubles, so an unset location reads as 0.0 rather than null.
	 */
	private double lat;
	private double lon;
	private String mapAddress;
	private String addressIds;
	private String levelId;
	private String storeBissStartTime;
	private String storeBissEndTime;
	private String storeDesc;
	private String storeName;
	private String permitLimitTime;
	private String qrurl;

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContacter() {
		return contacter;
	}

	public void setContacter(String contacter) {
		this.contacter = contacter;
	}

	public String getAddressDetails() {
		return addressDetails;
	}

	public void setAddressDetails(String addressDetails) {
		this.addressDetails = addressDetails;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getMapAddress() {
		return mapAddress;
	}

	public void setMapAddress(String mapAddress) {
		this.mapAddress = mapAddress;
	}

	public String getAddressIds() {
		return addressIds;
	}

	public void setAddressIds(String addressIds) {
		this.addressIds = addressIds;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getStoreBissStartTime() {
		return storeBissStartTime;
	}

	public void setStoreBissStartTime(String storeBissStartTime) {
		this.storeBissStartTime = storeBissStartTime;
	}

	public String getStoreBissEndTime() {
		return storeBissEndTime;
	}

	public void setStoreBissEndTime(String storeBissEndTime) {
		this.storeBissEndTime = storeBissEndTime;
	}

	public String getStoreDesc() {
		return storeDesc;
	}

	public void setStoreDesc(String storeDesc) {
		this.storeDesc = storeDesc;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getPermitLimitTime() {
		return permitLimitTime;
	}

	public void setPermitLimitTime(String permitLimitTime) {
		this.permitLimitTime = permitLimitTime;
	}

	public String getQrurl() {
		return qrurl;
	}

	public void setQrurl(String qrurl) {
		this.qrurl = qrurl;
	}
}
