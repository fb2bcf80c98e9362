package com.synetix.joywok;

import android.app.Application;

import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.db.GlobalContactSyncHelper;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.xmpp.XmppBindHelper;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
        DbHelper.init(this);
        JWDataHelper.init(this);
        XmppBindHelper.start();
        // The signed-in user first, then the contacts; screens wait on whenLoaded. The helper this
        // start made is the one marked loaded, not one a later start made meanwhile.
        final JWDataHelper helper = JWDataHelper.shareDataHelper();
        helper.loadUser(new Runnable() {
            @Override
            public void run() {
                GlobalContactSyncHelper.getInstance().sync(new Runnable() {
                    @Override
                    public void run() {
                        helper.setLoaded();
                    }
                });
            }
        });
    }

    @Override
    public void onTerminate() {
        XmppBindHelper.stop();
        DbHelper.release();
        super.onTerminate();
    }
}
