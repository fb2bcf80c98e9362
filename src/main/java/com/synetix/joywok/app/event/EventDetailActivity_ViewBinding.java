/*
 * Binds an EventDetailActivity's layout to thirty-eight fields on that activity and routes taps on
 * eight of those views to its onClick(View) method through ButterKnife. Every view that gets a
 * listener is also a target field, and it is kept in a private field as well so unbind() can
 * detach the listener. The constructor must run first. unbind() then nulls each field the
 * constructor set, clears the eight listeners and drops the target. A second unbind() throws
 * IllegalStateException, because the target reference is already gone.
 */
package com.synetix.joywok.app.event;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synetix.joywok.R;
import com.synetix.joywok.yochat.MUCActivity;

public class EventDetailActivity_ViewBinding<T extends EventDetailActivity> implements Unbinder {
  /**
   * The activity being filled in. It is non-null only between construction and unbind(), and
   * unbind() uses that null to reject a repeated call.
   */
  protected T target;

  /**
   * These private view fields exist so unbind() can call setOnClickListener(null) on exactly the
   * views the constructor gave listeners to. Every one of them also has a field on the target, but
   * those target fields are nulled separately.
   */
  private View view2131689848;

  private View view2131689818;

  private View view2131689853;

  private View view2131689857;

  private View view2131689863;

  private View view2131689861;

  private View view2131689943;

  private View view2131689949;

