/*
 * Exercises the public calls of the shared local store, one test per group of tables: each test
 * adds rows, reads them back through the matching getters, updates or deletes them and checks the
 * reads change accordingly. Beans without setters are filled by reflection with fill, and values
 * the API does not return, such as generated log ids or notice columns, are read with raw SQL
 * through the store's own database handle.
 */
package com.pelvovex.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.bean.base.AppApkMgrLog;
import com.pelvovex.app.bean.base.AppFlowCount;
import com.pelvovex.app.bean.base.AppIntegrApp;
import com.pelvovex.app.bean.base.AppMenu;
import com.pelvovex.app.bean.base.AppMenuCatalog;
import com.pelvovex.app.bean.base.AppMyAddress;
import com.pelvovex.app.bean.base.AppMyCar;
import com.pelvovex.app.bean.base.AppNotice;
import com.pelvovex.app.bean.base.AppParam;
import com.pelvovex.app.bean.base.AppShortcut;
import com.pelvovex.app.bean.base.AppStaffMapping;
import com.pelvovex.app.bean.base.AppStaffSignin;
import com.pelvovex.app.bean.base.ShortcutMenuEx;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each public call of the local store stores and reads back what it names, one test per table family. */
@RunWith(RobolectricTestRunner.class)
public class BaseEBizDBTest {

    /**
     * The shared store instance; its db field is also used directly for raw queries that bypass
     * the API.
     */
    private final BaseEBizDB db = AppContext.ebizDB;

