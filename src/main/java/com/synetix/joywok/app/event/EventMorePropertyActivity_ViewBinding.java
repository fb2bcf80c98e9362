/*
 * Binds an EventMorePropertyActivity's layout: thirteen fields are filled by resource id, and two
 * row layouts send taps to the activity's onClick(View) through ButterKnife. The deadline and
 * classification rows get listeners but no target field, so the private fields here are the only
 * references to them. unbind() nulls the thirteen fields, detaches both listeners and drops the
 * target, and throws if it is called again.
 */
package com.synetix.joywok.app.event;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synetix.joywok.R;
import com.synetix.joywok.yochat.MUCActivity;

public class EventMorePropertyActivity_ViewBinding<T extends EventMorePropertyActivity> implements Unbinder {
  /**
   * The activity receiving the views. It stays non-null until unbind(), which clears it to mark
   * the binding as released.
   */
  protected T target;

  private View view2131689943;

  private View view2131689949;

  /**
   * A missing id, or a view of an unexpected class, stops binding with IllegalStateException. The
   * avatar list must be a MUCActivity.WrapContentGridView and the switches must be SwitchCompat.
   */
  public EventMorePropertyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.swInviteMembers = Utils.findRequiredViewAsType(source, R.id.sw_invite_members, "field 'swInviteMembers'", SwitchCompat.class);
    target.swHideMemberPresenceInformation = Utils.findRequiredViewAsType(source, R.id.sw_hide_member_presence_information, "field 'swHideMemberPresenceInformation'", SwitchCompat.class);
    target.swHideSigninInformation = Utils.findRequiredViewAsType(source, R.id.sw_hide_signin_information, "field 'swHideSigninInformation'", SwitchCompat.class);
    target.swOneDayInAdvance = Utils.findRequiredViewAsType(source, R.id.sw_one_day_in_advance, "field 'swOneDayInAdvance'", SwitchCompat.class);
    target.sw8TheSameDay = Utils.findRequiredViewAsType(source, R.id.sw_8_the_same_day, "field 'sw8TheSameDay'", SwitchCompat.class);
    target.textViewDeadlineValue = Utils.findRequiredViewAsType(source, R.id.textView_deadline_value, "field 'textViewDeadlineValue'", TextView.class);
    target.editTextMaximumNumber = Utils.findRequiredViewAsType(source, R.id.editText_maximum_number, "field 'editTextMaximumNumber'", EditText.class);
    target.textViewClassification = Utils.findRequiredViewAsType(source, R.id.textView_classification, "field 'textViewClassification'", TextView.class);
    target.editTextLabelValue = Utils.findRequiredViewAsType(source, R.id.editText_label_value, "field 'editTextLabelValue'", EditText.class);
    target.layoutLabel = Utils.findRequiredViewAsType(source, R.id.layout_label, "field 'layoutLabel'", RelativeLayout.class);
    target.avatarList = Utils.findRequiredViewAsType(source, R.id.avatarList, "field 'avatarList'", MUCActivity.WrapContentGridView.class);
    target.editTextDesc = Utils.findRequiredViewAsType(source, R.id.editText_desc, "field 'editTextDesc'", EditText.class);
    target.layoutMaximumNumber = Utils.findRequiredViewAsType(source, R.id.layout_maximum_number, "field 'layoutMaximumNumber'", RelativeLayout.class);
    // Only the click is bound here, but findRequiredView still fails if the deadline row is
    // absent. DebouncingOnClickListener ignores a second tap that arrives before the first one is
    // released, so onClick sees the view once.
    view = Utils.findRequiredView(source, R.id.layout_deadline, "method 'onClick'");
    view2131689943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_classification, "method 'onClick'");
    view2131689949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swInviteMembers = null;
    target.swHideMemberPresenceInformation = null;
    target.swHideSigninInformation = null;
    target.swOneDayInAdvance = null;
    target.sw8TheSameDay = null;
    target.textViewDeadlineValue = null;
    target.editTextMaximumNumber = null;
    target.textViewClassification = null;
    target.editTextLabelValue = null;
    target.layoutLabel = null;
    target.avatarList = null;
    target.editTextDesc = null;
    target.layoutMaximumNumber = null;

    // Detaching each listener removes the link from the view back to the activity through the
    // captured target. The view references are then dropped.
    view2131689943.setOnClickListener(null);
    view2131689943 = null;
    view2131689949.setOnClickListener(null);
    view2131689949 = null;

    this.target = null;
  }
}