  /**
   * Each required lookup throws IllegalStateException, carrying its quoted description, when the
   * id is missing from source or the view is not the stated class. The layout must therefore
   * contain all of these ids. A failure part way through leaves the earlier fields assigned and
   * this binding unusable.
   */
  public EventDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The view is found once, cast for the field, and then given a listener, so the field and the
    // click source are the same object. The description names both uses so a failed lookup reports
    // either one.
    view = Utils.findRequiredView(source, R.id.imageView_top, "field 'imageViewTop' and method 'onClick'");
    target.imageViewTop = Utils.castView(view, R.id.imageView_top, "field 'imageViewTop'", ImageView.class);
    view2131689848 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been released on the main thread. This suppresses double taps across every listener in this
    // binding, and each listener forwards to the single target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutFiles = Utils.findRequiredViewAsType(source, R.id.layout_files, "field 'layoutFiles'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textView_add_attachments, "field 'textViewAddAttachments' and method 'onClick'");
    target.textViewAddAttachments = Utils.castView(view, R.id.textView_add_attachments, "field 'textViewAddAttachments'", TextView.class);
    view2131689818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textViewEventDate = Utils.findRequiredViewAsType(source, R.id.textView_event_date, "field 'textViewEventDate'", TextView.class);
    target.textViewEventDateValue = Utils.findRequiredViewAsType(source, R.id.textView_event_date_value, "field 'textViewEventDateValue'", TextView.class);
    target.textViewEventDateValue2 = Utils.findRequiredViewAsType(source, R.id.textView_event_date_value2, "field 'textViewEventDateValue2'", TextView.class);
    target.imageViewDateIcon = Utils.findRequiredViewAsType(source, R.id.imageView_date_icon, "field 'imageViewDateIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_event_date, "field 'layoutEventDate' and method 'onClick'");
    target.layoutEventDate = Utils.castView(view, R.id.layout_event_date, "field 'layoutEventDate'", RelativeLayout.class);
    view2131689853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textViewAddress = Utils.findRequiredViewAsType(source, R.id.textView_address, "field 'textViewAddress'", TextView.class);
    target.editTextEventAddressValue = Utils.findRequiredViewAsType(source, R.id.editText_event_address_value, "field 'editTextEventAddressValue'", EditText.class);
    target.imageViewAddressIcon = Utils.findRequiredViewAsType(source, R.id.imageView_address_icon, "field 'imageViewAddressIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_event_address, "field 'layoutEventAddress' and method 'onClick'");
    target.layoutEventAddress = Utils.castView(view, R.id.layout_event_address, "field 'layoutEventAddress'", RelativeLayout.class);
    view2131689857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textViewRange = Utils.findRequiredViewAsType(source, R.id.textView_range, "field 'textViewRange'", TextView.class);
    target.linearLayoutEventRangeValue = Utils.findRequiredViewAsType(source, R.id.linearLayout_event_range_value, "field 'linearLayoutEventRangeValue'", LinearLayout.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    // The range icon and the range layout both get listeners. A tap on the icon is taken by the
    // icon's own listener, so onClick can receive either view for the range row and must handle
    // both ids.
    view = Utils.findRequiredView(source, R.id.imageView_range_icon, "field 'imageViewRangeIcon' and method 'onClick'");
    target.imageViewRangeIcon = Utils.castView(view, R.id.imageView_range_icon, "field 'imageViewRangeIcon'", ImageView.class);
    view2131689863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_range, "field 'layoutRange' and method 'onClick'");
    target.layoutRange = Utils.castView(view, R.id.layout_range, "field 'layoutRange'", RelativeLayout.class);
    view2131689861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The six SwitchCompat fields are bound without click listeners in this binding, and each id
    // must resolve to a SwitchCompat or a subclass.
    target.swInviteMembers = Utils.findRequiredViewAsType(source, R.id.sw_invite_members, "field 'swInviteMembers'", SwitchCompat.class);
    target.swHideMemberPresenceInformation = Utils.findRequiredViewAsType(source, R.id.sw_hide_member_presence_information, "field 'swHideMemberPresenceInformation'", SwitchCompat.class);
    target.swHideSigninInformation = Utils.findRequiredViewAsType(source, R.id.sw_hide_signin_information, "field 'swHideSigninInformation'", SwitchCompat.class);
    target.swOneDayInAdvance = Utils.findRequiredViewAsType(source, R.id.sw_one_day_in_advance, "field 'swOneDayInAdvance'", SwitchCompat.class);
    target.sw8TheSameDay = Utils.findRequiredViewAsType(source, R.id.sw_8_the_same_day, "field 'sw8TheSameDay'", SwitchCompat.class);
    target.swMessageNotification = Utils.findRequiredViewAsType(source, R.id.sw_message_notification, "field 'swMessageNotification'", SwitchCompat.class);
    target.textViewDeadlineValue = Utils.findRequiredViewAsType(source, R.id.textView_deadline_value, "field 'textViewDeadlineValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_deadline, "field 'layoutDeadline' and method 'onClick'");
    target.layoutDeadline = Utils.castView(view, R.id.layout_deadline, "field 'layoutDeadline'", RelativeLayout.class);
    view2131689943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editTextMaximumNumber = Utils.findRequiredViewAsType(source, R.id.editText_maximum_number, "field 'editTextMaximumNumber'", EditText.class);
    target.layoutMaximumNumber = Utils.findRequiredViewAsType(source, R.id.layout_maximum_number, "field 'layoutMaximumNumber'", RelativeLayout.class);
    target.textViewClassification = Utils.findRequiredViewAsType(source, R.id.textView_classification, "field 'textViewClassification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_classification, "field 'layoutClassification' and method 'onClick'");
    target.layoutClassification = Utils.castView(view, R.id.layout_classification, "field 'layoutClassification'", RelativeLayout.class);
    view2131689949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editTextLabelValue = Utils.findRequiredViewAsType(source, R.id.editText_label_value, "field 'editTextLabelValue'", EditText.class);
    target.layoutLabel = Utils.findRequiredViewAsType(source, R.id.layout_label, "field 'layoutLabel'", RelativeLayout.class);
    // The avatar list must be declared in the layout as MUCActivity.WrapContentGridView or a
    // subclass; a plain grid view at this id makes the cast throw.
    target.avatarList = Utils.findRequiredViewAsType(source, R.id.avatarList, "field 'avatarList'", MUCActivity.WrapContentGridView.class);
    target.editTextDesc = Utils.findRequiredViewAsType(source, R.id.editText_desc, "field 'editTextDesc'", EditText.class);
    target.editTextName = Utils.findRequiredViewAsType(source, R.id.editText_name, "field 'editTextName'", EditText.class);
    // The id textView_agenda is cast to EditText, so the layout element with that id must be an
    // EditText or a subclass for the binding to succeed.
    target.editTextAgenda = Utils.findRequiredViewAsType(source, R.id.textView_agenda, "field 'editTextAgenda'", EditText.class);
    // The right-arrow image is only a field here and gets no listener, whereas the create-event
    // binding registers it for clicks without keeping a field.
    target.imageViewRightJt = Utils.findRequiredViewAsType(source, R.id.imageView_right_jt, "field 'imageViewRightJt'", ImageView.class);
    target.layoutControlProperties = Utils.findRequiredViewAsType(source, R.id.layout_control_properties, "field 'layoutControlProperties'", LinearLayout.class);
    target.textViewDeadline = Utils.findRequiredViewAsType(source, R.id.textView_deadline, "field 'textViewDeadline'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewTop = null;
    target.layoutFiles = null;
    target.textViewAddAttachments = null;
    target.textViewEventDate = null;
    target.textViewEventDateValue = null;
    target.textViewEventDateValue2 = null;
    target.imageViewDateIcon = null;
    target.layoutEventDate = null;
    target.textViewAddress = null;
    target.editTextEventAddressValue = null;
    target.imageViewAddressIcon = null;
    target.layoutEventAddress = null;
    target.textViewRange = null;
    target.linearLayoutEventRangeValue = null;
    target.horizontalScrollView = null;
    target.imageViewRangeIcon = null;
    target.layoutRange = null;
    target.swInviteMembers = null;
    target.swHideMemberPresenceInformation = null;
    target.swHideSigninInformation = null;
    target.swOneDayInAdvance = null;
    target.sw8TheSameDay = null;
    target.swMessageNotification = null;
    target.textViewDeadlineValue = null;
    target.layoutDeadline = null;
    target.editTextMaximumNumber = null;
    target.layoutMaximumNumber = null;
    target.textViewClassification = null;
    target.layoutClassification = null;
    target.editTextLabelValue = null;
    target.layoutLabel = null;
    target.avatarList = null;
    target.editTextDesc = null;
    target.editTextName = null;
    target.editTextAgenda = null;
    target.imageViewRightJt = null;
    target.layoutControlProperties = null;
    target.textViewDeadline = null;

    // Each anonymous listener captures the target. Clearing the listener stops a view that
    // outlives the activity from keeping the activity reachable, and nulling the stored view drops
    // this binding's own reference.
    view2131689848.setOnClickListener(null);
    view2131689848 = null;
    view2131689818.setOnClickListener(null);
    view2131689818 = null;
    view2131689853.setOnClickListener(null);
    view2131689853 = null;
    view2131689857.setOnClickListener(null);
    view2131689857 = null;
    view2131689863.setOnClickListener(null);
    view2131689863 = null;
    view2131689861.setOnClickListener(null);
    view2131689861 = null;
    view2131689943.setOnClickListener(null);
    view2131689943 = null;
    view2131689949.setOnClickListener(null);
    view2131689949 = null;

    // The target is cleared last, so the guard at the top of unbind() trips on any later call
    // instead of running setOnClickListener on views that are already null.
    this.target = null;
  }
}
