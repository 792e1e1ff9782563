/*
 * Backs a list of service staff, one row per map. Each row shows name, service count, work years,
 * birthplace and distance as text, a fixed portrait image, and a star image chosen from the level
 * value. The appoint button only shows a toast. The add and clear methods change the backing list
 * and then trigger a redraw.
 */
package com.pelvovex.app.adapter.cheku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.AppContext;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnginemanListAdapter extends BaseAdapter {

	/**
	 * Holds a non-null list passed to a constructor as the same object, not a copy. Otherwise an
	 * empty list is used.
	 */
	private List<Map<String, Object>> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public EnginemanListAdapter(Context context) {
		mList = new ArrayList<Map<String, Object>>();
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * appContext is not stored. A null list leaves the adapter empty.
	 */
	public EnginemanListAdapter(Context context,
			AppContext appContext, List<Map<String, Object>> list) {
		mList = new ArrayList<Map<String, Object>>();
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
	}
	
	public EnginemanListAdapter(Context context, List<Map<String, Object>> list) {
		this.mList = new ArrayList<Map<String, Object>>();
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		EnginemanItemViewHolder holder;
		// A new row is inflated and its views are cached in a holder. A recycled row reuses the
		// holder saved as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.engineman_list_item, null);
			holder = new EnginemanItemViewHolder();
			this.holder = holder;
			convertView.setTag(holder);
			holder.enginemanName=(TextView) convertView.findViewById(R.id.engineman_name);
			holder.serviceNum=(TextView) convertView.findViewById(R.id.service_num);
			holder.workYears=(TextView) convertView.findViewById(R.id.work_years);
			holder.birthPlace=(TextView) convertView.findViewById(R.id.birth_place);
			holder.distance=(TextView) convertView.findViewById(R.id.distance_tv);
			holder.enginemanImage=(ImageView) convertView.findViewById(R.id.engineman_image);
			holder.engineStar=(ImageView) convertView.findViewById(R.id.engine_star);
			holder.appointBtn=(TextView) convertView.findViewById(R.id.appoint_engine_btn);
		} else {
			holder = (EnginemanItemViewHolder) convertView.getTag();  
		}
		// Every text value may be null. The level value must be a string of digits.
		final Map<String, Object> map_ = mList.get(position);
		String enginemanName=(String) map_.get("enginemanName");
		String serviceNum=(String) map_.get("serviceNum");
		String workYears=(String) map_.get("workYears");
		String birthPlace=(String) map_.get("birthPlace");
		String distance=(String) map_.get("distance");
		
		// Integer.valueOf parses the level, so "3" selects star3. A null or non-numeric level
		// throws NumberFormatException, which getView does not catch.
		int slevel = Integer.valueOf((String) mList.get(position).get("level"));
		switch (slevel) {
		case 0:
			holder.engineStar.setImageResource(R.drawable.star0);
			break;
		case 1:
			holder.engineStar.setImageResource(R.drawable.star1);
			break;
		case 2:
			holder.engineStar.setImageResource(R.drawable.star2);
			break;
		case 3:
			holder.engineStar.setImageResource(R.drawable.star3);
			break;
		case 4:
			holder.engineStar.setImageResource(R.drawable.star4);
			break;
		case 5:
			holder.engineStar.setImageResource(R.drawable.star5);
			break;

		// A level outside 0 to 5 sets no star, so a recycled row keeps the star image it showed
		// before.
		default:
			break;
		}
		// Every row shows the same portrait image, whatever the map holds.
		holder.enginemanImage.setImageResource(R.drawable.staff_bg_blue);
		holder.enginemanName.setText(enginemanName);
		holder.serviceNum.setText(serviceNum);
		holder.workYears.setText(workYears);
		holder.birthPlace.setText(birthPlace);
		holder.distance.setText(distance);
		// The listener is set again for each position. It only shows a toast and sends no request.
		holder.appointBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(v.getContext(), "点击了预约按钮", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
	EnginemanItemViewHolder holder;
	
	public class EnginemanItemViewHolder{
		public TextView enginemanName;
		public TextView serviceNum;
		public TextView workYears;
		public TextView birthPlace;
		public TextView distance;
		public ImageView enginemanImage;
		public ImageView engineStar;
		public TextView appointBtn;
	}

	/**
	 * Puts the new rows ahead of the existing ones, in their given order, then redraws.
	 */
	public synchronized void addFromHeader(List<Map<String, Object>> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	public synchronized void addFromFooter(List<Map<String, Object>> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empties the backing list and redraws. removeAllItems below has the same effect.
	 */
	public synchronized void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}
	
}
