/*
 * Shortcut menu entry extending AppMenu with its catalogue's name, icon URI and ordering index;
 * these can be set but have no getters here.
 */
package com.pelvovex.app.bean.base;

/**
 * @description 移动App快捷方式菜单（带菜单分类信息）
 */
public class ShortcutMenuEx extends AppMenu {

	private static final long serialVersionUID = -6102834719203847566L;

	private String catalogName;
	private String catalogIconUri;
	private Integer catalogIndex;

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	public void setCatalogIconUri(String catalogIconUri) {
		this.catalogIconUri = catalogIconUri;
	}
	public void setCatalogIndex(Integer catalogIndex) {
		this.catalogIndex = catalogIndex;
	}
}
