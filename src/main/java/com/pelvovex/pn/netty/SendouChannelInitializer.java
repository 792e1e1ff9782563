package com.pelvovex.pn.netty;

import com.pelvovex.pn.netty.handler.HeartbeatHandler;
import com.pelvovex.pn.netty.handler.SendoutHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;
import io.netty.handler.timeout.IdleStateHandler;

public class SendouChannelInitializer extends ChannelInitializer<SocketChannel> {

	@Override
	protected void initChannel(SocketChannel ch) throws Exception {
		ch.pipeline().addLast(new IdleStateHandler(30, 0, 5));//读空闲30秒,全空闲5秒
		ch.pipeline().addLast(new ObjectDecoder(1048576, ClassResolvers.weakCachingConcurrentResolver(getClass().getClassLoader())));
        ch.pipeline().addLast(new ObjectEncoder());
        ch.pipeline().addLast(new HeartbeatHandler());
        ch.pipeline().addLast(new SendoutHandler());
	}

}
