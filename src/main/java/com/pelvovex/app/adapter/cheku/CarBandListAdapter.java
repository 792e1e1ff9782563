/*
 * List adapter showing one text line per map-backed row, inflating car_list_item only when no
 * recycled view is given. Subclasses override only getItemText, so the brand, series and model
 * pickers share the counting, item lookup and view reuse defined here.
 */
package com.pelvovex.app.adapter.cheku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 品牌选择列表
 */
public class CarBandListAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater mInflater;

	public CarBandListAdapter(ArrayList<HashMap<String, Object>> list, Context context) {
		mInflater = LayoutInflater.from(context);
		// A null list leaves the empty default, so getCount returns 0; otherwise the caller's list
		// object itself is kept, and its later changes show after the adapter is notified.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_list_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.car_item_name);
		name.setText(getItemText(mList.get(position)));
		return convertView;
	}

	/**
	 * 一行显示的文字
	 */
	protected String getItemText(HashMap<String, Object> item) {
		return (String) item.get("carBandName");
	}
}
