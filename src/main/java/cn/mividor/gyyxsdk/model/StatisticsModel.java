package cn.mividor.gyyxsdk.model;

import android.content.Context;

import cn.mividor.gyyxsdk.utils.HttpUtil;
import cn.mividor.gyyxsdk.utils.UrlEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Points the SDK reports to the server about what users do on its screens.
 */
public class StatisticsModel {
    public enum PointType {
        LOGIN_UNCHECK_AGREEMENT
    }

    /** Posts the point; nothing waits for the answer. */
    public static void sendPoint(Context context, PointType type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type.name());
        HttpUtil.post(context, UrlEnum.STATISTICS_POINT, params, null);
    }
}
