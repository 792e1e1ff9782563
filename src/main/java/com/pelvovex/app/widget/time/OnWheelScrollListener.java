/*
 * Callbacks marking when a WheelView starts and when it finishes scrolling.
 */
package com.pelvovex.app.widget.time;

public interface OnWheelScrollListener {
	/**
	 * 滚轮滚动回调接口
	 */
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
