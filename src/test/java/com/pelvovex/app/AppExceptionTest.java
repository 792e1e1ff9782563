/*
 * Checks that once an activity is built, the default uncaught exception handler is an
 * AppException. It also checks that handing the handler an exception writes the message into the
 * error log file and starts an ACTION_SEND intent that carries it.
 */
package com.pelvovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.pelvovex.app.ui.base.FlowOverUsedActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** An uncaught exception goes to AppException, which writes the error log and hands the report to the person. */
@RunWith(RobolectricTestRunner.class)
public class AppExceptionTest {

    @Test
    public void uncaughtExceptionWritesLogAndReport() throws Exception {
        // Storage is reported as mounted before the app starts, since the log is written under the
        // logs folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(FlowOverUsedActivity.class).setup().get());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof AppException);

        // Called directly on the test thread instead of throwing, so the test process keeps
        // running.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("订单状态异常"));

        String log = new String(Files.readAllBytes(new File(BaseConstants.BaseFolder.LOGS_FOLDER
                + AppException.ERROR_LOG).toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("IllegalStateException: 订单状态异常"));
        // The report activity starts asynchronously, so the test polls until one is recorded.
        TestSupport.waitUntil(() -> screen.peekNextStartedActivity() != null);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Exception: 订单状态异常"));
    }
}
