/*
 * Shows the user's cars in an Android list view; each row is filled with the model, brand, series
 * and plate number of one entry. The adapter keeps one list, which starts empty or is the caller's
 * own list. The add methods change that list while holding the adapter's lock and then call
 * notifyDataSetChanged, which makes the view call getView again for the rows it shows. Rows are
 * recycled through a view holder kept in each row's tag, so the views are looked up only when a
 * row is first inflated.
 */
package com.pelvovex.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.app.bean.base.AppMyCar;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 个人车辆信息显示列表
 * 
 */
public class CarInfoItemAdapter extends BaseAdapter {
    /**
     * Backing data. It is never null, because the two-argument constructor replaces it only with a
     * non-null list.
     */
    private List<AppMyCar> mList = new ArrayList<AppMyCar>();
    private Context mContext;
    private LayoutInflater mInflater;

    public CarInfoItemAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * @description 已加载车辆列表到该条目列表
     * @param mContext
     * @param list
     */
    public CarInfoItemAdapter(Context mContext,List<AppMyCar> list) {
        super();
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Uses the caller's list by reference, so adds through this adapter also show up in it.
        // Null keeps the empty default.
        if (list != null) {
            mList = list;
        }
    }
    /**
     * Holds a row's views so findViewById is needed only at inflation.
     */
    public class CarItemViewHolder {
        ImageView carImg;
        ImageView chooseBtn;
        TextView brandName;
        TextView seriesName;
        TextView modelName;
        TextView plateNum;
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
        // The id is the position, so it moves whenever rows are inserted in front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarItemViewHolder carViewHolder = null;
        // Inflate and look up views only when no recycled row is handed in; otherwise reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.my_car_info_item, null);
            carViewHolder = new CarItemViewHolder();
            convertView.setTag(carViewHolder);
            carViewHolder.carImg= (ImageView) convertView
                    .findViewById(R.id.car_img);
            carViewHolder.brandName= (TextView) convertView
                    .findViewById(R.id.brand_name);
            carViewHolder.seriesName= (TextView) convertView
                    .findViewById(R.id.series_name);
            carViewHolder.modelName= (TextView) convertView
                    .findViewById(R.id.model_name);
            carViewHolder.plateNum= (TextView) convertView
                    .findViewById(R.id.plate_num);
            carViewHolder.chooseBtn= (ImageView) convertView
                    .findViewById(R.id.choose_btn);
        } else {
            carViewHolder = (CarItemViewHolder) convertView.getTag();
        }
        // The four texts are set on every call, including for recycled rows, so a reused row never
        // keeps the previous car's values.
        carViewHolder.modelName.setText(mList.get(position).getModelName());
        carViewHolder.brandName.setText(mList.get(position).getBrandName());
        carViewHolder.seriesName.setText(mList.get(position).getSeriesName());
        carViewHolder.plateNum.setText(mList.get(position).getPlateNum());
        return convertView;
    }

    /**
     * @description 添加记录到列表头部
     * @param list
     */
    public synchronized void addCarListFromHeader(List<AppMyCar> list) {
        // Inserts the batch in front in its own order: with rows [C] and a batch [A, B], the
        // result is [A, B, C].
        mList.addAll(0, list);
        super.notifyDataSetChanged();
    }
    
    public synchronized void addFromHeader(List<AppMyCar> list) {
        // Same effect as addCarListFromHeader.
        mList.addAll(0, list);
        super.notifyDataSetChanged();
    }

    public synchronized void addFromFooter(List<AppMyCar> list) {
        // Appends the batch; a null list makes addAll throw NullPointerException before the view
        // is notified.
        mList.addAll(list);
        super.notifyDataSetChanged();
    }
    /**
     * @description 添加记录到列表尾部
     * @param list
     */
    public synchronized void addCarListFromFooter(List<AppMyCar> list) {
        // Same effect as addFromFooter.
        mList.addAll(list);
        super.notifyDataSetChanged();
    }
    
    /**
    * @description 添加汽车记录到列表尾部
    * @param appMyCar
    */
    public synchronized void addCarFromFooter(AppMyCar appMyCar) {
        // Adds one car as the last row and then refreshes the view.
        mList.add(appMyCar);
        super.notifyDataSetChanged();
    }

}
