/*
 * A no-op RequestCallback to extend, overriding only the calls needed; by default it reads into
 * BaseWrap and declines cached answers.
 */
package com.synetix.joywok.net.core;

import com.synetix.joywok.entity.net.wrap.BaseWrap;

public class BaseReqCallback<T extends BaseWrap> implements RequestCallback {

    @Override
    public Class getWrapClass() {
        return BaseWrap.class;
    }

    @Override
    public boolean onCachBack(BaseWrap wrap) {
        // false reports the cached answer as unused.
        return false;
    }

    @Override
    public void onSuccess(BaseWrap wrap) {
    }

    @Override
    public void onFailed(String msg) {
    }

    @Override
    public void onCompleted() {
    }
}
