/*
 * Collects one car's brand, series, model and plate, then registers it on the server. Each picker
 * screen returns its choice to onActivityResult, which sets the name and id fields. A new brand
 * clears the series and model ids and texts, and a new series clears the model. The series picker
 * needs a brand id and the model picker also needs a series id. The plate is held as one string,
 * but it is edited as a one-character province prefix plus the rest. doSubmit checks the form and
 * posts JSON on a pool thread, and a Handler on the main thread handles the reply.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for one car's brand, series, model and plate. It is prefilled from the first locally stored
 * car. The confirm button runs doSubmit, which posts an insert, stores the car locally on success
 * and then moves on to AddReceiptAddressActivity, passing flag and sendMode along.
 */
public class MyCarInfoActivity extends BaseActivity {
	private static final String TAG = "MyCarInfoActivity";
	private static final String mTitleName = "我的车辆";
	private Context context;
	private Resources res;
	private Dialog mPgDialog;
	private Session session;
	// 选择车牌Dialog
	private Dialog cpDialog;

	// ui
	private RelativeLayout car_brand_layout, car_series_layout,
			car_model_layout;
	private TextView car_brand_tv, car_series_tv, car_model_tv;

	private ImageView car_province_btn;
	/**
	 * car_province holds only the plate's first character and car_no_tv the rest; doSubmit joins
	 * them back into carPlateNum in that order.
	 */
	private EditText car_no_tv, car_province;

	private TextView mConfirmBtn;

	// logic
	private String sendMode, flag;

