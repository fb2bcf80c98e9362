/*
 * Adds no members; its behaviour is all BaseActionBarActivity's.
 */
package com.synetix.joywok.task;

import com.synetix.joywok.activity.BaseActionBarActivity;

public class TaskDetailActivity extends BaseActionBarActivity {
}
