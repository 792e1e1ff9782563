package com.pelvovex.app.receiver.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.BaseConstants;
import com.pelvovex.app.bean.base.AppApkMgrLog;
import com.pelvovex.app.bean.base.AppIntegrApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Package install and removal broadcasts reach the registered receiver and write log rows. */
@RunWith(RobolectricTestRunner.class)
public class AppEventBroadcastReceiverTest {

    private static void send(Application app, Intent intent) {
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(intent.getAction()));
        assertEquals(1, receivers.size());
        ((AppEventBroadcastReceiver) receivers.get(0)).onReceive(app, intent);
    }

    @Test
    public void installAndRemovalAreLogged() {
        Application app = RuntimeEnvironment.getApplication();
        AppIntegrApp other = new AppIntegrApp();
        other.setAppId(12L);
        other.setVersionCode(4);
        other.setVersionName("2.0.4");
        other.setAccessPackage("com.other.app");
        AppContext.ebizDB.addIntegrApp(other);

        // Robolectric registers the manifest receiver by its actions only (it drops the "package" data
        // scheme), so each package intent is handed to the receiver found for its action
        send(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        send(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other.app")));
        send(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        // a package the store doesn't know is only noted in the log
        send(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.unknown.app")));

        AppApkMgrLog installed = AppContext.ebizDB.getApkMgrLog(12L, "2.0.4", 4, BaseConstants.AppMgrStatus.INSTALLED);
        assertEquals("com.other.app", installed.getPackageName());
        assertNotNull(AppContext.ebizDB.getApkMgrLog(12L, "2.0.4", BaseConstants.AppMgrStatus.UNINSTALLED));
        AppApkMgrLog self = AppContext.ebizDB.getApkMgrLog(-1L, AppContext.versionName, BaseConstants.AppMgrStatus.INSTALLED);
        assertEquals(app.getPackageName(), self.getPackageName());
    }
}
