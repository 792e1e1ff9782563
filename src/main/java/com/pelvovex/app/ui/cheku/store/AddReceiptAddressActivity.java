/*
 * Collects a shipping address through a form of tappable rows and submits it to the server. Each
 * row opens an editor screen with startActivityForResult, and onActivityResult writes the returned
 * value into both a String field and its TextView. The form is pre-filled from the first locally
 * stored address. The confirm button builds an insert request from the String fields and posts it
 * on a thread pool. Handler hand then dismisses the progress dialog and, on success, saves the
 * same fields locally. It then either forwards them to CarInfoSecondConfirmActivity or finishes.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.bean.base.AppMyAddress;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpPostThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.ui.cheku.common.provinceList;
import com.pelvovex.app.util.DateUtils;
import com.pelvovex.chebao_em.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收货地址
 */
public class AddReceiptAddressActivity extends BaseActivity{
	private static final String TAG = "AddReceiptAddressActivity";
	private Resources res;
	
	private static final String mTitleName = "添加收货地址";
	/**
	 * Equals Activity.RESULT_CANCELED (0), so a cancelled editor screen is recognised in
	 * onActivityResult.
	 */
	private static final int NONE = 0;
	
	private RelativeLayout received_people_layout;	//收货人姓名
	private TextView received_people_tv;
	private RelativeLayout choose_province_layout;	//选择省份
	private TextView choose_province_tv;
	private RelativeLayout address_layout;		//详细地址
	private TextView address_tv;
	private RelativeLayout postal_code_layout;	//邮政编码
	private TextView postal_code_tv;
	private RelativeLayout phone_no_layout;		//手机号码
	private TextView phone_no_tv;
	private RelativeLayout telephone_no_layout;	//固定电话
	private TextView telephone_no_tv;
	
	private TextView mConfirmBtn;		//确认提交按钮
	
