/*
 * Shows a store's business summary (order count, money total and store image) with rows that open
 * the evaluation list and QR code screens. onCreate shows a progress dialog and reads storeId from
 * the "secrecy" preferences. The first onCreateView then inflates the layout, wires the rows,
 * dismisses the dialog and calls initData. initData sends the storeId as URL-encoded JSON on a
 * pool thread through HttpGetThread, which reports back to the hand Handler. The Handler fills the
 * text views and loads the image through AQuery, so storeId has to be read in onCreate before
 * initData builds the URL.
 */
package com.pelvovex.app.ui.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.Model;
import com.pelvovex.app.common.CircleImageView;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.ui.cheku.js.MyQrImageActivity;
import com.pelvovex.app.ui.cheku.store.StoreEvaluationListActivity;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCenterFragment extends BaseFragment {
   private static final String TAG = BusinessCenterFragment.class.getSimpleName();//获取Log tag
   //控件变量
   private RelativeLayout cust_comment_layout,my_product_layout,my_qr_code_layout;
   private LinearLayout order_num_layout,wallet_layout;
   private TextView orderNum;
   private TextView orderMoney;
   private CircleImageView storeImg;
   /**
    * Cached across onCreateView calls, so inflation, listener wiring and the network request
    * happen once per fragment instance.
    */
   private View rootView;
   /**
    * Empty string when no storeId was saved; the request is still sent, carrying "storeId":"".
    */
   private String storeId;
 
   private Resources res;
   /**
    * Shown in onCreate and dismissed at the end of initControls; cancelling it by hand also
    * cancels pending AQuery ajax calls.
    */
   private Dialog mPgDialog;
   private Activity mActivity;
   @Override
   public void onCreate(Bundle savedInstanceState) {
       Log.d(TAG, "call onCreate() method");
       super.onCreate(savedInstanceState);
       mActivity = getActivity();
       res = getResources();
       // createPgDialog reads res and aQuery, so it must come after res is set and after
       // super.onCreate has built aQuery.
       mPgDialog = createPgDialog();
       mPgDialog.show();
       
       storeId = getActivity().getSharedPreferences("secrecy", Activity.MODE_PRIVATE).getString("storeId", "");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
           Bundle savedInstanceState) {
       // Only the first call inflates and loads; later calls, such as after the view was destroyed
       // and is needed again, reuse the cached view with its data already filled in.
       if (rootView == null) {
           //inflater.inflate表示用inflater形成rootView
           rootView = inflater.inflate(R.layout.business_center_fragment, container, false);
           initControls(rootView);
           initData();
       }

       // A reused view can still be attached to its old container, and the framework throws
       // IllegalStateException when adding a child that already has a parent, so it is detached
       // first.
       ViewGroup parent = (ViewGroup) rootView.getParent();
       if (parent != null) {
           parent.removeView(rootView);
       }
       return rootView;
   }

   /**
    * Looks up the views and sets their click handlers: the evaluation and QR rows start
    * activities, and the product row shows a toast.
    */
   private void initControls(View view) {
	   //获取栏目控件
	   storeImg = (CircleImageView) view.findViewById(R.id.store_image);
	   orderNum = (TextView) view.findViewById(R.id.order_num_tv);
	   orderMoney = (TextView) view.findViewById(R.id.sum_money_tv);
	   cust_comment_layout =  (RelativeLayout) view.findViewById(R.id.cust_comment_layout);
	   my_product_layout =  (RelativeLayout) view.findViewById(R.id.my_product_layout);
	   my_qr_code_layout =  (RelativeLayout) view.findViewById(R.id.my_qr_code_layout);
	   order_num_layout = (LinearLayout) view.findViewById(R.id.order_num_layout);
	   wallet_layout = (LinearLayout) view.findViewById(R.id.wallet_layout);
	  
	   cust_comment_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 启动Activity
			Intent intent = new Intent(v.getContext(), StoreEvaluationListActivity.class);//对象,源起点
			startActivity(intent);//启动StoreEvaluationListActivity
		}
	   });
	   
	   my_product_layout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(v.getContext(),"功能建设中，尽情期待！",Toast.LENGTH_SHORT).show();
		}
	});
	   order_num_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		   });
	   wallet_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		 });
	   my_qr_code_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动Activity
				Intent intent = new Intent(v.getContext(), MyQrImageActivity.class);//对象,源起点
				startActivity(intent);//启动MyQrImageActivity
			}
	   });
	   
	   // The progress dialog from onCreate is dismissed here, once the controls are wired and
	   // before initData's network reply arrives.
	   mPgDialog.dismiss();
   }
   
   /**
    * For storeId "12" this sends param={"storeId":"12"}, encoded as
    * param=%7B%22storeId%22%3A%2212%22%7D and appended directly to GET_BUSINESS_CENTER_URL, so
    * that constant has to end with whatever separator the query needs.
    */
   private void initData(){ //initData()方法用于获取网络数据的处理
	   //构造json对象
	   JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("storeId", storeId);//storeId在onCreate中初始化
			
		} catch (JSONException e) {
			// The JSONObject already exists before put can throw, so json.toString() below still
			// has an object to call.
			e.printStackTrace();
		}
		
		//组装参数列表
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("param", json.toString()));
		String addstr = URLEncodedUtils.format(qparams, "utf-8");
		
		//构造使用Get方法的URL 
		final String getUrl = Model.GET_BUSINESS_CENTER_URL+addstr;
		// The request runs off the UI thread; its outcome comes back as a Message to hand, and
		// hand's looper is that of the thread that constructed this fragment.
		ThreadPoolUtils.execute(new HttpGetThread(hand, getUrl));//更新数据
   }
   
   
   /**
    * Dispatches on msg.what: 404 shows the no_found toast, 100 shows the timeout toast, 200 parses
    * msg.obj as JSON, and any other code is ignored.
    */
   Handler hand = new Handler(){
 	   @Override
 	   public void handleMessage(Message msg) {
 		   super.handleMessage(msg);
 		   if(msg.what == 404){
 			   Toast.makeText(mActivity, R.string.no_found, Toast.LENGTH_SHORT).show();
 		   }else if(msg.what == 100){
 			   Toast.makeText(mActivity, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
 		   }else if(msg.what==200){ //返回的数据
 			   String result = (String) msg.obj;
    			try{
    				// A null body is skipped silently. optString returns "" for a missing key, so
    				// a reply without orderNumber shows only the suffix.
    				if (result != null) {
    					JSONObject json = new JSONObject(result);
    					String orderNumber = json.optString("orderNumber");
    					String storeImgUrl = json.optString("storeImgUrl");
    					String sumOfMoney = json.optString("sumOfMoney");
    					String displayMoney = json.optString("displayMoney");
    					
    					//获取数据源对应的控件
    					orderNum.setText(orderNumber+"单");
    					orderMoney.setText(sumOfMoney+"元");
    					// AQuery fetches the image from storeImgUrl asynchronously and sets it on
    					// storeImg.
    					aQuery.id(storeImg).image(storeImgUrl);
    				}
    			} catch (JSONException e) {
			   e.printStackTrace();
    			}
 		    }
 	    }
    };
   
   /**
    * Builds the loading dialog from DialogFactory with the loading_and_wait text, and adds a
    * cancel listener that aborts AQuery ajax requests before closing it.
    */
   private Dialog createPgDialog() {
       Dialog  mPgDialog = new DialogFactory().createProgressDialog(getActivity(), res.getString(R.string.loading_and_wait));
       DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
           
           @Override
           public void onCancel(DialogInterface dialog) {
               aQuery.ajaxCancel();//取消AjaxCallback.
               dialog.dismiss();
           }
       };
       mPgDialog.setOnCancelListener(cancelListener);
       return mPgDialog;
   }

   /**
    * Fragments receive no key callbacks of their own, so this runs only when the host activity
    * calls it; it reports BACK as consumed and every other key as not.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           return true;
       }
       return false;
   }
}
