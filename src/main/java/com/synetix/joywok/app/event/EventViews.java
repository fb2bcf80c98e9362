package com.synetix.joywok.app.event;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synetix.joywok.contact.selector.GlobalContactSelectorHelper;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * What the event screens' rows do: pick a date into a value text, and invite people through the
 * event invite selector, showing their names in the range row.
 */
class EventViews {

    static final int REQUEST_INVITE = 1;

    static void pickDate(Activity activity, final TextView value) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day);
                value.setText(TimeUtil.fromatMillisecond(TimeUtil.Format_02, picked.getTimeInMillis()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    static void invite(Activity activity, ArrayList<GlobalContact> invited) {
        GlobalContactSelectorHelper.eventsInviteUser(activity, REQUEST_INVITE, invited);
    }

    /** The selector's answer: the invited people, whose names the range row then shows. */
    static ArrayList<GlobalContact> onInvited(Activity activity, Intent data, LinearLayout rangeValue,
                                              ArrayList<GlobalContact> invited) {
        ArrayList<GlobalContact> picked = (ArrayList<GlobalContact>) data.getSerializableExtra("extra_result_list");
        if (picked == null) {
            return invited;
        }
        rangeValue.removeAllViews();
        for (GlobalContact contact : picked) {
            TextView name = new TextView(activity);
            name.setText(contact.name);
            name.setPadding(0, 0, 24, 0);
            rangeValue.addView(name);
        }
        return picked;
    }
}
