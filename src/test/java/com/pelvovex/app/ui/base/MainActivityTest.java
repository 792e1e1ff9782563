/*
 * Checks that the main screen builds one tab per entry of main_tab_catalog, in order and with the
 * same names. It must select the tab index stored under currentTab in the preferences file, and it
 * finishes only on the second back press.
 */
package com.pelvovex.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovex.chebao_em.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensAtTheStoredTabAndBackTwiceExits() {
        // commit rather than apply makes the stored index visible before the activity is built;
        // index 3 must lie within the catalog.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit().putInt("currentTab", 3).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        String[] names = main.getResources().getStringArray(R.array.main_tab_catalog);
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            assertEquals(i == 3, tabs.getChildAt(i).isSelected());
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press must not finish the activity; the second, sent right after it, does.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
