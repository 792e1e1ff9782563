/*
 * Adapter for a store's service catalogue: each row is one category map whose child_item_title
 * becomes the heading and whose parent_lv list holds product maps. getView sets the heading, then
 * rebuilds the product views inside the row's LinearLayout from scratch, inflating one
 * store_service_product_item per product. Because of that rebuild, a recycled row never keeps
 * another category's products.
 */
package com.pelvovex.app.adapter.cheku;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 门店服务目录: 每行一个服务分类(child_item_title), 其下列出该分类的产品(parent_lv)
 */
public class ParentAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater mInflater;

	public ParentAdapter(ArrayList<HashMap<String, Object>> list, Context context) {
		mInflater = LayoutInflater.from(context);
		if (list != null)
			mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_service_group_item, parent, false);
		}
		HashMap<String, Object> group = mList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.child_item_title);
		title.setText((String) group.get("child_item_title"));

		// 该分类下的产品, 每次绑定时重建
		LinearLayout products = (LinearLayout) convertView.findViewById(R.id.parent_lv);
		// Clearing first matters because convertView may be a recycled row still holding the
		// product views added for an earlier position.
		products.removeAllViews();
		// The cast is unchecked: a missing parent_lv key just shows no products, while a value of
		// another type throws ClassCastException here.
		ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>) group.get("parent_lv");
		if (children != null) {
			for (HashMap<String, Object> child : children) {
				View row = mInflater.inflate(R.layout.store_service_product_item, products, false);
				((TextView) row.findViewById(R.id.parent_address)).setText((String) child.get("parent_address"));
				((TextView) row.findViewById(R.id.parent_title)).setText((String) child.get("parent_title"));
				TextView market = (TextView) row.findViewById(R.id.parent_distance);
				market.setText((String) child.get("parent_distance"));
				// 市场价加中划线
				market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				((TextView) row.findViewById(R.id.parent_distance1)).setText((String) child.get("parent_distance1"));
				products.addView(row);
			}
		}
		return convertView;
	}
}
