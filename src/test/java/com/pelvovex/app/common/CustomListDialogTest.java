/*
 * Opens the list chooser with three labels, preselected position 0 and a title. Confirming the
 * preselected choice keeps the chooser open with a dialog showing; clicking the text of row 2 and
 * confirming finishes with RESULT_OK and position 2 in the result intent.
 */
package com.pelvovex.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelvovex.chebao_em.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chooser lists the strings, refuses an unchanged choice and returns the newly chosen position. */
@RunWith(RobolectricTestRunner.class)
public class CustomListDialogTest {

    @Test
    public void newChoiceReturnsItsPosition() {
        // position is the starting choice, so a choice counts as new only if it differs from 0.
        Intent intent = new Intent().putExtra("PropertyStrArr", new String[] { "首页", "订单", "技师" })
                .putExtra("position", 0).putExtra("mTitleName", "默认标签");
        CustomListDialog activity = Robolectric.buildActivity(CustomListDialog.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.tree_ListView01);
        assertEquals(3, list.getAdapter().getCount());

        // With the choice unchanged at 0, confirm shows a dialog instead of finishing.
        activity.findViewById(R.id.positiveButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // The click goes to the row's text view from getView, which is where the adapter records
        // the chosen position.
        list.getAdapter().getView(2, null, list).findViewById(R.id.is_text).performClick();
        activity.findViewById(R.id.positiveButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }
}
