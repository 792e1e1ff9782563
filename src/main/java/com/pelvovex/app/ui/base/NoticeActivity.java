/*
 * Shows a list of notices in a pull-to-refresh list with a progress footer, filled from server
 * replies and from a notice that may be passed in the launch intent. Loads go through
 * loadRemoteData, which the loading flag gates. A reply reaches noticeCallback, which hands it to
 * parseResult, then ends the refresh animation and hides the footer. parseResult clears the
 * loading flag only after the shared handler has run, so a new load can start only once the
 * previous reply is processed. Notice time bounds live in a private preferences file, and the time
 * a reply reports becomes the start bound of the next pull.
 */
package com.pelvovex.app.ui.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelvovex.app.AppContext;
import com.pelvovex.app.adapter.base.NoticeItemAdapter;
import com.pelvovex.app.bean.base.AppNotice;
import com.pelvovex.app.core.JsonAjaxCallback;
import com.pelvovex.app.core.JsonCallbackHandler;
import com.pelvovex.app.core.JsonResultParser;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.util.DateUtils;
import com.pelvovex.app.widget.PullToRefreshListView;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

    private static final String TAG = "NoticeActivity";

    private static final int LIMIT = 10;

    private Resources res;

    /**
     * Gates loadRemoteData so requests do not overlap: it is set true when a load starts and false
     * in parseResult once a reply has been handled, always through the synchronized setter.
     */
    private boolean loading = false;
    private int currentOffset = 0;

    /**
     * Built once in initAjaxCallback, before initControls runs; its callback uses mNoticeListView
     * and the footer views, so it must not fire before those exist.
     */
    private AjaxCallback<JSONObject> noticeCallback;

    // data list
    private NoticeItemAdapter mAdapter;

    /**
     * Footer row inflated in initControls; the item click listener compares clicked views against
     * it by identity to detect taps on it.
     */
    private View mNoticeFooter;

    // footer view
    private TextView mFooterMore;
    private ProgressBar mFooterPgBar;

    private PullToRefreshListView mNoticeListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initControls looks up R.id.notice_list, or
        // findViewById returns null.
        setContentView(R.layout.notice);
        showSupportActionBar("工具箱", true, false);
        res = getResources();

        // 初始化
        initAjaxCallback();
        initControls();

        List<AppNotice> list = null;
        if (null != list && 0 != list.size()) {
            mAdapter.addNoticeListFromFooter(list);
        } else {
            // 从服务器加载数据
            loadRemoteData("-1", "-1", 2);
        }

        // 如果传入了提醒，将其加入列表并保存
        Bundle bundle = this.getIntent().getExtras();
        // The notice extra is handled after the initial load has been started, so it shows at once
        // instead of waiting for the reply; it is stamped with the current date before going to
        // both the adapter and the local database, and the cast throws ClassCastException if the
        // extra has another type.
        if (null != bundle && bundle.containsKey("notice")) {
            AppNotice notice = (AppNotice) bundle.get("notice");
            notice.setNoticeTime(DateUtils.getCurrentDateStr());
            // 插入到ListView中
            mAdapter.addNotice(notice);
            // 向本地数据库插入数据
            AppContext.ebizDB.addNotice(notice);
        }
    }

    /**
     * 初始化界面元素
     *
     */
    private void initControls() {
        // Inflated with no parent, because the list adds it as a footer row itself.
        mNoticeFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
        mFooterPgBar = (ProgressBar) mNoticeFooter.findViewById(R.id.listview_foot_progress);
        mFooterMore = (TextView) mNoticeFooter.findViewById(R.id.listview_foot_more);

        List<AppNotice> noticeList = new ArrayList<AppNotice>();
        mAdapter = new NoticeItemAdapter(this, noticeList);

        mNoticeListView = (PullToRefreshListView) findViewById(R.id.notice_list);
        // The footer is added before setAdapter because older Android ListView versions accept
        // footer views only before an adapter is set.
        mNoticeListView.addFooterView(mNoticeFooter);
        mNoticeListView.setAdapter(mAdapter);

        mNoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Clicks on the first position are ignored before the footer check.
                if (position == 0)
                    return;

                // 点击了footer按钮
                if (view == mNoticeFooter) {
                }
            }
        });

        mNoticeListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull sends the stored start and end bounds, each "-1" when nothing has been
                // saved yet, the same values the first load in onCreate uses.
                loadRemoteData(getPrefStartNoticeTime(), getPrefEndNoticeTime(), 2);
            }
        });

    }

    /**
     * 初始化AjaxCallback对象
     *
     */
    private void initAjaxCallback() {
        noticeCallback = new JsonAjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Parsing runs first, so the list is updated and loading cleared before the
                // refresh header is reset and the footer hidden; those two steps run for every
                // reply status, because parseResult has no early exit.
                parseResult(url, json, status);

                mNoticeListView.onRefreshComplete();
                hideLoadingBar();
            };
        };
    }

    /**
     * 从数据库本地中加载数据
     *
     * @param action
     *            动作
     */
    private void loadLocalData(int offset, int limit, int action) {
        Log.d(TAG, "调用loadLocalData, 获取SQLITE的数据");
        List<AppNotice> list = null;
        mAdapter.addNoticeListFromFooter(list);
    }

    /**
     * 加载服务器端的数据
     *
     * @param startNoticeTime
     *            起始提醒时间
     * @param endNoticeTime
     *            结束提醒时间
     * @param action
     *            动作
     */
    private void loadRemoteData(String startNoticeTime, String endNoticeTime, int action) {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        // A call made while a request is outstanding is dropped, not queued; for example, a second
        // pull during a load returns here, and the UI relies on the first reply's callback to
        // finish.
        if (loading) {
            return;
        }

        setLoadingStatus(true);

        // Both bounds are sent as strings; "-1" is the value used when no bound has been stored.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("startNoticeTime", startNoticeTime);
        paramMap.put("endNoticeTime", endNoticeTime);
        // 校验码
        Map<String, Object> verifyMap = Collections.emptyMap();
    }

    /**
     * 解释服务器端返回的json数据
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        // The parser subclass supplies only onSuccess; the handler receives url, json, status and
        // the parser, and setLoadingStatus(false) runs after handle returns normally.
        JsonCallbackHandler handler = new JsonCallbackHandler(this);
        JsonResultParser resultParser = new JsonResultParser(this) {

            @Override
            protected void onSuccess(JSONObject responseInfo) throws Exception {
                String endNoticeTime = responseInfo.optString("endNoticeTime");

                // The reply's endNoticeTime is saved under the start-time key, so the next pull
                // asks for notices from that point on; optString returns "" when the field is
                // absent, and that empty string is what gets stored.
                doPrefStartNoticeTime(endNoticeTime);

                JSONArray jsonList = responseInfo.optJSONArray("noticeList");
                // optJSONArray gives null for a missing or non-array field, which counts as length
                // 0, so the early return below covers both cases.
                int len = null == jsonList ? 0 : jsonList.length();

                if (null == jsonList || 0 == len) {
                    return;
                }

                List<AppNotice> localList = new ArrayList<AppNotice>(len);
                for (int i = 0; i < len; i++) {
                }

                // Notices are inserted at the header end, so those from a refresh appear above the
                // ones already listed.
                mAdapter.addNoticeListFromHeader(localList);
            };
        };

        handler.handle(url, json, status, resultParser);

        setLoadingStatus(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 修改分页偏移量
     *
     */
    private synchronized void updateCurrentOffset() {
    }

    /**
     * 设置加载状态
     *
     * @param status
     */
    private synchronized void setLoadingStatus(boolean status) {
        // Synchronized on the activity instance, like updateCurrentOffset.
        this.loading = status;
    }

    /**
     * 显示加载进度条
     *
     */
    private void showLoadingBar() {
        // Shows both the spinner and the "more" text; hideLoadingBar sets both to GONE rather than
        // INVISIBLE, so they also give up their space inside the footer.
        mFooterPgBar.setVisibility(View.VISIBLE);
        mFooterMore.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载进度条
     *
     */
    private void hideLoadingBar() {
        mFooterPgBar.setVisibility(View.GONE);
        mFooterMore.setVisibility(View.GONE);
    }

    /**
     * 设置保存起始提醒时间
     *
     * @param startNoticeTime
     */
    private void doPrefStartNoticeTime(String startNoticeTime) {
        // Every preference helper here opens the same private file named by
        // R.string.preferences_key; commit writes synchronously on the calling thread.
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(res.getString(R.string.preferences_start_notice_time), startNoticeTime);
        editor.commit();
    }

    /**
     * 获取保存起始提醒时间
     *
     * @return
     */
    private String getPrefStartNoticeTime() {
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        // Returns "-1" until a reply's endNoticeTime has been stored under this key.
        return settings.getString(res.getString(R.string.preferences_start_notice_time),
                "-1");
    }

    /**
     * 设置保存终止提醒时间
     *
     * @param endNoticeTime
     */
    private void doPrefEndNoticeTime(String endNoticeTime) {
        // Writes the key that getPrefEndNoticeTime reads for the end bound of a pull.
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(res.getString(R.string.preferences_end_notice_time), endNoticeTime);
        editor.commit();
    }

    /**
     * 获取保存终止提醒时间
     *
     * @return
     */
    private String getPrefEndNoticeTime() {
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        return settings.getString(res.getString(R.string.preferences_end_notice_time),
                "-1");
    }

    /**
     * 设置应用第一次进入标志
     *
     * @param firstFlag
     */
    private void doPrefFirstFlag(Integer firstFlag) {
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // putInt unboxes firstFlag, so a null argument throws NullPointerException.
        editor.putInt(res.getString(R.string.preferences_first_flag), firstFlag);
        editor.commit();
    }

    /**
     * 获取应用第一次进入标志
     *
     * @return
     */
    private Integer getPrefFirstFlag() {
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        // Returns 1 when the flag has never been written.
        return settings.getInt(res.getString(R.string.preferences_first_flag),
                1);
    }
}