    /** Beans that carry no setters of their own are filled field by field, as a server reply would. */
    public static <T> T fill(T bean, Object... namesAndValues) throws Exception {
        // Arguments come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        // Only fields declared on the bean's own class are found, and a boxed field needs a value
        // of exactly its class, which is why ids are passed as 9L, not 9.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field f = bean.getClass().getDeclaredField((String) namesAndValues[i]);
            // Needed because the fields are private.
            f.setAccessible(true);
            f.set(bean, namesAndValues[i + 1]);
        }
        return bean;
    }

    /**
     * Rows built here differ only in app id, status, version code and name; package and time are
     * fixed.
     */
    private static AppApkMgrLog log(long appId, int status, int code, String name) {
        AppApkMgrLog l = new AppApkMgrLog();
        l.setAppId(appId);
        l.setAppMgrStatus(status);
        l.setVersionCode(code);
        l.setVersionName(name);
        l.setPackageName("com.other.app");
        l.setOptTime("2024-05-01 10:00:00");
        return l;
    }

    @Test
    public void apkMgrLogs() {
        assertTrue(db.addApkMgrLog(log(5L, 1, 2, "1.2")));
        assertTrue(db.addApkMgrLog(log(6L, 1, 2, "1.2")));
        // the app-id lookup finds app 6's row, not the row whose log id happens to be 6
        AppApkMgrLog byCode = db.getApkMgrLog(6L, 2, 1);
        assertEquals("1.2", byCode.getVersionName());
        assertEquals(Long.valueOf(6), byCode.getAppId());
        // App 7 has no row, so the lookup returns null rather than throwing.
        assertNull(db.getApkMgrLog(7L, 2, 1));
        // The three-argument form matches by version name; the four-argument form takes both name
        // and code.
        assertEquals(Integer.valueOf(2), db.getApkMgrLog(5L, "1.2", 1).getVersionCode());
        assertEquals("com.other.app", db.getApkMgrLog(5L, "1.2", 2, 1).getPackageName());
        // The generated log id is not on the bean, so it is read straight from the table.
        Cursor c = db.db.rawQuery("select APK_MGR_LOG_ID from APP_APK_MGR_LOG where APP_ID = 5", null);
        c.moveToFirst();
        Long logId = c.getLong(0);
        c.close();
        assertTrue(db.updateApkMgrLogStatus(logId, 3));
        // Status is part of every lookup: after moving the row to 3, a search for status 1 misses
        // and one for 3 hits.
        assertNull(db.getApkMgrLog(5L, "1.2", 1));
        assertEquals(Integer.valueOf(3), db.getApkMgrLog(5L, "1.2", 3).getAppMgrStatus());
        assertTrue(db.deleteApkMgrLog(5L));
        assertNull(db.getApkMgrLog(5L, "1.2", 3));
    }

    @Test
    public void flowCounts() {
        AppFlowCount day = new AppFlowCount();
        day.setFlowCountDate("2024-05-02");
        day.setFlowCountBytes(100L);
        assertTrue(db.addAppFlowCount(day));
        // Updating replaces the day's bytes: 100 becomes 250, not 350.
        day.setFlowCountBytes(250L);
        db.updateAppFlowCount(day);
        AppFlowCount next = new AppFlowCount();
        next.setFlowCountDate("2024-05-03");
        next.setFlowCountBytes(50L);
        db.addAppFlowCount(next);
        assertEquals(Long.valueOf(250), db.getAppFlowCount("2024-05-02"));
        // The month total sums the days in the range, 250 plus 50 gives 300, so both end dates are
        // inclusive.
        assertEquals(Long.valueOf(300), db.getAppFlowMonthCount("2024-05-01", "2024-05-31"));
    }

    @Test
    public void menusCatalogsAndShortcuts() {
        AppMenuCatalog catalog = new AppMenuCatalog();
        catalog.setMenuCatalogId(10L);
        catalog.setCatalogName("常用");
        catalog.setCatalogIndex(1);
        catalog.setStaffId(1L);
        catalog.setJobId(2L);
        assertTrue(db.addMenuCatalog(catalog));
        for (long id = 101; id <= 102; id++) {
            AppMenu menu = new AppMenu();
            menu.setMenuId(id);
            menu.setMenuName("菜单" + id);
            menu.setMenuType(1);
            // Menu 101 gets index 2 and 102 gets 1, so getMenu(10L) returning menu 102 first shows
            // results sorted by ascending index.
            menu.setMenuIndex((int) (103 - id));
            menu.setMenuCatalogId(10L);
            menu.setStaffId(1L);
            menu.setJobId(2L);
            assertTrue(db.addMenu(menu));
        }
        assertEquals("常用", db.getMenuCatalog(1L, 2L).get(0).getCatalogName());
        assertEquals("菜单102", db.getMenu(10L).get(0).getMenuName());
        assertEquals(2, db.getMenu(10L, 1L, 2L).size());
        assertEquals(2, db.getMenu(1L, 2L).size());

        // Added 102 then 101; the second shortcut comes back with index 1, so indexes follow the
        // order of adding.
        assertTrue(db.addShortcut(1L, 2L, 102L));
        assertTrue(db.addShortcut(1L, 2L, 101L));
        assertTrue(db.hasShortcutMenuEx(1L, 2L, 101L));
        List<AppShortcut> shortcuts = db.getShortcut(1L, 2L);
        assertEquals(Long.valueOf(102), shortcuts.get(0).getMenuId());
        assertEquals(Integer.valueOf(1), shortcuts.get(1).getShortcutIndex());
        List<ShortcutMenuEx> ex = db.getShortcutMenuEx(1L, 2L);
        assertEquals("菜单102", ex.get(0).getMenuName());
        assertEquals(2, db.getShortcutMenu(10L, 1L, 2L).size());
        // Three delete forms are used: by menu plus staff and job, by shortcut id, and by staff
        // and job for all.
        assertTrue(db.deleteShortcut(101L, 1L, 2L));
        assertFalse(db.hasShortcutMenuEx(1L, 2L, 101L));
        // The shortcut id read earlier for menu 102 still identifies that row.
        assertTrue(db.deleteShortcut(shortcuts.get(0).getShortcutId()));
        // Re-added so the staff and job delete has a row to remove.
        db.addShortcut(1L, 2L, 101L);
        assertTrue(db.deleteShortcut(1L, 2L));
        assertEquals(0, db.getShortcut(1L, 2L).size());

        assertTrue(db.deleteMenu(101L));
        assertEquals(1, db.getMenu(10L).size());
        assertTrue(db.deleteAllMenu());
        assertEquals(0, db.getMenu(10L).size());
        assertTrue(db.deleteMenuCatalog(10L));
        // Re-added after the single delete so deleteAllMenuCatalog has a row to clear.
        db.addMenuCatalog(catalog);
        assertTrue(db.deleteAllMenuCatalog());
        assertEquals(0, db.getMenuCatalog(1L, 2L).size());
    }

    @Test
    public void params() throws Exception {
        assertTrue(db.addParam("ORDER_STATE", 1, "待确认"));
        // Adds from a list of beans; keys are the bean's field names filled by reflection.
        db.addParam(Arrays.asList(fill(new AppParam(), "gcode", "ORDER_STATE", "mcode", 2, "mname", "服务中")));
        assertEquals("待确认", db.getParam("ORDER_STATE", 1));
        // The cached lookup returns the same name as the plain lookup for a row just added.
        assertEquals("服务中", db.getCacheParam("ORDER_STATE", 2));
        assertNull(db.getParam("ORDER_STATE", 3));
        // 表为每行编号：第一行为 1
        HashMap<String, Object> changed = new HashMap<>();
        changed.put("gcode", "ORDER_STATE");
        changed.put("mcode", 1);
        changed.put("mname", "已确认");
        // Row 1 is the first param added; the map keys are the same field names fill uses.
        db.updateParam(1, changed);
        assertEquals("已确认", db.getParam("ORDER_STATE", 1));
        // Row 2 is the one added from the list.
        assertTrue(db.deleteParam(2));
        assertNull(db.getParam("ORDER_STATE", 2));
        assertTrue(db.deleteAllParam());
        // After deleting all params the cached lookup also returns null.
        assertNull(db.getCacheParam("ORDER_STATE", 1));
    }

    @Test
    public void passwords() {
        // The static encrypt and decrypt pair must round-trip and must not return the input
        // unchanged.
        String encrypted = BaseEBizDB.encryptString("secret");
        assertNotEquals("secret", encrypted);
        assertEquals("secret", BaseEBizDB.decryptString(encrypted));
        assertTrue(db.addPassword("tech01", "111111"));
        assertEquals("tech01", db.getUsername("tech01"));
        db.updatePassword("tech01", "222222");
        assertEquals("222222", db.getPassword("tech01"));
        // Updates tech01 in place and inserts tech02, which had no row.
        db.addOrUpdatePassword("tech01", "333333");
        db.addOrUpdatePassword("tech02", "444444");
        assertEquals("333333", db.getPassword("tech01"));
        assertEquals("444444", db.getPassword("tech02"));
    }

    @Test
    public void notices() throws Exception {
        // noticeId is Long, so 9L; type and priority are passed as Integer.
        AppNotice notice = fill(new AppNotice(), "noticeId", 9L, "title", "新订单", "content", "有新订单待确认",
                "type", 3, "priority", 1, "noticeTime", "2024-05-01 09:00:00");
        assertTrue(db.addNotice(notice));
        // Checked by column name, so renaming TITLE, TYPE or CONTENT breaks this test.
        Cursor c = db.db.rawQuery("select TITLE, TYPE, CONTENT from APP_NOTICE where NOTICE_ID = ?", new String[] { "9" });
        assertTrue(c.moveToFirst());
        assertEquals("新订单", c.getString(0));
        assertEquals(3, c.getInt(1));
        assertEquals("有新订单待确认", c.getString(2));
        c.close();
    }

    @Test
    public void integratedAppsAndStaffMappings() {
        // The apps get business system ids 71 and 72 and packages ending in 1 and 2.
        for (long id = 1; id <= 2; id++) {
            AppIntegrApp app = new AppIntegrApp();
            app.setAppId(id);
            app.setAppName("应用" + id);
            app.setVersionCode(3);
            app.setVersionName("1.3");
            app.setBusiSysId(70L + id);
            app.setAccessPackage("com.other.app" + id);
            assertTrue(db.addIntegrApp(app));
        }
        assertEquals(Long.valueOf(1), db.getIntegrApp("com.other.app1").getAppId());
        assertEquals("应用2", db.getIntegrApp(2L).getAppName());
        // The latest app is app 2, the last one added.
        assertEquals(Long.valueOf(2), db.getLatestIntegrApp().getAppId());

        AppStaffMapping mapping = new AppStaffMapping();
        // The mapping's system id 72 is a string, while app 2 holds 72L; lookup by package finds
        // it through app 2, and app 1 with 71 gets null.
        mapping.setBusiSysId("72");
        mapping.setMappingStaffId(500L);
        mapping.setMappingUsername("wang");
        mapping.setMappingRoleName("技师");
        assertTrue(db.addStaffMapping(mapping));
        AppStaffMapping found = db.getStaffMapping("com.other.app2");
        assertEquals(Long.valueOf(500), found.getMappingStaffId());
        assertEquals("wang", found.getMappingUsername());
        assertNull(db.getStaffMapping("com.other.app1"));
        assertTrue(db.deleteAllStaffMapping());
        assertNull(db.getStaffMapping("com.other.app2"));

        assertTrue(db.deleteIntegrApp(2L));
        assertNull(db.getIntegrApp(2L));
        assertTrue(db.deleteAllIntegrApp());
        assertNull(db.getLatestIntegrApp());
    }

    @Test
    public void signins() {
        AppStaffSignin signin = new AppStaffSignin();
        signin.setStaffSigninId(1L);
        signin.setStaffId("8");
        signin.setUsername("tech01");
        // The time is today's, formatted as yyyy-MM-dd HH:mm:ss, so hasTodaySignin finds it; the
        // staff id is stored as "8" and queried as 8L.
        signin.setSigninTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        signin.setLongitude("121.47");
        signin.setLatitude("31.23");
        signin.setSigninAddr("门店");
        assertTrue(db.addStaffSignin(signin));
        assertTrue(db.hasTodaySignin(8L));
        signin.setSigninAddr("门店二楼");
        assertTrue(db.updateStaffSignin(signin));
        // The history read returns the updated address along with the unchanged coordinates.
        AppStaffSignin back = db.querySigninHisList(8L).get(0);
        assertEquals("121.47", back.getLongitude());
        assertEquals("31.23", back.getLatitude());
        assertEquals("门店二楼", back.getSigninAddr());
        assertTrue(db.deleteStaffSignin(1L));
        // Once the only row is deleted, today has no signin for staff 8.
        assertFalse(db.hasTodaySignin(8L));
    }

    @Test
    public void myCarsAndAddresses() {
        AppMyCar car = new AppMyCar();
        car.setBrandName("大众");
        car.setModelId("301");
        car.setPlateNum("沪A12345");
        assertTrue(db.addMyCar(car));
        assertEquals("沪A12345", db.getMyCar().get(0).getPlateNum());
        // Cars are deleted by model id, here 301 from the string set above.
        assertTrue(db.deleteMyCar(301L));
        assertEquals(0, db.getMyCar().size());

        AppMyAddress addr = new AppMyAddress();
        addr.setFirstName("张三");
        addr.setCityName("上海");
        addr.setDetailAddress("人民路1号");
        addr.setOptTime("2024-05-01 10:00:00");
        assertTrue(db.addMyAddress(addr));
        assertEquals("人民路1号", db.getMyAddr().get(0).getDetailAddress());
        // Addresses are deleted by their opt time string, which must match the stored value.
        assertTrue(db.deleteMyAddr("2024-05-01 10:00:00"));
        assertEquals(0, db.getMyAddr().size());
    }
}
