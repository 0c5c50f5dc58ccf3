package cn.mividor.gyyxsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user of a server reply {"code":..,"message":..,"data":{..}}.
 */
public class JsonUtil {
    /** The user's mask, or "" when the reply has none. */
    public static String getUserMaskByJson(String json) {
        return getData(json).optString("user_mask");
    }

    /** Whether this login registered the user. */
    public static boolean getIsRegisterByJson(String json) {
        return getData(json).optBoolean("is_register");
    }

    private static JSONObject getData(String json) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (JSONException e) {
            LOGGER.info(e);
            return new JSONObject();
        }
    }
}
