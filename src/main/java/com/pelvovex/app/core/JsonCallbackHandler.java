/*
 * Routes a finished request either to a JSON result parser or to a user-facing error message. A
 * caller passes the URL, the JSON body, the status and a parser to handle. A status code of 200
 * sends the body to whichever parser field is set. Any other code except a network error builds a
 * localized message and shows it in an alert dialog, or in a toast if the dialog fails. The
 * Context given at construction or through setContext is used for strings, dialogs and toasts, so
 * it must be set before a failure is handled.
 */
package com.pelvovex.app.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class JsonCallbackHandler extends AbstractJsonCallbackHandler {

    private static final String TAG = "JsonResultParser";

    /**
     * At most one of these two parsers is used per success; onSuccess checks this field first.
     */
    private JsonResultParser parser;
    private JsonEomsParser eParser;
    private Context mContext;

    public JsonCallbackHandler(Context context, JsonResultParser parser) {
        this.mContext = context;
        this.parser = parser;
    }

    public JsonCallbackHandler(Context context, JsonEomsParser parser) {
        this.mContext = context;
        this.eParser = parser;
    }

    public JsonCallbackHandler(Context context) {
        this.mContext = context;
    }

    public JsonCallbackHandler() {
    }

    /**
     * Neither handle overload clears the other parser field, so once parser is set it wins over
     * eParser here; if neither is set, the body is dropped silently.
     */
    protected void onSuccess(String url, JSONObject json) {
        if (null != parser) {
            parser.parse(json);
        } else if (null != eParser) {
            eParser.parse(json);
        }
    }

    /**
     * The status code is passed into each message string as a format argument. For example, a
     * TRANSFORM_ERROR code selects transform_error2 with that code filled in.
     */
    protected void onFailure(String url, JSONObject json, AjaxStatus status) {
        String msg;
        int code = status.getCode();
        // Network errors return before any message is built, so msg is only read on the paths that
        // assign it.
        if (AjaxStatus.NETWORK_ERROR == code) {
            // network errors are not reported to the user
            return;
        } else {
            if (AjaxStatus.AUTH_ERROR == code) {
                msg = mContext.getString(R.string.auth_error2, code);
            } else if (AjaxStatus.TRANSFORM_ERROR == code) {
                msg = mContext.getString(R.string.transform_error2, code);
            } else {
                msg = mContext.getString(R.string.unknown_error, code);
            }

        }

        // Showing a dialog can throw, for example with a Context that cannot host a window; the
        // catch falls back to a centered toast so the message still appears.
        try {
            new DialogFactory().createAlertDialog(mContext, "提示", msg, "确定").show();
        } catch (Exception e) {
            Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Casts the toast's default view to LinearLayout and puts a warning icon at index 0,
            // so the icon sits before the text.
            LinearLayout toastView = (LinearLayout) toast.getView();
            ImageView imageCodeProject = new ImageView(mContext);
            imageCodeProject.setImageResource(R.drawable.icon_warn);
            toastView.addView(imageCodeProject, 0);
            toast.show();
        }

    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Only status 200 counts as success; any other code, including other 2xx codes, goes to
     * onFailure.
     */
    public void handle(String url, JSONObject json, AjaxStatus status, JsonResultParser parser) {
        this.parser = parser;

        if (200 == status.getCode()) {
            onSuccess(url, json);
        } else {
            onFailure(url, json, status);
        }

    }
    
    /**
     * Same flow as the other overload, but it stores a JsonEomsParser. This is used only if parser
     * is still null.
     */
    public void handle(String url, JSONObject json, AjaxStatus status, JsonEomsParser parser) {
        this.eParser = parser;

        if (200 == status.getCode()) {
            onSuccess(url, json);
        } else {
            onFailure(url, json, status);
        }

    }

    /**
     * Joins cookies as ", Cookie key: k, value: v" pairs, and substring(1) drops only the first
     * comma, so one cookie a=1 gives " Cookie key: a, value: 1". A null or empty list returns
     * null.
     */
    private String toCookieStrings(List<Cookie> cookieList) {
        if (null != cookieList && 0 != cookieList.size()) {
            StringBuilder sb = new StringBuilder();
            for (Cookie cookie : cookieList) {
                sb.append(", Cookie key: ").append(cookie.getName()).append(", value: ")
                        .append(cookie.getValue());
            }
            return sb.substring(1);
        } else {
            return null;
        }
    }
}
