/*
 * Binds a list of CarCondition records to rows of an adapter view; each row shows an item name, a
 * three-choice radio group, a problem area with comment text and a square image, and a photo
 * button. getView inflates or reuses a row and writes the record's state into it. It then attaches
 * listeners that write the user's choice back into the same list element, found through the
 * group's tag. The photo button passes the row position to the activity, and tapping the image
 * previews the record's photo path.
 */
package com.pelvovex.app.adapter.cheku;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvovex.app.bean.base.CarCondition;
import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.ui.cheku.js.CheckCarConditionActivity;
import com.pelvovex.app.util.ImageUtils;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;

public class CheckConditionAdapter extends BaseAdapter{
    
    /**
     * Kept as the concrete activity type so the photo button can call its photo method.
     */
    private CheckCarConditionActivity context;
    //LayoutInflater类使我们能够实例化一个在XML中定义的布局文件
    private LayoutInflater inflater;
    /**
     * The caller's list is used directly, and listeners change its elements in place, so the
     * activity sees the user's choices.
     */
    private ArrayList<CarCondition> list;
    
    public CheckConditionAdapter(CheckCarConditionActivity context, ArrayList<CarCondition> list){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
	final CarCondition check = list.get(position);
	if(convertView==null){
	    this.inflater = LayoutInflater.from(context);
	    // Inflated with a null parent, so the root layout parameters from the XML are not resolved
	    // against the list.
	    convertView = inflater.inflate(R.layout.item_check_condition, null);
	    holder = new ViewHolder();
	    holder.checkItem = (TextView) convertView.findViewById(R.id.check_item);
	    holder.result_a = (RadioButton) convertView.findViewById(R.id.check_result_a);
	    holder.result_b = (RadioButton) convertView.findViewById(R.id.check_result_b);
	    holder.result_c = (RadioButton) convertView.findViewById(R.id.check_result_c);
	    holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroup);
	    holder.problemLayout = (LinearLayout) convertView.findViewById(R.id.problem_layout);
	    // 问题照片
	    holder.problem_img = (ImageView)convertView.findViewById(R.id.problem_img);
	    holder.problemContent = (TextView) convertView.findViewById(R.id.problem_content);
	    holder.photo_btn = (ImageView) convertView.findViewById(R.id.photo_btn);
	    convertView.setTag(holder);
	}else{
	    //重用convertView,避免界面的重复加载,提高性能
	    holder = (ViewHolder) convertView.getTag();
	    // Clearing the image matters because the image block below is skipped for an empty path,
	    // which would otherwise leave the previous record's picture in the row.
	    resetViewHolder(holder);
	}
	
	//给每一控件赋值
	holder.checkItem.setText(check.getCheckItem());
	
	// Set before check() so that a listener call it triggers, including one from the listener
	// still attached from an earlier binding, resolves to this row's record.
	holder.radioGroup.setTag(position);
	// equals is called on the constant, so a null result falls through to clearCheck without an
	// exception.
	if(CarCondition.checkResults[0].equals(check.getCheckResult())){
	    holder.radioGroup.check(holder.result_a.getId());
	}else if(CarCondition.checkResults[1].equals(check.getCheckResult())){
	    holder.radioGroup.check(holder.result_b.getId());
	}else if(CarCondition.checkResults[2].equals(check.getCheckResult())){
	    holder.radioGroup.check(holder.result_c.getId());
	}else{
		 holder.radioGroup.clearCheck();
	}
	// 问题区域按本行的结果和说明显示：结果与重用前相同时check()不触发监听，不会替换上一行的说明
	holder.problemContent.setText(check.getCheckComment());
	// Visible for the first two results and gone for the third or for none, matching what the
	// listener does.
	holder.problemLayout.setVisibility(CarCondition.checkResults[0].equals(check.getCheckResult())
		|| CarCondition.checkResults[1].equals(check.getCheckResult()) ? View.VISIBLE : View.GONE);
	
	String squareImgPath = check.getSquareImgPath();
	final String picturePath = check.getPhotoPath();
	
	holder.problem_img.setTag(squareImgPath);

	// Decoded synchronously at full size (inSampleSize 1) on every bind.
	if(squareImgPath!=null && !squareImgPath.isEmpty()) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		Bitmap cur_bitmap = ImageUtils.getBitmapByPath(squareImgPath, opts);
		holder.problem_img.setImageBitmap(cur_bitmap);
	}
	
	final TextView problemContent = holder.problemContent;
	final LinearLayout problemLay = holder.problemLayout;
	final RadioGroup radioGroup = holder.radioGroup;
	// Replaces any earlier listener, so a recycled group has only one listener.
	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.d("", "onCheckedChanged: groupId=" +group.getId()+ ";checkedId=" +checkedId);
		// The record is looked up from the tag when the event fires, not captured at bind time.
		CarCondition radioCheck = list.get((Integer)group.getTag());
		if(group==radioGroup){
		    // clearCheck reports an id of -1, which matches no case, so the record is left
		    // unchanged.
		    switch (checkedId) {
			case R.id.check_result_a:
			    radioCheck.setCheckResult(CarCondition.checkResults[0]);
			    // The stored comment becomes the item name followed by the result text, replacing
			    // whatever comment the record held before.
			    problemContent.setText(radioCheck.getCheckItem()+CarCondition.checkResults[0]);
			    radioCheck.setCheckComment(radioCheck.getCheckItem()+CarCondition.checkResults[0]);
			    problemLay.setVisibility(View.VISIBLE);
			    break;
			case R.id.check_result_b:
			    radioCheck.setCheckResult(CarCondition.checkResults[1]);
			    problemContent.setText(radioCheck.getCheckItem()+CarCondition.checkResults[1]);
			    radioCheck.setCheckComment(radioCheck.getCheckItem()+CarCondition.checkResults[1]);
			    problemLay.setVisibility(View.VISIBLE);
			    break;
			case R.id.check_result_c:
			    radioCheck.setCheckResult(CarCondition.checkResults[2]);
			    // The third result clears both the shown and the stored comment and hides the
			    // problem area.
			    problemContent.setText("");
			    radioCheck.setCheckComment("");
			    problemLay.setVisibility(View.GONE);
			    break;
		    }
		}
	    }
	});
	holder.photo_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// position is captured at bind time; because the listener is replaced on each bind, a
			// recycled row reports its current position.
			context.photo(position);
		}
	});
	holder.problem_img.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Previews the full photo path, not the square image path shown in the row.
			BaseUIHelper.showImagePreview(context, picturePath);
		}
	});
	return convertView;
    }
    
    /**
     * Stored in the row view's tag so a reused row skips the findViewById lookups.
     */
    class ViewHolder{
	TextView checkItem;
	RadioButton result_a;
	RadioButton result_b;
	RadioButton result_c;
	RadioGroup radioGroup;
	TextView problemContent;
	LinearLayout problemLayout;
	ImageView photo_btn;
	ImageView problem_img;
    }
    
    /**
     * Clears only text and image; radio state, comment and visibility are set again on every bind.
     */
    protected void resetViewHolder(ViewHolder viewHolder){
	viewHolder.checkItem.setText(null);
	viewHolder.problem_img.setImageDrawable(null);
    }
}
