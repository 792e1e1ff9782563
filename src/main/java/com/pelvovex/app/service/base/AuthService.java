/*
 * Gives other apps a Binder interface for looking up mapped staff accounts. Each onBind returns a
 * fresh IAuthRemoteServiceImpl. Its getMappingInfo reads the mapping stored for the
 * caller-supplied package name from AppContext.ebizDB and copies the seven mapping fields into the
 * info object passed in.
 */
package com.pelvovex.app.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.bean.base.AppStaffMapping;
import com.pelvovex.app.remote.service.auth.IAuthRemoteService;
import com.pelvovex.app.remote.service.auth.StaffMappingInfo;

/**
 * 远程认证服务：其他应用绑定后取得IAuthRemoteServiceImpl，按包名获取映射账号信息
 */
public class AuthService extends Service {

	// 标记
	private final static String TAG = "AuthService";
	
	// 远程服务的实现类
	public static class IAuthRemoteServiceImpl extends IAuthRemoteService.Stub{

		/**
		 * 远程获取映射账号信息，按调用方包名从本地库取出映射账号填入info
		 */
		@Override
		public void getMappingInfo(String packageName, StaffMappingInfo info)throws RemoteException {
			Log.d(TAG, packageName+"调用远程服务获取映射账号信息");
			AppStaffMapping mapping = AppContext.ebizDB.getStaffMapping(packageName);
			// With no mapping for the package name, info comes back unchanged, so the caller sees
			// whatever values it already held.
			if (mapping != null) {
				info.setMappingStaffId(mapping.getMappingStaffId());
				info.setMappingStaffName(mapping.getMappingStaffName());
				info.setMappingUsername(mapping.getMappingUsername());
				info.setMappingJobId(mapping.getMappingJobId());
				info.setMappingJobName(mapping.getMappingJobName());
				info.setMappingRoleId(mapping.getMappingRoleId());
				info.setMappingRoleName(mapping.getMappingRoleName());
			}
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new IAuthRemoteServiceImpl();
	}

}
