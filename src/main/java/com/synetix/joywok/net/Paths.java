/*
 * Reads connection endpoints from Config settings through the context saved by init(), which must
 * run before any getter. The API host is looked up by a resource name built from the environment
 * setting; the XMPP values are plain settings.
 */
package com.synetix.joywok.net;

import android.content.Context;

import com.synetix.joywok.R;
import com.synetix.joywok.cfg.Config;
import com.synetix.joywok.enums.NetEnv;

/**
 * The hosts of the current network environment, from the settings.
 */
public class Paths {

    private static Context sContext = null;

    public static void init(Context context) {
        // The application context is kept so no activity is held by the static field.
        sContext = context.getApplicationContext();
    }

    public static NetEnv getNetEnv() {
        // valueOf throws IllegalArgumentException when the setting names no NetEnv constant.
        return NetEnv.valueOf(Config.setting(sContext, R.string.net_env));
    }

    /** Null for an environment that has no host in the settings. */
    public static String getApiHost() {
        // getIdentifier returns 0 when no string resource has that name.
        int id = sContext.getResources().getIdentifier("api_host_" + getNetEnv().name(), "string",
                sContext.getPackageName());
        return id == 0 ? null : Config.setting(sContext, id);
    }

    public static String getXmppHost() {
        return Config.setting(sContext, R.string.xmpp_host);
    }

    public static int getXmppPort() {
        // A setting that is not a number makes parseInt throw NumberFormatException.
        return Integer.parseInt(Config.setting(sContext, R.string.xmpp_port));
    }

    public static String getXmppDomain() {
        return Config.setting(sContext, R.string.xmpp_domain);
    }

    public static String getStaticWebPageHost() {
        return getApiHost();
    }
}
