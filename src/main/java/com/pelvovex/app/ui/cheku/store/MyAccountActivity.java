/*
 * Holds two independent single-choice groups on one recharge screen: four recharge amounts and
 * three payment methods. Each group has one shared click listener. The listener compares the
 * tapped view's id with each row's id, shows the selected drawable on the chosen row's indicator
 * and the unselected drawable on the others, and stores the choice as a string index.
 * rechargeMethod holds the amount choice and payMethod holds the method choice. Both begin as "",
 * which means nothing is chosen yet. The two groups never read each other's state, so they can be
 * picked in any order.
 */
package com.pelvovex.app.ui.cheku.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

public class MyAccountActivity extends BaseActivity{
	private static final String TAG = MyAccountActivity.class.getSimpleName();
	private static final String mTitleName = "账户余额";

	private ImageView oneImage;
	private ImageView twoImage;
	private ImageView threeImage;
	private ImageView fourImage;
	private RelativeLayout recharge_one;
	private RelativeLayout recharge_two;
	private RelativeLayout recharge_three;
	private RelativeLayout recharge_four;
	private ImageButton bank_card_btn;
	private ImageButton ali_pay_btn;
	private ImageButton weixin_pay_btn;
	private TextView mConfirmBtn;
	private LinearLayout bank_card_layout;
	private LinearLayout ali_pay_layout;
	private LinearLayout weixin_pay_layout;


	private Dialog mPgDialog;
	private Resources res;
	private Session session;

	/**
	 * "0" means bank_card_layout, "1" means ali_pay_layout and "2" means weixin_pay_layout. It
	 * stays "" until one of those rows is tapped.
	 */
	private String payMethod = "";
	/**
	 * "0" to "3" stand for recharge_one to recharge_four, in that order. It stays "" until a row
	 * is tapped.
	 */
	private String rechargeMethod = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_view);

		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		Bundle localBundle = getIntent().getExtras();
		
		initControls();
	}

	private void initControls() {
		bank_card_btn = (ImageButton) findViewById(R.id.bank_card_btn);
		ali_pay_btn = (ImageButton) findViewById(R.id.ali_pay_btn);
		weixin_pay_btn = (ImageButton) findViewById(R.id.weixin_pay_btn);
		oneImage = (ImageView) findViewById(R.id.one);
		twoImage = (ImageView) findViewById(R.id.two);
		threeImage = (ImageView) findViewById(R.id.three);
		fourImage = (ImageView) findViewById(R.id.four);
		recharge_one = (RelativeLayout) findViewById(R.id.recharge_one);
		recharge_two = (RelativeLayout) findViewById(R.id.recharge_two);
		recharge_three = (RelativeLayout) findViewById(R.id.recharge_three);
		recharge_four = (RelativeLayout) findViewById(R.id.recharge_four);
		bank_card_layout = (LinearLayout) findViewById(R.id.bank_card_layout);
		ali_pay_layout = (LinearLayout) findViewById(R.id.ali_pay_layout);
		weixin_pay_layout = (LinearLayout) findViewById(R.id.weixin_pay_layout);

		// A single listener serves all four rows and tells them apart by view id, so the rows must
		// have different ids in the layout. A click from a view with any other id matches no
		// branch and changes nothing.
		View.OnClickListener rechargeListener = new View.OnClickListener() {
			public void onClick(View paramView) {
				// Example: tapping recharge_three marks threeImage as selected, sets the other
				// three to unselected and stores "2". Every branch sets all four images, so
				// tapping the same row again gives the same result and no stale selection is left.
				if (paramView.getId() == recharge_one.getId()) {
					oneImage.setImageResource(R.drawable.singleselected);
					twoImage.setImageResource(R.drawable.singleselect);
					threeImage.setImageResource(R.drawable.singleselect);
					fourImage.setImageResource(R.drawable.singleselect);
					rechargeMethod = "0";
				} else if (paramView.getId() == recharge_two.getId()) {
					oneImage.setImageResource(R.drawable.singleselect);
					twoImage.setImageResource(R.drawable.singleselected);
					threeImage.setImageResource(R.drawable.singleselect);
					fourImage.setImageResource(R.drawable.singleselect);
					rechargeMethod = "1";
				} else if (paramView.getId() == recharge_three.getId()) {
					oneImage.setImageResource(R.drawable.singleselect);
					twoImage.setImageResource(R.drawable.singleselect);
					threeImage.setImageResource(R.drawable.singleselected);
					fourImage.setImageResource(R.drawable.singleselect);
					rechargeMethod = "2";
				} else if (paramView.getId() == recharge_four.getId()) {
					oneImage.setImageResource(R.drawable.singleselect);
					twoImage.setImageResource(R.drawable.singleselect);
					threeImage.setImageResource(R.drawable.singleselect);
					fourImage.setImageResource(R.drawable.singleselected);
					rechargeMethod = "3";
				}
			}
		};
		recharge_one.setOnClickListener(rechargeListener);
		recharge_two.setOnClickListener(rechargeListener);
		recharge_three.setOnClickListener(rechargeListener);
		recharge_four.setOnClickListener(rechargeListener);

		// Unlike the amount group, this group marks its choice through the ImageButtons'
		// background. The listener sits on the surrounding layouts, not on the buttons.
		View.OnClickListener payListener = new View.OnClickListener() {
			public void onClick(View paramView) {
				// Example: tapping ali_pay_layout marks ali_pay_btn as selected, sets the other
				// two to unselected and stores "1".
				if (paramView.getId() == bank_card_layout.getId()) {
					bank_card_btn
							.setBackgroundResource(R.drawable.singleselected);
					ali_pay_btn.setBackgroundResource(R.drawable.singleselect);
					weixin_pay_btn
							.setBackgroundResource(R.drawable.singleselect);
					payMethod = "0";
				} else if (paramView.getId() == ali_pay_layout.getId()) {
					bank_card_btn.setBackgroundResource(R.drawable.singleselect);
					ali_pay_btn
							.setBackgroundResource(R.drawable.singleselected);
					weixin_pay_btn
							.setBackgroundResource(R.drawable.singleselect);
					payMethod = "1";
				} else if (paramView.getId() == weixin_pay_layout.getId()) {
					bank_card_btn.setBackgroundResource(R.drawable.singleselect);
					ali_pay_btn.setBackgroundResource(R.drawable.singleselect);
					weixin_pay_btn
							.setBackgroundResource(R.drawable.singleselected);
					payMethod = "2";
				}
			}
		};
		bank_card_layout.setOnClickListener(payListener);
		ali_pay_layout.setOnClickListener(payListener);
		weixin_pay_layout.setOnClickListener(payListener);
		mConfirmBtn = (TextView) findViewById(R.id.terminal_confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Each call builds a new progress dialog. It is returned to the caller and not stored in the
	 * mPgDialog field. Cancelling the dialog cancels the requests still pending on aQuery, then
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

}
