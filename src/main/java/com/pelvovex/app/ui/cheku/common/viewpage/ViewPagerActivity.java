/*
 * Guide screen shown as a ViewPager with one page for each guide_pages string. Only the last page
 * shows the start button. Its click stores SHARED_FIRST_INSTALL as false, opens the login screen
 * and closes the guide.
 */
package com.pelvovex.app.ui.cheku.common.viewpage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.chebao_em.R;

/**
 * 首次安装的引导页：逐页滑动，最后一页进入登录，并记下已不是首次安装
 */
public class ViewPagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		getSupportActionBar().hide();
		final String[] pages = getResources().getStringArray(R.array.guide_pages);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison matches them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.guide_page, container, false);
				((TextView) page.findViewById(R.id.guide_text)).setText(pages[position]);
				View start = page.findViewById(R.id.guide_start_btn);
				// 最后一页显示"立即体验"
				start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startApp();
					}
				});
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same view that instantiateItem added.
				container.removeView((View) object);
			}
		});
	}

	/**
	 * 记下引导已看过，进入登录
	 */
	private void startApp() {
		// commit writes synchronously, so the flag is stored before the guide closes.
		getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).edit().putBoolean(SHARED_FIRST_INSTALL, false).commit();
		BaseUIHelper.showLogin(this, new Bundle());
		// Finishing takes the guide off the back stack, so back from login does not return here.
		finish();
	}
}
