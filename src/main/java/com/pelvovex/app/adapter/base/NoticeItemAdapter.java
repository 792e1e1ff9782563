/*
 * Shows notification messages in an Android list view, one row per message with its title, content
 * and time. The adapter keeps one list, which starts empty or is the caller's own list. The add
 * and delete methods change it while holding the adapter's lock and then call
 * notifyDataSetChanged. getView reads the message for the row's position and fills the three text
 * views.
 */
package com.pelvovex.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.bean.base.AppNotice;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 通知消息条目列表
 * 
 */
public class NoticeItemAdapter extends BaseAdapter {
    /**
     * Backing data; it stays non-null because the constructor replaces it only with a non-null
     * list.
     */
    private List<AppNotice> mList = new ArrayList<AppNotice>();
    private Context mContext;
    private LayoutInflater mInflater;

    public NoticeItemAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public NoticeItemAdapter(Context mContext, List<AppNotice> list) {
        super();
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Uses the caller's list by reference; null keeps the empty default.
        if (list != null) {
            mList = list;
        }
    }

    public class NotifiItemViewHolder {
        TextView titleText;
        TextView contentText;
        TextView timeText;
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
        // The id equals the position, so it shifts when messages are inserted or deleted in front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifiItemViewHolder notifiViewHolder = null;
        // Inflate only when no recycled row is offered; otherwise take the holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.notification_item, null);
            notifiViewHolder = new NotifiItemViewHolder();
            convertView.setTag(notifiViewHolder);
        } else {
            notifiViewHolder = (NotifiItemViewHolder) convertView.getTag();
        }
        // The views are looked up again on every call, so the holder fields are overwritten each
        // time and the tag lookup saves nothing.
        notifiViewHolder.titleText = (TextView) convertView.findViewById(R.id.notifi_title_tv);
        notifiViewHolder.titleText.setText(mList.get(position).getTitle());
        notifiViewHolder.contentText = (TextView) convertView.findViewById(R.id.notifi_content_tv);
        notifiViewHolder.contentText.setText(mList.get(position).getContent());
        notifiViewHolder.timeText = (TextView) convertView.findViewById(R.id.notifi_time_tv);
        notifiViewHolder.timeText.setText(mList.get(position).getNoticeTime());
        return convertView;
    }

    /**
     * @description 单个添加
     * @param appNotice
     */
    public synchronized void addNotice(AppNotice appNotice) {
        mList.add(appNotice);
        super.notifyDataSetChanged();
    }
    /**
     * @description 单个添加到指定位置
     * @param position
     * @param appNotice
     */
    public synchronized void addNoticeAt(int position,AppNotice appNotice) {
        // position must be between 0 and size inclusive, or IndexOutOfBoundsException is thrown.
        mList.add(position,appNotice);
        super.notifyDataSetChanged();
    }
    /**
     * @description 删除索引多对应的消息
     * @param index
     */
    public synchronized void deleteNoticeAt(int index) {
        // Removes by position; index must be between 0 and size minus one.
        mList.remove(index);
        super.notifyDataSetChanged();
    }
    /**
     * @description 加载所有的通知消息数据
     * @param position 开始加载的位置
     * @param list 消息的数据源头
     */
    public synchronized void addNoticeListAt(int position,List<AppNotice> list) {
        // Inserts the batch at position in its own order: with rows [A, D], position 1 and a batch
        // [B, C], the result is [A, B, C, D].
        mList.addAll(position,list);
        super.notifyDataSetChanged();
    }
    /**
     * @description 加载消息数据到表头
     * @param list 消息数据
     */
    public synchronized void addNoticeListFromHeader(List<AppNotice> list) {
        // Puts the batch before every existing row.
        mList.addAll(0, list);
        super.notifyDataSetChanged();
    }
    /**
     * @description 加载消息数据到表尾
     * @param list 消息数据
     */
    public synchronized void addNoticeListFromFooter(List<AppNotice> list) {
        mList.addAll(list);
        super.notifyDataSetChanged();
    }
    /**
     * @description 添加消息数据到表尾
     * @param appNotice 消息数据
     */
    public synchronized void addNoticeFromFooter(AppNotice appNotice) {
        // Same effect as addNotice.
        mList.add(appNotice);
        super.notifyDataSetChanged();
    }
}
