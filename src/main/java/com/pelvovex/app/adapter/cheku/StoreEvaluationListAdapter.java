/*
 * Turns a list of string-keyed maps into rows of seven text values, read under the keys
 * "technology" through "evaluCreateTime". The list is held by reference and starts empty. It is
 * grown or emptied through synchronized methods that each end with notifyDataSetChanged, so the
 * attached widget redraws. getView inflates a row only when no recycled view is offered, and
 * caches the row's seven TextViews in a holder kept as the view's tag. setColor works on such a
 * holder to recolor a whole row.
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

public class StoreEvaluationListAdapter extends BaseAdapter {
    /**
     * Points at the holder made by the latest fresh inflation in getView. Recycled rows keep their
     * own holders in their tags.
     */
    StoreEvaItemViewHolder holder;

    private Context  mContext;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    public StoreEvaluationListAdapter(Context context){
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public StoreEvaluationListAdapter(Context context,AppContext ac, List<Map<String, Object>> list){
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null) {
            this.mList = list;
        }
    }

    public StoreEvaluationListAdapter(Context context,List<Map<String,Object>> list){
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
        return i;
    }

    /**
     * Reuses the holder of a passed-in view when there is one. Otherwise it inflates
     * store_evaluation_list_item and looks up its seven TextViews once. Each map value must be a
     * String or absent, since every read is cast to String and anything else throws
     * ClassCastException.
     */
    public View getView(final int position, View view, ViewGroup viewGroup) {
        StoreEvaItemViewHolder holder;
        if (null == view) {
            view = mInflater.inflate(R.layout.store_evaluation_list_item, null);
            holder = new StoreEvaItemViewHolder();
            this.holder = holder;
            view.setTag(holder);
            holder.technology = (TextView) view.findViewById(R.id.technology);
            holder.environment = (TextView) view.findViewById(R.id.environment);
            holder.service = (TextView) view.findViewById(R.id.service);
            holder.evalu_desc = (TextView) view.findViewById(R.id.evalu_desc);
            holder.service_type = (TextView) view.findViewById(R.id.service_type);
            holder.user_account = (TextView) view.findViewById(R.id.user_account);
            holder.evalu_create_time = (TextView) view.findViewById(R.id.evalu_create_time);
        } else {
            holder = (StoreEvaItemViewHolder) view.getTag();
        }
        Map<String, Object> info = mList.get(position);

        String technology = (String) info.get("technology");
        String environment = (String) info.get("environment");
        String service = (String) info.get("service");
        String evaluDesc = (String) info.get("evaluDesc");
        String serviceType = (String) info.get("serviceType");
        String userAccount = (String) info.get("userAccount");
        String evaluCreateTime = (String) info.get("evaluCreateTime");

        holder.technology.setText(technology);
        holder.environment.setText(environment);
        holder.service.setText(service);
        holder.evalu_desc.setText(evaluDesc);
        holder.service_type.setText(serviceType);
        holder.user_account.setText(userAccount);
        holder.evalu_create_time.setText(evaluCreateTime);
        return view;
    }

    public synchronized void addFromHeader(List<Map<String, Object>> items){
        // Inserts at index 0 and keeps the batch order: [A, B] plus [X, Y] becomes [X, Y, A, B]. A
        // null batch throws NullPointerException.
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

    /**
     * Has the same effect as clear: it empties the shared list and notifies the widget.
     */
    public synchronized void removeAllItems(){
        this.mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Applies one color to all seven text fields of the given holder. getView never resets colors,
     * so a recycled row keeps this color until it is set again.
     */
    public void setColor(StoreEvaItemViewHolder holder,int color){
        holder.technology.setTextColor(color);
        holder.environment.setTextColor(color);
        holder.service.setTextColor(color);
        holder.evalu_desc.setTextColor(color);
        holder.service_type.setTextColor(color);
        holder.user_account.setTextColor(color);
        holder.evalu_create_time.setTextColor(color);
    }

    public class StoreEvaItemViewHolder{
        public TextView technology;
        public TextView environment;
        public TextView service;
        public TextView evalu_desc;
        public TextView service_type;
        public TextView user_account;
        public TextView evalu_create_time;
    }
}
