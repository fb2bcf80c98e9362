/*
 * Binds a CreateEventActivity's layout to its fields and sends taps on eight views to the
 * activity's single onClick(View) method, using ButterKnife's Unbinder contract. The constructor
 * looks up each view by resource id under the source view, writes it into the matching field on
 * the target, and keeps each clickable view in a private field. unbind() later clears those
 * listeners, nulls all sixteen bound fields and drops the target. The binding is used once:
 * construct it, then call unbind() at most one time, because a second call throws.
 */
package com.synetix.joywok.app.event;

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

public class CreateEventActivity_ViewBinding<T extends CreateEventActivity> implements Unbinder {
  /**
   * The activity being filled in. It is non-null from construction until unbind(), which sets it
   * to null; that null is how unbind() detects a repeated call.
   */
  protected T target;

  /**
   * Each clickable view is stored only so unbind() can remove its listener. For the five views
   * bound purely for clicks (event date layout, address layout, more, close, right arrow), these
   * private fields are the only references the binding holds.
   */
  private View view2131689848;

  private View view2131689818;

  private View view2131689861;

  private View view2131689853;

  private View view2131689847;

  private View view2131689857;

  private View view2131689867;

  private View view2131689849;

  /**
   * Lookups run in order and stop at the first failure. A missing id, or a view of the wrong
   * class, makes ButterKnife throw IllegalStateException with the quoted description, and any
   * fields assigned before that point stay set.
   */
  public CreateEventActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click source is found once, cast for the field, and then
    // reused for the listener. Its description names both uses so the error message covers either
    // one.
    view = Utils.findRequiredView(source, R.id.imageView_top, "field 'imageViewTop' and method 'onClick'");
    target.imageViewTop = Utils.castView(view, R.id.imageView_top, "field 'imageViewTop'", ImageView.class);
    view2131689848 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been released on the main thread, so a fast double tap reaches onClick once. Every
    // listener here forwards to the same target.onClick, which has to tell the views apart by
    // their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etTheme = Utils.findRequiredViewAsType(source, R.id.et_theme, "field 'etTheme'", EditText.class);
    target.etAgenda = Utils.findRequiredViewAsType(source, R.id.et_agenda, "field 'etAgenda'", EditText.class);
    target.textViewEventDate = Utils.findRequiredViewAsType(source, R.id.textView_event_date, "field 'textViewEventDate'", TextView.class);
    target.textViewAddress = Utils.findRequiredViewAsType(source, R.id.textView_address, "field 'textViewAddress'", TextView.class);
    target.textViewRange = Utils.findRequiredViewAsType(source, R.id.textView_range, "field 'textViewRange'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_add_attachments, "field 'textViewAddAttachments' and method 'onClick'");
    target.textViewAddAttachments = Utils.castView(view, R.id.textView_add_attachments, "field 'textViewAddAttachments'", TextView.class);
    view2131689818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textViewEventDateValue = Utils.findRequiredViewAsType(source, R.id.textView_event_date_value, "field 'textViewEventDateValue'", TextView.class);
    target.textViewEventDateValue2 = Utils.findRequiredViewAsType(source, R.id.textView_event_date_value2, "field 'textViewEventDateValue2'", TextView.class);
    target.editTextEventAddressValue = Utils.findRequiredViewAsType(source, R.id.editText_event_address_value, "field 'editTextEventAddressValue'", EditText.class);
    target.linearLayoutEventRangeValue = Utils.findRequiredViewAsType(source, R.id.linearLayout_event_range_value, "field 'linearLayoutEventRangeValue'", LinearLayout.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.linearLayoutFiles = Utils.findRequiredViewAsType(source, R.id.layout_files, "field 'linearLayoutFiles'", LinearLayout.class);
    target.layoutPrompt = Utils.findRequiredViewAsType(source, R.id.layout_prompt, "field 'layoutPrompt'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_range, "field 'layoutRange' and method 'onClick'");
    target.layoutRange = Utils.castView(view, R.id.layout_range, "field 'layoutRange'", RelativeLayout.class);
    view2131689861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageViewAddressIcon = Utils.findRequiredViewAsType(source, R.id.imageView_address_icon, "field 'imageViewAddressIcon'", ImageView.class);
    // From this point the views are bound only for clicks. findRequiredView still requires each of
    // them to be in the layout, but nothing is written to the target.
    view = Utils.findRequiredView(source, R.id.layout_event_date, "method 'onClick'");
    view2131689853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_event_address, "method 'onClick'");
    view2131689857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_more, "method 'onClick'");
    view2131689847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_close, "method 'onClick'");
    view2131689867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_right_jt, "method 'onClick'");
    view2131689849 = view;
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

    target.imageViewTop = null;
    target.etTheme = null;
    target.etAgenda = null;
    target.textViewEventDate = null;
    target.textViewAddress = null;
    target.textViewRange = null;
    target.textViewAddAttachments = null;
    target.textViewEventDateValue = null;
    target.textViewEventDateValue2 = null;
    target.editTextEventAddressValue = null;
    target.linearLayoutEventRangeValue = null;
    target.horizontalScrollView = null;
    target.linearLayoutFiles = null;
    target.layoutPrompt = null;
    target.layoutRange = null;
    target.imageViewAddressIcon = null;

    // Each anonymous listener captures the target, so removing it keeps a view that outlives the
    // activity from keeping the activity reachable. The stored view is then nulled so the binding
    // itself no longer holds it.
    view2131689848.setOnClickListener(null);
    view2131689848 = null;
    view2131689818.setOnClickListener(null);
    view2131689818 = null;
    view2131689861.setOnClickListener(null);
    view2131689861 = null;
    view2131689853.setOnClickListener(null);
    view2131689853 = null;
    view2131689857.setOnClickListener(null);
    view2131689857 = null;
    view2131689847.setOnClickListener(null);
    view2131689847 = null;
    view2131689867.setOnClickListener(null);
    view2131689867 = null;
    view2131689849.setOnClickListener(null);
    view2131689849 = null;

    this.target = null;
  }
}
