/*
 * Loads a vehicle quality-check form from the server, lets the user take up to two photos for its
 * picture items, and posts the results. onCreate shows a progress dialog, and initControls builds
 * the list footer and starts the form GET. Its reply in handqry fills list (one entry per
 * non-empty item group) and photoInfo (the picture items), then binds the adapter. The photo
 * button opens the camera for the first free slot; onActivityResult makes a thumbnail and hands it
 * to handler, which shows it and records it in photoList. Confirm uploads photoList first when it
 * is non-empty and submits the form only after uploadHand sees success, otherwise it submits at
 * once, and hand reports the outcome. The two static file names carry each slot's state across
 * these callbacks and are cleared on destroy or on a confirmed back press.
 */
package com.pelvovex.app.ui.cheku.js;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.adapter.cheku.CheckServiceQualityAdapter;
import com.pelvovex.app.bean.base.CarCondition;
import com.pelvovex.app.bean.base.CarServiceQuality;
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

/** 车况检查界面  */
public class CheckServiceQualityActivity extends BaseActivity {

	private static final String TAG = "CheckServiceQualityActivity";
	/**
	 * Title shown in the action bar by onCreate.
	 */
	private static final String mTitleName = "车辆质检";
	/**
	 * Static, so the slot names belong to the class rather than to one instance; null means the
	 * slot is free, and the photo button, long-press delete, onActivityResult and doSubmit all
	 * read them.
	 */
	private static String fCurrPhotoName = null;	//第一张照片文件名
	private static String sCurrPhotoName = null;	//第二张照片文件名

	private LinearLayout listFooter;	//listView底部Layout
	private ListView listView;
	private TextView mConfirmBtn;
	private ImageView mPhotoBtn;
	private ImageView mPhotoOne;
	private ImageView mPhotoTwo;
	/**
	 * One entry per item group that had at least one item, in server order; the same instance is
	 * passed to the adapter and read back by doSubmit.
	 */
	private ArrayList<CarServiceQuality> list;
	private CheckServiceQualityAdapter mAdapter;
	private Session session;

	private Dialog mPgDialog;
	private Resources res;
	private int checkStaId;
	/**
	 * Picture (CHECK_PIC) items across all groups in server order; index 0 backs the first photo
	 * slot and index 1 the second.
	 */
	private ArrayList<CarCondition> photoInfo;
	/**
	 * Photos ready for upload, each a map with photoPath (the thumbnail path) and photoName (the
	 * file name); slot one's entry is kept at index 0.
	 */
	private List<Map<String, String>> photoList = new ArrayList<Map<String, String>>();

	private int orderFlowId;
	private int prodId;
	private String storeId;
	private int orderId;
	private String orderCode;
	private String tacheCode;

	/**
	 * Set from photoList.size() on confirm to choose between upload-then-submit and direct submit.
	 */
	private int curPhotoNums = 0;

