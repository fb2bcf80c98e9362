package com.synetix.joywok.app.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetix.joywok.R;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.yochat.MUCActivity;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * An event's details: its views are bound by the checked-in EventDetailActivity_ViewBinding.
 */
public class EventDetailActivity extends BaseActionBarActivity {

    ImageView imageViewTop;
    LinearLayout layoutFiles;
    TextView textViewAddAttachments;
    TextView textViewEventDate;
    TextView textViewEventDateValue;
    TextView textViewEventDateValue2;
    ImageView imageViewDateIcon;
    RelativeLayout layoutEventDate;
    TextView textViewAddress;
    EditText editTextEventAddressValue;
    ImageView imageViewAddressIcon;
    RelativeLayout layoutEventAddress;
    TextView textViewRange;
    LinearLayout linearLayoutEventRangeValue;
    HorizontalScrollView horizontalScrollView;
    ImageView imageViewRangeIcon;
    RelativeLayout layoutRange;
    SwitchCompat swInviteMembers;
    SwitchCompat swHideMemberPresenceInformation;
    SwitchCompat swHideSigninInformation;
    SwitchCompat swOneDayInAdvance;
    SwitchCompat sw8TheSameDay;
    SwitchCompat swMessageNotification;
    TextView textViewDeadlineValue;
    RelativeLayout layoutDeadline;
    EditText editTextMaximumNumber;
    RelativeLayout layoutMaximumNumber;
    TextView textViewClassification;
    RelativeLayout layoutClassification;
    EditText editTextLabelValue;
    RelativeLayout layoutLabel;
    MUCActivity.WrapContentGridView avatarList;
    EditText editTextDesc;
    EditText editTextName;
    EditText editTextAgenda;
    ImageView imageViewRightJt;
    LinearLayout layoutControlProperties;
    TextView textViewDeadline;

    private Unbinder mUnbinder;
    private ArrayList<GlobalContact> mInvited = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_event_detail);
        mUnbinder = ButterKnife.bind(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_event_date:
                EventViews.pickDate(this, textViewEventDateValue);
                break;
            case R.id.layout_deadline:
                EventViews.pickDate(this, textViewDeadlineValue);
                break;
            case R.id.imageView_range_icon:
            case R.id.layout_range:
                EventViews.invite(this, mInvited);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EventViews.REQUEST_INVITE && resultCode == Activity.RESULT_OK && data != null) {
            mInvited = EventViews.onInvited(this, data, linearLayoutEventRangeValue, mInvited);
        }
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }
}
