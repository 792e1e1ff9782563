/*
 * Describes one app menu entry: its id, name, icon URI, type, index, catalog id, latest sync time,
 * job and staff ids, and a number to show. TABLE_NAME and the string constants sit beside the
 * fields. MENU_NODE names the entry as a whole, and every other key spells one field name exactly.
 * Accessors are plain gets and sets, and all fields are wrapper types left null until set.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App菜单
 */
public class AppMenu extends Entity {

	/**
	 * Changing this value makes instances serialized under the old one fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4691926703865861532L;

	public static final String TABLE_NAME = "APP_MENU";
	
	/**appMenu**/
	public final static String MENU_NODE="menu";
	public final static String MENU_ID_NODE="menuId";
	public final static String MENU_NAME_NODE="menuName";
	public final static String MENU_ICON_URI_NODE="menuIconUri";
	public final static String MENU_TYPE_NODE="menuType";
	public final static String MENU_INDEX_NODE="menuIndex";
	public final static String MENU_CATALOG_ID_NODE="menuCatalogId";
	public final static String LATEST_SYNC_TIME_NODE="latestSyncTime";
	public final static String JOB_ID_NODE="jobId";
	public final static String STAFF_ID_NODE="staffId";
	public final static String SHOW_NUM_NODE="showNum";

	private Long menuId;
	private String menuName;
	private String menuIconUri;
	/**
	 * menuType and menuIndex are Integer while the ids are Long, and both are null until set.
	 */
	private Integer menuType;
	private Integer menuIndex;
	/**
	 * AppMenuCatalog has a field of the same name and type, and both classes use the key string
	 * "menuCatalogId".
	 */
	private Long menuCatalogId;
	private String latestSyncTime;
	private Long jobId;
	private Long staffId;
	private Long showNum;/**显示数字**/

	public Long getShowNum() {
		return showNum;
	}

	public void setShowNum(Long showNum) {
		this.showNum = showNum;
	}

	public Long getMenuId() {
		return menuId;
	}
	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getMenuIconUri() {
		return menuIconUri;
	}
	public void setMenuIconUri(String menuIconUri) {
		this.menuIconUri = menuIconUri;
	}
	public Integer getMenuType() {
		return menuType;
	}
	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}
	public Integer getMenuIndex() {
		return menuIndex;
	}
	public void setMenuIndex(Integer menuIndex) {
		this.menuIndex = menuIndex;
	}
	public Long getMenuCatalogId() {
		return menuCatalogId;
	}
	public void setMenuCatalogId(Long menuCatalogId) {
		this.menuCatalogId = menuCatalogId;
	}
	public String getLatestSyncTime() {
		return latestSyncTime;
	}
	public void setLatestSyncTime(String latestSyncTime) {
		this.latestSyncTime = latestSyncTime;
	}
	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}
	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

}
