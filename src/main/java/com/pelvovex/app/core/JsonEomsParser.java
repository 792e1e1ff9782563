/*
 * Parses a response whose status sits in a nested "returnMsg" object with a string code and a
 * message. A subclass overrides one onSuccess variant, and the matching parse overload calls it
 * when returnCode is "0". Any other code goes to onFailure, which shows the returnInfo text in a
 * toast. Exceptions thrown by onSuccess are caught in parse and sent through onException to
 * handleException, which picks a toast by exception type. Every path that shows feedback reads
 * mContext, so it must be set by the constructor or by setmContext first.
 */
package com.pelvovex.app.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.pelvovex.chebao_em.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonEomsParser  {
    private static final String TAG = "JsonEomsParser";
    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private Resources res;
    
    public JsonEomsParser(Context con) {
        mContext = con;
    }
    
    public JsonEomsParser() {
    }
    
    /**
     * The default throws a RuntimeException. Calling parse without overriding this sends the
     * exception to onException, which shows the unknown_error toast.
     */
    protected void onSuccess(JSONObject receiver) throws Exception {
        throw new RuntimeException("onSuccess method should be override.");
    }
    
    @SuppressWarnings("unused")
    protected <T> T onSuccess(JSONObject receiver, String tag, T ref) throws Exception {
        throw new RuntimeException("onSuccess method should be override.");
    }
    
    /**
     * The server message is formatted into result_error. The code argument is not used in the
     * text.
     */
    protected void onFailure(String code, String msg) {
        msg = mContext.getString(R.string.result_error, msg);
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
    
    protected void onException(Exception e) {
        handleException(e);
    }
    
    /**
     * Returns what onSuccess returns, and null when the code is not "0" or onSuccess throws.
     * Callers cannot tell those cases from a null success result.
     */
    public <T> T parse(JSONObject json, String tag, T ref) {
        JSONObject receiver = json.optJSONObject("returnMsg");
        // A missing returnMsg or returnCode reads as empty and is treated as failure.
        if (receiver == null) {
            receiver = new JSONObject();
        }
        // optString turns missing keys into an empty string, so an absent code fails. A numeric
        // code is converted to text, so {"returnMsg":{"returnCode":0}} also counts as success.
        String resultCode = receiver.optString("returnCode");
        String resultMsg = receiver.optString("returnInfo");
        if (null != resultCode && "0".equals(resultCode)) {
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
        // Logs the whole response at error level before parsing.
        Log.e(TAG, "::" + json);
        JSONObject receiver = json.optJSONObject("returnMsg");
        if (receiver == null) {
            receiver = new JSONObject();
        }

        String resultCode = receiver.optString("returnCode");
        String resultMsg = receiver.optString("returnInfo");
        // The no-argument onSuccess gets the returnMsg object, not the whole response. Any fields
        // the subclass needs must sit inside returnMsg.
        if (null != resultCode && "0".equals(resultCode)) {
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
     * Every exception prints its stack trace first. IOException then stops with no toast,
     * JSONException shows json_parser_failed, and any other type shows unknown_error.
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
