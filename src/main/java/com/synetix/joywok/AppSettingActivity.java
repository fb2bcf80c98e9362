package com.synetix.joywok;

import com.synetix.joywok.activity.BaseActionBarActivity;

/** A screen that other screens open; it shows its title. */
public class AppSettingActivity extends BaseActionBarActivity {
}
