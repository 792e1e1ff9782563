/*
 * Plain serializable holder for one service record: an id, a customer, two dates, a class, a
 * price, a product name, a service id, a code and an image reference, each reached through a
 * getter and setter with no checks, so any field may be null.
 */
package com.pelrora.core.dto;

import java.io.Serializable;
import java.util.Date;

public class CommonService implements Serializable {

	/**
	 * Fixed serialization id; keep it unchanged while stored or sent objects must still read back,
	 * and change it only when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 8549457366437768057L;

	private String id;

	private String customer;

	private Date createDate;

	private Date otherDate;

	private String commonClass;

	/**
	 * Boxed Double, so an unset price reads as null rather than 0.0, and unboxing it without a
	 * check throws NullPointerException.
	 */
	private Double commonPrice;
	
	private String commonCroductName;
	
	private String commonServiceId;
	
	private String commonSvrCode;
	
	private String commonImg;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getOtherDate() {
		return otherDate;
	}

	public void setOtherDate(Date otherDate) {
		this.otherDate = otherDate;
	}

	public String getCommonClass() {
		return commonClass;
	}

	public void setCommonClass(String commonClass) {
		this.commonClass = commonClass;
	}

	public Double getCommonPrice() {
		return commonPrice;
	}

	public void setCommonPrice(Double commonPrice) {
		this.commonPrice = commonPrice;
	}

	public String getCommonCroductName() {
		return commonCroductName;
	}

	public void setCommonCroductName(String commonCroductName) {
		this.commonCroductName = commonCroductName;
	}

	public String getCommonServiceId() {
		return commonServiceId;
	}

	public void setCommonServiceId(String commonServiceId) {
		this.commonServiceId = commonServiceId;
	}

	public String getCommonSvrCode() {
		return commonSvrCode;
	}

	public void setCommonSvrCode(String commonSvrCode) {
		this.commonSvrCode = commonSvrCode;
	}

	public String getCommonImg() {
		return commonImg;
	}

	public void setCommonImg(String commonImg) {
		this.commonImg = commonImg;
	}

}
