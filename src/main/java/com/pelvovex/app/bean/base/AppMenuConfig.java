/*
 * Holds one menu configuration: its own id, a menu id, a URI and a parameter string, build and
 * update times, a config code, a menu type and an isMain value stored as Integer. Key constants
 * exist for seven of the nine fields. buildTime and updateTime have accessors but no key string.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App菜单-可用配置
 */
public class AppMenuConfig extends Entity {

	private static final long serialVersionUID = 3555172611780460626L;

	public static final String TABLE_NAME = "APP_MENU_CONFIG";
	
	/**appMenuConfig**/
	public final static String MENU_CONFIG_NODE="menuConfig";
	public final static String MENU_CONFIG_ID_NODE="menuConfigId";
	/**
	 * Same key string and Long type as menuId in AppMenu, so a config and a menu can be compared
	 * by this value.
	 */
	public final static String MENU_ID_NODE="menuId";
	public final static String MENU_URI_NODE="menuUri";
	public final static String MENU_PARAM_NODE="menuParam";
	public final static String CONFIG_CODE_NODE="configCode";
	public final static String MENU_TYPE_NODE="menuType";
	public final static String IS_MAIN_NODE="isMain";

	private Long menuConfigId;
	private Long menuId;
	private String menuUri;
	private String menuParam;
	private String buildTime;
	private String updateTime;
	private String configCode;
	private Integer menuType;
	/**
	 * Kept as an Integer rather than a boolean, so null, zero and any other number are all
	 * possible values, and no check limits them.
	 */
	private Integer isMain;

	public Long getMenuConfigId() {
		return menuConfigId;
	}
	public void setMenuConfigId(Long menuConfigId) {
		this.menuConfigId = menuConfigId;
	}
	public Long getMenuId() {
		return menuId;
	}
	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
	public String getMenuUri() {
		return menuUri;
	}
	public void setMenuUri(String menuUri) {
		this.menuUri = menuUri;
	}
	public String getMenuParam() {
		return menuParam;
	}
	public void setMenuParam(String menuParam) {
		this.menuParam = menuParam;
	}
	public String getBuildTime() {
		return buildTime;
	}
	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getConfigCode() {
		return configCode;
	}
	public void setConfigCode(String configCode) {
		this.configCode = configCode;
	}
	public Integer getMenuType() {
		return menuType;
	}
	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}
	public Integer getIsMain() {
		return isMain;
	}
	public void setIsMain(Integer isMain) {
		this.isMain = isMain;
	}

}
