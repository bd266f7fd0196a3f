/*
 * Response listener that parses the raw body as JSON and splits on its code field: code 200 goes
 * to onSucceed with the parsed object, any other code to the four-argument onError, and an
 * unparseable body to the two-argument onError, which concrete subclasses must implement.
 */
package basic.common.http;

import basic.common.log.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器的 {"code":...,"msg":...} 应答分开：code 200 给 onSucceed，其他 code 给
 * onError(tag, msg, code, errorCode)，不是 JSON 的应答和没有应答给 onError(tag, msg)
 */
public abstract class FunHttpResponseListener implements IHttpResponseListener {

    @Override
    public void onResponse(Object tag, String result) {
        JSONObject jObj;
        try {
            jObj = new JSONObject(result);
        } catch (JSONException e) {
            onError(tag, result);
            return;
        }
        // A missing or non-numeric code yields -1 and so counts as an error, while a string "200"
        // is coerced by optInt and succeeds.
        int errorCode = jObj.optInt("code", -1);
        if (errorCode == 200) {
            onSucceed(tag, jObj);
        } else {
            onError(tag, jObj.optString("msg"), jObj.optString("code"), errorCode);
        }
    }

    public abstract void onSucceed(Object tag, JSONObject jObj);

    public void onError(Object tag, String msg, String code, int errorCode) {
        LoggerUtil.e(AbsHttp.TAG, tag + " error code:" + code + " msg:" + msg);
    }
}