	/**
	 * Slot selectors for photo(); their values 1 and 2 are compared with photoInfo.size(), so the
	 * second slot needs at least two picture items.
	 */
	private static final int FIRST_PICTURE = 0x01;
	private static final int SECOND_PICTURE = 0x02;
	/**
	 * Camera request codes, also reused as arg1 in messages to handler to say which slot a
	 * thumbnail belongs to.
	 */
	private static final int TAKE_FIRST_PICTURE = 0x10;
	private static final int TAKE_SECOND_PICTURE = 0x20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_check_service_quality);
		this.showSupportActionBar(mTitleName, true, false);

		res = getResources();
		session = mAppContext.getSession();

		// Without extras the order fields keep their defaults (0 or null) and are still sent in
		// the query and the submit body.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			orderFlowId = bundle.getInt("orderFlowId");
			// prodId is fixed at 100 whatever the extras hold; it goes into both the form query
			// and the submit body.
			prodId = 100;
			storeId = bundle.getString("storeId");
			orderId = bundle.getInt("orderId");
			orderCode = bundle.getString("orderCode");
			tacheCode = bundle.getString("tacheCode");


		}
		// Stays up until handqry handles the form reply, whatever its outcome.
		mPgDialog = this.createPgDialog(R.string.loading_and_wait);
		mPgDialog.show();

		this.initControls();
	}

	private void initControls() {
		// The photo slots, photo button and confirm button live in a footer view inflated without
		// a parent, so they scroll below the check items.
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.service_quality_list_footer, null);
		mConfirmBtn = (TextView) listFooter.findViewById(R.id.confirm_btn);

		mPhotoOne = (ImageView) listFooter.findViewById(R.id.problem_img1);
		mPhotoTwo = (ImageView) listFooter.findViewById(R.id.problem_img2);

		mPhotoOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Previews the full-size file in the photos folder rather than the thumbnail shown
				// in the view.
				String imagePath = AppContext.CURRENT_PHOTOS_FOLDER + fCurrPhotoName;
				BaseUIHelper.showImagePreview(CheckServiceQualityActivity.this, imagePath);
			}
		});

		mPhotoTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imagePath = AppContext.CURRENT_PHOTOS_FOLDER + sCurrPhotoName;
				BaseUIHelper.showImagePreview(CheckServiceQualityActivity.this, imagePath);
			}
		});

		// Long press clears the name, the view and the upload entry, so the photo button treats
		// this slot as empty and fills it next.
		mPhotoOne.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				new AlertDialog(CheckServiceQualityActivity.this).builder().setTitle("删除照片")
						.setMsg("已选第一张照片，确定删除？")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								removePhoto(fCurrPhotoName);
								fCurrPhotoName = null;
								mPhotoOne.setImageBitmap(null);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				return true;
			}
		});

		mPhotoTwo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				new AlertDialog(CheckServiceQualityActivity.this).builder().setTitle("删除照片")
						.setMsg("已选第二张照片，确定删除？")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								removePhoto(sCurrPhotoName);
								sCurrPhotoName = null;
								mPhotoTwo.setImageBitmap(null);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				return true;
			}
		});

		mPhotoBtn = (ImageView) listFooter.findViewById(R.id.photo_btn);
		mPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills the first free slot: with slot one empty after a delete, a new photo goes
				// there even if slot two is filled.
				if (null == fCurrPhotoName){	//无拍照第一张图片
					photo(FIRST_PICTURE);
				}else if (null == sCurrPhotoName){	//只有一张图片(第一张)
					photo(SECOND_PICTURE);
				}else {
					// Both slots are full; the dialog only tells the user to delete one by long
					// press first.
					new AlertDialog(CheckServiceQualityActivity.this).builder()
							.setMsg("最多添加2张图片，如需重拍请长按图片删除后重拍！")
							.setNegativeButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();
				}
			}
		});

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upload is sent from photoList, which holds only photos whose thumbnails were
				// built and shown. Without photos the form is posted directly.
				curPhotoNums = photoList.size();
				if (curPhotoNums != 0) {
					doSubmitUpload();
				} else {
					doSubmit();
				}
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// The footer is added here, before initListView sets the adapter; initData runs last so
		// every view exists when the reply arrives.
		listView.addFooterView(listFooter);
		this.initData();
	}

	// 从待上传列表中移除已删除的照片
	private void removePhoto(String photoName) {
		// Walks backwards so removing an entry does not shift the indices still to visit; every
		// entry with that name is removed, and a null name matches none.
		for (int i = photoList.size() - 1; i >= 0; i--) {
			if (photoList.get(i).get("photoName").equals(photoName)) {
				photoList.remove(i);
			}
		}
	}

	/**
	 * Sends prodId and tacheCode as one JSON object, URL-encoded as the single query parameter
	 * param and appended to the form URL; the reply comes to handqry on the main thread.
	 */
	private void initData() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("prodId", prodId);
			json.put("tacheCode", tacheCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", json.toString()));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		String url = Model.GET_CAR_CONDITION_FORM_URL + paramString;
		ThreadPoolUtils.execute(new HttpGetThread(handqry, url));
	}

	/**
	 * Handles the form GET: 404 and 100 show not-found and timeout toasts, and 200 carries the
	 * body string in obj.
	 */
	Handler handqry = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first so the loading dialog closes on every outcome, including a parse
			// failure.
			mPgDialog.dismiss();
			if (msg.what == 404) {
				Toast.makeText(CheckServiceQualityActivity.this, R.string.no_found, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(CheckServiceQualityActivity.this, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (null != result) {
					try {
						JSONObject json = new JSONObject(result);
						list = new ArrayList<CarServiceQuality>();
						photoInfo = new ArrayList<CarCondition>();
						// optInt gives 0 when checkStaId is absent; the value is sent back as
						// checkStaId in doSubmit.
						checkStaId = json.optInt("checkStaId");

						JSONArray jsonArray = json.getJSONArray("pelroraFormItemGroupList");
						int len = jsonArray.length();
						if (null != jsonArray && 0 != len) {
							for (int i = 0; i<len; i++) {
								JSONObject itemObj = jsonArray.getJSONObject(i);
								String ckGroupId = itemObj.optString("ckGroupId");
								JSONArray ckGroupArr = itemObj.getJSONArray("pelroraFormItemList");
								int cLen = ckGroupArr.length();
								// Each group gets one entry with its result preset to the pass
								// value; if a group has several CHECK_RADIO items the last one's
								// name and id win, and a group with only picture items still gets
								// an entry with no item id.
								CarServiceQuality check = new CarServiceQuality();
								check.setCkGroupId(ckGroupId);
								check.setCheckResult("合格");

								if (null != ckGroupArr && 0 !=cLen) {
									for (int j = 0; j < cLen; j++) {
										JSONObject ckObj = ckGroupArr.getJSONObject(j);
										// Items are told apart by ckItmeType; types other than
										// CHECK_RADIO and CHECK_PIC are skipped.
										if (ckObj.optString("ckItmeType").equals("CHECK_RADIO")) {
											check.setCheckItem(ckObj.optString("ckItmeName"));
											check.setCheckItemId(ckObj.optString("ckItmeId"));
											check.setCheckRadioType(ckObj.optString("ckItmeType"));
										}else if (ckObj.optString("ckItmeType").equals("CHECK_PIC")){
											// Picture items get an empty photo path and are
											// collected in order across groups; their positions
											// decide which slot they pair with in photo() and
											// doSubmit.
											CarCondition condition = new CarCondition();
											condition.setPhotoPath("");
											condition.setCkGroupId(ckGroupId);
											condition.setCkPicType(ckObj.optString("ckItmeType"));
											condition.setCkPicId(ckObj.optString("ckItmeId"));
											photoInfo.add(condition);
										}

									}
									// Only groups with a non-empty item list are added, so a group
									// with no items never reaches the adapter or the submit body.
									list.add(check);
								}
							}
						}
						// Runs after any successful parse, also when no groups came back, which
						// binds an empty list.
						initListView();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CheckServiceQualityActivity.this, R.string.json_parser_failed, Toast.LENGTH_SHORT).show();
					}

				}
			}
		}

	};
	/**
	 * Binds list to a new adapter each time a form reply is parsed.
	 */
	private void initListView() {
		mAdapter = new CheckServiceQualityAdapter(this, list);
		listView.setAdapter(mAdapter);
	}

	/**
	 * FIRST_PICTURE names its file from photoInfo slot 0 and SECOND_PICTURE from slot 1; a form
	 * without that picture item (or not loaded) opens no camera and says so.
	 */
	public void photo(int position) {
		// Checks external storage first because the camera writes straight into the photos folder.
		boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!isMounted) {
			new DialogFactory().createAlertDialog(this, "提示", "无法打开拍照，请检查SD卡是否挂载！", "确定").show();
		} else if (null == photoInfo || photoInfo.size() < position) {	//质检单没有这张照片的图片项
			new DialogFactory().createAlertDialog(this, "提示", "质检单没有对应的图片项，无法添加照片！", "确定").show();
		} else {
			// EXTRA_OUTPUT below makes the camera write the full image to the chosen file, so the
			// result intent's data is not read.
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (position == FIRST_PICTURE){
				// The name is fixed before the camera opens: picture item id, underscore, current
				// milliseconds and .jpg, e.g. id 57 at time 123456 gives 57_123456.jpg.
				fCurrPhotoName = photoInfo.get(0).getCkPicId() + "_"
						+ System.currentTimeMillis() + ".jpg";
				Log.e(TAG, "新建相片文件名: " + fCurrPhotoName);
				File file = new File(AppContext.CURRENT_PHOTOS_FOLDER, fCurrPhotoName);
				Uri imageUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, TAKE_FIRST_PICTURE);
			}else if (position == SECOND_PICTURE){
				sCurrPhotoName = photoInfo.get(1).getCkPicId() + "_"
						+ System.currentTimeMillis() + ".jpg";
				Log.e(TAG, "新建相片文件名: " + sCurrPhotoName);
				File file = new File(AppContext.CURRENT_PHOTOS_FOLDER, sCurrPhotoName);
				Uri imageUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, TAKE_SECOND_PICTURE);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled or failed capture frees its slot again.
		if (RESULT_OK == resultCode) {	//-1为是拍照成功返回
			try {
				// super is only called for a successful capture; each case then checks that
				// photo() set the slot name first.
				super.onActivityResult(requestCode, resultCode, data);
				switch (requestCode) {
					case TAKE_FIRST_PICTURE:
						if (null == fCurrPhotoName) {
							Log.e(TAG, "创建照片失败");
							BaseUIHelper.toastMessage(CheckServiceQualityActivity.this, "创建图片失败，请重试！");
						} else {
							try {
								String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER + fCurrPhotoName;
								String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + fCurrPhotoName;
								String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + fCurrPhotoName;
								Log.i(TAG, "largeImgPath==>" + largeImgPath);
								Log.i(TAG, "thumbnailImgPath==>" + thumbnailImgPath);
								Log.i(TAG, "thumbnailSquareImgPath==>" + thumbnailSquareImgPath);
								// Builds thumbnails from the full photo into the thumbnail and
								// square-thumbnail folders under the same file name; on any
								// exception a retry dialog shows and the slot name stays set.
								ImageUtils.createImageThumbnail(this, largeImgPath, thumbnailImgPath, thumbnailSquareImgPath, 1000, 100);
								// The result goes to handler with what 0x01, the request code in
								// arg1 and the thumbnail path in obj, where it is shown and queued
								// for upload.
								Message msg = new Message();
								msg.what = 0x01;
								msg.arg1 = TAKE_FIRST_PICTURE;
								msg.obj = thumbnailImgPath;
								handler.sendMessage(msg);

							} catch (Exception e) {
								e.printStackTrace();
								new DialogFactory().createAlertDialog(CheckServiceQualityActivity.this, "提示", "创建图片缩略图失败，请重试！", "确定").show();
							}
						}
						break;
					case TAKE_SECOND_PICTURE:
						if (null == sCurrPhotoName) {
							Log.e(TAG, "创建照片失败");
							BaseUIHelper.toastMessage(CheckServiceQualityActivity.this, "创建图片失败，请重试！");
						} else {
							try {
								String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER + sCurrPhotoName;
								String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + sCurrPhotoName;
								String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + sCurrPhotoName;
								Log.i(TAG, "largeImgPath==>" + largeImgPath);
								Log.i(TAG, "thumbnailImgPath==>" + thumbnailImgPath);
								Log.i(TAG, "thumbnailSquareImgPath==>" + thumbnailSquareImgPath);
								ImageUtils.createImageThumbnail(this, largeImgPath, thumbnailImgPath, thumbnailSquareImgPath, 1000, 100);
								Message msg = new Message();
								msg.what = 0x01;
								msg.arg1 = TAKE_SECOND_PICTURE;
								msg.obj = thumbnailImgPath;
								handler.sendMessage(msg);

							} catch (Exception e) {
								e.printStackTrace();
								new DialogFactory().createAlertDialog(CheckServiceQualityActivity.this, "提示", "创建图片缩略图失败，请重试！", "确定").show();
							}
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TAKE_FIRST_PICTURE == requestCode) {	//取消拍照：清掉拍照前取的文件名
			fCurrPhotoName = null;
		} else if (TAKE_SECOND_PICTURE == requestCode) {
			sCurrPhotoName = null;
		}
	}

	/**
	 * Shows the thumbnail in its slot and records it for upload; picture one goes first in
	 * photoList, also when it is retaken after picture two.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x01 && msg.obj != null && msg.arg1 == TAKE_FIRST_PICTURE) {
				/*
                 * 加载本地路径的图片文件
                 */
				//按比例压缩图片
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height, a quarter of the pixels,
				// for the preview only; the file itself is untouched.
				opts.inSampleSize = 2;
				Bitmap iconBm = BitmapFactory.decodeFile((String) msg.obj, opts);
				mPhotoOne.setImageBitmap(iconBm);
				// photoPath is the thumbnail path from obj, so the upload sends thumbnails, and
				// photoName is the slot's name as read when the message is handled.
				Map<String, String> map_ = new HashMap<String, String>();
				map_.put("photoPath", (String) msg.obj);
				map_.put("photoName", fCurrPhotoName);
				photoList.add(0, map_);
			}else if (msg.what == 0x01 && msg.obj != null && msg.arg1 == TAKE_SECOND_PICTURE){
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				Bitmap iconBm = BitmapFactory.decodeFile((String) msg.obj, opts);
				mPhotoTwo.setImageBitmap(iconBm);
				Map<String, String> map_ = new HashMap<String, String>();
				map_.put("photoPath", (String) msg.obj);
				map_.put("photoName", sCurrPhotoName);
				photoList.add(map_);

			}else if (msg.what == 0x00) {
				// Shows a generic thumbnail failure for messages with what 0x00.
				new DialogFactory().createAlertDialog(CheckServiceQualityActivity.this, "提示", "创建微缩图失败！", "确定").show();
			}
		}
	};

	Handler uploadHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Same codes as handqry. Only an is_successful value of "1" goes on to submit the
			// form; any other body says the upload failed.
			if (msg.what == 404) {
				Toast.makeText(CheckServiceQualityActivity.this, R.string.no_found, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(CheckServiceQualityActivity.this, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (null != result) {
					try {
						JSONObject json = new JSONObject(result);
						String code = json.optString("is_successful");
						// return skips the failure toast below; a JSON error or a null body falls
						// through to it.
						if (code.equals("1")) {
							doSubmit();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// 照片没有上传成功，表单不提交
				Toast.makeText(CheckServiceQualityActivity.this, "照片上传失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Two steps when there are photos: they upload first, and doSubmit runs only from uploadHand
	 * after the upload succeeds.
	 */
	private void doSubmitUpload() {
		String url = Model.BATCH_UPLOAD_PIC_URL;
		// The thread receives photoList itself and reports its status and body to uploadHand.
		ThreadPoolUtils.execute(new HttpUploadPostThread(uploadHand, url, photoList));
	}


	/**
	 * Handles the submit reply with the same status codes; a JSON error here is only logged, so
	 * the user sees no message.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPgDialog.dismiss();
			if (msg.what == 404) {
				Toast.makeText(CheckServiceQualityActivity.this, R.string.no_found, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(CheckServiceQualityActivity.this, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				String result = (String) msg.obj;
				if (null != result) {
					try {
						JSONObject json = new JSONObject(result);
						String code = json.optString("is_successful");
						if (code.equals("1")) {
							// Outside touches cannot close the success dialog, so leaving goes
							// through its button, which returns RESULT_OK to the caller and
							// finishes.
							new AlertDialog(CheckServiceQualityActivity.this).builder()
									.setMsg("提交车辆质检成功！")
									.setCanceledOnTouchOutside(false)
									.setNegativeButton("确定", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											setResult(RESULT_OK);
											finish();
										}
									}).show();
						} else {
							// On failure the screen stays open with its results and photos, so
							// confirm can be pressed again, which repeats the upload when photos
							// are present.
							new AlertDialog(CheckServiceQualityActivity.this).builder()
									.setMsg("提交车辆质检失败，请检查！")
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
		}
	};

	/**
	 * Builds one body with checkRes (order data) and formRes (one entry per check group, then one
	 * per picture item) and posts it to the submit URL, with the reply going to hand.
	 */
	private void doSubmit() {
		JSONObject json = null;
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject orderJson = new JSONObject();
			orderJson.put("appFlowId", orderFlowId);
			orderJson.put("checkStaId", checkStaId);
			orderJson.put("storeId", storeId);
			orderJson.put("prodId", prodId);
			orderJson.put("orderId", orderId);
			orderJson.put("tacheCode", tacheCode);
			orderJson.put("orderCode", orderCode);
			// The customer, checking-party and confirmation fields are sent as fixed values: zero
			// ids, empty names, date and description, and isConfirm 1.
			orderJson.put("custId", 0);
			orderJson.put("custName", "");
			orderJson.put("ckPartyId", 0);
			orderJson.put("ckPartyName", "");
			orderJson.put("isConfirm", 1);
			orderJson.put("cirmDate", "");
			orderJson.put("cirmDesc", "");

			// ckItmeContent carries each group's current result, starting at the preset pass value
			// and read from the same list the adapter shows.
			int len = null == list ? 0 : list.size();
			if (null != list && 0 != len) {
				for (int i = 0; i < len; i++) {
					CarServiceQuality check = list.get(i);
					JSONObject ckItemJson = new JSONObject();
					ckItemJson.put("ckItmeId", check.getCheckItemId());
					ckItemJson.put("ckGroupId", check.getCkGroupId());
					ckItemJson.put("ckItmeContent", check.getCheckResult());
					jsonArray.put(ckItemJson);
				}
			}

			// Picture item 0 pairs with the first slot's photo and item 1 with the second's, if that
			// photo is in photoList; other items get an empty content. E.g. three picture items and
			// only the second photo give ["", name, ""].
			int plen = null == photoInfo ? 0 : photoInfo.size();
			if (null != photoInfo && 0 != plen) {
				for (int i = 0; i < plen; i++) {
					CarCondition check = photoInfo.get(i);
					JSONObject ckItemJson = new JSONObject();
					ckItemJson.put("ckItmeId", check.getCkPicId());
					ckItemJson.put("ckGroupId", check.getCkGroupId());
					String slotName = i == 0 ? fCurrPhotoName : (i == 1 ? sCurrPhotoName : null);
					ckItemJson.put("ckItmeContent", "");
					for (Map<String, String> photo : photoList) {
						// Only the file name is sent, not the path; a name no longer in photoList,
						// deleted or never shown, leaves the content empty.
						if (photo.get("photoName").equals(slotName)) {
							ckItemJson.put("ckItmeContent", slotName);
						}
					}
					jsonArray.put(ckItemJson);
				}
			}
			json = new JSONObject();
			json.put("checkRes", orderJson);
			json.put("formRes", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Serialised to a string and posted as the request body.
		String params = json.toString();
		String url = Model.SUBMIT_CAR_CONDITION_URL;
		ThreadPoolUtils.execute(new HttpPostThread(hand, url, params, ""));
	}

	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.submitting_and_wait));
		// Cancelling the dialog calls aQuery.ajaxCancel() from the base activity and then closes
		// it; this overload uses the submitting text.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Same as the no-argument version but with a caller-chosen message; onCreate passes the
	 * loading text.
	 */
	private Dialog createPgDialog(int stringId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(stringId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static names here keeps the next instance of this screen from treating both
		// slots as already filled.
		fCurrPhotoName = null;
		sCurrPhotoName = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks before leaving; confirming clears both slot names and finishes, cancelling
			// keeps the screen as it is.
			new AlertDialog(CheckServiceQualityActivity.this).builder().setTitle("友情提示").setMsg("确定放弃编辑？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fCurrPhotoName = null;
							sCurrPhotoName = null;
							finish();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
			// 由确认对话框决定是否退出
			return true;
		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 *
	 * 方法描述：将Bitmap 转为 byte[]
	 * @param bm
	 * @return byte[]
	 */
	private byte[] Bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 100 in memory and returns the bytes; bm must not be null,
		// since compress is called on it directly.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
