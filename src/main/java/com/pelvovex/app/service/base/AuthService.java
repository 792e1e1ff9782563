package com.pelvovex.app.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.pelvovex.app.remote.service.auth.IAuthRemoteService;
import com.pelvovex.app.remote.service.auth.StaffMappingInfo;

/**
 * onBind returns null, so binding gets no interface and the nested stub is not handed out by this
 * service.
 */
public class AuthService extends Service {

	// 标记
	private final static String TAG = "AuthService";
	
	// 远程服务的实现类
	public static class IAuthRemoteServiceImpl extends IAuthRemoteService.Stub{

		/**
		 * 远程获取映射账号信息，目前仅记录调用日志
		 */
		@Override
		public void getMappingInfo(String packageName, StaffMappingInfo info)throws RemoteException {
			Log.d(TAG, packageName+"调用远程服务获取映射账号信息");
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
