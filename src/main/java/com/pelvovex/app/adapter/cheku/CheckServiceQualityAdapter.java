/*
 * Binds a list of CarServiceQuality records to rows that each show an item name and a two-choice
 * radio group. getView inflates or reuses a row, checks the button that matches the stored result,
 * and attaches a listener. The listener writes the chosen result back into the list element found
 * through the group's tag.
 */
package com.pelvovex.app.adapter.cheku;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvovex.app.bean.base.CarServiceQuality;
import com.pelvovex.app.ui.cheku.js.CheckServiceQualityActivity;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;

public class CheckServiceQualityAdapter extends BaseAdapter{
	
	private CheckServiceQualityActivity context;
	//LayoutInflater类使我们能够实例化一个在XML中定义的布局文件
	private LayoutInflater inflater;
	/**
	 * Used directly, so listener changes reach the caller's list.
	 */
	private ArrayList<CarServiceQuality> list;
	
	public CheckServiceQualityAdapter(CheckServiceQualityActivity context, ArrayList<CarServiceQuality> list){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	final CarServiceQuality check = list.get(position);
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_check_service_quality, null);
			holder = new ViewHolder();
			holder.checkItem = (TextView) convertView.findViewById(R.id.check_item);
			holder.result_a = (RadioButton) convertView.findViewById(R.id.check_result_a);
			holder.result_b = (RadioButton) convertView.findViewById(R.id.check_result_b);
			holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroup);
			convertView.setTag(holder);
		}else{
		    //重用convertView,避免界面的重复加载,提高性能
		    holder = (ViewHolder) convertView.getTag();
		    // Only the item text is cleared; the radio state is set again just below.
		    resetViewHolder(holder);
		}
		
		//给每一控件赋值
		holder.checkItem.setText(check.getCheckItem());
		
		// Set before check() so a listener call it triggers updates this row's record, not the
		// previous one.
		holder.radioGroup.setTag(position);
		// A result matching neither constant, or null, leaves both buttons unchecked.
		if(CarServiceQuality.checkResults[0].equals(check.getCheckResult())){
		    holder.radioGroup.check(holder.result_a.getId());
		}else if(CarServiceQuality.checkResults[1].equals(check.getCheckResult())){
		    holder.radioGroup.check(holder.result_b.getId());
		}else{
		    holder.radioGroup.clearCheck();
		}

		final RadioGroup radioGroup = holder.radioGroup;
		// Replaces the listener from any earlier binding of this recycled row.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
			Log.d("", "onCheckedChanged: groupId=" +group.getId()+ ";checkedId=" +checkedId);
			// The position comes from the tag at event time, so it matches the row's current
			// binding.
			CarServiceQuality radioCheck = list.get((Integer)group.getTag());
			if(group==radioGroup){
			    // clearCheck reports an id of -1, which matches no case, so the stored result is
			    // kept.
			    switch (checkedId) {
				case R.id.check_result_a:
				    radioCheck.setCheckResult(CarServiceQuality.checkResults[0]);
				    break;
				case R.id.check_result_b:
				    radioCheck.setCheckResult(CarServiceQuality.checkResults[1]);
				    break;
			    }
			}
		    }
		});
		
		return convertView;
	}
	
	/**
	 * Kept in the row view's tag to avoid repeated findViewById calls.
	 */
	class ViewHolder{
		TextView checkItem;
		RadioButton result_a;
		RadioButton result_b;
		RadioGroup radioGroup;
	}
	
	/**
	 * Only the item text is cleared here.
	 */
	protected void resetViewHolder(ViewHolder viewHolder){
	    viewHolder.checkItem.setText(null);
	}
}
