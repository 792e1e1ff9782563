/*
 * Base fragment that calls lazyLoad whenever its visibility hint turns true.
 */
package com.pelvovex.app.ui.base.fragment;

/**
 * 懒加载Fragment：所在页面可见时才调用lazyLoad加载数据
 */
public abstract class LazyFragment extends BaseFragment {
	/** Fragment当前是否可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This runs on every switch to visible, so lazyLoad can run more than once.
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	/** 可见时加载数据 */
	protected abstract void lazyLoad();
}
