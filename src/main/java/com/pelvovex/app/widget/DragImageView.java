/*
 * Moves the image with the finger by changing its translation rather than its layout position. It
 * clamps the translation so the view's center stays inside the screen size given through the
 * setters. Each move applies the raw-coordinate delta since the last event. Until a width or
 * height is set above zero, that axis is not limited.
 */
package com.pelvovex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动的图片控件：手指拖动图片移动，图片中心不会移出屏幕区域
 */
public class DragImageView extends ImageView {

	private Activity mActivity;
	// 可用屏幕宽度、高度
	private int screen_W, screen_H;
	// 上一次触摸点
	private float lastX, lastY;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates are screen-based, so they don't shift as the view itself moves under
			// the finger.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - lastX;
			float dy = event.getRawY() - lastY;
			lastX = event.getRawX();
			lastY = event.getRawY();
			// 以控件中心计算，限制在屏幕范围内
			float centerX = getLeft() + getWidth() / 2f, centerY = getTop() + getHeight() / 2f;
			setTranslationX(limit(getTranslationX() + dx, centerX, screen_W));
			setTranslationY(limit(getTranslationY() + dy, centerY, screen_H));
			break;
		}
		// Consumes every event, so move events keep arriving after DOWN.
		return true;
	}

	// 屏幕尺寸未设置时不限制
	private static float limit(float offset, float center, int screen) {
		// Clamps the offset to [-center, screen - center] so that center + offset stays between 0
		// and screen; e.g. with center 100 and screen 480, offsets range from -100 to 380.
		return screen <= 0 ? offset : Math.max(-center, Math.min(screen - center, offset));
	}
}
