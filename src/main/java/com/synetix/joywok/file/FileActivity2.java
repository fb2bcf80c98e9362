package com.synetix.joywok.file;

import com.synetix.joywok.activity.BaseActionBarActivity;

/** A screen that other screens open; it shows its title. */
public class FileActivity2 extends BaseActionBarActivity {
}
