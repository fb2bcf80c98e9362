package com.synetix.joywok.util;

import android.content.Context;
import android.content.Intent;

public class DeviceUtil {

    /**
     * Whether some installed activity handles the intent.
     */
    public static boolean hasActivities(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
