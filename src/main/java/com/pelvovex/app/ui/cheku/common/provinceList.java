/*
 * Two-step picker: it lists provinces first, then the cities of the chosen province, and returns
 * both names with RESULT_OK. provinceIndex is the only state that tells which list is shown, and
 * back from the city list goes back to provinces instead of leaving. The data is loaded once in
 * onCreate into two parallel lists.
 */
package com.pelvovex.app.ui.cheku.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.chebao_em.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 省份-城市选择: 先选省份, 再选该省的城市, 返回provincename、cityname
 * 数据来自 res/raw/province_city.txt, 每行 "省份:城市,城市,..."
 */
public class provinceList extends BaseActivity {
	private static final String TAG = "provinceList";
	private static String mTitleName = "选择省份";

	private ListView listView;
	private List<String> provinces = new ArrayList<String>();
	/**
	 * cities.get(i) belongs to provinces.get(i); loadData adds to both lists together to keep them
	 * aligned.
	 */
	private List<List<String>> cities = new ArrayList<List<String>>();
	/** 已选省份的序号, -1 表示正在选省份 */
	private int provinceIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_list_view);
		showSupportActionBar(mTitleName, true, false);
		loadData();
		listView = (ListView) findViewById(R.id.province_list);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// In province mode the row position picks the province; in city mode it indexes
				// that province's city list.
				if (provinceIndex < 0) {
					provinceIndex = position;
					showSupportActionBar(provinces.get(position), true, false);
					showList(cities.get(position));
				} else {
					Intent result = new Intent();
					result.putExtra("provincename", provinces.get(provinceIndex));
					result.putExtra("cityname", cities.get(provinceIndex).get(position));
					setResult(Activity.RESULT_OK, result);
					finish();
				}
			}
		});
		// Shown last, after the listener is set, so the screen starts in province mode.
		showList(provinces);
	}

	private void loadData() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.province_city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// "P:C1,C2" gives province P with cities [C1, C2]; a line without a colon, with
				// two colons, or ending in ":" splits into another count and is skipped.
				String[] parts = line.trim().split(":");
				if (parts.length == 2) {
					provinces.add(parts[0]);
					cities.add(Arrays.asList(parts[1].split(",")));
				}
			}
			reader.close();
		} catch (IOException e) {
			// A read error keeps whatever lines were loaded before it.
			e.printStackTrace();
		}
	}

	private void showList(List<String> items) {
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}

	@Override
	public void onBackPressed() {
		// 选城市时返回, 回到省份列表
		if (provinceIndex >= 0) {
			provinceIndex = -1;
			showSupportActionBar(mTitleName, true, false);
			showList(provinces);
		} else {
			super.onBackPressed();
		}
	}
}
