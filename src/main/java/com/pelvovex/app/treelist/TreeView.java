/*
 * A ListView that shows TreeElement nodes through a TreeViewAdapter and forwards row clicks to a
 * registered listener; expanding and collapsing go through the adapter's indicator, not through
 * row clicks.
 */
package com.pelvovex.app.treelist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * 树状列表控件：节点前的 +/- 展开收起，点击节点本身回调LastLevelItemClickListener
 */
public class TreeView extends ListView {

	private TreeViewAdapter mAdapter;
	private LastLevelItemClickListener mCallBack;

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 节点点击回调
	 */
	public interface LastLevelItemClickListener {
		/**
		 * position indexes the adapter's current visible list, so adapter.getItem(position) gives
		 * the clicked TreeElement.
		 */
		void onLastLevelItemClick(int position, TreeViewAdapter adapter);
	}

	/**
	 * Must run before rows can be clicked; calling it again replaces the adapter and shows only
	 * top-level nodes again.
	 */
	public void initData(Activity activity, List<TreeElement> elements) {
		mAdapter = new TreeViewAdapter(activity, elements);
		setAdapter(mAdapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The callback is read at click time, so it may be set before or after initData.
				if (mCallBack != null) {
					mCallBack.onLastLevelItemClick(position, mAdapter);
				}
			}
		});
	}

	public void setLastLevelItemClickCallBack(LastLevelItemClickListener callBack) {
		mCallBack = callBack;
	}
}
