/*
 * Holds one flow-count record: an id, a byte total and a date kept as text, each with a plain
 * getter and setter.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App流量统计
 */
public class AppFlowCount extends Entity {

	private static final long serialVersionUID = -1440482817497859350L;

	/**appFlowCount**/
	public final static String FLOW_COUNT_ID_NODE="flowCountId";
	/**
	 * These key strings match the field names exactly.
	 */
	public final static String FLOW_COUNT_BYTES="flowCountBytes";
	public final static String FLOW_COUNT_DATE="flowCountDate";

	private Long flowCountId;
	/**
	 * Kept as a Long wrapper, so it is null until set, and unboxing an unset value to long throws
	 * NullPointerException.
	 */
	private Long flowCountBytes;
	private String flowCountDate;

	public Long getFlowCountId() {
		return flowCountId;
	}
	public void setFlowCountId(Long flowCountId) {
		this.flowCountId = flowCountId;
	}
	public Long getFlowCountBytes() {
		return flowCountBytes;
	}
	public void setFlowCountBytes(Long flowCountBytes) {
		this.flowCountBytes = flowCountBytes;
	}
	public String getFlowCountDate() {
		return flowCountDate;
	}
	public void setFlowCountDate(String flowCountDate) {
		this.flowCountDate = flowCountDate;
	}
}
