/*
 * Keeps opening a Netty TCP client connection to the configured host until
 * MsgHandleService.channel is set. Each connect call builds its own event loop group and waits up
 * to 10 seconds for the connection. It then sends the session's staff and store ids for
 * registration and blocks until the channel closes.
 */
package com.pelvovex.pn.netty;

import android.util.Log;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.pn.netty.service.MsgHandleService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class SendoutThread extends Thread {

	private static final String TAG = "SendoutHandler";
	
	 public void run(){
		 // The loop ends only once MsgHandleService.channel is non-null; connect blocks while a
		 // connection stays open, so a new attempt starts only after that connection closes or
		 // fails.
		 while (MsgHandleService.channel == null) {
			 try {
				 
				 if ("203.0.113.10:22080" == null){
						Log.d(TAG, " 读取服务配置数据出问题，请检查................");
					} 
			
					  connect(Model.NETTY_HOST, Model.NETTY_PORT);
					//连接一次服务小小休息一会
					sleep(20000);
					
				Log.d(TAG, "客户端初始化成功...............");
			} catch (Exception e) {
				// An exception skips the 20-second pause, so the next attempt begins at once.
				Log.d(TAG,
						"客户端启动失败,请检查............."+e.getMessage(), e);
			}
		 }
		
	 }

	 public void connect(String inetHost , int inetPort) throws Exception{
		 //有效的I/O通知事件循环   
		 //用于客户端通道的EventLoopGroup   
		EventLoopGroup group = new NioEventLoopGroup();
		// The finally block shuts the group down however connect exits, so each call's event loop
		// threads end with it.
		try {
			//客户端引导实例       
			Bootstrap b = new Bootstrap();
			//指定EventLoopGroup以处理客户端事件；需要适用于NIO的实现   
			b.group(group);
			//适用于NIO传输的Channel类型    
			b.channel(NioSocketChannel.class);
			// TCP_NODELAY sends small writes without Nagle buffering; ALLOW_HALF_CLOSURE keeps the
			// channel open when the peer closes only its output side.
			b.option(ChannelOption.TCP_NODELAY, true); 
			b.option(ChannelOption.ALLOW_HALF_CLOSURE, true);
			//设置用于处理Channel的I/O及数据的ChannelInitializer   
			b.handler(new SendoutChannelInitializer());
			//连接到远程节点，最多等待10秒      
			ChannelFuture f = b.connect(inetHost, inetPort);
			f.await(10000);
			if (f.isSuccess()) {
				String userId = AppContext.getInstance().getSession().getStaffInfo().getStaffId();
				
				String storeId = AppContext.getInstance().getSession().getStaffInfo().getStoreId();

		       // Registration is sent only when the session has a non-empty staff id.
		       if ((userId!= null)&&(!userId.equals(""))) {
		    	   JSONObject json = new JSONObject();
		   		try {
		   			json.put("storeId", storeId);
		   			json.put("techId", userId);
		   		} catch (JSONException e) {
		   			e.printStackTrace();
		   		}
		   		// 连接成功的通知先于 channelActive：在通道的事件线程上注册，此时 MsgHandleService.channel 已设好
		   		f.channel().eventLoop().execute(new Runnable() {
		   			public void run() {
		   				BaseUIHelper.registerNetty(json);
		   			}
		   		});
			}	
			//一直等到Channel被关闭        
			   f.channel().closeFuture().sync();
			}
		}finally {
			//关闭EventLoopGroup，从而释放所有资源       
			group.shutdownGracefully();
		}
	}
}
