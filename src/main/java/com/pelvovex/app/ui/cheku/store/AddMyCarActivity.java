/*
 * Adds a car for the user: brand, series and model are each chosen in a separate list activity
 * started for a result, and the plate is a province prefix picked from a grid dialog plus a typed
 * number. The chosen ids and names live in fields that onActivityResult fills, the click guards
 * check, doSubmit sends and the handler copies into the local database. The order is brand, then
 * series, then model, because each picker refuses to open until the one before it has a value.
 * Submitting posts a JSON insert on a pool thread, and the reply comes back through hand, which
 * closes the progress dialog and, on success, stores the car and finishes.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.android.util.StringUtils;
import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.bean.base.AppMyCar;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpPostThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.CarBandList;
import com.pelvovex.app.ui.cheku.common.CarModelList;
import com.pelvovex.app.ui.cheku.common.CarSeriesList;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.util.DateUtils;
import com.pelvovex.app.widget.AlertDialog;
import com.pelvovex.chebao_em.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车辆信息
 */
public class AddMyCarActivity extends BaseActivity {
	private final static String TAG = "AddMyCarActivity";

	private Resources res;
	private Context context;

	private Session session;

	private static final String mTitleName = "添加车辆";
	private ImageView car_province_btn;
	private RelativeLayout car_brand_layout;
	private RelativeLayout car_series_layout;
	private RelativeLayout car_model_layout;
	
	
	private TextView car_brand_tv;
	private TextView car_series_tv;
	private TextView car_model_tv;
	
	private EditText car_no_tv;
	
	private EditText car_province;
	
	/**
	 * Set only from the brand picker's result; while null or empty, the series and model pickers
	 * show an alert instead of opening.
	 */
	private String carBrandId;
	private String carBrandName;
	
	/**
	 * Reset to null whenever a new brand is chosen, and checked before the model picker may open.
	 */
	private String carSeriesId;
	
	private String carSeriesName;

	/**
	 * Sent as carModelId in the insert request; a change of brand or series resets it to null.
	 */
	private String carModelId;
	
	private String carModelName;
	
	/**
	 * Each picker has its own request code so onActivityResult can tell which list returned; the
	 * three values must stay distinct.
	 */
	public static final int REQUEST_CAR_BAND_LIST = 0xC9;
	public static final int REQUEST_CAR_SER_LIST = 0xCA;
	public static final int REQUEST_CAR_MODEL_LIST = 0xCB;
	
	private TextView mConfirmBtn;
	
	private String sendMode;
	private Dialog cpDialog;
	
