/*
 * Shows one store's details: a header view with address, evaluation and time fields and tappable
 * rows, above a list of service groups with their products. onCreate takes the title and store id
 * from extras, shows a loading dialog, builds the header in initControls, then initData sends a
 * GET request for the store on a pool thread. Handler hand receives the reply on the main thread.
 * It dismisses the dialog, parses the JSON into phoneNumber and serviceList, and calls
 * initListView to hand serviceList to a ParentAdapter. The activity also receives call and cancel
 * callbacks from mPopup through ModelPopup.OnDialogListener.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.Model;
import com.pelvovex.app.adapter.cheku.ParentAdapter;
import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.app.widget.ActionSheetDialog;
import com.pelvovex.app.widget.ModelPopup;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 显示门店细节信息页面
 */
public class StoreDetailActivity extends BaseActivity implements ModelPopup.OnDialogListener {
    private static final String TAG = "StoreDetailActivity";

    private static String mTitleName = "门店";

    private Session session;
    private Resources res;
    private Dialog mPgDialog;

    /**
     * Set from the response's "object"; only storePhone is read from it.
     */
    private JSONObject storeInfo;

    private String storeId;

    /**
     * Filled from storePhone when a 200 reply is parsed; the call row's action sheet shows and
     * dials this value.
     */
    private String phoneNumber;

    private String sendMode = "";

    private LinearLayout store_detail_layout;
    private RelativeLayout loction_layout;
    private LinearLayout evaluation_layout;
    private LinearLayout call_phone_layout;
    private LinearLayout store_info_layout;
    private ListView listView;

    private TextView shopAddress;
    private TextView evaluationNum;
    private TextView beginTime;

    private ParentAdapter parentAdapter;

    /**
     * parentList and childList are filled only by getList; serviceList and productList are filled
     * by the handler.
     */
    private ArrayList<HashMap<String, Object>> parentList;
    private ArrayList<HashMap<String, Object>> childList;
    private ArrayList<HashMap<String, Object>> productList;
    private ArrayList<HashMap<String, Object>> serviceList;

    private ModelPopup mPopup;

