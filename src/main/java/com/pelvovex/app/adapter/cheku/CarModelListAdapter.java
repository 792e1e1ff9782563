/*
 * Model picker rows join a map's carModelName and carYear with a space; a missing key prints as
 * null, for example "null 2015".
 */
package com.pelvovex.app.adapter.cheku;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车型选择列表
 */
public class CarModelListAdapter extends CarBandListAdapter {

	public CarModelListAdapter(ArrayList<HashMap<String, Object>> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getItemText(HashMap<String, Object> item) {
		return (String) item.get("carModelName") + " " + item.get("carYear");
	}
}
