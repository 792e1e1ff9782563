/*
 * Feeds an AdapterView such as a ListView with rows built from a list of string-keyed maps, one
 * row per map showing its "content" and "dealName" values. Callers build the adapter around a
 * list, then grow or empty it through the synchronized add and clear methods. Each of those ends
 * with notifyDataSetChanged, so the widget asks getCount and getView again. Rows are recycled
 * through a holder stored as the view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.pelvovex.app.adapter.cheku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderTrackListAdapter extends BaseAdapter {

    TrackItemViewHolder holder;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount returns 0 when no list or a null list is given. A non-null list
     * passed to a constructor replaces it by reference, so later adds and clears change the
     * caller's list too.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    public OrderTrackListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public OrderTrackListAdapter(Context context,AppContext ac, List<Map<String, Object>> list){
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null) {
            this.mList = list;
        }
    }

    public OrderTrackListAdapter(Context context,List<Map<String,Object>> list){
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null){
            this.mList = list;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so after addFromHeader inserts two items the row that had
        // id 0 has id 2.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TrackItemViewHolder holder;
        if (null == view) {
            view = mInflater.inflate(R.layout.item_order_track,null);
            holder = new TrackItemViewHolder();
            this.holder = holder;
            view.setTag(holder);
            holder.trackContent = (TextView) view.findViewById(R.id.track_content);
            holder.dealName = (TextView) view.findViewById(R.id.operation_username);
        } else {
            holder = (TrackItemViewHolder) view.getTag();
        }
        // Both values are cast to String, so a non-String value under either key throws
        // ClassCastException here.
        Map<String, Object> info = mList.get(position);

        String content = (String) info.get("content");
        String dealName = (String) info.get("dealName");

        holder.trackContent.setText(content);
        holder.dealName.setText(dealName);
        return view;
    }

    public synchronized void addFromHeader(List<Map<String, Object>> items){
        // Inserts the batch at index 0 and keeps its order: [A, B] plus [X, Y] becomes [X, Y, A,
        // B]. A null batch throws NullPointerException.
        this.mList.addAll(0, items);
        notifyDataSetChanged();
    }

    public synchronized void addFromFooter(List<Map<String, Object>> items){
        this.mList.addAll(items);
        notifyDataSetChanged();
    }

    public synchronized void clear(){
        this.mList.clear();
        notifyDataSetChanged();
    }

    public synchronized void removeAllItems(){
        this.mList.clear();
        notifyDataSetChanged();
    }

    public class TrackItemViewHolder{
        public TextView trackContent;
        public TextView dealName;
    }
}
