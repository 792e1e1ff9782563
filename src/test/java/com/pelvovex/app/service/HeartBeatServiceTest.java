package com.pelvovex.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvovex.app.TestSupport;
import com.pelvovex.app.ui.base.MainActivity;
import com.pelvovex.stubs.RestStub;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The server watch started with the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatServiceTest {

	@After
	public void answerAgain() {
		// the watch thread runs on with the JVM: keep it quiet for later tests
		RestStub.setHeartbeatUp(true);
	}

	@Test
	public void twoMissedHeartbeatsNotifyAndExitAndTheWatchGoesOn() throws Exception {
		RestStub.ensureStarted();
		RestStub.reset();
		RestStub.setHeartbeatUp(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent watch = shadowOf(main).getNextStartedService();
		assertEquals(HeartBeatService.class.getName(), watch.getComponent().getClassName());
		ServiceController<HeartBeatService> controller = Robolectric.buildService(HeartBeatService.class, watch).create().startCommand(0, 1);
		HeartBeatService service = controller.get();
		ShadowNotificationManager notices = shadowOf(
				(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

		TestSupport.waitUntil(() -> service.count == 1);
		assertEquals(0, notices.size());
		assertFalse(main.isFinishing());
		TestSupport.waitUntil(() -> notices.size() == 1);
		Notification n = notices.getAllNotifications().get(0);
		assertEquals("提示", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("服务应没响应，请重新登陆", n.extras.getString(Notification.EXTRA_TEXT));
		// the watch thread exits the app right after it notifies
		TestSupport.waitUntil(main::isFinishing);
		// still missing: the thread that alerted alerts again
		TestSupport.waitUntil(() -> notices.size() == 2);

		// a second start keeps the one watch thread; destroy stops it, and a later start watches again
		Field thread = HeartBeatService.class.getDeclaredField("mThread");
		thread.setAccessible(true);
		Thread first = (Thread) thread.get(service);
		controller.startCommand(0, 2);
		assertSame(first, thread.get(service));
		controller.destroy();
		TestSupport.waitUntil(() -> !first.isAlive());
		HeartBeatService again = Robolectric.buildService(HeartBeatService.class, watch).create().startCommand(0, 3).get();
		assertTrue(((Thread) thread.get(again)).isAlive());
	}
}
