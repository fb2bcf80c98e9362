package com.synetix.joywok.util;

import android.content.Context;

public class XUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
