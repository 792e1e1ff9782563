/*
 * Backs a list of work orders, one row per map in mList, showing order details, a status icon and
 * at most one action button chosen by the order's status string. The confirm, get-car and
 * begin-service buttons PUT the order flow id and the stored userId to the work-order URL, and
 * hand reads the reply, shows a result dialog and refreshes the activity on success. The
 * finish-service button first keeps the order and user in fields, then GETs the store's personnel
 * into qryHand, which opens a picker dialog. Tapping a person fills the cp fields, and the
 * picker's confirm button PUTs all of them through the same hand. The quality-check button instead
 * starts another activity for a result, passing the order's ids.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.thread.HttpPutThread;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.ui.cheku.js.CheckServiceQualityActivity;
import com.pelvovex.app.ui.cheku.js.CustOrderListActivity;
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

public class CustOrderListAdapter extends BaseAdapter {

	/**
	 * Backing rows for the list. When a constructor receives a non-null list, that list object is
	 * kept rather than copied, so the add and clear methods below also change the caller's list.
	 */
	private List<Map<String, Object>> mList;
	private LayoutInflater mInflater;
	private CustOrderListActivity mContext;
	private Dialog cpDialog;
	OrderItemViewHolder holder;
	
	private GridView grid;
	/**
	 * The cp fields are set by ItemClickListener and cleared each time MyDialog opens a picker.
	 * workOrderId and partyId are set only by a finishService click. They are shared by the whole
	 * adapter.
	 */
	private String cpName;
	private String cpId;
	private String cpType;
	private int workOrderId;
	private String partyId;
	
	/**
	 * Shown before each request and dismissed by both handlers. Every constructor creates it.
	 */
	private Dialog mPgDialog; //进度条
	
	public CustOrderListAdapter(CustOrderListActivity context) {
		mList = new ArrayList<Map<String, Object>>();
		mContext = context;
		// mContext must be assigned before this call, because createPgDialog builds the dialog
		// with it and reads its resources.
		mPgDialog = createPgDialog();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * When list is null, the fresh empty list is kept and getCount returns 0. appContext is not
	 * stored.
	 */
	public CustOrderListAdapter(CustOrderListActivity context,
			AppContext appContext, List<Map<String, Object>> list) {
		mList = new ArrayList<Map<String, Object>>();
		mContext = context;
		mPgDialog = createPgDialog();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
	}
	
	public CustOrderListAdapter(CustOrderListActivity context, List<Map<String, Object>> list) {
		this.mList = new ArrayList<Map<String, Object>>();
		this.mContext = context;
		mPgDialog = createPgDialog();
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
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
		return position;
	}
	
	/**
	 * Handles replies to every PUT request. It is created with the no-argument Handler
	 * constructor, so it runs on the looper of the thread that builds the adapter. Codes 404 and
	 * 100 show a toast. Any other non-200 code only dismisses the progress dialog.
	 */
	Handler hand = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPgDialog.dismiss();
			if(msg.what == 404){
				Toast.makeText(mContext, R.string.no_found, Toast.LENGTH_SHORT).show();
			}else if(msg.what == 100){
				Toast.makeText(mContext, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}else if(msg.what == 200){
				final String result = (String) msg.obj;
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String flag = json.optString("is_successful");
						// Only "1" counts as success. A missing key gives "" from optString, so
						// the failure dialog is shown. If the reply is not valid JSON, the stack
						// trace is printed and no dialog appears.
						if (flag.equals("1")) {
							new AlertDialog(mContext).builder().setMsg("操作成功！")
							.setCanceledOnTouchOutside(false)
							.setNegativeButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The refresh runs only when the user presses the button, so
									// the list reloads after the success dialog is closed.
									mContext.refresh();
								}
							}).show();
						}else {
							new AlertDialog(mContext).builder().setMsg("操作失败，请检查！")
							.setNegativeButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
								}
							}).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	
	/**
	 * Handles the personnel query sent by finishService. On success it turns each entry of
	 * personnelList into a map with cpName, cpId and cpType and opens the picker with those maps.
	 * On "0" it toasts the server's result text. Any other code leaves the screen unchanged apart
	 * from dismissing the progress dialog.
	 */
	Handler qryHand = new Handler(){
		public void handleMessage(Message msg2) {
			super.handleMessage(msg2);
			mPgDialog.dismiss();
			if(msg2.what == 404){
				Toast.makeText(mContext, R.string.no_found, Toast.LENGTH_SHORT).show();
			}else if(msg2.what == 100){
				Toast.makeText(mContext, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}else if(msg2.what == 200){
				String result = (String) msg2.obj;
				List<Map<String, String>> gridData = new ArrayList<Map<String, String>>();
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String returnCode = json.optString("is_successful");
						String returnMsg = json.optString("result");
						if (returnCode.equals("1")) {
							//成功
							JSONArray jsonArr = json.getJSONArray("personnelList");
							// getJSONArray throws JSONException when personnelList is absent,
							// which the catch below handles. An empty array returns before any
							// picker opens.
							int len = jsonArr.length();
							if (jsonArr == null || len == 0) {
								return;
							}
							for (int i = 0; i < len; i++) {
								JSONObject itemObj = jsonArr.getJSONObject(i);
								Map<String, String> map_ = new HashMap<String, String>();
								map_.put("cpName", itemObj.optString("cpName"));
								map_.put("cpId", itemObj.optString("cpId"));
								map_.put("cpType", itemObj.optString("cpType"));

								gridData.add(map_);
							}
							// The maps are HashMaps, which is why ItemClickListener's cast back to
							// HashMap works.
							MyDialog(mContext, gridData);
						} else if(returnCode.equals("0")){
							// 失败
							Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This local holder hides the field of the same name. The field is only written here and
		// is overwritten by whichever row was inflated last.
		OrderItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cust_order_list_item, null);
			holder = new OrderItemViewHolder();
			this.holder = holder;
			convertView.setTag(holder);
			holder.phone=(ImageView) convertView.findViewById(R.id.phone_img);
			holder.service_type=(TextView) convertView.findViewById(R.id.service_type);
			holder.serviceTypeVal=(TextView) convertView.findViewById(R.id.service_type_tv);
			holder.orderStateImg=(ImageView) convertView.findViewById(R.id.order_state_img);
			holder.custPay=(TextView) convertView.findViewById(R.id.cust_need_pay);
			holder.custName=(TextView) convertView.findViewById(R.id.cust_name_tv);
			holder.orderCodeTv=(TextView) convertView.findViewById(R.id.order_code_tv);
			holder.appointTime=(TextView) convertView.findViewById(R.id.order_appoint_time_tv);
			holder.orderConfirm=(TextView) convertView.findViewById(R.id.order_confirm);
			
			holder.getCar=(TextView) convertView.findViewById(R.id.get_car);
			holder.beginService=(TextView) convertView.findViewById(R.id.begin_service);
			holder.finishService=(TextView) convertView.findViewById(R.id.finish_service);
			holder.checkServiceQuality=(TextView) convertView.findViewById(R.id.check_service_quality);
		} else {
			holder = (OrderItemViewHolder) convertView.getTag();  
			// 复用的行先隐藏上一个订单的按钮
			holder.orderConfirm.setVisibility(View.GONE);
			holder.getCar.setVisibility(View.GONE);
			holder.beginService.setVisibility(View.GONE);
			holder.finishService.setVisibility(View.GONE);
			holder.checkServiceQuality.setVisibility(View.GONE);
		}
		// Preconditions on each row map: orderFlowId must hold an Integer, because unboxing null
		// throws. orderStatus must be non-null, because equals is called on it below. The other
		// values may be null.
		final Map<String, Object> map_ = mList.get(position);
		String serviceType=(String) map_.get("serviceType");
		final String serviceTypeVal=(String) map_.get("serviceTypeValue");
		final String orderPrice=(String) map_.get("orderPrice");
		final String custName=(String) map_.get("custName");
		final String orderCode=(String) map_.get("orderCode");
		String carPlateNum=(String) map_.get("carPlateNum");
		String appointTime=(String) map_.get("appointTime");
		String orderStatus=(String) map_.get("orderStatus");
		final String optionState=(String) map_.get("optionState");
		final int orderFlowId=(Integer) map_.get("orderFlowId");
		final String storeId=(String) map_.get("storeId");
		final String custPhone = (String) map_.get("customerPhone");
		
		SharedPreferences sp = mContext.getSharedPreferences("secrecy", Context.MODE_PRIVATE);
		sp.getString("account", "");
		// Reads the signed-in user's id from private preferences. An absent key gives "", and that
		// empty string is then sent as partyId.
		final String userId = sp.getString("userId", "");
		
		holder.serviceTypeVal.setText(serviceTypeVal);
		// Price "88" is shown as "88元". A null price becomes "null元" through String.valueOf.
		holder.custPay.setText(new StringBuilder(String.valueOf(orderPrice)).append("元").toString());
		holder.custName.setText(carPlateNum);
		holder.orderCodeTv.setText(orderCode);
		// serviceType "wash" is shown as "[wash]".
		holder.service_type.setText(new StringBuilder("[").append(serviceType).append("]").toString());
		holder.appointTime.setText(appointTime);
		//根据状态显示图标和按钮
		if (orderStatus.equals("10001")) {
			holder.getCar.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.jieche);
		}else if (orderStatus.equals("10003")) {
			holder.beginService.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.orderservice);
		}else if (orderStatus.equals("10004")) {
			holder.finishService.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.fuwuzhong);
		}else if (orderStatus.equals("10005")) {
			holder.checkServiceQuality.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.zhijian);
		}else if (orderStatus.equals("10002")) {
			holder.orderConfirm.setVisibility(View.VISIBLE);
			holder.orderStateImg.setImageResource(R.drawable.queren);
		}else if (orderStatus.equals("10006")) {
			holder.orderStateImg.setImageResource(R.drawable.zhifu);
		}else if (orderStatus.equals("10007")) {
			holder.orderStateImg.setImageResource(R.drawable.pinglun);
		}else if (orderStatus.equals("10008") && !optionState.equals("N")) {
			holder.orderStateImg.setImageResource(R.drawable.orderfinish);
		}else if (orderStatus.equals("10008") && optionState.equals("N")) {
			holder.orderStateImg.setImageResource(R.drawable.pinglun);
		}else if (orderStatus.equals("10009")) {
			holder.orderStateImg.setImageResource(R.drawable.quxiao);
		}
		
		// All listeners are set again on every getView call, so a recycled row acts on the order
		// at its current position, not on the order it showed before.
		holder.phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. It does not place
				// the call.
				Uri localUri = Uri.parse("tel:" + custPhone);
				Intent localIntent = new Intent();
				localIntent.setAction("android.intent.action.DIAL");
				localIntent.setData(localUri);
				((Activity) v.getContext()).startActivity(localIntent);
			}
		});
		
		//接单
		holder.orderConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPgDialog.show();
				JSONObject json = null;
				try {
					json = new JSONObject();
					// The JSON body holds the order flow id and the user id, for example
					// {"orderFlowId":5,"partyId":"u1"}.
					json.put("orderFlowId", orderFlowId);
					json.put("partyId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param", json.toString()));
				// The JSON is form-encoded under the key param. For example, {"a":1} becomes
				// param=%7B%22a%22%3A1%7D, and this string is appended to the URL constant.
				String paramString = URLEncodedUtils.format(params, "utf-8");
				String url = Model.SUBMIT_WORK_ORDER_URL + paramString;
				ThreadPoolUtils.execute(new HttpPutThread(hand, url));
			}
		});
		
		//接车
		holder.getCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the same body to the same URL as the confirm button. hand handles its
				// reply too.
				JSONObject json = null;
				try {
					json = new JSONObject();
					json.put("orderFlowId", orderFlowId);
					json.put("partyId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param", json.toString()));
				String paramString = URLEncodedUtils.format(params, "utf-8");
				String url = Model.SUBMIT_WORK_ORDER_URL + paramString;
				ThreadPoolUtils.execute(new HttpPutThread(hand, url));
			}
		});
		
		//开始服务
		holder.beginService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same request as the confirm button, with the progress dialog shown first.
				mPgDialog.show();
				JSONObject json = null;
				try {
					json = new JSONObject();
					json.put("orderFlowId", orderFlowId);
					json.put("partyId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param", json.toString()));
				String paramString = URLEncodedUtils.format(params, "utf-8");
				String url = Model.SUBMIT_WORK_ORDER_URL + paramString;
				ThreadPoolUtils.execute(new HttpPutThread(hand, url));
			}
		});
		
		//完成服务
		holder.finishService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These fields carry this order to the picker's confirm button. They hold the
				// values from the most recent finishService click across all rows.
				workOrderId = orderFlowId;
				partyId = userId;
				mPgDialog.show();
				JSONObject json = null;
				try {
					json = new JSONObject();
					json.put("storeId", storeId);
					// Only the first page, of up to 100 people, is requested, so the picker lists
					// at most 100 people.
					json.put("tenantId", "1");
					json.put("currentPage", 1);
					json.put("pageSize", 100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param", json.toString()));
				String paramString = URLEncodedUtils.format(params, "utf-8");
				String url = Model.GET_CONSTRUCTION_PERSON_URL + paramString;
				// The reply goes to qryHand, which opens the picker. No work-order update is sent
				// until a person is chosen and confirmed.
				ThreadPoolUtils.execute(new HttpGetThread(qryHand, url));
				
			}
		});
		
		//质检
		holder.checkServiceQuality.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("orderFlowId", orderFlowId);
				// orderId and prodId must be Integers in the row map, because putInt unboxes them.
				b.putInt("orderId", (Integer) map_.get("orderId"));
				b.putString("orderCode", orderCode);
				b.putString("storeId", storeId);
				b.putInt("prodId", (Integer) map_.get("prodId"));
				b.putString("tacheCode", (String) map_.get("tacheCode"));
				Intent in = new Intent(mContext, CheckServiceQualityActivity.class);
				in.putExtras(b);
				// 质检提交后返回，列表页(请求码1000)刷新
				mContext.startActivityForResult(in, 1000);
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's views so that recycled rows skip the findViewById lookups. getView stores it
	 * as the row's tag.
	 */
	public class OrderItemViewHolder {
		public ImageView orderStateImg;
		public ImageView phone;
		public TextView service_type;
		public TextView serviceTypeVal;
		public TextView custPay;
		public TextView custName;
		public TextView orderCodeTv;
		public TextView appointTime;
		public TextView orderConfirm;
		
		public TextView getCar;
		public TextView beginService;
		public TextView finishService;
		public TextView checkServiceQuality;
	}

	/**
	 * Inserts the new rows at the top, keeping their order. notifyDataSetChanged makes the
	 * attached list redraw.
	 */
	public synchronized void addFromHeader(List<Map<String, Object>> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	/**
	 * Appends the rows after the existing ones and redraws.
	 */
	public synchronized void addFromFooter(List<Map<String, Object>> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public synchronized void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Has the same effect as clear.
	 */
	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/***
	 * 创建进度条
	 * 
	 * @return
	 */
	private Dialog createPgDialog() {
		// Builds the shared "submitting" progress dialog once per adapter. It is shown before each
		// request and dismissed by hand or qryHand.
		DialogFactory df = new DialogFactory();
		Dialog progressDialog = df.createProgressDialog(mContext, mContext.getResources().getString(R.string.submitting_and_wait));
		
		// Dismisses the dialog when it is cancelled, for example by the back key. The request
		// already sent keeps running, and its handler still acts on the reply.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return progressDialog;
	}
	
	/**
	 * 构造弹出框
	 * @param context
	 * @param list
	 */
	private void MyDialog(Context context, List<Map<String, String>> list) {

		// A new picker dialog is built on every call, so cpDialog always points to the picker
		// shown last.
		cpDialog = new Dialog(context, R.style.MyDialog);
		// 每次弹出都要重新选择施工人员
		cpName = cpId = cpType = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mPopView = inflater.inflate(R.layout.choose_constructor_dialog, null); // 对话框布局
		
		TextView confirmBtn = (TextView) mPopView.findViewById(R.id.confirm_dialog);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cpId is null until a person has been tapped in this picker.
				if(cpId == null || cpId.equals("")){
					Toast.makeText(mContext, "请选择一个施工人员", Toast.LENGTH_SHORT).show();
				}else{
					cpDialog.dismiss();
					mPgDialog.show();
					JSONObject json = null;
					try {
						json = new JSONObject();
						// workOrderId and partyId come from the finishService click that started
						// this picker.
						json.put("orderFlowId", workOrderId);
						json.put("partyId", partyId);
						json.put("cpId", cpId);
						json.put("cpName", cpName);
						json.put("cpType", cpType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param", json.toString()));
					String paramString = URLEncodedUtils.format(params, "utf-8");
					String url = Model.SUBMIT_WORK_ORDER_URL + paramString;
					// The update reply is handled like the other PUTs: a result dialog, then a
					// list refresh on success.
					ThreadPoolUtils.execute(new HttpPutThread(hand, url));
				}
			}
		});
		grid = (GridView) mPopView.findViewById(R.id.grid);
		// Tapped grid cells are highlighted with the dialog_item_bg colour.
		grid.setSelector(new ColorDrawable(mContext.getResources().getColor(R.color.dialog_item_bg)));
		grid.setOnItemClickListener(new ItemClickListener());

		// Each cell shows only the person's cpName. cpId and cpType stay in the map for
		// ItemClickListener to read.
		SimpleAdapter sim = new SimpleAdapter(mContext, list, R.layout.simple_grid_item, new String[] {"cpName" }, new int[] { R.id.ItemText });
		grid.setAdapter(sim);
		cpDialog.setContentView(mPopView);
		Window w = cpDialog.getWindow();
		w.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		// 获取window的LayoutParams
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		Activity activity = (Activity) context;
		// Places the window at x 0 and y equal to the screen height. onWindowAttributesChanged
		// below applies these values.
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		/* 当Window的Attributes改变时系统会调用此函数,可以直接调用以应用上面对窗口参数的更改,也可以用setAttributes */
		cpDialog.onWindowAttributesChanged(lp);
		// Touching outside closes the picker without sending anything. The cp fields keep any
		// selection, but they are reset the next time a picker opens.
		cpDialog.setCanceledOnTouchOutside(true);
		cpDialog.show();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent,// The AdapterView where the
													// click happened
				View view,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long id// The row id of the item that was clicked
		) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			cpName = (String) item.get("cpName");// 取得元素值--通过在map中相对应的“键”
			cpId = (String) item.get("cpId");
			cpType = (String) item.get("cpType");
		}
	}
}