	/**
	 * These seven fields are the form's current values: pre-fill and onActivityResult write them,
	 * and doSubmit and the success branch of hand read them, so they must stay in step with the
	 * TextViews.
	 */
	private String receiver;			//接收方名
	private String cityname;			//城市名
	private String provincename;		//省份名
	private String addr;				//详细地址名称
	private String postal;				//邮政编码
	private String phoneNo;				//手机号码
	private String telephoneNo;			//固定电话号码
	/**
	 * Snapshots of the displayed text, taken just before an editor is opened and passed to it as
	 * "mimecontent".
	 */
	private String receiverName;
	private String address;
	private String phone;
	private String telephone;
	private String postalCode;
	private Dialog mPgDialog;
	private Session session;
	/**
	 * Both stay "" unless extras exist; Bundle.getString returns null for a missing key, so after
	 * onCreate either may be null.
	 */
	private String sendMode = "";
	private String flag = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_receipt_address);
		
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		
		// Extras arrive from CarInfoConfirmActivity, which forwards its own flag and sendMode.
		Bundle b = getIntent().getExtras();
		if(b!=null){
			sendMode = b.getString("sendMode");
			flag = b.getString("flag");
		}
		
		initControls();
	}
	
	/**
	 * 初始化各个控件
	 * @return void
	 */
	private void initControls(){
		received_people_layout = (RelativeLayout)findViewById(R.id.received_people_layout);
		received_people_layout.setOnClickListener(OnClick);
		received_people_tv = (TextView)findViewById(R.id.received_people_tv);
		
		address_layout = (RelativeLayout)findViewById(R.id.address_layout);
		address_layout.setOnClickListener(OnClick);
		address_tv = (TextView)findViewById(R.id.address_more_tv);
		
		postal_code_layout = (RelativeLayout)findViewById(R.id.postal_code_layout);
		postal_code_layout.setOnClickListener(OnClick);
		postal_code_tv = (TextView)findViewById(R.id.postal_code_tv);
		
		phone_no_layout = (RelativeLayout)findViewById(R.id.phone_no_layout);
		phone_no_layout.setOnClickListener(OnClick);
		phone_no_tv = (TextView)findViewById(R.id.phone_no_tv);
		
		telephone_no_layout = (RelativeLayout)findViewById(R.id.telephone_no_layout);
		telephone_no_layout.setOnClickListener(OnClick);
		telephone_no_tv = (TextView)findViewById(R.id.telephone_no_tv);
		
		choose_province_layout = (RelativeLayout)findViewById(R.id.choose_province_layout);
		choose_province_layout.setOnClickListener(OnClick);
		choose_province_tv = (TextView)findViewById(R.id.choose_province_tv);
		
		mConfirmBtn = (TextView)findViewById(R.id.received_confirm_btn);
		// Only when no sendMode was given is the label replaced; otherwise the layout's own button
		// text stays.
		if(sendMode==null||sendMode.equals(""))
			mConfirmBtn.setText("保存");
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		
		//读取数据库数据
		List<AppMyAddress> list = AppContext.ebizDB.getMyAddr();
		if(list!=null&&list.size()!=0){
			AppMyAddress addr = list.get(0);
			receiver = addr.getFirstName();
			this.addr = addr.getDetailAddress();
			postal = addr.getPostalCode();
			phoneNo = addr.getPhoneNo();
			telephoneNo = addr.getTelephoneNo();
			cityname = addr.getCityName();
			provincename = addr.getProvinceName();
			
			received_people_tv.setText(receiver);
			address_tv.setText(this.addr);
			postal_code_tv.setText(postal);
			phone_no_tv.setText(phoneNo);
			telephone_no_tv.setText(telephoneNo);
			choose_province_tv.setText(provincename+" "+cityname);
		}
	}
	
	/**
	 * 保存操作
	 */
	private void doSubmit(){
		// The dialog is shown before the request starts and is dismissed by hand when any result
		// message arrives.
		mPgDialog = createPgDialog();
		mPgDialog.show();
		
		JSONObject json = null;
		try {
			json = new JSONObject();
			// An empty addressId with operation "insert" means each submit asks for a new address
			// record rather than an update.
			json.put("addressId", "");
			json.put("firstName", receiver);
			json.put("stateProvRegion", provincename);
			json.put("city", cityname);
			json.put("country", "CN");
			json.put("tokenizedAddress", addr);
			json.put("postalCode", postal);
			json.put("primaryPhone", phoneNo);
			json.put("secondaryPhone", telephoneNo);
			json.put("operation", "insert");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = Model.ADD_ADDR_INFO_URL;
		// The result comes back as a Message to hand, where what selects the outcome and obj
		// carries the response text.
		ThreadPoolUtils.execute(new HttpPostThread(hand, url, json.toString(), "2"));
		
	}
	
	/**
	 * 创建"正在加载"数据框提示框体
	 * @return Dialog
	 */
	private Dialog createPgDialog(){
		Dialog dialog = new DialogFactory().createProgressDialog(
				AddReceiptAddressActivity.this, res.getString(R.string.submitting_and_wait));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog calls aQuery.ajaxCancel and then closes the dialog.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * Listener
	 */
	private View.OnClickListener OnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cases for the five text fields use request codes 1 to 5, and the same number is sent
			// as "resultcode"; onActivityResult relies on these numbers to pick the field to
			// update. Each editor also receives a title, the current text and a "num" value (15,
			// 30, 6, 11 and 15 respectively).
			switch (v.getId()) {
			//收货人
			case R.id.received_people_layout:
				
				receiverName = received_people_tv.getText().toString().trim();
				Intent intent = new Intent(AddReceiptAddressActivity.this,
						AddReceiptSpecificInfoActivity.class);
				Bundle b = new Bundle();
				b.putInt("resultcode", 1);
				b.putString("title", "收货人");
				b.putString("mimecontent", receiverName);
				b.putInt("num", 15);
				intent.putExtras(b);
				startActivityForResult(intent, 1);
				break;
			//选择省份
			case R.id.choose_province_layout:
				// Request code 6; the province list is expected to return "provincename" and
				// "cityname" extras.
				Intent intent_1 = new Intent(AddReceiptAddressActivity.this,
						provinceList.class);
				startActivityForResult(intent_1, 6);
				break;
			//详细地址
			case R.id.address_layout:
				
				address = address_tv.getText().toString().trim();
				Intent intent_2 = new Intent(AddReceiptAddressActivity.this,
						AddReceiptSpecificInfoActivity.class);
				Bundle b_2 = new Bundle();
				b_2.putInt("resultcode", 2);
				b_2.putString("title", "详细地址");
				b_2.putString("mimecontent", address);
				b_2.putInt("num", 30);
				intent_2.putExtras(b_2);
				startActivityForResult(intent_2, 2);
				break;
			//邮政编码
			case R.id.postal_code_layout:
				
				postalCode = postal_code_tv.getText().toString().trim();
				Intent intent_3 = new Intent(AddReceiptAddressActivity.this,
						AddReceiptSpecificInfoActivity.class);
				Bundle b_3 = new Bundle();
				b_3.putInt("resultcode", 3);
				b_3.putString("title", "邮政编码");
				b_3.putString("mimecontent", postalCode);
				b_3.putInt("num", 6);
				intent_3.putExtras(b_3);
				startActivityForResult(intent_3, 3);
				break;
			//手机号码
			case R.id.phone_no_layout:
				
				phone = phone_no_tv.getText().toString().trim();
				Intent intent_4 = new Intent(AddReceiptAddressActivity.this,
						AddReceiptSpecificInfoActivity.class);
				Bundle b_4 = new Bundle();
				b_4.putInt("resultcode", 4);
				b_4.putString("title", "手机号码");
				b_4.putString("mimecontent", phone);
				b_4.putInt("num", 11);
				intent_4.putExtras(b_4);
				startActivityForResult(intent_4, 4);
				break;
			//固定电话
			case R.id.telephone_no_layout:
				
				telephone = telephone_no_tv.getText().toString().trim();
				Intent intent_5 = new Intent(AddReceiptAddressActivity.this,
						AddReceiptSpecificInfoActivity.class);
				Bundle b_5 = new Bundle();
				b_5.putInt("resultcode", 5);
				b_5.putString("title", "固定电话");
				b_5.putString("mimecontent", telephone);
				b_5.putInt("num", 15);
				intent_5.putExtras(b_5);
				startActivityForResult(intent_5, 5);
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and show toasts.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Dismissed first so the dialog closes for every message, including what codes not
			// handled below.
			mPgDialog.dismiss();
			
			// Only 404, 100 and 200 are acted on; any other code just closes the dialog with no
			// feedback.
			if(msg.what==404){
				Toast.makeText(AddReceiptAddressActivity.this, R.string.no_found, Toast.LENGTH_SHORT).show();
			}else if(msg.what==100){
				Toast.makeText(AddReceiptAddressActivity.this, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			}else if(msg.what==200){
				String msgObj = (String) msg.obj;
				if (msgObj!=null) {
					JSONObject json;
					try {
						json = new JSONObject(msgObj);
						// Success only when is_successful is the string "1"; optString yields ""
						// for a missing key, so a response without it shows the failure toast.
						if(json.optString("is_successful").equals("1")){		//1 -> 表示 成功
							//数据库储存
							AppMyAddress addr = new AppMyAddress();
							addr.setFirstName(AddReceiptAddressActivity.this.receiver);
							addr.setProvinceName(AddReceiptAddressActivity.this.provincename);
							// Province and city IDs are stored as 0 because only their names are
							// known here.
							addr.setProvinceId(0);
							addr.setCityName(AddReceiptAddressActivity.this.cityname);
							addr.setCityId(0);
							addr.setDetailAddress(AddReceiptAddressActivity.this.addr);
							addr.setPostalCode(postal);
							addr.setPhoneNo(phoneNo);
							addr.setTelephoneNo(telephoneNo);
							addr.setOptTime(DateUtils.getCurrentDateStr());
							// Saving locally lets a later visit pre-fill the form via getMyAddr in
							// initControls.
							AppContext.ebizDB.addMyAddress(addr); 
							
							// In this branch every form value is passed on by key, and this
							// activity is not finished, so it stays in the back stack.
							if("wqzs".equals(flag)){
								Bundle b = new Bundle();
								b.putString("flag", flag);
								b.putString("sendMode", sendMode);
								
								b.putString("receiver", receiver);
								b.putString("phoneNo", phoneNo);
								b.putString("telephoneNo", telephoneNo);
								b.putString("provincename", provincename);
								b.putString("cityname", cityname);
								b.putString("addr", AddReceiptAddressActivity.this.addr);
								b.putString("postal", postal);
								startActivity(new Intent(AddReceiptAddressActivity.this, 
										CarInfoSecondConfirmActivity.class).putExtras(b));
							}else{
								// Activity.finish returns immediately, so the toast can still be
								// shown from this context afterwards.
								AddReceiptAddressActivity.this.finish();
								Toast.makeText(AddReceiptAddressActivity.this, "添加地址信息成功", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(AddReceiptAddressActivity.this, "添加地址信息失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	/**
	 * 
	 * <p>方法描述： call back. 获取跳转界面传回的值，并显示在对应的布局控件上
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return void
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
			 {
		getContentResolver();
		// 返回状态无效时不处理
		if (resultCode == NONE || data == null) {
			return; 
		} else {
			// 姓名
			if (requestCode == 1) {
				receiver = data.getStringExtra("result");
				received_people_tv.setText(receiver);
			}
			// 详细地址
			if (requestCode == 2) {
				addr = data.getStringExtra("result");
				address_tv.setText(addr);
			}
			// 邮政编码
			if (requestCode == 3) {
				postal = data.getStringExtra("result");
				postal_code_tv.setText(postal);
			}
			// 手机号码
			if (requestCode == 4) {
				phoneNo = data.getStringExtra("result");
				phone_no_tv.setText(phoneNo);
			}
			// 固定电话
			if (requestCode == 5) {
				telephoneNo = data.getStringExtra("result");
				telephone_no_tv.setText(telephoneNo);
			}
			// 所属省份（市）
			if (requestCode == 6) {
				provincename = data.getStringExtra("provincename");
				cityname = data.getStringExtra("cityname");
				
				// For these names only the city is displayed; picking 上海市 shows "上海市" instead of
				// "<province> 上海市". provincename is still stored and submitted unchanged.
				if(cityname.equals("北京市")||cityname.equals("天津市")||cityname.equals("上海市")||cityname.equals("重庆市")
						||cityname.equals("台湾省")||cityname.equals("香港特别行政区")||cityname.equals("澳门特别行政区")){
					choose_province_tv.setText(cityname);
				}else{
					choose_province_tv.setText(provincename+" "+cityname);
				}
			}
		}
		// The base class is called after the fields are updated, except on the early return above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
