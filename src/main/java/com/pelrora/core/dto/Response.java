/*
 * Socket reply holding the operation it answers, an int result flag, a text message and the same
 * optional order, car, store and tech parts as Request; getRequest copies those parts back into a
 * Request.
 */
package com.pelrora.core.dto;

import com.pelrora.core.enums.OperType;

import java.io.Serializable;

/**
 * Socket 返回值
 */
public class Response implements Serializable {
	/**
	 * Value of operFlag meaning success; a new Response already holds it, since int fields start
	 * at 0.
	 */
	public static final int OPER_FLAG_SUC= 0 ;
	
	private static final long serialVersionUID = 7700930094204682051L;
	private OperType oper ;
	private int operFlag ;
	private Service service ;
	private Car car ;
	private Store store ;
	private Tech tech ;
	private String mess ;
	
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
	public int getOperFlag() {
		return operFlag;
	}
	public void setOperFlag(int operFlag) {
		this.operFlag = operFlag;
	}
	public String getMess() {
		return mess;
	}
	public void setMess(String mess) {
		this.mess = mess;
	}
	
	public Request getRequest () {
		// Response carries no user type, so the built Request has userType null, and operFlag and
		// mess are dropped.
		Request req = new Request();
		req.setOper(oper);
		req.setService(service);
		req.setCar(car);
		req.setStore(store);
		req.setTech(tech);
		return req;
	}
	
	@Override
	public String toString () {
		return "response = {" + "oper: " + oper
							+ ",operFlag: " + operFlag
							+ ",service: " + service
							+ ",car: " + car 
							+ ",store: " + store 
							+ ",tech: " + tech 
							+ ",mess: " + mess 
							+ "}";
	}
}
