package com.synetix.joywok.net;

import android.content.Context;

import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.core.RequestCallback;

import java.util.Hashtable;

public class ScheduleReq {

    public static final String URL_PATH_SCHEDU_INFO = "/api2/schedule/info?";
    public static final String URL_PATH_SCHEDU_ADD_TO_MINE = "/api2/schedule/addtomine?";
    public static final String URL_PATH_SCHEDU_LIST = "/api2/schedule/list?";

    /** One schedule (ScheduleWrap). */
    public static void scheduInfo(Context context, String id, RequestCallback callback) {
        JWDataHelper.shareDataHelper().request("GET", URL_PATH_SCHEDU_INFO, ReqUtil.idParams(id), false, callback);
    }

    /** Adds a shared schedule to the signed-in user's calendar. */
    public static void addScheduToMine(Context context, String id, RequestCallback callback) {
        JWDataHelper.shareDataHelper().request("POST", URL_PATH_SCHEDU_ADD_TO_MINE, ReqUtil.idParams(id), false, callback);
    }

    /**
     * The schedules of the day that starts at the given midnight (seconds), of the group (type 0)
     * or of the user (type 1), as a TodaySchedusWrap; cached.
     */
    public static void scheduList(Context context, int type, int seconds, RequestCallback callback) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("type", String.valueOf(type));
        params.put("time", String.valueOf(seconds));
        JWDataHelper.shareDataHelper().request("GET", URL_PATH_SCHEDU_LIST, params, true, callback);
    }
}
