package com.synetix.joywok.app.event;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetix.joywok.R;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.yochat.MUCActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * An event's further properties: its views are bound by the checked-in
 * EventMorePropertyActivity_ViewBinding.
 */
public class EventMorePropertyActivity extends BaseActionBarActivity {

    SwitchCompat swInviteMembers;
    SwitchCompat swHideMemberPresenceInformation;
    SwitchCompat swHideSigninInformation;
    SwitchCompat swOneDayInAdvance;
    SwitchCompat sw8TheSameDay;
    TextView textViewDeadlineValue;
    EditText editTextMaximumNumber;
    TextView textViewClassification;
    EditText editTextLabelValue;
    RelativeLayout layoutLabel;
    MUCActivity.WrapContentGridView avatarList;
    EditText editTextDesc;
    RelativeLayout layoutMaximumNumber;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_event_more_property);
        mUnbinder = ButterKnife.bind(this);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.layout_deadline) {
            EventViews.pickDate(this, textViewDeadlineValue);
        }
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }
}
