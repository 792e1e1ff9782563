/*
 * Drives the two tree pickers the way a user would: it taps rows, expands a category through its
 * indicator view, and reads the result each activity finishes with. The first picker starts with
 * three top-level rows. Expanding the first one adds two children, and picking the second child
 * returns its id and name as extras with RESULT_OK. The reason picker is checked the same way on
 * its second category.
 */
package com.pelvovex.app.treelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvovex.chebao_em.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Both pickers read their tree from the text resources; a category only alerts, a leaf is returned. */
@RunWith(RobolectricTestRunner.class)
public class TreePickersTest {

    /**
     * Builds the row view for the given position and clicks its indicator; the expansion then
     * shows up as a larger adapter count.
     */
    private static void expand(TreeView tree, int position) {
        tree.getAdapter().getView(position, null, tree).findViewById(R.id.tree_item_indicator).performClick();
    }

    @Test
    public void leafIsReturnedCategoryOnlyAlerts() {
        TreeViewActivity activity = Robolectric.buildActivity(TreeViewActivity.class).setup().get();
        TreeView tree = (TreeView) activity.findViewById(R.id.tree_view);
        assertEquals(3, tree.getAdapter().getCount());

        // Row 0 is a category, so tapping it only shows a dialog and leaves the activity running.
        tree.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        expand(tree, 0);
        assertEquals(5, tree.getAdapter().getCount());
        // After expansion the five rows are category 0, its two children at 1 and 2, then the
        // other two categories, so position 2 is the second child.
        tree.performItemClick(null, 2, 2);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("102", result.getStringExtra("RecoverReasonId"));
        assertEquals("紧固调整", result.getStringExtra("RecoverReasonName"));

        DescReasonActivity reasons = Robolectric.buildActivity(DescReasonActivity.class).setup().get();
        TreeView reasonTree = (TreeView) reasons.findViewById(R.id.tree_view);
        // Position 1 is the second category here; once it is expanded, position 2 is its first
        // child.
        expand(reasonTree, 1);
        reasonTree.performItemClick(null, 2, 2);
        assertEquals("配件缺货", shadowOf(reasons).getResultIntent().getStringExtra("DescReasonName"));
    }
}
