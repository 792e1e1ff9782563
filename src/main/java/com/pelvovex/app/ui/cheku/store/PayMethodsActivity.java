/*
 * Shows an order summary and lets the user pick one of three payment methods. onCreate reads
 * goodsName, serviceItem and orderPrice from the launching intent's extras. initControls then puts
 * them into three text views and wires the rows. One shared click listener keeps the three
 * radio-style image buttons in step and records the choice in payMethod as a code string. The
 * confirm button only shows a toast with the price and does not read payMethod.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

/*
 * 显示支付方式的页面
 */
public class PayMethodsActivity extends BaseActivity {
    private static final String TAG = "PayMethodsActivity";

    private static final String mTitleName = "支付方式";

    private Session session;
    private Resources res;
    private Dialog mPgDialog;

    /**
     * Holds "0" for the bank card row, "1" for the ali_pay row or "2" for the weixin_pay row once
     * a row is tapped, and stays empty until then.
     */
    private String payMethod = "";// 支付方式
    private String serviceItem;
    private String goodsName;
    private String orderPrice;

    private TextView goods_name;
    private TextView service_item;
    private TextView order_price;

    private ImageButton bank_card_btn;

    private ImageButton ali_pay_btn;

    private ImageButton weixin_pay_btn;

    private LinearLayout bank_card_layout;

    private LinearLayout ali_pay_layout;

    private LinearLayout weixin_pay_layout;

    private TextView mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_methods_view);
        showSupportActionBar(mTitleName, true, false);

        res = this.getResources();
        session = mAppContext.getSession();

        // Extras may be absent; the three strings then stay null, and TextView.setText(null) shows
        // empty text.
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            goodsName = bundle.getString("goodsName");
            serviceItem = bundle.getString("serviceItem");
            orderPrice = bundle.getString("orderPrice");
        }

        // Must run after setContentView, since every findViewById it makes looks in
        // pay_methods_view.
        initControls();

    }

    private void initControls() {
        goods_name = (TextView) this.findViewById(R.id.goods_name_tv);
        service_item = (TextView) this.findViewById(R.id.service_item_tv);
        order_price = (TextView) this.findViewById(R.id.order_price_tv);

        // textView
        goods_name.setText(goodsName);
        service_item.setText(serviceItem);
        order_price.setText(orderPrice);

        // 支付方式的单选按钮
        bank_card_btn = (ImageButton) findViewById(R.id.bank_card_btn);
        ali_pay_btn = (ImageButton) findViewById(R.id.ali_pay_btn);
        weixin_pay_btn = (ImageButton) findViewById(R.id.weixin_pay_btn);

        bank_card_layout = (LinearLayout) findViewById(R.id.bank_card_layout);// 银行卡
        ali_pay_layout = (LinearLayout) findViewById(R.id.ali_pay_layout);// 阿里支付
        weixin_pay_layout = (LinearLayout) findViewById(R.id.weixin_pay_layout);// 微信支付

        // One listener serves all three rows and tells them apart by comparing the clicked view's
        // id with each row layout's id.
        View.OnClickListener payListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each branch draws the tapped row's button with singleselected and the other two
                // with singleselect, so exactly one looks chosen. Tapping the same row again just
                // redraws the same state.
                if (view.getId() == bank_card_layout.getId()) {
                    bank_card_btn.setBackgroundResource(R.drawable.singleselected);
                    ali_pay_btn.setBackgroundResource(R.drawable.singleselect);
                    weixin_pay_btn.setBackgroundResource(R.drawable.singleselect);
                    payMethod = "0";
                } else if (view.getId() == ali_pay_layout.getId()) {
                    bank_card_btn.setBackgroundResource(R.drawable.singleselect);
                    ali_pay_btn.setBackgroundResource(R.drawable.singleselected);
                    weixin_pay_btn.setBackgroundResource(R.drawable.singleselect);
                    payMethod = "1";
                } else if (view.getId() == weixin_pay_layout.getId()) {
                    bank_card_btn.setBackgroundResource(R.drawable.singleselect);
                    ali_pay_btn.setBackgroundResource(R.drawable.singleselect);
                    weixin_pay_btn.setBackgroundResource(R.drawable.singleselected);
                    payMethod = "2";
                }
            }
        };

        // The listeners go on the row layouts rather than on the image buttons themselves.
        bank_card_layout.setOnClickListener(payListener);
        ali_pay_layout.setOnClickListener(payListener);
        weixin_pay_layout.setOnClickListener(payListener);

        // 确认按钮
        mConfirmBtn = (TextView) this.findViewById(R.id.terminal_confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows "需支付" followed by the orderPrice extra exactly as passed in; for example,
                // an extra of "￥28" gives 需支付￥28.
                Toast.makeText(PayMethodsActivity.this, "需支付" + orderPrice, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 创建dialog
    private Dialog createPgDialog() {
        // Builds a progress dialog with the submitting message but does not show it, so the caller
        // must call show. Cancelling it calls aQuery.ajaxCancel and then dismisses it. This local
        // mPgDialog hides the field of the same name, so the field is not set here.
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.submitting_and_wait));
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });

        return mPgDialog;
    }

    /**
     * 提交
     */
    private void doSubmit() {
    }
}
