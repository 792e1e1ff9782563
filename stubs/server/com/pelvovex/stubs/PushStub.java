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

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Replaces the maker's push server (netty, Java-serialised com.pelrora.core.dto objects on
 * Model.NETTY_PORT). Same pipeline shape as the app's SendouChannelInitializer (object
 * decoder/encoder): records a technician's REG by store, answers PING with PONG, and when the
 * REST stand-in's stub-only order push path calls RestStub.pushHook, sends the order's store's
 * registered technicians a Response with oper C2T whose Service carries the order's fields.
 */
public final class PushStub {

    /** storeId → (techId → channel) */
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
    }

    /** Closes the port and every connection; registrations are forgotten. */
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

    /** storeId → ids of the technicians registered on a live connection. */
    public static Map<String, Set<String>> registered() {
        Map<String, Set<String>> out = new TreeMap<>();
        TECHS.forEach((store, techs) -> {
            if (!techs.isEmpty()) {
                out.put(store, new TreeSet<>(techs.keySet()));
            }
        });
        return out;
    }

    /** The car user's side: a new order for its store, sent to that store's technicians. */
    static void push(JSONObject order) {
        Service service = new Service();
        service.setOrderId(order.optString("orderId"));
        service.setOrderServiceName(order.optString("orderServiceName"));
        service.setCustomer(order.optString("customer"));
        if (order.has("orderPrice")) {
            service.setOrderPrice(order.optLong("orderPrice"));
        }
        if (order.has("orderFlowId")) {
            service.setWorkFlowId(order.optLong("orderFlowId"));
        }
        service.setCreateDate(new Date());
        service.setBookDate(new Date());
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
