/*
 * Records one sign-in entry for a staff member. It holds who signed in, where (address,
 * croodsName, and longitude and latitude as text), when, type and status codes, a croodsType code,
 * and orderId, wordOrderId and jobId. Besides plain accessors it has two constructors: one with no
 * arguments that leaves every field null, and one with three arguments that sets only name, time
 * and address. The string constants give a key for each of the fifteen fields plus one for the
 * record as a whole.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App-护工上下岗打卡记录
 */
public class AppStaffSignin extends Entity {

	private static final long serialVersionUID = 4259978891246316887L;

	/**appStaffSignin**/
	public final static String STAFF_INFO_NODE="staffSigninInfo";
	public final static String STAFF_SIGNIN_ID_NODE="staffSigninId";
	public final static String STAFF_ID_NODE="staffId";
	public final static String STAFF_NAME_NODE="staffName";//String 护工姓名;
	public final static String USERNAME_NODE="username";/**String 用户名 **/
	public final static String CROODS_NAME_NODE="croodsName";/**String 地址 **/
	/**
	 * Longitude and latitude are kept as Strings, so this class does no numeric parsing or range
	 * check on them.
	 */
	public final static String LONGITUDE_NODE="longitude";/**String 经度 **/
	public final static String LATITUDE_NODE="latitude";/**String 纬度 **/
	public final static String SIGNIN_TYPE_NODE="signinType";/**Integer 签到类型 **/
	public final static String SIGNIN_TIME_NODE="signinTime";/**String 签到时间 **/
	public final static String SIGNIN_ADDR_NODE="signinAddr";//String 签到地址;
	public final static String SIGNIN_STATUS_NODE="signinStatus";/**Integer 签到失败原因 **/
	public final static String CROODS_TYPE_NODE="croodsType";/**Integer 装运类型编码 **/
	public final static String ORDER_ID_NODE="orderId";/**Long 自建订单ID **/
	public final static String WORDORDER_ID_NODE="wordOrderId";/**Long 工单ID **/
	public final static String JOB_ID_NODE="jobId";/**Long 员工职业ID **/

	private Long staffSigninId;
	/**
	 * staffId is a String here, while AppMenu, AppMenuCatalog, AppShortcut and AppStaffMapping
	 * keep staffId as a Long.
	 */
	private String staffId;
	private String staffName;//String 护工姓名
	private String username;/**String 用户名 **/
	private String croodsName;
	private String longitude;/*String 经度*/
	private String latitude;/*String 纬度*/
	/**
	 * signinType, signinStatus and croodsType are Integer codes with no value checks, null until
	 * set.
	 */
	private Integer signinType;/*Integer 签到类型*/
	private String signinTime;/*String 签到时间*/
	private String signinAddr;// String 签到地址;
	private Integer signinStatus;/*Integer 签到失败原因*/
	private Integer croodsType;/**Integer 装运类型编码**/
	private Long orderId;
	private Long wordOrderId;
	private Long jobId;/**Long 员工职业ID**/

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public String getCroodsName() {
		return croodsName;
	}
	public void setCroodsName(String croodsName) {
		this.croodsName = croodsName;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Long getWordOrderId() {
		return wordOrderId;
	}

	public void setWordOrderId(Long wordOrderId) {
		this.wordOrderId = wordOrderId;
	}



	/**
	 * Sets only staffName, signinTime and signinAddr, in that argument order. Every other field,
	 * ids included, stays null.
	 */
	public AppStaffSignin(String staffName, String signinTime,
						  String signinAddr) {
		super();
		this.staffName = staffName;
		this.signinTime = signinTime;
		this.signinAddr = signinAddr;
	}

	/**
	 * Leaves all fields null, and values come in later through the setters.
	 */
	public AppStaffSignin() {
		super();
	}

	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	public String getSigninTime() {
		return signinTime;
	}
	public void setSigninTime(String signinTime) {
		this.signinTime = signinTime;
	}
	public String getSigninAddr() {
		return signinAddr;
	}
	public void setSigninAddr(String signinAddr) {
		this.signinAddr = signinAddr;
	}
	public Long getStaffSigninId() {
		return staffSigninId;
	}

	public void setStaffSigninId(Long staffSigninId) {
		this.staffSigninId = staffSigninId;
	}
	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public Integer getSigninType() {
		return signinType;
	}

	public void setSigninType(Integer signinType) {
		this.signinType = signinType;
	}

	public Integer getSigninStatus() {
		return signinStatus;
	}

	public void setSigninStatus(Integer signinStatus) {
		this.signinStatus = signinStatus;
	}

	public Integer getCroodsType() {
		return croodsType;
	}

	public void setCroodsType(Integer croodsType) {
		this.croodsType = croodsType;
	}
}
