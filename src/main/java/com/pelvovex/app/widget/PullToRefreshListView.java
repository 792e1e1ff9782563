/*
 * Turns a drag down from the top of the list into a header state machine. DONE hides the header.
 * Pulling shows it, with the top padding growing by half the drag. Releasing past the threshold
 * moves to REFRESHING and calls the listener once. The header stays in REFRESHING and ignores
 * further pulls until the owner calls onRefreshComplete. Every event still goes on to ListView's
 * own handling, so scrolling works as usual.
 */
package com.pelvovex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：列表在顶部时下拉超过一定距离后松开，触发刷新回调；
 * 头部提示占第0行，刷新完成后调用onRefreshComplete复位
 */
public class PullToRefreshListView extends ListView {

	/** 触发刷新所需的下拉距离(像素) */
	private static final int PULL_DISTANCE = 80;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private TextView mHeadView;
	private OnRefreshListener mRefreshListener;
	private int mState = DONE;
	/**
	 * -1 means no pull is being tracked; any value at or above 0 is a real start Y.
	 */
	private float mStartY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = new TextView(context);
		mHeadView.setGravity(Gravity.CENTER);
		// 头部外包一层，提示隐藏时不占高度
		LinearLayout head = new LinearLayout(context);
		head.addView(mHeadView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addHeaderView(head, null, false);
		setState(DONE, 0);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 刷新完成，头部复位
	 */
	public void onRefreshComplete() {
		setState(DONE, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only when row 0, the header, is on screen at touch down.
			mStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Lets a scroll that reaches the top in the middle of a gesture start the pull from
			// that point.
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = event.getY();
			}
			if (mStartY >= 0 && mState != REFRESHING) {
				// Half the finger travel: moving 170 px gives 85, which passes 80 and shows the
				// release hint.
				int distance = (int) (event.getY() - mStartY) / 2;
				if (distance > 0) {
					// Dragging back above the start gives a distance of 0 or less and leaves the
					// state unchanged.
					setState(distance >= PULL_DISTANCE ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, distance);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mState == RELEASE_TO_REFRESH) {
				setState(REFRESHING, 0);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mState == PULL_TO_REFRESH) {
				// A release short of the threshold hides the header; a release from REFRESHING or
				// DONE changes nothing.
				setState(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int state, int distance) {
		mState = state;
		// 10 dp in pixels, e.g. 20 px at density 2; the top padding adds the distance so the
		// header stretches with the drag.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		switch (state) {
		case PULL_TO_REFRESH:
			mHeadView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeadView.setText("松开刷新");
			break;
		case REFRESHING:
			mHeadView.setText("正在刷新...");
			break;
		}
		mHeadView.setVisibility(state == DONE ? GONE : VISIBLE);
		mHeadView.setPadding(0, pad + distance, 0, pad);
	}
}
