/*
 * Series picker rows show each map's carSeriesName value, reusing all view handling from the brand
 * adapter.
 */
package com.pelvovex.app.adapter.cheku;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车系选择列表
 */
public class CarSeriesListAdapter extends CarBandListAdapter {

	public CarSeriesListAdapter(ArrayList<HashMap<String, Object>> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getItemText(HashMap<String, Object> item) {
		return (String) item.get("carSeriesName");
	}
}
