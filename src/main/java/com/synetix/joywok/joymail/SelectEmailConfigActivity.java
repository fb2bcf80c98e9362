package com.synetix.joywok.joymail;

import android.os.Bundle;

import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.events.FinishSelectEmailConfigActivityEvent;

import org.greenrobot.eventbus.Subscribe;

/** The mail config picker; a screen that other screens open, closed by its event. */
public class SelectEmailConfigActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBus.register(this);
    }

    @Override
    protected void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(FinishSelectEmailConfigActivityEvent event) {
        finish();
    }
}
