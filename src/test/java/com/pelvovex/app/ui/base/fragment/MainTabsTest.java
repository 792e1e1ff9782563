/*
 * Drives MainActivity under Robolectric against RestStub to check the technicians, business-centre
 * and settings tabs and the app's version check. Before each case, setUp resets RestStub's data
 * and writes a logged-in user of store 2 into the "secrecy" preferences. openTab then stores a tab
 * index in the app's preferences before building the activity. Replies arrive asynchronously, so
 * results are awaited with TestSupport.waitUntil. Cases that point a static Model URL elsewhere
 * put it back in finally, so later cases use the original endpoint.
 */
package com.pelvovex.app.ui.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.BaseConstants;
import com.pelvovex.app.Model;
import com.pelvovex.app.TestSupport;
import com.pelvovex.app.ui.base.AboutActivity;
import com.pelvovex.app.ui.base.FeedbackActivity;
import com.pelvovex.app.ui.base.MainActivity;
import com.pelvovex.app.ui.base.SettingsActivity;
import com.pelvovex.app.ui.cheku.js.MyQrImageActivity;
import com.pelvovex.app.ui.cheku.store.StoreEvaluationListActivity;
import com.pelvovex.app.widget.listview.XListView;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Technicians, business centre, settings tab (with about), and the version check. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() {
        // reset runs before every case so that edits a case makes to RestStub's data, such as the
        // renamed technician or the changed versionCode, do not reach the next case.
        RestStub.ensureStarted();
        RestStub.reset();
        // 已登录门店 2 的技师
        RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit()
                .putString("storeId", "2").putString("userId", "11").putString("account", "13800138001").commit();
    }

    /**
     * The index has to be committed before buildActivity so the activity finds it when it is set
     * up; the cases use 0 for the home tab, 2 technicians, 3 business centre and 4 settings.
     */
    private MainActivity openTab(int tab) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preferences_key), 0).edit()
                .putInt(app.getString(R.string.preferences_current_tab), tab).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * XListView's adapter is a HeaderViewListAdapter that adds header and footer views, so data
     * rows are read from the wrapped adapter, whose count leaves those out.
     */
    private static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds row i afresh with no recycled view, so the name read does not depend on what the list
     * has laid out on screen.
     */
    private static String name(ListAdapter rows, int i, XListView list) {
        return ((TextView) rows.getView(i, null, list).findViewById(R.id.engineman_name)).getText().toString();
    }

    @Test
    public void techniciansTabListsLoadsMoreAndRefreshes() throws Exception {
        MainActivity main = openTab(2);
        XListView list = (XListView) main.findViewById(R.id.xListView);
        // 替身的技师，每页 2 位
        TestSupport.waitUntil(() -> rows(list).getCount() == 2);
        assertEquals("孙七", name(rows(list), 0, list));
        SearchFragment tab = (SearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // onLoadMore appends the next page to the rows already shown, so the count goes from 2 to
        // 4 and index 3 is the second technician of page two.
        tab.onLoadMore();
        TestSupport.waitUntil(() -> rows(list).getCount() == 4);
        assertEquals("王五", name(rows(list), 3, list));

        // 刷新从第一页重来，显示数据的新内容
        RestStub.data().getJSONArray("technicians").getJSONObject(0).put("enginemanName", "孙七七");
        // The wait needs both conditions: the count back at 2 shows the loaded pages were dropped,
        // and the edited name shows page one was fetched again rather than kept.
        tab.onRefresh();
        TestSupport.waitUntil(() -> rows(list).getCount() == 2 && name(rows(list), 0, list).equals("孙七七"));
    }

    @Test
    public void businessTabShowsTheStoreFiguresReviewsAndQrCode() throws Exception {
        MainActivity main = openTab(3);
        TextView num = (TextView) main.findViewById(R.id.order_num_tv);
        // The wait ends once the field holds the count with its unit, such as "9单", so the checks
        // below run only after the reply has been shown.
        TestSupport.waitUntil(() -> num.getText().length() > 1);
        // 门店 2 的种子订单：9 单未取消（取消的一单不算）
        assertEquals("9单", num.getText().toString());
        assertEquals("2740.00元", ((TextView) main.findViewById(R.id.sum_money_tv)).getText().toString());
        ImageView store = (ImageView) main.findViewById(R.id.store_image);
        TestSupport.waitUntil(() -> store.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) store.getDrawable()).getBitmap().getWidth());

        // 客户评价：24 条，每页 20 条
        main.findViewById(R.id.cust_comment_layout).performClick();
        // getNextStartedActivity removes the recorded intent, and Robolectric does not start it,
        // so the reviews screen is built from that intent by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreEvaluationListActivity.class.getName(), next.getComponent().getClassName());
        StoreEvaluationListActivity reviews = Robolectric.buildActivity(StoreEvaluationListActivity.class, next).setup().get();
        XListView list = (XListView) reviews.findViewById(R.id.evaluation_list);
        // With 24 reviews the first page holds 20; load more returns the remaining 4, for 24,
        // after which the footer content must be GONE because nothing is left to load.
        TestSupport.waitUntil(() -> rows(list).getCount() == 20);
        reviews.onLoadMore();
        TestSupport.waitUntil(() -> rows(list).getCount() == 24);
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the wrapped-adapter view at the last index; its content view is kept in
        // more so the same view can be checked again after the refresh.
        View more = all.getView(all.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
        assertEquals(View.GONE, more.getVisibility());
        // 刷新后又能加载更多
        reviews.onRefresh();
        // Refresh goes back to one page of 20, and the footer that was hidden must be VISIBLE
        // again.
        TestSupport.waitUntil(() -> rows(list).getCount() == 20);
        assertEquals(View.VISIBLE, more.getVisibility());

        // 我的二维码：解码得到门店
        main.findViewById(R.id.my_qr_code_layout).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyQrImageActivity.class.getName(), next.getComponent().getClassName());
        MyQrImageActivity qr = Robolectric.buildActivity(MyQrImageActivity.class, next).setup().get();
        Bitmap bm = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        // The decoded QR content must be the store id "2" written into the preferences by setUp.
        assertEquals("2", TestSupport.decodeQr(bm));
    }

    @Test
    public void leavingTheBusinessTabBeforeItsReplyKeepsTheAppRunning() {
        // Model's URL field is static and shared by every later case, so the old value is kept
        // here and written back in finally.
        String url = Model.GET_BUSINESS_CENTER_URL;
        Model.GET_BUSINESS_CENTER_URL = "/StoreCommercialServer/none?";
        try {
            MainActivity main = openTab(0);
            ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
            // 点商务中心，回复（404）到来之前就换到首页
            bar.getChildAt(3).performClick();
            // Running the pending transactions after each click makes the tab switch happen at
            // once, so the business fragment is already gone when its failing reply comes back.
            main.getSupportFragmentManager().executePendingTransactions();
            bar.getChildAt(0).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            // The case passes when the reply's toast appears after the tab has been left and
            // nothing has thrown on the way.
            TestSupport.waitUntil(() -> "未找到数据".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Model.GET_BUSINESS_CENTER_URL = url;
        }
    }

    @Test
    public void settingsTabClearsCacheOpensItsScreensAndExitsOnConfirm() throws Exception {
        MainActivity main = openTab(4);
        // An empty file under cacheDir/img gives the clear-cache action something to remove, and
        // its absence afterwards is the proof.
        File junk = new File(main.getCacheDir(), "img/junk.tmp");
        junk.getParentFile().mkdirs();
        new FileOutputStream(junk).close();
        main.findViewById(R.id.clear_cache_layout).performClick();
        assertFalse(junk.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.feedback_layout).performClick();
        // Each getNextStartedActivity call removes one recorded intent, so each check has to
        // follow its own click in the same order.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.preference_layout).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 关于：显示版本
        main.findViewById(R.id.about_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.app_name_ver_info_tv)).getText().toString().contains(AppContext.versionName));

        // 退出：先确认，再结束所有界面
        main.findViewById(R.id.exit_layout).performClick();
        // The buttons are found by position: the first child of the dialog's content, then that
        // child's third child, is taken as the button row, so a change to the dialog layout moves
        // these indices.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(2);
        assertFalse(main.isFinishing());
        // Only the button whose text is 确认 is clicked, so the other buttons in the row are left
        // alone.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("确认".equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
            }
        }
        // The about screen, opened earlier and still running, must finish too, which shows that
        // exit closes every open screen and not only the current one.
        assertTrue(main.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void checkVersionDownloadsANewerApkAndSaysWhenItIsTheNewest() throws Exception {
        // External storage is set to mounted before the check, so the download has storage to
        // write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = openTab(4);
        // 替身数据里的版本号比本应用新
        main.findViewById(R.id.update_version_layout).performClick();
        // The first reply must open the update prompt; pressing its positive button starts the
        // download, and the install intent is awaited because it comes only after the download.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the intent it takes, since a lambda can only
        // capture effectively final locals and the taken intent is removed from the recorded list.
        Intent[] install = new Intent[1];
        TestSupport.waitUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // An APK is a ZIP archive, and every ZIP file starts with the bytes "PK". Reading two
        // bytes from the path in the install intent shows that a real archive was written there.
        // ISO-8859-1 maps each byte to one character.
        File apk = new File(install[0].getData().getPath());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(apk)) {
            in.read(head);
        }
        assertEquals("PK", new String(head, "ISO-8859-1"));

        // 版本相同：提示已是最新
        RestStub.data().getJSONObject("appVersion").put("versionCode", AppContext.versionCode);
        // The last dialog before the second click is remembered, so the wait ends only when a new
        // dialog replaces it, not on the one left over from the download.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.update_version_layout).performClick();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        assertEquals("当前已是最新版本！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDownloadThatCannotWriteClosesItsProgressAndSaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 下载目录的位置被一个文件占着：临时文件写不进去
        File apks = new File(BaseConstants.BaseFolder.APKS_FOLDER);
        // The files are removed first because File.delete does not remove a directory that still
        // has entries; when the path is not a directory the loop runs over an empty array.
        for (File f : apks.isDirectory() ? apks.listFiles() : new File[0]) {
            f.delete();
        }
        apks.delete();
        apks.getParentFile().mkdirs();
        // createNewFile must return true, showing that the path is now an ordinary file and not a
        // leftover folder.
        assertTrue(apks.createNewFile());
        try {
            MainActivity main = openTab(4);
            main.findViewById(R.id.update_version_layout).performClick();
            TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // String.valueOf turns a null message into "null" instead of passing null, so the wait
            // simply keeps polling while the latest dialog has no message.
            TestSupport.waitUntil(() -> "服务器出现未知错误，请稍后再试".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // 进度框（正在下载新版本）已关上，只剩这条提示
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The equality checks both sides at once: the latest alert must still be showing
                // and every other shown dialog, the progress one included, must be closed.
                assertEquals(d == ShadowAlertDialog.getLatestAlertDialog(), d.isShowing());
            }
        } finally {
            // Deleting the blocking file lets later cases create the APK folder again.
            apks.delete();
        }
    }
}
