package com.synetix.joywok.activity;

import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    protected EventBus mBus = EventBus.getDefault();
}
