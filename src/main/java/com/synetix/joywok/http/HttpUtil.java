package com.synetix.joywok.http;

import java.util.Hashtable;

public class HttpUtil {

    /**
     * Hears a raw request's answer: the response's JSON objects keyed by their data class's
     * simple name (e.g. "JMStatus"), or onFail when no answer came.
     */
    public static class HttpUtilListener {
        public void onSuccessJson(Hashtable<String, Object> data) {
        }

        public void onFail() {
        }
    }
}
