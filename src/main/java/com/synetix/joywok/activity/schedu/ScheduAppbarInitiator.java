package com.synetix.joywok.activity.schedu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.synetix.joywok.R;
import com.synetix.joywok.util.TimeUtil;

import java.util.Calendar;

/**
 * The app bar of the schedule screens: back closes the activity; with a date it shows that date
 * and its week day.
 */
public class ScheduAppbarInitiator {
    private Activity mActivity = null;
    private View mAppBar = null;

    public ScheduAppbarInitiator(Activity activity, View appBar) {
        mActivity = activity;
        mAppBar = appBar;
    }

    public void initAppbarViews(Calendar date) {
        mAppBar.findViewById(R.id.schedu_appbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        TextView dateTv = (TextView) mAppBar.findViewById(R.id.schedu_appbar_date);
        if (date == null) {
            dateTv.setVisibility(View.GONE);
        } else {
            long ms = date.getTimeInMillis();
            dateTv.setText(TimeUtil.fromatMillisecond(TimeUtil.Format_02, ms) + "  " + TimeUtil.getWeek(mActivity, ms));
            dateTv.setVisibility(View.VISIBLE);
        }
    }
}
