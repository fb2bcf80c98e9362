package com.synetix.joywok.net;

import android.content.Context;

import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.core.RequestCallback;

/** The user's mail setting; saving goes through JWDataHelper.putJWData on the same path. */
public class MailReq {

    public static final String URL_PATH_MAIL_SETTING = "/api2/mail/setting?";

    /** The setting (MailSettingWrap). */
    public static void getSetting(Context context, RequestCallback callback) {
        JWDataHelper.shareDataHelper().request("GET", URL_PATH_MAIL_SETTING, null, false, callback);
    }

    public static void removeSetting(Context context, RequestCallback callback) {
        JWDataHelper.shareDataHelper().request("DELETE", URL_PATH_MAIL_SETTING, null, false, callback);
    }
}
