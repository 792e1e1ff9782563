/*
 * Holds one account mapping for a staff member: the mapping id, a business-system id, the staff id
 * and name, the mapped staff, job and role ids and names, and a mapped username. Constants give a
 * key string for each field and two more for a single mapping and a list of them. Accessors are
 * plain gets and sets with no checks, and every field is null until set.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App-员工切换帐号的账号配置
 */
public class AppStaffMapping extends Entity {

	private static final long serialVersionUID = -4291281286400281815L;

	public static final String TABLE_NAME = "APP_STAFF_MAPPING";
	
	/**appStaffMapping**/
	public final static String STAFF_MAPPING_NODE="staffMapping";
	/**
	 * Names a collection of mappings, while the other keys name a single mapping or one field.
	 */
	public final static String STAFF_MAPPING_LIST_NODE="staffMappingList";
	public final static String STAFF_MAPPING_ID_NODE="staffMappingId";
	public final static String BUSI_SYS_ID_NODE="busiSysId";
	public final static String STAFF_ID_NODE="staffId";
	public final static String STAFF_NAME_NODE="staffName";
	public final static String MAPPING_STAFF_ID_NODE="mappingStaffId";
	public final static String MAPPING_STAFF_NAME_NODE="mappingStaffName";
	public final static String MAPPING_JOB_ID_NODE="mappingJobId";
	public final static String MAPPING_JOB_NAME_NODE="mappingJobName";
	public final static String MAPPING_ROLE_ID_NODE="mappingRoleId";
	public final static String MAPPING_ROLE_NAME_NODE="mappingRoleName";
	/**
	 * These two keys differ only in the case of the N. Only the second spells the mappingUsername
	 * field name exactly, so a lookup by field name matches that one alone.
	 */
	public final static String MAPPING_USER_NAME_NODE="mappingUserName";
	public final static String MAPPING_USERNAME_NODE="mappingUsername";

	private Long staffMappingId;
	/**
	 * busiSysId is a String, while every other id here is a Long.
	 */
	private String busiSysId;
	private Long staffId;
	private String staffName;
	/**
	 * mappingStaffId, mappingJobId and mappingRoleId are Long wrappers, null until set. Unboxing
	 * an unset one to long throws NullPointerException.
	 */
	private Long mappingStaffId;
	private String mappingStaffName;
	private Long mappingJobId;
	private String mappingJobName;
	private Long mappingRoleId;
	private String mappingRoleName;
	private String mappingUsername;

	public Long getStaffMappingId() {
		return staffMappingId;
	}
	public void setStaffMappingId(Long staffMappingId) {
		this.staffMappingId = staffMappingId;
	}
	public String getBusiSysId() {
		return busiSysId;
	}
	public void setBusiSysId(String busiSysId) {
		this.busiSysId = busiSysId;
	}
	public Long getStaffId() {
		return staffId;
	}
	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}
	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	public Long getMappingStaffId() {
		return mappingStaffId;
	}
	public void setMappingStaffId(Long mappingStaffId) {
		this.mappingStaffId = mappingStaffId;
	}
	public String getMappingStaffName() {
		return mappingStaffName;
	}
	public void setMappingStaffName(String mappingStaffName) {
		this.mappingStaffName = mappingStaffName;
	}
	public Long getMappingJobId() {
		return mappingJobId;
	}
	public void setMappingJobId(Long mappingJobId) {
		this.mappingJobId = mappingJobId;
	}
	public String getMappingJobName() {
		return mappingJobName;
	}
	public void setMappingJobName(String mappingJobName) {
		this.mappingJobName = mappingJobName;
	}
	public Long getMappingRoleId() {
		return mappingRoleId;
	}
	public void setMappingRoleId(Long mappingRoleId) {
		this.mappingRoleId = mappingRoleId;
	}
	public String getMappingRoleName() {
		return mappingRoleName;
	}
	public void setMappingRoleName(String mappingRoleName) {
		this.mappingRoleName = mappingRoleName;
	}

	public String getMappingUsername() {
		return mappingUsername;
	}
	public void setMappingUsername(String mappingUsername) {
		this.mappingUsername = mappingUsername;
	}
}
