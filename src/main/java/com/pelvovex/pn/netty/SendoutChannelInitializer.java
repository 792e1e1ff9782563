/*
 * Sets up each new socket channel's pipeline: an idle timer, a decoder for Java-serialized
 * objects, an encoder, then the heartbeat and sendout handlers. The decoder resolves only classes
 * under two package prefixes plus a short list of JDK types. It refuses any other class name found
 * in a message.
 */
package com.pelvovex.pn.netty;

import com.pelvovex.pn.netty.handler.HeartbeatHandler;
import com.pelvovex.pn.netty.handler.SendoutHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.serialization.ClassResolver;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.Arrays;
import java.util.List;

public class SendoutChannelInitializer extends ChannelInitializer<SocketChannel> {

	/** 推送消息里用到的 JDK 类型（dto/enums 之外只解这些） */
	private static final List<String> JDK_CLASSES = Arrays.asList("java.lang.Enum", "java.lang.Number",
			"java.lang.Long", "java.util.Date", "[D");

	@Override
	protected void initChannel(SocketChannel ch) throws Exception {
		// The arguments are read-idle, write-idle and all-idle seconds; 0 turns write-idle
		// checking off.
		ch.pipeline().addLast(new IdleStateHandler(30, 0, 5));//读空闲30秒,全空闲5秒
		// A resolver is built for each channel from this class's loader; allowed names go through
		// its weak cache.
		final ClassResolver classes = ClassResolvers.weakCachingConcurrentResolver(getClass().getClassLoader());
		// Serialized objects longer than 1048576 bytes (1 MiB) are rejected.
		ch.pipeline().addLast(new ObjectDecoder(1048576, new ClassResolver() {
			@Override
			public Class<?> resolve(String className) throws ClassNotFoundException {
				// JDK names must match exactly, so "[D", the JVM name for double[], must appear as
				// written, and subclasses of Number other than Long are refused.
				if (className.startsWith("com.pelrora.core.dto.") || className.startsWith("com.pelrora.core.enums.")
						|| JDK_CLASSES.contains(className)) {
					return classes.resolve(className);
				}
				// 不抛 ClassNotFoundException：ObjectInputStream 收到它会自己去加载这个类
				throw new SecurityException("推送消息里没有这个类: " + className);
			}
		}));
        ch.pipeline().addLast(new ObjectEncoder());
        ch.pipeline().addLast(new HeartbeatHandler());
        ch.pipeline().addLast(new SendoutHandler());
	}

}
