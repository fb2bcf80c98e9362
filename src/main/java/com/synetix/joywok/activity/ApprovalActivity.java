package com.synetix.joywok.activity;


/**
 * A screen that other screens open; it shows its title.
 */
public class ApprovalActivity extends BaseActionBarActivity {
}
