/*
 * A ListView with an inflated header that stretches when pulled down at the top and an inflated
 * footer for loading more, both driven from onTouchEvent. The header's visible height is the
 * height in its container's layout params. Releasing it taller than the dimen height starts a
 * refresh; releasing it shorter snaps it closed. Loading more starts from an upward drag of more
 * than 50 px at the end of the list or from a tap on the footer, and only after
 * setPullLoadEnable(true). Each started operation keeps its flag set until the owner calls
 * stopRefresh or stopLoadMore, which blocks repeats in the meantime.
 */
package com.pelvovex.app.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovex.chebao_em.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView {

	/** 下拉距离与头部伸出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 底部上拉超过该距离(px)松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means there is no previous Y; onTouchEvent seeds it from the first event it sees, so a
	 * gesture whose DOWN went elsewhere starts with a zero delta.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderView;
	private LinearLayout mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * The height the header must exceed to trigger a refresh, and the height it holds while
	 * refreshing.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	/**
	 * Pixels dragged upward at the end of the list during the current gesture.
	 */
	private int mFooterPull = 0;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = (LinearLayout) mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		// Starts collapsed: the header is always in the list but takes no height until pulled.
		setVisibleHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content stays hidden until loading more is enabled.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次, 且在设置适配器之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Disabling clears a running load flag, so a later enable can start a new load.
			mPullLoading = false;
			mFooterContent.setVisibility(View.GONE);
		} else {
			setFooterState(false);
			mFooterContent.setVisibility(View.VISIBLE);
		}
	}

	/** 停止刷新, 收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Collapses the header only while a refresh is running; at other times the call does
			// nothing.
			setHeaderState(false, false);
			setVisibleHeight(0);
		}
	}

	/** 停止加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	/** 设置上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getResources().getString(R.string.xlistview_header_last_time, time));
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header branch: row 0 is visible and the header is either already stretched or the
			// finger moves down. Once the header is stretched, moving up shrinks it here instead
			// of scrolling the list.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// 顶部下拉: 头部随手指伸出
				if (!mPullRefreshing) {
					// The header grows by the drag divided by 1.8: 90 px of finger movement adds
					// 50 px.
					setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
					setHeaderState(getVisibleHeight() > mHeaderHeight, false);
				}
				// While the header is being pulled, the list is held at its top and the event is
				// consumed, so the list itself does not scroll.
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && !mPullLoading && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				// 底部上拉
				mFooterPull -= (int) deltaY;
				mFooterHint.setText(mFooterPull > PULL_LOAD_MORE_DELTA
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		// Any other action, including UP and CANCEL, ends the gesture and resets the tracking.
		default:
			mLastY = -1;
			if (getVisibleHeight() > 0 && !mPullRefreshing) {
				// With a header dimen of 60, for example, a release at 70 refreshes and a release
				// at 40 collapses.
				if (getVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setVisibleHeight(0);
				}
			}
			if (mFooterPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// Snaps the header to its full height while refreshing.
		setVisibleHeight(mHeaderHeight);
		setHeaderState(false, true);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both entry points, the footer tap and the release, against starting while
		// disabled or already loading.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(boolean ready, boolean refreshing) {
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeaderHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? R.string.xlistview_header_hint_loading : R.string.xlistview_footer_hint_normal);
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights from an upward drag clamp to 0.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
