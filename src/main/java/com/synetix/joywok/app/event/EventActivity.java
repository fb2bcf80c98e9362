package com.synetix.joywok.app.event;

import com.synetix.joywok.activity.BaseActionBarActivity;

public class EventActivity extends BaseActionBarActivity {
}
