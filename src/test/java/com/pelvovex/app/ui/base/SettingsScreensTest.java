/*
 * Checks the feedback form against the REST stub, then the settings screen's preferences. Feedback
 * reads userId and account from the secrecy preferences and refuses empty content with a toast. On
 * success it stores one record whose createBy is that userId, then finishes. In settings,
 * clickPreference taps a preference through its list row; the test toggles keep-username, picks
 * the first and last default tab, then checks that a new settings screen and the main screen both
 * follow the stored tab.
 */
package com.pelvovex.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvovex.app.TestSupport;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void feedbackWithoutContentIsRefusedAndWithContentIsStored() throws Exception {
        RestStub.ensureStarted();
        RestStub.reset();
        // userId 11 is what the stored feedback record must name as its creator.
        RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit()
                .putString("userId", "11").putString("account", "13800138001").commit();
        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With no content only a toast appears; the single stored record asserted later shows this
        // press sent nothing.
        fb.findViewById(R.id.feedback_confirm_btn).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) fb.findViewById(R.id.feedback_type_et)).setText("建议");
        ((EditText) fb.findViewById(R.id.feedback_content_et)).setText("扫码后希望能直接接单");
        fb.findViewById(R.id.feedback_confirm_btn).performClick();
        // Submission completes later; the activity finishing marks that the stub has answered.
        TestSupport.waitUntil(fb::isFinishing);
        assertEquals("感谢您的宝贵建议！", ShadowToast.getTextOfLatestToast());
        JSONArray stored = RestStub.data().getJSONArray("feedback");
        assertEquals(1, stored.length());
        assertEquals("扫码后希望能直接接单", stored.getJSONObject(0).getString("content"));
        assertEquals("11", stored.getJSONObject(0).getString("createBy"));
    }

    /** 像用户一样点开偏好列表中的一项 */
    private static void clickPreference(SettingsActivity s, Preference pref) {
        // Matching the adapter item by identity finds the row wherever it sits in the list; a
        // preference that is not listed fails the test with its key.
        ListView list = s.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("not listed: " + pref.getKey());
    }

    @Test
    public void chosenDefaultTabIsStoredShownAndOpenedByTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.preferences_key), 0);
        String[] tabs = app.getResources().getStringArray(R.array.main_tab_catalog);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        CheckBoxPreference keep = (CheckBoxPreference) s.findPreference("prefKeepUsername");
        clickPreference(s, keep);
        // The checkbox starts unchecked in a fresh preferences file, so one click stores true and
        // changes the summary.
        assertTrue(prefs.getBoolean(app.getString(R.string.preferences_keep_username), false));
        assertEquals("已记住用户名", keep.getSummary().toString());

        // 第一项与最后一项：存下的下标与显示的名称一致
        ListPreference tab = (ListPreference) s.findPreference("prefSelectedTab");
        // Trying the first and last index catches an off-by-one between the stored index and the
        // name shown in the title.
        for (int choice : new int[] {0, tabs.length - 1}) {
            clickPreference(s, tab);
            android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(d).clickOnItem(choice);
            // 选项点击后框架把关闭投递给对话框的窗口，这里替宿主执行
            d.dismiss();
            // Idling the main looper runs the queued work after the dismiss, so the stored int and
            // the title are updated before the assertions.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(choice, prefs.getInt(app.getString(R.string.preferences_current_tab), -1));
            assertEquals("默认主页面：" + tabs[choice], tab.getTitle().toString());
        }

        // A fresh settings screen must read the title back from storage, not from the earlier
        // instance.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("默认主页面：" + tabs[tabs.length - 1], again.findPreference("prefSelectedTab").getTitle().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        assertTrue(bar.getChildAt(tabs.length - 1).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        assertTrue(main.findViewById(R.id.exit_layout).isShown());
    }
}
