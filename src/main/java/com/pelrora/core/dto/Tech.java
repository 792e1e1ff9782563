/*
 * Serializable technician record holding its own ID, the ID of its store and a location array,
 * printed by toString through Arrays.toString.
 */
package com.pelrora.core.dto;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 技师信息
 */
public class Tech implements Serializable {

	private static final long serialVersionUID = -4180126405381127649L;

	/** 技师ID **/
	private String uid;
	/** 所属门店ID **/
	private String storeId;
	/** 地理位置经纬度 **/
	private double[] location;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * There is no setter for location, and this getter hands out the array itself, so callers can
	 * change the coordinates in place; a null array prints as null.
	 */
	public double[] getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "tech = {uid: " + uid + ", storeId: " + storeId + ", location: " + Arrays.toString(location) + "}";
	}
}
