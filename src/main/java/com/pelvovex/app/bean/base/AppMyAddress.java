/*
 * Serializable shipping address for a user: recipient name, province and city each as a name plus
 * an int ID, street detail, postal code, two phone numbers and an operation time kept as text. It
 * offers plain accessors only, and nothing checks that a name matches its ID.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 智能配车-用户收货地址
 */
public class AppMyAddress extends Entity {

	private static final long serialVersionUID = -8063592144278861432L;

	private String firstName;
	private String provinceName;
	/**
	 * A primitive int, so an unset province reads as 0 rather than null, unlike the string fields.
	 */
	private int provinceId;
	private String cityName;
	/**
	 * The same holds for the city: 0 when never set.
	 */
	private int cityId;
	private String detailAddress;
	private String postalCode;
	private String phoneNo;
	private String telephoneNo;
	/**
	 * Stored as a string; no date format is enforced here.
	 */
	private String optTime;

	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getDetailAddress() {
		return detailAddress;
	}
	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getTelephoneNo() {
		return telephoneNo;
	}
	public void setTelephoneNo(String telephoneNo) {
		this.telephoneNo = telephoneNo;
	}
	public String getOptTime() {
		return optTime;
	}
	public void setOptTime(String optTime) {
		this.optTime = optTime;
	}
}
