/*
 * Serializable staff record pairing a staff ID with the ID of its store, both strings that stay
 * null until set.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App员工信息
 */
public class StaffInfo extends Entity {

	private static final long serialVersionUID = 7140228437616325891L;

	private String storeId;
	private String staffId;

	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getStaffId() {
		return staffId;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
}
