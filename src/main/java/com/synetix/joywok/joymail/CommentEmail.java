package com.synetix.joywok.joymail;

import com.synetix.joywok.activity.BaseActionBarActivity;

/** A screen that other screens open; it shows its title. */
public class CommentEmail extends BaseActionBarActivity {
}
