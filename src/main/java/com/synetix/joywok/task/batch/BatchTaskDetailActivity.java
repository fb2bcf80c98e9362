/*
 * Adds no members; its behaviour is all BaseActionBarActivity's.
 */
package com.synetix.joywok.task.batch;

import com.synetix.joywok.activity.BaseActionBarActivity;

public class BatchTaskDetailActivity extends BaseActionBarActivity {
}
