/*
 * Loads a car-condition check form for one order, shows one row per check group, lets the user
 * photograph each row, and submits the results. onCreate reads the order fields from the intent
 * extras. initControls then wires the confirm button, and initData sends a GET whose reply,
 * handled by handler, builds the CarCondition list and binds the adapter. photo starts the camera
 * for one row, and onActivityResult makes thumbnails from that photo and stores the paths on the
 * row at mPicturePostion. On confirm, rows that have a photo are uploaded first through
 * uploadHand, which then calls doSubmit; otherwise doSubmit runs at once, and hand reports the
 * outcome.
 */
package com.pelvovex.app.ui.cheku.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.android.util.StringUtils;
import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.adapter.cheku.CheckConditionAdapter;
import com.pelvovex.app.bean.base.CarCondition;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.thread.HttpPostThread;
import com.pelvovex.app.thread.HttpUploadPostThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.util.ImageUtils;
import com.pelvovex.app.widget.AlertDialog;
import com.pelvovex.chebao_em.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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

/**
 * 车况检查
 */
public class CheckCarConditionActivity extends BaseActivity {

	private static final String mTitleName = "车况检查";

	private ListView listView;
	private TextView mConfirmBtn;

	private Resources res;

	private Dialog mPgDialog;

	/**
	 * Order context copied from the launching intent's extras; if the bundle is null these keep
	 * their defaults of 0 or null and are still sent in both requests.
	 */
	private int orderFlowId;
	private int prodId;
	private String storeId;
	private int orderId;
	private String orderCode;
	private String tacheCode;
	
	private Session session;
	/**
	 * One entry per check group from the form reply; the adapter shows this same list, so changes
	 * to its items appear after notifyDataSetChanged.
	 */
	private ArrayList<CarCondition> list = new ArrayList<CarCondition>();