	/**
	 * The ids are what the server receives (only carModelId is posted), while the names are shown
	 * and saved in the local car record.
	 */
	private String carBrandName, carBrandId, carSeriesName, carSeriesId,
			carModelName, carModelId, carPlateNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car_info);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		context = this;
		session = mAppContext.getSession();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Without extras, flag and sendMode stay null and are forwarded as null to
			// AddReceiptAddressActivity after a successful submit.
			flag = bundle.getString("flag");
			sendMode = bundle.getString("sendMode");
		}
		initControls();
	}

	private void initControls() {
		// 车辆品牌-车系-车型
		car_brand_layout = (RelativeLayout) findViewById(R.id.car_brand_layout);
		car_series_layout = (RelativeLayout) findViewById(R.id.car_series_layout);
		car_model_layout = (RelativeLayout) findViewById(R.id.car_model_layout);

		car_brand_tv = (TextView) findViewById(R.id.car_brand_tv);
		car_series_tv = (TextView) findViewById(R.id.car_series_tv);
		car_model_tv = (TextView) findViewById(R.id.car_model_tv);

		car_brand_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCarInfoActivity.this,
						CarBandList.class);
				startActivityForResult(intent, REQUEST_CAR_BAND_LIST);
				// Build.VERSION.SDK is the API level as a string, so it is parsed before
				// comparing; the custom transition is applied only on level 5 and above.
				if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.fade_out);
				}
			}
		});
		car_series_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The series list is keyed by the brand, so it opens only once a non-empty
				// carBrandId exists, whether it was picked or loaded from the stored car.
				if (null != carBrandId && !carBrandId.equals("")) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent(MyCarInfoActivity.this,
							CarSeriesList.class);
					bundle.putString("carBandName", carBrandName);
					bundle.putString("carBandId", carBrandId);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CAR_SER_LIST);
					if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
						overridePendingTransition(R.anim.right_in,
								android.R.anim.fade_out);
					}
				} else {
					new AlertDialog(MyCarInfoActivity.this)
							.builder()
							.setMsg("请先选择您的车辆品牌")
							.setNegativeButton("确定",
									new View.OnClickListener() {
										public void onClick(View v) {
										}
									}).show();
				}
			}
		});
		car_model_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked in order: a missing brand is reported before a missing series, so the
				// user is led back to the first unfilled step.
				if (null != carBrandId && !carBrandId.equals("")) {
					if (null != carSeriesId && !carSeriesId.equals("")) {
						Bundle bundle = new Bundle();
						Intent intent = new Intent(MyCarInfoActivity.this,
								CarModelList.class);
						bundle.putString("carSeriesName", carSeriesName);
						bundle.putString("carSeriesId", carSeriesId);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_CAR_MODEL_LIST);

						if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
							overridePendingTransition(R.anim.right_in,
									android.R.anim.fade_out);
						}
					} else {
						new AlertDialog(MyCarInfoActivity.this)
								.builder()
								.setMsg("请先选择您的车系")
								.setNegativeButton("确定",
										new View.OnClickListener() {
											public void onClick(View v) {
											}
										}).show();
					}
				} else {
					new AlertDialog(MyCarInfoActivity.this)
							.builder()
							.setMsg("请先选择您的车辆品牌")
							.setNegativeButton("确定",
									new View.OnClickListener() {
										public void onClick(View v) {
										}
									}).show();
				}
			}
		});

		car_province_btn = (ImageView) findViewById(R.id.car_province_btn);
		car_province_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the province grid, which writes the chosen prefix into car_province.
				MyDialog(context);
			}
		});
		car_no_tv = (EditText) findViewById(R.id.car_no_tv);
		car_province = (EditText) findViewById(R.id.car_province);

		mConfirmBtn = (TextView) findViewById(R.id.car_confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});

		// Prefills from the first stored car only. For a stored plate "A12345", car_province gets
		// "A" and car_no_tv gets "12345".
		List<AppMyCar> list = AppContext.ebizDB.getMyCar();
		if (list != null && list.size() != 0) {
			AppMyCar myCar = list.get(0);
			carBrandName = myCar.getBrandName();
			carBrandId = myCar.getBrandId();
			carSeriesName = myCar.getSeriesName();
			carSeriesId = myCar.getSeriesId();
			carModelName = myCar.getModelName();
			carModelId = myCar.getModelId();
			carPlateNum = myCar.getPlateNum();

			car_brand_tv.setText(carBrandName);
			car_series_tv.setText(carSeriesName);
			car_model_tv.setText(carModelName);
			car_no_tv.setText(carPlateNum.substring(1, carPlateNum.length()));
			car_province.setText(carPlateNum.substring(0, 1));
		}

	}

	/**
	 * Builds a fresh province dialog on each tap and replaces cpDialog. Setting y to the display
	 * height pushes the window down by a full screen height, so it sits at the bottom. Touching
	 * outside closes it.
	 */
	private void MyDialog(Context context) {
		cpDialog = new Dialog(context, R.style.MyDialog);
		cpDialog.setContentView(R.layout.choose_province_dialog);
		new DialogFactory().bindProvinceGrid(cpDialog, car_province);
		Window dialogWindow = cpDialog.getWindow();

		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标

		// 当Window的Attributes改变时系统会调用此函数
		cpDialog.onWindowAttributesChanged(lp);
		cpDialog.setCanceledOnTouchOutside(true);
		cpDialog.show();
	}

	/**
	 * Validation reads the on-screen texts, not the id fields. The first empty field, in the order
	 * brand, series, model, plate, gets its own message and nothing is sent.
	 */
	private void doSubmit() {
		if (StringUtils.isBlank(car_brand_tv.getText())) {
			new AlertDialog(this).builder().setMsg("品牌为必填")
					.setNegativeButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
						}
					}).show();
		} else if (StringUtils.isBlank(car_series_tv.getText())) {
			new AlertDialog(this).builder().setMsg("车系为必填")
					.setNegativeButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
						}
					}).show();
		} else if (StringUtils.isBlank(car_model_tv.getText())) {
			new AlertDialog(this).builder().setMsg("车型为必填")
					.setNegativeButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
						}
					}).show();
		} else if (StringUtils.isBlank(car_no_tv.getText())
				|| StringUtils.isBlank(car_province.getText())) {
			new AlertDialog(this).builder().setMsg("车牌号码必填")
					.setNegativeButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
						}
					}).show();
		} else {

			// 车牌号
			carPlateNum = car_province.getText().toString()
					+ car_no_tv.getText().toString();

			// The progress dialog is shown before the request starts, and handleMessage dismisses
			// it first, whatever status comes back.
			mPgDialog = createPgDialog();
			mPgDialog.show();

			// These are compared with msg.what from the post thread. Any other value only
			// dismisses the progress dialog, with no toast.
			final int GET_HTTP_REQUEST_SUCCESS = 200;
			final int GET_HTTP_REQUEST_EXCPTION_TIMEOUT = 100;
			final int GET_HTTP_REQUEST_EXCPTION_NOFOUND = 404;

			// The Handler is created here on the main thread, so handleMessage can show toasts,
			// write the database and start activities directly.
			Handler mhand = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					mPgDialog.dismiss();
					// 返回状态	200 请求成功完成 100请求超时
					if (msg.what == GET_HTTP_REQUEST_EXCPTION_NOFOUND) {
						Toast.makeText(MyCarInfoActivity.this,
								R.string.no_found, Toast.LENGTH_SHORT).show();
					} else if (msg.what == GET_HTTP_REQUEST_EXCPTION_TIMEOUT) {
						Toast.makeText(MyCarInfoActivity.this,
								R.string.exception_timeout, Toast.LENGTH_SHORT)
								.show();
					} else if (msg.what == GET_HTTP_REQUEST_SUCCESS) {

						// A null body on status 200 ends with the dialog dismissed and no message.
						String json = (String) msg.obj;
						if (json != null) {
							try {
								JSONObject jsonobject = new JSONObject(json);
								// optString gives "" when the key is missing, so the equals check
								// below treats a missing flag as failure rather than throwing.
								String result = jsonobject
										.optString("is_successful");

								if (result.equals("1")) {
									AppMyCar myCar = new AppMyCar();
									myCar.setBrandId(carBrandId);
									myCar.setBrandName(carBrandName);
									myCar.setSeriesId(carSeriesId);
									myCar.setSeriesName(carSeriesName);
									myCar.setModelId(carModelId);
									myCar.setModelName(carModelName);
									myCar.setPlateNum(carPlateNum);
									myCar.setOptTime(DateUtils
											.getCurrentDateStr());
									// The car is saved locally only after the server confirms it,
									// stamped with the current date. finish() then takes this form
									// off the back stack.
									AppContext.ebizDB.addMyCar(myCar);
									Toast.makeText(MyCarInfoActivity.this,
											"添加车辆信息成功", Toast.LENGTH_SHORT).show();
									Bundle bundle = new Bundle();
									bundle.putString("flag", flag);
									bundle.putString("sendMode", sendMode);
									Intent intent = new Intent(MyCarInfoActivity.this,
											AddReceiptAddressActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();

								} else {
									Toast.makeText(MyCarInfoActivity.this,
											"添加车辆信息失败", Toast.LENGTH_SHORT)
											.show();

								}
							} catch (JSONException e) {
								// Malformed JSON is only logged; the user sees the dialog close
								// with no toast.
								e.printStackTrace();
							}
						}
					}
				}
			};
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject();
				// Only carModelId and carPlateNum carry form data. With org.json, putting a null
				// carModelId removes that key from the body instead of sending null.
				jsonObj.put("custCmId", "");
				// 车辆登记在当前登录用户名下，未登录时为空
				jsonObj.put("customerId", session.getStaffInfo() == null ? "" : session.getStaffInfo().getStaffId());
				jsonObj.put("carModelId", carModelId);
				jsonObj.put("carPlateNum", carPlateNum);
				jsonObj.put("state", "");
				jsonObj.put("comments", "");

				jsonObj.put("operation", "insert");

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The post runs on the shared pool; its outcome comes back only through mhand.
			ThreadPoolUtils.execute(new HttpPostThread(mhand,
					Model.ADD_CAR_INFO_URL, jsonObj.toString(), "2"));
		}

	}

	/**
	 * 车辆品牌-车系-车型
	 */
	public static final int REQUEST_CAR_BAND_LIST = 201;
	/**
	 * These codes let onActivityResult tell which picker has returned.
	 */
	public static final int REQUEST_CAR_SER_LIST = 202;
	public static final int REQUEST_CAR_MODEL_LIST = 203;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. A picker that returns no Intent leaves every field as it was,
		// and any exception thrown here is only logged.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_CAR_BAND_LIST) {
				if (data != null) {
					carBrandName = data.getStringExtra("carBandName");
					carBrandId = data.getStringExtra("carBandId");
					car_brand_tv.setText(carBrandName);
					// 换了品牌，原车系、车型作废，须重选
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
					// 换了车系，原车型作废，须重选
					carModelId = null;
					car_model_tv.setText("");
				}
			} else if (requestCode == REQUEST_CAR_MODEL_LIST) {
				if (data != null) {
					carModelName = data.getStringExtra("carModelName");
					carModelId = data.getStringExtra("carModelId");
					String carYear = data.getStringExtra("carYear");
					// The year is shown but not stored. Model "M" and year "2015" display as "M
					// 2015", while carModelName stays "M".
					car_model_tv.setText(carModelName + " " + carYear);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancelling the progress dialog (for example with back) calls ajaxCancel on the inherited
	 * aQuery and then dismisses the dialog.
	 */
	private Dialog createPgDialog() {
		Dialog pd = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.submitting_and_wait));
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// 取消
				aQuery.ajaxCancel();
				arg0.dismiss();
			}
		});
		return pd;
	}
}
