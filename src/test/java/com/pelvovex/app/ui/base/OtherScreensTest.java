/*
 * Opens several small screens with the intent extras they read and checks what they show or start.
 * NoticeActivity lists a notice passed as the notice extra and also writes it to the APP_NOTICE
 * table of ebizdb.db. BuiltInWebActivity loads the LOAD_URL extra and, once the page finishes,
 * shows the web layout and hides the progress layout. BarcodeResultActivity shows plain text with
 * a copy button, and for a link it starts the browser on opening. FlowOverUsedActivity is opened
 * without extras.
 */
package com.pelvovex.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.bean.base.AppNotice;
import com.pelvovex.app.db.BaseEBizDBTest;
import com.pelvovex.chebao_em.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The screens opened with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void noticePassedInIsShownAndStored() throws Exception {
        // no notice in the extras: the list stays empty
        ListView empty = (ListView) Robolectric.buildActivity(NoticeActivity.class).setup().get().findViewById(R.id.notice_list);
        // The adapter's count includes header and footer views, so they are subtracted to leave
        // only notice rows.
        assertEquals(0, empty.getAdapter().getCount() - empty.getHeaderViewsCount() - empty.getFooterViewsCount());

        // noticeId 21 is the key looked up in the APP_NOTICE table further down.
        AppNotice notice = BaseEBizDBTest.fill(new AppNotice(), "noticeId", 21L, "title", "新订单提醒",
                "content", "订单 SO1001 待确认");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class,
                new Intent().putExtra("notice", notice)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.notice_list);
        // The first notice row sits right after any header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("新订单提醒", ((TextView) row.findViewById(R.id.notifi_title_tv)).getText().toString());
        // The extras carry no time, so only a non-empty time text is checked.
        assertTrue(((TextView) row.findViewById(R.id.notifi_time_tv)).getText().length() > 0);
        // Reading the app's own database file shows that the notice was stored, not only
        // displayed.
        SQLiteDatabase db = activity.openOrCreateDatabase("ebizdb.db", Context.MODE_PRIVATE, null);
        Cursor stored = db.rawQuery("select TITLE from APP_NOTICE where NOTICE_ID = 21", null);
        assertTrue(stored.moveToFirst());
        assertEquals("新订单提醒", stored.getString(0));
        stored.close();
        db.close();
    }

    @Test
    public void builtInWebLoadsGivenUrl() {
        BuiltInWebActivity activity = Robolectric.buildActivity(BuiltInWebActivity.class,
                new Intent().putExtra(BuiltInWebActivity.LOAD_URL, "http://127.0.0.1/help.html")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.embeded_web);
        assertEquals("http://127.0.0.1/help.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric does not load pages, so the client's onPageFinished is called by hand to
        // trigger the layout switch.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/help.html");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void barcodeResultShownCopiedAndLinkOpened() {
        // plain text: shown and copied, no browser
        BarcodeResultActivity text = Robolectric.buildActivity(BarcodeResultActivity.class,
                new Intent().putExtra(BarcodeResultActivity.BARCODE_RESULT, "SO1001")).setup().get();
        assertEquals("SO1001", ((TextView) text.findViewById(R.id.barcode_result_tv)).getText().toString());
        text.findViewById(R.id.copy_content_btn).performClick();
        ClipboardManager clip = (ClipboardManager) text.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SO1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also shows a dialog, and plain text starts no activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(text).getNextStartedActivity());

        BarcodeResultActivity link = Robolectric.buildActivity(BarcodeResultActivity.class,
                new Intent().putExtra(BarcodeResultActivity.BARCODE_RESULT, "http://127.0.0.1/q?c=1")).setup().get();
        // A text that is a link starts ACTION_VIEW on it during setup, without any click.
        Intent browser = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/q?c=1", browser.getDataString());
    }

    @Test
    public void flowOverUsedOpens() {
        FlowOverUsedActivity activity = Robolectric.buildActivity(FlowOverUsedActivity.class).setup().get();
        // The check takes the first child of the content root's first view, which is a text, and
        // looks for 流量 in it.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) root.getChildAt(0)).getText().toString().contains("流量"));
    }
}
