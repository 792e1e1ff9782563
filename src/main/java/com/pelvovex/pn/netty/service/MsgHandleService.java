/*
 * Static send helpers for the connection whose context SendoutHandler keeps in channel.
 * doMsgRegister sends a TECH registration built from JSON, doMsgForShunt sends a REG request with
 * no parts, and closeChannel closes the link.
 */
package com.pelvovex.pn.netty.service;

import android.util.Log;

import com.pelrora.core.dto.Request;
import com.pelrora.core.dto.Tech;
import com.pelrora.core.enums.OperType;
import com.pelrora.core.enums.UserType;

import io.netty.channel.ChannelHandlerContext;

import org.json.JSONObject;

public class MsgHandleService {
	private static final String TAG = "MsgHandleService";
	
	public static ChannelHandlerContext channel ;
	
	private static Request req ;
	
	public static void doMsgForShunt(UserType enumType , JSONObject json) {
		req = new Request(OperType.REG);
		switch (enumType) {
		case CAR:
			new Object();
			break;
		default:
			break;
		}
		// 只读一次：连接可能在网络线程上随时关闭并清空 channel
		ChannelHandlerContext ch = channel;
		if (ch != null) {
			ch.writeAndFlush(req);
		}
	}
	
	public static void doMsgRegister(JSONObject json){
		Log.d(TAG,"注册方法进来...");

        Request req = new Request(OperType.REG);


        Tech tech = new Tech();
        req.setUserType(UserType.TECH);
        // optString yields an empty string, not null, when the key is missing.
        tech.setUid(json.optString("techId"));
        tech.setStoreId(json.optString("storeId"));
        req.setTech(tech);

        ChannelHandlerContext ch = channel;
        if(ch != null){
            ch.writeAndFlush(req);
        }else {
			Log.d(TAG,"注册失败，请检查~~~~~~");
        }
	}
	
	public static void closeChannel () {
		ChannelHandlerContext ch = channel;
		if(ch != null){
			// The close reaches SendoutHandler.channelInactive, which sets channel to null.
			ch.close();
		}
	}
	
	public static boolean isHasChannel () {
		// The result is only a snapshot, because the network thread may clear channel right after
		// this returns.
		return channel != null;
	}
}
