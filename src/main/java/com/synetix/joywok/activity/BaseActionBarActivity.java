package com.synetix.joywok.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    protected EventBus mBus = EventBus.getDefault();

    /** The action bar's up arrow closes the screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
