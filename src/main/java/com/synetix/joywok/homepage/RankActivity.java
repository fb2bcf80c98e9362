package com.synetix.joywok.homepage;

import com.synetix.joywok.activity.BaseActionBarActivity;

/** A screen that other screens open; it shows its title. */
public class RankActivity extends BaseActionBarActivity {
}
