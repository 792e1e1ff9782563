/*
 * Groups a service quality check item, its pass or fail result, radio type, group ID and item ID
 * with a list of CarCondition entries.
 */
package com.pelvovex.app.bean.base;

import java.util.ArrayList;

public class CarServiceQuality {
	
	/**
	 * Result labels for pass and fail; the array is public, static and not final, so a change by
	 * one caller is seen by all.
	 */
	public static String[] checkResults = {"合格", "不合格"};

	private String checkItem;

	private String checkResult;
	
	//选择的类型
	private String checkRadioType;

	//初勘组ID
	private String ckGroupId;

	/**
	 * The setter stores the given list itself and the getter returns that same list, so edits
	 * through either reference change this object; it is null until set.
	 */
	private ArrayList<CarCondition> checkList;

	//初勘项ID
	private String checkItemId;

	public String getCheckItemId() {
		return checkItemId;
	}

	public void setCheckItemId(String checkItemId) {
		this.checkItemId = checkItemId;
	}

	public String getCheckRadioType() {
		return checkRadioType;
	}

	public void setCheckRadioType(String checkRadioType) {
		this.checkRadioType = checkRadioType;
	}

	public String getCkGroupId() {
		return ckGroupId;
	}

	public void setCkGroupId(String ckGroupId) {
		this.ckGroupId = ckGroupId;
	}

	public ArrayList<CarCondition> getCheckList() {
		return checkList;
	}

	public void setCheckList(ArrayList<CarCondition> checkList) {
		this.checkList = checkList;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getCheckItem() {
		return checkItem;
	}

	public void setCheckItem(String checkItem) {
		this.checkItem = checkItem;
	}
	
	
	
}
