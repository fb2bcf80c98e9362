/*
 * Tries to open an external app for a URL, chosen by the URL's scheme prefix, and reports whether
 * the URL was handled. Two prefixes map to fixed package names and are opened through the package
 * manager's launch intent. The prefixes listed in startApps are opened with an intent that carries
 * the URL as its data and has no action set. A true result means the URL matched a known prefix,
 * even when the target app is missing and only a toast is shown.
 */
package com.synetix.joywok.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.synetix.joywok.Toast;
import com.synetix.joywok.util.DeviceUtil;
import com.synetix.joywok.util.Lg;

public class EnterpriseAppHelper {

    /**
     * A URL matches a prefix only when it starts with it (indexOf == 0), and the first match in
     * array order wins. The weixin entry here is never reached, because the first branch of
     * startApp already takes weixin URLs.
     */
    private static String[] startApps = {"zhonglifieldsystem://", "alipay://", "weixin://",
                                         "mbi://", "com.ireport365://"};

    public static boolean startApp(Context context, String url) {
        boolean ret = false;
        Intent LaunchIntent;
        if (url.indexOf("weixin://") == 0) {
            try {
                LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(
                        "com.tencent.mm");
                // When the package has no launch intent, neither the start nor the toast happens,
                // yet ret is still set to true below.
                if (LaunchIntent != null) {
                    if (DeviceUtil.hasActivities(context, LaunchIntent)) {
                        Lg.i("startApp:1" + url);
                        context.startActivity(LaunchIntent);
                    } else {
                        Lg.i("startApp:2" + url);
                        Toast.makeText(context, "Application not installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ret = true;
        } else if (url.indexOf("com.ingageapp.ingage://") == 0) {
            try {
                LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(
                        "com.rkhd.ingage.app");
                if (LaunchIntent != null) {
                    if (DeviceUtil.hasActivities(context, LaunchIntent)) {
                        Lg.i("startApp:1" + url);
                        context.startActivity(LaunchIntent);
                    } else {
                        Lg.i("startApp:2" + url);
                        Toast.makeText(context, "Application not installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ret = true;
        } else {
            for (String st : startApps) {
                if (url.indexOf(st) == 0) {

                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    if (DeviceUtil.hasActivities(context, intent)) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Application not installed.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }
        }
        return ret;
    }
}
