/*
 * Checks AuthService across a real binder boundary. The test stores an integration app row and a
 * staff mapping in the shared local database, binds the service, and calls it through the
 * generated AIDL proxy, so the package argument and the out object travel as parcels. The only
 * link between the two rows is business system 77, held as a number in the app row and as text in
 * the mapping. The expected result therefore depends on that value matching. A package with no app
 * row must leave the out object empty.
 */
package com.pelvovex.app.service.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.bean.base.AppIntegrApp;
import com.pelvovex.app.bean.base.AppStaffMapping;
import com.pelvovex.app.remote.service.auth.IAuthRemoteService;
import com.pelvovex.app.remote.service.auth.StaffMappingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another app binds AuthService and gets, through a parcel, the staff mapping stored for its package. */
@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {

    @Test
    public void boundClientGetsMappingForItsPackage() throws RemoteException {
        AppIntegrApp other = new AppIntegrApp();
        other.setAppId(3L);
        other.setBusiSysId(77L);
        other.setAccessPackage("com.other.app");
        // Both rows go into the static AppContext.ebizDB, which is the store the bound service is
        // expected to read.
        AppContext.ebizDB.addIntegrApp(other);
        AppStaffMapping mapping = new AppStaffMapping();
        mapping.setBusiSysId("77");
        mapping.setMappingStaffId(501L);
        mapping.setMappingUsername("wang.tech");
        mapping.setMappingJobName("机修");
        AppContext.ebizDB.addStaffMapping(mapping);

        final IBinder served = Robolectric.buildService(AuthService.class).create().get()
                .onBind(new Intent("com.pelvovex.app.remote.service.auth.IAuthRemoteService"));
        // the other process sees only a binder: each call crosses as parcels through the proxy
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The wrapper binder has no local interface attached, so Stub.asInterface returns
                // the marshalling proxy rather than the served stub itself.
                return served.transact(code, data, reply, flags);
            }
        };
        IAuthRemoteService client = IAuthRemoteService.Stub.asInterface(remote);

        StaffMappingInfo info = new StaffMappingInfo();
        // info is filled in place, so the assertions read fields written back from the reply
        // parcel.
        client.getMappingInfo("com.other.app", info);
        assertEquals(Long.valueOf(501), info.getMappingStaffId());
        assertEquals("wang.tech", info.getMappingUsername());
        assertEquals("机修", info.getMappingJobName());

        StaffMappingInfo none = new StaffMappingInfo();
        client.getMappingInfo("com.unknown.app", none);
        // For an unknown package the staff id stays null instead of taking a default.
        assertNull(none.getMappingStaffId());
    }
}
