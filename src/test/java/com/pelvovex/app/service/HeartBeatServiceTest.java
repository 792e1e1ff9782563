package com.pelvovex.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvovex.app.TestSupport;
import com.pelvovex.app.ui.base.MainActivity;
import com.pelvovex.stubs.RestStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** J14: the server watch started with the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatServiceTest {

	@After
	public void answerAgain() {
		// the watch thread runs on with the JVM: keep it quiet for later tests
		RestStub.setHeartbeatUp(true);
	}

	@Test
	public void twoMissedHeartbeatsNotifyAndExitAndTheWatchGoesOn() {
		RestStub.ensureStarted();
		RestStub.reset();
		RestStub.setHeartbeatUp(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent watch = shadowOf(main).getNextStartedService();
		assertEquals(HeartBeatService.class.getName(), watch.getComponent().getClassName());
		HeartBeatService service = Robolectric.buildService(HeartBeatService.class, watch).create().startCommand(0, 1).get();
		ShadowNotificationManager notices = shadowOf(
				(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

		TestSupport.waitUntil(() -> service.count == 1);
		assertEquals(0, notices.size());
		assertFalse(main.isFinishing());
		TestSupport.waitUntil(() -> notices.size() == 1);
		Notification n = notices.getAllNotifications().get(0);
		assertEquals("提示", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("服务应没响应，请重新登陆", n.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(main.isFinishing());
		// still missing: the thread that alerted alerts again
		TestSupport.waitUntil(() -> notices.size() == 2);
	}
}
