/*
 * Builds user requests for JWDataHelper: a cached GET of the score, and POSTs that follow or
 * unfollow one user by id.
 */
package com.synetix.joywok.net;

import android.content.Context;

import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.core.RequestCallback;

public class UsersReq {

    public static final String URL_PATH_USER_SCORE = "/api2/users/score?";
    public static final String URL_PATH_FOLLOW = "/api2/users/follow?";
    public static final String URL_PATH_UNFOLLOW = "/api2/users/unfollow?";

    /** The user's work points (ScoreWrap), cached. */
    public static void userScore(Context context, String id, RequestCallback callback) {
        // Cached, so a stored score may come to onCachBack before the server's answer.
        JWDataHelper.shareDataHelper().request("GET", URL_PATH_USER_SCORE, ReqUtil.idParams(id), true, callback);
    }

    public static void followUser(Context context, String id, RequestCallback callback) {
        JWDataHelper.shareDataHelper().request("POST", URL_PATH_FOLLOW, ReqUtil.idParams(id), false, callback);
    }

    public static void unfollowUser(Context context, JMUser user, RequestCallback callback) {
        // The user must not be null; only its id is sent.
        JWDataHelper.shareDataHelper().request("POST", URL_PATH_UNFOLLOW, ReqUtil.idParams(user.id), false, callback);
    }
}
