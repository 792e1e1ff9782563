/*
 * A bare View that only passes its XML attributes to the superclass; it draws and handles nothing
 * of its own.
 */
package com.pelvovex.app.widget.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
