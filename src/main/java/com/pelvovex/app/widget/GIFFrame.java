/*
 * Pairs a bitmap with its delay; nextFrame links frames in a chain and is null by default.
 */
package com.pelvovex.app.widget;

import android.graphics.Bitmap;

public class GIFFrame {

    public Bitmap image;
    public int delay;
    public GIFFrame nextFrame = null;

    public GIFFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}
