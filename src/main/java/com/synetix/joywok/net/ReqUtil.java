package com.synetix.joywok.net;

import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.http.JWDataHelper;

import java.util.Hashtable;

public class ReqUtil {

    /** Appends the signed-in user's id as the "uid" parameter. */
    public static String urlAppendUid(String url) {
        JMUser user = JWDataHelper.shareDataHelper().getUser();
        String uid = user != null ? user.id : JWDataHelper.shareDataHelper().getAccountId();
        String sep = url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?");
        return url + sep + "uid=" + uid;
    }

    /** The parameters of a request that names one object by its id. */
    public static Hashtable<String, String> idParams(String id) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("id", id);
        return params;
    }
}
