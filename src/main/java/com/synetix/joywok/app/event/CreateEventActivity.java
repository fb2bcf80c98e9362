package com.synetix.joywok.app.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Creating an event: its views are bound by the checked-in CreateEventActivity_ViewBinding.
 */
public class CreateEventActivity extends BaseActionBarActivity {

    ImageView imageViewTop;
    EditText etTheme;
    EditText etAgenda;
    TextView textViewEventDate;
    TextView textViewAddress;
    TextView textViewRange;
    TextView textViewAddAttachments;
    TextView textViewEventDateValue;
    TextView textViewEventDateValue2;
    EditText editTextEventAddressValue;
    LinearLayout linearLayoutEventRangeValue;
    HorizontalScrollView horizontalScrollView;
    LinearLayout linearLayoutFiles;
    RelativeLayout layoutPrompt;
    RelativeLayout layoutRange;
    ImageView imageViewAddressIcon;

    private Unbinder mUnbinder;
    private ArrayList<GlobalContact> mInvited = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_event);
        mUnbinder = ButterKnife.bind(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_close:
                finish();
                break;
            case R.id.layout_event_date:
                EventViews.pickDate(this, textViewEventDateValue);
                break;
            case R.id.textView_more:
            case R.id.imageView_right_jt:
                startActivity(new Intent(this, EventMorePropertyActivity.class));
                break;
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
