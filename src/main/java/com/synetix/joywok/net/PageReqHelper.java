package com.synetix.joywok.net;

import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.net.core.BaseReqCallback;
import com.synetix.joywok.net.core.RequestCallback;

/**
 * Pages through a list, one request at a time, from page 0 until a page comes back shorter than
 * the page size. The first page's answer (cached or not) clears what was shown before.
 */
public class PageReqHelper {

    public static abstract class PageReqCallback {
        public abstract void doClearOnNewDataOverrideCache();

        public abstract void doRequest(int pageno, RequestCallback callback);

        public abstract Class getWrapClass();

        /** Shows one page; returns the number of items it held. */
        public abstract int onPageBack(BaseWrap wrap);
    }

    private final PageReqCallback mCallback;
    private final int mPageSize;
    private int mNextPage = 0;
    private boolean mLoading = false;
    private boolean mHasMore = true;

    public PageReqHelper(PageReqCallback callback, int pageSize) {
        mCallback = callback;
        mPageSize = pageSize;
    }

    public void reqNextPage() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        final int page = mNextPage;
        mCallback.doRequest(page, new BaseReqCallback<BaseWrap>() {
            @Override
            public Class getWrapClass() {
                return mCallback.getWrapClass();
            }

            @Override
            public boolean onCachBack(BaseWrap wrap) {
                if (page == 0) {
                    mCallback.doClearOnNewDataOverrideCache();
                    mCallback.onPageBack(wrap);
                }
                return page == 0;
            }

            @Override
            public void onSuccess(BaseWrap wrap) {
                if (page == 0) {
                    mCallback.doClearOnNewDataOverrideCache();
                }
                mHasMore = mCallback.onPageBack(wrap) >= mPageSize;
                mNextPage = page + 1;
            }

            @Override
            public void onCompleted() {
                mLoading = false;
            }
        });
    }
}
