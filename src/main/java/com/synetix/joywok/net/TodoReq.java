/*
 * Builds to-do requests and hands them to JWDataHelper; the list is a cached GET, and the two
 * marks are uncached POSTs of one id.
 */
package com.synetix.joywok.net;

import android.content.Context;

import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.core.RequestCallback;

import java.util.Hashtable;

public class TodoReq {

    public static final String URL_PATH_TODO_LIST = "/api2/todo/list?";
    public static final String URL_PATH_TODO_READ = "/api2/todo/read?";
    public static final String URL_PATH_TODO_IGNORE = "/api2/todo/ignore?";

    /** One page (from 0) of the user's completed or waiting to-dos (TodoListWrap), cached. */
    public static void todoList(Context context, boolean completed, int pageno, int pagesize, RequestCallback callback) {
        Hashtable<String, String> params = new Hashtable<>();
        // The server takes the flag as "1" or "0".
        params.put("completed", completed ? "1" : "0");
        params.put("pageno", String.valueOf(pageno));
        params.put("pagesize", String.valueOf(pagesize));
        // Cached, so a stored answer may reach onCachBack before the fresh one; for example,
        // pageno 2 with pagesize 20 asks for the third page of twenty.
        JWDataHelper.shareDataHelper().request("GET", URL_PATH_TODO_LIST, params, true, callback);
    }

    public static void setRead(Context context, String id, RequestCallback callback) {
        // Uncached POST, so the callback gets no onCachBack call.
        JWDataHelper.shareDataHelper().request("POST", URL_PATH_TODO_READ, ReqUtil.idParams(id), false, callback);
    }

    public static void setIgnore(Context context, String id, RequestCallback callback) {
        JWDataHelper.shareDataHelper().request("POST", URL_PATH_TODO_IGNORE, ReqUtil.idParams(id), false, callback);
    }
}
