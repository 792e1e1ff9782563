/*
 * 替代：App 的推送服务器（netty，Model.NETTY_HOST:Model.NETTY_PORT=8001，收发 Java 序列化的
 * com.pelrora.core.dto 对象）。与 App 的 SendoutChannelInitializer 同样的对象编解码：记下技师的 REG（按门店），
 * PING 答 PONG；REST 替身的替身专用路径 /stub/pushOrder 扮演车主下单时（RestStub.pushHook），
 * 给该门店已注册的技师发 oper 为 C2T 的 Response，其 Service 带上这个订单的字段。
 */
package com.pelvovex.stubs;

import com.pelrora.core.dto.HeartbeatPingMsg;
import com.pelrora.core.dto.HeartbeatPongMsg;
import com.pelrora.core.dto.Request;
import com.pelrora.core.dto.Response;
import com.pelrora.core.dto.Service;
import com.pelrora.core.dto.Store;
import com.pelrora.core.enums.OperType;
import com.pelvovex.app.Model;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class PushStub {

	/** 同一 JVM 里可能有多个类加载器（Robolectric 沙箱）各有一份本类：端口只归最近启动的那份 */
	private static final String OWNER_KEY = "com.pelvovex.stubs.PushStub.stop";
	/** 门店ID → (技师ID → 连接) */
	private static final Map<String, Map<String, Channel>> TECHS = new ConcurrentHashMap<>();
	private static final Set<Channel> CHANNELS = ConcurrentHashMap.newKeySet();
	private static EventLoopGroup boss;
	private static EventLoopGroup workers;
	private static Channel server;

	private PushStub() {
	}

	public static synchronized void ensureStarted() {
		if (server != null) {
			return;
		}
		Object other = System.getProperties().get(OWNER_KEY);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		RestStub.pushHook = PushStub::push;
		boss = new NioEventLoopGroup(1);
		workers = new NioEventLoopGroup(1);
		ServerBootstrap b = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new ObjectDecoder(1048576,
								ClassResolvers.weakCachingConcurrentResolver(PushStub.class.getClassLoader())));
						ch.pipeline().addLast(new ObjectEncoder());
						ch.pipeline().addLast(new Handler());
					}
				});
		server = b.bind(Model.NETTY_PORT).syncUninterruptibly().channel();
		System.getProperties().put(OWNER_KEY, (Runnable) PushStub::stop);
	}

	/** 关掉端口和所有连接，注册记录清空（测试 App 的重连） */
	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		server.close().syncUninterruptibly();
		for (Channel ch : CHANNELS) {
			ch.close().syncUninterruptibly();
		}
		boss.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
		workers.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
		TECHS.clear();
		server = null;
	}

	/** 门店ID → 在线连接上已注册的技师ID */
	public static Map<String, Set<String>> registered() {
		Map<String, Set<String>> out = new TreeMap<>();
		TECHS.forEach((store, techs) -> {
			if (!techs.isEmpty()) {
				out.put(store, new TreeSet<>(techs.keySet()));
			}
		});
		return out;
	}

	/** 车主一侧：REST 替身的一行订单，推给该门店的技师 */
	static void push(JSONObject order) {
		Service service = new Service();
		service.setOrderId(order.optString("orderId"));
		service.setOrderClass(order.optString("orderClass"));
		service.setOrderServiceName(order.optString("orderServiceName"));
		service.setCustomer(order.optString("customerId"));
		if (!order.optString("dGrandTotal").isEmpty()) {
			service.setOrderPrice(Math.round(Double.parseDouble(order.optString("dGrandTotal"))));
		}
		if (!order.optString("svrCode").isEmpty()) {
			service.setSvrCode(Long.valueOf(order.optString("svrCode")));
		}
		if (order.has("orderFlowId")) {
			service.setWorkFlowId(order.optLong("orderFlowId"));
		}
		service.setCreateDate(date(order.optString("createdDate"), "yyyy-MM-dd HH:mm:ss"));
		service.setBookDate(date(order.optString("bookDate"), "yyyy-MM-dd HH:mm"));
		Store store = new Store();
		store.setUid(order.optString("storeId"));
		Response resp = new Response();
		resp.setOper(OperType.C2T);
		resp.setService(service);
		resp.setStore(store);
		Map<String, Channel> techs = TECHS.get(store.getUid());
		if (techs != null) {
			for (Channel ch : techs.values()) {
				ch.writeAndFlush(resp);
			}
		}
	}

	private static Date date(String text, String pattern) {
		try {
			return text.isEmpty() ? null : new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static final class Handler extends ChannelHandlerAdapter {
		@Override
		public void channelActive(ChannelHandlerContext ctx) {
			CHANNELS.add(ctx.channel());
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			CHANNELS.remove(ctx.channel());
			TECHS.values().forEach(techs -> techs.values().remove(ctx.channel()));
		}

		@Override
		public void channelRead(ChannelHandlerContext ctx, Object msg) {
			if (msg instanceof HeartbeatPingMsg) {
				HeartbeatPongMsg pong = new HeartbeatPongMsg();
				pong.setOper(OperType.PONG);
				pong.setMsg("0");
				ctx.writeAndFlush(pong);
			} else if (msg instanceof Request && ((Request) msg).getOper() == OperType.REG
					&& ((Request) msg).getTech() != null) {
				Request req = (Request) msg;
				TECHS.computeIfAbsent(req.getTech().getStoreId(), k -> new ConcurrentHashMap<>())
						.put(req.getTech().getUid(), ctx.channel());
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			ctx.close();
		}
	}
}