	private CheckConditionAdapter mAdapter;
	private final static String TAG = "CheckCarConditionActivity";
	private String currDate;
	/**
	 * Name of the last photo file handed to the camera; onActivityResult rebuilds the file paths
	 * from it, so it must still hold the name set by photo when the result arrives.
	 */
	private static String currPhotoName;
	/**
	 * Maps with a single photoPath key, one per row with a photo name; rebuilt on each confirm tap
	 * and passed to the upload thread.
	 */
	private List<Map<String, String>> uploadPicList = new ArrayList<Map<String, String>>();
	/**
	 * A value of -1 means no row is waiting for a photo; photo sets it, and each OK camera result
	 * resets it.
	 */
	private int mPicturePostion = -1;// 照片位置
	private int curPhotoNums = 0;
	/**
	 * Read from the form reply and sent back in the submission header, so it is 0 until the form
	 * has loaded.
	 */
	private int checkStaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.check_car_condition_view);

		showSupportActionBar(mTitleName, true, false);

		res = getResources();
		session = mAppContext.getSession();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			orderFlowId = bundle.getInt("orderFlowId");
			// The product id is fixed here rather than read from the extras; it goes into both the
			// form query and the submission.
			prodId = 100;
			storeId = bundle.getString("storeId"); 
			orderId = bundle.getInt("orderId"); 
			orderCode = bundle.getString("orderCode"); 
			tacheCode = bundle.getString("tacheCode");
		}
		currDate = String.valueOf(System.currentTimeMillis());
		
		// This loading dialog stays open until handler receives the form reply, which dismisses it
		// for any status.
		mPgDialog = createPgDialog(R.string.loading_and_wait);
		mPgDialog.show();
		initControls();

	}

	private void initControls() {
		listView = (ListView) findViewById(R.id.listView);

		mConfirmBtn = (TextView) findViewById(R.id.confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 每次提交重新收集待上传的照片
				uploadPicList.clear();
				// Only rows with a non-blank photo name are queued; the name is set only after
				// thumbnails succeed, so rows never photographed or whose thumbnail step threw are
				// skipped.
				int len = list.size();
				if (list != null && len != 0) {
					for (int i = 0; i < len; i++) {
						CarCondition check = list.get(i);
						if (!StringUtils.isBlank(check.getPhotoName())) {
							Map<String, String> map = new HashMap<String, String>();
							// The queued path is the thumbnail path stored by onActivityResult,
							// not the full-size camera file.
							map.put("photoPath", check.getPhotoPath());
							uploadPicList.add(map);
						}
					}
				}

				curPhotoNums = uploadPicList.size();
				// Example: three rows with one photographed gives curPhotoNums 1, so the upload
				// runs and doSubmit follows only if uploadHand sees is_successful equal to 1.
				if (curPhotoNums != 0) {
					// 上传附件
					doSubmitUpload();
				} else {
					doSubmit();
				}
				
				// This replaces the field, and the handlers dismiss whichever dialog the field
				// holds when the reply arrives.
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
			}
		});

		initData();
	}

	private void initData() {

		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("prodId", prodId);
			json.put("tacheCode", tacheCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The whole JSON is sent as the form-encoded value of one param and appended to the URL
		// constant with no separator added here.
		params.add(new BasicNameValuePair("param", json.toString()));

		String paramString = URLEncodedUtils.format(params, "utf-8");

		String url = Model.GET_CAR_CONDITION_FORM_URL + paramString;

		// The reply is delivered to handler, which builds the rows.
		ThreadPoolUtils.execute(new HttpGetThread(handler, url));

	}

	/**
	 * 初始化List
	 */
	private void initListView() {
		// 初始化适配器
		mAdapter = new CheckConditionAdapter(this, list);
		listView.setAdapter(mAdapter);

	}

	/**
	 * 启动摄像头拍照
	 * 
	 * @param position 拍照对应的检查项位置
	 */
	public void photo(int position) {

		// The row index is kept because the camera result arrives later in onActivityResult.
		mPicturePostion = position;

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// With external storage not mounted, only an alert is shown and mPicturePostion stays set
		// to this row.
		if (!sdCardExist) {
			new DialogFactory().createAlertDialog(this, "提示",
					"无法打开拍照，请检查SD卡是否挂载！", "确定").show();
		} else {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// Name is the row's check item id, an underscore and the current milliseconds, e.g.
			// item 12 gives 12_<millis>.jpg, so a retake writes a new file.
			currPhotoName = list.get(position).getCheckItemId() + "_"
					+ String.valueOf(System.currentTimeMillis()) + ".jpg";
			Log.e(TAG, "新建相片文件名: " + currPhotoName);

			File file = new File(AppContext.CURRENT_PHOTOS_FOLDER,
					currPhotoName);
			// 用URI的方式传递图片参数至用系统相机返回的结果；
			Uri imageUri = Uri.fromFile(file);

			// The camera writes the full-size image to this file, which onActivityResult reads
			// back from the same folder and name.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			// The request code is the row position, but onActivityResult relies on mPicturePostion
			// instead.
			startActivityForResult(openCameraIntent, position);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled captures are ignored, leaving the row and mPicturePostion unchanged.
		if (resultCode == Activity.RESULT_OK) {

			if ((currPhotoName == null)) {
				Log.e(TAG, "创建照片失败");
				BaseUIHelper.toastMessage(this, "创建图片失败，请重试！");
			} else {
				String largeImgPath, thumbnailImgPath, thumbnailSquareImgPath;
				try {
					largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER
							+ currPhotoName;

					thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER
							+ currPhotoName;
					thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER
							+ currPhotoName;
					// Both thumbnails are made from the camera file; if this throws, the row keeps
					// its previous paths and an alert is shown.
					ImageUtils.createImageThumbnail(this, largeImgPath,
							thumbnailImgPath, thumbnailSquareImgPath, 5000, 100);

					if (mPicturePostion != -1){
						// Square image path and photo path both get the plain thumbnail path; the
						// photo name is what confirm checks and doSubmit sends.
						list.get(mPicturePostion).setSquareImgPath(thumbnailImgPath);
						list.get(mPicturePostion).setPhotoPath(thumbnailImgPath);
						list.get(mPicturePostion).setPhotoName(currPhotoName);
					}
				} catch (IOException e) {
					e.printStackTrace();
					new DialogFactory().createAlertDialog(this, "提示",
							"创建图片缩略图失败，请重试！", "确定").show();
				} catch (Exception e) {
					e.printStackTrace();

					new DialogFactory().createAlertDialog(this, "提示",
							"创建图片缩略图失败，请重试！", "确定").show();
				}
				// 更新照片数据和照片
				mAdapter.notifyDataSetChanged();
				mPicturePostion = -1;
			}
		}
	}

	private void doSubmitUpload() {
		// The upload reply goes to uploadHand, which decides whether doSubmit runs.
		String url = Model.BATCH_UPLOAD_PIC_URL;
		ThreadPoolUtils.execute(new HttpUploadPostThread(uploadHand, url,uploadPicList));
	}
	
	
	private void doSubmit(){

		JSONObject json = null;
		JSONArray jsonArray = new JSONArray();
				
		try {
			JSONObject orderJson = new JSONObject();
			// Header holds the intent ids plus checkStaId, with customer and party fields sent as
			// fixed zeros or empty strings and isConfirm set to 1.
			orderJson.put("appFlowId", orderFlowId);
			orderJson.put("checkStaId", checkStaId);
			orderJson.put("storeId", storeId);
			orderJson.put("prodId", prodId);
			orderJson.put("orderId", orderId);
			orderJson.put("tacheCode", tacheCode);
			orderJson.put("orderCode", orderCode);
			orderJson.put("custId", 0);
			orderJson.put("custName", "");
			orderJson.put("ckPartyId", 0);
			orderJson.put("ckPartyName", "");
			orderJson.put("isConfirm", 1);
			orderJson.put("cirmDate", "");
			orderJson.put("cirmDesc", "");

			int len = list.size();
			if (list != null && len != 0) {
				
				// Each row adds three formRes entries sharing its group id: the radio result under
				// the check item id, the comment under the desc id, the photo name under the pic
				// id; two rows give six entries.
				for(int i=0;i<len;i++){
				
					CarCondition check = list.get(i);
					JSONObject ckItemJson = new JSONObject();
					ckItemJson.put("ckItmeId", check.getCheckItemId());
					ckItemJson.put("ckGroupId", check.getCkGroupId());
					ckItemJson.put("ckItmeContent", check.getCheckResult());

					jsonArray.put(ckItemJson);
					
					JSONObject ckDescJson = new JSONObject();
					ckDescJson.put("ckItmeId", check.getCkDescId());
					ckDescJson.put("ckGroupId", check.getCkGroupId());
					ckDescJson.put("ckItmeContent", check.getCheckComment());

					jsonArray.put(ckDescJson);
					
					JSONObject ckPicJson = new JSONObject();
					ckPicJson.put("ckItmeId", check.getCkPicId());
					ckPicJson.put("ckGroupId", check.getCkGroupId());
					// Only the file name is sent here; the image itself went up in the batch
					// upload.
					ckPicJson.put("ckItmeContent", check.getPhotoName());
					
					jsonArray.put(ckPicJson);
				}
			}
			
			json = new JSONObject();
			json.put("checkRes", orderJson);
			json.put("formRes", jsonArray);
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String params = json.toString();
		String url = Model.SUBMIT_CAR_CONDITION_URL;
		// The reply is delivered to hand.
		ThreadPoolUtils.execute(new HttpPostThread(hand, url, params, ""));
		
	
	}
	
	
	/**
	 * Handles the upload reply: 404 and 100 show a toast, while 200 with is_successful 1 chains
	 * into doSubmit and returns early so the dialog stays open for hand.
	 */
	Handler uploadHand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == 404) {
				Toast.makeText(CheckCarConditionActivity.this,R.string.no_found, Toast.LENGTH_SHORT).show();

			} else if (msg.what == 100) {
				Toast.makeText(CheckCarConditionActivity.this,R.string.exception_timeout, Toast.LENGTH_SHORT).show();

			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						if (json.optString("is_successful").equals("1")) {
							
							doSubmit();
							// 提交进度条由hand关闭
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
			}
			// 照片没有上传成功：关闭提交进度条，告诉用户（404和100已提示）
			mPgDialog.dismiss();
			// A status other than 404, 100 or 200 also reaches here and closes the dialog with no
			// message.
			if (msg.what == 200) {
				Toast.makeText(CheckCarConditionActivity.this, "照片上传失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	/**
	 * On success the alert's button returns RESULT_OK to the caller and finishes; on any other
	 * flag the alert just closes so the user can submit again.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 404) {
				Toast.makeText(CheckCarConditionActivity.this,
						R.string.no_found, Toast.LENGTH_SHORT).show();

			} else if (msg.what == 100) {
				Toast.makeText(CheckCarConditionActivity.this,
						R.string.exception_timeout, Toast.LENGTH_SHORT).show();

			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						if (json.optString("is_successful").equals("1")) {
							new AlertDialog(CheckCarConditionActivity.this)
									.builder()
									.setMsg("提交车况检查成功！")
									.setCanceledOnTouchOutside(false)
									.setNegativeButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													setResult(RESULT_OK);
													finish();
												}
											}).show();
						} else {
							new AlertDialog(CheckCarConditionActivity.this)
							.builder().setMsg("提交车况检查失败，请检查后重试！")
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
			
			// Dismissed for every status, including a reply that fails to parse.
			mPgDialog.dismiss();
		}
	};
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Dismissed first so the loading dialog also closes on error statuses.
			mPgDialog.dismiss();

			if (msg.what == 404) {
				Toast.makeText(CheckCarConditionActivity.this,
						R.string.no_found, Toast.LENGTH_SHORT).show();

			} else if (msg.what == 100) {
				Toast.makeText(CheckCarConditionActivity.this,
						R.string.exception_timeout, Toast.LENGTH_SHORT).show();

			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (result != null) {

					JSONObject json;
					try {
						json = new JSONObject(result);
						// optInt yields 0 when the key is absent.
						checkStaId = json.optInt("checkStaId");
						// getJSONArray throws if the key is missing, which lands in the
						// parse-failure toast.
						JSONArray jsonArray = json
								.getJSONArray("pelroraFormItemGroupList");

						int len = jsonArray.length();
						if (jsonArray != null && len != 0) {
							
							for(int i=0;i<len;i++){
								
								JSONObject obj = jsonArray.getJSONObject(i);
								String ckGroupId = obj.optString("ckGroupId"); 
								JSONArray ckGroupArr = obj.getJSONArray("pelroraFormItemList");
								int cLen = ckGroupArr.length();
								
								CarCondition check = new CarCondition();
								check.setCkGroupId(ckGroupId);
								// Every row starts with this default result before the adapter can
								// change it.
								check.setCheckResult("正常");

								if (ckGroupArr != null && cLen != 0) {
									for(int j=0;j<cLen;j++){
										
										JSONObject ckObj = ckGroupArr.getJSONObject(j);
										// Items are matched by ckItmeType; a later item of the
										// same type overwrites an earlier one, and other types are
										// ignored.
										if(ckObj.optString("ckItmeType").equals("CHECK_RADIO")){
											check.setCheckItem(ckObj.optString("ckItmeName"));
											check.setCheckItemId(ckObj.optString("ckItmeId"));
											check.setCheckRadioType(ckObj.optString("ckItmeType"));
											
										}else if(ckObj.optString("ckItmeType").equals("CHECK_DESC")){
											check.setCheckComment("");
											check.setClDescType(ckObj.optString("ckItmeType"));
											check.setCkDescId(ckObj.optString("ckItmeId"));
										
										}else if(ckObj.optString("ckItmeType").equals("CHECK_PIC")){
											check.setPhotoPath("");
											check.setCkPicType(ckObj.optString("ckItmeType"));
											check.setCkPicId(ckObj.optString("ckItmeId"));
											check.setPhotoName("");
										}
									}
									
									// A group with an empty item list adds no row.
									list.add(check);
								}
							}
						}
						// Runs even when no rows were added, binding an empty list.
						initListView();

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CheckCarConditionActivity.this,
								R.string.json_parser_failed, Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	};

	/**
	 * 开启提交进度条
	 */
	private Dialog createPgDialog() {

		// Progress dialog with fixed submitting text; cancelling it calls ajaxCancel on the
		// inherited aQuery, then dismisses it.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.submitting_and_wait));

		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}
	
	/**
	 * 开启进度条，提示文字由资源id指定
	 */
	private Dialog createPgDialog(int resId) {

		// Same as the fixed-text variant, but the text comes from the given string resource.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(resId));

		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

	 // 把Bitmap转Byte   
    private byte[] Bitmap2Bytes(Bitmap bm) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        // Encodes the bitmap as JPEG at quality 100 into memory and returns the bytes.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        return baos.toByteArray();  
    } 
}
