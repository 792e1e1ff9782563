/*
 * Request callback preset for JSON bodies: each instance sets a JSON Content-Type header and UTF-8
 * encoding, and the static block calls static timeout and gzip setters once, at class load.
 */
package com.pelvovex.app.core;

import com.androidquery.callback.AjaxCallback;

public class JsonAjaxCallback<T> extends AjaxCallback<T> {
    private static final int TIMEOUT = 30000;
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String APPLICAION_JSON_VALUES = "application/json;UTF-8";
    private static final String ENCODING = "UTF-8";
    
    static {
        setTimeout(TIMEOUT);
        setGZip(true);
    }
    
    public JsonAjaxCallback() {
        header(CONTENT_TYPE, APPLICAION_JSON_VALUES);
        encoding(ENCODING);
    }
}
