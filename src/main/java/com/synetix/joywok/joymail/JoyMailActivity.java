package com.synetix.joywok.joymail;

import com.synetix.joywok.activity.BaseActionBarActivity;

/** The mail home; a screen that other screens open. */
public class JoyMailActivity extends BaseActionBarActivity {

    /** Set while the mail list was opened before the mail account was set up. */
    public static boolean openMailList = false;
}
