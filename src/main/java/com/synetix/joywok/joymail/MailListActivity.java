/*
 * Sets its title from the "title" extra and listens on the bus for the event that closes it.
 */
package com.synetix.joywok.joymail;

import android.os.Bundle;

import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.events.CloseMailListActivityEvent;

import org.greenrobot.eventbus.Subscribe;

/** A mail list ("type", "title", "openJoyMail"); a screen that other screens open, closed by its event. */
public class MailListActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "title" extra, the title the activity already has stays.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        // Registering here and unregistering in onDestroy keeps a destroyed screen from receiving
        // close events.
        mBus.register(this);
    }

    @Override
    protected void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CloseMailListActivityEvent event) {
        finish();
    }
}
