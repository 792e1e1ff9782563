package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App员工信息（imsi为门店ID）
 */
public class StaffInfo extends Entity {

	private static final long serialVersionUID = 7140228437616325891L;

	private String imsi;
	private String staffId;

	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getStaffId() {
		return staffId;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
}