    private Button mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_detail_view);

        res = this.getResources();
        session = mAppContext.getSession();

        // This activity is passed as the listener, so the popup's events arrive in onCallPhone and
        // onCancel below.
        mPopup = new ModelPopup(this, this, false);

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            mTitleName = bundle.getString("storeName");
            storeId = bundle.getString("storeId");
        }
        // The title comes from the "storeName" extra and the store from the "storeId" extra when
        // extras exist. mTitleName is static, so that value carries over to later instances.
        showSupportActionBar(mTitleName, true, false);

        // 显示加载中的进度条对话框
        mPgDialog = createPgDialog();
        // The handler dismisses this dialog for every reply code, so it stays up until a message
        // arrives or the user cancels it.
        mPgDialog.show();

        // initControls runs before initData so that listView and its header exist before a reply
        // can reach initListView.
        initControls();
        initData();
    }

    private void initControls() {

        store_detail_layout = (LinearLayout) this.findViewById(R.id.store_detail_layout);

        listView = (ListView) this.findViewById(R.id.store_service_list);
        LayoutInflater inflater = getLayoutInflater();
        // 加载需要显示的layout
        View headerView = inflater.inflate(R.layout.store_detail_topic_head, null);
        shopAddress = (TextView) headerView.findViewById(R.id.ShopItemAddress);

        evaluationNum = (TextView) headerView.findViewById(R.id.evaluation_num);
        beginTime = (TextView) headerView.findViewById(R.id.begin_time);

        evaluation_layout = (LinearLayout) headerView.findViewById(R.id.evaluation_layout);
        loction_layout = (RelativeLayout) headerView.findViewById(R.id.loction_layout);
        call_phone_layout = (LinearLayout) headerView.findViewById(R.id.call_phone_layout);
        store_info_layout = (LinearLayout) headerView.findViewById(R.id.store_info_layout);

        evaluation_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击了评论");
                // Opens the evaluation list for the same storeId that this page was opened with.
                Intent intent = new Intent(StoreDetailActivity.this, StoreEvaluationListActivity.class);
                intent.putExtra("storeId", storeId);
                startActivity(intent);
            }
        });

        call_phone_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击了拨打电话");
                // The sheet has a single item labelled with phoneNumber. It cannot be closed by
                // touching outside it, and tapping the item dials that number.
                new ActionSheetDialog(StoreDetailActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(phoneNumber, ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Uri localUri = Uri.parse("tel:" + phoneNumber);
                        Log.d(TAG, phoneNumber);
                        // ACTION_CALL places the call directly instead of opening the dialer, and
                        // it needs the CALL_PHONE permission.
                        Intent call = new Intent(Intent.ACTION_CALL, localUri);
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(call);
                    }
                }).show();
            }
        });

        store_info_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击了店铺简介");

            }
        });

        loction_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击了门店导航");

            }
        });

        // 将headerView添加到主ListView中
        listView.addHeaderView(headerView);
    }

    private void initListView() {
        // The adapter receives serviceList, a list of group maps. Each group map holds
        // child_item_title, state and a parent_lv list of product maps.
        parentAdapter = new ParentAdapter(serviceList, this);
        listView.setAdapter(parentAdapter);
    }

    // 展开列表的测试数据
    private void getList() {
        // Builds a fixed single group with the same keys the handler produces: child_item_title
        // "洗车" and a parent_lv holding two item maps with title, name and two price strings. It
        // also sets the adapter and closes the loading dialog.
        parentList = new ArrayList<HashMap<String, Object>>();
        childList = new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> ParentMap1 = new HashMap<String, Object>();
        ParentMap1.put("parent_title", "车外冲洗；喷洒清洗剂；长枪冲水;内饰吸尘，擦干；");
        ParentMap1.put("parent_address", "普洗：普通车");
        ParentMap1.put("parent_distance", "60");
        ParentMap1.put("parent_distance1", "￥28");
        childList.add(ParentMap1);

        HashMap<String, Object> ParentMap2 = new HashMap<String, Object>();
        ParentMap2.put("parent_title", "车外冲洗；喷洒清洗剂；长枪冲水;内饰吸尘，擦干；");
        ParentMap2.put("parent_address", "精洗");
        ParentMap2.put("parent_distance", "100");
        ParentMap2.put("parent_distance1", "￥48");
        childList.add(ParentMap2);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("child_item_title", "洗车");
        map.put("parent_lv", childList);
        parentList.add(map);

        parentAdapter = new ParentAdapter(parentList, this);

        listView.setAdapter(parentAdapter);

        mPgDialog.dismiss();

    }

    /**
     * A Handler made without a Looper binds to the creating thread. As a field initializer, that
     * is the thread constructing the activity, so handleMessage runs on the main thread and may
     * touch views.
     */
    Handler hand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed first so every outcome ends the loading state. A what of 404 or
            // 100 shows a toast, and 200 is parsed. Any other code, or a 200 with a null obj, only
            // closes the dialog.
            mPgDialog.dismiss();
            if (msg.what == 404) {
                Toast.makeText(StoreDetailActivity.this, R.string.no_found, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(StoreDetailActivity.this, R.string.exception_timeout, Toast.LENGTH_SHORT).show();
            } else {
                if (msg.what == 200) {
                    String result = (String) msg.obj;
                    if (result != null) {
                        try {
                            // Expected shape: {"object": store info with storePhone, "objList":
                            // [services]}. Each service is {"object": {cataName, state},
                            // "objList": [products]}, and each product holds prodName, description
                            // and a pxPmProdSkus array of {prodSkuId, marketPrice, salePrice}. A
                            // missing key read with a get method throws JSONException, which skips
                            // the rest, including initListView, and shows a toast. Fields read with
                            // optString come back as "".
                            JSONObject json = new JSONObject(result);
                            Log.e(TAG, "返回json数据=" + json);

                            JSONArray serviceArr = json.getJSONArray("objList");
                            storeInfo = json.getJSONObject("object");
                            phoneNumber = storeInfo.optString("storePhone");

                            Log.e(TAG, "返回门店信息=" + serviceArr);

                            int len = serviceArr.length();
                            // An empty objList skips building, and initListView still runs with
                            // serviceList as it already was.
                            if (serviceArr == null || len == 0) {

                            } else {
                                serviceList = new ArrayList<HashMap<String, Object>>();
                                for (int i = 0; i < len; i++) {// 服务的个数
                                    JSONObject serviceObj = serviceArr.getJSONObject(i);
                                    JSONArray productArr = serviceObj.getJSONArray("objList");

                                    JSONObject serviceInfo = serviceObj.getJSONObject("object");
                                    HashMap<String, Object> sMap = null;

                                    int pLen = productArr.length();
                                    // A fresh list is made for each service, so each group map
                                    // keeps its own products.
                                    productList = new ArrayList<HashMap<String, Object>>();
                                    if (productArr == null || pLen == 0) {

                                    } else {
                                        for (int j = 0; j < pLen; j++) {// 服务产品的个数
                                            JSONObject productObj = productArr.getJSONObject(j);
                                            HashMap<String, Object> pMap = new HashMap<String, Object>();

                                            pMap.put("parent_address", productObj.optString("prodId"));
                                            // Both puts use the key parent_address, so prodName
                                            // replaces the prodId stored on the line above.
                                            pMap.put("parent_address", productObj.optString("prodName"));
                                            pMap.put("parent_title", productObj.optString("description"));

                                            JSONArray proPriceArr = productObj.getJSONArray("pxPmProdSkus");
                                            // An empty SKU array leaves pMap without the prodSkuId
                                            // and price keys.
                                            if (proPriceArr == null || proPriceArr.length() == 0) {

                                            } else {
                                                // Every SKU writes the same three keys, so the last
                                                // SKU's values remain. For example, with SKUs priced
                                                // 60/28 and then 100/48 (market/sale), the map ends
                                                // with parent_distance "100" and parent_distance1
                                                // "48".
                                                for (int p = 0; p < proPriceArr.length(); p++) {// 产品价格的个数
                                                    JSONObject proPriceObj = proPriceArr.getJSONObject(p);
                                                    pMap.put("prodSkuId", proPriceObj.optString("prodSkuId"));
                                                    pMap.put("parent_distance", proPriceObj.optString("marketPrice"));
                                                    pMap.put("parent_distance1", proPriceObj.optString("salePrice"));
                                                }
                                            }
                                            productList.add(pMap);
                                        }
                                    }

                                    // The group map uses the same keys as getList
                                    // (child_item_title and parent_lv), plus the service's state.
                                    sMap = new HashMap<String, Object>();
                                    sMap.put("child_item_title", serviceInfo.optString("cataName"));
                                    sMap.put("state", serviceInfo.optString("state"));
                                    sMap.put("parent_lv", productList);

                                    serviceList.add(sMap);
                                }
                            }

                            initListView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StoreDetailActivity.this, R.string.json_parser_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * If no extras arrived, storeId is null, and org.json's put with a null value removes the key,
     * so only prodTypeCode is sent.
     */
    private void initData() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Sent as one URL-encoded "param" value appended to STORE_DETAIL_URL, such as
            // param=%7B%22storeId%22%3A%222%22%2C%22prodTypeCode%22%3A%22SERV%22%7D.
            json.put("storeId", storeId);
            json.put("prodTypeCode", "SERV");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("param", json.toString()));
        String paramString = URLEncodedUtils.format(params, "utf-8");
        // The encoded pair is appended to Model.STORE_DETAIL_URL as it is, with no separator added
        // here.
        String url = Model.STORE_DETAIL_URL + paramString;

        // The request runs on a ThreadPoolUtils thread and is given hand, whose handleMessage
        // interprets the reply code in what and the body in obj.
        ThreadPoolUtils.execute(new HttpGetThread(hand, url));
    }

    // 创建dialog
    private Dialog createPgDialog() {
        // Builds the loading dialog that onCreate stores in the field and shows. Cancelling it
        // calls aQuery.ajaxCancel and then dismisses it.
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });

        return mPgDialog;
    }

    // ******** 实现ModelPopup的OnDialogListener，对应响应点击事件 ********//
    @Override
    public void onCallPhone() {
        // Dials this fixed number rather than the phoneNumber field parsed from the reply.
        String phoneNumber = "000-00000000";
        Uri localUri = Uri.parse("tel:" + phoneNumber);
        Log.d(TAG, phoneNumber);
        Intent call = new Intent(Intent.ACTION_CALL, localUri);
        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(call);
    }

    @Override
    public void onCancel() {
    }
}
