/*
 * Writes a solid blue 1000x1000 JPEG into the cache folder and has PicCompressUtil compress it by
 * bare file name, given the folder with a trailing slash. The case checks the returned name, the
 * decoded size of the copy, and that a name with no file yields null. NATIVE graphics mode makes
 * Bitmap.compress and BitmapFactory really encode and decode pixels.
 */
package com.pelvovex.app.ui.base.zxing.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A 1000x1000 photo (a million pixels) is sampled by 2 and written beside it as name_comp.jpg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCompressUtilTest {

    @Test
    public void writesSampledCopy() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(new File(dir, "car.jpg"));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        String written = new PicCompressUtil(dir.getPath() + "/").compress("car.jpg");

        assertEquals("car_comp.jpg", written);
        Bitmap copy = BitmapFactory.decodeFile(new File(dir, written).getPath());
        // Sampling by 2 halves each side, 1000 / 2 = 500, so the copy is 500x500.
        assertEquals(500, copy.getWidth());
        assertEquals(500, copy.getHeight());
        // 没有这个文件：不写，返回 null
        assertNull(new PicCompressUtil(dir.getPath() + "/").compress("none.jpg"));
    }
}
