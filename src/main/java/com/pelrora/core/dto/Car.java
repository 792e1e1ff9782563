/*
 * Serializable holder for one car user's ID string; toString prints it as car = {uid: ...},
 * showing null when unset.
 */
package com.pelrora.core.dto;

import java.io.Serializable;

/**
 * 车用户信息
 */
public class Car implements Serializable {

	private static final long serialVersionUID = -2293413985240160871L;

	/** 用户ID **/
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "car = {uid: " + uid + "}";
	}
}
