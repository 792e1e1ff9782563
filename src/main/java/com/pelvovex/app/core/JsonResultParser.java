/*
 * Parses a response whose top-level integer resultCode decides the outcome. When the code equals
 * BaseConstants.OptCode.OPT_SUCCESS, the resultData object goes to the subclass's onSuccess;
 * otherwise resultMsg goes to onFailure as a toast. Exceptions from onSuccess are caught in parse
 * and sent through onException to handleException, which picks a toast by exception type. The
 * Context from the constructor or setmContext must be set before any failure or exception is
 * shown.
 */
package com.pelvovex.app.core;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.pelvovex.app.BaseConstants;
import com.pelvovex.chebao_em.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResultParser {
    private static final String TAG = "JsonResultParser";
    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private Resources res;
    
    public JsonResultParser(Context con) {
        mContext = con;
    }
    
    public JsonResultParser() {
    }
    
    /**
     * The default throws, so a parse call on a subclass that does not override this ends in the
     * unknown_error toast.
     */
    protected void onSuccess(JSONObject receiver) throws Exception {
        throw new RuntimeException("onSuccess method should be override.");
    }
    
    @SuppressWarnings("unused")
    protected <T> T onSuccess(JSONObject receiver, String tag, T ref) throws Exception {
        throw new RuntimeException("onSuccess method should be override.");
    }
    
    /**
     * Formats the server's resultMsg into result_error and shows it as a long toast. The numeric
     * code is not shown.
     */
    protected void onFailure(int code, String msg) {        
        msg = mContext.getString(R.string.result_error, msg);
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
    
    protected void onException(Exception e) {
        handleException(e);
    }
    
    /**
     * Returns the onSuccess result, or null on a failing code or a caught exception.
     */
    public <T> T parse(JSONObject json, String tag, T ref) {
        // optInt gives 0 when resultCode is missing or not numeric, so a body with no code is
        // judged by whether 0 equals OPT_SUCCESS.
        int resultCode = json.optInt("resultCode");
        String resultMsg = json.optString("resultMsg");
        // resultData is optional: when it is missing or not an object, onSuccess receives null and
        // must handle that.
        JSONObject receiver = json.optJSONObject("resultData");
        if (BaseConstants.OptCode.OPT_SUCCESS == resultCode) {
            try {
                return onSuccess(receiver, tag, ref);
            } catch (Exception e) {
                onException(e);
            }
            
        } else {
            onFailure(resultCode, resultMsg);
        }
        return null;
    }
    
    public void parse(JSONObject json) {
        int resultCode = json.optInt("resultCode");
        String resultMsg = json.optString("resultMsg");
        JSONObject receiver = json.optJSONObject("resultData");
        if (BaseConstants.OptCode.OPT_SUCCESS == resultCode) {
            try {
                onSuccess(receiver);
            } catch (Exception e) {
                onException(e);
            }
            
        } else {
            onFailure(resultCode, resultMsg);
        }
        
    }
    
    /**
     * IOException is dropped silently after its stack trace. JSONException shows
     * json_parser_failed, and every other type shows unknown_error.
     */
    private void handleException(Exception e) {
        e.printStackTrace();
        if (e instanceof JSONException) {
            res = mContext.getResources();
            Toast.makeText(mContext, R.string.json_parser_failed, Toast.LENGTH_LONG).show();
        } else if (e instanceof IOException) {
            return;
        } else {
            Toast.makeText(mContext, R.string.unknown_error, Toast.LENGTH_LONG).show();
        }
    }
}
