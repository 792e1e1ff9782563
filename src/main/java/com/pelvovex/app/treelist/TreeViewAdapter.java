/*
 * Presents a flattened tree: visibleElements holds the rows now on screen in display order, drawn
 * from the full list given at construction. Only level-0 nodes show at first. toggle inserts a
 * node's direct children right after it, or removes the whole run of deeper rows below it, and
 * then refreshes the list. getView indents each row by its level and wires the +/- indicator to
 * toggle.
 */
package com.pelvovex.app.treelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树状列表适配器：只列出已展开节点下的可见节点，点击节点前的 +/- 展开或收起
 */
public class TreeViewAdapter extends BaseAdapter {

	/**
	 * Full node list in parser order; this adapter only searches it for children and never changes
	 * it.
	 */
	private List<TreeElement> allElements;
	private List<TreeElement> visibleElements = new ArrayList<TreeElement>();
	private LayoutInflater mInflater;

	public TreeViewAdapter(Context context, List<TreeElement> elements) {
		mInflater = LayoutInflater.from(context);
		allElements = elements;
		for (TreeElement element : elements) {
			if (element.getLevel() == 0) {
				visibleElements.add(element);
			}
		}
	}

	@Override
	public int getCount() {
		return visibleElements.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 展开或收起指定位置的节点
	 */
	public void toggle(int position) {
		TreeElement element = visibleElements.get(position);
		if (element.isExpanded()) {
			// Descendants sit together after the node with greater levels, so removing at the same
			// index until a row of equal or lower level appears removes the subtree: rows of
			// levels 2,3,2,1 below a level-1 node lose the first three.
			int next = position + 1;
			while (next < visibleElements.size()
					&& visibleElements.get(next).getLevel() > element.getLevel()) {
				// Clearing expanded on removed descendants makes them come back collapsed when an
				// ancestor is reopened.
				visibleElements.get(next).setExpanded(false);
				visibleElements.remove(next);
			}
			element.setExpanded(false);
		} else {
			int insert = position + 1;
			// Only direct children are inserted, in allElements order; insert advances so they
			// keep that order.
			for (TreeElement child : allElements) {
				if (element.getId().equals(child.getParentId())) {
					visibleElements.add(insert++, child);
				}
			}
			element.setExpanded(true);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tree_view_item, null);
		}
		TreeElement element = visibleElements.get(position);
		TextView indicator = (TextView) convertView.findViewById(R.id.tree_item_indicator);
		TextView title = (TextView) convertView.findViewById(R.id.tree_item_title);
		// 24dp per level converted to pixels: at density 2.0 a level-2 row gets 96px of left
		// padding.
		int indent = (int) (24 * convertView.getResources().getDisplayMetrics().density);
		convertView.setPadding(indent * element.getLevel(), 0, 0, 0);
		title.setText(element.getTitle());
		indicator.setText(element.isHasChild() ? (element.isExpanded() ? "－" : "＋") : "");
		// A new listener on each bind captures the current position, so recycled views toggle the
		// right row; leaves get no listener, so their empty indicator does nothing.
		indicator.setOnClickListener(element.isHasChild() ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(position);
			}
		} : null);
		return convertView;
	}
}
