/*
 * Socket request envelope holding a user type, an operation code, and optional order, car, store
 * and tech parts. getReg turns it into a Reg by reading the uid from the part that matches
 * userType, and getResponse copies the parts into a Response so a reply can echo them.
 */
package com.pelrora.core.dto;

import com.pelrora.core.enums.OperType;
import com.pelrora.core.enums.UserType;

import java.io.Serializable;

/**
 * Socket界面接收参数类
 */
public class Request implements Serializable {
	
	/**
	 * 用户类型: 车用户，维修，门店；
	 * 说明：
	 * REG     注册              车,维修,门店
	 * C2T     车用户向维修推送   车
	 * T2C     维修向车用户推送   维修
	 * C2S     车用户向门店推送   车
	 * S2C     门店向车用户推送   门店
	 * T2S     维修向门点推送    维修
	 * S2T     门点向维修推送    门店
	 */
	
	private static final long serialVersionUID = 3735533675610147886L;
	private UserType userType ;
	private OperType oper ;
	private Service service ;
	private Car car ;
	private Store store ;
	private Tech tech ;
	
	public Request () {
		
	}
	
	public Request(UserType userType, OperType oper, Service service, Car car, Store store, Tech tech) {
		this.userType = userType;
		this.oper = oper;
		this.service = service;
		this.car = car;
		this.store = store;
		this.tech = tech;
	}
	
	/**
	 * Operation-only request in which the user type and every part start null, as MsgHandleService
	 * builds for REG before filling them.
	 */
	public Request(OperType oper) {
		this(null, oper, null, null, null, null);
	}
	
	public UserType getUserType() {
		return userType;
	}
	public void setUserType(UserType userType) {
		this.userType = userType;
	}
	public OperType getOper() {
		return oper;
	}
	public void setOper(OperType oper) {
		this.oper = oper;
	}
	public Service getService() {
		return service;
	}
	public void setService(Service service) {
		this.service = service;
	}
	public Car getCar() {
		return car;
	}
	public void setCar(Car car) {
		this.car = car;
	}
	public Store getStore() {
		return store;
	}
	public void setStore(Store store) {
		this.store = store;
	}
	public Tech getTech() {
		return tech;
	}
	public void setTech(Tech tech) {
		this.tech = tech;
	}
	
	public Reg getReg () {
		Reg reg = null;
		// userType picks which part is read, so that part must be set; for TECH the tech location
		// goes through the Reg check, and a null one throws IllegalArgumentException. Any other
		// type leaves reg null.
		switch (userType) {
			case CAR:
				reg = new Reg(car.getUid(), UserType.CAR);
				break;
			case STORE:
				reg = new Reg(store.getUid(), UserType.STORE);
				break;
			case TECH:
				reg = new Reg(tech.getUid(), UserType.TECH, tech.getLocation());
				break;
			default:
				break;
		}
		return reg;
	}
	
	public Response getResponse () {
		// The copy leaves operFlag at 0, equal to OPER_FLAG_SUC, and mess null; the parts are
		// shared, not cloned.
		Response resp = new Response();
		resp.setOper(oper);
		resp.setService(service);
		resp.setCar(car);
		resp.setStore(store);
		resp.setTech(tech);
		return resp;
	}
	
	@Override
	public String toString () {
		return "request = {" +
				"userType:" + userType +
				",oper: " + oper +
				",service:" + service +
				",car:" + car +
				",store:" + store +
				",tech:" + tech +
				 "}";
	}
	
}
