/*
 * Describes one menu catalog: its id, name, display index, icon URI, a staff id and a job id. Each
 * field has a constant key string spelling its name, plus one key for the catalog as a whole, and
 * plain accessors.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App功能大类
 */
public class AppMenuCatalog extends Entity {

	private static final long serialVersionUID = -1827633633898113997L;

	/**
	 * Table name string, kept alongside the APP_MENU and APP_MENU_CONFIG names held by AppMenu and
	 * AppMenuConfig.
	 */
	public static final String TABLE_NAME = "APP_MENU_CATALOG";
	
	/**appMenuCatalog**/
	public final static String MENU_CATALOG_NODE="menuCatalog";
	public final static String MENU_CATALOG_ID_NODE="menuCatalogId";
	public final static String CATALOG_NAME_NODE="catalogName";
	public final static String CATALOG_INDEX_NODE="catalogIndex";
	public final static String CATALOG_ICON_URI_NODE="catalogIconUri";
	public final static String JOB_ID_NODE="jobId";/**Long 员工职位ID **/
	public final static String STAFF_ID_NODE="staffId";
	/**
	 * AppMenu carries a field with this same name and Long type.
	 */
	private Long menuCatalogId;
	private String catalogName;
	private Integer catalogIndex;
	private String catalogIconUri;
	private Long staffId;
	private Long jobId;

	
	
	public Long getMenuCatalogId() {
		return menuCatalogId;
	}
	public void setMenuCatalogId(Long menuCatalogId) {
		this.menuCatalogId = menuCatalogId;
	}
	public String getCatalogName() {
		return catalogName;
	}
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	public Integer getCatalogIndex() {
		return catalogIndex;
	}
	public void setCatalogIndex(Integer catalogIndex) {
		this.catalogIndex = catalogIndex;
	}
	public String getCatalogIconUri() {
		return catalogIconUri;
	}
	public void setCatalogIconUri(String catalogIconUri) {
		this.catalogIconUri = catalogIconUri;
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
