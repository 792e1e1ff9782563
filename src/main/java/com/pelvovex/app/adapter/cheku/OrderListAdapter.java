/*
 * Binds a list of order maps to rows. Each row shows a status image and at most one action button
 * picked by the row's "orderStatus", and the button's click starts a network request. The confirm,
 * get-car and begin-service buttons PUT the order's orderFlowId and the stored userId to
 * SUBMIT_WORK_ORDER_URL, and the result goes to hand. The finish-service button first GETs the
 * store's personnel into qryHand, which opens a picker dialog. ItemClickListener records the
 * choice in fields, and the picker's confirm button PUTs it with the order saved at click time.
 * mPgDialog is shown before each request and dismissed by whichever handler receives the reply.
 */
package com.pelvovex.app.adapter.cheku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.thread.HttpPutThread;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.ui.cheku.fragment.AdapterCallBack;
import com.pelvovex.app.ui.cheku.js.CheckServiceQualityActivity;
import com.pelvovex.app.ui.cheku.js.OrderDetailActivity;
import com.pelvovex.app.widget.AlertDialog;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the row data. The constructors that take a list assign it by reference, so the
	 * caller's list and this adapter share the same entries.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private Dialog mPgDialog;
	private Dialog cpDialog;
	private GridView grid;
	private AdapterCallBack mAdapterCallBack;
	/**
	 * These three fields hold the current picker choice and are set only by ItemClickListener.
	 * workOrderId and partyId carry the order from the finish-service click to the picker's
	 * confirm button, which runs outside that row's closure.
	 */
	private String cpId;
	private String cpName;
	private String cpType;
	private String partyId;
	private int workOrderId;
	
	/**
	 * This constructor leaves mList empty and mAdapterCallBack unset, so setCallBack must be
	 * called before a successful submit reaches refresh().
	 */
	public OrderListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPgDialog = createPgDialog();
	}

	/**
	 * @param context
	 *            Activity context
	 * @param list
	 *            data
	 */
	public OrderListAdapter(Context context,
			AppContext appContext, List<Map<String, Object>> list) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
			mList = list;
		// Every constructor creates mPgDialog. The row actions and both response handlers call
		// show() or dismiss() on it.
		mPgDialog = createPgDialog();
	}
	
	
	/**
	 * @param context
	 *            Activity context
	 * @param list
	 *            data
	 */
	public OrderListAdapter(Context context,
			AppContext appContext, List<Map<String, Object>> list, AdapterCallBack aCallBack) {
		this.mContext = context;
		this.mAdapterCallBack = aCallBack;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
			mList = list;
		mPgDialog = createPgDialog();
	}

	/**
	 * @param context
	 *            Activity context
	 * @param list
	 *            data
	 */
	public OrderListAdapter(Context context, List<Map<String, Object>> list) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
			mList = list;
		mPgDialog = createPgDialog();
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	OrderItemViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_list_item, null);
			holder = new OrderItemViewHolder();
			this.holder = holder;
			convertView.setTag(holder);
			holder.phone = (ImageView) convertView.findViewById(R.id.phone_img);
			holder.serviceType = (TextView) convertView.findViewById(R.id.service_type);
			holder.orderStateImg = (ImageView) convertView.findViewById(R.id.order_state);
			holder.serviceTypeTv = (TextView) convertView.findViewById(R.id.service_type_tv);
			holder.orderPrice = (TextView) convertView.findViewById(R.id.cust_need_pay);
			holder.custName = (TextView) convertView.findViewById(R.id.cust_name_tv);
			holder.orderCodeTv = (TextView) convertView.findViewById(R.id.order_code_tv);
			holder.orderAppointTime = (TextView) convertView.findViewById(R.id.order_appoint_time_tv);
			holder.orderConfirm = (TextView) convertView.findViewById(R.id.order_confirm);
			holder.getCar = (TextView) convertView.findViewById(R.id.get_car);
			holder.beginService = (TextView) convertView.findViewById(R.id.begin_service);
			holder.finishService = (TextView) convertView.findViewById(R.id.finish_service);
			holder.checkService = (TextView) convertView.findViewById(R.id.check_service_quality);
			holder.orderList = (LinearLayout) convertView.findViewById(R.id.order_list_layout);
			
		} else {
			holder = (OrderItemViewHolder) convertView.getTag();
			resetViewHolder(holder);
		}
		
		Map<String, Object> map = this.mList.get(position);
		
		final String serviceType = (String) map.get("serviceType");
		String serviceTypeValue = (String) map.get("serviceTypeValue");
		// Appends the currency character to the raw value, so "88" is shown as "88元".
		String orderPrice = (String) map.get("orderPrice")+"元";
		String custName = (String) map.get("custName");
		String carPlateNum = (String) map.get("carPlateNum");
		String orderAppointTime = (String) map.get("appointTime");
		String createDate = (String) map.get("createDate");
		String orderStatus = (String) map.get("orderStatus");
		String orderType = (String) map.get("orderType");
		// These values are unboxed from Integer, so each map must hold non-null Integers under
		// these keys. orderStatus and orderType must be non-null Strings, because equals is called
		// on them.
		final int orderFlowId = (Integer) map.get("orderFlowId");
		final int orderId = (Integer) map.get("orderId");
		final String orderCode = (String) map.get("orderCode");
		final int prodId = (Integer) map.get("prodId");
		final String storeId = (String) map.get("storeId");
		final String tacheCode = (String) map.get("tacheCode");
		final String custPhone = (String) map.get("customerPhone");
		// Only userId is used later, and it is captured by the submit listeners as partyId. If no
		// userId is stored, the empty default is sent.
		final SharedPreferences sp = mContext.getSharedPreferences("secrecy", Context.MODE_PRIVATE);
		sp.getString("account", "");
		final String userId = sp.getString("userId", "");
		// After the reset, each recognised status makes at most one of the five action buttons
		// visible and sets the state image. The later statuses only change the image, and an
		// unmatched status leaves both unchanged.
		if(orderStatus.equals("10001")){
			holder.getCar.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.jieche);
		}else if(orderStatus.equals("10003")){
			holder.beginService.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.orderservice);
		}else if(orderStatus.equals("10004")){
			holder.finishService.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.fuwuzhong);
		}else if(orderStatus.equals("10005")){
			holder.checkService.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.zhijian);
		}else if(orderStatus.equals("10002")){
			holder.orderConfirm.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.queren);
		}else if(orderStatus.equals("10006")){
			holder.orderStateImg.setImageResource(R.drawable.zhifu);
		}else if(orderStatus.equals("10007")){
			holder.orderStateImg.setImageResource(R.drawable.pinglun);
		}else if(orderStatus.equals("10008")){
			holder.orderStateImg.setImageResource(R.drawable.orderfinish);
		}else if(orderStatus.equals("10009")){
			holder.orderStateImg.setImageResource(R.drawable.quxiao);
		}
		
		holder.serviceType.setText("["+serviceType+"]");
		holder.serviceTypeTv.setText(serviceTypeValue);
		holder.orderCodeTv.setText(orderCode);
		holder.orderPrice.setText(orderPrice);
		// The custName view is filled with the plate number, not the customer name.
		holder.custName.setText(carPlateNum);
		// "SOO" orders show the appointment time; every other type shows the creation date.
		if(orderType.equals("SOO")){
			holder.orderAppointTime.setText("预约时间： "+orderAppointTime);
		}else{
			holder.orderAppointTime.setText("下单时间： "+createDate);
		}
		
		holder.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ACTION_DIAL opens the dialer with the number filled in but places no call. The
				// view's context must be an Activity because of the cast below.
				Uri localUri = Uri.parse("tel:"+custPhone);  
				Intent i = new Intent();  
				i.setAction(Intent.ACTION_DIAL);  
				i.setData(localUri);  
				((Activity) view.getContext()).startActivity(i); 
			}
		});
		
		holder.orderConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three plain submit buttons send the same request: the JSON {orderFlowId,
				// partyId} is URL-encoded as the single form pair param=... and appended to the
				// base URL. The PUT runs on the thread pool, and its reply is posted to hand.
				mPgDialog.show();
				JSONObject jo = null;
				try {
					jo = new JSONObject();
					jo.put("orderFlowId", orderFlowId);
					jo.put("partyId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("param", jo.toString()));
				String playLoad = URLEncodedUtils.format(nameValuePair, "utf-8");
				String url = Model.SUBMIT_WORK_ORDER_URL+playLoad;
				ThreadPoolUtils.execute(new HttpPutThread(hand, url));
			}
		});
		
		holder.getCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPgDialog.show();
				JSONObject jo = null;
				try {
					jo = new JSONObject();
					jo.put("orderFlowId", orderFlowId);
					jo.put("partyId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("param", jo.toString()));
				String playLoad = URLEncodedUtils.format(nameValuePair, "utf-8");
				String url = Model.SUBMIT_WORK_ORDER_URL+playLoad;
				ThreadPoolUtils.execute(new HttpPutThread(hand, url));
			}
		});
		
		holder.beginService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPgDialog.show();
				JSONObject jo = null;
				try {
					jo = new JSONObject();
					jo.put("orderFlowId", orderFlowId);
					jo.put("partyId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("param", jo.toString()));
				String playLoad = URLEncodedUtils.format(nameValuePair, "utf-8");
				String url = Model.SUBMIT_WORK_ORDER_URL+playLoad;
				ThreadPoolUtils.execute(new HttpPutThread(hand, url));
			}
		});
		
		holder.finishService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order and user are copied into fields before the personnel query, because
				// the picker opened later by qryHand reads them from there.
				workOrderId = orderFlowId;
				partyId = userId;
				mPgDialog.show();
				JSONObject jo = null;
				try {
					jo = new JSONObject();
					// The personnel request asks for the first page with up to 100 entries for
					// this row's store, with tenantId fixed at "1". Its reply goes to qryHand
					// rather than hand.
					jo.put("storeId", storeId);
					jo.put("tenantId", "1");
					jo.put("currentPage", 1);
					jo.put("pageSize", 100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("param", jo.toString()));
				String playLoad = URLEncodedUtils.format(nameValuePair, "utf-8");
				String url = Model.GET_CONSTRUCTION_PERSON_URL+playLoad;
				ThreadPoolUtils.execute(new HttpGetThread(qryHand, url));
			}
		});
		
		holder.checkService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes six order values as extras to the quality-check screen. Only orderId is
				// passed when the row body is tapped below.
				Bundle b = new Bundle();
				b.putInt("orderFlowId", orderFlowId);
				b.putInt("orderId", orderId);
				b.putString("orderCode", orderCode);
				b.putString("storeId", storeId);
				b.putInt("prodId", prodId);
				b.putString("tacheCode", tacheCode);
				Intent in = new Intent(v.getContext(), CheckServiceQualityActivity.class);
				in.putExtras(b);
				((Activity) v.getContext()).startActivity(in);
			}
		});
		
		holder.orderList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("orderId", orderId);
				Intent in = new Intent(v.getContext(), OrderDetailActivity.class);
				in.putExtras(b);
				((Activity) v.getContext()).startActivity(in);
			}
		});

		return convertView;
	}
	
	
	/**
	 * The Handler is created as a field initialiser, so it binds to the Looper of the thread that
	 * constructs the adapter. The adapter must therefore be built on a thread with a Looper,
	 * normally the UI thread, where the dialog and toast calls below run.
	 */
	Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply dismisses the progress dialog first. Codes 404 and 100 only show a
			// toast, and any other code except 200 shows nothing.
			mPgDialog.dismiss();
			String response = "";
			if(msg.what==404){
				Toast.makeText(mContext, R.string.no_found, Toast.LENGTH_SHORT).show();
			}else if(msg.what==100){
				Toast.makeText(mContext, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}else if(msg.what==200){
				response = (String) msg.obj;
				// A null body at code 200 shows no message at all.
				if(response==null){
				}else{
					try {
						JSONObject json = new JSONObject(response);
						String isSuccessful = json.optString("is_successful");
						// Only "1" counts as success. A missing field gives optString's empty
						// string, so the reply falls to the failure dialog.
						if (isSuccessful.equals("1")) {
							new AlertDialog(mContext).builder()
							.setMsg("操作成功！")
							.setCanceledOnTouchOutside(false)
							.setNegativeButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The list is reloaded only when the success dialog's button
									// is pressed, and mAdapterCallBack must be set by then.
									mAdapterCallBack.refresh();
								}
							}).show();
						} else {
							new AlertDialog(mContext).builder()
							.setMsg("操作失败，请检查！")
							.setNegativeButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {}
							}).show();
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged, so the user sees no result dialog.
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	Handler qryHand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handles the same reply codes as hand. Code 200 is parsed as a personnel list instead
			// of a submit result.
			mPgDialog.dismiss();
			String response = "";
			if(msg.what==404){
				Toast.makeText(mContext, R.string.no_found, Toast.LENGTH_SHORT).show();
			}else if(msg.what==100){
				Toast.makeText(mContext, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}else if(msg.what==200){
				response = (String) msg.obj;
				List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
				Map<String, String> map = null;
				if(response==null){
				}else{
					try {
						JSONObject json = new JSONObject(response);
						String isSuccessful = json.optString("is_successful");
						String returnMsg = json.optString("result");
						if (isSuccessful.equals("1")) {
							// getJSONArray throws if "personnelList" is absent, and that is caught
							// below and only logged.
							JSONArray jsonArr = json.getJSONArray("personnelList");
							int len = jsonArr.length();
							// The picker opens only for a non-empty list. With "1" and an empty
							// list nothing is shown, and with "0" the server's "result" text is
							// shown as a toast.
							if(jsonArr != null && len != 0){
								for(int i=0;i<len;i++){
									JSONObject jsonObj = jsonArr.getJSONObject(i);
									map = new HashMap<String, String>();
									map.put("cpName", jsonObj.optString("cpName"));//施工员名字
									map.put("cpId", jsonObj.optString("cpId"));//施工员id
									map.put("cpType", jsonObj.optString("cpType"));//施工员类型
									dataList.add(map);
								}
								// Returns right after opening the picker. The maps carry only the
								// three string keys that ItemClickListener reads back.
								MyDialog(mContext, dataList);
								return;
							}
						} else if(isSuccessful.equals("0")){
							Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * reset view item
	 * 
	 * @param p_ViewHolder
	 *            stored reset at viewholder
	 */
	protected void resetViewHolder(OrderItemViewHolder p_ViewHolder) {
		// Hides all five action buttons so that getView can show just the one matching the current
		// status.
		p_ViewHolder.getCar.setVisibility(View.GONE);
		p_ViewHolder.beginService.setVisibility(View.GONE);
		p_ViewHolder.finishService.setVisibility(View.GONE);
		p_ViewHolder.checkService.setVisibility(View.GONE);
		p_ViewHolder.orderConfirm.setVisibility(View.GONE);

	}

	/**
	 * If the list has new data add from header
	 * 
	 * @param formHeaderList
	 *            new data
	 */
	public synchronized void addFromHeader(List<Map<String, Object>> formHeaderList) {
		// header add data
		this.mList.addAll(0, formHeaderList);
		// These list methods are synchronized on the adapter, but notifyDataSetChanged must still
		// be called from the UI thread.
		this.notifyDataSetChanged();
	}

	/**
	 * If the list has new data add from footer
	 * 
	 * @param formFooterList
	 *            new data
	 */
	public synchronized void addFromFooter(List<Map<String, Object>> formFooterList) {
		// Appends the new items after the existing rows, keeping their order.
		this.mList.addAll(formFooterList);
		this.notifyDataSetChanged();
	}

	/**
	 * clear the list
	 */
	public synchronized void clear() {
		// Empties the shared list, so the caller's list passed to the constructor becomes empty
		// too.
		this.mList.clear();
		this.notifyDataSetChanged();
	}

	public synchronized void removeAllItems() {
		this.mList.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Caches the row's views after one lookup per inflated row. It is stored as the row's tag and
	 * read back when the row is recycled.
	 */
	public class OrderItemViewHolder {
		public ImageView phone;
		public TextView serviceType;
		public ImageView orderStateImg;
		public TextView serviceTypeTv;
		public TextView orderPrice;
		public TextView custName;
		public TextView orderCodeTv;
		public TextView orderAppointTime;
		public TextView orderConfirm;
		public TextView getCar;
		public TextView beginService;
		public TextView finishService;
		public TextView checkService;
		public LinearLayout orderList;
	}
	
	public void setCallBack(AdapterCallBack callBack){
		mAdapterCallBack=callBack;
	}
	
	/**
	 * Each adapter builds one progress dialog and reuses it for every request. On cancel it
	 * dismisses itself, and a request already sent still runs and its handler dismisses the dialog
	 * again.
	 */
	private Dialog createPgDialog() {
		DialogFactory df = new DialogFactory();
		Dialog pgDialog = df.createProgressDialog(mContext, mContext.getResources().getString(R.string.submitting_and_wait));
		pgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return pgDialog;
	}
	
	/**
	 * Builds a new picker dialog for each personnel reply. The grid shows each entry's cpName, and
	 * the selection is kept in fields rather than in the dialog.
	 */
	private void MyDialog(final Context context, List<Map<String, String>> list) {
		cpDialog = new Dialog(context, R.style.MyDialog);
		// 每次弹出都要重新选择施工人员
		cpId = cpName = cpType = null;

		View mPopView = null;
		LayoutInflater mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = mInflater.inflate(R.layout.choose_constructor_dialog, null);
		TextView confirmBtn = (TextView) mPopView.findViewById(R.id.confirm_dialog);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm requires a non-empty cpId from a grid tap. Otherwise a toast asks the
				// user to choose one, and the picker stays open.
				if(cpId != null && !cpId.equals("")){
					cpDialog.dismiss();
					mPgDialog.show();
					JSONObject jo = null;
					try {
						jo = new JSONObject();
						// Sends the order and user saved at the finish-service click together with
						// the chosen person. The reply goes to hand, so success shows the same
						// dialog and refresh as the other actions.
						jo.put("orderFlowId", workOrderId);
						jo.put("partyId", partyId);
						jo.put("cpId", cpId);
						jo.put("cpName", cpName);
						jo.put("cpType", cpType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("param", jo.toString()));
					String playLoad = URLEncodedUtils.format(nameValuePair, "utf-8");
					String url = Model.SUBMIT_WORK_ORDER_URL+playLoad;
					ThreadPoolUtils.execute(new HttpPutThread(hand, url));	
				}else{
					Toast.makeText(mContext, "请选择一个施工人员", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// grid is stored in a field, so GetProvince can later swap its adapter.
		grid = (GridView) mPopView.findViewById(R.id.grid);
		grid.setSelector(new ColorDrawable(mContext.getResources().getColor(R.color.dialog_item_bg)));
		grid.setOnItemClickListener(new ItemClickListener());
		SimpleAdapter sim = new SimpleAdapter(mContext, list,
				R.layout.simple_grid_item, new String[] {"cpName"},
				new int[] { R.id.ItemText });
		grid.setAdapter(sim);
		cpDialog.setContentView(mPopView);
		
		Window window = cpDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window is moved to x 0 and y equal to the display height and given the
		// main_menu_animstyle animation. context must be an Activity for getWindowManager.
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		cpDialog.onWindowAttributesChanged(wl);
		cpDialog.setCanceledOnTouchOutside(true);
		cpDialog.show();
		
	}

	/**
	 * Reuses the grid from the latest picker, so MyDialog must have run first. It replaces the
	 * grid's adapter with one item per PROVINCE_ABBREVIATION entry under the key "province", which
	 * the picker's click listener does not read.
	 */
	private void GetProvince() {
		
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		int len = Model.PROVINCE_ABBREVIATION.length;
		for (int i = 0; i < len; i++) {
			HashMap<String, String> hmItem = new HashMap<String, String>();
			hmItem.put("province", Model.PROVINCE_ABBREVIATION[i]);
			listData.add(hmItem);
		}
		
		SimpleAdapter sim = new SimpleAdapter(mContext, listData,
				R.layout.simple_grid_item, new String[] { "province" },
				new int[] { R.id.ItemText });
		grid.setAdapter(sim);
		
	}

	/**
	 * Grid taps only record the tapped person. Nothing is sent until the picker's confirm button
	 * is pressed.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is one of the maps built in qryHand. The choice stays in the fields until
			// the next picker opens, which clears it.
			HashMap<String, Object> item = (HashMap) parent.getItemAtPosition(position);
			cpName = (String) item.get("cpName");
			cpId = (String) item.get("cpId");
			cpType = (String) item.get("cpType");
		}
	}
	
}
