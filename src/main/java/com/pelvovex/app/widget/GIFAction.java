/*
 * Single callback that receives a parse success flag and a frame index.
 */
package com.pelvovex.app.widget;

public interface GIFAction {

    void parseOk(boolean parseStatus, int frameIndex);
}
