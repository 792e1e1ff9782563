/*
 * Serializable entity describing an app that can be installed or updated: ID, name, version code
 * and name, download URL, business-system ID and access package. showCheckVersion fills the first
 * five fields from the server's version reply, then compares versionCode with the installed
 * version. Fields are boxed types and stay null until set.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App-集成应用
 */
public class AppIntegrApp extends Entity {

	private static final long serialVersionUID = -5627713921846160345L;

	private Long appId;
	private String appName;
	private Integer versionCode;
	private String versionName;
	/**
	 * Filled from the reply's apkUrl key by the version check.
	 */
	private String downloadUrl;
	private Long busiSysId;
	private String accessPackage;

	public Long getAppId() {
		return appId;
	}
	public void setAppId(Long appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public Integer getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public Long getBusiSysId() {
		return busiSysId;
	}
	public void setBusiSysId(Long busiSysId) {
		this.busiSysId = busiSysId;
	}
	public String getAccessPackage() {
		return accessPackage;
	}
	public void setAccessPackage(String accessPackage) {
		this.accessPackage = accessPackage;
	}
}
