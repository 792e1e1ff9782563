/*
 * Registration record pairing a user id with its user type and, for TECH users, a
 * longitude/latitude pair; the convenience constructors funnel into the package-private
 * three-argument one, which enforces the location rule.
 */
package com.pelrora.core.dto;

import com.pelrora.core.enums.UserType;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 注册请求类
 */
public class Reg implements Serializable{
	private static final long serialVersionUID = 6106623769586204517L;

	/** 用户ID **/
	private String uid ;
	/** 车用户，技工，门店 **/
	private UserType userType ;
	/** 地理位置经纬度 **/
	private double[] location ;

	public Reg(){
	}
	
	/**
	 * With TECH and a null location this throws IllegalArgumentException, so new Reg(id,
	 * UserType.TECH) fails, while CAR or STORE accept a null location.
	 */
	Reg(String uid , UserType userType , double[] location){
		this.uid = uid ;
		this.userType = userType ;
		//当注册类型为技工时，该属性不可为null
		if (UserType.TECH == userType && null == location){
			throw new IllegalArgumentException("当注册类型为技工时，必须提供技工当前坐标经纬度值");
		}
		this.location = location ;
	}
	
	
	public Reg(String uid , UserType userType, double lon, double lat) {
		// Stores the pair as {lon, lat}, with longitude at index 0.
		this(uid, userType, new double[]{lon, lat});
	}
	
	public Reg(String uid , UserType userType) {
		this(uid, userType, null);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public double[] getLocation() {
		return location;
	}

	public void setLocation(double[] location) {
		this.location = location;
	}
	
	@Override
	public String toString () {
		return "reg = {uid: " + uid + ", userType: " + userType.name() + ", location =" + Arrays.toString(location) + "}";
	}
}
