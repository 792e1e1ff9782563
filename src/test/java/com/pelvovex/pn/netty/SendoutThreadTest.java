package com.pelvovex.pn.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.Model;
import com.pelvovex.app.TestSupport;
import com.pelvovex.app.db.BaseEBizDBTest;
import com.pelvovex.app.ui.base.LoginActivity;
import com.pelvovex.app.ui.base.MainActivity;
import com.pelvovex.app.ui.cheku.js.CustOrderListActivity;
import com.pelvovex.chebao_em.R;
import com.pelvovex.pn.netty.service.MsgHandleService;
import com.pelvovex.stubs.PushStub;
import com.pelvovex.stubs.RestStub;
import com.pelrora.core.dto.Request;
import com.pelrora.core.dto.Response;
import com.pelrora.core.dto.Service;
import com.pelrora.core.dto.Tech;
import com.pelrora.core.enums.OperType;
import com.pelrora.core.enums.UserType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;
import io.netty.handler.timeout.IdleStateEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The push client of a logged-in technician. */
@RunWith(RobolectricTestRunner.class)
public class SendoutThreadTest {

	private static boolean registered() {
		return PushStub.registered().getOrDefault("2", Collections.emptySet()).contains("7");
	}

	/** Cuts the client's 20 s pause between connection tries short (an interrupted sleep just tries again). */
	private static void wakeWhileRegistering() {
		TestSupport.waitUntil(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] st = t.getValue();
				if (t.getKey() instanceof SendoutThread && MsgHandleService.channel == null && st.length > 0
						&& st[0].getMethodName().equals("sleep")) {
					t.getKey().interrupt();
				}
			}
			return registered();
		});
	}

	private static ListAdapter adapter(ListView rows) {
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	private static int push(int orderId) throws Exception {
		return ((HttpURLConnection) new URL(Model.URL_API_HOST + "/stub/pushOrder?orderId=" + orderId + "&storeId=2").openConnection()).getResponseCode();
	}

	@Test
	public void loggedInTechnicianRegistersGetsPushedOrdersAndReconnects() throws Exception {
		RestStub.ensureStarted();
		RestStub.reset();
		PushStub.ensureStarted();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_account)).setText("13800138001");
		((EditText) login.findViewById(R.id.verification_code)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		Intent[] main = new Intent[1];
		TestSupport.waitUntil(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		wakeWhileRegistering();

		// a push while no lookup has ever been opened (in this JVM) is dropped and the connection stays up
		Field context = CustOrderListActivity.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(null, null);
		assertEquals(200, push(104));
		Thread.sleep(500);
		assertTrue(MsgHandleService.isHasChannel());

		// the order lookup from the home tab (it turns isOpenOrder on)
		((TextView) home.findViewById(R.id.order_code)).setText("80023977");
		home.findViewById(R.id.order_qry_btn).performClick();
		CustOrderListActivity list = Robolectric.buildActivity(CustOrderListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.cust_order_list);
		TestSupport.waitUntil(() -> adapter(rows).getCount() == 1);

		assertEquals(200, push(103));
		TestSupport.waitUntil(() -> adapter(rows).getCount() == 2);
		Map<?, ?> top = (Map<?, ?>) adapter(rows).getItem(0);
		assertEquals("【实时订单】", top.get("serviceType"));
		assertEquals("大保养", top.get("serviceTypeValue"));
		assertEquals("568", top.get("orderPrice"));
		assertEquals("SO202405200101", ((Map<?, ?>) adapter(rows).getItem(1)).get("orderCode"));
		Vibrator vibrator = (Vibrator) list.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200L, shadowOf(vibrator).getMilliseconds());
		Field beep = CustOrderListActivity.class.getDeclaredField("mediaPlayer");
		beep.setAccessible(true);
		assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(shadowOf((MediaPlayer) beep.get(null)).getState()));

		PushStub.stop();
		// the client notices a silent server by its 30 s read timeout (as written): fire that timeout's event now
		ChannelHandlerContext ch = MsgHandleService.channel;
		if (ch != null) {
			ch.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
		}
		TestSupport.waitUntil(() -> !MsgHandleService.isHasChannel());
		PushStub.ensureStarted();
		wakeWhileRegistering();
		assertTrue(MsgHandleService.isHasChannel());
	}

	@Test
	public void theClientDecodesPushMessagesOnlyAndSendsNothingWithoutAConnection() throws Exception {
		NioSocketChannel ch = new NioSocketChannel();
		new SendoutChannelInitializer().initChannel(ch);
		Method decode = ObjectDecoder.class.getDeclaredMethod("decode", ChannelHandlerContext.class, ByteBuf.class);
		decode.setAccessible(true);
		Service order = new Service();
		order.setOrderPrice(568L);
		order.setCreateDate(new Date());
		Tech tech = BaseEBizDBTest.fill(new Tech(), "uid", "7", "location", new double[] { 113.32, 23.13 });
		Response push = new Response();
		push.setOper(OperType.C2T);
		push.setService(order);
		push.setTech(tech);
		EmbeddedChannel out = new EmbeddedChannel(new ObjectEncoder());
		out.writeOutbound(push, new HashMap<String, String>());
		Response read = (Response) decode.invoke(ch.pipeline().get(ObjectDecoder.class), null, out.readOutbound());
		assertEquals(Long.valueOf(568), read.getService().getOrderPrice());
		assertEquals(23.13, read.getTech().getLocation()[1], 0);
		try {
			decode.invoke(ch.pipeline().get(ObjectDecoder.class), null, out.readOutbound());
			fail("a class that no push message carries was decoded");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof SecurityException);
		}
		ch.unsafe().closeForcibly();

		assertEquals(UserType.TECH, new Request(UserType.TECH, OperType.REG, null, null, null, tech).getReg().getUserType());

		ChannelHandlerContext live = MsgHandleService.channel;
		MsgHandleService.channel = null;
		try {
			MsgHandleService.doMsgForShunt(UserType.CAR, new JSONObject());
		} finally {
			MsgHandleService.channel = live;
		}
	}
}
