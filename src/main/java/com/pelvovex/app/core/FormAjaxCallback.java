/*
 * Request callback preset for form-encoded posts: each instance sets a Content-Type header and
 * UTF-8 encoding, while the static block calls static setters for timeout and gzip once, when the
 * class first loads.
 */
package com.pelvovex.app.core;

import com.androidquery.callback.AjaxCallback;

public class FormAjaxCallback<T> extends AjaxCallback<T> {

    private static final int TIMEOUT = 30000;
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String FORM_URLENCODED_VALUES = "application/x-www-form-urlencoded";
    private static final String ENCODING = "UTF-8";

    static {
        setTimeout(TIMEOUT);
        setGZip(true);
    }

    public FormAjaxCallback() {
        header(CONTENT_TYPE, FORM_URLENCODED_VALUES);
        encoding(ENCODING);
    }
}
