/*
 * Serializable order record with ids, class, price, service name, customer, dates, a code, a
 * status flag, a workflow id and a message, all plain fields with unchecked accessors. copyOrderId
 * builds a reduced copy that carries only the order id.
 */
package com.pelrora.core.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 服务信息类-订单
 */
public class Service implements Serializable {

	/**
	 * Constant for the flag field; because flag is a String, compare it with equals, not ==.
	 */
	public static final String FLAG_SUCC = "0";

	private static final long serialVersionUID = 8801911935362091026L;

	private String orderId; // 订单ID

	private String orderClass; // 订单分类

	/**
	 * Long rather than a decimal type, so a price holds integers only, and it is null when unset.
	 */
	private Long orderPrice; // 订单价格

	private String orderServiceName; // 服务的名称

	private String customer;

	private Date createDate;

	private Long svrCode;

	private String flag;

	private Date bookDate; // 客户期望上门时间

	private Long workFlowId;

	private String commonMsg; // 留言信息

	public Long getSvrCode() {
		return svrCode;
	}

	public void setSvrCode(Long svrCode) {
		this.svrCode = svrCode;
	}

	public Long getWorkFlowId() {
		return workFlowId;
	}

	public void setWorkFlowId(Long workFlowId) {
		this.workFlowId = workFlowId;
	}

	public String getCommonMsg() {
		return commonMsg;
	}

	public void setCommonMsg(String commonMsg) {
		this.commonMsg = commonMsg;
	}

	public String getOrderServiceName() {
		return orderServiceName;
	}

	public void setOrderServiceName(String orderServiceName) {
		this.orderServiceName = orderServiceName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(Long orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public Date getBookDate() {
		return bookDate;
	}

	public void setBookDate(Date bookDate) {
		this.bookDate = bookDate;
	}

	public String getOrderClass() {
		return orderClass;
	}

	public void setOrderClass(String orderClass) {
		this.orderClass = orderClass;
	}

	public Service copyOrderId() {
		// Every field but orderId stays null; for example, copying an order with price 100 and
		// flag "0" gives a Service whose price and flag are both null.
		Service service = new Service();
		service.setOrderId(this.getOrderId());
		return service;
	}
}
