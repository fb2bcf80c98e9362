package com.synetix.joywok.sns;

import com.synetix.joywok.activity.BaseActionBarActivity;

/** A screen that other screens open; it shows its title. */
public class SnsFileComment extends BaseActionBarActivity {
}
