/*
 * Records one shortcut: its id, its position index, and the staff, menu and job ids it holds. Each
 * field has a key constant spelling its name and a plain getter and setter.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App快捷方式
 */
public class AppShortcut extends Entity {

	private static final long serialVersionUID = 6462850843028747137L;

	public static final String TABLE_NAME = "APP_SHORTCUT";

	/**appShortcut**/
	public final static String APP_SHORTCUT_NODE="appShortcut";
	public final static String SHORTCUT_ID_NODE="shortcutId";
	public final static String SHORTCUT_INDEX_NODE="shortcutIndex";
	public final static String STAFF_ID_NODE="staffId";
	/**
	 * "menuId" is the same key string that AppMenu and AppMenuConfig use.
	 */
	public final static String MENU_ID_NODE="menuId";
	public final static String JOB_ID_NODE="jobId";

	private Long shortcutId;
	/**
	 * shortcutIndex is an Integer and stays null until set, so code that sorts by it has to handle
	 * missing values.
	 */
	private Integer shortcutIndex;
	private Long staffId;
	private Long menuId;
	private Long jobId;

	public Long getShortcutId() {
		return shortcutId;
	}
	public void setShortcutId(Long shortcutId) {
		this.shortcutId = shortcutId;
	}
	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public Integer getShortcutIndex() {
		return shortcutIndex;
	}
	public void setShortcutIndex(Integer shortcutIndex) {
		this.shortcutIndex = shortcutIndex;
	}
}
