/*
 * Binds a list of string-valued maps to rows of the item_shop layout, and reuses inflated rows
 * through a view holder kept as each row's tag. A bound row shows the store name, discount,
 * address, distance, start time and a struck-through market price. Its enter button opens
 * StoreDetailActivity with the row's storeId and shopName as the "storeId" and "storeName" extras.
 * The backing list can be prepended to, appended to or cleared, and each change is followed by
 * notifyDataSetChanged so the list view redraws. A list given to a constructor is kept by
 * reference, so these methods also change the caller's list.
 */
package com.pelvovex.app.adapter.cheku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.ui.cheku.store.StoreDetailActivity;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter for store rows. Each item is a map whose "storeId", "shopName", "shopItemMoney",
 * "shopItemAddress", "shopItemJuli", "shopBeginTime" and "marketPrice" values are cast to String
 * when a row is bound.
 */
public class HomeStoreListAdapter extends BaseAdapter {

	/**
	 * Set to the holder created most recently in getView; getView binds through its own local
	 * holder instead.
	 */
	StoreItemViewHolder holder;

	/**
	 * Starts empty and is replaced only by a non-null constructor list, so getCount never reads
	 * null.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;

	private Context mContext;

	public HomeStoreListAdapter(Context cxt) {
		mContext = cxt;
		mInflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public HomeStoreListAdapter(Context cxt, List<Map<String, Object>> list) {
		mContext = cxt;
		mInflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
			mList = list;
	}

	public HomeStoreListAdapter(Context cxt, AppContext appcontext,
			List<Map<String, Object>> list) {
		mContext = cxt;
		mInflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
			mList = list;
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
		// The position serves as the id, so every id shifts by n when n rows are prepended.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreItemViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so one is inflated, its
		// views are looked up once and stored in the tag so that later reuse skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shop, null);
			holder = new StoreItemViewHolder();
			this.holder = holder;
			convertView.setTag(holder);

			// 店铺名字
			holder.shopName = (TextView) convertView
					.findViewById(R.id.ShopItemTextView);
			// 市场价格
			holder.marketPrice = (TextView) convertView
					.findViewById(R.id.market_price);
			// 店铺优惠
			holder.shopItemMoney = (TextView) convertView
					.findViewById(R.id.ShopItemMoney);
			// 店铺地址
			holder.shopItemAddress = (TextView) convertView
					.findViewById(R.id.ShopItemAddress);
			// 距离
			holder.shopItemJuli = (TextView) convertView
					.findViewById(R.id.ShopItemJuli);
			// 开始时间
			holder.shopBeginTime = (TextView) convertView
					.findViewById(R.id.begin_time);
			// 显示店铺图片
			holder.shopItemImage = (ImageView) convertView
					.findViewById(R.id.ShopItemImage);
			// 进入商铺
			holder.enterStore = (TextView) convertView
					.findViewById(R.id.enter_store);
		} else {
			holder = (StoreItemViewHolder) convertView.getTag();
		}

		Map<String, Object> map = mList.get(position);

		// Each value is cast to String, so a non-String value throws ClassCastException, while a
		// missing key gives null; storeId and shopName are final because the click listener
		// captures them.
		final String storeId = (String) map.get("storeId");
		final String shopName = (String) map.get("shopName");
		String shopItemMoney = (String) map.get("shopItemMoney");
		String shopItemAddress = (String) map.get("shopItemAddress");
		String shopItemJuli = (String) map.get("shopItemJuli");
		String shopBeginTime = (String) map.get("shopBeginTime");
		String marketPrice = (String) map.get("marketPrice");

		// Every row gets the same drawable, whatever its item holds.
		holder.shopItemImage.setImageResource(R.drawable.near_store);

		holder.shopName.setText(shopName);
		holder.shopItemMoney.setText(shopItemMoney);
		holder.shopItemAddress.setText(shopItemAddress);
		holder.shopItemJuli.setText(shopItemJuli);
		holder.shopBeginTime.setText(shopBeginTime);
		// After the text is set, the price paint's flags are replaced with strike-through plus
		// anti-alias, and this is reapplied on every bind.
		holder.marketPrice.setText(marketPrice);

		// 中划线
		holder.marketPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// A new listener on each bind replaces the one from the row's previous item, so a recycled
		// row opens the store it now shows.
		holder.enterStore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The view's context is cast to Activity to start the screen, so it must be an
				// Activity.
				Intent intent = new Intent(v.getContext(), StoreDetailActivity.class );
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", shopName);
				((Activity)  v.getContext()).startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Inserts the batch at index 0 in its given order, e.g. [c] followed by addFromHeader([a, b])
	 * gives [a, b, c].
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
	 * Has the same effect as removeAllItems.
	 */
	public synchronized void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}

	public class StoreItemViewHolder {

		// 店铺名称
		public TextView shopName;
		// 店铺优惠
		public TextView shopItemMoney;
		// 店铺地址
		public TextView shopItemAddress;
		// 当前距离
		public TextView shopItemJuli;
		// 开始时间
		public TextView shopBeginTime;
		// 商铺图片
		public ImageView shopItemImage;
		// 市场价格
		public TextView marketPrice;
		// 进入商铺
		public TextView enterStore;
	}

	/**
	 * Recolours five text fields, leaving marketPrice and enterStore unchanged.
	 */
	public void setColor(StoreItemViewHolder holder, int color) {
		holder.shopName.setTextColor(color);
		holder.shopItemMoney.setTextColor(color);
		holder.shopItemAddress.setTextColor(color);
		holder.shopItemJuli.setTextColor(color);
		holder.shopBeginTime.setTextColor(color);
	}
}
