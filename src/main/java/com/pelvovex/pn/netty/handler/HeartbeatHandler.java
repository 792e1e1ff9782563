/*
 * Netty handler that reacts to idle events fired earlier in the pipeline. A read timeout closes
 * the connection, and a spell with neither reads nor writes sends a PING heartbeat so the link
 * stays in use.
 */
package com.pelvovex.pn.netty.handler;

import android.util.Log;

import com.pelrora.core.dto.HeartbeatPingMsg;
import com.pelrora.core.enums.OperType;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartbeatHandler extends ChannelHandlerAdapter{
    private static final String TAG = "HeartbeatHandler";

    public HeartbeatHandler() {
    }


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
            throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // WRITER_IDLE and non-idle events are ignored here and are not passed on to later
            // handlers.
            if (e.state() == IdleState.READER_IDLE) {
                Log.d(TAG, "读超时,服务端无响应,客户端断开了连接........");
                ctx.close();
            } else if (e.state() == IdleState.ALL_IDLE) {
                // 读写空闲时发送心跳
                HeartbeatPingMsg msg = new HeartbeatPingMsg();
                msg.setOper(OperType.PING);
                msg.setMsg("1");
                ctx.writeAndFlush(msg);
            }
        }
    }
}
