/*
 * Carries four numeric ids for one order hand-off: the order, the technician, the store and the
 * car owner. All four are boxed Long and start null. It does not implement Serializable, so Java
 * object serialization rejects it.
 */
package com.pelrora.core.dto;

/**
 * 订单传递信息
 *
 */
public class TransmitterDTO {

	private Long orderId;
	private Long technicianId;
	/** 服务站 **/
	private Long storeId;
	private Long carOwnerId;

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Long getTechnicianId() {
		return technicianId;
	}

	public void setTechnicianId(Long technicianId) {
		this.technicianId = technicianId;
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public Long getCarOwnerId() {
		return carOwnerId;
	}

	public void setCarOwnerId(Long carOwnerId) {
		this.carOwnerId = carOwnerId;
	}

}
