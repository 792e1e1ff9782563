/*
 * Netty inbound handler that publishes the live context to MsgHandleService while the connection
 * is up and routes incoming messages: pong heartbeats are ignored, pings get a PONG reply, and C2T
 * responses go to CustOrderListActivity.pushData.
 */
package com.pelvovex.pn.netty.handler;

import android.util.Log;

import com.pelvovex.app.ui.cheku.js.CustOrderListActivity;
import com.pelvovex.pn.netty.service.MsgHandleService;
import com.pelrora.core.dto.HeartbeatPingMsg;
import com.pelrora.core.dto.HeartbeatPongMsg;
import com.pelrora.core.dto.Response;
import com.pelrora.core.enums.OperType;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

/**
 * 指定界面消息处理接口
 */
public class SendoutHandler extends ChannelHandlerAdapter {
	private static final String TAG = "SendoutHandler";

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// Shared static slot read by the MsgHandleService senders; channelInactive clears it, so
		// senders must check it for null.
		MsgHandleService.channel = ctx;
		Log.d(TAG, "通道建立: " + ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		MsgHandleService.channel =null;
		Log.d(TAG, "客户端与服务端通道-关闭：" + ctx.channel().localAddress() + "channelInactive");
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg)
			throws Exception {
		Log.d(TAG, ctx.channel().id() + " :======================= " + msg);
		//心跳检测消息不做处理
		if (!(msg instanceof HeartbeatPongMsg)){
			if (msg instanceof HeartbeatPingMsg){
				HeartbeatPongMsg hMsg = new HeartbeatPongMsg();
				hMsg.setOper(OperType.PONG);
				hMsg.setMsg("0");
				ctx.channel().writeAndFlush(hMsg);
			}

			//关于dto的消息处理
			if (msg instanceof Response){
				Response response = (Response) msg;
				// Only C2T is routed; responses with any other oper are logged above and then
				// dropped.
				switch(response.getOper()){
					case C2T:
						CustOrderListActivity.pushData(msg);
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		// Flushes anything written but not yet flushed during the read batch.
		ctx.flush();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		// Closing fires channelInactive, which clears the shared slot.
		ctx.close();
		Log.d(TAG, "异常关闭:" + cause.getMessage(), cause);
	}
}
