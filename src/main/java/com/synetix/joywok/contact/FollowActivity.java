package com.synetix.joywok.contact;

import android.os.Bundle;

import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.cfg.Constants;

/**
 * A screen that other screens open; it shows the title it is given.
 */
public class FollowActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(Constants.ACTIVITY_EXTAR_TITLE);
        if (title != null) {
            setTitle(title);
        }
    }
}
