/*
 * Serializable entity recording one APK install or uninstall: log ID, app ID, package name, status
 * code, operation time as text, and version code and name. The fields are boxed types, so each
 * stays null until set rather than defaulting to 0. The log ID has a setter but no getter here, so
 * it can be written through this class but not read back.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App-APK安装/卸载记录
 */
public class AppApkMgrLog extends Entity {

	private static final long serialVersionUID = 3385201762315499217L;

	private Long apkMgrLogId;
	private Long appId;
	private String packageName;
	private Integer appMgrStatus;
	private String optTime;
	private Integer versionCode;
	private String versionName;

	public void setApkMgrLogId(Long apkMgrLogId) {
		this.apkMgrLogId = apkMgrLogId;
	}
	public Long getAppId() {
		return appId;
	}
	public void setAppId(Long appId) {
		this.appId = appId;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public Integer getAppMgrStatus() {
		return appMgrStatus;
	}
	public void setAppMgrStatus(Integer appMgrStatus) {
		this.appMgrStatus = appMgrStatus;
	}
	public String getOptTime() {
		return optTime;
	}
	public void setOptTime(String optTime) {
		this.optTime = optTime;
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
}
