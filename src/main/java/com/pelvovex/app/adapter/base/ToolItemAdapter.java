/*
 * Fills a toolbox list, one row per item, each with an icon and a name. The constructor that takes
 * a list uses that list by reference without a null check. getView inflates a row only when none
 * is recycled, looks up both views on every call and sets the icon from the item's drawable
 * resource id.
 */
package com.pelvovex.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.app.bean.base.MyAdapterItem;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 工具小箱条目列表
 * 
 */
public class ToolItemAdapter extends BaseAdapter {

    private static final String TAG = ToolItemAdapter.class.getSimpleName();
    
    /**
     * Starts empty but is replaced by whatever list the two-argument constructor receives.
     */
    private List<MyAdapterItem> mList = new ArrayList<MyAdapterItem>();
    private Context mContext;
    private LayoutInflater mInflater;

    public ToolItemAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * @description 加载工具条目列表
     * @param mContext
     * @param list
     */
    public ToolItemAdapter(Context mContext,List<MyAdapterItem> list) {
        super();
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No null check here: list must be non-null or getCount throws NullPointerException.
        mList = list;
    }
    /**
     * Holds a row's icon and name views; they are reassigned on each getView call.
     */
    public class ToolItemViewHolder {
        
        ImageView toolItemIcon;
        TextView toolItemName;
        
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
        // The id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolItemViewHolder toolItemViewHolder = null;
        if (convertView == null) {
            // Inflate only when no recycled row is handed in; otherwise reuse the holder from the
            // tag.
            convertView = mInflater
                    .inflate(R.layout.toolbox_item, null);
            toolItemViewHolder = new ToolItemViewHolder();
            convertView.setTag(toolItemViewHolder);
        } else {
            toolItemViewHolder = (ToolItemViewHolder) convertView.getTag();
        }
        MyAdapterItem toolItemInfo = mList.get(position);
        // Both views are looked up on every call, recycled rows included, so the holder saves only
        // the creation of a new object.
        toolItemViewHolder.toolItemIcon= (ImageView) convertView
                .findViewById(R.id.toolbox_item_icon);
        // setImageResource expects a drawable resource id.
        toolItemViewHolder.toolItemIcon.setImageResource(toolItemInfo.getDrawableId());
        toolItemViewHolder.toolItemName= (TextView) convertView
                .findViewById(R.id.toolbox_item_name);
        toolItemViewHolder.toolItemName.setText(toolItemInfo.getTextId());
        return convertView;
    }

}
