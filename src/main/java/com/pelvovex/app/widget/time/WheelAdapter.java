/*
 * Supplies a wheel's item count, its item strings by index, and a maximum item length.
 */
package com.pelvovex.app.widget.time;

public interface WheelAdapter {

	/**
	 * 获取此滚轮项目数
	 */
	public int getItemsCount();

	/**
	 * 根据index获取滚轮项目
	 */
	public String getItem(int index);

	/**
	 * 获取项目最大长度,与之比较的AlphaNumeric
	 */
	public int getMaximumLength();
}
