/*
 * Serializable user vehicle: brand, series and model each as a display name plus a string ID, the
 * plate number, and an operation time as text. Every field is a string that reads null until set,
 * and the class only stores values without checking any of them.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 智能配车-用户车辆
 */
public class AppMyCar extends Entity {

	private static final long serialVersionUID = 5372819040127756031L;

	private String brandName;
	private String brandId;
	private String seriesName;
	private String seriesId;
	private String modelName;
	private String modelId;
	/**
	 * The plate number is kept exactly as given, with no format or uniqueness check here.
	 */
	private String plateNum;
	private String optTime;

	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	public String getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getModelId() {
		return modelId;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	public String getPlateNum() {
		return plateNum;
	}
	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}
	public String getOptTime() {
		return optTime;
	}
	public void setOptTime(String optTime) {
		this.optTime = optTime;
	}
}
