package com.synetix.joywok.net.core;

import com.synetix.joywok.entity.net.wrap.BaseWrap;

/**
 * What the network layer calls for one request, always on the main thread: onCachBack with a
 * cached answer first (GET only), then onSuccess or onFailed, then onCompleted.
 */
public interface RequestCallback {

    /** The wrap class the response is read into. */
    Class getWrapClass();

    /** A cached answer of the same request; true when it was used. */
    boolean onCachBack(BaseWrap wrap);

    /** The server answered; its JMStatus may still carry an error code. */
    void onSuccess(BaseWrap wrap);

    /** No usable answer: no connection, an HTTP error or a body that is not the wrap. */
    void onFailed(String msg);

    void onCompleted();
}
