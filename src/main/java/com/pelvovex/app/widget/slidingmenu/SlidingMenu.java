/*
 * A frame holding two full-size frames: the menu behind and the content above. Opening is not
 * animated. setOpen sets a flag and requests layout; onLayout then shifts the content by the menu
 * width (right in LEFT mode, left in RIGHT mode), fades it and shows the menu. The menu width
 * comes from setBehindWidth if one is set, otherwise from the measured width minus the behind
 * offset. onInterceptTouchEvent opens or closes the menu from horizontal drags. A computed width
 * of zero keeps the menu closed.
 */
package com.pelvovex.app.widget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单(behind)在下层，内容(above)在上层，打开时内容向一侧移开露出菜单
 */
public class SlidingMenu extends FrameLayout {
	/** attachToActivity：包住整个窗口 / 只包住内容区 */
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	/** setTouchModeAbove：边缘滑动 / 全屏滑动 / 不能滑动打开 */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	/** setMode：菜单在左 / 在右 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private int mBehindOffset;
	/**
	 * -1 means no fixed width, so behindWidth derives the width from the offset.
	 */
	private int mBehindWidth = -1;
	private float mFadeDegree;
	private boolean mOpen;
	private float mDownX;

	public SlidingMenu(Activity activity) {
		super(activity);
		mBehind = new FrameLayout(activity);
		mAbove = new FrameLayout(activity);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	/** 阴影宽度(未设置阴影图片，不绘制阴影) */
	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/** 菜单打开后内容区仍露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		// Clears any fixed width so the offset takes effect.
		mBehindWidth = -1;
		requestLayout();
	}

	/** 直接指定菜单宽度，覆盖setBehindOffsetRes */
	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	/** 菜单打开时内容区变暗的程度(0~1) */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** 用菜单包住activity的内容区(或整个窗口) */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_WINDOW
				? activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content));
		// Only the first child moves into the content frame; if the parent has no child yet, the
		// content frame stays empty.
		View content = parent.getChildAt(0);
		if (content != null) {
			parent.removeView(content);
			mAbove.addView(content);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 菜单布局 */
	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
	}

	private int behindWidth() {
		// E.g. a width of 480 with an offset of 60 gives a 420 px menu; an offset larger than the
		// width gives 0.
		return mBehindWidth >= 0 ? mBehindWidth : Math.max(0, getMeasuredWidth() - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// super has already measured both frames at full size; the menu is measured again at its
		// own width so its children fit the space onLayout gives it.
		mBehind.measure(MeasureSpec.makeMeasureSpec(behindWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t, bw = behindWidth();
		if (mMode == RIGHT) {
			mBehind.layout(w - bw, 0, w, h);
		} else {
			mBehind.layout(0, 0, bw, h);
		}
		// In LEFT mode with a menu width of 420, the content moves from 0..480 to 420..900,
		// leaving 60 px showing.
		int shift = mOpen ? (mMode == RIGHT ? -bw : bw) : 0;
		mAbove.layout(shift, 0, w + shift, h);
		// INVISIBLE rather than GONE keeps the menu measured and laid out while hidden.
		mBehind.setVisibility(mOpen && bw > 0 ? VISIBLE : INVISIBLE);
		// A fade degree of 0.3 leaves the content at 0.7 opacity while open.
		mAbove.setAlpha(mOpen ? 1f - mFadeDegree : 1f);
	}

	private void setOpen(boolean open) {
		mOpen = open && behindWidth() > 0;
		requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With touch opening turned off, drags still reach the code below while the menu is open,
		// so they can close it.
		if (mTouchMode == TOUCHMODE_NONE && !mOpen) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			// Never takes DOWN, so taps on the content still work; only a later move can be taken.
			return false;
		}
		if (ev.getAction() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		// 横向滑动超过阈值：朝打开方向滑则打开(边缘模式须从边缘起滑)，反向则关闭
		float dx = (ev.getX() - mDownX) * (mMode == RIGHT ? -1 : 1);
		if (Math.abs(dx) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			return false;
		}
		// A 48 dp edge strip; at density 1, a LEFT-mode drag has to start at x below 48.
		int margin = (int) (48 * getResources().getDisplayMetrics().density);
		boolean fromEdge = mMode == RIGHT ? mDownX > getWidth() - margin : mDownX < margin;
		if (dx > 0 && !mOpen && (mTouchMode == TOUCHMODE_FULLSCREEN || fromEdge)) {
			setOpen(true);
			// Returning true takes the rest of the gesture away from the content.
			return true;
		} else if (dx < 0 && mOpen) {
			setOpen(false);
			return true;
		}
		return false;
	}
}
