/*
 * Holds intent action names as string constants in a nested interface, so the code that starts
 * activities and the code that filters for them can share one value for each action.
 */
package com.pelvovex.app.core;

public class ActionEx {
    public interface Intent {

        public static final String ACTION_MY_CAMERA = "com.ztesoft.app.intent.action.MY_CAMERA";

        public static final String ACTION_CAPTURE = "com.ztesoft.app.intent.action.MyCapture";

        public static final String ACTION_MULTI_CAPTURE = "com.ztesoft.app.intent.action.MultiCapture";

        public static final String ACTION_NOTICE = "com.ztesoft.app.intent.action.NOTICE";

        public static final String ACTION_IMAGE_PREVIEW = "com.ztesoft.app.intent.action.ImagePreview";

    }
}
