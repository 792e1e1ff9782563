/*
 * Shows delivery addresses in an Android list view, one row per address with the name, the
 * combined address and the phone number. The adapter keeps one list, which starts empty or is the
 * caller's own list. Each add method changes that list while holding the adapter's lock, then
 * calls notifyDataSetChanged so the view asks again for getCount and getView. Rows are recycled
 * through a view holder kept in each row's tag.
 */
package com.pelvovex.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.bean.base.AppMyAddress;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 个人收货地址条目显示列表
 * 
 */
public class AddrInfoItemAdapter extends BaseAdapter {
    /**
     * Backing data. Both constructors leave it non-null, so getCount never sees null.
     */
    private List<AppMyAddress> mList = new ArrayList<AppMyAddress>();
    private Context mContext;
    private LayoutInflater mInflater;

    public AddrInfoItemAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Uses the caller's list by reference, so later adds through this adapter also change that
     * list. A null list leaves the empty default in place.
     */
    public AddrInfoItemAdapter(Context mContext,List<AppMyAddress> list) {
        super();
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (list != null) {
            mList = list;
        }
    }
    /**
     * Holds a row's text views so findViewById runs only when the row is first inflated.
     */
    public class AddrItemViewHolder {
        TextView firstName;
        TextView detailAddr;
        TextView phoneNo;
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
        // The id is just the position, so every row after an inserted item gets a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddrItemViewHolder addrViewHolder = null;
        // A null convertView means there is no recycled row to reuse: inflate one, look up its
        // views once and keep them in the tag. Otherwise the tag already points at that row's
        // views.
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.my_addr_info_item, null);
            addrViewHolder = new AddrItemViewHolder();
            convertView.setTag(addrViewHolder);
            addrViewHolder.firstName= (TextView) convertView
                    .findViewById(R.id.firt_name);
            addrViewHolder.phoneNo= (TextView) convertView
                    .findViewById(R.id.phone_no);
            addrViewHolder.detailAddr= (TextView) convertView
                    .findViewById(R.id.detail_addr);
        } else {
            addrViewHolder = (AddrItemViewHolder) convertView.getTag();
        }
        addrViewHolder.firstName.setText(mList.get(position).getFirstName());
        // Province, city and detail are joined with no separator; for example "A", "B" and "12
        // Road" show as "AB12 Road". A null part appears as the text "null".
        addrViewHolder.detailAddr.setText(new StringBuilder().append(mList.get(position).getProvinceName())
                .append(mList.get(position).getCityName())
                .append(mList.get(position).getDetailAddress()).toString());
        addrViewHolder.phoneNo.setText(mList.get(position).getPhoneNo());
        return convertView;
    }
    public synchronized void addAddrListAt(int index,List<AppMyAddress> list) {
        // index must be between 0 and the current size inclusive, or addAll throws
        // IndexOutOfBoundsException before anything is notified.
        mList.addAll(index, list);
        // Notifying after the change makes the list view read the updated list again.
        super.notifyDataSetChanged();
    }
    
    public synchronized void addFromHeader(List<AppMyAddress> list) {
        // Inserts the batch before the first row and keeps the batch's own order. With rows [C]
        // and a batch [A, B], the result is [A, B, C].
        mList.addAll(0, list);
        super.notifyDataSetChanged();
    }

    public synchronized void addFromFooter(List<AppMyAddress> list) {
        // Appends after the last row. A null list makes addAll throw NullPointerException.
        mList.addAll(list);
        super.notifyDataSetChanged();
    }
    /**
     * @description 添加记录到列表头部
     * @param list
     */
    public synchronized void addAddrListFromHeader(List<AppMyAddress> list) {
        mList.addAll(0, list);
        super.notifyDataSetChanged();
    }
    /**
     * @description 添加记录到列表尾部
     * @param list
     */
    public synchronized void addAddrListFromFooter(List<AppMyAddress> list) {
        mList.addAll(list);
        super.notifyDataSetChanged();
    }
    
    /**
    * @description 添加收货地址记录到列表尾部
    * @param myAddress
    */
    public synchronized void addAddrFromFooter(AppMyAddress myAddress) {
        // Adds one address as the new last row.
        mList.add(myAddress);
        super.notifyDataSetChanged();
    }

}
