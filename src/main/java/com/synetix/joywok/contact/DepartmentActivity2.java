package com.synetix.joywok.contact;

import com.synetix.joywok.activity.BaseActionBarActivity;
/**
 * A screen that other screens open; it shows its title.
 */
public class DepartmentActivity2 extends BaseActionBarActivity {
}