	/**
	 * Shown by doSubmit before the request starts and dismissed by the handler on every reply, so
	 * it must exist before any message can arrive.
	 */
	private Dialog mPgDialog;
	/**
	 * Built in doSubmit and kept so the handler stores the same plate in the local record that was
	 * sent to the server.
	 */
	private String carPlateNum;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_my_car);
		 
		showSupportActionBar(mTitleName,true,false);
		res = getResources();
		context = this;

		// Read once here; doSubmit later takes the staff id from this session.
		session = mAppContext.getSession();
		
		getIntent().getExtras();

		initControls();

	}

	/**
	 * 初始化Activity的界面控件
	 */
	private void initControls() {

		car_brand_layout = (RelativeLayout) findViewById(R.id.car_brand_layout);
		car_series_layout = (RelativeLayout) findViewById(R.id.car_series_layout);
		car_model_layout = (RelativeLayout) findViewById(R.id.car_model_layout);
		
		car_brand_tv = (TextView) findViewById(R.id.car_brand_tv);
		car_series_tv = (TextView) findViewById(R.id.car_series_tv);
		car_model_tv = (TextView) findViewById(R.id.car_model_tv);
		
		car_brand_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddMyCarActivity.this,
						CarBandList.class);
				startActivityForResult(intent, REQUEST_CAR_BAND_LIST);
				// VERSION.SDK is a string, so it is parsed before the compare;
				// overridePendingTransition exists only from API level 5.
				if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
					AddMyCarActivity.this.overridePendingTransition(
							android.R.anim.slide_in_left,
							android.R.anim.fade_out);
				}
			}
		});
		
		car_series_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(carBrandId==null || carBrandId.equals("")){
					new AlertDialog(AddMyCarActivity.this).builder()
					.setMsg("请先选择您的车辆品牌")
					.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}else{
					// The series list receives the brand under the keys "carBandName" and
					// "carBandId".
					Bundle bundle = new Bundle();
					Intent intent = new Intent(AddMyCarActivity.this,
							CarSeriesList.class);
					bundle.putString("carBandName", carBrandName);
					bundle.putString("carBandId", carBrandId);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CAR_SER_LIST);
					if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
						AddMyCarActivity.this.overridePendingTransition(
								R.anim.right_in,
								android.R.anim.fade_out);
					}
				}
			}
		});
		
		car_model_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(carBrandId==null || carBrandId.equals("")){
					new AlertDialog(AddMyCarActivity.this).builder()
					.setMsg("请先选择您的车辆品牌")
					.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}else{
					// A brand alone is not enough, because the model list is keyed by series, so a
					// series must also be chosen.
					if(carSeriesId==null || carSeriesId.equals("")){
						new AlertDialog(AddMyCarActivity.this).builder()
						.setMsg("请先选择您的车系")
						.setNegativeButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}else{
						Bundle bundle = new Bundle();
						Intent intent = new Intent(AddMyCarActivity.this,
								CarModelList.class);
						bundle.putString("carSeriesName", carSeriesName);
						bundle.putString("carSeriesId", carSeriesId);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_CAR_MODEL_LIST);
						if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
							AddMyCarActivity.this.overridePendingTransition(
									R.anim.right_in,
									android.R.anim.fade_out);
						}
					}
				}
				
			}
		});
		
		
		
		car_province_btn = (ImageView)findViewById(R.id.car_province_btn);
		// Opens the province grid, whose choice fills the car_province field rather than the typed
		// number field.
		car_province_btn.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				MyDialog(context);
			}
		});
		
		car_no_tv = (EditText)findViewById(R.id.car_no_tv);
		car_province = (EditText)findViewById(R.id.car_province);
		
		
		mConfirmBtn = (TextView) findViewById(R.id.car_confirm_btn);
		mConfirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doSubmit();
			}
		});
		 
	}

	 
	/**
	 * Builds the province dialog and passes car_province to DialogFactory so the grid is bound to
	 * that field. The window's x and y are then changed and passed back through
	 * onWindowAttributesChanged so the new position takes effect before show. Tapping outside
	 * cancels it.
	 */
	private void MyDialog(Context context) {
		cpDialog = new Dialog(context, R.style.MyDialog);
		cpDialog.setContentView(R.layout.choose_province_dialog);
		new DialogFactory().bindProvinceGrid(cpDialog, car_province);
		Window window = cpDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		cpDialog.onWindowAttributesChanged(wl);
		cpDialog.setCanceledOnTouchOutside(true);
		cpDialog.show();
	}

	/**
	 * 提交表单
	 */
	private void doSubmit() {

		// Validation reads the shown texts, not the ids, and runs in form order; the first blank
		// field gets its own alert and nothing is sent.
		if (StringUtils.isBlank(car_brand_tv.getText())) {
			new AlertDialog(this).builder().setMsg("品牌为必填")
					.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if (StringUtils.isBlank(car_series_tv.getText())) {
			new AlertDialog(this).builder().setMsg("车系为必填")
					.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if (StringUtils.isBlank(car_model_tv.getText())) {
			new AlertDialog(this).builder().setMsg("车型为必填")
					.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if(StringUtils.isBlank(car_no_tv.getText()) || StringUtils.isBlank(car_province.getText())){
			new AlertDialog(this).builder().setMsg("车牌号码必填")
			.setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		} else{
			// The province comes first, so a province "京" and a number "A12345" give "京A12345".
			carPlateNum = car_province.getText().toString()+car_no_tv.getText().toString();
			mPgDialog = createPgDialog();
			mPgDialog.show();
			// custCmId, state and comments are sent empty; operation "insert" asks the server to
			// add the car.
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("custCmId", "");
				// The car is registered to the logged-in user; "" when nobody is logged in.
				json.put("customerId", session.getStaffInfo() == null ? "" : session.getStaffInfo().getStaffId());
				json.put("carModelId", carModelId);
				json.put("carPlateNum", carPlateNum);
				json.put("state", "");
				json.put("comments", "");
				json.put("operation", "insert");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String url = Model.ADD_CAR_INFO_URL;
			// The post runs off the main thread, and its outcome is delivered as a Message to
			// hand.
			ThreadPoolUtils.execute(new HttpPostThread(hand,
					url, json.toString(),"2"));
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_CAR_BAND_LIST) {
				// A null result, such as when a picker is left with Back, keeps the earlier
				// choice. A new brand clears the series and model below it, and a new series clears
				// the model, so they are picked again for it.
				if (data != null) {
					carBrandName = data.getStringExtra("carBandName");
					carBrandId = data.getStringExtra("carBandId");
					car_brand_tv.setText(carBrandName);
					carSeriesId = null;
					car_series_tv.setText("");
					carModelId = null;
					car_model_tv.setText("");
				}
			} else if (requestCode == REQUEST_CAR_SER_LIST) {
				if (data != null) {
					carSeriesName = data.getStringExtra("carSeriesName");
					carSeriesId = data.getStringExtra("carSeriesId");
					car_series_tv.setText(carSeriesName);
					carModelId = null;
					car_model_tv.setText("");
				}
			}else if (requestCode == REQUEST_CAR_MODEL_LIST) {
				if (data != null) {
					carModelName = data.getStringExtra("carModelName");
					carModelId = data.getStringExtra("carModelId");
					String carYear = data.getStringExtra("carYear");
					// The year is shown after the name with a space, for example name "X" and year
					// "2015" show "X 2015"; only the name is kept in carModelName.
					car_model_tv.setText(carModelName+" "+carYear);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Progress dialog with the "submitting" text; cancelling it calls aQuery.ajaxCancel and then
	 * dismisses it.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.submitting_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}
	
	/**
	 * Created as a field while the activity is built, so its messages are handled on the main
	 * thread and may touch views.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first so the progress dialog closes whatever code arrives, including codes
			// not handled below.
			mPgDialog.dismiss();
			// what 404 shows the not-found text and 100 the timeout text; only 200 carries a body
			// in msg.obj.
			if (msg.what == 404) {
				Toast.makeText(AddMyCarActivity.this,
						R.string.no_found, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(AddMyCarActivity.this,
						R.string.exception_timeout, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				String mData = (String) msg.obj;
				if (mData != null) {
					try {
						JSONObject json = new JSONObject(mData);
						// optString returns "" when the key is absent, so a missing flag counts as
						// failure rather than throwing; only "1" is success.
						String isSuccesful = json.optString("is_successful");
						if (isSuccesful.equals("1")) {
							// The local record is built from the fields as they were at submit
							// time, stamped with the current date.
							AppMyCar appMyCar = new AppMyCar();
							appMyCar.setBrandId(carBrandId);
							appMyCar.setBrandName(carBrandName);
							appMyCar.setSeriesId(carSeriesId);
							appMyCar.setSeriesName(carSeriesName);
							appMyCar.setModelId(carModelId);
							appMyCar.setModelName(carModelName);
							appMyCar.setPlateNum(carPlateNum);
							appMyCar.setOptTime(DateUtils.getCurrentDateStr());
							AppContext.ebizDB.addMyCar(appMyCar);
							Toast.makeText(AddMyCarActivity.this,"添加车辆信息成功", Toast.LENGTH_SHORT).show();
							// The activity closes only after a successful insert; on failure the
							// form stays filled so the user can try again.
							finish();
						} else {
							Toast.makeText(AddMyCarActivity.this,"添加车辆信息失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};


}
