/*
 * Callback told which WheelView changed, with its old and new values.
 */
package com.pelvovex.app.widget.time;

public interface OnWheelChangedListener {
	/**
	 * 滚轮改变回调接口
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
