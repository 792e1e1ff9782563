/*
 * Serializable store record holding only a store ID string; toString renders it as store = {uid:
 * ...}, with null when unset.
 */
package com.pelrora.core.dto;

import java.io.Serializable;

/**
 * 门店信息
 */
public class Store implements Serializable {

	private static final long serialVersionUID = 5319804125036412970L;

	/** 门店ID **/
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "store = {uid: " + uid + "}";
	}
}
